/*
 * Startup loading task for the app. In the background it makes sure the template directory exists,
 * tries to fetch the online template list as XML, and caches both that list and the launcher
 * activities in the application object. On the UI thread it keeps the screen up for at least one
 * second from construction. When autostart is set, it then opens either the lock screen or the
 * main screen and finishes the calling activity.
 */
package com.dalrorix.applock.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dalrorix.applock.HamburgerActivity;
import com.dalrorix.applock.LockAppActivity;
import com.dalrorix.applock.DalroRixApp;
import com.dalrorix.applock.helpers.L;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LoadApplicationTask extends
		AsyncTask<Void, Void, Boolean> {

	private List<ResolveInfo> listallapps;
	/**
	 * Cast to Activity in onPostExecute when autostart is true, so it must then be an Activity.
	 */
	private Context context;
	private long startTime;
	private boolean autostart = false;
	
	public LoadApplicationTask(Context context, boolean autostart) {
		this.context = context;
		this.autostart = autostart;
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		File dir = new File(DalroRixApp.getAppContext().getDir("templates", Context.MODE_PRIVATE).getAbsolutePath());
		if(dir.isDirectory())
			DalroRixApp.getApplication().checkAndCreateDefaultTemplates(dir);
		else {
			dir.mkdirs();
			DalroRixApp.getApplication().checkAndCreateDefaultTemplates(dir);
		}
		
		//Retrieve the list of remote templates
		Document doc = null;
		String response = "";
		// Stays null unless the device is online, the fetch succeeds with a non-empty body and
		// parsing works, so setOnlineTemplates receives null for every failure.
		NodeList textList = null;
		ConnectivityManager connMgr = (ConnectivityManager) DalroRixApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
		if(isConnected) {				
			//If online then fetch templates
	        boolean loaded = false;
			try {
		        URL url = new URL("http://api.vendor.example/phantomapi/index.php?method=onlinetemplates");
		        BufferedReader in = new BufferedReader(
		        		      new InputStreamReader(url.openStream()));
		        String inputLine;
		        
		        // Lines are joined with no separator, which is harmless for the XML parser.
		        while ((inputLine = in.readLine()) != null) 
		            response += inputLine;
		        in.close();
		        loaded = true;

	        } catch (Exception e) { 
	        	e.printStackTrace();
	        }
			if(loaded && !response.isEmpty()) { 
				//Parse the template list from the webservice response
				L.d(response);
				DocumentBuilder db;
            	try {
            		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            		factory.setExpandEntityReferences(false);
					db = factory.newDocumentBuilder();
		        	InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
		        	doc = db.parse(is);
		        	doc.getDocumentElement().normalize();
		        	textList = doc.getDocumentElement().getElementsByTagName("template");
				} catch (Exception e) { }
			}
		}
		
		DalroRixApp.getApplication().setOnlineTemplates(textList);	
		//Retrieve the apps from memory and cache them
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager pm = DalroRixApp.getAppContext().getPackageManager();
		// Only activities that have a launcher entry are returned, one ResolveInfo each.
		listallapps = pm.queryIntentActivities(mainIntent, 0);
		DalroRixApp.getApplication().setAllApps(listallapps);
        
		return true;
	}
		
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		long stopTime = System.currentTimeMillis();
		long interval = stopTime - startTime;
		// Sleeps on the UI thread for the rest of one second: a load that took 300 ms waits
		// another 700 ms.
		if (interval < 1000) {
			try {
				Thread.sleep(1000 - interval);
			} catch (InterruptedException ignored) {
			}
		}
		if(autostart){
			// MODE_MULTI_PROCESS makes the preferences file be re-read, so a value another process
			// wrote is seen. When the option is on, the app locks itself by passing its own
			// package name.
			boolean pref_opt_lock = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getBoolean("pref_opt_on", false);
			if(pref_opt_lock) {
				Intent i = new Intent(DalroRixApp.getAppContext(), LockAppActivity.class);
				i.putExtra("lockedpackagename", "com.dalrorix.applock");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
			else { 
				Intent i = new Intent(DalroRixApp.getAppContext(), HamburgerActivity.class); 
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			context.startActivity(i); 
			}
			((Activity)context).finish();
		}
	}
}
