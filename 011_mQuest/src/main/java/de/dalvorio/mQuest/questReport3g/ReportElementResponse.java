/*
 * Carries the result for one report element: type and chart subtype, title, description, text,
 * display settings, counts, and a table of category (column) and legend (row) groups. The table
 * has CellValue totals per row, per column and overall, plus the cell values. It is a plain bean
 * whose accessors store and return fields with no checks or derived values; among the object
 * fields only validation and dateAggregation start non-null.
 */
package de.dalvorio.mQuest.questReport3g;

import de.dalvorio.mQuest.projectReporting.model.elementConfig.DateAggregationType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ReportElementChartSubtype;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ReportElementType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ValueCalculation;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ValueDisplayType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.datasource.DataSourceVariableType;

import java.util.List;

public class ReportElementResponse {
    private int index;
    /**
     * Stored and returned as the same list object, so later edits by the caller or a reader change
     * this response.
     */
    private List<ValueDisplayType> displayTypes;

    private ReportElementType type;
    private ReportElementChartSubtype subType;
    private String title;
    private String description;
    /**
     * Holds the filtered and unfiltered document counts; stays null until setInfo is called, so
     * readers of getInfo must allow for null.
     */
    private ReportElementResponseInfo info;

    /**
     * Defaults to false when never set.
     */
    private boolean showEmptyCategories;

    private String textContent;

    private ValueCalculation calculationMethod;
    /**
     * Column groups of the table, matching the n category cells described in CellValue.
     */
    private ReportElementResponseGroupContainer category;
    /**
     * Row groups of the table, matching the m legend cells described in CellValue.
     */
    private ReportElementResponseGroupContainer legend;
    /**
     * The single grand-total cell; CellValue.totalTotalCell builds such a cell with every share at
     * 100.
     */
    private CellValue total;

    /**
     * Row-total cells; the list is kept by reference, not copied.
     */
    private List<CellValue> totalLegends;
    /**
     * Column-total cells, kept by reference like totalLegends.
     */
    private List<CellValue> totalCategories;

    /**
     * Elements are plain Object, so nothing here fixes their type; writers and readers must agree
     * on it.
     */
    private List<Object> values;

    /**
     * Starts as VALIDATION_OK, so a response reports valid until another ReportElementValidation
     * value is set, e.g. NO_VALID_FORMULA.
     */
    private ReportElementValidation validation = ReportElementValidation.VALIDATION_OK;

    // is set when there is a complex date category
    private DateAggregationType dateAggregation = DateAggregationType.NONE;

    private DataSourceVariableType valueVariableDataType;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ValueDisplayType> getDisplayTypes() {
        return displayTypes;
    }

    public void setDisplayTypes(List<ValueDisplayType> displayTypes) {
        this.displayTypes = displayTypes;
    }

    public ReportElementType getType() {
        return type;
    }

    public void setType(ReportElementType type) {
        this.type = type;
    }

    public ReportElementChartSubtype getSubType() {
        return subType;
    }

    public void setSubType(ReportElementChartSubtype subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ReportElementResponseInfo getInfo() {
        return info;
    }

    public void setInfo(ReportElementResponseInfo info) {
        this.info = info;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public ValueCalculation getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(ValueCalculation calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public ReportElementResponseGroupContainer getCategory() {
        return category;
    }

    public void setCategory(ReportElementResponseGroupContainer category) {
        this.category = category;
    }

    public ReportElementResponseGroupContainer getLegend() {
        return legend;
    }

    public void setLegend(ReportElementResponseGroupContainer legend) {
        this.legend = legend;
    }

    public CellValue getTotal() {
        return total;
    }

    public void setTotal(CellValue total) {
        this.total = total;
    }

    public List<CellValue> getTotalLegends() {
        return totalLegends;
    }

    public void setTotalLegends(List<CellValue> totalLegends) {
        this.totalLegends = totalLegends;
    }

    public List<CellValue> getTotalCategories() {
        return totalCategories;
    }

    public void setTotalCategories(List<CellValue> totalCategories) {
        this.totalCategories = totalCategories;
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * Stores the given list itself, so the caller's later changes show through getValues.
     */
    public void setValues(List<Object> values) {
        this.values = values;
    }

    public boolean isShowEmptyCategories() {
        return showEmptyCategories;
    }

    public void setShowEmptyCategories(boolean showEmptyCategories) {
        this.showEmptyCategories = showEmptyCategories;
    }

    public ReportElementValidation getValidation() {
        return validation;
    }

    public void setValidation(ReportElementValidation validation) {
        this.validation = validation;
    }

    public DateAggregationType getDateAggregation() {
        return dateAggregation;
    }

    public void setDateAggregation(DateAggregationType dateAggregation) {
        this.dateAggregation = dateAggregation;
    }

    public DataSourceVariableType getValueVariableDataType() {
        return valueVariableDataType;
    }

    public void setValueVariableDataType(DataSourceVariableType valueVariableDataType) {
        this.valueVariableDataType = valueVariableDataType;
    }
}
