/*
 * Converts a stored internal question id into its external id text by parsing the value's string
 * form as an int and passing it, with the wrapper, to ResolverHelper.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;

public class QuestionIDValueResolver implements IValueResolver
{
  private QuestioningWrapper qningWrapper;

  public QuestionIDValueResolver(QuestioningWrapper qningWrapper)
  {
    this.qningWrapper = qningWrapper;
  }

  public String getStringValue(Object value)
  {
    // A value whose text is not an int, such as "12a", throws NumberFormatException, and a null
    // value throws NullPointerException.
    int internalId = Integer.parseInt(value.toString());
    return ResolverHelper.getExternalIDString(qningWrapper,internalId);
  }
}
