/*
 * Ends the pos3 tap stage. When fixclick3 finishes, it restores the default anim_hand drawable and
 * passes control to AnimationHelper.tapHelpStep2 with the hand view, layout, grid size and all
 * three positions, with no condition.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

/**
 * Each field holds a value FixClick3EndListener passed in, handed on unchanged to tapHelpStep2.
 */
class TapStep2EndListener implements Animation.AnimationListener {

	final FixClick3EndListener outer;
	private final ImageView handView;
	private final Context context;
	private final FrameLayout layout;
	private final int width;
	private final int height;
	private final int pos1;
	private final int pos2;
	private final int pos3;
	private final int columns;

	TapStep2EndListener(FixClick3EndListener outer, ImageView handView,
			Context context, FrameLayout layout, int width, int height,
			int pos1, int pos2, int pos3, int columns) {
		this.outer = outer;
		this.handView = handView;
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
		// Undoes the anim_hand_up image set before fixclick3 started, so tapHelpStep2 begins with
		// the default hand.
		handView.setImageResource(R.drawable.anim_hand);
		AnimationHelper.tapHelpStep2(handView, context, layout, width, height, pos1, pos2,
				pos3, columns);
	}

}
