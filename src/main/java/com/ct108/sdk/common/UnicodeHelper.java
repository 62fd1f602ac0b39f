/*
 * Checks whether a byte array decodes as UTF-8 without any error.
 */
package com.ct108.sdk.common;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class UnicodeHelper {

	/**
	 * Whether the bytes are well-formed UTF-8.
	 */
	public static boolean isUTF8(byte[] bytes) {
		try {
			// A freshly created decoder reports malformed input by throwing, so any bad sequence
			// ends up in the catch.
			Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
