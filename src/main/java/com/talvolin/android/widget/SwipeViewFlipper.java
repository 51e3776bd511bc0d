/*
 * Turns horizontal flings on a ViewFlipper into left or right swipe callbacks. Touch events reach
 * onTouchEvent, which passes all but cancel events to a GestureDetector. Its FlingFilterDetector
 * checks distance, drift and speed against pixel thresholds and posts a message to mHandler.
 * handleMessage then calls the registered SwipeHandler.
 */
package com.talvolin.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class SwipeViewFlipper extends ViewFlipper {

	private final static String TAG = SwipeViewFlipper.class.getSimpleName();
	
	/**
	 * These thresholds are in density-independent pixels and are read only once, when the fields
	 * below convert them. Changing them after construction has no effect. They must stay declared
	 * above those fields, or they would still be 0 when read.
	 */
	public float DEF_SWIPE_MIN_DISTANCE_ABSOLUTE = 60;
	public float DEF_SWIPE_MAX_OFF_PATH_ABSOLUTE = 150;
	public float DEF_SWIPE_THRESHOLD_VELOCITY_ABSOLUTE = 120;
	
	public static final int MSG_SWIPE_LEFT = 100;
	public static final int MSG_SWIPE_RIGHT = 200;

	private GestureDetector mGestureDetector;
	
	public SwipeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mGestureDetector = new GestureDetector(new FlingFilterDetector());
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so getResources()
	 * already works. At density 1.5, 60 dp becomes 60 × 1.5 + 0.5 = 90.5, which is truncated to 90
	 * px.
	 */
	private int mSwipeMinDistance = toPixels(DEF_SWIPE_MIN_DISTANCE_ABSOLUTE);
	private int mSwipeMaxOffPath = toPixels(DEF_SWIPE_MAX_OFF_PATH_ABSOLUTE);
	private int mSwipeThresholdVelocity = toPixels(DEF_SWIPE_THRESHOLD_VELOCITY_ABSOLUTE);
	
	private SwipeHandler mSwipeHandler;
	
	public void setSwipeHandler(SwipeHandler swipeHandler) {
		mSwipeHandler = swipeHandler;
	}
	
	/**
	 * Returns the same detector that onTouchEvent feeds, so any events passed to it share its
	 * gesture state.
	 */
	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case MSG_SWIPE_LEFT:
				
				if (mSwipeHandler != null) {
					
					mSwipeHandler.onSwipeLeft();
				}
			break;
			
			case MSG_SWIPE_RIGHT:
				
				if (mSwipeHandler != null) {
					
					mSwipeHandler.onSwipeRight();
				}
			break;

			default:
			break;
			}
		}
	};
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Returning false here leaves children free to take touches first.
		// Defer all interception of touches to onTouchEvent().
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		
		boolean result = false;
		
		int action = event.getAction();

		// Cancel events never reach the detector, and any event the detector does not consume
		// returns false.
		if (
				action != MotionEvent.ACTION_CANCEL && 
				mGestureDetector.onTouchEvent(event)
			) {
			
			result = true;
		}
		
		return result;
	}
	
	protected int toPixels(float dp) {
		
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
		return (int) (dp * scale + 0.5f);
	}

	protected class FlingFilterDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			// The first event can be null, and then no swipe is reported.
			if (e1 != null && e2 != null) {
				
				final float distanceY = Math.abs(e1.getY() - e2.getY());
				
				// A fling that drifts vertically more than mSwipeMaxOffPath pixels is ignored,
				// whatever its horizontal motion.
				if (distanceY <= mSwipeMaxOffPath) {
					
					if (
							e1.getX() - e2.getX() > mSwipeMinDistance && 
							Math.abs(velocityX) > mSwipeThresholdVelocity
						) {
						
						// Right to left swipe
						
						mHandler.sendEmptyMessage(MSG_SWIPE_LEFT);
						
					} else if (
							e2.getX() - e1.getX() > mSwipeMinDistance && 
							Math.abs(velocityX) > mSwipeThresholdVelocity
						) {
						
						// Left to right swipe
						
						mHandler.sendEmptyMessage(MSG_SWIPE_RIGHT);
					}
				}
			}
			
			// Returns false even after posting a swipe, so the fling itself is reported as
			// unconsumed.
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming ACTION_DOWN makes onTouchEvent return true for it. That keeps the rest of
			// the gesture coming to this view, so onFling can fire.
			return true;
		}
	}
}
