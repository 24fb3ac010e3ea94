package com.dalrorix.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with up to four lines of text drawn over it: one low in the middle and three at the
 * top.
 */
public class ImageViewWithText extends ImageView {
	private final String[] texts = new String[4];
	private final int[] colors = new int[4];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewWithText(Context context) {
		super(context);
	}

	public ImageViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextMiddle(String text, int color) {
		setText(0, text, color);
	}

	public void setTextup1(String text, int color) {
		setText(1, text, color);
	}

	public void setTextup2(String text, int color) {
		setText(2, text, color);
	}

	public void setTextup3(String text, int color) {
		setText(3, text, color);
	}

	private void setText(int line, String text, int color) {
		texts[line] = text;
		colors[line] = color;
		// the texts are read out as the image's description
		StringBuilder desc = new StringBuilder();
		for (String t : texts) {
			if (t != null)
				desc.append(desc.length() > 0 ? " " : "").append(t);
		}
		setContentDescription(desc);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getWidth() / 18f);
		float lineHeight = paint.getTextSize() * 1.5f;
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] == null)
				continue;
			paint.setColor(colors[i]);
			float y = i == 0 ? getHeight() * 3 / 4f : lineHeight * (i + 1);
			canvas.drawText(texts[i], getWidth() / 2f, y, paint);
		}
	}
}
