package de.dalvorio.mQuest.heatmap;

import java.io.Serializable;

/**
 * Used to save the heatmap input points.
 */
public class HeatmapPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The used delimiter in the String representation of an heatmap object. */
	public static final String POINT_DELIMETER = ";";

	/** The delimiter for the x and y value in the String representation of a heatmap point. */
	public static final String VERTICE_DELIMETER = ",";
	private short x;
	private short y;
	private int hash;

	public HeatmapPoint(float x, float y) {
		// The casts truncate toward zero: (12.9f, -3.7f) becomes (12, -3).
		this((short) x, (short) y);
	}

	public HeatmapPoint(short x, short y) {
		this.x = x;
		this.y = y;
		// Example: (3, 7) gives 300007, so points with equal coordinates get equal hash codes.
		this.hash = x * 100000 + y;
	}

	/**
	 * Allows the equality comparison with another point, existing in the equality of x and y of both points.
	 * 
	 * @param hPoint
	 *            the other point
	 * @return
	 */
	@Override
	public boolean equals(Object hPoint) {
		HeatmapPoint heatmapPoint = (HeatmapPoint) hPoint;
		return heatmapPoint.x == this.x && heatmapPoint.y == this.y;
	}

	/**
	 * Returns a unique id for the current point. Allows fast identification of points.
	 * 
	 * @return
	 */
	@Override
	public int hashCode() {
		return hash;
	}

	public short getX() {
		return x;
	}

	public void setX(short x) {
		this.x = x;
		this.hash = this.x * 100000 + this.y;
	}

	public short getY() {
		return y;
	}

	public void setY(short y) {
		this.y = y;
		this.hash = this.x * 100000 + this.y;
	}

	@Override
	public String toString() {
		// A scale of 1 gives the stored coordinates, e.g. "10,5".
		return toString(1);
	}

    /**
     * Liefert den String für die Punktkoordinaten zurück.
     * Die skalierten Koordinaten werden auf short abgeschnitten.
     * */
	public String toString(float scaleFactor) {
		// With x=10, y=5 and scaleFactor 1.5 the result is "15,7", because 7.5 is truncated.
		return ((short) (x * scaleFactor)) + VERTICE_DELIMETER + ((short) (y * scaleFactor));
	}
}
