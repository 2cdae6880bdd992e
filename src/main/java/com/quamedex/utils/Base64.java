/*
 * Converts between bytes and Base64 text using the alphabet held in charSet. encode packs each
 * three input bytes into four characters, pads with "=" and inserts newlines; decode strips
 * whitespace and reverses the bit packing.
 */
package com.quamedex.utils;

public class Base64 {
	static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/**
	 * Byte copy of charSet, so encode can store output characters straight into its byte buffer.
	 */
	static byte[] encodeData = new byte[64];
	static {
		for (int i = 0; i < 64; i++) {
			encodeData[i] = (byte) charSet.charAt(i);
		}
	}

	private Base64() {
	}

	public static String encode(String s) {
		// The string becomes bytes through the platform default charset.
		return encode(s.getBytes());
	}

	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int start, int len) {
		// Four characters per started group of three bytes, plus one per newline; for example, len
		// 4 gives 8.
		byte[] buf = new byte[((len + 2) / 3) * 4 + len / 72];
		int outputIndex = 0;
		int inputCounter = 0;
		int lineCounter = 0;
		int index = 0;
		byte aux = 0;
		int max = len + start;
		for (int i = start; i < max; i++) {
			aux = data[i];
			inputCounter++;
			switch (inputCounter) {
			case 1:
				// The masks drop sign-extended bits from negative bytes. For "Man" (77, 97, 110)
				// the three cases emit indices 19, 22, 5 and 46, which is "TWFu".
				buf[outputIndex++] = encodeData[(aux >> 2) & 0x3f];
				break;
			case 2:
				buf[outputIndex++] = encodeData[((index << 4) & 0x30)
						| ((aux >> 4) & 0x0f)];
				break;
			case 3:
				buf[outputIndex++] = encodeData[((index << 2) & 0x3c)
						| ((aux >> 6) & 0x03)];
				buf[outputIndex++] = encodeData[aux & 0x3f];
				inputCounter = 0;
			}
			index = aux;
			lineCounter++;
			// line break after every 72 input bytes
			if (lineCounter >= 72) {
				buf[outputIndex++] = '\n';
				lineCounter = 0;
			}
		}
		// The leftover bits of one or two trailing bytes become one last character, padded to four
		// with "==" or "=".
		switch (inputCounter) {
		case 1:
			buf[outputIndex++] = encodeData[(index << 4) & 0x30];
			buf[outputIndex++] = '=';
			buf[outputIndex++] = '=';
			break;
		case 2:
			buf[outputIndex++] = encodeData[(index << 2) & 0x3c];
			buf[outputIndex++] = '=';
			break;
		}
		return new String(buf);
	}

	public static byte[] decode(String s) {
		s = s.replaceAll("\\s", "");
		int padding = 0;
		if (s.endsWith("=")) {
			padding++;
		}
		if (s.endsWith("==")) {
			padding++;
		}
		// For "TQ==" this gives (4 - 2) * 3 / 4 = 1 byte.
		int retLength = ((s.length() - padding) * 3) / 4;
		byte[] retBytes = new byte[retLength];
		int charIndex = -1;
		int inputCount = 0;
		int rIndex = 0;

		// With a short final group such as "TQ", case 1 writes past the end of retBytes; the
		// exception is caught and the filled bytes are returned.
		try {
			while (inputCount < s.length()) {
				charIndex = charSet.indexOf(s.charAt(inputCount));
				// stop at the first character outside the alphabet
				if (charIndex == -1) {
					return retBytes;
				}
				// Each character adds six bits: case 0 starts a byte, cases 1 and 2 finish one
				// byte and start the next, and case 3 finishes it.
				switch (inputCount % 4) {
				case 0:
					retBytes[rIndex] = (byte) (charIndex << 2);
					break;
				case 1:
					retBytes[rIndex++] |= (byte) ((charIndex >> 4) & 0x3);
					retBytes[rIndex] = (byte) (charIndex << 4);
					break;
				case 2:
					retBytes[rIndex++] |= (byte) ((charIndex >> 2) & 0xf);
					retBytes[rIndex] = (byte) (charIndex << 6);
					break;
				case 3:
					retBytes[rIndex++] |= (byte) (charIndex & 0x3f);
					break;
				}
				inputCount++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		return retBytes;
	}
}
