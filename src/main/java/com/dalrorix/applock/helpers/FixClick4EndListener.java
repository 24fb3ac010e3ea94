/*
 * A tap stage of a hint chain: when the watched animation ends, it moves the hand to the square at
 * pos4, swaps in the raised-hand drawable and plays fixclick4. FixClick4ResetListener is attached
 * to fixclick4 first. When that animation ends, the reset listener restores the hand image and
 * starts AnimationHelper.fixHelpStep2 with all four positions.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

class FixClick4EndListener implements Animation.AnimationListener {

	final private int pos4;
	final private int width;
	final private int columns;

	final private ImageView handView;
	final private TranslateAnimation fixclick4;
	final private Context context;
	final private int height;
	final private FrameLayout layout;
	final private int pos1;
	final private int pos2;
	final private int pos3;

	FixClick4EndListener(TranslateAnimation fixclick4, ImageView handView,
			 int pos4, int width, int columns, int height, Context context,
			FrameLayout layout, int pos1, int pos2, int pos3) {
		this.fixclick4 = fixclick4;
		this.handView = handView;
		this.pos4 = pos4;
		this.width = width;
		this.columns = columns;
		this.height = height;
		this.context = context;
		this.layout = layout;
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.pos3 = pos3;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Chains to FixClick4ResetListener, handing pos1 through pos4 and the grid size on to
		// fixHelpStep2.
		fixclick4.setAnimationListener(new FixClick4ResetListener(this,
				handView, context, layout, width, height, pos1, pos2,
				pos3, pos4, columns));
		FrameLayout.LayoutParams paramsHand = (FrameLayout.LayoutParams) handView
				.getLayoutParams();
		// Unlike the earlier stages, both X and Y come from pos4 itself rather than from column 0.
		paramsHand.setMargins(AnimationHelper.getHandXBeg(pos4, width, columns, "Down"),
				AnimationHelper.getHandYBeg(pos4, height, columns, "Left"), 0, 0);
		handView.setImageResource(R.drawable.anim_hand_up);
		handView.startAnimation(fixclick4);
		handView.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
