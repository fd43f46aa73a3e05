/*
 * Two static helpers with no shared state: an MD5 hex digest of a string's UTF-8 bytes, and a
 * delayed show or hide of the soft keyboard for one view.
 */
package com.daldaza.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking turns the signed byte into 0 to 255, so each byte gives exactly two
				// digits, e.g. byte -1 becomes 255 and prints ff; 16 digest bytes give 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must supply MD5 and UTF-8, so both checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Shows (focusing the view first) or hides the soft keyboard for the view, after delayMillis.
	 */
	public static void setSoftInputVisible(final View view, final boolean show, int delayMillis) {
		// The runnable runs on the view's UI thread after the delay, so the window token and focus
		// are read then, not at call time.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm == null) {
					return;
				}
				if (show) {
					// showSoftInput acts on the focused view, so focus is taken first.
					view.requestFocus();
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				} else {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}, delayMillis);
	}
}
