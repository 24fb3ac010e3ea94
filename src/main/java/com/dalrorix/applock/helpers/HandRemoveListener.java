/*
 * Cleans up after the hint animation: when the watched animation ends, it schedules removal of the
 * hand and line views from the layout and clears AnimationHelper.isLocked.
 */
package com.dalrorix.applock.helpers;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class HandRemoveListener implements Animation.AnimationListener {

	private final RelativeLayout layout;
	private final ImageView handView;
	private final View lineView;

	HandRemoveListener(RelativeLayout layout, ImageView handView, View lineView) {
		this.layout = layout;
		this.handView = handView;
		this.lineView = lineView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removal is posted to this thread's looper and runs after this callback returns, so
		// isLocked below is cleared before the views are actually removed.
		new Handler().post(new RemoveViewsRunnable(this, layout, handView,
				lineView));
		AnimationHelper.isLocked = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
