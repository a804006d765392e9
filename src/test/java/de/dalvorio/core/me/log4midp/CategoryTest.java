/*
 * Points the record store at a temporary folder and lets the log keep at most two messages. It
 * then logs three and expects only the last two to remain.
 */
package de.dalvorio.core.me.log4midp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.me4se.impl.rms.RecordStoreImpl_file;

/** The mobile client's log kept in a record store (006 log4midp). */
public class CategoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fullLogDropsItsOldestMessage() throws Exception {
        RecordStoreImpl_file.rmsDir = folder.newFolder("rms");
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        Category._setDefaultLogTarget(Category._LOG_TARGET_RS);
        // The assertion compares bare message texts, so the log format must write nothing else.
        Category._setDefaultLogFormat(Category._PATTERN_TYPE_ONLY_MSG);
        Category._setDefaultMaxLogMessages(2);
        Category log = Category.getInstance("test");
        log.error("first");
        log.error("second");
        log.error("third");

        StringBuffer sb = new StringBuffer();
        Category._writeRsLog2(sb);
        String[] lines = sb.toString().split("\n");
        // The order of the lines read back is not relied upon. They are sorted before comparing,
        // so only which messages survive is checked.
        Arrays.sort(lines);
        assertEquals("[second, third]", Arrays.toString(lines));
    }
}
