/*
 * Holds a show flag, a title and a message for a progress dialog. The constructor sets them and
 * getters only read them.
 */
package solvavia.vertrax.com.solvavia.service;

public class ShowProgressDialog {

	private boolean mShowDialog;
	private String mTitle;
	private String mMessage;
	
	public ShowProgressDialog (boolean show, String tit, String msg) {
		mShowDialog = show;
		mTitle = tit;
		mMessage = msg;
	}

	public boolean isShowDialog() {
		return mShowDialog;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}
}
