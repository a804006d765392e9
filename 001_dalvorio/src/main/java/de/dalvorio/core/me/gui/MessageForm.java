package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

/**
 * The message-form displays information messages like e.g. error messages.
 * This is just a helper class.
 *
 */
public class MessageForm extends SynchronizedForm implements CommandListener {

   private int messageType = -1;

   private final Command OK_COMMAND = new Command( "Ok", CmdPositions.OK, 1 );

   private XDisplayable nextDisp;

   private boolean showSip;

    /**
     * CTOR.
     *
     * @param title is the headline
     * @param alertText is the actual text
     * @param synchronizerThread is the thread which will be signalizedafter
     * the button has been pressed
     */
    public MessageForm(String title, String alertText, DisplaySynchronizer synchronizerThread,
            XDisplayable nextDisplayable, boolean showSipAfterAlert, int messageType) {
        super(title);

        this.messageType = messageType;
        this.nextDisp = nextDisplayable;
        this.showSip = showSipAfterAlert;

        addCommand(OK_COMMAND);

        //Das Bild abhaengig vom messageType auswaehlen
        Image image = ImagePool.getMessageImage(this.messageType);

        // Type 6 has no image, so the text becomes item 0. showMessageFormCustImage depends on
        // this order.
        if (image != null)
            append(image);

        append(alertText);

        // May be null. Then Ok wakes nothing and only the switch to nextDisp happens.
        super.synchronizerThread = synchronizerThread;

        // The input panel stays hidden while the message is shown. showSip decides whether it
        // comes back after Ok.
        AbstractEnvAdaptorFactory.getInstance().showSip(false);
        setCommandListener(this);
    }

    /**
     * if the button has been pressed then you will be signalizes about it
     */
    public void commandAction(final Command cmd, final Displayable d) {
                    // Runs on a new BackendAdapter instead of the command callback. The order is:
                    // input panel first, then wake the waiting synchronizer, then the next screen.
                    new BackendAdapter() {
                               public void run() {
                                   AbstractEnvAdaptorFactory.getInstance().showSipAndBlock(showSip);
                                   MessageForm.super.commandAction(cmd, d);
                                   // With nextDisp null the screen is not switched here.
                                   if (nextDisp != null)
                                      XDisplay.setCurrent(nextDisp);
                               }
                    }.start();
    }

    /**
     * MessageForm-Shortcut, damit nicht immer ein neuer MessageForm angelegt werden braucht
     * @param title : Titel des MessageForm
     * @param message : Text
     * @param messageType : MessageType: 1 Fehler, 2 Verboten, 3 Warnung, 4 Information, 5 Frage, 6 ohne Bild
     * die entpsrechende MessageForm wird automatisch angezeigt
     */
    public static void showMessageForm(String title, String message, int messageType, XDisplayable nextDisp, boolean showSip) {
        // No synchronizer is passed, so Ok only leads on to nextDisp.
        XDisplay.setCurrent(new MessageForm(title,message,null/*dont care*/, nextDisp, showSip, messageType));
    }


    /**
     * MessageForm-Shortcut, damit nicht immer ein neuer MessageForm angelegt werden braucht
     * @param title : Titel des MessageForm
     * @param message : Text
     * @param messageType : MessageType: 1 Fehler, 2 Verboten, 3 Warnung, 4 Information, 5 Frage, 6 ohne Bild
     * @param imageFile Bild, welches statt des Standardbildes angezeigt wird
     * @param cacheIt soll das Bild gecached werden
     *
     * die entpsrechende MessageForm wird automatisch angezeigt
     */
    public static void showMessageFormCustImage(String title, String message, int messageType, XDisplayable nextDisp, boolean showSip,String imageFile,boolean cacheIt) {
       MessageForm form = new MessageForm(title,message, null/*dont care*/, nextDisp, showSip, messageType);
       ImageItem image = null;
       image = new ImageItem("", ImagePool.getImage(imageFile, cacheIt), ImageItem.LAYOUT_DEFAULT, "");
       //Damit das Bild wirklich an der richtigen stelle vorkommt und kein Fehler auftritt
       Item item = form.get(0);
       // Item 0 is an ImageItem only when the type gave an image. For type 6 it is the text, and
       // the custom image is not shown.
       if(image!=null&&item!=null&&item instanceof ImageItem){
         form.set(0,image);
       }
       XDisplay.setCurrent(form);
    }


    /**
     * MessageForm-Shortcut, damit nicht immer ein neuer MessageForm angelegt werden braucht
     * @param title : Titel des MessageForm
     * @param message : Text
     * @param messageType : MessageType: 1 Fehler, 2 Verboten, 3 Warnung, 4 Information, 5 Frage, 6 ohne Bild
     * @param custItem zusaetzliches Item, welches nicht standardmaessig angezeigt wird
     *
     * die entpsrechende MessageForm wird automatisch angezeigt
     */
    public static void showMessageFormCustItem(String title, String message, int messageType,Item custItem, XDisplayable nextDisp, boolean showSip) {
      MessageForm form = new MessageForm(title,message, null/*dont care*/, nextDisp, showSip, messageType);
      // The custom item comes after the message text.
      form.append(custItem);
      XDisplay.setCurrent(form);
   }

    /**
     * SplashScreenManager.dismiss sets this so Ok leads to its next screen.
     */
    public void setNextDisp(XDisplayable nextDisp) {
        this.nextDisp = nextDisp;
    }
}
