package com.dalrorix.applock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrorix.applock.adapters.AppsListGridAdapter;
import com.dalrorix.applock.manager.DatabaseHelper;

/**
 * The apps page: the installed apps, each locked or unlocked with a tap.
 */
public class AppsListFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.apps_page, container, false);
		AppsListGridAdapter adapter = new AppsListGridAdapter(getActivity());
		DatabaseHelper dbh = new DatabaseHelper(getActivity());
		adapter.setData(DalroRixApp.getApplication().getAllApps(), dbh.getLockedApps());
		dbh.close();
		grid.setAdapter(adapter);
		return grid;
	}
}
