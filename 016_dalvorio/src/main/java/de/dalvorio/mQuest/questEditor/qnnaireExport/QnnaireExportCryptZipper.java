package de.dalvorio.mQuest.questEditor.qnnaireExport;

import de.dalvorio.core.util.zip.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Zips and crypts an export template which is usually a compiled jasper template (.jasper),
 * its compiled sub reports and a properties.xml. 
 * The template in its encrypted form has the extension .mqrt.
 */
public class QnnaireExportCryptZipper  {
	
	private static final Logger LOGGER = Logger.getLogger(QnnaireExportCryptZipper.class);

	
	/**
	 * The bytes of this string (platform charset) become the AES key directly, so their length
	 * must be 16, 24 or 32. Changing it changes every encrypted template.
	 */
	private static final String PASSWORD = "PLACEHOLDER_KEY!";
	private static final int BUFFER_SIZE = 8192;
	
	
	
	/**
	 * Zips a jasper report, its sub reports and a properties.xml file and encrypts the zip
	 * @param zipFile the zip file that will be created
	 * @param propertyXMLFile the properties.xml file
	 * @param jasperFile the .jasper file
	 * @param subReportFiles the .jasper files of the sub reports
	 * @param deleteOldZip delete zip file if already existing
	 * @return the temporary encrypted file object
	 * @throws Exception on error
	 */
	private static File cryptZipTemplate(String zipFile, String propertyXMLFile, String jasperFile, 
			Vector<String> subReportFiles, boolean deleteOldZip) throws Exception {
		
		File file = zipTemplate(zipFile, propertyXMLFile, jasperFile, subReportFiles, deleteOldZip);
	 	
		// generate a key
    	SecretKeySpec key = new SecretKeySpec(PASSWORD.getBytes(), "AES");
    	// "AES" alone uses the provider's default mode and padding, so the reader of .mqrt files
    	// must use the same.
    	Cipher encryptCipher = Cipher.getInstance("AES");
		// Initialize the cipher for encryption
    	encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		// create a destination file
		File dest = new File(zipFile + "_");
		// Closing the CipherOutputStream writes the final padded block. The encrypted file is only
		// complete after this block ends.
		try
        (
	    	FileInputStream fin = new FileInputStream(file);
    	 	FileOutputStream fout = new FileOutputStream(dest);
    	 	CipherOutputStream out = new CipherOutputStream(fout, encryptCipher);
        )
		{
	    	int length = 0;
	    	byte[] buffer = new byte[BUFFER_SIZE];
	    	while ((length = fin.read(buffer)) != -1) {
	    		out.write(buffer, 0, length);
	    	}
    	}
		// The plain zip is replaced by its encrypted copy at the original zipFile path.
		file.delete();
		dest.renameTo(file);
		return dest;
		
	}

	
	/**
	 * Zips a jasper report, its sub reports and a properties.xml file
	 * @param zipFile the zip file that will be created
	 * @param propertyXMLFile the properties.xml file
	 * @param jasperFile the .jasper file
	 * @param subReportFiles the .jasper files of the sub reports
	 * @param deleteOldZip delete zip file if already existing
	 * @return the zipped file object
	 * @throws Exception on error
	 */
	private static File zipTemplate(String zipFile, String propertyXMLFile, String jasperFile, 
			Vector<String> subReportFiles, boolean deleteOldZip) 
		throws Exception {
		
		File file = new File(zipFile);
		
		// An existing file is only overwritten when deleteOldZip is true. Otherwise this throws.
		if (file.exists() && deleteOldZip == false) {
			LOGGER.error("template path not found: " + file.getAbsolutePath());
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		if (file.exists()) {
			file.delete();
		}
		// properties.xml is the first entry and creates the zip. Everything after is appended
		// under fixed entry names.
		ZipHelper.createZip(file, new File(propertyXMLFile), "properties.xml");
		addFile2Zip(file, new File(jasperFile), "template.tmplt", true);
		if (subReportFiles != null) {
			for (int i=0; i < subReportFiles.size(); i++) {
				File file2 = new File(subReportFiles.get(i));
				LOGGER.debug("adding file to zip: " + file2.getAbsolutePath());
			    // Sub report names follow argument order from 1, e.g. the third becomes
			    // "subreport3.tmplt".
			    addFile2Zip(file, file2, "subreport" + (i+1) + ".tmplt", true);
			}
		}
		return file;
	}
	

	
	/**
	 * Any failure is rethrown as a plain Exception whose message ends with ";" and the file path.
	 * The original stack trace is kept, but its type and cause are dropped.
	 */
	private static void addFile2Zip(File zipFile, File file2Zip, String pathEntryName, boolean append) 
		throws Exception {
		try {
			ZipHelper.addFile2Zip(zipFile, file2Zip, pathEntryName, append);
		} catch (Exception e ) {
			Exception exception = new Exception(e.getMessage() + ";" + file2Zip.getAbsolutePath());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}
	
	/**
	 * 
	 * @param args cmd line
	 */
	public static void main(final String[] args) {
		
		// With fewer than four arguments the three built-in templates are built from fixed paths.
		if (args == null || args.length < 4) {
			cryptMonkeyRoutingExcelTemplate();
			cryptExcelOverviewExportTemplate();
			cryptRTFExportTemplate();
		} else {
			cryptZip(args);
		}
	}

	
	private static void cryptMonkeyRoutingExcelTemplate() {
		cryptZip(new String[]{
				"true",
				"d:/prj/git/mquest/app/QuestApp/templates/target/monkeyTest.mqrt",
				"d:/prj/git/mquest/app/QuestApp/templates/src/MonkeyTest/properties.xml", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/MonkeyTest/MonkeyTest.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/MonkeyTest/sub1_loopQnHeader.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/MonkeyTest/sub2_loopQn.jasper"
		});
	}

	private static void cryptExcelOverviewExportTemplate() {
		cryptZip(new String[]{
				"true",
				"d:/prj/git/mquest/app/QuestApp/plugin/templates/02_excelOverview.mqrt",
				"d:/prj/git/mquest/app/QuestApp/templates/src/ExcelOverview/properties.xml", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/ExcelOverview/main_excelOverview.jasper" 
		});
	}

	
	private static void cryptRTFExportTemplate() {
		cryptZip(new String[]{
				"true",
				"d:/prj/git/mquest/app/QuestApp/plugin/templates/01_questionnaire_RTF.mqrt",
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/properties.xml", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/main_questionnaire_RTF.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/sub1_answer_RTF.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/sub2_conditions_RTF.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/sub3_rank_RTF.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/sub4_answerLines_RTF.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/sub5_tableOfContents_RTF.jasper", 
				"d:/prj/git/mquest/app/QuestApp/templates/src/Questionnaire_RTF/sub6_statementBattery_RTF.jasper"
		});
	}

	
	/**
	 * Argument layout: [0] "true" to encrypt (anything else zips only), [1] output file, [2]
	 * properties.xml, [3] main .jasper, [4..] sub reports. Errors are logged and end the program
	 * with a non-zero exit status.
	 */
	private static void cryptZip(final String[] args) {
		try {
			// Starts at 1 because args[0] is the flag, not a path.
			for (int i=1; i < args.length; i++) {
				LOGGER.debug("arg" + i + ":" + new File(args[i]).getAbsolutePath()); 
			}
			boolean crypt = Boolean.parseBoolean(args[0]);
			String templatePath = args[1];
			String propertyXMLPath = args[2];
			String reportPath = args[3];
			Vector<String> subreportList = new Vector<String>();
			for (int i=4; i < args.length; i++) {
				subreportList.add(args[i]);
			}
			if (crypt) {
				cryptZipTemplate(templatePath, propertyXMLPath, reportPath, subreportList, true);
				LOGGER.info("zipping and crypting to " + templatePath + " was succesful.");
			} else {
				zipTemplate(templatePath, propertyXMLPath, reportPath, subreportList, true);
				LOGGER.info("zipping to " + templatePath + " was succesful.");
			}
		} catch (Exception ex) {
			LOGGER.error("Error zipping template. " + ex, ex);
			System.exit(1);
		}
	}
	
}
