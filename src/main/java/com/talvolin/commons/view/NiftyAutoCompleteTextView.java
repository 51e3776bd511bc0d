/*
 * Auto-complete text view that, after the platform constructor, passes itself, its context and
 * attributes to NiftyTextViewHelper.initialize for shared setup.
 */
package com.talvolin.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.talvolin.commons.view.helper.NiftyTextViewHelper;

public class NiftyAutoCompleteTextView extends AutoCompleteTextView {

	public NiftyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		NiftyTextViewHelper.initialize(this, context, attrs);
	}

}
