package de.dalvorio.mQuest.questCore.export;

import org.apache.commons.io.IOUtils;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Helper for exports
 */
public class QuestioningExportUtil {

    /** logger for this class */
    private static Logger logger = Logger.getLogger(QuestioningExportUtil.class);

    /** Identifier for displaying the questionnaire title in all languages */
    public static final int ALL_LANGUAGES_INDICATOR = Integer.MIN_VALUE;

    /**
     * Adds a header and a footer to the export workbook. <br>
     * The header shows the questionning/quiz title and the footer the pagenumbers
     * 
     * @param logFile The path to the exported file.
     * @param qning The questioning/quiz to be exported
     */
    public static void addHeaderAndFooterToWorkbook(String logFile, Questioning qning) {
        addHeaderAndFooterToWorkbook(logFile, qning, ALL_LANGUAGES_INDICATOR);
    }

    /**
     * Adds a header and a footer to the export workbook. <br>
     * The header shows the questionning/quiz title in the specified language and the footer shows the pagenumbers
     * 
     * @param logFile The path to the exported file.
     * @param qning The questioning/quiz to be exported
     * @param languageIdx The index of the language that shall be used for the doc export.
     *            {@link #ALL_LANGUAGES_INDICATOR} can be used for all available languages as well
     */
    public static void addHeaderAndFooterToWorkbook(String logFile, Questioning qning, int languageIdx) {

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(new File(logFile));
            Workbook wb = new HSSFWorkbook(fis);
            if (wb != null) {
                createDocumentHeaderAndFooter(wb, qning, languageIdx);
            }
            // The output is opened only after the workbook has been read completely, so a read
            // failure leaves the file untouched. Writing replaces the file in place.
            fos = new FileOutputStream(logFile);
            wb.write(fos);
        } catch (Exception e) {
            // Errors are only logged, and the caller gets no signal that the header or footer is
            // missing.
            logger.error("Error while writing header to xls workbook!", e);
        } finally {
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
        }

    }

    /**
     * Sets the title header (all languages) and the page number footer on every sheet of the workbook.
     * 
     * @param wb the workbook
     * @param qning the questioning/quiz
     */
    public static void createDocumentHeaderAndFooter(Workbook wb, Questioning qning) {
        createDocumentHeaderAndFooter(wb, qning, ALL_LANGUAGES_INDICATOR);
    }

    private static void createDocumentHeaderAndFooter(Workbook wb, Questioning qning, int languageIdx) {

        // --- create the header
        QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
        // get the title
        Textproperty textProperty = qningWrapper.getTextProperty("exportDocumentTitle");
        String headerText = null;
        if (textProperty != null) {
            List<I18Ntext> i18Ntexts = textProperty.getI18Ntext();
            // use only one language...
            if (languageIdx != ALL_LANGUAGES_INDICATOR && languageIdx < i18Ntexts.size()) {
                I18Ntext i18Ntext = i18Ntexts.get(languageIdx);
                headerText = i18Ntext.getContent();
            } else
            // ... or all languages?
            {
                final String seperatorActual = " / ";
                StringBuffer buffer = new StringBuffer();
                for (I18Ntext i18nText : i18Ntexts) {
                    String content = i18nText.getContent();
                    if (content != null && content.length() > 0) {
                        buffer.append(content).append(seperatorActual);
                    }
                }
                // This is true only when at least one non-empty text was appended. "A / B / "
                // becomes "A / B". When every text is empty, headerText stays null and no header
                // is set.
                if (buffer.length() > seperatorActual.length()) {
                    // delete the last seperator
                    buffer.delete(buffer.length() - seperatorActual.length(), buffer.length());
                    headerText = buffer.toString();
                }
            }
        }

        // now run through all tabs and set header and footer of the file/wb
        for (int i = 0; i < wb.getNumberOfSheets(); i++) {
            Sheet sheet = wb.getSheetAt(i);
            // set the header
            if (headerText != null) {
                // Without a title, the sheet keeps whatever header it already has.
                sheet.getHeader().setCenter(headerText);
            }
            // set the footer
            sheet.getFooter().setRight(HSSFFooter.page() + " / " + HSSFFooter.numPages());
        }

    }

}
