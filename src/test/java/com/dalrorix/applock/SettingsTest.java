/*
 * Drives the settings screen through Phone and checks what each control stores in the default
 * preferences file, which options the paid state gates and which screens the controls start.
 * Helpers open the screen and reach the pager's pages by their fragment tags. They tap rows and
 * answer dialogs, idling the main looper after each so that handler work is done before the
 * asserts. Pro is granted before the level page opens. lockScreenText stores a password and starts
 * the lock screen to read the chosen level's effect.
 */
package com.dalrorix.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.manager.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen from the main screen's menu: general page, level page, help screens, tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class SettingsTest {
	/**
	 * A fresh Phone per test. settings stays null until openSettings sets it.
	 */
	private final Phone phone = new Phone();
	private Activity settings;

	private Activity openSettings() {
		// Marking the wizard as seen first makes the launch reach the main screen, whose settings
		// menu item is then clicked.
		FirstTimeHelper.isFirstTime(RuntimeEnvironment.getApplication(), "wizzard");
		shadowOf(phone.launch()).clickMenuItem(R.id.action_settings);
		// Keeps the settings activity for page() and the tests.
		return settings = phone.settle();
	}

	/** the view of the level page, opened through its tab */
	private View levelPage() {
		openSettings();
		// Tab 1 opens the level page; its fragment can be found once the pager has built it.
		tap(((ViewGroup) settings.findViewById(R.id.tabs)).getChildAt(1));
		return page(1).getView();
	}

	private android.app.Fragment page(int position) {
		// Uses the same tag form the FragmentPagerAdapter builds: "pager:", the pager's id, then
		// the position. It returns null for a page not yet built.
		return settings.getFragmentManager().findFragmentByTag("pager:" + R.id.pager + ":" + position);
	}

	private static void tap(View v) {
		v.performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** taps the row of the preference as the list of the general page shows it */
	private static void tapPref(PreferenceFragment f, String key) {
		// Rows are matched by the identity of each list item with the preference, and
		// getChildAt(i) is taken as the row view for position i.
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == f.findPreference(key))
				list.performItemClick(list.getChildAt(i), i, i);
		// Idling lets a dialog the click opens appear before choose reads it.
		shadowOf(getMainLooper()).idle();
	}

	private static void choose(int item) {
		// Picks the item by its index in the list of the latest dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(getMainLooper()).idle();
	}

	private static void answer(int button) {
		// button is an AlertDialog button constant such as BUTTON_POSITIVE.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	private static SharedPreferences prefs() {
		// This is the app's default preferences file, the one SetPasswordTest opens as the package
		// name plus "_preferences".
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.dalrorix.applock_preferences", 0);
	}

	private static void savePassword() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Stores a password on the "animal" template with picks 03 and 07 and PIN 1234, so the
		// lock screen has a password to show.
		db.savePassword("", "animal", "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20", "03,07", "None,None", 1, "jpg", "1234");
		db.close();
	}

	/** the text the lock screen of the app itself shows in its bottom bar */
	private String lockScreenText() {
		savePassword();
		Intent lock = new Intent(RuntimeEnvironment.getApplication(), LockAppActivity.class)
				.putExtra(LockAppActivity.BlockedPackageName, "com.dalrorix.applock");
		// phone.start builds the activity and settles; the bottom bar text reflects the stored
		// level.
		return ((TextView) phone.start(lock).findViewById(R.id.tvCenterText)).getText().toString();
	}

	private static void grantPro() {
		// Sets the paid option and reloads the paid options. Tests call this before levelPage, so
		// the page is built as paid.
		DalroRixApp.getApplication().setPaidOption("pro_paid", true);
		DalroRixApp.getApplication().ReloadPaidOptions();
	}

	@Test
	public void generalPageStoresItsOptionsAndReopensTheWizard() {
		openSettings();
		PreferenceFragment general = (PreferenceFragment) page(0);
		// Each tap toggles the switch, so two taps read true and then false.
		tapPref(general, "pref_opt_on");
		assertTrue(prefs().getBoolean("pref_opt_on", false));
		tapPref(general, "pref_opt_on");
		assertFalse(prefs().getBoolean("pref_opt_on", true));
		tapPref(general, "pin_lock");
		assertTrue(prefs().getBoolean("pin_lock", false));
		tapPref(general, "pref_opt_show_delay");
		// Item 2 of the delay list is 60, held both in DalroRixApp.sDelay and as the string "60".
		choose(2);
		assertEquals(60, DalroRixApp.sDelay);
		assertEquals("60", prefs().getString("pref_opt_show_delay", ""));
		tapPref(general, "pref_opt_attempts");
		// Item 0 of the attempts list stores "3".
		choose(0);
		assertEquals("3", prefs().getString("pref_opt_attempts", ""));
		tapPref(general, "b_help");
		// b_help starts the wizard; settle builds it, and its "internal" extra is true.
		Activity wizard = phone.settle();
		assertTrue(wizard instanceof FirstTimeWizard);
		assertTrue(wizard.getIntent().getBooleanExtra("internal", false));
	}

	@Test
	public void unpaidLevelPageLocksFixedClickAndTap() {
		// Without pro, fixed, click and tap are disabled, while their buy buttons are shown.
		View level = levelPage();
		for (int id : new int[] { R.id.radioButtonFixed, R.id.radioButtonMode2, R.id.radioButtonMode3 })
			assertFalse(level.findViewById(id).isEnabled());
		for (int id : new int[] { R.id.radioButtonPhantom, R.id.radioButtonmode1, R.id.radioButtonPro })
			assertTrue(level.findViewById(id).isEnabled());
		for (int id : new int[] { R.id.butBuyFix, R.id.butBuyClick, R.id.butBuyTap })
			assertTrue(level.findViewById(id).isShown());
		tap(level.findViewById(R.id.relFixed));
		// No dialog has been shown in this test yet, so a null latest dialog means tapping the
		// fixed row opened none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(level.findViewById(R.id.relPhaTap));
		// Tapping the tap row stores no input while unpaid.
		assertFalse(prefs().contains("pref_opt_input"));
		tap(level.findViewById(R.id.butBuyTap));
		// The buy button opens a dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void paidFixedLevelIsStoredAndUsedByTheLockScreen() {
		grantPro();
		View level = levelPage();
		tap(level.findViewById(R.id.relFixed));
		// The level is stored only on the positive answer; the lock screen then shows that level's
		// name.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("fixed", prefs().getString("pref_opt_level", ""));
		assertEquals("Phantom Fixed", lockScreenText());
	}

	@Test
	public void paidPhantomLevelAfterCancelAndTapInput() {
		grantPro();
		prefs().edit().putString("pref_opt_level", "fixed").commit();
		View level = levelPage();
		tap(level.findViewById(R.id.relPhantom));
		// A negative answer keeps the stored "fixed".
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("fixed", prefs().getString("pref_opt_level", ""));
		tap(level.findViewById(R.id.relPhantom));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("phantom", prefs().getString("pref_opt_level", ""));
		tap(level.findViewById(R.id.relPhaTap));
		// Under phantom, the tap row stores "taprow" and the lock screen shows the tap text.
		assertEquals("taprow", prefs().getString("pref_opt_input", ""));
		assertEquals(settings.getString(R.string.tap_to_unlokc), lockScreenText());
	}

	@Test
	public void phantomLevelTicksTheStoredInput() {
		grantPro();
		View level = levelPage();
		// The input is chosen before switching to fixed and back to phantom; the phantom page then
		// ticks that stored input.
		tap(level.findViewById(R.id.relPhaTap));
		tap(level.findViewById(R.id.relFixed));
		answer(AlertDialog.BUTTON_POSITIVE);
		tap(level.findViewById(R.id.relPhantom));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(((RadioButton) level.findViewById(R.id.radioButtonMode3)).isChecked());
		assertFalse(((RadioButton) level.findViewById(R.id.radioButtonmode1)).isChecked());
	}

	@Test
	public void multiLevelOpensSetPasswordInModePro() {
		// A password is stored first; the positive answer to the pro dialog then starts
		// SetPasswordActivity.
		savePassword();
		View level = levelPage();
		tap(level.findViewById(R.id.relPro));
		answer(AlertDialog.BUTTON_POSITIVE);
		// The intent is read directly rather than through settle, because settle would consume it
		// and start the screen.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("pro", next.getStringExtra("mode"));
		// The settings screen finishes when set password opens.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void everyHelpButtonOpensItsHelp() {
		View level = levelPage();
		// Tapping the pro row shows a dialog that is left open; its help button is the seventh
		// button below.
		tap(level.findViewById(R.id.relPro));
		View[] buttons = { level.findViewById(R.id.butHelpFix), level.findViewById(R.id.butHelpSlide),
				level.findViewById(R.id.butHelpClick), level.findViewById(R.id.butHelpTap),
				level.findViewById(R.id.butHelpPha), level.findViewById(R.id.butHelpPro),
				ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.butHelp) };
		// texts[i] is the help text for buttons[i]. The last two buttons, the pro help and the
		// dialog's help, both use the multi help text.
		int[] texts = { R.string.help_fixed, R.string.help_slide, R.string.help_click, R.string.help_tap,
				R.string.help_phantom, R.string.help_multi, R.string.help_multi };
		for (int i = 0; i < buttons.length; i++) {
			tap(buttons[i]);
			Activity help = phone.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			// Indices 5 and 6 open ContextMultiHelpActivity; the rest open
			// ContextHelpSingleActivity.
			assertEquals(i >= 5 ? ContextMultiHelpActivity.class : ContextHelpSingleActivity.class, help.getClass());
			assertTrue(Phone.visibleTexts(help).contains(help.getString(texts[i])));
		}
	}

	@Test
	public void arrowOpensLevelPageAndTabsSwitchPages() {
		openSettings();
		ViewPager pager = (ViewPager) settings.findViewById(R.id.pager);
		assertEquals(3, pager.getChildCount()); // each page's view once
		ViewGroup content = (ViewGroup) settings.findViewById(android.R.id.content);
		// The arrow is the last child of the content view.
		View arrow = content.getChildAt(content.getChildCount() - 1);
		tap(arrow);
		assertEquals(1, pager.getCurrentItem());
		// The arrow hides on page 1 and shows again once the pager is back on page 0.
		assertEquals(View.GONE, arrow.getVisibility());
		ViewGroup tabs = (ViewGroup) settings.findViewById(R.id.tabs);
		tap(tabs.getChildAt(2));
		assertEquals(2, pager.getCurrentItem());
		tap(tabs.getChildAt(0));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, arrow.getVisibility());
	}
}
