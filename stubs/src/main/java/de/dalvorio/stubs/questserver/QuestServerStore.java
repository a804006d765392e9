// Stand-in for the Quest server's persistence, which is not part of this code base: keeps users and
// questionnaires in files below a data folder (one folder per mandator), so a restart keeps them.
package de.dalvorio.stubs.questserver;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.questCore.transfer.ProvidedQnnaireTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Users: <code>users.properties</code>, key <code>mandator/user</code>, value <code>group:sha256(password)</code>.
 * Questionnaires: <code>&lt;mandator&gt;/questionnaires/&lt;name&gt;/&lt;version&gt;.mqf</code> with
 * <code>&lt;version&gt;.properties</code> (uuid, publishing time) and <code>head</code> (the head version).
 */
public class QuestServerStore {

	private final File dataDir;
	private final File usersFile;

	public QuestServerStore(File dataDir) {
		this.dataDir = dataDir;
		this.usersFile = new File(dataDir, "users.properties");
		dataDir.mkdirs();
	}

	/** @return the id of this server, made at its first start */
	public synchronized String getServerId() {
		File file = new File(dataDir, "server.properties");
		Properties server = load(file);
		if (server.getProperty("serverId") == null) {
			server.setProperty("serverId", java.util.UUID.randomUUID().toString());
			store(server, file);
		}
		return server.getProperty("serverId");
	}

	// ---------------------------------------------------------------- mandators

	/** @return false if the mandator exists */
	public synchronized boolean addMandator(String mandator) {
		return new File(dataDir, mandator).mkdirs();
	}

	/** Removes a mandator with all it holds. @return false if there is no such mandator */
	public synchronized boolean removeMandator(String mandator) throws IOException {
		File dir = new File(dataDir, mandator);
		if (!dir.isDirectory()) {
			return false;
		}
		org.apache.commons.io.FileUtils.deleteDirectory(dir);
		Properties users = load(usersFile);
		users.keySet().removeIf(key -> ((String) key).startsWith(mandator + "/"));
		store(users, usersFile);
		return true;
	}

	// ---------------------------------------------------------------- users

	public synchronized void putUser(String mandator, String user, String group, String password) {
		Properties users = load(usersFile);
		users.setProperty(mandator + "/" + user, group + ":" + hash(password));
		store(users, usersFile);
		new File(dataDir, mandator).mkdirs();
	}

	public synchronized boolean removeUser(String mandator, String user) {
		Properties users = load(usersFile);
		boolean removed = users.remove(mandator + "/" + user) != null;
		store(users, usersFile);
		return removed;
	}

	/** @return the user's group, null if the user is unknown */
	public synchronized String getGroup(String mandator, String user) {
		String entry = load(usersFile).getProperty(mandator + "/" + user);
		return entry == null ? null : entry.substring(0, entry.indexOf(':'));
	}

	public synchronized boolean checkPassword(String mandator, String user, String password) {
		String entry = load(usersFile).getProperty(mandator + "/" + user);
		if (entry == null || password == null) {
			return false;
		}
		return entry.substring(entry.indexOf(':') + 1).equals(hash(password));
	}

	public synchronized List<String> getUsersOfGroup(String mandator, String group) {
		Properties users = load(usersFile);
		List<String> result = new ArrayList<String>();
		for (String key : new TreeSet<String>(users.stringPropertyNames())) {
			if (key.startsWith(mandator + "/") && users.getProperty(key).startsWith(group + ":")) {
				result.add(key.substring(mandator.length() + 1));
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- questionnaires

	/**
	 * Stores a questionnaire version and makes it the head.
	 * 
	 * @return false if that version is already stored
	 */
	public synchronized boolean storeQuestionnaire(String mandator, QuestionnaireEntity questionnaire) {
		File dir = questionnaireDir(mandator, questionnaire.getName());
		File data = new File(dir, questionnaire.getVersion() + ".mqf");
		if (data.exists()) {
			return false;
		}
		dir.mkdirs();
		try {
			Files.write(data.toPath(), questionnaire.getQsdata());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Properties meta = new Properties();
		meta.setProperty("uuid", String.valueOf(questionnaire.getUuid()));
		meta.setProperty("lastPublished", String.valueOf(System.currentTimeMillis()));
		meta.setProperty("mode", String.valueOf(questionnaire.getMode()));
		store(meta, new File(dir, questionnaire.getVersion() + ".properties"));
		setHead(mandator, questionnaire.getName(), questionnaire.getVersion());
		return true;
	}

	public synchronized void setHead(String mandator, String name, int version) {
		Properties head = new Properties();
		head.setProperty("version", String.valueOf(version));
		store(head, new File(questionnaireDir(mandator, name), "head"));
	}

	/** @return the head version of the questionnaire, -1 if there is none */
	public synchronized int getHeadVersion(String mandator, String name) {
		String version = load(new File(questionnaireDir(mandator, name), "head")).getProperty("version");
		return version == null ? -1 : Integer.parseInt(version);
	}

	public synchronized List<String> getQuestionnaireNames(String mandator) {
		List<String> names = new ArrayList<String>();
		String[] dirs = new File(dataDir, mandator + "/questionnaires").list();
		if (dirs != null) {
			for (String name : new TreeSet<String>(java.util.Arrays.asList(dirs))) {
				names.add(name);
			}
		}
		return names;
	}

	/** @return the stored version, null if there is none */
	public synchronized QuestionnaireEntity getQuestionnaire(String mandator, String name, int version) {
		File dir = questionnaireDir(mandator, name);
		File data = new File(dir, version + ".mqf");
		if (!data.exists()) {
			return null;
		}
		Properties meta = load(new File(dir, version + ".properties"));
		QuestionnaireEntity questionnaire = new QuestionnaireEntity();
		questionnaire.setName(name);
		questionnaire.setVersion(version);
		questionnaire.setUuid(meta.getProperty("uuid"));
		questionnaire.setLastPublished(new Date(Long.parseLong(meta.getProperty("lastPublished", "0"))));
		questionnaire.setMode(Integer.parseInt(meta.getProperty("mode", "-1")));
		try {
			questionnaire.setQsdata(Files.readAllBytes(data.toPath()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return questionnaire;
	}

	/**
	 * Removes a questionnaire with all its versions, its results and its providings.
	 * 
	 * @return false if there is no such questionnaire
	 */
	public synchronized boolean removeQuestionnaire(String mandator, String name) throws IOException {
		File dir = questionnaireDir(mandator, name);
		if (!dir.isDirectory()) {
			return false;
		}
		org.apache.commons.io.FileUtils.deleteDirectory(dir);
		org.apache.commons.io.FileUtils.deleteDirectory(new File(dataDir, mandator + "/results/" + name));
		for (ProvidedQnnaireTO providing : getProvidings(mandator)) {
			if (providing.getQnnaireName().equals(name)) {
				removeProviding(mandator, providing.getHashcode());
			}
		}
		return true;
	}

	/** @return the base value the admin set for a quota variable of the questionnaire, 0 if none */
	public synchronized int getQuotaBaseValue(String mandator, String name, String varname) {
		return Integer.parseInt(load(new File(questionnaireDir(mandator, name), "quotas.properties")).getProperty(varname, "0"));
	}

	public synchronized void putQuotaBaseValue(String mandator, String name, String varname, int value) {
		File file = new File(questionnaireDir(mandator, name), "quotas.properties");
		Properties quotas = load(file);
		quotas.setProperty(varname, String.valueOf(value));
		store(quotas, file);
	}

	/** @return the project settings kept for the questionnaire, null if none were kept */
	public synchronized Serializable getProjectSettings(String mandator, String name) {
		File file = new File(questionnaireDir(mandator, name), "project.ser");
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Serializable) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void putProjectSettings(String mandator, String name, Serializable settings) {
		File file = new File(questionnaireDir(mandator, name), "project.ser");
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(settings);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return the tasks of a project as its last task import left them (an Excel workbook), null if it has none */
	public synchronized byte[] getTasks(String mandator, long projectId) throws IOException {
		File file = new File(dataDir, mandator + "/tasks/" + projectId + ".xlsx");
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public synchronized void putTasks(String mandator, long projectId, byte[] tasks) {
		write(new File(dataDir, mandator + "/tasks/" + projectId + ".xlsx"), tasks);
	}

	// ---------------------------------------------------------------- providings

	/**
	 * Provides a questionnaire for client download under a name, kept in
	 * <code>&lt;mandator&gt;/providings.properties</code> (hashcode = questionnaire TAB providing name).
	 * 
	 * @return the providing's hashcode, null if the questionnaire already has a providing of that name
	 */
	public synchronized String addProviding(String mandator, String questionnaire, String providingName) {
		File file = new File(dataDir, mandator + "/providings.properties");
		Properties providings = load(file);
		if (providings.containsValue(questionnaire + "\t" + providingName)) {
			return null;
		}
		String hashcode = Long.toString(nextId(mandator, "providingId"), 36);
		providings.setProperty(hashcode, questionnaire + "\t" + providingName);
		store(providings, file);
		return hashcode;
	}

	public synchronized List<ProvidedQnnaireTO> getProvidings(String mandator) {
		Properties providings = load(new File(dataDir, mandator + "/providings.properties"));
		List<ProvidedQnnaireTO> result = new ArrayList<ProvidedQnnaireTO>();
		for (String hashcode : new TreeSet<String>(providings.stringPropertyNames())) {
			String[] value = providings.getProperty(hashcode).split("\t", 2);
			ProvidedQnnaireTO providing = new ProvidedQnnaireTO(hashcode, value[0]);
			providing.setProvidingName(value[1]);
			providing.setMandator(mandator);
			result.add(providing);
		}
		return result;
	}

	public synchronized void removeProviding(String mandator, String hashcode) {
		File file = new File(dataDir, mandator + "/providings.properties");
		Properties providings = load(file);
		if (providings.remove(hashcode) != null) {
			store(providings, file);
		}
	}

	// ---------------------------------------------------------------- results

	/** @return the next server side result id of the mandator */
	public synchronized long nextResultId(String mandator) {
		return nextId(mandator, "resultId");
	}

	/** @return the next number of the mandator's counter */
	public synchronized long nextId(String mandator, String counterName) {
		File file = new File(dataDir, mandator + "/" + counterName);
		Properties counter = load(file);
		long id = Long.parseLong(counter.getProperty("next", "1"));
		counter.setProperty("next", String.valueOf(id + 1));
		store(counter, file);
		return id;
	}

	/** Keeps a result as the client sent it (JSON), numbered in order of arrival. */
	public synchronized void storeResult(String mandator, String questionnaire, byte[] result) {
		File dir = new File(dataDir, mandator + "/results/" + questionnaire);
		write(new File(dir, String.format("%08d.json", nextId(mandator, "resultFile"))), result);
	}

	/** @return the results of a questionnaire as the clients sent them, in order of arrival */
	public synchronized List<byte[]> getResults(String mandator, String questionnaire) {
		return readAll(new File(dataDir, mandator + "/results/" + questionnaire));
	}

	/** Keeps review data as a client sent it (a JSON array of its reviews), numbered in order of arrival. */
	public synchronized void storeReviewData(String mandator, byte[] reviews) {
		write(new File(dataDir, String.format("%s/reviews/%08d.json", mandator, nextId(mandator, "reviewFile"))), reviews);
	}

	/** @return the review data the clients sent, in order of arrival */
	public synchronized List<byte[]> getReviewData(String mandator) {
		return readAll(new File(dataDir, mandator + "/reviews"));
	}

	/** Keeps a traffic ride with its counts as a client sent it (JSON), numbered in order of arrival. */
	public synchronized void storeRide(String mandator, String questionnaire, byte[] ride) {
		write(new File(dataDir, String.format("%s/rides/%s/%08d.json", mandator, questionnaire, nextId(mandator, "rideFile"))), ride);
	}

	/** @return the rides the clients sent for a questionnaire, in order of arrival */
	public synchronized List<byte[]> getRides(String mandator, String questionnaire) {
		return readAll(new File(dataDir, mandator + "/rides/" + questionnaire));
	}

	/** @return the file the server side SPSS export of a questionnaire writes */
	public File getSpssExportFile(String mandator, String questionnaire) {
		return new File(dataDir, mandator + "/spss/" + questionnaire + ".sav");
	}

	private static List<byte[]> readAll(File dir) {
		List<byte[]> contents = new ArrayList<byte[]>();
		String[] stored = dir.list();
		for (String name : new TreeSet<String>(java.util.Arrays.asList(stored == null ? new String[0] : stored))) {
			try {
				contents.add(Files.readAllBytes(new File(dir, name).toPath()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return contents;
	}

	/** Chooses stored results by their JSON. */
	public interface ResultFilter {
		boolean accept(byte[] result) throws IOException;
	}

	/** Removes the results of a questionnaire that the filter accepts. */
	public synchronized void removeResults(String mandator, String questionnaire, ResultFilter filter) throws IOException {
		File[] stored = new File(dataDir, mandator + "/results/" + questionnaire).listFiles();
		for (File file : stored == null ? new File[0] : stored) {
			if (filter.accept(Files.readAllBytes(file.toPath()))) {
				Files.delete(file.toPath());
			}
		}
	}

	/** Replaces the stored JSON of the questionnaire's results that the filter accepts. */
	public synchronized void replaceResults(String mandator, String questionnaire, ResultFilter filter, byte[] result) throws IOException {
		File[] stored = new File(dataDir, mandator + "/results/" + questionnaire).listFiles();
		for (File file : stored == null ? new File[0] : stored) {
			if (filter.accept(Files.readAllBytes(file.toPath()))) {
				write(file, result);
			}
		}
	}

	/** Keeps a media file a client uploaded, below <code>&lt;mandator&gt;/media/&lt;questionnaire&gt;</code>. */
	public synchronized void storeMedia(String mandator, String questionnaire, String fileName, byte[] media) {
		write(new File(dataDir, mandator + "/media/" + questionnaire + "/" + new File(fileName).getName()), media);
	}

	/** @return a media file kept for the questionnaire, null if there is none of that name */
	public synchronized byte[] getMedia(String mandator, String questionnaire, String fileName) throws IOException {
		File file = new File(dataDir, mandator + "/media/" + questionnaire + "/" + new File(fileName).getName());
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** @return the names of the media files kept for the questionnaire */
	public synchronized List<String> getMediaFileNames(String mandator, String questionnaire) {
		String[] names = new File(dataDir, mandator + "/media/" + questionnaire).list();
		return new ArrayList<String>(new TreeSet<String>(java.util.Arrays.asList(names == null ? new String[0] : names)));
	}

	/** @return when the media file was kept (milliseconds), 0 if there is none of that name */
	public synchronized long getMediaTime(String mandator, String questionnaire, String fileName) {
		return new File(dataDir, mandator + "/media/" + questionnaire + "/" + new File(fileName).getName()).lastModified();
	}

	/** Records an SMS that would be sent, one line in <code>&lt;mandator&gt;/sms.log</code>. */
	public synchronized void recordSms(String mandator, String number, String text) throws IOException {
		File log = new File(dataDir, mandator + "/sms.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), (number + "\t" + text + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
				java.nio.file.StandardOpenOption.APPEND);
	}

	/** @return the SMS recorded for the mandator, one line each */
	public synchronized List<String> getRecordedSms(String mandator) throws IOException {
		File log = new File(dataDir, mandator + "/sms.log");
		return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	public synchronized void storeClientLog(String mandator, String device, byte[] log) {
		write(new File(dataDir, mandator + "/logs/" + device + "-" + System.currentTimeMillis() + ".log"), log);
	}

	/** Keeps a client's push registration (its device token, type, push identifier and OS version) as it sent it. */
	public synchronized void storePushRegistration(String mandator, byte[] registration) {
		write(new File(dataDir, String.format("%s/push/%08d.json", mandator, nextId(mandator, "pushRegistration"))), registration);
	}

	private static void write(File file, byte[] data) {
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---------------------------------------------------------------- backups

	/**
	 * Writes a zip of all the server holds of a questionnaire: its versions and its results.
	 * 
	 * @return false if there is no such questionnaire
	 */
	public synchronized boolean writeBackup(String mandator, String name, OutputStream out) throws IOException {
		if (getHeadVersion(mandator, name) < 0) {
			return false;
		}
		ZipOutputStream zip = new ZipOutputStream(out);
		for (String part : new String[] { "questionnaires", "results" }) {
			File[] files = new File(dataDir, mandator + "/" + part + "/" + name).listFiles();
			for (File file : files == null ? new File[0] : files) {
				zip.putNextEntry(new ZipEntry(part + "/" + file.getName()));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
			}
		}
		zip.finish();
		return true;
	}

	/**
	 * Restores a backup as questionnaire of the given name.
	 * 
	 * @return false if a questionnaire of that name exists
	 */
	public synchronized boolean restoreBackup(String mandator, String name, InputStream in) throws IOException {
		if (new File(dataDir, mandator + "/questionnaires/" + name).exists()) {
			return false;
		}
		ZipInputStream zip = new ZipInputStream(in);
		boolean empty = true;
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			String[] path = entry.getName().split("/");
			if (path.length != 2 || !(path[0].equals("questionnaires") || path[0].equals("results")) || path[1].startsWith(".")) {
				throw new ZipException("not a backup entry: " + entry.getName());
			}
			File file = new File(dataDir, mandator + "/" + path[0] + "/" + name + "/" + path[1]);
			file.getParentFile().mkdirs();
			Files.copy(zip, file.toPath());
			empty = false;
		}
		if (empty) {
			throw new ZipException("empty backup");
		}
		return true;
	}

	private File questionnaireDir(String mandator, String name) {
		return new File(dataDir, mandator + "/questionnaires/" + name);
	}

	// ---------------------------------------------------------------- files

	private static Properties load(File file) {
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties;
	}

	private static void store(Properties properties, File file) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @param password as typed, or as the admin sends it: encrypted by 002's HashStrategyFactory
	 *            (CxStringEncoder), which the server reverses
	 */
	private static String hash(String password) {
		try {
			password = new CxStringEncoder().decrypt(password);
		} catch (GeneralSecurityException e) {
			// not encrypted: as typed
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
