/*
 * Flattens a list of sub reports into parallel arrays indexed by sub report, data series and
 * result value, and passes them with a template path and a destination path to the native
 * JNITransfer.sendDataList call. The arrays filled by addData are the state that createReport
 * reads, so addData and both path setters must run before createReport. The string returned by the
 * native side is parsed for warnings, which are recorded in the warning protocol. An error answer
 * is recorded there too, so setWarningProtocol must also have run before createReport.
 */
package de.dalvorio.mQuest.questReport;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.questReport.JNITransfer.JNITransfer;
import de.dalvorio.mQuest.questReport.reportDescrption.DataSeries;
import de.dalvorio.mQuest.questReport.util.CXResourceBundleEnumReport;
import de.dalvorio.mQuest.questReport.util.ReportCreationWarningProtocol;

import java.util.List;

/**
 * The Class PowerPointExporter.
 */
public class PowerPointExporter implements IExporter {
    
    /** The Constant WARNING_PREFIX. */
    private static final String WARNING_PREFIX = "%%%%%%%%";
    
    /** The ids. */
    private String[] ids;
	
	/** The types. */
	private int[] types;
	
	/** The in percent. */
	private boolean[] inPercent;
	
	/** The ds names. */
	private String[][] dsNames;
	
	/** The ds colors. */
	private String[][] dsColors;
	
	/** The cats. */
	private String[][][] cats;
	
	/** The vals. */
	private float[][][] vals;
	
	/** The template. */
	private String template;
	
	/** The dest. */
	private String dest;
	
	/** The marked items. */
	private String[] markedItems;
	
	/** The wp. */
	private ReportCreationWarningProtocol wp;

	@Override
	public void setWarningProtocol(ReportCreationWarningProtocol wp) {
		this.wp = wp;
	}

	@Override
	public void addData(List<SubReportWrapper> data) {
		// Each call rebuilds every array from scratch, so a second call replaces the earlier data
		// instead of adding to it.
		unmergeData(data);
	}

	/**
	 * Unmerge data to arrays to send data via JNI to C# to use .net library to mould ppt.
	 *
	 * @param result the result
	 */
	public void unmergeData(List<SubReportWrapper> result) {
		
		// All outer arrays share the list size, so index i in each array describes the same sub
		// report. An empty list yields zero-length arrays.
		ids = new String[result.size()];
		types = new int[result.size()];
		inPercent = new boolean[result.size()];
		markedItems = new String[result.size()];
		dsNames = new String[result.size()][];
		dsColors = new String[result.size()][];
		cats = new String[result.size()][][];
		vals = new float[result.size()][][];
		
		for (int i = 0; i < result.size(); i++) {
			SubReportWrapper sub = result.get(i);
			
			String id = sub.getID();
			ids[i] = id;
			
			int type = sub.getType();
			types[i] = type;
			
			boolean isPer = sub.isInPercent();
			inPercent[i] = isPer;
			
			// A marked item is encoded as name§color. A missing one is sent as an empty string, so
			// markedItems never holds null.
			if(sub.getMarkedItem() != null){
				String markedItem = sub.getMarkedItem().getName()+"§"+sub.getMarkedItem().getColor();
				markedItems[i] = markedItem;
			}
			else{
				markedItems[i] = "";
			}
			
			// The inner arrays are jagged. For example, two series with 3 and 5 values give
			// cats[i][0] a length of 3 and cats[i][1] a length of 5.
			List<DataSeries> res = sub.getResults();
			dsNames[i] = new String[res.size()];
			dsColors[i] = new String[res.size()];
			vals[i] = new float[res.size() ][];
			cats[i] = new String[res.size()][];
			for (int rv = 0; rv < res.size(); rv++) {
				DataSeries dsi = res.get(rv);
				dsNames[i][rv] = dsi.getName();
				dsColors[i][rv] = dsi.getColor();
				
				List<ResultValue> resi = dsi.getResults();
				vals[i][rv] = new float[resi.size() ];
				cats[i][rv] = new String[resi.size()];
				// Categories and values share the index rei, so cats[i][rv][rei] is the label of
				// vals[i][rv][rei].
				for (int rei = 0; rei < resi.size(); rei++) {
					cats[i][rv][rei] = resi.get(rei).getName();
					vals[i][rv][rei] = resi.get(rei).getVal();
				}
			}
		}

	}
	
    @Override
    public void createReport() throws CheckedException {
        try {
            // template and dest are null unless their setters were called first.
            String jniRes = new JNITransfer().sendDataList(template, dest, ids,
                    types, inPercent, markedItems, dsNames, dsColors, cats, vals);
            
            // A warning answer is the prefix followed by entries separated by '|', each of the
            // form element#warningId. For example, prefix + "Chart1#W1" gives the element "Chart1"
            // and the key "W1".
            if (jniRes.startsWith(WARNING_PREFIX)) {
                jniRes = jniRes.replaceFirst(WARNING_PREFIX, "");
                
                String[] warns = jniRes.split("\\|");
                for (String warn : warns) {
                    // Empty entries, such as those between two adjacent '|', are skipped.
                    if (!warn.equalsIgnoreCase("")) {
                        String[] params = warn.split("#");
                        String element = params[0];
                        String warnid = params[1];
                        // The id from the native side is a resource bundle key, so it is turned
                        // into message text before being recorded.
                        warnid = CXResourceBundleEnumReport.warningprotocolCsharp
                                .getString(warnid);
                        wp.addWarning(element, warnid);
                    }
                }
                
            } else if(jniRes.startsWith("ERROR")){
            	// The whole answer is recorded as an error. Any answer without the warning prefix
            	// or "ERROR" counts as success and records nothing.
            	wp.addError(jniRes);
            }
        } catch (Exception ex) {
            // Any failure ends up here, whether it comes from the native call, from an entry
            // lacking '#' (params[1] throws) or from a missing bundle key.
            throw new CheckedException(QuestAdminELFKeys.UNSIGNED_EXCEPTION_POWER_POINT_EXPORT, ex, new Object[0]);
        }
        
    }

	/**
	 * Sets the template.
	 *
	 * @param template the new template
	 */
	public void setTemplate(String template) {
		this.template = template;
	}
	
	/**
	 * Sets the destination file.
	 *
	 * @param dest the new destination file
	 */
	public void setDestinationFile(String dest) {
		this.dest = dest;
	}

}
