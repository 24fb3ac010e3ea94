package com.dalrorix.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an online template's zip (extras id, name, url, legal) with a progress view, unzips
 * its pictures into the templates folder under <id>/, records the template and returns to the
 * main screen. A failed download installs nothing.
 */
public class DownloadAndUnzipActivity extends Activity {

	private String templateId;
	private String templateName;
	private String legal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhantomHelper.ChangeDecorColor(this);
		setContentView(R.layout.download_view);
		Bundle b = getIntent().getExtras();
		templateId = b.getString("id");
		templateName = b.getString("name");
		legal = b.getString("legal");
		((TextView) findViewById(R.id.tvDownloadName)).setText(templateName);
		new DownloadTask().execute(b.getString("url"));
	}

	/** Downloads and unzips the template, then records it; true when its pictures were written. */
	private class DownloadTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... url) {
			File dir = new File(getDir("templates", MODE_PRIVATE), templateId);
			int count = 0;
			try {
				ZipInputStream zip = new ZipInputStream(new URL(url[0]).openStream());
				try {
					dir.mkdirs();
					byte[] buff = new byte[1024];
					ZipEntry entry;
					while ((entry = zip.getNextEntry()) != null) {
						String name = entry.getName();
						// the pictures <id>_NN.jpg sit directly in the folder; nothing may land outside it
						if (name.contains("/") || name.contains(".."))
							continue;
						FileOutputStream out = new FileOutputStream(new File(dir, name));
						try {
							int rd;
							while ((rd = zip.read(buff)) > 0)
								out.write(buff, 0, rd);
						} finally {
							out.close();
						}
						count++;
					}
				} finally {
					zip.close();
				}
			} catch (Exception e) {
				count = 0;
			}
			if (count == 0) {
				DalroRixApp.getApplication().deleteTemplateFolder(templateId);
				return false;
			}
			// not "online": the grid draws that category as a template still to download
			DatabaseHelper dbh = new DatabaseHelper(DownloadAndUnzipActivity.this);
			dbh.InsertNewTemplate(templateId, templateName, "downloaded", 5, legal);
			dbh.close();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean installed) {
			if (installed) {
				Intent i = new Intent(DownloadAndUnzipActivity.this, HamburgerActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Toast.makeText(DownloadAndUnzipActivity.this, R.string.download_failed, Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
}
