/*
 * Tests the main screen (HamburgerActivity): the first-run wizard, the template grid, the apps
 * page and starting with the lock on. Most tests mark the wizard as run with
 * FirstTimeHelper.isFirstTime before phone.launch, so the launch opens the main screen; one test
 * goes through the wizard instead. The grid holds five local templates, three online ones and a
 * create tile. The apps page exists only once a password is stored, either directly through
 * savePassword or through the setting screen and the lock screen that confirms it.
 */
package com.dalrorix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.manager.DatabaseHelper;
import com.dalrorix.applock.obj.PhantomTemplate;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone();

	/**
	 * Writes a password straight to the database, so the apps page appears without going through
	 * the setting screen.
	 */
	static void savePassword() {
		DatabaseHelper db = new DatabaseHelper(DalroRixApp.getAppContext());
		db.savePassword("", "animal", "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20", "03,07", "None,None", 1, "jpg", "1234");
		db.close();
	}

	private HamburgerActivity startMainScreen() {
		FirstTimeHelper.isFirstTime(app, "wizzard");
		return (HamburgerActivity) phone.launch();
	}

	private static ListAdapter page(Activity a, int id) {
		return ((GridView) a.findViewById(id)).getAdapter();
	}

	/** sets a password through its screen and unlocks the lock screen that confirms it */
	private void setPasswordAndUnlock() {
		for (String code : SetPasswordTest.setPassword(phone, "all", 4, new int[] { 2, 7 }))
			LockScreenTest.swipe(LockScreenTest.place(code)[0], -1, true);
		phone.settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wizardPagesLeadToTheMainScreen() {
		// the apps list is a static cache that outlives an earlier test's application
		DalroRixApp.getApplication().setAllApps(new ArrayList<ResolveInfo>());
		Activity wizard = phone.launch();
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.pager);
		// The tab strip has one tab per wizard page; clicking the third tab selects page 2.
		assertEquals(FirstTimeWizard.getPages().length, pager.getAdapter().getCount());
		((CategorySlider) wizard.findViewById(R.id.tabs)).getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// the user reads the pages while the templates, the online list and the apps load
		Phone.waitFor(() -> DalroRixApp.getApplication().getOnlineTemplates() != null
				&& !DalroRixApp.getApplication().getAllApps().isEmpty());
		phone.settle();
		wizard.findViewById(R.id.bstartapp).performClick();
		HamburgerActivity main = (HamburgerActivity) phone.settle();
		assertTrue(wizard.isFinishing());
		assertTrue(FirstTimeHelper.checkExecuted(app, "wizzard"));
		GridView grid = (GridView) main.findViewById(R.id.gridTemplates);
		// Five local templates, three from the server and the create tile.
		assertEquals(5 + 3 + 1, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++)
			assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.list_image)).getDrawable());

		setPasswordAndUnlock();
		// Once the password is set, the pager moves to the apps page at index 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(PhoneApp.APPS.length, page(main, R.id.gridApps).getCount());
	}

	@Test
	public void relaunchAfterThePasswordWasSetShowsTheAppsPage() {
		HamburgerActivity main = startMainScreen();
		setPasswordAndUnlock();
		GridView apps = (GridView) main.findViewById(R.id.gridApps);
		apps.getAdapter().getView(1, null, apps).performClick(); // Gmail
		// The activity is finished and launched again, so the lock chosen before must come back
		// from storage.
		main.finish();

		main = (HamburgerActivity) phone.launch();
		assertTrue(main.findViewById(R.id.tabs).isShown());
		main.GoToSecondPage();
		phone.settle();
		apps = (GridView) main.findViewById(R.id.gridApps);
		assertEquals(PhoneApp.APPS.length, apps.getAdapter().getCount());
		View gmail = apps.getAdapter().getView(1, null, apps);
		assertEquals("Gmail", ((TextView) gmail.findViewById(R.id.txtApplicationName)).getText().toString());
		assertTrue(((CheckBox) gmail.findViewById(R.id.checkboxlock)).isChecked());
	}

	@Test
	public void mainScreenShowsLocalAndOnlineTemplatesAndTheCreateTile() {
		HamburgerActivity main = startMainScreen();
		GridView grid = (GridView) main.findViewById(R.id.gridTemplates);
		ListAdapter templates = grid.getAdapter();
		assertEquals(5 + 3 + 1, templates.getCount());
		for (int i = 0; i < 5; i++) {
			String id = ((PhantomTemplate) templates.getItem(i)).getId();
			// Every local template has its first picture stored as templates/<id>/<id>_01.jpg in
			// the app's private directory.
			assertTrue(new File(app.getDir("templates", 0), id + "/" + id + "_01.jpg").exists());
			assertNotNull(((ImageView) templates.getView(i, null, grid).findViewById(R.id.list_image)).getDrawable());
		}
		assertEquals("online", ((PhantomTemplate) templates.getItem(5)).getCategory());
		assertEquals("create", ((PhantomTemplate) templates.getItem(8)).getId());
		// the apps page stays hidden while no password is set
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

		templates.getView(0, null, grid).performClick();
		// Tapping a template opens the password setting screen with that template's id in the "id"
		// extra.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((PhantomTemplate) templates.getItem(0)).getId(), next.getStringExtra("id"));

		// the menu: settings and help; help reopens the wizard
		assertEquals(2, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());
		shadowOf(main).clickMenuItem(R.id.action_help);
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(FirstTimeWizard.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("internal", false));
	}

	@Test
	public void appsPageListsCommonAppsFirstAndLocksOnTap() {
		savePassword();
		HamburgerActivity main = startMainScreen();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		main.GoToSecondPage();
		phone.settle();
		ListAdapter apps = page(main, R.id.gridApps);
		// Common apps come first in this order, then the rest of the installed apps.
		String[] expected = { "com.facebook.katana", "com.google.android.gm", "com.whatsapp",
				"com.android.calculator2", "com.android.chrome", "org.example.notes" };
		assertEquals(expected.length, apps.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((ResolveInfo) apps.getItem(i)).activityInfo.packageName);

		GridView grid = (GridView) main.findViewById(R.id.gridApps);
		// Tapping a row locks its package in the database and in DalroRixApp; a second tap on it
		// unlocks it again.
		apps.getView(2, null, grid).performClick();
		assertTrue(new DatabaseHelper(app).getLockedApps().containsKey("com.whatsapp"));
		assertEquals("com.whatsapp", DalroRixApp.getLockedApps()[0]);
		apps.getView(2, null, grid).performClick();
		assertFalse(new DatabaseHelper(app).getLockedApps().containsKey("com.whatsapp"));
	}

	@Test
	public void withTheLockOnTheStartAsksForThePassword() {
		savePassword();
		// With pref_opt_on set, the launch opens the lock screen for the app's own package and not
		// the main screen.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("pref_opt_on", true).commit();
		FirstTimeHelper.isFirstTime(app, "wizzard");
		LockAppActivity lock = (LockAppActivity) phone.launch();
		assertEquals(Constants.PACKAGE_NAME, lock.lockedPackage);
		lock.onCorrectPassword();
		assertTrue(phone.settle() instanceof HamburgerActivity);
		// the main screen starts the lock monitor while the lock is on
		Intent service = shadowOf(app).getNextStartedService();
		while (service.getComponent() == null) // the billing store's bind comes first
			service = shadowOf(app).getNextStartedService();
		assertEquals(LockService.class.getName(), service.getComponent().getClassName());
	}
}
