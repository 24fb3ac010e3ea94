package com.dalrorix.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

/**
 * The main screen: page 1 the template grid, page 2 the apps list. The apps page and the tab bar
 * stay hidden while no password is set.
 */
public class HamburgerActivity extends AppCompatActivity {
	/** the main screen while it lives */
	public static HamburgerActivity instance = null;
	/** true while the apps page is hidden */
	public boolean pageIshidden = false;

	private CustomViewPager pager;
	private CategorySlider tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhantomHelper.ChangeDecorColor(this);
		setContentView(R.layout.activity_hamburger);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		DatabaseHelper dbh = new DatabaseHelper(this);
		pageIshidden = !dbh.isPasswordSet();
		dbh.close();
		pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new CategoryFragment() : new AppsListFragment();
			}

			@Override
			public int getCount() {
				return pageIshidden ? 1 : 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.templates : R.string.apps);
			}
		});
		tabs = (CategorySlider) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		toggleBarVisibility(!pageIshidden);
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DalroRixApp.InitPrefs(this);
		Intent service = new Intent(this, LockService.class);
		if (DalroRixApp.isOn)
			startService(service);
		else
			stopService(service);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/** adds the apps page */
	public void ShowSecondPage() {
		pageIshidden = false;
		pager.getAdapter().notifyDataSetChanged();
		tabs.notifyDataSetChanged();
	}

	/** shows or hides the tab bar */
	public void toggleBarVisibility(boolean visible) {
		tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** opens the apps page */
	public void GoToSecondPage() {
		pager.setCurrentItem(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsTabActivity.class));
		} else if (item.getItemId() == R.id.action_help) {
			ActivityStartHelper.startHelpWizzard(this);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
