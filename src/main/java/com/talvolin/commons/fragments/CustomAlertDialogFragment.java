/*
 * Shows an alert built from a custom layout, with optional styling for the title, body, divider
 * and buttons, and reports clicks back to whoever opened it. As in the plain alert fragment, the
 * newInstance overloads funnel into one that stores every value in the arguments Bundle. onCreate
 * sets a title-less dialog theme, onCreateView inflates the layout, and onViewCreated fills the
 * views from the arguments and wires the buttons. Each button finds the activity or tagged
 * fragment when clicked, calls it, and then dismisses the dialog.
 */
package com.talvolin.commons.fragments;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvolin.commons.view.R;

public class CustomAlertDialogFragment extends DialogFragment {
	
	/**
	 * These are keys into the arguments Bundle, written by newInstance and read back in
	 * onViewCreated.
	 */
	private static final String TITLE = "title";
	private static final String TITLE_STYLE = "title_style";
	private static final String MESSAGE = "message"; 
	private static final String MESSAGE_STYLE = "message_style";
	private static final String DIVIDER_STYLE = "divider_style";
	private static final String BUTTON_STYLE = "button_style";
	private static final String ACTION_CODE = "action_code";
	private static final String ACTION = "action";
	private static final String FRAGMENT_TAG = "fragment_tag";
	private static final String POS = "pos";
	private static final String NEG = "neg";
	private static final String OK_BTN = "ok_btn";
	private static final String CANCEL_BTN = "cancel_btn";
	public static final String ACTION_NOTHING = "";
	public static final int ACTION_CODE_NOTHING = 0;
 
	
	
	/**
	 * The shorter overloads pass 0 for all four style values, so the divider falls back to black
	 * in onViewCreated.
	 */
	public static CustomAlertDialogFragment newInstance(String title, String message, boolean addPositiveButton, boolean addNegativeButton) {
		return newInstance(title, message, ACTION_CODE_NOTHING, ACTION_NOTHING, addPositiveButton, addNegativeButton, "", R.string.btn_ok, R.string.btn_cancel, 0, 0, 0, 0);
	}
	
	public static CustomAlertDialogFragment newInstance(String title, String message, boolean addPositiveButton, boolean addNegativeButton, String fragmentTag) {
		return newInstance(title, message, ACTION_CODE_NOTHING, ACTION_NOTHING, addPositiveButton, addNegativeButton, fragmentTag, R.string.btn_ok, R.string.btn_cancel, 0, 0, 0, 0);
	}
	
	public static CustomAlertDialogFragment newInstance(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton) {
		return newInstance(title, message, actionCode, action, addPositiveButton, addNegativeButton, "", R.string.btn_ok, R.string.btn_cancel, 0, 0, 0, 0);
	}
	
	public static CustomAlertDialogFragment newInstance(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton, int posBtn, int negBtn) {
		return newInstance(title, message, actionCode, action, addPositiveButton, addNegativeButton, "", posBtn, negBtn, 0, 0, 0, 0);
	}
	
	/**
	 * The style ids and the divider colour follow the button ids; all values go into the arguments
	 * bundle for recreation.
	 */
	public static CustomAlertDialogFragment newInstance(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton, String fragmentTag, int posBtn, int negBtn, int titleStyle, int bodyStyle, int dividerColor,int buttonStyle) {
							
		CustomAlertDialogFragment f = new CustomAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(CustomAlertDialogFragment.TITLE, title);
		args.putString(CustomAlertDialogFragment.MESSAGE, message);			
		args.putInt(CustomAlertDialogFragment.ACTION_CODE, actionCode);
		args.putString(CustomAlertDialogFragment.ACTION, action);
		args.putString(CustomAlertDialogFragment.FRAGMENT_TAG, fragmentTag);
		args.putBoolean(CustomAlertDialogFragment.POS, addPositiveButton);
		args.putBoolean(CustomAlertDialogFragment.NEG, addNegativeButton);
		args.putInt(CustomAlertDialogFragment.OK_BTN, posBtn);
		args.putInt(CustomAlertDialogFragment.CANCEL_BTN, negBtn);	
		
		args.putInt(CustomAlertDialogFragment.TITLE_STYLE, titleStyle);	
		args.putInt(CustomAlertDialogFragment.MESSAGE_STYLE, bodyStyle);
		args.putInt(CustomAlertDialogFragment.DIVIDER_STYLE, dividerColor);
		args.putInt(CustomAlertDialogFragment.BUTTON_STYLE, buttonStyle);
		
		f.setArguments(args);
		
		return f;
	}
	
	/**
	 * setStyle has to run before the dialog is created, which is why it is called here.
	 * STYLE_NO_TITLE hides the window title, since the layout draws its own dialog_title view.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the DialogFragment places the returned view into its
		// dialog itself.
		return inflater.inflate(R.layout.fg_custom_alert_dialog, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The holder only groups the view lookups for this call; it is not kept anywhere.
		ViewHolder holder = new ViewHolder();
		holder.text = view.findViewById(R.id.dialog_body);
		holder.title = view.findViewById(R.id.dialog_title);	
		holder.pos = view.findViewById(R.id.dialog_btn_pos);
		holder.neg = view.findViewById(R.id.dialog_btn_neg);
		holder.divider = view.findViewById(R.id.dialog_divider1);
		holder.verticalDivider = view.findViewById(R.id.vertical_divider);
		
		// These are final so the click listeners can read them after onViewCreated returns.
		final Bundle args = getArguments();
		final String fragmentTag = args.getString(FRAGMENT_TAG);
		final int actionCode = args.getInt(ACTION_CODE);
		
		// The stored value is used as a color; the zero that the shorter overloads store gives black.
		int dividerColor = args.getInt(CustomAlertDialogFragment.DIVIDER_STYLE);
		// Because 0 means unset, a caller asking for fully transparent 0x00000000 gets opaque
		// black instead.
		holder.divider.setBackgroundColor(dividerColor != 0 ? dividerColor : Color.BLACK);
		
		holder.text.setText(args.getString(MESSAGE));
		// The stored style ints are passed to setTextAppearance as text appearance resource ids.
		holder.text.setTextAppearance(getActivity(), args.getInt(MESSAGE_STYLE));
		holder.title.setText(args.getString(TITLE));
		holder.title.setTextAppearance(getActivity(), args.getInt(TITLE_STYLE));
		
		
		
		// The vertical divider is shown only when both buttons are; otherwise its visibility stays
		// as the layout set it.
		if 	(args.getBoolean(POS) && args.getBoolean(NEG)) {
			holder.verticalDivider.setVisibility(View.VISIBLE);
		}

		// A button becomes visible only when its flag is set, and it then gets the stored label
		// resource and the shared button style.
		if 	(args.getBoolean(POS)) {
			holder.pos.setVisibility(View.VISIBLE);
			holder.pos.setText(getArguments().getInt(OK_BTN));
			holder.pos.setTextAppearance(getActivity(), args.getInt(BUTTON_STYLE));
			holder.pos.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					IAlertDialogFragment parent;
					
					// Null or empty means the host activity receives the click; otherwise it is
					// the fragment under that tag in this fragment's manager. The cast fails
					// unless that fragment implements IAlertDialogFragment.
					if (fragmentTag == null || fragmentTag.equals("")) {
						// if called by the activity
						parent = (IAlertDialogFragment) getActivity();
					}
					else {
						// if called by a fragment
						parent = (IAlertDialogFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					}
					// The action is read from the Bundle at click time, while actionCode was
					// captured when the view was created.
					parent.doPositiveClick(actionCode, args.getString(ACTION));
					// Plain layout buttons do not close the dialog, so dismiss() runs after the
					// callback. If the callback throws, the dialog stays open.
					dismiss();
				}
			});
		}
			
		
		if 	(args.getBoolean(NEG)) {
			holder.neg.setVisibility(View.VISIBLE);
			holder.neg.setText(args.getInt(CANCEL_BTN));
			holder.neg.setTextAppearance(getActivity(), args.getInt(BUTTON_STYLE));
			holder.neg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					IAlertDialogFragment parent;
					
					if (fragmentTag == null || fragmentTag.equals("")) {
						// if called by the activity
						parent = (IAlertDialogFragment) getActivity();
					}
					else {
						// if called by a fragment
						parent = (IAlertDialogFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					}
					
					// The negative button reports only the action code, then dismisses in the same
					// way.
					parent.doNegativeClick(actionCode);
					dismiss();
					
				}
			});
		}
	}
	
	
	/**
	 * Typed references to the six views that onViewCreated configures, found by their layout ids.
	 */
	private static class ViewHolder {
		private TextView title;
		private TextView text;
		private Button pos;
		private Button neg;
		private View divider;
		private View verticalDivider;
	}

}
