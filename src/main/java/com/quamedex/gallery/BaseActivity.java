/*
 * Gives each subclassing activity the Universal Image Loader singleton as a protected field.
 */
package com.quamedex.gallery;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
