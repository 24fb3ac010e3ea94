/*
 * Closes the pos3 press stage: when fixclick3 ends, the hand goes back to the default anim_hand
 * drawable. AnimationHelper.pressHelpStep2 then runs with the hand, line view, layout, grid size
 * and all three positions. Unlike PressSliderRow3EndListener, there is no condition, so each end
 * of fixclick3 reaches pressHelpStep2.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

class PressStep2EndListener implements Animation.AnimationListener {

	final PressFixClick3EndListener outer;
	private final ImageView handView;
	private final View lineView;
	private final Context context;
	private final FrameLayout layout;
	private final int width;
	private final int height;
	private final int pos1;
	private final int pos2;
	private final int pos3;
	private final int columns;

	PressStep2EndListener(PressFixClick3EndListener outer, ImageView handView,
						  View lineView, Context context, FrameLayout layout,
						  int width, int height, int pos1, int pos2, int pos3,
						  int columns) {
		this.outer = outer;
		this.handView = handView;
		this.lineView = lineView;
		this.context = context;
		this.layout = layout;
		this.width = width;
		this.height = height;
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.pos3 = pos3;
		this.columns = columns;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		handView.setImageResource(R.drawable.anim_hand);
		// Runs only after fixclick3 has ended, with the hand already back on the default image.
		AnimationHelper.pressHelpStep2(handView, lineView, context, layout, width, height,
				pos1, pos2, pos3, columns);
	}
}
