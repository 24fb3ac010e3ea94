package com.dalrorix.applock.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalrorix.applock.enums.SquareSizeMode;
import com.dalrorix.applock.obj.SizeInt;

public class SizeHelper {
	/**
	 * Size of one square of the password matrix: matrix size 5 is 5 rows of 4, otherwise 4 rows
	 * of 3. On the lock screen the rows share the display height as the swipe handling of
	 * PasswordCanvas2 counts them (a row is height / (rows * 1.1)); in click mode the column
	 * buttons take one more square's height; on screens with an action bar the matrix takes two
	 * thirds of the height.
	 */
	public static SizeInt getPassSquareSize(Context context, SquareSizeMode mode, int matrixsize) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int rows = matrixsize == 5 ? 5 : 4;
		int cols = rows - 1;
		// the lock screen leaves 5 px between the squares of a row
		int width = (dm.widthPixels - 5 * (cols - 1)) / cols;
		int height;
		switch (mode) {
		case FullScreenSize:
			height = (int) (dm.heightPixels / (rows * 1.1));
			break;
		case ButtonSize:
			height = (int) ((dm.heightPixels - dm.widthPixels / matrixsize) / (rows * 1.1));
			break;
		case ActionBarSize:
			height = dm.heightPixels * 2 / 3 / rows;
			width = height = Math.min(width, height);
			break;
		default:
			height = width;
		}
		return new SizeInt(width, height);
	}
}
