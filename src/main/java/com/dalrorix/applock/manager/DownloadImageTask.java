package com.dalrorix.applock.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the picture at the address in the ImageView's tag, shows it in the view and hides the
 * progress view.
 */
public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageView imageView;
	private View progressBar;

	public void setProgressBarRef(View v) {
		progressBar = v;
	}

	@Override
	protected Bitmap doInBackground(ImageView... imageViews) {
		imageView = imageViews[0];
		try {
			InputStream in = new URL(imageView.getTag().toString()).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// no picture: only the progress view goes
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null)
			imageView.setImageBitmap(result);
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}
}
