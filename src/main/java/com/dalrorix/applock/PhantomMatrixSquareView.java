/*
 * Draws one square of the password matrix as an ImageView. The square's image comes from one of
 * three sources: a template file chosen by its pass code, an external picture, or a cropped
 * picture. The square records which of these paths is in use. When the square is selected, onDraw
 * paints a red badge holding its selection order, followed in Multidirection mode by an arrow for
 * its direction. An optional red frame is drawn as well. The square's size is taken from
 * SizeHelper for the current size mode and matrix size. Callers set template name and image type
 * before setPassCode, because setPassCode builds the file path from them.
 */
package com.dalrorix.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrorix.applock.enums.PasswordSelectionDirection;
import com.dalrorix.applock.enums.PasswordSelectionMode;
import com.dalrorix.applock.enums.SquareSizeMode;
import com.dalrorix.applock.helpers.BitmapUtils;
import com.dalrorix.applock.helpers.SizeHelper;
import com.dalrorix.applock.obj.SizeInt;

public class PhantomMatrixSquareView extends ImageView
{
	private String passCode;
	private String currentImagePath = "";
	/**
	 * True loads template images in setPassCode; false shows the add-picture placeholder instead.
	 */
	private boolean hasImageAssigned = true;
	private boolean checked = false;
	private String templateName = "";
	/**
	 * Position of this square in the entered sequence; 0 means no badge is drawn.
	 */
	private int checkedOrder = 0;
	private String imageType = "";
	private boolean border = false;
	private int matrixsize = 5;
	private String origImagePath = "";
	private boolean externalImageIsSet = false;
	private boolean externalImageIsCrop = false;
	private String currentCropPath = "";
	protected Bitmap bitmapDisplayed=null;
	/**
	 * Static, so it holds the width of whichever square was sized last, shared by all instances.
	 */
	public static int currentWidth=0;
	
	private PasswordSelectionDirection passwordSelectionDirection = PasswordSelectionDirection.None; 

	public PhantomMatrixSquareView(Context context)
	{
		super(context);
	}
	
		public PhantomMatrixSquareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PhantomMatrixSquareView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	   public void setMatrixSize(int size) {
			this.matrixsize = size;
		}
	   

	   @Override
	   public void setImageBitmap(Bitmap bitmap) {
		   super.setImageBitmap(bitmap);
		   Drawable d=this.getDrawable();
		   if(d!=null)
			   d.setDither(true);
		   // The bitmap shown before is recycled once a different one replaces it, so a caller
		   // must not keep using a bitmap after handing in another.
		   Bitmap old=bitmapDisplayed;
		   bitmapDisplayed=bitmap;
		   if(old!=null&&old!=bitmap)
			   old.recycle();
	   }
	   public void setBorder(boolean border) {
			this.border = border;
		}
	   public boolean isCropped()
	   {
		   return !currentCropPath.isEmpty();
	   }
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    Rect rect = new Rect();
		private RectF oval=new RectF(5,2,45,42);
	    @Override
	    protected void onDraw(Canvas canvas) {
	    	super.onDraw(canvas);
	    	int imgWidth = getMeasuredWidth();
	    	int imgHeight = getMeasuredHeight();
	    	
	        if(checkedOrder > 0) {
	        	// The badge is a third of the view width: for a 150px square, a 50px circle from
	        	// (5,2) to (55,52) with text size about 33px.
	        	int indWidth = (imgWidth / 3);
	        	paint.reset();
	        	oval.set(5,2,5+indWidth,2+indWidth);
	        	paint.setColor(Color.RED);
	        	paint.setStyle(Paint.Style.FILL);
	        	canvas.drawOval(oval, paint);
	        	
	        	paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setAntiAlias(true);
				Typeface typeface = Typeface.create("Helvetica",Typeface.BOLD);
				paint.setTypeface(typeface);
			    paint.setTextSize(indWidth / 1.5f);
	        	String txtToDraw = Integer.toString(checkedOrder);
	        	 if(passwordSelectionMode == PasswordSelectionMode.Multidirection) {
		        	 switch (passwordSelectionDirection) {
						case Left:
							txtToDraw += "\u2190";
							break;
						case Up:
							txtToDraw += "\u2191";
							break;
						case Right:
							txtToDraw += "\u2192";
							break;
						case Down:
							txtToDraw += "\u2193";
							break;
						default:
							break;
					}
	        	 }
	        	 // Placement scales with the digit's own width. For example, a digit measuring
	        	 // 18px is drawn at x=20 on baseline y=36, its arrow after it.
	        	 float txtWidth = paint.measureText(Integer.toString(checkedOrder));
	        	 // Text size is set before measuring, so the offset follows the badge size.
	        	 canvas.drawText(txtToDraw, 2 + txtWidth, 2* txtWidth, paint);
	        }
	        
	        if(border)
	        {
	        	paint.setColor(Color.RED);
	        	paint.setStyle(Paint.Style.STROKE);
	        	// The stroke is centred on the view's edge, so only half of its 12px width lies
	        	// inside the canvas.
	        	paint.setStrokeWidth(12);
	        	Rect rect = new Rect(0, 0, imgWidth , imgHeight);
	        	canvas.drawRect(rect, paint);
	        }
	      
	    }
	   
	   

	public String getPassCode() {
		return passCode;
	}
	
	public void setSquareSize() {
		SizeInt size = SizeHelper.getPassSquareSize(this.getContext(), sizemode,matrixsize);
	    if(this.getLayoutParams() != null && size != null) {
	    	this.getLayoutParams().height = size.height;
	    	this.getLayoutParams().width = size.width;
	    }
	    // Stored even when layout params are still null, so the static width is updated before the
	    // view is attached.
	    PhantomMatrixSquareView.currentWidth=size.width;
	}
	
	public void setPassCode(String passCode) {
		this.passCode = passCode;
		setSquareSize();
		Bitmap bitmap;
		if(hasImageAssigned) {
			// Path is the private "templates" directory, then templateName, then
			// templateName_passCode.imageType; for example template t1, code 3, type png gives
			// t1/t1_3.png.
			bitmap  = BitmapFactory.decodeFile(getContext().getDir("templates", Context.MODE_PRIVATE).getAbsolutePath() + "/" + templateName + "/" + templateName + "_" + passCode + "." + imageType);
			try{
			// A failure while rounding is ignored and leaves the previous image in place.
			this.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap, 10));
			}catch (Exception e) {
			}
		} else {
			this.setImageResource(R.drawable.ic_add_picture);
		}
		
	}
	
	/**
	 * Returns the square to the placeholder and clears every external and crop path, so isCropped
	 * and isExternalImageSet both report false.
	 */
	public void clearImage() {
		this.setImageResource(R.drawable.ic_add_picture);
		this.externalImageIsSet = false;
		this.currentImagePath = "";
		this.origImagePath = "";
		this.externalImageIsCrop = false;
		currentCropPath = "";
	}

	private void scaleImage()
	{
	       // Get the ImageView and its bitmap
	       Drawable drawing = getDrawable();
	       if (drawing == null) {
	               return;
	       }
	       // Assumes the drawable is a BitmapDrawable; another drawable type makes this cast
	       // throw.
	       Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();

	       // Get current dimensions
	       int width = bitmap.getWidth();
	       int height = bitmap.getHeight();

	       // Determine how much to scale: the dimension requiring less scaling is
	       // closer to the its side. This way the image always stays inside your
	       // bounding box AND either x/y axis touches it.  
	       int newWidth=dpToPx(250);
	       float xScale = ((float) newWidth) / width;
	       float yScale = ((float) newWidth) / height;
	       // The smaller factor fits the longer side into 250dp: at density 2 (500px), a 1000x500
	       // bitmap gets xScale 0.5 and yScale 1.0, so 0.5 is chosen and the result is 500x250.
	       float scale = xScale<=yScale?xScale:yScale;

	       // Create a matrix for the scaling and add the scaling data
	       Matrix matrix = new Matrix();
	       matrix.postScale(scale, scale);

	       // Create a new bitmap and convert it to a format understood by the ImageView 
	       Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	        width = scaledBitmap.getWidth(); // re-use
	        height = scaledBitmap.getHeight(); // re-use
	        BitmapDrawable result = new BitmapDrawable(scaledBitmap);

	        // Apply the scaled bitmap
	        setImageDrawable(result);
	}
	private int dpToPx(int dp) {
		  float density =    DalroRixApp.getAppContext().getResources().getDisplayMetrics().density;
		  // Rounds to the nearest pixel, so 250dp at density 1.5 becomes 375px.
		  return Math.round(dp * density);
		}
	public void LoadExternalImage(String path)
	{
		BitmapFactory.Options opt= new BitmapFactory.Options();
		// The sample size reduces memory use during decoding; extractThumbnail then scales and
		// centre-crops the result to exactly 200x200.
		opt.inSampleSize=BitmapUtils.getBitmapSampleSize(path, 200, 200);
		Bitmap myBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path,opt), 200, 200);
		setImageBitmap(myBitmap);
		externalImageIsSet = true;
		currentImagePath = path;
		origImagePath = path;
		externalImageIsCrop = false;
		currentCropPath =  "";
	}
	
	/**
	 * Same bookkeeping as LoadExternalImage for a bitmap the caller has already decoded, so no
	 * file is read here.
	 */
	public void LoadExternalImageNonUi(Bitmap b,String path)
	{
		setImageBitmap(b);
		externalImageIsSet = true;
		currentImagePath = path;
		origImagePath = path;
		externalImageIsCrop = false;
		currentCropPath =  "";
	}
	
	/**
	 * Only the crop path changes; currentImagePath and origImagePath keep the uncropped source.
	 */
	public void LoadCroppedImage(String path) {
		BitmapFactory.Options opt= new BitmapFactory.Options();
		opt.outHeight = 200;
		opt.outWidth = 200;
		opt.inSampleSize=BitmapUtils.getBitmapSampleSize(path, 200, 200);
		Bitmap myBitmap = BitmapFactory .decodeFile(path,opt);
		setImageBitmap(myBitmap);
		externalImageIsSet = true;
		externalImageIsCrop = true;
		currentCropPath = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		
		this.checked = checked;
		// Unchecking also drops the order, so the badge disappears on the redraw.
		if(!checked)
			checkedOrder = 0;
		invalidate();
	}

	public void setCheckedOrder(int order) {
		// Unlike setChecked this does not invalidate, so a new order shows only on the next
		// redraw.
		checkedOrder = order;
	}

	public String getTemplateName() {
		return templateName;
	}
	
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	
	public SquareSizeMode getSquareSizeMode() {
		return sizemode;
	}

	public void setSquareSizeMode(SquareSizeMode mode) {
		this.sizemode = mode;
		// This overload also resets the matrix size to 5.
		this.matrixsize = 5;
	}
	public void setSquareSizeMode(SquareSizeMode mode, int matrixsize) {
		this.sizemode = mode;
		this.matrixsize = matrixsize;
	}
	
	public  PasswordSelectionDirection getPasswordSelectionDirection() {
		return passwordSelectionDirection;
	}

	public void setPasswordSelectionDirection(PasswordSelectionDirection passwordSelectionDirection) {
		this.passwordSelectionDirection = passwordSelectionDirection;
	}
	private SquareSizeMode sizemode = SquareSizeMode.ActionBarSize;
	private PasswordSelectionMode passwordSelectionMode = PasswordSelectionMode.Multidirection;
	
	public boolean isImagemode() {
		return hasImageAssigned;
	}

	public void setImagemode(boolean imagemode) {
		this.hasImageAssigned = imagemode;
	}

	public boolean isExternalImageSet() {
		return externalImageIsSet;
	}

	public void setExternalImageSet(boolean externalImageIsSet) {
		this.externalImageIsSet = externalImageIsSet;
	}

	public String getCurrentImagePath() {
		return currentImagePath;
	}
	public String getCurrentImageCropPath() {
		// Falls back to the uncropped path when no crop has been loaded.
		return currentCropPath.isEmpty() ? currentImagePath : currentCropPath;
	}

	public void setCurrentImagePath(String currentImagePath) {
		this.currentImagePath = currentImagePath;
	}

	public String getOrigImagePath() {
		return origImagePath;
	}

	public void setOrigImagePath(String origImagePath) {
		this.origImagePath = origImagePath;
	}

}
