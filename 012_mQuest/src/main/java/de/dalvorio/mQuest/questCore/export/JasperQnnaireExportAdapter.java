package de.dalvorio.mQuest.questCore.export;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questEditor.qnnaireExport.JasperScriptlet;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRImageRenderer;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Logger;

/**
 * Adapter to convert a questionnaire in the required format and style into a report to export it.
 */
public class JasperQnnaireExportAdapter extends AbstractQnnaireExportAdapter {
	/**
	 * Logger class to log events.
	 */
	private static Logger logger = Logger.getLogger(JasperQnnaireExportAdapter.class);	

	/**
	 * Map of the depth of the document's chapter hierarchy. This is used for adding bookmarks to the
	 * document. Sub chapters must have an entry for their respective parent chapter.
	 * Subcharters can have an entry of their own if they need to be bookmarked below their parent
	 * chapter. To have a clean document a subchapter should only be entered in the map if it contains
	 * questions by itself (not by inherited by childloops).
	 */
	private static Map<String, Integer> chapterDepthMap = null;
	
	/**
	 * Marker to identify the placeholder for ongoing page numbers.
	 */
	private static final String PAGENO_MARKER = "page_no";
	
	/**
	 * Marker to identify the placeholder for the page numbers of the table of contents liks.
	 */
	private static final String TABLEOFCONTENTS_PAGENO_MARKER = "ToC_page_no";
	
	/**
	 * Marker to identify the center text to placed on the page of the first chapter of the table of
	 * contents.
	 */
	private static final String TABLE_OF_CONTENTS_MARKER = "HIDDEN TEXT TO MARK THE BEGINNING OF "
			+ "THE TABLE OF CONTENTS";
	
	/**
	 * String constant for the Text-Encoding Identity-H.
	 */
	private static final String IDENTITY_H = "Identity-H";	

	/**
	 * The name of the font used for the Arial font variations.
	 */
	private static final String ARIAL = "Arial";
	
	/**
	 * File path of Arial.ttf.
	 */
	private static final String ARIAL_TTF = WINDIR + "\\Fonts\\" + "Arial.ttf";

	/**
	 * File path of ARIALBI.TTF
	 */
	private static final String ARIALBI_TTF = WINDIR + "\\Fonts\\" + "ARIALBI.TTF";
	
	/**
	 * File path of ARIALI.TTF.
	 */
	private static final String ARIALI_TTF = WINDIR + "\\Fonts\\" + "ARIALI.TTF";

	/**
	 * File path of ARIALBD.TTF.
	 */
	private static final String ARIALBD_TTF = WINDIR + "\\Fonts\\" + "ARIALBD.TTF";
	
	/**
	 * File path of Arialuni.ttf.
	 */
	private static final String ARIALUNICODE_TTF = WINDIR + "\\Fonts\\" + "Arialuni.ttf";		

	/**
	 * This holds the current font used for the ongoing report generation process.
	 */
	private String fontPath = null;

	/**
	 * Factory method to create a new export engine instance to export questionnaires in Jasper Reports.
	 * @param formatExt The used format needed to create an export for that exact format.
	 * @param title Used as the sheet name for Excel exports.
	 * @return The Jasper Report exporter used to export a certain format.
	 */
	private JRExporter createExporter(String formatExt, String title) {		
		
		// Set default name for title if none is provided
		if (title.isEmpty()) {
			// An empty title is replaced by the localized default, because it becomes the Excel
			// sheet name.
			title = REPORT_BUNDLE.getString("questionnaire");
		}

		JRExporter exporter = null;
		MQuestFileFilter.MQuestFileFilterTypes type = MQuestFileFilter.getType(formatExt);
		
		if (type == MQuestFileFilter.MQuestFileFilterTypes.EXCEL) {
			exporter = new JRXlsExporter();
			// The background is not filled white, so cells keep the spreadsheet's own default
			// appearance.
			exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
			exporter.setParameter(JRXlsExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
			exporter.setParameter(JRXlsExporterParameter.SHEET_NAMES, new String[] { title });
		} else if (type == MQuestFileFilter.MQuestFileFilterTypes.RTF) {
			exporter = new JRRtfTextExporter();
		} else {
			IllegalArgumentException ex = new IllegalArgumentException();
			logger.error("unknown Export Format");
			throw ex;
		}
		
		return exporter;
	}
	@Override
	protected boolean isFormatSupported(String formatExt) {
		MQuestFileFilter.MQuestFileFilterTypes type = MQuestFileFilter.getType(formatExt);
		return (MQuestFileFilter.isType(".xls", type) || 
				MQuestFileFilter.isType(".rtf", type));
	}
	
	@Override
	protected Object createSpecificAnswerData(List<Map<String,Object>> dataSource) {
		// Empty input yields null instead of an empty data source, so reports can test for the
		// absence of data.
		if (dataSource == null || dataSource.size() == 0) {
			return null;
		} else {
			return new JRMapCollectionDataSource((Collection) dataSource);
		}
	}	
	
	@Override
	protected Object createSpecificLoopData(List<Map<String,Object>> dataSource) {		
		if (dataSource == null || dataSource.size() == 0) {
			return null;
		} else {
			return new JRMapCollectionDataSource((Collection) dataSource);
		}
	}

	@Override
	protected Object[] createSpecificConditionData(List<List<Map<String,Object>>> dataSource) {
		if (dataSource == null) {
			return null;
		} else {
			Object[] conditionDataSource = new Object[dataSource.size()];
			for (int i = 0; i < dataSource.size(); i++) {
				conditionDataSource[i] = new JRMapCollectionDataSource((Collection) dataSource.get(i));
				// A null or empty entry is set to null in place rather than removed, so the array
				// keeps one slot per input list and the indices still line up.
				if (dataSource.get(i) == null || dataSource.get(i).size() == 0) {
					conditionDataSource[i] = null;
				}
			}
			return conditionDataSource;
		}
	}
	
	@Override
	protected Object createSpecificRotationData(List<Map<String, Object>> dataSource) {
		if (dataSource == null || dataSource.size() == 0) {
			return null;
		} else {
			return new JRMapCollectionDataSource((Collection) dataSource);
		}
	}	

	@Override
	protected Object createSpecificRotationElementData(List<Map<String, Object>> dataSource) {
		if (dataSource == null || dataSource.size() == 0) {
			return null;
		} else {
			return new JRMapCollectionDataSource((Collection) dataSource);
		}
	}
	
	@Override
	protected Object createSpecificStatementBatteryData(StatementBatteryModel model) {
		if (model == null || model.getRowCount() == 0) {
			return null;
		} else {
			return new JRTableModelDataSource(model);
		}
	}
	
	@Override
	protected Map<String, Object> createParameters(String mqfFileName, Questioning qning, int langID,
			List<Map<String, Object>> dataSource, Map<String, Boolean> optionsFromXML,
			List<String> subreportPathList, Hashtable<String, Object> imageHashtable, String formatExt)
			throws Exception {
		
		// Images are converted to renderers before the base class builds its parameters. Every
		// value must be a byte array, or the cast throws ClassCastException.
		imageHashtable = convertImageTable(imageHashtable);
		
		Map<String, Object> parameterMap = super.createParameters(mqfFileName, qning, langID,
				dataSource, optionsFromXML, subreportPathList, imageHashtable, formatExt);
	
		// The name is defaulted to an empty string because generateReport calls toString on it
		// when creating the exporter.
		if (parameterMap.get("questioningname") == null) {
			parameterMap.put("questioningname", "");
		}
		
		MQuestFileFilter.MQuestFileFilterTypes type = MQuestFileFilter.getType(formatExt);
		// A font is only chosen for PDF. For other formats the fontPath from an earlier run stays
		// in place.
		if (MQuestFileFilter.isType(".pdf", type)) {
			// Finds a font able to display all characters used in the questionnaire
			this.fontPath = checkFonts(dataSource, parameterMap);
		}
		
		// Subreport entries are added last, so they replace any base parameter with the same key.
		parameterMap.putAll(createParameterMap(subreportPathList));
		return parameterMap;		
	}

	private Hashtable<String, Object> convertImageTable(Hashtable<String, Object> imageHashtable) {
		
		Hashtable<String, Object> imageJasperTable = new Hashtable<String, Object>();
		String key = null;
		byte[] image = null;
		JRImageRenderer renderer;
		
		for (Iterator<String> iterator = imageHashtable.keySet().iterator(); iterator.hasNext();) {
			key =  iterator.next();
			image = (byte[]) imageHashtable.get(key);
			renderer = JRImageRenderer.getInstance(image);
			imageJasperTable.put(key, renderer);
		}			
		return imageJasperTable;
	}
	
	@Override
	protected void generateReport(String outputFileName, String formatExt, 
			List<Map<String, Object>> dataMapList, Map<String, Object> parameterMap,
			String reportPath) throws Exception {	
		
		try {
			// Load database data into jasper report
			JRMapCollectionDataSource dataSource = new JRMapCollectionDataSource((Collection) dataMapList);	
			JasperReport jasperReport = (JasperReport) JRLoader.loadObjectFromFile(reportPath);
	
			// Dynamically changes the font used to be able to display chars in other languages 
			changeFontInStylesForPDFExport(this.fontPath, jasperReport, formatExt);
			
			// Creates a JasperPrint object for exporting
			JasperPrint jasperPrint =
				JasperFillManager.fillReport(jasperReport, parameterMap, dataSource);
	
			if ((parameterMap.containsKey("tableOfContents") && (Boolean) parameterMap
					.get("tableOfContents"))
					|| (parameterMap.containsKey("tableOfContentsDetails") && (Boolean) parameterMap
							.get("tableOfContentsDetails"))) {
				// Move table of contents after creating the content chapters as we only know
				// the page count at this point in time.
				jasperPrint = moveTableOfContents(jasperPrint);
			} else {
				// Without a table of contents the page numbers start at one
				jasperPrint = changePageNumbersAndAnchors(jasperPrint, 1);
			}

			// Creates the JasperReport exporter for the specified format
			JRExporter exporter = createExporter(formatExt, parameterMap.get("questioningname")
					.toString());	
			
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outputFileName);
			exporter.exportReport();
		} catch (JRException e) {
			// A wrapped FileNotFoundException is rethrown as a bare FileNotFoundException without
			// a message, so callers can catch it directly.
			if (e.getCause() != null && e.getCause().getClass() == FileNotFoundException.class) {
				throw new FileNotFoundException();
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Tries to find a TrueType font which supports all characters of the questionnaire.
	 * @param dataMapList The question data, for which the check should be done.
	 * @param parameterMap The report parameters containing the questionnaire name and description.
	 * @return The path of the TrueType font which supports all characters OR the first existing
	 *         font file if no font supports all characters.
	 */
	private String checkFonts(List<Map<String, Object>> dataMapList,
			Map<String, Object> parameterMap) throws Exception {
		Font font = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();	

		List<Font> fontList = new ArrayList<Font>();
		List<String> fontPathList = findAllFonts();
		// Arial and Arial Unicode are appended after the other entries, so they are only tried
		// after every font in the list before them has failed.
		fontPathList.add(ARIAL_TTF);
		fontPathList.add(ARIALUNICODE_TTF);
		
		File file;
		Font fontToAdd;
		//Add font files to the GraphicsEnvironment.
		for (int i = 0; i < fontPathList.size(); i++) {
			file = new File(fontPathList.get(i));
			if (file.exists()) {
				fontToAdd = Font.createFont(Font.TRUETYPE_FONT, file);
				fontList.add(fontToAdd);
				ge.registerFont(fontToAdd);
			} else {
				// Missing files are removed and the index is stepped back, so fontPathList stays
				// index-aligned with fontList. The second loop relies on fontPathList.get(i) being
				// the file behind fontList.get(i).
				fontPathList.remove(i--);
			}
		}
		
		//check every font if it can display all characters
		for (int i = 0; i < fontList.size(); i++) {
			font = fontList.get(i);
			// The field is overwritten on every pass, so after a break it holds the path that
			// matches the accepted font. If nothing matches, it is reset further down.
			fontPath = fontPathList.get(i);
			if (checkCharactersSupportedByFont(font, dataMapList, parameterMap)) {
				break;
			} else {
				font = null;
			}
		}
		
		// If no font covers every character, the first existing file is used anyway and only an
		// error is logged. Only when no font file exists at all does the export fail.
		if (font == null) {
			if (fontPathList.size() > 0) {
				fontPath = fontPathList.get(0);
				logger.error("No Font supports all characters.");
			} else {
				throw new FontNotFoundException();
			}
		}
		return fontPath;
	}
	
	private void changeFontInStylesForPDFExport(String fontPath, JasperReport jasperReport, 
			String formatExt) throws FontNotFoundException {
		// Dynamically changes the font used to be able to display chars in other languages 
		MQuestFileFilter.MQuestFileFilterTypes type = MQuestFileFilter.getType(formatExt);
		if (MQuestFileFilter.isType(".pdf", type)) {
			if (fontPath == null) {
				throw new FontNotFoundException();
			}
			JRStyle[] styles = jasperReport.getStyles();
			if (styles != null) {
				for (JRStyle style : styles) {					
					style.setFontName(getFontName(fontPath));
					style.setPdfFontName(fontPath);
					style.setPdfEmbedded(true);
					style.setPdfEncoding(IDENTITY_H);
				}
			}
		}
	}

	private String getFontName(String fontPath) {
		// For "C:\Windows\Fonts\Arial.ttf" this yields "Arial". The name must contain a dot after
		// the last backslash, otherwise substring throws.
		int index1 = fontPath.lastIndexOf("\\") + 1;
		int index2 = fontPath.lastIndexOf(".");
		String fontname = fontPath.substring(index1, index2);
		return fontname;
	}
	
	/**
	 * Checks if a font supports all characters of the questionnaire.
	 * @param font Font to check.
	 * @param dataSource The question data, for which the check should be done.
	 * @param parameterMap The report parameters containing the questionnaire name and description.
	 * @return True if the Font supports all characters, false otherwise.
	 */
	public static boolean checkCharactersSupportedByFont(Font font, 
			List<Map<String, Object>> dataSource, Map<String, Object> parameterMap) {
		JasperScriptlet jasperScriptlet = new JasperScriptlet();
		for (Map<String, Object> dataMap : dataSource) {
			// Null map values are concatenated as the text "null", which adds no characters beyond
			// plain Latin letters.
			String allPossibleCharsInQuestion = "" 
				+ dataMap.get("chaptername")
				+ dataMap.get("defaultvalue")
				+ dataMap.get("text")
				+ dataMap.get("hint")
				+ dataMap.get("help")
				+ jasperScriptlet.loopConditionProsa(
						(JRRewindableDataSource) dataMap.get("precondition"), "")
				+ jasperScriptlet.loopConditionProsa(
						(JRRewindableDataSource) dataMap.get("prebranching"), "")
				+ jasperScriptlet.loopConditionProsa(
						(JRRewindableDataSource) dataMap.get("postbranching"), "")
				+ jasperScriptlet.loopConditionProsa(
						(JRRewindableDataSource) dataMap.get("postvalidation"), "")
				+ dataMap.get("parentloops")
				+ jasperScriptlet.loopAnswers((JRRewindableDataSource) dataMap.get("answers"), 
					"$" + "answertext".toUpperCase() + " $" + "code".toUpperCase(), "")
				;
			
			// canDisplayUpTo returns -1 only when the whole string can be shown. The check stops
			// at the first question that contains a character the font cannot show.
			if (-1 != font.canDisplayUpTo(allPossibleCharsInQuestion)) {
				return false;
			}
		}

		String allPossibleCharsInQuestionnaire = "" 
			+ parameterMap.get("questioningname")
			+ parameterMap.get("questioningdesc");

		return (-1 == font.canDisplayUpTo(allPossibleCharsInQuestionnaire));
	}
	
	/**
	 * Updates all the page numbers and adds bookmarks to all relevant text elements within the
	 * PDF document.
	 * 
	 * @param jasperPrint the print object for JasperReports
	 * @param startNumber Number of the page that should be treated as the first.
	 * @return A JasperPrint object of the jasperPrint parameter with adapted page numbers.
	 */
	@SuppressWarnings("unchecked")
	private JasperPrint changePageNumbersAndAnchors(JasperPrint jasperPrint, int startNumber) {
		// Nothing is renumbered or bookmarked while the static chapterDepthMap is unset. It is
		// shared by all instances and set through setChapterDepthMap.
		if (jasperPrint != null && chapterDepthMap != null) {
			List<JRPrintPage> pages = jasperPrint.getPages();
			Collection<JRPrintElement> elements = null;
			JRTemplatePrintText text;
			// The counter advances once per page-number placeholder, not once per page, so each
			// content page is expected to carry exactly one such placeholder.
			int j = startNumber;
			String anchorname;
			
			if (pages != null && pages.size() > 0) {
				for (JRPrintPage page : pages) {
					// elements of the current page
					elements = page.getElements();
					if (elements != null && elements.size() > 0) {
						for (JRPrintElement element : elements) {
							// checking whether the current element is an instance of
							// JRTemplatePrintText, in which case the page number would be
							// adapted
							if (element instanceof JRTemplatePrintText) {
								text = (JRTemplatePrintText) element;
								anchorname = text.getAnchorName();

								if (anchorname != null) {
									// Chapter anchors are checked first, so a chapter whose anchor
									// equals one of the page-number markers gets a bookmark and is
									// never renumbered.
									if (chapterDepthMap.containsKey(anchorname)) {
										// adds a bookmark accordingly if the hyperlink is to a
										// chapter
										text.setBookmarkLevel(chapterDepthMap.get(anchorname));
									} else if (PAGENO_MARKER.equals(anchorname)) {
										// adapts page number of current content page
										text.setText(j++ + " / ");
									} else if (TABLEOFCONTENTS_PAGENO_MARKER.equals(anchorname)) {
										// adapts page numbers in the link list of the table of
										// content
										int oldPageNo = Integer.parseInt(text.getFullText());
										// Table-of-contents entries are shifted by the pages
										// placed before the content. With startNumber 4, an entry
										// reading "1" becomes "4". The text must parse as an
										// integer, or NumberFormatException is thrown.
										int newPageNo = oldPageNo + startNumber - 1;
										text.setText("" + newPageNo);
									}
								}
							}
						}
					}
				}
			}
		}
		return jasperPrint;
	}	
	
	/**
	 * Moves the table of contents to the front of all other chapters and additionally calls
	 * changePageNumbersAndAnchors to adapt the page numbers and rebuild the table of contents.
	 * 
	 * @param jasperPrint the generated report
	 * @return A JasperPrint object with moved table of contents.
	 */
	private JasperPrint moveTableOfContents(JasperPrint jasperPrint) {
		if (jasperPrint != null) {
			List<JRPrintPage> pages = jasperPrint.getPages();
			if (pages != null && pages.size() > 0) {
				JRPrintPage page = null;
				Collection<JRPrintElement> elements = null;
				// The loop decrements i once more after the marker is found, so i ends one below
				// the marker page. For 10 pages with the marker on page index 7, i ends at 6.
				int i = pages.size() - 1;
				boolean isFound = false;
				//searches throw report pages in reverse order
				for(;i >= 0 && isFound != true; i--) {
					page = pages.get(i);
					elements = page.getElements();
					//searches throw page elements
					if (elements != null && elements.size() > 0) {
						for(JRPrintElement element : elements) {
							//checks whether the element is an instance of JRPrintText
							if (element instanceof JRPrintText) {
								//checks whether the current text equals the marker
								if (TABLE_OF_CONTENTS_MARKER.equals(((JRPrintText)element).getFullText())) {
									isFound = true;
									//replaces the marker by an empty string
									((JRPrintText)element).setText("");
									break;
								}
							}
						}
					}
				}
				if (isFound) {
					//moves all the pages after the page with the marker to the beginning
					for(int j = i + 1; j < pages.size(); j++) {
						// Each step removes page j and inserts it at j-i-1, so the marker page and
						// every page after it move to the front in their original order. With i=6
						// and 10 pages, the order becomes 7,8,9,0..6.
						jasperPrint.addPage(j - i - 1, jasperPrint.removePage(j));
					}
					//calculates the length of the table of contents
					int lengthOfTableOfContents = pages.size() - i ;
					//adapts page numbers
					jasperPrint = changePageNumbersAndAnchors(jasperPrint, lengthOfTableOfContents);
				}
			}
		}
		return jasperPrint;
	}	

	/**
	 * Sets the map containing information about the mapping of anchor names to respective
	 * values. Used to add bookmarks to the PDF document.
	 * @param nChapterDepthMap Map of the depth of the document's chapter hierarchy. This is used for adding bookmarks to the
	 * document. Sub chapters must have an entry for their respective parent chapter.
	 * Subcharters can have an entry of their own if they need to be bookmarked below their parent
	 * chapter. To have a clean document a subchapter should only be entered in the map if it contains
	 * questions by itself (not by inherited by childloops).
	 */
	public static void setChapterDepthMap(Map<String, Integer> nChapterDepthMap) {
		chapterDepthMap = nChapterDepthMap;
	}
	
	public static Map<String, JasperReport> createParameterMap(List<String> subreportPathList)
			throws JRException {
		Map<String, JasperReport> parameterMap = new HashMap<String, JasperReport>();
		if (subreportPathList != null) {
			JasperReport jasperReport;
			for (int i = 0; i < subreportPathList.size(); i++) {
				jasperReport = (JasperReport) JRLoader.loadObjectFromFile(subreportPathList.get(i));
				// Subreports are numbered from one in list order, so the first path is stored as
				// "subreport1".
				parameterMap.put("subreport" + (i + 1), jasperReport);
			}
		}
		return parameterMap;
	}
	
}
