package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegularExpressionReplacer {
	
	private String regEx;

	public RegularExpressionReplacer(String regEx) {
		super();
		this.regEx = regEx;
	}

	/**
	 * looks if the variable definition built from the regEx can be found in the expression.
	 * every match is passed to getReplacement; the first non-null replacement is returned
	 * @param expression the expression to search
	 * @return the first replacement created for a match, or null if there is none
	 */
	public String find (String expression) {
		if (regEx != null && expression!=null) {
			// regEx is not used as it is: ExpressionHelper.getRegExp4VarDef builds the actual
			// pattern from it, and that pattern is compiled on every call.
			Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef(regEx));
			Matcher m = p.matcher(expression);
			while (m.find()) {
				String result = getReplacement (m);
				// The first non-null replacement ends the search, so later matches never reach
				// getReplacement.
				if (result != null)
					return result;
			}
		}			
		// null is also returned for a null regEx or expression, so callers cannot tell that case
		// from no match.
		return null;
	}
	
	/**
	 * implementing  method should create a replacement, given a matching region of the parsed expression.
	 * method returns null, if a further search is allowed and returns the created result if the whole search should be aborted and returned.
	 * @param m the matcher positioned on the matching region
	 * @return the replacement, or null to continue searching
	 */
	protected abstract String getReplacement(Matcher m);

}
