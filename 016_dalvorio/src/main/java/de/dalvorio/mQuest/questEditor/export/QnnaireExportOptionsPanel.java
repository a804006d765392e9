package de.dalvorio.mQuest.questEditor.export;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import de.dalvorio.mQuest.questCore.export.MQRTModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Creates the Options-Panel in the export wizard.
 */
public class QnnaireExportOptionsPanel extends JPanel implements WizardPanelInterface, ActionListener
{
	static final private long serialVersionUID = 1775659285514228430L;
	/**
	 * Localized label of the last combo entry; presets and the current selection are compared
	 * against it with equals, and choosing it leaves the checkboxes untouched.
	 */
	static final private String CUSTOM = CXResourceBundleEnumCore.questReportExportI18N.getString("custom");

	// fill with options
	private Hashtable<String, WizardToggleButtonModel> options;
	private HashMap<String,List<String>> presets; // preset name -> options disabled by this preset
	private List<MQRTModel.GroupMap> groupList;

	// UI elements
	private JPanel presetPanel;
	private JPanel optionsPanel;
	private JScrollPane jScrollPane;
	private CXComboBox jcPreset;

	/**
	 * Maps each checkbox model to the option it was rendered from. It is filled by renderOptions
	 * and read by handleDependendOptions to find dependent options.
	 */
	private Map<WizardToggleButtonModel, MQRTModel.OptionMap> buttonModel2OptionMapCache;
	
	/**
	 * Constructor.
	 * 
	 * @param options Hashtable with the options of the model.
	 */
	public QnnaireExportOptionsPanel(Hashtable<String, WizardToggleButtonModel> options, HashMap<String,List<String>> presets, String defaultPreset, List<MQRTModel.GroupMap> groupList)
	{
		this.options = options;
		this.presets = presets;
		this.groupList = groupList;

		// initComponents must run first because renderPresets and renderOptions add to the panels
		// and combo box it creates.
		initComponents();
		renderPresets(defaultPreset);
		renderOptions();
	}

	/**
	 * Creates the UI elements.
	 */
	private void initComponents()
	{
		jScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		presetPanel = new JPanel();
		optionsPanel = new JPanel();
		jcPreset = new CXComboBox();

		presetPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		optionsPanel.setLayout(new GridBagLayout());

		jScrollPane.setBorder(BorderFactory.createEmptyBorder());
		jScrollPane.setViewportView(optionsPanel);
		jScrollPane.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED);

		// the main panel
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		int verticalPadding = 5;
		c.ipady = verticalPadding;
		add(presetPanel, c);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		add(jScrollPane, c);
	}

	/**
	 * Creates the presets combobox.
	 */
	private void renderPresets(String defaultPreset)
	{
		if ( presets != null && presets.size() != 0 )
		{
			JLabel label = new JLabel(CXResourceBundleEnumCore.questReportExportI18N.getString("scheme"));
			CXComboBoxModel comboBox = new CXComboBoxModel();
			int i=0;
			for (String preset : presets.keySet())
			{
				if (!"default".equals(preset))
				{
					comboBox.addElement(i++, preset);
				}
			}
			//the last entry has the id of i is the "custom" entry
			comboBox.addElement(i, CUSTOM);
			//if a preset is given, select it 
			//    this has to be done before "jcPreset.addActionListener(this);"
			if (! defaultPreset.isEmpty() && ! defaultPreset.equals(CUSTOM))
			{
				comboBox.setSelectedItem(defaultPreset);
				changeOptionsChecked(defaultPreset);
			}
			else
			{
				comboBox.setSelectedItem(i);
			}
			jcPreset.setModel(comboBox);
			jcPreset.addActionListener(this);
			presetPanel.add(label);
			presetPanel.add(jcPreset);
		}

		// The panel is shown only with two or more presets; with a single preset the combo is
		// built but stays hidden.
		if ( presets != null && presets.size() > 1 )
		{
			// show the presets panel
			presetPanel.setVisible(true);
		}
		else
		{
			// hide the presets panel
			presetPanel.setVisible(false);
		}
	}

	/**
	 * Returns the selected preset name.
	 */
	public String getPreset()
	{
		// No item is selected when no presets were rendered, and then the empty string is
		// returned.
		if (jcPreset.getSelectedItem() != null)
		{
			return jcPreset.getSelectedItem().toString();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Creates the checkbox for the options.
	 */
	private void renderOptions()
	{
		buttonModel2OptionMapCache = new HashMap<WizardToggleButtonModel, MQRTModel.OptionMap>();
		
		for (MQRTModel.GroupMap group : groupList)
		{
			// Gruppe mit namen initiieren
			JPanel jPanel = new JPanel(new GridLayout(0,2));
			jPanel.setBorder(BorderFactory.createTitledBorder(group.getName()));

			// Checkboxen hinzufuegen
			for (MQRTModel.OptionMap option : group.getOptionList())
			{
				WizardToggleButtonModel o = options.get(option.getKey());
				
				// no model for this key - create one from the option's name and key
				if (o == null)
				{
					// This fallback model is not put into options, so presets and getResult never
					// reach it.
					o = new WizardToggleButtonModel(option.getName(), option.getKey(), true);
				}
				buttonModel2OptionMapCache.put(o, option);

				JCheckBox checkBox = new JCheckBox(o.getText());
				checkBox.setModel(o);
				// The panel listens to every model so a manual toggle applies dependencies and
				// moves the combo to the custom entry.
				o.addActionListener(this);

				jPanel.add(checkBox);
			}

			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.anchor = GridBagConstraints.NORTHWEST;
			optionsPanel.add(jPanel, c);
		}
		
		// absorb the unnecessary height
		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 1.0;
		optionsPanel.add(new JPanel(), c);
	}

	/**
	 * Returns the options as a hashtable.
	 */
	@Override
	public Hashtable<String, WizardToggleButtonModel> getResult()
	{
		return options;
	}

	/**
	 * Checks the selected checkbox for the selected preset.
	 */
	private void changeOptionsChecked(String preset)
	{
		if (! preset.equals(CUSTOM) )
		{
			// select all options
			for (String optionKey : options.keySet())
			{
				options.get(optionKey).setSelected(true);
			}

			// deselect the options disabled by the preset
			if (presets.containsKey(preset))
			{
				List<String> disabled = presets.get(preset);
				for (String option : disabled)
				{
					if (options.containsKey(option))
					{
						WizardToggleButtonModel o = options.get(option);
						o.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Called when anything has changed.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// A combo change applies the chosen preset; choosing the custom entry keeps the current
		// checkboxes.
		if (source.getClass() == CXComboBox.class && !jcPreset.getSelectedItem().equals(CUSTOM))
		{
			changeOptionsChecked(((CXComboBox) source).getText());
		}
		else if ( source instanceof WizardToggleButtonModel )
		{
			WizardToggleButtonModel buttonModel = (WizardToggleButtonModel) source;
			handleDependendOptions(buttonModel);
			
			// A manual toggle no longer matches a preset, so the combo is moved to the custom
			// entry. This fires actionPerformed again with the combo as source, and custom is
			// excluded there.
			if (presets != null && presets.size() != 0)
			{
				if ( ! jcPreset.getSelectedItem().equals(CUSTOM) )
				{
					jcPreset.setSelectedItem(CUSTOM);
				}
			}
		}
	}

	/**
	 * Handles the options which depend on this option.
	 * If set - all of the entries in the dependendsList will be deselected,
	 * if not - nothing is changed.
	 * 
	 * @param buttonModel
	 */
	private void handleDependendOptions(WizardToggleButtonModel buttonModel)
	{
		// Dependents are cleared only when this option is turned on; turning it off leaves them as
		// they are.
		MQRTModel.OptionMap optionMap = buttonModel2OptionMapCache.get(buttonModel); 
		for ( String dependendOption : optionMap.getDependentOptions() )
		{
			WizardToggleButtonModel o = options.get(dependendOption);
			if ( o != null && buttonModel.isSelected() )
			{
				o.setSelected(false);
			}
		}
	}
}
