package de.dalvorio.core.gui.wizard;

import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel for simple choices.
 *
 * 
 */
public class ChoicePanel extends JPanel implements WizardPanelInterface {

    // values
    private Vector items = null;

    // components
    private JList itemList;
    private JScrollPane itemListScrollPane;

    /**
     * Creates a new instance of ChoicePanel.
     *
     * @param items the items to choose from
     */
    public ChoicePanel(Vector items) {
        // Components are created first because the item list is filled right after.
        initComponents();

        // fill items
        if (null != items) {
            // A null argument becomes an empty vector, so setListData never receives null.
            this.items = items;
        } else {
            this.items = new Vector();
        }
        itemList.setListData(this.items);

        // Preselects the first entry, so a result exists even if the user never clicks.
        itemList.setSelectedIndex(0);
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    // GUI builder generated stuff
    private void initComponents() {
        itemListScrollPane = new JScrollPane();
        itemList = new JList();

        setLayout(new BorderLayout());

        itemListScrollPane.setBorder(null);
        itemListScrollPane.setViewportView(itemList);

        add(itemListScrollPane, BorderLayout.CENTER);
    }

    // </editor-fold>

    /**
     * Returns the selected value.
     *
     * @return the selected value(s)
     */
    public Object getResult() {
        // Wraps all selected values as a List, in index order, so multiple selection is covered;
        // nothing selected gives an empty list.
        return Arrays.asList(itemList.getSelectedValues());
    }

    /**
     * Returns the index of the selected item.
     *
     * @return the index
     */
    public int getSelectedIndex() {
        return itemList.getSelectedIndex();
    }

    /**
     * Sets the items.
     *
     * @param items the items vector
     */
    public void setItems(Vector items) {
        // fill items
        if (null != items) {
            this.items = items;
        } else {
            this.items = new Vector();
        }
        itemList.setListData(this.items);

        // A new item set resets the selection to the first entry, as the constructor does.
        itemList.setSelectedIndex(0);
    }

    /**
     * Sets the selection mode.
     *
     * @param mode see ListSelectionModel
     */
    public void setSelectionMode(int mode) {
        itemList.setSelectionMode(mode);
    }

    /**
     * Returns the items list. Let's the GUI hook in...
     *
     * @return the itemList.
     */
    public JList getItemList() {
        return itemList;
    }
}
