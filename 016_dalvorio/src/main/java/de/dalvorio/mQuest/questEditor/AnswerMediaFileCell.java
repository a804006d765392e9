package de.dalvorio.mQuest.questEditor;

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

import org.apache.log4j.Logger;

/** Panel that shows a media filename, an add button, a delete button and a playback button
 */
public class AnswerMediaFileCell extends JPanel  {

  private static Logger logger = Logger.getLogger(AnswerMediaFileCell.class);
  CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	private JTextArea textArea = new JTextArea();

  // playback button
	private JButton playButton= new JButton();  
  private JButton addButton= new JButton();  
  private JButton deleteButton= new JButton();  

  /**
   * Captured before any colour change, so setNotSelected can restore the text area's original
   * colours.
   */
  private Color disabledTextColor = textArea.getDisabledTextColor();
  private Color normalTextColor = textArea.getForeground();
  private String mediaFilename = null;

  /**
   * The icons are static and shared by all cells, but every constructor loads them again through
   * initMediaIcons.
   */
  private static ImageIcon playIcon = null;
  private static ImageIcon deleteIcon = null;
  private static ImageIcon addIcon = null;
  private IAnswerPanelCallback answerPanelCallback;

	public AnswerMediaFileCell() {
    // Must run before initComponents, because the buttons take their icons from these static
    // fields.
    initMediaIcons();
		initComponents();
	}

  private ImageIcon getIcon(String iconName) {
    // iconName is a key into the images bundle, and the resolved value is what ImageLoader loads.
    iconName = imagesBundle.getString(iconName);
    return ImageLoader.getImageIcon(iconName);
  }

  
  private void initMediaIcons() {
    playIcon = getIcon("playAttachment");
    addIcon = getIcon("addAttachment");
    deleteIcon = getIcon("deleteAttachment");
  }

	private void initComponents() {
    // set layout
		setLayout(new GridBagLayout());

    // filename
    textArea.setEditable(false);
    // A disabled text area draws its text in the disabled text colour, so setSelected and
    // setNotSelected change that colour as well as the foreground.
    textArea.setEnabled(false);
 		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The filename column takes all extra width; the buttons in columns 1 to 3 keep their
		// preferred size at the east side.
		gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(textArea, gridBagConstraints);

    // add button
    addButton.setFocusPainted(false);
    addButton.setMargin(new Insets(1,1,0,0));
 		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    addButton.setIcon(addIcon);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Clicks are ignored until setAnswerPanelCallback has been called.
        if (answerPanelCallback != null) {
          answerPanelCallback.addAnswerAttachmentActionPerformed();
        }
      }
    });
 		add(addButton, gridBagConstraints);
 		// delete button
    deleteButton.setFocusPainted(false);
    deleteButton.setMargin(new Insets(1,1,0,0));
 		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    deleteButton.setIcon(deleteIcon);
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Clicks are ignored until setAnswerPanelCallback has been called.
        if (answerPanelCallback != null) {
          answerPanelCallback.deleteAnswerAttachmentActionPerformed();
        }
      }
    });
 		add(deleteButton, gridBagConstraints);

    // play button 
    playButton.setFocusPainted(false);
    playButton.setMargin(new Insets(1,1,0,0));


 		gridBagConstraints = new GridBagConstraints();
 		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
 		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    playButton.setIcon(playIcon);
    playButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Clicks are ignored until setAnswerPanelCallback has been called.
        if (answerPanelCallback != null) {
          answerPanelCallback.playAnswerAttachmentActionPerformed();
        }
      }
    });
 		add(playButton, gridBagConstraints);



	}

	/**
	 * The listeners read this field on each click, so replacing the callback takes effect right
	 * away.
	 */
	public void setAnswerPanelCallback(IAnswerPanelCallback answerPanelCallback) {
		this.answerPanelCallback= answerPanelCallback;
  }


  /** Update all renderers colors as the component was selected. 
   * @param textSelectedColor the foreground color (text color)
   * @param selectionColor the background color (should be a light blue color) 
   */
	public void setSelected(Color textSelectedColor, Color selectionColor) {
    // panel background in selection color
    super.setBackground(selectionColor);  
    if (textArea != null) {
      // update color of the text area
  		textArea.setBackground(selectionColor);
      // text area does not disable its background color, so we simulate by changing the selection color
      textArea.setSelectionColor(selectionColor);   // if text is not 'overwritten' by the other cells the text area should be painted with the same color
      // the text color is provided by the table
      textArea.setDisabledTextColor(textSelectedColor);
      textArea.setForeground(textSelectedColor);
    }
	}

  /** Update all renderers which following the "not selected" color scheme. 
   * @param backgroundColor the background color (should be white or zebra).
   */
 	public void setNotSelected(Color backgroundColor) {
  	// Restores the colours captured when the cell was constructed.
  	super.setBackground(backgroundColor);
    if (textArea != null) {
      textArea.setBackground(backgroundColor);
      textArea.setDisabledTextColor(disabledTextColor);
      textArea.setForeground(normalTextColor);
    }
	}

    /** Set the filename displayed by the text area of the cell to a String value.
     *  @param filename Value to assign to this data.
     */
	public void setMediaFilename(String filename) {
    // The displayed text and the field are kept in step; getMediaFilename returns the field, not
    // the text area content.
    textArea.setText(filename);
    this.mediaFilename = filename;
}

    /** Get the filename displayed by the text area of the cell as a String value.
     *  @return String
     */
	public String getMediaFilename() {
    return mediaFilename;
	}


}
