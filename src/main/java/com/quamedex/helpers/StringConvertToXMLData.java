package com.quamedex.helpers;

public class StringConvertToXMLData {

	public StringConvertToXMLData() {
	}

	// Drops the characters XML 1.0 cannot carry; the web-service classes escape the markup characters themselves
	public String changeStringToXML(String text) {
		if (text == null)
			return "";
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			int c = text.codePointAt(i);
			i += Character.charCount(c);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF))
				out.appendCodePoint(c);
		}
		return out.toString();
	}
}
