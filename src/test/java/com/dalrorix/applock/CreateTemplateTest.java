/*
 * Robolectric tests of making a template from one's own pictures. openCreate goes from the main
 * screen's grid to CreateTemplateActivity. pick answers each square's picture picker with a file,
 * and customIds reads back the saved template ids. The first test fills all twelve squares, buys
 * the upgrade, names the template and checks the database row, the stored files and that tapping
 * the new tile opens SetPasswordActivity. The second checks that an unfilled matrix is refused.
 */
package com.dalrorix.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A template of one's own pictures, made from the main screen's "create" tile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class CreateTemplateTest {
	private final Phone phone = new Phone();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openCreate and read by grid, so grid works only after openCreate has run.
	 */
	private Activity main;

	/** the first view of the class under v */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> cls) {
		// Depth-first, parent before children: v itself wins, then the first match among its
		// children in order. null means no match anywhere under v.
		if (cls.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		return null;
	}

	/** the main screen's template grid */
	private GridView grid() {
		return find(main.getWindow().getDecorView(), GridView.class);
	}

	/** from the main screen, a tap on the create tile, the grid's last cell */
	private CreateTemplateActivity openCreate() {
		FirstTimeHelper.isFirstTime(app, "wizzard");
		main = phone.launch();
		GridView g = grid();
		// The create tile is taken to be the grid's last child view.
		g.getChildAt(g.getChildCount() - 1).performClick();
		return (CreateTemplateActivity) phone.settle();
	}

	/** taps the square and answers the picture picker with the file */
	private static void pick(Activity a, View square, String file) {
		square.performClick();
		// getNextStartedActivityForResult consumes the started intent, so each pick sees only the
		// picker its own tap opened.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// Delivers RESULT_OK with a file URI as if the picker returned. The path is made absolute
		// first so the URI names the real file.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
	}

	private ArrayList<String> customIds() {
		// Templates made on the create screen are told apart by ids starting with "custom". The
		// helper is closed after each read.
		DatabaseHelper dbh = new DatabaseHelper(app);
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : dbh.getAllTemplateIDs())
			if (id.startsWith("custom")) ids.add(id);
		dbh.close();
		return ids;
	}

	@Test
	public void createsTemplateOfOwnPicturesAfterUpgradeAndSetsPasswordOnIt() {
		CreateTemplateActivity create = openCreate();
		// the first time the screen says what it is for
		AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
		// openCreate marks only "wizzard" as seen, so the create screen's first-time explanation
		// appears here.
		assertEquals(create.getString(R.string.create_explain), shadowOf(explain).getMessage());
		explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ArrayList<PhantomMatrixSquareView> cells = ((PhantomMatrixView) create.findViewById(R.id.create_matrix)).getMatrixCells();
		assertEquals(12, cells.size());
		// The %02d format gives the two-digit file names: i = 0 gives love_01.jpg and i = 11 gives
		// love_12.jpg.
		for (int i = 0; i < 12; i++)
			pick(create, cells.get(i), String.format("src/main/res/raw/love_%02d.jpg", i + 1));

		// not paid: saving asks for the upgrade, which the test buys from the store
		create.findViewById(R.id.create_save).performClick();
		final AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(create.getString(R.string.buyone), shadowOf(upgrade).getTitle());
		// Nothing is saved while the upgrade is unpaid.
		assertTrue(customIds().isEmpty());
		PhoneApp.store.grant("phantom_pro_unmanaged");
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until a new dialog replaces the upgrade one. That new dialog is the name prompt
		// read below.
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != upgrade);
		assertTrue(DalroRixApp.getApplication().proIsPaid);

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		find(ask.getWindow().getDecorView(), EditText.class).setText("Holiday");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Saving closes the create screen and brings main back to the front.
		assertSame(main, phone.settle());

		String id = customIds().get(0);
		DatabaseHelper dbh = new DatabaseHelper(app);
		ArrayList<String> row = dbh.getTemplateDataByID(id);
		dbh.close();
		// Column 1 lists the twelve picture numbers in square order, and column 3 holds the title.
		assertEquals("01,02,03,04,05,06,07,08,09,10,11,12", row.get(1));
		assertEquals("Holiday", row.get(3));
		File dir = new File(app.getDir("templates", Context.MODE_PRIVATE), id);
		// Pictures are stored in the app's private "templates" directory, under a folder named
		// after the id, one file per square.
		assertEquals(12, dir.list().length);
		assertNotNull(BitmapFactory.decodeFile(new File(dir, id + "_12.jpg").getPath()));

		// the main screen comes back to the front: its grid shows the template, a tap sets a password on it
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		// Pausing and resuming main makes its grid refresh. waitFor then polls until the new title
		// is on screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		Phone.waitFor(() -> Phone.visibleTexts(main).contains("Holiday"));
		GridView g = grid();
		// Clicks every cell titled "Holiday". Only the one just saved is expected.
		for (int i = 0; i < g.getChildCount(); i++)
			if (((TextView) g.getChildAt(i).findViewById(R.id.detailTitle)).getText().toString().equals("Holiday"))
				g.getChildAt(i).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), started.getComponent().getClassName());
		// The password screen receives the new template's id as the "id" extra.
		assertEquals(id, started.getStringExtra("id"));
	}

	@Test
	public void savingWithEmptySquaresSaysHowManyAreLeftAndSavesNothing() {
		// Marking "createtemplate" as seen suppresses the explanation dialog, which the assertion
		// below confirms.
		FirstTimeHelper.isFirstTime(app, "createtemplate");
		CreateTemplateActivity create = openCreate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		PhantomMatrixView matrix = (PhantomMatrixView) create.findViewById(R.id.create_matrix);
		pick(create, matrix.getMatrixCells().get(0), "src/main/res/raw/love_01.jpg");
		// 4 rows to 5: the picture stays, 19 squares are left
		create.findViewById(R.id.create_size).performClick();
		create.findViewById(R.id.create_save).performClick();
		// The toast is create_left filled in with 19, the number of squares still without a
		// picture after the resize.
		assertEquals(create.getString(R.string.create_left, 19), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No dialog followed the toast and no custom template was saved.
		assertTrue(customIds().isEmpty());
	}
}
