/*
 * Backs a grid built directly from an XML node list, one cell per node, and marks ids found in the
 * installed list. On every call, getView reads id, default title, price and an optional info text
 * from the node, then loads the remote _01 thumbnail. A click opens password setup for an
 * installed template, or the detail screen for one that is not installed. The node list and
 * installed list are kept by reference, so changes to them show on the next redraw.
 */
package com.dalrorix.applock.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalrorix.applock.ActivityStartHelper;
import com.dalrorix.applock.DalroRixApp;
import com.dalrorix.applock.R;
import com.dalrorix.applock.helpers.L;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhantomXMLGridAdapter extends BaseAdapter {

	private Context activity;
	/**
	 * This field is static, so all instances share the inflater from the most recent constructor.
	 */
	private static LayoutInflater inflater = null;
	private NodeList nodeList = null;
	private ArrayList<String> installedTemplates;
	
	public PhantomXMLGridAdapter(Context a, NodeList nodeList, ArrayList<String> installedTemplates) {
        activity = a;
        this.nodeList = nodeList;
        this.installedTemplates = installedTemplates;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(DalroRixApp.imageLoader == null || !DalroRixApp.imageLoader.isInited()) {
        	DalroRixApp.imageLoader.init(ImageLoaderConfiguration.createDefault(DalroRixApp.getAppContext()));
        }
    }

	@Override
	public int getCount() {
		// Needs a non-null node list; there is one cell per node.
		return nodeList.getLength();
	}

	@Override
	public Object getItem(int position) {
		return nodeList.item(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		if (convertView == null) {
			// A new view is inflated only when convertView is null; otherwise the recycled view is
			// refilled below.
			vi = inflater.inflate(R.layout.template_thumb, null);
			
			LinearLayout.LayoutParams lpar = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpar.setMargins(0, 5, 15, 5);
			
		}
		
		

		
		Element node = (Element) nodeList.item(position);
        // Each node must have id, default and price children, or item(0) is null and
        // getTextContent throws.
        final String id = node.getElementsByTagName("id").item(0).getTextContent();
        final String title = node.getElementsByTagName("default").item(0).getTextContent();
        final String price = node.getElementsByTagName("price").item(0).getTextContent();
        // Info is optional; it defaults to an empty string and is passed on as the promo text.
        String info = "";
        if(node.getElementsByTagName("info").getLength() > 0) {
        	info = node.getElementsByTagName("info").item(0).getTextContent();
        }
        final String promo = info;
        final boolean isInstalled = installedTemplates.contains(id);
    	
        
        // Here the overlay marks an installed template, whereas PhantomGridAdapter shows it for
        // unpaid items.
        if(isInstalled)
        	vi.findViewById(R.id.install_image).setVisibility(View.VISIBLE);
        else
        	vi.findViewById(R.id.install_image).setVisibility(View.INVISIBLE);
        
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
		TextView detail = (TextView) vi.findViewById(R.id.detailTitle);
		detail.setText(title);
		
		thumb_image.setTag("http://www.vendor.example/phantomapi/images/" + node.getElementsByTagName("id").item(0).getTextContent() + "_01.jpg");
		
		DalroRixApp.imageLoader.displayImage(thumb_image.getTag().toString(), thumb_image, DalroRixApp.options);

		vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isInstalled) {
						// These are the default shared preferences; matrix size falls back to 4,
						// and a level of "multi" maps to "pro", anything else to "all".
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DalroRixApp.getAppContext());
						int pref_matrixsize = Integer.parseInt(prefs.getString("pref_opt_matrix", "4"));
						String prefarg = (prefs.getString("pref_opt_level", "phantom").compareTo("multi") == 0 ? "pro" : "all" );
						ActivityStartHelper.startSetPassword(id, prefarg, pref_matrixsize, false, "");
					} else {
						L.d(title);
						// In this branch isInstalled is false, so the flag passed is always "0".
						ActivityStartHelper.startTemplateView(id, title, price, (isInstalled ? "1" : "0"), promo, "http://www.vendor.example/phantomapi/images/" + id + "_thumb.jpg");
					}
					
					
				}
		});
		
		
		return vi;
	}

}
