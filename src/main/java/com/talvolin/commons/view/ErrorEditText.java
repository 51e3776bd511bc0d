/*
 * Edit text that switches between a default and an error look, each made of a background resource
 * and a text colour read from the ErrorEditText styled attributes. The constructor applies the
 * default background first and only then records text colour and padding. Both highlight methods
 * reapply that padding after setBackgroundResource, which can replace padding with the new
 * drawable's.
 */
package com.talvolin.commons.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ErrorEditText extends NiftyEditText{

	int errorBackground,background,errorTextColor,textColor,
	paddingLeft,paddingRight,paddingTop,paddingBottom;

	public ErrorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
		// Read after initialize, so these values reflect the default background rather than the
		// inflated one.
		textColor = getCurrentTextColor();		
		paddingBottom = getPaddingBottom();
		paddingRight = getPaddingRight();
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
	}

	private void initialize(AttributeSet attrs){
		TypedArray attributes = getContext().getTheme().
				obtainStyledAttributes(attrs, R.styleable.ErrorEditText, 0, 0);
		// Missing attributes give 0. Colour 0 is fully transparent, and resource id 0 in
		// setBackgroundResource removes the background.
		errorTextColor = attributes.getColor(R.styleable.ErrorEditText_errorColor, 0);
		errorBackground = attributes.getResourceId(R.styleable.ErrorEditText_errorBackground, 0);
		background = attributes.getResourceId(R.styleable.ErrorEditText_defaultBackground, 0);
		setBackgroundResource(background);
		attributes.recycle();
	}

	public void setErrorHighlight(){
		setBackgroundResource(errorBackground);
		this.setTextColor(errorTextColor);
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public void resetErrorHighlight(){
		setBackgroundResource(background);
		this.setTextColor(textColor);
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
