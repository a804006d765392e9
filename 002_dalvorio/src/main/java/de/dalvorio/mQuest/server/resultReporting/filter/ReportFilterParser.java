/*
 * Turns a text condition into a tree of comparison leaves and AND/OR composite nodes by recursive
 * descent. The constructor splits the whole text into typed tokens first; parseFilter and
 * parseComparison then walk them through the shared position cursor and throw the same parse error
 * on bad or leftover tokens. Brackets group, keywords are case-insensitive words, and parseFilter
 * can AND a not-canceled condition onto the result.
 */
package de.dalvorio.mQuest.server.resultReporting.filter;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter.QuestReportFilterOperator;
import de.dalvorio.mQuest.server.resultReporting.filter.ReportFilterCompositeNodeEntity.CompositeType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the filter condition of a report function into a filter tree, e.g.
 * <code>q1 = 2 AND (q2 &gt;= 3 OR city = "Bad Homburg")</code>. AND binds closer than OR; values with
 * blanks or brackets are quoted.
 */
public final class ReportFilterParser {

	/**
	 * Groups: 1 opening bracket, 2 closing bracket, 3 operator with two-character ones first so
	 * "<=" isn't read as "<", 4 quoted text without its quotes, 5 a bare word stopping at blanks,
	 * brackets, quotes and operator characters; so q1=2 gives word, operator, word.
	 */
	private static final Pattern TOKEN = Pattern
			.compile("\\s*(?:(\\()|(\\))|(<=|>=|!=|<>|=|<|>)|\"([^\"]*)\"|([^\\s()<>=!\"]+))");

	private final String filter;
	private final List<String[]> tokens = new ArrayList<String[]>();
	private int position;

	private ReportFilterParser(String filter) {
		this.filter = filter;
		Matcher m = TOKEN.matcher(filter);
		int end = 0;
		// Each match must start where the previous one ended; a character no group accepts, such
		// as a lone "!", stops the loop.
		while (end < filter.length() && m.find(end) && m.start() == end) {
			if (m.group(1) != null || m.group(2) != null) {
				tokens.add(new String[] { "bracket", m.group(1) != null ? "(" : ")" });
			} else if (m.group(3) != null) {
				// "<>" is stored as "!=", so every operator token has a QuestReportFilterOperator
				// symbol.
				tokens.add(new String[] { "operator", "<>".equals(m.group(3)) ? "!=" : m.group(3) });
			} else if (m.group(4) != null) {
				tokens.add(new String[] { "quoted", m.group(4) });
			} else {
				tokens.add(new String[] { "word", m.group(5) });
			}
			end = m.end();
		}
		// Anything but whitespace left after the last token is an error.
		if (filter.substring(end).trim().length() > 0) {
			throw parseError(filter);
		}
	}

	/**
	 * @param filter
	 *            the condition, null or blank for none
	 * @param excludeCanceledResults
	 *            whether canceled results are left out besides
	 * @return the root of the filter tree, null for no filter
	 * @throws UncheckedException
	 *             with {@link QuestAdminELFKeys#EXCEL_REPORT_FILTER_PARSE_ERROR} if the condition can't be parsed
	 */
	public static AbstractReportFilterNodeEntity parseFilter(String filter, boolean excludeCanceledResults) {
		AbstractReportFilterNodeEntity root = null;
		if (filter != null && filter.trim().length() > 0) {
			ReportFilterParser parser = new ReportFilterParser(filter);
			root = parser.parseOr();
			// Leftover tokens, e.g. the second comparison in "q1 = 2 q2 = 3" with no AND between,
			// are an error.
			if (parser.position < parser.tokens.size()) {
				throw parseError(filter);
			}
		}
		if (!excludeCanceledResults) {
			return root;
		}
		// The not-canceled leaf is ANDed in front of the parsed tree, or stands alone when there
		// is no condition.
		ReportFilterLeafNodeEntity notCanceled = new ReportFilterLeafNodeEntity(ReportFilterLeafNodeEntity.CANCELED_VARNAME,
				QuestReportFilterOperator.EQUAL, "false");
		if (root == null) {
			return notCanceled;
		}
		ReportFilterCompositeNodeEntity and = new ReportFilterCompositeNodeEntity(CompositeType.AND);
		and.getChildNodes().add(notCanceled);
		and.getChildNodes().add(root);
		return and;
	}

	/**
	 * Parses one comparison such as <code>q1 &gt;= 2</code>.
	 */
	static ReportFilterLeafNodeEntity parseComparison(String filter) {
		// null becomes empty text, which has no tokens and so fails in parseLeaf with the parse
		// error.
		ReportFilterParser parser = new ReportFilterParser(filter == null ? "" : filter);
		ReportFilterLeafNodeEntity leaf = parser.parseLeaf();
		if (parser.position < parser.tokens.size()) {
			throw parseError(filter);
		}
		return leaf;
	}

	private AbstractReportFilterNodeEntity parseOr() {
		return parseComposite(CompositeType.OR);
	}

	private AbstractReportFilterNodeEntity parseComposite(CompositeType type) {
		// OR operands are AND groups and AND operands are factors, so AND binds closer: "a = 1 OR
		// b = 2 AND c = 3" gives OR(a = 1, AND(b = 2, c = 3)).
		AbstractReportFilterNodeEntity first = type == CompositeType.OR ? parseComposite(CompositeType.AND) : parseFactor();
		// A single operand is returned as it is, without a one-child composite.
		if (!isWord(type.name())) {
			return first;
		}
		ReportFilterCompositeNodeEntity composite = new ReportFilterCompositeNodeEntity(type);
		composite.getChildNodes().add(first);
		while (isWord(type.name())) {
			position++;
			composite.getChildNodes().add(type == CompositeType.OR ? parseComposite(CompositeType.AND) : parseFactor());
		}
		return composite;
	}

	private AbstractReportFilterNodeEntity parseFactor() {
		// A bracketed group restarts at OR level and must end with a ")" bracket token.
		if (position < tokens.size() && "(".equals(tokens.get(position)[1]) && "bracket".equals(tokens.get(position)[0])) {
			position++;
			AbstractReportFilterNodeEntity inner = parseOr();
			if (position >= tokens.size() || !")".equals(tokens.get(position)[1]) || !"bracket".equals(tokens.get(position)[0])) {
				throw parseError(filter);
			}
			position++;
			return inner;
		}
		return parseLeaf();
	}

	private ReportFilterLeafNodeEntity parseLeaf() {
		// A comparison is exactly three tokens: a word, an operator and a word or quoted value, so
		// a quoted variable name or a missing value is rejected.
		if (position + 3 > tokens.size()) {
			throw parseError(filter);
		}
		String[] varname = tokens.get(position);
		String[] operator = tokens.get(position + 1);
		String[] value = tokens.get(position + 2);
		if (!"word".equals(varname[0]) || !"operator".equals(operator[0])
				|| !("word".equals(value[0]) || "quoted".equals(value[0]))) {
			throw parseError(filter);
		}
		position += 3;
		return new ReportFilterLeafNodeEntity(varname[1], QuestReportFilterOperator.fromSymbol(operator[1]), value[1]);
	}

	private boolean isWord(String word) {
		// Keywords are only bare words, matched ignoring case, so a quoted "AND" is a value, not a
		// keyword.
		return position < tokens.size() && "word".equals(tokens.get(position)[0]) && word.equalsIgnoreCase(tokens.get(position)[1]);
	}

	private static UncheckedException parseError(String filter) {
		return new UncheckedException(QuestAdminELFKeys.EXCEL_REPORT_FILTER_PARSE_ERROR, null, filter);
	}
}
