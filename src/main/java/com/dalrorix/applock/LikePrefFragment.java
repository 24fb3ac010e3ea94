package com.dalrorix.applock;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings page 3: asks the user to rate the app in the store.
 */
public class LikePrefFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.like_page, container, false);
		v.findViewById(R.id.bRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
			}
		});
		return v;
	}
}
