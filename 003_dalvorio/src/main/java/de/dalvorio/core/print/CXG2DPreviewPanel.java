package de.dalvorio.core.print;

import de.dalvorio.core.exception.CXExceptionHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.VolatileImage;
import java.awt.print.PrinterException;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Komponente des Printpreviewpanels, auf der die einzelnen Druckseiten
 * vorgeschaut werden.
 * @see CXPrintPreview
 */
public class CXG2DPreviewPanel extends JPanel {

	/** Es gibt nichts Neues zu zeichnen. */
  public final int STATE_g2D_NothingNew      = 0;

	/** Der Hintergrund muss neu gezeichnet werden.*/
  public final int STATE_g2D_RestoreBackground  = 1;

	/** Der Hintergrund muss geloescht werden. Neuer Ausdruck skizziert werden*/
  public final int STATE_g2D_ClearBackground    = 2;

	/** Ein neuer Ausdruck muss gezeichnet werden.*/
  public final int STATE_g2D_NEWValue           = 3;

	/** Abmessung der Backbuffer-Image */
  protected int imageWidth,imageHeight;

  /** Ist der BackBuffer volatile oder nicht. */
  boolean bbVolatile = true;

  /** Backbuffer der Komponente. Auf diesen wird der Hintergrund
  *   der Komponente inklusive der Ausdrucke gezeichnet.
  */
  public Image backBuffer;

  /** Sprite-Image, wird in restoreSpriteContent geleert. */
  private Image sprite;

  private static int spriteW, spriteH;

  protected String text;

  public Thread drawThread;

  public double textHeight, textWidth;

  public int stateg2D, linienDicke;

  protected float borderStroke;

  public Border normalBorder;

  public  Graphics2D gBB;

  public CXNewPrinterJob cxPrinterJob;

  /**
   * Erzeugt ein neues PreviewPanel auf dem die Ausdrucke als Vorschau
   * betrachtet werden.
   * 	@param	cxPrinterJob
   * 				polymorpher Container mit dem Druckvorgang.
   */
	public CXG2DPreviewPanel(CXNewPrinterJob cxPrinterJob){
    // Starts in RestoreBackground, so the first paint builds the back buffer before drawing it.
    stateg2D = STATE_g2D_RestoreBackground;
    linienDicke = 1;
    borderStroke =4.0f;
		this.cxPrinterJob = cxPrinterJob;
  	// Swing double buffering is switched off; paint draws from this panel's own backBuffer
  	// instead.
  	this.setDoubleBuffered(false);
    this.setDebugGraphicsOptions(0);
	}

  public void repaint(){
    super.repaint();
  }

  /**
   * The state change makes the next paint rebuild the whole back buffer.
   */
  public void repaintBackground(){
    stateg2D = this.STATE_g2D_RestoreBackground;
    super.repaint();
  }

  /**
   * Leaves stateg2D unchanged, so the next paint only copies the current backBuffer, e.g. after
   * CXPageJPanel has drawn into it.
   */
  public void callSuperRepaint(){
    super.repaint();
  }

  public synchronized void initOffscreen() {

    // The page format's pageFormat must be non-null here, because the buffer is sized from its
    // width and height.
    if(backBuffer == null
       || (cxPrinterJob.pageformat.pageFormat != null)
       || (cxPrinterJob.pageformat.getOrientation() != orientation_last)
       
    ){
      orientation_last = cxPrinterJob.pageformat.getOrientation();
      imageWidth = (int)cxPrinterJob.pageformat.pageFormat.getWidth();
      imageHeight = (int)cxPrinterJob.pageformat.pageFormat.getHeight();
      if(this.bbVolatile == true)
      	backBuffer = createVolatileImage(imageWidth, imageHeight);
      else
        backBuffer = createImage(imageWidth, imageHeight);
    }
    // Every call hands out a new Graphics for the possibly replaced buffer.
    gBB = (Graphics2D) backBuffer.getGraphics();
  }

  /**
   * When bbVolatile is true, backBuffer must be a VolatileImage. If it no longer fits the current
   * GraphicsConfiguration, it is recreated at the same size.
   */
  public synchronized void resetRestoreVolatileImages(){

    GraphicsConfiguration gc = this.getGraphicsConfiguration();

    if(this.bbVolatile == true){
      int valCode = ((VolatileImage)backBuffer).validate(gc);

      if(valCode == VolatileImage.IMAGE_INCOMPATIBLE){
        backBuffer = createVolatileImage(imageWidth, imageHeight);
      }
    }
  }

  public synchronized void restoreSpriteContent(){
    Graphics2D graphics = (Graphics2D) sprite.getGraphics();

    graphics.setColor(Color.white);
    graphics.fillRect(0, 0, this.spriteW, this.spriteH);
    graphics.setColor(Color.black);
    graphics.dispose();
  }

  public int orientation_last;

	/*
	 * Ueberschrieben, um die Ausdruecke speichern/wiederherstellen zu koennen.
	 * (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
  public void paint(Graphics g){
  	// The loop repeats while the volatile back buffer reports lost contents. Exceptions are passed
  	// to CXExceptionHandler rather than leaving paint.
  	try{do{
  		//save,restore state
      switch(stateg2D){

        case STATE_g2D_RestoreBackground:
          if (drawThread == null) {
            drawThread = new Thread(){
              // start() only sets name, daemon flag and priority; the work below runs through
              // run() on the calling paint thread.
              public void start() {
                setName("2DPrintPrevievPaintThread");
                setDaemon(true);
                setPriority(Thread.MAX_PRIORITY);
              }
              public void run(){
		            // The buffer has to exist and be validated before the background is drawn into
		            // it.
		            initOffscreen();
		            resetRestoreVolatileImages();
		            Graphics2D gRestore = (Graphics2D)backBuffer.getGraphics();
		            try{
		              restoreBackground(gRestore);
		            }finally{
		              gRestore.dispose();
		            }
		
              }
						};
          }

 					drawThread.run();
          super.paint(g);

					// The back buffer is always placed at offset 80,80 inside the panel.
					g.drawImage(backBuffer,80,80,this);
          paintBorder(g);
          // Notifies the preview, and through it the parent frame, after every rebuild.
          cxPrinterJob.cxPrintPreview.stateChanged();
          break;

        default:
          super.paint(g);

					g.drawImage(backBuffer,80,80,this);
          paintBorder(g);
          if((bbVolatile == true)&&((VolatileImage)backBuffer).contentsLost())
            stateg2D = STATE_g2D_RestoreBackground;
      }

    }while((bbVolatile == true)&&((VolatileImage)backBuffer).contentsLost());
    }catch(Exception e){
      CXExceptionHandler.handleException(e);
    }
  }

  /**
   * Zeichnet die gesamte Preview-Seite. Da es möglich ist, dass sich Größe
   * sowie Ausrichtung der Druckseite ändern, muss die gesamte Seite
   * neu gezeichnet werden.
   * @see CXPageFormater
   * @param	gRestore
   * 				Graphics des Backbuffers.
   */
  public void restoreBackground(Graphics2D gRestore){
    // The state is reset first, so later paints only copy the buffer until repaintBackground is
    // called.
    this.stateg2D = STATE_g2D_NothingNew;
        
    gRestore.setColor(Color.lightGray);
    gRestore.fillRect(0, 0, imageWidth, imageHeight);
    
    /* Hier wird lediglich die erste CXPrintable Seite gezeichnet. */
    try{
			// Only page 0 of the first printable is drawn, and only while overview pages exist.
			if(cxPrinterJob.cxPageJPanel.size()>0){
				if(cxPrinterJob.cxPageJPanel.get(0) != null)
					((CXPrintable)cxPrinterJob.cxPrintables.get(0)).print(gRestore,cxPrinterJob.pageformat.pageFormat,0);
	    
			}
		}catch(PrinterException ex){
			// On a printer error the page stays light gray.
			ex.printStackTrace();
		}
  }

}
