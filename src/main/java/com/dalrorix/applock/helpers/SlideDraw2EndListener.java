/*
 * Runs the second drawing step of a slide animation. When the watched animation ends, it arms a
 * SlideSliderRow3EndListener on sliderow2, moves the hand to the start point for cell pos2 in
 * direction dir2, and sizes and positions lineView over that cell. It then plays sliderow2 on the
 * hand and one of four scale animations on the line. The line's thickness comes from the screen
 * height minus AnimationHelper.statusbarheight, and its placement comes from the cell's window
 * coordinates. dir2 selects both the line's shape and its scale animation, and it is also
 * forwarded so that the next listener can place the hand at the end of this stroke.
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

class SlideDraw2EndListener implements Animation.AnimationListener {
    private final TranslateAnimation sliderow2;
    private final ImageView handView;
    private final int pos2;
    private final int width;
    private final int columns;
    private final String dir2;
    private final int height;
    private final FrameLayout fl;
    private final View lineView;
    private final ScaleAnimation mydrawRight;
    private final ScaleAnimation mydrawleft;
    private final ScaleAnimation mydrawup;
    private final ScaleAnimation mydrawdown;
    private final int pos3;
    private final Context context;
    private final TranslateAnimation sliderow3pre;

    SlideDraw2EndListener(final TranslateAnimation sliderow2, final ImageView handView, final int pos2, final int width, final int columns, final String dir2, final int height, final FrameLayout fl, final View lineView, final ScaleAnimation mydrawRight, final ScaleAnimation mydrawleft, final ScaleAnimation mydrawup, final ScaleAnimation mydrawdown, final int pos3, final Context context, final TranslateAnimation sliderow3pre) {
        this.sliderow2 = sliderow2;
        this.handView = handView;
        this.pos2 = pos2;
        this.width = width;
        this.columns = columns;
        this.dir2 = dir2;
        this.height = height;
        this.fl = fl;
        this.lineView = lineView;
        this.mydrawRight = mydrawRight;
        this.mydrawleft = mydrawleft;
        this.mydrawup = mydrawup;
        this.mydrawdown = mydrawdown;
        this.pos3 = pos3;
        this.context = context;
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
        // Attaching the listener before sliderow2 starts makes sure its end reaches the next step.
        // It replaces any earlier listener on sliderow2.
        this.sliderow2.setAnimationListener(new SlideSliderRow3EndListener(this, this.pos3, this.lineView, this.handView, this.context, this.fl, this.pos2, this.width, this.columns, this.dir2, this.height, this.sliderow3pre));
        ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXBeg(this.pos2, this.width, this.columns, this.dir2), AnimationHelper.getHandYBeg(this.pos2, this.height, this.columns, this.dir2), 0, 0);
        final PhantomMatrixSquareView sqView2 = AnimationHelper.getMatrixView(this.fl, this.pos2, this.columns);
        final int sqlocation[] = new int[2];
        // getLocationInWindow writes the cell's x and y in window coordinates into sqlocation,
        // which the overlay margin helpers then receive.
        sqView2.getLocationInWindow(sqlocation);
        // The default shape is thickness wide and cell height tall. Thickness is (height -
        // statusbarheight) / 30 with integer division: for example, 1920 and 60 give 1860 / 30 =
        // 62 px.
        final FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams((this.height - AnimationHelper.statusbarheight) / 30, sqView2.getHeight());
        // For Up and Down the shape is swapped to cell width wide and thickness tall. dir2 must
        // not be null, since compareTo is called on it.
        if (this.dir2.compareTo("Up") == 0 || this.dir2.compareTo("Down") == 0) {
            lpline.width = sqView2.getWidth();
            lpline.height = (this.height - AnimationHelper.statusbarheight) / 30;
        }
        ((FrameLayout.LayoutParams)this.lineView.getLayoutParams()).width = lpline.width;
        ((FrameLayout.LayoutParams)this.lineView.getLayoutParams()).height = lpline.height;
        ((FrameLayout.LayoutParams)this.lineView.getLayoutParams()).setMargins(AnimationHelper.getOverlayXBeg(this.pos2, this.width, this.columns, this.dir2, sqlocation), AnimationHelper.getOverlayYBeg(this.pos2, this.height, this.columns, this.dir2, sqlocation), 0, 0);
        // This undoes the hiding done when the previous slide ended.
        this.lineView.setVisibility(View.VISIBLE);
        this.handView.requestLayout();
        this.handView.startAnimation(this.sliderow2);
        // "None" uses the rightward draw. A dir2 that matches none of the five strings leaves the
        // line visible but not animated.
        if (this.dir2.compareTo("Right") == 0 || this.dir2.compareTo("None") == 0) {
            this.lineView.startAnimation(this.mydrawRight);
        }
        else if (this.dir2.compareTo("Left") == 0) {
            this.lineView.startAnimation(this.mydrawleft);
        }
        else if (this.dir2.compareTo("Up") == 0) {
            this.lineView.startAnimation(this.mydrawup);
        }
        else if (this.dir2.compareTo("Down") == 0) {
            this.lineView.startAnimation(this.mydrawdown);
        }
    }
}
