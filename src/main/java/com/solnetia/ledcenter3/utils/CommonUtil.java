/*
 * Static helpers shared across the app. They cover asset URL constants, fixed-width upper-case hex
 * formatting, reading a whole stream into memory, tinting a TextView's right-hand colour swatch,
 * and turning a font bit mask into a list of size labels.
 */
package com.solnetia.ledcenter3.utils;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

	public static final String ASSETS_HEADER = "file:///android_asset/";
	public static final String ASSETS_PICS = "pics";
	public static final String CROSS_GIF_HEADER = ASSETS_HEADER + ASSETS_PICS + "/cross_gif/";
	public static final String RANDOM = "random";

	/**
	 * 整数转为16进制字符串，不足长度前补0，超出长度保留末尾
	 * 
	 * @param value
	 * @param size
	 * @return 长度为size的大写16进制字符串
	 */
	public static String toHex(int value, int size) {
		// 整数转成16进制,已标准大写
		String hex = Integer.toHexString(value).toUpperCase();
		// Example: toHex(255, 4) pads "FF" to "00FF", and toHex(0x12345, 4) keeps the last four
		// digits, "2345". Negative values use the two's-complement form, so toHex(-1, 2) gives
		// "FF".
		if (hex.length() < size) {
			while (hex.length() < size) {
				hex = "0" + hex;
			}
		} else if (hex.length() > size) {
			hex = hex.substring(hex.length() - size);
		}
		return hex;
	}

	/**
	 * Reads in 1 KB chunks until end of stream and holds the whole content in memory. A failure
	 * while closing is printed and ignored.
	 */
	public static byte[] streamToBytes(InputStream is) throws IOException, OutOfMemoryError {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outstream.toByteArray();
	}

	public static void setLabelColor(int color, TextView tv) {
		GradientDrawable drawable = (GradientDrawable) tv.getResources().getDrawable(R.drawable.rect_color_select);
		// mutate gives this drawable its own state, so setting the colour does not tint other
		// views that use the same resource.
		drawable.mutate();
		drawable.setColor(color);

		// Puts the swatch on the right side; any left, top or bottom drawables are cleared.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	/**
	 * Each of the low eight bits adds one size, in ascending order: 0x01→8, 0x02→12, 0x04→16,
	 * 0x08→24, 0x10→32, 0x20→40, 0x40→48, 0x80→56. For example, 0x05 gives ["8", "16"]. Higher
	 * bits are ignored, and 0 gives an empty list.
	 */
	public static List<String> getFontLibrary(int fontLibrary) {
		List<String> mFontLibrary = new ArrayList<String>();
		if ((fontLibrary & 0x01) != 0) {
			mFontLibrary.add(String.valueOf(8));
		}
		if ((fontLibrary & 0x02) != 0) {
			mFontLibrary.add(String.valueOf(12));
		}
		if ((fontLibrary & 0x04) != 0) {
			mFontLibrary.add(String.valueOf(16));
		}
		if ((fontLibrary & 0x08) != 0) {
			mFontLibrary.add(String.valueOf(24));
		}
		if ((fontLibrary & 0x10) != 0) {
			mFontLibrary.add(String.valueOf(32));
		}
		if ((fontLibrary & 0x20) != 0) {
			mFontLibrary.add(String.valueOf(40));
		}
		if ((fontLibrary & 0x40) != 0) {
			mFontLibrary.add(String.valueOf(48));
		}
		if ((fontLibrary & 0x80) != 0) {
			mFontLibrary.add(String.valueOf(56));
		}
		return mFontLibrary;
	}
}
