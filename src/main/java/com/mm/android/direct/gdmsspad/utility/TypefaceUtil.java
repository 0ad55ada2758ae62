package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Map;

public class TypefaceUtil {

	/**
	 * Makes the font of the asset the system's default (sans-serif) font for this process. A
	 * missing or unreadable asset leaves the default font.
	 */
	@SuppressWarnings("unchecked")
	public static void replaceSystemDefaultFont(Context context, String assetPath) {
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			Field field = Typeface.class.getDeclaredField("sSystemFontMap");
			field.setAccessible(true);
			Map<String, Typeface> fonts = (Map<String, Typeface>) field.get(null);
			fonts.put("sans-serif", typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
