package com.talvolin.commons.fragments;

/*
 * This is the interface that MUST be implemented by the calling context (an Activity of a Fragment).
 * If an activity uses this interface (i.e. a, passing in an actionCode), it must
 * contain gard against results coming from other parts of the app (i.e. 
 * other fragments) not actually requesting anything.
 * Alternatively, it can pass no actionCode and pass pointless negativeButton/positiveButton texts.
 */
public interface IAlertDialogFragment {
	
	/**
	 * Lets the implementer show the dialog with an action code and button labels.
	 */
	public void showDialog(String title, String message, int actionCode, String action, boolean addPositiveButton, boolean addNegativeButton, int posBtn, int negBtn);
	
	/**
	 * The action code lets the receiver tell which request a click answers.
	 */
	public void doPositiveClick(int actionCode, String action);
	/**
	 * No action string is passed back on a negative click.
	 */
	public void doNegativeClick(int actionCode);
	
}
