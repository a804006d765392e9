/*
 * Holds the state of one print run: the registered CXPrintable documents, the page panels
 * CXPrintPreview builds for them, the shared CXPageFormater and the active page. The preview must
 * be attached through cxPrintPreview before setActivePage is used, because each selection notifies
 * it. Printing builds a fresh attribute set from the page formatter with orientation, copies, job
 * name and A4 media. It then either prints every printable after one dialog or prints only the
 * active page.
 */
package de.dalvorio.core.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import org.apache.log4j.Category;

public class CXNewPrinterJob{
	
	public static final int proz_100 = 100;
	
	/**
	 * Position in the array returned by getPrintServices; that list is queried anew on each call,
	 * so the index refers to the list as it is at lookup time.
	 */
	private int serviceIndex = 0;

  private boolean refreshFlag = false;
  
  public PrinterJob printerJob;
  
  private DocFlavor flavor;
       
  private PrintRequestAttributeSet aset;

  public Vector cxPrintables = new Vector();

  public Vector cxPageJPanel = new Vector();
  
  public CXPrintPreview cxPrintPreview;

  private CXPageJPanel active_page;
	
	public CXPageFormater pageformat;
	
	static Category cat = Category.getInstance(CXNewPrinterJob.class.getName());
		
		public CXNewPrinterJob(){
		printerJob = PrinterJob.getPrinterJob();
		pageformat = new CXPageFormater(printerJob.defaultPage());
		}
		
		public CXNewPrinterJob(PageFormat pf){
			printerJob = PrinterJob.getPrinterJob();
			pageformat = new CXPageFormater(pf);
		}

    /**
     * Moves the thicker border from the previous active page to act and tells the preview the
     * state changed; act must not be null.
     */
    public void setActivePage(CXPageJPanel act){
      if(active_page!=null){
        active_page.setMyBorder(false);
      }
      active_page = act;
      active_page.setMyBorder(true);
      cxPrintPreview.stateChanged();
    }

    /**
     * Falls back to the first page panel when none was selected yet and remembers it; returns null
     * when no page panels exist.
     */
    public CXPageJPanel getActivePage(){
      if(active_page!=null){
        return active_page;
      }else if(cxPageJPanel.size()>0){
        active_page = (CXPageJPanel)cxPageJPanel.get(0);
      }
      return active_page;
    }

    public void setRefreshFlag(boolean flag){
      refreshFlag = flag;
    }

    public boolean getRefreshFlag(){
      return refreshFlag;
    }

  	public void setFitToPage_ActivePage(boolean fit){
      this.refreshFlag = true;
      active_page.cxRef.setFitToPage(fit);
    }

    /**
     * Toggles fit-to-page on the active page's printable and sets the refresh flag; requires an
     * active page.
     */
    public void fitToPage_ActivePage(){
      this.refreshFlag = true;
    	if(active_page.cxRef.getFitToPage()){
    	  active_page.cxRef.setFitToPage(false);
      }else{
       	active_page.cxRef.setFitToPage(true);
      }
    }
    
    /**
     * Choosing an alignment switches fit-to-page off first.
     */
    public void setAlignment_ActivePage(byte align){
      this.refreshFlag = true;
      active_page.cxRef.setFitToPage(false);
      active_page.cxRef.setAlign(align);
    }
    
    protected PrintRequestAttributeSet getPrintRequestAttributeSet() {
	    HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	    if (pageformat.getOrientation() == PageFormat.LANDSCAPE)
	    	aset.add(OrientationRequested.LANDSCAPE);
	    else
	      aset.add(OrientationRequested.PORTRAIT);
	    aset.add(new Copies(pageformat._copies));
	    aset.add(new JobName(pageformat._JobName, null));
      aset.add(MediaSizeName.ISO_A4);
	    return aset;
  	}

  	public PrintService[] getPrintServices() {
	    flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
      aset = getPrintRequestAttributeSet();
	    return PrintServiceLookup.lookupPrintServices(flavor, aset);
  	}

    public void setSelectPrintService(int index){
      serviceIndex = index;
    }

    /**
     * Matches the name exactly; if several services share it the last one wins, and with no match
     * the index is left unchanged.
     */
    public void setSelectPrintService(String name){
      PrintService services[] = this.getPrintServices();
      for(int x = 0 ; x < services.length ; x++){
        if(name.compareTo(services[x].getName()) == 0){
          serviceIndex = x;
          setSelectPrintService(serviceIndex);
        }
      }
    }

    public PrintService getSelectPrintService(){
   		PrintService services[] = this.getPrintServices();
      
      // An index past the end of the current service list throws ArrayIndexOutOfBoundsException.
      return services[serviceIndex];
    }

    public void start_print(){
    PrinterJob job = PrinterJob.getPrinterJob();
  	for(int x = 0 ; x < cxPrintables.size() ; x++){
  		// The attribute set is built once and the dialog is shown only for the first printable, so
  		// the choices stored in aset carry over to the later ones. Cancelling that dialog returns
  		// before anything is printed. A PrinterException is logged and the loop moves on to the
  		// next printable.
  		if(x==0) aset = getPrintRequestAttributeSet();
  		CXPrintable cx = (CXPrintable)cxPrintables.get(x);
      job.setPrintable(cx);
      try{
        if(x==0){
          if(job.printDialog(aset))
            job.print(aset);
          else
            return;
        }else{
          job.print(aset);
        }
      }catch(PrinterException e){
        cat.error(e);
      }
    }
    }

    public void print_activePage(){
      PrinterJob job = PrinterJob.getPrinterJob();
      aset = getPrintRequestAttributeSet();
      job.setPrintable(this.getActivePage().cxRef);

      try{
        if(job.printDialog(aset)){
          job.print(aset);}
      }catch(PrinterException e){
        cat.error(e);
      }
    }
}
