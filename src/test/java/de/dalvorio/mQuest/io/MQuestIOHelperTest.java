/*
 * Runs MQuestIOHelper's restore, backup sync and export against real files, then checks what it
 * leaves on disk, in the properties DAO or in the exception it throws. Before each test,
 * deviceWithMemoryCard points the record store and the configuration at new folders. Afterwards,
 * removeCard deletes the card, the backup and the "_1" folder that rename mode makes. The card
 * folder lies in the working directory, not in the temporary folder. A run that stops before
 * removeCard leaves it there, and the next mkdir assertion then fails.
 */
package de.dalvorio.mQuest.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * Backup, restore and export of the mobile client's data (006 MQuestIOHelper) as the device
 * environment (mQuestEnv 1) runs them: the record store files lie in rms.home, the memory card is
 * the folder of the working directory that the setting memorycard_paths names, and the backup
 * folder is the card's name joined with the backup folder constant, as the code builds it.
 */
public class MQuestIOHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File rms;
    private String card;
    private File backup;

    @Before
    public void deviceWithMemoryCard() throws Exception {
        System.setProperty("mQuestEnv", "1");
        rms = folder.newFolder("rms");
        System.setProperty("rms.home", rms.getPath());
        // The record store directory and meta store are static fields, so each test gets a new
        // directory and meta store, and no store carries over from the previous test.
        RecordStoreImpl_file.rmsDir = folder.newFolder("store");
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        card = "mquest-card-test";
        assertTrue(new File(card).mkdir());
        // A semicolon-separated list in which the test card is the second entry; its path is
        // relative, so it resolves against the working directory.
        MQuestConfiguration.memorycardPaths = "No Card;" + card;
        backup = new File(card + MQuestIOHelper.MQUESTBACKUP_DIR);
    }

    @After
    public void removeCard() throws Exception {
        // FileUtils.deleteDirectory returns quietly for a folder that does not exist, so tests
        // that never create the backup or its "_1" folder still clean up.
        FileUtils.deleteDirectory(new File(card));
        FileUtils.deleteDirectory(backup);
        FileUtils.deleteDirectory(new File(backup.getPath() + "_1"));
        // Static configuration that one test sets to "rename"; resetting it keeps the other tests
        // in the default mode.
        MQuestConfiguration.backupDataChangeMode = null;
    }

    @Test
    public void restoreFillsOnlyAnEmptyRecordStoreFolderFromTheNewestDailyBackup() throws Exception {
        write(new File(backup, "2020-01-01"), "1-Survey.rms", "old");
        write(new File(backup, "2020-01-02"), "1-Survey.rms", "new");
        write(new File(backup, "2020-01-02"), "persistent_properties.rms", "props");
        // The expected result is "new", so the "_1" folder is not taken as a daily backup even
        // though its date is later, and 2020-01-02 counts as the newest.
        write(new File(backup, "2020-01-03_1"), "1-Survey.rms", "renamed");

        // Restores only because the rms folder made in setup is still empty.
        MQuestIOHelper.initPersistence();
        assertEquals("new", read(new File(rms, "1-Survey.rms")));
        assertEquals("props", read(new File(rms, "persistent_properties.rms")));

        // a record store folder that holds data is left as it is
        write(new File(backup, "2020-01-02"), "1-Survey.rms", "newer");
        MQuestIOHelper.initPersistence();
        assertEquals("new", read(new File(rms, "1-Survey.rms")));
    }

    @Test
    public void syncBackupPrunesTheBackupOrMovesItAsideInRenameMode() throws Exception {
        write(rms, "1-Survey.rms", "data");
        write(backup, "1-Survey.rms", "data");
        write(backup, "1-Deleted.rms", "gone");

        // In the default mode the backup is made to match rms: 1-Deleted.rms, which rms lacks, is
        // removed.
        MQuestIOHelper.syncBackup(false);
        assertArrayEquals(new String[] {"1-Survey.rms"}, backup.list());
        assertNotNull(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
                .getLong(MQuestConfigurationKeys.LAST_BACKUP_ASKED_TIME, true, true));

        // In rename mode the old backup is moved to its name with "_1" appended instead of being
        // pruned, so the original path no longer exists.
        MQuestConfiguration.backupDataChangeMode = "rename";
        MQuestIOHelper.syncBackup(false);
        assertFalse(backup.exists());
        assertEquals("data", read(new File(backup.getPath() + "_1", "1-Survey.rms")));
    }

    @Test
    public void encryptedExportZipsTheFolderBesideItAndRemovesTheFolder() throws Exception {
        File export = new File(card, "rmst_1");
        write(export, "1-Survey.rms", "results");
        write(new File(export, "media"), "photo.jpg", "image");
        write(new File(export, "media" + File.separator + "2020"), "photo.jpg", "older image");

        // With no target path, the zip lands in the export folder's parent, the card, as the
        // prefix check shows.
        String zip = MQuestIOHelper.createZipFileFromDirInPath(export, null, true);
        assertTrue(zip, zip.startsWith(card + File.separator) && zip.endsWith("_mQuestData" + MQuestIOHelper.ENCRYPTED_MQUEST_DATA_FILE_EXT));
        assertFalse(export.exists());
        List<String> entries = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // Sorting keeps the check independent of entry order; the media/2020 name shows that
        // subfolders are zipped recursively, with the platform separator in entry names.
        Collections.sort(entries);
        assertEquals("[1-Survey.rms, media" + File.separator + "2020" + File.separator + "photo.jpg, media" + File.separator + "photo.jpg]",
                entries.toString());
    }

    @Test
    public void exportIntoAMissingFolderReportsTheZipError() throws Exception {
        File export = new File(card, "rmst_2");
        write(export, "1-Survey.rms", "results");
        try {
            // The target folder is never created, so writing the zip fails; the error code and the
            // text that analyzeFileCopyMasterIOException maps it to are both checked.
            MQuestIOHelper.createZipFileFromDirInPath(export, new File(card, "missing").getPath(), false);
            fail("zip written into a missing folder");
        } catch (FileCopyMasterIOException e) {
            assertEquals(FileCopyMasterIOException.ERROR_DURING_CREATING_ZIP_FILE, e.getCode());
            assertEquals(I18NTexts.getI18NText("DATA_EXPORT_ERROR_DURING_CREATING_ZIP"), MQuestIOHelper.analyzeFileCopyMasterIOException(e));
        }
    }

    @Test
    public void exportWhoseRecordStoresCannotBeCopiedFails() throws Exception {
        // rms.home now names a folder that does not exist, so the record stores cannot be copied.
        System.setProperty("rms.home", new File(folder.getRoot(), "absent").getPath());
        try {
            MQuestIOHelper.copyMQuestData(card + File.separator, "rmst", false, false, false);
            fail("export without its record stores");
        } catch (FileCopyMasterIOException e) {
            assertEquals(103, e.getCode());
        }
    }

    private static void write(File dir, String name, String text) throws Exception {
        // mkdirs also creates missing parents, such as media before media/2020, and does nothing
        // for a folder that already exists.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
