package de.dalvorio.mQuest.server.resultReporting.filter;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * A node of a report's filter tree: an AND/OR of nodes or one comparison.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class AbstractReportFilterNodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private long persistId;

	public long getPersistId() {
		return persistId;
	}
}
