/*
 * Builds the level and input-mode settings screen from the saved level ("fixed", "phantom" or
 * "multi") and input mode ("slide", "click" or "taprow") in the package's "_preferences" file,
 * then wires the rows, radio buttons, help buttons and buy buttons to click handlers.
 * LevelSelectionChange is the central step: it shows or hides the phantom input options, checks
 * one of the three level radio buttons and writes the chosen level back. Paid state lives in the
 * static optionsLocked flag, which onCreate sets from the application and setIsPaid clears when
 * the application's consume listener fires. While the flag is set, the fixed level and the click
 * and tap input modes stay disabled and buy buttons are offered. Level changes go through a
 * confirmation dialog in LayoutOnClick, where choosing multi starts password setup and finishes
 * the activity instead of calling LevelSelectionChange.
 */
package com.dalrorix.applock;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorix.applock.billing.IabHelper;
import com.dalrorix.applock.billing.IabResult;
import com.dalrorix.applock.billing.Purchase;
import com.dalrorix.applock.manager.DatabaseHelper;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {
    /**
     * True while the pro purchase is not recorded; being static, it is shared by every instance
     * and read by the inner handlers at click time, and only setIsPaid clears it after onCreate.
     */
    private static boolean optionsLocked=true;

    //Layouts shared with the static click handlers

    private static RelativeLayout llPhantom;
    /**
     * Both layouts are static so the static SlideClick can reach llPhantom; onCreateView reassigns
     * them each time, so they refer to the most recently built view.
     */
    private static RelativeLayout llFixed;
    /**
     * Level radio buttons found in onCreateView; they are null until the view has been built.
     */
    private RadioButton rbPro, rbPhantom, rbFixed;
    /**
     * Cached preference values; LayoutOnClick compares pref_level to the clicked tag to ignore the
     * current level, and LevelSelectionChange keeps it current.
     */
    private String pref_mode, pref_level;

        //Dynamically create this fragment
    public static SettingsFragment newInstance() {
        // No arguments are set, so all state comes from preferences in onCreate.
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }


    /**
     * Method called when user pays for app
     */
    private void setIsPaid()
    {
        // Records the purchase with the application, then unlocks the view already on screen;
        // getView() is dereferenced, so this needs the fragment's view to exist when the consume
        // callback arrives.
        DalroRixApp.getApplication().setPaidOption("pro_paid", true);
        DalroRixApp.getApplication().ReloadPaidOptions();
        // From here on ClickClick, TapClick and LayoutOnClick accept the paid options.
        optionsLocked=false;
        rbFixed.setEnabled(true);
        llPhantom.findViewById(R.id.radioButtonMode2).setEnabled(true);
        llPhantom.findViewById(R.id.radioButtonMode3).setEnabled(true);

        getView().findViewById(R.id.butBuyTap).setVisibility(View.GONE);
        getView().findViewById(R.id.butBuyFix).setVisibility(View.GONE);

        getView().findViewById(R.id.butBuyClick).setVisibility(View.GONE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView so that LevelSelectionChange there has pref_level to apply.
        InitPrefs();
        // Locked is simply the inverse of the application's proIsPaid flag.
        optionsLocked=!DalroRixApp.getApplication().proIsPaid;

        //Register in application to get purchase events
        DalroRixApp.getApplication().mConsumePurchaseLstener=new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                // Assigning the field replaces any listener set by an earlier fragment, so only
                // the latest created fragment unlocks its UI on purchase.
                setIsPaid();
            }
        };
    }
    public void InitPrefs() {
        // Same file and MODE_MULTI_PROCESS mode the handlers write to; with nothing stored the
        // defaults are "slide" and "phantom".
        SharedPreferences prefs =
                getActivity().getSharedPreferences(getActivity().getPackageName()+"_preferences", Context.MODE_MULTI_PROCESS);
        pref_mode = prefs.getString("pref_opt_input", "slide");
        pref_level = prefs.getString("pref_opt_level", "phantom");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Not attached here; the caller adds the returned view to container.
        View v = inflater.inflate(R.layout.level_screen, container, false);
        //Lock all feature that are locked until user pays
        if (optionsLocked) {
            //Set the listener so that the user can pay
            OnClickListener purchaseListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalroRixApp.getApplication().LaunchPurchase(getActivity());
                }
            };
            // All three buy buttons share one listener that starts the purchase from the hosting
            // activity.
            v.findViewById(R.id.butBuyTap).setOnClickListener(purchaseListener);
            v.findViewById(R.id.butBuyFix).setOnClickListener(purchaseListener);
            v.findViewById(R.id.butBuyClick).setOnClickListener(purchaseListener);
        }
        else
        {
            // Once paid, the buy buttons are GONE, so they take no space in the layout.
            v.findViewById(R.id.butBuyTap).setVisibility(View.GONE);
            v.findViewById(R.id.butBuyFix).setVisibility(View.GONE);
            v.findViewById(R.id.butBuyClick).setVisibility(View.GONE);
        }

        // Each help button's view tag is parsed as an integer help id; only the pro help opens the
        // multi help screen.
        v.findViewById(R.id.butHelpFix).setOnClickListener(new ButtonOnClickSingle());
        v.findViewById(R.id.butHelpPha).setOnClickListener(new ButtonOnClickSingle());
        v.findViewById(R.id.butHelpPro).setOnClickListener(new ButtonOnClickMulti());
        v.findViewById(R.id.butHelpSlide).setOnClickListener(new ButtonOnClickSingle());
        v.findViewById(R.id.butHelpTap).setOnClickListener(new ButtonOnClickSingle());
        v.findViewById(R.id.butHelpClick).setOnClickListener(new ButtonOnClickSingle());
        // Rows and radio buttons for levels both use LayoutOnClick, which reads the target level
        // from the clicked view's tag.
        v.findViewById(R.id.relPro).setOnClickListener(new LayoutOnClick());
        v.findViewById(R.id.relFixed).setOnClickListener(new LayoutOnClick());
        v.findViewById(R.id.relPhantom).setOnClickListener(new LayoutOnClick());

        //Set on click listeners to change the input mode
        v.findViewById(R.id.relPhaSlide).setOnClickListener(new SlideClick());
        // Each input mode has a row and a radio button that share the same handler type.
        v.findViewById(R.id.relPhaBigClick).setOnClickListener(new ClickClick());
        v.findViewById(R.id.relPhaTap).setOnClickListener(new TapClick());

        //Same for radio buttons
        v.findViewById(R.id.radioButtonmode1).setOnClickListener(new SlideClick());
        v.findViewById(R.id.radioButtonMode2).setOnClickListener(new ClickClick());
        v.findViewById(R.id.radioButtonMode3).setOnClickListener(new TapClick());

        // The handlers look these fields up when clicked, so assigning them after the listeners
        // are attached still works.
        llPhantom = (RelativeLayout) v.findViewById(R.id.llphantom);
        llFixed = (RelativeLayout) v.findViewById(R.id.relFixed);
        rbFixed=(RadioButton)v.findViewById(R.id.radioButtonFixed);
        rbPhantom=(RadioButton)v.findViewById(R.id.radioButtonPhantom);
        rbPro=(RadioButton)v.findViewById(R.id.radioButtonPro);

        rbFixed.setOnClickListener(new LayoutOnClick());
        rbPhantom.setOnClickListener(new LayoutOnClick());
        rbPro.setOnClickListener(new LayoutOnClick());

        //Set options locked if pro not bough
        if (optionsLocked)
        {
            // Slide stays enabled; only the fixed level and the click and tap modes need the
            // purchase.
            rbFixed.setEnabled(false);
            llPhantom.findViewById(R.id.radioButtonMode2).setEnabled(false);
            llPhantom.findViewById(R.id.radioButtonMode3).setEnabled(false);
        }

        // Applies the saved level; this also writes it back and, for phantom, plays the slide-down
        // animation on every view build.
        LevelSelectionChange(pref_level, false);
        return v;
    }
    //Play the slide down animation on the given view
    public static void slide_down(Context ctx,View v){


        // A null animation or a null view is skipped; reset and clearAnimation make a second call
        // restart the animation from its beginning.
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);

        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * Method that is fired whenever the user change the level of the game
     * @param tag tag of the level that is selected
     */
    public void LevelSelectionChange(String tag, boolean isclicked) {

        // A tag other than fixed, phantom or multi changes nothing and writes nothing, because the
        // editor is committed only inside a matching branch; only requestLayout runs.
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName()+"_preferences",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = prefs.edit();

        if (tag.compareTo("fixed")==0)
        {
            // Fixed hides the phantom layout and each of its children, so the input modes and
            // their buy buttons disappear together.
            llPhantom.setVisibility(View.GONE);
            llPhantom.findViewById(R.id.tvpunlok).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.radioButtonmode1).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.radioButtonMode2).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.radioButtonMode3).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.butHelpClick).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.butHelpSlide).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.butHelpTap).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.sep1).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.sep2).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.sep3).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.butBuyTap).setVisibility(View.GONE);
            llPhantom.findViewById(R.id.butBuyClick).setVisibility(View.GONE);
            // The fixed buy button shows only while the purchase is missing.
            if (optionsLocked)
            {
                llFixed.findViewById(R.id.butBuyFix).setVisibility(View.VISIBLE);
            }
            else
                llFixed.findViewById(R.id.butBuyFix).setVisibility(View.GONE);
            rbFixed.setChecked(true);
            rbPhantom.setChecked(false);
            rbPro.setChecked(false);


            // commit writes synchronously, so the new level is stored before the method returns.
            ed.putString("pref_opt_level", "fixed");
            ed.commit();
            pref_level = "fixed";

        }
        else if (tag.compareTo("phantom")==0)
        {

            // Phantom makes the layout and every input option, help button and separator visible
            // again.
            llPhantom.setVisibility(View.VISIBLE);

                llPhantom.findViewById(R.id.tvpunlok).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.radioButtonmode1).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.radioButtonMode2).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.radioButtonMode3).setVisibility(View.VISIBLE);

                llPhantom.findViewById(R.id.butHelpClick).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.butHelpSlide).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.butHelpTap).setVisibility(View.VISIBLE);

                llPhantom.findViewById(R.id.sep1).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.sep3).setVisibility(View.VISIBLE);


            // While locked, all three buy buttons show; once paid, the tap and click buy buttons
            // keep the GONE state set in onCreateView or setIsPaid.
            if (optionsLocked) {
                llPhantom.findViewById(R.id.butBuyTap).setVisibility(View.VISIBLE);
                llPhantom.findViewById(R.id.butBuyClick).setVisibility(View.VISIBLE);
                llFixed.findViewById(R.id.butBuyFix).setVisibility(View.VISIBLE);

            }
            else
                llFixed.findViewById(R.id.butBuyFix).setVisibility(View.GONE);

            // Re-read rather than cached, because the input handlers write only to preferences;
            // any value other than slide or click, including "taprow", checks the third button.
            pref_mode = prefs.getString("pref_opt_input", "slide");
            if (pref_mode.compareTo("slide")==0) {
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonmode1)).setChecked(true);
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonMode2)).setChecked(false);
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonMode3)).setChecked(false);
            }
            else if (pref_mode.compareTo("click")==0) {
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonmode1)).setChecked(false);
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonMode2)).setChecked(true);
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonMode3)).setChecked(false);
            }
            else {
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonmode1)).setChecked(false);
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonMode2)).setChecked(false);
                ((RadioButton)llPhantom.findViewById(R.id.radioButtonMode3)).setChecked(true);
            }

            ed.putString("pref_opt_level", "phantom");
            ed.commit();
            rbFixed.setChecked(false);
            rbPhantom.setChecked(true);
            rbPro.setChecked(false);
            // Runs on every switch to phantom, including the initial one from onCreateView.
            slide_down(getActivity(),llPhantom);
            pref_level = "phantom";


        }
        else if (tag.compareTo("multi")==0)
        {
                // Multi hides the same phantom children as fixed.
                llPhantom.findViewById(R.id.tvpunlok).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.radioButtonmode1).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.radioButtonMode2).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.radioButtonMode3).setVisibility(View.GONE);

                llPhantom.findViewById(R.id.butHelpClick).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.butHelpSlide).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.butHelpTap).setVisibility(View.GONE);

                llPhantom.setVisibility(View.GONE);//layout is hidden with all its components
                llPhantom.findViewById(R.id.sep1).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.sep2).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.sep3).setVisibility(View.GONE);


            // While locked, the tap and click buy buttons are hidden with their layout and the
            // fixed buy button stays visible.
            if (optionsLocked) {
                llPhantom.findViewById(R.id.butBuyTap).setVisibility(View.GONE);
                llPhantom.findViewById(R.id.butBuyClick).setVisibility(View.GONE);
                llFixed.findViewById(R.id.butBuyFix).setVisibility(View.VISIBLE);

            }
            else
                llFixed.findViewById(R.id.butBuyFix).setVisibility(View.GONE);
            rbFixed.setChecked(false);
            rbPhantom.setChecked(false);
            rbPro.setChecked(true);

            ed.putString("pref_opt_level", "multi");
            ed.commit();
            pref_level = "multi";

        }

        // Asks for a new layout pass, since visibility of several children has changed.
        llPhantom.requestLayout();

    }

    /**
     * Opens the multi help screen; the clicked view's tag must be a decimal integer string or
     * parseInt throws NumberFormatException, e.g. tag "6" sends helpid 6.
     */
    public static class ButtonOnClickMulti implements OnClickListener {

        @Override
        public void onClick(View v) {

            Integer helpId = Integer.parseInt(v.getTag().toString());

            Intent intent = new Intent(DalroRixApp.getAppContext(), ContextMultiHelpActivity.class);
            //based on item add info to intent
            intent.putExtra("helpid", helpId);
            // The intent is built with the application context but started from the view's
            // context, the activity; CLEAR_TOP drops activities stacked above an existing instance
            // of the help screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(intent);


        }

    }

    /**
     * Same as ButtonOnClickMulti but opens the single help screen, e.g. tag "5" sends helpid 5.
     */
    public static class ButtonOnClickSingle implements OnClickListener {

        @Override
        public void onClick(View v) {

            Integer helpId = Integer.parseInt(v.getTag().toString());

            Intent intent = new Intent(DalroRixApp.getAppContext(), ContextHelpSingleActivity.class);
            //based on item add info to intent
            intent.putExtra("helpid", helpId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(intent);


        }

    }
    /**
     * Handler that receives layout click and shows a dialog to confirm the level change or not
     */
    public class LayoutOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {

            final View myview=v;
            final String mytag=v.getTag().toString();
            // Clicking the current level does nothing; while locked, fixed is refused silently,
            // because its row stays clickable even though its radio button is disabled.
            if (pref_level.compareTo(v.getTag().toString())==0)
               return;
            else
            if (optionsLocked && mytag.compareTo("fixed")==0)
                return;
            // The dialog text and help button depend on the target: multi uses help id 6, phantom
            // 5, and any other tag, which is fixed here, uses 1.
            AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
            View dialogview = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.level_change_dialog, null);
            alertDialog.setView(dialogview);
            TextView tv=(TextView)dialogview.findViewById(R.id.tvDescMsg);
            ImageView buthelp=(ImageView)dialogview.findViewById(R.id.butHelp);
            if (mytag.compareTo("multi")==0) {

                tv.setText(DalroRixApp.getAppContext().getResources().getString(R.string.switch_pro));
                buthelp.setTag("6");
                buthelp.setOnClickListener(new ButtonOnClickMulti());
            }
            else
            if (mytag.compareTo("phantom")==0) {

                tv.setText(DalroRixApp.getAppContext().getResources().getString(R.string.switch_phantom));
                buthelp.setTag("5");
                buthelp.setOnClickListener(new ButtonOnClickSingle());
            }

            else
            {

                tv.setText(DalroRixApp.getAppContext().getResources().getString(R.string.switch_fixed));
                buthelp.setTag("1");
                buthelp.setOnClickListener(new ButtonOnClickSingle());
            }

            alertDialog.setPositiveButton(DalroRixApp.getAppContext().getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {

                            // Multi never calls LevelSelectionChange, so pref_opt_level is left
                            // unchanged; password setup is started instead.
                            if (mytag.compareTo("multi")==0)//Switch to pro and start setting a new password
                            {
                                DatabaseHelper dbh = new DatabaseHelper(DalroRixApp.getAppContext());
                                ArrayList<String> res = dbh.getPasswordData();
                                dbh.close();
                                if (res.size() > 0) {
                                    // The matrix size comes from the default shared preferences as
                                    // a string, "4" if unset, and must parse as an integer.
                                    int pref_matrixsize= Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(DalroRixApp.getAppContext()).getString("pref_opt_matrix", "4"));
                                    ActivityStartHelper.startSetPassword(res.get(0), "pro", pref_matrixsize, false,"");
                                }

                                dialog.dismiss();
                                // The activity finishes even when no password data exists and
                                // nothing was started.
                                getActivity().finish();
                            }
                            else {
                                dialog.dismiss();
                                // Other levels are applied immediately using the clicked view's
                                // tag.
                                LevelSelectionChange(myview.getTag().toString(), false);
                            }

                        }
                    });

            alertDialog.setNegativeButton(DalroRixApp.getAppContext().getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A radio button checks itself before its listener runs, so cancelling
                            // re-applies the current level to restore the radio states; for
                            // phantom this replays the animation.
                            LevelSelectionChange(pref_level, false);
                            dialog.dismiss();

                        }
                    });
            final AlertDialog dialog = alertDialog.create();
            dialog.show();

        }

    }

    /**
     * Ignores clicks while locked; otherwise checks the second mode button and stores "click",
     * leaving the cached pref_mode for LevelSelectionChange to re-read.
     */
    private class ClickClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!optionsLocked) {
                ((RadioButton) llPhantom.findViewById(R.id.radioButtonmode1)).setChecked(false);
                ((RadioButton) llPhantom.findViewById(R.id.radioButtonMode2)).setChecked(true);
                ((RadioButton) llPhantom.findViewById(R.id.radioButtonMode3)).setChecked(false);
                SharedPreferences prefs = DalroRixApp.getApplication().getSharedPreferences(
                        DalroRixApp.getAppContext().getPackageName() + "_preferences",
                        Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("pref_opt_input", "click");
                ed.commit();
            }
        }

    }

    /**
     * Static, so it reaches the layout only through static llPhantom; it has no lock check, since
     * slide needs no purchase.
     */
    public static class SlideClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            ((RadioButton) llPhantom.findViewById(R.id.radioButtonmode1)).setChecked(true);
            ((RadioButton) llPhantom.findViewById(R.id.radioButtonMode2)).setChecked(false);
            ((RadioButton) llPhantom.findViewById(R.id.radioButtonMode3)).setChecked(false);
            SharedPreferences prefs = DalroRixApp.getApplication().getSharedPreferences(
                    DalroRixApp.getAppContext().getPackageName() + "_preferences",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("pref_opt_input", "slide");
            ed.commit();

        }
    }

    /**
     * Stores "taprow", which LevelSelectionChange matches through its fallback branch and maps to
     * the third button.
     */
    public class TapClick implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (!optionsLocked) {
                ((RadioButton) llPhantom.findViewById(R.id.radioButtonmode1)).setChecked(false);
                ((RadioButton) llPhantom.findViewById(R.id.radioButtonMode2)).setChecked(false);
                ((RadioButton) llPhantom.findViewById(R.id.radioButtonMode3)).setChecked(true);
                SharedPreferences prefs = DalroRixApp.getApplication().getSharedPreferences(
                        DalroRixApp.getAppContext().getPackageName() + "_preferences",
                        Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("pref_opt_input", "taprow");
                ed.commit();
            }
        }
    }

}
