package com.mm.common.baseClass;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows pictures in image views through Universal Image Loader, set up on first use. A plain
 * file path is loaded as a file:// URI.
 */
public class BaseImageLoader {

	public static synchronized void display(Context context, ImageView view, String path, DisplayImageOptions options) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		loader.displayImage(path.contains("://") ? path : "file://" + path, view, options);
	}
}
