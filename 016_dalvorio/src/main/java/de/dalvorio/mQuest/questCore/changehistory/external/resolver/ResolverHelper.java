/*
 * Static helpers that turn questioning data into display text for the resolvers. They map internal
 * object IDs to external IDs or localised jump-target labels, pick a multilingual text in the
 * default language with a fallback to the first entry, and format card IDs. Each method works only
 * on its arguments and the two fixed resource bundles, and it holds no state.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.List;

public class ResolverHelper
{

	private static final ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
	private static final ICXResourceBundleEnum compareBundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	public static String getExternalIDString(QuestioningWrapper qningWrapper,  int internalID)
	{
		// negative ids are special jump targets, not real questioning objects
		if (internalID == -1)
		{
			return bundle.getString("skip");
		} else if (internalID == -3)
		{
			return bundle.getString("end_of_current_chapter");
		} else if (internalID == -2)
		{
			return bundle.getString("end_or_chapter_overview");
		} else
		{
			String retValue;			
			try
			{
				// Any other ID is translated to its external questioning ID. If the wrapper cannot
				// resolve it and throws IllegalStateException, the object is reported with the
				// localised "deleted object" label instead.
				retValue =  Integer.toString(qningWrapper.getExternQnID(internalID));
			} catch (IllegalStateException e)
			{
				retValue = compareBundle.getString("deletedObject");
			}
			return retValue;
		}
	}
	
	/**
	 * Tries the questioning's default language first. If no text is found, it uses the content of
	 * the first list entry. A null list leaves the empty string in place.
	 */
	public static String getDefaultOrFirstI18NText(QuestioningWrapper qningWrapper, List<I18Ntext> i18n)
	{
		final String defaultLang = qningWrapper.getDefaultLanguage();
		String retValue = "";
		if(i18n != null)
		{
			retValue = I18NXMLHelper.getStringOutofI18NText(i18n, defaultLang);
			// The guards cover an empty list and a null first entry, so the fallback never calls
			// get on a missing element.
			if(retValue == null && !i18n.isEmpty() && i18n.get(0) != null)
			{
				retValue = i18n.get(0).getContent();
			}
		}
		return StringUtil.getEmptyStringIfNull(retValue);
	}

	/**
	 * A null card ID and -1 both give "-", and -2 gives the card-name prefix. Any other value is
	 * printed as its number, so 7 gives "7".
	 */
	public static String getCardIdString(Integer cardId)
	{
		String result = "-";
        if (null != cardId)
        {
            switch (cardId.intValue())
            {
                case -1:
                    result = "-";
                    break;

                case -2:
                    result = IQuantumColumn.PREFIX_CARD_NAME;
                    break;

                default:
                    result = String.valueOf(cardId);
                    break;
            }
        }
		return result;
	}
	
	
}
