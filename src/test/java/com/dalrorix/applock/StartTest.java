/*
 * Checks the first launch, a database upgrade that fails partway and the reporting of an uncaught
 * exception, each under PhoneApp.
 */
package com.dalrorix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dalrorix.applock.manager.DatabaseHelper;

import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class StartTest {
	@Test
	public void firstStartShowsTheWizardsFirstPage() {
		// No first-time mark is set, so the launch settles on the wizard's first page with its
		// slogan.
		Activity shown = new Phone().launch();
		assertTrue(shown instanceof FirstTimeWizard);
		assertTrue(Phone.visibleTexts(shown).contains(shown.getString(R.string.pha_slogan)));
	}

	@Test
	public void upgradeWithAFailingStepKeepsTheOldVersion() {
		Application app = RuntimeEnvironment.getApplication();
		// an older install's version 16, whose templates already have legal_txt: the step that adds it fails
		app.deleteDatabase("DalroRix");
		// A bare database with only the templates table, at version 16, plays the older install.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("DalroRix"), null);
		old.execSQL("CREATE TABLE templates(template_id TEXT, template_name TEXT, template_category TEXT, token_list TEXT, template_date INTEGER, legal_txt TEXT)");
		old.setVersion(16);
		old.close();
		try {
			// Opening through DatabaseHelper runs the upgrade from version 16, which must throw.
			new DatabaseHelper(app).getReadableDatabase();
			fail("upgrade passed");
		} catch (SQLiteException e) {
			// the step's error
		}
		old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("DalroRix"), null);
		// Opened raw again, the file still reports version 16, so the failed upgrade did not raise
		// it.
		assertEquals(16, old.getVersion());
		old.close();
	}

	@Test
	public void uncaughtExceptionIsReported() {
		Tracker tracker = DalroRixApp.getApplication().getTracker();
		try {
			// Calls the default uncaught exception handler directly with a made-up exception.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (RuntimeException passedOn) {
			// the handler passes the exception on to the one it replaced
		}
		// The last hit the tracker recorded must carry the exception's message and a fatal flag.
		Map<String, String> hit = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("boom", hit.get("description"));
		assertEquals("true", hit.get("fatal"));
	}
}
