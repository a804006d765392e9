package de.dalvorio.mQuest.questCore.util;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.converter.StringConverterManager;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each constant names a resource bundle. The bundle name is the constant's own name unless the
 * String constructor supplies another one.
 */
public enum CXResourceBundleEnumApp implements ICXResourceBundleEnum
{
	actionDescImages, adminprefs, charactertypesI18N, choicetypesI18N, commands, 
	commandtypesI18N, conditiontypesI18N, customI18N, export_wizzardI18N, 
	includedAnswerTypeI18N, keepCanceledOptionI18N, menuI18N, messagesI18N, 
	monkeyTestTemplateI18N, operatorsI18N, ordertypesI18N, QuestAdminI18N, 
	QuestAdminMenu, QuestCoreI18N, questEditorI18N, questEditorValidation, 
	questioningModeOptionI18N, questioningtypesI18N, questionnaireCompareI18N, 
	Questiontypes, questiontypesI18N, questReportExportI18N, questReportI18N, 
	rotationScheduletypesI18N, questServerPanelI18N,
	
	editorExportOptions, 
	supportedMediaFileTypes, 
	questeditor, 
	;
	
	private static final String		DEFAULT_BUNDLE_KEY_SEPERATOR	= ".";
	
	/**
	 * The field initializer runs before the constructor body, so the String constructor can
	 * override this default.
	 */
	private String					name							= name();
	
	CXResourceBundleEnumApp()
	{
	}
	
	CXResourceBundleEnumApp(String name)
	{
		this.name = name;
	}
	
	@Override
	public CXResourceBundle getBundle()
	{
		return CXResourceBundleFactory.getBundle(this.name);
	}
	
	public CXResourceBundle getBundle(String lang)
	{
		return CXResourceBundleFactory.getBundle(this.name, lang);
	}
	
	@Override
	public String getString(String key)
	{
		return getBundle().getString(key);
	}
	
	@Override
	public String getString(String key, String... args)
	{
		return getBundle().getString(key, args);
	}
	
	/**
	 * @param keyParts
	 *            if a key is not found for a Map<de.dalvorio.mQuest.jaxb.filter.Condition> Enum, the next key wich
	 *            consists of less parts (the first part dropped) is searched. <br>
	 *            the keyParts are connected by a "."
	 *            <pre>
	 *  example:
	 *         for keyParts={"datefilter", "thisdate", "and", "nodate"}<br>
	 *         all keys in the following order tried/searched <br>
	 *         "datefilter.thisdate.and.nodate"<br>
	 *         "thisdate.and.nodate"<br>
	 *         "and.nodate"<br>
	 *         "nodate"
	 * </pre>
	 * @return the value of the bundle with the given key / null if no key was found in the bundle
	 */
	public String getString4KeyParts(String... keyParts)
	{
		List<String> cleanKeyParts = cleanupKeyParts(keyParts);
		return internalGetString4KeyPart(cleanKeyParts);
	}
	
	/**
	 * Joins the parts with "." and looks the key up. If nothing is found, it drops the first part
	 * and tries again. For {"a","b","c"} it tries "a.b.c", then "b.c", then "c". With one part or
	 * none left, the lookup result is returned as it is, which may be null.
	 */
	private String internalGetString4KeyPart(List<String> cleanKeyParts)
	{
		// buildup Key
		StringBuffer key = new StringBuffer();
		for (String keyPart : cleanKeyParts)
		{
			if (key.length() > 0)
			{
				key.append(DEFAULT_BUNDLE_KEY_SEPERATOR);
			}
			key.append(keyPart);
		}
		
		String stringOrNullWithoutException = getBundle().getStringOrNullWithoutException(key.toString(), false);
		int keyPartCount = cleanKeyParts.size();
		if (stringOrNullWithoutException == null && keyPartCount > 1)
		{
			// This mutates the list, which is the fresh one built by cleanupKeyParts, so the
			// caller's array is never changed.
			cleanKeyParts.remove(0);
			return internalGetString4KeyPart(cleanKeyParts);
		}
		else
		{
			return stringOrNullWithoutException;
		}
	}
	
	/**
	 * @see getString4KeyParts
	 */
	public <T> T getObject4KeyParts(Class<T> clz, String... keyParts)
	{
		String resultString = getString4KeyParts(keyParts);
		// This is an unchecked cast; the converter's result is trusted to match clz.
		return StringConverterManager.getObject(clz, resultString);
	}
	
	/**
	 * Null and empty parts are skipped. Parts that contain "." are split, so {"a.b","c"} gives the
	 * same list as {"a","b","c"}. StringTokenizer yields no empty tokens for repeated dots.
	 */
	private List<String> cleanupKeyParts(String[] keyParts)
	{
		List<String> result = new Vector<String>();
		for (String key : keyParts)
		{
			if (StringUtil.isNullOrEmptyString(key) == false)
			{
				StringTokenizer stringTokenizer = new StringTokenizer(key, DEFAULT_BUNDLE_KEY_SEPERATOR);
				while (stringTokenizer.hasMoreTokens())
				{
					result.add(stringTokenizer.nextToken());
				}
			}
		}
		return result;
	}
}
