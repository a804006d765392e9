package de.dalvorio.mQuest.questCore.gui;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Customizable WizardPanel with checkboxes from wich the 
 * user can choose. The caller can define his own type and amount of checkboxes. 
 * When these checkboxes are clicked the data they represent is retrieved by 
 * <code>getResult</code>.
 */
public class OptionsPanel extends JPanel implements WizardPanelInterface
{

    /**
     * Every value must be a WizardToggleButtonModel, or renderOptions() throws ClassCastException.
     * The keys are not read here.
     */
    private Hashtable options;

    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private ButtonGroup buttonGroup1;

    public OptionsPanel(Hashtable options)
    {
        this.options = options;
        initComponents();
        renderOptions();
    }

    private void initComponents()
    {
        buttonGroup1 = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();

        setLayout(new BorderLayout());

        jScrollPane1.setBorder(null);

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Create a <code>JCheckBox</code> for each element in <code>options</code>,
     * set its <code>WizardToggleButtonModel</code> and add it to
     * <code>jPanel1</code>.
     */
    private void renderOptions()
    {

        // Hashtable enumeration order is unspecified, so the checkbox order need not match
        // insertion order.
        Enumeration e = options.elements();

        while (e.hasMoreElements())
        {
            WizardToggleButtonModel option = (WizardToggleButtonModel) e.nextElement();
            
            JCheckBox checkBox = new JCheckBox(option.getText());
            // The checkbox shares the option's model, so clicks change the table's entries
            // directly.
            checkBox.setModel(option);
            jPanel1.add(checkBox);
        }
    }

    /**
     * Return the <code>WizardToggleButtonModel</code>s in a
     * <code>Hashtable</code>
     * @return Hashtable
     */
    @Override
    public Object getResult()
    {
        // The same table passed to the constructor, now holding the user's choices.
        return options;
    }

}
