package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegularExpressionPartReplacer {

	private String regEx;

	public RegularExpressionPartReplacer(String regEx) {
		super();
		this.regEx = regEx;
	}

	/**
	 * looks if the regEx can be found in the expression. for every match the method found
	 * will be called which can replace the found part and write a new text to the result stringBuffer.
	 * returns the resulting text, or the unchanged expression if regEx or expression is null
	 * @param expression the expression where to replace the parts
	 * @return the replaced expression
	 */
	public String find (String expression) {
		StringBuffer sb = new StringBuffer();
		if (regEx != null && expression !=null) {
			// The pattern is compiled again on every call.
			Pattern pXacl = Pattern.compile(regEx);
			Matcher matcher = pXacl.matcher(expression);
			while (matcher.find()) {
				// found should copy the match with matcher.appendReplacement. If found writes
				// without it, appendTail later copies the whole input after that text.
				found (sb, matcher);
			}
			matcher.appendTail(sb);
			return sb.toString();
		}
		else return expression;
	}

	/**
	 * this method will be called if something matching the regex will be found in the expression
	 * @param sb the buffer collecting the resulting text
	 * @param matcher the matcher positioned on the found part
	 */
	protected abstract void found(StringBuffer sb,Matcher matcher);
	

}
