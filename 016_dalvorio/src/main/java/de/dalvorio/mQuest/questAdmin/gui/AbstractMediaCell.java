package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ImageLoader;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Category;

/**
 * Custom cell panel for the pictures, video and audio file access in the result table.
 *
 *
 */
public abstract class AbstractMediaCell extends JPanel implements ActionListener, IMediaFileDownloadCallBack {

    private static Category cat = Category.getInstance(AbstractMediaCell.class.getName());
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    private JTextArea textArea = new JTextArea();
    protected JButton playButton = new JButton();

    private String mediaFilename = null;
    protected MQuestFileStarter mediaFileStarter = null;

    /**
     * The icons are static and shared by all cells; every constructed cell loads them again.
     */
    private static ImageIcon mediaIcon = null;
    private static ImageIcon audioIcon = null;
    private static ImageIcon pictureIcon = null;
    private static ImageIcon videoIcon = null;

    public AbstractMediaCell() {
        // Only this constructor applies the table font size; the one-argument constructor does
        // not.
        this(null);
        ResultTableCellRenderer.initFontSize(textArea);
    }

    public AbstractMediaCell(MQuestFileStarter mediaStarter) {
        mediaFileStarter = mediaStarter;
        // Initialize media icons
        initMediaIcons();
        initComponents();
    }

    /**
     * Falls back to mediaIcon when the image cannot be loaded, so mediaIcon must be loaded before
     * the others.
     */
    private ImageIcon getIcon(String iconName) {
        String iconFileName = imagesBundle.getString(iconName);
        ImageIcon imageIcon = ImageLoader.getImageIcon(iconFileName);
        if (imageIcon != null) {
            return imageIcon;
        }
        return mediaIcon;
    }

    protected void initMediaIcons() {
        // Loaded first. If it fails, it falls back to its own earlier value, which is null on the
        // very first load.
        mediaIcon = getIcon("playMedia");
        audioIcon = getIcon("playAudio");
        videoIcon = getIcon("playVideo");
        pictureIcon = getIcon("showPhoto");
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        //Initialize text
        textArea.setEditable(false);
        // Disabled so the text cannot be edited or focused; the disabled colour is set to the
        // foreground so the text does not look greyed out.
        textArea.setEnabled(false);
        textArea.setDisabledTextColor(textArea.getForeground());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(textArea, gridBagConstraints);

        //add action button
        playButton.setFocusPainted(false);
        playButton.setMargin(new Insets(1, 1, 0, 0));
        // The cell handles its own button; listeners added via addActionListener are added
        // alongside it.
        playButton.addActionListener(this);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(playButton, gridBagConstraints);

    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#setBackground(java.awt.Color)
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        // The null checks are needed because JPanel's constructor can call setBackground before
        // these fields are initialized.
        if (textArea != null) {
            textArea.setBackground(c);
            // Selection colour equals the background, so selected text shows no highlight.
            textArea.setSelectionColor(c);
        }
        if (playButton != null) {
            playButton.setBackground(c);
        }
    }

    public void setTextColor(Color c) {
        if (textArea != null) {
            textArea.setForeground(c);
            textArea.setDisabledTextColor(c);
        }
    }

    /**
     * Sets the button icon for the given media type.
     *
     * @param type
     *            media type
     */
    public void setMediaIcon(int type) {
        // Type codes come from MediaType.matchType. 13 and 18 share the picture icon, and any
        // other code gets the generic media icon.
        if (type == 12) {
            playButton.setIcon(audioIcon);
        } else if (type == 13) {
            playButton.setIcon(pictureIcon);
        } else if (type == 14) {
            playButton.setIcon(videoIcon);
        } else if (type == 18) {
            playButton.setIcon(pictureIcon);
        } else {
            playButton.setIcon(mediaIcon);
        }
    }

    /**
     * Gets text area having line count.
     *
     * @return Line count of text.
     */
    public int getLineCount() {
        return textArea != null ? textArea.getLineCount() : 0;
    }

    /**
     * Gets text area having text.
     *
     * @return Text of the cell.
     */
    public String getText() {
        return textArea != null ? textArea.getText() : null;
    }

    /**
     * Sets the text to be displayed and updates mediafilename
     *
     * @param text
     *            The text to be displayed
     */
    public void setText(String text) {
        textArea.setText(text);
        setMediaFilename(text); // if the text is no media file name, mediafilename stays unchanged
    }

    /**
     * This method sets the media filename
     *
     * @param filename
     *            media filename
     */

    public boolean setMediaFilename(String filename) {
        // A name is accepted if MediaType recognizes it or its extension is a key in the
        // supportedMediaFileTypes bundle. Otherwise the previous filename stays and false is
        // returned.
        if (MediaType.isMediaType(filename) || isDisplayableMediaFileOfFileChooser(filename)) {
            mediaFilename = filename;
            setMediaIcon(MediaType.matchType(filename));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the mediaFilename of the cell.
     *
     * @return Media filename of the cell.
     */
    public String getMediaFilename() {
        return mediaFilename;
    }

    /**
     * Sets current media selecting action.
     *
     * @param listener
     *            Media selecting action to be stored.
     */
    public void addActionListener(ActionListener listener) {
        // Adds to the button's listeners rather than replacing them; the cell itself stays
        // registered.
        playButton.addActionListener(listener);
    }

    /**
     *  returns true if the extension of the specified file is listed in the supported media file types.
     */
    public static boolean isDisplayableMediaFileOfFileChooser(String filename) {
        // A null or empty name is rejected without a bundle lookup.
        if (null != filename && filename.length() > 0) {
            String fileExtension = MediaType.getExtensionOfFileName(filename);
            return CXResourceBundleEnumApp.supportedMediaFileTypes.getBundle().containsKey(
                fileExtension);
        }
        return false;
    }

}
