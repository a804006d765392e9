/*
 * Base panel for page thumbnails that shows a one-pixel black frame when inactive and a two-pixel
 * frame when setMyBorder marks it active.
 */
package de.dalvorio.core.print;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CXBasePage extends JPanel{

	public final Border BORDER_NOT_ACTIVE = BorderFactory.createMatteBorder(1,1,1,1,Color.black);
	public final Border BORDER_ACTIVE = BorderFactory.createMatteBorder(2,2,2,2,Color.black);

	
	public void setMyBorder(boolean activ){
		if(activ){
			setBorder(BORDER_ACTIVE);
		}else{
			setBorder(BORDER_NOT_ACTIVE);
		}
	}
}
