/*
 * Downloads a '|'-separated list of URLs into one local directory inside a Swing dialog, showing a
 * progress bar for the current file and one for all files. performDownload stores its three
 * arguments and calls start, which runs everything on the calling thread: it checks permissions,
 * probes each URL for its size into vecURLFiles, validates the parameters (perhaps asking for a
 * directory), asks the user to confirm, and then copies each present file byte by byte. The cancel
 * button only sets breakevent, and the copy loop polls it through showCancelDialogIfBreakEvent.
 * The flag downloadHasFinished stops all further work, and finalMessage, overwritten along each
 * failure or abort path, is the text shown at the end.
 */
package de.dalvorio.core.util.httpDownload;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Über den DownloadDialog können Applets Dateien von einem HTTP-Server
 * herunterladen.
 */
public class DownloadDialog extends JDialog implements ActionListener, KeyListener
{
  /**
   * When true, exceptions caught during the download, the permission check, the directory test and
   * the notification request are printed; otherwise they are dropped.
   */
  private static boolean           debug        = false;

  /**
   * Every label and message comes from this bundle, and texts with '$' placeholders are filled in
   * by formatUserText.
   */
  private CXResourceBundle         bundle;

  /** total ProgressBar */
  private JProgressBar             progressTotal        = new JProgressBar(0);

  /** actual Download File ProgressBar */
  private JProgressBar             progressFile         = new JProgressBar(0);

  /** target for all files */
  private String                   destinationPath;

  /** CONTENT LINE File1.jar|File2.jar|Path/F3.jar */
  private String                   downloadFiles;

  /** call after download has finished */
  private String                   webserverURL         = null;

  /** filename-Beschriftung */
  private JLabel                   fileLabel;

  /** gesamt Beschriftung */
  private JLabel                   totalLabel;

  /** Filename */
  private JLabel                   fileNameLabel        = new JLabel();

  /** size of the file */
  private JLabel                   fileSizeLabel        = new JLabel();

  /** total size of all files */
  private JLabel                   totalSizeLabel       = new JLabel();

  /** Chooser um den DownLoad Pfad festzulegen */
  private JFileChooser             fileChooser;

  /** Start Dialog */
  private JPanel                   startDownloadPanel   = new JPanel();

  /** Start Dialog */
  private JTextArea                startDownloadTextArea = new JTextArea();

  /**
   * Wraps the text area so a long file list scrolls inside the start confirmation.
   */
  private JScrollPane              startDownloadScrollPane = new JScrollPane();

  /**
   * Shown below the file list in the panel that startUserWizard passes to its confirmation dialog.
   */
  private JLabel                   startDownloadLabel   = new JLabel();

  /** Cancel Button */
  private JButton                  cancelButton;

  /** Download wurde abgebrochen */
  private boolean                  breakevent           = false;

  /** alles erledigt */
  private boolean                  downloadHasFinished  = false;

  /** fatalDownload Fehler */
  private boolean                  fatalDownloadError   = false;

  /**
   * One URLFileObject for each entry of downloadFiles, in list order, filled once by
   * fillFileDataStructure. The status (PRESENT, MISSING, SKIPPED) decides which entries are
   * downloaded and counted in the total size.
   */
  private Vector                   vecURLFiles          = new Vector(1, 1);

  /**
   * Set in errorCode only when a size probe throws ConnectException, which also stops parsing the
   * rest of the list.
   */
  private final static int         WEBSERVER_IS_NOT_RUNNING = 0;

  private final static int         NO_FATAL_ERROR           = 1;

  private int                      errorCode            = NO_FATAL_ERROR;

  /**
   * Starts as the success text from init; each abort or error path overwrites it before
   * downloadHasFinished displays it, so the last assignment wins.
   */
  private String                   finalMessage;

  public DownloadDialog(Frame owner, boolean modal)
  {
    super(owner,modal);

    // Must come before init, which reads all its texts from the bundle.
    this.bundle = CXResourceBundle.getBundle("i18n.util");
    setTitle(bundle.getString("_dialogHeader"));

    setSize(400, 300);
    // Centres the fixed 400x300 window, e.g. a 1920x1080 screen gives the location (760, 390).
    Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((d.width - 400) / 2, (d.height - 300) / 2);
    init();
  }

  /**
   * Lade alle Datein aus dem downloadFiles-String
   * Speichere sie unter dem destinationPath
   */
  public void performDownload(String destinationPath,String downloadFiles,String webserverURL)
  {
    // May be null; parameterAreCorrect then opens the directory chooser.
    this.destinationPath = destinationPath;
    this.downloadFiles = downloadFiles;
    this.webserverURL = webserverURL;
    // start returns only after the whole run, network I/O and all prompts included. If it ends
    // before initProgressDialog has made the dialog modeless, this call shows the final message
    // with the modality chosen in the constructor.
    start();
    setVisible(true);
  }

  /**
   * Builds the labels, the cancel button and the start panel; the progress layout is added later,
   * and only on the success path, by initProgressDialog.
   */
  private void init()
  {
    fileLabel = new JLabel(bundle.getString("_fileLabelText"));
    totalLabel = new JLabel(bundle.getString("_totalLabelText"));
    cancelButton = new JButton(bundle.getString("_cancelButtonText"));
    finalMessage = bundle.getString("_finalMessageTextSuccess");

// Startdialog
    startDownloadLabel.setPreferredSize(new Dimension(41, 27));
    // The start panel holds the read-only file list above this label and serves as the message of
    // the confirmation in startUserWizard.
    startDownloadLabel.setText(bundle.getString("_startDownloadText"));
    startDownloadTextArea.setRows(5);
    startDownloadTextArea.setMargin(new Insets(2, 2, 2, 2));
    startDownloadTextArea.setEditable(false);
    startDownloadScrollPane.setBorder(BorderFactory.createEtchedBorder());
    startDownloadScrollPane.getViewport().add(startDownloadTextArea,null);
    startDownloadPanel.setLayout(new BorderLayout());
    startDownloadPanel.add(startDownloadScrollPane, BorderLayout.NORTH);
    startDownloadPanel.add(startDownloadLabel, BorderLayout.CENTER);
  }

  private void start()
  {
    if (permissionsAreGranted())
    {
      // Lowers the priority of the caller's thread, the one that runs the whole copy loop; the
      // "modifyThread" check just above covers this call.
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      cancelButton.setEnabled(true);
      progressFile.setStringPainted(true);
      progressTotal.setStringPainted(true);
      // Makes one network request per listed URL before any dialog appears.
      fillFileDataStructure(this.downloadFiles);
      // Any ConnectException during probing ends parsing, and the run stops with the web server
      // error.
      if (errorCode != WEBSERVER_IS_NOT_RUNNING)
      {
        // May open the directory chooser and can end the run with its own message.
        if (parameterAreCorrect())
        {
          initProgressDialog();
          startUserWizard();

          // Called after startUserWizard returns, whatever its outcome, abort and error included;
          // parameterAreCorrect has already turned a blank URL into null.
          if ((webserverURL != null) && !(webserverURL.trim().equals("")))
          {
            tellWebserverThatDownloadHasFinished();
          }
        }
        else
        {
          downloadHasFinished();
        }
      }
      else
      {
        webserverError();
        downloadHasFinished();
      }
    }
    else
    {
      finalMessage = bundle.getString("_finalMessageTextUnableToExecute");
      downloadHasFinished();
    }
  }

  /**
   * Ignores clicks once the run has ended; the flag is read and cleared by
   * showCancelDialogIfBreakEvent.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    if (source == cancelButton && !downloadHasFinished)
    {
      breakevent = true;
    }
  }

  /**
   * Walks vecURLFiles in order, downloading each PRESENT entry and routing each exception to
   * handleDownloadError by type.
   */
  private void downloadFiles()
  {
    // Sums only PRESENT sizes; an unknown size counts as -1, e.g. sizes 1000 and -1 give a maximum
    // of 999.
    int sizeOfAllFiles = getSizeOfAllFiles();
    progressTotal.setMaximum(sizeOfAllFiles);

    String totalSizeText = formatUserText(bundle.getString("_totalSizeLabelText"),""+sizeOfAllFiles);
    totalSizeLabel.setText(totalSizeText);

    for (int i = 0; i < vecURLFiles.size(); i++)
    {
      URLFileObject urlFileObject = (URLFileObject)vecURLFiles.elementAt(i);
      // After the end state is reached, the loop still runs to the last index but does nothing
      // more.
      if (!downloadHasFinished)
      {
        fileNameLabel.setText(urlFileObject.getFileName());
        // Paints the name at once, since this thread keeps working and the normal repaint would
        // come later.
        fileNameLabel.paintImmediately(fileNameLabel.getVisibleRect());

        // MISSING entries were found unreachable while probing and are left out; SKIPPED is set
        // only inside downloadAFile.
        if (urlFileObject.getStatus() == URLFileObject.PRESENT)
        {
          try
          {
            downloadAFile(urlFileObject);
          }
          catch (FileNotFoundException fex_inside)
          {
            // Handle non-existing file error
            handleDownloadError(fex_inside,urlFileObject.getFileName(),i,false);
          }
          catch (ConnectException cex_inside)
          {
            // Try to reach a webserver which is not running
            handleDownloadError(cex_inside,urlFileObject.getFileName(),i,true);
          }
          catch (java.net.SocketException sex_inside)
          {
            // Non-fatal, so the user may skip the file; the ConnectException clause must stay
            // above this one, since ConnectException is a subclass of SocketException.
            handleDownloadError(sex_inside,urlFileObject.getFileName(),i,false);
          }
          catch (Exception ex_inside)
          {
            // Any other exception, including a failed URL build or a write error, ends the whole
            // run.
            handleDownloadError(ex_inside,urlFileObject.getFileName(),i,true);
          }
        }
      }
    }
  }

  /**
   * Non-fatal errors let the user stop or skip the file; fatal ones show a message and end the
   * run.
   */
  private void handleDownloadError(Exception ex_inside,String fileName,int fileVectorIndex,boolean fatalError)
  {
    // Set before either branch, so the error text stays the closing message for the rest of the
    // run unless a later abort replaces it.
    finalMessage = bundle.getString("_finalMessageTextError");
    // A cancel clicked before the error is confirmed first; if it ends the run, the error prompt
    // below still appears.
    showCancelDialogIfBreakEvent();

    if (fatalError == false)
    {
      // Error occurred while downloading a File
      cancelButton.setEnabled(false);

      // Fills the two '$' placeholders with the file name and the exception message.
      String errorMsg = formatUserText(bundle.getString("_fileDownloadErrorText"),fileName,ex_inside.getLocalizedMessage());

      // The cancel button was disabled just before this so no click can queue a second prompt
      // while this one is open.
      int selection = JOptionPane.showConfirmDialog(this,
                                                    errorMsg,
                                                    bundle.getString("_downloadErrorText"),
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.ERROR_MESSAGE);
      // YES means stop the whole download; NO or closing the pane skips just this file.
      if (selection == JOptionPane.YES_OPTION)
      {
        downloadHasFinished();
      }
      else
      {
        // skip file
        cancelButton.setEnabled(true);
        ((URLFileObject)vecURLFiles.elementAt(fileVectorIndex)).setStatus(URLFileObject.MISSING);
        ((URLFileObject)vecURLFiles.elementAt(fileVectorIndex)).setSize(0);
        // The failed file leaves the total, e.g. files of 100, 200 and 300 bytes with the second
        // skipped give a maximum of 400.
        int sizeOfAllFiles = getSizeOfAllFiles();
        totalSizeLabel.setText(formatUserText(bundle.getString("_totalSizeLabelText"),""+sizeOfAllFiles));
        progressTotal.setMaximum(sizeOfAllFiles);
      }
    }

    if (fatalError == true)
    {
      // Ouch, that was a fatal error!
      cancelButton.setEnabled(false);

      // Same two-placeholder format as the non-fatal text, with the fatal wording from the bundle.
      String errorMsg = formatUserText(bundle.getString("_fatalDownloadErrorText"),fileName,ex_inside.getLocalizedMessage());

      JOptionPane.showMessageDialog(this,errorMsg,bundle.getString("_downloadErrorText"),JOptionPane.ERROR_MESSAGE);
      // Keeps startUserWizard from calling downloadHasFinished a second time after downloadFiles
      // returns.
      fatalDownloadError = true;
      downloadHasFinished();
    }
  }

  /**
   * Copies one URL to destinationPath plus the file name, asking before it overwrites a file, and
   * moves both bars as bytes arrive; every exception is rethrown for downloadFiles to classify.
   */
  private void downloadAFile(URLFileObject urlFileObject) throws Exception
  {
    progressFile.setValue(0);
    int fileLength;
    long fileLastModifiedDate;
    InputStream in = null;
    FileOutputStream fout = null;
    String urlSpec = urlFileObject.getUrl();
    String fileName = urlFileObject.getFileName();
    // The name is the part after the last '/', so all files land flat in the destination, e.g.
    // "lib/x.jar" becomes "x.jar".
    String filePath = destinationPath + File.separator + fileName;
    File file = new File(filePath);

    try
    {
      // Canonical paths resolve "..": a name of ".." under "C:\dl" resolves to "C:\", which lies
      // outside and is reported as a non-fatal missing file.
      if (!isInsideDestination(file))
      {
        throw new FileNotFoundException(fileName);
      }

      // encodeURL returns null for a URL without '/', and building the URL then throws, which
      // downloadFiles treats as fatal.
      URL url = new URL(encodeURL(urlSpec));
      URLConnection conn = url.openConnection();
      // Is -1 when the server sends no length.
      fileLength = conn.getContentLength();
      fileLastModifiedDate = -1;

      if ("file".equals(url.getProtocol()))
      {
        // For file: URLs the time comes straight from the local file rather than from the
        // connection.
        fileLastModifiedDate = (new File(url.getPath())).lastModified();
      }
      else
      {
        fileLastModifiedDate = conn.getLastModified();
      }

      // Matches the per-file bar to the expected byte count, or to -1 when unknown.
      progressFile.setMaximum(fileLength);
      fileSizeLabel.setText(fileLength + " Bytes");
      // divisor is how many bytes pass between bar updates: 5000 bytes give 500, 500000 give
      // 10000, 2000000 give 20000, and under 10 bytes or an unknown length give 0, so every byte
      // updates.
      int divisor = 10000;

      if (fileLength < 10000)
      {
        divisor = fileLength/10;
      }

      if (fileLength > 1000000)
      {
        // bigger than 1 MByte?
        divisor = (fileLength/100);
      }

      // A pending cancel is confirmed before the connection's stream is opened.
      showCancelDialogIfBreakEvent();
      if (!downloadHasFinished)
      {
        in =  conn.getInputStream();

        if (file.exists() )
        {
          String message = formatUserText(bundle.getString("_fileOverwriteText"),file.getName());
          String title = bundle.getString("_overwriteFileText");
          showCancelDialogIfBreakEvent();
          if (!downloadHasFinished)
          {
            cancelButton.setEnabled(false);
            int selection = JOptionPane.showConfirmDialog(this,
                                                          message,
                                                          title,
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.WARNING_MESSAGE);
            cancelButton.setEnabled(true);
            // Only NO skips; closing the prompt returns CLOSED_OPTION and falls through to
            // overwrite.
            if (selection == JOptionPane.NO_OPTION)
            {
              // SKIPPED entries drop out of getSizeOfAllFiles, so the total maximum and its label
              // shrink.
              urlFileObject.setStatus(URLFileObject.SKIPPED);
              int sizeOfAllFiles = getSizeOfAllFiles();
              progressTotal.setMaximum(sizeOfAllFiles);
              String text = formatUserText(bundle.getString("_totalSizeLabelText"),""+sizeOfAllFiles);
              totalSizeLabel.setText(text);
              if (in != null)
              {
                in.close();
              }
              return;
            }
          }
          else
          {
            // A cancel confirmed in place of the prompt leaves the existing file as it is.
            return;
          }
        }

        // Creates the file or truncates an existing one.
        fout = new FileOutputStream(file);
        int actByte;
        int counter = 0;

        // Reads and writes one byte per call, unbuffered; a cancel confirmed during the loop sets
        // downloadHasFinished and stops it, leaving the bytes written so far.
        while (((actByte = in.read()) != -1) && !downloadHasFinished)
        {
          counter++;
          fout.write(actByte);
          // Bytes since the last update below the threshold never reach the total bar, e.g. 1200
          // bytes with divisor 500 update after 501 and 1002, and the last 198 are not added.
          if (counter > divisor)
          {
            progressFile.setValue(progressFile.getValue() + counter);
            progressTotal.setValue(progressTotal.getValue() + counter);
            repaint();
            counter = 0;
          }

          // Polled once per byte, so a cancel click is noticed almost at once.
          showCancelDialogIfBreakEvent();
        }

        // Fills the file bar even when the loop stopped on cancel or counted a remainder it never
        // added.
        progressFile.setValue(progressFile.getMaximum());
        if (in != null)
        {
          in.close();
        }

        if (fout != null)
        {
          fout.close();
        }
      } // if not download has hasFinished

      // A value of 0 or -1 means unknown, and the file keeps the time of the write.
      if (fileLastModifiedDate > 0)
      {
        file.setLastModified(fileLastModifiedDate);
      }
    }
    catch (Exception ex)
    {
      if (debug) ex.printStackTrace();
      // Rethrown unchanged so downloadFiles can tell fatal from non-fatal errors by type.
      throw ex;
    }
    finally
    {
      // Closes the streams again on every path, also when an exception skipped the closes above.
      if (in != null)
      {
        in.close();
      }

      if (fout != null)
      {
        fout.close();
      }
    }
  }

  /**
   * Appending the separator stops a sibling with the same prefix from passing, e.g. base "C:\dl\"
   * rejects "C:\dl2\x.jar".
   */
  private boolean isInsideDestination(File file) throws java.io.IOException
  {
    String base = new File(destinationPath).getCanonicalPath();
    if (!base.endsWith(File.separator))
    {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * The chooser is built once and reused; it loops until a directory is approved (true) or the
   * abort question is answered YES (false, with the run ended).
   */
  private boolean showFileDialog()
  {
    if (fileChooser == null)
    {
      fileChooser = new JFileChooser();
      fileChooser.setDialogTitle(bundle.getString("_selectDownloadDirectoryText"));
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setAcceptAllFileFilterUsed(false);
    }

    while (true)
    {
      int result = fileChooser.showOpenDialog(this);

      // Answering NO to the abort question falls through the loop and reopens the chooser.
      if ((result == JFileChooser.CANCEL_OPTION) || (result == JFileChooser.ERROR_OPTION))
      {
        int selection = JOptionPane.showConfirmDialog(this,
                                                      bundle.getString("_downloadAbortText"),
                                                      bundle.getString("_downloadAbortTitle"),
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.INFORMATION_MESSAGE);
        if (selection == JOptionPane.YES_OPTION)
        {
          finalMessage = bundle.getString("_finalMessageTextAborted");
          downloadHasFinished();
          return false;
        }
      }
      else
      {
        // The chosen directory is taken as it is, without the write test of destinationPathExists.
        destinationPath =  fileChooser.getSelectedFile().getAbsolutePath();
        return true;
      }
    }
  }

  private void startUserWizard()
  {
    // Lists every entry, then adds a second section, headed once, that repeats the MISSING ones.
    String userInfo = bundle.getString("_filesSelectedForDownloadText");
    boolean missingFiles = false;

    for (int i = 0; i < vecURLFiles.size(); i++)
    {
      URLFileObject urlFileObject = (URLFileObject)vecURLFiles.elementAt(i);
      userInfo = userInfo + "\n - " + urlFileObject.getFileName();
    }

    for (int i = 0; i < vecURLFiles.size(); i++)
    {
      URLFileObject urlFileObject = (URLFileObject)vecURLFiles.elementAt(i);
      if (urlFileObject.getStatus() == URLFileObject.MISSING)
      {
        if (!missingFiles)
        {
          userInfo = userInfo + "\n" + bundle.getString("_filesAreMissingText");
          missingFiles = true;
        }

        userInfo = userInfo + "\n - " + urlFileObject.getFileName();
      }
    }

    startDownloadTextArea.setText(userInfo);

    // YES starts the copy; any other answer aborts with the aborted message.
    if (JOptionPane.showConfirmDialog(this,startDownloadPanel,bundle.getString("_startDownloadTitle"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) ==  JOptionPane.YES_OPTION)
    {
      downloadFiles();
      // After a fatal error handleDownloadError has already ended the run.
      if (!fatalDownloadError)
      {
        downloadHasFinished();
      }
    }
    else
    {
      finalMessage = bundle.getString("_finalMessageTextAborted");
      downloadHasFinished();
    }
  }

  /**
   * Lays out six grid rows: total size, then file label, name and size, the file bar, the total
   * label, the total bar and the cancel button. The cancel listener is registered only here, so
   * the button has no effect before this runs.
   */
  private void initProgressDialog()
  {
    cancelButton.addActionListener(this);

    getContentPane().setLayout(new GridBagLayout());
    // Arguments are gridx 0, gridy 0, a width of three columns and height 1, no weight, anchor
    // south-west, no fill, the insets, and 5 pixels of internal padding each way.
    GridBagConstraints constraints = new GridBagConstraints(0,0,3,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(5,10,0,10),5,5);
    getContentPane().add(totalSizeLabel,constraints);
    constraints.gridwidth=1;
    constraints.gridy=1;
    getContentPane().add(fileLabel,constraints);

    constraints.gridx=1;
    constraints.fill=constraints.HORIZONTAL;
    getContentPane().add(fileNameLabel,constraints);

    constraints.gridx=2;
    getContentPane().add(fileSizeLabel,constraints);

    constraints.gridx=0;
    constraints.gridy=2;
    // From this row on weightx is 100, so the bars and the button take the extra width.
    constraints.weightx=100.0;
    constraints.gridwidth=3;
    constraints.fill=constraints.HORIZONTAL;

    getContentPane().add(progressFile,constraints);
    constraints.insets = new Insets(20,10,0,10);
    constraints.gridx=0;
    constraints.gridy=3;
    getContentPane().add(totalLabel,constraints);

    constraints.insets = new Insets(5,10,0, 10);
    constraints.gridy=4;
    constraints.anchor = constraints.NORTH;
    getContentPane().add(progressTotal,constraints);

    constraints.gridy=5;
    constraints.fill=constraints.HORIZONTAL;
    constraints.insets = new Insets(20,10,0, 10);
    getContentPane().add(cancelButton,constraints);
    // Shown modeless: the wizard and the download run on in this thread, which a modal dialog
    // would block here until it is closed.
    setModal(false);
    setVisible(true);
  }

  /**
   * Without a SecurityManager every check is skipped and the result is true; with one, the first
   * denied permission throws, is shown in a message, and yields false.
   */
  private boolean permissionsAreGranted()
  {
    try
    {
      SecurityManager security = System.getSecurityManager();
      if (security != null)
      {
        security.checkPermission(new java.io.FilePermission("<<ALL FILES>>", "read,write"));
        security.checkPermission(new java.util.PropertyPermission("user.dir","read"));
        security.checkPermission(new java.util.PropertyPermission("user.home","read"));
        security.checkPermission(new java.util.PropertyPermission("user.language","write"));
        security.checkPermission(new java.lang.RuntimePermission("modifyThread"));
        security.checkPermission(new java.net.SocketPermission("*","connect"));
      }
    }
    catch (Exception e)
    {
      if (debug) System.out.println(e);
      String message = formatUserText(bundle.getString("_insufficientRightsErrorText"),e.getLocalizedMessage());
      JOptionPane.showMessageDialog(this,message,bundle.getString("_insufficientRightsErrorTitle"),JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Sets the flag that stops every loop and prompt, and replaces the content with the centred
   * finalMessage; Esc or a mouse release then hides the dialog. Each call registers another pair
   * of listeners.
   */
  private void downloadHasFinished()
  {
    downloadHasFinished = true;
    getContentPane().removeAll();
    getContentPane().repaint();
    JLabel textLabel = new JLabel(finalMessage);
    textLabel.setHorizontalAlignment(JLabel.CENTER);
    getContentPane().add(textLabel);
    // Paints at once, since this thread may still be busy and a queued repaint would wait.
    paintAll(this.getGraphics());
    addKeyListener(this);
    addMouseListener(new MouseListener()
    {
      public void mouseClicked(MouseEvent e) { }
      public void mouseEntered(MouseEvent e) { }
      public void mouseExited(MouseEvent e) { }
      public void mousePressed(MouseEvent e) { }
      public void mouseReleased(MouseEvent e)
      {
        setVisible(false);
      }
    });
  }

  /**
   * Checks in order: a blank notification URL becomes null, an empty list, no PRESENT entry, then
   * the destination, which the chooser replaces when it is null or fails the test.
   */
  private boolean parameterAreCorrect()
  {
    if ((webserverURL != null) && (webserverURL.trim().length() < 1))
    {
      webserverURL = null;
    }

    // A null list leaves vecURLFiles empty, which the next check would also reject.
    if ((downloadFiles == null) || (downloadFiles.trim().length() < 1))
    {
      String message = new String(bundle.getString("_noFilesWereSelectedText") + "\n");
      JOptionPane.showMessageDialog(this,message,bundle.getString("_noFilesWereSelectedTitle"),JOptionPane.INFORMATION_MESSAGE);
      finalMessage = bundle.getString("_finalMessageTextUnableToExecute");
      return false;
    }

    if (!downloadFilesExist())
    {
      String message = new String(bundle.getString("_filesDoNotExistText"));
      JOptionPane.showMessageDialog(this,message,bundle.getString("_filesDoNotExistTitle"),JOptionPane.INFORMATION_MESSAGE);
      finalMessage = bundle.getString("_finalMessageTextUnableToExecute");
      return false;
    }

    if (destinationPath == null)
    {
      return showFileDialog();
    }
    else
    {
      if ((destinationPath != null) && !(destinationPathExists()))
      {
        return showFileDialog();
      }
    }

    return true;
  }

  /**
   * Pruefe ob mindestens eine Datei heruntergeladen werden soll
   */
  private boolean downloadFilesExist()
  {
    // Returns true at the first PRESENT entry; an empty vector or one with only MISSING entries
    // gives false.
    for (int i = 0; i < vecURLFiles.size(); i++)
    {
      if (((URLFileObject)vecURLFiles.get(i)).getStatus() == URLFileObject.PRESENT)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Only a path containing both ':' and '\' is tested, e.g. "C:\dl"; any other form counts as
   * missing and leads to the chooser. The test creates a new temporary file there and deletes it,
   * so a file of the user's there is left alone.
   */
  private boolean destinationPathExists()
  {
    String path = destinationPath;
    if ((path.indexOf(":") != -1) && (path.indexOf("\\") != -1) && (path.length() >= 2))
    {
      try
      {
        // Throws when the directory does not exist or cannot be written to, which counts as
        // missing.
        File file = File.createTempFile("test", ".txt", new File(destinationPath));
        FileOutputStream fout = new FileOutputStream(file);
        fout.close();
        file.delete();
      }
      catch (Exception e)
      {
        if (debug) e.printStackTrace();
        return false;
      }
      return true;
    }
    return false;
  }

  private int getSizeOfAllFiles()
  {
    // The sum is an int over PRESENT entries only; unknown sizes add -1 each.
    int totalSize = 0;

    for (int i = 0; i < vecURLFiles.size(); i++)
    {
      URLFileObject urlFileObject = (URLFileObject)vecURLFiles.elementAt(i);
      if (urlFileObject.getStatus() == URLFileObject.PRESENT)
      {
        totalSize += urlFileObject.getSize();
      }
    }

    return totalSize;
  }

  /**
   * @param download String with the files for download
   */
  private void fillFileDataStructure(String download)
  {
    // Splits on '|' from left to right, e.g. "a/x.jar|b/y.jar" gives "a/x.jar", leaves "b/y.jar",
    // and finishes on that last piece. A trailing '|' gives a last empty piece that becomes an
    // entry of its own.
    boolean finished = false;
    String helpString = download;

    while ((errorCode != WEBSERVER_IS_NOT_RUNNING) && !finished && (download != null))
    {
      int commaPos = helpString.indexOf("|");
      if (commaPos == -1)
      {
        finished = true;
        URLFileObject urlFileObject = new URLFileObject(helpString);
        try
        {
          // Status is set before the probe, so a successful probe leaves PRESENT.
          urlFileObject.setStatus(URLFileObject.PRESENT);
          urlFileObject.setSize(getURLFileSize(helpString));
        }
        catch (ConnectException cex)
        {
          // Errorfall: Webserver is not running
          errorCode = WEBSERVER_IS_NOT_RUNNING;
        }
        catch (Exception ex)
        {
          // Any other failure, such as an HTTP error status or a URL without '/', marks the entry
          // MISSING with size 0.
          urlFileObject.setSize(0);
          urlFileObject.setStatus(URLFileObject.MISSING);
        }

        // Added even after a ConnectException, as PRESENT with size 0; the loop condition then
        // ends the parsing.
        vecURLFiles.addElement(urlFileObject);
      }
      else
      {
        URLFileObject urlFileObject = new URLFileObject(helpString.substring(0,commaPos));
        try
        {
          urlFileObject.setStatus(URLFileObject.PRESENT);
          urlFileObject.setSize(getURLFileSize(helpString.substring(0,commaPos)));
        }
        catch (ConnectException cex)
        {
          // Errorfall: Webserver is not running
          errorCode = WEBSERVER_IS_NOT_RUNNING;
        }
        catch (Exception ex)
        {
          urlFileObject.setSize(0);
          urlFileObject.setStatus(URLFileObject.MISSING);
        }

        vecURLFiles.addElement(urlFileObject);
        // Keeps only the text after this '|' for the next pass.
        helpString = helpString.substring(commaPos + 1);
      }
    } // while
  }

  private void showCancelDialogIfBreakEvent()
  {
    // The flag is cleared before the prompt, so one click gives one question; a NO answer lets the
    // download go on.
    if (breakevent)
    {
      breakevent = false;
      int selection = JOptionPane.showConfirmDialog(this,bundle.getString("_downloadAbortText"),bundle.getString("_downloadAbortTitle"),JOptionPane.YES_NO_OPTION);
      if (selection == JOptionPane.YES_OPTION)
      {
        finalMessage = bundle.getString("_finalMessageTextAborted");
        downloadHasFinished();
      }
    }
  }

  /**
   * @return the content length, -1 if it is unknown
   */
  private int getURLFileSize(String fileName) throws Exception
  {
    // Opens the stream to make the request actually happen, so an unreachable server or an error
    // status throws here; the length is -1 when the server sends none.
    int fileSize = 0;
    URL url = new URL(encodeURL(fileName));
    URLConnection conn = url.openConnection();
    conn.connect();
    InputStream in = conn.getInputStream();
    fileSize = conn.getContentLength();
    in.close();
    return fileSize;
  }

  private void webserverError()
  {
    // Only sets the message text; the caller still has to call downloadHasFinished.
    String message = new String(bundle.getString("_webserverIsNotReachableText"));
    JOptionPane.showMessageDialog(this,message,bundle.getString("_webserverIsNotReachableTitle"),JOptionPane.ERROR_MESSAGE);
    finalMessage = bundle.getString("_finalMessageTextUnableToExecute");
  }

  private void tellWebserverThatDownloadHasFinished()
  {
    try
    {
      // The URL is used as given, without encodeURL.
      URL url = new URL(this.webserverURL);
      URLConnection conn = url.openConnection();
      InputStream inputStream = conn.getInputStream();
      // The body is read to its end and thrown away; any failure is dropped.
      while(inputStream.read() != -1)
      {
        // nothing to do
      }
      inputStream.close();
    }
    catch (Exception e)
    {
      if (debug) e.printStackTrace();
    }
  }

  /**
   * formatiere den String fuer eine Benutzermeldung, in dem der erste Platzhalter '$' durch formatText ersetzt wird.
   * @param text der String in dem ersetzt wird
   * @param formatText der neue Text
   * @return den Benutzertext, bei dem "formatText" "eingesetzt" wurde
   */
  private String formatUserText(String text,String formatText)
  {
    // The text must contain a '$', since substring with -1 would throw; e.g. "Size: $ Bytes" with
    // "1200" gives "Size: 1200 Bytes".
    int posFormatText = text.indexOf("$",0);
    String strFirst = text.substring(0,posFormatText);
    String strSecond = text.substring(posFormatText+1);
    return strFirst + formatText + strSecond;
  }

  private String formatUserText(String text,String formatText1,String formatText2)
  {
    // The second '$' is searched after the first, e.g. "$: $" with "a.jar" and "timeout" gives
    // "a.jar: timeout".
    int posFormatText1 = text.indexOf("$",0);
    int posFormatText2 = text.indexOf("$",posFormatText1+1);

    String strFirst = text.substring(0,posFormatText1);
    String strSecond = text.substring(posFormatText1+1,posFormatText2);
    String strThird = text.substring(posFormatText2+1);
    return strFirst + formatText1 + strSecond + formatText2 + strThird;
  }

  private String encodeURL(String urlSpec)
  {
    if (urlSpec == null)
    {
      return null;
    }

    int lastIndexOfSlash = urlSpec.lastIndexOf("/");
    if (lastIndexOfSlash == -1)
    {
      return null;
    }

    String fileName = urlSpec.substring(lastIndexOfSlash+1);
    // This URLEncoder overload uses the platform's default charset.
    String urlSpecEncoded = URLEncoder.encode(fileName);
    StringBuffer buf = new StringBuffer(urlSpecEncoded);

    // URLEncoder encodes spaces as '+', replace them by "%20"
    for (int i = buf.length() - 1; i >= 0; i--)
    {
      // Walking from the end lets each three-character replacement leave the indices still to be
      // visited unchanged.
      if (buf.charAt(i) == '+')
      {
        try
        {
          buf.replace(i,i+1,"%20");
        }
        catch (Exception ex)
        {
          return null;
        }
      }
    }

    // Puts the prefix, including its final slash, back in front of the encoded name.
    return buf.insert(0,urlSpec.substring(0,lastIndexOfSlash+1)).toString();
  }

  public void keyPressed(KeyEvent e)
  {
    // Only has effect after downloadHasFinished has registered this listener.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      setVisible(false);
    }
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
}
