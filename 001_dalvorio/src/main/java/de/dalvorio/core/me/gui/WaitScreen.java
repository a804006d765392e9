package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XCanvas;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.AbstractMEEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A wait screen. Consists of a animated "wait" image and a text label.
 *
 * <p>An instance of a <code>WaitScreen</code> displays the specified image
 * in a animated fashion. The image is specified as a collection of
 * horizontally concatenated elements of equal width.</p>
 *
 * <p>For example if the number of elements in the image is eight,
 * the animated image displayed consists of eight frames. For every frame
 * a different element of the original image is displayed until the last
 * element is reached. Then the first element is displayed again.</p>
 *
 * <p>To getter a constant animation speed a delay can be specified. The delay
 * is the time between two concecutive imag frames in milliseconds.
 * A value of <code>-1</code> implies no animation. The first frame will
 * be displayed allways.</p>
 *
 * <p>The label specified will be displayed under the image. If the animation
 * is not stopped automatically, the instance has to be canceled by using the
 * <code>stopAnimation()</code> method. If the parameter <code>stopWhenHidden</code>
 * is set to <code>true</code>, the animation automatically stops when the
 * instance is hidden.(See <code>hideNotify()</code> method.)</p>
 *
 */
public class WaitScreen extends XCanvas implements Runnable, IProgressCallbackClient
{
    static Category cat =
        Category.getInstance(WaitScreen.class.getName());

    /**
     * Animated image.
     */
    private Image im;

    /**
     * Number of image elements in image to be painted.
     */
    private int imageCount;

    /**
     * Width of a single image element.
     */
    private int imageWidth;

    /**
     * Height of the whole image.
     */
    private int imageHeight;

    /**
     * Index of image element on display.
     */
    private int imageIndex;

    /**
     * Start point for drawing the image.
     */
    private int translate_x, translate_y;

    /**
     * Display point for drawing the image.
     */
    private int viewport_x, viewport_y;

    /**
     * Time in milliseconds until next animation frame is displayed.
     */
    private int imageDelay;

    /**
     * Flag indicating the very first time the image is displayed.
     */
    private boolean firstPaint = true;

    /**
     * Flag indicating wether only the text label should
     * be repainted. No animation is needed then.
     */
    private boolean repaintTextOnly = false;

    /**
     * String label to be displayed beneath the animation.
     */
    private String text;

    /**
     * Thread used to animate the image.
     * While the display is not showing the animation, the thread
     * is paused with the "wait" method.
     */
    private Thread animationThread = null;

    /**
     * Flag indicating if the animation thread shall be killed when
     * the display is not showing the animation.
     */
    private boolean stopWhenHidden = false;

    /**
     * Flag indicating wether the animation shall be stopped.
     */
    private boolean stop = false;

    /**
     * Flag indicating wether the animation thread should be put to the
     * state "wait".
     */
    private boolean pause = true;

    /**
     * Only the two-argument constructor sets this field. With the five-argument constructor it
     * stays 0, so the first paint recalculates the viewport.
     */
    private int screenWidth;

    /**
     * Standard constructor.
     *
     * @param text
     * @param waitImages
     * @param imageCount
     * @param imageDelay
     * @param stopWhenHidden
     */
    public WaitScreen(String text,
                       Image waitImages,
                       int imageCount,
                       int imageDelay,
                       boolean stopWhenHidden)
    {
        // fields for imple the animation
        this.text = text;
        this.im = waitImages;
        this.imageCount = imageCount;
        this.imageDelay = imageDelay;
        this.stopWhenHidden = stopWhenHidden;

        // get dims of image
        if (null != im)
        {
            // imageCount must be at least 1, or the division here and the modulo in run throw
            // ArithmeticException. For example, a 240 px wide strip with 8 frames gives frames 30
            // px wide.
            this.imageHeight = im.getHeight();
            // width of single image
            this.imageWidth = im.getWidth() / imageCount;
        }
        else
        {
            this.imageHeight = 0;
            this.imageWidth = 0;
        }

        // the image is centered horizontally
        // the image is always drawn at the same position
        this.viewport_x = getWidth() / 2 - imageWidth / 2;

        // vertically centered at a quarter of the height
        this.viewport_y = getHeight() / 2 - getHeight() / 4 -
                           imageHeight / 2;

        // Worked example: a 240x320 screen and a 30x40 frame give viewport_x = 120 - 15 = 105 and
        // viewport_y = 160 - 80 - 20 = 60. The frame is then centered on the line at one quarter
        // of the height. Starting at the viewport puts frame 0, the leftmost, inside the clip.
        this.translate_x = viewport_x;
        this.translate_y = viewport_y;

        // draw first image
        imageIndex = 0;

        // set full screen mode
        AbstractMEEnvAdaptorFactory.getInstance().setFullScreenMode(this,true);

        // start image animation
        animationThread = new Thread(this);
        // The thread starts with pause true, so it waits in run until the first showNotify.
        animationThread.start();
    }

    public WaitScreen(String text,
            Image waitImage)
    {
        // One frame with delay -1: the thread paints once after the first show and then ends.
        this(text, waitImage, 1, -1, false);
        this.screenWidth = getWidth();
    }

    /**
     * Each show clears the whole screen, redraws the label and restarts drawing at frame 0.
     */
    protected void showNotify()
    {
        firstPaint = true;
        repaintTextOnly = false;
        this.translate_x = viewport_x;
        this.translate_y = viewport_y;

        // resume animation thread
        synchronized (animationThread)
        {
            // Set and notified under the animationThread monitor, which is the same monitor run
            // waits on. Without notifyAll a paused thread would never wake.
            pause = false;
            animationThread.notifyAll();
        }
    }

    /**
     * Neither flag is acted on at once. The run loop checks pause only at the top of the next
     * iteration, and stop only at its end.
     */
    protected void hideNotify()
    {
        if (stopWhenHidden)
        {
            stop = true;
        }
        else
        {
            pause = true;
        }
    }

    /**
     * Method for stopping the screen animation.
     */
    public void stopAnimation()
    {
        // Once run has left its loop, the thread is never started again. A later showNotify only
        // notifies.
        synchronized (animationThread)
        {
            stop = true;
            animationThread.notifyAll();
        }
    }

    /**
     *
     * @param text String
     */
    public void setWaitLabel(String text)
    {
        // The next paint redraws the label area only and leaves the current frame untouched.
        this.text = text;

        // paint  text label only!
        repaintTextOnly = true;

        repaint();
    }

    /**
     *
     * @return String
     */
    public String getWaitLabel()
    {
        return text;
    }

    // no progress display
    public void setProgressValue(int progressValue_)
    {
        // do nothing, since WaitScreen is animation wheel like.
    }

    /**
     * The wait screen ignores all key and pointer input.
     */
    protected void keyPressedDelegate(int keyCode){}

    protected void keyReleasedDelegate(int keyCode){}

    protected void keyRepeatedDelegate(int keyCode){}

    protected void pointerDraggedDelegate(int x, int y){}

    protected void pointerPressedDelegate(int x, int y){}

    protected void pointerReleasedDelegate(int x, int y){}

    protected void paint(Graphics g)
    {
        // The whole screen is painted white first so no earlier screen content remains under the
        // image or text.
        if (firstPaint)
        {
            // clear screen
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());

            // set color to black
            g.setColor(0x000000);
        }

        // check if screen width has changed
        if( this.getWidth()!=this.screenWidth ) {
            // A width change, such as a rotation, recenters the image and draws it from the
            // strip's first frame again.
            this.screenWidth = this.getWidth();

            // recalculate view port
            // the image is centered horizontally
            // the image is always drawn at the same position
            this.viewport_x = getWidth() / 2 - imageWidth / 2;

            // vertically centered at a quarter of the height
            this.viewport_y = getHeight() / 2 - getHeight() / 4 -
                               imageHeight / 2;

            this.translate_x = viewport_x;
            this.translate_y = viewport_y;
        }

        // repaint text label?
        if (firstPaint || repaintTextOnly)
        {
            firstPaint = false;

            // all lines are centered horizontally
            // the first line starts at the vertical center

            Vector predefinedLines = StringUtil.string2Vector(text, '\n');
            // Each line split at '\n' is wrapped on its own to two pixels less than the screen
            // width, so explicit breaks are always kept.
            Vector thisLines = new Vector();
            Vector textLines = new Vector();

            // if predefined line break
            // then break every line by its own!
            if (predefinedLines != null)
            {
                for (int i = 0; i < predefinedLines.size(); i++)
                {
                     thisLines = GraphicsUtil.breakText((String)predefinedLines.elementAt(i),
                         getWidth() - 2,
                         g.getFont());

                     for (int j = 0; j < thisLines.size(); j++)
                     {
                         textLines.addElement(thisLines.elementAt(j));
                     }
                 }
            }

            thisLines = null;
            predefinedLines = null;

            // clear area of text label only and *not* image
            g.setClip(0, viewport_y + imageHeight, getWidth(), getHeight());
            // Clears only from the bottom of the image downwards, so a text-only repaint leaves
            // the frame on screen.
            g.setColor(0xffffff);
            g.fillRect(0, viewport_y + imageHeight, getWidth(), getHeight());
            g.setColor(0x000000);

            // draw text, clip horizontally only for better performance
            int lineCount = textLines.size();

            // start point for draw
            int x = getWidth() / 2;
            int lineHeight = g.getFont().getHeight();
            // Text starts at the vertical center. In the 320 px example the image occupies
            // 60..100, so the text at 160 never overlaps it while imageHeight is below half the
            // height. Lines past the bottom are not shown.
            int y = getHeight() / 2;

            for (int i = 0; i < lineCount; i++)
            {
                g.drawString((String) textLines.elementAt(i),
                             x,
                             y + i * lineHeight,
                             Graphics.HCENTER | Graphics.TOP);
            }
            textLines=null;

        }

        // paint image animation only if image
        if (repaintTextOnly)
        {
            // A text-only repaint skips the image. The flag is cleared so the next repaint from
            // run draws a frame again.
            repaintTextOnly = false;
        }
        else if (im != null)
        {
            // The clip is one frame wide. The strip is shifted left by imageIndex * imageWidth, so
            // only the current frame shows. Frame 2 in the example: translate_x = 105 - 60 = 45,
            // so strip pixels 60..89 appear at 105..134.
            g.setClip(viewport_x,
                      viewport_y,
                      imageWidth,
                      imageHeight);

            g.setColor(0xffffff);
            // The clip limits the fill to the viewport. It erases the previous frame so
            // transparent pixels do not keep showing it.
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x000000);
            g.drawImage(im, translate_x, translate_y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * With imageDelay below 0 the loop paints once and exits. With 0 it repaints without pausing.
     */
    public void run()
    {
        do
        {
            try
            {
                // synchronize on animation thread
                synchronized (animationThread)
                {
                    if ( pause && !stop )
                    {
                         // The wait ends on notifyAll from showNotify or stopAnimation.
                         animationThread.wait();
                    }
                }

                // set delay until next frame is displayed
                if (imageDelay > 0)
                {
                    Thread.sleep(imageDelay);
                }
            }
            catch (Exception e)
            {
                // An interrupted wait or sleep is only logged. The loop still repaints and
                // advances the frame.
                cat.error(e);
            }

            // show next image element
            repaint();

            // calculate next display position
            if (imageIndex == imageCount - 1)
            {
                // After the last frame, drawing returns to the first frame. imageIndex wraps the
                // same way through the modulo below.
                this.translate_x = viewport_x;
                this.translate_y = viewport_y;
            }
            else
            {
                this.translate_x -= imageWidth;
            }

            // ImageRolling!!!
            this.imageIndex = (imageIndex + 1) % imageCount;
        }
        while (!stop && imageDelay >= 0);
    }
}
