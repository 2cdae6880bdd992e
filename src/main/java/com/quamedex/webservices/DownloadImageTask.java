/*
 * A DownloadFileTask variant that places its downloads under the Pictures directory type.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.os.Environment;

public class DownloadImageTask extends DownloadFileTask {

	public DownloadImageTask(Activity context) {
		super(context);
	}

	@Override
	protected String getDirectoryType() {
		return Environment.DIRECTORY_PICTURES;
	}
}
