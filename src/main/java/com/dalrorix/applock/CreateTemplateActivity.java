package com.dalrorix.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrorix.applock.billing.IabHelper;
import com.dalrorix.applock.billing.IabResult;
import com.dalrorix.applock.billing.Purchase;
import com.dalrorix.applock.enums.PasswordSelectionMode;
import com.dalrorix.applock.helpers.BitmapUtils;
import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Makes a template of the user's own pictures: a tap on a square picks a picture for it, and when
 * every square has one, saving stores them as a new template (a pro feature).
 */
public class CreateTemplateActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	private PhantomMatrixView matrix;
	private Button sizeButton;
	/** the square waiting for the picker's answer */
	private int pickedSquare = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhantomHelper.ChangeDecorColor(this);
		setContentView(R.layout.create_template);

		matrix = (PhantomMatrixView) findViewById(R.id.create_matrix);
		matrix.setSelectionMode(PasswordSelectionMode.CustomCreate);
		matrix.LoadEmptyTemplate();
		matrix.setMatrixsize(getIntent().getIntExtra("matrix", 4));
		matrix.setSelectionChangeListener(new PhantomMatrixView.SelectionChangedListener() {
			public void onChange(int view, int order) {
				// view 0 only tells that the selection was cleared (after a size switch)
				if (view == 0) return;
				pickedSquare = view;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				startActivityForResult(i, PICK_IMAGE);
			}
		});

		sizeButton = (Button) findViewById(R.id.create_size);
		sizeButton.setText(getString(R.string.create_rows, matrix.getMatrixsize()));
		sizeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				matrix.toggleMatrixSize(matrix.getMatrixsize() == 4 ? 5 : 4, true);
				sizeButton.setText(getString(R.string.create_rows, matrix.getMatrixsize()));
			}
		});

		findViewById(R.id.create_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int left = matrix.getAllEmptyCellsCount();
				if (left > 0) {
					Toast.makeText(CreateTemplateActivity.this, getString(R.string.create_left, left), Toast.LENGTH_LONG).show();
				} else if (!DalroRixApp.getApplication().proIsPaid) {
					// as for a premium template: once bought, saving goes on
					DalroRixApp.getApplication().mConsumePurchaseLstener = new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {
							DalroRixApp.getApplication().setPaidOption("pro_paid", true);
							DalroRixApp.getApplication().ReloadPaidOptions();
							askName();
						}
					};
					DalroRixApp.getApplication().LaunchPurchase(CreateTemplateActivity.this);
				} else {
					askName();
				}
			}
		});

		if (getIntent().getBooleanExtra("explain", false) && FirstTimeHelper.isFirstTime(this, "createtemplate")) {
			new AlertDialog.Builder(this).setMessage(R.string.create_explain).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	private void askName() {
		final EditText name = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.create_name).setView(name)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save(name.getText().toString());
					}
				}).show();
	}

	/**
	 * Writes the squares' pictures as <templates>/<id>/<id>_01.jpg .. in grid order, the names the
	 * lock screen reads, and records the template.
	 */
	private void save(String name) {
		String id = "custom" + System.currentTimeMillis();
		File dir = new File(getDir("templates", MODE_PRIVATE), id);
		dir.mkdirs();
		ArrayList<PhantomMatrixSquareView> cells = matrix.getMatrixCells();
		try {
			for (int i = 0; i < cells.size(); i++) {
				String path = cells.get(i).getCurrentImageCropPath();
				// the same 200x200 picture the square shows, as the default templates have
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = BitmapUtils.getBitmapSampleSize(path, 200, 200);
				Bitmap b = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, opt), 200, 200);
				OutputStream out = new FileOutputStream(new File(dir, id + "_" + String.format("%02d", i + 1) + ".jpg"));
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				b.recycle();
			}
		} catch (IOException e) {
			Log.e("orel", "Cannot save template " + id, e);
			return;
		}
		DatabaseHelper dbh = new DatabaseHelper(this);
		dbh.InsertNewTemplate(id, name, "custom", matrix.getMatrixsize(), "");
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				// the picture is copied, so the square keeps it whatever the picker's Uri allows later
				File copy = new File(getCacheDir(), "create_" + pickedSquare + ".jpg");
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(copy);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
					in.close();
					out.close();
				} catch (IOException e) {
					Log.e("orel", "Cannot read picked picture", e);
					return;
				}
				((PhantomMatrixSquareView) matrix.findViewById(pickedSquare)).LoadExternalImage(copy.getAbsolutePath());
			}
		} else if (!DalroRixApp.getApplication().getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
			// the purchase flow started from LaunchPurchase reports here
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
