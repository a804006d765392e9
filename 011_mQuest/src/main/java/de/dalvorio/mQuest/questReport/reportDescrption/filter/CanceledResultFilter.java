package de.dalvorio.mQuest.questReport.reportDescrption.filter;

import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.QuestReportCanceledResultFilter;

/**
 * This filter handles the access to the
 * {@link QuestReportCanceledResultFilter}
 * 
 * 
 */
public class CanceledResultFilter {

	/**
	 * Raw attribute value; it is only interpreted in getFilter.
	 */
	String val;

	public CanceledResultFilter(String val) {
		this.val = val;
	}

	/**
	 * creates the corresponding filter, depending on the defined value.
	 * Currently there is only one existing filter type
	 * 
	 * @return
	 */
	public AbstractQuestReportFilter getFilter() {
		// Only "true", in any case, gives true; any other text, or null, gives false and no
		// filter.
		Boolean valBl = Boolean.valueOf(val);
		QuestReportCanceledResultFilter filter;
		if (valBl) {
			filter = new QuestReportCanceledResultFilter(
					QuestReportCanceledResultFilter.CanceledResultFilterType.CANCELED_RESULT_EXCLUDE);
		} else {
			// Callers must treat null as "apply no filter".
			filter = null;
		}
		return filter;
	}
}
