/*
 * Shows the lock screen for one package, named by the launch extra, and answers the IPassEvent
 * callbacks from the password UI. onCreate builds a red full-screen FrameLayout and hands it to
 * PasswordCanvas2.buildPasswordUI, together with this activity, the preferences held in
 * DalroRixApp, the status bar height and the locked app's icon. When the locked package is this
 * app itself, a correct password opens or advances HamburgerActivity. For any other package it
 * records the unlock time in the application's map and closes.
 */
package com.dalrorix.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorix.applock.helpers.L;
import com.dalrorix.applock.helpers.PhantomHelper;

import java.util.Calendar;

public class LockAppActivity extends Activity implements IPassEvent
{
	private Context context;
	//the app being locked
	public String lockedPackage = "";
	//constants
	public final static String BlockedPackageName = "lockedpackagename";
	/**
	 * Extra key; when present, its boolean is passed to the password UI as the autostart flag,
	 * which otherwise stays false.
	 */
	public final static String startAnim = "startAnim";
	private boolean autostartanim = false;
	FrameLayout fl;
	FrameLayout.LayoutParams params;
	/**
	 * Measured once in onCreate and reused when onPINRequest rebuilds the UI.
	 */
	int statusbarheightpx = 0;
    public int getStatusBarHeight()
    {
	      int result = 0;
	      // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns
	      // 0 when no such resource exists, so the method then returns 0 instead of throwing.
	      int resourceId = getResources().getIdentifier("status_bar_height",  "dimen", "android");
	      if (resourceId > 0)
	      {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
    }
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		L.d("Starting lock activity "+Integer.toString(DalroRixApp.displaySize.x)+" "+Integer.toString(DalroRixApp.displaySize.y));
	    super.onCreate(savedInstanceState);  
	    context=this;
	    Bundle b=getIntent().getExtras();
	    if(b!=null)
	    { 
	    	// Without extras lockedPackage keeps the empty string, which differs from this app's
	    	// package, so the screen behaves as another app's lock.
	    	lockedPackage=(String) b.getCharSequence(BlockedPackageName);
	    	if(b.containsKey(startAnim))
	    		autostartanim=b.getBoolean(startAnim);
	    }
	    statusbarheightpx=getStatusBarHeight();
	    PhantomHelper.ChangeDecorColor(this);
	    fl=new FrameLayout(context);
	    fl.setBackgroundColor(Color.RED);
	    setContentView(fl);
	    DalroRixApp.InitPrefs(this);
	    params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.FILL_PARENT,
        FrameLayout.LayoutParams.FILL_PARENT);
	    Drawable icon=null;
	    // If the package is not installed, the exception is only printed and a null icon is passed
	    // to the UI builder.
	    try {
			icon=getPackageManager().getApplicationIcon(lockedPackage);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PasswordCanvas2.buildPasswordUI(this, this, fl,fl, 1,params, DalroRixApp.displaySize.x,DalroRixApp.displaySize.y,  autostartanim, DalroRixApp.buttonMode, false,false,false, DalroRixApp.pref_nb_attempts, DalroRixApp.pref_matrixsize, DalroRixApp.pin_lock, DalroRixApp.seclevel, false,icon,statusbarheightpx);
	}
	@Override
	protected void onResume()
	{
		L.d("resume");
	    super.onResume();
	}
	@Override
	protected void onPause()
	{
		L.d("pause");
	    super.onPause();
	}
	@Override
	public void onBackPressed()
	{
		// For another app's lock, back does nothing, so this screen closes only on a correct
		// password.
		if( lockedPackage.compareTo(Constants.PACKAGE_NAME)==0)
			finish();
	}
	@Override
	@SuppressLint("NewApi")
	public void onCorrectPassword()
	{
		try {
			if( lockedPackage.compareTo(Constants.PACKAGE_NAME)==0)
			{
				// No HamburgerActivity is open yet, so start it from the application context; a
				// non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				if(HamburgerActivity.instance==null)
				{
					Intent i = new Intent();
					i.setClass(DalroRixApp.getAppContext(), HamburgerActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
				    DalroRixApp.getAppContext().startActivity(i);
					finish();
				}
				else
				{
					if(HamburgerActivity.instance.pageIshidden)
					{
						HamburgerActivity.instance.ShowSecondPage();
						HamburgerActivity.instance.toggleBarVisibility(true);
						HamburgerActivity.instance.GoToSecondPage();
							//put second page
							if (Build.VERSION.SDK_INT >= 21)//lollipop
							{
								// On API 21 and later the password UI (first child of fl) is
								// hidden and the usage-access help layout is added in its place;
								// this activity then stays open until the close icon is tapped.
								fl.getChildAt(0).setVisibility(View.GONE);
								final RelativeLayout rl=(RelativeLayout) View.inflate(context, R.layout.ua_help, null);
								fl.addView(rl);
							    Button b1=(Button) rl.findViewById(R.id.bstartset);
							    TextView t1=(TextView) rl.findViewById(R.id.tvUsage);
							    ImageView im1=(ImageView) rl.findViewById(R.id.imghlpt);
							    final ImageView close=(ImageView)rl.findViewById(R.id.myclose_but);
							    close.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										finish();
										
									}
								});
							    // One listener serves the button, the text and the image: each
							    // opens the system usage-access settings and then makes the close
							    // icon visible.
							    View.OnClickListener click=new View.OnClickListener() {
									
									@SuppressLint("NewApi")
									@Override
									public void onClick(View v)
									{
										if (android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS != null)
										{
											
											Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
										    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										    context.startActivity(intent);
										    close.setVisibility(View.VISIBLE);
										    
										}
									}
								};
								
								b1.setOnClickListener(click);
								t1.setOnClickListener(click);
								im1.setOnClickListener(click);
							}
							else
								finish();
						
					}
					else
					{
						// The second page is already shown: close this lock and move
						// HamburgerActivity to that page.
						finish();
						HamburgerActivity.instance.GoToSecondPage();
					}
				}
			}
			else
			{
				DalroRixApp g=DalroRixApp.getApplication();
				// Another app: the current time in milliseconds is stored under its package name
				// in the application's unlock-time map, replacing any earlier entry.
				Long endtime=Calendar.getInstance().getTimeInMillis();
				Log.d("orel", "lp "+lockedPackage);
				Log.d("orel", "lp "+Long.toString(endtime));
				g.getUnlockTimes().put(lockedPackage, endtime);
				finish();
			}
		} catch (Exception e) {
			// Any exception raised above ends the same way: it is logged and the lock screen
			// finishes.
			Log.d("orel", "package not found: "+lockedPackage);
			finish();
		}
	}
	
	@Override
	public void onPINRequest()
	{
		// Clears the old views, then rebuilds the UI sized to the decor view instead of
		// displaySize, without autostart or icon and with the final boolean flag set to true.
		fl.removeAllViews();
		PasswordCanvas2.buildPasswordUI(this, this, fl,fl, 1,params, getWindow().getDecorView().getWidth(),getWindow().getDecorView().getHeight(),  false, DalroRixApp.buttonMode, false,false,false, DalroRixApp.pref_nb_attempts, DalroRixApp.pref_matrixsize, DalroRixApp.pin_lock, DalroRixApp.seclevel, true,null,statusbarheightpx);
	}
	/**
	 * Only the lock of this app itself shows just the centre text; the lock of another app shows
	 * its icon and the timer button in the bottom bar.
	 */
	@Override
	public boolean isActivity()
	{
		return Constants.PACKAGE_NAME.equals(lockedPackage);
	}
}
