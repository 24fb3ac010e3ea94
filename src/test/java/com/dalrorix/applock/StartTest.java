package com.dalrorix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class StartTest {
	@Test
	public void firstStartShowsTheWizardsFirstPage() {
		Activity shown = new Phone().launch();
		assertTrue(shown instanceof FirstTimeWizard);
		assertTrue(Phone.visibleTexts(shown).contains(shown.getString(R.string.pha_slogan)));
	}

	@Test
	public void uncaughtExceptionIsReported() {
		Tracker tracker = DalroRixApp.getApplication().getTracker();
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (RuntimeException passedOn) {
			// the handler passes the exception on to the one it replaced
		}
		Map<String, String> hit = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("boom", hit.get("description"));
		assertEquals("true", hit.get("fatal"));
	}
}
