package de.dalvorio.mQuest.questCore.xml;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Escapes questionnaire texts while they are marshalled: the markup characters, and every
 * character the output encoding cannot hold, become references; a surrogate pair (such as an
 * emoji) counts as one character. Characters that XML 1.0 does not allow at all (control
 * characters pasted into a text, lone surrogates) are left out, so that the written file can be
 * read again.
 */
public class XMLEscapeHandler implements CharacterEscapeHandler {

	private final CharsetEncoder encoder;

	public XMLEscapeHandler(String encoding) {
		encoder = Charset.forName(encoding).newEncoder();
	}

	@Override
	public void escape(char[] ch, int start, int length, boolean isAttVal, Writer out) throws IOException {
		int end = start + length;
		for (int i = start; i < end; i++) {
			char c = ch[i];
			switch (c) {
			case '&':
				out.write("&amp;");
				break;
			case '<':
				out.write("&lt;");
				break;
			case '>':
				out.write("&gt;");
				break;
			case '"':
				out.write(isAttVal ? "&quot;" : "\"");
				break;
			default:
				if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(ch[i + 1])) {
					String pair = new String(ch, i++, 2);
					out.write(encoder.canEncode(pair) ? pair : "&#" + pair.codePointAt(0) + ";");
				} else if (c < 0x20 ? c == '\t' || c == '\n' || c == '\r' : !Character.isSurrogate(c) && c <= 0xFFFD) {
					out.write(encoder.canEncode(c) ? String.valueOf(c) : "&#" + (int) c + ";");
				}
			}
		}
	}
}
