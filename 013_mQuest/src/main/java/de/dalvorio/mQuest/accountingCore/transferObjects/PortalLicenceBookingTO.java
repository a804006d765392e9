/*
 * Pairs a booked licence entity with a mandator entity so that both travel as one JSON object. It
 * holds the entity objects themselves, not ids, and both stay null until their setters are called.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingMandatorEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PortalLicenceBookingTO {

	private AccountingLicenceEntity bookedLicence;
	private AccountingMandatorEntity mandator;
	
	public AccountingLicenceEntity getBookedLicence() {
		return bookedLicence;
	}
	public void setBookedLicence(AccountingLicenceEntity bookedLicence) {
		this.bookedLicence = bookedLicence;
	}
	public AccountingMandatorEntity getMandator() {
		return mandator;
	}
	public void setMandator(AccountingMandatorEntity mandator) {
		this.mandator = mandator;
	}
}
