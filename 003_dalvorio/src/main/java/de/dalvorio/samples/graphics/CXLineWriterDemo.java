/*
 * Opens an AWT window holding a CXTimeCoordSystem fed by a DemoThread. main packs and shows the
 * frame and then calls start to launch the thread. Iconifying the window stops the thread and
 * deiconifying starts a new one, so values are added only while the window is not minimized.
 */
package de.dalvorio.samples.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

public class CXLineWriterDemo extends Frame
{

  DemoThread demo2;
  CXTimeCoordSystem  cx;


  public CXLineWriterDemo() {
    initGUI();
  }

  public CXLineWriterDemo(String title) {
	  super(title);
	  
	  initGUI();
	  }
  

  public void initGUI()  {
	  
	   JPanel koord = new JPanel();
	   
	   koord.setLayout(new BorderLayout());

	   cx = new CXTimeCoordSystem ();
	   demo2 = new DemoThread(cx);
	 
	   
	     koord.add(cx, BorderLayout.CENTER);

	    add(koord);
	    
	    addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		System.exit(0);
	    	}
	    
		public void windowDeiconified(WindowEvent e) {
			 // DemoThread.start creates a fresh thread each time, so the window can be restored
			 // again after each pause.
			 demo2.start();
		}
		
		public void windowIconified(WindowEvent e) {
			demo2.stop();
			
		}
	    });
	  
  }

  
  public void paint(Graphics g){
	
	    super.paint(g);

	  }

  public void start() {
	demo2.start();
	
}


  public static void main(String[] argv) {
    CXLineWriterDemo f = new CXLineWriterDemo("Examplesoft Line Writer Demo");
    f.pack();
    // Setting the size after pack replaces the packed size with 800 by 400.
    f.setSize(new Dimension(800,400));
    f.show();
    f.start();
  }
}
