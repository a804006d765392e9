/*
 * A panel that keeps its own int and double copies of position and size and sends every bounds
 * change through setXYBounds. There it records the first valid bounds as a 100% reference for
 * factor-based resizing and notifies registered CXInformInterface listeners, then its own empty
 * hooks. It can also paint itself into an offscreen back buffer on request, with stateBB marking
 * whether that buffer has been painted. The repaintFast variants either post one reused PaintEvent
 * to the system queue or mark a region dirty with the RepaintManager.
 */
package de.dalvorio.core.graphics;

import de.dalvorio.core.graphics.image.CXBackBufferInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.PaintEvent;
import java.awt.image.VolatileImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Erweiterung des CXImagePanels, mit dem man beliebig Zeichen kann
 */
public class CXFastPanel extends CXImagePanel 
    implements CXBackBufferInterface, CXInformInterface {


    /** repaint attributes */
    protected PaintEvent updatePaintEvent;
    
    /** Rect to make union with for the update event */
    protected Rectangle updateRectangle;
    
    /** The system event queue */
    protected EventQueue swingEventQ;

    
    /** Size feature */
    private double heightDouble = 0.0;
    /**
     * The double copies keep the exact values passed in, while the int fields hold the truncated
     * values used for actual bounds.
     */
    private double widthDouble = 0.0;
    private double xDouble = 0.0;
    private double yDouble = 0.0;
    private int height = 0;
    private int width = 0;
    private Dimension dimension = new Dimension();
    /**
     * Starts at -1, so a setSize before any setLocation reaches setXYBounds with negative
     * coordinates and the resize reference is not recorded yet.
     */
    private int x = -1;
    private int y = -1;
    /**
     * getLocation returns this same Point each time, refreshed from xDouble and yDouble.
     */
    private Point position = new Point();
        
    /** Back buffer feature */
    protected Image backBuffer;
    private Image sprite;
    /**
     * Hides CXImagePanel's field of the same name; changing one does not change the other.
     */
    protected boolean useVolatile = true;    
    /**
     * Static, so the sprite size is shared by every instance.
     */
    private static int spriteW;
    private static int spriteH;
    private Thread drawThread;
    private int widthImg;
    private int heightImg;
    /**
     * 0 means the back buffer has not been painted yet; finish() sets 1 after a successful paint
     * into it.
     */
    private int stateBB = 0;
    
    
    /** resize feature */
    private boolean initSize_stored = false;
    /**
     * Position and size from the first bounds with x and y at least 0 and positive width and
     * height; resize() scales from these.
     */
    private Dimension initSize_100percent;
    private Point initPos;    
    private double[] resizeFactor;

    /** informations holden! */
    private Vector informListner = new Vector();
    
    /**
     * Default konstruktor
     */
    public CXFastPanel() {
	super();

	/** fastpaint */

	swingEventQ = Toolkit.getDefaultToolkit().getSystemEventQueue();
	updateRectangle = new Rectangle(0, 0, 0, 0);	  
	updatePaintEvent = new PaintEvent(this, PaintEvent.UPDATE, updateRectangle);		
    }
    
    /**
     * Schnellest moegliche Repaintaufruf, kann nun fuer markierte Stellen
     * verwendet werden
     */
    public final void repaintFast(int x, int y, int width, int height) {
        //nicht bei init-schritten aktiv
        if(isVisible() && width > 0 && height > 0) {
            // computeUnion changes updateRectangle in place, so the posted event's area grows to
            // cover this region and all earlier ones; the same event object is posted each time.
            updatePaintEvent.setUpdateRect(
                SwingUtilities.computeUnion(x, y, width, height, updateRectangle));		
            swingEventQ.postEvent(updatePaintEvent);
        }
    }
    
    public final void repaintFast() {
        RepaintManager r = RepaintManager.currentManager(this);
        // Marks this panel's own bounds dirty in the parent's coordinates; the parent must be a
        // JPanel for the cast.
        r.addDirtyRegion((JPanel)getParent(), x, y, width, height);
    }
    
    public final void repaintFast(Rectangle rec) {
        RepaintManager r = RepaintManager.currentManager(this);
        r.addDirtyRegion((JPanel)getParent(), rec.x, rec.y, rec.width, rec.height);
    }
        
   
    /***********************************
     * method for size feature
     *****/
    
    /**
     * Liefert die breite der Komponente
     */
    public final int getWidth(){
        // Returns the cached field instead of Component's value, so superclass code calling
        // getWidth sees the size last set here.
        return width;
    }

    /**
     * Liefert die Hoehe der Komponente
     */
    public final int getHeight(){
        return height;
    }

    /**
     * Setzt die Groeße der Komponente
     */
    public final void setSize(int width, int height){
        setSize(width, height, (double)width, (double)height);
    }

    /**
     * Setzt die Groeße der Komponente
     */
    public final void setSize(double width, double height){
        setSize((int)width, (int)height, width, height);
    }

    /**
     * Setzt die Groeße der Komponente
     */
    public void setSize(Dimension d){
        setSize((int)d.getWidth(), (int)d.getHeight(), 
                d.getWidth(), d.getHeight());
    }
    
    private final void setSize(int width, int height, double wDouble, double hDouble){
        this.widthDouble = wDouble;
        this.heightDouble = hDouble;
        // The double copies are stored even when the size is rejected: setSize(0.5, 3.2) keeps
        // widthDouble 0.5 but leaves width and height unchanged because the int width is 0.
        if(height > 0 && width > 0){
            this.width = width;
            this.height = height;
            dimension.setSize(width, height);
            // Goes through setBounds, which this class routes to setXYBounds, so a size change
            // also notifies listeners.
            updateBounds(); //inform sogibts hier    
        }
    }

    
    /**
     * Setzt die Groeße direkt an der Oberklasse
     */
    public void setSuperSize(Dimension d){
        super.setSize(d);
    }
    
    public final Dimension getDimension(){
        return dimension;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    public final Point getLocation(){
        position.setLocation(xDouble, yDouble);
	return position;
    }
   
    public final void setLocation(Point pos){
        setLocation((int)pos.getX(), (int)pos.getY(), pos.getX(), pos.getY());
    }
    
    public void setLocationDouble(double x, double y){
        setLocation((int)x, (int)y, x, y);
    }
    
    public final void setLocation(int x, int y){
        setLocation(x, y, x, y);
    }
    
    protected final void setLocation(int x, int y, double xDouble, double yDouble){
        int orgX = x;
        int orgY = y;
        
        this.xDouble = xDouble;
        this.yDouble = yDouble;

        Container parent = getParent();
        if(parent != null){
                // Clamps the panel inside the parent: with parent width 800 and panel width 100, x
                // = 750 becomes 700, and a negative result becomes 0.
                int temp = x+width;
                int maxX = parent.getWidth();
                int maxY = parent.getHeight();
                x = temp<=maxX?x:maxX-width;
                x = x<0?0:x;

                temp = y+height;
                y = temp<=maxY?y:maxY-height;
                y = y<0?0:y;
		
                // When clamping moved the panel, the double copy is replaced by the clamped int so
                // both copies agree.
                if(orgX != x){
	          this.xDouble = (double)x;	
    		}
        if(orgY != y){
            this.yDouble = (double)y;	
		}
    }
    // Without a parent no clamping happens and the values are taken as given.
    this.x = x;
    this.y = y;
    
    updateBounds(); //inform sogibts hier
    }	
    
    
    public void updateBounds(){
        setBounds(x, y, width, height);
    }

	/**
     * interne setBounds-methode fuer resize
     */
    public void setXYBounds(int x, int y, int w, int h){
        // The fields are set before super.setBounds, so CXImagePanel.setBounds, which recomputes
        // the image layout from getWidth/getHeight, already sees the new size.
        this.x=x;
        this.y=y;
        width=w;
        height=h;
        //settin init values
        if(!initSize_stored){
            if(x>=0 && y>=0 && w>0 && h>0){
                initPos = new Point(x, y);
                initSize_100percent = new Dimension(w, h);
                resizeFactor = new double[]{1, 1};
                initSize_stored=true;
            }
        }
        
        if(initSize_stored){
            // Example: a reference of 200x100 with new bounds 300x50 gives factors {1.5, 0.5}.
            // Until a reference exists, getResizeFactor returns null.
            resizeFactor[0] = (double)w / initSize_100percent.getWidth();
            resizeFactor[1] = (double)h / initSize_100percent.getHeight();
        }

        super.setBounds(x, y, w, h);        
        // Listeners get the dimension change before the location change, each time with the values
        // just applied.
        informAllAboutDimensionChanged(w, h);
        informAllAboutLocationChanged(x, y);
    }
	/**
     * methode fuer painten einer komponente
     */
    public void paint(Graphics g){
        super.paint(g);
        informAllAboutPainted();
    }
    
    /**
     * Liefert die aktuellen Resize-Faktoren
     */
    public double[] getResizeFactor(){
        return resizeFactor;
    }
    
    /**
     * Resize mit Angabe Faktoren
     */
    public void resize(double[] factor){
        // Scales the stored reference, not the current bounds: reference position (10,20) and size
        // 200x100 with factors {2, 0.5} give bounds (20, 10, 400, 50). This requires a reference
        // to have been recorded.
        setXYBounds((int)(initPos.getX()*factor[0]), 
                    (int)(initPos.getY()*factor[1]), 
                    (int)(initSize_100percent.getWidth()*factor[0]), 
                    (int)(initSize_100percent.getHeight()*factor[1]));
    }

    /**
     * Master-SetBounds
     */
    public void setBounds(int x, int y, int w, int h){
        // Every bounds change, including those from Swing layout, passes through setXYBounds.
        setXYBounds(x, y, w, h);        
    }
    
    
    /***********************************
     * method for backbuffer feature
     *****/
    
    
    public synchronized void paintBaseElementToImage() {   
	// The thread object is created once and reused; because start() is overridden to call run(),
	// calling it again does not throw.
	if(drawThread == null) {	    
		drawThread = new Thread() {    
			// runs synchronously in the calling thread
			public void start() {
				setName("2DBarPaintThread");
				setDaemon(true);
				setPriority(Thread.MAX_PRIORITY);
				run();
			}
	
			public void run() {
				// The buffer is (re)created for the current size and, for volatile images, checked
				// against the current graphics configuration before painting.
				initOffscreen();
				resetRestoreVolatileImages();    
				// Not displayable yet: no buffer, so stateBB stays 0 and the next call tries again.
				if (backBuffer == null) return;
                synchronized (this) {
					Graphics bg = backBuffer.getGraphics();
					// Resolves to the panel's paint, so the buffer receives the same output as the
					// screen, and listeners are told about this paint too.
					paint(bg);
					bg.dispose();
					finish();
				}			
			}
			
			public synchronized void finish() {			
			    setStateBB(1);
			}
		};
	    }
	    drawThread.start();
    }
	
    public synchronized Image getCXBackBuffer() {   
 		// While stateBB is 0 the buffer is painted first; the result may still be null when the
 		// panel cannot yet create images.
 		if(stateBB == 0) {
 	       synchronized (this) {
				paintBaseElementToImage();			
				return backBuffer;
			}
				
        } else {
            // Once painted, the buffer is reused as is and only repainted when its size no longer
            // matches the panel; setStateBB(0) forces a repaint.
            if((backBuffer.getWidth(this) != width)
                || (backBuffer.getHeight(this) != height)) {
                synchronized (this) {					
                	paintBaseElementToImage();
                    return backBuffer;
                }
            } else {
                return backBuffer;		
            }
    	}
    }
    
    public synchronized void initOffscreen() {
	// A new image is made only when none exists or the panel size changed since the last one;
	// createVolatileImage and createImage return null while the component is not displayable.
	if(backBuffer == null 
	   || (widthImg != getWidth()) 
	   || (heightImg != getHeight())) {
	    widthImg = getWidth();
	    heightImg = getHeight();
	    if (useVolatile) {
		backBuffer = createVolatileImage(widthImg, heightImg);
	    } else {
		backBuffer = createImage(widthImg, heightImg);   
	    }
	}
    }
    
    /**
     * Only relevant when volatile images are used
     */    
    public synchronized void resetRestoreVolatileImages() {
	GraphicsConfiguration gc = getGraphicsConfiguration();
	
	if(useVolatile && backBuffer != null) {	    
	    int valCode = 
                ((VolatileImage)backBuffer).validate(gc);	   
	    // Only an incompatible result leads to a new image; other results keep the buffer, which
	    // the following paint overwrites anyway.
	    if (valCode == VolatileImage.IMAGE_INCOMPATIBLE) {
		backBuffer = createVolatileImage(width, height);			
	    }  
	}	
    }
    
    public synchronized void restoreSpriteContent() {
		// Fills the sprite area spriteW by spriteH with white.
		Graphics2D g2 = (Graphics2D)sprite.getGraphics();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, spriteW, spriteH);
		g2.setColor(Color.black);
		g2.dispose();
    }
    
    /**
     * Only a dummy
     */
    public void repaintVI() {
    }
    
    /****************************
     * Inform holds
     ****************************/
    
    public double getHeightDouble() {
	    	return heightDouble;
    }
    
    public double getWidthDouble() {
	    	return widthDouble;
    }

    public double getXDouble() {
    		return xDouble;
    }
    
    public double getYDouble() {
    		return yDouble;
    }


    private void informAllAboutDimensionChanged(int w, int h){
        // Listeners are called in the order they were added, then this panel's own hook last so
        // subclasses can react after them.
        Enumeration enumeration = informListner.elements();
        while(enumeration.hasMoreElements()){
            CXInformInterface element 
                = (CXInformInterface)enumeration.nextElement();
            element.informDimensionHasChanged(this, w, h);
        }     
        informDimensionHasChanged(this, w, h);
    }
    
    public void informDimensionHasChanged(Object holder, int w, int h){
        //nicht implementiert(alle hier)
    }

    private void informAllAboutPainted(){
        Enumeration enumeration = informListner.elements();
        while(enumeration.hasMoreElements()){
            CXInformInterface element 
                = (CXInformInterface)enumeration.nextElement();
            element.informElementWasPainted(this);
        }     
        informElementWasPainted(this);
    }
    
    public void informElementWasPainted(Object holder){
        //nicht implementiert(alle hier)
    }
    
    private void informAllAboutLocationChanged(int x, int y){
        Enumeration enumeration = informListner.elements();
        while(enumeration.hasMoreElements()){
            CXInformInterface element 
                = (CXInformInterface)enumeration.nextElement();
            element.informLocationHasChanged(this, x, y);
        }     
        informLocationHasChanged(this, x, y);
    }
    
    public void informLocationHasChanged(Object holder, int x, int y){
        //nicht implementiert(alle hier)
    }    

    public void addCXInformListener(CXInformInterface o){
        // Vector allows duplicates, so a listener added twice is notified twice; remove drops only
        // its first occurrence.
        informListner.add(o);
    }
    
    public void removeCXInformListener(CXInformInterface o){
        informListner.remove(o);
    }
    
	public final void setStateBB(int state) {
		this.stateBB = state;
		// The hook runs on every call, even when the value does not change.
		informStateBBHasChanged(this.stateBB);
	}

	/**
	 * Empty hook for subclasses that need to react when the back buffer state changes.
	 */
	public void informStateBBHasChanged(int stateBB) {
		// nothing to do
	}

	public final int getStateBB() {
		return stateBB;
	}
	
}
