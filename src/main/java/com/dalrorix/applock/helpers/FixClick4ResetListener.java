/*
 * Ends the pos4 tap stage. Once fixclick4 finishes, it resets the hand to its default drawable and
 * calls AnimationHelper.fixHelpStep2 with the hand view, layout, grid size and all four positions,
 * so control returns to AnimationHelper for the next step.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

class FixClick4ResetListener implements Animation.AnimationListener {

	final FixClick4EndListener outer;
	private final ImageView handView;
	private final Context context;
	private final FrameLayout layout;
	private final int width;
	private final int height;
	private final int pos1;
	private final int pos2;
	private final int pos3;
	private final int pos4;
	private final int columns;

	FixClick4ResetListener(FixClick4EndListener outer, ImageView handView,
						   Context context, FrameLayout layout, int width,
						   int height, int pos1, int pos2, int pos3,
						   int pos4, int columns) {
		this.outer = outer;
		this.handView = handView;
		this.context = context;
		this.layout = layout;
		this.width = width;
		this.height = height;
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.pos3 = pos3;
		this.pos4 = pos4;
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

		// Restores the default image, replacing the anim_hand_up image set before fixclick4
		// started.
		handView.setImageResource(R.drawable.anim_hand);
		// fixHelpStep2 receives the same grid and positions the pos4 stage was built with, so the
		// next step works on the same squares.
		AnimationHelper.fixHelpStep2(handView, context, layout, width, height, pos1, pos2, pos3,
				pos4, columns);
	}

}
