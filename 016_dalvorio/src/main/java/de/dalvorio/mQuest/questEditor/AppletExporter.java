/*
 * Exports the current questionnaire as a zipped browser applet. The constructor locates the applet
 * archive once and keeps it in a static field, so every instance uses the same archive. doAction
 * starts the export wizard and hands the questioning to the QuestioningExporter workflow.
 * exportToZip reads the model's .mqf store into an entity wrapper and writes it into a temporary
 * resource.jar. It then copies the applet archive to the destination and adds that jar under
 * data/.
 */
package de.dalvorio.mQuest.questEditor;

import org.apache.commons.io.FileUtils;
import de.dalvorio.core.util.zip.ZipHelper;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningStreamHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.exceptions.QuestioningException;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class AppletExporter extends AbstractQuestioningImportExport {

	/** File where the current applet should be found */
	private static final String APPLET_ZIP_PATH_IDE = "../install/applet000/Applet.zip";
	
	/** File where the current applet should be found */
	private static final String APPLET_ZIP_PATH_WEBSTART = "Applet.zip";

	/** File where the current applet should be found */
	private static final String APPLET_ZIP_PATH_DEPLOYED = "bin/Applet.zip";

	/** resource file name */
	private static final String RESOURCE_NAME = "resource.jar";
	
	private static final Logger LOGGER = Logger.getLogger(AppletExporter.class);
	
	private static final String APPLET_CONF = "AppletConf.cfg";
	
	/**
	 * Located once and shared by all instances. It stays null when none of the three locations
	 * yields the archive, and the next constructor then searches again.
	 */
	private static File appletZip;
	
	public AppletExporter(EditorUIPanel ui, MainPanel main) {
		super(ui, main);
		
		// Search order is the IDE-relative install path, then the deployed bin path, then a
		// classpath resource. The resource is copied to a temp file because the export later needs
		// a real File to copy.
		if (appletZip == null) {
			if (new File(APPLET_ZIP_PATH_IDE).exists()) {
				appletZip = new File(APPLET_ZIP_PATH_IDE);
			}
			else if (new File(APPLET_ZIP_PATH_DEPLOYED).exists()) {
				appletZip = new File(APPLET_ZIP_PATH_DEPLOYED);
			}
			else if (Thread.currentThread().getContextClassLoader().getResource(APPLET_ZIP_PATH_WEBSTART) != null) {
				InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(APPLET_ZIP_PATH_WEBSTART);
				OutputStream os = null;
				try {
					appletZip = File.createTempFile("Applet", ".zip");
					os = new FileOutputStream(appletZip) ;
					IOUtils.copy(is, os);
				} 
				catch (IOException e) {
					LOGGER.error("could not copy applet.zip to the temp-dir", e);
					// Reset so a partly written temp file is not used and a later constructor
					// tries again.
					appletZip = null;
				}
				finally {
					de.dalvorio.core.mese.util.IOUtils.closeQuietly(is);
					de.dalvorio.core.mese.util.IOUtils.closeQuietly(os);
					
				}
			}
			
			
			
		}
	}
	
	@SuppressWarnings("unchecked")
	public void doAction(final Questioning questioning) {
		if (null == questioning) {
			throw new IllegalArgumentException();
		}

		QuestioningExporter exporter = new QuestioningExporter(uiPanel, main);
		exporter.getExportFormats();
		
		WizardDialog dialog = new WizardDialog(QuestEditorApplication.getQuestAppFrame(), true);
		dialog.setTitle(CXResourceBundleEnumApp.questEditorI18N.getString("export_title"));
		int dialogHeight = 500;
		int dialogWidth = 700;
		dialog.setMinimumSize(new Dimension(dialogWidth, dialogHeight));
		dialog.setLocationRelativeTo(QuestEditorApplication.getQuestAppFrame());
		
		// The wizard's step titles come from one bundle entry split at newline characters.
		String[] s = CXResourceBundleEnumApp.questEditorI18N.getBundle().getStringArrayWithException("export_steps_applet", "\n");
		dialog.setSteps(s);
		
		// The export workflow reads the questioning and the applet format from this table.
		Hashtable<String, Object> data = new Hashtable<String,Object>();
		data.put("questioning", questioning);
		data.put("Format", new Integer(QuestioningExporter.formatApplet));
		exporter.handleWorkflow(18, dialog, data);
		
	}

	/**
	 * Returns 3 when the archive was written and 4 when any step throws; the error is logged, not
	 * rethrown. The resource jar always has the same name in the temp directory, so each call
	 * overwrites the previous one.
	 */
	public int exportToZip(File dest, String lang) {
		
		String tempDir = System.getProperty("java.io.tmpdir");
		File tempResJar = new File(tempDir, RESOURCE_NAME);
		tempResJar.deleteOnExit();
		
		
		
		try {
			IQuestionnaireEntityWrapper qew = getQuestEntityWrapper(this.main.getModel());
			writeToJar(qew,tempResJar, lang);
			
			// The destination starts as a copy of the applet archive, keeping its modification
			// date, and then receives the questionnaire jar as data/resource.jar.
			FileUtils.copyFile(appletZip, dest, true);
			ZipHelper.addFile2Zip(dest, tempResJar, "data/" + RESOURCE_NAME, true);
			
			
			return 3;
		}
		catch (Exception e) {
			LOGGER.error("Error exporting Browserpreview", e);
			return 4;
		}
	
	}
	
	
	
	/**
	 * Builds a jar with two entries, Questionings.que and AppletConf.cfg, both written through
	 * dout. Any existing file at destination is deleted first.
	 */
	private void writeToJar(IQuestionnaireEntityWrapper qew, File destination, String qningLang) throws IOException, QuestioningException {
		if (qew == null) {
			throw new IllegalArgumentException("QuestionnaireEntityWrapper is null");
		}
		
		final String QUESTIONINGS_OFFLINE = "Questionings.que";

		JarOutputStream jarOut = null;
		DataOutputStream dout = null;
		ByteArrayOutputStream baos = null; 
		DataOutputStream qEOut = null;
		
		if (destination.exists()) {
			destination.delete();
		}
		Hashtable<String, byte[]> aclData = qew.getAclData();
		try {
			jarOut = new JarOutputStream(new FileOutputStream(destination));
			jarOut.putNextEntry(new JarEntry(QUESTIONINGS_OFFLINE));
			dout = new DataOutputStream(jarOut);
			// The questionnaire stream is buffered in memory so its byte length can be written
			// before the bytes themselves.
			baos = new ByteArrayOutputStream();
			qEOut = new DataOutputStream(baos);
			
			// Entry layout: an int file count of 1, the UTF name, an int byte length, then the
			// bytes. The buffered bytes end with the int 0 written after the entity stream.
			dout.writeInt(1); //Count of files aka jars
			dout.writeUTF(qew.getName());
			QuestioningStreamHelper streamHelper = new QuestioningStreamHelper();
			streamHelper.write2Stream(qew, qEOut, aclData);
			qEOut.writeInt(0);
			qEOut.close();
			qEOut = null;
			
			byte[] byteArray = baos.toByteArray();
			dout.writeInt(byteArray.length);
			dout.write(byteArray);
			
			//erzeuge properties
			jarOut.putNextEntry(new JarEntry(APPLET_CONF));
			// Config lines are key=value ending in CRLF, and writeBytes keeps only the low byte of
			// each char. Any language other than "de" adds default_app_language=en, so "fr"
			// produces both lines.
			dout.writeBytes("default_qning_language=" + qningLang + "\r\n");
			if (!qningLang.equals("de")) dout.writeBytes("default_app_language=en\r\n");

			Properties appletProperties = new Properties();
			InputStream propIn = this.getClass().getResourceAsStream("/applet.properties");
			try {
				appletProperties.load(propIn);
			}
			finally {
				de.dalvorio.core.mese.util.IOUtils.closeQuietly(propIn);
			}
			// Every key from the classpath resource /applet.properties is appended after the
			// language lines.
			Enumeration keysEnum = appletProperties.propertyNames();
			while (keysEnum.hasMoreElements()){
				String key = (String) keysEnum.nextElement();
				dout.writeBytes(key + "=" + appletProperties.getProperty(key) + "\r\n");
			}
		}
		finally {
			if (jarOut != null) {
				try {
					// closeEntry has its own try so the jar stream is still closed when finishing
					// the entry fails.
					jarOut.closeEntry();
				}
				finally {
					jarOut.close();
				}
			}
			de.dalvorio.core.mese.util.IOUtils.closeQuietly(dout);
			de.dalvorio.core.mese.util.IOUtils.closeQuietly(baos);
		}
	}
	
	private IQuestionnaireEntityWrapper getQuestEntityWrapper(MQFModel model) throws IOException {
		//Getting questionData
		String qName = model.getStore().getName();
		// Strips the four-character .mqf suffix, so "survey.mqf" gives "survey"; the store name
		// must be at least four characters long.
		qName = qName.substring(0, qName.length() - ".mqf".length());
		FileInputStream fin = null;
		
		try {
			// The whole store file is read into an array sized by its length. The entity carries
			// it, with the questioning's change number as its version.
			byte qnnaireData[] = new byte[(int)model.getStore().length()];
			fin = new FileInputStream(model.getStore());
			fin.read(qnnaireData);	
			QuestionnaireEntity qe = new QuestionnaireEntity();
			qe.setVersion(model.getQuestioning().getChangenum());
			qe.setName(qName);
			qe.setQsdata(qnnaireData);
			IQuestionnaireEntityWrapper qew = new QuestionnaireEntityWrapper(qe);
			return qew;	
		} finally {
			de.dalvorio.core.mese.util.IOUtils.closeQuietly(fin);
		}
		
		
	}

}
