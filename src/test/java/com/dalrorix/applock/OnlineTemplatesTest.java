/*
 * Tests online templates served by PhoneApp's server: their place in the template grid, the store
 * view and download, and the feed and grid adapter classes. The free template downloads as a zip
 * of 20 pictures that is unpacked and given a database row of 5 entries, after which it moves in
 * front of the other online templates. The premium one shows an upgrade dialog instead, and
 * stopping the server turns a download into a failure that installs nothing. The helpers open the
 * main screen, find the grid of the CategoryFragment, read template ids in adapter order and map
 * an id to its visible cell.
 */
package com.dalrorix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrorix.applock.adapters.PhantomXMLGridAdapter;
import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.manager.DatabaseHelper;
import com.dalrorix.applock.manager.RetrieveFeedTask;
import com.dalrorix.applock.obj.PhantomTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Online templates: the server's list in the grid, the template view, download and install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class OnlineTemplatesTest {
	/**
	 * The local templates in the order the grid shows them.
	 */
	private static final List<String> LOCAL = Arrays.asList("love", "animal", "galaxy", "sportcars", "numbersnew");
	private final Application app = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone();

	@Test
	public void freeTemplateInstallsAndGetsAPassword() {
		GridView grid = grid(mainScreen());
		List<String> all = new ArrayList<String>(LOCAL);
		all.addAll(Arrays.asList("citylights", "oceanlife", "mountains", "create"));
		assertEquals(all, ids(grid));

		Activity view = tap(grid, "citylights");
		final ImageView preview = (ImageView) view.findViewById(R.id.imgview_online_template);
		// The preview loads in the background, so the test waits for its drawable before checking
		// that the progress view is gone.
		Phone.waitFor(() -> preview.getDrawable() != null);
		assertEquals(View.GONE, view.findViewById(R.id.progress_online_templ).getVisibility());
		view.findViewById(R.id.bdownload).performClick();
		// the zip that is unzipped comes over HTTPS
		assertEquals("https://www.templates.example/api/zips/citylights.zip", shadowOf(app).peekNextStartedActivity().getStringExtra("url"));
		Activity main = phone.settle();

		assertTrue(main instanceof HamburgerActivity);
		// The unpacked folder holds 20 pictures, and the template gets a database row of 5
		// entries.
		assertEquals(20, new File(templates(), "citylights").list().length);
		assertTrue(new File(templates(), "citylights/citylights_20.jpg").isFile());
		assertEquals(5, row("citylights").size());
		grid = grid(main);
		// Once installed, the template moves to index 5, right after the five local ones.
		all.remove("citylights");
		all.add(5, "citylights");
		assertEquals(all, ids(grid));
		cell(grid, "citylights").performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("citylights", next.getStringExtra("id"));
	}

	@Test
	public void premiumTemplateAsksForTheUpgrade() {
		Activity view = tap(grid(mainScreen()), "oceanlife");
		Button download = (Button) view.findViewById(R.id.bdownload);
		assertEquals(app.getString(R.string.upgrade_to_premium), download.getText().toString());
		download.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.buyone), shadowOf(dialog).getTitle().toString());
		// The upgrade dialog starts no activity, and no template folder is created.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(templates(), "oceanlife").exists());
	}

	@Test
	public void failedDownloadInstallsNothing() {
		Activity view = tap(grid(mainScreen()), "mountains");
		// The server is stopped after the store view has loaded, so only the download fails.
		PhoneApp.stopServer();
		view.findViewById(R.id.bdownload).performClick();
		phone.settle();
		Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(templates(), "mountains").exists());
		assertEquals(0, row("mountains").size());
		assertTrue(phone.front() instanceof HamburgerActivity);
	}

	@Test
	public void serverDownStartsWithLocalTemplatesOnly() {
		// With the server down before the launch, the grid holds only the local templates and the
		// create tile.
		PhoneApp.stopServer();
		List<String> all = new ArrayList<String>(LOCAL);
		all.add("create");
		assertEquals(all, ids(grid(mainScreen())));
	}

	@Test
	public void retrieveFeedTaskHandsTheResponseOrNull() {
		final String[] feeds = { "unset", "unset" };
		new RetrieveFeedTask(feed -> feeds[0] = feed).execute("onlinetemplates");
		// A method name the server does not answer makes the task call back with null.
		new RetrieveFeedTask(feed -> feeds[1] = feed).execute("nosuchmethod");
		// Both slots start with the same literal, so the wait ends once both callbacks have
		// replaced it, even with null.
		Phone.waitFor(() -> feeds[0] != "unset" && feeds[1] != "unset");
		assertTrue(feeds[0].contains("<id>oceanlife</id>"));
		assertNull(feeds[1]);
	}

	@Test
	public void xmlGridOpensAnInstalledTemplateForItsPasswordAndAnotherForItsView() {
		Activity main = mainScreen();
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("pref_opt_matrix", "5").commit();
		// the server's list: citylights, oceanlife, mountains
		PhantomXMLGridAdapter grid = new PhantomXMLGridAdapter(main, DalroRixApp.getApplication().getOnlineTemplates(),
				new ArrayList<String>(Arrays.asList("mountains")));
		View installed = grid.getView(2, null, null);
		assertEquals(View.VISIBLE, installed.findViewById(R.id.install_image).getVisibility());
		installed.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("matrix", 0));
		// Citylights, at position 0, is not installed, so its tap opens the store view instead.
		grid.getView(0, null, null).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(TemplateStoreViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("citylights", next.getStringExtra("id"));
	}

	private Activity mainScreen() {
		FirstTimeHelper.isFirstTime(app, "wizzard");
		Activity main = phone.launch();
		assertTrue(main instanceof HamburgerActivity);
		return main;
	}

	private static GridView grid(Activity main) {
		for (Fragment f : ((HamburgerActivity) main).getSupportFragmentManager().getFragments())
			if (f instanceof CategoryFragment)
				return (GridView) f.getView();
		// Throws if the main screen has no CategoryFragment.
		throw new AssertionError("no template grid");
	}

	private static List<String> ids(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++)
			ids.add(((PhantomTemplate) grid.getItemAtPosition(i)).getId());
		return ids;
	}

	private static View cell(GridView grid, String id) {
		// getChildAt counts only the visible children, so the adapter position is offset by the
		// first visible one; a cell scrolled out of view gives null.
		return grid.getChildAt(ids(grid).indexOf(id) - grid.getFirstVisiblePosition());
	}

	/** taps the template's cell and returns the screen it opens */
	private Activity tap(GridView grid, String id) {
		cell(grid, id).performClick();
		Activity shown = phone.settle();
		assertTrue(shown instanceof TemplateStoreViewActivity);
		return shown;
	}

	private List<String> row(String id) {
		DatabaseHelper dbh = new DatabaseHelper(app);
		List<String> row = dbh.getTemplateDataByID(id);
		dbh.close();
		return row;
	}

	private File templates() {
		return app.getDir("templates", Context.MODE_PRIVATE);
	}
}
