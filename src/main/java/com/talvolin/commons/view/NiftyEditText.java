package com.talvolin.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talvolin.commons.view.helper.NiftyTextViewHelper;

/**
 * EditText that applies the shared Nifty text attributes from XML.
 */
public class NiftyEditText extends EditText {

	public NiftyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		NiftyTextViewHelper.initialize(this, context, attrs);
	}

}
