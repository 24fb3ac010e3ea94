package com.dalrorix.applock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrorix.applock.adapters.PhantomGridAdapter;
import com.dalrorix.applock.manager.DatabaseHelper;
import com.dalrorix.applock.obj.PhantomTemplate;

import java.util.ArrayList;

/**
 * The template grid: the installed templates, the online ones and the "create" tile. It is
 * filled again each time the page comes back, so new templates show.
 */
public class CategoryFragment extends Fragment {
	/** ids of the installed templates */
	public static ArrayList<String> installedTemplates = new ArrayList<String>();

	private GridView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		grid = (GridView) inflater.inflate(R.layout.category_page, container, false);
		return grid;
	}

	@Override
	public void onResume() {
		super.onResume();
		DatabaseHelper dbh = new DatabaseHelper(getActivity());
		installedTemplates = dbh.getAllTemplateIDs();
		ArrayList<PhantomTemplate> templates = new ArrayList<PhantomTemplate>();
		for (String id : installedTemplates) {
			// columns: id, token list, legal text, name, category
			ArrayList<String> res = dbh.getTemplateDataByID(id);
			PhantomTemplate t = new PhantomTemplate(id, res.get(3), res.get(4), "0");
			t.setLegal(res.get(2));
			templates.add(t);
		}
		dbh.close();
		grid.setAdapter(new PhantomGridAdapter(getActivity(), templates, DalroRixApp.getApplication().getOnlineTemplates()));
	}
}
