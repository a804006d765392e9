/*
 * Runs a chain of survey forms built from models that the business logic supplies. show() asks
 * ISurveyBL for the form that follows the current one and builds an XForm with one UI item per
 * model field. It registers itself as the command listener. When a command fires, commandAction
 * works on a background BackendAdapter: it copies the item values back into the field models,
 * records the chosen command and calls show() again. The loop ends when getNextForm returns null
 * and the finished callback receives the status. The items array is shared state, and index i
 * always belongs to field i of currentForm.
 */
package de.dalvorio.mQuest.me.base.surveyformFramework.ui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.surveyformFramework.businesslogic.IFinishedCallback;
import de.dalvorio.mQuest.base.surveyformFramework.businesslogic.ISurveyBL;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormCmd;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class SurveyFormGenerator implements CommandListener {

	private ISurveyBL surveyBL;
	
	private IFinishedCallback finitoCallback;
	
	/**
	 * Null until the first show(), so the first getNextForm call receives null; afterwards it
	 * holds the form whose answers were just stored.
	 */
	private ISurveyForm currentForm = null;

	/**
	 * Replaced on every form, so a Command from an earlier form no longer matches in
	 * commandAction.
	 */
	private Hashtable cmdMap;

    /**
     * @uml.property  name="items"
     */
    private Item[] items = null;
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.p021001.me.ui.SurveyFormGenerator");
	private WaitScreen waitScreen;
	
	public SurveyFormGenerator(ISurveyBL formBL, IFinishedCallback finitoCallback) {
		this.surveyBL = formBL;
		this.finitoCallback = finitoCallback;
	}
	
	/**
	 * Runs both on the first call and from the background thread in commandAction, so each switch
	 * between forms passes through the wait screen.
	 */
	public void show() {
	   
	    //show waitscreen to avoid user activities during this process
        showWaitScreen(I18NTexts.getI18NText("QUESTIONING_WAIT_MESSAGE"));
	    
		// The previous form goes in with its stored answers and selected command, so the business
		// logic can pick the successor from them.
		currentForm = surveyBL.getNextForm(currentForm);
		if(currentForm != null) {
			showForm();
		} else {
			// Reached as soon as no further form exists, including when the very first call
			// returns null.
			finitoCallback.finished(surveyBL.getFinishedStatus());
		}
	}
    
    /**
     * show waitscreen
     */
    private void showWaitScreen(String waitLabel)
    {
        // The wait screen is created on first use and only relabeled later, so one instance serves
        // every form change.
        if(waitScreen==null)
        {
            //instantiate static waitscreen
            waitScreen = new WaitScreen(waitLabel, ImagePool.getImage("/timer.png", true), 12, 100, true);
        }
        else
        {
            waitScreen.setWaitLabel(waitLabel);
        }
        XDisplay.setCurrent(waitScreen);
        //perform a callserially to synchronize on it
        final Object mutex = new Object();
        // The lock is taken before queuing the runnable, so its notifyAll cannot run until wait()
        // releases the monitor, and the signal cannot be lost.
        synchronized (mutex)
        {
            //wait max 2 secs after the paint of WaitScreen
            XDisplay.callSerially(new Runnable()
            {
                public void run()
                {
                    synchronized (mutex)
                    {
                        mutex.notifyAll();
                    }
                }
            });
            // The 2000 ms timeout lets the caller go on even if the queued runnable never runs; an
            // interrupt is ignored the same way.
            try
            {
                //if mutex is not notified after 2 seconds break
                mutex.wait(2000);
            }
            catch (InterruptedException e)
            {
                //@ ignore
            }
        }
    }
	
	private void showForm() {
		
		if(currentForm != null) {
			XForm form = new XForm(currentForm.getTitel());
			ISurveyFormField fields[] = currentForm.getFormFields();
			// A form without fields still gets its commands, and items keeps the array of the
			// previous form.
			if(fields != null) {
				items = new Item[fields.length];
				for(int i = 0; i < fields.length; i++) {
					addFieldToUIForm(form, i, fields[i]);
				}
			}
			addCommandsToUIForm(form, currentForm);
			form.setCommandListener(this);
			XDisplay.setCurrent(form);
		}
	}

    private void addFieldToUIForm(XForm form, int idx, ISurveyFormField field)
    {
    
        if(field != null) {
        	// Types 1 and 5 become choice groups with mode 1 or 2, the MIDP values of
        	// Choice.EXCLUSIVE and Choice.MULTIPLE; for example, a type 5 field with three choices
        	// gives a three-entry multiple-select group.
        	if(field.getType() == 1 || field.getType() == 5) {
				int choiceGroupType = 1;
				if (field.getType() == 5) {
					choiceGroupType = 2;
				}
				XChoiceGroup choiceGroup = XChoiceGroup.createNewInstance(field.getFieldLabel(), choiceGroupType);
				// getChoices() must be non-null for choice types, because its length is read
				// directly.
				for(int i = 0; i < field.getChoices().length; i++) {
					choiceGroup.append(field.getChoices()[i], null);
				}
				// A null index array means nothing is preselected; otherwise each listed index is
				// set to selected, which restores earlier answers when a form is shown again.
				if(field.getChoosenIdx() != null) {
					for(int i = 0; i < field.getChoosenIdx().length; i++) {
						choiceGroup.setSelectedIndex(field.getChoosenIdx()[i], true);
					}
				}
				// Storing the item under the field's index is what lets setFieldResponses read
				// field i back from items[i].
				items[idx] = choiceGroup;
				form.append(choiceGroup);
			} else {
				String value = field.getValue();
				// Constraint 0 is the MIDP TextField.ANY value, and getConstraintMax() gives the
				// maximum length; the stored value is copied in as the initial text.
				if(field.getType() == 2 || field.getType() == 7 || field.getType() == 9) {
					XTextField tf = new XTextField(field.getFieldLabel(), "", field.getConstraintMax(), 0);
					tf.setString(value);
					items[idx] = tf;
					form.append(tf);
				} else if(field.getType() == 4) {
					// Constraint 2 is TextField.NUMERIC, so type 4 fields accept digits only.
					XTextField tf = new XTextField(field.getFieldLabel(), "", field.getConstraintMax(), 2);
					tf.setString(value);
					items[idx] = tf;
					form.append(tf);
				} else if(field.getType() == 8) {
					// Constraint 3 is TextField.PHONENUMBER.
					XTextField tf = new XTextField(field.getFieldLabel() + "", "", field.getConstraintMax(), 3);
					tf.setString(value);
					items[idx] = tf;
					form.append(tf);
				} else if(field.getType() == 7) {
					DateField df = new DateField(field.getFieldLabel(), DateField.DATE, TimeZone.getTimeZone("GMT+1"));
					

					Date date = null;
		            if( value == null || value.length() <= 0){	   
		            	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1"));		            	
			            cal.set(Calendar.DATE, 1);
			            cal.set(Calendar.MONTH, 0);
			            cal.set(Calendar.YEAR, 1980);
			            date = cal.getTime();
		            } else {				    
					    date = new Date(Long.parseLong(value));
		            }
					
		            
					df.setDate(date);				
					
					items[idx] = df;
					if (field.isVisible()) {
						form.append(df);
					}
				} else if(field.getType() == 10) {
					// Type 10 is display-only: nothing is stored in items[idx], so
					// setFieldResponses has no value to read back for it. A failed image load is
					// logged, and the labels below are still added.
					String imagePath = field.getImagePath();
					if(imagePath != null) {
						try {
							ImageItem imgItem = new ImageItem("", Image.createImage(imagePath), Item.LAYOUT_LEFT, "");
							form.append(imgItem);
						} catch (Exception e) {
							logger.error("Error during creating image " + imagePath, e);
						}
					}
					if(field.getFieldLabel() != null) {
						// The label is split on ';' into separate StringItems; for example
						// "Hello;World" gives two lines, "Hello" and "World".
						Vector strings = StringUtil.string2Vector(field.getFieldLabel(), ';');
						for(int i = 0; i < strings.size(); i++){
							StringItem label = new StringItem(null, (String)strings.elementAt(i));
							form.append(label);	
						}
					}
				}
			}
        }
    }

    private void addCommandsToUIForm(XForm form, ISurveyForm iForm) {
		//In order to find the right instance of the ISurveyFormCommand interface at processing the 
    	//commandAction, we need the hashtable
		cmdMap = new Hashtable();
		ISurveyFormCmd[] commands = iForm.getCommands();
		for(int i = 0; i < commands.length; i++) {  	
			// alignType 2 gives a BACK command and every other value gives OK. The priority i+1
			// follows the order of getCommands(), where lower numbers mean higher priority in
			// MIDP.
			Command command = new Command(commands[i].getLabel(), commands[i].getAlignType() == 2 ? Command.BACK : Command.OK, i + 1);
			form.addCommand(command);
			// The Command object itself is the key, so commandAction can find the model command by
			// identity.
			cmdMap.put(command, commands[i]);
		}
	}
	
	public void commandAction(final Command cmd, Displayable arg1) {
		new BackendAdapter() {
			
			// Runs off the UI thread, so the wait screen and the business logic calls in show() do
			// not block event delivery. Commands that are not in cmdMap are ignored.
			public void run() {
				//get the instance of the ISurveyFormCommand to the given Command 
				if(cmdMap.containsKey(cmd)) {
					// Answers must be copied into the models before the command is recorded and
					// show() runs, because getNextForm reads them from currentForm.
					setFieldResponses();
					currentForm.setSelectedFormCommand((ISurveyFormCmd)cmdMap.get(cmd));
					//Process next form
					show();
				}
			}
		}.start();
	}

	private void setFieldResponses() {
		
		ISurveyFormField fields[] = currentForm.getFormFields();
		if(fields != null) {
			for(int i = 0; i < fields.length; i++) {
				switch(fields[i].getType()) {
					case 1:
						// A single-select group stores its one selected index, wrapped in a
						// one-element array.
						fields[i].setChoosenIdx(new int[] {((XChoiceGroup)items[i]).getSelectedIndex()});
						break;
					case 5:
						// The selection flags are turned into ascending indices; for example,
						// flags {false,true,true} become {1,2}.
						boolean[] selectedFlags = new boolean[((XChoiceGroup)items[i]).size()];
						((XChoiceGroup)items[i]).getSelectedFlags(selectedFlags);
						Vector selectedIdx = new Vector();
						for(int j = 0; j < selectedFlags.length; j++) {
							if(selectedFlags[j]) {
								selectedIdx.addElement(new Integer(j));
							}
						}
						int[] array = DataStructUtil.getIntegerVectorAsIntArray(selectedIdx);
						fields[i].setChoosenIdx(array);
						break;
					case 2:
					case 3:
					case 4:
					case 7:
					case 8:
					case 9:
						// The null check covers types that never had an item built, such as type
						// 3, which no branch in addFieldToUIForm creates.
						if(items[i] != null) {
							fields[i].setValue(((XTextField)items[i]).getString());
						}
						break;
					default:
						break;
				}
			}
		}

	}
}
