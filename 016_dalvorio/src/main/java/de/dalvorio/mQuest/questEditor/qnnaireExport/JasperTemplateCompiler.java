/*
 * Compiles every .jrxml report source under the first existing candidate template folder and its
 * sub folders into a .jasper file beside each source. main may first append its first argument to
 * the java.class.path property, then picks the folder, collects the sources with getJRXMLFiles,
 * and loads each one through LegacyJasperInputStream before compiling it. A load or compile error
 * leaves main and stops the remaining files.
 */
package de.dalvorio.mQuest.questEditor.qnnaireExport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.log4j.Logger;

/**
 * This class compiles all .jrxml report sources found within the 
 * FOLDER QuestApp/templates/src and its sub folders 
 * to the compiled .jasper format.
 * 
 */
public class JasperTemplateCompiler {

	/**
	 * The file ending of XML files describing JasperReports documents. 
	 */
	private static final String JRXML_FILE_ENDING = ".jrxml";
	
	private static final String JASPER_FILE_ENDING = ".jasper";
	
	/**
	 * Candidate folders relative to the working directory, tried in this order.
	 */
	private static final String[] TEMPLATE_FOLDER = { 
		"resources/QuestApp/templates/src", 
		"../QuestApp/templates/src", 
		"../../QuestApp/templates/src"
	};

	private static final Logger LOGGER = Logger.getLogger(JasperTemplateCompiler.class);

	/**
	 * @param args optional additional class path as first argument
	 * @throws FileNotFoundException 
	 * @throws JRException 
	 */
	public static void main(final String[] args) throws FileNotFoundException, JRException {
		LOGGER.info("Compiling reports...");

		if (args.length > 0 ) {
			String classPath = System.getProperty("java.class.path");
			String additionalClassPath = args[0];
			LOGGER.info("adding to classpath: " + additionalClassPath);
			// The property becomes the old value, the path separator and the argument, e.g.
			// "a.jar" plus "b" gives "a.jar:b" where the separator is a colon.
			System.setProperty("java.class.path", classPath + File.pathSeparator + additionalClassPath);
			LOGGER.info("java.class.path=" + classPath + File.pathSeparator + additionalClassPath);
		}

		File templateFolder = null;
		for (String templateFolderPath : TEMPLATE_FOLDER) {
			templateFolder = new File(templateFolderPath);
			if (templateFolder.exists()) {
				break;
			}
		}
		// When no candidate exists, the loop leaves the last one in templateFolder, so the error
		// names that path.
		if ((templateFolder == null) || (!templateFolder.exists())) {
			LOGGER.error("    Folder does not exist: " + templateFolder.getAbsolutePath());
			return;
		} 
		List<File> fileNames = getJRXMLFiles(templateFolder);
		
		if (!fileNames.isEmpty()) {
		    for (File f : fileNames) {
		    	FileInputStream in = new FileInputStream(f);
		    	JasperDesign design;
		    	try {
		    		// The finally block closes the stream even when loading throws; a failed close
		    		// is only logged.
		    		design = JRXmlLoader.load(new LegacyJasperInputStream(in));
		    	} finally {
		    		try {
		    			in.close();
		    		} catch (IOException e) {
		    			LOGGER.warn("    Could not close '" + f.getAbsolutePath() + "'.", e);
		    		}
		    	}
		    	
		    	// Safe to cut because only names ending in .jrxml are collected: "/t/A.jrxml"
		    	// becomes "/t/A", then "/t/A.jasper".
		    	String newFileName = f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - JRXML_FILE_ENDING.length());
		    	newFileName = newFileName + JASPER_FILE_ENDING;
		    	
		    	JasperCompileManager.compileReportToFile(design, newFileName);
				LOGGER.info("    Compiling '" + newFileName + "' succeeded.");
			}
		    LOGGER.info("Done!");			
		} else {
			LOGGER.error("    No files to compile.");
		}
	}

	/**
	 * A .jrxml file yields itself, a directory yields the results of recursing into its entries,
	 * and anything else yields an empty list.
	 */
	private static List<File> getJRXMLFiles(File file) {
		List<File> filenames = new ArrayList<File>();
		if (file.isFile() && file.getName().endsWith(JRXML_FILE_ENDING)) {
			filenames.add(file);
		} else if (file.isDirectory()) {
			File[] elements = file.listFiles();
			for (File subFile : elements) {
				filenames.addAll(getJRXMLFiles(subFile));
			}
		}
		return filenames;
	}
	
}
