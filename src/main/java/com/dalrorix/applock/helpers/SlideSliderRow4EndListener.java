/*
 * Decides what follows the hand's sliderow3 slide, one cell after SlideSliderRow3EndListener. A
 * pos4 of 20 or more hands lineView, handView, context and fl to AnimationHelper.slideHelpStep2. A
 * smaller pos4 sets the hand at the end point of the cell pos3 stroke in direction dir3, hides the
 * line and plays sliderow4pre. The margins use pos3 and dir3, the stroke just drawn, not pos4.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

class SlideSliderRow4EndListener implements Animation.AnimationListener {
    final SlideDraw3EndListener outer;
    private final int pos4;
    private final View lineView;
    private final ImageView handView;
    private final Context context;
    private final FrameLayout fl;
    private final int pos3;
    private final int width;
    private final int columns;
    private final String dir3;
    private final int height;
    private final TranslateAnimation sliderow4pre;

    SlideSliderRow4EndListener(final SlideDraw3EndListener outer, final int pos4, final View lineView, final ImageView handView, final Context context, final FrameLayout fl, final int pos3, final int width, final int columns, final String dir3, final int height, final TranslateAnimation sliderow4pre) {
        this.outer = outer;
        this.pos4 = pos4;
        this.lineView = lineView;
        this.handView = handView;
        this.context = context;
        this.fl = fl;
        this.pos3 = pos3;
        this.width = width;
        this.columns = columns;
        this.dir3 = dir3;
        this.height = height;
        this.sliderow4pre = sliderow4pre;
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        // For example, a pos4 of 22 goes to slideHelpStep2, while a pos4 of 8 continues toward the
        // fourth drawing step.
        if (this.pos4 >= 20) {
            AnimationHelper.slideHelpStep2(this.lineView, this.handView, this.context, this.fl);
        }
        else {
            ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXEnd(this.pos3, this.width, this.columns, this.dir3), AnimationHelper.getHandYEnd(this.pos3, this.height, this.columns, this.dir3), 0, 0);
            // Hide the line before the next lead-in slide starts.
            this.lineView.setVisibility(View.INVISIBLE);
            this.fl.requestLayout();
            // fl.requestLayout runs first, so the hand's new margins are pending before
            // sliderow4pre starts.
            this.handView.startAnimation(this.sliderow4pre);
        }
    }
}
