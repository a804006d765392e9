/*
 * Shows a GPS reading as the answer to a question. A background thread opens the device, reads an
 * NMEA sentence into nmeaCurrent every GPS_WAIT_TIME milliseconds, and updates the signal label
 * and whether the save button is enabled. The save button copies nmeaCurrent into nmeaSaved, which
 * getResponseText returns. Any command clears gpsDeviceOpen to end the polling loop, closes the
 * device and passes the command to the question action interface. The worker and the GUI handlers
 * share nmeaCurrent and gpsDeviceOpen.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.lowlevel.CanvasActionListener;
import de.dalvorio.core.me.gui.lowlevel.CanvasButton;
import de.dalvorio.core.me.gui.lowlevel.CanvasComponent;
import de.dalvorio.core.me.gui.lowlevel.CanvasLabel;
import de.dalvorio.core.pocketpc.JNIWM5Mediator;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/** 
 * A Question Canvas that reads the current GPS position and lets the user save it as answer.
 *
 */

public class GpsCanvas extends QuestionCanvas {
	/**
	 * Pause between two reads in milliseconds; after gpsDeviceOpen is cleared, the worker notices
	 * only when its current sleep ends.
	 */
	public static int GPS_WAIT_TIME = 3000; 

	private CanvasLabel statusLabel;
	private CanvasLabel signalQuality;

	private CanvasButton saveButton;
	
	private String nmeaCurrent;
	private String nmeaSaved;
	/**
	 * Set by the worker from openDevice and cleared by commandAction; it is volatile so the
	 * worker's loop sees the clear.
	 */
	private volatile boolean gpsDeviceOpen;
	
	private Thread worker = null;
	
	public GpsCanvas(String text, Image image, String title, boolean questionAnswerGap, QuestionActionInterface qaI,	String oldAnswer) {
		super(text, image, title, questionAnswerGap, false, qaI);
		
		gpsDeviceOpen = false;
		nmeaCurrent =  null;
		// An empty oldAnswer and a null oldAnswer both leave nmeaSaved null: "".equals(null) is
		// false, so the null is copied through.
		if (!"".equals(oldAnswer) ){ 
			nmeaSaved = oldAnswer; 
		} else { 
			nmeaSaved = null;
		}
		initMyComponents();
		
	}
	
	
	private void initMyComponents() {
		String statusText = " ";
		Image btnImage;
		Image btnActivatedImage;
		String buttonText;
		
		// With an earlier answer, the button starts with the save-again image and text, and the
		// status already says the position was saved.
		if( nmeaSaved != null ){ 
			btnImage = ImagePool.getImage("/refresh.png", true);;
			btnActivatedImage = ImagePool.getImage("/refresh_inv.png", true);;
			statusText = I18NTexts.getI18NText("GPS_SAVED");
			buttonText =  I18NTexts.getI18NText("GPS_SAVE_POSITION_AGAIN_BUTTON_TEXT");
		} else { 
			btnImage = ImagePool.getImage("check2_whitebg.png", true); 
			btnActivatedImage = ImagePool.getImage("check2_whitebg_inv.png", true);
			buttonText =  I18NTexts.getI18NText("GPS_SAVE_POSITION_BUTTON_TEXT");
		}
		
		// The button is a quarter taller than its image, so a 40 pixel image gives 50; the same
		// quarter, 10, is the last constructor argument.
		int bHeight = btnImage.getHeight() / 4 + btnImage.getHeight();
		int width = AbstractEnvAdaptorFactory.getInstance().getResoultionWidth();
		
		// Two thirds of the screen width, e.g. 160 of 240 pixels.
		saveButton = new CanvasButton(buttonText, (int) (width/1.5), bHeight, btnImage ,btnActivatedImage, 0, btnImage.getHeight() / 4);
		saveButton.setCustomColor(0x00FFFFFF, true);
		// Stays disabled until the worker receives its first non-null sentence.
		saveButton.setEnabled(false);

		signalQuality = new CanvasLabel(I18NTexts.getI18NText("GPS_QUALITY_LABEL"), width);

		statusLabel = new CanvasLabel(statusText, width);
		saveButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				handleGpsSaveCmd();
			}
		});
		
		worker = new Thread() {
			public void run(){
				// The assignment records whether opening worked; the loop then runs until
				// commandAction clears the flag.
				if( gpsDeviceOpen = JNIWM5Mediator.openDevice() ){
					while(gpsDeviceOpen){
						nmeaCurrent = JNIWM5Mediator.getLocationNmea();
						if( nmeaCurrent == null ){ 
							saveButton.setEnabled(false);
							signalQuality.setText(I18NTexts.getI18NText("GPS_QUALITY_LABEL") + 
									I18NTexts.getI18NText("GPS_WAITING_FOR_SIGNAL"));
						}
						else { 
							saveButton.setEnabled(true); 
							int index1 = 0;
							// skip to the comma before the HDOP field of the NMEA sentence
							for( int i = 0; i < 8; i++ ){
								index1 = nmeaCurrent.indexOf(',',index1 + 1);
							}
							int index2 = nmeaCurrent.indexOf(',',index1 + 1);
							String hdop = nmeaCurrent.substring(index1 + 1, index2);
							// HDOP is truncated to an int and shown with an m unit: "2.7" shows
							// 2m, and "0.9" truncates to 0, which is raised to 1.
							int accuracy = (int)Double.valueOf(hdop).doubleValue();
							if( accuracy == 0 ){ accuracy = 1; }
							signalQuality.setText(I18NTexts.getI18NText("GPS_QUALITY_LABEL") +
									I18NTexts.getI18NText("GPS_ACCURACY") + accuracy + "m");
							repaint();
						}
                        try {
                            sleep(GPS_WAIT_TIME);
                        } catch (InterruptedException ignored) {}
					}
				} else { //GPS-Device access failed :-(
					// If the device cannot be opened, the thread ends here and the button stays
					// disabled.
					signalQuality.setText(I18NTexts.getI18NText("GPS_QUALITY_LABEL") + 
							I18NTexts.getI18NText("GPS_FAILED"));
					repaint();
				}
			}
		};
		worker.start();
		addMyComponents();

	}

	
	
	private void addMyComponents() {
		addComponent(signalQuality, 0, yOffset );
		addComponent(statusLabel, 0, offset(signalQuality) );
		addComponent(saveButton, (getWidth() - saveButton.getWidth()) / 2, offset(statusLabel) + 10);
	}
	
	private int offset(CanvasComponent comp) {
		return comp.getY() + comp.getHeight();
	}
	
	private void handleGpsSaveCmd() {
		new BackendAdapter() {
			public void run() {
				activateGuiAfterAction(true);
				
				saveButton.setImage(ImagePool.getImage("/refresh.png", true));
				saveButton.setActivatedImage(ImagePool.getImage("/refresh_inv.png", true));
				saveButton.setText(I18NTexts.getI18NText("GPS_SAVE_POSITION_AGAIN_BUTTON_TEXT"));
				
				// Saves whatever the worker read last; if that was null, the answer becomes null
				// and the status label keeps its text.
				nmeaSaved = nmeaCurrent;
				if( nmeaSaved != null ){
					statusLabel.setText(I18NTexts.getI18NText("GPS_SAVED"));
				}
				repaint();
			}
		}.start();
	}
	
	
	public void commandAction(final Command cmd, final Displayable disp) {
		new BackendAdapter() {
			public void run() {
				activateGuiAfterAction(true);
				// Ends the worker's loop before the device is closed and the question moves on.
				gpsDeviceOpen = false;
				JNIWM5Mediator.closeDevice();
				qaI.questionAction(cmd, this);
			}
		}.start();
	}
	
	/**
	 * The sentence saved last, or null if nothing was saved.
	 */
	public String getResponseText() {
		return nmeaSaved;
	}
}
