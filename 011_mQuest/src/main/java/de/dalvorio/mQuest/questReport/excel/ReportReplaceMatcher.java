/*
 * Recognises a report formula inside spreadsheet cell text, such as CXCNT(q1, 2), and turns it
 * into a description of what to compute and how to put the result back into the cell. match first
 * runs createFunction, a character scanner that splits the text into prefix, function name,
 * parameters and postfix. It then runs mapFunctionToReportReplaceMatcher, which checks the
 * parameters and picks a ReportType. A cell that is not a well-formed formula yields null instead
 * of an exception. Callers compute a value and pass it, or getFallback, to getReplacedValue to
 * rebuild the cell text.
 */
package de.dalvorio.mQuest.questReport.excel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportReplaceMatcher
{

	public static enum ReportType
	{
		/**
		 * Each type carries the value to use when nothing can be computed: 0 for CNT, "N/A" for
		 * TOP and an empty string for the rest.
		 */
		VAL(""), CNT(0), AVG(""), TOP("N/A"), LIST(""), LIST_OW("");

		private Object fallback;

		private ReportType(Object fallback)
		{
			this.fallback = fallback;
		}

		public Object getFallback()
		{
			return fallback;
		}

		/**
		 * Maps the exact upper-case token, e.g. "CXLIST_OW", to its type. Unlike the parser, this
		 * comparison is case-sensitive, and unknown or null input gives null.
		 */
		public static ReportType matchType(String reportType)
		{
			ReportType type;
			if (CXVAL.equals(reportType))
			{
				type = VAL;
			}
			else if (CXCNT.equals(reportType))
			{
				type = CNT;
			}
			else if (CXAVG.equals(reportType))
			{
				type = AVG;
			}
			else if (CXTOP.equals(reportType))
			{
				type = TOP;
			}
			else if (CXLIST.equals(reportType))
			{
				type = LIST;
			}
			else if (CXLIST_OW.equals(reportType))
			{
				type = LIST_OW;
			}
			else
			{
				type = null;
			}

			return type;
		}
	}

	private static final String CXLIST_OW = "CXLIST_OW";
	private static final String CXLIST = "CXLIST";
	private static final String CXVAL = "CXVAL";
	private static final String CXTOP = "CXTOP";
	private static final String CXAVG = "CXAVG";
	private static final String CXCNT = "CXCNT";

	private static final char COMMA = ',';
	private static final char DOT = '.';
	private static final char QUOTE = '"';
	private static final char RIGHT_PARENTHESES = ')';
	private static final char LEFT_PARENTHESES = '(';

	/**
	 * Lazy group 1 takes the text before the earliest function name that is followed by an opening
	 * parenthesis, and group 3 takes everything after that parenthesis. The closing parenthesis is
	 * found by the scanner, not by the regex. CXLIST_OW still matches although CXLIST comes first
	 * in the alternation, because CXLIST followed by "_" fails the \s*\( part and the engine
	 * backtracks. Without DOTALL, a cell containing a line break never matches.
	 */
	private static final Pattern FUNCTION_PATTERN = Pattern.compile("^(.*?)(CXCNT|CXAVG|CXTOP|CXVAL|CXLIST|CXLIST_OW)\\s*\\((.*)$", Pattern.CASE_INSENSITIVE);

	private String condtion;
	private String varName;
	private String dynChapterVarName;
	private String iterationIndex;
	private ReportType type;
	private String prefix;
	private String postfix;
	private String cellValue;

	private ReportReplaceMatcher(String cellValue, String dynChapterVarName, String varName, String condtion, String iterationIndex, ReportType type, String prefix, String postfix)
	{
		this.cellValue = cellValue;
		this.varName = varName;
		this.dynChapterVarName = dynChapterVarName;
		this.iterationIndex = iterationIndex;
		this.condtion = condtion;
		this.type = type;
		this.prefix = prefix;
		this.postfix = postfix;
	}

	/**
	 * Null, non-matching or malformed text returns null. Any exception thrown during parsing is
	 * swallowed, such as the NullPointerException that Pattern.matcher throws for a null cell.
	 */
	public static ReportReplaceMatcher match(String cellValue)
	{
		try
		{
			return mapFunctionToReportReplaceMatcher(cellValue, createFunction(cellValue));
		}
		catch (Exception e)
		{
		}
		return null;

	}

	/**
	 * Parameters are positional: the first becomes varName, the second condtion and the third
	 * iterationIndex, and any further ones are ignored. CNT, AVG, TOP, LIST and LIST_OW are
	 * accepted only with at most two parameters.
	 */
	private static ReportReplaceMatcher mapFunctionToReportReplaceMatcher(String cellValue, Function f)
	{
		ReportReplaceMatcher matcher = null;
		if (f != null && f.getFunctionName() != null)
		{
			String dynChapterVarName, varName, condition, iterationIndex;

			dynChapterVarName = f.getDynChapterVarName();
			iterationIndex = null;
			varName = null;
			condition = null;

			if (f.getParameters() != null)
			{
				varName = (f.getParameters().isEmpty()) ? null : f.getParameters().get(0);
				condition = (f.getParameters().size() < 2) ? null : f.getParameters().get(1);
				iterationIndex = (f.getParameters().size() < 3) ? null : f.getParameters().get(2);
			}

			if (iterationIndex == null)
			{
				if (f.getFunctionName().equalsIgnoreCase(CXCNT))
				{
					matcher = new ReportReplaceMatcher(cellValue, dynChapterVarName, varName, condition, iterationIndex, ReportType.CNT, f.getPrefix(), f.getPostfix());
				}
				else if (f.getFunctionName().equalsIgnoreCase(CXAVG))
				{
					matcher = new ReportReplaceMatcher(cellValue, dynChapterVarName, varName, condition, iterationIndex, ReportType.AVG, f.getPrefix(), f.getPostfix());
				}
				else if (f.getFunctionName().equalsIgnoreCase(CXTOP))
				{
					matcher = new ReportReplaceMatcher(cellValue, dynChapterVarName, varName, condition, iterationIndex, ReportType.TOP, f.getPrefix(), f.getPostfix());
				}
				else if (f.getFunctionName().equalsIgnoreCase(CXLIST))
				{
					matcher = new ReportReplaceMatcher(cellValue, dynChapterVarName, varName, condition, iterationIndex, ReportType.LIST, f.getPrefix(), f.getPostfix());
				}
				else if (f.getFunctionName().equalsIgnoreCase(CXLIST_OW))
				{
					matcher = new ReportReplaceMatcher(cellValue, dynChapterVarName, varName, condition, iterationIndex, ReportType.LIST_OW, f.getPrefix(), f.getPostfix());
				}
			}
			// CXVAL needs an integer second parameter, plus either both a dotted chapter name and
			// an integer third parameter or neither. So CXVAL(v, 2) and CXVAL(ch.v, 2, 0) match,
			// while CXVAL(ch.v, 2) gives null.
			if (f.getFunctionName().equalsIgnoreCase(CXVAL))
			{
				if (condition != null && isNumber(condition))
				{
					if ((dynChapterVarName != null && iterationIndex != null && isNumber(iterationIndex)) || (dynChapterVarName == null && iterationIndex == null))
					{
						matcher = new ReportReplaceMatcher(cellValue, dynChapterVarName, varName, condition, iterationIndex, ReportType.VAL, f.getPrefix(), f.getPostfix());
					}
				}
			}
		}

		return matcher;
	}

	/**
	 * Integer.parseInt accepts an optional sign but rejects blanks, decimals and values outside
	 * the int range.
	 */
	private static boolean isNumber(String string)
	{
		try
		{
			Integer.parseInt(string);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}

		return true;
	}

	/**
	 * Example: "Total: CXCNT(q1, 2) items" gives prefix "Total: ", name CXCNT, parameters [q1, 2]
	 * and postfix " items". The function name keeps the case written in the cell. Returns null
	 * when parentheses or quotes never close.
	 */
	private static Function createFunction(String cellValue)
	{
		Function f = null;
		Matcher matcherOld = FUNCTION_PATTERN.matcher(cellValue);

		if (matcherOld.matches())
		{
			String prefix, functionName, tail, dynChapterVarName;

			prefix = matcherOld.group(1);
			functionName = matcherOld.group(2);
			tail = matcherOld.group(3);

			dynChapterVarName = null;

			// This is the offset of the tail within cellValue, so a loop index can be turned back
			// into a cellValue position for the postfix.
			int tailStartIndex = matcherOld.start(3);
			int functionEndIndex = tailStartIndex;
			List<String> parameters = new ArrayList<String>();
			// tracks open parentheses and quotes; the opening parenthesis of the function is already consumed
			Stack<Character> stack = new Stack<Character>();
			stack.push(LEFT_PARENTHESES);
			StringBuilder currentParameter = new StringBuilder();

			char c;
			boolean commaAsLastCharacter = false;

			// The loop stops at the parenthesis that empties the stack; characters after it are
			// left for the postfix.
			for (int i = 0; i < tail.length() && !stack.isEmpty(); i++)
			{
				c = tail.charAt(i);
				switch (c)
				{
				case COMMA:

					// Commas inside quotes stay in the parameter; outside quotes they end it, and
					// the finished parameter is trimmed.
					if (!stack.peek().equals(QUOTE))
					{
						parameters.add(currentParameter.toString().trim());
						currentParameter = new StringBuilder();
						commaAsLastCharacter = true;
					}
					else
					{
						currentParameter.append(c);
					}
					break;

				case LEFT_PARENTHESES:

					if (!stack.peek().equals(QUOTE))
					{
						stack.push(LEFT_PARENTHESES);
					}
					currentParameter.append(c);
					break;

				case RIGHT_PARENTHESES:

					if (!stack.peek().equals(QUOTE))
					{
						// Nested parentheses stay in the parameter text. Only the parenthesis
						// matching the function's own opening one closes the argument list and
						// sets functionEndIndex just after it.
						stack.pop();
						if (stack.isEmpty())
						{
							parameters.add(currentParameter.toString().trim());
							currentParameter = new StringBuilder();
							functionEndIndex = tailStartIndex + i + 1;
						}
						else
						{
							currentParameter.append(c);
						}

					}
					else
					{
						currentParameter.append(c);
					}
					break;

				case QUOTE:

					// Quotes toggle quoted mode and are kept, so a quoted parameter still contains
					// its quote characters.
					if (!stack.peek().equals(QUOTE))
					{
						stack.push(QUOTE);
					}
					else
					{
						stack.pop();
					}
					currentParameter.append(c);
					commaAsLastCharacter = false;
					break;

				case DOT:

					// Every unquoted dot, in whichever parameter, replaces dynChapterVarName with
					// the text gathered so far and restarts the parameter, so ch.v yields chapter
					// ch and parameter v.
					if (!stack.peek().equals(QUOTE))
					{
						dynChapterVarName = currentParameter.toString().trim();
						currentParameter = new StringBuilder();
						break;
					}
					else
					{
						currentParameter.append(c);
						break;
					}

				default:
					currentParameter.append(c);
					commaAsLastCharacter = false;
					break;
				}
			}
			// commaAsLastCharacter is cleared only by quotes and ordinary characters. So CXCNT(a,)
			// is rejected, while CXCNT(a, ) yields parameters [a, ""] and CXCNT() yields one empty
			// parameter.
			if (stack.isEmpty() && !commaAsLastCharacter)
			{
				String postfix = cellValue.length() <= functionEndIndex ? "" : cellValue.substring(functionEndIndex);
				f = new Function(functionName, dynChapterVarName, parameters, prefix, postfix);
			}
		}
		return f;
	}

	public ReportType getType()
	{
		return type;
	}

	public String getCondtion()
	{
		return condtion;
	}

	public String getVarName()
	{
		return varName;
	}

	public String getDynChapterVarName()
	{
		return dynChapterVarName;
	}

	public String getIterationIndex()
	{
		return iterationIndex;
	}

	/**
	 * This does not throw, since the only constructor calls, in mapFunctionToReportReplaceMatcher,
	 * always pass a type.
	 */
	public Object getFallback()
	{
		return type.getFallback();
	}

	public String getCellValue()
	{
		return cellValue;
	}

	/**
	 * Rebuilds the cell text around the value. A null value becomes the text "null", so callers
	 * that want a default should pass getFallback().
	 */
	public String getReplacedValue(Object replacedValue)
	{
		return prefix + String.valueOf(replacedValue) + postfix;
	}

	/**
	 * Holds the raw parse result of createFunction, before the function name or parameter count is
	 * checked.
	 */
	private static class Function
	{
		private String functionName;
		private String dynChapterVarName;
		private List<String> parameters;
		private String prefix;
		private String postfix;

		public Function(String functionName, String dynChapterVarName, List<String> parameters, String prefix, String postfix)
		{
			super();
			this.functionName = functionName;
			this.dynChapterVarName = dynChapterVarName;
			this.parameters = parameters;
			this.prefix = prefix;
			this.postfix = postfix;
		}

		public String getFunctionName()
		{
			return functionName;
		}

		public List<String> getParameters()
		{
			return parameters;
		}

		public String getPrefix()
		{
			return prefix;
		}

		public String getPostfix()
		{
			return postfix;
		}

		public String getDynChapterVarName()
		{
			return dynChapterVarName;
		}

	}
}
