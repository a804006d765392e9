/*
 * Evaluates a user formula in the one variable x using JEP. parseFormula clears the previous
 * formula, declares x and stores the parsed tree; solveFormula then binds x to each value and
 * evaluates that tree. isFormulaValid parses too, so it replaces the stored formula.
 */
package de.dalvorio.mQuest.questReport3g;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

public class CellValueFormulaSolver {
    private static final String X = "x";

    private JEP jep = new JEP();
    private Node node;

    private void initSolver() {
        node = null;
        jep.removeVariable(X);
    }

    public boolean isFormulaValid(String formula) {
        boolean isValid = true;
        try {
            parseFormula(formula);
        } catch (IllegalArgumentException e) {
            isValid = false;
        }
        return isValid;
    }

    public void parseFormula(String formula) {
        // reinitialize evaluator
        initSolver();

        try {
            jep.addVariable(X, 0.0);
            node = jep.parse(formula);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot parse formula: " + formula);
        }
    }

    public Number solveFormula(Number valueForX) {
        jep.addVariable(X, valueForX);

        // 0 is returned when no formula was parsed, including after a failed parse because
        // initSolver cleared node, or when evaluation throws.
        Number result = 0;
        if (node != null) {
            try {
                result = (Number) jep.evaluate(node);
            } catch (ParseException e) {
                result = 0;
            }
        }

        return result;
    }
}
