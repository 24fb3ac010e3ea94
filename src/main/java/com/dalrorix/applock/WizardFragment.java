/*
 * Builds one page of the first-run wizard, chosen by a position number. newInstance sets the
 * position directly on the field, so onSaveInstanceState stores it and onCreate restores it when
 * the fragment is recreated. onCreateView inflates the layout for that position, fills
 * ImageViewWithText captions, and wires the pages that act: the last page marks the wizard as done
 * and opens the main screen, the video page logs an event and opens a video, and the usage-access
 * page opens the system settings. Any position without a case yields a null view.
 */
package com.dalrorix.applock;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrorix.applock.helpers.FirstTimeHelper;

public final class WizardFragment extends Fragment {
	
	/**
	 * Defaults to 0, the splash page, when neither newInstance nor saved state supplies a value.
	 */
	private int position = 0;
	private static final String KEY_CONTENT = "WizardFragment:Content";
	
	public static WizardFragment newInstance(int p) {
		WizardFragment fragment = new WizardFragment();
		fragment.position = p;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved value wins only when the key is present; otherwise the value set by
		// newInstance stays.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)){
			position = savedInstanceState.getInt(KEY_CONTENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		switch (position) {
		case 7: // finalization
			view = inflater.inflate(R.layout.wizzard_7, container, false);
			view.findViewById(R.id.bstartapp).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish(); // close the wizard activity
					// Marks "wizzard" as executed, the same key SplashScreen checks, so the next
					// launch skips the wizard.
					FirstTimeHelper.isFirstTime(DalroRixApp.getAppContext(),
							"wizzard"); // mark the wizard as executed
					
					Intent i = new Intent(DalroRixApp.getAppContext(),
							HamburgerActivity.class);
					// CLEAR_TOP drops any copies of the main screen above an existing one in the
					// back stack.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					
				}
			});
			
			break;
		case 4:
			view = inflater.inflate(R.layout.wizzard_4, container, false);
			ImageViewWithText ivwt = (ImageViewWithText) view.findViewById(R.id.imgLogo);
            ivwt.setTextup1(getResources().getString(R.string.help_41_white), Color.WHITE);
            ivwt.setTextup2(getResources().getString(R.string.help_42_grey), Color.GRAY);
			break;
		case 5:
			view = inflater.inflate(R.layout.wizzard_5, container, false);
			ImageViewWithText ivwt1 = (ImageViewWithText) view.findViewById(R.id.imgLogo);
			ivwt1.setTextup1(getResources().getString(R.string.help_51_white), Color.GRAY);
			ivwt1.setTextup2(getResources().getString(R.string.help_52_grey), Color.WHITE);
			ivwt1.setTextup3(getResources().getString(R.string.help_53_white), Color.GRAY);
			break;
		case 6: // video
            view = inflater.inflate(R.layout.wizzard_6, container, false);
            view.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logs an "options"/"visit"/"video" event before handing the link to whatever
					// app handles ACTION_VIEW.
					Tracker t = DalroRixApp.getApplication()
							.getTracker();
					t.send(new HitBuilders.EventBuilder().setCategory("options")
							.setAction("visit").setLabel("video").build());
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.youtube.com/watch?v=wY1PiWql6jY"));
					startActivity(i);
					
				}
			});
			break;
		case 10: // usage access help
			view = inflater.inflate(R.layout.ua_help, container, false);
				Button b = (Button) view.findViewById(R.id.bstartset);
				TextView t = (TextView) view.findViewById(R.id.tvUsage);
				ImageView im = (ImageView) view.findViewById(R.id.imghlpt);
				
				// One listener serves the button, the text and the image, so tapping any of them
				// opens the usage access settings.
				View.OnClickListener click = new View.OnClickListener() {
					public void onClick(View v) {
						if (Settings.ACTION_USAGE_ACCESS_SETTINGS != null) {

							Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
							// NEW_TASK starts the settings screen in its own task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(intent);
						}
					};

				};
				b.setOnClickListener(click);
				t.setOnClickListener(click);
				im.setOnClickListener(click);
				

			break;
		case 3:
			view = inflater.inflate(R.layout.wizzard_3, container, false);
			ImageViewWithText ivwt2 = (ImageViewWithText) view.findViewById(R.id.imgLogo);
            ivwt2.setTextup1(getResources().getString(R.string.help_31_white), Color.WHITE);
            ivwt2.setTextup2(getResources().getString(R.string.help_32_grey), Color.GRAY);
			break;
		case 1:
			view = inflater.inflate(R.layout.wizzard_1, container, false);
			ImageViewWithText ivwt3 = (ImageViewWithText) view.findViewById(R.id.imgLogo);
            ivwt3.setTextup1(getResources().getString(R.string.help_11_white), Color.GRAY);
            ivwt3.setTextup2(getResources().getString(R.string.help_12_grey), Color.WHITE);
			break;
		case 2:
			view = inflater.inflate(R.layout.wizzard_2, container, false);
			ImageViewWithText ivwt5 = (ImageViewWithText) view.findViewById(R.id.imgLogo);
            ivwt5.setTextup1(getResources().getString(R.string.help_21_white), Color.GRAY);
            ivwt5.setTextup2(getResources().getString(R.string.help_22_grey), Color.WHITE);
			break;
		case 0:
			// Page 0 reuses the splash layout and slogan caption that SplashScreen shows.
			view = inflater.inflate(R.layout.splash_screen, container, false);
			ImageViewWithText ivwt6 = (ImageViewWithText) view.findViewById(R.id.imgLogo);

			ivwt6.setTextMiddle(getResources().getString(R.string.pha_slogan), Color.WHITE);

		}
		// Null for positions outside 0 to 7 and 10, since no case assigns a view.
		return view;

	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the position across recreation, since it is held only in a field and not in
        // fragment arguments.
        outState.putInt(KEY_CONTENT, position);
    }

}
