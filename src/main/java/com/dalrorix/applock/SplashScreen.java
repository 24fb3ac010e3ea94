package com.dalrorix.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.LoadApplicationTask;

/**
 * 
 * Starts the first time wizard, or shows the splash while the applications are loaded
 *
 */
public class SplashScreen extends Activity {

	LoadApplicationTask loadApplicationTask = null;
	boolean isFirstTime = false;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// if exit was requested - finish
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("EXIT", false) == true) {
			finish();
			return;
		}
		PhantomHelper.ChangeDecorColor(this);

		// if no wizard was executed so far start the wizard
		if (!FirstTimeHelper.checkExecuted(DalroRixApp.getAppContext(),
				"wizzard")) {
			isFirstTime = true;
			Intent i = new Intent(DalroRixApp.getAppContext(),
					FirstTimeWizard.class);
			i.putExtra("internal", false);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			setContentView(R.layout.splash_screen);
			findViewById(R.id.splashprogress).setVisibility(View.VISIBLE);
			ImageViewWithText ivtxt = (ImageViewWithText) findViewById(R.id.imgLogo);

			ivtxt.setTextMiddle(getResources().getString(R.string.pha_slogan),
					Color.WHITE);

		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!isFirstTime) { // if we are not here as first time

			final Context screen = this;

			// load the applications from a separate thread
			Thread t = new Thread(new Runnable() {
				public void run() {
					loadApplicationTask = new LoadApplicationTask(screen, true);
					loadApplicationTask.execute();
				}
			});

			t.start();

		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
