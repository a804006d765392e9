package de.dalvorio.core.util.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 003's zip helper, as the editor's applet export adds a file over an entry of an archive. */
public class ZipHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aFailedAddKeepsTheArchiveAsItWas() throws Exception {
		File text = tmp.newFile("a.txt");
		Files.write(text.toPath(), "old".getBytes("UTF-8"));
		File zip = new File(tmp.getRoot(), "a.zip");
		ZipHelper.createZip(zip, text, "a.txt");
		try {
			// a folder given as the file to add cannot be read
			ZipHelper.addFile2Zip(zip, tmp.newFolder("b"), "a.txt", true);
			fail("a folder was added");
		} catch (Exception expected) {
		}
		try (ZipFile z = new ZipFile(zip)) {
			assertArrayEquals("old".getBytes("UTF-8"), z.getInputStream(z.getEntry("a.txt")).readAllBytes());
		}
	}
}
