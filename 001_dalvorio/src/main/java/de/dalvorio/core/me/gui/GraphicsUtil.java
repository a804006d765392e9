package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XForm;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * This class provides several helper functions
 * for the graphical part of MeSe
 *
 */
public  abstract class GraphicsUtil {

	public static final int GREEN = 0x00FF00;
	public static final int RED = 0xFF0000;
	public static final int BLUE = 0x0000A0;
	public static final int WHITE = 0xFFFFFF;
	public static final int BLACK = 0x000000;
	public static final int DARK_GRAY = 0x606060;
	public static final int LIGHT_GRAY = 0xA0A0A0;
	public static final int OCEAN_BLUE = 0x0070d0;
    public static final int CX_BG_BLUE_LIGHT = 0xaac1ea;

	public interface IStringWidthGetter {
		public int stringWidth(String s);
	}


    /**
    * breaks a too long string
    *
    * @param v Vector default storage for the splitted lines
    * @param text String the string
    * @param lineWidth int maxLineWidth in px
    * @param stringWidthGetter IStringWidthGetter
    * @return a vector with the splitted lines
    */
   public static Vector breakText( Vector v, String text, int lineWidth, IStringWidthGetter stringWidthGetter) {
       if (v == null)
           v = new Vector();
       // Null text, a null getter or a width below 1 return v unchanged. A null v is replaced
       // first.
       if ((text == null) || (lineWidth < 1) || (stringWidthGetter == null))
           return v;
       // Newlines only count as spaces here. breakTextIncludingLineBreak keeps them.
       text = text.replace('\n',' ');
       int actTextPos = 0;
       String actSubString = null;
       // Grows a prefix one char at a time until it is wider than lineWidth. The line is then cut
       // at the last space in that prefix, and the rest is broken recursively. Example: if "ab cd"
       // is too wide, the line is "ab" and the rest is "cd".
       while (actTextPos < text.length()) {
           actTextPos++;
           actSubString = text.substring(0, actTextPos) ;
           //if this split string is wider than maxLineWidths take the supersplit
           if (stringWidthGetter.stringWidth(actSubString) > lineWidth) {
               int posOfLastWhitespace = actSubString.lastIndexOf(' ');
               boolean existsWhiteSpaceInActualSubString = posOfLastWhitespace != -1;
               int nextStartingPos = -1;
               int endPosOfActualString = -1;
               if ( existsWhiteSpaceInActualSubString ) {
                   endPosOfActualString = posOfLastWhitespace;
                   // The space at the cut goes on neither line.
                   nextStartingPos = posOfLastWhitespace+1;
               } else {
                   // just take the string up to here because there was no whitespace
                  endPosOfActualString = Math.max(actTextPos-1, 1);
                  // Without a space, the line ends before the char that overflowed, and that char
                  // starts the next part. A first char that is alone too wide forms its own line.
                  nextStartingPos = endPosOfActualString;
               }
               v.addElement(text.substring(0, endPosOfActualString));
               return breakText(v,text.substring(nextStartingPos, text.length()),lineWidth, stringWidthGetter);
           }
       }
       // The rest fits on one line. Empty text adds no line.
       if (actSubString != null) {
           v.addElement(actSubString);
       }
       return v;
   }

   public static Vector breakText(String text, int lineWidth, final Font font) {
       return breakText(new Vector(), text, lineWidth, new IStringWidthGetter() {
                           public int stringWidth(String text) {
                               return font.stringWidth(text);
                           }
                       });
   }


    public static Vector breakTextIncludingLineBreak(String text, int width, Font font)
    {
        Vector textLines = new Vector();
        Vector oneLine = null;
        int actStart = 0;
        int actEnd = 0;

        if (text != null)
            do{
                actEnd = text.indexOf('\n',actStart);
                if (actEnd == -1)
                  actEnd = text.length();

                // Each newline-separated segment is broken on its own with 10 px less width, e.g.
                // 240 gives lines up to 230 px. An empty segment such as the one in "a\n\nb" adds
                // no line.
                oneLine = breakText(text.substring(actStart,actEnd),width-10,font);
                for (int j = 0; j < oneLine.size(); j++){
                    textLines.addElement(oneLine.elementAt(j));
                }
                // Skips the '\n'. A trailing '\n' leads to one more pass over an empty segment,
                // which adds nothing.
                actStart = actEnd + 1;
            } while (actEnd < text.length());

        return textLines;
    }


    /**
     * Creates a Image instance from a byte array which represents an image.
     * @param imageData byte array representation to create the Image from.
     * @return Image instance or <code>null</code>.
     */
    public static Image byteArray2Image(byte[] imageData) {
       Image image = null;
       // Null or empty data returns null without calling createImage.
       if (imageData != null && imageData.length != 0) {
          image =  Image.createImage(imageData, 0, imageData.length);
       }
       return image;
    }

    public static void emptyForm(XForm f) {
       if ( f == null ) return;
       // Deletes from the last index down, so the indices still to delete don't shift.
       for (int i=f.size()-1; i>=0;i--) {
          f.delete(i);
       }
    }
}
