/*
 * Declares the per-stop passenger count record of a ride: the stop's index, ID and name, a begin
 * and an end time as long values, and an In, Out and Manning figure for each of five categories,
 * plus a free comment. getRide links each count back to its IRide. ICountDataDAO creates counts
 * from a ride and a stop index, and stores them.
 */
package de.dalvorio.mQuest.traffic.model;

public interface ICount
{

	public abstract IRide getRide();

	public abstract int getStopIdx();

	public abstract void setStopIdx(int currentStopIdx);

	public abstract String getStopID();

	public abstract void setStopID(String stopID);

	public abstract String getStopName();

	public abstract void setStopName(String stopName);

	/**
	 * Begin and end are plain long values, and the interface sets no unit or order between them.
	 */
	public abstract long getBegin();

	public abstract void setBegin(long timeBegin);

	public abstract long getEnd();

	public abstract void setEnd(long timeEnd);

	/**
	 * Category figures are boxed Integer rather than int, so each getter can return null as well
	 * as a number, and callers that unbox into int must handle that case.
	 */
	public abstract Integer getCat1In();

	public abstract void setCat1In(Integer cat1In);

	public abstract Integer getCat1Out();

	public abstract void setCat1Out(Integer cat1Out);

	public abstract Integer getCat1Manning();
	
	public abstract void setCat1Manning(Integer cat1m);

	public abstract Integer getCat2In();

	public abstract void setCat2In(Integer cat2In);

	public abstract Integer getCat2Out();

	public abstract void setCat2Out(Integer cat2Out);
	
	public abstract Integer getCat2Manning();
	
	public abstract void setCat2Manning(Integer cat2m);

	public abstract Integer getCat3In();

	public abstract void setCat3In(Integer cat3In);

	public abstract Integer getCat3Out();

	public abstract void setCat3Out(Integer cat3Out);
	
	public abstract Integer getCat3Manning();
	
	public abstract void setCat3Manning(Integer cat3m);

	public abstract Integer getCat4In();

	public abstract void setCat4In(Integer cat4In);

	public abstract Integer getCat4Out();

	public abstract void setCat4Out(Integer cat4Out);
	
	public abstract Integer getCat4Manning();
	
	public abstract void setCat4Manning( Integer cat4m);

	public abstract Integer getCat5In();

	public abstract void setCat5In(Integer cat5In);

	public abstract Integer getCat5Out();

	public abstract void setCat5Out(Integer cat5Out);

	public abstract Integer getCat5Manning();
	
	public abstract void setCat5Manning(Integer cat5m);

	public abstract String getComment();

	public abstract void setComment(String comment);
}
