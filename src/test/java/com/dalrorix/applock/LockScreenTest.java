/*
 * Drives the lock screen (LockAppActivity) through its input modes and checks how TemplateManager
 * verifies a password. Each screen test first sets a password with SetPasswordTest.setPassword,
 * which returns the picture codes in entry order. It then starts the lock screen for OTHER through
 * lock(), which stores any given preferences before the start. The helpers find where each code is
 * shown and send clicks or synthesised touches to the table of squares. They read static fields of
 * PasswordCanvas2 (the table, row and column counts), so they only work once lock() has started a
 * screen. The last three tests call verifyPassword directly on a password written by stored().
 */
package com.dalrorix.applock;

import static com.dalrorix.applock.SetPasswordTest.setPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalrorix.applock.manager.DatabaseHelper;
import com.dalrorix.applock.manager.TemplateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class LockScreenTest {
	/**
	 * Package the lock screen is started for; assertUnlocked expects its unlock time to be
	 * recorded under this key.
	 */
	private static final String OTHER = "com.whatsapp";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Package name plus "_preferences" with mode 0 (private) is the file PreferenceManager uses
	 * for default preferences, so values written here reach the app's settings.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
	private final Phone phone = new Phone();

	/**
	 * Settings are read as alternating key, value pairs, so an odd count throws at settings[i +
	 * 1]; commit writes synchronously, so the values are stored before the activity starts.
	 */
	private LockAppActivity lock(String... settings) {
		for (int i = 0; i < settings.length; i += 2)
			prefs.edit().putString(settings[i], settings[i + 1]).commit();
		return (LockAppActivity) phone.start(new Intent(app, LockAppActivity.class).putExtra(LockAppActivity.BlockedPackageName, OTHER));
	}

	private static TableLayout table() {
		return (TableLayout) PasswordCanvas2.llv.getChildAt(0);
	}

	/** the lock screen's squares, row by row */
	private static List<PhantomMatrixSquareView> squares() {
		// Squares are added row by row, so a square's list index is row * matrix_cols + column.
		List<PhantomMatrixSquareView> squares = new ArrayList<PhantomMatrixSquareView>();
		for (int r = 0; r < PasswordCanvas2.matrix_row; r++)
			for (int c = 0; c < PasswordCanvas2.matrix_cols; c++)
				squares.add((PhantomMatrixSquareView) ((TableRow) table().getChildAt(r)).getChildAt(c));
		return squares;
	}

	private static List<String> shownCodes() {
		List<String> codes = new ArrayList<String>();
		for (PhantomMatrixSquareView s : squares())
			codes.add(s.getPassCode());
		return codes;
	}

	/** the lock screen's square that shows the code */
	static PhantomMatrixSquareView square(String code) {
		// A code that is not shown gives indexOf -1, and get then throws
		// IndexOutOfBoundsException.
		return squares().get(shownCodes().indexOf(code));
	}

	/** row and column (0-based) of the code on the lock screen */
	static int[] place(String code) {
		int i = shownCodes().indexOf(code);
		// Turns the row-major index back into row and column; with 4 columns, index 9 gives row 2,
		// column 1.
		return new int[] { i / PasswordCanvas2.matrix_cols, i % PasswordCanvas2.matrix_cols };
	}

	/**
	 * Swipes a row (0-based) left or right, or with row -1 a column up or down, across the
	 * table of squares, sized as PasswordCanvas2 counts rows and columns.
	 */
	static void swipe(int row, int col, boolean rightOrDown) {
		// Row height and column width come from the display size, with one pair of divisors for a
		// four-column table and another pair otherwise.
		boolean four = PasswordCanvas2.matrix_cols == 4;
		// Example: a 1000 px high display with four columns gives rowH 181, so row 2 is touched at
		// y = 2 * 181 + 90 = 452.
		int rowH = (int) (DalroRixApp.displaySize.y / (four ? 5.5 : 4.4));
		int colW = (int) (DalroRixApp.displaySize.x / (four ? 4.1 : 3.2));
		// A row swipe starts in the middle of the first column; a column swipe (row -1) starts in
		// the middle of row 0 at the given column.
		int x = row >= 0 ? colW / 2 : col * colW + colW / 2;
		int y = row >= 0 ? row * rowH + rowH / 2 : rowH / 2;
		// The finger moves two column widths along a row, or two row heights down a column.
		int dx = row >= 0 ? 2 * colW : 0;
		int dy = row >= 0 ? 0 : 2 * rowH;
		// Left or up starts at the far end and negates the movement, so the same segment is
		// crossed the other way.
		if (!rightOrDown) {
			x += dx;
			y += dy;
			dx = -dx;
			dy = -dy;
		}
		long t = SystemClock.uptimeMillis();
		// Only a DOWN and an UP 100 ms apart are sent, with no MOVE events between them.
		table().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		table().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** slides the rows of the codes, to the right */
	private static void slide(List<String> codes) {
		// Steps are made in the order of the codes, and each step slides the row currently holding
		// that code.
		for (String code : codes)
			swipe(place(code)[0], -1, true);
	}

	/** a wrong entry of two steps: twice a row that does not hold the first picture */
	private static void wrongEntry(List<String> codes) {
		// Uses row 1 when the first picture is in row 0, otherwise row 0, so neither step touches
		// the first picture's row.
		int row = place(codes.get(0))[0] == 0 ? 1 : 0;
		swipe(row, -1, true);
		swipe(row, -1, true);
		// Runs the tasks queued on the main looper, so the warning and reshuffle are done before
		// the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertUnlocked(Activity lock) {
		assertTrue(lock.isFinishing());
		assertTrue(DalroRixApp.getApplication().getUnlockTimes().containsKey(OTHER));
	}

	/**
	 * Each button id is looked up by the name "button" + digit; for a character with no such id,
	 * getIdentifier gives 0 and findViewById returns null.
	 */
	static void typePin(Activity lock, String pin) {
		for (char digit : pin.toCharArray())
			lock.findViewById(lock.getResources().getIdentifier("button" + digit, "id", lock.getPackageName())).performClick();
	}

	@Test
	public void slideTheRowsOfThePictures() {
		List<String> codes = setPassword(phone, "all", 5, new int[] { 2, 13, 19 });
		LockAppActivity lock = lock();
		// The swipe geometry for this entry depends on the table having four columns.
		assertEquals(4, PasswordCanvas2.matrix_cols);
		slide(codes);
		assertUnlocked(lock);
	}

	@Test
	public void slideBelowAStatusBarSelectsTheRowUnderTheFinger() {
		List<String> codes = setPassword(phone, "all", 5, new int[] { 2, 13 });
		LockAppActivity lock = lock();
		// a phone's touch: screen coordinates 100 px below the lock view's, the view's own for x and y
		int rowH = (int) (DalroRixApp.displaySize.y / 5.5), colW = (int) (DalroRixApp.displaySize.x / 4.1);
		for (String code : codes) {
			int y = place(code)[0] * rowH + rowH / 2;
			long t = SystemClock.uptimeMillis();
			for (MotionEvent e : new MotionEvent[] { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, colW / 2, y + 100, 0),
					MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, colW * 5 / 2, y + 100, 0) }) {
				// The events are built 100 px lower and then shifted back, so the row must be
				// found from the shifted local y.
				e.offsetLocation(0, -100);
				table().dispatchTouchEvent(e);
			}
		}
		assertUnlocked(lock);
	}

	@Test
	public void clickTheButtonsUnderTheColumns() {
		List<String> codes = setPassword(phone, "all", 4, new int[] { 11, 0 });
		LockAppActivity lock = lock("pref_opt_input", "click");
		assertEquals(3, PasswordCanvas2.matrix_cols);
		for (String code : codes)
			table().findViewWithTag(Integer.toString(place(code)[1] + 1)).performClick();
		assertUnlocked(lock);
	}

	@Test
	public void tapTheRowsOfThePictures() {
		List<String> codes = setPassword(phone, "all", 5, new int[] { 7, 8 });
		LockAppActivity lock = lock("pref_opt_input", "taprow");
		for (String code : codes)
			table().getChildAt(place(code)[0]).performClick();
		assertUnlocked(lock);
	}

	@Test
	public void fixedLevelTapsThePicturesThemselves() {
		List<String> codes = setPassword(phone, "all", 4, new int[] { 5, 9, 1, 10 });
		LockAppActivity lock = lock("pref_opt_level", "fixed");
		// At the fixed level, a step is a click on the picture's own square.
		for (String code : codes)
			square(code).performClick();
		assertUnlocked(lock);
	}

	@Test
	public void multiLevelSwipesRowsAndColumnsInTheirDirections() {
		// Right and Up
		List<String> codes = setPassword(phone, "pro", 4, new int[] { 4, 10 }, 2, 1);
		// Index 4 of the stored password data holds the step directions, separated by commas.
		assertEquals("Right,Up", new DatabaseHelper(app).getPasswordData().get(4));
		assertEquals("multi", prefs.getString("pref_opt_level", ""));
		LockAppActivity lock = lock();
		// a column swipe at the right edge, past the three columns, is no step
		int x = DalroRixApp.displaySize.x - 2;
		long t = SystemClock.uptimeMillis();
		table().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		table().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, DalroRixApp.displaySize.y / 2, 0));
		swipe(place(codes.get(0))[0], -1, true);
		// The second step slides the second picture's column up, matching the stored "Up".
		swipe(-1, place(codes.get(1))[1], false);
		assertUnlocked(lock);
	}

	@Test
	public void wrongEntriesWarnReshuffleAndThenTheMasterPinUnlocks() {
		List<String> codes = setPassword(phone, "all", 5, new int[] { 0, 1 });
		// Three attempts are allowed; the warning ends with the number of attempts left, so one
		// wrong entry shows 2.
		LockAppActivity lock = lock("pref_opt_attempts", "3");
		List<String> before = shownCodes();
		wrongEntry(codes);
		TextView warning = (TextView) lock.findViewById(R.id.tvWarningText);
		assertTrue(warning.isShown());
		assertEquals(lock.getString(R.string.wrong_pass) + "2", warning.getText().toString());
		// A wrong entry reshuffles the pictures, so the order of the shown codes changes.
		assertNotEquals(before, shownCodes());

		// Two more wrong entries use up the three attempts, after which a PIN is asked for; a
		// wrong PIN keeps the screen open and 1234 unlocks it.
		wrongEntry(codes);
		wrongEntry(codes);
		TextView status = (TextView) lock.findViewById(R.id.statusMessage);
		typePin(lock, "4321");
		assertEquals(lock.getString(R.string.wrongPin), status.getText().toString());
		assertFalse(lock.isFinishing());
		typePin(lock, "1234");
		assertUnlocked(lock);
	}

	@Test
	public void backUndoesTheLastStep() {
		List<String> codes = setPassword(phone, "all", 5, new int[] { 0, 6 });
		LockAppActivity lock = lock();
		// One step on a row without the first picture shows a single "* " marker; back removes it,
		// so the full slide afterwards still unlocks.
		swipe(place(codes.get(0))[0] == 0 ? 1 : 0, -1, true);
		assertEquals("* ", ((TextView) lock.findViewById(R.id.tvTxtpassChar)).getText().toString());
		lock.findViewById(R.id.backbutton).performClick();
		slide(codes);
		assertUnlocked(lock);
	}

	@Test
	public void timerButtonCyclesTheDelayAndStoresIt() {
		setPassword(phone, "all", 5, new int[] { 0, 6 });
		LockAppActivity lock = lock();
		Button timer = (Button) lock.findViewById(R.id.bTimer);
		assertTrue(timer.isShown());
		// Each click moves the delay on: the first gives 0 sec, the second 30 sec, which is stored
		// as a string preference and in DalroRixApp.sDelay.
		timer.performClick();
		assertEquals("0 sec", timer.getText().toString());
		timer.performClick();
		assertEquals("30 sec", timer.getText().toString());
		assertEquals("30", prefs.getString("pref_opt_show_delay", ""));
		assertEquals(30, DalroRixApp.sDelay);
	}

	private static TemplateManager stored(String directions) {
		DatabaseHelper db = new DatabaseHelper(DalroRixApp.getAppContext());
		// Stores 20 picture codes, the password "03,07" and the given directions, then loads the
		// password back through TemplateManager.
		db.savePassword("", "animal", "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20", "03,07", directions, 1, "jpg", "1234");
		db.close();
		TemplateManager tm = new TemplateManager();
		tm.LoadPassword(5);
		return tm;
	}

	private static ArrayList<String> list(String s) {
		// A limit of -1 keeps trailing empty items, so the empty markers in an entry stay in the
		// list.
		return new ArrayList<String>(Arrays.asList(s.split(",", -1)));
	}

	@Test
	public void phantomStepsAreBlocksOfARowOrAColumnInOrder() {
		TemplateManager tm = stored("None,None");
		ArrayList<String> none = list("None,None");
		// Without click, each step is read as a block of four codes, and the blocks must come in
		// the stored order; swapping them fails.
		assertTrue(tm.verifyPassword(list("01,02,03,04,05,06,07,08"), none, "phantom", 5, false));
		assertFalse(tm.verifyPassword(list("05,06,07,08,01,02,03,04"), none, "phantom", 5, false));
		// click: a column of 5
		assertTrue(tm.verifyPassword(list("01,02,04,05,03,07,08,09,10,11"), none, "phantom", 5, true));
		// The same entry without click is split into blocks of four, which no longer match.
		assertFalse(tm.verifyPassword(list("01,02,04,05,03,07,08,09,10,11"), none, "phantom", 5, false));
	}

	@Test
	public void fixedLevelChecksEachPictureInOrder() {
		TemplateManager tm = stored("None,None");
		assertTrue(tm.verifyPassword(list("03,07"), list("None,None"), "fixed", 5, false));
		assertFalse(tm.verifyPassword(list("07,03"), list("None,None"), "fixed", 5, false));
	}

	@Test
	public void multiLevelChecksTheDirectionOfEachStep() {
		TemplateManager tm = stored("Right,Up");
		// a row of 4 and its marker, then a column of 5
		ArrayList<String> entered = list("01,02,03,04,,07,11,15,19,05");
		// Each entered direction is compared with the stored one in order, so changing either
		// step's direction fails.
		assertTrue(tm.verifyPassword(entered, list("Right,Up"), "multi", 5, false));
		assertFalse(tm.verifyPassword(entered, list("Left,Up"), "multi", 5, false));
		assertFalse(tm.verifyPassword(entered, list("Right,Down"), "multi", 5, false));
	}
}
