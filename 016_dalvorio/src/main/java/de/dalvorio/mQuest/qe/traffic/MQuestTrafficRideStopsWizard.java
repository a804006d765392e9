/*
 * A modal three-step wizard reads three semicolon-separated CSV files: ride to route, route with
 * stop index to stop, and stop to name. It parses each into list objects, sorts them and
 * serializes them to a byte array. doAction opens the dialog, handleWorkflow loops over step
 * codes, and doSelectFile shows one step and returns the code of the next. Files are parsed
 * through addList and iacl2byteArray. On success, the three arrays go into the model's IACL
 * hashtable under fixed .iacl keys. iacl2byteArray fills tmpLines, which validateTmpList reads, so
 * validation must run after parsing the same file.
 */
package de.dalvorio.mQuest.qe.traffic;

import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.core.me.persist.StrListRS;
import de.dalvorio.mQuest.core.traffic.persist.ridedata.SLRideObject;
import de.dalvorio.mQuest.core.traffic.persist.ridedata.SLRouteObject;
import de.dalvorio.mQuest.core.traffic.persist.ridedata.SLStopObject;
import de.dalvorio.mQuest.qe.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questEditor.MainPanel;
import de.dalvorio.mQuest.questEditor.QuestEditorApplication;
import de.dalvorio.mQuest.traffic.model.RideListEntry;
import de.dalvorio.mQuest.traffic.model.RouteListEntry;
import de.dalvorio.mQuest.traffic.model.StopListEntry;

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

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class MQuestTrafficRideStopsWizard {
	
	private static Category cat = Category.getInstance(MQuestTrafficRideStopsWizard.class.getName());
	
	/**
	 * The codes 1 to 3 are the file steps, and doSelectFile moves between them by adding or
	 * subtracting one, so their order matters; SUCCESS stores the lists, while CANCEL, FINISH and
	 * UNDEFINED end the loop.
	 */
	private static final int UNDEFINED = -1;
	private static final int SELECT_RIDE_ROUTEID = 1;
	private static final int SELECT_ROUTEID_STOPIDX_STOPID = 2;
	private static final int SELECT_STOPID_STOPNAME = 3;
	private static final int FINISH = 4;
	private static final int CANCEL = 5;
	private static final int SUCCESS = 6;
	/**
	 * Set by handleWorkflow on every pass and read by doSelectFile to compute the next or previous
	 * step, or to repeat the current one after an error.
	 */
	private int currentWflStep = SELECT_RIDE_ROUTEID;
	/**
	 * Parsed lines of the most recently read file.
	 */
	private Vector<StrListRSObj> tmpLines;
	
	/**
	 * Keys in the wizard's data table under which the last chosen File of each step is kept, so
	 * its path is prefilled when the step is shown again.
	 */
	private static final String SELECT_STOPID_STOPNAME_DATA = "SELECT_STOPID_STOPNAME_DATA";
	private static final String SELECT_RIDE_ROUTEID_DATA = "SELECT_RIDE_ROUTEID_DATA";
	private static final String SELECT_ROUTEID_STOPIDX_STOPID_DATA = "SELECT_ROUTEID_STOPIDX_STOPID_DATA";
	private MainPanel main;
	CXResourceBundle bundle = CXResourceBundleEnumApp.questEditorI18N.getBundle();
	
	public MQuestTrafficRideStopsWizard(MainPanel main) {
		this.main = main;
	}
	
	public void doAction() {
		
		// JOptionPane.YES_OPTION is 0, so the wizard starts without asking unless all three lists
		// already exist, and only then is the overwrite prompt shown.
		int choice = 0;
		
		// ask before overwriting existing ride stops
		Hashtable hash = main.getModel().getIACLHashtable();
		if (hash.containsKey("RideIdRideNameRouteId.iacl") && hash.containsKey("RouteIdStopIdxStopId.iacl") && hash.containsKey("StopIdStopName.iacl")) {
			choice = JOptionPane.showConfirmDialog(QuestEditorApplication.getQuestAppFrame(), bundle.getString("ride_stops_exists_mes"), bundle.getString("ride_stops_title"), JOptionPane.YES_NO_OPTION);
		}

		if (choice == JOptionPane.YES_OPTION) {

			WizardDialog dialog = new WizardDialog(QuestEditorApplication.getQuestAppFrame(), true);
			Rectangle rect = dialog.getBounds();
			dialog.setBounds(rect.x, rect.y, rect.width + 50, rect.height);
			dialog.setTitle(bundle.getString("ride_stops_title"));
			Hashtable data = new Hashtable();
			try {
				dialog.setSteps(bundle.getStringArrayWithException("ridesstops_steps", "\n"));
			} catch (Exception ex) {
				cat.error("No resource file entry for ridesstops_steps", ex);
				// Falls back to no step labels when the resource entry is missing.
				dialog.setSteps(null);
			}
			dialog.setTitle(bundle.getString("ride_stops_title"));

			dialog.setActualStep(SELECT_RIDE_ROUTEID);
			handleWorkflow(SELECT_RIDE_ROUTEID, dialog, data);
		}
	}
	
	/**
	 * Example run: Next on step 1 returns 2, Next on 2 returns 3, Next on 3 returns SUCCESS, and
	 * successMessage returns FINISH, which ends the loop; Back on step 2 returns 1.
	 */
	public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
		int nextStep = startStep;
		while (nextStep != CANCEL && nextStep != FINISH && nextStep != UNDEFINED) {
			currentWflStep = nextStep;

			switch (nextStep) {

			case (SELECT_RIDE_ROUTEID) : {
				dialog.setActualStep(SELECT_RIDE_ROUTEID);
				dialog.setButtonState(false, true, false, true);
				nextStep = doSelectFile(dialog, data, SELECT_RIDE_ROUTEID_DATA);
			}; break;

			case (SELECT_ROUTEID_STOPIDX_STOPID) : {			
				dialog.setButtonState(true, true, false, true);
				dialog.setActualStep(SELECT_ROUTEID_STOPIDX_STOPID);
				nextStep = doSelectFile(dialog, data, SELECT_ROUTEID_STOPIDX_STOPID_DATA);
			}; break;

			case (SELECT_STOPID_STOPNAME) : {			
				dialog.setButtonState(true, false, true, true);
				dialog.setActualStep(SELECT_STOPID_STOPNAME);
				nextStep = doSelectFile(dialog, data, SELECT_STOPID_STOPNAME_DATA);
			}; break;

			// Copies the three byte arrays collected in data into the model, marks the ACLs
			// modified and sets the remove action's menu state entry to 2;
			// RemoveRideStopsActionDesc later sets it back to 1.
			case (SUCCESS) : {
				
				// store all the lists in the model
				String key = "RideIdRideNameRouteId.iacl";
				main.getModel().getIACLHashtable().put(key, data.get(key));
				
				key = "RouteIdStopIdxStopId.iacl";
				main.getModel().getIACLHashtable().put(key, data.get(key));

				key = "StopIdStopName.iacl";
				main.getModel().getIACLHashtable().put(key, data.get(key));
			
				main.getModel().setIACLsModified(true);
				main.getMenuStateHashTable().put("RemoveRideStopsActionDesc", new Integer(2));
				CXMenuHelper.updateMenuState(main.getCXMainFrame().getJMenuBar());

				nextStep = successMessage(dialog, data);
			}; break;

				case FINISH: {				
					// do nothing here ...
				}; break;

				// Any unknown code ends the loop.
				default: nextStep = UNDEFINED; break;
			}
		}
		// reset waitcursor after workflow has finished ...
		QuestEditorApplication.setStandardCursor();
	}
	
	
	/**
	 * The returned code drives handleWorkflow; every error path returns currentWflStep so that the
	 * same step is shown again.
	 */
	protected int doSelectFile(WizardDialog dialog, Hashtable data, String fileDatakey) {
		
		File destFile = null;
		
		// SET USERPANEL TO SELECT FILE PATH ...
		FileSelectPanel fileSelectPanel = new FileSelectPanel("", 0, dialog);
		fileSelectPanel.setAcceptAllFileFilterUsed(false);
		
		if (null != data.get(fileDatakey)) {
			fileSelectPanel.setDefault(((File)data.get(fileDatakey)).getPath());
		}
		
		fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
		// The cursor is normal while the modal dialog is open and shows the wait cursor while the
		// chosen file is processed.
		QuestEditorApplication.setStandardCursor();
		dialog.setVisible(true);
		QuestEditorApplication.setWaitCursor();
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return CANCEL;
		}

		if (dialog.getPressedButton() == WizardDialog.NEXT || dialog.getPressedButton() == WizardDialog.FINISH) {			

			String destFileName = (String) dialog.getResult();
			if (null != destFileName && destFileName.trim().length() != 0) {
				destFile = new File(destFileName);
			} else {
				// An empty or blank path repeats the step without a message.
				return currentWflStep;
			}
				
			// check for file existance ...
			if(!destFile.exists()) {
				JOptionPane.showMessageDialog(dialog, bundle.getString("select_file_does_not_exist_mes", new String[]{destFileName}), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return currentWflStep;
			}
			
			// add List to Model
			boolean addListResult = false;
			try {
				// Parsing errors, including a missing field or a non-numeric stop index, reach the
				// catch below and show the file error message.
				addListResult = addList(currentWflStep, destFile, data);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(dialog, bundle.getString("select_file_error_mes", new String[]{destFileName}), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return currentWflStep;
			}
			
			if (!addListResult) {
				JOptionPane.showMessageDialog(dialog, bundle.getString("ridedata_validation_fail"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return currentWflStep;
			}
			
			data.put(fileDatakey, destFile);
			// Example: after step 3, 3 + 1 = 4 exceeds SELECT_STOPID_STOPNAME, so SUCCESS is
			// returned.
			int nextStep = currentWflStep + 1;
			if (nextStep > SELECT_STOPID_STOPNAME) {
				nextStep = SUCCESS;
			}
			
			return nextStep;
		}
		
		if (dialog.getPressedButton() == WizardDialog.BACK) {
			// Back from step 1 stays on step 1; any typed path is kept so the step is prefilled
			// when it is shown again.
			int backStep = currentWflStep - 1;
			if (backStep < SELECT_RIDE_ROUTEID) {
				backStep = SELECT_RIDE_ROUTEID; // don't go back before the first step
			} 
			
			String destFileName = (String) dialog.getResult();
			if (null != destFileName && destFileName.trim().length() > 0) {
				destFile = new File(destFileName);
				data.put(fileDatakey, destFile);
			}
			
			return backStep;
		}
		
		// Returned for any other pressed button.
		return SELECT_STOPID_STOPNAME;
	}
	
	
	/**
	 * listType equals the step code; only type 2 is checked by validateTmpList, while types 1 and
	 * 3 are stored as parsed.
	 */
	private boolean addList(int listType, File selectedFile, Hashtable dataHash) throws Exception {
		
		// Null when the file had no non-empty lines; Hashtable rejects a null value with a
		// NullPointerException, which doSelectFile reports as a file error.
		byte[] data = iacl2byteArray(selectedFile, listType);
		if (listType == 1) {

			// TODO: validate list data ...
			
			dataHash.put("RideIdRideNameRouteId.iacl", data);
			return true;
			
		} else if (listType == 2) {

			if (validateTmpList(listType)) {
				dataHash.put("RouteIdStopIdxStopId.iacl", data);
				return true;
			} else {
				return false;
			}
			
		} else if (listType == 3) {
			
			// TODO: validate list data ...
			
			dataHash.put("StopIdStopName.iacl", data);
			return true;
		}
		return false;
	}
	
	
	/**
	 * After sorting, each entry must be a route object, and each route's stop indexes must run 1,
	 * 2, 3 without gaps. Example: R1:1, R1:2, R2:1 passes, while R1:1, R1:3 fails. The first
	 * comparison with a null currRouteID always resets the index to 1.
	 */
	private boolean validateTmpList(int listType) {
		if (listType == 2) {

			String currRouteID = null;
			int currentStopIdx = 1;

			for (int i = 0; i < tmpLines.size(); i++) {
				if (tmpLines.get(i) instanceof SLRouteObject == false) {
					return false;
				}
				RouteListEntry currRouteEntry = ((SLRouteObject)tmpLines.get(i)).getRoute();
				
				if (!currRouteEntry.getRouteId().equals(currRouteID)) {
					currentStopIdx = 1;
					currRouteID = currRouteEntry.getRouteId();
				}
				
				if (currRouteEntry.getStopIndex() != currentStopIdx) {
					return false;
				}
				currentStopIdx++;
			}
			return true;
		} 
		return false;
	}
	
	
	private int successMessage(WizardDialog dialog, Hashtable data) {
		JOptionPane.showMessageDialog(QuestEditorApplication.getQuestAppFrame(), bundle.getString("ride_stops_success_mes"), bundle.getString("ride_stops_success_title"), JOptionPane.INFORMATION_MESSAGE);
		return FINISH;
	}
	
	
	/**
	 * Fields are separated by ";", and StringTokenizer skips empty fields, so "R1;;7" has two
	 * tokens. A ride line "R1;Morning;7" gives id R1, name Morning and route 7, while "R1;7"
	 * reuses R1 as the name. Ride start, block, day type and next-day get fixed defaults. Too few
	 * tokens throw NoSuchElementException.
	 */
	private StrListRSObj getStrListRSObj(String lineToParse, int listType) {
		StringTokenizer tokenizer = new StringTokenizer(lineToParse, ";");

		if (listType == 1) {

			RideListEntry ride = new RideListEntry();
			ride.setRideStart(new Date(0));
			ride.setBlockId("0");
			ride.setDaytypeId("0");
			ride.setNextDay(0);
			String tmpRideId = "";
			ride.setRideId(tmpRideId = tokenizer.nextToken()); // rideId
			if (tokenizer.countTokens() > 1) {
				ride.setRideName(tokenizer.nextToken()); // rideName
			} else {
				ride.setRideName(tmpRideId); // rideName
			}
			ride.setRouteId(tokenizer.nextToken()); // routeId

			return new SLRideObject(ride);

		} else if (listType == 2) {
			
			RouteListEntry route = new RouteListEntry();
			route.setRouteId(tokenizer.nextToken()); // RouteId
			route.setStopIndex(Integer.parseInt(tokenizer.nextToken())); // StopIndex
			route.setStopId(tokenizer.nextToken()); // StopId
			return new SLRouteObject(route);
			
		} else if (listType == 3) {
			
			StopListEntry stop = new StopListEntry();
			stop.setStopId(tokenizer.nextToken()); // stopId
			stop.setStopName(tokenizer.nextToken()); // stopName
			return new SLStopObject(stop);
		} 

		return null;
	}
	

	/**
	 * Resets tmpLines and fills it from the file's non-empty lines. It then sorts them by key
	 * using the first element of StrListRS.compareStrings. The output is a header of an int, the
	 * item count and a type byte, followed by each entry's externalized form. Returns null when
	 * the file has no usable lines.
	 */
	private byte[] iacl2byteArray(File sourceFile, int listType) throws FileNotFoundException, IOException {
		
		tmpLines = new Vector<StrListRSObj>();
		
		try (FileReader fileReader = new FileReader(sourceFile);) {
			try (BufferedReader in = new BufferedReader(fileReader);) {
				String line;
				while ((line = in.readLine()) != null) {
					if (null != line && line.length() > 0) {
						tmpLines.add(getStrListRSObj(line, listType));
					}
				}
				
				if (tmpLines.size() > 0) {
					
					Comparator comparator = new Comparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return (StrListRS.compareStrings(((StrListRSObj)o1).getKey(), ((StrListRSObj)o2).getKey())[0]);
						}
					};
			    	Collections.sort(tmpLines, comparator);	
			    	
					try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
						try (DataOutputStream dout = new DataOutputStream(baos);) {

							// write version 
							dout.writeInt(1000);
							// write item count
							dout.writeInt(tmpLines.size());
							// write item type
							int itemType = 1;
							dout.writeByte(itemType);
							
							// write items
							StrListRSObj entry;
							for (int i = 0; i < tmpLines.size(); i++) {
								entry = tmpLines.get(i);
								entry.externalize(dout);
							}
							return baos.toByteArray();
						}
					}
				}				
			}
		}
		return null;
	}
	
}
