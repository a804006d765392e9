/*
 * Formats table cells for display. An ActualDate value becomes a localized label, a Date is
 * formatted with the configured pattern, and any other value goes to the default renderer
 * unchanged.
 */
package de.dalvorio.mQuest.questEditor.generic;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.changehistory.model.ActualDate;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for datecells which shows a date formatted in the defined
 * format
 */
public class DateCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	private static final CXResourceBundleEnumApp questCoreBundle = CXResourceBundleEnumApp.QuestCoreI18N;
	private static final ICXResourceBundleEnum compareBundle = CXResourceBundleEnumApp.questionnaireCompareI18N;
	
	private String dateFormatString;

	public DateCellRenderer()
	{
		// The default pattern is the bundle's date pattern, a space, then its time-with-seconds
		// pattern.
		this(getDefaultDateFormat());
	}
	
	public DateCellRenderer(String dateFormat)
	{
	    this.dateFormatString = dateFormat;
	}

	private static String getDefaultDateFormat()
	{
		return questCoreBundle.getString("date") + " " + questCoreBundle.getString("time_with_seconds");
	}

	@Override
	protected void setValue(Object value)
	{
		// The pattern is parsed on each call, so an invalid pattern string fails when a cell is
		// drawn, not in the constructor.
		SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormatString);
		// ActualDate is tested first, so it gets its label even if it is also a Date.
		if (value instanceof ActualDate)
		{
			value = compareBundle.getString("ACTUAL_CHANGE");
		}
		else if (value instanceof Date)
		{
			value = dateFormat.format((Date) value);
		}
		super.setValue(value);
	}
}
