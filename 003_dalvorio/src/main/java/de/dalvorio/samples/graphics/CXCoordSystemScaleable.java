package de.dalvorio.samples.graphics;

import java.awt.Color;

/**
 * 
 * Standard interface for a base class to explain phisical data
 */

public interface CXCoordSystemScaleable {

	//Farben und Settings für neues Bild
		public final static Color DEFAULT_COLOR_COORD = Color.red;
		public final static Color DEFAULT_COLOR_BACKGROUND  = Color.white;
		public final static Color DEFAULT_COLOR_VALUE  = Color.black;

		
		
		public final static int textSize = 20; //text size of barcaptions
		public final static double textAbstand_X = 40; // distance of x-captions to axis
		public final static double textAbstand_Y = 40; // distance of y-capiont to axis

		//Borderdefs of top, bottom ...
		public final static int BORDER_TOP = 40;
		public final static int BORDER_RIGHT = 10;
		public final static int BORDER_LEFT = 60;
		public final static int BORDER_BOTTOM = 30;
		
		

		//weiteres Zubehör Darstellungsfehler

		public final static double h = 3; // lenge striche für intervall
		/**
		 * Tested as bez % interval_bez, so ticks 0, 5, 10 and so on carry labels.
		 */
		public final static double interval_bez = 5; // jeder x-te strich wird beschriftet

		
		
		// Bezeichnungen und Positionen

		public final static double DEFAULT_INTERVAL_Y_SIZE =20;
		public final static double DEFAULT_INTERVAL_X_SIZE =20;


		// y-Achse

		public final static double  YAchse_XPos= 60;
		public final static double  YAchse_YPos= 40;

		// Intervalle
		public final static int DEFAULT_INTERVAL_Y =11;

		public final static int  Y_POS_PART = 11;
		/**
		 * Integer division: -11/11 = -1, so no negative y ticks are drawn.
		 */
		public final static int Y_NEG_PART = -DEFAULT_INTERVAL_Y/11;

		/**
		 * Equals YAchse_YPos + Y_Length (40 + 220), so y zero sits at the bottom of the y axis.
		 */
		public final static double Y_0 = 260; //Positionen

		// x-Achse

		public final static double XAchse_XPos = 60;


		// Intervalle
		public final static int DEFAULT_INTERVAL_X =40;

		/**
		 * 40 intervals of 20 px span 800 px, matching X_Length; likewise 11 of 20 px span Y_Length
		 * 220.
		 */
		public final static int X_POS_PART = DEFAULT_INTERVAL_X-1;
		public final static int X_NEG_PART = 0;

		public final static double X_0 = 60; //Positionen


		public final static double X_Length = 800; // Länge der x-achse in Pixel
		public final static double Y_Length = 220;

		/**
		 * The x axis runs along the y zero line.
		 */
		public final static double XAchse_YPos= Y_0;


	
	 
	 /**
	  * generates the initial scale for the coordsys (passed intervals and normal height width)
	  */
	 public void generateScale(); 
	 
	
	 
	 /**
	  * important method
	  * when a new value is parsed in the coordsystem
	  * @param x
	  * @param y
	  */
	 public void addNewLineValue(double x,double y);
	 
	 

}
