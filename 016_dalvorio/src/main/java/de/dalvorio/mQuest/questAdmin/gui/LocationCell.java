/*
 * Combines a read-only text area and a map button into one panel that can sit in a table cell and
 * show a location string. setText stores the last non-empty text as the location, and a click on
 * the button turns it into a maps link through StringUtil and opens it with DesktopUtil. Colour
 * setters pass the row colours on to the children so the cell blends with the table.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.j2se.util.StringUtil;
import de.dalvorio.mQuest.questCore.DesktopUtil;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ImageLoader;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** This cell is used to show a NMEA string inside a table cell with a button, to show the location in google maps.
 *
 */
public class LocationCell extends JPanel implements ActionListener {
	
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	private JTextArea textArea = new JTextArea();
	private JButton mapButton = new JButton();
	/**
	 * Holds the last non-empty text passed to setText; clearing the cell keeps the previous value,
	 * so the button still opens that location.
	 */
	private String nmeaString = null;
	
	/** Creates a new instance of LocationCell */
	public LocationCell() {
		super();
		ResultTableCellRenderer.initFontSize(textArea);
		initComponents();
	}
	
	private void initComponents() {
		String iconFileName = imagesBundle.getString("find");
		ImageIcon mapIcon = ImageLoader.getImageIcon(iconFileName);
		mapButton.setIcon(mapIcon);
		
		setLayout(new GridBagLayout());
		
		//Textarea Constraintings and property
		textArea.setEditable(false);
		// The area is disabled to block interaction, and its disabled text colour is set to the
		// normal foreground so the text does not look greyed out.
		textArea.setEnabled(false);
		textArea.setDisabledTextColor(textArea.getForeground());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0f;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(textArea, gridBagConstraints);
		
		//Map button constraints and properties
		mapButton.setFocusPainted(false);
		mapButton.addActionListener(this);
		mapButton.setMargin(new Insets(1, 1, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		add(mapButton, gridBagConstraints);
	}
	
	/**
	 * The null checks are needed because the superclass constructor can call setBackground before
	 * the field initializers of this class have run.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		if (textArea != null) {
			textArea.setBackground(c);
			// Setting the selection colour to the background makes any selection in the text area
			// invisible.
			textArea.setSelectionColor(c);
		}
		if (mapButton != null) {
			mapButton.setBackground(c);
		}
	}
	public void setTextColor(Color c) {
		if (textArea != null) {
			textArea.setForeground(c);
			textArea.setDisabledTextColor(c);
		}
	}
	public int getLineCount() {
		return (textArea != null) ? textArea.getLineCount() : 0;
	}
	public String getText() {
		return (textArea != null) ? textArea.getText() : null;
	}
	public void setText(String text) {
		if (text != null && !"".equals(text)) {
			nmeaString = text;
		}
		textArea.setText(text);
	}
	
	/**
	 * Extra listeners are added next to this cell's own handler, so a click both opens the map
	 * link and notifies them.
	 */
	public void addActionListener(ActionListener listener) {
		mapButton.addActionListener(listener);
	}

	public void actionPerformed(ActionEvent e) {
		String url = StringUtil.getGoogleMapsLink(nmeaString);
		// When getGoogleMapsLink returns null, for example before any text has been set, the click
		// does nothing.
		if (url != null) {
			DesktopUtil.openURL(url);
		}
	}
	
}
