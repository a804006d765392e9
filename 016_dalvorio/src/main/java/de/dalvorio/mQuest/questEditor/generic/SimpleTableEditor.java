/*
 * Shows a table with add, remove, up and down buttons above it. The buttons never edit the model
 * themselves: each passes the selected row to the ISimpleTableEditorActions callback and, only if
 * the callback returns true, fixes up the selection, header visibility and button states. Every
 * selection change runs updateButtons, which enables only the buttons that fit the selected
 * position. setTableModel can be called again to swap in another model; it first ends any running
 * cell edit. Each button action also ends a running edit before it calls the callback.
 */
package de.dalvorio.mQuest.questEditor.generic;

import de.dalvorio.core.gui.CXTable;
import de.dalvorio.core.gui.icons.IconLoader;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Enumeration;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

 /**
  * Ein TableEditor, der mit einem bestehenden Model wieder neu gestartet werden kann
  */
public class SimpleTableEditor extends JPanel {
   private static final long serialVersionUID = -4926236515257165987L;
   /**
    * initComponents replaces this instance before setTableModel runs, so all listeners and the
    * layout refer to the second table.
    */
   private CXTable table = new CXTable();
   private JButton jbMore;
   private JButton jbLess;
   private JButton jbUp;
   private JButton jbDown;
   /**
    * Performs the actual row changes; each method returns whether the model changed.
    */
   private ISimpleTableEditorActions actions = null;

   static CXResourceBundleEnumApp     bundle = CXResourceBundleEnumApp.questEditorI18N;
   static CXResourceBundleEnumApp     imagesBundle = CXResourceBundleEnumApp.actionDescImages;
   static Category cat = Category.getInstance(SimpleTableEditor.class.getName());

   /**
    * Fixed at construction; each setTableModel call applies it to the new model's columns.
    */
   private final boolean useMultiLineHeader;

   // ************************************************************************
   // defining funcs
   // ************************************************************************
   /**
    * Erzeugt einen neuen Tableeditor mit den uebergebenen Daten
    * 
    * @param actions
    * @param tableModel
    * @param useMultiLineHeader
    */
   public SimpleTableEditor(ISimpleTableEditorActions actions, DefaultTableModel tableModel, boolean useMultiLineHeader) {

      this.actions = actions;
      this.useMultiLineHeader = useMultiLineHeader;
      // Must run before setTableModel, which needs the table header and the selection model
      // created here.
      initComponents();
      // set the model
      setTableModel(tableModel);
   }

   // ************************************************************************
   // public interfaces
   // ************************************************************************
   public void setTableModel(DefaultTableModel tableModel) {
      // A null model is ignored and the current one stays.
      if (tableModel != null) {
         // A running edit is finished before the model is replaced, so it is not left open on the
         // new model.
         this.stopEditing();
         table.setModel(tableModel);
         // Single selection lets the rest of the class treat getSelectedRow as the only selected
         // row.
         table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         if (useMultiLineHeader) {
            // One renderer instance serves every column; it restyles and refills itself on each
            // call.
            MultiLineHeaderRenderer mlr = new MultiLineHeaderRenderer();
            Enumeration<TableColumn> cols = table.getColumnModel().getColumns();
            while (cols.hasMoreElements()) {
               TableColumn col =  cols.nextElement();
               col.setHeaderRenderer(mlr);         
            }
            try {
               // The header refresh is queued on the event thread so it runs after the columns
               // have their new renderer.
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     try {
                        // Fehler beim Aktualisieren des Headers werden ignoriert
                        table.getTableHeader().updateUI();                        
                     } catch (Exception e) {
                     }
                  }
               });
            } catch (Exception e) {
            }
         }
         // An empty model hides the header; the add and remove handlers show or hide it again as
         // the row count changes.
         table.getTableHeader().setVisible(tableModel.getRowCount() > 0);
      }
   }

   /**
    * Weist der Spalte einen Celleditor zu
    * @param col
    * @param cellEditor
    */
   public void setTableCellEditor(int col, TableCellEditor cellEditor) {
   	// An out-of-range column index throws inside getColumn; the exception is only logged at debug
   	// level, so the call has no effect. The same holds for the renderer and width setters below.
   	try {
			table.getColumnModel().getColumn(col).setCellEditor(cellEditor);
		} catch (Exception e) {
			cat.debug("Error while setting TableCellEditor", e);
		}
   }
   
   public void setTableCellRenderer(int col, TableCellRenderer renderer) {
   	try {
      	table.getColumnModel().getColumn(col).setCellRenderer(renderer);
   	} catch (Exception e) {
   		cat.debug("Error while setting TableCellRenderer", e);
   	}
   }

   public void setColMaxWidth(int col, int width) {
      try {
         table.getColumnModel().getColumn(col).setMaxWidth(width);
      } catch (Exception e) {
         cat.debug("Error while setting max width of col " + col, e);
      }      	
   }

   // ************************************************************************
   // view
   // ************************************************************************
   /**
    * This method initializes this editor
    * 
    */
   private void initComponents() {
      // The buttons go to NORTH and the table panel to CENTER.
      setLayout(new BorderLayout());
      
      JPanel tableScrollPanel = new JPanel(new BorderLayout());
      
      this.add(tableScrollPanel, BorderLayout.CENTER);
      
      JPanel buttons;

      
      // Losing focus ends any running cell edit.
      addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            stopEditing();
         }
      });	
      table = new CXTable();
      table.setRowHeight(25);
      // A fresh selection model whose listener refreshes the button states and repaints on every
      // selection change.
      DefaultListSelectionModel listselectModel = new DefaultListSelectionModel();
      listselectModel.addListSelectionListener(new ListSelectionListener() {

         public void valueChanged(ListSelectionEvent e) {
            updateButtons();
            table.repaint();
         }
      });
      table.setSelectionModel(listselectModel);
      table.getTableHeader().setReorderingAllowed(false);
      // Stays hidden until a model with rows is set or a row is added.
      table.getTableHeader().setVisible(false);
      
      // The table sits in a plain panel rather than a scroll pane, so its header has to be placed
      // above it by hand.
      tableScrollPanel.add(table.getTableHeader(), BorderLayout.NORTH);
      tableScrollPanel.add(table, BorderLayout.CENTER);

      buttons = new JPanel(new FlowLayout());
      jbMore = new JButton();

      applyImage(jbMore, "add2.png", bundle.getString("add_row"));
      jbMore.setToolTipText(bundle.getString("add_row"));

      jbMore.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            stopEditing();
            // On success the last table row is selected, and the header is shown because the table
            // is no longer empty.
            if (actions.add()) {
               table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
               table.getTableHeader().setVisible(true);
               table.updateUI();
               updateButtons();
            }
         }
      });
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 10, 10, 0);

      buttons.add(jbMore, gridBagConstraints);
      jbLess = new JButton();

      applyImage(jbLess, "delete2.png", bundle.getString("Less"));
      jbLess.setToolTipText(bundle.getString("Entfernen"));
      jbLess.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            stopEditing();
            int row = table.getSelectedRow();

            // The row is checked against the current row count before the callback may remove it.
            if ((row >= 0) && (row < table.getRowCount()) && (actions.remove(row))) {
               // If the last row was removed, the selection moves to the new last row.
               setSelectionAfterDeletion();
               if (table.getRowCount() == 0) {
                  table.getTableHeader().setVisible(false);
               }
               updateButtons();
               table.updateUI();
               updateUI();
            }
         }
      });
      // Remove, up and down start disabled until updateButtons sees a selected row.
      jbLess.setEnabled(false);

      gridBagConstraints.gridx = 1;
      buttons.add(jbLess, gridBagConstraints);
      jbUp = new JButton();
      jbUp.setToolTipText(bundle.getString("loop_tooltip_up_but"));
      // The image file name is looked up in the images bundle. If loading throws, the error is
      // logged and the localized text is shown instead.
      String imageName = imagesBundle.getString("up");
      String buttonText = bundle.getString("Up");

      try {
         ImageIcon image = IconLoader.get(imageName);
         if (image != null) {
            jbUp.setIcon(image);
         }
      } catch (Exception ex) {
         cat.error("Image '" + imageName + "' not found.");
         jbUp.setText(buttonText);
      }
      jbUp.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent action) {
            stopEditing();
            int row = table.getSelectedRow();
            if ((row >= 0) && (row < table.getRowCount())) {
               if (actions.moveUp(row)) {
                  // The selection follows the moved row. Up is only enabled for rows above zero,
                  // so moving row 3 selects row 2 and row - 1 is never negative.
                  table.setRowSelectionInterval(row - 1, row - 1);
                  table.updateUI();
               }
            }
         }
      });
      jbUp.setEnabled(false);

      gridBagConstraints.gridx = 2;
      buttons.add(jbUp, gridBagConstraints);
      jbDown = new JButton();
      jbDown.setToolTipText(bundle.getString("loop_tooltip_down_but"));
      imageName = imagesBundle.getString("down");
      buttonText = bundle.getString("Down");
      try {
         ImageIcon image = IconLoader.get(imageName);
         if (image != null) {
            jbDown.setIcon(image);
         }
      } catch (Exception ex) {
         cat.error("Image '" + imageName + "' not found.");
         jbDown.setText(buttonText);
      }
      jbDown.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent action) {
            stopEditing();
            int row = table.getSelectedRow();
            if ((row >= 0) && (row < table.getRowCount())) {
               if (actions.moveDown(row)) {
                  // Down is only enabled below the last row, so row + 1 stays inside the table.
                  table.setRowSelectionInterval(row + 1, row + 1);
                  table.updateUI();
               }
            }
         }
      });
      jbDown.setEnabled(false);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      buttons.add(jbDown, gridBagConstraints);

      this.add(buttons, BorderLayout.NORTH);
   }

   /**
    * Load the image icon and set as button image
    * 
    * @param button the button to set the image to
    * @param imageName the name of the image to be loaded
    * @param buttonText the button text if the image could not be loaded
    */
   private void applyImage(JButton button, String imageName, String buttonText) {
      // Only an exception switches to the text; a null icon leaves the button without an icon or
      // text.
      try {
         ImageIcon image = IconLoader.get(imageName);
         if (image != null) {
            button.setIcon(image);
         }
      } catch (Exception ex) {
         button.setText(buttonText);
      }
   }

   /**
    * Example: with three rows, row 2 selected and removed, two rows remain and the selected index
    * 2 is above the last index 1, so row 1 is selected. The selected > 0 test prevents selecting
    * row -1 once the table is empty.
    */
   private void setSelectionAfterDeletion() {
      int selected = table.getSelectedRow();
      if (selected > (table.getRowCount() - 1)) {
         if (selected > 0) {
            table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
         }
      }
   }

   public void setSelectedRow(int row) {
      // Indexes at or above the row count are ignored.
      if (table.getRowCount() > row) {
         table.setRowSelectionInterval(row, row);
      }
   }

   /**
    * Add is always enabled. The others depend on the position: nothing selected or an empty table
    * enables none of them. Row 0 enables remove, and down unless it is also the last row. The last
    * row enables remove and up, and any middle row enables all of them.
    */
   private void updateButtons() {

      int selectedRow = table.getSelectedRow();
      if (table.getRowCount() == 0) {
         jbMore.setEnabled(true);
         jbLess.setEnabled(false);
         jbDown.setEnabled(false);
         jbUp.setEnabled(false);
      } else if (selectedRow == -1) {
         jbMore.setEnabled(true);
         jbLess.setEnabled(false);
         jbDown.setEnabled(false);
         jbUp.setEnabled(false);
      } else if (selectedRow == 0) {
         jbMore.setEnabled(true);
         jbLess.setEnabled(true);
         jbDown.setEnabled(!(selectedRow == (table.getRowCount() - 1)));
         jbUp.setEnabled(false);
      } else if (selectedRow == table.getRowCount() - 1) {
         jbMore.setEnabled(true);
         jbLess.setEnabled(true);
         jbDown.setEnabled(false);
         jbUp.setEnabled(true);
      } else {
         jbMore.setEnabled(true);
         jbLess.setEnabled(true);
         jbDown.setEnabled(true);
         jbUp.setEnabled(true);
      }
      this.updateUI();
   }

   public void stopEditing() {
      // The result of stopCellEditing is ignored, so an editor that rejects its value stays
      // active.
      if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
   }

	/**
	 * Returns the view index of the selected row, or -1 if none is selected.
	 */
	public int getSelectedRow() {
		return table.getSelectedRow();
	}
}
