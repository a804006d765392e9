package de.dalvorio.samples.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.nio.DoubleBuffer;

import javax.swing.JPanel;

/**
 * Base class for a programm controlled display
 * of values. The scale is computed from the
 * component size.
 * 
 * also possible to pass a double Value to draw a
 * (graphics2D) line from intern old Position to
 * new Position.
 *
 */
public class CXCoordSystem extends JPanel implements CXCoordSystemScaleable {
    
    // allgemeine Einstellungen

	//Farben und Settings für neues Bild

	
	public Color color_coord = DEFAULT_COLOR_COORD;
	public Color color_background  = DEFAULT_COLOR_BACKGROUND;
	public Color color_value  = DEFAULT_COLOR_VALUE;
	
	
	public Image backBuffer;
	
	public int height;
	public int width;
	

	
	//Optionen
	public DoubleBuffer xValueBuffer;
	public DoubleBuffer yValueBuffer;
    
	public int x_interval;
	public int y_interval;
	public double x_interval_size; 
	public double y_interval_size;

	public int runIndex =0;
	public  boolean repaint = true;
	public  boolean repaintAll = true;
	
	public double scale_factor = 1;
	
	
	/**
	 * Field initialisers run before the constructor body, so both Part values start at 0 here;
	 * generateScale sets the real ones.
	 */
	double actLength_Y=Y_Length; //aktuelle variablen
	double actGraph_YPart = y_interval_size;
	double actYAchse_XPos = YAchse_XPos;
	double actYAchse_YPos = YAchse_YPos;
	
	double actLength_X=X_Length; //aktuelle variablen
	double actGraph_XPart = x_interval_size;
	double actXAchse_YPos = XAchse_YPos;
	double actXAchse_XPos = XAchse_XPos;
	
	double actX_0=X_0; //aktuelle variablen
	double actY_0=Y_0;
	
	public double act_textAbstand_X=textAbstand_X; //aktuelle variablen
	public double act_textAbstand_Y=textAbstand_Y;
	
	Font f = new Font("Bez", Font.PLAIN, textSize); // Beschriftung
	FontMetrics fontMe = Toolkit.getDefaultToolkit().getFontMetrics(f);
	
	public CXCoordSystem(int x_interval,int y_interval,double x_interval_size,double y_interval_size){
		this.x_interval=x_interval;
		this.y_interval=y_interval;
		this.x_interval_size=x_interval_size; 
		this.y_interval_size=y_interval_size;		
		yValueBuffer = DoubleBuffer.allocate(x_interval);
		xValueBuffer = DoubleBuffer.allocate(x_interval);
	}
	
	public CXCoordSystem(){
		x_interval=DEFAULT_INTERVAL_X;
		y_interval=DEFAULT_INTERVAL_Y;
		x_interval_size= DEFAULT_INTERVAL_X_SIZE; 
		y_interval_size=DEFAULT_INTERVAL_Y_SIZE;		
		yValueBuffer = DoubleBuffer.allocate(x_interval);
		xValueBuffer = DoubleBuffer.allocate(x_interval);
	}
	
	
	/**
	 * computes the scale factor and the scaled positions from the current component size
	 */
	public final void generateScale(){
		
		
		
		// scale_factor ends as min(actH/Y_Length, actW/X_Length). Example: a 900x400 panel gives
		// actH 330 and scale 1.5. X length 1200 then exceeds actW 830, so scale becomes 830/800 =
		// 1.0375. Height 0 gives actH -70 and a negative scale.
		int actH = getHeight()-BORDER_TOP-BORDER_BOTTOM; // 40 top border , 30 bottom border, hw
		int actW= getWidth()-BORDER_RIGHT-BORDER_LEFT;
		
		actLength_Y=Y_Length*scale_factor;
		if (actLength_Y != actH)
			scale_factor = (actH)/Y_Length;
		
		actLength_X = X_Length*scale_factor;
		
		
		if (actLength_X> actW)
			scale_factor = (actW)/X_Length;
		
		actLength_Y=Y_Length*scale_factor;
		actLength_X=X_Length*scale_factor;
		
		actYAchse_XPos=YAchse_XPos*scale_factor;
		actGraph_YPart = y_interval_size*scale_factor; // keine Anpassung
		actXAchse_YPos=XAchse_YPos*scale_factor;
		actYAchse_YPos=YAchse_YPos*scale_factor;

		actXAchse_XPos=XAchse_XPos*scale_factor;
		actGraph_XPart= x_interval_size*scale_factor; // keine Anpassung
		
		actX_0 = X_0*scale_factor;
		actY_0 =  Y_0*scale_factor;
		
		f = new Font(null, Font.BOLD, (int)(textSize*scale_factor)); // Beschriftung
		fontMe = Toolkit.getDefaultToolkit().getFontMetrics(f);	
		
		act_textAbstand_X=textAbstand_X*scale_factor;
		act_textAbstand_Y=textAbstand_Y*scale_factor;
	}
	
	/**
	 * very important method to init the osb of the compoent
	 * compoent might be draggs on desktop
	 */	
	 public synchronized void initOffscreen() {
		 
		 
		 // The buffer is built only when null; repaint() clears it, so the next call rebuilds it
		 // at the current size. It exists before drawBackground, which calls back into this
		 // method.
		 if (backBuffer == null) {		 	
			generateScale();		    
			width = getWidth();
		    height = getHeight();
		    backBuffer =  createVolatileImage(width, height);		    
		    drawBackground(); 
		 }
	}
	 
	 /**
	  * 
	  * very important method from interface
	  * every value must be added with this method
	  * it stores the value in the buffers and draws a line
	  * from the previous value to the new one
	  */
		
	public void addNewLineValue(double x,double y){
		
		// Values are stored unscaled and multiplied by scale_factor when drawn, so a rescale
		// redraws them at the new size.
		xValueBuffer.put(runIndex, x);
		yValueBuffer.put(runIndex, y);
		
		// The first value of a sweep has no predecessor, so nothing is drawn for it.
		if (runIndex > 0){
			
			//get values from buffer and make scale
			double y1 = yValueBuffer.get(runIndex-1)*scale_factor;
			double y2 = yValueBuffer.get(runIndex)*scale_factor;
			double x1 = xValueBuffer.get(runIndex-1)*scale_factor;
			double x2 = xValueBuffer.get(runIndex)*scale_factor;
			
			
			// With repaint false this only clears the strip right of the newest point, erasing the
			// previous sweep's trace ahead of the pen.
			drawBackground();
			
			
			drawLine(x1,y1,x2,y2);	
		}
		
		// After x_interval values (40 by default) the index wraps to 0. No line joins the last
		// point of one sweep to the first of the next.
		if (runIndex == x_interval-1) {
			runIndex =0;
			refresh();
		}
		else
			runIndex ++;

	}
	
	public final void refresh(){
		drawBackground();
	}
	
	
	/**
	 * draws the background of coudsystem, jsut coords
	 */
	private final void drawBackground(){ 
		initOffscreen();
		
		Graphics2D g =(Graphics2D) backBuffer.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color_background);
	
		// repaint is true only initially or after repaint(); drawCoordsys resets it, so later
		// calls take the cheap branch.
		if(repaint){ //refresh all and draw it new
			g.fillRect(0,0,getWidth(),getHeight());
		
	
			drawCoordsys(g);
			repaintValues(g);
			
		}else //just clear the rect with new values and draw the new values then
		{
			// Strip is three intervals wide, from the top down to the x axis; 60 px wide at scale
			// 1 with interval size 20.
			g.fillRect((int)(xValueBuffer.get(runIndex)*scale_factor+1), 0, (int)(actGraph_XPart*3), (int) actXAchse_YPos);
		}		
		
		g.dispose(); 
	}
	
	
	
	private final void drawCoordsys(Graphics2D g){
		g.setColor(color_coord);
		g.setFont(f);
		
		
	
		g.setPaintMode();	
	  
	
		
	 
		
		//Xachse
		g.draw(new Line2D.Double(actXAchse_XPos,actXAchse_YPos,actLength_X+actXAchse_XPos,actXAchse_YPos));
		

		// 0-Bezeichnung und Strich für x-Achse
		g.draw(new Line2D.Double(actX_0,actXAchse_YPos+10,actX_0,actXAchse_YPos));
		
		
		
		// x-Achse Beschriftungen +-
		int bez = 0;
		double a = actX_0;
		// Draws X_POS_PART+1 ticks, 40 by default, h px below the axis. Every interval_bez-th tick
		// is labelled bez*x_interval_size, so tick 5 shows 100.0.
		while (bez<=X_POS_PART) {
			g.draw(new Line2D.Double(a,actXAchse_YPos+h,a,actXAchse_YPos));
			if ((bez)%interval_bez == 0) g.drawString(String.valueOf(bez*x_interval_size),(int) a,(int)(actXAchse_YPos+fontMe.getHeight()));
			a+=actGraph_XPart;
			bez++;		}
		
		bez =1;
		a = actX_0-actGraph_XPart;
		// X_NEG_PART is 0, so by default this loop draws nothing.
		while (bez<=X_NEG_PART) {
			g.draw(new Line2D.Double(a,actXAchse_YPos+h,a,actXAchse_YPos));
			if ((bez)%interval_bez == 0) g.drawString(String.valueOf(-1*bez*x_interval_size),(int) a,(int)(actXAchse_YPos+fontMe.getHeight()));
			a-=actGraph_XPart;
			bez++;		}
		
		
		
		
		//YAchse
		g.draw(new Line2D.Double(actYAchse_XPos,actYAchse_YPos,actYAchse_XPos,actLength_Y+actYAchse_YPos));
		

		// 0-Bezeichnung und Strich für y-Achse
		g.draw(new Line2D.Double(actYAchse_XPos-10,actY_0,actYAchse_XPos,actY_0));
		
		// y-Achse Beschriftungen +
		String str_bez = null;
		bez = 0;
		 a = actY_0;
		// Screen y grows downward, so positive values step up from actY_0; labels end just left of
		// the tick.
		while (bez<=Y_POS_PART) {
			g.draw(new Line2D.Double(actYAchse_XPos,a,actYAchse_XPos-h,a));
			if ((bez)%interval_bez == 0){
				str_bez = (String.valueOf(bez*y_interval_size));
				g.drawString(str_bez, (int) (actYAchse_XPos-h-fontMe.stringWidth(str_bez)), (int) (a));
			}
			a-=actGraph_YPart;
			bez++;		}
		
		// y-Achse Beschriftungen -
		bez =1;
		 a = actY_0+actGraph_YPart;
		// Y_NEG_PART is -1 by default, so this loop never runs.
		while (bez<=Y_NEG_PART) {
			g.draw(new Line2D.Double(actYAchse_XPos,a,actYAchse_XPos-h,a));
			if ((bez)%interval_bez == 0){
				str_bez = (String.valueOf(-1*bez*y_interval_size));
				g.drawString(str_bez,(float) (actYAchse_XPos-h-fontMe.stringWidth(str_bez)),(float)(a));
			}
	
			a+=actGraph_YPart;
			bez++;	}
		
		
		
		//visibility of coordinterface for the first time        
		repaint = false;
	}
	
	

	public final void repaintValues(Graphics2D g2){
		
		// Redraws only the current sweep's segments, up to index runIndex-1.
		for (int x=1;x<runIndex;x++){
			//get values from buffer and make scale
			double y1 = yValueBuffer.get(x-1)*scale_factor;
			double y2 = yValueBuffer.get(x)*scale_factor;
			double x1 = xValueBuffer.get(x-1)*scale_factor;
			double x2 = xValueBuffer.get(x)*scale_factor;
			
			drawLine(x1,y1,x2,y2);
		}

	}
	
	/**
	 * most important function in this component
	 * sends every passed val linear to the mini screen
	 */
	
	public final void drawLine(int x1,int y1,int x2, int y2){
		
		Graphics2D gBB =(Graphics2D) backBuffer.getGraphics();
		gBB.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gBB.setColor(color_value);
		gBB.drawLine(x1, y1, x2, y2);		
		gBB.dispose();
		
		Graphics g = getGraphics();
		update(g);
		g.dispose();
	}
	
	public final void drawLine(double x1,double y1,double x2,double y2){
		
		Graphics2D gBB =(Graphics2D) backBuffer.getGraphics();
		gBB.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gBB.setColor(color_value);
		gBB.draw(new Line2D.Double(x1, y1, x2, y2));		
		gBB.dispose();
		
		Graphics g = getGraphics();
		update(g);
		g.dispose();
	}


	
	public final void drawPoint(int x1,int y1){
		
		Graphics2D gBB =(Graphics2D) backBuffer.getGraphics();
		gBB.setColor(color_value);
		gBB.drawLine(x1, y1, x1, y1);		
		gBB.dispose();
		
		Graphics g = getGraphics();
		update(g);
		g.dispose();
	}
	
	//paint the backbuffer
	 public void paint(Graphics g) {
		 
	        initOffscreen();
	        g.drawImage(backBuffer, 0, 0, this);
	    }
	 
	 /**
	  * restores the osb and draws display new
	  */
	 public void repaint() {
		 // Overrides Component.repaint() without calling super. It only drops the buffer and
		 // rescales; the redraw comes with the next paint or value.
		 repaint=true;
		 backBuffer=null;
		 
		 generateScale();
	 }
	 
	 
	 public void setColorCOLOR_COORD(Color c){
		 color_coord=c;
		
	 }
	 
	 public void setColorCOLOR_BACKGROUND(Color c){
		 color_background=c;
	 }
	 
	 public void setColorCOLOR_VALUE(Color c){
		 color_value=c;
	 }
	
	


}
