/*
 * Integer limits shared by accounting code: unit block size, per-questionnaire result caps and a
 * maximum factor.
 */
package de.dalvorio.mQuest.server.accounting;

public interface IAccountingConstants {
	public static final int INTERVIEW_UNIT_BLOCK = 100;
	public static final int MAX_RESULTS_PER_QNNAIRE_WITHOUT_ACCOUNTING = 5;
	public static final int MAX_RESULTS_PER_QNNAIRE_IN_TEST_MODE = 30;
	public static final int MAX_FACTOR = 10;
}
