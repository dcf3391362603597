/*
 * Moves the view by adding to its translation how far the finger has moved since the last event.
 * Raw screen coordinates are used so that the view's own movement does not change the measured
 * distance.
 */
package com.solmetix.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView the finger drags around its parent.
 */
public class DragImageView extends ImageView {

	private float lastX;
	private float lastY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			// Returning true for ACTION_DOWN is what makes the view receive the move events that
			// follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A last raw x of 100 and a new one of 130 add 30 px to translationX.
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		}
		// Other actions, such as ACTION_UP, get ImageView's default handling.
		return super.onTouchEvent(event);
	}
}
