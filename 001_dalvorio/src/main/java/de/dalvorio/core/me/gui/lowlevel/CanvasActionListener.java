/*
 * Callback that a component runs through actionPerformed whenever it fires an action.
 */
package de.dalvorio.core.me.gui.lowlevel;

	public abstract class CanvasActionListener {
		public abstract void actionPerformed();
	}
