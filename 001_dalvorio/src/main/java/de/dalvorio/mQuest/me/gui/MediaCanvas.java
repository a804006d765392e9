/*
 * Shows one media answer of a questionnaire (audio, picture, video or note) and lets the user
 * record, play back and delete it through a media adapter, keyed by questionnaire name, variable
 * name, result id and media type. The four buttons all route to handleMediaControllCmd, which uses
 * the volatile mediaStatus under controllerMutex as a small state machine, so that only one play,
 * record or delete starts at a time. The slow work runs on background threads, which re-enable the
 * buttons and set the status back to NOTHING when they finish. For audio, the canvas holds the
 * shared audio resource under id 1 while it works, and it greys out its buttons while another user
 * holds that resource. commandAction passes questionnaire commands on only once recording is
 * stopped and playback has ended, and getResponseText gives the stored file's extension as the
 * answer.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.lowlevel.CanvasActionListener;
import de.dalvorio.core.me.gui.lowlevel.CanvasButton;
import de.dalvorio.core.me.gui.lowlevel.CanvasImage;
import de.dalvorio.core.me.gui.lowlevel.CanvasLabel;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.MediaException;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IResourceListener;
import de.dalvorio.mQuest.base.businesslogic.impl.AudioController;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.mese.types.MediaType;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class MediaCanvas extends QuestionCanvas implements IResourceListener {

	/**
	 * Used only to log error codes that handleMediaException has no text for.
	 */
	static Category					cat					= Category.getInstance(MediaCanvas.class.getName());

	private String            qnnaireName;
	private String            qnVarname;
	/**
	 * Together with qnnaireName, qnVarname and mediaType, this picks the media file in every
	 * adapter call.
	 */
	private int               currentResultId = -1;
	private int               mediaType       = -1;

	/**
	 * A new action starts only from NOTHING. The STOPPING states mark a stop request that was sent
	 * while the worker thread is still running, and that thread later sets NOTHING.
	 */
	private final int         MEDIA_STATUS_NOTHING	        = -1;
	private final int         MEDIA_STATUS_RECORDING        = 1;
	private final int         MEDIA_STATUS_PLAYING          = 2;
	private final int         MEDIA_STATUS_DELETING         = 3;
	private final int         MEDIA_STATUS_STOPPING_RECORD  = 4;
	private final int         MEDIA_STATUS_STOPPING_PLAY    = 5;

	/**
	 * Codes that the button listeners pass to handleMediaControllCmd.
	 */
	private final int         MEDIA_PLAY   = 101;
	private final int         MEDIA_STOP   = 102;
	private final int         MEDIA_RECORD = 103;
	private final int         MEDIA_DELETE = 104;

	private CanvasButton      playButton;
	private CanvasButton      stopButton;
	private CanvasButton      recordButton;
	private CanvasButton      delButton;
	private CanvasLabel       messageLabel;
	private CanvasImage       imageComponent;

	/**
	 * Every check-and-set of mediaStatus is made under this lock, so two presses cannot both leave
	 * NOTHING. The field is volatile because a few writes (dialog cancel, doRecordMedia) happen
	 * outside the lock and must be seen by other threads.
	 */
	private Object            controllerMutex = new Object();
	private volatile int      mediaStatus     = MEDIA_STATUS_NOTHING;

	/**
	 * Passed to the adapter's play and record calls. The constructor always replaces this default.
	 */
	private int               maxDuration     = 10;

	private QuestionActionInterface qnActionInterface;
	
	/**
	 * Enabled states saved by resourceBlocked and put back by resourceReleased. Before any foreign
	 * block they are false.
	 */
	private boolean oldPlayButtonStatus;
	private boolean oldStopButtonStatus;
	private boolean oldRecordButtonStatus;
	private boolean oldDelButtonStatus;
	
	/**
	 * Set only by audio playback. commandAction joins it so that a command is handled only after
	 * the playback thread has done its cleanup.
	 */
	private Thread playingThread;

	public MediaCanvas(QuestionActionInterface qnActionInterface,
	                   String qnnaireName, String qnVarname,
	                   int currentResultId, String text, Image image,
	                   String title, int mediaType, int maxDuration,
	                   boolean questionActionGap) {
		super(text, image, title, questionActionGap, false, qnActionInterface);
		this.qnActionInterface = qnActionInterface;
		this.currentResultId = currentResultId;
		this.qnnaireName = qnnaireName;
		this.qnVarname = qnVarname;
		this.mediaType = mediaType;
		this.maxDuration = maxDuration;
		// The listener is added only for type 12, which matches the audio-only checks in
		// resourceBlocked and resourceReleased.
		initMyComponents();
		// audio: listen to blocking and releasing of the audio resource
		if (mediaType == 12) {
			AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().addListener(this);
		}
	}

	/**
	 * Lays out the existing button objects again, with their enabled state kept, at positions
	 * computed from the current width.
	 */
	protected void reinit() {
		initComponents();
		addMyComponents();
	}

	private void initMyComponents() {
		Image mediaImg = null;
		// 12 audio, 13 picture, 14 video, 18 note
		if (mediaType == 12) {
			mediaImg = ImagePool.getImage("/microphone2.png", true);
		} else if (mediaType == 13) {
			mediaImg = ImagePool.getImage("/camera.png", true);
		} else if (mediaType == 14) {
			mediaImg = ImagePool.getImage("/movie.png", true);
		} else if (mediaType == 18) {
			mediaImg = ImagePool.getImage("/note.png", true);
		}
		// An unknown mediaType leaves mediaImg null, and it is passed on as is.
		imageComponent = new CanvasImage(mediaImg);
		
		playButton    = new CanvasButton(ImagePool.getImage("/play.png", true));
		stopButton    = new CanvasButton(ImagePool.getImage("/stop.png", true));
		recordButton  = new CanvasButton(ImagePool.getImage("/record.png", true));
		delButton  = new CanvasButton(ImagePool.getImage("/deleteBig.png", true));

		playButton.setHighlighting(false);
		// With no stored file there is nothing to play or delete, so only record stays usable.
		// Stop is disabled below in every case, because nothing is running yet.
		if (!AbstractEnvAdaptorFactory.getMediaAdapter().existMediaFile(this.qnnaireName, this.qnVarname, this.currentResultId, this.mediaType)) {
			playButton.setEnabled(false);
			delButton.setEnabled(false);
		}

		playButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				handleMediaControllCmd(MEDIA_PLAY);				
			}
		});

		stopButton.setEnabled(false);
		stopButton.setHighlighting(false);

		stopButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				handleMediaControllCmd(MEDIA_STOP);
			}
		});

		recordButton.setHighlighting(false);

		recordButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				handleMediaControllCmd(MEDIA_RECORD);
			}
		});

		delButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				handleMediaControllCmd(MEDIA_DELETE);
			}
		});

		messageLabel = new CanvasLabel(" ", 6 * playButton.getWidth());

		messageLabel.setFont(0, 2, 8);

		addMyComponents();
	}

	/**
	 * The buttons form a row, left to right play, stop, record, delete. For example, with width
	 * 240 and 40-pixel buttons they sit at x = 40, 80, 120 and 160, which centres the row when all
	 * widths are equal.
	 */
	private void addMyComponents() {
		addComponent(imageComponent, 10, this.yOffset);
		addComponent(playButton, (getWidth() / 2) - playButton.getWidth()-stopButton.getWidth(), this.yOffset);
		addComponent(stopButton, (getWidth() / 2) - stopButton.getWidth(), this.yOffset);
		addComponent(recordButton, (getWidth() / 2), this.yOffset);
		addComponent(delButton, (getWidth() / 2) + stopButton.getWidth(), this.yOffset);
		// The label starts at the play button's x. Its y adds the button height plus one label
		// height, which leaves a gap of one label height under the row.
		addComponent(messageLabel, (getWidth() / 2) - playButton.getWidth()-stopButton.getWidth(), yOffset + playButton.getHeight() + messageLabel.getHeight());
	}

	// ------------------- Texthandling -------------------
	
	public String getResponseText() {
		//first close current media player
		if(mediaType==14){
			// For video and picture the player device is closed before the file is looked up.
			// Audio and note leave every device as it is.
			AbstractEnvAdaptorFactory.getMediaAdapter().closeMediaDevice("video_player_device"); 
		} else if(mediaType==13){
			AbstractEnvAdaptorFactory.getMediaAdapter().closeMediaDevice("picture_player_device"); 
		}
		// get the Response Text
		String mediaName =AbstractEnvAdaptorFactory.getMediaAdapter().getMediaFileName(this.qnnaireName, this.qnVarname, this.currentResultId, true, mediaType);
		// Only the extension becomes the answer text. An empty string therefore stands for no
		// stored media.
		if (mediaName != null) {
			// get file extension
			return MediaType.getExtensionOfFileName(mediaName);
		} else {
			return "";
		}
	}

	

	// ------------------- commandHandling -------------------
	public void commandAction(final Command c, Displayable d) {
		// This runs on a background thread so that the join below and the stop call do not block
		// the caller.
		new BackendAdapter() { public void run() {
		synchronized(controllerMutex) {
			 // While a recording runs or is still stopping, the command is dropped and an error
			 // form asks the user to stop the capture first.
			 if (mediaStatus == MEDIA_STATUS_RECORDING || mediaStatus == MEDIA_STATUS_STOPPING_RECORD) {
				 MessageForm messageForm = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("MEDIA_STOP_CAPTURE_DEVICE_BEFORE_PROCEED"), null, MediaCanvas.this, false, 2);
				 XDisplay.setCurrent(messageForm);
				 return;
			 } else if (mediaStatus == MEDIA_STATUS_PLAYING) {
				 AbstractEnvAdaptorFactory.getInstance().beep();
				 AbstractEnvAdaptorFactory.getMediaAdapter().stopPlaying(mediaType);
			 }
		}
			// wait for the player stoping
			if (playingThread != null) {
				try {
					playingThread.join();
				} catch (InterruptedException e) {				
				}
			}
			qnActionInterface.questionAction(c, this);
			
		}}.start();

	}

	// ------------------- Media handling -------------------

	private void handleMediaException(MediaException e, boolean usingSplashScreenMgr) {
		// Each error code the code knows is mapped to a localized text.
		String errorText = "";
		if (e.getType() == 1) {
			errorText = I18NTexts.getI18NText("MEDIA_DOES_NOT_EXIST");
		} else if (e.getType() == 2) {
			errorText = I18NTexts.getI18NText("MEDIA_CAPTURE_DEVICE_DOES_NOT_EXIST");
		} else if (e.getType() == 3) {
			errorText = I18NTexts.getI18NText("MEDIA_COULD_NOT_DELETED");
		} else if (e.getType() == 5) {
			errorText =I18NTexts.getI18NText("DATA_EXPORT_ALERT_NO_CARD");
		} else if (e.getType() == 6) {
			errorText =I18NTexts.getI18NText("DATA_EXPORT_ALERT_LOCKED");
		}  else if (e.getType() == 102) {
			errorText =I18NTexts.getI18NText("MEDIA_ERROR_COULD_NOT_CREATE_AUDIO_FILE");
		} else if(e.getType()==105){
			errorText=I18NTexts.getI18NText("MEDIA_ERROR_STORAGE_FULL_OR_NOT_ACCESSABLE");
		} else if(e.getType()==4319){
			errorText=I18NTexts.getI18NText("DATA_EXPORT_ALERT_NO_CARD");
		} else if(e.getType()==201){
			errorText=I18NTexts.getI18NText("MEDIA_ERROR_COULD_NOT_PLAYBACK_AUDIO_FILE");
		} else if(e.getType()==107){
			errorText=I18NTexts.getI18NText("MEDIA_ERROR_COULD_NOT_PLAYBACK_LATER_AUDIO_FILE");
		} else {
			// Any other code gets a generic text that includes the code, and is logged.
			errorText = "Media Error \ncode:" + e.getType();
			cat.error("Not defined media error #" + e.getType());
		}
		MessageForm messageForm = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), errorText, null, this, false, 1);
		if (messageForm != null) {
			// When a splash screen is up, the form is queued to appear after it is dismissed,
			// instead of being shown at once.
			if(usingSplashScreenMgr) {
				SplashScreenManager.setNext(messageForm);
			}
			else {
				XDisplay.setCurrent(messageForm);
			}
		}
	}

	private void showNoMXActiveMessage() {
		MessageForm.showMessageForm(I18NTexts.getI18NText("MEDIA_EXT_NOT_SUPPORTED_TITLE"), 
			I18NTexts.getI18NText("MEDIA_EXT_NOT_SUPPORTED_MES"), 2, this, false);
	}

	/**
	 * Each branch changes mediaStatus under the lock and does the slow work outside it, so
	 * commandAction and stop can still take the lock meanwhile.
	 */
	private void handleMediaControllCmd(int mediaControlCmd) {
		
		if (MEDIA_PLAY == mediaControlCmd) {
			boolean doPlay = false;
			synchronized(controllerMutex) {
				if (mediaStatus == MEDIA_STATUS_NOTHING) {
					mediaStatus = MEDIA_STATUS_PLAYING;
					doPlay = true;
				}
			}
			if (doPlay) {
				playMedia();
			}
		} else if (MEDIA_STOP == mediaControlCmd) {
			// The previous status is kept so that stopMedia knows whether to stop recording or
			// playback, and can restore that status if the stop fails.
			int tmpStatus = MEDIA_STATUS_NOTHING;
			boolean doStop = false;
			synchronized(controllerMutex) {
				if (mediaStatus == MEDIA_STATUS_RECORDING) {
					tmpStatus = mediaStatus;
					mediaStatus = MEDIA_STATUS_STOPPING_RECORD;
					doStop = true;
				} else if (mediaStatus == MEDIA_STATUS_PLAYING) {
					tmpStatus = mediaStatus;
					mediaStatus = MEDIA_STATUS_STOPPING_PLAY;
					doStop = true;
				}
			}
			if (doStop) {
				stopMedia(tmpStatus);
			}
		} else if (MEDIA_RECORD == mediaControlCmd) {
			// The beep sounds on every press, even when the status check below refuses the
			// command.
			AbstractEnvAdaptorFactory.getInstance().beep();
			boolean doRecord = false;
			synchronized(controllerMutex) {
				if (mediaStatus == MEDIA_STATUS_NOTHING) {
					mediaStatus = MEDIA_STATUS_RECORDING;
					doRecord = true;
				}
			}
			
			if (doRecord) {
				// Notes are recorded without asking. Other types ask first only when a file
				// already exists.
				if (mediaType != 18
						&& AbstractEnvAdaptorFactory.getMediaAdapter().existMediaFile(this.qnnaireName, this.qnVarname, this.currentResultId, mediaType)) {
					// ask before overwriting the existing media
					final ConfirmationForm confirmForm = new ConfirmationForm(I18NTexts.getI18NText("MEDIA_DELETE_TITLE"), I18NTexts.getI18NText("MEDIA_RECORD_OVERWRITE_MES"), null, false, 3, 101);
					confirmForm.setCommandListener(new CommandListener() {
						public void commandAction(final Command cmd, Displayable arg1) {
							new BackendAdapter() { public void run() {
								if (cmd == confirmForm.OK_COMMAND) {
									XDisplay.setCurrent(MediaCanvas.this);
									recordMedia();
								} else {
									// On cancel the status is reset directly. The field is
									// volatile, so other threads see the write.
									mediaStatus = MEDIA_STATUS_NOTHING;
									XDisplay.setCurrent(MediaCanvas.this);
								}
							}}.start();
						}
					});
					XDisplay.setCurrent(confirmForm);
				} else {
					// With no file to overwrite, recording starts at once on the calling thread.
					// recordMedia itself moves the work off this thread.
					recordMedia();
				}
			}
		} else if (MEDIA_DELETE == mediaControlCmd) {
			boolean doDelete = false;
			AbstractEnvAdaptorFactory.getInstance().beep();
			synchronized(controllerMutex) {
				if (mediaStatus == MEDIA_STATUS_NOTHING) {
					mediaStatus = MEDIA_STATUS_DELETING;
					doDelete = true;
				}
			}
			if (doDelete) {
				// Deleting always asks first. Both answers run on a new background thread.
				final ConfirmationForm confirmForm = new ConfirmationForm(I18NTexts.getI18NText("MEDIA_DELETE_TITLE"), I18NTexts.getI18NText("MEDIA_DELETE_MES"), null, false, 3, 101);
				confirmForm.setCommandListener(new CommandListener() {
					public void commandAction(final Command cmd, Displayable arg1) {
						new BackendAdapter() { public void run() {
							if (cmd == confirmForm.OK_COMMAND) {
								XDisplay.setCurrent(MediaCanvas.this);
								deleteMedia();
							} else {
								mediaStatus = MEDIA_STATUS_NOTHING;
								XDisplay.setCurrent(MediaCanvas.this);
							}
						}}.start();
					}
				});
				XDisplay.setCurrent(confirmForm);
			}
		}
	}

	/**
	 * Called with mediaStatus already set to PLAYING. Every path ends by setting it back to
	 * NOTHING.
	 */
	private void playMedia() {
		AbstractEnvAdaptorFactory.getInstance().beep();
		if (mediaType == 12) {
			// If the audio resource is held by someone else, nothing is played and the status
			// returns to NOTHING at once.
			if (AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().blockResource(1)) {
				AbstractEnvAdaptorFactory.getMediaAdapter().initMediaDevice(mediaType);
				// The thread disables record and delete while playing, enables stop, and restores
				// all four buttons afterwards.
				playingThread = new Thread() {
					public void run() {
						stopButton.setEnabled(true);
						playButton.setActivated();
						recordButton.setEnabled(false);
						delButton.setEnabled(false);
						messageLabel.setText(I18NTexts.getI18NText("MEDIA_PLAYING_MES"));
						messageLabel.setInterlineSpacing(true);
						repaint();
						serviceRepaints();
						try {
							AudioController.getInstance().setManualAudioState(0);
							AbstractEnvAdaptorFactory.getMediaAdapter().playMedia(qnnaireName, qnVarname, currentResultId, mediaType, maxDuration);
							// If playMedia throws, this is skipped and the manual audio state
							// stays 0.
							AudioController.getInstance().setManualAudioState(1);
						} catch (MediaException e) {
							handleMediaException(e, false);
						}
						AbstractEnvAdaptorFactory.getMediaAdapter().cleanMediaDevice(mediaType);
						AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().releaseResource(1);
						playButton.setDeactivated();
						playButton.setEnabled(true);
						stopButton.setDeactivated();
						stopButton.setEnabled(false);
						recordButton.setEnabled(true);
						delButton.setEnabled(true);
						playButton.repaint();
						stopButton.repaint();
						recordButton.repaint();
						delButton.repaint();
						messageLabel.setText("");
						repaint();
						serviceRepaints();
						// The status is reset last, so new button commands are refused until the
						// resource is released and the buttons are restored.
						synchronized(controllerMutex) {
							mediaStatus = MEDIA_STATUS_NOTHING;
						}
					}
				};
				playingThread.start();
			} else {
				synchronized(controllerMutex) {
					mediaStatus = MEDIA_STATUS_NOTHING;
				}
			}
		} else if (mediaType == 13 || mediaType == 14 || mediaType == 18) {
			// For these types the playback runs behind a wait screen, and errors are queued to
			// show after it.
			String text = (mediaType == 18) ? 
						I18NTexts.getI18NText("NOTE_IS_SHOWN") :
						I18NTexts.getI18NText("MEDIA_LOADING_CONTENT");
			SplashScreenManager.start(new WaitScreen(text, null), null, this,
					new Thread() {
						public void run() {
							playButton.setActivated();
							delButton.setEnabled(false);
							try {
								AbstractEnvAdaptorFactory.getMediaAdapter().playMedia(qnnaireName, qnVarname, currentResultId, mediaType, maxDuration);
							} catch (MediaException e) {
								handleMediaException(e, true);
								// The return still runs the finally block, which resets the
								// buttons and the status and dismisses the splash.
								return;
							} finally {
								playButton.setDeactivated();
								delButton.setEnabled(true);
								synchronized(controllerMutex) {
									mediaStatus = MEDIA_STATUS_NOTHING;
								}
								SplashScreenManager.dismiss();
							}
						}
					});
		}
	}
	
	/**
	 * Only audio has a stop action. For the other types this method does nothing, and the status
	 * stays in its STOPPING value.
	 */
	private void stopMedia(int status) {
		
		if(12 == mediaType) {
			stopButton.setActivated();
			messageLabel.setText(I18NTexts.getI18NText("MEDIA_STOPPING_MES"));
			messageLabel.setInterlineSpacing(true);
			repaint();
			serviceRepaints();
			
			if(status==MEDIA_STATUS_RECORDING) {
				AbstractEnvAdaptorFactory.getInstance().beep();
				int ret=AbstractEnvAdaptorFactory.getMediaAdapter().stopRecording(mediaType);
				// A non-zero result means the stop did not take. The status goes back to RECORDING
				// and the recording message is shown again. On zero, the record thread sets
				// NOTHING when it ends.
				if(ret!=0) {
					stopButton.setDeactivated();
					messageLabel.setText(I18NTexts.getI18NText("MEDIA_RECORDING_MES"));
					messageLabel.setInterlineSpacing(true);
					repaint();
					serviceRepaints();
					synchronized(controllerMutex) {
						mediaStatus = MEDIA_STATUS_RECORDING;
					}
				}
			} else if(status==MEDIA_STATUS_PLAYING){
				AbstractEnvAdaptorFactory.getInstance().beep();
				int ret=AbstractEnvAdaptorFactory.getMediaAdapter().stopPlaying(mediaType);
				// Same as for recording: on failure the status goes back to PLAYING.
				if(ret!=0) {
					stopButton.setDeactivated();
					messageLabel.setText(I18NTexts.getI18NText("MEDIA_PLAYING_MES"));
					messageLabel.setInterlineSpacing(true);
					repaint();
					serviceRepaints();
					synchronized(controllerMutex) {
						mediaStatus = MEDIA_STATUS_PLAYING;
					}
				}
			}
			
		}
	}

	/**
	 * Called with mediaStatus already set to RECORDING.
	 */
	private void recordMedia() {

		if (mediaType == 12) {
			// If blocking fails, the status goes back to NOTHING and nothing is recorded.
			if (AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().blockResource(1)) {
				AbstractEnvAdaptorFactory.getMediaAdapter().initMediaDevice(mediaType);
				Thread t = new Thread() {
					public void run() {
						recordButton.setActivated();
						stopButton.setEnabled(true);
						playButton.setEnabled(false);
						delButton.setEnabled(false);
						messageLabel.setText(I18NTexts.getI18NText("MEDIA_RECORDING_MES"));
						messageLabel.setInterlineSpacing(true);
						repaint();
						serviceRepaints();
						try {
							AudioController.getInstance().setManualAudioState(2);
							AbstractEnvAdaptorFactory.getMediaAdapter().recordMedia(qnnaireName, qnVarname, currentResultId, mediaType, maxDuration);
							AudioController.getInstance().setManualAudioState(1);
						} catch (MediaException e) {
							handleMediaException(e, false);
						} finally {
							// Play and delete were disabled when recording started. They come back
							// only if a file now exists, so a failed first recording leaves them
							// off.
							if (AbstractEnvAdaptorFactory.getMediaAdapter().existMediaFile(qnnaireName, qnVarname, currentResultId, mediaType)) {
								playButton.setEnabled(true);
								delButton.setEnabled(true);
							}
							AbstractEnvAdaptorFactory.getMediaAdapter().cleanMediaDevice(mediaType);
							AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().releaseResource(1);
						}
						recordButton.setDeactivated();
						stopButton.setDeactivated();
						stopButton.setEnabled(false);
						playButton.repaint();
						stopButton.repaint();
						recordButton.repaint();
						delButton.repaint();
						// The label is set to a single space instead of empty, which matches its
						// initial text.
						messageLabel.setText(" ");
						repaint();
						serviceRepaints();
						synchronized(controllerMutex) {
							mediaStatus = MEDIA_STATUS_NOTHING;
						}
					}
				};
				t.start();
			} else {
				synchronized(controllerMutex) {
					mediaStatus = MEDIA_STATUS_NOTHING;
				}
			}
		} else if (mediaType == 13 || mediaType == 14) {
			// The matching player device is closed before capture, as in getResponseText and
			// deleteMedia.
			if (mediaType == 14) {
				AbstractEnvAdaptorFactory.getMediaAdapter().closeMediaDevice("video_player_device"); 
			}
			if (mediaType == 13) {
				AbstractEnvAdaptorFactory.getMediaAdapter().closeMediaDevice("picture_player_device"); 
			}
			new BackendAdapter() { public void run() {
				doRecordMedia();
			}}.start();
		} else if (mediaType == 18) {
			// Notes record behind a wait screen, which is dismissed in finally even when recording
			// fails.
			SplashScreenManager.start(
					new WaitScreen(I18NTexts.getI18NText("NOTE_IS_SHOWN"), null), 
					null, 
					this, new Thread() {
						public void run() {
							try {
								doRecordMedia();
							} finally {
								SplashScreenManager.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Called with mediaStatus set to DELETING, after the user confirmed.
	 */
	private void deleteMedia() {

		if (mediaType == 12) {
			recordButton.setEnabled(false);
			playButton.setEnabled(false);
			stopButton.setEnabled(false);
			delButton.setActivated();
			boolean deleted = AbstractEnvAdaptorFactory.getMediaAdapter().deleteMediaDataFile(this.qnnaireName, this.qnVarname, this.currentResultId, mediaType, false);
			if (!deleted) {
				handleMediaException(new MediaException(3), false);
			}
			recordButton.setEnabled(true);
			// A successful delete leaves nothing to play or delete: deleted = true gives play and
			// delete disabled. A failed one keeps both enabled.
			playButton.setEnabled(!deleted);
			delButton.setDeactivated();
			delButton.setEnabled(!deleted);
			// The reset to NOTHING is handed to XDisplay.callSerially instead of being set here,
			// so new commands stay refused until that runnable runs.
			XDisplay.callSerially(new Runnable() {
				public void run() {
					synchronized(controllerMutex) {
						mediaStatus = MEDIA_STATUS_NOTHING;
					}
				}
			});
		} else if (mediaType == 13 || mediaType == 14 || mediaType == 18) {
			delButton.setActivated();
			playButton.setEnabled(false);
			// The open player device for this type is closed before its file is deleted.
			if (mediaType == 14) {
				AbstractEnvAdaptorFactory.getMediaAdapter().closeMediaDevice("video_player_device"); 
			}
			if (mediaType == 13) {
				AbstractEnvAdaptorFactory.getMediaAdapter().closeMediaDevice("picture_player_device"); 
			}
			boolean deleted = AbstractEnvAdaptorFactory.getMediaAdapter().deleteMediaDataFile(this.qnnaireName, this.qnVarname, 
					this.currentResultId, mediaType, 
					false);
			if (!deleted) {
				handleMediaException(new MediaException(3), false);
				playButton.setEnabled(true);
				delButton.setEnabled(true);
			} else {
				playButton.setEnabled(false);
				delButton.setEnabled(false);
			}
			delButton.setDeactivated();
			XDisplay.callSerially(new Runnable() {
				public void run() {
					synchronized(controllerMutex) {
						mediaStatus = MEDIA_STATUS_NOTHING;
					}
				}
			});

		}
	}
	
	/**
	 * Runs off the UI thread for picture, video and note. Success or failure, it ends by setting
	 * mediaStatus back to NOTHING.
	 */
	private void doRecordMedia() {
		try {
			AbstractEnvAdaptorFactory.getMediaAdapter().recordMedia(this.qnnaireName, this.qnVarname, 
					this.currentResultId, mediaType, 
					this.maxDuration);
			serviceRepaints();
		} catch (MediaException e) {
			// Notes run behind a splash screen (see recordMedia), so their error form is queued to
			// appear after it.
			if (mediaType == 18) {
				handleMediaException(e, true);
			} else {
				handleMediaException(e, false);
			}
			// The return still runs the finally block below.
			return;
		} finally {
			// Play and delete follow whether a file exists after the attempt, so an earlier file
			// that survived a failed capture stays usable.
			if (AbstractEnvAdaptorFactory.getMediaAdapter().existMediaFile(this.qnnaireName, this.qnVarname, 
					this.currentResultId, mediaType)) {
				playButton.setEnabled(true);
				delButton.setEnabled(true);
			} else {
				playButton.setEnabled(false);
				delButton.setEnabled(false);
			}
			serviceRepaints();
			mediaStatus = MEDIA_STATUS_NOTHING;
		}
	}

	/**
	 * Fires when any user blocks the audio resource.
	 */
	public void resourceBlocked(int userID) {
		// button states are kept for audio only
		if (mediaType == 12) {
			super.resourceBlocked(userID);
			// Id 1 is the one this canvas passes to blockResource, so its own blocks leave the
			// buttons alone. For other users, the current states are saved and then all four
			// buttons are disabled.
			if (userID != 1) {
				oldPlayButtonStatus = playButton.isEnabled();
				oldStopButtonStatus = stopButton.isEnabled();
				oldRecordButtonStatus = recordButton.isEnabled();
				oldDelButtonStatus = delButton.isEnabled();
				playButton.setEnabled(false);
				playButton.repaint();
				stopButton.setEnabled(false);
				stopButton.repaint();
				recordButton.setEnabled(false);
				recordButton.repaint();
				delButton.setEnabled(false);
				delButton.repaint();
				serviceRepaints();
				repaint();
			}
		}
	}

	public void resourceReleased(int userID) {
		// button states are restored for audio only
		if (mediaType == 12) {
			super.resourceReleased(userID);
			// The states from the last foreign block are put back. Without a preceding block they
			// are all false.
			if (userID != 1) {
				playButton.setEnabled(oldPlayButtonStatus);
				playButton.repaint();
				stopButton.setEnabled(oldStopButtonStatus);
				stopButton.repaint();
				recordButton.setEnabled(oldRecordButtonStatus);
				recordButton.repaint();
				delButton.setEnabled(oldDelButtonStatus);
				delButton.repaint();
				serviceRepaints();
				repaint();
			}
		}
	}
	
	/**
	 * Clearing playingThread makes commandAction skip the join afterwards.
	 */
	public void cleanUp() {
		qnActionInterface = null;
		playingThread=null;
		super.cleanUp();
	}
	
}
