/*
 * A JPA filter-tree node that groups child nodes under AND or OR; its children are composite or
 * leaf nodes in turn, stored in the single table of the node hierarchy.
 */
package de.dalvorio.mQuest.server.resultReporting.filter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;

/**
 * Holds when all (AND) or any (OR) of its child nodes hold.
 */
@Entity
public class ReportFilterCompositeNodeEntity extends AbstractReportFilterNodeEntity {

	private static final long serialVersionUID = 1L;

	public enum CompositeType {
		AND, OR
	}

	@Enumerated(EnumType.STRING)
	private CompositeType compositeType;

	/**
	 * Saving or deleting a composite cascades to its children, a child removed from the list is
	 * deleted, and the order column keeps the children in list order when loaded.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
	@OrderColumn
	private List<AbstractReportFilterNodeEntity> childNodes = new ArrayList<AbstractReportFilterNodeEntity>();

	/**
	 * JPA needs this no-argument constructor; a node made with it has no composite type.
	 */
	public ReportFilterCompositeNodeEntity() {
	}

	public ReportFilterCompositeNodeEntity(CompositeType compositeType) {
		this.compositeType = compositeType;
	}

	public CompositeType getCompositeType() {
		return compositeType;
	}

	public List<AbstractReportFilterNodeEntity> getChildNodes() {
		return childNodes;
	}
}
