/*
 * Turns single quotes into double quotes, except between the first and last § characters. The §
 * characters themselves become double quotes, and the single quotes between them stay. Example:
 * a='x'+§b='y'§ becomes a="x"+"b='y'".
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

public class SingleQuoteCompat {

    public static String prepare(String expressionWithSingleQuotes) {

        if (expressionWithSingleQuotes == null) {
            return null;
        }
        int nestedExpressionStart = expressionWithSingleQuotes.indexOf("§");
        if (nestedExpressionStart < 0) {
            return expressionWithSingleQuotes.replace("'", "\"");
        }
        int nestedExpressionEnd = expressionWithSingleQuotes.lastIndexOf("§");

        // Each § is one character and so is its replacement, so the indices found in the input
        // still mark the same positions.
        String replacedNested = expressionWithSingleQuotes.replace("§", "\"");

        String firstOuterPart = replacedNested.substring(0, nestedExpressionStart);
        String nestedPart = replacedNested.substring(nestedExpressionStart, nestedExpressionEnd + 1);
        String lastOuterPart = replacedNested.substring(nestedExpressionEnd + 1);

        return firstOuterPart.replace("'", "\"") + nestedPart + lastOuterPart.replace("'", "\"");
    }
}
