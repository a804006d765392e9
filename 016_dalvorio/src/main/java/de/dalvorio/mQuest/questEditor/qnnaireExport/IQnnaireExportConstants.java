/*
 * Shared constants for questionnaire export: base directories read from system properties and the
 * environment, backslash-separated subpaths, the string keys used for export settings and
 * questionnaire content, and two enums, one naming the technology and one naming templates
 * recognized by file name. Every field is implicitly public static final, so the property and
 * environment lookups run once, when the interface is first initialized, and later changes to
 * those settings are not seen. Implementing classes can use the keys as unqualified names.
 */
package de.dalvorio.mQuest.questEditor.qnnaireExport;

public interface IQnnaireExportConstants {

	//'mQuest.work.dir' Pfad unter dem alle Applikation relevanten Dateien/Informationen liegen
	final static String MQUEST_WORK_DIR = System.getProperty("mQuest.work.dir");
	//'user.dir' ist das Verzeichnis in dem der mQuest-Client gestartet wurde
	final static String MQUEST_WORK_USER_DIR = System.getProperty("user.dir");

	//Typen von Projekt-relevanten Informationen
	final static String TEMPLATESUBDIRECTORYPATH = "\\plugin\\templates";
	final static String FONTSSUBDIRECTORYPATH = "\\plugin\\fonts";
	final static String PROPERTIES = "properties";
	final static String TEMPLATE = "template";
	final static String SUBREPORT = "subreport";	
	
	static final String DECRYPTPASSWORD = "REPLACE_WITH_DECRYPT_PASSWORD";
	
	final static String NAME = "name";
	final static String I18N = "i18n";
	final static String TECHNOLOGY = "technology";
	
	final static String FORMATS = "formats";
	final static String FORMAT = "format";
	final static String OPTIONS = "options";
	final static String OPTION = "option";
	final static String OPTIONGROUP = "optiongroup";
	final static String RADIO_OPTION_GROUP = "radioOptionGroup";
	final static String KEY = "key";
	final static String TITLE = "title";
	final static String PARAMETERS = "parameters";
	final static String PATH = "path";
	final static String LANG = "lang";
	final static String ENCRYPTED = "encrypted";

	/**
	 * Preset keys mix lower case and camelCase (expandedLoops, tableOfContentsDetails), so each
	 * string must match the data exactly.
	 */
	final static String PRESETS = "presets";
	final static String PRESET = "preset";
	final static String DISABLED = "disabled";
	final static String DEFAULT = "default";
	final static String EXPANDEDLOOPS = "expandedLoops";
	final static String TABLEOFCONTENTS = "tableOfContents";
	final static String TABLEOFCONTENTS_DETAILS = "tableOfContentsDetails";
	
	/**
	 * Prefers the upper-case WINDIR variable and falls back to lower-case windir; if neither is
	 * set the field is null. With C:\Windows, appending FONTS gives C:\Windows\Fonts\.
	 */
	final static String WINDIR = (System.getenv().get("WINDIR") != null) ? System.getenv().get("WINDIR") : System.getenv().get("windir");
	/**
	 * Has separators on both sides, so a font file name can follow it directly after the Windows
	 * directory.
	 */
	final static String FONTS = "\\Fonts\\";

	final static String ID = "id";
	final static String TEXT = "text";
	final static String TYPE = "type";
	/**
	 * Names and values differ here: I18N_TYPE_TEXT holds i18nTypeText while TYPE_I18NTEXT holds
	 * typeText, so match on the value, not the name.
	 */
	final static String I18N_TYPE_TEXT = "i18nTypeText";
	final static String TYPE_I18NTEXT = "typeText";
	/**
	 * The explicit public on this and a few later keys changes nothing, because every interface
	 * field is already public.
	 */
	public final static String HIDE_QUESTION = "hideQuestion";	
	public  final static String SHOW_ONLY_IN_TOC = "showOnlyInTOC";
	
	final static String VARNAME = "varname";
	
	final static String QUESTION_PROSE_TEXT = "questionProseText";
	
	final static String QUESTIONMAP = "questionMap";
	
	final static String HEADER = "header";

	final static String ANSWERS = "answers";
	final static String ANSWERTEXT = "answertext";
	final static String CODE = "code";
	final static String ANSWERDETAILS = "answerdetails";
	final static String COUNTANSWERS = "countanswers";
	final static String INCLUDEANSWERS = "includeanswers";
	final static String INCLUDEANSWERSTYPE = "includeanswerstype";
	final static String INCLUDEANSWERSTEXT = "includeanswerstext";
	
	final static String CHAPTER = "chapter";
	final static String CHAPTERNAME = "chaptername";
	final static String CHAPTERTEXT = "chaptertext";
	final static String DYNAMIC_CHAPTER_PREFIX = "dynamicchapterprefix";
	
	final static String CHAPTEREND = "chapterend";
	final static String PARENTLOOPCHAPTER = "parentloopchapter";
	final static String PARENTLOOPS = "parentloops";
	final static String PARENT = "parent";
	
	final static String PARENTCHAPTEROVERVIEW = "parentchapteroverview";
	final static String CHAPTEROVERVIEW = "chapteroverview";
	final static String DYNAMICCHAPTEROVERVIEW = "dynamicchapteroverview";
	
	final static String LOOP = "loop";
	final static String PREFIX = "prefix";
	final static String REQUIREDMOUTOFN = "requiredmoutofn";

	final static String CHAPTERDETAILS = "chapterdetails";
	final static String MATRIXDETAILS = "matrixdetails";
	final static String ROTATIONTYPE = "rotationtype";
	final static String ROTATIONSCHEDULE = "rotationschedule";
	final static String ROTATION = "rotation";

	final static String ELEMENT = "element";
	/**
	 * Another name and value mismatch: this key holds questionNumbers, and ACL below holds
	 * autoCompletionList.
	 */
	final static String SHOW_QUESTION_NUMBERS = "questionNumbers";
	final static String DEFAULTVALUE = "defaultvalue";
	final static String MISSINGVALUE = "missingvalue";
	final static String QUICKCLICK = "quickclick";
	final static String REQUIRED = "required";
	final static String MAXVALUE = "maxvalue";
	final static String MINVALUE = "minvalue";
	final static String MAXCHOICE = "maxchoice";
	final static String MINCHOICE = "minchoice";
	final static String MAXCHARS = "maxChars";
	final static String MAXDECIMALS = "maxDecimals";
	final static String ACL = "autoCompletionList";
	final static String IMAGE = "image";
	final static String EDITRESULTS = "editresults";
	final static String CHOICETYPE = "choicetype";
	final static String BEGINCOLUMN = "begincolumn";
	final static String COLUMNNUM = "columnnum";
	final static String DYNCHOICEORDER = "dynchoiceorder";
	final static String ADDCHOICEALLOWED = "addchoiceallowed";
	final static String HINT = "hint";
	final static String HELP = "help";
	final static String POSTBRANCHING = "postbranching";
	final static String POSTVALIDATION = "postvalidation";
	
	final static String PREBRANCHING = "prebranching";
	final static String PRECONDITION = "precondition";
	
	final static String REMOVE_UNNECESSARY_ELEMENTS = "removeUnnecessaryElements";
	
	final static String PROSE_TEXT = "proseText";
	final static String SHORT_PROSE_TEXT = "shortProseText";
	final static String SIMPLIFY = "simplify";
	
	final static String GOTOQUEST = "gotoquest";
	final static String CONDITION_TEXT = "conditionText";
	
	/**
	 * The file-name key holds mqfFileName, unlike the all-lower-case questioning keys that follow
	 * it.
	 */
	final static String QUESTIONINGFILENAME = "mqfFileName";
	final static String QUESTIONINGNAME = "questioningname";
	final static String QUESTIONINGDESC = "questioningdesc";
	final static String QUESTIONINGTYPE = "questioningtype";
	final static String QUESTIONINGCHANGENUM = "questioningchangenum";
	final static String QUESTIONINGCREATED = "questioningcreated";
	final static String QUESTIONINGLASTSAVED = "questioninglastsaved";
	final static String QUESTIONINGGLOBALVARS = "questioningglobalvars";
	final static String QUESTIONINGLANGUAGES = "questioninglanguages";
	final static String QUESTIONINGKEEPCANCELEDRESULT = "questioningkeepcanceledresult";
	final static String QUESTIONDEFAULTHEADER = "questiondefaultheader";	
	final static String IMAGEHASHTABLE = "imageHashtable";
	final static String TIME = "time";
	final static String STATEMENT_BATTERY = "statementBattery";
	final static String SHOW_FILTER_COLUMN = "showFilterColumn";
	final static String SHOW_CHAPTER_ALWAYS = "showChapterAlways";
	public final static String IS_HIDDEN_QUESTION = "isHiddenQuestion";	
	
	public final static String DOCUMENT_HEADER = "documentHeader";

	/**
	 * jasper is the only constant, so valueOf with any other name throws IllegalArgumentException.
	 */
	enum Technology {

		jasper
	}

	enum SpecialTemplates {

		/**
		 * Adding a constant here with its file name is all that isSpecialTemplate needs to
		 * recognize the new file.
		 */
		monkeyTestTemplate("monkeyTest.mqrt");

		private String fileName;

		private SpecialTemplates(final String fileName) {
			this.fileName = fileName;
		}

		/**
		 * Compares the given name with each constant's file name using exact, case-sensitive
		 * equals. monkeyTest.mqrt returns true, while MonkeyTest.mqrt or a path ending in
		 * monkeyTest.mqrt returns false. Null also returns false rather than throwing.
		 */
		public static boolean isSpecialTemplate(final String fileName) {
			for (SpecialTemplates value : SpecialTemplates.values()) {
				if (value.fileName.equals(fileName))
					return true;
			}
			return false;
		}

		/**
		 * Returns the bare file name, with no directory part.
		 */
		public String getFileName() {
			return fileName;
		}
	}
}
