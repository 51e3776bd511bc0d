package com.talvolin.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that reports its column count on every platform version.
 */
public class NiftyCompatGridView extends GridView {

	public NiftyCompatGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getNumColumnsCompat() {
		return getNumColumns();
	}
}
