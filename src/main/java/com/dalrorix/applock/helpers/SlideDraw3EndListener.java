/*
 * Runs the third drawing step of the slide animation. When the watched animation ends, it arms a
 * SlideSliderRow4EndListener on sliderow3, moves the hand to the start point for cell pos3 in
 * direction dir3 and fits lineView to that cell. It then starts the scale animation chosen by dir3
 * on the line and plays sliderow3 on the hand last. It mirrors SlideDraw2EndListener one cell
 * later and passes pos4 and sliderow4pre on to the next step. Here the hand animation starts after
 * the line's animation rather than before it.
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

class SlideDraw3EndListener implements Animation.AnimationListener {
    private final TranslateAnimation sliderow3;
    private final ImageView handView;
    private final int pos3;
    private final int width;
    private final int columns;
    private final String dir3;
    private final int height;
    private final FrameLayout fl;
    private final View lineView;
    private final ScaleAnimation mydrawRight;
    private final ScaleAnimation mydrawleft;
    private final ScaleAnimation mydrawup;
    private final ScaleAnimation mydrawdown;
    private final int pos4;
    private final Context context;
    private final TranslateAnimation sliderow4pre;

    SlideDraw3EndListener(final TranslateAnimation sliderow3, final ImageView handView, final int pos3, final int width, final int columns, final String dir3, final int height, final FrameLayout fl, final View lineView, final ScaleAnimation mydrawRight, final ScaleAnimation mydrawleft, final ScaleAnimation mydrawup, final ScaleAnimation mydrawdown, final int pos4, final Context context, final TranslateAnimation sliderow4pre) {
        this.sliderow3 = sliderow3;
        this.handView = handView;
        this.pos3 = pos3;
        this.width = width;
        this.columns = columns;
        this.dir3 = dir3;
        this.height = height;
        this.fl = fl;
        this.lineView = lineView;
        this.mydrawRight = mydrawRight;
        this.mydrawleft = mydrawleft;
        this.mydrawup = mydrawup;
        this.mydrawdown = mydrawdown;
        this.pos4 = pos4;
        this.context = context;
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
        // The listener is armed before sliderow3 starts so that the following step sees its end;
        // that step either calls slideHelpStep2 or replays sliderow4pre. Any older listener on
        // sliderow3 is replaced.
        this.sliderow3.setAnimationListener(new SlideSliderRow4EndListener(this, this.pos4, this.lineView, this.handView, this.context, this.fl, this.pos3, this.width, this.columns, this.dir3, this.height, this.sliderow4pre));
        ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXBeg(this.pos3, this.width, this.columns, this.dir3), AnimationHelper.getHandYBeg(this.pos3, this.height, this.columns, this.dir3), 0, 0);
        final PhantomMatrixSquareView sqView3 = AnimationHelper.getMatrixView(this.fl, this.pos3, this.columns);
        final int sqlocation[] = new int[2];
        // sqlocation receives the window x and y of cell pos3, which are passed to getOverlayXBeg
        // and getOverlayYBeg to place the line.
        sqView3.getLocationInWindow(sqlocation);
        // Thickness uses integer division: height 1280 with statusbarheight 40 gives 1240 / 30 =
        // 41 px, with the remainder dropped. For Left, Right and None the thickness is the width
        // and the cell's height is the height.
        final FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams((this.height - AnimationHelper.statusbarheight) / 30, sqView3.getHeight());
        // Up and Down swap the shape to cell width by thickness. dir3 must not be null, because
        // compareTo is called on it.
        if (this.dir3.compareTo("Up") == 0 || this.dir3.compareTo("Down") == 0) {
            lpline.width = sqView3.getWidth();
            lpline.height = (this.height - AnimationHelper.statusbarheight) / 30;
        }
        ((FrameLayout.LayoutParams)this.lineView.getLayoutParams()).width = lpline.width;
        ((FrameLayout.LayoutParams)this.lineView.getLayoutParams()).height = lpline.height;
        ((FrameLayout.LayoutParams)this.lineView.getLayoutParams()).setMargins(AnimationHelper.getOverlayXBeg(this.pos3, this.width, this.columns, this.dir3, sqlocation), AnimationHelper.getOverlayYBeg(this.pos3, this.height, this.columns, this.dir3, sqlocation), 0, 0);
        // Show the line again after the previous step hid it.
        this.lineView.setVisibility(View.VISIBLE);
        this.handView.requestLayout();
        // Only the four named directions and "None" start a line animation. Any other dir3 leaves
        // the line shown without one.
        if (this.dir3.compareTo("Right") == 0 || this.dir3.compareTo("None") == 0) {
            this.lineView.startAnimation(this.mydrawRight);
        }
        else if (this.dir3.compareTo("Left") == 0) {
            this.lineView.startAnimation(this.mydrawleft);
        }
        else if (this.dir3.compareTo("Up") == 0) {
            this.lineView.startAnimation(this.mydrawup);
        }
        else if (this.dir3.compareTo("Down") == 0) {
            this.lineView.startAnimation(this.mydrawdown);
        }
        // sliderow3 starts last, so the listener set above drives the next step when the hand
        // finishes.
        this.handView.startAnimation(this.sliderow3);
    }
}
