/*
 * Shows one store template whose details arrive as intent extras, loads its preview image, and
 * sends the user on to the download screen. A price of "1" marks a paid template: if pro is not
 * yet paid, the button instead starts a purchase through the application object, and a consume
 * listener stored there starts the download once the purchase is consumed. Purchase results come
 * back through onActivityResult, which lets the application's IabHelper handle them first.
 * Starting the download closes this screen, and onDestroy frees the preview bitmap.
 */
package com.dalrorix.applock;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrorix.applock.billing.IabHelper;
import com.dalrorix.applock.billing.IabResult;
import com.dalrorix.applock.billing.Purchase;
import com.dalrorix.applock.helpers.L;
import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.DownloadImageTask;

public class TemplateStoreViewActivity extends AppCompatActivity {

	/**
	 * Template details copied from the launching intent; price decides the paid path, and promo is
	 * both shown and passed on as legal text.
	 */
	private String template_id;
	private String template_name;
	private String price;
	private String installed;
	private String promo;
	private String templateUrl;

	protected void onCreate(Bundle savedInstanceState) { // on create
															// TemplateStoreViewActivity

		super.onCreate(savedInstanceState);

		PhantomHelper.ChangeDecorColor(this);

		Bundle b = getIntent().getExtras();
		// Each extra is cast to String, so the caller must put these keys as String extras.
		template_id = (String) b.getCharSequence("id");
		template_name = (String) b.getCharSequence("name");
		price = (String) b.getCharSequence("price");
		installed = (String) b.getCharSequence("installed");
		promo = (String) b.getCharSequence("promo");
		templateUrl = (String) b.getCharSequence("url");
		setContentView(R.layout.online_template_view);
		TextView copyrightc = (TextView) findViewById(R.id.tvCopy_otv);
		Button bdown = (Button) findViewById(R.id.bdownload);
		bdown.setTransformationMethod(null);
		bdown.setBackgroundResource(R.drawable.yellow_button_all);

		// Only the exact text "1" counts as paid; for example "0" or "2" keeps the layout's own
		// button text and takes the free path on click.
		if (price.compareTo("1") == 0) {
			if (!DalroRixApp.getApplication().proIsPaid) {
				bdown.setText(getResources().getString(R.string.upgrade_to_premium));
				
			}
		}
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar_tv);
		setSupportActionBar(toolbar);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		// using reporter
		final Tracker t = ((DalroRixApp) getApplication()).getTracker();
		t.send(new HitBuilders.EventBuilder().setCategory("templates")
				.setAction("view").setLabel(template_name).build());

		findViewById(R.id.bdownload).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Three outcomes: paid template without pro starts a purchase, paid template with
				// pro downloads at once, free template downloads at once; both downloads log a
				// "freedownload" event.
				if ((price.compareTo("1") == 0)) {
					if (!DalroRixApp.getApplication().proIsPaid) {
						
						// The listener lives on the application object so the purchase flow can
						// reach it after this click returns; it records pro as paid, reloads the
						// paid options, then downloads, which also finishes this activity.
						DalroRixApp.getApplication().mConsumePurchaseLstener = new IabHelper.OnConsumeFinishedListener() {
							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result) {
								DalroRixApp.getApplication().setPaidOption("pro_paid", true);
								DalroRixApp.getApplication().ReloadPaidOptions();
								StartDownload();
							}
						};
						DalroRixApp.getApplication().LaunchPurchase(TemplateStoreViewActivity.this);
						
					} else { // free to download
						t.send(new HitBuilders.EventBuilder()
								.setCategory("templates")
								.setAction("freedownload")
								.setLabel(template_name).build());
						StartDownload();

					}
				} else { // for free templates
					StartDownload();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("templates").setAction("freedownload")
							.setLabel(template_name).build());
				}
			};
		});

		L.d(price);

		if (promo.length() > 0) {
			copyrightc.setText(promo);
		}
		ImageView iv = (ImageView) findViewById(R.id.imgview_online_template);
		// The preview URL travels as the image view's tag, and the view itself is the task's
		// argument, with the progress bar handed over beforehand.
		iv.setTag(templateUrl);
		DownloadImageTask dit = new DownloadImageTask();
		dit.setProgressBarRef(findViewById(R.id.progress_online_templ));
		dit.execute(iv);

	} // on create TemplateStoreViewActivity

	/**
	 * The zip URL is built from the template id alone, not from the "url" extra, which only feeds
	 * the preview. NEW_TASK is needed because the activity is started from the application
	 * context, and finish removes this screen so going back skips it.
	 */
	private void StartDownload() {
		Intent intent = new Intent(DalroRixApp.getAppContext(),
				DownloadAndUnzipActivity.class);
		intent.putExtra("id", template_id);
		intent.putExtra("name", template_name);
		intent.putExtra("url",
				"https://www.templates.example/api/zips/"
						+ template_id + ".zip");
		intent.putExtra("legal", promo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DalroRixApp.getAppContext().startActivity(intent); // download and unzip the template
		finish();
	}

	/**
	 * Logs the message and also shows it to the user in a dialog through alert.
	 */
	void complain(String message) {
		Log.e("orel", " Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("orel", "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// The IabHelper gets the first chance at every result; only results it does not consume
		// reach the superclass.
		if (DalroRixApp.getApplication().getIabHelper().handleActivityResult(requestCode,
				resultCode, data)) {
			Log.d("orel", "onActivityResult handled by IABUtil.");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
	    super.onDestroy();
	    // Recycling the preview bitmap after super.onDestroy frees its memory once the screen can
	    // no longer draw it.
	    ImageView iv = (ImageView) findViewById(R.id.imgview_online_template) ;
        if (iv!= null) {
            Drawable drawable = iv.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) bitmap.recycle();
            }

        }
	}
}
