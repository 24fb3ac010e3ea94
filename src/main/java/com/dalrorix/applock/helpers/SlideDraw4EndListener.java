/*
 * Runs the fourth drawing step of the slide animation. When the watched animation ends, it arms a
 * SlideStep2EndListener on sliderow4, moves the hand to the start point for cell pos4 in direction
 * dir4, and sizes and places lineView over that cell. It then starts the scale animation matching
 * dir4 on the line and plays sliderow4 on the hand. Unlike the earlier draw steps it carries no
 * further position or lead-in animation, so the next listener gets only the views and the context.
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

class SlideDraw4EndListener implements Animation.AnimationListener {
    SlideDraw4EndListener(final TranslateAnimation sliderow4, final ImageView handView, final int pos4, final int width, final int columns, final String dir4, final int height, final FrameLayout fl, final View lineView, final String dir3, final ScaleAnimation mydrawRight, final ScaleAnimation mydrawleft, final ScaleAnimation mydrawup, final ScaleAnimation mydrawdown, final Context context) {
        this.sliderow4 = sliderow4;
        this.handView = handView;
        this.pos4 = pos4;
        this.width = width;
        this.columns = columns;
        this.dir4 = dir4;
        this.height = height;
        this.fl = fl;
        this.lineView = lineView;
        this.dir3 = dir3;
        this.mydrawRight = mydrawRight;
        this.mydrawleft = mydrawleft;
        this.mydrawup = mydrawup;
        this.mydrawdown = mydrawdown;
        this.context = context;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The listener is set before sliderow4 starts. It replaces any earlier listener on
        // sliderow4 and receives lineView, handView, context and fl.
        this.sliderow4.setAnimationListener(new SlideStep2EndListener(this, lineView, handView, context, fl));
        ((FrameLayout.LayoutParams)this.handView.getLayoutParams()).setMargins(AnimationHelper.getHandXBeg(pos4, width, columns, dir4), AnimationHelper.getHandYBeg(pos4, height, columns, dir4), 0, 0);
        final PhantomMatrixSquareView sqView4 = AnimationHelper.getMatrixView(fl, pos4, columns);
        final int sqlocation[] = new int[2];
        // sqlocation is filled with the window x and y of cell pos4 and is passed to the overlay
        // margin helpers.
        sqView4.getLocationInWindow(sqlocation);
        // Line thickness is (height - statusbarheight) / 30 in whole pixels: for example, 2400 and
        // 80 give 2320 / 30 = 77. This value is the width for Left, Right and None and the height
        // for Up and Down.
        final FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams((height - AnimationHelper.statusbarheight) / 30, sqView4.getHeight());
        if (dir4.compareTo("Up") == 0 || dir4.compareTo("Down") == 0) {
            lpline.width = sqView4.getWidth();
            lpline.height = (height - AnimationHelper.statusbarheight) / 30;
        }

        ((FrameLayout.LayoutParams)lineView.getLayoutParams()).width = lpline.width;
        ((FrameLayout.LayoutParams)lineView.getLayoutParams()).height = lpline.height;
        ((FrameLayout.LayoutParams)lineView.getLayoutParams()).setMargins(AnimationHelper.getOverlayXBeg(pos4, width, columns, dir4, sqlocation), AnimationHelper.getOverlayYBeg(pos4, height, columns, dir4, sqlocation), 0, 0);
        // The line is made visible again because a slider step before this one, such as
        // SlideSliderRow4EndListener, sets it INVISIBLE.
        lineView.setVisibility(View.VISIBLE);
        handView.requestLayout();
        // The rightward draw is chosen when dir4 is "Right" or "None".
        if (dir4.compareTo("Right") == 0 || dir4.compareTo("None") == 0) {
            lineView.startAnimation(mydrawRight);
        } else if (dir4.compareTo("Left") == 0) {
            lineView.startAnimation(mydrawleft);
        } else if (dir4.compareTo("Up") == 0) {
            lineView.startAnimation(mydrawup);
        } else if (dir4.compareTo("Down") == 0) {
            lineView.startAnimation(mydrawdown);
        }

        // The hand animation starts after the line's, with its listener already attached.
        handView.startAnimation(sliderow4);
    }

    private final ImageView handView;
    private final int pos4;
    private final int width;
    private final int columns;
    private final String dir4;
    private final int height;
    private final FrameLayout fl;
    private final View lineView;
    private final String dir3;
    private final ScaleAnimation mydrawRight;
    private final ScaleAnimation mydrawleft;
    private final ScaleAnimation mydrawup;
    private final ScaleAnimation mydrawdown;
    private final Context context;
    private final TranslateAnimation sliderow4;
}
