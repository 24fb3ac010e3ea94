/*
 * Another press-style stage: when the watched animation ends, it places the hand over pos3 and
 * positions the line overlay. It then makes the line visible and starts fixclick3 together with
 * mydrawdown. PressStep2EndListener is attached to fixclick3 beforehand. When fixclick3 ends, the
 * hand image is reset and AnimationHelper.pressHelpStep2 runs with pos1, pos2 and pos3.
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

class PressFixClick3EndListener implements Animation.AnimationListener {

	final private int pos3;
	final private int width;
	final private int columns;
	final private ImageView handView;
	final private TranslateAnimation fixclick3;
	final private FrameLayout layout;
	final private int pos2;
	final private View lineView;
	final private ScaleAnimation mydrawdown;
	final private int pos1;
	final private Context context;
	final private int height;

	PressFixClick3EndListener(TranslateAnimation fixclick3, ImageView handView,
							  int pos3, int width, int columns, int height,
							  FrameLayout layout, int pos2, View lineView,
							  ScaleAnimation mydrawdown, Context context, int pos1) {
		this.fixclick3 = fixclick3;
		this.handView = handView;
		this.pos3 = pos3;
		this.width = width;
		this.columns = columns;
		this.height = height;
		this.layout = layout;
		this.pos2 = pos2;
		this.lineView = lineView;
		this.mydrawdown = mydrawdown;
		this.context = context;
		this.pos1 = pos1;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		fixclick3.setAnimationListener(new PressStep2EndListener(this,
				handView, lineView, context, layout, width, height, pos1,
				pos2, pos3, columns));

		FrameLayout.LayoutParams paramsHand = (FrameLayout.LayoutParams) handView
				.getLayoutParams();
		// As in the pos2 stage, Y uses only the column of pos3: columns = 5 and pos3 = 12 give 12
		// % 5 = 2.
		paramsHand.setMargins(AnimationHelper.getHandXBeg(pos3, width, columns, "Up"), AnimationHelper.getHandYBegPress(pos3
				% columns, height, columns, "Up"), 0, 0);

		int[] sqlocation3 = new int[2];
		PhantomMatrixSquareView sqView = AnimationHelper.getMatrixView(layout, pos3,
				columns);
		sqView.getLocationInWindow(sqlocation3);
		// The overlay offsets take pos2 as the cell argument, while the window location comes from
		// the pos3 square.
		int linex = AnimationHelper.getOverlayXBeg(pos2, width, columns, "Down",
				sqlocation3);
		int liney = AnimationHelper.getOverlayYBeg(pos2, height, columns, "Down",
				sqlocation3);
		FrameLayout.LayoutParams paramsLineView = (FrameLayout.LayoutParams) lineView
				.getLayoutParams();
		paramsLineView.setMargins(linex, liney, 0, 0);

		// Both the parent and the hand request layout, so the new margins on the line and the hand
		// take effect.
		layout.requestLayout();
		handView.setImageResource(R.drawable.anim_hand_up);
		handView.requestLayout();

		handView.startAnimation(fixclick3);
		// The line is made visible before its scale animation starts.
		lineView.setVisibility(View.VISIBLE);
		lineView.startAnimation(mydrawdown);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
