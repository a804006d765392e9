package de.dalvorio.core.me.gui.lowlevel;

import de.dalvorio.core.me.gui.SynchronizedCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ContainerCanvas extends SynchronizedCanvas {
	
	/* Vector of CanvasComponents */
	protected Vector components = new Vector();
	protected int backgroundColor = 0x000000;
	
	protected CanvasComponent pressedComponent = null;
	protected boolean pressedComponentActivated = false;

	
	
	public ContainerCanvas(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	
	
	/**
	 * Components paint in insertion order, so later ones draw on top. Hit testing returns the
	 * earliest one added.
	 */
	public void addComponent(CanvasComponent component, int x, int y) {
		component.setCanvas(this);
		component.setX(x);
		component.setY(y);
		components.addElement(component);
	}
	
	
	public void removeAllComponents() {
		if (components != null) {
			components.removeAllElements();
		}
	}
	
	
	
	protected void paint(Graphics g) {
		
		// Fill background
		g.setColor(backgroundColor);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		
		for (int i = 0; i < components.size(); i++) {
			CanvasComponent component = (CanvasComponent)components.elementAt(i);
			component.paint(g);
		}
	}
	
	
	
	public void keyPressedDelegate(int keyCode) {
		
	}
	
	
	
	protected void keyRepeatedDelegate(int keyCode) {
		
	}
	
	
	
	public void keyReleasedDelegate(int keyCode) {
		
	}
	
	
	
	/**
	 * Activates the component under the pointer, unless a component
	 * is still activated.
	 */
	public void pointerPressedDelegate(int x, int y) {
		// pressedComponent is replaced on every press, even when activation is skipped because
		// another component is still active.
		pressedComponent = getComponent(x, y);
		if (null != pressedComponent && !pressedComponentActivated) {
			pressedComponentActivated = true;
			pressedComponent.fireActivationPerformed();
		}
	}
	
	
	
	protected void pointerDraggedDelegate(int x, int y) {
		
	}
	
	
	
	/**
	 * If the pointer is released within the boundaries of the activated 
	 * component, the actionPerformed() callback is executed. Afterwards
	 * the pressed component is deactivated.
	 */
	public void pointerReleasedDelegate(int x, int y) {
		
		// check, whether action should be performed. Remember: activateComponent() was already called
		if (pressedComponentActivated) {
			// i.e. component == pressedComponent ?
			CanvasComponent component = getComponent(x, y);
			// The action fires only if the pointer is released over the same component it was
			// pressed on.
			if (null != component && pressedComponent == component) {
				component.fireActionPerformed();
			}
		}

		// OK, now the component may deactivate itself
		if (null != pressedComponent) {
			if (pressedComponentActivated) {
				pressedComponentActivated = false;
				pressedComponent.fireDeactivationPerformed();
			}
			
			pressedComponent = null;
		}
	}
	
	
	
	/**
	 * Returns the first component containing the given point, or null.
	 */
	private CanvasComponent getComponent(int x, int y) {
		for (int i = 0; i < components.size(); i++) {
			CanvasComponent component = (CanvasComponent)components.elementAt(i);
			// Both edges are inclusive, so components sharing an edge overlap by one pixel. The
			// earlier one wins there, for example the plus button over the minus button at y +
			// buttonsizeP.
			if ((x >= component.getX() && x <= component.getX() + component.getWidth()) &&
					(y >= component.getY() && y <= component.getY() + component.getHeight())){
				return component;
			}
		}
		
		return null;
	}
}
