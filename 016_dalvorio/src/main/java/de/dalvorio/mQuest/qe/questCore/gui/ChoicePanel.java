package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Assistent Panel for choosing objects from a list. At creation the items
 * to select from can be passed as list of Objects. 
 */
public class ChoicePanel extends JPanel implements WizardPanelInterface {

  private static final long serialVersionUID = 1L;
  
  private List<?> items = null;
  
  private JList itemList;
  private JScrollPane itemListScrollPane;

  /**
   * A null item list is shown as an empty list; the first item is preselected.
   */
  public ChoicePanel(List<?> items) {
    
    initComponents();

    setItems(items);
  }

  private void initComponents() {
    
    itemListScrollPane = new JScrollPane();
    itemList = new JList();

    setLayout(new BorderLayout());

    itemListScrollPane.setBorder(null);
    itemListScrollPane.setViewportView(itemList);

    add(itemListScrollPane, BorderLayout.CENTER);
  }

  public Object getResult() {
      
    // Returns all selected values in list order, or an empty list when nothing is selected.
    return Arrays.asList(itemList.getSelectedValues());
  }

  public void setItems(List<?> items) {
    
    if(null != items) {
      
      this.items = items;
    }
    else {
      
      this.items = new Vector<Object>();
    }
    
    // The list model gets its own copy of the items, so later changes to the passed list do not
    // show up in the panel.
    itemList.setListData(new Vector<Object>(this.items));
    // Preselects the first item; on an empty list index 0 is out of range, and JList then leaves
    // the selection empty.
    itemList.setSelectedIndex(0);
  }
  
  public void setSelectionMode(int mode) {
    
    itemList.setSelectionMode(mode);
  }

  public void selectAllItems() {
    // The guard is needed because on an empty list the interval would end at -1.
    if (itemList.getModel().getSize() > 0) {
      itemList.setSelectionInterval(0, itemList.getModel().getSize() - 1);
    }
  }
  
  /** Sets the selection to the Item with the given index in the list of items.
   * @param index an int representing the index in the list of items of
   * the Item to be selected.
   */
  public void setSelectedIndex(int index) {
    itemList.setSelectedIndex(index);
  }
  
  /** @return an int representing the index in the list of items
   * of the Item that is selected at the moment.
   */
  public int getSelectedIndex() {
    return itemList.getSelectedIndex();
  }
  
  /** @return an int[] representing the indexs in the list of items
   * of the Items that are selected at the moment.
   */
  public int[] getSelectedIndices() {
    return itemList.getSelectedIndices();
  }
  
  /** Sets the selection to the Items that have indexes in the indices list of items.
   * @param indices an array containing the indexs
   * of the Items in the List of all Items to be selected.
   */
  public void setSelectedIndices(int[] indices) {
    itemList.setSelectedIndices(indices);
  }

  /** @return the JList displayed in this Panel
   */
  public JList getItemList() {
    return itemList;
  }
}
