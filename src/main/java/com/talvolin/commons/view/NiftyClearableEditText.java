/*
 * Edit text that shows a clear action only while it holds text. The action is a compound drawable
 * on the side set by actionPosition, right by default, and tapping it empties the text.
 * setCompoundDrawables is overridden to remember each non-null drawable, so onTextChanged can hide
 * the action by passing null and bring back the stored copy later. Touches are handled only on
 * finger-up and only for left and right; top and bottom just log.
 */
package com.talvolin.commons.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talvolin.commons.view.helper.NiftyTextViewHelper;

public class NiftyClearableEditText extends EditText {
	private static final String TAG = "ClearableEditText";

	private static final int DRAWABLE_LEFT = 0;

	private static final int DRAWABLE_TOP = 1;

	private static final int DRAWABLE_RIGHT = 2;

	private static final int DRAWABLE_BOTTOM = 3;

	private int actionPosition;

	private Drawable mDrawableLeft;
	private Drawable mDrawableTop;
	private Drawable mDrawableRight;
	private Drawable mDrawableBottom;

	public NiftyClearableEditText(Context context, AttributeSet attrs) {
		// Resolves the platform editTextStyle attribute so the default style matches a plain
		// EditText.
		this(context, attrs, Resources.getSystem().getIdentifier("editTextStyle", "attr", "android"));
	}

	public NiftyClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		NiftyTextViewHelper.initialize(this, context, attrs);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);
		actionPosition = typedArray.getInt(R.styleable.ClearableEditText_actionPosition, DRAWABLE_RIGHT);
		typedArray.recycle();
		// Starts with the action hidden. Passing null keeps any drawable already stored at that
		// position for onTextChanged to restore.
		changeActionCompoundDrawableOnPosition(actionPosition, null);
	}

	private void clearText() {
		getText().clear();
	}

	private void changeActionCompoundDrawableOnPosition(int position, Drawable drawable) {

		Drawable[] stored = getStoredCompoundDrawable();
		setCompoundDrawables(position == DRAWABLE_LEFT ? drawable : stored[DRAWABLE_LEFT],
				position == DRAWABLE_TOP ? drawable : stored[DRAWABLE_TOP],
				position == DRAWABLE_RIGHT ? drawable : stored[DRAWABLE_RIGHT],
				position == DRAWABLE_BOTTOM ? drawable : stored[DRAWABLE_BOTTOM]);

	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

		// Empty text passes null, which the override does not store, so the saved drawable comes
		// back when text is typed.
		changeActionCompoundDrawableOnPosition(actionPosition, text.length() > 0 ? getStoredCompoundDrawable()[actionPosition] : null);
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up is checked, and every event still goes to super, so focus and cursor
		// handling go on as usual.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (actionPosition) {
			case DRAWABLE_LEFT:
				if (getCompoundDrawables()[DRAWABLE_LEFT] != null) {
					// getX plus getLeft is in the parent's coordinates, as getLeft and getRight are.
					if (event.getX() + getLeft() <= (getLeft() + getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width()))
						clearText();
				}
				break;
			case DRAWABLE_TOP:
				Log.d(TAG, "TODO: DRAWABLE_TOP");
				break;
			case DRAWABLE_RIGHT:
				if (getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
					// Compares in parent coordinates. For example, with left 0, right 300 and a
					// 40-pixel drawable, any tap at x 260 or more clears the text.
					if (event.getX() + getLeft() >= (getRight() - getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
						clearText();
				}
				break;
			case DRAWABLE_BOTTOM:
				Log.d(TAG, "TODO: DRAWABLE_BOTTOM");
				break;

			default:
				break;
			}

		}
		return super.onTouchEvent(event);
	}

	/**
	 * A new array on each call, in the same slot order as the DRAWABLE_ indexes used with it.
	 */
	private Drawable[] getStoredCompoundDrawable() {
		return new Drawable[] { mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom };
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Null arguments leave stored drawables untouched, so hiding the action never loses it; a
		// stored drawable can be replaced but never cleared.
		if (top != null) {
			mDrawableTop = top;
		}
		if (left != null) {
			mDrawableLeft = left;
		}
		if (bottom != null) {
			mDrawableBottom = bottom;
		}
		if (right != null) {
			mDrawableRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

}
