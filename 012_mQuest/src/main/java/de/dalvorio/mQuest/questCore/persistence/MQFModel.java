/*
 * Holds one questionnaire being edited, together with the binary extras stored beside it in a zip
 * archive: attachments, images, auto-completion and coding lists, additional files, a
 * result-export backup and a change-history diff. Each extra is kept twice: as a name-to-bytes
 * Hashtable, which is written out, and as a Swing combo-box model of names, which the editor
 * lists. retrieve() locks the archive and unpacks it into these fields, and store() writes them
 * all back into a fresh archive. beginTransaction, commitTransaction and rollbackTransaction wrap
 * a save with a backup copy and restore the version, last-saved time, language and file binding on
 * failure. isStored compares the live questionnaire with a deep-copied reference snapshot, and
 * seven modification flags can force it to report unsaved.
 */
package de.dalvorio.mQuest.questCore.persistence;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.persistence.CXAbstractPersistentModelAdapter;
import de.dalvorio.core.persistence.CXInvalidStoreException;
import de.dalvorio.core.util.CXFileUtils;
import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.InitQuestioningHelperInterface;
import de.dalvorio.mQuest.j2se.questioninghelper.MQuestVersion;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.Defaultvalue;
import de.dalvorio.mQuest.jaxb.questioning.Help;
import de.dalvorio.mQuest.jaxb.questioning.Hint;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningdesc;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.jaxb.questioning.Text;
import de.dalvorio.mQuest.mese.types.CharactersType;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.changehistory.IChangeHistory;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanCopier;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.conversion.QuestioningConverter;
import de.dalvorio.mQuest.questCore.conversion.QuestioningRawChapterMaker;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.exceptions.QuestioningException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xml.DataModelWriter;
import de.dalvorio.mQuest.questCore.xml.IDataModelWriter;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningPurify;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningVersion;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.xml.bind.MarshalException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * This class is the model representation for the MQF
 * components.
 *
 */
public class MQFModel extends CXAbstractPersistentModelAdapter
		implements IExternalFileReferences{

	/**
	 * Name of the zip entry that store() writes through writeVersion; it holds the application
	 * version string, or nothing when that version is null.
	 */
	public static final String VERSION_ZIP_ENTRY_NAME = "Version.txt";

	private static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;
	private static CXResourceBundleEnumCore mQuestBundle = CXResourceBundleEnumCore.QuestCore;


	private static final Logger LOGGER = Logger.getLogger(MQFModel.class.getName());

	/**
	 * The live questionnaire the editor changes; it is replaced by retrieve() and is never null
	 * after construction, since setQuestioning rejects null.
	 */
	private Questioning questioning = null;
	/**
	 * The questionnaire as written to "questionnaire.xml": it is the same object as questioning
	 * when there are no loops, otherwise a separately generated raw form.
	 */
	private Questioning rawQuestioning = null;
	/**
	 * Deep copy taken after each successful store or retrieve; isStored compares questioning
	 * against it, and null means the questionnaire has never been saved or loaded.
	 */
	private Questioning referenceQuestioning = null;

	/**
	 * Archive binding and lock holder for the current store file; setStore replaces it and keeps
	 * the previous one in rollbackMQFFile.
	 */
	private MQFFile mqfFile = null;

	/* ==> Selected language */
	private String language = "de";

	/* ==> JList Models */
	private DefaultComboBoxModel imageModel = null;
	/**
	 * Filled from the same keys as imageModel during retrieve, so images can also be offered as
	 * help images.
	 */
	private DefaultComboBoxModel helpImageModel = null;
	/**
	 * Lists attachment names ending in ".pdf" that are not already additional files; see
	 * extractPdfHelpFiles.
	 */
	private DefaultComboBoxModel helpPdfModel = null;
	private DefaultComboBoxModel aclModel = null;
	private DefaultComboBoxModel cdlModel = null;
	private DefaultComboBoxModel addFileModel = null;

	/* ==> Global Hashtable */
	private Hashtable imageHashtable = null;
	/**
	 * After retrieve this is the merge of the plain and the second auto-completion-list tables;
	 * both sets of names go into aclModel.
	 */
	private Hashtable aclHashtable = null;
	private Hashtable iaclHashtable = null;
	private Hashtable cdlHashtable = null;
	private Hashtable addFileHashtable = null;
	/**
	 * Attachment bytes keyed by file name; store() writes each entry under "files/<name>", except
	 * entries whose value is the NO_FILE marker.
	 */
	private Hashtable<String, byte[]> attachmentFileHashmap = null;

	/**
	 * Marker value for an attachment whose bytes could not be read; it is recognised by reference
	 * (!=), so only this very array counts, never another array with equal content.
	 */
	private byte[] NO_FILE = {0};

	/**
	 * These seven flags are set from outside and cleared together at the end of a successful
	 * store; any one that is true makes isStored return false, whatever the questionnaire
	 * comparison says.
	 */
	private boolean imagesModified = false;
	private boolean aclsModified = false;
	private boolean iaclsModified = false;
	private boolean cdlsModified = false;
	private boolean additionalFilesModified = false;
	private boolean versionModified = false;
	private boolean dndAttachmentModified = false;

	/**
	 * Maps internal element ids to external positions; store sorts questions by it, and
	 * assertQuestioningConsistent returns false while it is null.
	 */
	private Hashtable idPositionMap = null;
	
	private Hashtable answIdPositionMap = null;


	/* ==> Rollback */

	private int rollbackVersion = -1;
	/**
	 * File binding that was active before the last setStore; beginTransaction replaces a null here
	 * with an MQFFile on a null file so that rollback can tell a transaction has started.
	 */
	private MQFFile rollbackMQFFile = null;
	private String rollbackLanguage = null;
	/**
	 * Last-saved time captured by beginTransaction and written back by rollbackTransaction;
	 * initTransactionValues does not reset it.
	 */
	private long rollbackLastsaved = 0;

	/**
	 * Backup copy of the archive made by createBakFile; commit deletes it and rollback renames it
	 * back over the archive.
	 */
	private File bakFile = null;

	private MQuestFileFilter fileFilter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.QUESTIONNAIRE);

	private String applicationVersion;

	/**
	 * Version text read from the loaded archive; retrieve uses it for the compatibility check and
	 * the conversion.
	 */
	private String appQningVersion = null;

	/**
	 * Source of new element ids; retrieve resets it, and addNewChapter and addNewQuestion draw
	 * from it.
	 */
	private IdFactory idFactory = new IdFactory();

	private IChangeHistory changeHistory;

	/**
	 * Raw bytes of "resultExport.xml" taken from the loaded archive and written back unchanged
	 * when not null.
	 */
	private byte[] resultExportXml;

	/**
	 * Builds an empty questionnaire with empty models and tables, version 1 and change number 0,
	 * and clears the transaction state so that no transaction counts as begun.
	 */
	private MQFModel(String appVersion) {
		this.applicationVersion = appVersion;
		this.questioning = new Questioning();

		this.imageModel = new DefaultComboBoxModel(new Vector());
		this.helpImageModel = new DefaultComboBoxModel(new Vector());
		this.helpPdfModel = new DefaultComboBoxModel(new Vector());
		this.aclModel = new DefaultComboBoxModel(new Vector());
		this.cdlModel = new DefaultComboBoxModel(new Vector());
		this.addFileModel = new DefaultComboBoxModel(new Vector());

		this.imageHashtable = new Hashtable();
		this.aclHashtable = new Hashtable();
		this.iaclHashtable = new Hashtable();
		this.cdlHashtable = new Hashtable();
		this.addFileHashtable = new Hashtable();
		this.attachmentFileHashmap = new Hashtable<String, byte[]>();

		setVersion(1);
		questioning.setChangenum(0);
		initTransactionValues();
	}


	/**
	 *
	 * @param language default
	 * @param idPositionMap
	 * @param appVersion
	 */
	public MQFModel(String language, Hashtable idPositionMap, Hashtable answIdPositionMap, String appVersion, IChangeHistory changeHistory) {
		// The private constructor must run first, because it sets up the models and the
		// questionnaire that the later assignments sit beside.
		this(appVersion);
		this.idPositionMap = idPositionMap;
		this.answIdPositionMap = answIdPositionMap;
		this.changeHistory = changeHistory;

		// A null language keeps the field's initial value.
		if (language != null) {
			this.language = language;
		}
	}

	/**
	 * Creates a new questionnaire.
	 */
	public void createNew() {
		// init resets the questionnaire, so the commands, chapter and question below are added to
		// an empty model.
		init();

		// Predefined commands are built for the languages that init has just set, which is the
		// single current language.
		List<Command> predefinedCmds = CommandHelper.getPredefinedCommands(this.questioning.getLanguages());
		this.questioning.getCommands().getCommand().addAll(predefinedCmds);

		try {

			// a new QuestioningModel always contains at least one chapter and one question
			Chapter chapter = this.addNewChapter(-1, null);
			// The chapter text is filled for every language from the bundle key "questionnaire",
			// and the new chapter becomes the start element.
			I18NXMLHelper.setI18NForAllLanguages(questioning, bundle, "questionnaire", chapter.getI18Ntext());
			this.questioning.setStartquest(chapter.getId());

			// The first question goes into chapter id 0 and is linked as the chapter's next
			// element, so the start chapter leads straight to it.
			Question question = this.addNewQuestion(0);
			chapter.setNextelement(question.getId());
		}
		catch(MaxIdReachedException e) {
			// If the id factory is exhausted, the failure is only logged and setup goes on without
			// the chapter or question.
			LOGGER.error(e);
		}
		
		this.questioning.setPassword("");

		// Gives the change history a deep copy of the fresh questionnaire as its old state, so
		// later differences are measured from this empty starting point.
		initNewIChangeHistory();
	}

	private void initNewIChangeHistory() {
		try {
			// A failed copy is logged and leaves the change history without the new baseline;
			// createNew still completes.
			Questioning emptyQuestioning = copyQuestioning(this.questioning);
			this.changeHistory.setOldQning(emptyQuestioning);
			this.changeHistory.setNewQning(this.questioning);
		} catch (Exception e) {
			LOGGER.error("Empty qning can not be copied for change history", e);
		}
	}

	/**
	 * Stores all the components to the archive file (zip format)
	 *
	 * @throws MQuestCoreException
	 */
	public void store() throws MQuestCoreException {

		// Missing commands from the bundle's "unusedCommands" list are added before the
		// consistency check, so the saved file always includes them.
		this.addUnusedCommands();

		// The consistency check runs before any file is opened, so a rejected questionnaire leaves
		// the existing archive untouched.
		if(!this.assertQuestioningConsistent()) {
			throw new MQuestCoreException(MQuestErrorCodes.CONSISTENCY);
		}

		ZipOutputStream out = null;

		// These hold the values to restore if the write fails; the defaults apply if the failure
		// happens before they are read.
		int keepactversion = 1;
		int keepactchangenum = 0;
		long keepactlastsaved = 0;
		// actually store
		try {
			keepactversion = getVersion();
			keepactchangenum = new QuestioningWrapper(this.questioning).getChangeNumber();
			keepactlastsaved = this.questioning.getLastsaved();
			//prevent storing same lasttime on same version
			questioning.setLastsaved(System.currentTimeMillis());

			// Questions are sorted in place by the external position that idPositionMap gives each
			// internal id, so the XML lists them in display order; for example internal ids 7 and
			// 3 at positions 1 and 2 come out as 7, then 3.
			Collections.sort(questioning.getQuestion(), new Comparator<Question>() {
				@Override
				public int compare(Question q1, Question q2) {
					Integer extern4InternId1 = QuestioningXMLHelper.getExtern4InternId(idPositionMap, q1.getId());
					Integer extern4InternId2 = QuestioningXMLHelper.getExtern4InternId(idPositionMap, q2.getId());
					return extern4InternId1.compareTo(extern4InternId2);
				}
			});

			// The change number goes up by one and wraps from Integer.MAX_VALUE back to 1 instead
			// of overflowing; for example 5 becomes 6, and 2147483647 becomes 1.
			int nextChangeNum = keepactchangenum;
			if (nextChangeNum == Integer.MAX_VALUE) {
				nextChangeNum = 1;
			}
			else {
				nextChangeNum += 1;
			}
			questioning.setChangenum(nextChangeNum);

			if (LOGGER.isDebugEnabled())LOGGER.debug("put Questioning in zip file: " + this.mqfFile.getFile());

			File file = this.mqfFile.getFile();

			// Opening the stream truncates the archive on disk, so from here on a failure leaves a
			// partial file; beginTransaction's backup is what protects the old content.
			out = new ZipOutputStream(new FileOutputStream(file));

			// Entries are written in a fixed order: attachments, version, images, auto-completion
			// lists, internal lists, coding lists, result backup, additional files, the
			// questionnaire XML, then the diff model.
			addQuestionAttachments(out);

			//Add the version of the application which generated the file
			writeVersion(out);

			// add all images
			// pictures / images
			addImages(out);

			// auto completion lists
			addAutoCompletionLists(out);

			// internal auto completion lists
			addInternAutoCompletionLists(out);

			// export coding lists
			addExportCodingLists(out);

			// result export backup
			addResultExportXml(out);

			// add additional files
			addAdditionalFiles(out);


			// The questionnaire is purified just before it is written, after the extras, so only
			// the XML reflects the cleaned model.
			QuestioningPurify.purify(this.questioning, true);
			// store questioning (xml)
			if (new QuestioningWrapper(this.questioning).hasLoops()) {
				// With loops, the editor form is stored as "questionnaire_editor.xml" and a
				// generated raw form becomes "questionnaire.xml"; without loops one document
				// serves as both, and rawQuestioning points to the live model.
				addQuestioning(out, this.questioning, "questionnaire_editor.xml");
				addRawQuestioning(out);
			} else {
				addQuestioning(out, this.questioning, "questionnaire.xml");
				this.rawQuestioning = this.questioning;
			}

			// The diff entry is left open here; the closeEntry call below finishes it.
			addDiffModel(out);

			// finish zip file
			out.closeEntry();
			// Setting out to null after closing stops the finally block from closing the stream a
			// second time.
			out.close();
			out = null;

			// store the updated questioning as the new reference model
			this.referenceQuestioning = MQFModel.copyQuestioning(this.questioning);
			// The reference snapshot is taken only after the archive is complete, so isStored
			// reports saved only after a finished write.
			if (null == this.referenceQuestioning)
			{
				throw new MQuestCoreException(MQuestErrorCodes.STORE_NO_QUESTIONAIRE);
			}

			// The change history is rebased so that later differences are measured from what was
			// just saved.
			changeHistory.setOldQning(this.referenceQuestioning);
			changeHistory.setNewQning(this.questioning);

			// all components saved
			this.setImagesModified(false);
			// All modification flags are cleared together; a later isStored then depends only on
			// the questionnaire comparison.
			this.setACLsModified(false);
			this.setIACLsModified(false);
			this.setCDLsModified(false);
			this.setAdditionalFilesModified(false);
			this.setVersionModified(false);
			this.setDnDAttachmentModified(false);

			if (LOGGER.isDebugEnabled())LOGGER.debug("Questionnaire, images and auto-completion lists successfully saved in" + file.getName());

			//reaquire this file do the is store check works when store changes more than the lock (for example adding files)
			this.mqfFile.open();
		}
		catch(Exception ex) {
			// jump back
			questioning.setVersion(keepactversion);
			// Version, change number and last-saved time go back to their values from before the
			// write, so a failed save does not leave the in-memory model advanced.
			questioning.setChangenum(keepactchangenum);
			questioning.setLastsaved(keepactlastsaved);
			// REFERENCE_DELETE and LOCKED_SAVE errors are rethrown unchanged so callers can react
			// to their type; every other failure becomes a WRITE error.
			if (ex instanceof MQuestCoreException && (((MQuestCoreException)ex).getType() == MQuestErrorCodes.REFERENCE_DELETE
					|| ((MQuestCoreException)ex).getType() == MQuestErrorCodes.LOCKED_SAVE)) {
				throw (MQuestCoreException)ex;
			}
			else {
				throw new MQuestCoreException(ex, MQuestErrorCodes.WRITE);
			}
		}
		catch(OutOfMemoryError memError) {
			//file may be corrupt
			LOGGER.error("Error while opening file "+(this.mqfFile!=null?this.mqfFile.getPath():"null"), memError);
			// An OutOfMemoryError is not caught by the Exception handler, so the version values
			// are not restored on this path.
			throw new MQuestCoreException(memError, MQuestErrorCodes.OUT_OF_MEMORY);
		}
		finally {
			try {
				// Reached with a live stream only when an earlier step threw; a failure while
				// closing becomes a STORE error and replaces the exception already in flight.
				if (null != out) {
					out.close();
				}
			}
			catch(Exception ex) {
				throw new MQuestCoreException(ex, MQuestErrorCodes.STORE);
			}
		}
	}

	private void addResultExportXml(ZipOutputStream out) throws Exception {
		// Written only when a backup was loaded; a write failure is logged and swallowed, so the
		// rest of the archive is still saved. The entry is left open and is closed when the next
		// entry begins.
		if (resultExportXml != null) {
			try {
				ZipEntry entry = new ZipEntry("resultExport.xml");
				out.putNextEntry(entry);
				out.write(resultExportXml);
			}
			catch (Exception e) {
				LOGGER.error("MQFModel.addResultExportXml (Exception): " + e, e);
			}
		}
	}

	private void addQuestioning(ZipOutputStream out, Questioning questioning,
			String entryName) throws IOException, MarshalException {
		// The entry is left open after writing; the next putNextEntry or the final closeEntry in
		// store finishes it.
		ZipEntry entry = new ZipEntry(entryName);
		out.putNextEntry(entry);
		IDataModelWriter writer = new DataModelWriter();
		writer.write(out, questioning, true);
	}

	/**
	 * Errors are logged and rethrown unchecked, so the store fails rather than writing an archive
	 * without a raw questionnaire.xml entry.
	 */
	private void addRawQuestioning(ZipOutputStream out) {
		try {
			// The raw form is built using the current id map and the shared id factory, so any new
			// elements it creates get ids that do not clash with editor ids.
			QuestioningRawChapterMaker questMaker = new QuestioningRawChapterMaker();
			questMaker.setIdPositionMap(this.getIdPositionMap());
			Questioning newQning = questMaker.getRawQuestioning(this.questioning, this.idFactory);
			this.rawQuestioning = newQning;
			addQuestioning(out, newQning, "questionnaire.xml");
		} catch (Exception e) {
			LOGGER.error("MQFModel.addRawQuestioning (Exception): " + e, e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Generates a deep copy of the given questioning.
	 *
	 * @param qning the questioning to copy
	 * @return A deep copy of the <code>qning</code>
	 */
	public static Questioning copyQuestioning(Questioning qning) {
		// The result is checked for null in store, which then reports STORE_NO_QUESTIONAIRE.
		Questioning copy = BeanCopier.copy(qning);
		return copy;
	}

	private void addImages(ZipOutputStream out) throws Exception {
		// Each value must be a byte array; any other value or a write failure is reported as an
		// IMAGE error.
		try {
			for(String imageName : this.getImageNames())
			{
				ZipEntry entry = new ZipEntry(imageName);
				out.putNextEntry(entry);
				out.write((byte[])imageHashtable.get(imageName));
			}
		}
		catch(Exception ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.IMAGE);
		}
		finally {
			// Closes the last image entry; when nothing was written there is no open entry and the
			// call does nothing.
			out.closeEntry();
		}
	}

	private void addAutoCompletionLists(ZipOutputStream out) throws Exception {
		// Covers both plain and merged auto-completion lists, because retrieve merges them into
		// one table.
		try {
			for (String aclName : this.getACLNames())
			{
				ZipEntry entry = new ZipEntry(aclName);
				out.putNextEntry(entry);
				out.write((byte[])aclHashtable.get(aclName));
			}
		}
		catch(Exception ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.ACL);
		}
		finally {
			out.closeEntry();
		}
	}

	private void addInternAutoCompletionLists(ZipOutputStream out) throws Exception {
		try {
			// Names come straight from the key set, so internal lists are stored but never listed
			// in a combo-box model; failures share the ACL error code.
			for (String iaclName : (Set<String>)this.iaclHashtable.keySet())
			{
				ZipEntry entry = new ZipEntry(iaclName);
				out.putNextEntry(entry);
				out.write((byte[])iaclHashtable.get(iaclName));
			}
		}
		catch(Exception ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.ACL);
		}
		finally {
			out.closeEntry();
		}
	}

	private void addExportCodingLists(ZipOutputStream out) throws Exception {
		try {
			// An entry is written for each coding-list name, and a failure is reported as a CDL
			// error.
			for (String cdlName : this.getCDLNames())
			{
				ZipEntry entry = new ZipEntry(cdlName);
				out.putNextEntry(entry);
				out.write((byte[])cdlHashtable.get(cdlName));
			}
		}
		catch(Exception ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.CDL);
		}
		finally {
			out.closeEntry();
		}
	}

	private void addAdditionalFiles(ZipOutputStream out) throws Exception {
		try {
			// The model's order drives the loop, not the table's, so a file is written only if it
			// is both listed and present in addFileHashtable.
			for (int i=0; i<this.addFileModel.getSize(); i++)
			{
				String fileName = (String)this.addFileModel.getElementAt(i);

				// Empty names and the localized "no_file" placeholder entry are skipped.
				if (null != fileName && fileName.length()>0 && !fileName.equals(bundle.getString("no_file"))) {
					if (this.addFileHashtable.containsKey(fileName)) {
						// Stored under "add_files/", which keeps them apart from attachments under
						// "files/".
						ZipEntry entry = new ZipEntry("add_files/" + fileName);
						out.putNextEntry(entry);
						out.write((byte[])this.addFileHashtable.get(fileName));
					}
				}
			}
		}
		catch(Exception ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.FILE_NOT_EXISTS);
		}
		finally {
			out.closeEntry();
		}
	}

	private void addQuestionAttachments(ZipOutputStream out) throws Exception
	{

		ZipFile zipFile = null;

		try {

			// Each key is written under "files/"; keys whose value is the NO_FILE marker are only
			// logged, so unreadable attachments drop out of the saved archive.
			Enumeration<String> fileList = this.attachmentFileHashmap.keys();
			if ( fileList != null )
			{
				while (fileList.hasMoreElements()) {

					String filename = fileList.nextElement();

					// Identity comparison matches only the marker array that retrieve places for
					// attachments it could not read.
					if(this.attachmentFileHashmap.get(filename) != NO_FILE)
					{
						ZipEntry newEntry = new ZipEntry("files/" + filename);
						out.putNextEntry(newEntry);
						out.write(this.attachmentFileHashmap.get(filename));
						
	
					}else{
						
						LOGGER.error("attachmentFile was not in cache: " + filename);
						
					}

				}
			}
		}
		catch(Exception ex) {
			out.closeEntry();
			throw new MQuestCoreException(ex, MQuestErrorCodes.ATTACHED_FILES);
		}
		finally
		{
			CXFileUtils.closeQuietly(zipFile);
		}

	}
	
	private void copyZipEntry(ZipOutputStream out, ZipFile sourceZipFile, String fileName) throws IOException {

		// Copies one named entry from another archive, keeping its timestamp, in 1024-byte chunks;
		// a name that is absent copies nothing.
		ZipEntry fileEntry = sourceZipFile.getEntry(fileName);
		if (fileEntry != null) {
			InputStream in = sourceZipFile.getInputStream(fileEntry);
			ZipEntry newEntry = new ZipEntry(fileName);
			newEntry.setTime(fileEntry.getTime());
			out.putNextEntry(newEntry);

			// The loop stops at the first read that returns 0 or less; -1 marks the end of the
			// stream.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.closeEntry();
		}
	}

	private void writeVersion(ZipOutputStream out) throws Exception {
		try {
			// The string is encoded with the platform default charset, since getBytes is called
			// without one.
			ZipEntry entry = new ZipEntry(VERSION_ZIP_ENTRY_NAME);
			out.putNextEntry(entry);
			String version = applicationVersion;
			// A null application version gives an empty entry instead of failing.
			if (version == null) {
				version = "";
			}
			out.write(version.getBytes());
		}
		catch(Exception ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.STORE);
		}
		finally {
			out.closeEntry();
		}
	}

	/**
	 * Initializes the model representations.
	 */
	private void init() {
		// Clearing the reference makes isStored report a new questionnaire as unsaved until it is
		// first stored.
		if (LOGGER.isDebugEnabled())LOGGER.debug("newQuestioning");
		this.referenceQuestioning = null;
		// Leaves exactly one language, the model's current one, in the language list.
		this.questioning.getLanguages().clear();
		this.questioning.getLanguages().add(language);
		this.questioning.setQuestionDefaultHeader(null);
		this.questioning.setQuestioningdesc(new Questioningdesc());
		I18NXMLHelper.checkI18NText(this.questioning, this.questioning.getQuestioningdesc().getI18Ntext());
		this.questioning.setUploadurl("");
		this.questioning.setCreated(System.currentTimeMillis());
		// A last-saved time of 0 marks a questionnaire that has never been stored; store sets the
		// real time.
		this.questioning.setLastsaved(0);
		this.questioning.setQuotas(new Quotas());
		this.questioning.setCodings(new Codings());
		this.questioning.setCommands(new Commands());
		this.questioning.getQuestion().clear();
		// Each new questionnaire gets a fresh random UUID.
		this.questioning.setUuid(generateUUID());
		this.questioning.setKeepCanceledResult(true);

		// modify default questioning for client
		String initQuestioningHelperClass = mQuestBundle.getBundle().getStringOrNullWithoutException("initQuestioningHelperImpl", false);
		// An optional class named in the bundle may adjust the defaults; a missing or blank name
		// skips this, and a class that cannot be created is logged and skipped.
		if(initQuestioningHelperClass != null && initQuestioningHelperClass.trim().length() > 0) {
			InitQuestioningHelperInterface initHelper = this.getInitHelper(initQuestioningHelperClass);
			if(initHelper != null) {
				initHelper.initQuestioning(questioning);
			}
		}
	}

	public static String generateUUID() {
		// Random (type 4) UUID in its standard 36-character text form.
		return UUID.randomUUID().toString();
	}


	private InitQuestioningHelperInterface getInitHelper(
			String initQuestioningHelperClass) {
		try {
			// The class needs a public no-argument constructor; any failure, including a wrong
			// type, is logged and gives null.
			return (InitQuestioningHelperInterface) Class.forName(initQuestioningHelperClass).newInstance();
		} catch (Exception ignore) {
			LOGGER.error("Init helper can not be created: " + initQuestioningHelperClass, ignore);
		}
		return null;
	}

	public Chapter addNewChapter(int parentid, QuestionnaireElement lastElement) throws MaxIdReachedException {

		// Takes the next id from the factory; the chapter is added only if appendElement accepts
		// it, otherwise null is returned though the id is already used up.
		Chapter chapter = QuestioningXMLHelper.getNewChapter(this.questioning, parentid, this.idFactory.getNextId());
		if (this.appendElement(new QuestionnaireElement(chapter)) ) {
			return chapter;
		}
		else return null;
	}

	public Question addNewQuestion(int chapterid) throws MaxIdReachedException {
		if (LOGGER.isDebugEnabled())LOGGER.debug("addNewQuestion");
		// The id is taken first, because the unique variable name below is derived from it.
		int id = this.idFactory.getNextId();
		Question newQuestion = new Question();
		// New questions get fixed type, choice type and character codes, precision 255 and empty
		// strings for image, attachment and list references.
		newQuestion.setType(QuestionType.matchType(3));
		newQuestion.setChoicetype(ChoiceType.matchType(27));
		newQuestion.setId(id);
		newQuestion.setText(new Text());
		newQuestion.setCommands(new Commands());
		newQuestion.setHeader(null);
		newQuestion.setImage("");
		newQuestion.setAttachment("");
		newQuestion.setAutoCompletionList("");
		newQuestion.setExportCodingList("");
		newQuestion.setHelp(new Help());
		newQuestion.setHint(new Hint());
		newQuestion.setDefaultvalue(new Defaultvalue());
		newQuestion.setPrecision(255);
		newQuestion.setConditions(new Conditions());
		newQuestion.setCharacters(CharactersType.matchType(1));
		// The variable name is an integer chosen by the helper to be unique within the
		// questionnaire, stored as its decimal text.
		int varname = QuestioningXMLHelper.getUniqueVarName(this.questioning, id);
		newQuestion.setVarname(new Integer(varname).toString());
		newQuestion.setChapterid(chapterid);

		Answers answ = new Answers();
		answ.getCodings().clear();
		newQuestion.setAnswers(answ);
		newQuestion.setMore("");
		newQuestion.setRegexp("");

		// The header was set to null just above, so only text, help, hint, default value and
		// answers get their per-language entries checked.
		if(newQuestion.getHeader() != null) {
			I18NXMLHelper.checkI18NText(this.questioning, newQuestion.getHeader().getI18Ntext());
		}
		I18NXMLHelper.checkI18NText(this.questioning, newQuestion.getText().getI18Ntext());
		I18NXMLHelper.checkI18NText(this.questioning, newQuestion.getHelp().getI18Ntext());
		I18NXMLHelper.checkI18NText(this.questioning, newQuestion.getHint().getI18Ntext());
		I18NXMLHelper.checkI18NText(this.questioning, newQuestion.getDefaultvalue().getI18Ntext());
		List lanswers = newQuestion.getAnswers().getAnswer();
		for(int kk=0; kk<lanswers.size(); kk++) {
			I18NXMLHelper.checkI18NText(this.questioning, ((Answer)lanswers.get(kk)).getI18Ntext());
		}

		if (this.appendElement(new QuestionnaireElement(newQuestion))) {
			return newQuestion;
		}
		else return null;
	}


	public List<String> pasteQuestion(Question question, QuestionnaireElement parentElement) throws Exception {

		// On success an empty list is returned; null means the element type was not accepted.
		if (this.appendElement(new QuestionnaireElement(question))) {
			return new ArrayList<String>();
		} else
			return null;

	}

	public void addAttachmentFileDirectToMQF(String filename, byte[] buf)
	{
		// Replaces any bytes already stored under the same name; nothing is checked against the
		// questionnaire.
		this.attachmentFileHashmap.put(filename, buf);
	}

	public void removeAttachmentFileFromMQF(String filename)
	{
		// Removes the file only when no question still refers to it.
		removeAttachmentFileFromMQF(filename, false);
	}

	public void removeAttachmentFileFromMQF(String filename, boolean override)
	{
		if(filename != null) {
			// With override set, the usage check is skipped; the name is dropped both from the
			// attachment table and from the additional-file model.
			if(override || QuestioningCheck.isAttachmentUsed(getQuestioning(), filename, getIdPositionMap()) == null) {
				this.attachmentFileHashmap.remove(filename);
				this.addFileModel.removeElement(filename);
			}
		}
	}


	/**
	 * Appends the supplied "unknown" element to the end of this questioning.
	 * @param newElement The element to append.
	 * @return True if the <code>newElement</code> could be added to this <code>Questioning</code> object.
	 */
	private boolean appendElement(QuestionnaireElement newElement) {
		// type 1: question, type 2: chapter
		if (newElement.getType() == 1) {
			this.questioning.getQuestion().add((Question)newElement.getUserObject());
			return true;
		}
		else if (newElement.getType() == 2) {
			this.questioning.getChapters().getChapter().add((Chapter)newElement.getUserObject());
			return true;
		}
		else {
			// Any type other than question or chapter is refused and nothing is added.
			return false;
		}
	}

	public void removeElement(QuestionnaireElement element) {

		// The question is removed before its attachments are released, so the usage check no
		// longer counts this question and files used only by it are dropped.
		if (element.getType() == 1) {
			this.questioning.getQuestion().remove(element.getUserObject());
			// The question's own attachment is released first, then each answer's.
			String filename = ((Question)element.getUserObject()).getAttachment();
			if(filename != null && !"".equals(filename)) {
				removeAttachmentFileFromMQF(filename);
			}

			Answers answers = ((Question)element.getUserObject()).getAnswers();
			if(answers != null && answers.getAnswer() != null) {
				for(Answer answer : answers.getAnswer()) {
					filename = answer.getAttachment();
					if(filename != null && !"".equals(filename)) {
						// Each answer's reference is cleared before the removal, so the usage
						// check cannot find it; a file shared with another question is still kept.
						answer.setAttachment("");
						removeAttachmentFileFromMQF(filename);
					}
				}
			}

		}
		else if (element.getType() == 2) {
			this.questioning.getChapters().getChapter().remove(element.getUserObject());
		}
	}


	/**
	 * Returns the questioning model.
	 * @return The questioning model.
	 */
	public Questioning getQuestioning() {
		return this.questioning;
	}

	public void setQuestioning(Questioning model) {
		// Rejecting null keeps the invariant that questioning is always set.
		if (null == model) {
			throw new IllegalArgumentException();
		}
		this.questioning = model;
	}

	/**
	 * Access the associated archive file.
	 * @return The associated archive file.
	 * @see #setStore
	 */
	public File getStore() {
		// Null when no store has been set.
		return mqfFile != null ? mqfFile.getFile() : null;
	}


	/**
	 * Sets a representation of the archive file associated
	 * with this instance.
	 *
	 * @param store the archive file
	 */
	public void setStore(File store) {
		// The previous binding is kept for rollback.
		this.rollbackMQFFile = this.mqfFile;
		// When the same file is set again its existing lock is handed to the new binding instead
		// of being locked afresh.
		if (this.rollbackMQFFile != null && store != null && store.equals(this.rollbackMQFFile.getFile())) {
			mqfFile = new MQFFile(store, this.rollbackMQFFile.getFileLock());
		}
		else {
			mqfFile = new MQFFile(store);
		}
	}

	/**
	 * Determines the language used within the loaded questionnaire
	 */
	public boolean updateLang() {
		// Returns true only when the questionnaire's default language is set and differs from the
		// current one, ignoring case; for example "DE" against "de" changes nothing.
		boolean languageHasChanged = false;
		String newLang = new QuestioningWrapper(this.questioning).getDefaultLanguage();
		if((newLang != null) && (!language.equalsIgnoreCase(newLang))) {
			language = newLang;
			languageHasChanged = true;
		}
		return languageHasChanged;
	}

	public void retrieve() throws MQuestCoreException {

		if (LOGGER.isDebugEnabled())LOGGER.debug("open");

		// reset Ids
		this.idFactory.reset();
		// Ids are reset before loading, so ids handed out later follow from the loaded
		// questionnaire's state.
		MQuestFileModel model = null;

		try {
			// A missing file fails before any lock is taken.
			if(!mqfFile.exists()) {
				throw new MQuestCoreException(MQuestErrorCodes.FILE_NOT_EXISTS);
			}

			// A lock held elsewhere gives LOCKED_OPEN, which the handler below passes on
			// unchanged.
			if (!mqfFile.tryLock()) {
				throw new MQuestCoreException(MQuestErrorCodes.LOCKED_OPEN);
			}

			model = new MQuestFileModel(mqfFile.getFile());
			// The archive's stored version decides whether it can be converted for this
			// application.
			appQningVersion  = model.extractVersion();

			if (!MQuestVersion.isQuestionnaireVersionToAppConvertable(getMQuestQningVersion(), applicationVersion)) {
				throw new MQuestCoreException(MQuestErrorCodes.RETRIEVE_NO_COMPATIBLE);
			}

			// Both the editor form and the raw form are read; only a missing editor form is an
			// error here.
			this.questioning = model.extractEditorQuestioning();
			this.rawQuestioning = model.extractQuestioning();
			// The consistency check needs idPositionMap; without it the load fails with
			// CONSISTENCY, wrapped as RETRIEVE.
			if (null == this.questioning) {
				throw new MQuestCoreException(MQuestErrorCodes.RETRIEVE_NO_QUESTIONAIRE);
			}else if(!this.assertQuestioningConsistent()) {
				throw new MQuestCoreException(MQuestErrorCodes.CONSISTENCY);
			}

			// Attachments whose bytes cannot be read stay listed, mapped to the NO_FILE marker, so
			// store leaves them out later.
			List<String> files = model.getAttachmentFileNames();

			for(String file : files ) {
				QuestionnaireAttachmentTo attachmentTo = model.getAttachementEntryBytes(file);
				// An attachment whose bytes cannot be read is still listed, mapped to NO_FILE.
				this.attachmentFileHashmap.put(file, (attachmentTo!=null) ? attachmentTo.getAttachmentData(): NO_FILE);
			}


			// Each extract step replaces a table and appends names to its combo-box model;
			// extractPdfHelpFiles must come after extractAddFiles, because it skips names that are
			// already additional files.
			this.extractImages(model);
			this.extractAutoCompletionLists(model);
			this.extractInternAutoCompletionLists(model);
			this.extractExportCodingLists(model);
			this.extractAddFiles(model);
			this.extractPdfHelpFiles(model);
			this.extractResultsExportBackup(model);
			// The reference snapshot is taken before conversion, and the converter works from this
			// copy.
			referenceQuestioning = MQFModel.copyQuestioning(this.questioning);

			QuestioningConverter converter = new QuestioningConverter(this.referenceQuestioning);
			converter.convertQning(this, getMQuestQningVersion(), applicationVersion);

			// The change history starts from the loaded state as old and the live model as new.
			changeHistory.setOldQning(this.referenceQuestioning);
			changeHistory.setNewQning(this.questioning);

			// A stored diff model from the archive is handed to the change history after it has
			// been rebased above.
			this.extractDiffModel(model);

			// Syncs the language with the questionnaire's default language.
			this.updateLang();

			//reaquire this file do the is store check works when store changes more than the lock (for example adding files)
			this.mqfFile.open();
		}
		catch (MQuestCoreException e) {
			// Every failure path releases the lock taken above, so a failed open does not keep the
			// file locked.
			MQFFile.releaseLockQuietly(mqfFile);
			LOGGER.error("Error while opening file "+(this.mqfFile!=null?this.mqfFile.getPath():"null"), e);

			//do not rethrow not compatible again.
			//if new MQuestCoreException(e, ...) is used then the type not compatible is lost and a retry should be done if necessary in the GUI again.

			if(e.getType() == MQuestErrorCodes.FILE_NOT_EXISTS
					|| e.getType() == MQuestErrorCodes.RETRIEVE_NO_COMPATIBLE
					|| e.getType() == MQuestErrorCodes.NO_WRITE_PERMISSION_PARENT_DIR
					|| e.getType() == MQuestErrorCodes.LOCKED_OPEN) {
				// These four types are rethrown as they are so that their type is kept; every
				// other core error becomes a RETRIEVE error.
				throw e;
			}
			else {
				throw new MQuestCoreException(e, MQuestErrorCodes.RETRIEVE);
			}
		}
		catch(Exception exc) {
			// Any other exception is wrapped as a RETRIEVE error after the lock is released.
			MQFFile.releaseLockQuietly(mqfFile);
			LOGGER.error("Error while opening file "+(this.mqfFile!=null?this.mqfFile.getPath():"null"), exc);
			throw new MQuestCoreException(exc, MQuestErrorCodes.RETRIEVE);
		}
		catch(OutOfMemoryError memError) {
			MQFFile.releaseLockQuietly(mqfFile);
			//file may be corrupt
			LOGGER.error("Error while opening file "+(this.mqfFile!=null?this.mqfFile.getPath():"null"), memError);
			throw new MQuestCoreException(memError, MQuestErrorCodes.OUT_OF_MEMORY);
		}
		finally {
			// The archive reader is closed on every path, success or failure.
			MQuestFileModel.closeQuietly(model);
		}
	}

	private void extractResultsExportBackup(MQuestFileModel model) {
		// A null result means there is no backup, and store then writes no "resultExport.xml".
		resultExportXml = model.extractResultXml();
	}

	private void extractImages(MQuestFileModel mqfModel) throws Exception {
		// The table is replaced, but names are appended to the existing image and help-image
		// models.
		this.imageHashtable = mqfModel.extractImages();
		for(Enumeration e = this.imageHashtable.keys(); e.hasMoreElements();) {
			Object obj = e.nextElement();
			imageModel.addElement(obj);
			helpImageModel.addElement(obj);
		}
	}

	private void extractAddFiles(MQuestFileModel mqfModel) throws Exception {
		// The table of additional files is replaced, and its names are added to the
		// additional-file model.
		this.addFileHashtable = mqfModel.extractAdditionalFiles();
		for(Enumeration e = this.addFileHashtable.keys(); e.hasMoreElements();) {
			Object obj = e.nextElement();
			addFileModel.addElement(obj);
		}
	}

	/**
	 * Adds all attached pdf files to the available help files,
	 * unless they are already stored as additional files.
	 * @param mqfModel
	 * @throws Exception
	 */
	private void extractPdfHelpFiles(MQuestFileModel mqfModel) throws Exception {
		// Matching is case-sensitive: "guide.pdf" that is not an additional file is offered as
		// help, while "guide.PDF" is not.
		List allAttachmentFileNames = mqfModel.getAttachmentFileNames();
		for(Object object : allAttachmentFileNames) {
			String filename = object.toString();
			if(filename.endsWith(".pdf")) {
				if(!this.addFileHashtable.containsKey(object)) {
					helpPdfModel.addElement(object);
				}
			}

		}
	}

	private void extractAutoCompletionLists(MQuestFileModel mqfModel) throws Exception {
		// Names from both list tables go into one combo-box model before the two tables are merged
		// into aclHashtable.
		Hashtable aclHashtableTMP = mqfModel.extractACLs();

		for(Enumeration e = aclHashtableTMP.keys(); e.hasMoreElements();) {
			aclModel.addElement(e.nextElement());
		}

		Hashtable maclHashtableTMP = mqfModel.extractMACLs();

		for(Enumeration e = maclHashtableTMP.keys(); e.hasMoreElements();) {
			aclModel.addElement(e.nextElement());
		}

		// The merged table is what store writes and what getACLNames lists.
		this.aclHashtable = DataStructUtil.mergeHashtables(aclHashtableTMP, maclHashtableTMP);
	}

	private void extractInternAutoCompletionLists(MQuestFileModel mqfModel) throws Exception {
		// Internal lists are kept only in the table; no combo-box model is filled for them.
		this.iaclHashtable = mqfModel.extractIACLs();
	}

	private void extractExportCodingLists(MQuestFileModel mqfModel) throws Exception {
		// The coding-list table is replaced, and its names are appended to cdlModel.
		this.cdlHashtable = mqfModel.extractCDLs();
		for(Enumeration e = cdlHashtable.keys(); e.hasMoreElements();) {
			cdlModel.addElement(e.nextElement());
		}
	}

	private boolean assertQuestioningConsistent()
	{
		// Without an id map the questionnaire counts as inconsistent, which blocks both store and
		// retrieve.
		if(idPositionMap == null) {
			return false;
		}
		try {
			QuestioningCheck.checkI18NTextsException(this.questioning, this.idPositionMap);
			QuestioningCheck.checkCodingConsistency(this.questioning, this.idPositionMap);
		}
		catch (QuestioningException ex) {
			LOGGER.error(ex,ex);
			LOGGER.error(this.questioning);
			return false;
		}
		return true;
	}

	@Deprecated
	public boolean containsResults() {
		// Looks in the raw questionnaire, where deleteResults also works, not in the editor model.
		return QuestioningCheck.containsResults(rawQuestioning);
	}

	public DefaultComboBoxModel getImageModel() {
		return imageModel;
	}

	public DefaultComboBoxModel getHelpImageModel() {
		return helpImageModel;
	}

	public DefaultComboBoxModel getHelpPdfModel() {
		return helpPdfModel;
	}

	public DefaultComboBoxModel getACLModel() {
		return aclModel;
	}

	public DefaultComboBoxModel getCDLModel() {
		return cdlModel;
	}

	public DefaultComboBoxModel getAdditionalFileModel() {
		return addFileModel;
	}

	public Hashtable getImageHashtable() {
		return imageHashtable;
	}

	public Hashtable getACLHashtable() {
		return aclHashtable;
	}

	public Hashtable getIACLHashtable() {
		return iaclHashtable;
	}

	public Hashtable getCDLHashtable() {
		return cdlHashtable;
	}

	public Hashtable getFileHashtable() {
		// The returned table is the live attachment store, so changes made through it go straight
		// into the next save.
		return attachmentFileHashmap ;
	}

	public Hashtable getAdditionalFileHashtable() {
		return addFileHashtable;
	}

	/**
	 * Returns the cached content of the given attachment file.
	 * @param filename the name of the attachment file
	 * @return the file content, or null if not cached
	 */
	public byte[] getFileAttachment(String filename) {
		// An attachment that could not be read during retrieve returns the NO_FILE marker rather
		// than null.
		return attachmentFileHashmap.get(filename);
	}


	public boolean isStored() {
		// Starts as unsaved; if the comparison throws, it stays false and the questionnaire is
		// reported as needing a save.
		boolean isSaved = false;
		try {
			if (null != questioning)
			{//true, if more than empty new questioning exists
				if (null == referenceQuestioning)
				{//not saved, yet
					LOGGER.debug("new questioning ==> save needed");
					isSaved = false;
				}
				else if(questioning.equals(referenceQuestioning))
				{// same questionings
					LOGGER.debug("unmodified questioning ==> NO save needed");
					isSaved = true;
				}
				else
				{// referenceQuestioning is != questioning ==> save needed
					LOGGER.debug("modified questioning ==> save needed");
					isSaved = false;
				}
			}
			else
			{// no "useful" questioning
				LOGGER.debug("n.th. to save");
				isSaved = true;
			}
		}
		catch (Exception exc) {
			LOGGER.error("Exception while comparing actual questioning with reference questioning", exc);
		}
		catch(OutOfMemoryError memError) {
			//file may be corrupt
			LOGGER.error("Error while opening file "+(this.mqfFile!=null?this.mqfFile.getPath():"null"), memError);
		}

		// Any set flag forces an unsaved result, even when the questionnaire equals its reference.
		if(this.imagesModified
				|| this.aclsModified
				|| this.iaclsModified
				|| this.cdlsModified
				|| this.additionalFilesModified
				|| this.versionModified
				|| this.dndAttachmentModified)
		{
			isSaved = false;
		}
		return isSaved;
	}

	private Command setCommandI18NText(Command cmd, String lang) {

		// Fills in a command's text for one language only when it is missing or empty; existing
		// text is never replaced.
		CXResourceBundleEnumCore resBundle = CXResourceBundleEnumCore.commands;

		String content = I18NXMLHelper.getStringOutofI18NText(cmd.getI18Ntext(), lang);

		// A null text means there is no entry for the language, so one is added; an empty text
		// updates the existing entry.
		if(content ==  null || content.equals("")) {

			// command content
			String key = cmd.getType() + "_" + lang;
			// The bundle is looked up with "<type>_<lang>"; if that key is absent the key itself
			// becomes the text, for example "abc_de" for type "abc" in "de".
			String newContent = resBundle.getBundle().getStringOrNullWithoutException(key, false);
			if(newContent == null) {
				newContent = key;
			}

			if(content == null) {
				// set new
				I18Ntext text = new I18Ntext();
				text.setLang(lang);
				text.setContent(newContent);
				cmd.getI18Ntext().add(text);
			}
			else {
				// update
				I18NXMLHelper.setStringIntoI18NText(cmd.getI18Ntext(), lang, newContent);
			}
		}
		return cmd;
	}


	private void addUnusedCommands() {
		// For each command type named in the bundle, the first existing command of that type gets
		// its missing texts filled; otherwise a disabled command of that type is added.
		List languages = this.questioning.getLanguages();
		List globalCmds = this.questioning.getCommands().getCommand();
		CXResourceBundleEnumCore resBundle = CXResourceBundleEnumCore.commands;
		// Each type listed here is looked up among the global commands.
		String[] unusedCmdTypes = resBundle.getBundle().getStringArrayOrNullWithoutException("unusedCommands");

		// add predefined commands
		for(int i=0; i<unusedCmdTypes.length; i++) {

			String cmdType = unusedCmdTypes[i];

			// command existing?
			Iterator k=globalCmds.iterator();

			boolean cmdExist = false;

			while(k.hasNext()) {

				Command nextCmd = (Command)k.next();
				// Types are compared ignoring case, and the loop stops at the first match, so only
				// one command per type is updated.
				if(nextCmd.getType().equalsIgnoreCase(cmdType)) {

					Iterator j = languages.iterator();

					while(j.hasNext()) {
						String lang = (String)j.next();
						nextCmd = setCommandI18NText(nextCmd, lang);
					}

					cmdExist = true;
					break;
				}
			}

			// Command does not exist
			if(!cmdExist) {
				// New commands are created disabled, so adding them does not switch on behaviour.
				Command cmd = new Command();
				cmd.setDisabled(true);
				cmd.setType(cmdType);

				Iterator j = languages.iterator();

				while(j.hasNext()) {
					String lang = (String)j.next();
					cmd = setCommandI18NText(cmd, lang);
				}
				globalCmds.add(cmd);
			}
		}
	}

	public Vector getVersioningChangesDetails() {
		Vector changeDetails = new Vector();
		if(QuestioningVersion.isVersionMatching(changeDetails,
				this.questioning, this.referenceQuestioning, this.idPositionMap)) {
			return null;
		}
		else {
			return null;
		}
	}

	public void setVersion(int version) {
		this.questioning.setVersion(version);
	}

	public int getVersion() {
		return this.questioning.getVersion();
	}

	public String getMQuestQningVersion() {
		// Null until an archive has been retrieved.
		return appQningVersion;
	}

	public boolean hasVersion() {
		// The version is an object value here, so null means none is set.
		return this.questioning.getVersion() != null;
	}

	/**
	 * Checks if the given question has references.
	 *
	 * @param question a question
	 * @return null if the question can be deleted otherwise a message
	 */
	public String canDeleteQuestion(Question question)
	{
		// Returns null, meaning deletable, whenever the question, id map or questionnaire is
		// missing.
		if(question != null && this.idPositionMap != null && this.questioning != null) {
			return QuestioningCheck.canDelete(questioning, question.getId(), this.idPositionMap);
		}
		return null;
	}

	public String canDeleteNode(QuestionnaireElement questionnaireElement, Component parent) {
		// Checks each chapter among the element's direct parents, loops included, for a rotation
		// schedule and asks the user whether to remove it.
		QuestioningWrapper qningWrapper = new QuestioningWrapper(this.getQuestioning());
		Hashtable<Integer, QuestionnaireElement> elements = qningWrapper.getElementHashtable();
		List<QuestionnaireElement> parents = questionnaireElement.getDirectParentsWithLoops(elements);

		String msg = null;
		for (QuestionnaireElement qe : parents) {
			if(qe.getType() == 2) {
				if(qningWrapper.getRotationSchedule4Chapter(qe.getId()) != null) {
					msg = "remove_rotation_schedule";
					int choice = JOptionPane.showConfirmDialog(parent, bundle.getString(msg), bundle.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// Choice 0 is the Yes option; the schedule is removed and the message becomes
					// empty.
					if(choice == 0) {
						qningWrapper.removeRotationScheduleOfChapter(qe.getId());
						msg = "";
					}
				}
			}
		}


		// Returns null when no parent chapter has a schedule, an empty string when the last one
		// asked about was removed, and the "remove_rotation_schedule" key when it was kept; each
		// chapter with a schedule overwrites the previous answer.
		return msg;
	}

	public boolean isNodeUsedInRotationSchedule(QuestionnaireElement questionnaireElement) {
		// The same parent search as canDeleteNode, without asking or changing anything; true on
		// the first chapter parent that has a schedule.
		QuestioningWrapper qningWrapper = new QuestioningWrapper(this.getQuestioning());
		Hashtable<Integer, QuestionnaireElement> elements = qningWrapper.getElementHashtable();

		List<QuestionnaireElement> parents = questionnaireElement.getDirectParentsWithLoops(elements);
		for (QuestionnaireElement qe : parents) {
			if(qe.getType() == 2) {
				if(qningWrapper.getRotationSchedule4Chapter(qe.getId()) != null) {
					return true;
				}
			}
		}

		return false;
	}

	public void deleteRotationScheduleContainingQE(QuestionnaireElement questionnaireElement) {
		// Removes the rotation schedule of every chapter among the direct parents, loops included,
		// without asking.
		QuestioningWrapper qningWrapper = new QuestioningWrapper(this.getQuestioning());
		Hashtable<Integer, QuestionnaireElement> elements = qningWrapper.getElementHashtable();

		List<QuestionnaireElement> parents = questionnaireElement.getDirectParentsWithLoops(elements);
		for (QuestionnaireElement qe : parents) {
			if(qe.getType() == 2) {
				if(qningWrapper.getRotationSchedule4Chapter(qe.getId()) != null) {
					qningWrapper.removeRotationScheduleOfChapter(qe.getId());
				}
			}
		}
	}


	public void setIdPositionMap(Hashtable idPositionMap) {
		this.idPositionMap = idPositionMap;
	}

	public Hashtable getIdPositionMap() {
		return this.idPositionMap;
	}

	
	public Hashtable getAnswIdPositionMap() {
		return this.answIdPositionMap;
	}
	
	public void addToAnswIdPositionMap(Hashtable answIdPositionMap) {
		// Merges into the existing map, and keys that are already present take the new values.
		this.answIdPositionMap.putAll(answIdPositionMap);
	}

	public void validateStore(File store) throws CXInvalidStoreException {
		// A null file counts as valid; otherwise the filter must accept it and the whole name may
		// have at most 34 characters.
		if (store == null) {
			return;
		}
		if (!this.fileFilter.accept(store)) {
			String msg = bundle.getString("file_contains_no_questionnaire");
			throw new CXInvalidStoreException(msg);
		}
		// The limit counts the extension: a 30-character base plus ".mqf" is 34 and passes, while
		// a 31-character base fails.
		if (store.getName().length() > (30 + ".mqf".length())) {
			String msg = bundle.getString("questionnairename_too_long");
			throw new CXInvalidStoreException(msg);
		}



	}

	public File appendExtension(File file) {
		// The filter decides whether and how the questionnaire extension is added to the path.
		String filename = file.getPath();
		filename = this.fileFilter.appendExtension(filename);
		return new File(filename);
	}


	public boolean beginTransaction() throws Exception {
		// Captures the state that rollbackTransaction restores: version, language and last-saved
		// time.
		this.rollbackVersion = questioning.getVersion();
		this.rollbackLanguage = language;

		this.rollbackLastsaved = this.questioning.getLastsaved();

		bakFile = null;

		// A placeholder binding on a null file makes isBeginTransactionPerformed true even when
		// there was no previous store.
		this.rollbackMQFFile = (this.rollbackMQFFile == null ? new MQFFile(null) : this.rollbackMQFFile);

		// The target file must be lockable before anything is changed; otherwise the save fails
		// with LOCKED_SAVE.
		if(!mqfFile.tryLock()) {
			throw new MQuestCoreException(MQuestErrorCodes.LOCKED_SAVE);
		}

		// The previous file is closed so that its backup can later be deleted or renamed.
		if(this.rollbackMQFFile.getFile() != null) {
			//close file if still open otherwise the bak file can not get deleted
			rollbackMQFFile.close();
		}

		// A backup is made only for an archive that already exists; a first save has nothing to
		// back up.
		if(this.mqfFile != null && this.mqfFile.exists()) {
			//make bak of existing file
			createBakFile("bak");
		}

		return true;
	}

	public void createBakFile(String bakExtension) throws MQuestCoreException {
		try {
			// The backup sits beside the archive as "<path>.<ext>"; an old backup is deleted
			// first.
			bakFile = new File(mqfFile.getPath() + "." + bakExtension);
			if(bakFile.exists()) {
				//file already exists and can't be deleted: use temp file instead
				if(! bakFile.delete()) {
					LOGGER.error("bak file exists and can' t delete: "+bakFile.getPath());
					// If the old backup cannot be deleted, a temporary file is used instead, and
					// its name starts with the archive's file name.
					bakFile = File.createTempFile(mqfFile.getFile().getName(), bakExtension);
				}
			}

			// An IOException during the copy becomes a WRITE error.
			FileUtils.copyFile(mqfFile.getFile(), bakFile);
		}
		catch (IOException ex) {
			throw new MQuestCoreException(ex, MQuestErrorCodes.WRITE);
		}

		//file must exists
		//file must be the same size
		//file must be writeable
		//file must be readable
		if (bakFile.exists()
				&& bakFile.length() == mqfFile.length()
				&& bakFile.canWrite()
				&& bakFile.canRead()) {
			//ok
		}
		else {
			// The copy is accepted only if it exists, has the same length as the archive and can
			// be read and written; otherwise the save fails with WRITE.
			throw new MQuestCoreException(MQuestErrorCodes.WRITE);
		}
	}

	private void initTransactionValues() {
		// -1 and nulls are the markers isBeginTransactionPerformed treats as no transaction begun.
		this.rollbackVersion = -1;
		this.rollbackMQFFile = null;
		this.rollbackLanguage = null;
		bakFile = null;
	}

	private boolean isBeginTransactionPerformed() {
		// Any one captured value means beginTransaction has run since the last reset.
		return (this.rollbackVersion != -1 ||
				this.rollbackMQFFile != null ||
				this.rollbackLanguage != null);
	}

	public boolean commitTransaction() throws Exception {
		// A backup that cannot be deleted is only logged; the commit still succeeds.
		if(bakFile != null && bakFile.exists()) {
			if(!bakFile.delete()) {
				LOGGER.error("Can't delete bak file: "+bakFile.getPath());
			}
		}

		// The old file's lock is released only when the save went to a different existing file; a
		// save to the same file keeps its lock.
		if(this.rollbackMQFFile.exists()
				&&!mqfFile.equals(this.rollbackMQFFile.getFile())) {
			//old file will be not used again ==> release lock
			this.rollbackMQFFile.releaseLock();
		}

		initTransactionValues();

		return true;
	}

	public boolean rollbackTransaction() {

		// Returns false and changes nothing if no transaction was begun.
		if(!isBeginTransactionPerformed()) {
			return false;
		}

		if(this.rollbackMQFFile != null) {

			// When the store was switched to another file, the new file's lock is released and the
			// previous binding comes back, or no binding if there was no previous file.
			if(!mqfFile.equals(this.rollbackMQFFile.getFile())) {

				if(this.rollbackMQFFile.getFile() != null) {
					this.mqfFile.releaseLock();
					this.mqfFile = this.rollbackMQFFile;
				}
				else {
					this.mqfFile = null;
				}
			}

			// The restored binding is reopened so later store checks see the file again.
			if(this.mqfFile != null) {
				this.mqfFile.open();
			}
		}

		// The backup replaces the archive only after the archive is deleted; if it cannot be
		// deleted but already matches the backup's length, the backup is discarded instead.
		if(bakFile != null && bakFile.exists()) {
			if(this.mqfFile.getFile().delete()) {
				bakFile.renameTo(this.mqfFile.getFile());
			}
			else if(this.mqfFile.getFile().exists()
					&& this.mqfFile.getFile().length() == bakFile.length()) {
				//File not deleted remove the now unused bak file and keep the new file
				bakFile.delete();
			}
		}

		// Version, last-saved time and language go back to the values captured by
		// beginTransaction.
		questioning.setVersion(rollbackVersion);
		this.questioning.setLastsaved(this.rollbackLastsaved);
		language = this.rollbackLanguage;

		initTransactionValues();

		return true;
	}


	public void setImagesModified(boolean flag) {
		this.imagesModified = flag;
	}

	public void setAdditionalFilesModified(boolean flag) {
		this.additionalFilesModified = flag;
	}

	public void setACLsModified(boolean flag) {
		this.aclsModified = flag;
	}

	public void setIACLsModified(boolean flag) {
		this.iaclsModified = flag;
	}

	public void setCDLsModified(boolean flag) {
		this.cdlsModified = flag;
	}

	public void setVersionModified(boolean flag) {
		this.versionModified = flag;
	}

	/**
	 * Flags an attachment added by drag and drop as not yet stored.
	 */
	public void setDnDAttachmentModified(boolean flag) {
		this.dndAttachmentModified = flag;
	}

	/**
	 * Removes all results from the raw questionnaire.
	 */
	public void deleteResults() {

		// Only the raw questionnaire's results are cleared; without a raw form nothing happens.
		if(this.rawQuestioning != null) {
			this.rawQuestioning.setResults(null);
		}
	}

	public String getLanguage() {
		return this.language;
	}


	@Override
	public List<String> getACLNames() {
		// Returns a new list each time, so callers can change it without touching the table; the
		// order follows the Hashtable's key order.
		List<String> list = new ArrayList<String>();
		if(this.aclHashtable != null) {
			list.addAll(this.aclHashtable.keySet());
		}
		return list;
	}

	@Override
	public List<String> getCDLNames() {
		List<String> list = new ArrayList<String>();
		if(this.cdlHashtable != null) {
			list.addAll(this.cdlHashtable.keySet());
		}
		return list;
	}

	@Override
	public List<String> getImageNames() {
		List<String> list = new ArrayList<String>();

		if(this.imageHashtable != null) {
			list.addAll(this.imageHashtable.keySet());
		}
		return list;
	}

	@Override
	public List<String> getAttachmentFileNames() {
		// Includes attachments mapped to the NO_FILE marker, even though store does not write
		// them.
		List<String> list = new ArrayList<String>();

		if(this.attachmentFileHashmap != null) {
			list.addAll(this.attachmentFileHashmap.keySet());
		}
		return list;
	}

	public void releaseLock() {
		// Releases the lock but keeps the binding; close() instead closes the file through the
		// binding.
		if(this.mqfFile != null) {
			this.mqfFile.releaseLock();
		}
	}

	public void close() {
		if(this.mqfFile != null) {
			this.mqfFile.close();
		}
	}


	public IdFactory getIdFactory() {
		return this.idFactory;
	}

	public Questioning getRawQuestioning() {
		return this.rawQuestioning;
	}

	public IChangeHistory getChangeHistory() {
		return changeHistory;
	}

	private void extractDiffModel(MQuestFileModel model) {
		// The diff model read from the archive is given to the change history as its stored diff
		// model.
		DiffModel storedDiffModel = model.extractDiffModel();
		this.changeHistory.setStoredDiffModel(storedDiffModel);
	}

	private void addDiffModel(ZipOutputStream out) throws IOException {
		// The change history writes its diff model straight into the open entry, and store closes
		// the entry afterwards.
		ZipEntry entry = new ZipEntry("differences.diff");
		out.putNextEntry(entry);
		this.changeHistory.internalDiffModelExport(out);
	}

}
