/*
 * Holds the views and context needed to pass the finished slide chain on to
 * AnimationHelper.slideHelpStep2. SlideDraw4EndListener creates it and sets it on sliderow4 before
 * starting that slide, so it acts once the hand's last slide has ended.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Final link of the slide chain. The end of sliderow4 always goes to slideHelpStep2, with no
 * position check.
 */
class SlideStep2EndListener implements Animation.AnimationListener {
    final SlideDraw4EndListener outer;
    private final View lineView;
    private final ImageView handView;
    private final Context context;
    private final FrameLayout fl;

    SlideStep2EndListener(SlideDraw4EndListener outer, final View lineView, final ImageView handView, final Context context, final FrameLayout fl) {
        this.outer = outer;
        this.lineView = lineView;
        this.handView = handView;
        this.context = context;
        this.fl = fl;
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        // Repeat and start events do nothing, so this end callback is the only point where this
        // listener acts.
        AnimationHelper.slideHelpStep2(this.lineView, this.handView, this.context, this.fl);
    }
}
