/*
 * Each field copies the id of the same name from com.g5e.survivors.R. StatusUpdateRunnable uses
 * several of them as switch case labels, so they must stay compile-time constants. The private
 * constructor keeps the class from being instantiated.
 */
package com.g5e;

import com.g5e.survivors.R;

/**
 * The string resources of the launcher.
 */
final class Strings
{
	static final int text_close = R.string.text_close;
	static final int text_button_yes = R.string.text_button_yes;
	static final int text_button_no = R.string.text_button_no;
	static final int text_button_cancel = R.string.text_button_cancel;
	static final int text_denied_permission = R.string.text_denied_permission;
	static final int text_status_checking = R.string.text_status_checking;
	static final int text_status_downloading = R.string.text_status_downloading;
	static final int text_status_completed = R.string.text_status_completed;
	static final int text_error_download = R.string.text_error_download;
	static final int text_error_size = R.string.text_error_size;
	static final int text_error_license = R.string.text_error_license;

	private Strings()
	{
	}
}
