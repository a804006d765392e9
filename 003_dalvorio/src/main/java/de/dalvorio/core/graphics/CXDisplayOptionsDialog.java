/*
 * Lets the user switch the default screen device to another display mode. On construction it
 * builds a grid of three label/combo pairs and two buttons, then fills the combos from the
 * device's display modes. Each combo's position matches an entry in a parallel Vector, and the
 * size combo is preselected from the mode that was active when the list was built (the depth and
 * rate combos are set by a looser rule). Apply rebuilds a DisplayMode from the three selected
 * entries and sets it on the device. The main method shows a full-screen frame and opens the
 * dialog over it.
 */
package de.dalvorio.core.graphics;

import de.dalvorio.core.gui.CXLabel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Dialog class for changing the current display settings
 */
public class CXDisplayOptionsDialog extends JDialog {
    private CXLabel size;
    private JComboBox sizeCombo;    
    private CXLabel bitDepth;
    private JComboBox bitDepthCombo;
    private CXLabel refreshRate;
    private JComboBox refreshRateCombo;
    private JButton apply;
    private JButton close;
    
    /**
     * Field initializers run after the JDialog constructor and before the constructor body, so gs
     * is ready when initGui and fillCombos query it.
     */
    final GraphicsEnvironment ge 
        = GraphicsEnvironment.getLocalGraphicsEnvironment();
    final GraphicsDevice gs = ge.getDefaultScreenDevice();
    /**
     * aktDispModes holds every mode the device reports, in the device's order; orgDispMode is the
     * mode active when the combos were filled and is only used to pick the starting selections.
     */
    private DisplayMode aktDispModes[]; 
    private DisplayMode orgDispMode;
    
    /**
     * Each Vector keeps its values in the same order as the items of its combo, so a combo's
     * selected index picks the matching entry; sizes holds Dimension objects, the other two hold
     * decimal strings that Apply parses back to ints.
     */
    Vector sizes;
    Vector bitDepths;
    Vector refreshRates;
    
    /** 
     * Creates a new instance of CXDisplayOptionsDialog 
     */
    public CXDisplayOptionsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // A fixed size is set before any components are added; the dialog is not packed to fit
        // them.
        setSize(200, 100);
        initGui();
    }    
      
    public void initGui() {
        Container contentP = this.getContentPane();
        // Four rows by two columns; cells fill in the order components are added, so each label
        // sits left of its combo and Apply and Close share the last row.
        contentP.setLayout(new GridLayout(4,2));

        size = new CXLabel("Size");
        contentP.add(size);
        sizeCombo = new JComboBox();
        contentP.add(sizeCombo);
        
        bitDepth = new CXLabel("Bit Depth");
        contentP.add(bitDepth);
        bitDepthCombo = new JComboBox();        
        contentP.add(bitDepthCombo);        

        refreshRate = new CXLabel("Refresh Rate");
        contentP.add(refreshRate);
        refreshRateCombo = new JComboBox();        
        contentP.add(refreshRateCombo);
        apply = new JButton("Apply");

      
        contentP.add(apply);

        apply.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 // The three indices are looked up in the parallel Vectors; for example
                 // "1024x768", "32" and "60" become new DisplayMode(1024, 768, 32, 60).
                 int selectedSize = sizeCombo.getSelectedIndex();
                 Dimension selectedDim = (Dimension) sizes.get(selectedSize);
                 int selectedBitDepth = bitDepthCombo.getSelectedIndex();
                 int newBitDepth = 
                         Integer.parseInt((String)bitDepths.get(selectedBitDepth));
                 int selectedRefreshRate 
                    = refreshRateCombo.getSelectedIndex();
                 int newRefreshRate
                    = Integer.parseInt((String)refreshRates.get
                                                (selectedRefreshRate));
                 
                 try {
                     gs.setDisplayMode(new DisplayMode((int)selectedDim.getWidth(), 
                                                       (int)selectedDim.getHeight(), 
                                                       newBitDepth, newRefreshRate));
                 } catch (IllegalArgumentException ex) {
                     // The handler returns here, so the dialog stays open for another choice; only
                     // a mode the device accepts hides it.
                     JOptionPane.showMessageDialog(CXDisplayOptionsDialog.this,
                             "The selected display mode is not supported.");
                     return;
                 }
                 setVisible(false);
            }
        });
        
        close = new JButton("Close");      
        contentP.add(close);
        close.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 setVisible(false);
            }
        });        
        // Must run after the three combos exist, because it adds their items directly.
        fillCombos();
    }
      
    private void fillCombos() {
        sizes = new Vector();
        bitDepths = new Vector();
        refreshRates = new Vector();
        orgDispMode = gs.getDisplayMode();
        aktDispModes = gs.getDisplayModes();
        int selSiz = 0;
        int selBit = 0;
        int selRef = 0;
        int vectorIndex = 0;
        int bitDepthsIndex = 0;
        int refreshRateIndex = 0;
        
        for (int x=0; x < aktDispModes.length; x++) {
            DisplayMode mode = aktDispModes[x];
            Dimension dim = new Dimension(mode.getWidth(), mode.getHeight());
            // only add a size if it differs from the previously added one
            if( vectorIndex == 0 
                || !(dim.getWidth() == ((Dimension)sizes.get(vectorIndex-1)).getWidth()
                      && dim.getHeight() == ((Dimension)sizes.get(vectorIndex-1)).getHeight())) {    
                // Only the previously added size is compared, so a size that shows up again after
                // a different size is added a second time.
                sizes.add(dim);
                sizeCombo.addItem(dim.toString());
                if( orgDispMode!=null 
                    && (orgDispMode.getWidth() == dim.getWidth()
                        && orgDispMode.getHeight() == dim.getHeight())) {
                    // Records the combo position, not the mode index: if the current 1024x768 is
                    // the third distinct size added, selSiz becomes 2.
                    selSiz = vectorIndex;
                }
                vectorIndex++;
            }
            String valueBit = String.valueOf(mode.getBitDepth());
            // Unlike sizes, contains() skips any repeat wherever it occurred; the first value
            // always goes in. selBit is updated on every added value whose depth equals the
            // current one.
            if( bitDepthsIndex == 0 || !bitDepths.contains(valueBit)) {
                bitDepthCombo.addItem(valueBit);
                bitDepths.add(valueBit);
                if( orgDispMode!=null 
                    && orgDispMode.getBitDepth() == mode.getBitDepth()) {
                    selBit = bitDepthsIndex;
                }
                bitDepthsIndex++;
            }
            String reValue = String.valueOf(mode.getRefreshRate());
            if( refreshRateIndex == 0 || !refreshRates.contains(reValue)) {
                refreshRateCombo.addItem(reValue);
                refreshRates.add(reValue);
                if( orgDispMode!=null 
                    && orgDispMode.getRefreshRate() == mode.getRefreshRate()) {
                    selRef = refreshRateIndex;
                }
                refreshRateIndex++;
            }
        }
            
        // When no entry matched the current mode, index 0 stays selected.
        sizeCombo.setSelectedIndex(selSiz);
        bitDepthCombo.setSelectedIndex(selBit);
        refreshRateCombo.setSelectedIndex(selRef);         
        sizeCombo.validate();
    }
      
    public void menuSelectionChanged(boolean isIncluded) {
    }
  
    /**
     * Makes a frame the full-screen window, then opens the dialog modally on it so a mode change
     * can be tried by hand.
     */
    public static void main(String args[]) {
        JFrame f = new JFrame();
        f.show();
        GraphicsEnvironment ge 
            = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        gs.setFullScreenWindow(f);
        CXDisplayOptionsDialog n = new CXDisplayOptionsDialog(f, true);
        n.show();
    } 
}
