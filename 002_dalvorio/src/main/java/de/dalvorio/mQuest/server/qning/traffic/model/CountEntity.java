/*
 * Holds one stored traffic count taken at a stop of a ride: stop index, id and name, begin and end
 * time, in, out and manning figures for five categories, and a free comment. An instance is built
 * empty by the persistence provider or by copying any ICount, and is tied to its RideEntity
 * through the ride field, which owns the foreign key. The begin and end setters write both the
 * transient long and the stored Date, while the getters read the Date first. The two named queries
 * find or bulk-delete counts by the questionnaire name of their ride.
 */
package de.dalvorio.mQuest.server.qning.traffic.model;

import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

/**
 * The bulk delete binds the literal parameter qnnaireName, the same string as
 * PARAM_QUESTIONNAIRE_NAME, and matches through a subquery on RideEntity. Being a JPQL bulk
 * delete, it ignores the cascade settings on ride and does not update counts already loaded in the
 * persistence context.
 */
@Entity
@NamedQueries({
		// A count has no questionnaire name of its own: both match the name of its ride. Both sides go
		// through LOWER, so the match ignores case. Callers must bind the parameter under
		// PARAM_QUESTIONNAIRE_NAME.
		@NamedQuery(name = CountEntity.COUNT_ENTITY_BY_QUESTIONNAIRE, query = "SELECT ce FROM CountEntity ce where LOWER(ce.ride.questionnaireName)=LOWER(:"
				+ CountEntity.PARAM_QUESTIONNAIRE_NAME + ")"),
		@NamedQuery(name = "deleteCountEntityByQnnaireName", query = "delete from CountEntity where ride in (select re from RideEntity re where LOWER(re.questionnaireName)=LOWER(:qnnaireName))") })
public class CountEntity implements ICount, Serializable {

	// Query name to pass to createNamedQuery; its parameter must be bound under
	// PARAM_QUESTIONNAIRE_NAME.
	public static final String COUNT_ENTITY_BY_QUESTIONNAIRE = "getCountEntityByQnnaireName";

	public static final String PARAM_QUESTIONNAIRE_NAME = "qnnaireName";

	private static final long serialVersionUID = 1L;

	private int stopIdx;
	
	private String stopID;
	
	// Filled in by the provider on persist; the copy constructor does not copy it, so a copied
	// count gets a fresh id.
	@Id
	@GeneratedValue
	private long id;

	private String stopName;

	// Only beginTimestamp and endTimestamp are stored. The long fields begin and end are transient;
	// getBegin and getEnd read the stored timestamps when present.
	private Date beginTimestamp;
	
	private Date endTimestamp;
	
	// Boxed Integers let each figure be null, meaning no value; the copy constructor, getters and
	// setters pass null through unchanged.
	private Integer cat1In, cat1Out, cat1Manning, cat2In, cat2Out, cat2Manning, cat3In, cat3Out, cat3Manning, cat4In, cat4Out, cat4Manning, cat5In, cat5Out, cat5Manning;

	private String comment;

	// getEnd and getBegin fall back to these transient fields when the stored timestamps are null.
	@Transient
	private long end;

	@Transient
	private long begin;

	// This side owns the foreign key in column "ride". Persisting, merging or refreshing a count
	// through the EntityManager applies the same operation to its ride; removing does not.
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH }, fetch = FetchType.EAGER)
	@JoinColumn(name = "ride")
	private RideEntity ride;


	public CountEntity() {}

	// Copies every field except id and ride, so ride stays null until setRide is called. Begin and
	// end go into new Dates, so both timestamps are non-null afterwards while the transient longs
	// stay 0. For example, a source whose getBegin returns 1000 gives beginTimestamp = Date(1000),
	// and getBegin returns 1000 again.
	public CountEntity(ICount traffCount) {
		super();
		this.stopIdx = traffCount.getStopIdx();
		this.stopID = traffCount.getStopID();
		this.stopName = traffCount.getStopName();
		this.beginTimestamp = new Date(traffCount.getBegin());
		this.endTimestamp = new Date(traffCount.getEnd());
		this.cat1In = traffCount.getCat1In();
		this.cat1Out = traffCount.getCat1Out();
		this.cat1Manning = traffCount.getCat1Manning();
		this.cat2In = traffCount.getCat2In();
		this.cat2Out = traffCount.getCat2Out();
		this.cat2Manning = traffCount.getCat2Manning();
		this.cat3In = traffCount.getCat3In();
		this.cat3Out = traffCount.getCat3Out();
		this.cat3Manning = traffCount.getCat3Manning();
		this.cat4In = traffCount.getCat4In();
		this.cat4Out = traffCount.getCat4Out();
		this.cat4Manning = traffCount.getCat4Manning();
		this.cat5In = traffCount.getCat5In();
		this.cat5Out = traffCount.getCat5Out();
		this.cat5Manning = traffCount.getCat5Manning();
		this.comment = traffCount.getComment();
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setStopIdx(int stopIdx) {
		this.stopIdx = stopIdx;
	}

	public void setRide(RideEntity ride) {
		this.ride = ride;
	}

	public IRide getRide() {
		return ride;
	}

	@Override
	public int getStopIdx() {
		return stopIdx;
	}

	@Override
	public String getStopID() {
		return stopID;
	}

	public void setStopID(String stopID) {
		this.stopID = stopID;
	}
	
	@Override
	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	@Override
	public long getBegin() {
		// An entity loaded from the database has its stored Date, so its millis are returned. An
		// instance made with the no-arg constructor and no setter call has neither a Date nor a
		// set long, so it returns 0.
		return beginTimestamp != null ? beginTimestamp.getTime() : begin;
	}

	// Keeps both representations equal, so setBegin(5000) makes begin 5000 and beginTimestamp
	// Date(5000), and getBegin gives 5000 either way.
	public void setBegin(long timestamp) {
		this.begin = timestamp;
		this.beginTimestamp = new Date(timestamp);
	}

	@Override
	public long getEnd() {
		// Same rule as getBegin: the stored Date wins, and the transient end is used only when
		// endTimestamp is null.
		return endTimestamp != null ? endTimestamp.getTime() : end;
	}

	public void setEnd(long timestamp) {
		this.end = timestamp;
		this.endTimestamp = new Date(timestamp);
	}

	@Override
	public Integer getCat1In() {
		return cat1In;
	}

	public void setCat1In(Integer value) {
		this.cat1In = value;
	}

	@Override
	public Integer getCat1Out() {
		return cat1Out;
	}
	public void setCat1Out(Integer value) {
		this.cat1Out = value;
	}

	@Override
	public Integer getCat1Manning() {
		return cat1Manning;
	}
	public void setCat1Manning(Integer value) {
		this.cat1Manning = value;
	}

	@Override
	public Integer getCat2In() {
		return cat2In;
	}

	public void setCat2In(Integer value) {
		this.cat2In = value;
	}

	@Override
	public Integer getCat2Out() {
		return cat2Out;
	}
	public void setCat2Out(Integer value) {
		this.cat2Out = value;
	}

	@Override
	public Integer getCat2Manning() {
		return cat2Manning;
	}
	public void setCat2Manning(Integer value) {
		this.cat2Manning = value;
	}

	@Override
	public Integer getCat3In() {
		return cat3In;
	}

	public void setCat3In(Integer value) {
		this.cat3In = value;
	}

	@Override
	public Integer getCat3Out() {
		return cat3Out;
	}
	public void setCat3Out(Integer value) {
		this.cat3Out = value;
	}

	@Override
	public Integer getCat3Manning() {
		return cat3Manning;
	}
	public void setCat3Manning(Integer value) {
		this.cat3Manning = value;
	}

	@Override
	public Integer getCat4In() {
		return cat4In;
	}

	public void setCat4In(Integer value) {
		this.cat4In = value;
	}

	@Override
	public Integer getCat4Out() {
		return cat4Out;
	}
	public void setCat4Out(Integer value) {
		this.cat4Out = value;
	}

	@Override
	public Integer getCat4Manning() {
		return cat4Manning;
	}
	public void setCat4Manning(Integer value) {
		this.cat4Manning = value;
	}

	@Override
	public Integer getCat5In() {
		return cat5In;
	}

	public void setCat5In(Integer value) {
		this.cat5In = value;
	}

	@Override
	public Integer getCat5Out() {
		return cat5Out;
	}
	public void setCat5Out(Integer value) {
		this.cat5Out = value;
	}

	@Override
	public Integer getCat5Manning() {
		return cat5Manning;
	}
	public void setCat5Manning(Integer value) {
		this.cat5Manning = value;
	}

	// Changes only the stored Date; begin is left as it was. Passing null makes getBegin fall back
	// to begin, which is 0 on an entity just loaded by the provider.
	public void setBeginTimestamp(Date beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
	}

	public Date getBeginTimestamp() {
		return beginTimestamp;
	}

	public void setEndTimestamp(Date endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public Date getEndTimestamp() {
		return endTimestamp;
	}
}
