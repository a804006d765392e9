/*
 * Runs a desktop panel that shows the state of a quest server service and lets the user start or
 * stop it from a window or a system-tray menu. The constructor first makes sure only one panel
 * runs: a second start sends an open-window message to the running one and exits the JVM, while
 * the first registers and waits for such messages. initUIPanel builds the frame, the
 * QSPanelUIPanel and the tray menu, then starts a one-second timer. The timer queries the server
 * status off the event thread and hands each result to changeGUIStatus on it. initStatusTrayIcon
 * must run before changeGUIStatus, because the status update writes to the tray menu fields it
 * fills.
 */
package de.dalvorio.mQuest.questServerPanel.gui;

import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.qe.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.qe.questCore.util.ImageLoader;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questServerPanel.actions.CloseApplicationAction;
import de.dalvorio.mQuest.questServerPanel.actions.OpenApplicationAction;
import de.dalvorio.mQuest.questServerPanel.actions.StartServerAction;
import de.dalvorio.mQuest.questServerPanel.actions.StopServerAction;
import de.dalvorio.mQuest.questServerPanel.questServer.IQuestServerCommunicator;
import de.dalvorio.mQuest.questServerPanel.questServer.IStatusChangeListener;
import de.dalvorio.mQuest.questServerPanel.questServer.ServiceStatus;
import de.dalvorio.mQuest.questServerPanel.singleInstance.IApplicationStartedListener;
import de.dalvorio.mQuest.questServerPanel.singleInstance.IPortRegistration;
import de.dalvorio.mQuest.questServerPanel.singleInstance.SingleInstanceController;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * mQuest Server Panel
 * 
 ******************************************************************************
 */
public class QSPanelApplication extends QuestApplication
       implements IStatusChangeListener {

    /**
     * Shared by the static initializer, main and the instance code, so it is created before any of
     * them run.
     */
    private static final Logger       LOG                       =
                                                                    Logger.getLogger (QSPanelApplication.class);
    /**
     * Source of all menu texts, tooltips and status messages shown by this class.
     */
    private static CXResourceBundleEnumApp bundle               =
                                                                    CXResourceBundleEnumApp.questServerPanelI18N;
    /**
     * Maps the traffic-light keys (small for the tray, big for the window) to image names that
     * ImageLoader resolves.
     */
    private static CXResourceBundleEnumApp imageBundle          =
                                                                    CXResourceBundleEnumApp.actionDescImages;
    /**
     * Created in initUIPanel; its communicator serves every status query and tray action here, so
     * nothing that uses it may run before that.
     */
    private QSPanelUIPanel            qsPanelUIPanel;
    
    /**
     * Stays null when the platform has no system tray; every use in changeGUIStatus is guarded for
     * that.
     */
    private TrayIcon                  statusTrayIcon;

    /**
     * Assigned in initStatusTrayIcon even when no tray exists; changeGUIStatus toggles both menu
     * items without null checks.
     */
    private MenuItem startServiceMenu;
    private MenuItem stopServiceMenu;
    /**
     * Created during construction and kept so its message listener stays reachable for the life of
     * the panel.
     */
    private SingleInstanceController  sic                       = null;

    /** The Constant MSG_OPEN_WINDOW. */
    private static String MSG_OPEN_WINDOW  = "MSG_OPEN_WINDOW";

    /** The Constant KEY_QS_PANEL_PORT. */
    private static String KEY_QS_PANEL_PORT  = "QS_Panel_SIC_Port";

    /**
     * UI timer which periodically queries the QServer status.
     */
    private Timer                     timer;

    // set static fields of the super class
    static {
        // Fills the superclass statics before any instance exists, so the constructor can already
        // pass propStart as the single-instance name.
        try {
            res = CXResourceBundleEnumApp.questServerPanelI18N;
            propStart = "QUEST_PANEL";
        } catch (Exception ignore) {
            // A failure is only logged; class loading goes on with whatever values were set.
            LOG.error(ignore);
        }
    }
    
    // static main method
    public static void main (String[] args) {
        // check for multiple instances of QPanel and only start this instance,
        // if there is no other one
        setUIDefaults ();
        // Construction can end the JVM when another panel is already running, so in that case
        // start is never reached.
        QSPanelApplication app = new QSPanelApplication ("log4j.properties");
        try {
            // Any startup failure is logged and main simply returns.
            app.start ();
        } catch (Exception e) {
            LOG.error (e);
        }
    }
    
    /**
     * Performs the single-instance check inside the constructor, so creating a second instance may
     * call System.exit before the constructor returns.
     */
    public QSPanelApplication (String log4jConfigFilename) {
        super (log4jConfigFilename, "QuestServerApp", "mQuest");
        // propStart holds the value set by the static initializer and serves as the name under
        // which the instance registers.
        initSingleInstanceController (QSPanelApplication.propStart);
    }


    /**
     * The first thing to do is to register the QPanel. If the QPanel is already
     * registered and running, send it the open window-message and exit.
     * 
     * @param appName
     *            the app name
     */
    private void initSingleInstanceController (String appName) {
        // create the controller
        sic =
              new SingleInstanceController (new IPortRegistration () {
                  // Persists the chosen port as a decimal string under KEY_QS_PANEL_PORT and
                  // reports whether the preference store accepted it.
                  public boolean setRegisteredPort (int port) {
                      return PreferenceRepository.get ().storePreference (
                          KEY_QS_PANEL_PORT,
                          Integer.toString (port));
                  }

                  // Reads back the port a running panel stored; a later panel uses it to find that
                  // panel.
                  public int getRegisteredPort () {
                      String portString =
                                          PreferenceRepository.get ().retrievePreference (
                                              KEY_QS_PANEL_PORT);
                      // -1 is the result when no port was stored or the stored text is not a
                      // number, since Integer.parseInt throws NumberFormatException for null and
                      // for text such as "abc".
                      int port = -1;
                      try {
                          port = Integer.parseInt (portString);
                      } catch (NumberFormatException e) {
                          /* just try it */
                      }
                      return port;
                  }
              },
                  appName);
        // check if there's a running instance
        if (sic.isOtherInstanceRunning ()) {
            // if there's another instance - send a message that the
            // QPanel window should be opened...
            sic.sendMessageToRunningApplication (MSG_OPEN_WINDOW);
            // ...and close this instance
            System.exit (0);
        } else {
            // no other instance running
            // register application
            boolean registered = sic.registerApplication ();
            // Failure is only logged: the panel still starts, but no listener is added, so this
            // instance never reacts to open-window messages.
            if (!registered) {
                LOG.error ("could not register QSPanelApplication");
            } else {
                // set app listener
                sic.addApplicationStartedListener (new IApplicationStartedListener () {
                    // Start notifications need no handling here.
                    public void applicationStarted () {

                    }

                    // Notifications about other applications are ignored.
                    public void foreignApplicationStarted (String name) {

                    }

                    // Only a message equal to MSG_OPEN_WINDOW triggers anything; every other
                    // message is dropped.
                    public void messageArrived (Object message) {
                        // if a message comes in related to opening the QPanel
                        // window then open it
                        if (MSG_OPEN_WINDOW.equals (message)) {
                            // Runs on the single-instance controller's delivery thread, which
                            // popupAppWindow blocks until the frame is shown.
                            popupAppWindow ();
                        }
                    }
                });
            }
        }
    }


    /**
     * Brings the frame to the front in two steps on the event thread: show and iconify, then show
     * and restore to NORMAL. The iconify step fires the windowIconified listener from initUIPanel,
     * which hides the frame; the second step makes it visible again. invokeAndWait blocks the
     * caller until each step has run and must be called off the event thread. Failures are
     * swallowed, so a failed step leaves the frame as it was.
     */
    private void popupAppWindow () {
        try {
            EventQueue.invokeAndWait (new Runnable () {
                public void run () {
                    questAppFrame.setVisible (true);
                    if (questAppFrame.getState () != Frame.ICONIFIED)
                        questAppFrame.setState (Frame.ICONIFIED);
                }
            });
        } catch (Exception e) {
            
        }
        // Runs only after the first step has finished, so the restore happens after the iconify
        // and its hiding listener.
        try {
            EventQueue.invokeAndWait (new Runnable () {
                public void run () {
                    questAppFrame.setVisible (true);
                    if (questAppFrame.getState () != Frame.NORMAL)
                        questAppFrame.setState (Frame.NORMAL);
                }
            });
        } catch (Exception e) {
            
        }
    }
    

    /**
     * Resource path of the application image that the superclass loads.
     */
    @Override
    protected String getImageResourceName () {
        return "images/questServerSpirale.png";
    }
    
    /**
     * Order matters here: the panel must exist before the tray menu reads its communicator, and
     * the tray menu fields must exist before the timer's first tick calls changeGUIStatus.
     */
    @Override
    protected void initUIPanel () {
        
        // MainFrame
        CXWindowManager.init (questAppFrame);
        // Starting size in pixels; the frame stays resizable.
        questAppFrame.setSize (380, 160);
        // Minimizing hides the frame, which removes it from the taskbar; the tray double-click,
        // the tray menu or an open-window message shows it again.
        questAppFrame.addWindowListener (new WindowAdapter () {

            public void windowIconified (WindowEvent e) {
                // Hide icon in taskbar
                questAppFrame.setVisible (false);
            }
        });
        questAppFrame.setResizable (true);

        // UIPanel
        qsPanelUIPanel = new QSPanelUIPanel (questAppFrame, this);
        // Closing the window does the same as the tray's close item and File › Exit, running
        // CloseApplicationAction with a null event.
        questAppFrame.addWindowListener (new WindowAdapter () {
            public void windowClosing (final WindowEvent e) {
                new CloseApplicationAction (qsPanelUIPanel.getQuestServerCommunicator ()).actionPerformed (null);
            }
        });
        // Tray Icon
        initStatusTrayIcon ();
        // The first status query runs at once on the timer thread and corrects the initial tray
        // state chosen in initStatusTrayIcon.
        startCheckServerStatusPermanently ();
        // The two keys name the menu and toolbar definitions that the frame builds for this panel.
        questAppFrame.setUIPanel (
            qsPanelUIPanel,
            "qsPanelAppmenu",
            "qsPanelApptoolbar");
    }

  
    /**
     * Builds the tray popup menu with the items open, start, stop and close, and picks the first
     * tray image and tooltip from one synchronous status query. The start and stop items are
     * stored in fields before the tray-support check, so changeGUIStatus finds them even on
     * systems without a tray.
     */
    private void initStatusTrayIcon () {

        IQuestServerCommunicator questServerCommunicator =
                                                           qsPanelUIPanel.getQuestServerCommunicator ();
        // One blocking status query on the calling thread; later updates come from the timer.
        ServiceStatus status = questServerCommunicator.getServerStatus ();

        Image trayImage = null;
        String trayToolTip = null;
        PopupMenu trayPopupMenu = new PopupMenu ();
        MenuItem openApplication = new MenuItem (bundle.getString ("trayMenu.openApp"));
        openApplication.addActionListener (new OpenApplicationAction ());
        trayPopupMenu.add (openApplication);

        MenuItem startService = new MenuItem (bundle.getString ("trayMenu.startServer"));
        // The start and stop actions get this object as their IStatusChangeListener, so they can
        // push a new status into changeStatus.
        startService.addActionListener (new StartServerAction (questServerCommunicator, this));
        trayPopupMenu.add (startService);
        startServiceMenu = startService;

        MenuItem stopService = new MenuItem (bundle.getString ("trayMenu.stopServer"));
        stopService.addActionListener (new StopServerAction (questServerCommunicator, this));
        trayPopupMenu.add (stopService);
        stopServiceMenu = stopService;

        MenuItem closeApp = new MenuItem (bundle.getString ("trayMenu.closeApp"));
        closeApp.addActionListener (new CloseApplicationAction (questServerCommunicator));
        trayPopupMenu.add (closeApp);
        // The first tray image: RUNNING shows green, STARTING and STOP_PENDING show yellow, and
        // every other value shows red. QS_MISCONFIGURED falls to the default and shows red with
        // the "off" tooltip until the first timer tick, when changeGUIStatus switches it to
        // yellow.
        switch (status) {
        case SERVICE_IS_RUNNING:
            trayToolTip = bundle.getString ("trayToolTipOn");
            trayImage = ImageLoader.getImage (imageBundle.getString ("traffic_small_green"));
            break;
        // change image and tooltip
        case SERVICE_IS_STARTING:
            trayToolTip = bundle.getString ("trayToolTipStarting");
            trayImage = ImageLoader.getImage (imageBundle.getString ("traffic_small_yellow"));
            break;
        case SERVICE_IS_STOP_PENDING:
            trayToolTip = bundle.getString ("trayToolTipClosing");
            trayImage = ImageLoader.getImage (imageBundle.getString ("traffic_small_yellow"));
            break;
        case SERVICE_IS_STOPPED:
            trayToolTip = bundle.getString ("trayToolTipOff");
            trayImage = ImageLoader.getImage (imageBundle.getString ("traffic_small_red"));
            break;
        case SERVICE_IS_NOT_INSTALLED:
            trayToolTip = bundle.getString ("trayToolTipOff");
            trayImage = ImageLoader.getImage (imageBundle.getString ("traffic_small_red"));
            break;
        default:
            trayToolTip = bundle.getString ("trayToolTipOff");
            trayImage = ImageLoader.getImage (imageBundle.getString ("traffic_small_red"));
        }

        // Without a system tray the window alone shows the status; statusTrayIcon stays null.
        if (!SystemTray.isSupported ()) {
            // The menu is built but never shown, and statusTrayIcon stays null.
            return;
        }
        statusTrayIcon = new TrayIcon (trayImage, trayToolTip, trayPopupMenu);
        // A double-click toggles the window: it hides a visible frame and otherwise shows it
        // through OpenApplicationAction. Single clicks do nothing here; the popup menu is handled
        // by the TrayIcon itself.
        statusTrayIcon.addMouseListener (new MouseAdapter () {

            public void mouseClicked (MouseEvent e) {
                if (e.getClickCount () == 2) {
                    // Toggle the QPanel's visibility
                    if (questAppFrame.isVisible ())
                    {
                        questAppFrame.setVisible (false);
                    }
                    else {
                    	new OpenApplicationAction().actionPerformed(null);
                        
                    }
                }
            }
        });
        SystemTray systemTray = SystemTray.getSystemTray ();
        try {
            // If adding fails, the error is logged and a dialog is shown. statusTrayIcon stays
            // non-null, so later status updates still go to an icon that is not in the tray.
            systemTray.add (statusTrayIcon);
        } catch (AWTException e) {
            LOG.error (e);
            JOptionPane.showMessageDialog (
                null,
                bundle.getString ("trayIconError"));
        }
    }
  
    
    /**
     * Cancels any earlier timer first, so repeated calls leave one polling thread, not several.
     * new Timer() starts a non-daemon thread, which keeps the JVM alive until the timer is
     * cancelled.
     */
    public void startCheckServerStatusPermanently () {
        if (timer != null) {
            timer.cancel ();
        }
        timer = new Timer ();
        TimerTask statusTask = new TimerTask () {
            public void run () {
                // The status query runs on the timer thread, so a slow server answer delays only
                // the next tick and never freezes the window.
                final ServiceStatus status =
                                       qsPanelUIPanel.getQuestServerCommunicator ().getServerStatus ();
                // The result is handed to the event thread, because the Swing and AWT components
                // in changeGUIStatus are updated there.
                EventQueue.invokeLater (new Runnable () {
                    public void run () {
                        changeGUIStatus (status);
                    }
                });
            }
        };
        // First run is immediate; after that schedule uses fixed delay, so each run starts 1000 ms
        // after the previous one was due.
        timer.schedule (statusTask, new Date (), 1000);
    }

    /**
     * Stops polling; the field keeps the cancelled timer, and cancelling it again later does no
     * harm.
     */
    public void stopCheckServerStatusPermanently () {
        if (timer != null) {
            timer.cancel ();
        }
    }



    /**
     * Keeps the panel label, tray tooltip, both status images and the start/stop controls in step
     * with one status. RUNNING and QS_MISCONFIGURED enable only stop. STARTING and STOP_PENDING
     * disable both. STOPPED, NOT_INSTALLED and PORTCHECK_FAILED enable only start. Any other value
     * leaves the UI as it is. Needs initStatusTrayIcon to have run, because the tray menu fields
     * are used without null checks; the tray icon is left alone where no tray exists.
     */
    public void changeGUIStatus (ServiceStatus status) {
    	ImageIcon imageIcon;
        switch (status) {
        case SERVICE_IS_RUNNING:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessageOn"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessageOn"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_green")));
            imageIcon = new ImageIcon(ImageLoader.getImage (imageBundle.getString ("traffic_big_green")));
            qsPanelUIPanel.getImageLabel ().setIcon (imageIcon);
            qsPanelUIPanel.getStartServerBtn ().setEnabled (false);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (true);
            // Only the RUNNING branch re-reads the server ID, so while the server runs the ID
            // field is checked once a second; refreshQSIdLabel writes the text only when it
            // changed.
            qsPanelUIPanel.refreshQSIdLabel();
            startServiceMenu.setEnabled (false);
            stopServiceMenu.setEnabled (true);
            break;

        // change image and tooltip
        case SERVICE_IS_STARTING:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessageStarting"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessageStarting"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_yellow")));
            qsPanelUIPanel.getImageLabel ().setIcon (new ImageIcon (
                ImageLoader.getImage (imageBundle.getString ("traffic_big_yellow"))));
            qsPanelUIPanel.getStartServerBtn ().setEnabled (false);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (false);
            stopServiceMenu.setEnabled (false);
            startServiceMenu.setEnabled (false);
            break;
        case SERVICE_IS_STOP_PENDING:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessageStopping"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessageStopping"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_yellow")));
            qsPanelUIPanel.getImageLabel ().setIcon (new ImageIcon (
                ImageLoader.getImage (imageBundle.getString ("traffic_big_yellow"))));
            qsPanelUIPanel.getStartServerBtn ().setEnabled (false);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (false);
            startServiceMenu.setEnabled (false);
            stopServiceMenu.setEnabled (false);
            break;
        case SERVICE_IS_STOPPED:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessageOff"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessageOff"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_red")));
            qsPanelUIPanel.getImageLabel ().setIcon (new ImageIcon (
                ImageLoader.getImage (imageBundle.getString ("traffic_big_red"))));
            qsPanelUIPanel.getStartServerBtn ().setEnabled (true);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (false);
            startServiceMenu.setEnabled (true);
            stopServiceMenu.setEnabled (false);
            break;
        case SERVICE_IS_NOT_INSTALLED:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessageOff"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessageOff"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_red")));
            qsPanelUIPanel.getImageLabel ().setIcon (new ImageIcon (
                ImageLoader.getImage (imageBundle.getString ("traffic_big_red"))));
            qsPanelUIPanel.getStartServerBtn ().setEnabled (true);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (false);
            startServiceMenu.setEnabled (true);
            stopServiceMenu.setEnabled (false);
            break;
        // A misconfigured server counts as up: it shows yellow, and only stop is offered.
        case QS_MISCONFIGURED:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessageMisconfigured"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessageMisconfigured"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_yellow")));
            qsPanelUIPanel.getImageLabel ().setIcon (new ImageIcon (
                ImageLoader.getImage (imageBundle.getString ("traffic_big_yellow"))));
            qsPanelUIPanel.getStartServerBtn ().setEnabled (false);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (true);
            stopServiceMenu.setEnabled (true);
            startServiceMenu.setEnabled (false);
            break;
        // A failed port check counts as down, so only start is offered.
        case QS_SERVICE_PORTCHECK_FAILED:
            qsPanelUIPanel.getStatusLabel ().setText (bundle.getString ("statusMessagePortcheckFailed"));
            if (statusTrayIcon != null) statusTrayIcon.setToolTip (bundle.getString ("statusMessagePortcheckFailed"));
            if (statusTrayIcon != null) statusTrayIcon
                .setImage (
                    ImageLoader.getImage (
                        imageBundle.getString ("traffic_small_red")));
            qsPanelUIPanel.getImageLabel ().setIcon (new ImageIcon (
                ImageLoader.getImage (imageBundle.getString ("traffic_big_red"))));
            qsPanelUIPanel.getStartServerBtn ().setEnabled (true);
            qsPanelUIPanel.getStopServerBtn ().setEnabled (false);
            startServiceMenu.setEnabled (true);
            stopServiceMenu.setEnabled (false);
            break;
        // Unlisted values leave every label, image and control as it was.
        default:
            break;
        }
        
    }


    /**
     * @return Returns the questAppFrame.
     */
    public static Frame getQuestAppFrame () {
        // Static access to the superclass frame, usable without a reference to this application.
        return questAppFrame;
    }

    /**
     * Callback used by the start and stop actions. It calls changeGUIStatus on the caller's
     * thread; the timer path passes through invokeLater, this one does not.
     */
    public void changeStatus (ServiceStatus status) {
        changeGUIStatus (status);
        
    }

	/**
	 * No extra step is needed after start, because initUIPanel already starts status polling.
	 */
	@Override
	protected void firstActionAfterStart() {
		// do nothing
	}

}
