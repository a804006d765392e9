/*
 * Builds a toolbar toggle button from a CXActionDescription: the constructor loads its icon,
 * tooltip and keyboard shortcut, then sends clicks and the shortcut to this_actionPerformed, which
 * runs the description's perform() unless events are disabled. Mouse enter, exit and release swap
 * between the look-and-feel button border and an empty border to give a rollover effect.
 * updateState later reads a state code for the action's class name from the panel's menu-state
 * table and applies visibility, enabled and selected flags. The toolbar is kept so the button can
 * check whether its UI is Metal, which draws rollover borders itself.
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
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalToolBarUI;

import org.apache.log4j.Logger;

public class CXToggleToolBarButton extends JToggleButton
								   implements MouseListener
{
	static Logger cat = Logger.getLogger(CXToggleToolBarButton.class);
    private boolean	eventsEnabled = true;
    private boolean showRollover = true;
	private JToolBar toolBar;
	boolean activated = true;
	private CXActionDescription actionDesc;
	private EmptyBorder emptyButtonBorder;
	/**
	 * Shared by all instances and loaded from blank16.gif only while still null; it stays null if
	 * that load throws, and the null is then set as the icon.
	 */
	private static ImageIcon blankImage;
	/**
	 * When false, the constructor sets no icon at all.
	 */
	public static boolean LOAD_IMAGES_IMMEDIATELY = true;

	public CXToggleToolBarButton(CXActionDescription actionDesc, JToolBar toolBar)
	{
		this(actionDesc, toolBar, new Insets(0,0,0,0));
	}

    public CXToggleToolBarButton(CXActionDescription actionDesc, JToolBar toolBar, Insets buttonInsets)
    {
		this.toolBar = toolBar;

		this.actionDesc = actionDesc;
		// Focus traversal moves from this button to the action's panel.
		setNextFocusableComponent(actionDesc.getUIPanel());

		ImageIcon image = null;
		if (LOAD_IMAGES_IMMEDIATELY) {
			String imageName = actionDesc.getImage();
			try {
				// A null or empty image name falls back to the shared blank image, loaded here on
				// first need.
				if (null == imageName || imageName.length() <= 0) {
					if (null == blankImage) {
						try {
							blankImage = CXImageIcon.getIcon(
								Thread.currentThread().getContextClassLoader().getResource("blank16.gif"));
						} catch (Exception ex) {
							cat.error(ex.getMessage() + ": Image " + imageName + " not found");
						}
					}
					image = blankImage;
				} else
					image = CXImageIcon.getIcon(
						Thread.currentThread().getContextClassLoader().getResource(imageName));
				setIcon(image);
			} catch (Exception ex) {
				if (null == blankImage) {
					try {
						blankImage = CXImageIcon.getIcon(
							Thread.currentThread().getContextClassLoader().getResource("blank16.gif"));
					} catch (Exception exBlank) {
						cat.error(exBlank.getMessage() + ": Image " + imageName + " not found");
					}
				}
				image = blankImage;
				setIcon(image);
				cat.error(ex.getMessage() + ": Image " + imageName + " not found");
			}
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
		// Copies the insets of the border the look and feel installed, so the empty border takes
		// the same space.
		emptyButtonBorder = new EmptyBorder(getBorder().getBorderInsets(this));

			// On a non-Metal toolbar the button starts with the empty border and the mouse
			// handlers draw the rollover; on Metal the toolbar UI is told to draw rollover borders
			// itself.
			if (showRollover && (!(toolBar.getUI() instanceof MetalToolBarUI)) )
			setBorder(emptyButtonBorder);
		else
			if (showRollover && (toolBar.getUI() instanceof MetalToolBarUI)) {
				((MetalToolBarUI) toolBar.getUI()).setRolloverBorders(showRollover);
			}
	}

	public void registerShortCut() {
		// Without shortcut text no key binding is made.
		if (actionDesc.getShortcut() == null || actionDesc.getShortcut().length() < 1)
			return;
		// Define the action
		Action actionListener = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				// The shortcut calls the action directly rather than clicking the button, so it
				// leaves the selected state unchanged.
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
  	// With events disabled, clicks and the shortcut both do nothing here, though Swing still flips
  	// the selected state on a click.
  	if (!eventsEnabled)
  	    return;
		actionDesc.perform();
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e)
  {
    if (showRollover) {
      if (isEnabled())
      {
	// On Metal the toolbar UI manages the border, so only other UIs get Button.border back after a
	// release.
	if (!(toolBar.getUI() instanceof MetalToolBarUI)) {
	  setBorder(UIManager.getBorder("Button.border"));
	}
      } else
      setBorder(emptyButtonBorder);
    }
  }

  public void mouseEntered(MouseEvent e)
  {
   // Disabled buttons get no rollover border.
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
		// The default 2 (visible and enabled) applies when the table has no entry for this
		// action's class name.
		int state = 2;
		if (cat.isDebugEnabled()) cat.debug("update State: " + actionDesc.getClassName() + ": " + actionDesc.getUIPanel().getMenuStateHashTable().get(actionDesc.getClassName()));
		// The entry must be an Integer or the cast fails.
		if (actionDesc.getUIPanel().getMenuStateHashTable().get(actionDesc.getClassName()) != null)
			state = ((Integer) actionDesc.getUIPanel().getMenuStateHashTable().get(actionDesc.getClassName())).intValue();
		// Codes 0 to 2 set visibility and enabled state, 3 and 4 only set selection, and 5
		// disables and deselects; any other code changes nothing. Example: an entry of 1 leaves
		// the button visible but greyed out.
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
			case 3 :
				setSelected(true);
				break;
			case 4 :
				setSelected(false);
				break;
			case 5 :
				setEnabled(false);
				setSelected(false);
				break;
		}

	}
}
