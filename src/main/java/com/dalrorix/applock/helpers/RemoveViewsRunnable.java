/*
 * Removes the hand and line views from their RelativeLayout when run. HandRemoveListener posts it
 * to a Handler, so the removal happens after the animation callback has returned.
 */
package com.dalrorix.applock.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class RemoveViewsRunnable implements Runnable {

	final HandRemoveListener outer;
	private final RelativeLayout layout;
	private final ImageView handView;
	private final View lineView;

	RemoveViewsRunnable(HandRemoveListener outer, RelativeLayout layout, ImageView handView,
						View lineView) {
		this.outer = outer;
		this.layout = layout;
		this.handView = handView;
		this.lineView = lineView;
	}

	public void run() {
		removeViews();
	}

	private void removeViews() {
		layout.removeView(handView);
		layout.removeView(lineView);
	}

}
