/*
 * JPA entity for one element of a project report, stored in table ReportElementConfiguration. Two
 * named queries find the elements linked to the ProjectReportConfigurationEntity that matches a
 * project id and a report id: one returns them sorted by elementIndex, the other counts them.
 * Display options are persisted as one OR-ed int, displayTypeValue, and mirrored in the transient
 * displayTypes list; each setter recomputes the other, and getDisplayTypes rebuilds the list from
 * the int after loading. The value, category and legend variables and the chart subtype are
 * transient and are not derived from the persisted variables set here.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig.entities;

import de.dalvorio.mQuest.projectReporting.model.elementConfig.DateAggregationType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ReportElementChartSubtype;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ReportElementType;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ValueCalculation;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.ValueDisplayType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="ReportElementConfiguration")
@NamedQueries({
    // Both NQP parameters must be bound. The subquery gathers the ids of elements joined to
    // matching project report configurations, and the outer query returns those rows in
    // elementIndex order.
    @NamedQuery(name=ReportElementConfigurationEntity.NQ_ELEMENTS_BY_PROJECT_AND_REPORT_ID,
            query="SELECT rec " +
            		"FROM ReportElementConfigurationEntity rec " +
                  "WHERE rec.id IN " +
                  "(SELECT re.id " +
                    "FROM ProjectReportConfigurationEntity prc " +
                         "LEFT OUTER JOIN prc.reportElements re " +
                   "WHERE prc.projectId = :" + ReportElementConfigurationEntity.NQP_PROJECT_ID +
                     " AND prc.reportId = :" + ReportElementConfigurationEntity.NQP_REPORT_ID + ") " +
                 "ORDER BY rec.elementIndex ASC"),
    @NamedQuery(name=ReportElementConfigurationEntity.NQ_COUNT_BY_PROJECT_AND_REPORT_ID,
            query="SELECT COUNT(re) FROM ProjectReportConfigurationEntity prc" +
                  " LEFT OUTER JOIN prc.reportElements re" +
                  " WHERE prc.projectId = :" + ReportElementConfigurationEntity.NQP_PROJECT_ID +
                  " AND prc.reportId = :" + ReportElementConfigurationEntity.NQP_REPORT_ID)
})
public class ReportElementConfigurationEntity implements Serializable {

	private static final long serialVersionUID = -2489187645328227016L;

	public final static String NQ_ELEMENTS_BY_PROJECT_AND_REPORT_ID = "ReportElementConfigurationEntity.elementsByProjectAndReportId";
    public final static String NQ_COUNT_BY_PROJECT_AND_REPORT_ID = "ReportElementConfigurationEntity.countByProjectAndReportId";
    
    // The query strings are built from these names, so they are the keys for binding parameters on
    // both queries.
    public final static String NQP_PROJECT_ID = "projectId";
    public final static String NQP_REPORT_ID = "reportId";

    // Assigned by the provider on persist; the primitive long reads 0 until then.
    @Id
	@GeneratedValue
	private long id;
	
	// Sort key of the elements query, exposed as getIndex and setIndex.
	@Column
	private int elementIndex;
	
	// Stored by constant name, so renaming a ReportElementType constant leaves existing rows
	// unmappable.
	@Column
	@Enumerated(EnumType.STRING)
	private ReportElementType type;
	
	@Column
	private String title;
	
	@Column
	private String description;
	
	@Column
    private String textContent;

    @Column
    private boolean showEmptyCategories;
    
    @Column
    @Enumerated(EnumType.STRING)
    private DateAggregationType dateAggregationBy;
	
	// contains NOT ONLY value type variables but ALL variables
	@OneToMany(fetch=FetchType.EAGER,cascade=CascadeType.REMOVE,orphanRemoval=true)
	@JoinColumn(name = "reportelement_fk")
	private Set<ReportElementVariableEntity> variables;

	@Column
	@Enumerated(EnumType.STRING)
	private ValueCalculation calculation;

	// Holds the OR of ValueDisplayTypeConstants bits, for example 0x0003 for ABSOLUTE plus
	// OVERALL_PERCENTAGE. Because @Id sits on a field, JPA fills this field directly on load,
	// which leaves displayTypes null until getDisplayTypes rebuilds it.
	@Column
	private int displayTypeValue;

	@Column
	private String formula;
	
	// The transient fields below are never persisted and read null after loading until they are
	// set.
	@Transient
	private Set<ReportElementVariableEntity> valueVariables;
	
	@Transient
	private ReportElementVariableEntity categoryVariable;
	
	@Transient
	private ReportElementVariableEntity legendVariable;
	
	// Held apart from type, whose CHART_ constants are the persisted chart kinds.
	@Transient
	private ReportElementChartSubtype charttype;
    
    @Transient
    private List<ValueDisplayType> displayTypes;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIndex() {
		return elementIndex;
	}

	public void setIndex(int index) {
		this.elementIndex = index;
	}

	public ReportElementType getType() {
		return type;
	}

	public void setType(ReportElementType type) {
		this.type = type;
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

    // Returns the mapped set itself; because of orphanRemoval, elements removed from it are
    // deleted when the change is flushed.
    public Set<ReportElementVariableEntity> getVariables() {
        return variables;
    }

    public void setVariables(Set<ReportElementVariableEntity> variables) {
        this.variables = variables;
    }
    
    public Set<ReportElementVariableEntity> getValueVariables() {
        return valueVariables;
    }

    public void setValueVariables(Set<ReportElementVariableEntity> valueVariables) {
        this.valueVariables = valueVariables;
    }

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
    
    public ValueCalculation getCalculation() {
        return calculation;
    }

    public void setCalculation(ValueCalculation calculation) {
        this.calculation = calculation;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public int getDisplayTypeValue() {
        return displayTypeValue;
    }

    // Keeps the list in step: setting 9 also sets displayTypes to [ABSOLUTE, ROW_PERCENTAGE].
    public void setDisplayTypeValue(int displayTypeValue) {
        this.displayTypeValue = displayTypeValue;
        this.displayTypes = ValueDisplayType.valueToTypes(displayTypeValue);
    }

    // An empty list also triggers a rebuild, so a value of 0 yields a new empty list on each call.
    // The cached list itself is returned, and editing it does not change displayTypeValue.
    public List<ValueDisplayType> getDisplayTypes() {
        if (this.displayTypes == null || this.displayTypes.isEmpty()) {
            this.displayTypes = ValueDisplayType.valueToTypes(this.getDisplayTypeValue());
        }
        return this.displayTypes;
    }

    // Keeps the caller's list reference and ORs it into displayTypeValue; a null list throws
    // NullPointerException inside typesToValue.
    public void setDisplayTypes(List<ValueDisplayType> displayTypes) {
        this.displayTypes = displayTypes;
        this.displayTypeValue = ValueDisplayType.typesToValue(displayTypes);
    }
}
