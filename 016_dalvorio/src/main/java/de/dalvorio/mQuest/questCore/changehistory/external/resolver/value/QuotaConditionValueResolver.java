/*
 * Renders a quota condition formula as display text. A String value has the ids in it replaced
 * through ExpressionHelper, using the wrapper's id map and answer-id map, and a localized text
 * stands in for references to deleted objects.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;

public class QuotaConditionValueResolver implements IValueResolver
{
  /**
   * Loaded once per resolver instance, while the "deletedObject" text is looked up again on each
   * call.
   */
  private CXResourceBundle bundle = CXResourceBundle.getBundle("questionnaireCompareI18N");

  private QuestioningWrapper qningWrapper;



  public QuotaConditionValueResolver(QuestioningWrapper qningWrapper)
  {
    this.qningWrapper = qningWrapper;
  }

  
  public String getStringValue(Object value)
  {
    // Any value that is not a String, null included, yields this "-" placeholder unchanged.
    String result = "-";
		if (value instanceof String)
		{
			String referencedObjectDeletedText = bundle.getString("deletedObject");

			result = ExpressionHelper.replaceIdsInFormula(qningWrapper.getIdMap(),
					qningWrapper.getAnswIdMap(),false, (String) value, false, referencedObjectDeletedText);
		}
    return result;
  }

}
