/*
 * Holds the string keys shared by the questionnaire export code, grouped by the inline comments
 * into template/properties, question map, variable, option, branching and questioning groups. A
 * few values are read from system properties or the environment once, when the interface is
 * initialized. Two nested enums name the supported technology and special template files. As
 * interface members, all the fields are implicitly public, static and final.
 */
package de.dalvorio.mQuest.questCore.export;

public interface IQnnaireExportConstants {
    //work directory
    static final String MQUEST_WORK_DIR = System.getProperty("mQuest.work.dir");
    static final String MQUEST_WORK_USER_DIR = System.getProperty("user.dir");
    //System specific filename separator character
    static final String FS = System.getProperty("file.separator"); 
    
    /**
     * With "/" as separator this is "/plugin/templates"; FONTSSUBDIRECTORYPATH is built the same
     * way.
     */
    static final String TEMPLATESUBDIRECTORYPATH = FS + "plugin" + FS + "templates";
    static final String FONTSSUBDIRECTORYPATH = FS + "plugin" + FS + "fonts";

    //general strings and constants
    static final String PROPERTIES = "properties";
    static final String TEMPLATE = "template";
    static final String SUBREPORT = "subreport";
    static final String DECRYPTPASSWORD = "<DECRYPT_PASSWORD>";
    static final String NAME = "name";
    static final String I18N = "i18n";
    /**
     * Has a single constant, jasper.
     */
    static enum Technology {
        jasper
    }
    static final String TECHNOLOGY = "technology";
    static final String FORMATS = "formats";
    static final String FORMAT = "format";
    static final String OPTIONS = "options";
    static final String OPTION = "option";
    static final String OPTIONGROUP = "optiongroup";
    static final String RADIO_OPTION_GROUP = "radioOptionGroup";
    static final String KEY = "key";
    static final String TITLE = "title";
    static final String PARAMETERS = "parameters";
    static final String PATH = "path";
    static final String LANG = "lang";
    static final String ENCRYPTED = "encrypted";
    static final String PRESETS = "presets";
    static final String PRESET = "preset";
    static final String DISABLED = "disabled";
    static final String DEFAULT = "default";
    static final String EXPANDEDLOOPS = "expandedLoops";
    static final String TABLEOFCONTENTS = "tableOfContents";
    static final String TABLEOFCONTENTS_DETAILS = "tableOfContentsDetails";
    /**
     * Tries the upper-case variable name first, then the lower-case one; null when neither is set.
     */
    static final String WINDIR = System.getenv().get("WINDIR") != null? System.getenv().get("WINDIR") : System.getenv().get("windir");
    /**
     * Always uses backslashes, unlike the FS-based paths above.
     */
    static final String FONTS = "\\Fonts\\";
    static final String ID = "id";
    static final String TEXT = "text";
    static final String TYPE = "type";
    /**
     * Name and value are crossed with the next constant ("i18nTypeText" vs "typeText"), so choose
     * by value, not by name.
     */
    static final String I18N_TYPE_TEXT = "i18nTypeText";
    static final String TYPE_I18NTEXT = "typeText";
    static final String HIDE_QUESTION = "hideQuestion";
    static final String SHOW_ONLY_IN_TOC = "showOnlyInTOC";
    static final String VARNAME = "varname";
    static final String QUESTION_PROSE_TEXT = "questionProseText";
    /**
     * Each constant carries a template file name; a new special template needs only a new constant
     * with its file name.
     */
    static enum SpecialTemplates  {
        //you may add more templates here
        monkeyTestTemplate("monkeyTest.mqrt");
        
        @SuppressWarnings("hiding")
        private String fileName;

        private SpecialTemplates(String fileName) {
            this.fileName = fileName;
        }
        
        /**
         * Linear scan with exact, case-sensitive matching: "monkeyTest.mqrt" returns true,
         * "MonkeyTest.mqrt" false, and null returns false.
         */
        public static boolean isSpecialTemplate(String fileName) {
            for(SpecialTemplates value : values()) {
                if(value.fileName.equals(fileName)) {
                    return true;
                }
            }
            return false;
        }

        public String getFileName() {
            return fileName;
        }
    }
    
    //question map related
    static final String QUESTIONMAP = "questionMap";
    static final String HEADER = "header";
    static final String ANSWERS = "answers";
    static final String ANSWERTEXT = "answertext";
    static final String CODE = "code";
    static final String ANSWERDETAILS = "answerdetails";
    static final String COUNTANSWERS = "countanswers";
    static final String INCLUDEANSWERS = "includeanswers";
    static final String INCLUDEANSWERSTYPE = "includeanswerstype";
    static final String INCLUDEANSWERSTEXT = "includeanswerstext";
    static final String CHAPTER = "chapter";
    static final String CHAPTERNAME = "chaptername";
    static final String CHAPTERTEXT = "chaptertext";
    static final String DYNAMIC_CHAPTER_PREFIX = "dynamicchapterprefix";
    static final String CHAPTEREND = "chapterend";
    static final String PARENTLOOPCHAPTER = "parentloopchapter";
    static final String PARENTLOOPS = "parentloops";
    static final String PARENT = "parent";
    static final String PARENTCHAPTEROVERVIEW = "parentchapteroverview";
    static final String CHAPTEROVERVIEW = "chapteroverview";
    static final String DYNAMICCHAPTEROVERVIEW = "dynamicchapteroverview";
    static final String LOOP = "loop";
    static final String PREFIX = "prefix";
    static final String REQUIREDMOUTOFN = "requiredmoutofn";
    static final String CHAPTERDETAILS = "chapterdetails";
    static final String MATRIXDETAILS = "matrixdetails";
    static final String ROTATIONTYPE = "rotationtype";
    static final String ROTATIONSCHEDULE = "rotationschedule";
    static final String ROTATION = "rotation";
    static final String ELEMENT = "element";
    /**
     * The value "questionNumbers" differs from the constant's name.
     */
    static final String SHOW_QUESTION_NUMBERS = "questionNumbers";
    
    //variables related
    static final String DEFAULTVALUE = "defaultvalue";
    static final String MISSINGVALUE = "missingvalue";
    static final String QUICKCLICK = "quickclick";
    static final String REQUIRED = "required";
    static final String MAXVALUE = "maxvalue";
    static final String MINVALUE = "minvalue";
    static final String MAXCHOICE = "maxchoice";
    static final String MINCHOICE = "minchoice";
    /**
     * These camelCase values, like "autoCompletionList" for ACL, differ from their lower-case
     * neighbours and must be matched exactly.
     */
    static final String MAXCHARS = "maxChars";
    static final String MAXDECIMALS = "maxDecimals";
    static final String ACL = "autoCompletionList";
    static final String IMAGE = "image";
    static final String EDITRESULTS = "editresults";
    static final String CHOICETYPE = "choicetype";
    static final String BEGINCOLUMN = "begincolumn";
    static final String COLUMNNUM = "columnnum";
    static final String DYNCHOICEORDER = "dynchoiceorder";
    static final String ADDCHOICEALLOWED = "addchoiceallowed";
    static final String HINT = "hint";
    static final String HELP = "help";
    static final String POSTBRANCHING = "postbranching";
    static final String POSTVALIDATION = "postvalidation";
    static final String PREBRANCHING = "prebranching";
    static final String PRECONDITION = "precondition";
    
    //options related
    static final String REMOVE_UNNECESSARY_ELEMENTS = "removeUnnecessaryElements";
    static final String PROSE_TEXT = "proseText";
    static final String SHORT_PROSE_TEXT = "shortProseText";
    static final String SIMPLIFY = "simplify";
    
    //additional For post branching and post validation
    static final String GOTOQUEST = "gotoquest";
    static final String CONDITION_TEXT = "conditionText";
    
    //questioning related
    static final String QUESTIONINGFILENAME = "mqfFileName";
    static final String QUESTIONINGNAME = "questioningname";
    static final String QUESTIONINGDESC = "questioningdesc";
    static final String QUESTIONINGTYPE = "questioningtype";
    static final String QUESTIONINGCHANGENUM = "questioningchangenum";
    static final String QUESTIONINGCREATED = "questioningcreated";
    static final String QUESTIONINGLASTSAVED = "questioninglastsaved";
    static final String QUESTIONINGGLOBALVARS = "questioningglobalvars";
    static final String QUESTIONINGLANGUAGES = "questioninglanguages";
    static final String QUESTIONINGKEEPCANCELEDRESULT = "questioningkeepcanceledresult";
    static final String QUESTIONDEFAULTHEADER = "questiondefaultheader";
    static final String IMAGEHASHTABLE = "imageHashtable";
    static final String TIME = "time";
    static final String STATEMENT_BATTERY = "statementBattery";
    static final String SHOW_FILTER_COLUMN = "showFilterColumn";
    static final String SHOW_CHAPTER_ALWAYS = "showChapterAlways";
    static final String IS_HIDDEN_QUESTION = "isHiddenQuestion";
	static final String DOCUMENT_HEADER = "documentHeader";
    
}
