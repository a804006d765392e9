/*
 * Records, per service name, whether that service is currently available. The name is the primary
 * key and is not generated, so a caller must set it before persisting. The named query finds one
 * row by name, ignoring case.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * Speichert Information zum Status von Services
 */
@NamedQueries(
	@NamedQuery(
		name = ServiceStatusEntity.QUERY_GET_SERVICE_STATUS_ENTITY,
		query = "SELECT sse FROM ServiceStatusEntity sse " +
				"where LOWER(sse.id)=LOWER(:servicename)"
	)
)
@Entity
public class ServiceStatusEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The query takes the parameter servicename and lowercases both sides before comparing.
	 */
	public static final String QUERY_GET_SERVICE_STATUS_ENTITY = "getServiceStatusEntity";
	
	/**
	 * No generator: setServiceName must be called before the entity is persisted.
	 */
	@Id
	private String serviceName;
	
	/** ob der Service zur Zeit verfuegbar ist (laeuft) */
	@Column
	private boolean isServiceAvailable;
	
	
	/**
	 * No-argument constructor required by JPA to create instances when loading.
	 */
	public ServiceStatusEntity() {
	}
	
	
	/** Servicename */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/** Servicename */
	public String getServiceName() {
		return serviceName;
	}

	/** Verfuegbarkeitsstatus schreiben */
	public void setIsServiceAvailable(boolean isServiceAvailable) {
		this.isServiceAvailable = isServiceAvailable;
	}

	/** Verfuegbarkeitsstatus lesen */
	public boolean getIsServiceAvailable() {
		return isServiceAvailable;
	}
}
