package de.dalvorio.samples.graphics;

public class CXTimeCoordSystem extends CXCoordSystem {

	
	public CXTimeCoordSystem(){
		
		super();
	}
	
	/**
	 * this constructor fills all the def. vals
	 */
	public CXTimeCoordSystem(int x_interval,int y_interval,double x_interval_size,double y_interval_size){
		//selfdef constructor
		super(x_interval,y_interval,x_interval_size, y_interval_size);
		        
	}
	
	/**
	 * use this method to add a value for your coordsystem
	 * y must not be scaled to coord system scale pixels
	 */
	public void addNewValue(int y){
	
		// x advances one interval per value; 60 and 260 equal X_0 and Y_0. Example: runIndex 3, y
		// 50 gives (120, 210).
		double x = runIndex * x_interval_size;
		addNewLineValue(60+x,260-y);		
	}

}
