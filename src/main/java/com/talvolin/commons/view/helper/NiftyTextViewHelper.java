package com.talvolin.commons.view.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvolin.commons.view.R;

/**
 * Applies the shared Nifty text attributes from XML to a TextView: nifty_typeface names a font
 * file in the assets.
 */
public class NiftyTextViewHelper {

	public static void initialize(TextView textView, Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Nifty);
		String typeface = typedArray.getString(R.styleable.Nifty_nifty_typeface);
		typedArray.recycle();
		if (typeface != null) {
			textView.setTypeface(Typeface.createFromAsset(context.getAssets(), typeface));
		}
	}
}
