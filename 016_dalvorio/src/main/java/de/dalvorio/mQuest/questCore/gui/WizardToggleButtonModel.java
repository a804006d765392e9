package de.dalvorio.mQuest.questCore.gui;

import javax.swing.JToggleButton;

/**
 * Toggle button model of one wizard option: it carries the label shown
 * beside the checkbox and the key the option is stored under, and keeps
 * the selection state, so the wizard's result holds the user's choice.
 */
public class WizardToggleButtonModel extends JToggleButton.ToggleButtonModel
{
    private String text;
    private String key;

    public WizardToggleButtonModel(String text, String key, boolean selected)
    {
        this.text = text;
        this.key = key;
        setSelected(selected);
    }

    public String getText()
    {
        return text;
    }

    public String getKey()
    {
        return key;
    }
}
