/*
 * Wraps a PageFormat together with the print options used by the preview and print job: zoom,
 * copies, job name, alignment, and the positions of the header, footer, date and page numbers.
 * Orientation calls go straight to the wrapped PageFormat, so it must not be null.
 */
package de.dalvorio.core.print;

import java.awt.print.PageFormat;

public class CXPageFormater{
	
	  public PageFormat pageFormat;
  	
	  public static final int ALIGN_TOP    = 0;
    
    public static final int ALIGN_CENTER = 1;
    
    public static final int ALIGN_BOTTON = 2;
	  	
		/**
		 * Running page counter starting at 1; CXPrintPreview resets it and advances it once per
		 * page panel it builds.
		 */
		public int pageIndex = 1;
		
		/**
		 * Static, so the alignment is shared by every instance.
		 */
		public static int align = ALIGN_CENTER;		
		
		public static int test = 1;

  	public int _zoom = 10;

    public int _copies = 1;
    
    public int pageWidth;
  	
  	public int pageHeight;
  	
    public boolean fit_to_page = false;

    public String _JobName = "Default Print Job";

    public static final byte DONT_SHOW             = 0;
    public static final byte SHOW_IN_HEADER_ALIGN_LEFT       = 1;
    public static final byte SHOW_IN_HEADER_ALIGN_RIGHT       = 2;
    public static final byte SHOW_IN_FOOTER_ALIGN_LEFT       = 3;
    public static final byte SHOW_IN_FOOTER_ALIGN_RIGHT       = 4;
    public static final byte SHOW_DATE_DEFAULT  = SHOW_IN_HEADER_ALIGN_RIGHT;
    public static final byte SHOW_PAGES_DEFAULT = SHOW_IN_FOOTER_ALIGN_RIGHT;

    /**
     * Each position holds one of the SHOW_ byte codes above.
     */
    public byte pos_header = SHOW_IN_HEADER_ALIGN_LEFT;
    public byte pos_footer = SHOW_IN_FOOTER_ALIGN_LEFT;
    public byte pos_date   = SHOW_DATE_DEFAULT;
    public byte pos_pages  = SHOW_PAGES_DEFAULT;


    public void setHeader(byte pos){
      pos_header = pos;
    }

    public void setFooter(byte pos){
      pos_footer = pos;
    }

    public void setDate(byte pos){
      pos_date = pos;
    }

    public void setPages(byte pos){
      pos_pages = pos;
    }

		
		 public CXPageFormater(PageFormat pageformat){
		  	pageFormat = pageformat;
		  }
		
			public void setOrientation(int orientation){
				pageFormat.setOrientation(orientation);
			}
			
			public int getOrientation(){
				return pageFormat.getOrientation();
			}

}
