package de.dalvorio.mQuest.questEditor.generic;

import de.dalvorio.mQuest.questEditor.QuestGuiHelper;

/**
 * Helper class for combo box entries.
 */
public class ComboBoxEntry implements Comparable<ComboBoxEntry>
{
	private final String text;
	private final int id;
	
	/**
	 * Creates a new ComboBoxEntry.
	 * @param text The text shown in the combobox
	 * @param id The identifier which will be returned from getId()
	 */
	public ComboBoxEntry(String text, int id)
	{
		this.text = text;
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Compares by the numeric external id in front of the delimiter if both
	 * texts have one, otherwise by the text.
	 */
	@Override
	public int compareTo(ComboBoxEntry entry)
	{
		// With "9" and "12" in front of the delimiter, the numbers order 9 before 12, whereas text
		// order would put "12" first.
		int index1 = text.indexOf(QuestGuiHelper.EXT_ID_DELIM);
		int index2 = entry.text.indexOf(QuestGuiHelper.EXT_ID_DELIM);
		
		if ( index1 != -1 && index2 != -1 )
		{
			String sExtId1 = text.substring(0, index1);
			String sExtId2 = entry.text.substring(0, index2);

			try
			{
				Integer extId1 =  Integer.parseInt(sExtId1);
				Integer extId2 =  Integer.parseInt(sExtId2);
				return extId1.compareTo(extId2);
			}
			catch (Exception e) { }
		}
		return text.compareTo(entry.getText());
	}
}
