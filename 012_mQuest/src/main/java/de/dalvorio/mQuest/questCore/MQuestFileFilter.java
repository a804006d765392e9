/*
 * Swing file-chooser filter that sorts file names into MQuestFileFilterTypes by their lowercased
 * extension, and that shows and appends the extension of one chosen type. The static helpers need
 * no instance. fitExtension normalises a name, getType runs an ordered chain of suffix tests with
 * MediaType as the last resort, and isType uses the static extensionMapping table when the type
 * has an entry and getType otherwise. Each instance holds one type fixed at construction: accept
 * and acceptFilename route through isType, getDescription reads a localized label, and
 * appendExtension adds the type's extension when it is missing. The mapping table is filled once
 * in the static initializer and is only read after that.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * This file filter acts as a wrapper for the mQuest file types offered by the
 * system.
 * 
 */
public class MQuestFileFilter extends FileFilter {

	public static final String DEFAULT_FILE_EXTENSION = "";

	/**
	 * Extension constants are lowercase with a leading dot, the same form fitExtension produces,
	 * so plain endsWith tests can compare them against a normalised name.
	 */
	public static final String QUESTIONNAIRE_FILE_EXTENSION = ".mqf";

	public static final String PPTX_FILE_EXTENSION = ".pptx";

	public static final String XLSX_FILE_EXTENSION = ".xlsx";

	public static final String CSV_FILE_EXTENSION = ".csv";

	public static final String EXCEL_FILE_EXTENSION = ".xls";

	public static final String SPSS_FILE_EXTENSION = ".sav";

	public static final String QUANTUM_FILE_EXTENSION = ".txt";

	public static final String PNG_FILE_EXTENSION = ".png";

	public static final String PDF_FILE_EXTENSION = ".pdf";

	public static final String XML_FILE_EXTENSION = ".xml";

	public static final String ACL_FILE_EXTENSION = ".acl";

	/**
	 * This extension ends with ACL_FILE_EXTENSION, as MACL_FILE_EXTENSION does, so getType must
	 * exclude both before it reports ACL.
	 */
	public static final String IACL_FILE_EXTENSION = ".iacl";

	public static final String CDL_FILE_EXTENSION = ".cdl";

	public static final String ACCOUNTTICKET_FILE_EXTENSION = ".act";

	public static final String SIGNED_FILE_EXTENSION = ".qssf";

	public static final String QUESTIONNAIRE_EXPORT_FILE_EXTENSION = ".mqrt";

	public static final String QUESTIONNAIRE_EXPORT_TEMPLATE_FILE_EXTENSION = ".tmplt";

	public static final String RTF_FILE_EXTENSION = ".rtf";

	public static final String ODT_FILE_EXTENSION = ".odt";

	public static final String MACL_FILE_EXTENSION = ".macl";

	public static final String ZIP_FILE_EXTENSION = ".zip";

	/**
	 * RMS_TRANSFER_DIR, AUDIO, PICTURE, VIDEO and MEDIA have no extension constant, so their
	 * matching depends on getType, MediaType or directory checks rather than on a single suffix.
	 */
	public static enum MQuestFileFilterTypes {
		DEFAULT, QUESTIONNAIRE, CSV, EXCEL, SPSS, QUANTUM, PNG, PDF, XML, ACL, CDL, ACCOUNTTICKET, SIGNEDFILE, RMS_TRANSFER_DIR, IACL, QUESTIONNAIRE_EXPORT, QUESTIONNAIRE_EXPORT_TEMPLATE, RTF, ODT, AUDIO, PICTURE, MEDIA, VIDEO, MACL, PPTX, XLSX, ZIP;
	}

	/**
	 * Holds the 21 types that have exactly one fixed extension. IACL, AUDIO, PICTURE, VIDEO, MEDIA
	 * and RMS_TRANSFER_DIR are left out, so isType classifies them through getType instead.
	 */
	protected static Hashtable<MQuestFileFilterTypes, String> extensionMapping = new Hashtable<MQuestFileFilterTypes, String>();

	/**
	 * The constructor always replaces this value, and accept, getDescription and appendExtension
	 * all branch on it.
	 */
	protected MQuestFileFilterTypes type = MQuestFileFilterTypes.DEFAULT;

	static {
		extensionMapping.put(MQuestFileFilterTypes.DEFAULT,
				DEFAULT_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.QUESTIONNAIRE,
				QUESTIONNAIRE_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.CSV, CSV_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.EXCEL, EXCEL_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.SPSS, SPSS_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.QUANTUM,
				QUANTUM_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.PNG, PNG_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.PDF, PDF_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.XML, XML_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.ACL, ACL_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.CDL, CDL_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.ACCOUNTTICKET,
				ACCOUNTTICKET_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.SIGNEDFILE,
				SIGNED_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT,
				QUESTIONNAIRE_EXPORT_FILE_EXTENSION);
		extensionMapping.put(
				MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT_TEMPLATE,
				QUESTIONNAIRE_EXPORT_TEMPLATE_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.RTF, RTF_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.ODT, ODT_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.ZIP, ZIP_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.PPTX, PPTX_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.XLSX, XLSX_FILE_EXTENSION);
		extensionMapping.put(MQuestFileFilterTypes.MACL, MACL_FILE_EXTENSION);
	}

	/**
	 * Localized bundle that supplies the chooser labels returned by getDescription.
	 */
	private static CXResourceBundleEnumCore coreRes = CXResourceBundleEnumCore.QuestCoreI18N;

	/**
	 * Constructs a new filefilter for the specified filetype.
	 * 
	 * @param type
	 *            Filetype identifier
	 */
	public MQuestFileFilter(MQuestFileFilterTypes type) {
		this.type = type;
	}

	/**
	 * Simple method for adding the '.' seperator to the file extension if not
	 * present
	 * 
	 * @param extension
	 * @return the extension with an added '.' separator
	 */
	public static String fitExtension(String extension) {
		// A null name passes through as null, so getType and isType can test for it once after
		// normalising.
		if (extension != null) {
			extension = extension.toLowerCase();

			// The dot test looks anywhere in the string, not only at the start: "mqf" becomes
			// ".mqf", while "Archive.TAR" becomes "archive.tar" with no dot added.
			if (extension.indexOf(".") < 0) {
				extension = "." + extension;
			}
		}
		return extension;
	}

	/**
	 * This method returns the known filetype of the specified filename.
	 * 
	 * @param filename
	 * @return The known MQuestFileFilterTypes instance for the specified
	 *         filename or null if the filename is no mQuest file.
	 */
	public static MQuestFileFilterTypes getType(String filename) {
		// The whole name is normalised, so "Data.CSV" is tested as "data.csv" and matches CSV. A
		// bare "csv" becomes ".csv" and matches CSV as well.
		filename = fitExtension(filename);
		if (filename == null) {
			return null;
		}
		if (filename.endsWith(QUESTIONNAIRE_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.QUESTIONNAIRE;
		} else if (filename.endsWith(CSV_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.CSV;
		} else if (filename.endsWith(EXCEL_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.EXCEL;
		} else if (filename.endsWith(SPSS_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.SPSS;
		} else if (filename.endsWith(QUANTUM_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.QUANTUM;
		} else if (filename.endsWith(PNG_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.PNG;
		} else if (filename.endsWith(PDF_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.PDF;
		} else if (filename.endsWith(XML_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.XML;
		} else if (filename.endsWith(ACL_FILE_EXTENSION)
				&& !filename.endsWith(IACL_FILE_EXTENSION)
				&& !filename.endsWith(MACL_FILE_EXTENSION)) {
			// Reached only when the name ends with .acl but not with .iacl or .macl, because both
			// longer extensions also end with .acl. For example, "set.macl" skips this branch and
			// is caught by the MACL test further down.
			return MQuestFileFilterTypes.ACL;
		} else if (filename.endsWith(IACL_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.IACL;
		} else if (filename.endsWith(CDL_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.CDL;
		} else if (filename.endsWith(ACCOUNTTICKET_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.ACCOUNTTICKET;
		} else if (filename.endsWith(SIGNED_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.SIGNEDFILE;
		} else if (filename.endsWith(QUESTIONNAIRE_EXPORT_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT;
		} else if (filename
				.endsWith(QUESTIONNAIRE_EXPORT_TEMPLATE_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT_TEMPLATE;
		} else if (filename.endsWith(RTF_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.RTF;
		} else if (filename.endsWith(ODT_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.ODT;
		} else if (filename.endsWith(ZIP_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.ZIP;
		} else if (filename.endsWith(PPTX_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.PPTX;
		} else if (filename.endsWith(XLSX_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.XLSX;
		} else if (filename.endsWith(MACL_FILE_EXTENSION)) {
			return MQuestFileFilterTypes.MACL;
		} else if (MediaType.matchType(filename) == 12) {
			return MQuestFileFilterTypes.AUDIO;
		} else if (MediaType.matchType(filename) == 13) {
			return MQuestFileFilterTypes.PICTURE;
		} else if (MediaType.matchType(filename) == 14) {
			return MQuestFileFilterTypes.VIDEO;
		}
		// Names with an extension not handled above, such as "notes.doc", end here unless
		// MediaType claims them.
		return null;
	}

	/**
	 * To avoid mime-type confusion we set the filefilter always to accept
	 * directories.
	 */
	public boolean accept(File file) {
		// A transfer-directory filter lists directories only. isType can never match a file name
		// for this type, because it has no table entry and getType never returns it.
		if (type == MQuestFileFilterTypes.RMS_TRANSFER_DIR) {
			return file.isDirectory();
		}
		// Every other type lists matching files plus all directories, so the user can still browse
		// folders in the chooser.
		return acceptFilename(file.getName()) || file.isDirectory();
	}

	/**
	 * This method evaluates whether a specified filename is accepted by this
	 * filefilter or not.
	 * 
	 * @param filename
	 * @return true - if the filename is compatible with the type(s) of this
	 *         instance, otherwise false
	 */
	public boolean acceptFilename(String filename) {
		// A null name is refused here before it reaches isType.
		if (filename == null) {
			return false;
		}
		return isType(filename, type);
	}

	/**
	 * This method evaluates whether the specified filename matches the given
	 * filetype.
	 * 
	 * @param filename
	 * @param type
	 * @return true, if the specified filename matches the given filetype otherwise
	 *         false
	 */
	public static boolean isType(String filename, MQuestFileFilterTypes type) {
		filename = fitExtension(filename);
		// For types in the table, a suffix test on the normalised name decides. For example,
		// isType("Sheet.XLSX", XLSX) tests "sheet.xlsx" against ".xlsx" and returns true.
		if (filename != null && extensionMapping.containsKey(type)) {
			return filename.endsWith(extensionMapping.get(type));
		}
		// Types without a table entry are decided by full classification. Because getType never
		// returns MEDIA or RMS_TRANSFER_DIR, those two always give false here, and so does a null
		// filename for any non-null type.
		MQuestFileFilterTypes fType = getType(filename);
		return fType == type;
	}

	/**
	 * This method is here to describe the files in the file chooser dialog.
	 */
	public String getDescription() {
		// Each type picks its own key in the core i18n bundle, with PICTURE using the photo key
		// and ACCOUNTTICKET the account key. MEDIA, QUESTIONNAIRE_EXPORT and
		// QUESTIONNAIRE_EXPORT_TEMPLATE fall through to the default key.
		switch (type) {
		case DEFAULT: {
			return coreRes.getString("file_ext_desc_default");
		}
		case QUESTIONNAIRE: {
			return coreRes.getString("file_ext_desc_questionnaire");
		}
		case CSV: {
			return coreRes.getString("file_ext_desc_csv");
		}
		case EXCEL: {
			return coreRes.getString("file_ext_desc_excel");
		}
		case SPSS: {
			return coreRes.getString("file_ext_desc_spss");
		}
		case QUANTUM: {
			return coreRes.getString("file_ext_desc_quantum");
		}
		case PNG: {
			return coreRes.getString("file_ext_desc_png");
		}
		case PDF: {
			return coreRes.getString("file_ext_desc_pdf");
		}
		case XML: {
			return coreRes.getString("file_ext_desc_xml");
		}
		case ACL: {
			return coreRes.getString("file_ext_desc_acl");
		}
		case MACL: {
			return coreRes.getString("file_ext_desc_macl");
		}
		case IACL: {
			return coreRes.getString("file_ext_desc_iacl");
		}
		case CDL: {
			return coreRes.getString("file_ext_desc_cdl");
		}
		case AUDIO: {
			return coreRes.getString("file_ext_desc_audio");
		}
		case PICTURE: {
			return coreRes.getString("file_ext_desc_photo");
		}
		case VIDEO: {
			return coreRes.getString("file_ext_desc_video");
		}
		case ACCOUNTTICKET: {
			return coreRes.getString("file_ext_desc_account");
		}
		case SIGNEDFILE: {
			return coreRes.getString("file_ext_desc_signedfile");
		}
		case RMS_TRANSFER_DIR: {
			return coreRes.getString("file_ext_desc_rmsdir");
		}
		case RTF: {
			return coreRes.getString("file_ext_desc_rtf");
		}
		case ODT: {
			return coreRes.getString("file_ext_desc_odt");
		}
		case ZIP: {
			return coreRes.getString("file_ext_desc_zip");
		}
		case PPTX: {
			return coreRes.getString("file_ext_desc_pptx");
		}
		case XLSX: {
			return coreRes.getString("file_ext_desc_xlsx");
		}
		default: {
			return coreRes.getString("file_ext_desc_default");
		}
		}
	}

	/**
	 * Append the filter extension to a specified filename
	 * 
	 * @param filename
	 * @return The filename which is expanded with the extension of this fileFilter.
	 *         If the filename already hits the extension, no extension is added
	 *         (this method avoids saving a file named "test.mqf.mqf"). If the
	 *         filter type is DEFAULT, nothing is added to the filename and the
	 *         filename is returned unchanged.
	 */
	public String appendExtension(String filename) {
		// Unlike the static helpers, which pass null through, this method rejects a null name with
		// an exception.
		if (null == filename) {
			throw new IllegalArgumentException();
		} else {
			switch (type) {
			// The default filter has no extension of its own, so the name is returned exactly as
			// given.
			case DEFAULT: {
				return filename;
			}
			case QUESTIONNAIRE: {
				// Only this case and PPTX compare against a lowercased copy, so "Survey.MQF" is
				// kept as it is. The other cases compare the name exactly as given, so "data.CSV"
				// becomes "data.CSV.csv".
				if (!filename.toLowerCase().endsWith(QUESTIONNAIRE_FILE_EXTENSION)) {
					filename = filename + QUESTIONNAIRE_FILE_EXTENSION;
				}
				return filename;
			}
			case CSV: {
				if (!filename.endsWith(CSV_FILE_EXTENSION)) {
					filename = filename + CSV_FILE_EXTENSION;
				}
				return filename;
			}
			case EXCEL: {
				if (!filename.endsWith(EXCEL_FILE_EXTENSION)) {
					filename = filename + EXCEL_FILE_EXTENSION;
				}
				return filename;
			}
			case SPSS: {
				if (!filename.endsWith(SPSS_FILE_EXTENSION)) {
					filename = filename + SPSS_FILE_EXTENSION;
				}
				return filename;
			}
			case QUANTUM: {
				if (!filename.endsWith(QUANTUM_FILE_EXTENSION)) {
					filename = filename + QUANTUM_FILE_EXTENSION;
				}
				return filename;
			}
			case PNG: {
				if (!filename.endsWith(PNG_FILE_EXTENSION)) {
					filename = filename + PNG_FILE_EXTENSION;
				}
				return filename;
			}
			case PDF: {
				if (!filename.endsWith(PDF_FILE_EXTENSION)) {
					filename = filename + PDF_FILE_EXTENSION;
				}
				return filename;
			}
			case XML: {
				if (!filename.endsWith(XML_FILE_EXTENSION)) {
					filename = filename + XML_FILE_EXTENSION;
				}
				return filename;
			}
			case ACL: {
				// A name already ending in .iacl or .macl also ends in .acl, so this case returns
				// it unchanged.
				if (!filename.endsWith(ACL_FILE_EXTENSION)) {
					filename = filename + ACL_FILE_EXTENSION;
				}
				return filename;
			}

			case MACL: {
				if (!filename.endsWith(MACL_FILE_EXTENSION)) {
					filename = filename + MACL_FILE_EXTENSION;
				}
				return filename;
			}

			case IACL: {
				if (!filename.endsWith(IACL_FILE_EXTENSION)) {
					filename = filename + IACL_FILE_EXTENSION;
				}
				return filename;
			}
			case CDL: {
				if (!filename.endsWith(CDL_FILE_EXTENSION)) {
					filename = filename + CDL_FILE_EXTENSION;
				}
				return filename;
			}

			case ACCOUNTTICKET: {
				if (!filename.endsWith(ACCOUNTTICKET_FILE_EXTENSION)) {
					filename = filename + ACCOUNTTICKET_FILE_EXTENSION;
				}
				return filename;
			}

			case SIGNEDFILE: {
				if (!filename.endsWith(SIGNED_FILE_EXTENSION)) {
					filename = filename + SIGNED_FILE_EXTENSION;
				}
				return filename;
			}
			case RTF: {
				if (!filename.endsWith(RTF_FILE_EXTENSION)) {
					filename = filename + RTF_FILE_EXTENSION;
				}
				return filename;
			}

			case ODT: {
				if (!filename.endsWith(ODT_FILE_EXTENSION)) {
					filename = filename + ODT_FILE_EXTENSION;
				}
				return filename;
			}

			case ZIP: {
				if (!filename.endsWith(ZIP_FILE_EXTENSION)) {
					filename = filename + ZIP_FILE_EXTENSION;
				}
				return filename;
			}
			case PPTX: {
				if (!filename.toLowerCase().endsWith(PPTX_FILE_EXTENSION)) {
					filename = filename + PPTX_FILE_EXTENSION;
				}
				return filename;
			}
			case XLSX: {
				if (!filename.endsWith(XLSX_FILE_EXTENSION)) {
					filename = filename + XLSX_FILE_EXTENSION;
				}
				return filename;
			}

			// A name without the export suffix gets it appended, so "report" becomes "report.mqrt"
			// while "report.mqrt" is left alone.
			case QUESTIONNAIRE_EXPORT: {
				if (!filename.endsWith(QUESTIONNAIRE_EXPORT_FILE_EXTENSION)) {
					filename = filename + QUESTIONNAIRE_EXPORT_FILE_EXTENSION;
				}
				return filename;
			}

			case QUESTIONNAIRE_EXPORT_TEMPLATE: {
				if (!filename
						.endsWith(QUESTIONNAIRE_EXPORT_TEMPLATE_FILE_EXTENSION)) {
					filename = filename
							+ QUESTIONNAIRE_EXPORT_TEMPLATE_FILE_EXTENSION;
				}
				return filename;
			}

			// AUDIO, PICTURE, VIDEO, MEDIA and RMS_TRANSFER_DIR have no single extension to add,
			// so the name comes back unchanged.
			default: {
				return filename;
			}

			}
		}
	}
}
