/*
 * Carries the result of storing or creating a questionnaire or project: one result type and,
 * optionally, a list of difference strings. The type is fixed at construction, while the list is
 * attached afterwards through its setter.
 */
package de.dalvorio.mQuest.server.qnnaireManage;

import java.io.Serializable;
import java.util.List;

public class StoreQnnaireResultTypeTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SUCCESSFUL and QUESTIONNAIRE_UPDATED_SUCCESSFUL are the two success values; the other six
	 * each name a failure case.
	 */
	public enum StoreQnnaireResultType {
		SUCCESSFUL,
		QUESTIONNAIRE_UPDATED_ERROR_SCHEMA_INCOMPATIBEL,
		QUESTIONNAIRE_UPDATED_ERROR_UUID_NOT_EQUAL,
		QUESTIONNAIRE_UPDATED_SUCCESSFUL,
		INVALID_NAME,
		QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS_AS_HEAD,
		QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS,
		QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS_BUT_DIFFERS
	};

	private StoreQnnaireResultType type;

	/**
	 * Stays null until setFilteredDiffs is called, so readers must allow for null.
	 */
	private List<String> filteredDiffs;

	public StoreQnnaireResultTypeTO(StoreQnnaireResultType type) {
		this.type = type;

	}

	public StoreQnnaireResultType getType() {
		return type;
	}

	/**
	 * Stores the given list reference as is, with no copy.
	 */
	public void setFilteredDiffs(List<String> filterdIncompatibleDiffList) {
		this.filteredDiffs = filterdIncompatibleDiffList;
	}

	public List<String> getFilteredDiffs() {
		return this.filteredDiffs;
	}
}
