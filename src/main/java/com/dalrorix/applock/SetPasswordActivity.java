package com.dalrorix.applock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrorix.applock.enums.PasswordSelectionDirection;
import com.dalrorix.applock.enums.PasswordSelectionMode;
import com.dalrorix.applock.helpers.PhantomHelper;
import com.dalrorix.applock.manager.DatabaseHelper;
import com.dalrorix.applock.manager.TemplateManager;

import java.io.InvalidObjectException;

/**
 * Sets the password on a template: the user picks 2 to 4 squares in order (in mode "pro" each
 * with a direction), then a 4-digit master PIN. The lock screen for the app itself then confirms
 * the new password.
 */
public class SetPasswordActivity extends AppCompatActivity {
	private static final PasswordSelectionDirection[] DIRECTIONS = { PasswordSelectionDirection.Left,
			PasswordSelectionDirection.Up, PasswordSelectionDirection.Right, PasswordSelectionDirection.Down };

	private PhantomMatrixView matrixView;
	/** "pro" for the multi level, else "all" */
	private String mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhantomHelper.ChangeDecorColor(this);
		setContentView(R.layout.set_password);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setpass);
		toolbar.setTitle(R.string.setpass_title);
		setSupportActionBar(toolbar);

		Bundle b = getIntent().getExtras();
		mode = b.getString("mode", "all");
		int matrix = b.getInt("matrix", 4);
		String legal = b.getString("legal");

		matrixView = (PhantomMatrixView) findViewById(R.id.matrixView);
		matrixView.setMaxselectionlength(4);
		try {
			matrixView.LoadTemplateByID(b.getString("id"));
		} catch (InvalidObjectException e) {
			finish();
			return;
		}
		// A template of 12 pictures fills only the 4 by 3 grid.
		View bMatrix = findViewById(R.id.bMatrix);
		if (matrixView.getTemplateManager().isSmallTemplate()) {
			matrix = 4;
			bMatrix.setVisibility(View.GONE);
		}
		// The view starts with 5 rows; toggleMatrixSize reloads the squares in the 4 by 3 layout.
		matrixView.toggleMatrixSize(matrix, false);

		if (mode.compareTo("pro") == 0)
			matrixView.setSelectionMode(PasswordSelectionMode.Multidirection);
		matrixView.setSelectionChangeListener(new PhantomMatrixView.SelectionChangedListener() {
			public void onChange(int view, int order) {
				// view 0 means the whole selection was cleared
				if (view == 0) return;
				final PhantomMatrixSquareView square = (PhantomMatrixSquareView) matrixView.findViewById(view);
				if (!square.isChecked()) return;
				if (matrixView.getSelectionMode() != PasswordSelectionMode.Multidirection) {
					square.setPasswordSelectionDirection(PasswordSelectionDirection.None);
					return;
				}
				// Not cancelable: every picked square of the multi level needs a direction.
				new AlertDialog.Builder(SetPasswordActivity.this)
						.setTitle(R.string.setpass_direction)
						.setCancelable(false)
						.setItems(R.array.setpass_directions, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								square.setPasswordSelectionDirection(DIRECTIONS[which]);
								square.invalidate();
							}
						}).show();
			}
		});

		if (legal != null && legal.length() > 0) {
			TextView tvLegal = (TextView) findViewById(R.id.tvLegal);
			tvLegal.setText(legal);
			tvLegal.setVisibility(View.VISIBLE);
		}

		bMatrix.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				matrixView.toggleMatrixSize(matrixView.getMatrixsize() == 5 ? 4 : 5, false);
			}
		});
		findViewById(R.id.bSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askMasterPin();
			}
		});
	}

	private void askMasterPin() {
		if (matrixView.getCheckedCells().size() < 2) {
			Toast.makeText(this, R.string.setpass_too_short, Toast.LENGTH_SHORT).show();
			return;
		}
		final EditText pin = new EditText(this);
		pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
				.setTitle(R.string.enter_pin)
				.setView(pin)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String masterPin = pin.getText().toString();
						// the PIN pad of the lock screen takes exactly 4 digits
						if (!masterPin.matches("[0-9]{4}")) {
							Toast.makeText(SetPasswordActivity.this, R.string.setpass_bad_pin, Toast.LENGTH_SHORT).show();
							return;
						}
						savePassword(masterPin);
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}

	private void savePassword(String masterPin) {
		TemplateManager tm = matrixView.getTemplateManager();
		// The full code list is stored; the lock screen drops unused codes for the 4 by 3 grid.
		String tokens = tm.getMatrixString(tm.getMatrixCodes().size() == 20 ? 5 : 4);
		DatabaseHelper db = new DatabaseHelper(this);
		db.savePassword(tm.getTemplateName(), tm.getTemplateID(), tokens, matrixView.getCheckedCellsString(),
				matrixView.getCheckedDirections(), 1, "jpg", masterPin);
		db.close();

		SharedPreferences.Editor e = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit();
		e.putString("pref_opt_matrix", Integer.toString(matrixView.getMatrixsize()));
		if (mode.compareTo("pro") == 0)
			e.putString("pref_opt_level", "multi");
		e.commit();

		// The lock screen for the app itself confirms the password with its hint animation.
		Intent i = new Intent(this, LockAppActivity.class);
		i.putExtra(LockAppActivity.BlockedPackageName, Constants.PACKAGE_NAME);
		i.putExtra(LockAppActivity.startAnim, true);
		startActivity(i);
		finish();
	}
}
