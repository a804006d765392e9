package de.dalvorio.mQuest.questCore.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows a dialog with progressbar.
 *
 */
public class WaitingScreen
extends JDialog
implements IProgressCallback
{
    /** Generated serial version.  */
    private static final long serialVersionUID = -8539649740362158311L;

    /** Text label for progress type to display. */
    private JLabel label;

    /** The progress bar to display. */
    private JProgressBar progressBar = null;

    /** Panel to hold components. */
    private JPanel panel;

    /**
     * Creates the dialog and shows the progress bar and the text label showing
     * the messages.
     *
     * @param   parent   the dialog's parent
     * @param   title    the dialog's title
     * @param   msg      the msg
     * @param   indeterminate bar will be indeterminate
     */
    public WaitingScreen(Window parent, String title, String msg, boolean indeterminate)
    {
        super(parent, title);
        // The user cannot close the dialog, so the code that shows it must also hide it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.initComponents(indeterminate);
        this.setResizable(false);
        this.fill(msg);
        // pack() runs after fill so that the initial size fits the message.
        this.pack();
    }

    /**
     * Initialization of all components.
     *
     * @param   indeterminate bar will be indeterminate
     */
    private void initComponents(boolean indeterminate)
    {
        this.panel = new JPanel(new BorderLayout());

        this.label = new JLabel();
        this.label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.panel.add(label, BorderLayout.CENTER);

        this.getContentPane().add(this.panel);
        // As a modal dialog, setVisible(true) blocks the calling thread until the dialog is
        // hidden.
        this.setModal(true);
        // Keeps a usable size when the message is short or empty.
        this.setMinimumSize(new Dimension(150, 50));
        if(indeterminate)
        {
            // No range is given here, so the default 0 to 100 applies once setProgressValue
            // switches the bar to determinate mode.
            this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
            this.progressBar.setIndeterminate(true);
            this.panel.add(this.progressBar, BorderLayout.SOUTH);
        }
        else
        {
            this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            this.progressBar.setStringPainted(true);
            this.progressBar.setName("Downloading File");
            this.progressBar.setValue(0);
            this.progressBar.setIndeterminate(false);
            this.panel.add(this.progressBar, BorderLayout.SOUTH);
            this.pack();

        }
    }

    /**
     * Fills the dialog texts with values.
     *
     * @param   waitNote   the note to display
     */
    private void fill(String waitNote)
    {
        this.label.setText(waitNote);
    }

    // ---------------- IProgressCallbackClient ------------------

    /**
     * Set progress value.
     *
     * @param   value    the value to set
     */
    public void setProgressValue(final int value)
    {
        // The first progress value turns an indeterminate bar into a percentage bar.
        if(this.progressBar.isIndeterminate())
        {
            this.progressBar.setStringPainted(true);
            this.progressBar.setIndeterminate(false);
        }
        // provide thread safe change of bar.
        if(SwingUtilities.isEventDispatchThread())
        {
            // On the event thread the update is queued, so the bar shows the value only after the
            // current event finishes.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    progressBar.setValue(value);
                }
            });
        }
        else
            try
            {
                // Off the event thread the caller waits until the value is applied.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        progressBar.setValue(value);
                    }
                });
            }
            catch (InterruptedException e)
            {
                // The update stays queued on the event thread; keep the interrupt status.
                Thread.currentThread().interrupt();
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                if(cause instanceof RuntimeException)
                    throw (RuntimeException) cause;
                if(cause instanceof Error)
                    throw (Error) cause;
                throw new RuntimeException(cause);
            }
    }

    /**
     * Sets the Label.
     * @param labelText_p the text to set
     */
    public void setWaitLabel(final String labelText_p)
    {
        if(SwingUtilities.isEventDispatchThread())
            this.updateText(labelText_p);
        else
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    updateText(labelText_p);
                }
            });
    }

    private void updateText(String labelText_p)
    {
        this.label.setText(labelText_p);
        Dimension currentSize = getSize();
        Dimension preferredSize = getPreferredSize();
        // The dialog only grows and never shrinks. Example: current 150x50 and preferred 300x40
        // give 300x50.
        Dimension newSize = new Dimension(Math.max(preferredSize.width, currentSize.width),
            Math.max(preferredSize.height, currentSize.height));
        if(!currentSize.equals(newSize))
        {
            setSize(newSize);
            // The dialog is re-centred only when its size actually changed.
            setLocationRelativeTo(getParent());
        }
    }

    /**
     * Returns the wait label.
     *
     * @return  the label
     */
    public String getWaitLabel()
    {
        // Returns an empty string when no label exists.
        return this.label != null ? this.label.getText() : "";
    }

}
