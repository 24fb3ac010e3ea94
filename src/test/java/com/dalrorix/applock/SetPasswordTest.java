/*
 * Tests the set password screen under PhoneApp: picking squares on a template grid, the save
 * dialog's PIN and the lock screen that follows a save. The static helpers pick, save and
 * setPassword build on one another and on Phone, whose settle follows each activity the app
 * starts. save idles the main looper so the dialog's work runs before the next settle. Stored
 * results are read back through DatabaseHelper and the default preferences file.
 */
package com.dalrorix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.dalrorix.applock.enums.PasswordSelectionDirection;
import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class SetPasswordTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test method, so every test gets a Phone with an empty
	 * list of started activities.
	 */
	private final Phone phone = new Phone();

	/** clicks the squares at the given places of the shown grid; in mode "pro" answers each direction dialog */
	static List<String> pick(Activity set, int[] cells, int... directions) {
		// Cells are addressed by index into getMatrixCells. A mode "pro" call needs at least as
		// many directions as cells, since directions[i] is read for each cell.
		PhantomMatrixView grid = (PhantomMatrixView) set.findViewById(R.id.matrixView);
		for (int i = 0; i < cells.length; i++) {
			grid.getMatrixCells().get(cells[i]).performClick();
			if (directions.length > 0)
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(directions[i]);
		}
		// getCheckedCells is read from the grid itself, so it can include squares checked by
		// earlier calls as well as this one.
		return new ArrayList<String>(grid.getCheckedCells());
	}

	/** the save button, then the PIN typed in its dialog */
	static void save(Activity set, String pin) {
		set.findViewById(R.id.bSave).performClick();
		// The dialog's view is cast to EditText, so the PIN dialog must have a bare EditText as
		// its view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(pin);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posts, so the caller's next settle can find any
		// activity it started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** sets a password on the "animal" template through the set password screen; returns its codes */
	static List<String> setPassword(Phone phone, String mode, int matrix, int[] cells, int... directions) {
		// The helper only asks for the activity start; settle then finds the started intent and
		// builds the set password screen.
		ActivityStartHelper.startSetPassword("animal", mode, matrix, false, "");
		Activity set = phone.settle();
		List<String> codes = pick(set, cells, directions);
		save(set, "1234");
		// This second settle follows the save to the next screen, which callers then reach through
		// phone.front().
		phone.settle();
		return codes;
	}

	@Test
	public void passwordSetOnATemplateIsConfirmedOnTheLockScreenThatOpensTheAppsPage() {
		// Without this call a launch is a first start and settles on FirstTimeWizard, as StartTest
		// shows; with it the launch reaches HamburgerActivity.
		FirstTimeHelper.isFirstTime(app, "wizzard");
		HamburgerActivity main = (HamburgerActivity) phone.launch();
		GridView templates = (GridView) main.findViewById(R.id.gridTemplates);
		// Builds the grid cell at position 0 through the adapter and clicks it, which opens the
		// set password screen for that template.
		templates.getAdapter().getView(0, null, templates).performClick();
		Activity set = phone.settle();
		PhantomMatrixView grid = (PhantomMatrixView) set.findViewById(R.id.matrixView);
		// The screen opens with 12 squares; bMatrix switches it to 20, and the stored list and the
		// matrix option checked below follow that 20.
		assertEquals(12, grid.getMatrixCells().size());
		set.findViewById(R.id.bMatrix).performClick();
		assertEquals(20, grid.getMatrixCells().size());
		List<String> codes = pick(set, new int[] { 17, 3 });
		save(set, "1234");

		// After the save, settle reaches the lock screen, which is locking the app's own package.
		LockAppActivity lock = (LockAppActivity) phone.settle();
		assertEquals(Constants.PACKAGE_NAME, lock.lockedPackage);
		assertTrue(Phone.visibleTexts(lock).contains(lock.getString(R.string.slide_to_unlock)));
		ArrayList<String> stored = new DatabaseHelper(app).getPasswordData();
		// getPasswordData row 1 holds the 20 square codes, row 2 the two picked codes in pick
		// order, row 3 the PIN and row 4 one direction per pick, None because no direction dialog
		// was answered.
		assertEquals(20, stored.get(1).split(",").length);
		assertEquals(codes.get(0) + "," + codes.get(1), stored.get(2));
		assertEquals("1234", stored.get(3));
		assertEquals("None,None", stored.get(4));
		assertEquals("5", app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getString("pref_opt_matrix", ""));
		// the hint animation marks the pictures of the new password
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(LockScreenTest.square(codes.get(0)).isChecked() && LockScreenTest.square(codes.get(1)).isChecked());

		// Each picked picture is swiped in pick order to confirm the new password on the lock
		// screen.
		for (String code : codes)
			LockScreenTest.swipe(LockScreenTest.place(code)[0], -1, true);
		// pageIshidden being false and the pager on page 1 show the main screen came back on its
		// second page.
		assertFalse(main.pageIshidden);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void withPinLockOnTheNewPasswordIsConfirmedOnThePinPad() {
		// pin_lock is stored before the launch, so the lock screen that follows the save shows the
		// PIN pad.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("pin_lock", true).commit();
		FirstTimeHelper.isFirstTime(app, "wizzard");
		HamburgerActivity main = (HamburgerActivity) phone.launch();
		// setPassword leaves the lock screen in front, so phone.front reads it without another
		// settle.
		setPassword(phone, "all", 4, new int[] { 2, 7 });
		LockAppActivity lock = (LockAppActivity) phone.front();
		// no hint animation over the PIN pad
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The PIN matches the "1234" that setPassword typed into the save dialog; the settle after
		// it follows the unlock.
		LockScreenTest.typePin(lock, "1234");
		phone.settle();
		assertFalse(main.pageIshidden);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	private static Bitmap draw(PhantomMatrixSquareView square) {
		// The square must already be laid out, because createBitmap refuses a width or height of
		// zero.
		Bitmap b = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
		square.draw(new Canvas(b));
		return b;
	}

	/**
	 * Native graphics mode makes draw put real pixels in the bitmap, so drawings with and without
	 * the direction can differ.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void multiLevelSquareShowsItsDirectionBesideItsNumber() {
		ActivityStartHelper.startSetPassword("animal", "pro", 4, false, "");
		Activity set = phone.settle();
		// Item 2 of the direction dialog gives PasswordSelectionDirection.Right, which is checked
		// below.
		pick(set, new int[] { 0 }, 2);
		PhantomMatrixSquareView square = ((PhantomMatrixView) set.findViewById(R.id.matrixView)).getMatrixCells().get(0);
		assertEquals(PasswordSelectionDirection.Right, square.getPasswordSelectionDirection());
		Bitmap withArrow = draw(square);
		square.setPasswordSelectionDirection(PasswordSelectionDirection.None);
		// Clearing the direction and drawing again must change pixels, which shows the direction
		// is drawn on the square.
		assertFalse(withArrow.sameAs(draw(square)));
	}

	@Test
	public void saveRefusesFewerThanTwoPicturesAndAPinThatIsNotFourDigits() {
		// The last argument is text the screen shows, so it is found among its visible texts.
		ActivityStartHelper.startSetPassword("sportcars", "all", 4, false, "Fair use");
		Activity set = phone.settle();
		assertTrue(Phone.visibleTexts(set).contains("Fair use"));
		pick(set, new int[] { 0 });
		// With only one square checked, the save click gives the too-short toast.
		set.findViewById(R.id.bSave).performClick();
		assertEquals(set.getString(R.string.setpass_too_short), ShadowToast.getTextOfLatestToast());
		pick(set, new int[] { 1 });
		// Two squares are checked now, so the PIN check is reached and "123" is refused.
		save(set, "123");
		assertEquals(set.getString(R.string.setpass_bad_pin), ShadowToast.getTextOfLatestToast());
		// Neither refusal stores a password, and the screen stays open.
		assertEquals(0, new DatabaseHelper(app).getPasswordData().size());
		assertFalse(set.isFinishing());
	}
}
