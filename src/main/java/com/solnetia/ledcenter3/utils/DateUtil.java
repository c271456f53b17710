/*
 * Combines two time-zone offsets written as "±HH:MM" and returns the result in the same
 * six-character form. getAjustTimeZoneValue adds the two offsets, and getAjustValue subtracts the
 * old offset from the new one. Both read the sign at index 0, hours at 1–2 and minutes at 4–5, and
 * treat an empty oldTz as "+00:00". Both carry minutes into hours by hand.
 */
package com.solnetia.ledcenter3.utils;

public class DateUtil {

	public static String getAjustTimeZoneValue(char[] oldTz, char[] newTz) {
		// Only oldTz gets a default; an empty newTz throws ArrayIndexOutOfBoundsException when its
		// characters are read.
		if(oldTz.length == 0) {
			oldTz = "+00:00".toCharArray();
		}

		// 计算
		char[] result = new char[6];
		result[3] = ':';
		// 时
		int oldh = Integer.parseInt(new String(new char[] { oldTz[1], oldTz[2] }));
		int newh = Integer.parseInt(new String(new char[] { newTz[1], newTz[2] }));
		if (oldTz[0] == '-') {
			oldh = -oldh;
		}
		if (newTz[0] == '-') {
			newh = -newh;
		}
		// Only the hours carry the signs so far; minutes are read unsigned and combined below
		// according to the two sign characters.
		int resulth = oldh + newh;
		// 分
		int oldm = Integer.parseInt(new String(new char[] { oldTz[4], oldTz[5] }));
		int newm = Integer.parseInt(new String(new char[] { newTz[4], newTz[5] }));
		int resultm;
		if (oldTz[0] == '+') {
			if (newTz[0] == '+') {
				result[0] = '+';
				// Example: "+05:30" and "+01:45" give 6 hours and 75 minutes, which carries to
				// "+07:15".
				resultm = oldm + newm;
				if (resultm >= 60) {
					resultm = resultm - 60;
					resulth++;
				}
			} else {
				// Offsets of opposite sign: minutes are subtracted in the direction of the larger
				// offset. Example: "+05:30" and "-02:45" give 3 hours and 30−45 = −15 minutes,
				// which borrows to 2 hours 45, so "+02:45".
				if (resulth > 0 || (resulth == 0 && oldm >= newm)) {
					result[0] = '+';
					resultm = oldm - newm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth--;
					}
				} else {
					// Example: "+01:00" and "-03:30" give −2 hours and 30 minutes, so "-02:30".
					result[0] = '-';
					resultm = newm - oldm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth++;
					}
				}
			}
		} else {
			if (newTz[0] == '+') {
				if (resulth > 0 || (resulth == 0 && newm >= oldm)) {
					result[0] = '+';
					resultm = newm - oldm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth--;
					}
				} else {
					result[0] = '-';
					resultm = oldm - newm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth++;
					}
				}
			} else {
				result[0] = '-';
				resultm = oldm + newm;
				if (resultm >= 60) {
					resultm = resultm - 60;
					resulth--;
				}
			}
		}

		// The sign is set again from resulth here, except that a nonzero result under one hour
		// keeps the sign chosen above. Hours are written from its magnitude,
		// zero-padded to two digits.
		if (resulth < 0) {
			result[0] = '-';
			String strh = String.valueOf(resulth);
			// strh holds a minus sign, so "-5" is written as "05" and "-11" as "11". Two hour
			// digits are assumed.
			if (strh.length() == 2) {
				result[1] = '0';
				result[2] = strh.charAt(1);
			} else {
				result[1] = strh.charAt(1);
				result[2] = strh.charAt(2);
			}
		} else {
			if (resulth > 0 || resultm == 0) {
				result[0] = '+';
			}
			String strh = String.valueOf(resulth);
			if (strh.length() == 1) {
				result[1] = '0';
				result[2] = strh.charAt(0);
			} else {
				result[1] = strh.charAt(0);
				result[2] = strh.charAt(1);
			}
		}
		// With input minutes below 60, the borrows and carries above leave resultm in 0–59, so it
		// always fits two digits.
		String strm = String.valueOf(resultm);
		if (strm.length() == 1) {
			result[4] = '0';
			result[5] = strm.charAt(0);
		} else {
			result[4] = strm.charAt(0);
			result[5] = strm.charAt(1);
		}

		return new String(result);
	}

	/**
	 * Returns new minus old as "±HH:MM". Example: old "+08:00" and new "+05:30" give −3 hours; the
	 * minutes 0−30 borrow to 30 and the hours become −2, so the result is "-02:30".
	 */
	public static String getAjustValue(char[] oldTz, char[] newTz) {
		if(oldTz.length == 0) {
			oldTz = "+00:00".toCharArray();
		}
		
		// 计算
		char[] result = new char[6];
		result[3] = ':';
		// 时
		int oldh = Integer.parseInt(new String(new char[] { oldTz[1], oldTz[2] }));
		int newh = Integer.parseInt(new String(new char[] { newTz[1], newTz[2] }));
		if (oldTz[0] == '-') {
			oldh = -oldh;
		}
		if (newTz[0] == '-') {
			newh = -newh;
		}
		// Unlike getAjustTimeZoneValue, the hours are differenced here, so the minute branches
		// below mirror that method with the roles of the two signs swapped.
		int resulth = newh - oldh;
		// 分
		int oldm = Integer.parseInt(new String(new char[] { oldTz[4], oldTz[5] }));
		int newm = Integer.parseInt(new String(new char[] { newTz[4], newTz[5] }));
		int resultm;
		if (oldTz[0] == '+') {
			if (newTz[0] == '+') {
				if (resulth > 0 || (resulth == 0 && newm >= oldm)) {
					result[0] = '+';
					resultm = newm - oldm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth--;
					}
				} else {
					result[0] = '-';
					resultm = oldm - newm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth++;
					}
				}
			} else {
				result[0] = '-';
				// Old is ahead and new is behind, so the minutes add toward the negative side.
				// Example: old "+01:30" and new "-02:45" give −3 hours and 75 minutes, which
				// carries to "-04:15".
				resultm = oldm + newm;
				if (resultm >= 60) {
					resultm = resultm - 60;
					resulth--;
				}
			}
		} else {
			if (newTz[0] == '+') {
				result[0] = '+';
				resultm = oldm + newm;
				if (resultm >= 60) {
					resultm = resultm - 60;
					resulth++;
				}
			} else {
				if (resulth > 0 || (resulth == 0 && oldm >= newm)) {
					result[0] = '+';
					resultm = oldm - newm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth--;
					}
				} else {
					result[0] = '-';
					resultm = newm - oldm;
					if (resultm < 0) {
						resultm = resultm + 60;
						resulth++;
					}
				}
			}
		}

		// The sign chosen in the branches above is kept as it is. Only the hour magnitude is
		// written, with the minus character of strh skipped.
		if (resulth < 0) {
			String strh = String.valueOf(resulth);
			if (strh.length() == 2) {
				result[1] = '0';
				result[2] = strh.charAt(1);
			} else {
				result[1] = strh.charAt(1);
				result[2] = strh.charAt(2);
			}
		} else {
			String strh = String.valueOf(resulth);
			if (strh.length() == 1) {
				result[1] = '0';
				result[2] = strh.charAt(0);
			} else {
				result[1] = strh.charAt(0);
				result[2] = strh.charAt(1);
			}
		}
		String strm = String.valueOf(resultm);
		if (strm.length() == 1) {
			result[4] = '0';
			result[5] = strm.charAt(0);
		} else {
			result[4] = strm.charAt(0);
			result[5] = strm.charAt(1);
		}

		return new String(result);
	}
}
