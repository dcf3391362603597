/*
 * An ImageView that paints its own bitmap and lays a short, rotated text tag over it in a chosen
 * colour. The setters store the tag or colour and call invalidate so that onDraw repaints.
 */
package com.solmetix.travel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class TagImageView extends ImageView {
	private Paint mPaint;
	/**
	 * An empty or null tag skips the text, so only the bitmap is drawn.
	 */
	private String tag = "";
	private Rect rect;
	private int tagColor = Color.WHITE;

	public TagImageView(Context context) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		rect = new Rect();
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		rect = new Rect();
	}

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		rect = new Rect();
	}

	public void setTagString(String tag) {
		this.tag = tag;
		invalidate();
	}

	public void setTagColor(int color) {
		this.tagColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null)
			d = getBackground();
		if (d == null)
			return;

		// Drawables that are not bitmaps paint nothing at all, because super.onDraw is never
		// called.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		if (b == null)
			return;
		int height = getHeight();

		// Drawn unscaled at the top-left, ignoring scale type and padding.
		canvas.drawBitmap(b, 0, 0, null);

		if (tag != null && tag.length() > 0) {
			// only the first two characters fit on the corner ribbon
			if (tag.length() > 2)
				tag = tag.substring(0, 2);
			mPaint.setTextSize(26);
			mPaint.setColor(tagColor);
			mPaint.getTextBounds(tag, 0, tag.length(), rect);
			Log.v("dev-log", rect.right + "");
			canvas.save();
			canvas.rotate(-36);
			// Shifts x left by half the measured width. For example, a width of 30 gives -30/2 + 8
			// = -7 in the rotated frame.
			canvas.drawText(tag, -rect.right / 2 + 8, height / 2 + 5, mPaint);
			canvas.restore();
		}

	}

}
