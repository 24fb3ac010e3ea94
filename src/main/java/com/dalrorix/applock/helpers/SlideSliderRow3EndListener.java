/*
 * Decides what follows the hand's sliderow2 slide. When pos3 is 20 or more, it hands lineView,
 * handView, context and fl to AnimationHelper.slideHelpStep2. Otherwise it parks the hand at the
 * end point of the cell pos2 stroke in direction dir2, hides the line and replays sliderow3pre,
 * the lead-in to the next drawing step. Its fields come unchanged from SlideDraw2EndListener.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

class SlideSliderRow3EndListener implements Animation.AnimationListener {
    final SlideDraw2EndListener outer;
    private final int pos3;
    private final View lineView;
    private final ImageView handView;
    private final Context context;
    private final FrameLayout fl;
    private final int pos2;
    private final int width;
    private final int columns;
    private final String dir2;
    private final int height;
    private final TranslateAnimation sliderow3pre;

    SlideSliderRow3EndListener(final SlideDraw2EndListener outer, final int pos3, final View lineView, final ImageView handView, final Context context, final FrameLayout fl, final int pos2, final int width, final int columns, final String dir2, final int height, final TranslateAnimation sliderow3pre) {
        this.outer = outer;
        this.pos3 = pos3;
        this.lineView = lineView;
        this.handView = handView;
        this.context = context;
        this.fl = fl;
        this.pos2 = pos2;
        this.width = width;
        this.columns = columns;
        this.dir2 = dir2;
        this.height = height;
        this.sliderow3pre = sliderow3pre;
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        // Example: a pos3 of 20 takes slideHelpStep2, while a pos3 of 5 goes on to sliderow3pre.
        // 19 is the largest value that continues.
        if (this.pos3 >= 20) {
            AnimationHelper.slideHelpStep2(this.lineView, this.handView, this.context, this.fl);
        }
        else {
            ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXEnd(this.pos2, this.width, this.columns, this.dir2), AnimationHelper.getHandYEnd(this.pos2, this.height, this.columns, this.dir2), 0, 0);
            // It hides the drawn line but keeps its layout space.
            this.lineView.setVisibility(View.INVISIBLE);
            // The layout request applies the hand's new margins before sliderow3pre plays.
            this.fl.requestLayout();
            this.handView.startAnimation(this.sliderow3pre);
        }
    }
}
