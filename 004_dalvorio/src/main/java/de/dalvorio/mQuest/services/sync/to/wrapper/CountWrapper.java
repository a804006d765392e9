/*
 * A flat, serializable copy of an ICount: stop index, id and name, begin and end times, five
 * categories of in, out and manning counts, and a comment. The copy constructor reads each value
 * from another ICount once. The no-arg constructor plus setters serve a JSON mapper, and
 * ignoreUnknown = true lets the mapper skip input keys with no matching property instead of
 * failing. getRide always returns null, so the wrapper carries no link back to a ride.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A representation of a <code>ICount</code>, to be sent to a server.
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountWrapper implements ICount {

	/**
	 * A primitive int, so it reads 0 when it is never set or the JSON input lacks it.
	 */
	private int stopIdx;
	private String stopID;
	private String stopName;
	/**
	 * begin and end are primitive longs and default to 0 when unset, unlike the boxed category
	 * counters.
	 */
	private long begin;
	private long end;
	/**
	 * Category counters are boxed Integer, so a missing count can stay null and be told apart from
	 * 0; null passes through the copy constructor and the setters unchanged.
	 */
	private Integer cat1In;
	private Integer cat1Out;
	private Integer cat1Manning;
	private Integer cat2In;
	private Integer cat2Out;
	private Integer cat2Manning;
	private Integer cat3In;
	private Integer cat3Out;
	private Integer cat3Manning;
	private Integer cat4In;
	private Integer cat4Out;
	private Integer cat4Manning;
	private Integer cat5In;
	private Integer cat5Out;
	private Integer cat5Manning;
	/**
	 * Free text, copied as is; it may be null.
	 */
	private String comment;

	public CountWrapper() {
	}

	/**
	 * Transforms an implementation of the <code>ICount</code> interface into a
	 * new <code>CountWrapper</code> instance.
	 */
	public CountWrapper(ICount count) {
		// No null check on count, so a null argument throws NullPointerException at this first
		// read. Every field type here is a primitive, String or Integer, so the result is a
		// snapshot that later changes to count do not alter.
		this.stopIdx = count.getStopIdx();
		this.stopID = count.getStopID();
		this.stopName = count.getStopName();
		this.begin = count.getBegin();
		this.end = count.getEnd();
		this.cat1In = count.getCat1In();
		this.cat1Out = count.getCat1Out();
		this.cat1Manning = count.getCat1Manning();
		this.cat2In = count.getCat2In();
		this.cat2Out = count.getCat2Out();
		this.cat2Manning = count.getCat2Manning();
		this.cat3In = count.getCat3In();
		this.cat3Out = count.getCat3Out();
		this.cat3Manning = count.getCat3Manning();
		this.cat4In = count.getCat4In();
		this.cat4Out = count.getCat4Out();
		this.cat4Manning = count.getCat4Manning();
		this.cat5In = count.getCat5In();
		this.cat5Out = count.getCat5Out();
		this.cat5Manning = count.getCat5Manning();
		this.comment = count.getComment();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Always null, and the class has no setter or field for a ride, so a ride cannot be attached
	 * to this wrapper.
	 */
	public IRide getRide() {
		return null;
	}

	public int getStopIdx() {
		return this.stopIdx;
	}

	public void setStopIdx(int stopIdx) {
		this.stopIdx = stopIdx;
	}

	public String getStopID() {
		return this.stopID;
	}

	public void setStopID(String stopID) {
		this.stopID = stopID;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public long getBegin() {
		return this.begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return this.end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public Integer getCat1In() {
		return this.cat1In;
	}

	public void setCat1In(Integer cat1In) {
		this.cat1In = cat1In;
	}

	public Integer getCat1Out() {
		return this.cat1Out;
	}

	public void setCat1Out(Integer cat1Out) {
		this.cat1Out = cat1Out;
	}

	public Integer getCat1Manning() {
		return this.cat1Manning;
	}

	public void setCat1Manning(Integer cat1Manning) {
		this.cat1Manning = cat1Manning;
	}

	public Integer getCat2In() {
		return this.cat2In;
	}

	public void setCat2In(Integer cat2In) {
		this.cat2In = cat2In;
	}

	public Integer getCat2Out() {
		return this.cat2Out;
	}

	public void setCat2Out(Integer cat2Out) {
		this.cat2Out = cat2Out;
	}

	public Integer getCat2Manning() {
		return this.cat2Manning;
	}

	public void setCat2Manning(Integer cat2Manning) {
		this.cat2Manning = cat2Manning;
	}

	public Integer getCat3In() {
		return this.cat3In;
	}

	public void setCat3In(Integer cat3In) {
		this.cat3In = cat3In;
	}

	public Integer getCat3Out() {
		return this.cat3Out;
	}

	public void setCat3Out(Integer cat3Out) {
		this.cat3Out = cat3Out;
	}

	public Integer getCat3Manning() {
		return this.cat3Manning;
	}

	public void setCat3Manning(Integer cat3Manning) {
		this.cat3Manning = cat3Manning;
	}

	public Integer getCat4In() {
		return this.cat4In;
	}

	public void setCat4In(Integer cat4In) {
		this.cat4In = cat4In;
	}

	public Integer getCat4Out() {
		return this.cat4Out;
	}

	public void setCat4Out(Integer cat4Out) {
		this.cat4Out = cat4Out;
	}

	public Integer getCat4Manning() {
		return this.cat4Manning;
	}

	public void setCat4Manning(Integer cat4Manning) {
		this.cat4Manning = cat4Manning;
	}

	public Integer getCat5In() {
		return this.cat5In;
	}

	public void setCat5In(Integer cat5In) {
		this.cat5In = cat5In;
	}

	public Integer getCat5Out() {
		return this.cat5Out;
	}

	public void setCat5Out(Integer cat5Out) {
		this.cat5Out = cat5Out;
	}

	public Integer getCat5Manning() {
		return this.cat5Manning;
	}

	public void setCat5Manning(Integer cat5Manning) {
		this.cat5Manning = cat5Manning;
	}

}
