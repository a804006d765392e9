/*
 * Tests CellValueFormulaSolver on formulas in x. "x*2+1" is valid and gives 11 for x = 5. "x*(2"
 * is invalid, and after it solveFormula returns 0 even though "x*3" had been parsed before.
 */
package de.dalvorio.mQuest.questReport3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CellValueFormulaSolverTest {

    @Test
    public void formulaInXIsSolvedForTheCellValue() {
        CellValueFormulaSolver solver = new CellValueFormulaSolver();
        assertTrue(solver.isFormulaValid("x*2+1"));
        assertEquals(11.0, solver.solveFormula(5).doubleValue(), 1e-9);
    }

    @Test
    public void badFormulaIsInvalidAndSolvesToZero() {
        CellValueFormulaSolver solver = new CellValueFormulaSolver();
        solver.parseFormula("x*3");
        assertFalse(solver.isFormulaValid("x*(2"));
        assertEquals(0, solver.solveFormula(5).intValue());
    }
}
