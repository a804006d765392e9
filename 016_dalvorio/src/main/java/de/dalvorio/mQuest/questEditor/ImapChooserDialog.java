/*
 * Shows a modal dialog with an image, on which the user drags out a rectangle that starts from the
 * selected answer's stored corners. The mouse handlers store both corners in image coordinates
 * (mouse position minus the p0 offset), and the painted component adds the offset back to draw the
 * dashed outline. A transparent panel in a higher layer shows the ranges of the other answers as
 * labels, which the checkbox can hide. The constructor does not show the dialog, so the caller
 * makes it visible and then reads getResult, which stays null on Cancel or close.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ImapChooserDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	private int p0X; // absolute x location of imageview inside dialog (only !=0, if imageview is smaller than a given minimum size)
	private int p0Y; // absolute y location of imageview inside dialog (only !=0, if imageview is smaller than a given minimum size)
	/**
	 * Corner 1 is set on mouse press and corner 2 on drag and release, both in image coordinates;
	 * -1 means no corner yet.
	 */
	private int p1X = -1;
	private int p1Y = -1;
	private int p2X = -1;
	private int p2Y = -1;
	private Image image;
	private int imageWidth;
	private int imageHeight;
	private Answer selectedAnswer;
	private List<Answer> allAnswers;
	private String lang;
	/**
	 * Set only by OK, from (p1X, p1Y, p2X, p2Y), so width and height hold the second corner, not a
	 * size: corners (10,20) and (50,60) give x=10, y=20, width=50, height=60.
	 */
	private Rectangle result = null;
	private JPanel otherAnswersPanel;

	public ImapChooserDialog(Frame questAppFrame, String name, Image image, Answer selectedAnswer, String lang, List<Answer> allAnswers) {
		super(questAppFrame, name, true);
		this.image=image;
		// With no observer given, an image that is not yet loaded reports -1 here, which would
		// break the layout and clamping below.
		imageWidth=image.getWidth(null);
		imageHeight=image.getHeight(null);
		this.selectedAnswer=selectedAnswer;
		this.allAnswers=allAnswers;
		this.lang=lang;
		initComponents();
	}
	
	
	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		p1X=selectedAnswer.getP1X().intValue();
		p2X=selectedAnswer.getP2X().intValue();
		p1Y=selectedAnswer.getP1Y().intValue();
		p2Y=selectedAnswer.getP2Y().intValue();
		final JCheckBox showOtherAnswerRangesCheckBox = new JCheckBox(CXResourceBundleEnumApp.questEditorI18N.getString("imap_show_other_answer_ranges"));
		showOtherAnswerRangesCheckBox.setSelected(true);
		showOtherAnswerRangesCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean selected = ((JCheckBox)e.getSource()).isSelected();
				otherAnswersPanel.setVisible(selected);
			}
		});
		JButton buttonOk = new JButton(CXResourceBundleEnumApp.questEditorI18N.getString("Ok"));
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				translateDefCoordinates();
				// Normalizing first makes p1 the top-left corner and clamps negative values before
				// the rectangle is built.
				result=new Rectangle(p1X, p1Y, p2X, p2Y);
				dispose();
			}
		});
		JButton buttonCancel = new JButton(CXResourceBundleEnumApp.questEditorI18N.getString("Cancel"));
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// define stroke for selection rectangle
		float dash[] = { 5.0f, 2.0f };
		final BasicStroke basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
		
		final JComponent imagePane = new JComponent(){
			private static final long serialVersionUID = 1L;
			
			@Override
            public void paint(Graphics g) {
                super.paint(g);
                g.drawImage(image, p0X, p0Y, null);
                g.draw3DRect(p0X, p0Y, imageWidth, imageHeight, true);
                
                int p1x = p1X + p0X;
        		int p1y = p1Y + p0Y;
        		int p2x = p2X + p0X;
        		int p2y = p2Y + p0Y;
        		// Each branch picks the top-left point and size for one drag direction: p1=(50,10)
        		// and p2=(20,40) use the second branch and draw at (20,10), 30x30. Corners that
        		// share an x or a y match no branch, so nothing is drawn.
        		if (p1x > -1 && p1y > -1 && p2x > -1 && p2y > -1) {
        			if (p1x < p2x && p1y < p2y) {
        				drawSelectionRect(g, p1x, p1y, p2x-p1x, p2y-p1y);
            		}
            		else if (p1x > p2x && p1y < p2y) {
            			drawSelectionRect(g, p2x, p1y, p1x-p2x, p2y-p1y);
            		}
            		else if (p1x > p2x && p1y > p2y) {
            			drawSelectionRect(g, p2x, p2y, p1x-p2x, p1y-p2y);
            		}
            		else if (p1x < p2x && p1y > p2y) {
            			drawSelectionRect(g, p1x, p2y, p2x-p1x, p1y-p2y);
            		}
                }
            }

			// The solid white outline under the dashed black one keeps the rectangle visible on
			// both dark and light image areas.
			private void drawSelectionRect(Graphics g, int p2x, int p1y, int width, int height) {
				g.setColor(Color.white);
				g.drawRect(p2x, p1y, width, height);
				g.setColor(Color.black);
				((Graphics2D)g).setStroke(basicStroke);
				g.drawRect(p2x, p1y, width, height);
			}
		};
		imagePane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				ImapChooserDialog.this.mousePressed(e);
			}
			public void mouseReleased(MouseEvent e) {
				ImapChooserDialog.this.mouseReleased(e);
				imagePane.repaint();
			}
		});
		imagePane.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// Dragging does not clamp, so the outline can pass the image edge while dragging;
				// mouseReleased clamps the final corner.
				p2X=e.getPoint().x-p0X;
				p2Y=e.getPoint().y-p0Y;
				imagePane.repaint();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		JLayeredPane centerPanel = new JLayeredPane();
		centerPanel.add(imagePane, JLayeredPane.DEFAULT_LAYER);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		northPanel.add(showOtherAnswerRangesCheckBox);
		northPanel.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(northPanel, BorderLayout.NORTH);
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		southPanel.add(buttonOk);
		southPanel.add(buttonCancel);
		southPanel.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		// The image is centred when it is smaller than 300x200. For example, a 200x150 image gives
		// p0X = 150-100 = 50 and p0Y = 100-75 = 25.
		int dialogWidth=0;
		int dialogHeight=0;
		dialogWidth=imageWidth;
		dialogHeight=imageHeight;
		int mimimumWidth = 300;
		int mimimumHeight = 200;
		if (dialogWidth<mimimumWidth) {
			dialogWidth=mimimumWidth;
			p0X=dialogWidth/2-imageWidth/2;
		}
		else
			p0X=0;
		if (dialogHeight<mimimumHeight) {
			dialogHeight=mimimumHeight; 
			p0Y=dialogHeight/2-imageHeight/2;
		}
		else
			p0Y=0;
		// The stored corners are checked against the dialog size, not the image size; any corner
		// beyond it is replaced by a 1x1 rectangle at the origin.
		if (p1X>dialogWidth || p2X>dialogWidth 
				|| p1Y>dialogHeight || p2Y>dialogHeight) {
			// invalid Selection rectangle
			p1X=0; p2X=1;
			p1Y=0; p2Y=1;
		}
		int otherPanelsHeight = 100; // für das obere Panel mit der CheckBox
		// Adds room for the north and south panels, which sit outside the layered centre pane.
		dialogHeight+=otherPanelsHeight; // Boder-height der Panels berücksichtigen 
		Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		if (dialogWidth>screenSize.width)
			dialogWidth=screenSize.width;
		if (dialogHeight>screenSize.height)
			dialogHeight=screenSize.height;
		setSize(new Dimension(dialogWidth, dialogHeight));
		setSize(new Dimension(dialogWidth, dialogHeight));
		setLocationRelativeTo(QuestEditorApplication.getQuestAppFrame()); 
		setResizable(false);
		// JLayeredPane has no layout manager, so the image pane gets its size explicitly or it
		// would not be painted.
		imagePane.setSize(dialogWidth, dialogHeight);

		// wichtig, um einen Frame innerhalb eines LayeredPane hinzuzufügen ist, diesen explizit gesetzte Bounds zu geben !!!
		JPanel otherAnswersPanel = getOtherAnswersPanel(new Dimension(imageWidth, imageHeight));
		// PALETTE_LAYER lies above DEFAULT_LAYER, so the answer labels are drawn over the image.
		centerPanel.add(otherAnswersPanel, JLayeredPane.PALETTE_LAYER);
	}

	/**
	 * Builds a null-layout, non-opaque panel with one text label for each answer except the
	 * selected one. Each label is placed at that answer's first corner plus the image offset and
	 * sized from its second corner minus its first. The method also sets the otherAnswersPanel
	 * field that the checkbox listener toggles.
	 */
	private JPanel getOtherAnswersPanel(Dimension imageSize) {
		otherAnswersPanel = new JPanel(null);
		otherAnswersPanel.setOpaque(false);
		float transparency = 0.8f;
		// White at 80% alpha lets the image show through the labels.
		Color backgroundColor = new Color(1.0f, 1.0f, 1.0f, transparency);
		for (Answer answ : allAnswers) {
			// Answers are compared by reference, so an equal but separate copy of the selected
			// answer would still get a label.
			if (answ==selectedAnswer)
				continue;
			String answText = I18NXMLHelper.getStringOutofI18NText(answ.getI18Ntext(), lang);
			JTextArea label = new JTextArea(answText);
			label.setOpaque(true);
			label.setEditable(false);
			label.setBackground(backgroundColor);
			label.setLineWrap(true);
			label.setAutoscrolls(false);
			label.setBorder(BorderFactory.createEtchedBorder());
			int x=answ.getP1X().intValue()+p0X;
			int y=answ.getP1Y().intValue()+p0Y;
			label.setLocation(x, y);
			int width = answ.getP2X().intValue()-answ.getP1X().intValue();
			int height = answ.getP2Y().intValue()-answ.getP1Y().intValue();
			Dimension size = new Dimension(width, height);
			label.setSize(size);
			label.setMinimumSize(size);
			label.setMaximumSize(size);
			float fontSize=10.0f; // ist je nachdem, wie groß das Bild ansich ist, eigentlich zu groß
			label.setFont(getFont().deriveFont(fontSize));
			// Labels whose second corner lies outside the image turn solid red.
			if (answ.getP2X().intValue()>imageSize.width || answ.getP2Y().intValue()>imageSize.height) {
				// wenn das Label außerhalb der Bildgröße liegt, färben wir es rot, als Indikator dafür, dass dieses wohl irgendwie falsch positioniert ist
				label.setBackground(new Color(1.0f, 0.0f, 0.0f));
			}
			otherAnswersPanel.add(label);
		}
		// Uses the dialog's own size, so this must run after setSize in initComponents, or the
		// panel would have zero bounds and show nothing.
		otherAnswersPanel.setBounds(0, 0, getWidth(), getHeight());
		return otherAnswersPanel;
	}

	/**
	 * Swaps the corners so p1 is top-left, then clamps negatives to 0. For example, p1=(80,30) and
	 * p2=(20,-5) become p1=(20,-5) and p2=(80,30), then p1=(20,0).
	 */
	private void translateDefCoordinates() {
		if (p1X>p2X) {
			int tmp=p1X;
			p1X=p2X;
			p2X=tmp;
		}
		if (p1Y>p2Y) {
			int tmp=p1Y;
			p1Y=p2Y;
			p2Y=tmp;
		}
		if (p1X<0) p1X=0;
		if (p2X<0) p2X=0;
		if (p1Y<0) p1Y=0;
		if (p2Y<0) p2Y=0;
	}
	
	public Rectangle getResult() {
		return result;
	}

	/**
	 * Clamps the press point into the range 0 to imageWidth and 0 to imageHeight, so a click in
	 * the margin around a small image snaps to its edge.
	 */
	private void mousePressed(MouseEvent e) {
		int x=e.getPoint().x-p0X;
		int y=e.getPoint().y-p0Y;
		if (x<0) x=0;
		if (y<0) y=0;
		if (x>imageWidth) p1X=imageWidth; else p1X=x;
		if (y>imageHeight) p1Y=imageHeight; else p1Y=y;
	}
	
	/**
	 * Uses the same clamping as mousePressed, so the final second corner always lies on or inside
	 * the image.
	 */
	private void mouseReleased(MouseEvent e) {
		int x=e.getPoint().x-p0X;
		int y=e.getPoint().y-p0Y;
		if (x<0) x=0;
		if (y<0) y=0;
		if (x>imageWidth) p2X=imageWidth; else p2X=x;
		if (y>imageHeight) p2Y=imageHeight; else p2Y=y;
	}
}
