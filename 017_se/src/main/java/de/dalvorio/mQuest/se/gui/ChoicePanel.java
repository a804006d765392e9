package de.dalvorio.mQuest.se.gui;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Implements a panel for asking the user to make one or several choices from
 * a list. How many choices can be made is determined by the "multi select"
 * property of the list. If "multi select" is set, two buttons appear
 * underneath the list which perform a select all and a deselect all
 * operation.
 */

public class ChoicePanel extends JPanel implements WizardPanelInterface {

	/**
	 * Holds the buttons row once multi select is enabled; unused otherwise.
	 */
	private JPanel controlPanel;
	private JButton all;
	private JButton none;
	private JScrollPane choiceScrollPane;
	private JList jList;
	private JPanel allNonePanel;

	/**
	 * BorderLayout puts the list in CENTER and the select all / deselect all buttons in SOUTH.
	 */
	public ChoicePanel() {
		super(new BorderLayout());
		initMyComponents();
	}

	//		Controls
	private void initMyComponents() {

		jList = new JList();
		choiceScrollPane = new JScrollPane(jList, 
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(choiceScrollPane, BorderLayout.CENTER);
	}


	/**
	 * Sets the "multi select" property.
	 *
	 *@param multiSelect if to use "multi select"
	 */
	private void setMultiSelect(boolean multiSelect) {
		// Can be called more than once; each call with multiSelect true builds and adds a new
		// buttons panel.
		if (jList != null) {
			if (multiSelect) {
				jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				enableAllNoneButtons();
			} else {
				jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		}
	}

	/**
	 * The selection mode is set after the data, so it applies to the new items.
	 */
	public void setList(Object[] l, boolean multiSelect) {
		jList.setListData(l);
		setMultiSelect(multiSelect);
	}

	/**
	 * Returns an empty array, not null, when nothing is selected.
	 */
	public Object[] getChoices() {
		return jList.getSelectedValues();
	}


	// initialize and add the buttons all and none for a multi select list.
	private void enableAllNoneButtons() {
		all = new JButton(I18NTexts.getI18NText("QUESTIONING_INTERNAL_ALL_COMMAND"));
		none = new JButton(I18NTexts.getI18NText("QUESTIONING_INTERNAL_NONE_COMMAND"));
		allNonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		allNonePanel.add(all);
		allNonePanel.add(none);
		all.addActionListener(
			new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					selectAll(true);
				}
			}
		);

		none.addActionListener(
			new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					selectAll(false);
				}
			}
		);
		add(allNonePanel, BorderLayout.SOUTH);
	}

	/**
	 * Performs a select all operation on list component.
	 *
	 *@param all true select all, false deselect all
	 */
	protected void selectAll(boolean all) {
		if (all) {
			// Selects every index, e.g. 5 items give 0..4. An empty list gives (0, -1), which
			// selects nothing.
			jList.setSelectionInterval(0, (jList.getModel().getSize() - 1));
		} else {
			jList.clearSelection();
		}
	}

	/**
	 * Returns the selected values of the internal <code>JList</code>.
	 */
    public Object getResult() {
		// Same values as getChoices().
		return jList.getSelectedValues();
	}	
	
}
