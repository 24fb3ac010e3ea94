package com.dalrorix.applock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrorix.applock.helpers.PhantomHelper;

/**
 * Help for one level or input mode, chosen by the extra "helpid": 1 fixed, 2 slide, 3 click,
 * 4 tap, 5 phantom, 6 multi.
 */
public class ContextHelpSingleActivity extends Activity {
	private static final int[] TITLES = { R.string.level_fixed, R.string.mode_slide, R.string.mode_click,
			R.string.mode_tap, R.string.level_phantom, R.string.level_pro };
	private static final int[] TEXTS = { R.string.help_fixed, R.string.help_slide, R.string.help_click,
			R.string.help_tap, R.string.help_phantom, R.string.help_multi };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhantomHelper.ChangeDecorColor(this);
		setContentView(R.layout.help_screen);
		int id = getIntent().getIntExtra("helpid", 5);
		((TextView) findViewById(R.id.tvHelpTitle)).setText(TITLES[id - 1]);
		((TextView) findViewById(R.id.tvHelpText)).setText(TEXTS[id - 1]);
	}
}
