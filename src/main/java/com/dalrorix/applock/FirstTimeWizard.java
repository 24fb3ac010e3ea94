package com.dalrorix.applock;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.LoadApplicationTask;

/**
 * The wizard of the first run (extra "internal" false) and of the help (true): a pager of
 * WizardFragment pages. The last page marks the wizard as done and opens the main screen. On the
 * first run the templates, the online list and the apps load while the user reads the pages.
 */
public class FirstTimeWizard extends FragmentActivity {

	/** the WizardFragment pages in order; 10, the usage access help, needs Android 5 */
	static int[] getPages() {
		if (Build.VERSION.SDK_INT >= 21)
			return new int[] { 0, 1, 2, 3, 4, 5, 6, 10, 7 };
		return new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhantomHelper.ChangeDecorColor(this);
		setContentView(R.layout.first_time_wizard);
		if (!getIntent().getBooleanExtra("internal", false))
			new LoadApplicationTask(this, false).execute();
		final int[] pages = getPages();
		CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return WizardFragment.newInstance(pages[position]);
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return Integer.toString(position + 1);
			}
		});
		((CategorySlider) findViewById(R.id.tabs)).setViewPager(pager);
	}
}
