/*
 * Decides what follows fixclick2 in the tap-style hint. It resets the hand drawable, then either
 * moves on to AnimationHelper.tapHelpStep2 or puts the hand back on the pos2 row and replays
 * sliderow3pre. The choice rests only on whether pos3 is at least 20.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

class SliderRow3EndListener implements Animation.AnimationListener {

	final FixClick2EndListener outer;
	private final ImageView handView;
	private final int pos3;
	private final Context context;
	private final FrameLayout layout;
	private final int width;
	private final int height;
	private final int pos1;
	private final int pos2;
	private final int columns;
	private final TranslateAnimation sliderow3pre;

	SliderRow3EndListener(FixClick2EndListener outer, ImageView handView,
						  int pos3, Context context, FrameLayout layout,
						  int width, int height, int pos1, int pos2, int columns,
						  TranslateAnimation sliderow3pre) {

		this.outer = outer;
		this.handView = handView;
		this.pos3 = pos3;
		this.context = context;
		this.layout = layout;
		this.width = width;
		this.height = height;
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.columns = columns;
		this.sliderow3pre = sliderow3pre;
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
			// For pos3 = 25 the chain ends here in tapHelpStep2; for pos3 = 9 it falls through and
			// replays the slide.
			if (pos3 >= 20) {
				AnimationHelper.tapHelpStep2(handView, context, layout, width, height, pos1, pos2,
						pos3, columns);
				return;
			}
			FrameLayout.LayoutParams paramsHand = (FrameLayout.LayoutParams) handView
					.getLayoutParams();
			// These are the same margins FixClick2EndListener set before fixclick2, column 0 and
			// the pos2 row, so sliderow3pre starts from that spot again.
			paramsHand.setMargins(AnimationHelper.getHandXBeg(0, width, columns, "Down"),
					AnimationHelper.getHandYBeg(pos2, height, columns, "Left"), 0, 0);
			layout.requestLayout();
			handView.startAnimation(sliderow3pre);
	}
}
