/*
 * Builds and runs the lock screen: either a four-digit PIN keypad checked against the master PIN,
 * or a grid of PhantomMatrixSquareView squares whose codes come from a TemplateManager.
 * buildPasswordUI copies its arguments into static fields, loads the password, builds the views
 * and attaches listeners for the click, slide, taprow, multi or fixed modes. Each selection
 * appends the codes of a row, column or cell to tokens and a direction to directions, then
 * increments passStep. When passStep equals the stored password length, validatePassword asks tm
 * to verify. Success ends in clearScreen, which notifies the parent, while repeated failures
 * switch the app to PIN lock. All state is static, so building a second screen overwrites the
 * first one's state.
 */
package com.dalrorix.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalrorix.applock.enums.PasswordSelectionDirection;
import com.dalrorix.applock.enums.SquareSizeMode;
import com.dalrorix.applock.helpers.AnimationHelper;
import com.dalrorix.applock.helpers.L;
import com.dalrorix.applock.manager.TemplateManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A class which manages the layout of the Password View on screen
 * It is responsible for the entire view-related methods of drawing the screen and handling the events
 * 
 */
public class PasswordCanvas2 {
    /**
     * Touch-down point relative to llv1's left and top edges. It is allocated on each ACTION_DOWN
     * and read on ACTION_UP to measure the swipe.
     */
    static int[] arr_down_coord;
    private static boolean repeatTwice;
    public static boolean unlockintent = false;
    /**
     * Copied from forceanim. When true, validatePassword clears and redraws the password borders
     * after a failed attempt.
     */
    private static boolean showpasswordBorder = false;
    private static boolean disposeAnim = false;
    /**
     * Defaults to 5 and is overwritten by buildPasswordUI. Once the global failed-attempt count
     * reaches it, the app switches to PIN lock. It also feeds the remaining-attempts number in the
     * warning text.
     */
    private static int pref_nb_attempts = 5;

    /**
     * Root of the screen once it is added to fl. In matrix mode its child 0 is the TableLayout
     * whose first matrix_row children are the square rows, and every token helper walks that path.
     * The field is null before the build finishes and after clearScreen, and the helpers then
     * return early.
     */
    static LinearLayout llv = null;
    private static FrameLayout fl = null;
    /**
     * Set while a shuffle redraw is pending. The posted runnable stops as soon as it reads false.
     */
    private static boolean isAnimationActive = false;
    /**
     * Taken from tm.getMasterPin(). The keypad compares the four typed digits to it with equals,
     * so a null value never matches.
     */
    private static String masterPin = null;

    /**
     * Starts as bMode ("click", "slide" or "taprow"). It is replaced by seclevel whenever seclevel
     * is not "phantom".
     */
    public static String buttonMode = null;
    public static String seclevel = null;
    /**
     * Receives onCorrectPassword and onPINRequest, and is asked isActivity to choose the
     * bottom-bar layout.
     */
    private static IPassEvent parentAct = null;
    
    /**
     * Number of selections made in the current attempt. It triggers validation when it reaches
     * tm.getPassword().size() and sets how many asterisks the bottom bar shows.
     */
    static int passStep = 0;
    /**
     * Incremented on each failed matrix attempt.
     */
    static int nbAttemptsMaster = 0;
    /**
     * Set to 1 when a screen is built or a password is accepted, and to 2 after a failure.
     */
    static int nbAttempts = 1;
    static TemplateManager tm;

    // Pin related
    private static String userEntered = "";
    /**
     * Must match the four pin boxes. Box indexes are derived as userEntered.length()-1, so a value
     * above 4 would index past pinBoxArray.
     */
    private static int PIN_LENGTH = 4;

    /** Flag been set when the keypad is locked. */
    static boolean keyPadLockedFlag = false;

    /**
     * Title and status views of the PIN layout. statusView shows the correct or wrong PIN message.
     */
    static TextView titleView;
    static TextView statusView;

    static TextView pinBox0;
    static TextView pinBox1;
    static TextView pinBox2;
    static TextView pinBox3;
    /**
     * The four pin boxes in entry order. Slot i shows whether digit i has been typed.
     */
    static TextView pinBoxArray[];
    
    static Button button1;
    static Button button2;
    static Button button3;
    static Button button4;
    static Button button5;
    static Button button6;
    static Button button7;
    static Button button8;
    static Button button9;
    static Button button10;
    static Button button0;
    static Button buttonDelete;
    static Button buttonExit;    
    
    static int home_x;
    static int home_y;
    /**
     * Bottom bar inflated from bottom_bar. setBottomPanelVisibility returns at once while it is
     * null, which is the case before a matrix build and after clearScreen.
     */
    static RelativeLayout llTxt;
    /**
     * Start at 1 and are set only in matrix mode. They are passed to the help animation.
     */
    private static int displayH = 1;
    private static int displayW = 1;
    /**
     * matrix_row equals matrixsize. matrix_cols is 4 for 5 rows and 3 otherwise, giving 20 or 12
     * squares for the usual sizes.
     */
    static int matrix_row;
    static int matrix_cols;

    /**
     * Flat list of square codes in selection order. A left or right row swipe adds an extra empty
     * string. The list is handed with directions to tm.verifyPassword.
     */
    static private ArrayList<String> tokens = new ArrayList<String>();
    /**
     * One PasswordSelectionDirection name per selection, kept parallel to the groups of codes in
     * tokens.
     */
    static private ArrayList<String> directions = new ArrayList<String>();
    /**
     * Drives which bottom-bar widgets are visible.
     */
    private static enum PasswordState {PasswordInitialScreen, PasswordTyped, PasswordError};


    /**
     * Inflates a View Layout based on the Pin Layout XML file and populates it with values.
     * - Connects the button IDs with related listeners and functions
     * 
     * @param llv The layout View which is populated
     * @param passevent The parent to trigger after the final password entry
     */
    public static void  InflatePINView(Context context, LinearLayout llv, IPassEvent passevent) {

        // The keypad root is a ScrollView. It is added to the llv parameter, not to the static
        // field.
        ScrollView linearLayout = (ScrollView)View.inflate(context, R.layout.pin_view, null);
        llv.addView(linearLayout);

        // The exit button blanks only the boxes already filled, from last to first, and empties
        // the input. Unlike the other buttons, it does not check keyPadLockedFlag.
        Button b = (Button)linearLayout.findViewById(R.id.buttonExit);
        b.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                if (userEntered.length() > 0) 
                {
                    for (int i = userEntered.length() -1 ; i >= 0 ; i --) {
                        pinBoxArray[i].setText("");
                    }
                    userEntered = "";
                }
            } 
        });
        // Delete shortens the input first and then blanks the box at the new length, which is the
        // box that held the removed digit. For example, "123" becomes "12" and box 2 is cleared.
        Button buttonDelete =  (Button)linearLayout.findViewById(R.id.buttonDeleteBack);
        buttonDelete.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                if (keyPadLockedFlag == true) return;               
                if (userEntered.length() > 0)
                {
                    userEntered = userEntered.substring(0,userEntered.length()-1);
                    pinBoxArray[userEntered.length()].setText("");
                }
            }
        });

        titleView = (TextView)linearLayout.findViewById(R.id.titleBox);        
        pinBox0 = (TextView)linearLayout.findViewById(R.id.pinBox0);
        pinBox1 = (TextView)linearLayout.findViewById(R.id.pinBox1);
        pinBox2 = (TextView)linearLayout.findViewById(R.id.pinBox2);
        pinBox3 = (TextView)linearLayout.findViewById(R.id.pinBox3);
        pinBoxArray = new TextView[4];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;
        
        // userEntered is static and may still hold digits from an earlier screen, so every inflate
        // starts from an empty input and blank boxes.
        userEntered = "";
        pinBoxArray[0].setText("");
        pinBoxArray[1].setText("");
        pinBoxArray[2].setText("");
        pinBoxArray[3].setText("");
        
        statusView = (TextView)linearLayout.findViewById(R.id.statusMessage);

    	   // One handler is shared by all ten digit buttons. The button label is the digit it
    	   // appends.
    	   View.OnClickListener pinButtonHandler = new View.OnClickListener() {
               public void onClick(View v) {
                 if(!keyPadLockedFlag){
                   // This method is called for all digit buttons:
                   // Get the button's text.
                   Button pressedButton = (Button)v;
                   // Concatenate the string.
                   if( userEntered.length() < PIN_LENGTH ){
                       userEntered += pressedButton.getText();
                       statusView.setText("");
                       // Writes the placeholder "8" into the box for this position rather than the
                       // digit itself.
                       pinBoxArray[userEntered.length()-1].setText("8");
                       if (userEntered.length() == PIN_LENGTH)
		                {
		                	// At four digits the input is compared with masterPin. A match calls
		                	// clearScreen, which notifies parentAct. A mismatch only clears the
		                	// input, with no attempt counting.
		                	if (userEntered.equals(masterPin))
		                	{
		                		statusView.setTextColor(Color.GREEN);
		                		statusView.setText(DalroRixApp.getAppContext().getResources().getString(R.string.correctPin));
		                		clearScreen(passevent, true);
		                	} else {
		                		statusView.setTextColor(Color.RED);
		                		statusView.setText(DalroRixApp.getAppContext().getResources().getString(R.string.wrongPin));
		    	                pinBoxArray[0].setText("");
		    	                pinBoxArray[1].setText("");
		    	                pinBoxArray[2].setText("");
		    	                pinBoxArray[3].setText("");
		    	                userEntered = "";
		                	}	                	
		                }                       
                   } else {   
                	    // Reached when four digits are already held, for example after a correct
                	    // PIN left userEntered full. The input restarts with the pressed digit as
                	    // its first character.
                	    pinBoxArray[0].setText("");
   	                	pinBoxArray[1].setText("");
   	                	pinBoxArray[2].setText("");
   	                	pinBoxArray[3].setText("");
   	                	userEntered = "";
   	                	statusView.setText("");
                	   	userEntered += pressedButton.getText();
   		                pinBoxArray[userEntered.length()-1].setText("8");
                   }                   
                 }
               }
             };

             // Digit buttons of the pin layout
             button0 = (Button)linearLayout.findViewById(R.id.button0);
             button0.setOnClickListener(pinButtonHandler);             
             button1 = (Button)linearLayout.findViewById(R.id.button1);
             button1.setOnClickListener(pinButtonHandler);
             button2 = (Button)linearLayout.findViewById(R.id.button2);
             button2.setOnClickListener(pinButtonHandler);
             button3 = (Button)linearLayout.findViewById(R.id.button3);
             button3.setOnClickListener(pinButtonHandler);
             button4 = (Button)linearLayout.findViewById(R.id.button4);
             button4.setOnClickListener(pinButtonHandler);
             button5 = (Button)linearLayout.findViewById(R.id.button5);
             button5.setOnClickListener(pinButtonHandler);
             button6 = (Button)linearLayout.findViewById(R.id.button6);
             button6.setOnClickListener(pinButtonHandler);
             button7 = (Button)linearLayout.findViewById(R.id.button7);
             button7.setOnClickListener(pinButtonHandler);
             button8 = (Button)linearLayout.findViewById(R.id.button8);
             button8.setOnClickListener(pinButtonHandler);
             button9 = (Button)linearLayout.findViewById(R.id.button9);
             button9.setOnClickListener(pinButtonHandler);
    }

    /**
     * Builds the Password UI: either the PIN view or the matrix of squares with the bottom bar.
     * 
     * @param context - the context used to create the views
     * @param passevent - an event for parent, for example in order to report a correct password
     * @param fl - the frame-layout in which the entire view layout resides in.
     * @param wm - link for the window manager.
     * @param orient - the orientation of the screen.
     * @param topParam - layout parameters used when adding the view to the frame-layout.
     * @param displayWidth - the width of the display (pixels).
     * @param displayHeight - the height of the display (pixels).
     * @param forceanim - enable animation for indicating the matrix password.
     * @param bMode - button Mode - Can be: "click", "slide" (swipe around the matrix), or "taprow" 
     * (tap on a row strip)
     * @param repeatTwice_ - should we ask the user to repeat password twice.
     * @param startHome - start home flag.
     * @param disableLock - disable lock flag.
     * @param pref_nb_attempts - the number of unlock attempts
     * @param matrixsize - the number of matrix rows; 5 rows come with 4 columns, otherwise 3 columns. 
     * @param pin_lock - the pin view is shown instead of the matrix. 
     * @param securlevel - security level - can be "fixed", "phantom" or "multi". 
     * @param intentunlock - unlock intent flag.
     * @param appicon - icon shown in the bottom bar, may be null.
     * @param sBH - status bar height.
     */
    public static void buildPasswordUI(Context context, IPassEvent passevent, FrameLayout fl, ViewManager wm, int orient, LayoutParams topParam, 
    		int displayWidth, int displayHeight, boolean forceanim, String bMode, boolean repeatTwice_, boolean startHome, boolean disableLock, int pref_nb_attempts, 
    		int matrixsize, boolean pin_lock, String securlevel, boolean intentunlock, Drawable appicon, int sBH) {

        // These statics are read later by the listeners and by validatePassword, so they must be
        // set before any view is built.
        PasswordCanvas2.fl = fl;
        PasswordCanvas2.parentAct = passevent;
        PasswordCanvas2.buttonMode = bMode;
        PasswordCanvas2.repeatTwice = repeatTwice_;
        PasswordCanvas2.pref_nb_attempts = pref_nb_attempts;
        PasswordCanvas2.seclevel = securlevel;

        // forceanim controls both the help animation shown after the view is added and the border
        // redraw after a failure.
        showpasswordBorder = forceanim;
        disposeAnim = forceanim;
        
        // Any level other than "phantom" replaces buttonMode. For example, seclevel "multi" makes
        // buttonMode "multi", so no "click" buttons or "taprow" taps are set up, the squares use
        // FullScreenSize, and the swipe listener comes from the multi flag.
        if (seclevel.compareTo("phantom") != 0) {
        	buttonMode = seclevel;
        }
        tm = new TemplateManager();
        tm.LoadPassword(matrixsize);
        L.d("load password");
        
        // Without a loaded password the method returns before any view is built or added to fl.
        if (tm.isPasswordLoaded() == false) return;
        
        // Except at the "fixed" level, the list returned by getMatrixCodes() is shuffled with
        // SecureRandom before squares read their codes. "fixed" keeps the stored order, so a cell
        // tag stays tied to the same code.
        if (seclevel.compareTo("fixed") != 0) {
        	Collections.shuffle(tm.getMatrixCodes(), new SecureRandom());
        }
        // Per-attempt counters and token lists are reset for the new screen.
        passStep = 0;
        PasswordCanvas2.unlockintent = intentunlock;
        nbAttemptsMaster = 0;
        nbAttempts = 1;
        masterPin = tm.getMasterPin();        
        clearTokens();
        
        // Let's create our layout
        LinearLayout llv1 = new LinearLayout(context);
        
        // PIN mode inflates the keypad into llv1 and builds no matrix, bottom bar or token
        // listeners.
        if (pin_lock) {            
            InflatePINView(context, llv1, passevent);
            llv1.setBackgroundColor(Color.BLACK);
            llv1.setClickable(false);
            llv1.setFocusable(true);
        } else {
        
	        // This TableLayout becomes child 0 of llv1. Every later lookup reaches the square rows
	        // through llv.getChildAt(0).getChildAt(row).
	        LinearLayout llTokens = new TableLayout(context);        
	
	        llv1.setBackgroundColor(Color.BLACK);
	        llv1.setOrientation(LinearLayout.VERTICAL);
	        LayoutParams rowParams   = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        TableRow.LayoutParams buttonParams   = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        // Gives a 5 px right margin and a 2 px bottom margin between squares.
	        buttonParams.setMargins(0, 0, 5, 2);
	        
	        matrix_row = matrixsize;
	        if (matrixsize == 5) matrix_cols=4;
	        else matrix_cols=3;
	        
	        // pos walks getMatrixCodes() in row-major order, so the square at row i and column j
	        // gets index i*matrix_cols+j. shuffleTokens reassigns codes with the same formula, and
	        // the list needs at least rows*cols entries.
	        int pos ;
	        pos = 0;
	        for (int i = 0;i<matrix_row;i++){            
	            TableRow tr = new TableRow(context);
	                
	            for (int j=0;j<matrix_cols;j++){
	                    PhantomMatrixSquareView ot = new PhantomMatrixSquareView(context);
	                    
	                    // The last square in a row gets no margins
	                    if (j >= matrix_cols -1) {
		                    TableRow.LayoutParams newpar = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		                    newpar.setMargins(0, 0, 0, 0);
	                    	tr.addView(ot,newpar);
	                    }
	                    else {
	                		tr.addView(ot,buttonParams);
	                    }                       
	                    // Click mode uses ButtonSize squares to leave room for the column-button
	                    // row. All other modes fill the screen.
	                    if (buttonMode.compareTo("click") == 0)
	                    	ot.setSquareSizeMode(SquareSizeMode.ButtonSize, matrixsize);
	                    else
	                    	ot.setSquareSizeMode(SquareSizeMode.FullScreenSize, matrixsize);
	                    
	                    // At the "fixed" level each square is tagged with its row-major index,
	                    // which ButtonFixedOnClick parses back. For example, with 3 columns, row 1
	                    // and column 2 get tag "5".
	                    if (seclevel.compareTo("fixed") == 0) {
		                    ot.setTag(Integer.toString((pos)));
		                    ot.setOnClickListener(new ButtonFixedOnClick());
	                    }
	                    ot.setImageType(tm.getImageType());
	                    ot.setChecked(false);                        
	                    ot.setTemplateName(tm.getTemplateID());
	                    ot.setPassCode(tm.getMatrixCodes().get(pos));
	                    pos ++;   
	            }
	            // Each TableRow is added in row order. The row index used by addTokens therefore
	            // equals the child index.
	            llTokens.addView(tr,rowParams);
                llTokens.setGravity(Gravity.TOP);
                tr.setGravity(Gravity.CENTER);
	        }
	        
	        // llTokens fills llv1.
	        llv1.addView(llTokens, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        displayH = displayHeight;
	        displayW = displayWidth;
	        
	        TableRow llButt = null;
	        // Click mode adds a row of square buttons, each displayWidth/matrixsize pixels wide
	        // (1080/5 = 216). Their tags "1" to "4" are 1-based column numbers that ButtonOnClick
	        // passes to addTokensCol. A fourth button exists only with four columns.
	        if (buttonMode.compareTo("click") == 0) {
	        	buttonParams   = new TableRow.LayoutParams(displayWidth / matrixsize, displayWidth / matrixsize);
	            buttonParams.setMargins(2, 2, 2, 2);
	            
	            llButt = new TableRow(context); 
	            Button b1 = new Button(context);
				b1.setTag("1");
				b1.setBackgroundResource(R.drawable.lock_arrow_btn); 
				llButt.addView(b1,buttonParams);
	            Button b2 = new Button(context);
				b2.setTag("2");
				b2.setBackgroundResource(R.drawable.lock_arrow_btn);
				llButt.addView(b2,buttonParams);	    
	            Button b3 = new Button(context);
				b3.setTag("3");
				b3.setBackgroundResource(R.drawable.lock_arrow_btn);
				llButt.addView(b3,buttonParams);	
				if (matrix_cols > 3) {
					Button b4 = new Button(context);
					b4.setTag("4");
					b4.setBackgroundResource(R.drawable.lock_arrow_btn);
					llButt.addView(b4,buttonParams);
					b4.setOnClickListener(new ButtonOnClick());
				}
				
				b1.setOnClickListener(new ButtonOnClick());
				b2.setOnClickListener(new ButtonOnClick());
				b3.setOnClickListener(new ButtonOnClick());
				
	        }
	        
	    // Add the bottom bar for "password typed" units
	        
	        TableRow trTxt = new TableRow(context);         
	        // The bottom bar holds the app icon, timer button, asterisk text, center text, warning
	        // text and back button. Those are the widgets setBottomPanelVisibility toggles.
	        llTxt = (RelativeLayout)(View.inflate(context, R.layout.bottom_bar, null));

	        if (appicon != null) {
		        ImageView img = (ImageView)llTxt.findViewById(R.id.appicon);
		        img.setImageDrawable(appicon);
	        }
	        
	        Button btimer = (Button)llTxt.findViewById(R.id.bTimer);
	        // initTimerButton stores the current delay as an Integer tag, and ButtonTimerClick
	        // depends on reading it back.
	        initTimerButton(btimer);
	        btimer.setOnClickListener(new ButtonTimerClick());

	        View backbtn = llTxt.findViewById(R.id.backbutton);
	        backbtn.setOnClickListener(new ButtonBackClick());
	        // The initial layout depends on parentAct.isActivity(), so parentAct must already be
	        // set.
	        setBottomPanelVisibility(PasswordState.PasswordInitialScreen);
	        TableRow.LayoutParams bLayoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        bLayoutParams.weight = (float)1;
	        
	        buttonParams   = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        
	        buttonParams.gravity = Gravity.BOTTOM;
	        buttonParams.setMargins(0, 0, 0, 0);

	        // The span makes the bar stretch across the grid: 3 cells with 4 rows, 4 otherwise.
	        if (matrix_row == 4)
	        	buttonParams.span = 3;
	        else
	        	buttonParams.span = 4;
	        trTxt.setGravity(Gravity.CENTER_HORIZONTAL);
	        trTxt.addView(llTxt,buttonParams);

	        // The bar row comes after the square rows, so child indexes 0 to matrix_row-1 remain
	        // square rows for the token helpers.
	        llTokens.addView(trTxt,bLayoutParams);
	        
	        // The column buttons, if present, go last, below the bottom bar.
	        if (llButt != null) {
	        	llTokens.addView(llButt,bLayoutParams);
                llButt.setGravity(Gravity.CENTER);
                llButt.setPadding(0, 3, 0, 2);
	        }
        
        llv1.setClickable(false);
        llv1.setFocusable(true);
        
        boolean multi;     
        if (securlevel.compareTo("multi") == 0)
        	multi = true;
        else
        	multi = false;
        
        // Swipes are handled only in slide mode or at the "multi" level. Multi also enables
        // vertical swipes and left or right direction tracking.
        if (buttonMode.compareTo("slide") == 0 || multi) {
	        if (multi)
	        	((TextView)llTxt.findViewById(R.id.tvCenterText)).setText("Phantom Pro");
	        else
	        	((TextView)llTxt.findViewById(R.id.tvCenterText)).setText(DalroRixApp.getAppContext().getResources().getString(R.string.slide_to_unlock));
	        
	        // This listeners handles the swipe events of password entry
	        final int topx = llv1.getLeft();
	        // These offsets are captured at build time, before llv1 is added to fl or laid out.
	        final int topy = llv1.getTop();
		    final int displayh = displayHeight;
		    final int displayw = displayWidth;
	        final boolean multip = multi;
	        llTokens.setOnTouchListener(new View.OnTouchListener()
	        {
	            public boolean onTouch(View v, MotionEvent event)
	            {
	            int up_x_coord;
				int up_y_coord;
		        
		        // Estimated row height and column width from the display size. With 4 columns,
		        // 1920/5.5 gives 349 px and 1080/4.1 gives 263 px. With 3 columns the divisors are
		        // 4.4 and 3.2.
		        int rowmul = (int)(displayh / 5.5);
		        int colmul = (int)(displayw / 4.1);

		        if (matrix_cols == 3){
		        	rowmul = (int)(displayh / 4.4);
		        	colmul = (int)(displayw / 3.2);
		        }
	                switch (event.getAction())
	                {
	                    case MotionEvent.ACTION_DOWN:
		                	arr_down_coord = new int[2];
	                    	arr_down_coord[0] = (int)event.getX() - topx;
	                    	arr_down_coord[1] = (int)event.getY() - topy;
	                        break;
	                    case MotionEvent.ACTION_UP:
		                    	up_x_coord = (int)event.getX()-topx;
		                    	up_y_coord = (int)event.getY()-topy;
		                    	
		                        // Horizontal swipe selects a row
		                        if (Math.abs(up_y_coord-arr_down_coord[1])<rowmul && Math.abs(up_x_coord-arr_down_coord[0])>1.5*colmul)
		                        {
		                        	// The row comes from the midpoint of the down and up y values,
		                        	// divided by the row height, plus one for 1-based numbering.
		                        	// For example, y 400 to 420 gives a midpoint of 410, and
		                        	// 410/349 = 1, so row 2.
		                        	int pass_index_y1 = (arr_down_coord[1]+up_y_coord) / 2  / rowmul + 1;
		                        	
		                        	// Rows beyond 5, or beyond 4 with 3 columns, are ignored.
		                        	// addTokens also returns early for rows outside 1 to
		                        	// matrix_row.
		                        	if (pass_index_y1 <= 5 && (matrix_cols != 3 || pass_index_y1 <= 4) ) {
		                                passStep ++;
		                            	showPasswordCharacters();
		                        		AnimationHelper.animateRow(DalroRixApp.getAppContext(), pass_index_y1, llv, matrix_row);	                        		
		                        		
		                        		// Travel to the right records Right. At the multi level a
		                        		// left or right direction is recorded, and addTokens then
		                        		// adds an extra empty token; other levels record None.
		                        		if (up_x_coord > arr_down_coord[0]) {
		                        			if (multip) addTokens(pass_index_y1, PasswordSelectionDirection.Right);
		                        			else addTokens(pass_index_y1, PasswordSelectionDirection.None);
		                        		}
		                        		else { 
		                        			if (multip) addTokens(pass_index_y1, PasswordSelectionDirection.Left);
		                        			else addTokens(pass_index_y1, PasswordSelectionDirection.None);
		                            	}
		                        		// Validation runs once the number of selections equals the
		                        		// stored password length.
		                        		if (tm.getPassword().size() == passStep) validatePassword(unlockintent);
		                        	}
		                        	
		                        }
		                        else {
		                        	// Vertical swipe selects a column (multi level only)
		                        	if (multip && Math.abs(up_x_coord-arr_down_coord[0])<colmul && Math.abs(up_y_coord-arr_down_coord[1])>rowmul)
			                        {
			                        	// The column is computed like the row. For example, x 300
			                        	// to 320 gives a midpoint of 310, and 310/263 = 1, so
			                        	// column 2.
			                        	int pass_index_x1 = (arr_down_coord[0]+up_x_coord) / 2  / colmul + 1;
			                        	
			                        	if (pass_index_x1 <= matrix_cols) {
			                                passStep ++;
			                                showPasswordCharacters();
			                        		AnimationHelper.animateColumn(DalroRixApp.getAppContext(), pass_index_x1, llv, matrix_cols);	                        		
			                        		
			                        		// Screen y grows downward, so a larger up y means a
			                        		// downward swipe.
			                        		if (up_y_coord > arr_down_coord[1]) addTokensCol(pass_index_x1, PasswordSelectionDirection.Down);
			                        		else addTokensCol(pass_index_x1, PasswordSelectionDirection.Up);
			                        		if (tm.getPassword().size() == passStep) validatePassword(unlockintent);
			                        	}
			                        	
			                        }
		                        }
	                        break;
	                }
	        	// Returning true for ACTION_DOWN is what makes Android deliver the matching
	        	// ACTION_UP to this listener.
	        	return true;
	            }
	        });
        }
        
       // In taprow mode each square row becomes clickable and is tagged with its 1-based row
       // number.
       if (buttonMode.compareTo("taprow") == 0) {
    	   TextView tvCenter = (TextView)llTxt.findViewById(R.id.tvCenterText);
	       tvCenter.setText(DalroRixApp.getAppContext().getResources().getString(R.string.tap_to_unlokc));
    	   for (int i=0;i<matrix_row;i++) {    	       
    		   TableRow tr = (TableRow)llTokens.getChildAt(i);
    		   tr.setClickable(true);
    		   tr.setTag(Integer.toString((i + 1)));
    	       tr.setOnClickListener(new View.OnClickListener()
    	       {
    	            @Override
    	            public void onClick(View v)
    	            {
    	            	// The tag is parsed back into the row number, and each tap counts as one
    	            	// selection with direction None.
    	            	int currentRow1 = Integer.parseInt(v.getTag().toString());
                        passStep ++;
                        showPasswordCharacters();
    	            	AnimationHelper.animateRow(DalroRixApp.getAppContext(), currentRow1, llv, matrix_row);
                		addTokens(currentRow1, PasswordSelectionDirection.None);
                		if (tm.getPassword().size() == passStep) validatePassword(unlockintent);
    	            }
    	        });
    	           		
    	   }    	   
    	   
       }
       // The slide and multi texts were set above.
       else if (buttonMode.compareTo("slide") != 0 && !multi) {
    	   TextView tvCenter = (TextView)llTxt.findViewById(R.id.tvCenterText);
    	   if (seclevel.compareTo("fixed") == 0) {
    		   tvCenter.setText("Phantom Fixed");
    	   } else {
    		   tvCenter.setText(DalroRixApp.getAppContext().getResources().getString(R.string.click_to_unlock));
    	   }           
       }
        }
        
        // llv is published only now, because the listeners and token helpers read the field, not
        // llv1.
        llv = llv1;
        try{
        	// If adding to fl throws, the error is logged and clearScreen(null, true) drops the
        	// view references without notifying the parent.
        	fl.addView(llv,topParam);
        	if (forceanim && !pin_lock) {
        		try {
	            	// The help animation uses the matrix positions of the first two password
	            	// codes, after any shuffle. Positions for a third and fourth entry are added
	            	// when present, otherwise 25 is used, and directions default to "None". Any
	            	// exception here skips the animation silently.
	            	int pos1 = tm.getMatrixCodes().indexOf(tm.getPassword().get(0));
	            	int pos2 = tm.getMatrixCodes().indexOf(tm.getPassword().get(1));
	            	int pos3 = 25;
	            	int pos4 = 25;
	            	if (tm.getPassword().size() > 2) pos3 = tm.getMatrixCodes().indexOf(tm.getPassword().get(2));
	            	if (tm.getPassword().size() > 3) pos4 = tm.getMatrixCodes().indexOf(tm.getPassword().get(3));
	            	String dir1 = tm.getDirections().get(0);
	            	String dir2 = tm.getDirections().get(1);
	            	String dir3 = "None";
	            	String dir4 = "None";
	            	if (tm.getPassword().size() > 2) dir3 = tm.getDirections().get(2);
	            	if (tm.getPassword().size() > 3) dir4 = tm.getDirections().get(3);
	            	
					AnimationHelper.showSlideAnimHelpWithPassword(DalroRixApp.getAppContext(), fl, displayW, displayH, 2, matrix_cols, pos1, pos2, 
	        					pos3, pos4, dir1, dir2, dir3, dir4, seclevel, buttonMode, sBH);
        		} catch (Exception ex) {
        		}
        	}
        } catch (Exception e) {
        	Log.e("orel", "Error", e);
        	clearScreen(null, true);
        }
        L.d("screen show");
    }
    
   
    /**
     * Undoes the last selection by removing tokens from the end downward, so the lower indexes
     * stay valid. "fixed" removes 1 token. "multi" and click remove 4, plus 1 more when there are
     * over 4 rows. Other modes remove 3, plus 1 more. The last direction is also dropped, and any
     * exception is only logged.
     */
    private static void RemoveLastToken()
    {
    	try
    	{
	    	int cind;
	    	if (tokens.size() > 0) {
	    		cind = tokens.size()-1;
	    		
	    		if (seclevel.compareTo("fixed") == 0) {
	    			tokens.remove(cind);	    			
	    		} else if (seclevel.compareTo("multi") == 0) {
	    			tokens.remove(cind);
	    			tokens.remove(cind - 1);
	    			tokens.remove(cind - 2);
	    			tokens.remove(cind - 3);
	    			if (matrix_row > 4)
	    				tokens.remove(cind - 4);
	    			
	    		} else if (buttonMode.compareTo("click") == 0){
	    			tokens.remove(cind);
	    			tokens.remove(cind - 1);
	    			tokens.remove(cind - 2);
	    			tokens.remove(cind - 3);
	    			if (matrix_row > 4)
	    				tokens.remove(cind - 4);
	    		} else {
	    			tokens.remove(cind);
	    			tokens.remove(cind - 1);
	    			tokens.remove(cind - 2);
	    			if (matrix_row > 4)
	    				tokens.remove(cind - 3);
	    		}
	    		if (directions.size() > 0)
	    			directions.remove (directions.size() - 1);
	    	}
    	} catch (Exception e) {
    		Log.e("orel", "Error", e);
    	}
    }
    
    /**
     * Shows the bottom-bar widgets for one state. The typed state prints one "* " per passStep, so
     * 3 steps give "* * * ". Any NullPointerException in that branch is swallowed.
     */
    private static void setBottomPanelVisibility(PasswordState ps) {
    	
    	if (llTxt == null) return;
    	switch (ps) {
	    	case PasswordInitialScreen:
	    		if ( parentAct.isActivity() )
	    		{
	    			(llTxt.findViewById(R.id.appicon)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.bTimer)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.tvTxtpassChar)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.tvCenterText)).setVisibility(View.VISIBLE);
	    			(llTxt.findViewById(R.id.tvWarningText)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.backbutton)).setVisibility(View.INVISIBLE);
	    		}else
	    		{
	    			(llTxt.findViewById(R.id.bTimer)).setVisibility(View.VISIBLE);
	    			(llTxt.findViewById(R.id.appicon)).setVisibility(View.VISIBLE);
	    			(llTxt.findViewById(R.id.tvTxtpassChar)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.tvCenterText)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.tvWarningText)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.backbutton)).setVisibility(View.INVISIBLE);
	    		}
	    		break;
	    	case PasswordTyped:
	    		try {
					(llTxt.findViewById(R.id.bTimer)).setVisibility(View.INVISIBLE);
					(llTxt.findViewById(R.id.appicon)).setVisibility(View.INVISIBLE);
					TextView tv = (TextView)llTxt.findViewById(R.id.tvTxtpassChar);
					(llTxt.findViewById(R.id.tvCenterText)).setVisibility(View.INVISIBLE);
					(llTxt.findViewById(R.id.tvWarningText)).setVisibility(View.INVISIBLE);
					(llTxt.findViewById(R.id.backbutton)).setVisibility(View.VISIBLE);
					String passShow = "";
					for (int i = 0; i < passStep; i++) passShow += "* ";
					tv.setVisibility(View.VISIBLE);
					tv.setText(passShow);
	    		} catch (NullPointerException e) {
	    			
	    		}
				break;
	    	case PasswordError:
	    			(llTxt.findViewById(R.id.bTimer)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.appicon)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.tvTxtpassChar)).setVisibility(View.INVISIBLE);
	    			(llTxt.findViewById(R.id.tvCenterText)).setVisibility(View.INVISIBLE);
	    			TextView tv = (TextView)llTxt.findViewById(R.id.tvWarningText);
	    			(llTxt.findViewById(R.id.backbutton)).setVisibility(View.INVISIBLE);
	    			tv.setVisibility(View.VISIBLE);
	    			// validatePassword calls this before incrementing the global count, so the
	    			// trailing -1 accounts for the attempt just failed. For example, a limit of 5
	    			// with 0 earlier failures shows 4.
	    			tv.setText(DalroRixApp.getAppContext().getResources().getString(R.string.wrong_pass) + 
	    					Integer.toString((pref_nb_attempts - 1 - DalroRixApp.getApplication().getGlobal_unlock_attempts())));
	    			break;
    	}    	
    }
    
    
    
    
    /**
     * vertical is taken from DalroRixApp.buttonMode, not from this class's buttonMode.
     */
    private static void validatePassword(boolean unlockIntent) {
    	
    	boolean vertical = false;
    	// vertical is true only in click mode and is passed to verifyPassword together with the
    	// tokens, directions, level and row count.
    	if (DalroRixApp.buttonMode.compareTo("click") == 0)
    		vertical = true;
    		
    	if (tm.verifyPassword(tokens, directions, seclevel, matrix_row, vertical)) {
    		// On success the local and global attempt counts reset before clearScreen notifies
    		// parentAct.
    		nbAttempts = 1;
    		DalroRixApp.getApplication().setGlobal_unlock_attempts(0);
	    	clearScreen(parentAct, true);
    	} else {
    		// On failure the error text is shown first, because it reads the global count before
    		// the increment. The tokens are then cleared for the next attempt.
    		nbAttempts = 2;
    		setBottomPanelVisibility(PasswordState.PasswordError);
    		DalroRixApp.getApplication().incrementGlobal_unlock_attempts();
    		nbAttemptsMaster++;
    		clearTokens();
    		
    		// Reaching the limit saves pin_lock=true with a synchronous commit to the app's
    		// "_preferences" file, resets the global count, sets DalroRixApp.pin_lock and asks the
    		// parent for the PIN screen.
    		if (DalroRixApp.getApplication().getGlobal_unlock_attempts() >= pref_nb_attempts)
    		{
    			SharedPreferences prefs = DalroRixApp.getAppContext().getSharedPreferences(DalroRixApp.getAppContext().getPackageName() + 
	                        "_preferences", Context.MODE_MULTI_PROCESS);
	            SharedPreferences.Editor e = prefs.edit();
	            e.putBoolean("pin_lock", true);
	            e.commit();
    			DalroRixApp.getApplication().setGlobal_unlock_attempts(0);
    			DalroRixApp.pin_lock = true;
    			parentAct.onPINRequest();    			
    		} else {
	    		// Below the limit, non-fixed levels reshuffle the codes. If borders are enabled,
	    		// every square's border and checked order are cleared, and new borders are drawn
	    		// at the shuffled password positions.
	    		if (seclevel.compareTo("fixed") != 0) {
	    			shuffleTokens();
		    		if (showpasswordBorder) {
		            	// Positions are read after tm.ShuffleTokens has run synchronously inside
		            	// shuffleTokens, so they match the order the posted redraw will apply.
		            	int pos1 = tm.getMatrixCodes().indexOf(tm.getPassword().get(0));
		            	int pos2 = tm.getMatrixCodes().indexOf(tm.getPassword().get(1));
		            	int pos3 = 25;
		            	int pos4 = 25;
		            	if (tm.getPassword().size() > 2) pos3 = tm.getMatrixCodes().indexOf(tm.getPassword().get(2));
		            	if (tm.getPassword().size() > 3) pos4 = tm.getMatrixCodes().indexOf(tm.getPassword().get(3));
		            	//clear the chosen password
		        		if (llv != null) {	            		
		    	        	for (int i=0;i<matrix_row;i++) {
			    		           TableRow tr = (TableRow)((LinearLayout)llv.getChildAt(0)).getChildAt(i);	    			          
				                for (int j=0;j<matrix_cols;j++) {
					                PhantomMatrixSquareView ot = (PhantomMatrixSquareView)tr.getChildAt(j);
									ot.setBorder(false);
									ot.setCheckedOrder(0);
				                }
		    	        	}
		        		}
		        		AnimationHelper.setBorder(fl, pos1, pos2, pos3, pos4, matrix_cols);
		    		}
	    		}
	    		// passStep restarts at zero so the next attempt counts its selections from
	    		// scratch.
	    		passStep = 0;
    		}
    	}    	
    }
    
    /**
     * The tag holds DalroRixApp.sDelay as an Integer. With the "mytimer" preference on, the label
     * names the delay (any value other than 0, 30, 60, 300 or 600 shows "0 sec"); with it off, the
     * label reads "TIMER".
     */
    private static void initTimerButton(Button b) {
        b.setTag(Integer.valueOf(DalroRixApp.sDelay));
        SharedPreferences prefs = DalroRixApp.getAppContext().getSharedPreferences(DalroRixApp.getAppContext().getPackageName() + 
                "_preferences", Context.MODE_MULTI_PROCESS);
        boolean timerEnabled = prefs.getBoolean("mytimer", false);
        if (timerEnabled)
        {
            switch (DalroRixApp.sDelay) {
            case 0:
            	b.setText("0 sec");                    		
            	break;
            case 30:
            	b.setText("30 sec");                    		
            	break;
            case 60:
            	b.setText("1 min");                    		
            	break;           
            case 300:
            	b.setText("5 min");                    		
            	break;
            case 600:
            	b.setText("10 min");                    		
            	break;
            default:
        		b.setText("0 sec");
            	break;
            }        	
        } else {
        	b.setText("TIMER");
        }
        
    }
    
    /**
     * tm.ShuffleTokens runs at once. The square redraw is posted through a Handler on the calling
     * thread's looper and runs after the current event finishes.
     */
    private static void shuffleTokens() {
    	tm.ShuffleTokens(buttonMode);
        setAnimationActive(true);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override public void run() {
        		// The redraw aborts if the flag was cleared or clearScreen has nulled llv.
        		// Otherwise it reassigns codes in row-major order and clears the flag when done.
        		if (!isAnimationActive || llv == null) return;
        		for (int i=0;i<matrix_row;i++) {
        			TableRow tr = (TableRow)((LinearLayout)llv.getChildAt(0)).getChildAt(i);
	        		for (int j=0;j< matrix_cols ;j++) {
			    		if (!isAnimationActive) return;
		                PhantomMatrixSquareView ot = (PhantomMatrixSquareView)tr.getChildAt(j);
		                ot.setPassCode(tm.getMatrixCodes().get(i * matrix_cols + j));
		                ot.invalidate();
	        		}
	            }
        		setAnimationActive(false);
        	}
        });    	
    }

    
    private static void showPasswordCharacters() {
    	setBottomPanelVisibility(PasswordState.PasswordTyped);
    }
    
    /**
     * Fixed level: the tag gives the cell index, which adds one token. The click vibrates for 50
     * ms, counts one step, animates the cell, updates the asterisks and may validate.
     */
    public static class ButtonFixedOnClick implements View.OnClickListener {
        public void onClick(View v) {
        	PhantomMatrixSquareView ot = (PhantomMatrixSquareView)v;
        	String tagCell = ot.getTag().toString();
        	int pos_in = Integer.parseInt(tagCell);
        	addTokensCell(pos_in);
        	Vibrator vibrator = (Vibrator)DalroRixApp.getAppContext().getSystemService(DalroRixApp.getAppContext().VIBRATOR_SERVICE);
    		vibrator.vibrate(50);
    		passStep ++;
    		
    		AnimationHelper.animateCell(DalroRixApp.getAppContext(), pos_in, llv, matrix_cols);	 
    		showPasswordCharacters();
    		if (tm.getPassword().size() == passStep) validatePassword(unlockintent);
    	}
    }
    
    /**
     * Click mode: the button tag is a 1-based column number, and the whole column is added with
     * direction None.
     */
    public static class ButtonOnClick implements View.OnClickListener {
        public void onClick(View v) {
        	Button ot = (Button)v;
        	String tagCol = ot.getTag().toString();
        	int pos_in_col = Integer.parseInt(tagCol);
        	addTokensCol(pos_in_col, PasswordSelectionDirection.None);
        	Vibrator vibrator = (Vibrator)DalroRixApp.getAppContext().getSystemService(DalroRixApp.getAppContext().VIBRATOR_SERVICE);
    		vibrator.vibrate(50);
    		passStep ++;
    		
    		AnimationHelper.animateColumn(DalroRixApp.getAppContext(), pos_in_col, llv, matrix_cols);	 
    		showPasswordCharacters();
    		if (tm.getPassword().size() == passStep) validatePassword(unlockintent);
        }
    }
    
    /**
     * Back removes the last selection's tokens. passStep never drops below zero, and at zero the
     * bar returns to its initial layout.
     */
    public static class ButtonBackClick implements View.OnClickListener {
        public void onClick(View v) {
        	RemoveLastToken();
        	Vibrator vibrator = (Vibrator)DalroRixApp.getAppContext().getSystemService(DalroRixApp.getAppContext().VIBRATOR_SERVICE);
    		vibrator.vibrate(50);    			
        	if (passStep > 0)
        	{
        		passStep--;
        		showPasswordCharacters();
        	}
        	if (passStep == 0)
        	{
        		setBottomPanelVisibility(PasswordState.PasswordInitialScreen);
        	}
        }
    }
    
    /**
     * While the timer preference is on, each press cycles the delay 0, 30, 60, 300, 600, then back
     * to 0. The first press only enables the timer and keeps the current delay, labelling an
     * unlisted value as "10 min".
     */
    public static class ButtonTimerClick implements View.OnClickListener {
        public void onClick(View vv) {
	        SharedPreferences prefs = DalroRixApp.getAppContext().getSharedPreferences(DalroRixApp.getAppContext().getPackageName() + 
	                "_preferences", Context.MODE_MULTI_PROCESS);
	        SharedPreferences.Editor e = prefs.edit();
	        int newDelay;
	        String newText;
	        
	        Button v = (Button)vv;
	        // The tag must be the Integer stored by initTimerButton, otherwise this cast fails.
	        int currentDelay = (Integer) v.getTag();
	        boolean timerEnabled = prefs.getBoolean("mytimer", false);
	        if (timerEnabled)
	        {
	            switch (currentDelay) {
	            case 0:
	            	newDelay = 30;
	            	newText = "30 sec";
	            	break;
	            case 30:
	            	newDelay = 60;
	            	newText = "1 min";
	            	break;
	            case 60:
	            	newDelay = 300;
	            	newText = "5 min";
	            	break;           
	            case 300:
	            	newDelay = 600;
	            	newText = "10 min";
	            	break;
	            default:
	            	newDelay = 0;
	            	newText = "0 sec";
	            	break;
	            }        	
	        } else {
	        	e.putBoolean("mytimer", true);
	        	// First click enables the timer and keeps the current delay
	        	newDelay = currentDelay;
	            switch (newDelay) {
	            case 0:
	            	newText = "0 sec";
	            	break;
	            case 30:
	            	newText = "30 sec";
	            	break;
	            case 60:
	            	newText = "1 min";
	            	break;
	            case 300:
	            	newText = "5 min";
	            	break;
	            default:
	            	newText = "10 min";
	            	break;
	            }
	        }

	        // The new delay goes to the tag, DalroRixApp.sDelay and the "pref_opt_show_delay"
	        // preference, and the commit also saves any "mytimer" change.
	        v.setTag(Integer.valueOf(newDelay));
	        DalroRixApp.sDelay = newDelay;
	        v.setText(newText);
	
	        // Save preferences
	 		e.putString("pref_opt_show_delay", Integer.toString(newDelay));
	        e.commit();
        }
    }

    
    
    /**
     * Empties both lists together so codes and directions stay paired.
     */
    private static void clearTokens() {
    	tokens.clear();    	
    	directions.clear();    	
    }
    
    /**
     * Adds all tokens from given row to the tokens list.
     * 
     * @param row1 the 1-based row number
     * @param dir the selection direction
     */
    private static void addTokens(final int row1, PasswordSelectionDirection dir) {
    	// Rows outside 1 to matrix_row, or a missing llv, add nothing. With 4 columns and Right, a
    	// swipe adds 5 tokens (four codes and an empty string) and one direction. A failed cast
    	// returns without adding the direction.
    	if (llv == null || row1 < 1 || row1 > matrix_row) return;
		try {
	    	TableRow tr = (TableRow)((LinearLayout)llv.getChildAt(0)).getChildAt(row1-1);
	        for (int j=0;j<matrix_cols;j++){	                
	            PhantomMatrixSquareView ot = (PhantomMatrixSquareView)tr.getChildAt(j);
	            tokens.add(ot.getPassCode());  
	        }
	        
    		if (dir == PasswordSelectionDirection.Left || dir == PasswordSelectionDirection.Right) tokens.add("");
    		directions.add(dir.toString());
	        
		} catch (ClassCastException e) {
			return;
		}        
    }
    
    /**
     * Adds the chosen column's codes from top to bottom. A row whose cast fails is skipped, but
     * the direction is still added.
     */
    private static void addTokensCol(int col1, PasswordSelectionDirection direction) {
    	if (llv == null || col1 < 1 || col1 > matrix_cols) return;

        for (int i=0;i<matrix_row;i++) {        	
			try {
				TableRow tr = (TableRow)((LinearLayout)llv.getChildAt(0)).getChildAt(i);
				tokens.add(((PhantomMatrixSquareView)tr.getChildAt(col1-1)).getPassCode());
			} catch (ClassCastException e) {
				continue;
		    }
        }
        directions.add(direction.toString());
    }
    
    /**
     * Cell index to row and column. For example, cell 7 with 3 columns is row 2, column 1. The
     * None direction is added only if the token was added.
     */
    private static void addTokensCell(int cell1) {
    	if (llv == null || cell1 < 0 || cell1 >= matrix_row * matrix_cols) return;

		try {
			int currentrownum = cell1 / matrix_cols;
			int currentcolnum = cell1 % matrix_cols;
			TableRow tr = (TableRow)((LinearLayout)llv.getChildAt(0)).getChildAt(currentrownum);
			tokens.add(((PhantomMatrixSquareView)tr.getChildAt(currentcolnum)).getPassCode());
		} catch (ClassCastException e) {
			return;
	    }
    	directions.add(PasswordSelectionDirection.None.toString());
    }

	/**
	 * Both accessors synchronize on the class. The posted runnable reads the field directly.
	 */
	public static synchronized boolean isAnimationActive() {
		return isAnimationActive;
	}
	
	public static synchronized void setAnimationActive(boolean isAnimationActive) {
		PasswordCanvas2.isAnimationActive = isAnimationActive;
	}	
	
	/**
	 * parent only decides whether anyone is told; the callback always goes to parentAct. Nulling
	 * the view fields makes the token helpers and setBottomPanelVisibility do nothing afterwards.
	 */
	public static synchronized void clearScreen(IPassEvent parent, boolean canStartHome) {
		
		llv = null;
		fl = null;
		llTxt = null;    	    	
		if (parent != null) parentAct.onCorrectPassword();
	}	
}
