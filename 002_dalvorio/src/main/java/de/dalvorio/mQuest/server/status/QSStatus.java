/*
 * Holds a monitoring summary for one server: its id, version and system name, an overall ok flag,
 * and a growing list of per-service entries, each made of a type, description and status string.
 * Callers fill it through the setters and addServiceStatus, then read it back; getTotal turns the
 * flag into a display string.
 */
package de.dalvorio.mQuest.server.status;

import java.util.ArrayList;
import java.util.List;

public class QSStatus {

	public static final String OK_VALUE = "OK";
	public static final String ERROR_VALUE = "ERROR";

	public static final String TOTAL_OK_STRING = "Ueberwachung OK";

	public static final String SERVICE_TYPE_WEBSERVICE = "Webservice";
	public static final String SERVICE_TYPE_DATABASE = "Datenbank";

	private String qsId;
	private String qsVersion;
	private String systemName;
	private boolean totalStatusOK;
	private List<ServiceStatus> services;

	public String getQSId() {
		return qsId;
	}

	public void setQSId(String qsId) {
		this.qsId = qsId;
	}

	public String getQSVersion() {
		return qsVersion;
	}

	public void setQSVersion(String qsVersion) {
		this.qsVersion = qsVersion;
	}

	public void setTotalStatusOK(boolean totalOK) {
		this.totalStatusOK = totalOK;
	}

	public boolean isTotalStatusOK() {
		return totalStatusOK;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void addServiceStatus(String serviceType, String serviceDesc,
			String serviceStatus) {
		// The list is created on the first add, so getServices returns null until at least one
		// service has been added; duplicate entries are kept as separate items.
		if (services == null) {
			services = new ArrayList<ServiceStatus>();
		}
		services.add(new ServiceStatus(serviceType, serviceDesc, serviceStatus));
	}

	public List<ServiceStatus> getServices() {
		return services;
	}

	public String getTotal() {
		// Gives TOTAL_OK_STRING when the flag is true and ERROR_VALUE otherwise; the flag defaults
		// to false, so an instance whose flag was never set reports an error.
		return totalStatusOK ? TOTAL_OK_STRING : ERROR_VALUE;
	}

	/**
	 * Non-static inner class, so each entry keeps a reference to its enclosing QSStatus; its
	 * values cannot change after construction.
	 */
	public class ServiceStatus {
		private String serviceType;
		private String serviceDesc;
		private String serviceStatus;

		public ServiceStatus(String serviceType, String serviceDesc,
				String serviceStatus) {
			this.serviceType = serviceType;
			this.serviceDesc = serviceDesc;
			this.serviceStatus = serviceStatus;
		}

		public String getServiceType() {
			return serviceType;
		}

		public String getServiceDesc() {
			return serviceDesc;
		}

		public String getServiceStatus() {
			return serviceStatus;
		}
	}
}
