/*
 * Builds the row label for a coding difference from the coding object the difference carries, as
 * its localized text followed by its id in parentheses.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.ParameterException;

public class CodingsIDResolver implements IIDResolver {

	private final QuestioningWrapper qningWrapper;
	
	public CodingsIDResolver(QuestioningWrapper qningWrapper) {
		this.qningWrapper = qningWrapper;
	}
	
	public IDRowObject getValue(Difference difference) {
		Object object = difference.getObjectForId();
		
		String retValue = "";
		
		if (object instanceof Coding) {
			Coding coding = (Coding) object;
			retValue += ResolverHelper.getDefaultOrFirstI18NText(qningWrapper, coding.getI18Ntext());
			// For example, text "Yes" and id 1 give "Yes (1)".
			retValue += " (" + coding.getId() + ")";
		} else {
			// Without a coding object only the first integer path parameter is shown, such as
			// "(3)"; if it cannot be read, the label stays empty.
			try {
				int codingCode = difference.getIntPathParameterWithException(0);
				retValue = "(" + codingCode + ")";
			} catch (ParameterException e) {
				// Just do nothing here
			}
		}
		return new IDRowObject(retValue);
	}

}
