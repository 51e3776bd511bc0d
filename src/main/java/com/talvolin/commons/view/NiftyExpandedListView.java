/*
 * List view that, whenever its item count changes, sets its layout height to count times the first
 * child's height plus one divider per item, assuming rows of equal height.
 */
package com.talvolin.commons.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NiftyExpandedListView extends ListView {

	private int oldCount = 0;
	private ViewGroup.LayoutParams params;

	@SuppressWarnings("unused")
	public NiftyExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getCount() != oldCount) {
			this.oldCount = getCount();
			params = getLayoutParams();
			// A count of 0 gives height 0 without reading a child.
			int height = getCount() * (oldCount > 0 ? getChildAt(0).getHeight() : 0);
			height += getCount() * (oldCount > 0 ? getDividerHeight() : 0);
			params.height = height;
			setLayoutParams(params);
		}
		super.onDraw(canvas);
	}
}
