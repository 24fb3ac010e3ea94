/*
 * Chains the second step of a guided hand animation. When the animation it listens to ends, it
 * arms a FixedSliderRow3EndListener on fixclick2, places the hand image at the start point that
 * AnimationHelper computes for cell pos2, switches the hand to the raised drawable and plays
 * fixclick2. The fields are only stored and forwarded: the next listener receives all of them plus
 * this instance, so the chain's layout values travel unchanged from step to step.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.R;

class FixedFixClick2EndListener implements Animation.AnimationListener {
    private final TranslateAnimation fixclick2;
    private final ImageView handView;
    private final int pos2;
    private final int width;
    private final int columns;
    private final int height;
    private final int pos3;
    private final Context context;
    private final FrameLayout fl;
    private final int pos1;
    private final int pos4;
    private final TranslateAnimation sliderow3pre;

    FixedFixClick2EndListener(final TranslateAnimation fixclick2, final ImageView handView, final int pos2, final int width, final int columns, final int height, final int pos3, final Context context, final FrameLayout fl, final int pos1, final int pos4, final TranslateAnimation sliderow3pre) {
        this.fixclick2 = fixclick2;
        this.handView = handView;
        this.pos2 = pos2;
        this.width = width;
        this.columns = columns;
        this.height = height;
        this.pos3 = pos3;
        this.context = context;
        this.fl = fl;
        this.pos1 = pos1;
        this.pos4 = pos4;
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
        // The listener is attached before fixclick2 starts so that its end is caught.
        // setAnimationListener replaces any listener fixclick2 already had, so one animation
        // object can be reused with a different follow-up step.
        this.fixclick2.setAnimationListener(new FixedSliderRow3EndListener(this, this.pos3, this.handView, this.context, this.fl, this.width, this.height, this.pos1, this.pos2, this.pos4, this.columns, this.sliderow3pre));
        ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXBeg(this.pos2, this.width, this.columns, "Down"), AnimationHelper.getHandYBeg(this.pos2, this.height, this.columns, "Left"), 0, 0);
        this.handView.setImageResource(R.drawable.anim_hand_up);
        this.handView.requestLayout();
        this.handView.startAnimation(this.fixclick2);
    }
}
