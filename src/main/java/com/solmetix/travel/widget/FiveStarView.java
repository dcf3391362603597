/*
 * Draws a rating bar in three layers: a gray background, an orange fill whose width is the
 * rating's share of five, and then the star bitmap stretched over the whole view. Transparent
 * parts of the star image let the fill show through, so the bitmap decides which areas look
 * highlighted.
 */
package com.solmetix.travel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvibex.R;

public class FiveStarView extends View {

	private Bitmap fiveStarbit;

	private float fiveValue = 0.f;

	private Paint mPaint;

	private int width;

	private int height;

	public FiveStarView(Context context) {
		super(context);
		intBitmap(context);
	}

	public FiveStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intBitmap(context);
	}

	public FiveStarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		intBitmap(context);
	}

	/**
	 * No clamping is applied: values of 0 or below draw no fill, and values above 5 fill past the
	 * right edge, where drawing is clipped.
	 */
	public void setStarValue(float value) {
		this.fiveValue = value;
		invalidate();
	}

	public void setFiveStarResource(Context context, int res_id) {
		fiveStarbit = BitmapFactory.decodeResource(context.getResources(), res_id);
		invalidate();
	}

	private void intBitmap(Context context) {
		fiveStarbit = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_white);
		// Bitmap filtering smooths the star image when it is scaled to the view size.
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBg(canvas);
		drawHighLight(canvas);
		drawFiveStar(canvas);
	}

	private void drawBg(Canvas canvas) {
		// 绘制背景
		mPaint.setColor(0xffb5b5b6);
		canvas.drawRect(new Rect(0, 0, width, height), mPaint);

	}

	/**
	 * E.g. width 200 and value 3.5 fill 200 * 3.5 / 5 = 140 px from the left.
	 */
	private void drawHighLight(Canvas canvas) {
		if (fiveValue > 0.f) {
			mPaint.setColor(0xfff08300);
			canvas.drawRect(new RectF(0, 0, (width * fiveValue) / 5.f, height), mPaint);
		}
	}

	private void drawFiveStar(Canvas canvas) {
		if (fiveStarbit != null) {
			canvas.drawBitmap(fiveStarbit, new Rect(0, 0, fiveStarbit.getWidth(), fiveStarbit.getHeight()), new Rect(0, 0, width, height), mPaint);
		}
	}
}
