/*
 * Runs in the background and, on the UI thread, hands the raw body of the given web service method
 * to a listener.
 */
package com.dalrorix.applock.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dalrorix.applock.DalroRixApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

// Calls the given web service method and hands the response to the listener, or null when offline or on failure.
public class RetrieveFeedTask extends AsyncTask<String, Void, String> {

    /**
     * Set on the background thread and read in onPostExecute on the UI thread, where it forces a
     * null result.
     */
    private Exception exception;

    private OnTaskCompleted listener;

    public RetrieveFeedTask(OnTaskCompleted taskListener)
    {
        this.listener = taskListener;
    }


    @Override
    protected String doInBackground(String... method) {
        String response = "";
        //Check if we are connected to do this
        ConnectivityManager connMgr = (ConnectivityManager)
                DalroRixApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if(isConnected) {
            try {
                // The method name is appended without URL encoding, and only the first argument is
                // used.
                URL url = new URL("http://api.vendor.example/phantomapi/index.php?method=" + method[0].toString());
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(url.openStream()));
                String inputLine;

                // Lines are joined with no separator, and an empty body gives an empty string
                // rather than null.
                while ((inputLine = in.readLine()) != null)
                    response += inputLine;

                in.close();

            } catch (Exception e) {
                this.exception = e;

                response = null;
            }
        }
        else
            response = null;
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        // Offline also yields null, because doInBackground returns null without setting an
        // exception.
        if(this.exception != null)
            listener.onTaskCompleted(null);
        else
            listener.onTaskCompleted(response);
    }

    public interface OnTaskCompleted{
        void onTaskCompleted(String feed);
    }
}
