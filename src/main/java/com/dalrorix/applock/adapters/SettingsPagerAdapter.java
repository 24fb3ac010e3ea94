/*
 * Supplies the three pages of a settings pager, with titles read from string resources through
 * DalroRixApp's app context when the adapter is built. getItem creates a new fragment for the
 * requested position. GeneralFragment sends an analytics event for the help button and for changes
 * to the delay and attempts preferences. A delay change is also copied into DalroRixApp.sDelay.
 */
package com.dalrorix.applock.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v13.app.FragmentPagerAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.dalrorix.applock.ActivityStartHelper;
import com.dalrorix.applock.LikePrefFragment;
import com.dalrorix.applock.DalroRixApp;
import com.dalrorix.applock.R;
import com.dalrorix.applock.SettingsFragment;

public class SettingsPagerAdapter extends FragmentPagerAdapter  {
	private Context context;
	/**
	 * Title order must match getItem: 0 is general, 1 is level of security and 2 is like.
	 */
	private final String[] TITLES = { DalroRixApp.getAppContext().getResources().getString(R.string.general), DalroRixApp.getAppContext().getResources().getString(R.string.levelofsec), DalroRixApp.getAppContext().getResources().getString(R.string.like)};
	
    public SettingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
		// Positions 0, 1 and 2 map to the general, security and like pages; any other position
		// gets an empty Fragment.
		if(position == 0) {
			return new GeneralFragment();
		} else if(position == 2) {
			return new LikePrefFragment();
		}
		else if(position == 1) {
        	return SettingsFragment.newInstance();
		} else {
			return new Fragment();
		}
        
    }

	/** Page 0, built from prefs_general; a public static class so the FragmentManager can add it. */
	public static class GeneralFragment extends PreferenceFragment {
	            /**
	             * prefs_general is added first because findPreference finds nothing until then.
	             * The keys b_help, pref_opt_show_delay and pref_opt_attempts must exist in that
	             * XML, or the setter calls below fail on null.
	             */
	            @Override
	            public void onCreate(Bundle savedInstanceState) {
	                super.onCreate(savedInstanceState);
	                addPreferencesFromResource(R.xml.prefs_general);
	                Preference pref = findPreference("b_help");
	                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						
						@Override
						public boolean onPreferenceClick(Preference preference) {
							DalroRixApp.getApplication().getTracker().send(new HitBuilders.EventBuilder().setCategory("options").setAction("visit").setLabel("help").build());
							ActivityStartHelper.startHelpWizzard(getActivity());
							// Returning true marks the click as handled.
							return true;
						}
					});
	                pref = findPreference("pref_opt_show_delay");
	                pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							DalroRixApp.getApplication().getTracker().send(new HitBuilders.EventBuilder().setCategory("options").setAction("timer").setLabel(newValue.toString()).build());
							// The new value must parse as a whole number, or parseInt throws.
							// Returning true lets the preference store the value.
							DalroRixApp.sDelay = Integer.parseInt(newValue.toString());
							return true;
						}
					});
	                pref = findPreference("pref_opt_attempts");
	                pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							DalroRixApp.getApplication().getTracker().send(new HitBuilders.EventBuilder().setCategory("options").setAction("attempts").setLabel(newValue.toString()).build());
							// Only logs the new value; returning true lets it be saved.
							return true;
						}
					});
	            }
	}
}
