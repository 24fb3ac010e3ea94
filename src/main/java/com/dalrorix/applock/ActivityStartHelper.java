package com.dalrorix.applock;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens from the application context.
 */
public class ActivityStartHelper {

	private static void start(Intent i) {
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DalroRixApp.getAppContext().startActivity(i);
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(DalroRixApp.getAppContext(), screen);
	}

	/**
	 * Opens the set password screen for a template.
	 *
	 * @param mode "pro" for the multi level (a direction per picture), else "all"
	 * @param flag kept for the callers; the screen does not need it
	 * @param legal the template's legal text, may be empty
	 */
	public static void startSetPassword(String templateId, String mode, int matrixSize, boolean flag, String legal) {
		Intent i = intent(SetPasswordActivity.class);
		i.putExtra("id", templateId);
		i.putExtra("mode", mode);
		i.putExtra("matrix", matrixSize);
		i.putExtra("legal", legal);
		start(i);
	}

	/** Opens the create template screen with an empty grid of the given size. */
	public static void startCreateTemplate(int matrixSize) {
		Intent i = intent(CreateTemplateActivity.class);
		i.putExtra("matrix", matrixSize);
		start(i);
	}

	/** Opens the create template screen showing first what it is for. */
	public static void startCreateTemplateView() {
		Intent i = intent(CreateTemplateActivity.class);
		i.putExtra("explain", true);
		start(i);
	}

	/** Opens the view of an online template. */
	public static void startTemplateView(String id, String name, String price, String installed, String promo, String url) {
		Intent i = intent(TemplateStoreViewActivity.class);
		i.putExtra("id", id);
		i.putExtra("name", name);
		i.putExtra("price", price);
		i.putExtra("installed", installed);
		i.putExtra("promo", promo);
		i.putExtra("url", url);
		start(i);
	}

	/** Opens the wizard again as help. */
	public static void startHelpWizzard(Context context) {
		Intent i = intent(FirstTimeWizard.class);
		i.putExtra("internal", true);
		start(i);
	}
}
