/*
 * Holds the numbers shown for one table cell: the absolute value, its share of the grand total, of
 * its column (category) and of its row (legend), a formula result derived from the absolute value,
 * and a document count. The static factories build the summary cells, setting the share that is
 * 100 by definition. Setting the absolute value through the overload that takes a solver also
 * recomputes the formula result.
 */
package de.dalvorio.mQuest.questReport3g;

/**
 * The response classes basically represent a table. One table has a single total cell, multiple (n) category cells
 * (column cells) and multiple (m) legend cells (row cells). So in total there n*m value cells.
 *
 */
public class CellValue {

    // some parts of a cell value might not be needed depending on the report
    // value type
    private Number absolute;
    private Number percentOfTotal;
    private Number percentOfCategory; // -> column
    private Number percentOfLegend; // -> row
    private Number formulaResult;
    private Number docCount;

    /**
     * Row-total cell: it makes up its whole row, so percentOfLegend is 100, and its column share
     * equals its share of the total; e.g. a row of 30 out of 120 gets 25 for both percentOfTotal
     * and percentOfCategory.
     */
    public static CellValue totalLegendCell(Number absolute, Number percentOfTotal,
	    CellValueFormulaSolver formulaSolver) {
	CellValue totalLegendCellValue = new CellValue();
	totalLegendCellValue.setAbsolute(absolute, formulaSolver);
	totalLegendCellValue.setPercentOfTotal(percentOfTotal);
	totalLegendCellValue.setPercentOfCategory(percentOfTotal);
	totalLegendCellValue.setPercentOfLegend(100);
	return totalLegendCellValue;
    }

    /**
     * Column-total cell, the mirror case: percentOfCategory is 100 and percentOfLegend takes the
     * percentOfTotal value.
     */
    public static CellValue totalCategoryCell(Number absolute, Number percentOfTotal,
	    CellValueFormulaSolver formulaSolver) {
	CellValue totalCategoryCellValue = new CellValue();
	totalCategoryCellValue.setAbsolute(absolute, formulaSolver);
	totalCategoryCellValue.setPercentOfTotal(percentOfTotal);
	totalCategoryCellValue.setPercentOfLegend(percentOfTotal);
	totalCategoryCellValue.setPercentOfCategory(100);
	return totalCategoryCellValue;
    }

    /**
     * Grand-total cell: all three shares are 100.
     */
    public static CellValue totalTotalCell(Number absolute, CellValueFormulaSolver formulaSolver) {
	CellValue totalTotalCellValue = new CellValue();
	totalTotalCellValue.setAbsolute(absolute, formulaSolver);
	totalTotalCellValue.setPercentOfTotal(100);
	totalTotalCellValue.setPercentOfCategory(100);
	totalTotalCellValue.setPercentOfLegend(100);
	return totalTotalCellValue;
    }

    // Getter/Setter

    public void setAbsolute(Number absolute, CellValueFormulaSolver formulaSolver) {
	this.absolute = absolute;
	// A null solver gives formulaResult 0, not null; otherwise the solver's result for this
	// absolute value is stored.
	if (formulaSolver != null) {
	    formulaResult = formulaSolver.solveFormula(absolute);
	} else {
	    formulaResult = 0;
	}
    }

    public Number getAbsolute() {
	return absolute;
    }

    /**
     * Unlike the overload with a solver, this leaves formulaResult as it was.
     */
    public void setAbsolute(Number absolute) {
	this.absolute = absolute;
    }

    public Number getPercentOfTotal() {
	return percentOfTotal;
    }

    public void setPercentOfTotal(Number percentOfTotal) {
	this.percentOfTotal = percentOfTotal;
    }

    public Number getPercentOfCategory() {
	return percentOfCategory;
    }

    public void setPercentOfCategory(Number percentOfCategory) {
	this.percentOfCategory = percentOfCategory;
    }

    public Number getPercentOfLegend() {
	return percentOfLegend;
    }

    public void setPercentOfLegend(Number percentOfLegend) {
	this.percentOfLegend = percentOfLegend;
    }

    public Number getFormulaResult() {
	return formulaResult;
    }

    public void setFormulaResult(Number formulaResult) {
	this.formulaResult = formulaResult;
    }

    public void setDocCount(Number docCount) {
	this.docCount = docCount;
    }

    public Number getDocCount() {
	return docCount;
    }
}
