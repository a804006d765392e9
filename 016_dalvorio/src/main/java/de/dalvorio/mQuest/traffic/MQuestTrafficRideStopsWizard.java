/*
 * Imports three semicolon-separated text files (a ride list, a route list of stop indexes and a
 * stop list) into the editor model's IACL table as serialized byte arrays. doAction asks before
 * replacing existing lists and then starts handleWorkflow, which loops over the three file steps.
 * Each step runs doSelectFile, which shows the dialog, parses the chosen file through addList and
 * iacl2byteArray, and returns the next step number. The parsed bytes and the chosen files collect
 * in one Hashtable and reach the model only after all three steps succeed. currentWflStep and
 * tmpLines are instance state shared between these calls, so the methods rely on the call order
 * the workflow uses.
 */
package de.dalvorio.mQuest.traffic;

import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.me.persist.StrListRS;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.MainPanel;
import de.dalvorio.mQuest.questEditor.QuestEditorApplication;
import de.dalvorio.mQuest.traffic.model.RideListEntry;
import de.dalvorio.mQuest.traffic.model.RouteListEntry;
import de.dalvorio.mQuest.traffic.model.StopListEntry;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRideObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRouteObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLStopObject;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

/**
 * Wizard importing the ride, route and stop lists from CSV files.
 */
public class MQuestTrafficRideStopsWizard  {
	
	//log4j Logger.
	private static Category cat = Category.getInstance(MQuestTrafficRideStopsWizard.class.getName());
	
	// Constants used internally.
	
	private static final int UNDEFINED = -1;
	/**
	 * Steps 1 to 3 must stay consecutive: doSelectFile moves forward with currentWflStep + 1 and
	 * back with currentWflStep - 1, and any step past 3 becomes SUCCESS.
	 */
	private static final int SELECT_RIDE_ROUTEID = 1;
	private static final int SELECT_ROUTEID_STOPIDX_STOPID = 2;
	private static final int SELECT_STOPID_STOPNAME = 3;
	private static final int FINISH = 4;
	private static final int CANCEL = 5;
	private static final int SUCCESS = 6;
	/**
	 * The step being shown. handleWorkflow sets it before each doSelectFile call, and doSelectFile
	 * returns it unchanged to repeat the step after an input error.
	 */
	private int currentWflStep = SELECT_RIDE_ROUTEID;
	
	// Constant used for storage under this class in Wizard hash.
	
	private Vector<StrListRSObj> tmpLines; // Temporary list used to build the list data.
	/**
	 * Keys under which the data Hashtable remembers the File chosen for each step, so a revisited
	 * step is prefilled; the parsed bytes sit in the same Hashtable under the .iacl keys.
	 */
	private static final String SELECT_STOPID_STOPNAME_DATA = "SELECT_STOPID_STOPNAME_DATA";
	private static final String SELECT_RIDE_ROUTEID_DATA = "SELECT_RIDE_ROUTEID_DATA";
	private static final String SELECT_ROUTEID_STOPIDX_STOPID_DATA = "SELECT_ROUTEID_STOPIDX_STOPID_DATA";
	
	// Parent Main Panel.
	private MainPanel main;
	
	// Resource bundle.
	CXResourceBundle bundle = CXResourceBundleEnumApp.questEditorI18N.getBundle();

	/**
	 * Constructor for the wizard.
	 * 
	 * @param main Parent main panel.
	 */	
	public MQuestTrafficRideStopsWizard(MainPanel main) {
		super();
		this.main = main;
	}

	/**
	 * Run the RideStops Wizard.
	 */
	public void doAction() {
		// Starting at 0 equals JOptionPane.YES_OPTION, so when any of the three lists is missing
		// the wizard starts without asking; only when all three exist does the user's answer
		// decide.
		int choice = 0;
		Hashtable hash = main.getModel().getIACLHashtable();
		if (hash.containsKey("RideIdRideNameRouteId.iacl") && hash.containsKey("RouteIdStopIdxStopId.iacl") && hash.containsKey("StopIdStopName.iacl")) {
			choice = JOptionPane.showConfirmDialog(QuestEditorApplication.getQuestAppFrame() ,bundle.getString("ride_stops_exists_mes"), bundle.getString("ride_stops_title"), JOptionPane.YES_NO_OPTION);		
		}
		if (choice == JOptionPane.YES_OPTION) {
			WizardDialog dialog = new WizardDialog(QuestEditorApplication.getQuestAppFrame(), true);
			Rectangle rect = dialog.getBounds();
			// Widens the dialog by 50 pixels, keeping its position and height.
			dialog.setBounds(rect.x, rect.y, rect.width+50, rect.height); 
			dialog.setTitle(bundle.getString("ride_stops_title"));
			Hashtable data = new Hashtable();
			try {
				// The step titles come from one resource entry split at newlines; if it is
				// missing, the error is logged and the dialog gets null steps.
				dialog.setSteps(bundle.getStringArrayWithException("ridesstops_steps", "\n"));
			}
			catch(Exception ex) {
				cat.error("No resource file entry for ridesstops_steps", ex);
				dialog.setSteps(null);
			}
			dialog.setTitle(bundle.getString("ride_stops_title"));
			// handleWorkflow sets step 1 again on its first pass.
			dialog.setActualStep(1);
			handleWorkflow(SELECT_RIDE_ROUTEID, dialog, data);
		}
	}
	
	/**
	 * Method realizes the RideStops workflow.
	 * 
	 * @param startStep The workflow step to start.
	 * @param dialog The workflow wizard dialog.
	 * @param data The Hashtable to store workflow data;
	 */
	public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
		int nextStep = startStep;
		
		// The loop ends on FINISH, CANCEL or UNDEFINED. SUCCESS is handled inside the loop and
		// yields FINISH through successMessage, and any unknown step number maps to UNDEFINED.
		while (nextStep != CANCEL && nextStep != FINISH && nextStep != UNDEFINED) {
			currentWflStep = nextStep;
			switch (nextStep) {
				case SELECT_RIDE_ROUTEID :
					dialog.setActualStep(SELECT_RIDE_ROUTEID);
					dialog.setButtonState(false, true, false, true);
					nextStep = doSelectFile(dialog, data, SELECT_RIDE_ROUTEID_DATA);
					break;
				case SELECT_ROUTEID_STOPIDX_STOPID :
					dialog.setButtonState(true, true, false, true);
					dialog.setActualStep(SELECT_ROUTEID_STOPIDX_STOPID);
					nextStep = doSelectFile(dialog, data, SELECT_ROUTEID_STOPIDX_STOPID_DATA);
					break;
				case SELECT_STOPID_STOPNAME :
					dialog.setButtonState(true, false, true, true);
					dialog.setActualStep(SELECT_STOPID_STOPNAME);
					nextStep = doSelectFile(dialog, data, SELECT_STOPID_STOPNAME_DATA);
					break;
				case FINISH:
					break;
				case SUCCESS:
					String key = "RideIdRideNameRouteId.iacl";
					// The three parsed byte arrays reach the model only here, so cancelling at any
					// earlier step leaves the existing lists untouched.
					main.getModel().getIACLHashtable().put(key, data.get(key));
					key = "RouteIdStopIdxStopId.iacl";
					main.getModel().getIACLHashtable().put(key, data.get(key));
					key = "StopIdStopName.iacl";
					main.getModel().getIACLHashtable().put(key, data.get(key));
					main.getModel().setIACLsModified(true);
					// State 2 is the value TrafficMenuHelper sets when lists exist;
					// RemoveRideStopsActionDesc sets 1 after removing them.
					main.getMenuStateHashTable().put("RemoveRideStopsActionDesc", new Integer(2));
					CXMenuHelper.updateMenuState(main.getCXMainFrame().getJMenuBar());
					nextStep = successMessage(dialog, data);
					break;
				default:
					nextStep = UNDEFINED;
			}			
		}
		// doSelectFile leaves the wait cursor on after each dialog closes, so it is reset once the
		// loop ends.
		QuestEditorApplication.setStandardCursor();
	}	
	
	/**
     * Select a file.
     * Returns the workflow step to continue with.
     */
	protected int doSelectFile(WizardDialog dialog, Hashtable data, String fileDatakey) {
		
		// Returns currentWflStep to repeat the step on an empty path, a missing file, a parse
		// exception or failed validation. On success it returns the next step, with step 3 leading
		// to SUCCESS. Back returns the previous step, never below 1.
		File destFile = null;

		FileSelectPanel fileSelectPanel = new FileSelectPanel("",JFileChooser.FILES_ONLY,dialog);
		fileSelectPanel.setAcceptAllFileFilterUsed(false);

		// Prefills the path stored for this step on an earlier visit, either after a successful
		// parse or when Back was pressed.
		if (null != data.get(fileDatakey)) {
			fileSelectPanel.setDefault(((File)data.get(fileDatakey)).getPath());
		}

		fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);

		QuestEditorApplication.setStandardCursor();
		dialog.setVisible(true);
		// The wait cursor covers the file parsing that follows; handleWorkflow restores the
		// standard cursor.
		QuestEditorApplication.setWaitCursor();
		
		if(dialog.getPressedButton() == WizardDialog.CANCEL) {
			return CANCEL;
		} 
		else
		if(dialog.getPressedButton() == WizardDialog.NEXT || dialog.getPressedButton() == WizardDialog.FINISH) {
			String destFileName = (String)dialog.getResult();
		
			if(null == destFileName || destFileName.trim().length() == 0) {
				return currentWflStep;
			}
			else {
				destFile = new File(destFileName);
	
				if(!destFile.exists()) {
					JOptionPane.showMessageDialog(dialog,
												  bundle.getString("select_file_does_not_exist_mes", new String[] {destFileName}),
												  bundle.getString("Error"),
												  JOptionPane.ERROR_MESSAGE);
					return currentWflStep;
				}
				else {
					boolean addListResult = false;
					try {
						// Missing ';' fields, a non-numeric stop index or a read error end up here
						// and repeat the step. A file with no nonblank lines yields null bytes,
						// which Hashtable.put rejects with a NullPointerException, so that case
						// lands here too.
						addListResult = addList(currentWflStep, destFile, data);						
					} catch (Exception e) {
						JOptionPane.showMessageDialog(dialog,
								  bundle.getString("select_file_error_mes", new String[] {destFileName}),
								  bundle.getString("Error"),
								  JOptionPane.ERROR_MESSAGE);
						return currentWflStep;
					}
					if (!addListResult) {
						JOptionPane.showMessageDialog(dialog,
								  bundle.getString("ridedata_validation_fail"),
								  bundle.getString("Error"),
								  JOptionPane.ERROR_MESSAGE);
						return currentWflStep;												
					}
					else {
						data.put(fileDatakey, destFile);						
						// Example: success on step 2 returns 3. Success on step 3 gives 4, which
						// is above SELECT_STOPID_STOPNAME and becomes SUCCESS (6).
						int nextStep = currentWflStep + 1;
						if (nextStep > SELECT_STOPID_STOPNAME)
						   nextStep = SUCCESS;												
						return nextStep;
					}
				}

			}
		}
		else
		if(dialog.getPressedButton() == WizardDialog.BACK) { //BUTTON_BACK pressed!
			int backStep = currentWflStep - 1;
			if (backStep < SELECT_RIDE_ROUTEID)
				backStep = SELECT_RIDE_ROUTEID;
			// Back keeps whatever path is in the field, unparsed and unchecked, so it is offered
			// again when the user returns; bytes from earlier successful steps stay in data.
			String destFileName = (String)dialog.getResult();
			if(null != destFileName && destFileName.trim().length() > 0) {
				destFile = new File(destFileName);
				data.put(fileDatakey, destFile);
			}
			return backStep;
		}
		else
			return SELECT_STOPID_STOPNAME;
	}
	
	/**
	 * Add a parsed list to the data hash.
	 */
	private boolean addList(int listType, File selectedFile, Hashtable dataHash) throws Exception {
		// iacl2byteArray also refills tmpLines, which validateTmpList reads, so the parse must
		// come first. Only the route list is validated; ride and stop lists are stored as parsed.
		byte[] data = iacl2byteArray(selectedFile, listType);
		if (listType == SELECT_RIDE_ROUTEID) {
			dataHash.put("RideIdRideNameRouteId.iacl", data);
			return true;
		}
		else
		if (listType == SELECT_ROUTEID_STOPIDX_STOPID) {
			if (validateTmpList(listType)) {
				dataHash.put("RouteIdStopIdxStopId.iacl", data);
				return true;
			}
			else
			return false;
		}
		else
		
		if (listType == SELECT_STOPID_STOPNAME) {
			dataHash.put("StopIdStopName.iacl", data);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Validate the tmpLines list.
	 */
	private boolean validateTmpList(int listType) {
		if (listType == SELECT_ROUTEID_STOPIDX_STOPID) {
			String currRouteID = null;
			// Walks the sorted entries and requires each route's stop indexes to run 1, 2, 3 with
			// no gaps or repeats, and any entry that is not an SLRouteObject fails. Example: R1/1,
			// R1/2, R2/1 passes, while R1/1, R1/3 fails at the second entry because 3 differs from
			// the expected 2.
			int currentStopIdx = 1; // We start with index 1...
			for (int i = 0; i < tmpLines.size(); i++) {
				if (!(tmpLines.get(i) instanceof SLRouteObject))
					return false;
				RouteListEntry currRouteEntry = ((SLRouteObject)tmpLines.get(i)).getRoute();
				// A change of route id resets the expected index to 1; this also happens on the
				// first entry, since nothing equals the initial null.
				if (!currRouteEntry.getRouteId().equals(currRouteID)) {
					currentStopIdx = 1;
					currRouteID = currRouteEntry.getRouteId();
				}
				if (currRouteEntry.getStopIndex()!=currentStopIdx) {
					return false;
				}
				currentStopIdx++;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Show the success message.
	 */
	private int successMessage(WizardDialog dialog, Hashtable data) {
		JOptionPane.showMessageDialog(QuestEditorApplication.getQuestAppFrame() ,bundle.getString("ride_stops_success_mes"), bundle.getString("ride_stops_success_title"), JOptionPane.INFORMATION_MESSAGE);
		return FINISH;
	}
	
	/**
	 * Splits one line at ';'. StringTokenizer drops empty fields, so 'a;;b' gives two tokens.
	 * Fields beyond those read are ignored, and too few fields throw NoSuchElementException.
	 */
	private StrListRSObj getStrListRSObj(String lineToParse, int listType) {
		StringTokenizer tokenizer = new StringTokenizer(lineToParse, ";");
		if (listType == SELECT_RIDE_ROUTEID) {
			RideListEntry ride = new RideListEntry();
			// Ride start, block, day type and next-day flag are not read from the file and get the
			// fixed values set here.
			ride.setRideStart(new Date(0));
			ride.setBlockId("0");
			ride.setDaytypeId("0");                       
			ride.setNextDay(0);
			String tmpRideId = "";
			ride.setRideId(tmpRideId = tokenizer.nextToken());
			// Example: 'R7;Early;12' leaves two tokens after the id, so the name is Early and the
			// route is 12. 'R7;12' leaves one, so the name falls back to R7 and the route is 12.
			if (tokenizer.countTokens()>1) 
				ride.setRideName(tokenizer.nextToken());
			else
				ride.setRideName(tmpRideId);
			ride.setRouteId(tokenizer.nextToken());
			return new SLRideObject(ride);
		}
		else
		if (listType == SELECT_ROUTEID_STOPIDX_STOPID) {
			RouteListEntry route = new RouteListEntry();
			route.setRouteId(tokenizer.nextToken());
			// A non-numeric index throws NumberFormatException, which doSelectFile reports as a
			// file error.
			route.setStopIndex(Integer.parseInt(tokenizer.nextToken()));
			route.setStopId(tokenizer.nextToken());
			return new SLRouteObject(route);
		}
		else
		if (listType == SELECT_STOPID_STOPNAME) {
			StopListEntry stop = new StopListEntry();
			stop.setStopId(tokenizer.nextToken());
			stop.setStopName(tokenizer.nextToken());
			return new SLStopObject(stop);
		}
		else
			return null;		
	}
		
	/**
	 * Parses every nonblank line with getStrListRSObj into tmpLines, sorts the entries by key and
	 * serializes them; returns null when the file has no nonblank line. FileReader reads with the
	 * platform default charset.
	 */
	private byte[] iacl2byteArray(File sourceFile, int listType) throws FileNotFoundException, IOException {
		BufferedReader in = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dout = null;
		// Replaced on each parse, so validateTmpList sees only the most recently read file.
		tmpLines = new Vector<StrListRSObj>(); // Build a vector of sorted strings.
		try {
			// Buffer input.
			in = new BufferedReader(new FileReader(sourceFile));
			
			// Read data.
			String line;
			while((line = in.readLine()) != null) {
				if (null != line && line.length() > 0) {
					tmpLines.add(getStrListRSObj(line, listType));
				}
			}
			
			if (tmpLines.size()<=0)
				return null;
			
			// Sort list.
			Comparator comparator = new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					// Only the first element of the array from StrListRS.compareStrings is used as
					// the ordering result.
					return StrListRS.compareStrings(((StrListRSObj)o1).getKey(), ((StrListRSObj)o2).getKey())[0];
				}
			};

			Collections.sort(tmpLines, comparator);
			
			// Write data.
			baos = new ByteArrayOutputStream();
			dout = new DataOutputStream(baos);
			// Output layout: the int 1000, the entry count, the byte 1, then each entry's
			// externalized form in sorted order.
			dout.writeInt(1000);
			dout.writeInt(tmpLines.size());
			dout.writeByte(1);
			for(int i = 0; i < tmpLines.size(); i++) {
				StrListRSObj entry = tmpLines.get(i);
				entry.externalize(dout);
			}

			return baos.toByteArray();
		}
		finally {
			// closeQuietly accepts null streams, so this also runs cleanly after the early return
			// or a failed open.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(dout);
			IOUtils.closeQuietly(baos);
		}
	}
}
