/*
 * Two-list chooser panel: the user picks items from a source list and builds an ordered
 * destination list from them. A middle column of buttons adds the selection, adds everything,
 * removes the selection, clears, and can also move selected entries up or down. Callers fill both
 * lists with setLists and read the result back with getDestList. Every edit goes through the
 * doAdd, doRemove and doMove methods on the destination's DefaultListModel. One selection listener
 * on both lists, plus explicit calls after each edit, keeps the buttons' enabled state in step
 * with the selections and the destination contents.
 */
package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CXListSelection extends JPanel {
    
    /**
     * Button labels are looked up here by the keys Add, Remove, AddAll, RemoveAll, MoveUp and
     * MoveDown.
     */
    private CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.gui");
    /**
     * Read by initComponents to decide whether the move buttons are put into the button panel, so
     * it must be set before initComponents runs.
     */
    private boolean isMoveUpDownButtonUsed;
    private JButton addButton;
    private JPanel buttonPanel;
    private JPanel sourceListPanel;
    private JButton moveDownButton;
    private JList destList;
    private JButton moveUpButton;
    private JList sourceList;
    private JButton removeButton;
    private JScrollPane destListScrollPane;
    private JButton addAllButton;
    private JButton removeAllButton;
    private JScrollPane sourceListScrollPane;
    private JPanel destListPanel;
    
    public CXListSelection() {
        // The no-argument form shows the move up and move down buttons.
        this(true);
    }
    
    public CXListSelection(boolean isMoveUpDownButtonUsed) {
        this.isMoveUpDownButtonUsed = isMoveUpDownButtonUsed;
        initComponents();
        // Every edit method casts the destination model to DefaultListModel, so a mutable one is
        // installed here; this has to follow initComponents, which creates the list.
        DefaultListModel destModel = new DefaultListModel();
        destList.setModel(destModel);
        // One listener instance serves both lists, so a selection change in either list recomputes
        // all button states.
        ListSelectionListenerImpl selectionListener = new ListSelectionListenerImpl();
        sourceList.addListSelectionListener(selectionListener);
        destList.addListSelectionListener(selectionListener);
    }
    
    /**
     * A null color leaves both lists unchanged.
     */
    public void setListBackgroundColors(Color bgColor) {
        if ( null != bgColor ) {
            sourceList.setBackground(bgColor);
            destList.setBackground(bgColor);
        }
    }
    
    /**
     * Replaces the source contents and appends to the destination only those entries that also
     * occur in the source, keeping their order; the destination is not cleared first. Example:
     * source [a,b,c] and dest [c,x,a] append c, then a. A null source makes the whole call a
     * no-op, including the button update.
     */
    public void setLists(Vector sourceListVector, Vector destListVector) {
        if ( null != sourceListVector ) {
            sourceList.setListData(sourceListVector);
            if ( null != destListVector ) {
                DefaultListModel destModel = (DefaultListModel)destList.getModel();
                for ( int i = 0; i < destListVector.size(); i++ ) {
                    if ( sourceListVector.contains(destListVector.get(i)) )
                        destModel.addElement(destListVector.get(i));
                }
            }
            // The buttons are refreshed here because the list contents changed without any
            // selection event.
            updateButtonState();
        }
    }
    /**
     * Empties only the destination model; the source list is left as it is.
     */
    public void resetDestList() {
        DefaultListModel destModel = null;
        if ( null != destList && null != destList.getModel() ) {
            destModel = (DefaultListModel)destList.getModel();
            destModel.removeAllElements();
        }
    }
    
    public void resetSrcList() {
        DefaultListModel srcModel = null;
        if ( null != sourceList && null != sourceList.getModel() ) {
            if ( sourceList.getModel() instanceof DefaultListModel ) {
                srcModel = (DefaultListModel)sourceList.getModel();
                srcModel.removeAllElements();
            } else {
                // setListData installs a read-only model, so replace it with an empty one
                sourceList.setListData(new Vector());
            }
        }
    }
    /**
     * Neither reset refreshes the buttons; their state is recomputed on the next selection change
     * or edit.
     */
    public void resetSrcAndDestList() {
        resetSrcList();
        resetDestList();
    }
    
    /**
     * Copies the destination entries, in display order, into a new Vector, so later edits in the
     * panel do not change the returned object.
     */
    public Vector getDestList() {
        Vector result = new Vector();
        for ( int i = 0; i < destList.getModel().getSize(); i++ )
            result.add(destList.getModel().getElementAt(i));
        return result;
    }
    
    
    /**
     * Builds a three-column GridBagLayout: the source list in column 0, the button panel in column
     * 1 and the destination list in column 2.
     */
    private void initComponents() {
        sourceListPanel = new JPanel();
        sourceListScrollPane = new JScrollPane();
        sourceList = new JList();
        destListPanel = new JPanel();
        destListScrollPane = new JScrollPane();
        destList = new JList();
        buttonPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        addAllButton = new JButton();
        removeAllButton = new JButton();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        GridBagConstraints gridBagConstraints;
        
        setLayout(new GridBagLayout());
        
        sourceListPanel.setLayout(new BorderLayout());
        
        sourceListPanel.setPreferredSize(new Dimension(150, 131));
        sourceListScrollPane.setPreferredSize(new Dimension(0, 131));
        sourceListScrollPane.setViewportView(sourceList);
        
        sourceListPanel.add(sourceListScrollPane, BorderLayout.CENTER);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // Both list panels get weightx 0.2, so extra width is shared equally between them while
        // the button column keeps its preferred width.
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 1.0;
        add(sourceListPanel, gridBagConstraints);
        
        destListPanel.setLayout(new BorderLayout());
        
        destListPanel.setPreferredSize(new Dimension(150, 131));
        destListScrollPane.setPreferredSize(new Dimension(200, 131));
        destListScrollPane.setViewportView(destList);
        
        destListPanel.add(destListScrollPane, BorderLayout.CENTER);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 1.0;
        add(destListPanel, gridBagConstraints);
        
        buttonPanel.setLayout(new GridBagLayout());
        
        buttonPanel.setMinimumSize(new Dimension(120, 26));
        buttonPanel.setPreferredSize(new Dimension(120, 26));
        addButton.setText(bundle.getString("Add"));
        addButton.setMinimumSize(new Dimension(100, 26));
        addButton.setPreferredSize(new Dimension(100, 26));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        buttonPanel.add(addButton, gridBagConstraints);
        
        removeButton.setText(bundle.getString("Remove"));
        removeButton.setMinimumSize(new Dimension(100, 26));
        removeButton.setPreferredSize(new Dimension(100, 26));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        buttonPanel.add(removeButton, gridBagConstraints);
        
        addAllButton.setText(bundle.getString("AddAll"));
        addAllButton.setMinimumSize(new Dimension(100, 26));
        addAllButton.setPreferredSize(new Dimension(100, 26));
        addAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addAllButtonActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The 10-pixel top inset separates the add-all and remove-all group from the single-item
        // buttons above it; the move-up button uses the same inset to start its own group.
        gridBagConstraints.insets = new Insets(10, 0, 5, 0);
        buttonPanel.add(addAllButton, gridBagConstraints);
        
        removeAllButton.setText(bundle.getString("RemoveAll"));
        removeAllButton.setMinimumSize(new Dimension(100, 26));
        removeAllButton.setPreferredSize(new Dimension(100, 26));
        removeAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeAllButtonActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        buttonPanel.add(removeAllButton, gridBagConstraints);
        
        // The move buttons are constructed in every case, even when not shown, so
        // updateButtonState can set their enabled state without null checks.
        if ( isMoveUpDownButtonUsed ) {
            moveUpButton.setText(bundle.getString("MoveUp"));
            moveUpButton.setMinimumSize(new Dimension(100, 26));
            moveUpButton.setPreferredSize(new Dimension(100, 26));
            moveUpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    moveUpButtonActionPerformed(evt);
                }
            }
            );
            
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            // Row 5 leaves row 4 empty; an empty GridBagLayout row takes no space, so the gap
            // above comes from the inset alone.
            gridBagConstraints.gridy = 5;
            gridBagConstraints.insets = new Insets(10, 0, 5, 0);
            buttonPanel.add(moveUpButton, gridBagConstraints);
            
            moveDownButton.setText(bundle.getString("MoveDown"));
            moveDownButton.setMinimumSize(new Dimension(100, 26));
            moveDownButton.setPreferredSize(new Dimension(100, 26));
            moveDownButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    moveDownButtonActionPerformed(evt);
                }
            }
            );
            
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 6;
            gridBagConstraints.insets = new Insets(0, 0, 5, 0);
            buttonPanel.add(moveDownButton, gridBagConstraints);
            
        }
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The button column stretches vertically only.
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(buttonPanel, gridBagConstraints);
        
    }
    
    private void moveDownButtonActionPerformed(ActionEvent evt) {
        doMoveDown();
    }
    
    private void moveUpButtonActionPerformed(ActionEvent evt) {
        doMoveUp();
    }
    
    private void removeAllButtonActionPerformed(ActionEvent evt) {
        doRemoveAll();
    }
    
    private void addAllButtonActionPerformed(ActionEvent evt) {
        // Collects every source element; doAdd then skips those already present, so pressing the
        // button twice adds nothing new.
        Object[] allValues = new Object[sourceList.getModel().getSize()];
        for ( int i = 0; i < sourceList.getModel().getSize(); i++ ) {
            allValues[i] = sourceList.getModel().getElementAt(i);
        }
        doAdd(allValues);
    }
    
    private void removeButtonActionPerformed(ActionEvent evt) {
        doRemove();
    }
    
    private void addButtonActionPerformed(ActionEvent evt) {
        // Passes the selected source values in index order.
        doAdd(sourceList.getSelectedValues());
    }
    
    /**
     * Inserts only values that the destination does not already contain (by equals), so entries
     * added here stay distinct. With no selection the values are appended; with a selection they
     * go directly after the selected index, which is the lowest one when several rows are
     * selected.
     */
    private void doAdd(Object[] values) {
        DefaultListModel destModel = (DefaultListModel)destList.getModel();
        // The second test only matters when nothing is selected. On an empty destination, -1 < -1
        // fails, so control goes to the else branch, which inserts at -1 + 1 = 0, the same place
        // an append would use.
        if ( destList.getSelectedIndex() < 0 && destList.getSelectedIndex() < destModel.getSize()-1 ) {
            for ( int i = 0; i < values.length; i++ ) {
                if ( !destModel.contains(values[i]) ) {
                    destModel.addElement(values[i]);
                }
            }
            destList.ensureIndexIsVisible(destModel.getSize()-1);
        }
        else {
            // Walking backwards and inserting each value at the same position after the selection
            // leaves the values in their original order. Example: with the selection at 2 and
            // values [A,B], B goes to 3, then A goes to 3, giving A, B.
            for ( int i = values.length-1;  i >= 0; i-- ) {
                if ( !destModel.contains(values[i]) ) {
                    destModel.add(destList.getSelectedIndex() + 1,values[i]);
                }
            }
            // Scrolls to the first inserted position.
            destList.ensureIndexIsVisible(destList.getSelectedIndex() + 1);
        }
        updateButtonState();
    }
    
    /**
     * For each selected value, removeElement drops the first equal element; the selection is then
     * cleared explicitly and the buttons refreshed.
     */
    private void doRemove() {
        DefaultListModel destModel = (DefaultListModel)destList.getModel();
        Object[] selectedValues = destList.getSelectedValues();
        for ( int i = 0; i < selectedValues.length; i++ ) {
            destModel.removeElement(selectedValues[i]);
        }
        destList.setSelectedIndices(new int[0]);
        updateButtonState();
    }
    
    private void doRemoveAll() {
        DefaultListModel destModel = (DefaultListModel)destList.getModel();
        destModel.clear();
        updateButtonState();
    }
    
    /**
     * Nothing moves when the last row is selected, so a block of selected entries never runs past
     * the end.
     */
    private void doMoveDown() {
        Object[] selectedValues = destList.getSelectedValues();
        DefaultListModel destModel = (DefaultListModel)destList.getModel();
        if ( !destList.isSelectedIndex(destModel.getSize()-1) ) {
            for ( int i = 0; i < selectedValues.length; i++ ) {
                // Selected values are handled from last to first, so each one lands in a slot that
                // no selected entry still needs. Example: [a,b,c,d] with b and c selected becomes
                // a,b,d,c and then a,d,b,c.
                int actIdx = destModel.indexOf(selectedValues[selectedValues.length-1-i]);
                Object value = destModel.remove(actIdx);
                destModel.add(actIdx+1,value);
            }
            // Removing and re-adding entries shifts the selection, so it is restored by value
            // afterwards.
            reselectDestList(selectedValues);
        }
    }
    
    private void doMoveUp() {
        Object[] selectedValues = destList.getSelectedValues();
        DefaultListModel destModel = (DefaultListModel)destList.getModel();
        // This mirrors doMoveDown, guarding the top row instead. Entries move in ascending order:
        // [a,b,c,d] with b and c selected becomes b,a,c,d, then b,c,a,d.
        if ( !destList.isSelectedIndex(0) ) {
            for ( int i = 0; i < selectedValues.length; i++ ) {
                int actIdx = destModel.indexOf(selectedValues[i]);
                Object value = destModel.remove(actIdx);
                destModel.add(actIdx-1,value);
            }
            reselectDestList(selectedValues);
        }
    }
    
    /**
     * Finds each value's current position with indexOf, which returns the first equal element, and
     * selects those positions.
     */
    private void reselectDestList(Object[] selectedValues) {
        int[] toSelect = new int[selectedValues.length];
        DefaultListModel destModel = (DefaultListModel)destList.getModel();
        for ( int i = 0; i < selectedValues.length; i++ ) {
            toSelect[i] = destModel.indexOf(selectedValues[i]);
        }
        destList.setSelectedIndices(toSelect);
    }
    
    
    /**
     * Called by the shared listener and after every edit. Add needs a source selection, remove
     * needs a destination selection, and remove-all needs a non-empty destination.
     */
    private void updateButtonState() {
        if ( sourceList.getSelectedIndices().length == 0 )
            addButton.setEnabled(false);
        else
            addButton.setEnabled(true);
        if ( destList.getSelectedIndices().length == 0 )
            removeButton.setEnabled(false);
        else
            removeButton.setEnabled(true);
        // Moving up needs a destination selection, at least two entries, and no selected entry
        // already at the top. Moving down below applies the same rule to the bottom row.
        if ( destList.getSelectedIndices().length == 0 || destList.getModel().getSize() <= 1
                || destList.isSelectedIndex(0) )
            moveUpButton.setEnabled(false);
        else
            moveUpButton.setEnabled(true);
        if ( destList.getSelectedIndices().length == 0 || destList.getModel().getSize() <= 1
                || destList.isSelectedIndex(destList.getModel().getSize()-1) )
            moveDownButton.setEnabled(false);
        else
            moveDownButton.setEnabled(true);
        if ( destList.getModel().getSize() == 0 )
            removeAllButton.setEnabled(false);
        else
            removeAllButton.setEnabled(true);
        
    }
    
    /**
     * Declared as an inner class so it can call the enclosing panel's updateButtonState.
     */
    class ListSelectionListenerImpl implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            updateButtonState();
        }
        
    }
}
