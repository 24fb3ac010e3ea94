/*
 * Backs a grid of launchable apps, each row showing an icon, a label and a lock checkbox, checked
 * against a map of locked package names. setData must run before the grid asks for rows, because
 * getView reads both the copied list and the map. Tapping either the checkbox or the rest of the
 * row toggles that package's key in the map. syncToDb then writes the whole map to the database
 * and hands it to DalroRixApp. The map is kept by reference, so every toggle also changes the
 * caller's map.
 */
package com.dalrorix.applock.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrorix.applock.DalroRixApp;
import com.dalrorix.applock.R;
import com.dalrorix.applock.helpers.L;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsListGridAdapter extends BaseAdapter {
	
	/**
	 * This is a private copy of the list passed to setData, and it stays null until then; getCount
	 * reports that as 0.
	 */
	private List<ResolveInfo> mResolveInfos;
	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Keys are package names. getView only checks containsKey, so the presence of a key alone
	 * marks an app as locked.
	 */
	private HashMap<String,Object> lockedApps;
	public AppsListGridAdapter(Context context) {
		this.context = context;
		init();
    }
	
	
	
	public void init() {
        mLayoutInflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is copied, so later edits to the caller's list do not change the rows. The map is
	 * stored as is, so toggles made here land in the caller's map.
	 */
	public void setData(List<ResolveInfo> apps, HashMap<String,Object> lockedApps) {
        mResolveInfos = new ArrayList<ResolveInfo>();
        mResolveInfos.addAll(apps);
        this.lockedApps = lockedApps;
    }
	
	/**
	 * Logs the size and then each index from 0 to size-1, and returns the live map rather than a
	 * copy.
	 */
	public HashMap<String,Object> getLockedApps() {
		L.d(Integer.toString(lockedApps.size()));
		for(int i = 0; i < lockedApps.size(); i++) {
			L.d(Integer.toString(i));
		}
		return lockedApps;
	}
	
	@Override
    public int getCount() {
        // A null list and an empty list both give 0.
        return mResolveInfos != null && mResolveInfos.size() > 0 ? mResolveInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final PackageManager pm = this.context.getPackageManager();

        final ResolveInfo info = (ResolveInfo) getItem(position);
        final String packageName = info.activityInfo.packageName;

        // UI Widgets
        final View view;
        final AppListViewHolder viewHolder;
        // A new row is inflated on every call and convertView is never reused. This means the
        // holder and listeners below always belong to this position.
        view = mLayoutInflater.inflate(R.layout.application_item, null);

        viewHolder = new AppListViewHolder();
        viewHolder.applicationIcon = (ImageView) view.findViewById(R.id.imgApplicationIcon);
        viewHolder.applicationTitle = (TextView) view.findViewById(R.id.txtApplicationName);
        viewHolder.applicationLocked = (CheckBox) view.findViewById(R.id.checkboxlock);
        viewHolder.packageName = info.activityInfo.packageName;

        // The initial checkbox state comes only from whether the package is a key in the map.
        if(lockedApps.containsKey(info.activityInfo.packageName)) {
        	viewHolder.applicationLocked.setChecked(true);
        } else {
        	viewHolder.applicationLocked.setChecked(false);
        }
        
        // Display apps information
        viewHolder.applicationIcon.setImageDrawable(info.loadIcon(pm));
        viewHolder.applicationTitle.setText(info.loadLabel(pm));
        
        view.setBackgroundColor(Color.BLACK);

        // The holder is stored as the tag so the row click listener can read it back through
        // getTag.
        view.setTag(viewHolder);
        // By the time onClick runs, the CheckBox has already flipped itself. isChecked therefore
        // gives the new state: unchecked removes the package and checked adds it with value true.
        view.findViewById(R.id.checkboxlock).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean unlockAction = false;
				if(!viewHolder.applicationLocked.isChecked()) {
					viewHolder.applicationLocked.setChecked(false);
					lockedApps.remove(viewHolder.packageName);
					L.d("remove " + viewHolder.packageName);
					unlockAction = true;
				} else {
					L.d("added " + viewHolder.packageName);
					viewHolder.applicationLocked.setChecked(true);
					lockedApps.put(viewHolder.packageName, true);
					
				}

				//commit changes
				syncToDb();
				// The toast appears only when a package was just added to the locked map.
				if(!unlockAction) {
		        	Toast t = Toast.makeText(context, viewHolder.applicationTitle.getText() + " is locked.", Toast.LENGTH_SHORT);
		        	t.show();
		        }
			}
        	
        });
        
        
        // A tap on the row outside the checkbox does not flip it, so here isChecked is still the
        // old state and is inverted by hand. Example: checked true leads to setChecked(false), the
        // key is removed, unlockAction is true, and no toast is shown.
        view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppListViewHolder vh = (AppListViewHolder) v.getTag();
				boolean unlockAction = vh.applicationLocked.isChecked();
				if(vh.applicationLocked.isChecked()) {
					vh.applicationLocked.setChecked(false);
					lockedApps.remove(vh.packageName);
					L.d("remove " + vh.packageName);
				} else {
					L.d("added " + vh.packageName);
					vh.applicationLocked.setChecked(true);
					lockedApps.put(vh.packageName, true);
					
				}

				//commit changes
				syncToDb();
				if(!unlockAction) {
		        	Toast t = Toast.makeText(context, vh.applicationTitle.getText() + " is locked.", Toast.LENGTH_SHORT);
		        	t.show();
		        }
			}
        	
        });
        return view;
    }
    
	/**
	 * Synchronized, so calls on the same adapter run one at a time. It opens a helper on the app
	 * context, stores the full map, closes the helper, then passes the same map to
	 * DalroRixApp.reloadLockedApps.
	 */
	public synchronized void syncToDb() {
		DatabaseHelper dh = new DatabaseHelper(DalroRixApp.getAppContext());
		dh.setLockedApps(lockedApps);
		dh.close();
		DalroRixApp.reloadLockedApps(lockedApps);
	}

}
