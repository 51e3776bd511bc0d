package com.talvolin.commons.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * GridView that sets its own height to fit every row, for use inside a scrolling parent.
 */
public class NiftyExpandedGridView extends NiftyCompatGridView {

	private int oldCount = 0;
	private ViewGroup.LayoutParams params;

	public NiftyExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getCount() != oldCount) {
			this.oldCount = getCount();
			params = getLayoutParams();
			// Height is the row count times the first child's height, for example 5 items in 2
			// columns become 6 and 6 / 2 * 100 gives 300; an empty grid gives 0.
			int height = getCorrectedCount() / getNumColumnsCompat() * (oldCount > 0 ? getChildAt(0).getHeight() : 0);
			params.height = height;
			setLayoutParams(params);
		}
		super.onDraw(canvas);
	}

	protected int getCorrectedCount() {
		// Rounds the count up to whole rows, so the division above counts a partly filled last
		// row too, for example 4 items in 3 columns become 6.
		return (getCount() + getNumColumnsCompat() - 1) / getNumColumnsCompat() * getNumColumnsCompat();
	}
}
