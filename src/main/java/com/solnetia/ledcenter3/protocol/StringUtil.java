package com.solnetia.ledcenter3.protocol;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

class StringUtil {
	public static CharSequence trimTrailingWhitespace(CharSequence source) {

		if (source == null)
			return "";

		// e.g. "  ab  " stops at index 3 and keeps "  ab"; leading whitespace stays, and
		// all-whitespace input leaves i at -1, giving a zero-length sequence.
		int i = source.length();
		// loop back to the first non-whitespace character
		while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {

		}

		return source.subSequence(0, i + 1);

	}

	/**
	 * 根据指定字符串判断编码<br>
	 * 从字符串断定<br>
	 * 
	 * @param str
	 *            指定字符串
	 * @return 编码
	 */
	public static String getEncoding(String str) {
		// Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK whose encode-then-decode round
		// trip reproduces the string, so plain ASCII reports GB2312; an exception from one charset
		// just moves on to the next.
		try {
			if (str.equals(new String(str.getBytes("GB2312"), "GB2312"))) {
				return "GB2312";
			}
		} catch (Exception exception) {
		}
		try {
			if (str.equals(new String(str.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
				return "ISO-8859-1";
			}
		} catch (Exception exception1) {
		}
		try {
			if (str.equals(new String(str.getBytes("UTF-8"), "UTF-8"))) {
				return "UTF-8";
			}
		} catch (Exception exception2) {
		}
		try {
			if (str.equals(new String(str.getBytes("GBK"), "GBK"))) {
				return "GBK";
			}
		} catch (Exception exception3) {
		}
		return "";
	}

	public static String utf8ToUnicode(String inStr) {
		char[] myBuffer = inStr.toCharArray();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inStr.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
			// Escaping the backslash itself keeps Unicode2GBK from reading a literal backslash-u
			// in the input as an escape.
			if (ub == Character.UnicodeBlock.BASIC_LATIN && myBuffer[i] != '\\') {
				sb.append(myBuffer[i]);
			} else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && myBuffer[i] >= 0xFF01
					&& myBuffer[i] <= 0xFF5E) {
				// 65248 is 0xFEE0, the gap between the fullwidth and ASCII forms, e.g. fullwidth A
				// 0xFF21 becomes 'A' 0x41.
				int j = (int) myBuffer[i] - 65248;
				sb.append((char) j);
			} else {
				// 固定四位十六进制，与 Unicode2GBK 的解析一致
				String hexS = String.format("%04x", (int) myBuffer[i]);
				String unicode = "\\u" + hexS;
				sb.append(unicode.toLowerCase());
			}
		}
		return sb.toString();
	}

	public static String utf82gbk(String inStr) {
		// Net effect: fullwidth 0xFF01..0xFF5E become ASCII, and every other character comes back
		// unchanged once Unicode2GBK undoes the escapes.
		return Unicode2GBK(utf8ToUnicode(inStr));
	}

	// 将 \\uXXXX 转义序列还原为字符
	public static String Unicode2GBK(String dataStr) {
		int pos = 0;

		StringBuffer sb = new StringBuffer();
		int len = dataStr.length();

		while (pos < len) {
			// Two characters must remain to test the escape prefix; the last character falls
			// through and is copied as is.
			if (pos < len - 1) {
				int hexStart = pos + 2;
				if ("\\u".equals(dataStr.substring(pos, hexStart))) {
					// Each escape must carry four hex digits; fewer remaining characters throw
					// StringIndexOutOfBoundsException and non-hex digits throw
					// NumberFormatException.
					pos += 6;
					sb.append((char) Integer.parseInt(dataStr.substring(hexStart, pos), 16));
					continue;
				}
			}
			sb.append(dataStr.charAt(pos));
			pos++;
		}
		return sb.toString();
	}

	public static String getString(byte[] strBuf, String charSet) throws UnsupportedEncodingException {
		int end = -1;
		// end tracks the last index before the first zero byte, e.g. {0x41, 0x42, 0, 0x43} leaves
		// end at 1, then 2 after the increment, decoding "AB"; a leading zero or an empty array
		// decodes no bytes.
		for (int i = 0; i < strBuf.length && strBuf[i] != 0; i++) {
			end = i;
		}
		end++;
		byte[] buf = new byte[end];
		System.arraycopy(strBuf, 0, buf, 0, end);
		String res = new String(buf, charSet);
		return res;
	}

	public static boolean compareString(String str1, String str2) {
		// Two nulls count as equal; a null never equals a non-null string.
		if (str1 == null) {
			return str2 == null ? true : false;
		}

		return (str2 != null && str1.equals(str2)) ? true : false;

	}

	/**
	 * read txt file
	 * 
	 * @param file
	 * @return file content, empty if the file is not read
	 */
	public static String getFileContent(File file) {
		StringBuilder builder = new StringBuilder();

		// Directories and names not ending in "txt" (checked with no dot and no case folding)
		// return an empty string.
		if (file.isDirectory())
			return builder.toString();

		if (!file.getName().endsWith("txt"))
			return builder.toString();

		try {
			InputStream is = new FileInputStream(file);
			try {
				InputStreamReader inputStreamReader;
				// codeString opens the file a second time to sniff its first two bytes before this
				// stream is read.
				inputStreamReader = new InputStreamReader(is, codeString(file));
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops each line ending and "\n" is appended instead, so CRLF files
					// come back with "\n" endings and a newline follows every line, including the
					// last.
					builder.append(line);
					builder.append("\n");
				}
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	/**
	 * 
	 * <p>
	 * 描述： 判断文本编码
	 * </P>
	 * @param file
	 * @return 编码
	 * @throws IOException
	 */
	private static String codeString(File file) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
		int p;
		try {
			// The first two bytes form a big-endian value; on an empty file both reads return -1,
			// giving -257, which lands in the default case.
			p = (bin.read() << 8) + bin.read();
		} finally {
			bin.close();
		}

		String code = null;

		switch (p) {
		// 0xEF 0xBB opens a UTF-8 byte order mark, 0xFF 0xFE a UTF-16LE one and 0xFE 0xFF a
		// UTF-16BE one; the 0x5c75 case and every other start fall back to GBK.
		case 0xefbb:
			code = "UTF-8";

			break;
		case 0xfffe:
			code = "Unicode"; // UTF-16LE;

			break;
		case 0xfeff:
			code = "UTF-16BE";
			break;
		case 0x5c75:
			code = "GBK";
			break;
		default:
			code = "GBK";
		}

		return code;
	}

	public static String getHtmlString(String str) {
		String html = String.format("<p><mySpan style=\"font-size:12px;color:#FF0000;\">%s</mySpan></p>", str);
		return html;
	}

	public static String getHtmlBoldString(String str) {
		// Differs from getHtmlString only in its 18px font size instead of 12px.
		String html = String.format("<p><mySpan style=\"font-size:18px;color:#FF0000;\">%s</mySpan></p>", str);
		return html;
	}
}
