package de.dalvorio.mQuest.accountServer.properties;

import java.io.File;

import org.jboss.logging.Logger;

/**
 * Resolves the server file layout from the SERVERROOT system property. Every path is rebuilt on
 * each call, so the property is read again each time.
 */
public class AccountServerConfiguration {

	public static final String ACCOUNT_SERVER_PROPERTIES_FILE = "AccountServer.properties";
	
	/**
	 * Path suffix of the config folder for the ACC Server.
	 */
	public static final String ACC_CONFIG_SUBFOLDER = "_accsrv";
	
	/**
	 * Name of the PayPal Service Configuration.
	 */
	public static final String PAYPAL_SERVICE_CONFIG = "paypal_config.properties";
	
	/**
	 * Name of the subfolder in which the temporary PDFs of the generated invoice
	 * are put.
	 */
	public static final String INVOICE_TEMP_PDF_SUBFOLDER = "invoice_archive";
	
	/**
	 * Name of the XSL FO stylesheet for the generation of invoices. 
	 */
	public static final String INVOICE_PDF_XSL_STYLESHEET = "acc_invoice_pdf_style_template.xsl";
	
	/**
	 * Name of the invoice template XML file in English for Apache FOP to generate the PDF.
	 */
	public static final String INVOICE_PDF_XML_TEMPLATE_EN = "acc_invoice_pdf_content_en.xml";
	
	/**
	 * Name of the invoice template XML file in German for Apache FOP to generate the PDF.
	 */
	
	public static final String INVOICE_PDF_XML_TEMPLATE_DE= "acc_invoice_pdf_content_de.xml";
	
	/**
	 * The name of the e-mail configuration properties to be used for the attachment of the
	 * invoice. 
	 */
	public static final String INVOICE_EMAIL_PROPERTIES = "acc_invoice_email_config.properties";
	
	/**
	 * Name of the e-mail template file in German.
	 */
	public static final String INVOICE_EMAIL_TEMPLATE_DE = "acc_invoice_email_template_de.txt";
	
	/**
	 * Name of the e-mail template file in English.
	 */
	public static final String INVOICE_EMAIL_TEMPLATE_EN = "acc_invoice_email_template_en.txt";
	
	/**
	 * The name of the e-mail configuration properties to be used if anything went wrong
	 * with invoice generation. 
	 */
	public static final String INVOICE_PROBLEM_EMAIL_PROPERTIES = "acc_invoice_problem_email_config.properties";
	
	/**
	 * Name of the problem e-mail template file.
	 */
	public static final String INVOICE_PROBLEM_EMAIL_TEMPLATE = "acc_invoice_problem_email_template.txt";
	
	/**
	 * The name of the e-mail configuration properties to be used for informing
	 * the end user about it´s newly enabled cloud account. 
	 */
	public static final String CLOUD_ACCESS_INFO_EMAIL_PROPERTIES = "acc_cloud_access_info_email_config.properties";
	
	/**
	 * Name of the end user cloud access info email template file in German.
	 */
	public static final String CLOUD_ACCESS_INFO_EMAIL_TEMPLATE_DE = "acc_cloud_access_info_email_template_de.html";
	
	/**
	 * Name of the end user cloud access info email template file in English.
	 */
	public static final String CLOUD_ACCESS_INFO_EMAIL_TEMPLATE_EN = "acc_cloud_access_info_email_template_en.html";
	
	private static final String SERVER_ROOT_VM_PARAM_KEY = "SERVERROOT";

	private static final Logger LOGGER = Logger.getLogger(AccountServerConfiguration.class);

	private static final String FSEP = System.getProperty("file.separator");

	/**
	 * Returns SERVERROOT only when it names an existing directory, otherwise an empty string,
	 * never null. Each failed check logs its own warning, so a missing path logs twice.
	 */
	public static String getBaseDirName() {

		String baseDirName = null;

		if (null != System.getProperty(SERVER_ROOT_VM_PARAM_KEY) && System.getProperty(SERVER_ROOT_VM_PARAM_KEY).length() > 0) {
			// first try the VM param
			baseDirName = System.getProperty(SERVER_ROOT_VM_PARAM_KEY);
			File baseDir = new File(baseDirName);

			if (!baseDir.exists()) {
				LOGGER.warn("Base directory does not exist: " + baseDirName);
				baseDirName = "";
			}

			if (!baseDir.isDirectory()) {
				LOGGER.warn("Base directory name does not match a valid directory");
				baseDirName = "";
			}
		} else {
			LOGGER.warn("Base directory is not set");
			baseDirName = ""; // just for clarity
		}

		return baseDirName;
	}

	/**
	 * With an empty base the result starts with the separator, e.g. "/_accsrv" on Unix, which
	 * resolves from the file system root.
	 */
	public static String getAccDirectory() {
		return getBaseDirName() + FSEP + ACC_CONFIG_SUBFOLDER;
	}
	
	/**
	 * Joins with the platform separator. fileName is appended as given, so it may carry subfolders
	 * of its own.
	 */
	public static String getAccFile(String fileName) {
		return getAccDirectory() + FSEP + fileName;
	}
	
	
	/**
	 * Returns the invoice archive directory inside the ACC config folder,
	 * creating it if it does not exist yet.
	 */
	public static File getInvoiceArchiveDirectory() {

		// mkdir creates only the last folder, so the ACC folder must already exist. The returned
		// File is not guaranteed to exist.
		File tempFolder = new File(getAccDirectory() + FSEP + INVOICE_TEMP_PDF_SUBFOLDER);

		if (!tempFolder.exists()) {
			tempFolder.mkdir();
		}

		return tempFolder;

	}
	
}
