/*
 * Declares static native calls into the font-lib library for drawing characters and strings and
 * reading font metrics. Every call depends on that library loading when the class is first
 * initialized.
 */
package com.solnetia.cpower8200;

import android.graphics.Bitmap;

public class FontLib {
	public static native int InitFontLib(String fontPath);
	public static native int DispChar(int code, byte language, long Frame);
	public static native int DispCharEx(int code, byte language, long Frame, long FontParam);
	public static native int DispString(byte[] bytes, byte language, long Frame);
	public static native int DispStringEx(byte[] bytes, byte language, long Frame, long FontParam);
	public static native int InitFrame(int width, int height, long Frame);
	public static native int SaveFrame(Bitmap bmp, long Frame);
	public static native int SetDispPos(int x, int y);
	public static native int GetFontWidth(int code, byte language);
	public static native byte[] getFontMatrix(int code, byte language);
	public static native int GetFontHeight(byte language);
	public static native int GetStringWidth(byte[] text, int len, byte language);
	
	static {
		// If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
		// initialize.
		System.loadLibrary("font-lib");
	}
}
