/*
 * A dialog that lists one clickable row per file name in a scrollable column, with a thumbnail
 * from a ThumbnailCache for files whose media type matches 13. The constructor builds the rows,
 * sizes the list, places itself over the parent and shows itself, so a caller only needs to
 * construct it. Clicking a row asks the MQuestFileStarter to show that file and reports an error
 * when there is no starter or showing fails. The Ok button disposes the dialog.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;

import static de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp.QuestAdminI18N;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

public class MultipleMediaChooseDialog extends JDialog implements MouseListener
{
	private static Category cat = Category.getInstance(MultipleMediaChooseDialog.class.getName());
	
	private static final long serialVersionUID = -3292544665590507387L;
	
	/**
	 * The "Ok" text is replaced by the localized text in initCloseButton.
	 */
	private JButton closeButton = new JButton("Ok");
	/**
	 * A single column that gets one row per added file panel.
	 */
	private JPanel previewContainer = new JPanel(new GridLayout(0, 1));
	
	private List<String> filenames;
	private MQuestFileStarter mediaFileStarter;
	
	private ThumbnailCache thumbnailCache;
	
	/**
	 * Each row counts as 42 pixels high when sizing the list. At most 8 rows are visible before
	 * scrolling, and each unit scroll step moves 16 pixels.
	 */
	private static final int PREVIEWBOX_HEIGHT = 42;
	private static final int PREVIEWLIST_VISIBLE_ITEMS = 8;
	private static final int SCROLL_SPEED = 16;
	
	public MultipleMediaChooseDialog(Frame parent, List<String> filenames, MQuestFileStarter mediaFileStarter, ThumbnailCache imageCache)
	{
		super(parent);
		this.filenames = filenames;
		this.mediaFileStarter = mediaFileStarter;
		this.thumbnailCache = imageCache;
		initDialogLayout(parent);
		// Rows must exist before pack, so that the preferred size used for the position below
		// includes them.
		initComponents();
		this.pack();
		// Centers horizontally over the parent, e.g. parent x 100 and width 1000 with a dialog
		// width of 300 gives x 450; y is parent y plus 0.2 x the parent height.
		this.setLocation((int) (parent.getX() + 0.5*parent.getWidth() - 0.5*this.getPreferredSize().getWidth()),
										 (int) (parent.getY() + 0.2*parent.getHeight()));
		
		this.setVisible(true);

		
		
	}
	
	private void initDialogLayout(Frame parent) {
		this.setLayout(new GridBagLayout());
		this.setResizable(false);
		
		this.setTitle(QuestAdminI18N.getString("choose_file"));
	}
	
	public void initComponents()
	{		
		for (String filename : filenames) {
			try
			{
				// A row counts as last, and gets no bottom divider, when its name equals the last
				// entry in the list. A row whose preparation throws IOException is logged and left
				// out.
				PreviewBoxPanel filePreview = initPreviewBox(filename, filenames.get(filenames.size() - 1).equals(filename));
				previewContainer.add(filePreview);
			} catch (IOException e) {
				cat.error("IOExeception while preparing thumbnail-preview for " + filename, e);
			}
		}
		
		initPreviewContainer();
		initCloseButton();
		
	}

	private void initCloseButton() {
		closeButton.setText(QuestAdminI18N.getString("prefs_okButton"));
		
		closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
		
		JPanel closeButtonWrapper = new JPanel(new FlowLayout(FlowLayout.CENTER));
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonConstraints.anchor = GridBagConstraints.SOUTH;
		buttonConstraints.gridy = 1;
		closeButtonWrapper.add(closeButton);
		
		this.add(closeButtonWrapper, buttonConstraints);
	}

	private void initPreviewContainer() {
		GridBagConstraints previewConstraints = new GridBagConstraints();
		previewConstraints.anchor = GridBagConstraints.CENTER;
		previewConstraints.gridy = 0;

		JScrollPane previewWrapper = new JScrollPane(previewContainer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		previewWrapper.getVerticalScrollBar().setUnitIncrement(SCROLL_SPEED);
		previewWrapper.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
		
		// Height is 42 times the file count capped at 8, e.g. 3 files give 126 pixels and 12 files
		// give 336. With more than 8 files the width also grows by the vertical scrollbar width,
		// since the scrollbar then appears. An empty list gives height 0.
		previewWrapper.setPreferredSize(new Dimension((int) (previewWrapper.getPreferredSize().getWidth() + (filenames.size() > PREVIEWLIST_VISIBLE_ITEMS ? previewWrapper.getVerticalScrollBar().getPreferredSize().getWidth() : 0)),
																									PREVIEWBOX_HEIGHT * Math.min(filenames.size(), PREVIEWLIST_VISIBLE_ITEMS)));
		this.add(previewWrapper, previewConstraints);
	}

	private PreviewBoxPanel initPreviewBox(String filename, boolean isLast) throws IOException
	{		
			PreviewBoxPanel filePreview = new PreviewBoxPanel(filename);
			filePreview.setBackground(Color.white);
			// media type 13: image files show a thumbnail
			if (MediaType.matchType(filename) == 13) {
				ImageIcon thumbnail = new ImageIcon();
				thumbnail.setImage(thumbnailCache.getImage(filename));
				JLabel thumbnailLabel = new JLabel(thumbnail);
				
				filePreview.add(thumbnailLabel);
			}
			JLabel filenameLabel = new JLabel(filename);
			filePreview.add(filenameLabel);
			if (!isLast) {
				filePreview.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
			}
			
			// The dialog itself listens on every row, and mouseClicked relies on the event source
			// being one of these rows.
			filePreview.addMouseListener(this);
			
			return filePreview;
		
		
	}

	/**
	 * Carries the file name so that a click on the panel can recover which file to show.
	 */
	private class PreviewBoxPanel extends JPanel {
	
		private static final long serialVersionUID = 6733456459205291413L;
		private String filename;
		
		public String getFilename()
		{
			return filename;
		}

		public PreviewBoxPanel (String filename) {
			this.filename = filename;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// The cast holds because this listener is only added to PreviewBoxPanel rows.
		String filename = ((PreviewBoxPanel) e.getSource()).getFilename();

		if (mediaFileStarter == null || !mediaFileStarter.show(filename))
		{
			JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(), QuestAdminI18N.getString(
					"error_showing_file", filename), QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			cat.error("Filename not exists : " + filename);
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) { }

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// The cursor is set on the whole dialog: it becomes a hand when the pointer enters a row
		// and returns to the default when it leaves.
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));		
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
	}
}
