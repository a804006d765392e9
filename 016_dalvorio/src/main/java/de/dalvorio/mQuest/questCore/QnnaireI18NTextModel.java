/*
 * Exports every translatable text of a questionnaire to an HSSF workbook, with one row per text
 * and one column per language, and imports an edited workbook back into the same model. The export
 * writes three header rows, then rows for the questionnaire, codings, text properties and
 * elements. Each row is keyed in a zero-width first column by an export ID made of a short prefix
 * plus an element ID. The import checks the header rows and the change number, maps the language
 * columns, resolves each row's export ID through getI18NTexts and writes the cell values into the
 * matching I18Ntext objects. Drag & drop axis labels live in element properties, so they travel as
 * temporary I18Ntext lists in dndDropLabelMap and are written back when an import finishes.
 * Styles, locked columns, import languages and message lists are instance fields that each export
 * or import overwrites.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestException;
import de.dalvorio.mQuest.j2se.questioninghelper.ElementPropertyListHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Holds one wrapped questionnaire; the export and import methods read and change that
 * questionnaire's I18Ntext lists in place.
 */
public class QnnaireI18NTextModel  {
    
    private static final Logger LOGGER = Logger.getLogger(QnnaireI18NTextModel.class);
    
    /**
     * Result codes of setI18NTextImport. INVALID_CHAPTER_NAMES takes precedence over
     * SUCCESS_WITH_ERRORS, which takes precedence over SUCCESS.
     */
    public static final int SUCCESS = 0;
    public static final int SUCCESS_WITH_ERRORS = 1;
    public static final int CHANGENUM_DIFFERS = 2;
    public static final int IMPORT_ERROR = 3;
    public static final int INVALID_FILE = 4;
    public static final int NO_VALID_LANGS = 5;
    public static final int INVALID_CHAPTER_NAMES = 6;
    
    
    /**
     * Sentinel for initCellStyle meaning no fill colour and no fill pattern.
     */
    private static final short NO_COLOR = -1;
    private static final String HEADER_MQUEST = "mQuest";
    private static final String HEADER_ID = "ID";
    
    /**
     * Marker stored in importLangs for a language column the questionnaire does not have, so those
     * columns are skipped during import.
     */
    private static final String INVALID_LANG = "";
    
    /**
     * Column widths in characters. Callers multiply them by 160 to get POI width units, e.g. 160 *
     * 85 = 13600 for each language column.
     */
    private static final int ID_COLUMN_WIDTH = 10;
    private static final int DESC_COLUMN_WIDTH = 50;
    private static final int LANG_COLUMN_WIDTH = 85;
    
    /**
     * Export IDs and ID prefixes written into column 0. Questionnaire-level IDs are used as they
     * stand; element-level ones are followed by an element ID.
     */
    private static final String FB_DEFAULT_HEADER = "QT";
    private static final String FB_DESC = "QD";
    private static final String FB_NAV = "N";
    private static final String FB_NAV_NEXT = "NN";
    private static final String FB_NAV_BACK = "NB";
    private static final String FB_NAV_RESTART = "NR";
    private static final String FB_NAV_PAUSE = "NP";
    private static final String FB_NAV_HELP = "NH";
    private static final String FB_NAV_HINT = "NI";
    private static final String FB_NAV_COMMENT = "NC";
    private static final String FB_NAV_PDATA = "ND";
    
    /**
     * Element prefixes. Full-string regex matching against the patterns below tells them apart,
     * e.g. K12 versus KT12, and T12 versus T_key.
     */
    private static final String FB_CHAPTER_NAME = "K";
    private static final String FB_CHAPTER_TEXT = "KT";
    private static final String FB_DYNAMIC_CHAPTER_PREFIX = "DKP";
    private static final String FB_LOOP = "L";
    private static final String FB_CODINGS = "C";
    private static final String FB_QUESTION = "Q";
    private static final String FB_DEFAULTVALUE = "D";
    private static final String FB_ANSWER = ".";
    private static final String FB_QHELP = "H";
    private static final String FB_QHINT = "I";
    private static final String FB_QHEADER = "T";
    private static final String FB_TEXTPROPERTIES= "T_";
    
    /**
     * Prefixes for drag & drop axis label rows. They start with DD, so P_DEFAULTVALUE (D plus
     * digits only) never matches them.
     */
    private static final String FB_DRAG_DROP_LABEL_X_MIN = "DDXMIN";
    private static final String FB_DRAG_DROP_LABEL_X_MAX = "DDXMAX";
    private static final String FB_DRAG_DROP_LABEL_Y_MIN = "DDYMIN";
    private static final String FB_DRAG_DROP_LABEL_Y_MAX = "DDYMAX";
    
    /**
     * Building blocks for the ID patterns. Each pattern is used with matches(), so the whole
     * export ID must fit.
     */
    private static final String P_NUM = "\\d+";
    private static final String P_STRING = "\\w+";
    private static final Pattern P_CHAPTER = Pattern.compile(FB_CHAPTER_NAME + P_NUM);
    private static final Pattern P_CHAPTER_TEXT = Pattern.compile(FB_CHAPTER_TEXT + P_NUM);
    private static final Pattern P_DYNAMIC_CHAPTER_PREFIX = Pattern.compile(FB_DYNAMIC_CHAPTER_PREFIX + P_NUM);
    private static final Pattern P_LOOP = Pattern.compile(FB_LOOP + P_NUM);
    /**
     * Requires a minus sign after C, so only IDs such as C-3 match. getID strips only the C, so
     * C-3 parses back to -3.
     */
    private static final Pattern P_CODINGS = Pattern.compile(FB_CODINGS + "-" + P_NUM);
    private static final Pattern P_QUESTION = Pattern.compile(FB_QUESTION + P_NUM);
    private static final Pattern P_DEFAULTVALUE = Pattern.compile(FB_DEFAULTVALUE + P_NUM);
    /**
     * The unescaped dot matches any single character, so Q12.3 matches, with question 12 and
     * answer 3.
     */
    private static final Pattern P_QANSWER = Pattern.compile(FB_QUESTION + P_NUM + "." + P_NUM);
    private static final Pattern P_QHELP = Pattern.compile(FB_QHELP + P_NUM);
    private static final Pattern P_QHINT = Pattern.compile(FB_QHINT + P_NUM);
    /**
     * N, any one character, then digits. It matches question-level navigation IDs such as NN12 or
     * NB4 but not the global IDs NN or NB, which carry no number.
     */
    private static final Pattern P_QNAV = Pattern.compile(FB_NAV + "." + P_NUM);
    private static final Pattern P_QHEADER = Pattern.compile(FB_QHEADER + P_NUM);
    private static final Pattern P_TEXTPROPERTIES = Pattern.compile(FB_TEXTPROPERTIES + P_STRING);
    
    private static final Pattern P_DRAG_DROP_LABEL_X_MIN = Pattern.compile(FB_DRAG_DROP_LABEL_X_MIN + P_NUM);
    private static final Pattern P_DRAG_DROP_LABEL_X_MAX = Pattern.compile(FB_DRAG_DROP_LABEL_X_MAX + P_NUM);
    private static final Pattern P_DRAG_DROP_LABEL_Y_MIN = Pattern.compile(FB_DRAG_DROP_LABEL_Y_MIN + P_NUM);
    private static final Pattern P_DRAG_DROP_LABEL_Y_MAX = Pattern.compile(FB_DRAG_DROP_LABEL_Y_MAX + P_NUM);
    
    /**
     * Navigation commands whose i18n texts are exported.
     * The order of this array determines the order of navigation commands in exported files.
     */
    private static final String[] EXPORT_CMD_LIST = new String[] {
    	FB_NAV_NEXT,
		FB_NAV_BACK,
		FB_NAV_RESTART,
		FB_NAV_PAUSE,
		FB_NAV_HELP,
		FB_NAV_HINT,
		FB_NAV_COMMENT,
		FB_NAV_PDATA
    };
    
    /**
     * One pattern per EXPORT_CMD_LIST entry at the same index, e.g. NN followed by digits. It is
     * static, yet every constructor rebuilds it with identical content.
     */
    private static Pattern[] navPatternList = null;
    
    /**
     * Wrapper around the questionnaire given to the constructor; all lookups by export ID go
     * through it.
     */
    private QuestioningWrapper qnnaire = null;
    private String mqfFilename = null;
    
    /**
     * Ascending sheet column indexes of the locked languages. createHeaderRows sets it and
     * createI18NRow reads it, so the header rows must be written first.
     */
    private int[] lockedColumns = null;
    /**
     * Language code per imported text column, where index 0 is sheet column 2. Unknown codes are
     * replaced by INVALID_LANG. getLanguagesCount sets it before any text row is read.
     */
    private String[] importLangs = null;
    /**
     * Non-fatal import notices: unknown language columns and export IDs that resolve to no text.
     * They are reset at the start of each import and stay null until the first one.
     */
    private Vector<String> importMessages = null;
    /**
     * Empty and duplicate chapter name errors found during the current import. Any entry makes the
     * import return INVALID_CHAPTER_NAMES.
     */
    private Vector<String> invalidChapterMessages = null;
    /**
     * Chapter names already seen in this import, per language, used to detect duplicates in
     * checkIfChapterIsValid.
     */
    private HashMap<String, List<String>> alreadyUsedChapterNames = null;

    /**
     * Cell styles belonging to the workbook of the latest export. They are recreated at the start
     * of each getI18NTextExport.
     */
    private HSSFCellStyle i18nTextCellStyle = null;
    private HSSFCellStyle i18nTextLockedCellStyle = null;
    private HSSFCellStyle grayCellStyle = null;
    private HSSFCellStyle languageNameCellStyle = null;
    /**
     * Description text for column 1 per export ID prefix, filled from resource bundles by
     * initDescTexts.
     */
    private HashMap<String, String> descMap = new HashMap<String, String>();
    // maps the export IDs of navigation commands to their command types
    private HashMap<String, String> navTypeMap = new HashMap<String, String>();
    
    /**
     * Resource bundles: editor labels, command type labels, and the command configuration that
     * holds the usedCommands list.
     */
    static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
    static ICXResourceBundleEnum cmdbundle = CXResourceBundleEnumCore.commandtypesI18N;
    static ICXResourceBundleEnum resBundle = CXResourceBundleEnumCore.commands;
    
    /**
     * Question ID -> label key prefix -> per-language texts for drag & drop labels. Entries are
     * added by getI18nListForDnDLabels during both export and import, are never cleared, and are
     * written back by translateDnDI18nTexts.
     */
    private Hashtable<Integer, Hashtable<String, List<I18Ntext>>> dndDropLabelMap = new Hashtable<Integer, Hashtable<String,List<I18Ntext>>>();
    
    /**
     * Rejects a null questionnaire. A null file name becomes an empty string for header cell 2.
     */
    public QnnaireI18NTextModel(Questioning qnnaire, String mqfFilename) throws IllegalArgumentException {
        
        if (qnnaire == null) {
        	throw new IllegalArgumentException("Questioning is null");
        }
        
        this.qnnaire = new QuestioningWrapper(qnnaire);
        this.mqfFilename = (mqfFilename == null) ? "" : mqfFilename;
        
        // initNavTypeMapping must run before initDescTexts, which looks up the navigation labels
        // through navTypeMap.
        initQuestionNavPattern();
        initNavTypeMapping();
        initDescTexts();
    }
    
    /**
     * Builds one pattern per exported navigation command, in EXPORT_CMD_LIST order, so that an
     * index in navPatternList also indexes EXPORT_CMD_LIST.
     */
    private void initQuestionNavPattern(){
    	navPatternList = new Pattern[EXPORT_CMD_LIST.length];
    	for (int i=0; i<navPatternList.length; i++) {
    		navPatternList[i] = Pattern.compile(EXPORT_CMD_LIST[i] + P_NUM);
    	}
    }
    
    /**
     * A null result from the bundle becomes an empty string, so descriptions can always be
     * concatenated and written to cells.
     */
    private String getDescText(CXResourceBundle descbundle, String key){
    	String desc = descbundle.getString(key, false);
        return (desc == null)? "" : desc;
    }
    
    /**
     * Maps each navigation export ID to the command type string found on Command objects. It holds
     * exactly the eight entries of EXPORT_CMD_LIST.
     */
    private void initNavTypeMapping() {
    	navTypeMap.put(FB_NAV_NEXT, "next");
    	navTypeMap.put(FB_NAV_BACK, "previous");
    	navTypeMap.put(FB_NAV_RESTART, "cancel");
    	navTypeMap.put(FB_NAV_PAUSE, "pause");
    	navTypeMap.put(FB_NAV_HELP, "help");
    	navTypeMap.put(FB_NAV_HINT, "hint");
    	navTypeMap.put(FB_NAV_COMMENT, "addcomment");
    	navTypeMap.put(FB_NAV_PDATA, "showprojectdata");
    }
    
    /**
     * Navigation descriptions are looked up by command type, e.g. NN -> next -> the command
     * bundle's label for next. All four drag & drop prefixes share one label; createQuestionRows
     * appends the axis text.
     */
    private void initDescTexts() {
        
        descMap.put(FB_DEFAULT_HEADER, getDescText(bundle.getBundle(), "export_global_qn_title"));
        descMap.put(FB_DESC, getDescText(bundle.getBundle(), "Beschreibung"));
        descMap.put(FB_NAV_NEXT, getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_NEXT)));
        descMap.put(FB_NAV_BACK, getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_BACK)));
        descMap.put(FB_NAV_RESTART, getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_RESTART)));
        descMap.put(FB_NAV_PAUSE,  getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_PAUSE)));
        descMap.put(FB_NAV_HELP,  getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_HELP)));
        descMap.put(FB_NAV_HINT,  getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_HINT)));
        descMap.put(FB_NAV_COMMENT,  getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_COMMENT)));
        descMap.put(FB_NAV_PDATA,  getDescText(cmdbundle.getBundle(), navTypeMap.get(FB_NAV_PDATA)));
        descMap.put(FB_CHAPTER_NAME, getDescText(bundle.getBundle(), "chapter"));
        descMap.put(FB_CHAPTER_TEXT, getDescText(bundle.getBundle(), "chapter_text_label"));
        descMap.put(FB_DYNAMIC_CHAPTER_PREFIX, getDescText(bundle.getBundle(), "chapter_dyn_chp_prefix_label"));
        descMap.put(FB_LOOP, getDescText(bundle.getBundle(), "Loop"));
        descMap.put(FB_CODINGS, getDescText(bundle.getBundle(), "Spezialantworten"));
        descMap.put(FB_QUESTION, getDescText(bundle.getBundle(), "Frage"));
        descMap.put(FB_DEFAULTVALUE, getDescText(bundle.getBundle(), "defaultValueLabel"));
        descMap.put(FB_ANSWER, getDescText(bundle.getBundle(), "answer_text"));
        descMap.put(FB_QHELP, getDescText(bundle.getBundle(), "Hilfe"));
        descMap.put(FB_QHINT, getDescText(bundle.getBundle(), "Hinweis"));
        descMap.put(FB_NAV, getDescText(bundle.getBundle(), "Navigation"));
        descMap.put(FB_QHEADER, getDescText(bundle.getBundle(), "qn_title"));
        
        descMap.put(FB_DRAG_DROP_LABEL_X_MIN, getDescText(bundle.getBundle(), "dnd_labels_i18n"));
        descMap.put(FB_DRAG_DROP_LABEL_X_MAX, getDescText(bundle.getBundle(), "dnd_labels_i18n"));
        descMap.put(FB_DRAG_DROP_LABEL_Y_MIN, getDescText(bundle.getBundle(), "dnd_labels_i18n"));
        descMap.put(FB_DRAG_DROP_LABEL_Y_MAX, getDescText(bundle.getBundle(), "dnd_labels_i18n"));
    }
    
    /**
     * Changes the given style in place and returns it: optional thin border on all four sides,
     * optional wrap, optional solid fill unless the colour is NO_COLOR, and the locked flag always
     * set.
     */
    private HSSFCellStyle initCellStyle(HSSFCellStyle cellStyle, boolean border,
                                        boolean wrap, boolean locked, short color) {
        
        if (border) {
            cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
        }
        
        if (wrap) {
            cellStyle.setWrapText(true);
        }
        
        if (color != NO_COLOR) {
            cellStyle.setFillForegroundColor(color);
            cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }
        
        cellStyle.setLocked(locked);
        
        return cellStyle;
    }
    
    /**
     * Creates a blank separator row at rownum and returns the next free row number.
     */
    private short createEmtpyRow(HSSFSheet s, short rownum) {
        s.createRow(rownum);
        rownum++;
        return rownum;
    }
    
    /**
     * Writes the three header rows and returns 3, the first free row. Row 0: mQuest marker,
     * questionnaire label, file name. Row 1: ID marker, numeric change number, readable language
     * names. Row 2: raw language codes. The import checks these rows. It also sets lockedColumns.
     */
    private short createHeaderRows(HSSFSheet s, List<String> lockedLanguages) {

        short rownum = 0;
        int[] locked = null;

        HSSFRow r = s.createRow(rownum);
        rownum++;
        List<String> languages = qnnaire.getQuestioning().getLanguages();

        // The array is sized for every locked language, even those the questionnaire lacks; it is
        // trimmed below.
        if (lockedLanguages != null) {
            locked = new int[lockedLanguages.size()];
        }

        int lockedIdx = 0;

        HSSFCell c = r.createCell((short) 0);
        c.setCellType(HSSFCell.CELL_TYPE_STRING);
        c.setCellStyle(grayCellStyle);
        c.setCellValue(new HSSFRichTextString(HEADER_MQUEST));
        c = r.createCell((short) 1);
        c.setCellType(HSSFCell.CELL_TYPE_STRING);
        c.setCellStyle(grayCellStyle);
        c.setCellValue(new HSSFRichTextString(getDescText(bundle.getBundle(), "questionnaire")));
        
        c = r.createCell((short) 2);
        c.setCellType(HSSFCell.CELL_TYPE_STRING);
        c.setCellStyle(grayCellStyle);
        c.setCellValue(new HSSFRichTextString(mqfFilename));
        
        // Fills gray cells from column 3 on, so row 0's gray band covers the same columns as the
        // languages. With three languages, columns 3 and 4 are added next to the file name in
        // column 2.
        for (int i = 1; i < languages.size(); i++) {
            
            c = r.createCell((short) (i + 2));
            c.setCellStyle(grayCellStyle);
            
        }
        
        r = s.createRow(rownum);
        rownum++;

        c = r.createCell((short) 0);
        c.setCellType(HSSFCell.CELL_TYPE_STRING);
        c.setCellStyle(grayCellStyle);
        c.setCellValue(new HSSFRichTextString(HEADER_ID));

        c = r.createCell((short) 1);
        c.setCellType(HSSFCell.CELL_TYPE_STRING);
        c.setCellStyle(grayCellStyle);
        // Written as a number; isSecondHeaderRow reads it back with getNumericCellValue and
        // compares it to the questionnaire's change number.
        c.setCellValue(qnnaire.getChangeNumber());

        short colnum = 2;

        // Language i goes to column i + 2. createI18NRow relies on each text list having the same
        // language order.
        for (int i = 0; i < languages.size(); i++) {
            s.setColumnWidth(colnum, (short) (160 * LANG_COLUMN_WIDTH));

            c = r.createCell(colnum);
            c.setCellType(HSSFCell.CELL_TYPE_STRING);
            c.setCellStyle(languageNameCellStyle);
            c.setCellValue(new HSSFRichTextString(
                                           I18NHelper.getBeautifiedLangString(
                                                     languages.get(i))));

            // Locked columns are collected in ascending order, which createI18NRow's
            // single-pointer scan needs. For languages [de, en, fr] with en locked, locked[0] = 3.
            if ((locked != null) && lockedLanguages.contains(languages.get(i))) {
                locked[lockedIdx] = colnum;
                lockedIdx++;
            }

            colnum++;
        }

        r = s.createRow(rownum);
        rownum++;

        c = r.createCell((short) 0);
        c.setCellStyle(grayCellStyle);

        c = r.createCell((short) 1);
        c.setCellStyle(grayCellStyle);

        colnum = 2;

        // The import reads these codes (not the readable names in row 1) to identify the language
        // of each column.
        for (int i = 0; i < languages.size(); i++) {
            s.setColumnWidth(colnum, (short) (160 * LANG_COLUMN_WIDTH));

            c = r.createCell(colnum);
            c.setCellType(HSSFCell.CELL_TYPE_STRING);
            c.setCellStyle(languageNameCellStyle);
            c.setCellValue(new HSSFRichTextString(languages.get(i)));

            colnum++;
        }

        // Trims to the languages actually found. Locked [en, xx] with only en present gives locked
        // length 2 but lockedIdx 1, so lockedColumns becomes [3]. No locked list gives an empty
        // array.
        if (locked != null) {
            if (lockedIdx == locked.length) {
                lockedColumns = locked;
            } else {
                lockedColumns = new int[lockedIdx];
                System.arraycopy(locked, 0, lockedColumns, 0, lockedIdx);
            }
        } else {
            lockedColumns = new int[0];
        }
        
        return rownum;
    }
    
    /**
     * Writes one text row: ID in column 0, description in column 1, then one cell per text from
     * column 2 in list order. A null list leaves the row empty, so no ID is written and the import
     * skips the row.
     */
    private void createI18NRow(HSSFRow r, String id, String desc, List<I18Ntext> i18nList) {
        
        if (i18nList != null) {
            HSSFCell c = null;
            
            c = r.createCell((short) 0);
            c.setCellType(HSSFCell.CELL_TYPE_STRING);
            c.setCellStyle(grayCellStyle);
            
            c.setCellValue(new HSSFRichTextString(id));
            
            c = r.createCell((short) 1);
            c.setCellType(HSSFCell.CELL_TYPE_STRING);
            c.setCellStyle(grayCellStyle);
            
            c.setCellValue(new HSSFRichTextString(desc));
            
            // nextLockIdx moves forward through lockedColumns as the matching columns pass, which
            // works only because lockedColumns is ascending.
            short colnum = 2;
            short nextLockIdx = 0;
            
            for (I18Ntext i18n : i18nList) {
                
                c = r.createCell(colnum);
                c.setCellType(HSSFCell.CELL_TYPE_STRING);
                c.setCellValue(new HSSFRichTextString(i18n.getContent()));
                
                // Locked language columns get the filled locked style; all other text cells stay
                // editable.
                if ((lockedColumns.length > nextLockIdx) &&
                    (lockedColumns[nextLockIdx] == colnum)) {
                    c.setCellStyle(i18nTextLockedCellStyle);
                    nextLockIdx++;
                } else {
                    c.setCellStyle(i18nTextCellStyle);
                }
                
                colnum++;
            }
        }
    }
    
    /**
     * Writes a blank row and then one C + ID row per coding; with no codings it writes nothing and
     * returns rownum unchanged.
     */
    private short createCodingRows(HSSFSheet s, short rownum) throws MQuestException {
        
        List<Coding> specialAnswerList = qnnaire.getCodings().getCoding();
        
        if (specialAnswerList.size() > 0) {
            rownum = createEmtpyRow(s, rownum);
            
            for (Coding specialAnswer : specialAnswerList) {
                HSSFRow r = s.createRow(rownum);
                rownum++;
                
                String exportID = FB_CODINGS + specialAnswer.getId();
                createI18NRow(r, exportID, descMap.get(FB_CODINGS), specialAnswer.getI18Ntext());
            }
        }
        
        return rownum;
    }
    
    /**
     * Only runs when text properties exist. Each row's ID is T_ plus the property key; the
     * description shows the key in brackets, e.g. Textproperty [greeting] for key greeting.
     */
    private short createTextpropertiesRows(HSSFSheet s, short rownum) throws MQuestException {
        
        if (qnnaire.getTextproperties() != null
        		&& qnnaire.getTextproperties().getTextproperty() != null
        		&& qnnaire.getTextproperties().getTextproperty().size() > 0) {
            rownum = createEmtpyRow(s, rownum);
            
            for (Textproperty textproperty : qnnaire.getTextproperties().getTextproperty()) {
                HSSFRow r = s.createRow(rownum);
                rownum++;
                
                String exportID = FB_TEXTPROPERTIES + textproperty.getKey();
                String desc = bundle.getString("Textproperty") + " [" + textproperty.getKey() + "]";
                createI18NRow(r, exportID, desc, textproperty.getI18Ntext());
            }
        }
        
        return rownum;
    }
    
    /**
     * Writes the questionnaire title (QT) and description (QD), a blank row, a Navigation label
     * row, and then the global navigation command rows.
     */
    private short createQnnaireRows(HSSFSheet s, short rownum) throws MQuestException {
        HSSFRow r = s.createRow(rownum);
        rownum++;
        createI18NRow(r, FB_DEFAULT_HEADER, descMap.get(FB_DEFAULT_HEADER),
                      getI18NTexts(FB_DEFAULT_HEADER));
        
        r = s.createRow(rownum);
        rownum++;
        createI18NRow(r, FB_DESC, descMap.get(FB_DESC), getI18NTexts(FB_DESC));
        rownum = createEmtpyRow(s, rownum);
        
        r = s.createRow(rownum);
        rownum++;
        
        HSSFCell c = r.createCell((short) 0);
        c.setCellStyle(grayCellStyle);
        
        c = r.createCell((short) 1);
        c.setCellType(HSSFCell.CELL_TYPE_STRING);
        c.setCellValue(new HSSFRichTextString(descMap.get(FB_NAV)));
        c.setCellStyle(grayCellStyle);
        
        // Only command types named in the usedCommands array are exported; a missing array means
        // no navigation rows.
        String[] usedCmds = resBundle.getBundle().
                            getStringArrayOrNullWithoutException("usedCommands");
        
        if (usedCmds == null) {
        	usedCmds = new String[0];
        }
        
        // Walks EXPORT_CMD_LIST so rows follow its order. A row is written only if the type is
        // used and the questionnaire has a command of that type, i.e. getI18NTexts returns
        // non-null.
        for (String navCmd : EXPORT_CMD_LIST) {
           if (isUsedCmd(usedCmds, navTypeMap.get(navCmd))) {
            	List<I18Ntext> i18nList = getI18NTexts(navCmd);
                
                if (i18nList != null) {
                    r = s.createRow(rownum);
                    rownum++;
                    createI18NRow(r, navCmd, descMap.get(navCmd), i18nList);
                }
            } 
        }
        return rownum;
    }
    
    /**
     * Writes the chapter name row (K + ID) and the chapter text row (KT + ID), and for dynamic
     * chapters also the prefix row (DKP + ID). Returns the next free row.
     */
    private short createChapterRows(HSSFSheet s, QuestionnaireElement element,
                                     short rownum) {
        Chapter chapter = (Chapter) element.getUserObject();
        
        HSSFRow r = s.createRow(rownum);
        
        String id = FB_CHAPTER_NAME + chapter.getId();
        
        createI18NRow(r, id, descMap.get(FB_CHAPTER_NAME),
                      chapter.getI18Ntext());
        rownum++;
        
        r = s.createRow(rownum);
        id = FB_CHAPTER_TEXT + chapter.getId();
        
        createI18NRow(r, id, descMap.get(FB_CHAPTER_TEXT),
                      chapter.getChapterText().getI18Ntext());
        rownum++;
        
        // A null dynamic flag counts as not dynamic, which avoids unboxing null.
        if (chapter.getDynamicChapter() != null && chapter.getDynamicChapter()) {
            r = s.createRow(rownum);
            
            id = FB_DYNAMIC_CHAPTER_PREFIX + chapter.getId();
            
            createI18NRow(r, id, descMap.get(FB_DYNAMIC_CHAPTER_PREFIX),
                          chapter.getDynChpIterPrefix().getI18Ntext());
            rownum++;
        }
        
        return rownum;
    }
    
    /**
     * Writes all rows for one question: text, optional header, default value for type 3, answers,
     * help, hint, enabled navigation commands, and drag & drop axis labels for type 11. IDs use
     * the element ID, e.g. Q12, H12, I12, Q12.3, NN12.
     */
    private short createQuestionRows(HSSFSheet s, QuestionnaireElement qElement, short rownum) {
        Question question = (Question) qElement.getUserObject();
        int questionType = QuestionType.matchType(question.getType());
        String fbQid = FB_QUESTION + qElement.getId();
        
        HSSFRow r = s.createRow(rownum);
        rownum++;
        
        // The description combines external number and label. For example, external number 4 and
        // varname age give "4. <question label> [age]".
        String nrDescVarname = qnnaire.getExternQnID(question) + ". " + descMap.get(FB_QUESTION);
        
        // questions of type 5 are listed without a variable name
        if (questionType != 5) {
        	nrDescVarname += " [" + question.getVarname() + "]";
        }	
        	
        createI18NRow(r, fbQid, nrDescVarname, question.getText().getI18Ntext());
        
        // The header row is written only when the question has a header, so the row count varies
        // between questions.
        if (question.getHeader() != null) {
            r = s.createRow(rownum);
            rownum++;
            
            createI18NRow(r, FB_QHEADER + qElement.getId(), descMap.get(FB_QHEADER), question.getHeader().getI18Ntext());
        }
        
        // question type with a default value
        if (questionType == 3) {
            r = s.createRow(rownum);
            rownum++;
            
            createI18NRow(r, FB_DEFAULTVALUE + qElement.getId(),
                          descMap.get(FB_DEFAULTVALUE), ((Question) qElement.getUserObject()).getDefaultvalue().getI18Ntext());
        }
        
        // question types with answer texts
        if (((questionType == 1) &&
            (ChoiceType.matchType(question.getChoicetype()) != 6)) ||
            (questionType == 2) ||
            (questionType == 7)) {
            // One row per answer, with ID question ID + "." + answer ID, e.g. Q12.3. P_QANSWER and
            // getID split this back apart on import.
            for (Answer answer : question.getAnswers().getAnswer()) {
                r = s.createRow(rownum);
                rownum++;
                
                createI18NRow(r, fbQid + FB_ANSWER + answer.getId(), descMap.get(FB_ANSWER), answer.getI18Ntext());
            }
        }
        
        // Help and hint rows are always created. If a list is null, createI18NRow leaves the row
        // blank and the import skips it.
        r = s.createRow(rownum);
        rownum++;
        createI18NRow(r, FB_QHELP + qElement.getId(), descMap.get(FB_QHELP),
                      ((Question) qElement.getUserObject()).getHelp().getI18Ntext());
        
        r = s.createRow(rownum);
        rownum++;
        createI18NRow(r, FB_QHINT + qElement.getId(), descMap.get(FB_QHINT),
                      ((Question) qElement.getUserObject()).getHint().getI18Ntext());
        
        // Disabled commands are skipped. For each enabled command, the export ID whose type
        // matches is found by a reverse lookup in navTypeMap; types not in the map get no row.
        List<Command> cmdList = question.getCommands().getCommand();
        
        if (cmdList != null) {
            for (Command cmd : cmdList) {
            	if (cmd.getDisabled() == false) {
            		String navExportID = null;
            		for (String navID : navTypeMap.keySet()){
            			if (navTypeMap.get(navID).equals(cmd.getType())) {
            				navExportID = navID;
            				break;
            			}
            		}
            		if (navExportID != null) {
            			r = s.createRow(rownum);
            			rownum++;
            			// ID is nav prefix + element ID, e.g. NN12. The description is the command
            			// label followed by the Navigation label.
            			createI18NRow(r, navExportID + qElement.getId(), descMap.get(navExportID) + " " + descMap.get(FB_NAV), cmd.getI18Ntext());
            		}
                } 
            }
        }
        
        // drag & drop question: axis labels
        if(questionType == 11) {
        	// Drag & drop labels are stored as element properties, so each axis gets a freshly
        	// built list that is also recorded in dndDropLabelMap.
        	List<I18Ntext> i18nList = getI18nListForDnDLabels(question, "question_dnd_label_x_min_");
        	r = s.createRow(rownum);
            rownum++;
            
            createI18NRow(r, FB_DRAG_DROP_LABEL_X_MIN + qElement.getId(), descMap.get(FB_DRAG_DROP_LABEL_X_MIN)+" X min", i18nList);
            
            i18nList = getI18nListForDnDLabels(question, "question_dnd_label_x_max_");
            r = s.createRow(rownum);
            rownum++;
            createI18NRow(r, FB_DRAG_DROP_LABEL_X_MAX + qElement.getId(), descMap.get(FB_DRAG_DROP_LABEL_X_MAX)+" X max", i18nList);
            // choice type with a Y axis
            if (ChoiceType.matchType(question.getChoicetype()) == 32) {
            	i18nList = getI18nListForDnDLabels(question, "question_dnd_label_y_min_");
                r = s.createRow(rownum);
                rownum++;
                createI18NRow(r, FB_DRAG_DROP_LABEL_Y_MIN + qElement.getId(), descMap.get(FB_DRAG_DROP_LABEL_Y_MIN)+" Y min", i18nList);
                
                i18nList = getI18nListForDnDLabels(question, "question_dnd_label_y_max_");
                r = s.createRow(rownum);
                rownum++;
                createI18NRow(r, FB_DRAG_DROP_LABEL_Y_MAX + qElement.getId(), descMap.get(FB_DRAG_DROP_LABEL_Y_MAX)+" Y max", i18nList);
            }
        }
        
        return rownum;
    }
    
    /**
     * Builds one I18Ntext per questionnaire language, in questionnaire language order, from
     * element property labelKey + language, e.g. question_dnd_label_x_min_de. The list is
     * registered in dndDropLabelMap under the question ID and labelKey, replacing any earlier list
     * for that key, and returned.
     */
    private List<I18Ntext> getI18nListForDnDLabels(Question question,
			String labelKey) {
    	List<I18Ntext> i18nList = new ArrayList<I18Ntext>();
		List<String> languages = qnnaire.getQuestioning().getLanguages();
		for (String lang : languages) {
			String i18nValue= ElementPropertyListHelper.getElementPropertyInList(question, labelKey + lang);
			I18Ntext i18nText= new I18Ntext();
			i18nText.setContent(i18nValue);
			i18nText.setLang(lang);
			i18nList.add(i18nText);
		}
		
		// Registering the list lets an import change its contents through getI18NTexts and later
		// have translateDnDI18nTexts copy them back into the question's properties.
		Hashtable<String, List<I18Ntext>> qnDndLabelMap = dndDropLabelMap.get(question.getId());
		if (qnDndLabelMap == null) {
			qnDndLabelMap = new Hashtable<String, List<I18Ntext>>();
			dndDropLabelMap.put(question.getId(), qnDndLabelMap);
		}
		qnDndLabelMap.put(labelKey, i18nList);
		return i18nList;
	}
    
    /**
     * Writes the collected drag & drop label texts back into the element properties of their questions.
     */
	private void translateDnDI18nTexts() {
		// Writes every recorded label list back: for label question_dnd_label_x_max_ and language
		// en, property question_dnd_label_x_max_en gets that text's content. It runs from the
		// import's finally block, so it runs on every exit path.
		if ((dndDropLabelMap != null) && (dndDropLabelMap.size() > 0)) {
			for (Integer key : dndDropLabelMap.keySet()) {
				int questionId = key;
				Question question = qnnaire.getQuestion(questionId);
				Hashtable<String, List<I18Ntext>> qnDndLabelMap = dndDropLabelMap
						.get(questionId);
				for (String label : qnDndLabelMap.keySet()) {
					List<I18Ntext> list = qnDndLabelMap.get(label);
					for (I18Ntext i18Ntext : list) {
						ElementPropertyListHelper.setElementPropertyInList(question, label+i18Ntext.getLang(), i18Ntext.getContent());
					}
				}	
			}		
		}
	}
    
	/**
	 * Walks the element sequence. The type of each group's first element decides the rows: type 2
	 * is handled as a chapter, type 1 as a question, and type 3 as loops, judging by the user
	 * object casts. Each group is preceded by a blank row.
	 */
	private short createElementRows(HSSFSheet s, short rownum) {
        
        for(List<QuestionnaireElement> elemList : qnnaire.getElementSequence()) {
            
            QuestionnaireElement qElement = elemList.get(0);
            
            if (qElement.getType() == 2) { 
                // The chapter with ID 0 gets no rows.
                if (qElement.getId() != 0) {
                    rownum = createEmtpyRow(s, rownum);
                    rownum = createChapterRows(s, qElement, rownum);
                }
            } else if (qElement.getType() == 1) {
                
                rownum = createEmtpyRow(s, rownum);
                rownum = createQuestionRows(s, qElement, rownum);
            } else if (qElement.getType() == 3) {
                
                // Every element of a loop group gets its own blank row and an L + ID row, not only
                // the first.
                for (QuestionnaireElement questionnaireElement : elemList) {
                    
                    rownum = createEmtpyRow(s, rownum);
                    
                    HSSFRow r = s.createRow(rownum);
                    rownum++;
                    
                    createI18NRow(r, FB_LOOP +
                                  questionnaireElement.getId(),
                                  descMap.get(FB_LOOP),
                                  ((Loop) questionnaireElement.getUserObject()).getI18Ntext());
                }
            }
        }
        
        return rownum;
    }
    
    /**
     * True when cell 0 holds the mQuest marker and cells 1 and 2 exist. A missing row or cell 0
     * throws MQuestException, which the import turns into INVALID_FILE.
     */
    private boolean isFirstHeaderRow(HSSFRow r) throws MQuestException {

        if (r != null) {
            HSSFCell c = r.getCell((short) 0);
            
            if (c != null) {
                String mQuestHeader = c.getRichStringCellValue().getString();
                
                return (r.getCell((short) 1) != null) &&
                       (r.getCell((short) 2) != null) &&
                       HEADER_MQUEST.equals(mQuestHeader);
            }
        }
        
        throw new MQuestException();
    }
    
    /**
     * Returns the change number from cell 1 when cell 0 holds the ID marker; otherwise it throws.
     * Any exception here also ends the import with INVALID_FILE.
     */
    private int isSecondHeaderRow(HSSFRow r) throws MQuestException {
        
        if (r != null) {

            HSSFCell c = r.getCell((short) 0);

            if (c != null) {
                String IDHeader = c.getRichStringCellValue().getString();

                if (HEADER_ID.equals(IDHeader)) {
                    c = r.getCell((short) 1);

                    if (c != null) {
                        return (int) c.getNumericCellValue();
                    }
                }
            }
        }

        throw new MQuestException();
    }
    
    /**
     * Reads language codes from column 2 to the right until a missing or empty cell, records them
     * in importLangs, and returns their count. Codes not in the questionnaire add a message and
     * become INVALID_LANG.
     */
    private int getLanguagesCount(HSSFRow r) {

        short colnum = 2;
        HSSFCell c = r.getCell(colnum);
        HSSFRichTextString langRichText = null;
        List<String> langList = new LinkedList<String>();
        List<String> languages = qnnaire.getQuestioning().getLanguages();

        while ((c != null) && ((langRichText = c.getRichStringCellValue()) != null) &&
               (langRichText.length() > 0)) {
            String langID = langRichText.getString();

            if (!languages.contains(langID)) {
                importMessages.add(
                    bundle.getString("languageColumn") +
                    ": " + I18NHelper.getBeautifiedLangString(langID));
                langID = INVALID_LANG;
            }

            langList.add(langID);
            colnum++;
            c = r.getCell(colnum);
        }

        importLangs = new String[langList.size()];
        importLangs = langList.toArray(importLangs);
        // Count of language cells read: stopping at column 5 means columns 2 to 4, i.e. 3. For
        // codes de, en, xx with only de and en known, importLangs becomes [de, en, INVALID_LANG]
        // and 3 is returned.
        return colnum - 2;
    }
    
    /**
     * Parses the number after the prefix, e.g. getID("L7", "L") = 7. Non-numeric, empty or
     * overflowing remainders become MQuestException.
     */
    private int getID(String exportID, String prefix) throws MQuestException {
        try{
            return Integer.parseInt(exportID.substring(prefix.length()));
        }
        catch (Exception ex) 
        {
            throw new MQuestException();
        }
    }
    
    /**
     * Linear search; an empty array matches nothing.
     */
    private boolean isUsedCmd(String[] usedCmds, String type) {
        for (String usedCmd : usedCmds) {
            if (usedCmd.equals(type)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only IDs in EXPORT_CMD_LIST resolve. Returns the texts of the first command whose type
     * matches the mapped type, or null when the command list has none.
     */
    private List<I18Ntext> getCommandI18NTexts(String exportID, List<Command> cmds){
    	for (String navExportID : EXPORT_CMD_LIST) {
    		if (exportID.equals(navExportID)) {
    			String navType = navTypeMap.get(navExportID);
    			for (Command cmd : cmds) {
    				if (cmd.getType().equals(navType)) {
    					return cmd.getI18Ntext();
    				}
    			}
    		}
    	}
    	return null;
    	
    }
    
    /**
     * Resolves an export ID to the live I18Ntext list of the model object it names, so callers can
     * change texts in place. Branch order matters: earlier checks claim IDs before more general
     * ones, such as the Q prefix branch. Unknown IDs or missing objects give null.
     */
    private List<I18Ntext> getI18NTexts(String exportID) throws MQuestException {
        Questioning questioning = qnnaire.getQuestioning();
        
        // If the questionnaire has no default header, QT falls through to the Q branch, matches no
        // question pattern, and yields null.
        if (exportID.equals(FB_DEFAULT_HEADER) && (questioning.getQuestionDefaultHeader() !=
                null)) {
            return questioning.getQuestionDefaultHeader().getI18Ntext();
        } else if (exportID.equals(FB_DESC)) {
            return questioning.getQuestioningdesc().getI18Ntext();
        } else if (exportID.startsWith(FB_NAV) &&  !P_QNAV.matcher(exportID).matches()) {
            List<Command> cmds = questioning.getCommands().getCommand();
            return getCommandI18NTexts(exportID, cmds);
        } else if (P_CODINGS.matcher(exportID).matches()) {
            int id = getID(exportID, FB_CODINGS);
            List<Coding> specialAnswerList = qnnaire.getCodings().getCoding();
            
            for (Coding specialAnswer : specialAnswerList) {
                if (specialAnswer.getId().intValue() == id) {
                    return specialAnswer.getI18Ntext();
                }
            }
        } else if (P_TEXTPROPERTIES.matcher(exportID).matches()) {
        	String key = exportID.substring(FB_TEXTPROPERTIES.length());
        	if (qnnaire.getTextproperties() != null
        			&& qnnaire.getTextproperties().getTextproperty() != null
        			&& qnnaire.getTextproperties().getTextproperty().size() > 0) {
        		List<Textproperty> textpropertyList = qnnaire.getTextproperties().getTextproperty();
        		for (Textproperty textproperty : textpropertyList) {
        			if (textproperty.getKey().equals(key)) {
        				return textproperty.getI18Ntext();
        			}
        		}
        	}
		} else if (P_CHAPTER.matcher(exportID).matches()) {
            Chapter chapter = qnnaire.getChapter(getID(exportID, FB_CHAPTER_NAME));
            if (chapter != null) {
                return chapter.getI18Ntext();
            }
        } else if (P_CHAPTER_TEXT.matcher(exportID).matches()) {
            Chapter chapter = qnnaire.getChapter(getID(exportID, FB_CHAPTER_TEXT));
            if (chapter != null) {
                return chapter.getChapterText().getI18Ntext();
            }
        } else if (P_DYNAMIC_CHAPTER_PREFIX.matcher(exportID).matches()) {
            Chapter chapter = qnnaire.getChapter(getID(exportID, FB_DYNAMIC_CHAPTER_PREFIX));
            if (chapter != null) {
                return chapter.getDynChpIterPrefix().getI18Ntext();
            }
        } else if (P_LOOP.matcher(exportID).matches()) {
            Loop loop = qnnaire.getLoop(getID(exportID, FB_LOOP));
            if (loop != null) {
                return loop.getI18Ntext();
            }
        } else if (exportID.startsWith(FB_QUESTION)) {
            
            if (P_QUESTION.matcher(exportID).matches()) {
                Question question = qnnaire.getQuestion(getID(exportID, FB_QUESTION));
                if (question != null) {
                    return question.getText().getI18Ntext();
                }
            } else if (P_QANSWER.matcher(exportID).matches()) {
                // Q12.3 gives aidx 3. "Q12" parses to question 12 with prefix Q, and ".3" parses
                // to answer 3 with prefix ".".
                int aidx = exportID.indexOf(FB_ANSWER);
                int qID = getID(exportID.substring(0, aidx), FB_QUESTION);
                int aID = getID(exportID.substring(aidx), FB_ANSWER);

                Question question = qnnaire.getQuestion(qID);
                
                if (question != null) {
                    List<Answer> answerList = question.getAnswers().getAnswer();

                    for (Answer answer : answerList) {
                        if (answer.getId().intValue() == aID) {
                            return answer.getI18Ntext();
                        }
                    }
                }
            }
        } else if (P_DEFAULTVALUE.matcher(exportID).matches()) {
            Question question = qnnaire.getQuestion(getID(exportID, FB_DEFAULTVALUE));
            if (question != null) {
                return question.getDefaultvalue().getI18Ntext();
            }
        } else if (P_QHELP.matcher(exportID).matches()) {
            Question question = qnnaire.getQuestion(getID(exportID, FB_QHELP));
            if (question != null) {
                return question.getHelp().getI18Ntext();
            }
        } else if (P_QHINT.matcher(exportID).matches()) {
            Question question = qnnaire.getQuestion(getID(exportID, FB_QHINT));
            if (question != null) {
                return qnnaire.getQuestion(getID(exportID, FB_QHINT)).getHint().getI18Ntext();
            }
        } else if (P_QNAV.matcher(exportID).matches()) {
        	// Picks the command prefix whose pattern matches, e.g. NB4 -> index 1. It parses the
        	// question ID after that two-letter prefix and returns the texts of that question's
        	// command of the mapped type, whether or not the command is disabled.
        	for (int i=0; i< navPatternList.length; i++){
        		if (navPatternList[i].matcher(exportID).matches()){
        			Question question = qnnaire.getQuestion(getID(exportID, EXPORT_CMD_LIST[i]));
        			if (question != null) {
        				List<Command> cmdList = question.getCommands().getCommand();
        				return getCommandI18NTexts(EXPORT_CMD_LIST[i], cmdList);
        			}
        		}
        	}   
        } else if (P_QHEADER.matcher(exportID).matches()) {
            Question question = qnnaire.getQuestion(getID(exportID, FB_QHEADER));
            if (question != null && question.getHeader() != null) {
                return question.getHeader().getI18Ntext();
            }
        } else if (P_DRAG_DROP_LABEL_X_MIN.matcher(exportID).matches()) {
            Question question = qnnaire.getQuestion(getID(exportID, FB_DRAG_DROP_LABEL_X_MIN));
            if (question != null) {                
                return getI18nListForDnDLabels(question, "question_dnd_label_x_min_");               
            }
        } else if (P_DRAG_DROP_LABEL_X_MAX.matcher(exportID).matches()) {
        	Question question = qnnaire.getQuestion(getID(exportID, FB_DRAG_DROP_LABEL_X_MAX));
        	if (question != null) {                
        		return getI18nListForDnDLabels(question, "question_dnd_label_x_max_");               
        	}
        } else if (P_DRAG_DROP_LABEL_Y_MIN.matcher(exportID).matches()) {
        	Question question = qnnaire.getQuestion(getID(exportID, FB_DRAG_DROP_LABEL_Y_MIN));
        	if (question != null) {                
        		return getI18nListForDnDLabels(question, "question_dnd_label_y_min_");               
        	}
        } else if (P_DRAG_DROP_LABEL_Y_MAX.matcher(exportID).matches()) {
        	Question question = qnnaire.getQuestion(getID(exportID, FB_DRAG_DROP_LABEL_Y_MAX));
        	if (question != null) {                
        		return getI18nListForDnDLabels(question, "question_dnd_label_y_max_");               
        	}
        }
        return null;
    }
    
    /**
     * Imports one row: resolves the ID in column 0 and, for each of the maxLanguageNum language
     * columns, copies the cell text into the I18Ntext of that column's language. An unresolved ID
     * adds a message with the ID and description and changes nothing.
     */
    private void setI18NTextsElement(HSSFRow r, int maxLanguageNum) throws MQuestException {
        
        HSSFCell c = r.getCell((short) 0);

        if (c != null) {
            String exportID = c.getRichStringCellValue().getString();
            List<I18Ntext> i18nTexts = getI18NTexts(exportID);
            
            if (i18nTexts == null) {
                importMessages.add(exportID + " " +
                                   r.getCell((short) 1).getRichStringCellValue().getString());
                return;
            }

            // Label used to move on to the next column as soon as a matching language entry has
            // been updated.
            NextColumn: 
            
            for (short colnum = 2; colnum < (2 + maxLanguageNum); colnum++) {
                c = r.getCell(colnum);
                if (c != null) {
                    String textValue = INVALID_LANG;
                    // String cells are read as text. Numeric cells are formatted with the default
                    // locale and no grouping, so 12345 becomes "12345" rather than "12,345". Other
                    // cell types are read as rich text, and on failure become "Error Formating"
                    // and are logged.
                    if(c.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                    	textValue = (c != null) ? c.getRichStringCellValue().getString() : INVALID_LANG;
                    } else if(c.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
                    	NumberFormat nf = NumberFormat.getInstance();
                    	nf.setGroupingUsed(false);
                    	textValue = nf.format(c.getNumericCellValue());                    	
                    } else {
                    	try {
                        	textValue = (c != null) ? c.getRichStringCellValue().getString() : INVALID_LANG;
                    	} catch(Exception e) {
                        	textValue = "Error Formating";
                    		LOGGER.error("Error during getting Cell value.", e);
                    	}
                    }

                    // Column 2 maps to importLangs[0]. Missing cells are skipped before this
                    // point, so an absent cell leaves that language's text unchanged.
                    String currentLang = importLangs[colnum - 2];

                    // Columns with an unknown language, or a language absent from this row's list,
                    // are ignored; only the first entry with a matching language is updated.
                    if (!INVALID_LANG.equals(currentLang)) {
                        for (I18Ntext i18nText : i18nTexts) {
                            if (i18nText.getLang().equals(currentLang)) {
                            	// Chapter names are checked before being stored; errors are only
                            	// recorded and the text is still set.
                            	checkIfChapterIsValid(exportID, textValue, currentLang, r);

                                i18nText.setContent(textValue);
                                continue NextColumn;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For chapter name IDs (K + digits) only: an empty name, or a name already used in the same
     * language during this import, adds an error with the 1-based sheet row and language. Names
     * are recorded per language once each, so rows 6 and 9 (0-based) both with "Intro" in en
     * report a duplicate for row 10.
     */
    private void checkIfChapterIsValid(String exportID, String textValue, String currentLang, HSSFRow r) {
    	if (P_CHAPTER.matcher(exportID).matches()) {
            if (textValue.equals("")) {
                invalidChapterMessages.add(bundle.getString("chaptername_empty", 
                		new String[]{ String.valueOf(r.getRowNum() + 1), 
                					  currentLang }));
            } else {    		
 
                if (alreadyUsedChapterNames.containsKey(currentLang) &&
                    alreadyUsedChapterNames.get(currentLang) != null) {
               
                	List<String> alreadyUsedChapterNamesForLang = alreadyUsedChapterNames.get(currentLang);
                	
                	for (String alreadyUsedName : alreadyUsedChapterNamesForLang){
                    	if (alreadyUsedName.equals(textValue)) {
                    		invalidChapterMessages.add(bundle.getString("chaptername_duplicate", 
                    				new String[]{ String.valueOf(r.getRowNum() + 1), 
                    				              currentLang }));
                    	}
                    }
                }
                
                // The name is recorded after the check, so the first occurrence is never reported
                // as a duplicate.
                if (!alreadyUsedChapterNames.containsKey(currentLang)){
                	alreadyUsedChapterNames.put(currentLang, new ArrayList<String>());
                }
                
                if (!alreadyUsedChapterNames.get(currentLang).contains(textValue)){
                	alreadyUsedChapterNames.get(currentLang).add(textValue);
                }
                
            }
        }
    }
    
    
    /**
     * Messages of the latest import; null before the first import.
     */
    public Vector<String> getImportMessages() {
        return importMessages;
    }
    
    /**
     * Chapter name errors of the latest import; null before the first import.
     */
    public Vector<String> getImportErrors(){
    	return invalidChapterMessages;
    }

    /**
     * Imports with the change number check turned on.
     */
    public int setI18NTextImport(HSSFWorkbook wb) {
        return setI18NTextImport(wb, true);
    }
    
    /**
     * Imports texts from sheet 0 into the model and returns one of the status codes. With
     * checkChangeNumber false, a workbook exported from another revision of the questionnaire is
     * accepted.
     */
    public int setI18NTextImport(HSSFWorkbook wb, boolean checkChangeNumber) {

        try {
        	// Per-import state is reset, so messages and chapter names never carry over from an
        	// earlier import.
        	this.importMessages = new Vector<String>();
        	this.invalidChapterMessages = new Vector<String>();
        	this.alreadyUsedChapterNames = new HashMap<String, List<String>>();
            HSSFSheet s = wb.getSheetAt(0);
            HSSFRow r = null;

            try {
                r = s.getRow(0);

                int foundRows = 0;

                // Both header rows must be present and valid; any exception while checking them,
                // including a non-numeric change number, yields INVALID_FILE.
                if ((r != null) && isFirstHeaderRow(r)) {
                    foundRows++;

                    r = s.getRow(1);

                    if (r != null) {
                        int changeNumber = isSecondHeaderRow(r);
                        foundRows++;

                        // A differing change number stops the import before any text changes; the
                        // finally block still runs translateDnDI18nTexts.
                        if (checkChangeNumber &&
                            (qnnaire.getChangeNumber() != changeNumber)) {
                            return CHANGENUM_DIFFERS;
                        }
                    }
                }

                if (foundRows < 2) {
                    return INVALID_FILE;
                }
            } catch (Exception ex) {
                return INVALID_FILE;
            }
            
            // Row 2 is the raw language code row written by createHeaderRows.
            r = s.getRow(2);

            int num = getLanguagesCount(r);

            if (num < 1) {
                return INVALID_FILE;
            }

            // At least one column must name a questionnaire language; otherwise nothing could be
            // imported.
            boolean validLangFound = false;

            for (String lang : importLangs) {
                if (!INVALID_LANG.equals(lang)) {
                    validLangFound = true;
                }
            }

            if (!validLangFound) {
                return NO_VALID_LANGS;
            }

            // Scanning starts at row 2, but that row's ID cell holds no text, so it is skipped
            // along with blank separator rows and label rows. Every row with a non-empty ID is
            // imported.
            for (int rownum = 2; rownum <= s.getLastRowNum(); rownum++) {
                r = s.getRow(rownum);

                if (r != null) {
                    HSSFCell c = r.getCell((short) 0);

                    if ((c != null) && (c.getRichStringCellValue().length() > 0)) {
                        setI18NTextsElement(r, num);
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.error("Import i18n text error", ex);
            return IMPORT_ERROR;
        }
        finally {
        	// Copies drag & drop label lists back into element properties on every exit, including
        	// early returns and errors.
        	translateDnDI18nTexts();
		}
        
        // Chapter name errors are reported ahead of other messages even though the texts were
        // already written.
        if (invalidChapterMessages.size() > 0) {
            return INVALID_CHAPTER_NAMES;
        }
        
        if (importMessages.size() > 0) {
            return SUCCESS_WITH_ERRORS;
        } else {
            return SUCCESS;
        }
    }
    
    public HSSFWorkbook getI18NTextExport() {
        return getI18NTextExport(null);
    }

    /**
     * Builds a new workbook with all texts. Columns of languages in lockedLanguages get the locked
     * style; with no list, no column is locked. Returns null if any step throws.
     */
    public HSSFWorkbook getI18NTextExport(List<String> lockedLanguages) {

        HSSFWorkbook wb = null;

        try {
            wb = new HSSFWorkbook();

            // Styles are created on this workbook and kept in fields because the row writers read
            // them.
            i18nTextCellStyle = initCellStyle(wb.createCellStyle(), true, true,
                                              false, NO_COLOR);
            i18nTextLockedCellStyle = initCellStyle(wb.createCellStyle(), true,
                                                    true, true,
                                                    (short) 22);
            grayCellStyle = initCellStyle(wb.createCellStyle(), true, false,
                                          true, (short) 22);
            languageNameCellStyle = initCellStyle(wb.createCellStyle(), true, false,
                                          true, (short) 43);

            HSSFSheet s = wb.createSheet();

            // Column 0 with the export IDs gets width 0; the import still reads it.
            s.setColumnWidth((short) 0, (short) 0);
            s.setColumnWidth((short) 1, (short) (160 * DESC_COLUMN_WIDTH));

            s.setDefaultRowHeight((short) -1);

            // The row writers must run in this order: each continues at the row the previous one
            // returned, and createHeaderRows sets lockedColumns before any text row is written.
            short nextLine = 0;
            nextLine = createHeaderRows(s, lockedLanguages);
            nextLine = createQnnaireRows(s, nextLine);
            nextLine = createCodingRows(s, nextLine);
            nextLine = createTextpropertiesRows(s, nextLine);
            createElementRows(s, nextLine);

            return wb;
        } catch (Exception ex) {
            LOGGER.error("Export i18n text error", ex);
            return null;
        }
    }
}
