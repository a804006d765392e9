/*
 * A wizard page that shows a preset combo box above a scrollable list of grouped option check
 * boxes. The constructor stores the shared options map, then builds the layout, fills the presets
 * and renders the options, in that order. The check boxes use the WizardToggleButtonModel
 * instances from the options map as their models, so choosing a preset and ticking a box both
 * change the same objects that getResult returns. Picking a preset selects all options and clears
 * the ones the preset lists. Ticking a box clears its dependent options and switches the combo box
 * to the custom entry.
 */
package de.dalvorio.mQuest.questEditor.qnnaireExport.gui;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.export.MQRTModel;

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
import javax.swing.ScrollPaneConstants;

public class QnnaireExportOptionsPanel extends JPanel implements WizardPanelInterface, ActionListener {
	private static final long serialVersionUID = 1775659285514228430L;

	
	private static final String CUSTOM = CXResourceBundleEnumApp.questReportExportI18N.getString("custom");

	private Hashtable<String, WizardToggleButtonModel> options;

	private HashMap<String, List<String>> presets;

	private List<MQRTModel.GroupMap> groupList;

	private JPanel presetPanel;

	private JPanel optionsPanel;

	private JScrollPane jScrollPane;	
	
	private CXComboBox jcPreset;

	/**
	 * Maps each check box model back to its option description, so that handleDependendOptions can
	 * find the dependent keys of the box that fired.
	 */
	private Map<WizardToggleButtonModel, MQRTModel.OptionMap> buttonModel2OptionMapCache;

	/**
	 * Steuert die Sichtbarkeit der ausgewählten Optionen
	 * 
	 * @param options
	 *            Key/Value - Paare, wobei Key der Property-Key aus
	 *            messages.properties entspricht und Value ein
	 *            WizardToggleButtonModel ist, welches aktiviert und deaktiviert
	 *            wird.
	 * @param presets
	 *            enthält Einträge der vordefinierten Profile für die Optionen
	 * @param preSel
	 *            key bzw. Name des zu setzenden Profils
	 */
	public QnnaireExportOptionsPanel(
			Hashtable<String, WizardToggleButtonModel> options,
			HashMap<String, List<String>> presets, String preSel,
			List<MQRTModel.GroupMap> groupList) {
		this.options = options;
		this.presets = presets;
		this.groupList = groupList;
		
		initComponents();
		// Presets are applied before the check boxes exist, which works because
		// changeOptionsChecked changes the shared models that renderOptions then binds to the
		// boxes.
		renderPresets(preSel);
		renderOptions();
	}

	private void initComponents() {
		this.jScrollPane = new JScrollPane(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		this.presetPanel= new JPanel( );
		this.optionsPanel= new JPanel( );
		this.jcPreset = new CXComboBox( );		

		this.presetPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.optionsPanel.setLayout(new GridBagLayout());
		
		// JScrollPane ohne Border
		jScrollPane.setBorder(BorderFactory.createEmptyBorder());
		// Optionen in das JScrollPane einbetten
		jScrollPane.setViewportView(optionsPanel);	
		// Geschwindigkeit des Scrollens
		jScrollPane.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0d;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.ipady = 5;
		
		add(presetPanel, c);
		
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		add(jScrollPane, c);		
	}

	private void renderPresets(String defaultPreset) {
		if (presets != null && presets.size() != 0) {
			JLabel label = new JLabel(CXResourceBundleEnumApp.questReportExportI18N.getString("scheme"));
			int i = 0;

			CXComboBoxModel comboBox = new CXComboBoxModel();

			// The "default" key is never offered, and the custom entry is appended last: with keys
			// default, A and B, A and B take indexes 0 and 1 and custom takes 2, in the key set's
			// iteration order.
			for (String preset : presets.keySet()) {
				if (!"default".equals(preset)) {
					comboBox.addElement(i++, preset);
				}
			}
			comboBox.addElement(i, CUSTOM);
			// persoenliches preset
			if (defaultPreset.isEmpty() || defaultPreset.equals(CUSTOM)) {
				comboBox.setSelectedItem(i);
			} else {
				comboBox.setSelectedItem(defaultPreset);
				changeOptionsChecked(defaultPreset);
			}		

			// The listener is added only after the initial selection is set, so that selection
			// does not fire actionPerformed.
			jcPreset.setModel(comboBox);
			jcPreset.addActionListener(this);	

			presetPanel.add(label);
			presetPanel.add(jcPreset);
		}

		// With only one preset, for example just "default", the panel is hidden even though its
		// combo box was filled.
		if (presets != null && presets.size() > 1) {
			presetPanel.setVisible(true);
		} else {
			presetPanel.setVisible(false);
		}
	}

	private void renderOptions() {
		this.buttonModel2OptionMapCache = new HashMap<WizardToggleButtonModel, MQRTModel.OptionMap>();

		for (MQRTModel.GroupMap group : groupList) {
			// Two columns whose row count grows with the number of options in the group.
			JPanel jPanel = new JPanel(new GridLayout(0, 2));
			jPanel.setBorder(BorderFactory.createTitledBorder(group.getName()));
			for (MQRTModel.OptionMap option : group.getOptionList()) {
				WizardToggleButtonModel o= options.get(option.getKey());
				if (o == null) {
					// A model created here for a key missing from options is only cached, so
					// getResult does not return it.
					o = new WizardToggleButtonModel( option.getName(), option.getKey(), true );
				}
				this.buttonModel2OptionMapCache.put(o, option);
				JCheckBox checkBox = new JCheckBox(o.getText());
				checkBox.setModel(o);
				o.addActionListener(this);
				jPanel.add(checkBox);
			}

			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0d;
			c.weighty = 0.0d;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.anchor = GridBagConstraints.NORTHWEST;
			this.optionsPanel.add(jPanel, c);
		}
		
		// A trailing empty panel with vertical weight takes up the spare height and keeps the
		// group panels at the top.
		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 1.0d;
		this.optionsPanel.add(new JPanel(), c);
	}

	@Override
	public Hashtable<String, WizardToggleButtonModel> getResult() {
		return options;
	}

	public String getPreset() {	
		
		// With nothing selected, an empty string is returned.
		if (this.jcPreset.getSelectedItem()!=null){
			return this.jcPreset.getSelectedItem().toString();
		} else {
			return "";
		}
	}

	/**
	 * Selects all options and deselects those disabled by the given preset.
	 * 
	 * @param val
	 *            name of the preset
	 */
	private void changeOptionsChecked(String val) {
		// Choosing custom leaves the current ticks as they are; a name not found in presets leaves
		// every option selected.
		if (!val.equals(CUSTOM)) {
			for (String optionKey : options.keySet()) {
				options.get(optionKey).setSelected(true);
			}
			if (presets.containsKey(val)) {
				List<String> disabled = presets.get(val);
				for (String option : disabled) {
					if (options.containsKey(option)) {
						WizardToggleButtonModel o = options.get(option);
						o.setSelected(false);
					}
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source.getClass() == CXComboBox.class && !this.jcPreset.getSelectedItem().equals(CUSTOM)) {
			changeOptionsChecked(((CXComboBox) source).getText());
		} else if (source instanceof WizardToggleButtonModel) {
			WizardToggleButtonModel buttonModel = (WizardToggleButtonModel)source;
			handleDependendOptions(buttonModel);

			// Any manual tick means the options no longer match a named preset, so the combo box
			// shows custom, but only if there are presets to show.
			if (presets != null && presets.size() != 0 &&
					!this.jcPreset.getSelectedItem().equals(CUSTOM)) {
				this.jcPreset.setSelectedItem(CUSTOM);
			}
		}
	}

	private void handleDependendOptions(WizardToggleButtonModel buttonModel) {
		MQRTModel.OptionMap optionMap = this.buttonModel2OptionMapCache.get(buttonModel);
		// A dependent key missing from options is skipped. Selecting an option clears its
		// dependents, while deselecting leaves them unchanged.
		for (String dependendOption : optionMap.getDependentOptions()) {
			WizardToggleButtonModel o = options.get(dependendOption);
			if (o != null && buttonModel.isSelected()) {
				o.setSelected(false);
			}
		}
	}
}
