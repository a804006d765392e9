/*
 * Builds the central window panel: a traffic-light image, a block with the version text, the
 * server ID and the status text, and start, stop and show-log buttons. The constructor creates the
 * QuestServerCommunicator that both this panel's buttons and the owning application use for status
 * queries and commands. It also passes the given status listener to the start and stop actions, so
 * they can report changes. The image and the ID are set once at build time from the server.
 * Afterwards the owner updates the labels and buttons through the getters and through
 * refreshQSIdLabel.
 */
package de.dalvorio.mQuest.questServerPanel.gui;

import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.qe.questCore.util.ImageLoader;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questServerPanel.actions.CloseApplicationAction;
import de.dalvorio.mQuest.questServerPanel.actions.ShowLogAction;
import de.dalvorio.mQuest.questServerPanel.actions.StartServerAction;
import de.dalvorio.mQuest.questServerPanel.actions.StopServerAction;
import de.dalvorio.mQuest.questServerPanel.questServer.IQuestServerCommunicator;
import de.dalvorio.mQuest.questServerPanel.questServer.IQuestServerConstants;
import de.dalvorio.mQuest.questServerPanel.questServer.IStatusChangeListener;
import de.dalvorio.mQuest.questServerPanel.questServer.QuestServerCommunicator;
import de.dalvorio.mQuest.questServerPanel.questServer.ServiceStatus;
import de.dalvorio.mQuest.version.MQuestVersionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel, welches in der UI zentral angezeigt wird
 */
public class QSPanelUIPanel extends UIPanel {
    
    private static final long  serialVersionUID = 1L;
    /**
     * Maps the big traffic-light keys to image names for ImageLoader.
     */
    private CXResourceBundleEnumApp imageBundle = CXResourceBundleEnumApp.actionDescImages;
    
    private JButton startServerBtn;
    private JButton stopServerBtn;
    private JLabel serverStatusImageLabel;
    private JLabel serverStatusLabel;
    /**
     * A read-only text field that shows the server ID, which lets the user select and copy it.
     */
    private JTextField  mQuestIdLabel;
    
    /**
     * The button actions capture this instance when the panel is built, so a later
     * setQuestServerCommunicator reaches getQuestServerCommunicator callers but not the buttons.
     */
    private IQuestServerCommunicator questServerCommunicator;
    /**
     * Passed on unchanged to the start and stop actions.
     */
    private IStatusChangeListener status;

    /**
     * Constructor
     * 
     * @param frame
     * @param status
     */
    public QSPanelUIPanel (CXMainFrame frame, IStatusChangeListener status) {
        
        super(frame);
        this.status = status;
        // Must be set before addComponents, because the image and the ID field query it while they
        // are built.
        this.questServerCommunicator = new QuestServerCommunicator (true);
        addComponents ();
        
    }

    /**
     * Adds the image block, the info block and the button row in that order; the layout is
     * whatever UIPanel sets up.
     */
    private void addComponents () {

        // Initialize main panel
        add (initTrafLightPanel ());
        add (initMQuestInfoPanel ());
        add (initBtnPanel ());

    }
    
	/**
	 * The version label uses HTML so the version and the build number appear on two lines. The
	 * status label starts as "-" until the owner's first status update.
	 */
	private JPanel initMQuestInfoPanel () {
		JPanel mQuestInfoPanel = new JPanel(new BorderLayout());
		// Version number including build number
		StringBuffer labelText = new StringBuffer();
		labelText.append("<html>")
				.append("mQuest ")
				.append(MQuestVersionInfo.applVersionID).append("<br>")
				.append(MQuestVersionInfo.applBuildNumber)
				.append("</html>");
		JLabel versionLabel = new JLabel(labelText.toString());
		// mqid
		mQuestIdLabel = new JTextField ("-");
		mQuestIdLabel.setEditable(false);
		// Called right after the field exists, because refreshQSIdLabel reads and writes its text.
		refreshQSIdLabel ();
		// Fixed preferred size in pixels, 280 wide and 18 high, so the field keeps its width when
		// the ID is short or "n/a".
		Dimension d = new Dimension(280, 18);
		mQuestIdLabel.setPreferredSize(d);
		// status
		serverStatusLabel = new JLabel ("-");
		// layout
		mQuestInfoPanel.add(versionLabel,  BorderLayout.NORTH);
		mQuestInfoPanel.add(mQuestIdLabel, BorderLayout.CENTER);
		mQuestInfoPanel.add(serverStatusLabel,  BorderLayout.SOUTH);
		return mQuestInfoPanel;
	}


    /**
     * initializes the Button Panel
     * 
     * @return JPanel
     */
    private JPanel initBtnPanel () {
        JPanel btnPanel = new JPanel ();
        startServerBtn = new JButton ();
        startServerBtn.setPreferredSize (IQuestServerConstants.BTN_DIMENSION);
        // Both server actions share this panel's communicator and listener with the tray items the
        // application builds.
        startServerBtn.setAction (new StartServerAction (this.questServerCommunicator, 
                this.status));
        stopServerBtn = new JButton ();
        stopServerBtn.setPreferredSize (IQuestServerConstants.BTN_DIMENSION);
        stopServerBtn.setAction (new StopServerAction (
            this.questServerCommunicator, this.status));
        JButton showLogsBtn = new JButton ();
        showLogsBtn.setPreferredSize (IQuestServerConstants.BTN_DIMENSION);
        showLogsBtn.setAction (new ShowLogAction ());
        btnPanel.add (startServerBtn);
        btnPanel.add (stopServerBtn);
        btnPanel.add (showLogsBtn);

        return btnPanel;
    }

    /**
     * Picks the first big image from one status query: green for RUNNING, yellow for STARTING and
     * STOP_PENDING, red for all other values. The owner replaces the icon on this label later, so
     * the label object itself must stay in place.
     */
    private JPanel initTrafLightPanel () {
        JPanel trafLightPanel = new JPanel ();
        serverStatusImageLabel = null;
        ServiceStatus status = questServerCommunicator.getServerStatus ();
        switch (status) {
        case SERVICE_IS_RUNNING:
            serverStatusImageLabel = new JLabel (new ImageIcon (ImageLoader.getImage (imageBundle.getString ("traffic_big_green"))));
            break;
        case SERVICE_IS_STARTING:
            serverStatusImageLabel = new JLabel (new ImageIcon (ImageLoader.getImage (imageBundle.getString ("traffic_big_yellow"))));
            break;
        case SERVICE_IS_STOP_PENDING:
            serverStatusImageLabel = new JLabel (new ImageIcon (ImageLoader.getImage (imageBundle.getString ("traffic_big_yellow"))));
            break;
        case SERVICE_IS_STOPPED:
            serverStatusImageLabel = new JLabel (new ImageIcon (ImageLoader.getImage (imageBundle.getString ("traffic_big_red"))));
            break;
        case SERVICE_IS_NOT_INSTALLED:
            serverStatusImageLabel = new JLabel (new ImageIcon (ImageLoader.getImage (imageBundle.getString ("traffic_big_red"))));
            break;
        default:
            serverStatusImageLabel = new JLabel (new ImageIcon (ImageLoader.getImage (imageBundle.getString ("traffic_big_red"))));
        }
        
        trafLightPanel.add (serverStatusImageLabel, BorderLayout.LINE_START);
        return trafLightPanel;
    }

    public JButton getStartServerBtn () {
        return startServerBtn;
    }

    public void setStartServerBtn (JButton startServerBtn) {
        this.startServerBtn = startServerBtn;
    }

    public JButton getStopServerBtn () {
        return stopServerBtn;
    }

    public JLabel getStatusLabel () {
        return serverStatusLabel;
    }
    
    /**
     * Shows the server ID, with fallbacks. If the communicator reports an ID, it is cached in the
     * preferences and shown. If it reports null, the last cached ID is shown, and "n/a" when there
     * is none. For example, a server that answered "X1" once and now answers null keeps showing
     * "X1". The text is set only when it differs, so the once-a-second calls while RUNNING do not
     * reset the field.
     */
    public void refreshQSIdLabel () {
        String qsid = questServerCommunicator.getQuestServerID ();
        if (qsid == null) {
            qsid =
                    PreferenceRepository.get ().retrievePreference (
                        PreferenceRepository.ACT_QSID_CACHE_KEY);
        } else {
            PreferenceRepository.get ().storePreference (
                PreferenceRepository.ACT_QSID_CACHE_KEY,
                qsid);
        }
        if (qsid == null) {
          qsid = "n/a";
        }
        // refresh only if necessary
        String labelText = mQuestIdLabel.getText();
        if (! labelText.equals(qsid)) {
            mQuestIdLabel.setText (qsid);
        }
    }


    public void setStopServerBtn (JButton stopServerBtn) {
        this.stopServerBtn = stopServerBtn;
    }


    public JLabel getImageLabel () {
        return serverStatusImageLabel;
    }


    public void setImageLabel (JLabel imageLabel) {
        this.serverStatusImageLabel = imageLabel;
    }
    
    /**
     * File › Exit ends the panel as closing its window does.
     */
    @Override
    public void menuAction_exit () {
        // Menu exit and window closing both end through CloseApplicationAction with this
        // communicator and a null event.
        new CloseApplicationAction (questServerCommunicator).actionPerformed (null);
    }

    public IQuestServerCommunicator getQuestServerCommunicator () {
        return questServerCommunicator;
    }

    public void setQuestServerCommunicator (
                                            QuestServerCommunicator questServerCommunicator) {
        this.questServerCommunicator = questServerCommunicator;
    }
    
}
