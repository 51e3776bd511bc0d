/*
 * Callbacks a swipe view invokes after a horizontal fling in either direction.
 */
package com.talvolin.android.widget;

public interface SwipeHandler {
	
	public void onSwipeLeft();
	
	public void onSwipeRight();
}
