package de.dalvorio.core.exception;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Dialog showing an error message with expandable details.
 */
public class CXExceptionDialog2 extends JDialog {
     
    /**
     * Declared first because the label fields below read from it while the instance initialises.
     */
    protected final CXResourceBundle resourceBundle =CXResourceBundle.getBundle(CXExceptionDialog2.class.getSimpleName()); 
    protected final String BUTTON_DETAIL_MORE = resourceBundle.getString("BUTTON_DETAIL_MORE");
    protected final String BUTTON_DETAIL_LESS = resourceBundle.getString("BUTTON_DETAIL_LESS");
    protected final String BUTTON_OK = resourceBundle.getString("BUTTON_OK");
    /**
     * Instance fields are set before the constructor bodies run, so setTitle in the constructors
     * already sees STR_TITLE.
     */
    protected final String STR_TITLE = resourceBundle.getString("STR_TITLE");
    
    protected JPanel detailsInfo;
    protected JPanel userInfo;
    /**
     * Static, so all dialogs share one detail area, created by the first writeToDetailDialog call.
     */
    protected static JTextArea txtAreaDetail;
    protected static NarrowOptionPane dialogUser;
    protected JButton btDetail;
    
    /**
     * True while the details panel is expanded. The detail button uses it to choose its label and
     * flips it afterwards.
     */
    protected boolean VISIBLE= false;
    /**
     * Chooses whether the detail button is among the buttons shown. Read in jIntit and
     * showDetailsPosible.
     */
    protected boolean SHOW_DETAIL = true;

    protected String NEW_LINE = "\n";
    
    
    private Frame parent;
    private Color BGCOLOR_DETAIL = Color.white;

    /**
     * Creates new exception dialog
     */
    public CXExceptionDialog2(){
        setTitle("");        
        // Centering uses the size that jIntit's pack has just given the dialog.
        jIntit();centerDialogWindow(null);
    }

    public CXExceptionDialog2(Frame parent) {
        super(parent, true);
    this.parent=parent;
    setTitle("");        
    jIntit(); centerDialogWindow(parent);


    }
    
    public CXExceptionDialog2(String title){
        setTitle(title);        
        jIntit();centerDialogWindow(null);
    }

    public CXExceptionDialog2(Frame parent, String title){
        super(parent);        
        setTitle(title);        
        jIntit();centerDialogWindow(parent);
    }
    
    /**
     * Component.setVisible(true) ends up here, so the handler's setVisible call also recenters the
     * dialog and makes it modal.
     */
    public void show(){
        if (null != parent)
            centerToParent(parent);
        super.setModal(true);
        // Modal, so this blocks until the dialog is hidden. The pack below runs only after the
        // dialog closes.
        super.show();
        pack();
    }


    class ButtonListener implements ActionListener{
        public void actionPerformed(ActionEvent evt) {
             // Process ok button clicks: hide and reset the dialog
                setVisible(false);
                // Clears title, message and details so the next exception starts empty.
                CXExceptionDialog2.this.initialize();
             
         }
    }
    
    /**
     * Initializes the GUI. Button "Ok" and Expand-Button
     */

    @SuppressWarnings("serial")
    protected void jIntit(){
        JButton btOk = new JButton(BUTTON_OK);
        ButtonListener listener =new ButtonListener();
        btOk.addActionListener(listener);
        btDetail = new JButton(BUTTON_DETAIL_MORE);
        ActionListener lst = new ActionListener()
         {
             public void actionPerformed(ActionEvent e) 
             {
                 if (!VISIBLE)
                  btDetail.setText(BUTTON_DETAIL_LESS);
                 else btDetail.setText(BUTTON_DETAIL_MORE);
                 // The label and visibility are chosen from the old state; VISIBLE is flipped only
                 // at the end.
                 detailsInfo.setVisible(!VISIBLE);
                 pack();
                 //test if the larger dialog exceeds the screen
                 int myHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
                 int prefHeight = getPreferredSize().height;
                 // If the expanded dialog is taller than the screen, its height is set to half the
                 // screen. For example, a screen 1024 high gives 512, and the width stays as
                 // packed.
                 if (prefHeight>myHeight)                  
                   setSize(getPreferredSize().width,myHeight/2); //not the nice way, but ok ;-)
                 VISIBLE=!VISIBLE;

             }
        };
        
        btDetail.addActionListener(lst);
        
        dialogUser = new NarrowOptionPane();
        dialogUser.setMessageType(JOptionPane.ERROR_MESSAGE);
        // The options are JButtons, so JOptionPane shows these components themselves and the
        // listeners above handle the clicks.
        if (SHOW_DETAIL)
         dialogUser.setOptions(new Object[]{btDetail,btOk});
        else dialogUser.setOptions(new Object[]{btOk});
          
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor=GridBagConstraints.WEST;
        gbc.gridx=0;gbc.gridy=0;
        gbc.weightx=0;gbc.weighty=0;
        gbc.gridwidth=1;gbc.gridheight=1;
        // The message row gets no weight and no fill, so extra space from resizing goes only to
        // the details row.
        gbc.fill=GridBagConstraints.NONE;
        
        getContentPane().add(dialogUser, gbc);
        pack();
        
        detailsInfo = new JPanel();
        detailsInfo.setLayout(new GridLayout(1, 1));
        // The padding is top 0, left 5, bottom 5 and right 5.
        detailsInfo.setBorder(new EmptyBorder(0, 5, 5, 5));
        
        gbc.gridy=1;gbc.weighty=1;gbc.weightx=1;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.fill=GridBagConstraints.BOTH;
        
        getContentPane().add(detailsInfo, gbc);
        pack();
        detailsInfo.setVisible(VISIBLE);
        setResizable(true);
    }
    
    /**
     * Fills the message field of the dialog
     * @param message Text which appears in the dialog
     */
    protected void writeToUserDialog(String message){
        if (parent == null)//limit the line length relative to the available width
        {
            int breite= Toolkit.getDefaultToolkit().getScreenSize().width;
            // A line is three quarters of the width, divided by 5, minus 15. For example, a
            // 1280-wide screen gives 960/5 - 15 = 177 characters.
            int maxBreite = ((breite*3/4)/5)-15;
            dialogUser.setMaxCharactersPerLineCount(maxBreite);
        } else
        {
            // A parent 800 wide gives 600/5 - 15 = 105 characters.
            int maxBreite = ((parent.getWidth()*3/4)/5)-15;
            dialogUser.setMaxCharactersPerLineCount(maxBreite);
        }
        dialogUser.setMessage(message);
        pack();
    }
    
    /**
     * Appends the message to the details
     * @param detail Text which is appended to the present text
     */
    protected void writeToDetailDialog(String detail){
      //the detail area is created only when details are really needed
        if (txtAreaDetail==null){
            txtAreaDetail = new JTextArea();
            txtAreaDetail.setMargin(new Insets(10,10,10,10));
            txtAreaDetail.setLineWrap(false);
            txtAreaDetail.setBackground(BGCOLOR_DETAIL);
            txtAreaDetail.setEditable(false);
            txtAreaDetail.setText("Details:"+NEW_LINE);
            JScrollPane scroll = new JScrollPane(txtAreaDetail);
            scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // The size is taken from the dialog when this first runs: its current width and twice
            // its current height.
            scroll.setPreferredSize(new Dimension(this.getWidth(),2*this.getHeight()));
            scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
            detailsInfo.add(scroll);
        }
        txtAreaDetail.append(detail+NEW_LINE);
        // Moves the caret to the start so the view stays at the top after appending.
        txtAreaDetail.setCaretPosition(0);
        pack();
    }
    
    /**
     * Requires that writeToDetailDialog has already run, because that call creates txtAreaDetail.
     */
    protected void setStackTrace(Object stackTrace){
      txtAreaDetail.append("\n\nStack Trace:" + NEW_LINE);
      txtAreaDetail.append(stackTrace.toString());
      pack();
    }
    
    /**
     * Concates the title string with the class attribute String STR_TITLE
     * @param title Text that comes additionally to the title
     */
    public void setTitle(String title){
        // An empty title gives STR_TITLE followed by one space.
        super.setTitle(this.STR_TITLE + " " + title);
    }

    /**
     * Centers the dialog to the parent
     * @param parent Parent Frame (where the window is centered to)
     */
    protected void centerToParent(Frame parent) {
         int w = this.getWidth(), h = this.getHeight();
         Dimension parentSize = parent.getSize();
         
         // For example, a parent at x=100 and 800 wide with a 400-wide dialog gives x = 100 + 200
         // = 300.
         int x = parent.getX() + (parentSize.width-w)/2;
         int y = parent.getY() + (parentSize.height-h)/2;
         this.setBounds(x, y, w, h);
     }

    private void centerDialogWindow(Frame parent)
    {
        if(parent == null)
        {
        //Center the window
         this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - this.getWidth())/2,
                          (Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight())/2);
        }
        else
        {
          this.setLocation(parent.getX()+(parent.getWidth() - this.getWidth())/2,
                           parent.getY()+(parent.getHeight() - this.getHeight())/2);
        }
    }
    
    /**
     * (Re)sets whether details are to be shown
     * @param showDetails Should details be shown
     */
    protected void showDetailsPosible(boolean showDetails){
        SHOW_DETAIL = showDetails;
        Object[] options = dialogUser.getOptions();
        Object btOk = options[options.length-1];
        if (SHOW_DETAIL)
         dialogUser.setOptions(new Object[]{btDetail,btOk});
        else dialogUser.setOptions(new Object[]{btOk});
        pack();
    }
    
    /**
     * 
     * Initializes the Exception dialog by resetting the title and text fields
     */
    public void initialize()
    {
      setTitle("");
      dialogUser.setMessage("");
      txtAreaDetail.setText("");
      btDetail.setText(BUTTON_DETAIL_MORE);

      VISIBLE = false;
      detailsInfo.setVisible(VISIBLE);
    }
    
    /**
    * Option pane with a settable maximum line length.
    * It is used to avoid a horizontal scroll bar.
    */
    private class NarrowOptionPane extends JOptionPane {
        int maxCharactersPerLineCount;
        private final int MAX_CHARACTER_COUNT= 100;

        public NarrowOptionPane()
        {
          // MAX_CHARACTER_COUNT is a final field with a constant value, so it is already 100 here.
          setMaxCharactersPerLineCount(MAX_CHARACTER_COUNT);
        }
        public NarrowOptionPane(int maxCharactersPerLineCount)
        {
          setMaxCharactersPerLineCount(maxCharactersPerLineCount);
        }

        public int getMaxCharactersPerLineCount() {
            return maxCharactersPerLineCount;
        }

        public void setMaxCharactersPerLineCount(int maxCharactersPerLineCount) {
            this.maxCharactersPerLineCount = maxCharactersPerLineCount;
        }
    }
}
