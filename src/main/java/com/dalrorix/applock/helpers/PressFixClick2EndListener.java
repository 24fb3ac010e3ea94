/*
 * Continues a press-style hint: when the watched animation ends, it places the hand over the pos2
 * square and a line overlay below it. It then runs fixclick2 on the hand and mydrawdown on the
 * line at the same time. PressSliderRow3EndListener is registered on fixclick2 first, carrying
 * pos3, the line view and sliderow3pre. At the end of fixclick2, that listener decides whether to
 * replay a slide or move on to AnimationHelper.pressHelpStep2.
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

class PressFixClick2EndListener implements Animation.AnimationListener {

	final private int pos2;
	final private int width;
	final private int columns;
	final private ImageView handView;
	final private TranslateAnimation fixclick2;
	final private FrameLayout layout;
	final private View lineView;
	final private ScaleAnimation mydrawdown;
	final private int pos3;
	final private TranslateAnimation sliderow3pre;
	final private Context context;
	final private int height;
	final private int pos1;

	PressFixClick2EndListener(TranslateAnimation fixclick2,
							  ImageView handView, int pos2, int width, int columns,
							  int height, FrameLayout layout, View lineView,
							  ScaleAnimation mydrawdown, int pos3, Context context,
							  int pos1, TranslateAnimation sliderow3pre) {
		this.fixclick2 = fixclick2;
		this.handView = handView;
		this.pos2 = pos2;
		this.width = width;
		this.columns = columns;
		this.height = height;
		this.layout = layout;
		this.lineView = lineView;
		this.mydrawdown = mydrawdown;
		this.pos3 = pos3;
		this.context = context;
		this.pos1 = pos1;
		this.sliderow3pre = sliderow3pre;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fixclick2.setAnimationListener(new PressSliderRow3EndListener(this,
				handView, pos3, lineView, context, layout, width, height,
				pos1, pos2, columns, sliderow3pre));

		FrameLayout.LayoutParams paramsHand = (FrameLayout.LayoutParams) handView
				.getLayoutParams();
		// Y is computed from the column of pos2, not from pos2 itself: with columns = 4 and pos2 =
		// 6, getHandYBegPress receives 6 % 4 = 2.
		paramsHand.setMargins(AnimationHelper.getHandXBeg(pos2, width, columns, "Up"), AnimationHelper.getHandYBegPress(pos2
				% columns, height, columns, "Up"), 0, 0);

		int[] sqlocation2 = new int[2];
		PhantomMatrixSquareView sqView = AnimationHelper.getMatrixView(layout, pos2,
				columns);
		// Fills sqlocation2 with the window x and y of the pos2 square, which both overlay helpers
		// read with the "Down" direction.
		sqView.getLocationInWindow(sqlocation2);
		int linex = AnimationHelper.getOverlayXBeg(pos2, width, columns, "Down",
				sqlocation2);
		int liney = AnimationHelper.getOverlayYBeg(pos2, height, columns, "Down",
				sqlocation2);
		FrameLayout.LayoutParams paramsLineView = (FrameLayout.LayoutParams) lineView
				.getLayoutParams();
		paramsLineView.setMargins(linex, liney, 0, 0);

		// The image swap and requestLayout come before startAnimation, so the move begins from the
		// new margins with the raised hand.
		handView.setImageResource(R.drawable.anim_hand_up);
		handView.requestLayout();
		handView.startAnimation(fixclick2);
		lineView.startAnimation(mydrawdown);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
