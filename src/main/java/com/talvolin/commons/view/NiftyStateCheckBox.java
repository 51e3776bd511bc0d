package com.talvolin.commons.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox that draws its button and background faded while unchecked and fully opaque while
 * checked.
 */
public class NiftyStateCheckBox extends CheckBox{

	/**
	 * Alpha used while unchecked, 0x73 = 115 out of 255, roughly 45 percent opacity.
	 */
	private int alpha = 0x73;

	public NiftyStateCheckBox(Context context) {
		super(context);
	}

	public NiftyStateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		// Null clears the drawable and is passed on unwrapped.
		Drawable compat = d == null ? null : new SAutoBgButtonBackgroundDrawable(d);
		super.setButtonDrawable(compat);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		Drawable compat = d == null ? null : new SAutoBgButtonBackgroundDrawable(d);
		super.setBackgroundDrawable(compat);
	}


	/**
	 * Single-layer wrapper that changes its alpha by checked state; the pressed filter is never
	 * applied.
	 */
	protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {
		// The color filter to apply when the button is pressed
		protected ColorFilter _pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
		protected int _noAlpha = 255;

		public SAutoBgButtonBackgroundDrawable(Drawable d) {

			// Wrap the real background drawable
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean isChecked = false;

			if (states == null)
				return false;

			// Figure out if the button is checked
			for (int attribute : states) {
				if (attribute == android.R.attr.state_checked)
					isChecked = true;
			}

			// Fade the drawable while unchecked
			mutate();
			if(isChecked)
				setAlpha(_noAlpha);
			else
				setAlpha(alpha);
			invalidateSelf();

			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the view pass state changes here, even when the wrapped
			// drawable is not stateful.
			return true;
		}
	}

}
