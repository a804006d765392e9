package de.dalvorio.mQuest.heatmap;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of HeatmapPoints with a type and a color, written as the points followed by type
 * and color, each separated by "/".
 */
public class HeatmapPolygon {
	/** The default type, is none. */
	public static final int TYPE_NONE = 99;

	/** A default polygon. */
	public static final int TYPE_POLYGON = 100;

	/** Used for arrows. */
	public static final int TYPE_ARROW = 101;

	/** A standard color applied to new polygons */
	public static final String DEFAULT_COLOR = "#DC00EE00";

	/**
	 * The delimiter in the String representation in the meta area of the polygon.
	 * The meta area can be the type of polygon and the color.
	 */
	public static final String POLYGON_META_DELIMITER = "/";

	/**
	 * This delimiter divides all polygons in the String representation.
	 */
	public static final String POLYGON_DELIMETER = "#";

	/**
	 * Defines the fraction of the given length, the head of the arrow should have.
	 */
	public static final float ARROW_HEAD_FRACTION = 0.15f;

	private List points = new ArrayList();
	private final int type;
	private final String color;

	public HeatmapPolygon() {
		this(TYPE_POLYGON, DEFAULT_COLOR);
	}

	public HeatmapPolygon(int type) {
		this(type, DEFAULT_COLOR);
	}

	public HeatmapPolygon(int type, String color) {
		this.type = type;
		this.color = color;
	}

	public void addPoint(float x, float y, float scaleFactor) {
		// The point is stored already scaled and truncated to short, so the unscaled values are
		// not kept.
		setNewPoint(new HeatmapPoint(x * scaleFactor, y * scaleFactor));
	}

	public int length() {
		return points.size();
	}

	public void setNewPoint(HeatmapPoint point) {
		points.add(point);
	}

	public List getPoints() {
		return points;
	}

	public int getType() {
		return type;
	}

	public String getColor() {
		return color;
	}

	/**
	 * Liefert den String für die Polyline.
	 * 
	 * @return String mit den Punkten
	 */
	public String toString(float scaleFactor, int questionType) {
		StringBuffer pointString = new StringBuffer();
		for (int i = 0; i < points.size(); i++) {
			final HeatmapPoint point = ((HeatmapPoint) points.get(i));
			pointString.append(point.toString(scaleFactor));
			// No delimiter follows the last point: "1,2;3,4".
			if (i != points.size() - 1) {
				pointString.append(HeatmapPoint.POINT_DELIMETER);
			}
		}

		// question type 10 gets no type and color meta data
		if (pointString.length() > 0 && questionType != 10) {
			// Only polygons with points get the meta area, e.g. "1,2;3,4/100/DC00EE00" with the
			// default type and color.
			pointString.append(POLYGON_META_DELIMITER);

			pointString.append(type);

			pointString.append(POLYGON_META_DELIMITER);

			// '#' is removed because it separates polygons in the combined string.
			pointString.append(color.replace("#", ""));
		}

		return pointString.toString();
	}

	/**
	 * returns polygon points from string
	 */
	public final static String getPolygonPoints(String polygonString) {
		final String[] polygonAttributes = polygonString.split(HeatmapPolygon.POLYGON_META_DELIMITER);
		if (polygonAttributes != null && polygonAttributes.length > 0) {
			// Returns the text before the first "/", so "1,2;3,4/100/DC00EE00" gives "1,2;3,4".
			// Input without "/" is returned whole.
			return polygonAttributes[0];
		}
		return "";
	}

	/**
	 * returns polygon type from string
	 */
	public final static int parsePolygonType(String polygonString) {
		int polygonType;
		// Null or empty input gives TYPE_NONE. Points without meta give TYPE_POLYGON, and a type
		// that is not an integer gives TYPE_NONE.
		if (polygonString != null && polygonString.length() > 0) {
			final String[] pointsAndType = polygonString.split(HeatmapPolygon.POLYGON_META_DELIMITER);
			if (pointsAndType.length > 1) {
				try {
					polygonType = Integer.parseInt(pointsAndType[1]);
				} catch (NumberFormatException e) {
					polygonType = TYPE_NONE;
				}
			} else {
				polygonType = TYPE_POLYGON;
			}
		} else {
			polygonType = TYPE_NONE;
		}
		return polygonType;
	}

	/**
	 * Returns a color to paint the polygon or the given defaultColor if no color is available.
	 * 
	 * @return
	 */
	public final static String parsePolygonColor(String polygonString, String defaultColor) {
		String polygonColor = null;
		if (polygonString != null && polygonString.length() > 0) {
			final String[] polygonAttributes = polygonString.split(HeatmapPolygon.POLYGON_META_DELIMITER);
			// The color is returned as stored, without a leading '#'. Strings without meta, such
			// as those written for question type 10, fall back to defaultColor.
			if (polygonAttributes.length > 2) {
				polygonColor = polygonAttributes[2];
			}
		}
		if (polygonColor == null) {
			// Use default color
			polygonColor = defaultColor;
		}
		return polygonColor;
	}
}
