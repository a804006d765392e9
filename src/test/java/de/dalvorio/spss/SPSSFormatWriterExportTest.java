/*
 * Writes small .sav files through SPSSFormatWriter and reads the bytes back to check their layout.
 * The checks cover the $FL2 header, variable names padded to eight bytes, and the 999 record that
 * ends the dictionary before the case data. Label and text values must be windows-1252 bytes whose
 * stated lengths match. Calls go in a fixed order: add variables, writeDictionary, add the values
 * case by case, then close. The last test shows that a closed writer can take a new stream and
 * start again.
 */
package de.dalvorio.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Results export to an SPSS .sav file through 005's SPSSFormatWriter. */
public class SPSSFormatWriterExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesHeaderVariablesAndThreeCases() throws Exception {
		File sav = tmp.newFile("results.sav");
		SPSSFormatWriter writer = new SPSSFormatWriter(sav);
		writer.addNumericVar("age", 8, 0, "age of respondent");
		writer.addStringVar("city", 8, "home town");
		writer.writeDictionary();
		String[] cities = {"Berlin", "Hamburg", "Bonn"};
		for (int i = 0; i < cities.length; i++) {
			writer.addData(20 + i);
			writer.addData(cities[i]);
		}
		assertTrue(writer.close());

		byte[] bytes = Files.readAllBytes(sav.toPath());
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		assertEquals("$FL2", text.substring(0, 4));
		assertTrue(text.contains("AGE     ") || text.contains("age     "));
		assertTrue(text.contains("CITY    ") || text.contains("city    "));

		ByteBuffer le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// Offset 68 of the header holds the case size in 8-byte units: one for the numeric age
		// plus one for the 8-byte string city gives 2.
		int caseSizeInRecords = le.getInt(68);
		assertEquals(2, caseSizeInRecords);
		int termination = -1;
		// Scans every byte position after the 176-byte header for 999 followed by 0, keeping the
		// last match as the start of the data.
		for (int pos = 176; pos + 8 <= bytes.length; pos++) {
			if (le.getInt(pos) == 999 && le.getInt(pos + 4) == 0) {
				termination = pos + 8;
			}
		}
		assertTrue("no dictionary termination record", termination > 0);
		int dataBytes = bytes.length - termination;
		// Three cases of 2 × 8 bytes give 48 data bytes, with nothing left over.
		assertEquals("three cases of two 8-byte values", 3, dataBytes / (caseSizeInRecords * 8));
		assertEquals(0, dataBytes % (caseSizeInRecords * 8));
		// The third case starts at byte 32, after two 16-byte cases. Its age is 20 + 2 = 22, and
		// its city, 8 bytes further on, is "Bonn" padded with four spaces.
		assertEquals(22.0, le.getDouble(termination + 32), 0.0);
		assertEquals("Bonn    ", text.substring(termination + 40, termination + 48));
	}

	@Test
	public void textsWithUmlautsAreReadBackRecordByRecord() throws Exception {
		File sav = tmp.newFile("umlauts.sav");
		SPSSFormatWriter writer = new SPSSFormatWriter(sav);
		int often = writer.addNumericVar("often", 8, 0, "Wie h\u00e4ufig?");
		writer.addStringVar("pet", 8, "Haustier");
		Hashtable labels = new Hashtable();
		labels.put(1.0, "t\u00e4glich");
		labels.put(2.0, "M\u00e4use");
		assertTrue(writer.setValueLabels(often, labels));
		writer.writeDictionary();
		writer.addData(1);
		writer.addData("K\u00e4fer");
		assertTrue(writer.close());

		// walk the dictionary record by record: a length that counts other than the bytes written loses the way
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(sav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		in.position(176);
		Set<String> texts = new HashSet<>();
		// Record type 2 is a variable, 3 a set of value labels, 4 the variables those labels apply
		// to, and 7 an extension record. Type 999 ends the loop.
		for (int type = in.getInt(); type != 999; type = in.getInt()) {
			// A variable record holds its width (skipped), a label flag and a missing-value count,
			// then 16 bytes of formats and name. Math.abs turns a negative, range-style count into
			// the number of 8-byte missing values. The label is padded to a multiple of 4: "Wie
			// häufig?" is 11 bytes in windows-1252, so 1 padding byte follows.
			if (type == 2) {
				in.position(in.position() + 4);
				boolean hasLabel = in.getInt() == 1;
				int missing = Math.abs(in.getInt());
				in.position(in.position() + 16);
				if (hasLabel) {
					int len = in.getInt();
					texts.add(text(in, len));
					in.position(in.position() + (4 - len % 4) % 4);
				}
				in.position(in.position() + 8 * missing);
			} else if (type == 3) {
				// Each label is an 8-byte value, then a one-byte length and the text, padded so
				// that length byte plus text fill a multiple of 8. "täglich" is 7 bytes, so 1 + 7
				// = 8 needs no padding; "Mäuse" is 5 bytes, so it needs 2.
				for (int n = in.getInt(); n > 0; n--) {
					in.position(in.position() + 8);
					int len = in.get() & 0xff;
					texts.add(text(in, len));
					in.position(in.position() + (8 - (len + 1) % 8) % 8);
				}
			} else if (type == 4) {
				int count = in.getInt();
				in.position(in.position() + 4 * count);
			} else {
				assertEquals("record type", 7, type);
				in.position(in.position() + 4);
				// A type 7 record gives a subtype, then an element size and an element count;
				// their product is the number of bytes to skip.
				int size = in.getInt() * in.getInt();
				in.position(in.position() + size);
			}
		}
		assertEquals(new HashSet<>(Arrays.asList("Wie h\u00e4ufig?", "Haustier", "t\u00e4glich", "M\u00e4use")), texts);
		// After the 999 record come 4 filler bytes, then the one case: its 8-byte number, then its
		// 8-byte string, "Käfer" followed by three spaces.
		in.position(in.position() + 4 + 8);
		assertEquals("K\u00e4fer   ", text(in, 8));
		assertEquals(0, in.remaining());
	}

	@Test
	public void closedWriterWritesASecondFileToANewStream() throws Exception {
		SPSSFormatWriter writer = new SPSSFormatWriter(tmp.newFile("first.sav"));
		writer.addNumericVar("age", 8, 0, "age");
		writer.writeDictionary();
		writer.addData(20);
		assertTrue(writer.close());

		File second = tmp.newFile("second.sav");
		assertTrue(writer.setOutputStream(new FileOutputStream(second)));
		// The returned index 0 shows that the variables of the first file no longer count.
		assertEquals(0, writer.addNumericVar("size", 8, 0, "size"));
		writer.writeDictionary();
		writer.addData(180);
		assertTrue(writer.close());
		String text = new String(Files.readAllBytes(second.toPath()), StandardCharsets.ISO_8859_1);
		assertEquals("$FL2", text.substring(0, 4));
		assertTrue(text.contains("SIZE    ") || text.contains("size    "));
	}

	private static String text(ByteBuffer in, int len) {
		byte[] b = new byte[len];
		in.get(b);
		return new String(b, Charset.forName("windows-1252"));
	}
}
