/*
 * Copies an element configuration out of its entity into a plain holder. The constructor takes the
 * scalar fields and the display type list from the entity. It does not copy the id, the persisted
 * variables, the value, category and legend variables or the chart subtype; these start as 0, a
 * fresh empty set, two new ReportElementVariableEntity objects and null, and are filled through
 * setters. Nothing here writes back to an entity.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig.entities;

import de.dalvorio.mQuest.projectReporting.model.elementConfig.DateAggregationType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ReportElementChartSubtype;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ReportElementType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ValueCalculation;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ValueDisplayType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Transfer object for {@link ReportElementConfigurationEntity}
 */
public class ReportElementConfigurationTo {

    /**
     * Left at 0 by the constructor; only setId gives it the entity's id.
     */
    private long id;

    private int index;

    private ReportElementType type;

    private String title;

    private String description;

    private String textContent;

    private boolean showEmptyCategories;

    private DateAggregationType dateAggregationBy;

    private ValueCalculation calculation;

    /**
     * Holds the list form only; unlike the entity, there is no int twin to keep in step.
     */
    private List<ValueDisplayType> displayTypes;

    private String formula;

    private Set<ReportElementVariableEntity> valueVariables;

    private ReportElementVariableEntity categoryVariable;

    private ReportElementVariableEntity legendVariable;

    /**
     * Not copied by the constructor, so it reads null until setCharttype is called.
     */
    private ReportElementChartSubtype charttype;

    /**
     * A null entity throws NullPointerException at the first getter. Calling getDisplayTypes may
     * also fill the entity's cached list as a side effect.
     */
    public ReportElementConfigurationTo(ReportElementConfigurationEntity reportElementConfigurationEntity) {
        this.calculation = reportElementConfigurationEntity.getCalculation();
        this.index = reportElementConfigurationEntity.getIndex();
        this.type = reportElementConfigurationEntity.getType();
        this.title = reportElementConfigurationEntity.getTitle();
        this.textContent = reportElementConfigurationEntity.getTextContent();
        this.description = reportElementConfigurationEntity.getDescription();
        this.showEmptyCategories = reportElementConfigurationEntity.isShowEmptyCategories();
        this.dateAggregationBy = reportElementConfigurationEntity.getDateAggregationBy();
        // Shares the list instance with the entity's cache, so edits through either object show in
        // the other until one of them replaces the list.
        this.displayTypes = reportElementConfigurationEntity.getDisplayTypes();
        this.formula = reportElementConfigurationEntity.getFormula();
        // Fresh objects made with the no-argument constructor, not the entity's transient
        // variables, so these getters are non-null right after construction.
        this.valueVariables = new HashSet<>();
        this.categoryVariable = new ReportElementVariableEntity();
        this.legendVariable = new ReportElementVariableEntity();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ReportElementType getType() {
        return this.type;
    }

    public void setType(ReportElementType type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public boolean isShowEmptyCategories() {
        return showEmptyCategories;
    }

    public void setShowEmptyCategories(boolean showEmptyCategories) {
        this.showEmptyCategories = showEmptyCategories;
    }

    public DateAggregationType getDateAggregationBy() {
        return dateAggregationBy;
    }

    public void setDateAggregationBy(DateAggregationType dateAggregationBy) {
        this.dateAggregationBy = dateAggregationBy;
    }

    public ValueCalculation getCalculation() {
        return calculation;
    }

    public void setCalculation(ValueCalculation calculation) {
        this.calculation = calculation;
    }

    /**
     * Returns the field directly with no rebuild, so it is null or empty whenever it was set that
     * way.
     */
    public List<ValueDisplayType> getDisplayTypes() {
        return displayTypes;
    }

    /**
     * Only stores the list; nothing converts it to the entity's int form here.
     */
    public void setDisplayTypes(List<ValueDisplayType> displayTypes) {
        this.displayTypes = displayTypes;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Set<ReportElementVariableEntity> getValueVariables() {
        return valueVariables;
    }

    public void setValueVariables(Set<ReportElementVariableEntity> valueVariables) {
        this.valueVariables = valueVariables;
    }

    /**
     * Returns the object made in the constructor unless setCategoryVariable replaced it.
     */
    public ReportElementVariableEntity getCategoryVariable() {
        return categoryVariable;
    }

    public void setCategoryVariable(ReportElementVariableEntity categoryVariable) {
        this.categoryVariable = categoryVariable;
    }

    public ReportElementVariableEntity getLegendVariable() {
        return legendVariable;
    }

    public void setLegendVariable(ReportElementVariableEntity legendVariable) {
        this.legendVariable = legendVariable;
    }

    public ReportElementChartSubtype getCharttype() {
        return charttype;
    }

    public void setCharttype(ReportElementChartSubtype charttype) {
        this.charttype = charttype;
    }
}
