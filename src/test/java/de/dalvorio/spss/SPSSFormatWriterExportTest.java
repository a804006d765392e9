package de.dalvorio.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		int caseSizeInRecords = le.getInt(68);
		assertEquals(2, caseSizeInRecords);
		int termination = -1;
		for (int pos = 176; pos + 8 <= bytes.length; pos++) {
			if (le.getInt(pos) == 999 && le.getInt(pos + 4) == 0) {
				termination = pos + 8;
			}
		}
		assertTrue("no dictionary termination record", termination > 0);
		int dataBytes = bytes.length - termination;
		assertEquals("three cases of two 8-byte values", 3, dataBytes / (caseSizeInRecords * 8));
		assertEquals(0, dataBytes % (caseSizeInRecords * 8));
		assertEquals(22.0, le.getDouble(termination + 32), 0.0);
		assertEquals("Bonn    ", text.substring(termination + 40, termination + 48));
	}
}
