/*
 * Handles the end of fixclick2 in the hand animation chain and chooses between two branches by
 * pos3. A pos3 of 20 or more passes all stored values to AnimationHelper.fixHelpStep2. Otherwise
 * the hand goes back to the start point for cell pos2 with the default hand drawable, the cell is
 * animated and sliderow3pre plays again. The layout values come unchanged from
 * FixedFixClick2EndListener, so width, height and columns must describe the same grid used in
 * earlier steps.
 */
package com.dalrorix.applock.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrorix.applock.R;

class FixedSliderRow3EndListener implements Animation.AnimationListener {
    final FixedFixClick2EndListener outer;
    private final int pos3;
    private final ImageView handView;
    private final Context context;
    private final FrameLayout fl;
    private final int width;
    private final int height;
    private final int pos1;
    private final int pos2;
    private final int pos4;
    private final int columns;
    private final TranslateAnimation sliderow3pre;

    FixedSliderRow3EndListener(final FixedFixClick2EndListener outer, final int pos3, final ImageView handView, final Context context, final FrameLayout fl, final int width, final int height, final int pos1, final int pos2, final int pos4, final int columns, final TranslateAnimation sliderow3pre) {
        this.outer = outer;
        this.pos3 = pos3;
        this.handView = handView;
        this.context = context;
        this.fl = fl;
        this.width = width;
        this.height = height;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.pos4 = pos4;
        this.columns = columns;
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
        // Example: a pos3 of 20 or 25 takes the fixHelpStep2 path, while a pos3 of 7 resets the
        // hand and restarts sliderow3pre.
        if (this.pos3 >= 20) {
            AnimationHelper.fixHelpStep2(this.handView, this.context, this.fl, this.width, this.height, this.pos1, this.pos2, this.pos3, this.pos4, this.columns);
        }
        else {
            ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXBeg(this.pos2, this.width, this.columns, "Down"), AnimationHelper.getHandYBeg(this.pos2, this.height, this.columns, "Left"), 0, 0);
            this.handView.setImageResource(R.drawable.anim_hand);
            this.fl.requestLayout();
            // The first child of fl is cast to LinearLayout, so the child at index 0 must be one
            // or this throws ClassCastException.
            AnimationHelper.animateCell(this.context, this.pos2, (LinearLayout)this.fl.getChildAt(0), this.columns);
            this.handView.startAnimation(this.sliderow3pre);
        }
    }
}
