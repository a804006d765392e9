/*
 * Question row label combining the extern id and the variable name, so extern id 12 and varname
 * "Q1" give "# 12 [Q1]", while a null extern id makes the label start with "- ".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.core.mese.util.StringUtil;

/**
 * Extended {@link IDRowObject} for Questions, so that {@link #compareTo(IDRowObject)} only compares the {@link #externQuestId}
 * 
 */
public class QuestIDRowObject extends IDRowObject {

	
	private Integer externQuestId;

	public QuestIDRowObject(Integer extId, String varname) {		
		super(getString(extId, varname));
		externQuestId = extId;
	}

	private static String getString(Integer extId, String varname) {
		StringBuffer sb = new StringBuffer();
		appendExternIdString(sb, extId);
		appendVarnameString(sb, varname);

		return sb.toString();
	}

	private static void appendExternIdString(StringBuffer stringValue, Integer externId) {
		if (externId != null) {
			stringValue.append("# ").append(externId);						
		} else {
			stringValue.append("- "); 
		}
	}

	private static void appendVarnameString(StringBuffer stringValue, String varname) {
		if (!StringUtil.isNullOrEmptyString(varname)) {
			stringValue.append(" [").append(varname).append("]");
		}
	}
	
	@Override
	public int compareTo(IDRowObject o) {
		
		// Two question labels are ordered by extern id alone, numerically and with null ids first,
		// so 9 sorts before 10 although "# 10" precedes "# 9" as text; against any other label the
		// inherited string comparison is used.
		if (o instanceof QuestIDRowObject) {
			QuestIDRowObject questIdObj = (QuestIDRowObject) o;
			if (externQuestId == null && questIdObj.externQuestId == null) {
				return 0;
			} else if (externQuestId == null) {
				return -1;
			} else if (questIdObj.externQuestId == null) {
				return 1;
			} else {
				return externQuestId.compareTo(questIdObj.externQuestId);
			}
		} else {
			return super.compareTo(o);
		}
		
	}
}
