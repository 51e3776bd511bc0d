/*
 * Counts calls to onTick and, on every modulo-th call, shows a long, vertically centred toast made
 * from an inflated layout and, if an audio resource was given, plays it. All constructors end in
 * the four-argument one, which builds the toast and the MediaPlayer once, so each trigger only
 * shows and starts them.
 */
package com.talvolin.commons.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class EasterEgg {

	private static final String TAG = "AFLEasterEgg";

	private Context context;
	private Toast toast;
	private MediaPlayer audio;
	private int count;
	private int toastLayoutId;
	private int audResId;
	private int modulo;

	public EasterEgg(Context context) {
		this(context, com.talvolin.commons.view.R.layout.easteregg_toast, com.talvolin.commons.view.R.raw.afl,
				7);
	}

	/**
	 * Passes 0 as the audio resource, so getMP returns null and the toast shows without sound.
	 */
	public EasterEgg(Context context, int toastLayout, int modulo) {
		this(context, toastLayout, 0, modulo);
	}

	public EasterEgg(Context context, int toastLayoutId, int audResId, int modulo) {
		this.context = context;
		this.toastLayoutId = toastLayoutId;
		this.audResId = audResId;
		this.modulo = modulo;
		this.toast = getToast();
		this.audio = getMP();

	}

	public void onTick() {

		if (toast == null) {
			Log.w(TAG, "Please initialize first");
		} else {
			count++;
			// With modulo 7, ticks 7, 14 and 21 trigger; getShowCount uses integer division, so
			// after 15 ticks it returns 2.
			if (count % modulo == 0) {
				doTheMagic();
			}
		}
	}
	
	public int getShowCount(){
		return count / modulo;
	}

	private void doTheMagic() {
		toast.show();
		if (audio != null){
			audio.start();
		}
	}

	private Toast getToast() {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(toastLayoutId, null);
		toast.setView(toastView);
		return toast;
	}

	private MediaPlayer getMP() {
		// MediaPlayer.create returns null when the resource cannot be prepared, and doTheMagic
		// then skips the sound.
		return (audResId == 0) ? null : MediaPlayer.create(context, audResId);
	}

}
