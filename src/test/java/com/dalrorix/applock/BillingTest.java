/*
 * Robolectric tests of the pro upgrade, run under PhoneApp, where PhoneApp.store can grant items
 * before a purchase. buyOnLevelPage drives the app from launch to the buy dialog on the settings
 * level page, clicks the buy button and waits until the purchase either completes or asks for an
 * IntentSender. The tests then check the price text, a cancelled purchase, a granted purchase and
 * the price after a purchase attempt.
 */
package com.dalrorix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dalrorix.applock.helpers.FirstTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Upgrade to pro against the store stand-in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class BillingTest {
	/**
	 * Each test gets its own Phone, whose launch and settle return the activity in front.
	 */
	private final Phone phone = new Phone();

	@Test
	public void priceComesFromTheStoreAtStart() {
		// Launching lets billing setup fetch the price. myprice holds it as a leading space plus
		// the price in parentheses, which the buy dialog appends to "Buy now".
		phone.launch();
		assertEquals(" ($2.99)", DalroRixApp.getApplication().myprice);
	}

	@Test
	@Config(application = DalroRixApp.class)
	public void noStoreLeavesSetupUndone() {
		// no store answers the bind: setup fails without a throw and the price stays unknown
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper first lets the failed bind report back before the checks run, so
		// ismSetupDone stays false and myprice is never filled.
		assertFalse(DalroRixApp.getApplication().getIabHelper().ismSetupDone());
		assertEquals("", DalroRixApp.getApplication().myprice);
	}

	@Test
	public void unpaidBuyLeavesOptionsLocked() {
		Activity settings = buyOnLevelPage();
		ShadowActivity.IntentSenderRequest flow = shadowOf(settings).getLastIntentSenderRequest();
		// The purchase flow was started with request code 10001, so the cancel below is sent back
		// with that same code.
		assertEquals(10001, flow.requestCode);
		// the store's screen closed without paying
		shadowOf(settings).callOnActivityResult(10001, Activity.RESULT_CANCELED, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		// With RESULT_CANCELED the fixed option stays disabled, the buy button stays shown and
		// proIsPaid stays false.
		assertFalse(settings.findViewById(R.id.radioButtonFixed).isEnabled());
		assertTrue(settings.findViewById(R.id.butBuyFix).isShown());
		assertFalse(DalroRixApp.getApplication().proIsPaid);
	}

	@Test
	public void grantedItemIsConsumedAndUnlocks() {
		// Granting first lets the purchase end with proIsPaid set, which satisfies
		// buyOnLevelPage's wait without an IntentSender request.
		PhoneApp.store.grant("phantom_pro_unmanaged");
		Activity settings = buyOnLevelPage();
		// The paid state is persisted under "pro_paid" in the default preferences file, named
		// after the package plus "_preferences".
		assertTrue(DalroRixApp.getApplication().getSharedPreferences(settings.getPackageName() + "_preferences",
				Context.MODE_PRIVATE).getBoolean("pro_paid", false));
		assertTrue(settings.findViewById(R.id.radioButtonFixed).isEnabled());
		assertEquals(View.GONE, settings.findViewById(R.id.butBuyFix).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.butBuyTap).getVisibility());
	}

	@Test
	public void buyTextKeepsThePriceAfterAStoreVisit() {
		// buyOnLevelPage has already clicked buy once, so this second click checks that the dialog
		// text still carries the price.
		Activity settings = buyOnLevelPage();
		settings.findViewById(R.id.butBuyFix).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Buy now ($2.99)", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	/** main screen > settings > level page > buy > "Buy now ($2.99)"; waits for the store's answer */
	private Activity buyOnLevelPage() {
		// Uses up the first-time flag for "wizzard", so the launch does not stop at that first-run
		// step.
		FirstTimeHelper.isFirstTime(RuntimeEnvironment.getApplication(), "wizzard");
		shadowOf(phone.launch()).clickMenuItem(R.id.action_settings);
		final Activity settings = phone.settle();
		((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(1);
		// Page 1 of the pager is the level page. Idling lets it lay out before its buy button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.butBuyFix).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Button buy = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Buy now ($2.99)", buy.getText().toString());
		buy.performClick();
		// Polls until either the purchase has completed (an item was granted) or a purchase
		// IntentSender was requested and waits for an answer.
		Phone.waitFor(() -> DalroRixApp.getApplication().proIsPaid
				|| shadowOf(settings).getLastIntentSenderRequest() != null);
		return settings;
	}
}
