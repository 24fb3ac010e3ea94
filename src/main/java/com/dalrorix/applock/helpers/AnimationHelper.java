/*
 * Shows hand-and-line demonstration animations over a grid of PhantomMatrixSquareView cells, plus
 * a shimmer and a fade effect for text views. The public show* entry points create a hand
 * ImageView and often an overlay line View, add them to the given layout, and chain
 * TranslateAnimation and ScaleAnimation steps through AnimationListener callbacks, one step per
 * chosen grid position. Each chain ends in a *Step2 helper or a final listener that removes the
 * added views on a later Handler pass and clears the static isLocked flag. The grid is always
 * reached as child 0 of the layout (a LinearLayout) whose child 0 is a TableLayout of TableRows,
 * and a grid position maps to row pos / columns and column pos % columns. The static
 * statusbarheight must be set, as showSlideAnimHelpWithPassword does, before the phantom-matrix
 * variants size or place their lines.
 */
package com.dalrorix.applock.helpers;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Property;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalrorix.applock.PhantomMatrixSquareView;
import com.dalrorix.applock.R;
import com.dalrorix.applock.enums.SquareSizeMode;
import com.dalrorix.applock.obj.SizeInt;

public class AnimationHelper {

    /**
     * Shared lock for the delayed-start path: showAnimHelp sets it and only starts a sequence
     * while it is false. The end of each sequence, the *Step2 helpers and disposeAnimators clear
     * it again.
     */
    static boolean isLocked = false;
    /**
     * The one running text shimmer animator; AnimateTV cancels it before replacing it, and
     * disposeAnimators cancels it and drops it.
     */
    private static ObjectAnimator currentAnimator = null;
    /**
     * Status bar height in pixels, stored by showSlideAnimHelpWithPassword; line thickness and
     * overlay Y positions subtract it, so it stays 0 until that method runs.
     */
    static int statusbarheight = 0;


    /**
     * Starts the slide or click demo on the RelativeLayout, right away when secDelay is 0 or after
     * secDelay seconds otherwise. A buttonmode other than "slide" or "click" starts nothing, yet
     * isLocked stays true.
     */
    public static void showAnimHelp(final Context context, final RelativeLayout fl, final int width, final int height,
                                    final String buttonmode, final int secDelay, final int columns) {
        // The lock is taken before any delay, so a second call made while a delayed demo is still
        // waiting is ignored.
        if (!isLocked) {
            isLocked = true;
            if (secDelay == 0) {
                if (buttonmode.compareTo("slide") == 0) {
                    showSlideAnimHelp(context, fl, width, height, columns);
                } else if (buttonmode.compareTo("click") == 0) {
                    showPressAnimHelp(context, fl, width, height, columns);
                }
            } else {
                // A Handler built with no Looper argument posts to the calling thread's looper, so
                // this path must be called from a thread that has one, normally the UI thread.
                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        if (buttonmode.compareTo("slide") == 0) {
                            showSlideAnimHelp(context, fl, width, height, columns);
                        } else if (buttonmode.compareTo("click") == 0) {
                            showPressAnimHelp(context, fl, width, height, columns);
                        }
                    }
                };
                // secDelay is in seconds and postDelayed takes milliseconds; for example 3 becomes
                // 3000.
                handler.postDelayed(r, secDelay * 1000);
            }
        }
    }

    /**
     * Entry point for the grid demos: after secDelay seconds it picks the fixed, multi or phantom
     * sequence from seclevel, and for phantom it also picks by buttonMode. Positions at 20 or
     * above mark steps that are not used. dir1 to dir4 give the slide direction of each step
     * ("Right", "Left", "Up", "Down" or "None"). This path does not check or set isLocked.
     */
    public static void showSlideAnimHelpWithPassword(final Context context, final FrameLayout fl, final int width, final int height, final int secDelay,
                                                     final int columns, final int pos1, final int pos2, final int pos3, final int pos4,
                                                     final String dir1, final String dir2, final String dir3, final String dir4, final String seclevel,
                                                     final String buttonMode, final int statusheight) {
        // Stored before the delayed run so that every line size and overlay Y computed during the
        // sequence uses this height.
        statusbarheight = statusheight;
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // Unknown seclevel or buttonMode values fall through without starting anything.
                if (seclevel.compareTo("fixed") == 0) {
                    showFixedAnimHelp(context, fl, width, height, pos1, pos2, pos3, pos4, columns);
                } else if (seclevel.compareTo("multi") == 0) {
                    showSlideAnimHelp(context, fl, width, height, pos1, pos2, pos3, pos4, dir1, dir2, dir3, dir4, columns);
                } else if (seclevel.compareTo("phantom") == 0) {
                    if (buttonMode.compareTo("slide") == 0) {
                        showSlideAnimHelp(context, fl, width, height, pos1, pos2, pos3, pos4, dir1, dir2, dir3, dir4, columns);
                    } else if (buttonMode.compareTo("click") == 0) {
                        showPressAnimHelpPass(context, fl, width, height, pos1, pos2, pos3, pos4, columns);
                    } else if (buttonMode.compareTo("taprow") == 0) {
                        showTapAnimHelp(context, fl, width, height, pos1, pos2, pos3, pos4, columns);
                    }
                }
            }
        };
        // The delay also gives the grid time to lay out, so the getWidth, getHeight and
        // getLocationInWindow calls made by the sequences return real sizes.
        handler.postDelayed(r, secDelay * 1000);
    }


    /**
     * Generic slide demo: a hand slides across one row while a thin grey line grows behind it, and
     * both are removed when the slide ends. The fixed position 10 only chooses the row: with
     * columns = 4 it gives row 10 / 4 + 1 = 3.
     */
    public static void showSlideAnimHelp(final Context context, final RelativeLayout fl, final int width, final int height, final int columns) {
        final ImageView handView = new ImageView(context);
        final View lineView = new View(context);

        // Alpha 37 out of 255 makes the trail line mostly transparent.
        lineView.setBackgroundColor(Color.argb(37, 127, 127, 127));

        // The hand is 100 by 200 pixels and starts width / 18 in from the left; the line starts 20
        // pixels further right at the same Y.
        FrameLayout.LayoutParams lpanim = new FrameLayout.LayoutParams(100, 200);
        lpanim.setMargins(width / 18, getHandYBeg(10, height, columns, "Right"), 0, 0);
        handView.setLayoutParams(lpanim);

        // The line starts as a square of side height / 30 and gets its length only from the scale
        // animation below.
        FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams(height / 30, height / 30);
        lpline.setMargins((width / 18) + 20, getHandYBeg(10, height, columns, "Right"), 0, 0);
        lineView.setLayoutParams(lpline);

        handView.setImageResource(R.drawable.anim_hand);

        fl.addView(lineView);
        fl.addView(handView);

        FrameLayout.LayoutParams lpanim1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpanim1.setMargins(0, height / 2 + height / 10, 0, 0);

        // Stretches the line to about the screen width. For example, with width 1080 and height
        // 1920 the side is 64, the factor is 1080 / 64 - 2 = 14, and the line grows to 896 pixels
        // over 2 seconds.
        ScaleAnimation draw = new ScaleAnimation(1, width / (height / 30) - 2, 1, 1);
        draw.setDuration(2000);

        // Moves the hand right by width - 100 - width / 18, for example 1080 - 100 - 60 = 920
        // pixels, in the same 2 seconds as the line grows so the two stay together.
        TranslateAnimation slide = new TranslateAnimation(1, width - 100 - width / 18, 1, 1);
        slide.setDuration(2000);
        slide.setFillAfter(true);

        // Only the hand's slide has an end listener; the line's scale has the same duration and
        // ends at the same time.
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The views are removed on a later message-loop pass rather than inside the
                // animation callback that is still running for handView.
                new Handler().post(new Runnable() {

                    public void run() {
                        fl.removeView(handView);
                        fl.removeView(lineView);
                    }
                });
                // The lock is cleared at once, before the posted removal has run.
                isLocked = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // Both animations start in the same frame, so the line and the hand begin together.
        lineView.startAnimation(draw);
        handView.startAnimation(slide);
    }


    /**
     * Multi-direction slide demo over the grid: for each used position the hand slides along that
     * square's row or column in its direction while an overlay line grows, and then a shorter
     * "pre" move carries it to the start of the next step. Each step's end listener sets the
     * hand's margins to the end point, hides the line and starts the next pre move. The pre move's
     * end listener attaches the listener for the next slide, moves the hand and line to the new
     * start, and starts the draw and the slide. A pos3 or pos4 of 20 or more ends the chain early
     * through slideHelpStep2.
     */
    public static void showSlideAnimHelp(final Context context, final FrameLayout fl, final int width, final int height,
                                         final int pos1, final int pos2, final int pos3, final int pos4,
                                         final String dir1, final String dir2, final String dir3, final String dir4, final int columns) {
        final ImageView handView = new ImageView(context);
        final View lineView = new View(context);

        // The hand view is a square with the side height from SizeHelper for columns + 1 cells.
        lineView.setBackgroundColor(context.getResources().getColor(R.color.ColorOverlayAnim));
        SizeInt size = SizeHelper.getPassSquareSize(context, SquareSizeMode.ActionBarSize, columns + 1);
        FrameLayout.LayoutParams lpanim = new FrameLayout.LayoutParams(size.height, size.height);
        // The first chosen square supplies the window location and size that the line uses for its
        // start point and thickness.
        PhantomMatrixSquareView sqView = getMatrixView(fl, pos1, columns);
        lpanim.setMargins(getHandXBeg(pos1, width, columns, dir1), getHandYBeg(pos1, height, columns, dir1), 0, 0);
        handView.setLayoutParams(lpanim);

        int sqlocation[] = new int[2];
        sqView.getLocationInWindow(sqlocation);
        // By default the line is a vertical strip one thirtieth of the usable height wide and as
        // tall as the square, ready to be stretched sideways. For Up or Down it is swapped into a
        // horizontal strip as wide as the square.
        FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams(
                (height - statusbarheight) / 30, sqView.getHeight());
        if (dir1.compareTo("Up") == 0 || dir1.compareTo("Down") == 0) {
            lpline.width = sqView.getWidth();
            lpline.height = (height - statusbarheight) / 30;
        }

        // Right/None lines start at X 0 and Left lines at X width, so a negative scale can grow
        // them leftward. Up/Down lines start at the square's window X.
        int linex = getOverlayXBeg(pos1, width, columns, dir1, sqlocation);
        int liney = getOverlayYBeg(pos1, height, columns, dir1, sqlocation);

        lpline.setMargins(linex, liney, 0, 0);
        lineView.setLayoutParams(lpline);

        handView.setImageResource(R.drawable.anim_hand);
        fl.addView(lineView);
        fl.addView(handView);

        // Four shared line-growth animations, reused for every step by startLineDraw. Horizontal
        // factor example: height 1920 with status bar 80 gives thickness 1840 / 30 = 61 and factor
        // 1080 / 61 = 17, about 1037 pixels. Negative factors mirror the growth about the view's
        // left or top edge.
        final ScaleAnimation mydrawRight = new ScaleAnimation(1, width / ((height - statusbarheight) / 30), 1, 1);
        final ScaleAnimation mydrawleft = new ScaleAnimation(1, -width / ((height - statusbarheight) / 30), 1, 1);
        // Vertical growth uses the full height: for 1920, height / 26 is 73 and 1920 / 73 = 26, so
        // the line grows to 26 times its thickness, upward here and downward in the next line.
        final ScaleAnimation mydrawup = new ScaleAnimation(1, 1, 1, -height / (height / 26));
        final ScaleAnimation mydrawdown = new ScaleAnimation(1, 1, 1, height / (height / 26));
        mydrawdown.setDuration(2000);
        mydrawleft.setDuration(2000);
        mydrawup.setDuration(2000);
        mydrawRight.setDuration(2000);

        // Relative move from where the step-1 slide ends to where step 2 begins. getDistanceX and
        // getDistanceY return 1 when the positions are equal, which matches the from offset of 1
        // and so gives no movement.
        final TranslateAnimation slide2pre = new TranslateAnimation(1,
                getDistanceX(pos1, pos2, width, dir1, dir2, columns), 1, getDistanceY(pos1, pos2, height, dir1, dir2, columns));
        slide2pre.setDuration(1000);
        slide2pre.setFillAfter(true);

        final TranslateAnimation sliderow2;
        // Any dir2 that is not Left, Up or Down, including "None", keeps this rightward slide of
        // width - 100 - width / 9, for example 1080 - 100 - 120 = 860 pixels. Up moves by -height
        // + height / 4, for example -1440 for 1920.
        TranslateAnimation mysliderow2 = new TranslateAnimation(1, width - 100 - width / 9, 1, 1);
        if (dir2.compareTo("Left") == 0) {
            mysliderow2 = new TranslateAnimation(1, -width + 100 + width / 9, 1, 1);
        } else if (dir2.compareTo("Up") == 0) {
            mysliderow2 = new TranslateAnimation(1, 1, 1, -height + height / 4);
        } else if (dir2.compareTo("Down") == 0) {
            mysliderow2 = new TranslateAnimation(1, 1, 1, height - height / 4);
        }
        sliderow2 = mysliderow2;
        sliderow2.setDuration(2000);
        sliderow2.setFillAfter(true);


        // The step-3 animations mirror step 2 and are built even when pos3 is unused; they are
        // simply never started then.
        final TranslateAnimation sliderow3pre = new TranslateAnimation(1,
                getDistanceX(pos2, pos3, width, dir2, dir3, columns), 1, getDistanceY(pos2, pos3, height, dir2, dir3, columns));
        sliderow3pre.setDuration(1000);
        sliderow3pre.setFillAfter(true);

        TranslateAnimation mysliderow3 = new TranslateAnimation(1, width - 100 - width / 9, 1, 1);
        if (dir3.compareTo("Left") == 0) {
            mysliderow3 = new TranslateAnimation(1, -width + 100 + width / 9, 1, 1);
        } else if (dir3.compareTo("Up") == 0) {
            mysliderow3 = new TranslateAnimation(1, 1, 1, -height + height / 4);
        } else if (dir3.compareTo("Down") == 0) {
            mysliderow3 = new TranslateAnimation(1, 1, 1, height - height / 4);
        }
        final TranslateAnimation sliderow3 = mysliderow3;
        sliderow3.setDuration(2000);
        sliderow3.setFillAfter(true);

        // The step-4 animations are built the same way and are only started when pos4 is below 20.
        final TranslateAnimation sliderow4pre = new TranslateAnimation(1,
                getDistanceX(pos3, pos4, width, dir3, dir4, columns), 1, getDistanceY(pos3, pos4, height, dir3, dir4, columns));
        sliderow4pre.setDuration(1000);
        sliderow4pre.setFillAfter(true);

        final TranslateAnimation sliderow4;
        TranslateAnimation mysliderow4 = new TranslateAnimation(1, width - 100 - width / 9, 1, 1);
        if (dir4.compareTo("Left") == 0) {
            mysliderow4 = new TranslateAnimation(1, -width + 100 + width / 9, 1, 1);
        } else if (dir4.compareTo("Up") == 0) {
            mysliderow4 = new TranslateAnimation(1, 1, 1, -height + height / 4);
        } else if (dir4.compareTo("Down") == 0) {
            mysliderow4 = new TranslateAnimation(1, 1, 1, height - height / 4);
        }
        sliderow4 = mysliderow4;
        sliderow4.setDuration(2000);
        sliderow4.setFillAfter(true);

        {
            // The listener for each main slide is attached inside the end callback of the pre move
            // before it, just before that slide starts, so every listener can capture the final
            // animations built above.
            slide2pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sliderow2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // When step 2 finishes, fill-after is no longer relied on for the hand:
                        // its margins are set to the real end point so the next relative pre move
                        // starts from there.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((FrameLayout.LayoutParams) handView.getLayoutParams())
                                    .setMargins(getHandXEnd(pos2, width, columns, dir2), getHandYEnd(pos2, height, columns, dir2), 0, 0);
                            lineView.setVisibility(View.INVISIBLE);
                            fl.requestLayout();
                            // With pos3 unused the demo ends here. Otherwise it goes on to the
                            // step-3 pre move, whose listener was already attached before the
                            // sequence started.
                            if (pos3 < 20) {
                                handView.startAnimation(sliderow3pre);
                            } else {
                                slideHelpStep2(lineView, handView, context, fl);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos2, width, columns, dir2), getHandYBeg(pos2, height, columns, dir2), 0, 0);
                    // The line is resized and placed for pos2 before requestLayout, so the new
                    // margins and size are in place when the draw starts.
                    resizeLine(lineView, fl, pos2, height, columns, dir2);
                    placeLine(lineView, fl, pos2, width, height, columns, dir2);
                    fl.requestLayout();
                    startLineDraw(lineView, dir2, mydrawRight, mydrawleft, mydrawup, mydrawdown);
                    handView.startAnimation(sliderow2);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Step-3 hand-off, matching step 2 but checking pos4 to decide between the step-4 pre
            // move and the finish.
            sliderow3pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sliderow3.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((FrameLayout.LayoutParams) handView.getLayoutParams())
                                    .setMargins(getHandXEnd(pos3, width, columns, dir3), getHandYEnd(pos3, height, columns, dir3), 0, 0);
                            lineView.setVisibility(View.INVISIBLE);
                            fl.requestLayout();
                            if (pos4 < 20) {
                                handView.startAnimation(sliderow4pre);
                            } else {
                                slideHelpStep2(lineView, handView, context, fl);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos3, width, columns, dir3), getHandYBeg(pos3, height, columns, dir3), 0, 0);
                    resizeLine(lineView, fl, pos3, height, columns, dir3);
                    placeLine(lineView, fl, pos3, width, height, columns, dir3);
                    fl.requestLayout();
                    startLineDraw(lineView, dir3, mydrawRight, mydrawleft, mydrawup, mydrawdown);
                    handView.startAnimation(sliderow3);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Step 4 is the last possible step, so its slide always ends in slideHelpStep2.
            sliderow4pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sliderow4.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The line is hidden before the deferred removal so it does not stay
                            // on screen until the posted runnable runs.
                            lineView.setVisibility(View.INVISIBLE);
                            slideHelpStep2(lineView, handView, context, fl);
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos4, width, columns, dir4), getHandYBeg(pos4, height, columns, dir4), 0, 0);
                    resizeLine(lineView, fl, pos4, height, columns, dir4);
                    placeLine(lineView, fl, pos4, width, height, columns, dir4);
                    fl.requestLayout();
                    startLineDraw(lineView, dir4, mydrawRight, mydrawleft, mydrawup, mydrawdown);
                    handView.startAnimation(sliderow4);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            TranslateAnimation slide;
            // The first slide follows dir1 by the same rules as later steps: Right, None or any
            // unknown value slide right.
            TranslateAnimation myslide = new TranslateAnimation(1, width - 100 - width / 9, 1, 1);
            if (dir1.compareTo("Left") == 0) {
                myslide = new TranslateAnimation(1, -width + 100 + width / 9, 1, 1);
            } else if (dir1.compareTo("Up") == 0) {
                myslide = new TranslateAnimation(1, 1, 1, -height + height / 4);
            } else if (dir1.compareTo("Down") == 0) {
                myslide = new TranslateAnimation(1, 1, 1, height - height / 4);
            }
            slide = myslide;
            slide.setDuration(2000);
            slide.setFillAfter(true);

            // After the first slide the hand's margins are moved to the step-1 end point before
            // slide2pre runs, because the pre move's distance is measured from that end point.
            slide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXEnd(pos1, width, columns, dir1), getHandYEnd(pos1, height, columns, dir1), 0, 0);
                    lineView.setVisibility(View.INVISIBLE);
                    fl.requestLayout();
                    handView.startAnimation(slide2pre);
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

            // Marks the chosen squares with their order 1 to 4 before any motion, so the whole
            // pattern is shown while the hand traces it.
            setBorder(fl, pos1, pos2, pos3, pos4, columns);

            // Same choice of draw as startLineDraw; an unknown dir1 starts no line growth but
            // still slides the hand right.
            if (dir1.compareTo("Right") == 0 || dir1.compareTo("None") == 0) {
                lineView.startAnimation(mydrawRight);
            } else if (dir1.compareTo("Left") == 0) {
                lineView.startAnimation(mydrawleft);
            } else if (dir1.compareTo("Up") == 0) {
                lineView.startAnimation(mydrawup);
            } else if (dir1.compareTo("Down") == 0) {
                lineView.startAnimation(mydrawdown);
            }
            // The hand's slide drives the chain; the line animations have no listeners.
            handView.startAnimation(slide);
        }
    }

    // Sizes the overlay line to the square at pos, lying across it for Up/Down and along it otherwise.
    private static void resizeLine(View lineView, FrameLayout fl, int pos, int height, int columns, String dir) {
        PhantomMatrixSquareView sqView = getMatrixView(fl, pos, columns);
        FrameLayout.LayoutParams lpline = (FrameLayout.LayoutParams) lineView.getLayoutParams();
        if (dir.compareTo("Up") == 0 || dir.compareTo("Down") == 0) {
            lpline.width = sqView.getWidth();
            lpline.height = (height - statusbarheight) / 30;
        } else {
            lpline.width = (height - statusbarheight) / 30;
            lpline.height = sqView.getHeight();
        }
    }

    // Moves the overlay line to the start point for the square at pos and shows it.
    private static void placeLine(View lineView, FrameLayout fl, int pos, int width, int height, int columns, String dir) {
        int sqlocation[] = new int[2];
        PhantomMatrixSquareView sqView = getMatrixView(fl, pos, columns);
        sqView.getLocationInWindow(sqlocation);
        FrameLayout.LayoutParams lpline = (FrameLayout.LayoutParams) lineView.getLayoutParams();
        lpline.setMargins(getOverlayXBeg(pos, width, columns, dir, sqlocation),
                getOverlayYBeg(pos, height, columns, dir, sqlocation), 0, 0);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts whichever shared growth animation matches dir; "None" grows rightward like "Right",
     * and any other value starts nothing.
     */
    private static void startLineDraw(View lineView, String dir, ScaleAnimation drawRight, ScaleAnimation drawLeft,
                                      ScaleAnimation drawUp, ScaleAnimation drawDown) {
        if (dir.compareTo("Right") == 0 || dir.compareTo("None") == 0) {
            lineView.startAnimation(drawRight);
        } else if (dir.compareTo("Left") == 0) {
            lineView.startAnimation(drawLeft);
        } else if (dir.compareTo("Up") == 0) {
            lineView.startAnimation(drawUp);
        } else if (dir.compareTo("Down") == 0) {
            lineView.startAnimation(drawDown);
        }
    }

    /**
     * Looks up the squares for the chosen positions and gives each its checked order (1 to 4), its
     * checked state and a border. Example: columns 4 and pos2 6 give row 1 and column 2, and that
     * square becomes order 2. pos1 and pos2 must always name real squares; pos3 and pos4 are
     * skipped when they are 20 or more.
     */
    public static void setBorder(FrameLayout fl, int pos1, int pos2, int pos3, int pos4, int columns) {

        // Positions are row-major, 0-based indexes into the grid.
        int row1 = pos1 / columns;
        int row2 = pos2 / columns;
        int row3 = pos3 / columns;
        int row4 = pos4 / columns;

        int col1 = pos1 % columns;
        int col2 = pos2 % columns;
        int col3 = pos3 % columns;
        int col4 = pos4 % columns;

        // Relies on the layout shape fl > LinearLayout (child 0) > TableLayout (child 0) >
        // TableRow > square; any other shape throws ClassCastException here.
        TableLayout tl = (TableLayout) ((LinearLayout) fl.getChildAt(0)).getChildAt(0);
        PhantomMatrixSquareView mv1 = (PhantomMatrixSquareView) ((TableRow) tl.getChildAt(row1)).getChildAt(col1);
        PhantomMatrixSquareView mv2 = (PhantomMatrixSquareView) ((TableRow) tl.getChildAt(row2)).getChildAt(col2);
        // Positions of 20 and above mark an unused step
        PhantomMatrixSquareView mv3 = null;
        if (pos3 < 20) {
            mv3 = (PhantomMatrixSquareView) ((TableRow) tl.getChildAt(row3)).getChildAt(col3);
        }
        PhantomMatrixSquareView mv4 = null;
        if (pos4 < 20) {
            mv4 = (PhantomMatrixSquareView) ((TableRow) tl.getChildAt(row4)).getChildAt(col4);
        }

        // The relayout request comes before the squares change state.
        fl.requestLayout();

        mv1.setCheckedOrder(1);
        mv1.setChecked(true);
        mv1.setBorder(true);

        mv2.setCheckedOrder(2);
        mv2.setChecked(true);
        mv2.setBorder(true);

        if (mv3 != null) {
            mv3.setCheckedOrder(3);
            mv3.setChecked(true);
            mv3.setBorder(true);
        }
        if (mv4 != null) {
            mv4.setCheckedOrder(4);
            mv4.setChecked(true);
            mv4.setBorder(true);
        }
    }

    /**
     * Returns the square at a 0-based row-major position, using the same layout path as setBorder.
     * For example, pos 9 with columns 4 gives row 2 and column 1.
     */
    static PhantomMatrixSquareView getMatrixView(final FrameLayout fl, final int pos, final int columns) {
        int row = pos / columns;
        int col = pos % columns;

        TableLayout tl = (TableLayout) ((LinearLayout) fl.getChildAt(0)).getChildAt(0);
        return (PhantomMatrixSquareView) ((TableRow) tl.getChildAt(row)).getChildAt(col);
    }

    /**
     * Fixed-mode demo: the hand taps each chosen cell in turn without drawing lines. Each step is
     * a 2-second still "press" with the up-hand image, then a zoom on that cell, then a 1-second
     * move to the next cell. After the last used cell, fixHelpStep2 zooms that cell and removes
     * the hand.
     */
    public static void showFixedAnimHelp(final Context context, final FrameLayout fl, final int width, final int height,
                                         final int pos1, final int pos2, final int pos3, final int pos4, final int columns) {
        final ImageView handView = new ImageView(context);
        SizeInt size = SizeHelper.getPassSquareSize(context, SquareSizeMode.ActionBarSize, columns + 1);
        FrameLayout.LayoutParams lpanim = new FrameLayout.LayoutParams(size.height, size.height);
        // "Down" makes getHandXBeg use the column of pos1 and "Left" makes getHandYBeg use its
        // row, which puts the hand over that cell.
        lpanim.setMargins(getHandXBeg(pos1, width, columns, "Down"), getHandYBeg(pos1, height, columns, "Left"), 0, 0);
        handView.setLayoutParams(lpanim);

        // anim_hand_up is shown while pressing and anim_hand while moving, and the listeners below
        // swap between them.
        handView.setImageResource(R.drawable.anim_hand_up);
        fl.addView(handView);

        // These translations go from (1, 1) to (1, 1) and so do not move the hand; they only work
        // as 2-second timers for each press.
        TranslateAnimation fixclick1 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick2 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick3 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick4 = new TranslateAnimation(1, 1, 1, 1);
        fixclick1.setDuration(2000);
        fixclick2.setDuration(2000);
        fixclick3.setDuration(2000);
        fixclick4.setDuration(2000);

        {
            // Cell-to-cell moves. Example with width 1080, height 1920, columns 4, pos1 1 and pos2
            // 6: X goes from 330 to 600, so the move is +270; Y goes from row 1 at 192 to row 2 at
            // 512, so the move is +320.
            final TranslateAnimation slide2pre = new TranslateAnimation(1,
                    getDistanceXFix(pos1, pos2, width, columns), 1, getDistanceYFix(pos1, pos2, height, columns));
            slide2pre.setDuration(1000);
            slide2pre.setFillAfter(true);

            final TranslateAnimation sliderow3pre = new TranslateAnimation(1,
                    getDistanceXFix(pos2, pos3, width, columns), 1, getDistanceYFix(pos2, pos3, height, columns));
            sliderow3pre.setDuration(1000);
            sliderow3pre.setFillAfter(true);

            final TranslateAnimation sliderow4pre = new TranslateAnimation(1,
                    getDistanceXFix(pos3, pos4, width, columns), 1, getDistanceYFix(pos3, pos4, height, columns));
            sliderow4pre.setDuration(1000);
            sliderow4pre.setFillAfter(true);

            // As in the slide demo, each press listener is attached inside the end callback of the
            // move before it and then the press is started.
            slide2pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    fixclick2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The hand image returns to the moving image before the next move; the
                            // pressed cell (pos2 here) is only zoomed when a further step follows,
                            // because fixHelpStep2 zooms the last one.
                            handView.setImageResource(R.drawable.anim_hand);
                            // pos3 of 20 or more means two-step mode, which finishes here with
                            // pos2 as the last cell.
                            if (pos3 < 20) {
                                animateCell(context, pos2, (LinearLayout) fl.getChildAt(0), columns);
                                handView.startAnimation(sliderow3pre);
                            } else {
                                fixHelpStep2(handView, context, fl, width, height, pos1, pos2, pos3, pos4, columns);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos2, width, columns, "Down"), getHandYBeg(pos2, height, columns, "Left"), 0, 0);
                    fl.requestLayout();
                    // The hand is re-placed on the new cell by margins first, so the still press
                    // starts from the exact cell position and not from the filled-after end of the
                    // move.
                    handView.setImageResource(R.drawable.anim_hand_up);
                    handView.startAnimation(fixclick2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            sliderow3pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    fixclick3.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handView.setImageResource(R.drawable.anim_hand);
                            if (pos4 < 20) {
                                animateCell(context, pos3, (LinearLayout) fl.getChildAt(0), columns);
                                handView.startAnimation(sliderow4pre);
                            } else {
                                fixHelpStep2(handView, context, fl, width, height, pos1, pos2, pos3, pos4, columns);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos3, width, columns, "Down"), getHandYBeg(pos3, height, columns, "Left"), 0, 0);
                    fl.requestLayout();
                    handView.setImageResource(R.drawable.anim_hand_up);
                    handView.startAnimation(fixclick3);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            sliderow4pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    fixclick4.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handView.setImageResource(R.drawable.anim_hand);
                            fixHelpStep2(handView, context, fl, width, height, pos1, pos2, pos3, pos4, columns);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos4, width, columns, "Down"), getHandYBeg(pos4, height, columns, "Left"), 0, 0);
                    fl.requestLayout();
                    handView.setImageResource(R.drawable.anim_hand_up);
                    handView.startAnimation(fixclick4);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            // The first press keeps its final state, and its end callback re-places the hand over
            // pos1 and zooms that cell before moving to pos2.
            fixclick1.setFillAfter(true);
            fixclick1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(pos1, width, columns, "Down"), getHandYBeg(pos1, height, columns, "Left"), 0, 0);
                    fl.requestLayout();
                    // The first cell is always zoomed, since pos1 and pos2 are both required.
                    animateCell(context, pos1, (LinearLayout) fl.getChildAt(0), columns);
                    handView.setImageResource(R.drawable.anim_hand);
                    handView.startAnimation(slide2pre);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            // The squares are marked before the first press, as in the slide demo.
            setBorder(fl, pos1, pos2, pos3, pos4, columns);
            handView.startAnimation(fixclick1);
        }
    }

    /**
     * Tap-row demo: the hand stays at the first column's X and moves only vertically from row to
     * row, while a line grows leftward across each tapped row from the right edge. Up to three
     * steps play (pos1, pos2, pos3); pos4 is only passed to setBorder. It ends through
     * tapHelpStep2.
     */
    public static void showTapAnimHelp(final Context context, final FrameLayout fl, final int width, final int height,
                                       final int pos1, final int pos2, final int pos3, final int pos4, final int columns) {
        final ImageView handView = new ImageView(context);
        final View lineView = new View(context);

        lineView.setBackgroundColor(context.getResources().getColor(R.color.ColorOverlayAnim));
        SizeInt size = SizeHelper.getPassSquareSize(context, SquareSizeMode.ActionBarSize, columns + 1);
        FrameLayout.LayoutParams lpanim = new FrameLayout.LayoutParams(size.height, size.height);
        // getHandXBeg(0, ..., "Down") is column 0, that is width / 18, for every step, so only the
        // Y changes.
        lpanim.setMargins(getHandXBeg(0, width, columns, "Down"), getHandYBeg(pos1, height, columns, "Left"), 0, 0);
        handView.setLayoutParams(lpanim);
        handView.setImageResource(R.drawable.anim_hand);

        int sqlocation[] = new int[2];
        PhantomMatrixSquareView sqView = getMatrixView(fl, pos1, columns);
        sqView.getLocationInWindow(sqlocation);
        // The line is a vertical strip height / 30 wide and as tall as the square. With "Left" its
        // overlay X is width and its Y is the square's row, so the negative scale grows it back
        // across the row.
        FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams(
                height / 30, sqView.getHeight());
        int linex = getOverlayXBeg(pos1, width, columns, "Left", sqlocation);
        int liney = getOverlayYBeg(pos1, height, columns, "Left", sqlocation);
        lpline.setMargins(linex, liney, 0, 0);
        lineView.setLayoutParams(lpline);
        // The line is added after the hand, so in the FrameLayout it is drawn on top of the hand.
        fl.addView(handView);
        fl.addView(lineView);
        // One shared leftward draw, reused for every row. Example: width 1080 and height 1920 give
        // 1080 / 64 = 16, so the line grows to about 1024 pixels.
        final ScaleAnimation mydrawleft = new ScaleAnimation(1, -width / (height / 30), 1, 1);
        mydrawleft.setDuration(2000);

        // Still translations used as 2-second press timers, as in showFixedAnimHelp.
        TranslateAnimation fixclick1 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick2 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick3 = new TranslateAnimation(1, 1, 1, 1);
        fixclick1.setDuration(2000);
        fixclick2.setDuration(2000);
        fixclick3.setDuration(2000);

        final TranslateAnimation slide2pre;
        {
            // X stays at 1, so the move is vertical only; getDistanceYFix gives the row-to-row
            // difference, which is 0 movement when both positions share a row.
            slide2pre = new TranslateAnimation(1, 1, 1, getDistanceYFix(pos1, pos2, height, columns));
            slide2pre.setDuration(1000);
            slide2pre.setFillAfter(true);

            final TranslateAnimation sliderow3pre = new TranslateAnimation(1, 1, 1, getDistanceYFix(pos2, pos3, height, columns));
            sliderow3pre.setDuration(1000);
            sliderow3pre.setFillAfter(true);

            slide2pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    fixclick2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handView.setImageResource(R.drawable.anim_hand);
                            // Without pos3 the line is hidden right away and the demo finishes.
                            if (pos3 < 20) {
                                handView.startAnimation(sliderow3pre);
                            } else {
                                lineView.setVisibility(View.INVISIBLE);
                                tapHelpStep2(handView, context, fl, width, height, pos1, pos2, pos3, columns);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(0, width, columns, "Down"), getHandYBeg(pos2, height, columns, "Left"), 0, 0);
                    // placeLine also sets the line back to VISIBLE for the new row.
                    placeLine(lineView, fl, pos2, width, height, columns, "Left");
                    fl.requestLayout();
                    handView.setImageResource(R.drawable.anim_hand_up);
                    handView.startAnimation(fixclick2);
                    lineView.startAnimation(mydrawleft);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            sliderow3pre.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    fixclick3.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handView.setImageResource(R.drawable.anim_hand);
                            lineView.setVisibility(View.INVISIBLE);
                            tapHelpStep2(handView, context, fl, width, height, pos1, pos2, pos3, columns);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(0, width, columns, "Down"), getHandYBeg(pos3, height, columns, "Left"), 0, 0);
                    placeLine(lineView, fl, pos3, width, height, columns, "Left");
                    fl.requestLayout();
                    handView.setImageResource(R.drawable.anim_hand_up);
                    handView.startAnimation(fixclick3);
                    lineView.startAnimation(mydrawleft);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            // The first press keeps the hand's final state; the end callback re-places the hand at
            // row pos1 before moving it to pos2.
            fixclick1.setFillAfter(true);
            fixclick1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    handView.setImageResource(R.drawable.anim_hand);
                    ((FrameLayout.LayoutParams) handView.getLayoutParams())
                            .setMargins(getHandXBeg(0, width, columns, "Down"), getHandYBeg(pos1, height, columns, "Left"), 0, 0);
                    fl.requestLayout();
                    handView.setImageResource(R.drawable.anim_hand);
                    handView.startAnimation(slide2pre);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

            // All four positions are marked even though this demo moves through at most three
            // rows.
            setBorder(fl, pos1, pos2, pos3, pos4, columns);
            handView.setImageResource(R.drawable.anim_hand_up);
            handView.startAnimation(fixclick1);
            lineView.startAnimation(mydrawleft);
        }
    }

    /**
     * Column-press demo: the hand sits near the bottom under a chosen column and moves only
     * sideways, while a line drops from the top down that column. After each press the whole
     * column zooms. Up to three steps play, and pressHelpStep2 finishes by zooming the last used
     * column.
     */
    public static void showPressAnimHelpPass(final Context context, final FrameLayout fl, final int width, final int height,
                                              final int pos1, final int pos2, final int pos3, final int pos4, final int columns) {
        final ImageView handView = new ImageView(context);
        final View lineView = new View(context);

        lineView.setBackgroundColor(context.getResources().getColor(R.color.ColorOverlayAnim));
        SizeInt size = SizeHelper.getPassSquareSize(context, SquareSizeMode.ActionBarSize, columns + 1);
        FrameLayout.LayoutParams lpanim = new FrameLayout.LayoutParams(size.height, size.height);
        // The hand's X is the column of pos1; "Up" makes getHandYBegPress return 5 * height / 6,
        // for example 1600 for 1920, whatever the position.
        lpanim.setMargins(getHandXBeg(pos1, width, columns, "Up"), getHandYBegPress(pos1 % columns, height, columns, "Up"), 0, 0);
        handView.setLayoutParams(lpanim);
        handView.setImageResource(R.drawable.anim_hand);

        int sqlocation[] = new int[2];
        PhantomMatrixSquareView sqView = getMatrixView(fl, pos1, columns);
        sqView.getLocationInWindow(sqlocation);
        // Horizontal strip as wide as the square and height / 30 thick; with "Down" its overlay Y
        // is 0, so it grows downward from the top of the layout.
        FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams(sqView.getWidth(), height / 30);

        // Only the X of the square comes from its window location; the Y is fixed at the top.
        int linex = getOverlayXBeg(pos1, width, columns, "Down", sqlocation);
        int liney = getOverlayYBeg(pos1, height, columns, "Down", sqlocation);
        lpline.setMargins(linex, liney, 0, 0);
        lineView.setLayoutParams(lpline);

        fl.addView(lineView);
        fl.addView(handView);
        // Vertical growth of height / (height / 26), about 26 times the thickness, which reaches
        // close to the full height.
        final ScaleAnimation mydrawdown = new ScaleAnimation(1, 1, 1, height / (height / 26));
        mydrawdown.setDuration(2000);

        TranslateAnimation fixclick1 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick2 = new TranslateAnimation(1, 1, 1, 1);
        final TranslateAnimation fixclick3 = new TranslateAnimation(1, 1, 1, 1);
        fixclick1.setDuration(2000);
        fixclick1.setFillAfter(true);
        fixclick2.setDuration(2000);
        fixclick2.setFillAfter(true);
        fixclick3.setDuration(2000);
        fixclick3.setFillAfter(true);

        // With "Down" for both ends, getDistanceX compares column X values only. For example, pos1
        // 1 and pos2 6 with width 1080 and columns 4 give a move of +270. Y stays at 1, so the
        // hand does not move vertically.
        final TranslateAnimation slide2pre = new TranslateAnimation(1,
                getDistanceX(pos1, pos2, width, "Down", "Down", columns), 1, 1);
        slide2pre.setDuration(1000);
        slide2pre.setFillAfter(true);

        final TranslateAnimation sliderow3pre = new TranslateAnimation(1,
                getDistanceX(pos2, pos3, width, "Down", "Down", columns), 1, 1);
        sliderow3pre.setDuration(1000);
        sliderow3pre.setFillAfter(true);

        slide2pre.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                fixclick2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handView.setImageResource(R.drawable.anim_hand);
                        lineView.setVisibility(View.INVISIBLE);
                        if (pos3 < 20) {
                            // getColumn is 1-based, which is what animateColumn expects.
                            animateColumn(context, getColumn(pos2, columns), (LinearLayout) fl.getChildAt(0), columns);
                            handView.startAnimation(sliderow3pre);
                        } else {
                            pressHelpStep2(handView, lineView, context, fl, width, height, pos1, pos2, pos3, columns);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                ((FrameLayout.LayoutParams) handView.getLayoutParams())
                        .setMargins(getHandXBeg(pos2, width, columns, "Up"), getHandYBegPress(pos2 % columns, height, columns, "Up"), 0, 0);
                placeLine(lineView, fl, pos2, width, height, columns, "Down");
                fl.requestLayout();
                handView.setImageResource(R.drawable.anim_hand_up);
                handView.startAnimation(fixclick2);
                lineView.startAnimation(mydrawdown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        sliderow3pre.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                fixclick3.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handView.setImageResource(R.drawable.anim_hand);
                        lineView.setVisibility(View.INVISIBLE);
                        pressHelpStep2(handView, lineView, context, fl, width, height, pos1, pos2, pos3, columns);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                ((FrameLayout.LayoutParams) handView.getLayoutParams())
                        .setMargins(getHandXBeg(pos3, width, columns, "Up"), getHandYBegPress(pos3 % columns, height, columns, "Up"), 0, 0);
                placeLine(lineView, fl, pos3, width, height, columns, "Down");
                fl.requestLayout();
                handView.setImageResource(R.drawable.anim_hand_up);
                handView.startAnimation(fixclick3);
                lineView.startAnimation(mydrawdown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // These repeat the duration and fill-after already set above before the listener is
        // attached.
        fixclick1.setDuration(2000);
        fixclick1.setFillAfter(true);
        fixclick1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                handView.setImageResource(R.drawable.anim_hand);
                // The first column zooms as soon as its press ends, before the hand moves to pos2.
                animateColumn(context, getColumn(pos1, columns), (LinearLayout) fl.getChildAt(0), columns);
                lineView.setVisibility(View.INVISIBLE);
                handView.startAnimation(slide2pre);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        // The chosen squares are marked before the first press, as in the other grid demos.
        setBorder(fl, pos1, pos2, pos3, pos4, columns);

        handView.setImageResource(R.drawable.anim_hand_up);
        handView.startAnimation(fixclick1);
        lineView.startAnimation(mydrawdown);
    }


    private static int getRow(int pos, int columns) {
        return (pos / columns) + 1;
    }

    /**
     * 1-based column of a row-major position; for example, pos 6 with columns 4 gives 3.
     */
    private static int getColumn(int pos, int columns) {
        return (pos % columns) + 1;
    }

    /**
     * Start Y for the hand. Down starts near the top and Up near the bottom; every other direction
     * uses the row of pos. Example with height 1920 and columns 4: Down gives 320 - 128 = 192 and
     * Up gives 1600 - 128 = 1472.
     */
    static int getHandYBeg(int pos, int height, int columns, String dir) {
        if (dir.compareTo("Down") == 0) {
            return (height / 6) - (height / 15);
        } else if (dir.compareTo("Up") == 0) {
            return (5 * height / 6) - height / 15;
        } else {
            int myy;
            int row = (pos / columns) + 1;

            // Rows are spaced height / (columns + 2) apart and shifted up by height / 15. For pos
            // 6 with columns 4 and height 1920, row 2 gives 320 * 2 - 128 = 512.
            myy = (height / (columns + 2) * row) - (height / 15);
            return myy;
        }
    }

    /**
     * Start Y for the column-press hand; pos and columns are not used. Up gives the bottom
     * position 5 * height / 6 without the height / 15 shift, and an unknown direction gives 0.
     */
    static int getHandYBegPress(int pos, int height, int columns, String dir) {
        if (dir.compareTo("Down") == 0) {
            return ((height / 6) - (height / 15));
        } else if (dir.compareTo("Up") == 0) {
            return ((5 * height / 6));
        } else {
            return 0;
        }
    }

    /**
     * End Y for the hand: Down ends at the bottom and Up at the top, mirroring getHandYBeg. Other
     * directions end on the same row as they began, so sideways slides keep a constant Y.
     */
    static int getHandYEnd(int pos, int height, int columns, String dir) {
        if (dir.compareTo("Down") == 0) {
            return (height * 5 / 6) - height / 15;
        } else if (dir.compareTo("Up") == 0) {
            return (height / 6) - height / 15;
        } else {
            int myy;
            int row = (pos / columns) + 1;
            myy = height / (columns + 2) * row - (height / 15);
            return myy;
        }
    }

    private static int getHandYEndPress(int pos, int height, int columns, String dir) {
        if (dir.compareTo("Down") == 0) {
            return ((height * 5 / 6));
        } else if (dir.compareTo("Up") == 0) {
            return ((height / 6) - height / 15);
        } else {
            return 0;
        }
    }

    private static int getLineX(int pos, int width, int columns, String dir) {
        int myx;
        if (dir.compareTo("Right") == 0 || dir.compareTo("None") == 0) {
            myx = 0;
        } else if (dir.compareTo("Left") == 0) {
            myx = width;
        } else {
            int col = pos % columns;
            myx = (width / columns * col) + (width / 18);
            L.d(Integer.toString(myx));
        }
        return myx;
    }

    /**
     * Start X for the hand. Right or None starts at width / 18; Left starts at width - width / 18
     * - 100, for example 920 for 1080; Up, Down and any other direction use the column of pos.
     */
    static int getHandXBeg(int pos, int width, int columns, String dir) {
        int myx = 0;
        if (dir.compareTo("Right") == 0 || dir.compareTo("None") == 0) {
            myx = width / 18;
        } else if (dir.compareTo("Left") == 0) {
            myx = width - width / 18 - 100;
        } else {
            int col = pos % columns;
            // Columns are width / columns apart plus a width / 18 inset. For example, pos 6 with
            // columns 4 and width 1080 gives 270 * 2 + 60 = 600.
            myx = (width / columns * col) + (width / 18);
            L.d(Integer.toString(myx));
        }
        return myx;
    }

    /**
     * End X, mirroring getHandXBeg: Right or None ends at the right inset and Left at the left
     * inset, while vertical moves stay in their column.
     */
    static int getHandXEnd(int pos, int width, int columns, String dir) {
        int myx;
        if (dir.compareTo("Right") == 0 || dir.compareTo("None") == 0) {
            myx = width - width / 18 - 100;
        } else if (dir.compareTo("Left") == 0) {
            myx = width / 18;
        } else {
            int col = pos % columns;
            myx = (width / columns * col) + (width / 18);
        }
        return myx;
    }

    /**
     * Start X of the overlay line: Right or None starts at 0, Left starts at width so that a
     * negative scale grows it leftward, and any other direction uses the square's window X from
     * sqloc[0]. pos and columns are not used.
     */
    static int getOverlayXBeg(int pos, int width, int columns, String dir, int[] sqloc) {
        int myx;
        if (dir.compareTo("Right") == 0 || dir.compareTo("None") == 0) {
            myx = 0;
        } else if (dir.compareTo("Left") == 0) {
            myx = width;
        } else {
            myx = sqloc[0];
        }
        return myx;
    }

    /**
     * Start Y of the overlay line: Down starts at 0, Up starts at height - height / 6, and any
     * other direction uses the square's window Y.
     */
    static int getOverlayYBeg(int pos, int height, int columns, String dir, int[] sqloc) {
        int myy;
        if (dir.compareTo("Down") == 0) {
            myy = 0;
        } else if (dir.compareTo("Up") == 0) {
            myy = height - height / 6;
        } else {
            // sqloc holds window coordinates, so the stored status bar height is subtracted to
            // match margins inside the layout. With statusbarheight still 0 the raw window Y is
            // used.
            myy = sqloc[1] - statusbarheight;
        }
        return myy;
    }

    /**
     * Relative Y move from the end of posfrom's step to the start of posto's step, in getHandYEnd
     * minus getHandYBeg form and negated so a positive result moves the hand down.
     */
    private static int getDistanceY(int posfrom, int posto, int height, String dir1, String dir2, int columns) {
        // Equal positions return 1 rather than 0, matching the from offset of 1 used by every
        // TranslateAnimation here, so the hand does not move.
        if (posfrom == posto) {
            return 1;
        } else {
            int distance = getHandYEnd(posfrom, height, columns, dir1) - getHandYBeg(posto, height, columns, dir2);
            return -distance;
        }
    }

    /**
     * Relative X move from the end of one step to the start of the next. Example: a Right step
     * ends at 920 and a following Right step starts at 60, so the result is -(920 - 60) = -860, a
     * move back to the left.
     */
    private static int getDistanceX(int posfrom, int posto, int width, String dir1, String dir2, int columns) {
        if (posfrom == posto) {
            return 1;
        } else {
            int distance = getHandXEnd(posfrom, width, columns, dir1) - getHandXBeg(posto, width, columns, dir2);
            return -distance;
        }
    }

    /**
     * Row-to-row Y move between cells in fixed and tap mode, using the row-based "Left" branch for
     * both ends.
     */
    private static int getDistanceYFix(int posfrom, int posto, int height, int columns) {
        if (posfrom == posto) {
            return 1;
        } else {
            int distance = getHandYBeg(posfrom, height, columns, "Left") - getHandYBeg(posto, height, columns, "Left");
            return -distance;
        }
    }

    /**
     * Column-to-column X move; "Down" makes getHandXEnd and getHandXBeg both return the column X.
     */
    private static int getDistanceXFix(int posfrom, int posto, int width, int columns) {
        if (posfrom == posto) {
            return 1;
        } else {
            // Example: pos 1 to pos 6 with columns 4 and width 1080 gives distance 330 - 600 =
            // -270, which is returned as +270.
            int distance = getHandXEnd(posfrom, width, columns, "Down") - getHandXBeg(posto, width, columns, "Down");
            return -distance;
        }
    }

    /**
     * Click demo on the RelativeLayout: a white hand slides left, then the button in the table row
     * at index columns + 2 is shown as pressed while the hand turns red and a red line grows
     * downward. The button is then released and pressHelpStep2 cleans up. The table needs a Button
     * as the first child of that row.
     */
    public static void showPressAnimHelp(final Context context, final RelativeLayout fl, final int width, final int height, final int columns) {
        final ImageView handView = new ImageView(context);
        final View lineView = new View(context);
        lineView.setBackgroundColor(Color.RED);
        FrameLayout.LayoutParams lpanim = new FrameLayout.LayoutParams(100, 100);
        // The hand starts at the horizontal centre and one fifth of the height above the bottom;
        // the line stays invisible until the slide ends.
        lpanim.setMargins(width / 2, height - height / 5, 0, 0);
        handView.setLayoutParams(lpanim);
        lineView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams lpline = new FrameLayout.LayoutParams(height / 30, height / 30);
        lpline.setMargins(width / 7, height / 12, 0, 0);
        lineView.setLayoutParams(lpline);

        handView.setImageResource(R.drawable.anim_hand_white_down);

        fl.addView(handView);
        fl.addView(lineView);
        FrameLayout.LayoutParams lpanim1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpanim1.setMargins(0, height / 2 + height / 10, 0, 0);

        TableRow trow = (TableRow) (((LinearLayout) fl.getChildAt(0)).getChildAt(2));

        // Slides left by width / 2 - width / 10, for example 432 for 1080, so the hand ends near
        // width / 10, in half a second.
        TranslateAnimation slide = new TranslateAnimation(1, -width / 2 + width / 10, 1, 1);
        slide.setDuration(500);
        slide.setFillAfter(true);

        // Grows the square line downward by a factor of height / 60; for example, 1920 gives 32
        // times a side of 64, about 2048 pixels. Fill-after keeps it until it is removed.
        final ScaleAnimation draw = new ScaleAnimation(1, 1, 1, height / 60);
        draw.setFillAfter(true);
        draw.setDuration(2000);

        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setPressed only changes the button's drawn state; no click is performed.
                TableLayout tl = (TableLayout) ((LinearLayout) fl.getChildAt(0)).getChildAt(0);
                Button btn = (Button) ((TableRow) tl.getChildAt(columns + 2)).getChildAt(0);
                btn.setPressed(true);

                handView.setImageResource(R.drawable.anim_hand_red_down);
                lineView.setVisibility(View.VISIBLE);
                lineView.startAnimation(draw);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        draw.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Releases the button and moves on to cleanup once the line has finished growing.
            @Override
            public void onAnimationEnd(Animation animation) {
                TableLayout tl = (TableLayout) ((LinearLayout) fl.getChildAt(0)).getChildAt(0);
                Button btn = (Button) ((TableRow) tl.getChildAt(columns + 2)).getChildAt(0);
                btn.setPressed(false);

                handView.setImageResource(R.drawable.anim_hand_red_down);

                pressHelpStep2(lineView, handView, context, fl, width, height, columns);

            }
        });

        handView.startAnimation(slide);
    }

    /**
     * Finishes the click demo: removes the hand and line on a later pass, zooms column 1 (the
     * first column) of the grid and clears the lock at once.
     */
    private static void pressHelpStep2(final View lineView, final ImageView handView, final Context context,
                                       final RelativeLayout fl, final int width, final int height, final int columns) {
        // The removal is posted because this runs inside an animation end callback.
        new Handler().post(new Runnable() {

            public void run() {
                fl.removeView(handView);
                fl.removeView(lineView);
            }
        });
        animateColumn(context, 1, (LinearLayout) fl.getChildAt(0), columns);
        isLocked = false;

    }

    /**
     * Finishes the fixed demo: removes the hand and zooms the last used cell, which is pos4 if it
     * is below 20, otherwise pos3 if it is below 20, otherwise pos2.
     */
    static void fixHelpStep2(final ImageView handView, final Context context, final FrameLayout fl, final int width,
                             final int height, final int pos1, final int pos2, final int pos3, final int pos4, final int columns) {
        new Handler().post(new Runnable() {

            public void run() {
                fl.removeView(handView);
                // The zoom runs inside the posted runnable, after the hand has been removed.
                if (pos4 < 20) {
                    animateCell(context, pos4, (LinearLayout) fl.getChildAt(0), columns);
                } else if (pos3 < 20) {
                    animateCell(context, pos3, (LinearLayout) fl.getChildAt(0), columns);
                } else {
                    animateCell(context, pos2, (LinearLayout) fl.getChildAt(0), columns);
                }
            }
        });
        // The lock is cleared before the posted removal and zoom have run.
        isLocked = false;
    }

    /**
     * Finishes the tap demo by removing only the hand; its caller has already hidden the line,
     * which stays in the layout.
     */
    static void tapHelpStep2(final ImageView handView, final Context context, final FrameLayout fl, final int width,
                             final int height, final int pos1, final int pos2, final int pos3, final int columns) {
        new Handler().post(new Runnable() {

            public void run() {
                fl.removeView(handView);
            }
        });
        isLocked = false;
    }

    /**
     * Finishes the column-press demo: removes the hand and line, then zooms the last used column,
     * pos3's if it is below 20 and otherwise pos2's.
     */
    static void pressHelpStep2(final ImageView handView, final View lineview, final Context context, final FrameLayout fl, final int width,
                               final int height, final int pos1, final int pos2, final int pos3, final int columns) {
        new Handler().post(new Runnable() {
            public void run() {
                fl.removeView(handView);
                fl.removeView(lineview);
                // The minus 1 and plus 1 below cancel out, so each value passed on is the 1-based
                // column from getColumn.
                int col2 = getColumn(pos2, columns) - 1;
                int col3 = getColumn(pos3, columns) - 1;
                if (pos3 < 20) {
                    animateColumn(context, col3 + 1, (LinearLayout) fl.getChildAt(0), columns);
                } else {
                    animateColumn(context, col2 + 1, (LinearLayout) fl.getChildAt(0), columns);
                }
            }
        });
        isLocked = false;
    }

    /**
     * Finishes the slide demo by removing the hand and line on a later pass and clearing the lock.
     */
    static void slideHelpStep2(final View lineView, final ImageView handView, final Context context,
                               final FrameLayout fl) {
        new Handler().post(new Runnable() {

            public void run() {
                fl.removeView(handView);
                fl.removeView(lineView);
            }
        });
        isLocked = false;
    }

    /**
     * Zooms one whole TableRow, with cRow 1-based and limited to 1..columns. The row is child cRow
     * - 1 of llv's first child, which must be a LinearLayout.
     */
    public static void animateRow(final Context context, int cRow, LinearLayout llv, int columns) {
        // Returns without doing anything for a null layout or an out-of-range row number.
        if (llv == null || cRow < 1 || cRow > columns || !(llv instanceof LinearLayout)) {
            return;
        }

        TableRow tr = null;
        try {
            // A child of the wrong type makes the cast fail, and the method then returns quietly.
            tr = (TableRow) ((LinearLayout) llv.getChildAt(0)).getChildAt(cRow - 1);
        } catch (ClassCastException e) {
            return;
        }
        Animation pressAnimation;
        pressAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);

        tr.invalidate();
        llv.invalidate();
        tr.startAnimation(pressAnimation);

    }

    /**
     * Same row zoom as animateRow with the same checks; the hand view is accepted but not used.
     */
    public static void animateRowHand(final Context context, ImageView handview, int cRow, LinearLayout llv, int columns) {
        if (llv == null || cRow < 1 || cRow > columns || !(llv instanceof LinearLayout)) {
            return;
        }

        TableRow tr = null;
        try {
            tr = (TableRow) ((LinearLayout) llv.getChildAt(0)).getChildAt(cRow - 1);
        } catch (ClassCastException e) {
            return;
        }
        Animation pressAnimation;
        pressAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);

        tr.invalidate();
        llv.invalidate();
        tr.startAnimation(pressAnimation);
    }

    /**
     * Zooms the same column in every row to highlight a whole column; col is 1-based.
     */
    public static void animateColumn(final Context context, int col, LinearLayout llv, int columns) {
        // Walks rows 0 to columns inclusive, which is columns + 1 rows.
        for (int i = 0; i <= columns; i++) {
            try {
                TableRow tr = (TableRow) ((LinearLayout) llv.getChildAt(0)).getChildAt(i);
                PhantomMatrixSquareView pv = (PhantomMatrixSquareView) tr.getChildAt(col - 1);

                Animation pressAnimation;
                pressAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
                pv.startAnimation(pressAnimation);
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Zooms one cell at a 0-based row-major index; for example, cell 6 with columns 4 is row 1,
     * column 2. Any failure in the lookup is ignored.
     */
    public static void animateCell(final Context context, int cell, LinearLayout llv, int columns) {
        int row = cell / columns;
        int col = cell % columns;
        try {
            TableRow tr = (TableRow) ((LinearLayout) llv.getChildAt(0)).getChildAt(row);
            PhantomMatrixSquareView pv = (PhantomMatrixSquareView) tr.getChildAt(col);

            Animation pressAnimation;
            pressAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
            pv.startAnimation(pressAnimation);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Resets the demo lock and stops the text shimmer; call it when the screen's animations must
     * be torn down.
     */
    @SuppressLint("NewApi")
    public static void disposeAnimators() {
        isLocked = false;
        try {
            if (currentAnimator != null) {
                currentAnimator.cancel();
                currentAnimator = null;
            }
        } catch (NullPointerException e) {

        }
    }

    public static void showAnimHelp(Context context, FrameLayout fl, int displayW, int displayH, String buttonMode,
                                    int secDelay, int matrix_cols) {
    }

    /**
     * Gives the text a white-grey-white gradient and sweeps it across the text without end. The
     * offset runs 0 to 400 and back over 2 seconds each way, and each value rebuilds the shader
     * through TvTxtWrapper.
     */
    public static void AnimateTV(TextView tvTxt) {
        Shader textShader = new LinearGradient(0, 0, 20, 60,
                new int[]{Color.WHITE, Color.GRAY, Color.WHITE},
                new float[]{0, 0.5f, 1f}, Shader.TileMode.CLAMP);
        tvTxt.getPaint().setShader(textShader);

        // A custom Property lets ObjectAnimator set the integer offset directly on the wrapper,
        // with no lookup of setter methods by name.
        Property<TvTxtWrapper, Integer> property =
                new Property<TvTxtWrapper, Integer>(int.class, "shader") {

                    @Override
                    public Integer get(TvTxtWrapper object) {
                        return object.getShader();
                    }

                    @Override
                    public void set(TvTxtWrapper object, Integer value) {
                        object.setShader(value);

                    }
                };
        TvTxtWrapper wrapper = new TvTxtWrapper(tvTxt);
        ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, property, 0, 400);

        // Only one shimmer runs at a time; starting another cancels the one before it.
        if (currentAnimator != null) currentAnimator.cancel();
        currentAnimator = animator;
        currentAnimator.setDuration(2000);
        currentAnimator.start();
        currentAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        currentAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * Holds a TextView and the last gradient offset so an animator can read and write that offset
     * as an integer value.
     */
    private static class TvTxtWrapper {

        private TextView _tv;
        private int current;

        public TvTxtWrapper(TextView tv) {
            _tv = tv;
        }

        public int getShader() {
            return current;
        }

        /**
         * Builds a gradient 80 pixels wide starting at value and mirrored beyond that, so the band
         * repeats across longer text. It then redraws the view; current is stored for getShader.
         */
        public void setShader(int value) {
            Shader textShader = new LinearGradient(value, 0, value + 80, 60,
                    new int[]{Color.WHITE, Color.GRAY, Color.WHITE},
                    new float[]{0, 0.5f, 1f}, Shader.TileMode.MIRROR);

            _tv.getPaint().setShader(textShader);
            current = value;
            _tv.invalidate();
        }
    }

    /**
     * Plays the fade_out animation on the text and clears the text when the fade ends.
     */
    public static void animateFadeTxt(final Context context, final TextView tvTxt) {
        Animation fadeAnimation;
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The text is cleared at the end so it stays empty once the fade animation is over.
            @Override
            public void onAnimationEnd(Animation animation) {
                tvTxt.setText("");
            }
        });
        tvTxt.startAnimation(fadeAnimation);
    }


}
