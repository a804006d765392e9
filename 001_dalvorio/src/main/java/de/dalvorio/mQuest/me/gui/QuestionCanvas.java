/*
 * Lays out a question screen as a vertical stack: an optional bold header from the title, the
 * question text, an image, then optional help and read-out buttons, each placed below the last
 * through the running yOffset. initComponents rebuilds the whole layout from the fields; setTitle
 * re-runs it, and paint calls the subclass hook reinit when the canvas width no longer matches the
 * text label. When read-out is available, the canvas registers with the audio resource manager,
 * and the playback and resource callbacks swap the read-out button among the run, stop and disable
 * icons. The button's click handler picks start or stop by comparing its current icon. cleanUp
 * deregisters and drops all references.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.lowlevel.CanvasActionListener;
import de.dalvorio.core.me.gui.lowlevel.CanvasButton;
import de.dalvorio.core.me.gui.lowlevel.CanvasImage;
import de.dalvorio.core.me.gui.lowlevel.CanvasLabel;
import de.dalvorio.core.me.gui.lowlevel.ContainerCanvas;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;
import de.dalvorio.mQuest.base.businesslogic.IResourceListener;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * Class representing a Canvas for a question and answer combination. This can be
 * used for a question without answer options or for a question with multiple
 * answer options.
 * </p>
 *
 */
public abstract class QuestionCanvas extends ContainerCanvas implements IAudioStateListener, IResourceListener {

    private String text = null;

    private String title = null;

    private Image image = null;

    private int headerFontFace = Font.FACE_SYSTEM;

    private int headerFontStyle = Font.STYLE_BOLD;

    private int headerFontSize = Font.SIZE_MEDIUM;
    
    /**
     * Running vertical position during layout; after initComponents it holds the total height
     * used, including any reserved help gap.
     */
    int yOffset = 0;

    private CommandListener cmdListener = null;

    private CanvasLabel headerLabel = null;

    private CanvasLabel qnTextLabel = null;

    protected QuestionActionInterface qaI;

    /**
     * When true, room for the help button is reserved even if qaI offers no help and no read-out.
     */
    private boolean questionAnswerGap;
    
    private final boolean centerImage;

    /**
     * Null unless qaI has read-out. Its current icon is the only record of the audio state: cd_run
     * when idle, cd_stop while playing, cd_disable while blocked.
     */
    protected CanvasButton readOutComponent;
    
    /**
     * Both image offsets stay -1 until initComponents runs, which the constructor does before any
     * subclass code can read them.
     */
    private int yImageOffset = -1;

    private int xImageOffset = -1;

    /**
     * construct a questionCanvas
     *
     * @param text String
     * @param image Image
     * @param title String
     * @param questionAnswerGap boolean
     * @param centerImage boolean
     * @param qaI QuestionActionInterface
     */
    public QuestionCanvas(final String text, final Image image, final String title, final boolean questionAnswerGap, boolean centerImage,
        final QuestionActionInterface qaI) {
        super(0xFFFFFF);

        this.text = text;
        this.title = title;
        this.image = image;
        this.questionAnswerGap = questionAnswerGap;
        this.centerImage = centerImage;
        this.qaI = qaI;

        // This runs before a subclass's own constructor body, so an override of initComponents
        // sees that subclass's fields still unset.
        initComponents();
        
        // Registration happens only when read-out exists, while cleanUp always calls
        // removeListener.
        if(qaI != null && qaI.hasReadOut()) {
            AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().addListener(this);    
        }
        

    }

    /**
     * <p>
     * Initializes the components.
     * </p>
     *
     */
    protected void initComponents() {
        // Clearing first lets this method be called again, as setTitle does, without duplicating
        // components.
        removeAllComponents(); // first remove everything

        yOffset = 0;

        // initialize Title if exists
        if (!StringUtil.isNullOrEmptyString(title)) {
            headerLabel = new CanvasLabel(title, getWidth());
            headerLabel.setFont(headerFontFace, headerFontStyle, headerFontSize);
            headerLabel.setHeader(true);
            headerLabel.setSpacing(0);
            // The header's vertical offset depends on the font height: below 13 it stays 0, 13
            // gives -1, 14 gives 1 (the second test overrides the first) and 15 or more gives 0.
            Font f = Font.getFont(headerFontFace, headerFontStyle, headerFontSize);
            if (f.getHeight() >= 13) {
                yOffset = -1;
            }
            if (f.getHeight() >= 14) {
                yOffset = 1;
            }
            if (f.getHeight() >= 15) {
                yOffset = 0;
            }
            
            addComponent(headerLabel, 0, yOffset);
            yOffset += headerLabel.getHeight();
        }

        // add question label
        qnTextLabel = new CanvasLabel(text, getWidth() - 10);
        qnTextLabel.setInterlineSpacing(true);
        // The label is built 10 pixels narrower than the canvas; paint relies on exactly this
        // difference to detect a width change.
        addComponent(qnTextLabel, 0, yOffset);
        yOffset += qnTextLabel.getHeight();

        if(centerImage){
            // Centers horizontally, e.g. canvas width 240 and image width 100 give 120 - 50 = 70;
            // image must be non-null here because its width is read.
            xImageOffset = getWidth() / 2 - image.getWidth() / 2;
        }else {
            xImageOffset = 0;
        }

        // Saved so subclasses can place content relative to the image through getYImageOffset.
        yImageOffset = yOffset;
        CanvasImage imageComponent = new CanvasImage(image);
        addComponent(imageComponent, xImageOffset, yImageOffset);
        yOffset += imageComponent.getHeight();
        
        if (questionAnswerGap || (qaI != null && (qaI.hasHelpMessage() || qaI.hasReadOut()))) {
            Image helpImage = ImagePool.getImage("/help.png", true);

            CanvasButton helpComponent = new CanvasButton(helpImage);
            helpComponent.setBorder(false);
            helpComponent.setHighlighting(false);
            // The help button advances the layout by 3 pixels less than its own height.
            int height = helpComponent.getHeight() - 3;

            // The help listener is attached before hasHelpMessage is checked; if only read-out is
            // present, this button is then dropped and never added.
            if(qaI != null && (qaI.hasHelpMessage() || qaI.hasReadOut())) {
                helpComponent.addCanvasActionListener(new CanvasActionListener() {
                    
                    /**
                     * @see de.dalvorio.core.me.gui.lowlevel.CanvasActionListener#actionPerformed()
                     */
                    @Override
                    public void actionPerformed() {
                        qaI.showHelpMessage();
                    }
                    
                });

                // Without a help message, the read-out button takes the slot the help button would
                // have used.
                if(qaI.hasHelpMessage()){
                    addComponent(helpComponent, 0, yOffset);
                    yOffset += height;
                }else {
                    helpComponent = null;
                }                
                
                if(qaI.hasReadOut()){
                    Image readOutImage = ImagePool.getImage("/cd_run.png", true);

                    readOutComponent = new CanvasButton(readOutImage);
                    readOutComponent.setBorder(false);
                    readOutComponent.setHighlighting(false);

                    readOutComponent.addCanvasActionListener(new CanvasActionListener() {
                        
                        /**
                         * @see de.dalvorio.core.me.gui.lowlevel.CanvasActionListener#actionPerformed()
                         */
                        @Override
                        public void actionPerformed() {
                            // Start or stop is chosen by comparing the current icon with pooled
                            // images, so while cd_disable is shown neither branch matches and a
                            // click does nothing.
                            if(readOutComponent.getImage().equals(ImagePool.getImage("/cd_run.png", true))){
                                AbstractEnvAdaptorFactory.getInstance().beep();
                                qaI.startReadOut(QuestionCanvas.this);
                            }else if(readOutComponent.getImage().equals(ImagePool.getImage("/cd_stop.png", true))){
                                AbstractEnvAdaptorFactory.getInstance().beep();
                                qaI.stopReadOut(QuestionCanvas.this);
                            }
                        }
                    });
                    
                    addComponent(readOutComponent, 0, yOffset);
                    yOffset += readOutComponent.getHeight();
                }else {
                    readOutComponent = null;
                }
            }else {
                // Gap only: blank space of the reduced button height is reserved, but no button is
                // added.
                yOffset += height;
            }
        }
    }

    /**
     * <code>getResponseText</code>
     *
     * @return String responseText
     */
    public abstract String getResponseText();

    /**
     * set title of the canvas
     * @param title String 
     */
    public void setTitle(String title) {
        // Rebuilding keeps the read-out button's current image, so playback and block states survive.
        this.title = title;
        // The icon is captured first because initComponents creates a new read-out button showing
        // cd_run.
        Image readOutImage = readOutComponent != null ? readOutComponent.getImage() : null;
        initComponents();
        // It is restored only if the rebuilt layout still has a read-out button.
        if (readOutImage != null && readOutComponent != null) {
            readOutComponent.setImage(readOutImage);
        }
        reinit();
        repaint();
    }

    /**
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * set question text of the canvas
     *
     * @param text String 
     */
    public void setQnText(String text) {
        // The text field is updated too, so any rebuild, for example from setTitle, shows the new
        // value.
        this.text = text;
        // Changes the existing label in place; unlike setTitle, it does not rebuild the layout or
        // call reinit.
        qnTextLabel.setText(text);
    }

    /**
     * @return CommandListener
     */
    public CommandListener getCmdListener() {
        return cmdListener;
    }

    /**
     * @param cmdListener CommandListener
     */
    public void setCmdListener(CommandListener cmdListener) {
        this.cmdListener = cmdListener;
    }

    /**
     * @param g Graphics
     */
    public void paint(final Graphics g) {
        // A label width plus 10 that differs from the canvas width, for example after a resize,
        // triggers reinit; the base reinit does nothing, so only subclasses react.
        if (qnTextLabel != null && qnTextLabel.getWidth() + 10 != this.getWidth()) {
            reinit();
        }

        super.paint(g);
    }

    /**
     * <code>reinit</code>
     *
     */
    protected void reinit() {
    }

    /**
     * 
     * @see de.dalvorio.mQuest.base.businesslogic.IAudioStateListener#playingStarted()
     */
    public void playingStarted() { 
        if(readOutComponent != null) {
            readOutComponent.setImage(ImagePool.getImage("/cd_stop.png", true));
            readOutComponent.repaint();
        }

    }

    /**
     * 
     * @see de.dalvorio.mQuest.base.businesslogic.IAudioStateListener#playingStopped()
     */
    public void playingStopped() {
        if(readOutComponent != null) {
            readOutComponent.setImage(ImagePool.getImage("/cd_run.png", true));
            readOutComponent.repaint();
        }
        
    }

    /**
     * 
     * @see de.dalvorio.mQuest.base.businesslogic.IResourceListener#resourceBlocked(int)
     */
    public void resourceBlocked(int userID) {
        // Notifications with userID 2 are ignored; any other user blocking the resource shows the
        // disabled icon.
        if(userID != 2 && readOutComponent != null) {
            readOutComponent.setImage(ImagePool.getImage("/cd_disable.png", true));
            readOutComponent.repaint();
        }

    }

    /**
     * 
     * @see de.dalvorio.mQuest.base.businesslogic.IResourceListener#resourceReleased(int)
     */
    public void resourceReleased(int userID) {
        // Mirrors resourceBlocked: any release except by userID 2 returns the button to the
        // playable cd_run icon.
        if(userID != 2 && readOutComponent != null) {
            readOutComponent.setImage(ImagePool.getImage("/cd_run.png", true));
            readOutComponent.repaint();
        }        
    }
        
    
    /**
     * @return int yImageOffset
     */
    protected int getYImageOffset() {
        return yImageOffset;
    }
    
    /**
     * @return int xImageOffset
     */
    protected int getXImageOffset() {
        return xImageOffset;
    }   
    

    /**
     * Releases listeners, components and references held by this canvas.
     */
    public void cleanUp() {
        // Deregisters first so that no audio callback reaches the canvas after its fields are
        // nulled; super.cleanUp runs last.
        AbstractQuestioningBaseFactory.getInstance().getAudioResourceManager().removeListener(this);
        text = null;
        title = null;
        cmdListener = null;
        headerLabel = null;
        qnTextLabel = null;
        qaI = null;
        readOutComponent = null;
        removeAllComponents();
        image = null;
        super.cleanUp();
        
    }
    
}
