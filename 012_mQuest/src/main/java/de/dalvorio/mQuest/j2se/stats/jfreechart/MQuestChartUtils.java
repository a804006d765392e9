package de.dalvorio.mQuest.j2se.stats.jfreechart;

import java.awt.Color;
import java.awt.Paint;

/**
 * Static helpers for chart colours and for fitting answer texts into labels.
 */
public class MQuestChartUtils {
    /**
     * Returns count paints: indices 0 to 10 get fixed colours in this order, and each later index
     * gets a random RGB colour with every component in 0..254, so those differ from call to call.
     * A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
     */
    public static Paint[] getPaints(int count) {
        Paint[] paints = new Paint[count];
        if (count > 0) {
            paints[0] = Color.BLUE.darker();
        }
        if (count > 1) {
            paints[1] = new Color(220, 65, 0);
        }
        if (count > 2) {
            paints[2] = Color.GREEN.darker();
        }
        if (count > 3) {
            paints[3] = new Color(245, 225, 0);
        }
        if (count > 4) {
            paints[4] = new Color(150, 215, 250);
        }
        if (count > 5) {
            paints[5] = Color.LIGHT_GRAY;
        }
        if (count > 6) {
            paints[6] = Color.ORANGE;
        }
        if (count > 7) {
            paints[7] = Color.DARK_GRAY;
        }
        if (count > 8) {
            paints[8] = Color.PINK;
        }
        if (count > 9) {
            paints[9] = Color.YELLOW;
        }
        if (count > 10) {
            paints[10] = Color.MAGENTA;
        }

        if (count > 11) {
            int j = 0;
            for (int i = 11; i < count; i++) {
                paints[i] = new Color((int) (Math.random() * 255),
                        (int) (Math.random() * 255), (int) (Math.random() * 255));
                j++;
            }
        }

        return paints;
    }

    /**
     * Returns null for a null array or a length below 1; elements must be non-null. A text longer
     * than length is either broken after length characters with "-\n" inserted and nothing lost,
     * or cut to length-2 characters plus "..", so with length 50 a 60-character text becomes 48
     * characters and "..". Shorter texts are kept unchanged.
     */
    public static String[] shortenStrings(String[] toShortenStrings, int length, boolean breakStr) {
    	if (toShortenStrings == null || length < 1) {
    		return null;
    	}
    	
    	String[] newStrings = new String[toShortenStrings.length];
    	
    	for (int i = 0; i < toShortenStrings.length; i++) {
    		if (toShortenStrings[i].length() > length) {
    			if (breakStr) {
    				newStrings[i] = toShortenStrings[i].subSequence(0, length).toString() + "-\n" + toShortenStrings[i].subSequence(length, toShortenStrings[i].length());
    			}
    			else {
    				newStrings[i] = toShortenStrings[i].subSequence(0, length - 2).toString() + "..";
    			}
    		}
    		else {
    			newStrings[i] = toShortenStrings[i];
    		}
    	}
    	return newStrings;
    }
}
