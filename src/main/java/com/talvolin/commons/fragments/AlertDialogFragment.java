/*
 * Builds a standard alert dialog from values packed into the fragment's arguments and reports
 * button presses back to the code that opened it. The shorter newInstance overloads fill in
 * defaults and delegate to the full one, which writes every value into a Bundle. onCreateDialog
 * reads them back, so the dialog can be rebuilt from its arguments alone when the fragment is
 * recreated. Each click finds its receiver at click time: the hosting activity when no fragment
 * tag was given, otherwise the fragment registered under that tag.
 */
package com.talvolin.commons.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talvolin.commons.view.R;

public class AlertDialogFragment extends DialogFragment {
	
	/**
	 * These are keys into the arguments Bundle. newInstance writes and onCreateDialog reads under
	 * the same names, so renaming one side alone loses the value.
	 */
	private static final String TITLE = "title";
	private static final String MESSAGE = "message"; 
	private static final String ACTION_CODE = "action_code";
	private static final String ACTION = "action";
	private static final String FRAGMENT_TAG = "fragment_tag";
	private static final String POS = "pos";
	private static final String NEG = "neg";
	private static final String OK_BTN = "ok_btn";
	private static final String CANCEL_BTN = "cancel_btn";
	/**
	 * Overloads without an action pass these defaults, so their callbacks receive code 0 and the
	 * ACTION_NOTHING string.
	 */
	public static final String ACTION_NOTHING = "";
	public static final int ACTION_CODE_NOTHING = 0;
	
	/**
	 * Passes an empty fragment tag, so clicks go to getActivity(); the buttons get the default OK
	 * and Cancel labels.
	 */
	public static AlertDialogFragment newInstance(String title, String message, boolean addPositiveButton, boolean addNegativeButton) {
		return AlertDialogFragment.newInstance(title, message, ACTION_CODE_NOTHING, ACTION_NOTHING, addPositiveButton, addNegativeButton, "", R.string.btn_ok, R.string.btn_cancel);
	}
	
	/**
	 * Uses the same defaults, but a non-empty fragmentTag sends clicks to that fragment instead of
	 * the activity.
	 */
	public static AlertDialogFragment newInstance(String title, String message, boolean addPositiveButton, boolean addNegativeButton, String fragmentTag) {
		return AlertDialogFragment.newInstance(title, message, ACTION_CODE_NOTHING, ACTION_NOTHING, addPositiveButton, addNegativeButton, fragmentTag, R.string.btn_ok, R.string.btn_cancel);
	}
	
	public static AlertDialogFragment newInstance(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton) {
		return AlertDialogFragment.newInstance(title, message, actionCode, action, addPositiveButton, addNegativeButton, "", R.string.btn_ok, R.string.btn_cancel);
	}
	
	/**
	 * posBtn and negBtn are string resource ids, later handed to setPositiveButton and
	 * setNegativeButton.
	 */
	public static AlertDialogFragment newInstance(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton, int posBtn, int negBtn) {
		return AlertDialogFragment.newInstance(title, message, actionCode, action, addPositiveButton, addNegativeButton, "", posBtn, negBtn);
	}
	
	/**
	 * Every value is stored, including labels for buttons whose flag is false; those labels are
	 * never applied to a button.
	 */
	public static AlertDialogFragment newInstance(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton, String fragmentTag, int posBtn, int negBtn) {
							
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(AlertDialogFragment.TITLE, title);
		args.putString(AlertDialogFragment.MESSAGE, message);			
		args.putInt(AlertDialogFragment.ACTION_CODE, actionCode);
		args.putString(AlertDialogFragment.ACTION, action);
		args.putString(AlertDialogFragment.FRAGMENT_TAG, fragmentTag);
		args.putBoolean(AlertDialogFragment.POS, addPositiveButton);
		args.putBoolean(AlertDialogFragment.NEG, addNegativeButton);
		args.putInt(AlertDialogFragment.OK_BTN, posBtn);
		args.putInt(AlertDialogFragment.CANCEL_BTN, negBtn);			
		f.setArguments(args);
		
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		String title = getArguments().getString(TITLE);
		String message = getArguments().getString(MESSAGE);
		int posBtn = getArguments().getInt(OK_BTN);
		int negBtn = getArguments().getInt(CANCEL_BTN);
		// These are final because the click listeners below read them after this method has
		// returned.
		final int actionCode = getArguments().getInt(ACTION_CODE);
		final String action = getArguments().getString(ACTION);
		final String fragmentTag = getArguments().getString(FRAGMENT_TAG);
		
		// Create dialog builder
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
		.setIcon(R.drawable.ic_launcher)
		.setTitle(title)
		.setMessage(message);
		
		// A button is added only when its flag was set. With both flags false, the dialog has no
		// buttons and sends no callback.
		if 	(getArguments().getBoolean(POS)) {
			dialogBuilder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					IAlertDialogFragment parent;
							
					// Null and empty both count as no tag. The receiver is looked up again on
					// every click, and the cast fails unless it implements IAlertDialogFragment.
					if (fragmentTag == null || fragmentTag.equals("")) {
						// if called by the activity
						parent = (IAlertDialogFragment) getActivity();
					}
					else {
						// if called by a fragment
						parent = (IAlertDialogFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					}
					
					// AlertDialog closes itself after a button click, so no dismiss() call is
					// needed here.
					parent.doPositiveClick(actionCode, action);
				}
			});
		}
		
		if 	(getArguments().getBoolean(NEG)) {
			dialogBuilder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					IAlertDialogFragment parent;
							
					if (fragmentTag == null || fragmentTag.equals("")) {
						// if called by the activity
						parent = (IAlertDialogFragment) getActivity();
					}
					else {
						// if called by a fragment
						parent = (IAlertDialogFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					}
					
					// Negative clicks report only the action code; the action string is not passed
					// back.
					parent.doNegativeClick(actionCode);
				}
			});
		}
		
		return dialogBuilder.create();
	}
}
