/*
 * Handles the end of an earlier hint step. It places the hand image at column 0 on the row of
 * pos3, positions the line overlay at the pos3 square, and starts fixclick3 and mydrawleft
 * together. Before starting, it registers TapStep2EndListener on fixclick3. When that slide
 * finishes, the chain continues into AnimationHelper.tapHelpStep2 with all three positions.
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

class FixClick3EndListener implements Animation.AnimationListener {

	final private int width;
	final private int columns;
	final private int pos3;
	final private ImageView handView;
	final private TranslateAnimation fixclick3;
	final private FrameLayout layout;
	final private View lineView;
	final private ScaleAnimation mydrawleft;
	final private int pos1;
	final private Context context;
	final private int height;
	final private int pos2;

	FixClick3EndListener(TranslateAnimation fixclick3, ImageView handView,
						 int width, int columns, int pos3, int height,
						 FrameLayout layout, View lineView,
						 ScaleAnimation mydrawleft, Context context, int pos1,
						 int pos2) {
		this.fixclick3 = fixclick3;
		this.handView = handView;
		this.width = width;
		this.columns = columns;
		this.pos3 = pos3;
		this.height = height;
		this.layout = layout;
		this.lineView = lineView;
		this.mydrawleft = mydrawleft;
		this.context = context;
		this.pos1 = pos1;
		this.pos2 = pos2;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Registering here, ahead of startAnimation, makes the end of fixclick3 continue the chain
		// in TapStep2EndListener.
		fixclick3.setAnimationListener(new TapStep2EndListener(this,
				handView, context, layout, width, height, pos1, pos2,
				pos3, columns));

		FrameLayout.LayoutParams paramsHand = (FrameLayout.LayoutParams) handView
				.getLayoutParams();
		// Same placement rule as the pos2 stage: X from column 0, Y from the row of pos3.
		paramsHand.setMargins(AnimationHelper.getHandXBeg(0, width, columns, "Down"),
				AnimationHelper.getHandYBeg(pos3, height, columns, "Left"), 0, 0);
		handView.setImageResource(R.drawable.anim_hand_up);

		PhantomMatrixSquareView sqView3 = AnimationHelper.getMatrixView(layout, pos3, columns);
		int[] sqlocation = new int[2];
		// getLocationInWindow writes the square's window x into index 0 and y into index 1, and
		// both feed the overlay offset helpers.
		sqView3.getLocationInWindow(sqlocation);
		FrameLayout.LayoutParams paramsLine = (FrameLayout.LayoutParams) lineView
				.getLayoutParams();
		paramsLine.setMargins(AnimationHelper.getOverlayXBeg(pos3, width, columns, "Left",
				sqlocation), AnimationHelper.getOverlayYBeg(pos3, height, columns,
				"Left", sqlocation), 0, 0);

		// Applies the hand margins before fixclick3 and mydrawleft start in the same callback.
		handView.requestLayout();
		handView.startAnimation(fixclick3);
		lineView.startAnimation(mydrawleft);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
