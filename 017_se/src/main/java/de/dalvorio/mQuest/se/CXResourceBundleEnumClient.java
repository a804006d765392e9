/*
 * Each enum constant names a resource bundle and fetches it by that name through
 * CXResourceBundleFactory, optionally for a given language code; both getString overloads always
 * look up the key in the default-language bundle.
 */
package de.dalvorio.mQuest.se;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

public enum CXResourceBundleEnumClient
	implements ICXResourceBundleEnum
{
	// singleton instances
	MQuest, MQuestI18N;


	private String name;
	
	CXResourceBundleEnumClient(final String name_I)
	{
		name = name_I;
	}
	/**
	 * Both constants are declared without arguments and so use this constructor, which means each
	 * bundle name equals the constant's own name, such as MQuestI18N.
	 */
	CXResourceBundleEnumClient()
	{
		name = name();
	}
	
    @Override
	public CXResourceBundle getBundle()
    {
        return CXResourceBundleFactory.getBundle(name);
    }
    public CXResourceBundle getBundle(final String lang_I)
    {
        return CXResourceBundleFactory.getBundle(name, lang_I);
    }
    @Override
	public String getString(String key)
    {
        return getBundle().getString(key);
    }
    @Override
	public String getString(String key, String...args)
    {
        return getBundle().getString(key,args);
    }

}
