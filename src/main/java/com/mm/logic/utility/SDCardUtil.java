package com.mm.logic.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * External storage paths and folders.
 */
public class SDCardUtil {

	/**
	 * The external storage root, without a trailing '/'.
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * The folder of downloaded face pictures, ending with '/': the storage root, then the last
	 * part of the package name with its dot (as the push image folders use), then "facePicture".
	 */
	public static String getFacePicturePath(Context context) {
		String packageName = context.getPackageName();
		int dot = packageName.lastIndexOf(".");
		if (dot >= 0) {
			packageName = packageName.substring(dot);
		}
		return getSDCardPath() + "/" + packageName + "/facePicture/";
	}

	/**
	 * Deletes the file or folder with everything in it. Returns true when nothing is left at the
	 * path (also when it was not there).
	 */
	public static boolean deleteFolder(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * Makes the folder dir and its parents; the first argument is not used (callers pass null).
	 */
	public static boolean createFilePath(String unused, String dir) {
		return FileUtils.createFilePath(unused, dir);
	}

	/**
	 * Writes the bitmap as JPEG to path, making its folder. Returns false on failure.
	 */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
