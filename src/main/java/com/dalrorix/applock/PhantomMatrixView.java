/*
 * Shows a grid of up to 20 squares in 5 rows of 4, inflated from a layout, where the user picks
 * squares in order to form a password. Each square is found by a resource ID named "textView" plus
 * its row and column digits. TokenOnClick toggles a square, keeps checkedCells (pass codes) and
 * checkedViewsIDs (view IDs) in the same order, renumbers the picks and notifies the listener.
 * TemplateManager supplies each square's pass code, and matrixsize switches between the full grid
 * and a 4-row by 3-column grid that hides row 5 and column 4.
 */
package com.dalrorix.applock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import com.dalrorix.applock.enums.PasswordSelectionMode;
import com.dalrorix.applock.enums.SquareSizeMode;
import com.dalrorix.applock.manager.TemplateManager;

import java.io.InvalidObjectException;
import java.util.ArrayList;

public class PhantomMatrixView extends TableLayout {

	/**
	 * Stays null until LoadTemplateManager or LoadTemplateByID runs; reloadTemplateWithoutDb and
	 * toggleMatrixSize use it after that.
	 */
	private TemplateManager templateManager;
	/**
	 * Pass codes in click order; entry i belongs to the same square as entry i of checkedViewsIDs,
	 * and getCheckedDirections depends on that pairing.
	 */
	private ArrayList<String> checkedCells;
	private ArrayList<Integer> checkedViewsIDs;
	

	private String templateCode;
	private String templateCategory;
	
	/**
	 * view is the clicked view's ID, or 0 after clearChecked; order is how many squares are
	 * checked after the change.
	 */
	public interface SelectionChangedListener{
		public void onChange(int view,int order);
	}
	
	
	private SelectionChangedListener listener = null;

	private boolean loaded = false;
	private PasswordSelectionMode pmode= PasswordSelectionMode.Standard;

	/**
	 * 5 shows all 20 squares; 4 shows rows 1 to 4 and columns 1 to 3, which is 12 squares.
	 */
	private int matrixsize = 5;
	private int loadedcount = 0;
	/**
	 * Checked against checkedCells before each new pick, so with 3 at most three squares can be
	 * checked.
	 */
	private int maxselectionlength=3;
	
	private class TokenOnClick implements OnClickListener { 
		public void onClick(View v) {
			// In CustomCreate mode nothing is toggled, but the listener below still fires with the
			// current count.
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(v.getId());					
			if (pmode!=PasswordSelectionMode.CustomCreate) {
					
					if (square.isChecked()) {
						square.setChecked(false);
						square.setCheckedOrder(0);
						checkedCells.remove(square.getPassCode());
						// Integer.valueOf makes this remove the matching ID value rather than the
						// element at that index.
						checkedViewsIDs.remove(Integer.valueOf(v.getId()));
						for (int j=0;j<checkedViewsIDs.size();j++) {
							PhantomMatrixSquareView tmp = (PhantomMatrixSquareView)findViewById(checkedViewsIDs.get(j).intValue());
							tmp.invalidate();
						}
						
					}
					else {
						// With the limit at 3 and three squares checked, a fourth click shows the
						// dialog and returns, so the listener is not called.
						if (checkedCells.size()>=getMaxselectionlength()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setMessage(getResources().getString(R.string.max_length_exceeded));
							AlertDialog alert = builder.create();
							alert.show();
							return;
						}
						square.setChecked(true);
						checkedCells.add(square.getPassCode());
						checkedViewsIDs.add(square.getId());
						// Orders start at 1: the first checked square gets 1.
						square.setCheckedOrder(checkedCells.size());
						
					}
					// Renumbers the picks in list order: if A, B, C hold 1, 2, 3 and B is
					// unchecked, C becomes 2.
					for (int j=0;j<checkedViewsIDs.size();j++) {
						PhantomMatrixSquareView tmp = (PhantomMatrixSquareView)findViewById(checkedViewsIDs.get(j).intValue());
						tmp.setCheckedOrder(j+1);
						tmp.invalidate();
					}
					invalidate();
			
			}
			if (listener!=null) {
				listener.onChange(v.getId(),checkedCells.size());
			}
		}

	}

	public int getMatrixsize() {
		return matrixsize;
	}

	public void setMatrixsize(int matrixsize) {
		this.matrixsize = matrixsize;
		updateMatrixLayout();
	}

	public String getCheckedDirections() {
		String res="";
		String sep="";
		// Loops to the size of checkedCells but reads checkedViewsIDs; this works because both
		// lists grow and shrink together.
		for (int i=0;i<checkedCells.size();i++) {
			PhantomMatrixSquareView tmp = (PhantomMatrixSquareView)findViewById(checkedViewsIDs.get(i).intValue());
			res+=sep+tmp.getPasswordSelectionDirection().toString();
			sep=",";
		}
		return res;
	}
	
	public TemplateManager getTemplateManager() {
		return templateManager;
	}
	
	/**
	 * Unchecks all 20 squares, hidden ones too, then empties both lists and reports a count of 0
	 * to the listener.
	 */
	public void clearChecked() {		
		for (int i=0;i<20;i++) {
			int row = i/4+1;
			int col = i%4+1;
			// For i = 6: row 6/4+1 = 2, column 6%4+1 = 3, so the name is "textView23".
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			square.setChecked(false);
		}	
		checkedCells.clear();
		checkedViewsIDs.clear();
		if (listener!=null) listener.onChange(0, 0);
	}
	
	public void updateMatrixLayout() {
		for (int i=0;i<20;i++) {
			int row = i/4+1;
			int col = i%4+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			
			
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
						
			// Only row 5 and column 4 change visibility; the other 12 squares always stay visible.
			if (row==5 || col==4) {
				if (matrixsize==4) {
					square.setVisibility(View.GONE);
				}
				else {
					square.setVisibility(View.VISIBLE);
				}				
			}
			
			square.setSquareSizeMode(SquareSizeMode.ActionBarSize,matrixsize);
			square.setSquareSize();
		}

	}
	
	/**
	 * Any value of matrix other than the current size flips between 5 and 4, so asking for 3 while
	 * at 5 gives 4. A failing reload is swallowed, so the layout is still updated and the
	 * selection cleared.
	 */
	public void toggleMatrixSize(final int matrix,final boolean reorder) {
		if (matrix!=matrixsize) {
			
			if (matrixsize==5) { 
				matrixsize = 4;
			}
			else {
				matrixsize = 5;
			}
			try {
				reloadTemplateWithoutDb(reorder);
			}
			catch (Exception ignored) {}
			updateMatrixLayout();
			clearChecked();
		}
	}
	
    public ArrayList<PhantomMatrixSquareView> getAllCells(){
		ArrayList<PhantomMatrixSquareView> res = new ArrayList<PhantomMatrixSquareView>();
		
		for (int i=0;i<20;i++) { 
			int row = i/4+1;
			int col = i%4+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			res.add(square);
		}
		return res;
	}
    
    public ArrayList<PhantomMatrixSquareView> getMatrixCells(){
		ArrayList<PhantomMatrixSquareView> res = new ArrayList<PhantomMatrixSquareView>();
		
		// Maps index to position using the visible width (matrixsize-1): at size 4, i = 5 gives
		// row 5/3+1 = 2 and column 5%3+1 = 3.
		int nbcells = (matrixsize==5) ? 20 : 12;
		
		for (int i=0;i<nbcells;i++) { 
			int row = i/(matrixsize-1)+1;
			int col = i%(matrixsize-1)+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			res.add(square);
		}
		return res;
	}
    
	/**
	 * Counts the visible squares that have no external image loaded.
	 */
	public int getAllEmptyCellsCount() {
		int res=0;
		int nbtot= (matrixsize==5) ? 20 : 12;
		for (int i=0;i<nbtot;i++) { 
			int row = i/(matrixsize-1)+1;
			int col = i%(matrixsize-1)+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			if (square.isExternalImageSet() == false) {
				res++;
			}
			
		}
		return res;
	}
    
     public ArrayList<PhantomMatrixSquareView> getAllCellsMatrix(){
		ArrayList<PhantomMatrixSquareView> res = new ArrayList<PhantomMatrixSquareView>();
		
		for (int i=0;i<20;i++) { 
			int row = i/4+1;
			int col = i%4+1;
			// Filters the full 5-by-4 walk instead of remapping indexes, but yields the same
			// visible squares row by row.
			if (matrixsize==4 && ((row==5) || (col==4))) { 
				// hidden cell in the 4x4 layout
			}
			else {
				String resource = "textView"+Integer.toString(row)+Integer.toString(col);
				int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
				PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
				res.add(square);
			}
		}
		return res;
	}
    
    public String getCheckedCellsString() {
		String res="";
		String sep="";
		for(int i=0;i<checkedCells.size();i++) {
			res+=sep+checkedCells.get(i);
			sep=",";
		}
		return res;
	}
	
    public ArrayList<String> getCheckedCells() {
		// Returns the live list, so changes made by the caller alter the selection itself.
		return checkedCells;		
	}
	
	public void LoadEmptyTemplate() {
		for (int i=0;i<20;i++) {
			int row = i/4+1;
			int col = i%4+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			square.setSquareSizeMode(SquareSizeMode.ActionBarSize);
			square.setChecked(false);
			square.setImagemode(false);
			// Pass codes are the zero-padded index: i = 7 gives "07", and the range is "00" to
			// "19".
			square.setPassCode(String.format("%02d", i));
		}
	}
	
	public void reloadTemplateWithoutDb(final boolean reorder) throws InvalidObjectException {

		ArrayList<String> matrixCodes = templateManager.getMatrixCodes();
		
		// Only 20 tokens (full grid) or 12 tokens (smaller grid) are accepted.
		if (matrixCodes.size() != 20 && matrixCodes.size() != 12) {
			throw new InvalidObjectException("Template " + templateManager.getTemplateID() + " has an invalid number of tokens");
		}
		
        ArrayList<String> imgs = new ArrayList<String>();
		// At size 4 this collects the image paths of the 12 visible squares in row order and
		// clears those images. With 20 codes the loop breaks at i = 12, where row 12/3+1 = 5.
		if (reorder) {
           	for (int i=0;i<matrixCodes.size();i++)	 {
				// external images are only collected when switching to the 4x4 layout
				if (matrixsize==4) {
					int row = i/3+1;
					int col = i%3+1;
					if (row>4) break;
				
					String resource = "textView"+Integer.toString(row)+Integer.toString(col);			
					int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());			
					PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
					if (square.isExternalImageSet()) {
						imgs.add(square.getCurrentImagePath());
						square.clearImage();
					}
				}
           		
           	}
		}
        
		for (int i=0;i<matrixCodes.size();i++)	 {
			int row = i/4+1;
			int col = i%4+1;
			// At size 4, code i goes to row i/3+1 and column i%3+1. With 20 codes the method
			// returns at i = 12, so codes 12 to 19 are not placed.
			if (matrixsize==4) {
				row = i/3+1;
				col = i%3+1;
				if (row>4) return;
			}
				
			
			String passcode = templateManager.getMatrixCodes().get(i);
					
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			// Reordering only reassigns images: collected image k goes to square k, which packs
			// the images into the first squares; pass codes and checked state stay as they are.
			if (reorder) {
				if (i<imgs.size()) {
					square.LoadExternalImage(imgs.get(i));	
				}												
			}
			else {
				
				// Without reordering, every placed square gets its template name and pass code and
				// is unchecked.
				square.setSquareSizeMode(SquareSizeMode.ActionBarSize);
				square.setImageType(templateManager.getImageType());
				square.setChecked(false);
				square.setTemplateName(templateManager.getTemplateID());
				square.setPassCode(passcode);
				
			}
			
			
		}
	}
	
	/**
	 * Only loads the template and does not touch the squares; reloadTemplateWithoutDb must follow
	 * to fill them.
	 */
	public void LoadTemplateManager(String templateID) throws InvalidObjectException {
		templateManager = new TemplateManager();
		boolean res = templateManager.LoadTemplateByID(templateID);
		if (!res) throw new InvalidObjectException("Template "+ templateID + " cannot load");
		
		
	}
	/**
	 * Loads the template, fills the squares from it, then clears any selection and tells the
	 * listener.
	 */
	public void LoadTemplateByID(String templateID) throws InvalidObjectException {
		templateManager = new TemplateManager();
		boolean res = templateManager.LoadTemplateByID(templateID);
		if (!res) throw new InvalidObjectException("Template "+ templateID + " cannot load");
		
		reloadTemplateWithoutDb(false);
		clearChecked();
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getTemplateCategory() {
		return templateCategory;
	}

	public void setTemplateCategory(String templateCategory) {
		this.templateCategory = templateCategory;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	public void setSelectionChangeListener(SelectionChangedListener selectionListener) {
		listener = selectionListener;
	}
	
	/**
	 * Constructor for code use: it picks Multidirection when the preference "pref_opt_level" is
	 * "multi" and Standard otherwise, and it attaches no click listener to the squares.
	 */
	public PhantomMatrixView(Context context) {
		super(context);
		checkedCells = new ArrayList<String>();
		checkedViewsIDs = new ArrayList<Integer>();
		templateCode = "";
		templateCategory = "";
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.phantom_view, this);
		
		SharedPreferences p = context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS);
		setSelectionMode(PasswordSelectionMode.Standard);
		String opt = p.getString("pref_opt_level","phantom");
		if (opt.compareTo("multi")==0) {
			setSelectionMode(PasswordSelectionMode.Multidirection);
		}
		
		for (int i=0;i<20;i++) {
			int row = i/4+1;
			int col = i%4+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			// Every square is told size 4 here, whatever matrixsize holds; updateMatrixLayout
			// passes the real size later.
			square.setMatrixSize(4);
			square.setSquareSizeMode(	SquareSizeMode.ActionBarSize);
		}
	}

	public void setSelectionMode(PasswordSelectionMode pmode) {
		this.pmode = pmode;
	}

	public PasswordSelectionMode getSelectionMode() {
		return pmode;
	}

	public int getMaxselectionlength() {
		return maxselectionlength;
	}

	public void setMaxselectionlength(int maxselectionlength) {
		this.maxselectionlength = maxselectionlength;
	}

	/**
	 * Constructor used for layout inflation: it does not read the preference, and it attaches a
	 * TokenOnClick to each of the 20 squares.
	 */
	public PhantomMatrixView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		checkedCells = new ArrayList<String>();
		checkedViewsIDs = new ArrayList<Integer>();
		templateCode = "";
		templateCategory = "";
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.phantom_view, this);
		setSelectionMode(PasswordSelectionMode.Standard);
		for (int i=0;i<20;i++) {
			int row = i/4+1;
			int col = i%4+1;
			String resource = "textView"+Integer.toString(row)+Integer.toString(col);
			int id = getResources().getIdentifier(resource, "id", getContext().getPackageName());
			PhantomMatrixSquareView square = (PhantomMatrixSquareView)findViewById(id);
			square.setMatrixSize(4);	
			
			square.setSquareSizeMode(	SquareSizeMode.ActionBarSize);
			square.setOnClickListener(new TokenOnClick());
		}		
	}

}
