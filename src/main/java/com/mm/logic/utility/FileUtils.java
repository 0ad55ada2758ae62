package com.mm.logic.utility;

import android.content.Context;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: copying an asset out, making folders, copying a file.
 */
public class FileUtils {

	/**
	 * Copies the asset to destDir/assetName, making destDir if needed. Returns false, and leaves
	 * no file behind, when the asset is missing or the copy fails.
	 */
	public static boolean copyFileFromAssets(Context context, String assetName, String destDir) {
		if (context == null || assetName == null || destDir == null) {
			return false;
		}
		File dir = new File(destDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File dest = new File(dir, assetName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(dest);
			copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(out);
			out = null;
			dest.delete();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Makes the folder dir and its parents. The first argument is not used (callers pass null).
	 * Returns true when the folder exists afterwards.
	 */
	public static boolean createFilePath(String unused, String dir) {
		if (dir == null) {
			return false;
		}
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	/**
	 * Copies src to dst (replacing dst) and returns the number of bytes copied.
	 */
	public static long forTransfer(File src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			return copy(in, out);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** The local name of a device picture: its start time and channel, e.g. "20240506070809_02.jpg". */
	public static String getFileName(NET_RECORDFILE_INFO file) {
		return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d_%02d.jpg", file.starttime.dwYear,
				file.starttime.dwMonth, file.starttime.dwDay, file.starttime.dwHour, file.starttime.dwMinute,
				file.starttime.dwSecond, file.ch + 1);
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		out.flush();
		return total;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
