/*
 * Stand-in for an outside library that can't be had: Base64, backed by java.util.Base64.
 */
package koal.security.utils;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * Line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
