package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;

/**
 * Groups one global template entry with a list of per-question entries. Both fields start null
 * until set.
 */
public class ReportTemplateConfTO {
	
	private ReportTemplateConfEntryTO global;
	
	private List<ReportTemplateConfEntryTO> questions;

	public ReportTemplateConfEntryTO getGlobal() {
		return global;
	}

	public void setGlobal(ReportTemplateConfEntryTO global) {
		this.global = global;
	}

	public List<ReportTemplateConfEntryTO> getQuestions() {
		return questions;
	}

	public void setQuestions(List<ReportTemplateConfEntryTO> questions) {
		this.questions = questions;
	}
		
}
