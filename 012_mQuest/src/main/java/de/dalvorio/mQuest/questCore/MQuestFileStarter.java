package de.dalvorio.mQuest.questCore;

import de.dalvorio.mQuest.j2se.util.MQuestFileUtil;
import de.dalvorio.mQuest.questCore.persistence.MQFFile;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

/**
 * 
 * this class extracts media resources encapsulated in a qningfile.<br/>
 * the resources are placed in a temp directory and afterwards
 * opened by the default datahandler for this resource type (e.g. a video is
 * opened by the videoplayer).<br/>
 * the tmpfile is deleted when the application exits.
 * 
 */
public class MQuestFileStarter {

	private static Category cat = Category.getInstance(MQuestFileStarter.class
			.getName());

	private static String FILE_STARTER_CMD = null;
	static {
		FILE_STARTER_CMD = CXResourceBundleEnumCore.QuestCore
				.getString("fileStarterCmd") + " ";
		if (isMac()) {
			FILE_STARTER_CMD = CXResourceBundleEnumCore.QuestCore
					.getString("fileStarterCmd_mac") + " ";

		}
	}

	public static boolean isMac() {
		String os = System.getProperty("os.name").toLowerCase();
		return os.startsWith("mac") || os.startsWith("darwin");
	}

	private MQFFile mqfFile = null;
	private String qningName = null;

	public MQuestFileStarter(MQFFile mqfFile, String qningName) {
		this.mqfFile = mqfFile;
		this.qningName = qningName;
	}

	public void setFile(MQFFile mqfFile) {
		this.mqfFile = mqfFile;
	}

	public void startMediaFromExternalFile(String name, InputStream is) {
		File tmpMediaFile = null;
		// unique file name needed to avoid overwriting and parallel usage
		// problems
		if (name != null) {
			name = MQuestFileUtil.getUniqueFilename("", "", "", true) + "_"
					+ name;
			tmpMediaFile = createTmpMediaFile(name, is);
			startMediaFile(tmpMediaFile);
		}
	}

	/**
	 * this methods returns the file with filename name in the mquest media
	 * cache, extracting it from the mqf file if it is not cached yet. Note, the
	 * files in the media cache are deleted by default when the main
	 * application is closed.
	 * 
	 * @param name
	 * @return the cached file
	 * @throws FileNotFoundException
	 */
	public File cacheFile(String name) throws FileNotFoundException {
		File tmpMediaFile = null;
		if (name != null) {
			InputStream is = null;
			try {
				tmpMediaFile = createTmpMediaFile(name, null);
				if (tmpMediaFile != null && !tmpMediaFile.exists()) {
					if (mqfFile != null && mqfFile.getFile().exists()) {
						ZipFile zipFile = mqfFile.getZipFile();
						if (zipFile != null) {
							ZipEntry zipEntry = zipFile.getEntry(name);
							if (zipEntry == null) {
								throw new FileNotFoundException("File " + name
										+ " not found in mqf-file");
							}
							is = zipFile.getInputStream(zipEntry);
							tmpMediaFile = createTmpMediaFile(name, is);
						}
					}
				}

			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				cat.error("error reading mediafile from mqf: " + name);
			} finally {
				IOUtils.closeQuietly(is);
			}
		} else {
			throw new NullPointerException("filename has to be not null");
		}
		return tmpMediaFile;
	}

	public boolean show(String name) {
		try {
			return startMediaFile(cacheFile(name));
		} catch (FileNotFoundException fnfEx) {
			return false;
		} catch (NullPointerException npe) {
			return false;
		}
	}

	private File createTmpMediaFile(String name, InputStream is) {
		File tmpMediaFile = null;
		FileOutputStream fos = null;
		try {
			File tmpDir = MediaFilesTempDirManager.getInstance()
					.getTmpMediaDir();
			if (tmpDir != null && tmpDir.exists() && tmpDir.isDirectory()) {
				File candidate = new File(tmpDir, name);
				if (!isInsideDir(tmpDir, candidate)) {
					cat.error("invalid media file name " + name);
					return null;
				}
				tmpMediaFile = candidate;
				if (is != null) {
					fos = new FileOutputStream(tmpMediaFile);
					byte buffer[] = new byte[1024 * 1024];
					int len;
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				}
			} else {
				cat.error("error creating tmp media dir " + tmpDir);
			}
		} catch (IOException e) {
			cat.error("error creating tmp media file" + tmpMediaFile + e);
			IOUtils.closeQuietly(fos);
			if (tmpMediaFile != null && is != null) {
				tmpMediaFile.delete();
			}
		} finally {
			IOUtils.closeQuietly(fos);
		}
		return tmpMediaFile;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private boolean startMediaFile(File fileToStart) {
		if (fileToStart != null && fileToStart.exists()) {
			try {
				System.getProperty("os.name").toLowerCase();

				String fileString = null;

				if (isMac()) {
					// the open command wants %20 for spaces of an unquoted
					// file path.
					fileString = fileToStart.getCanonicalPath().replace(" ",
							"%20");
				} else {
					// for win use quotes to work with spaces of a file.
					fileString = "\"" + fileToStart.getCanonicalPath() + "\"";
				}

				Process p = Runtime.getRuntime().exec(
						FILE_STARTER_CMD + fileString);
				p.waitFor();
				fileToStart.deleteOnExit();
				return true;
			} catch (Exception ex) {
				cat.error("error executing media file" + fileToStart);
			}
		}
		return false;
	}

	public MQFFile getMqfFile() {
		return mqfFile;
	}

	public String getQningName() {
		return qningName;
	}

}
