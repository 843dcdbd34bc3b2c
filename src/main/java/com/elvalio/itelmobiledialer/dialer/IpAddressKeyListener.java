/*
 * Limits typed input to digits and periods and rejects any edit after which a dot-separated part
 * would exceed 255. filter lets NumberKeyListener drop unaccepted characters first, then rebuilds
 * the full text as it would look after the edit and checks each part. getInstance lazily creates
 * one cached instance and returns it on later calls.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class IpAddressKeyListener extends NumberKeyListener 
{
	private static final char[] ACCEPTED_CHARS = new char[] {'0', '1', '2','3', '4', '5', '6', '7', '8', '9', '.' };

	private static IpAddressKeyListener instance;
	private char[] acceptedChars = ACCEPTED_CHARS;

	@Override
	protected final char[] getAcceptedChars() {
		return acceptedChars;
	}

	private IpAddressKeyListener() {
	}

	public static IpAddressKeyListener getInstance() {
		final IpAddressKeyListener returnVal;
		if (instance != null) {
			returnVal = instance;
		} else {
			returnVal = new IpAddressKeyListener();
			instance = returnVal;
		}
		return returnVal;
	}

	@Override
	public final int getInputType() {
		// Number class with the decimal flag, so soft keyboards offer a period key.
		return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// A non-null result means the parent removed some characters, so the checks below use that
		// filtered text and its full range.
		final CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);

		if (filtered != null) {
			source = filtered;
			start = 0;
			end = filtered.length();
		}

		int i = 0;

		final int dlen = dest.length();

		int periodIndex = -1; // check if a period borders the replaced range

		if (dstart > 0 && dest.charAt(dstart - 1) == '.') {
			periodIndex = dstart - 1;
		}

		if (dend < dlen && dest.charAt(dend) == '.') {
			periodIndex = dend;
		}

		if (periodIndex == -1) {
			for (i = 0; i < dstart; i++) {
				dest.charAt(i);
			}
			for (i = dend; i < dlen; i++) {
				dest.charAt(i);
			}
		}

		for (i = end - 1; i >= start; i--) {
			source.charAt(i);
		}

		/* replace the part of the destination with the source */
		final String destText = dest.toString();
		// Text after the edit, split on periods: with dest "192.168.1." and "300" typed at the end
		// the parts are 192, 168, 1 and 300, and 300 fails the check; empty parts, as in "1..2",
		// are allowed.
		final String[] splitStr = (destText.substring(0, dstart)
				+ source.subSequence(start, end)
				+ destText.substring(dend)).split("\\.");

		try {
			/*
			 * check if the replaced string is a valid IP address
			 */
			for (i = 0; i < splitStr.length; i++) {

				if ((splitStr[i].length() != 0)
						&& (Integer.valueOf(splitStr[i]) > 255 || Integer
								.valueOf(splitStr[i]) < 0)) {

					// Returning an empty string replaces the inserted text with nothing, so the
					// edit is refused.
					return "";
				}
			}
		} catch (Exception ex) {
			// a part too long for an int is rejected like one above 255
			return "";
		}

		// Null tells the framework to accept the source unchanged; otherwise the parent's filtered
		// text is used.
		return filtered;
	}
}
