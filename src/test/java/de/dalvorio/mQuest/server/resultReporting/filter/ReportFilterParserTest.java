/*
 * Pins down how ReportFilterParser.parseFilter turns a filter text into a tree of composite AND/OR
 * nodes with leaf conditions. Its second argument adds a condition on canceled results, and text
 * that can't be parsed is refused with a keyed unchecked exception. Each test casts the returned
 * nodes to the types it expects, so a tree of the wrong shape fails with a ClassCastException as
 * well as with an assertion.
 */
package de.dalvorio.mQuest.server.resultReporting.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter.QuestReportFilterOperator;
import de.dalvorio.mQuest.server.resultReporting.filter.ReportFilterCompositeNodeEntity.CompositeType;

import org.junit.Test;

public class ReportFilterParserTest {

	@Test
	public void andBindsCloserThanOrAndBracketsGroup() {
		// The text mixes an upper-case AND with a lower-case or. The expected tree is OR(AND(q1 =
		// 2, OR(q2 >= 3, city = "Bad Homburg")), q3 <> 1): AND binds before OR, and the bracket
		// becomes a node of its own. The quoted value keeps its inner space and loses its quotes.
		ReportFilterCompositeNodeEntity or = (ReportFilterCompositeNodeEntity) ReportFilterParser
				.parseFilter("q1 = 2 AND (q2 >= 3 OR city = \"Bad Homburg\") or q3 <> 1", false);

		assertEquals(CompositeType.OR, or.getCompositeType());
		assertEquals(2, or.getChildNodes().size());
		ReportFilterCompositeNodeEntity and = (ReportFilterCompositeNodeEntity) or.getChildNodes().get(0);
		assertEquals(CompositeType.AND, and.getCompositeType());
		assertLeaf(and.getChildNodes().get(0), "q1", QuestReportFilterOperator.EQUAL, "2");
		ReportFilterCompositeNodeEntity bracket = (ReportFilterCompositeNodeEntity) and.getChildNodes().get(1);
		assertEquals(CompositeType.OR, bracket.getCompositeType());
		assertLeaf(bracket.getChildNodes().get(0), "q2", QuestReportFilterOperator.GREATER_OR_EQUAL_THAN, "3");
		assertLeaf(bracket.getChildNodes().get(1), "city", QuestReportFilterOperator.EQUAL, "Bad Homburg");
		assertLeaf(or.getChildNodes().get(1), "q3", QuestReportFilterOperator.NOT_EQUAL, "1");
	}

	@Test
	public void excludingCanceledResultsAddsTheirConditionToTheFilter() {
		// Blank text without the flag gives null. Null text with the flag gives the canceled
		// condition alone, as a bare leaf rather than a composite.
		assertNull(ReportFilterParser.parseFilter(" ", false));
		assertLeaf(ReportFilterParser.parseFilter(null, true), ReportFilterLeafNodeEntity.CANCELED_VARNAME,
				QuestReportFilterOperator.EQUAL, "false");

		// With both a filter and the flag, they are joined under an AND, with the canceled
		// condition first and the parsed filter second.
		ReportFilterCompositeNodeEntity and = (ReportFilterCompositeNodeEntity) ReportFilterParser.parseFilter("q1<5", true);
		assertEquals(CompositeType.AND, and.getCompositeType());
		assertLeaf(and.getChildNodes().get(0), ReportFilterLeafNodeEntity.CANCELED_VARNAME, QuestReportFilterOperator.EQUAL, "false");
		assertLeaf(and.getChildNodes().get(1), "q1", QuestReportFilterOperator.LESSER_THAN, "5");
	}

	@Test
	public void invalidFiltersAreRefused() {
		// Each entry breaks a different rule: a missing value, a dangling AND, an unopened or
		// unclosed bracket, a missing operator, an unterminated quote, or two conditions without a
		// connector.
		for (String invalid : new String[] { "q1 =", "q1 = 2 AND", "(q1 = 2", "q1 = 2)", "q1 2", "q1 = \"open", "q1 = 2 q2 = 3" }) {
			try {
				ReportFilterParser.parseFilter(invalid, false);
				fail("refused expected: " + invalid);
			} catch (UncheckedException e) {
				// The exception must carry the parse-error key, with the whole input text as its
				// first payload value.
				assertEquals(QuestAdminELFKeys.EXCEL_REPORT_FILTER_PARSE_ERROR, e.getKey());
				assertEquals(invalid, e.getPayload()[0]);
			}
		}
	}

	/**
	 * The cast makes a composite found where a leaf is expected fail here.
	 */
	private static void assertLeaf(AbstractReportFilterNodeEntity node, String varname, QuestReportFilterOperator operator, String value) {
		ReportFilterLeafNodeEntity leaf = (ReportFilterLeafNodeEntity) node;
		assertEquals(varname, leaf.getVarname());
		assertEquals(operator, leaf.getOperator());
		assertEquals(value, leaf.getValue());
	}
}
