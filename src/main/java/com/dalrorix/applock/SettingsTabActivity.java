/*
 * Hosts the settings pages in a swipeable pager with a tab strip, and adds a round forward arrow
 * in the bottom-right corner of the content frame. An optional "set_fore" boolean extra opens the
 * pager on the third page and hides the arrow; otherwise tapping the arrow moves to the second
 * page and hides it. PageListener, registered through the tab strip, shows the arrow only while
 * the first page is selected, reaching it through the static myarrow field. Activity results go
 * first to the application's billing helper, and only results it does not consume reach the
 * default handling.
 */
package com.dalrorix.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrorix.applock.adapters.SettingsPagerAdapter;
import com.dalrorix.applock.helpers.PhantomHelper;

public class SettingsTabActivity extends AppCompatActivity {
    private CategorySlider tabs;
    private CustomViewPager pager = null;
    /**
     * Static so the static PageListener can reach it; it refers to the arrow of the most recently
     * created activity.
     */
    private static ImageView myarrow;

    private SettingsPagerAdapter adapter = null;


    /**
     * super is not called, so outState stays empty and no state, fragment state included, is
     * restored on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //state is intentionally not saved
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            //Change decor color
            PhantomHelper.ChangeDecorColor(this);
            // Extras may be null, so a missing extra keeps set_fore false.
            Bundle b=getIntent().getExtras();
            boolean set_fore=false;
            if (b!=null && b.containsKey("set_fore"))
               set_fore=b.getBoolean("set_fore");

           setContentView(R.layout.pref_cat_layout);
            tabs = (CategorySlider)findViewById(R.id.tabs);
            pager = (CustomViewPager) findViewById(R.id.pager);

           adapter = new SettingsPagerAdapter(getFragmentManager());
      pager.setAdapter(adapter);


            // Keeps up to four pages on each side alive, so page fragments are not destroyed while
            // swiping.
            pager.setOffscreenPageLimit(4);
            // 4 dp converted to pixels and truncated by the cast, e.g. density 2.0 gives 8 px.
            final int pageMargin = (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            tabs.setViewPager(pager);

            // Index 2 is the third page.
            if (set_fore) //open directly on the third page
                pager.setCurrentItem(2);


        DisplayMetrics dm =getResources().getDisplayMetrics();
//ADD to framelayout
        FrameLayout fl=(FrameLayout)findViewById(android.R.id.content);
        // The MATCH_PARENT and WRAP_CONTENT values below are overwritten by an explicit 50 dp
        // square with 10 dp margins, e.g. 150 px and 30 px at density 3.0.
        ImageView iv=new ImageView(DalroRixApp.getAppContext());
            iv.setImageResource(R.drawable.ic_action_forward_round);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, // width
            ViewGroup.LayoutParams.WRAP_CONTENT); // height
            lp.gravity=Gravity.BOTTOM | Gravity.RIGHT;

            lp.width=(int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
            lp.height=(int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
            lp.bottomMargin =(int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
            lp.rightMargin = (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        iv.setLayoutParams(lp);
            fl.addView(iv);
        //save reference to be controlled by listener
        myarrow=iv;
        // Jumps to the second page and hides the arrow; the pager null check guards the click.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager!=null)
                {
                    pager.setCurrentItem(1);
                    v.setVisibility(View.GONE);
                }
            }
        });

            // Registered after the arrow exists, so the listener always finds myarrow set.
            tabs.setOnPageChangeListener(new PageListener());
            //if opening to other page directly then hide the arrow
            if (set_fore)
                iv.setVisibility(View.GONE);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {

                Log.d("settingsdbg", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

                // Pass on the activity result to the helper for handling
                if (DalroRixApp.getApplication().getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("settingsdbg","onActivityResult handled by IABUtil.");

                } else {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }


        /**
         * Position 0 shows the arrow and any other position hides it; exceptions here are caught
         * and dropped.
         */
        private static class PageListener extends ViewPager.SimpleOnPageChangeListener {
            public void onPageSelected(int position) {
                try {
                    if (position == 0)  //Show arrow button only on the first page
                    {
                        if (myarrow != null)
                            myarrow.setVisibility(View.VISIBLE);
                    } else if (myarrow != null)
                        myarrow.setVisibility(View.GONE);
                }catch (Exception e){}
            }

        }
    }
