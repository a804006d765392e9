/*
 * Holds a named, optionally coloured list of ResultValue entries that forms one series of report
 * data.
 */
package de.dalvorio.mQuest.questReport.reportDescrption;

import de.dalvorio.mQuest.questReport.ResultValue;

import java.util.ArrayList;
import java.util.List;

public class DataSeries
{
	String name;
	String color;
	List<ResultValue> results;
	
	boolean hasRankData=false;
	
	/**
	 * Starts with an empty name and an empty list; color stays null until setColor is called.
	 */
	public DataSeries()
	{
		super();
		this.name = "";
		this.results  = new ArrayList<ResultValue>();
	}

	/**
	 * Stores the given list itself, so add and addAll change the caller's list, and a null list
	 * makes them throw.
	 */
	public DataSeries(String name, List<ResultValue> results)
	{
		super();
		this.name = name;
		this.results = results;
	}
	

	public void setColor(String color)
	{
		this.color =color;
	}

	public String getName()
	{
		return name;
	}

	public List<ResultValue> getResults()
	{
		return results;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setResults(List<ResultValue> results)
	{
		this.results = results;
	}
	
	public void add(ResultValue result)
	{
		this.results.add(result);
	}
	
	public void addAll(List<ResultValue> resList)
	{
		this.results.addAll(resList);
	}

	public String getColor()
	{
		return color;
	}
	
}
