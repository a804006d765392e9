/*
 * Builds a plain toolbar push button from a CXActionDescription, showing either an icon loaded
 * from the images folder on the classpath or a text label the description supplies. Clicks and an
 * optional keyboard shortcut both reach this_actionPerformed, which passes the event to the
 * description's perform(ActionEvent) unless events are disabled. Because showRollover is false,
 * the border is left unpainted, the button is transparent and the mouse handlers change nothing.
 * updateState maps a code from the panel's menu-state table, keyed by the action's class name, to
 * visibility and enabled state.
 */
package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXImageIcon;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalToolBarUI;

import org.apache.log4j.Logger;

public class CXToolBarButton extends JButton
									implements MouseListener
{
	static Logger cat = Logger.getLogger(CXToolBarButton.class);
    private boolean	eventsEnabled = true;
    private boolean showRollover = false;
	private JToolBar toolBar;
	boolean activated = true;
	private CXActionDescription actionDesc;
	private EmptyBorder emptyButtonBorder;
	/**
	 * Shared by all instances and loaded from images/blank16.gif only while still null; it stays
	 * null if that load throws.
	 */
	private static ImageIcon blankImage;
	public static boolean LOAD_IMAGES_IMMEDIATELY = true;

	public CXToolBarButton(CXActionDescription actionDesc, JToolBar toolBar)
	{
		// Default margin of 2 pixels on every side.
		this(actionDesc, toolBar, new Insets(2,2,2,2));
	}

    public CXToolBarButton(CXActionDescription actionDesc, JToolBar toolBar, Insets buttonInsets)
    {
		this.toolBar = toolBar;
		this.actionDesc = actionDesc;
		setNextFocusableComponent(actionDesc.getUIPanel());

		// A label text takes the place of the icon; only when there is none is an icon loaded.
		if (null == actionDesc.getToolbarButtonLabelInsteadOfIcon()) {
			ImageIcon image = null;
			if (LOAD_IMAGES_IMMEDIATELY) {
				String imageName = actionDesc.getImage();
				try {
					if (null == imageName || imageName.length() <= 0) {
						if (null == blankImage) {
							try {
								blankImage = CXImageIcon.getIcon(
									Thread.currentThread().getContextClassLoader().getResource("images/blank16.gif"));
							} catch (Exception ex) {
								cat.error(ex.getMessage() + ": Image " + imageName + " not found");
							}
						}
						image = blankImage;
					} else
						image = CXImageIcon.getIcon(
							Thread.currentThread().getContextClassLoader().getResource("images/" + imageName));
					setIcon(image);
				} catch (Exception ex) {
					if (null == blankImage) {
						try {
							blankImage = CXImageIcon.getIcon(
								Thread.currentThread().getContextClassLoader().getResource("images/blank16.gif"));
						} catch (Exception exBlank) {
							cat.error(exBlank.getMessage() + ": Image " + imageName + " not found");
						}
					}
					image = blankImage;
					setIcon(image);
					cat.error(ex.getMessage() + ": Image " + imageName + " not found");
				}
			}
		} else {
			// The description's image is cleared, so it names no icon for this action once a label
			// is shown.
			actionDesc.setImage(null);
			setText(actionDesc.getToolbarButtonLabelInsteadOfIcon());
		}
		setToolTipText(actionDesc.getTooltip());
		setVerifyInputWhenFocusTarget(actionDesc.getVerifyInputWhenFocusTarget());

		setMargin(buttonInsets);
		registerShortCut();

		addMouseListener(this);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				this_actionPerformed(e);
			}
		});
		// Keeps the insets of the look-and-feel border, so the empty border takes the same space.
		emptyButtonBorder = new EmptyBorder(getBorder().getBorderInsets(this));

			// showRollover is false in this class, so this chain always ends in the last branch.
			if (showRollover && (!(toolBar.getUI() instanceof MetalToolBarUI)) )
			setBorder(emptyButtonBorder);
		else
			if (showRollover && (toolBar.getUI() instanceof MetalToolBarUI)) {
				((MetalToolBarUI) toolBar.getUI()).setRolloverBorders(showRollover);
			} else {
			// With no painted border and no opaque background, only the icon or label is drawn on
			// the toolbar.
			setBorderPainted( false );
			setOpaque(false);
			}
	}

	public void registerShortCut() {
		// Without shortcut text no key binding is made.
		if (actionDesc.getShortcut() == null || actionDesc.getShortcut().length() < 1)
			return;
		// Define the action
		Action actionListener = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				this_actionPerformed(actionEvent);
			}
		};
		// The same name will be used for the InputMap and ActionMap.
		String name = actionDesc.getName();
		KeyStroke keyStroke = KeyStroke.getKeyStroke(actionDesc.getShortcut());
		// Drops any older registerKeyboardAction binding for the same keystroke before the
		// map-based one is added.
		unregisterKeyboardAction(keyStroke);
		// The binding fires whenever the button's window has focus, not only when the button does.
		InputMap inputmap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		inputmap.put(keyStroke, name);
		ActionMap actionmap = getActionMap();
		actionmap.put(name, actionListener);
	}

  protected void this_actionPerformed(ActionEvent e)
  {
  	// Disabled events drop clicks and shortcuts alike.
  	if (!eventsEnabled)
  	    return;
		// Unlike the toggle button, this passes the event on to the action.
		actionDesc.perform(e);
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e)
  {
    // All rollover handling is gated on showRollover, so in this class the mouse handlers leave
    // the border alone.
    if (showRollover) {
      if (isEnabled())
      {
	if (!(toolBar.getUI() instanceof MetalToolBarUI)) {
	  setBorder(UIManager.getBorder("Button.border"));
	}
      } else
      setBorder(emptyButtonBorder);
    }
  }

  public void mouseEntered(MouseEvent e)
  {
   if (showRollover && isEnabled())
      setBorder(UIManager.getBorder("Button.border"));
  }

  public void mouseExited(MouseEvent e)
  {
    if (showRollover)
      setBorder(emptyButtonBorder);
  }

    public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean value) {
		activated = value;
	}

    public void setEventsEnabled(boolean value) {
        eventsEnabled = value;
    }
    public boolean getEventsEnabled() {
        return eventsEnabled;
    }

	public void updateState() {
		// With no table entry the default 2 keeps the button visible and enabled.
		int state = 2;
		if (cat.isDebugEnabled()) cat.debug("update State: " + actionDesc.getClassName() + ": " + actionDesc.getUIPanel().getMenuStateHashTable().get(actionDesc.getClassName()));
		if (actionDesc.getUIPanel().getMenuStateHashTable().get(actionDesc.getClassName()) != null)
			state = ((Integer) actionDesc.getUIPanel().getMenuStateHashTable().get(actionDesc.getClassName())).intValue();
		// Only codes 0 to 2 are handled: 0 hides, 1 shows the button greyed out and 2 shows it
		// enabled; any other code, such as 3, leaves the button as it is.
		switch (state) {
			case 0 :
				setVisible(false);
				setEnabled(true);
				break;
			case 1 :
				setVisible(true);
				setEnabled(false);
				break;
			case 2 :
				setVisible(true);
				setEnabled(true);
				break;
		}

	}
}
