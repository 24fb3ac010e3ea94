/*
 * Decides what follows fixclick2 in the press-style hint. It resets the hand drawable, then either
 * ends the sliding part by calling AnimationHelper.pressHelpStep2 or replays sliderow3pre on the
 * hand. The branch depends only on pos3 compared with 20.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

class PressSliderRow3EndListener implements Animation.AnimationListener {

	final PressFixClick2EndListener outer;
	private final ImageView handView;
	private final int pos3;
	private final View lineView;
	private final Context context;
	private final FrameLayout layout;
	private final int width;
	private final int height;
	private final int pos1;
	private final int pos2;
	private final int columns;
	private final TranslateAnimation sliderow3pre;

	PressSliderRow3EndListener(PressFixClick2EndListener outer, ImageView handView,
							   int pos3, View lineView, Context context,
							   FrameLayout layout, int width, int height, int pos1,
							   int pos2, int columns, TranslateAnimation sliderow3pre) {
		this.outer = outer;
		this.handView = handView;
		this.pos3 = pos3;
		this.lineView = lineView;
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
		// With pos3 at 20 or more, for example 23, the chain goes straight to pressHelpStep2 and
		// returns. Below 20, for example 7, sliderow3pre plays instead.
		if (pos3 >= 20) {
			AnimationHelper.pressHelpStep2(handView, lineView, context, layout, width, height,
					pos1, pos2, pos3, columns);
			return;
		}
		layout.requestLayout();
		// The hand keeps the margins PressFixClick2EndListener gave it over the pos2 square when
		// sliderow3pre replays, since nothing here resets them.
		handView.startAnimation(sliderow3pre);

	}

}
