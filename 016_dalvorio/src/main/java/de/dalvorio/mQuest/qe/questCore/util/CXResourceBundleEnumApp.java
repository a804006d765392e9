/*
 * Each constant names a resource bundle, and lookups pass that name to CXResourceBundleFactory,
 * optionally with a language. getString4KeyParts splits its key parts on ".", joins them back into
 * one dotted key and looks it up. When nothing is found, it drops the leading part and retries
 * until a value is found or a single part is left. getObject4KeyParts runs that same lookup and
 * hands the resulting string to StringConverterManager to build an object of the requested class.
 */
package de.dalvorio.mQuest.qe.questCore.util;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.converter.StringConverterManager;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public enum CXResourceBundleEnumApp implements ICXResourceBundleEnum {
	actionDescImages,
	charactertypesI18N,
	choicetypesI18N,
	commands,
	commandtypesI18N,
	conditiontypesI18N,
	customI18N,
	export_wizzardI18N,
	includedAnswerTypeI18N,
	keepCanceledOptionI18N,
	menuI18N,
	messagesI18N,
	operatorsI18N,
	ordertypesI18N,
	QuestCoreI18N,
	questEditorI18N,
	questEditorValidation,
	questioningModeOptionI18N,
	questioningtypesI18N,
	questionnaireCompareI18N,
	Questiontypes,
	questiontypesI18N, questReportI18N, questServerPanelI18N, editorExportOptions, supportedMediaFileTypes;

	private static final String DEFAULT_BUNDLE_KEY_SEPERATOR = ".";
	/**
	 * Bundle name passed to the factory; the no-argument constructor sets it to the constant's own
	 * identifier, which is the only constructor any constant here uses.
	 */
	private String name;

	private CXResourceBundleEnumApp() {
		name = name();
	}

	private CXResourceBundleEnumApp(String name) {
		this.name = name;
	}

	public CXResourceBundle getBundle() {
		return CXResourceBundleFactory.getBundle(name);
	}

	public CXResourceBundle getBundle(String lang) {
		return CXResourceBundleFactory.getBundle(name, lang);
	}

	public String getString(String key) {
		return getBundle().getString(key);
	}

	public String getString(String key, String... args) {
		return getBundle().getString(key, args);
	}

	/**
	 * This method takes an array of key parts that will e used to create the bundle search key. If no ResourceBundle entry is found the most
	 * specific key part will be removed and tried again ...
	 * 
	 * @param keyParts
	 */
	public String getString4KeyParts(String... keyParts) {
		List<String> cleanKeyParts = cleanupKeyParts(keyParts);
		return internalGetString4KeyPart(cleanKeyParts);
	}

	/**
	 * Mutates the given list, removing index 0 before each retry. Example: parts "a" and "b.c"
	 * clean to [a, b, c], so it tries "a.b.c", then "b.c", then "c", and returns null if "c" is
	 * missing as well.
	 */
	private String internalGetString4KeyPart(List<String> cleanKeyParts) {
		StringBuffer key = new StringBuffer();
		for (String keyPart : cleanKeyParts) {
			if (key.length() > 0) {
				key.append(DEFAULT_BUNDLE_KEY_SEPERATOR);
			}
			key.append(keyPart);
		}
		String stringOrNullWithoutException = getBundle().getStringOrNullWithoutException(key.toString(), false);
		int keyPartCount = cleanKeyParts.size();
		// The count check ends the recursion at one part; an empty list builds the key "" and is
		// looked up once.
		if (stringOrNullWithoutException == null && keyPartCount > 1) {
			cleanKeyParts.remove(0);
			return internalGetString4KeyPart(cleanKeyParts);
		}
		return stringOrNullWithoutException;
	}

	public <T> T getObject4KeyParts(Class<T> clz, String... keyParts) {
		String resultString = getString4KeyParts(keyParts);
		return StringConverterManager.getObject(clz, resultString);
	}

	/**
	 * Null or empty parts are skipped, and StringTokenizer drops empty tokens, so "a..b" yields a
	 * and b; a Vector is returned because the lookup later removes entries from it.
	 */
	private List<String> cleanupKeyParts(String[] keyParts) {
		List<String> result = new Vector<String>();
		for (String key : keyParts) {
			if (!StringUtil.isNullOrEmptyString(key)) {
				StringTokenizer stringTokenizer = new StringTokenizer(key, DEFAULT_BUNDLE_KEY_SEPERATOR);
				while (stringTokenizer.hasMoreTokens()) {
					result.add(stringTokenizer.nextToken());
				}
			}
		}
		return result;
	}

}
