/*
 * Shows a list of items in a scrollable list and returns whatever the user has selected. The
 * constructor builds the widgets first and then loads the items, because setItems writes into the
 * list that initComponents creates. The selection can be read or changed by index, or taken from
 * getResult as a List of the selected values.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chose from a list
 *
 */
public class ChoicePanel extends JPanel
	implements WizardPanelInterface
{
	private static final long	serialVersionUID	= 1L;		
	/**
	 * Holds the list last passed to setItems; it is never null after construction, because null is
	 * replaced by an empty Vector.
	 */
	private List<?>			items				= null;
	private JList				itemList;
	private JScrollPane			itemListScrollPane;

	public ChoicePanel(List<?> items)
	{
		initComponents();
		setItems(items);
	}

	private void initComponents()
	{
		itemListScrollPane = new JScrollPane();
		itemList = new JList();
		setLayout(new BorderLayout());
		itemListScrollPane.setBorder(null);
		itemListScrollPane.setViewportView(itemList);
		add(itemListScrollPane, BorderLayout.CENTER);
	}

	@SuppressWarnings("unchecked")
	public Object getResult()
	{
		// Returns the selected values in ascending index order; with nothing selected the list is
		// empty, not null.
		return Arrays.asList( itemList.getSelectedValues() );
	} // end of Object getResult()

	public void setItems(List<?> items)
	{
		if (null != items)
			this.items = items;
		else
			this.items = new Vector();

		// The items are copied into a new Vector, so later changes to the caller's list do not
		// show in the panel until setItems is called again.
		itemList.setListData(new Vector<Object>(this.items));
		// Preselects the first entry; on an empty list JList ignores an index at or past the size,
		// so nothing is selected.
		itemList.setSelectedIndex(0);
	} // end of setItems()

	public void setSelectionMode(int mode)
	{
		itemList.setSelectionMode(mode);
	}

	public void selectAllItems()
	{
		// The guard avoids calling setSelectionInterval(0, -1) when the list is empty.
		if (itemList.getModel().getSize() > 0)
		{
			itemList.setSelectionInterval(0, itemList.getModel().getSize() - 1);
		}
	}

	public void setSelectedIndex(int index)
	{
		itemList.setSelectedIndex(index);
	}

	public int getSelectedIndex()
	{
		return itemList.getSelectedIndex();
	}

	public int[] getSelectedIndices()
	{
		return itemList.getSelectedIndices();
	}

	public void setSelectedIndices(int[] indices)
	{
		itemList.setSelectedIndices(indices);
	}

	public JList getItemList()
	{
		return itemList;
	}
	
	



} // end of class ChoicePanel
