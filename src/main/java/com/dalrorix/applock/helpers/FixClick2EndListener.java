/*
 * Runs one stage of a chained hint animation: when the animation it listens to ends, it moves an
 * on-screen hand image and a line overlay to the square at pos2 and starts the next pair of
 * animations. It then passes the chain to SliderRow3EndListener by making that the listener of
 * fixclick2. The grid size, positions and the sliderow3pre animation that stage needs go along
 * with it. Every field is set once at construction and read only in onAnimationEnd.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.PhantomMatrixSquareView;
import com.dalrorix.applock.R;

class FixClick2EndListener implements Animation.AnimationListener {

	final private int width;
	final private int columns;
	final private int pos2;
	final private ImageView handView;
	final private TranslateAnimation fixclick2;
	final private FrameLayout layout;
	final private View lineView;
	final private ScaleAnimation mydrawleft;
	final private int pos3;
	final private TranslateAnimation sliderow3pre;
	final private Context context;
	final private int height;
	final private int pos1;

	FixClick2EndListener(TranslateAnimation fixclick2, ImageView handView,
						 int width, int columns, int pos2, int height,
						 FrameLayout layout, View lineView,
						 ScaleAnimation mydrawleft, int pos3, Context context,
						 int pos1, TranslateAnimation sliderow3pre) {
		this.fixclick2 = fixclick2;
		this.handView = handView;
		this.width = width;
		this.columns = columns;
		this.pos2 = pos2;
		this.height = height;
		this.layout = layout;
		this.lineView = lineView;
		this.mydrawleft = mydrawleft;
		this.pos3 = pos3;
		this.context = context;
		this.pos1 = pos1;
		this.sliderow3pre = sliderow3pre;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// The next listener is attached before fixclick2 starts, so the end of fixclick2 continues
		// the chain in SliderRow3EndListener.
		fixclick2.setAnimationListener(new SliderRow3EndListener(this,
				handView, pos3, context, layout, width, height, pos1,
				pos2, columns, sliderow3pre));

		FrameLayout.LayoutParams paramsHand = (FrameLayout.LayoutParams) handView
				.getLayoutParams();
		// Hand X is taken from column 0 and Y from the row of pos2. The layout params are edited
		// in place and take effect through the requestLayout call below.
		paramsHand.setMargins(AnimationHelper.getHandXBeg(0, width, columns, "Down"),
				AnimationHelper.getHandYBeg(pos2, height, columns, "Left"), 0, 0);

		PhantomMatrixSquareView sqView2 = AnimationHelper.getMatrixView(layout, pos2, columns);
		int[] sqlocation = new int[2];
		// Window coordinates of the pos2 square fill sqlocation, which both overlay offset helpers
		// use to place the line.
		sqView2.getLocationInWindow(sqlocation);
		FrameLayout.LayoutParams paramsLine = (FrameLayout.LayoutParams) lineView
				.getLayoutParams();
		paramsLine.setMargins(AnimationHelper.getOverlayXBeg(pos2, width, columns, "Left",
				sqlocation), AnimationHelper.getOverlayYBeg(pos2, height, columns,
				"Left", sqlocation), 0, 0);

		// The raised-hand image and new margins are applied before fixclick2 and mydrawleft start
		// together.
		handView.setImageResource(R.drawable.anim_hand_up);
		handView.requestLayout();
		handView.startAnimation(fixclick2);
		lineView.startAnimation(mydrawleft);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
