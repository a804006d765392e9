package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXImageIcon;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.View;

import org.apache.log4j.Logger;

//**************************************************************************
//  CXSplashScreen
//**************************************************************************
//  Summary :  Class provodes screen. It displays product name , logo and
//  copyright.
//**************************************************************************
public class CXSplashScreen extends JWindow implements Runnable {
  static Logger cat = Logger.getLogger(CXSplashScreen.class.getName());
  /**
   * Only the "Close" label of the about button is read from this bundle.
   */
  CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.gui");
  protected java.awt.Frame parentFrame = null;
  /**
   * True only when a constructor created its own Frame as owner; kill and killAnimated then
   * dispose that frame as well.
   */
  private boolean ownsParentFrame;
  protected JPanel panel = new JPanel();
  protected JLabel jlProductImage = new JLabel();
  protected JTextArea jtaProductName;
  protected String productName = null;
  protected String productImageIconName = "splash.gif";
  protected boolean showCenteredRelatedToScreen = true;
  protected boolean usePreferredSize = false;
  /**
   * w and h start at 0 and are set by init from the product image; x and y are set when the window
   * is positioned.
   */
  protected int x, y, w, h;
  protected String copyright = "";
  protected String companyImageIconName = "cxLogo.gif";
  protected JTextArea jtaCopyright;
  protected JLabel jlCompanyImage;
  protected JButton jbClose = null;
  /**
   * Read only in init, which runs inside the constructor, so a later change does not alter the
   * shown name.
   */
  protected int productNameFontSize = 24;

  /**
   * The owner is a fresh, never shown Frame, and false selects centring over it, which still ends
   * at the screen centre.
   */
  public CXSplashScreen(String productName, String copyright) {
    this(productName, copyright, null, new java.awt.Frame(), false);
    ownsParentFrame = true;
  }

  public CXSplashScreen(String productName, java.awt.Frame parent) {
    this(productName, "", null, parent, false);
  }

  /**
   * Passing null as the image name keeps the default "splash.gif".
   */
  public CXSplashScreen(String productName, String copyright, String productImageIconName) {
    this(productName, copyright, productImageIconName, new java.awt.Frame(), false);
    ownsParentFrame = true;
  }

  public CXSplashScreen(String productName, String copyright,
                        java.awt.Frame parent) {
    this(productName, copyright, null, parent, false);
  }

  public CXSplashScreen(String productName, String copyright,
                        String productImageIconName, java.awt.Frame parent) {
    this(productName, copyright, productImageIconName, parent, false);
  }

  public CXSplashScreen(String productName, String copyright,
                        java.awt.Frame parent,
                        boolean showCenteredRelatedToScreen) {
    this(productName, copyright, null, parent, showCenteredRelatedToScreen);
  }

  /**
   * All other constructors end up here; init runs before showThis, so the window is already
   * visible when the constructor returns.
   */
  public CXSplashScreen(String productName, String copyright,
                        String productImageIconName,
                        java.awt.Frame parent,
                        boolean showCenteredRelatedToScreen) {
    super(parent);
    this.productName = productName;
    this.copyright = copyright;
    if (productImageIconName != null) {
      this.productImageIconName = productImageIconName;
    }
    this.showCenteredRelatedToScreen = showCenteredRelatedToScreen;
    parentFrame = parent;
    init();
    showThis();
  }

  public CXSplashScreen(String productName,
                        String productImageIconName, String copyright,
                        String companyImageIconName,
                        java.awt.Frame parent) {
    this(productName, copyright, productImageIconName, parent, false);

    // Set after the chained call but before initAbout, which is the only reader of this name.
    if (companyImageIconName != null) {
      this.companyImageIconName = companyImageIconName;
    }
    initAbout();
    showThis();
  }

  /**
   * Showing is not moved to another thread here; whoever calls run, including showThis, makes the
   * window visible on its own thread.
   */
  public void run() {
    setVisible(true);
  }

  /**
   * This runs on the caller's thread for h / 10 steps, each waiting ti ms, moving down 5 and
   * shrinking the height by 10. For example, h = 200 gives 20 steps; at step 5 the height is 150.
   * An interruption is only logged, and the window is closed anyway.
   */
  public void killAnimated(int ti) {
    try {
      for (int i = 0; i < (h / 10); i++) {
        java.lang.Thread.sleep(ti);
        setBounds(x, y + i * 5, w, h - i * 10);
      }
    } catch (Exception ex) {
      cat.error(ex.getMessage());
    }
    setVisible(false);
    dispose();
    if (ownsParentFrame) {
      parentFrame.dispose();
    }
  }

  /**
   * Blocks the calling thread for ti milliseconds before closing; an interruption is only logged
   * and the window still closes.
   */
  public void kill(int ti) {
    try {
      java.lang.Thread.sleep(ti);
    } catch (Exception ex) {
      cat.error(ex.getMessage());
    }
    setVisible(false);
    dispose();
    if (ownsParentFrame) {
      parentFrame.dispose();
    }
  }

  public void killAnimated() {
    killAnimated(0);
  }

  public void kill() {
    kill(0);
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductImageIconName(String productImageIconName) {
    this.productImageIconName = productImageIconName;
  }

  public String getProductImageIconName() {
    return productImageIconName;
  }

  /**
   * Recolours the panel and its children instead of the window itself; the null checks skip parts
   * not created yet, for example jbClose, which exists only after initAbout.
   */
  public void setBackground(Color backgroundColor) {
    panel.setBackground(backgroundColor);
    if (jtaProductName != null) {
      jtaProductName.setBackground(backgroundColor);
    }
    if (jtaCopyright != null) {
      jtaCopyright.setBackground(backgroundColor);
    }
    if (jbClose != null) {
      jbClose.setBackground(backgroundColor);
    }
  }

  /**
   * Reports the panel colour, matching what setBackground changes.
   */
  public Color getBackground() {
    return panel.getBackground();
  }

  /**
   * Unlike setBackground, this expects both text areas to exist, which holds once init has run in
   * the constructor.
   */
  public void setForeground(Color color) {
    panel.setForeground(color);
    jtaProductName.setForeground(color);
    jtaCopyright.setForeground(color);

    if (jbClose != null) {
      jbClose.setForeground(color);
    }
  }

  public Color getForeground() {
    return panel.getForeground();
  }

  protected void init() {
    ImageIcon productImage;

    try {
      productImage = CXImageIcon.getIcon(Thread.currentThread().
                                       getContextClassLoader().getResource(
          "images/" + productImageIconName));
      // A null icon leaves w and h unchanged at 0; only an exception selects the 200 by 100
      // fallback and the text placeholder.
      if (productImage != null) {
        jlProductImage.setIcon(productImage);
        w = productImage.getIconWidth();
        h = productImage.getIconHeight();
      }
    } catch (Exception exception) {
      cat.error("The image icon '" + productImageIconName +
                     "' could not be found in the class path!");
      w = 200;
      h = 100;
      jlProductImage.setText("    No picture available!");
    }
    Font textFont = new Font("Arial", Font.PLAIN, productNameFontSize);
    panel.setLayout(new GridBagLayout());

    jtaProductName = new JTextArea(productName);
    jtaProductName.setLineWrap(true);
    jtaProductName.setWrapStyleWord(true);
    jtaProductName.setEditable(false);
    // The height of 1 is a placeholder replaced after measuring; the width w fixes the width at
    // which the name wraps.
    jtaProductName.setPreferredSize(new Dimension(w, 1));
    jtaProductName.setMinimumSize(new Dimension(w, 1));
    jtaProductName.setBackground(Color.white);
    jtaProductName.setForeground(Color.black);
    jtaProductName.setFont(textFont);
    jtaProductName.setBorder(new EmptyBorder(0, 0, 0, 0));

    textFont = new Font("Arial", Font.PLAIN, 10);
    jtaCopyright = new JTextArea(copyright);
    jtaCopyright.setLineWrap(true);
    jtaCopyright.setWrapStyleWord(true);
    jtaCopyright.setPreferredSize(new Dimension(w, 1));
    jtaCopyright.setMinimumSize(new Dimension(w, 1));
    jtaCopyright.setEditable(false);
    jtaCopyright.setBackground(Color.white);
    jtaCopyright.setForeground(Color.black);
    jtaCopyright.setFont(textFont);
    jtaCopyright.setBorder(new EmptyBorder(0, 0, 0, 0));

    panel.setBackground(Color.WHITE);
    panel.setBorder(new LineBorder(Color.BLACK, 2));
    // Every row spans two grid columns so initAbout can put the logo and the close button side by
    // side in row 3.
    panel.add(jlProductImage,
              new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                     , GridBagConstraints.NORTH,
                                     GridBagConstraints.
                                     BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(jtaProductName,
              new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                                     , GridBagConstraints.NORTH,
                                     GridBagConstraints.
                                     BOTH, new Insets(10, 10, 10, 10), 0, 0));
    panel.add(jtaCopyright,
              new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                                     , GridBagConstraints.NORTH,
                                     GridBagConstraints.
                                     BOTH, new Insets(0, 10, 10, 10), 0, 0));

    getContentPane().add("Center", panel);

    javax.swing.text.View view;
    Rectangle prefRect;
    int preferredWidth;
    Shape viewShape;
    int hi = 50;
    // The wrapped text height is measured with the text root view in a w-wide area of unbounded
    // height. modelToView of the last character gives its box, and its bottom edge (y plus height)
    // is the height of all lines. If this fails, hi keeps 50.
    view = jtaProductName.getUI().getRootView(jtaProductName);
    preferredWidth = jtaProductName.getPreferredSize().width;
    viewShape = new Rectangle(0, 0, preferredWidth, Integer.MAX_VALUE);
    try {
      // Use view.modelToView to determine the height of the text area plus a bit.
      prefRect = view.modelToView(view.getEndOffset() - 1, viewShape).getBounds();
      hi = prefRect.y + prefRect.height;
    } catch (Exception ex) {
      cat.error("Error while calculating the correct height of the about box.");
    }
    jtaProductName.setPreferredSize(new Dimension(w, hi));
    jtaProductName.setMinimumSize(new Dimension(w, hi));

    // The name height is added, plus 2 * 10 for its top and bottom insets and 4 for the 2-pixel
    // line border on both sides. For a 300 by 200 image and hi 30, h becomes 254 and w 304.
    h = h + hi + 2 * 10 + 4;
    w = w + 4;

    view = jtaCopyright.getUI().getRootView(jtaCopyright);
    preferredWidth = jtaCopyright.getPreferredSize().width;
    viewShape = new Rectangle(0, 0, preferredWidth, Integer.MAX_VALUE);
    try {
      // Use view.modelToView to determine the height of the text area plus a bit.
      prefRect = view.modelToView(view.getEndOffset() - 1, viewShape).getBounds();
      // If this measurement fails, hi keeps the product name height from above.
      hi = prefRect.y + prefRect.height;
    } catch (Exception ex) {
      cat.error("Error while calculating the correct height of the about box.");
    }

    h = h + hi + 1 * 10;
    setSize(w, h);
    // The window stays hidden until showThis makes it visible.
    setVisible(false);
    MouseListener mouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        CXSplashScreen.this.kill();
      }
    };
    addMouseListener(mouseListener);
    KeyAdapter keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        CXSplashScreen.this.kill();
      }
    };
    addKeyListener(keyListener);
    WindowAdapter windowListener = new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        // Requests focus on opening so the key listener gets key presses.
        CXSplashScreen.this.requestFocus();

      }
    };
    addWindowListener(windowListener);
  }

  /**
   * Adds row 3, with the company logo at the lower left and the close button at the lower right,
   * padded by 10 and 2 pixels inside.
   */
  protected void initAbout() {
    ImageIcon companyImage;

    jlCompanyImage = new JLabel();
    try {
      companyImage = CXImageIcon.getIcon(Thread.currentThread().
                                       getContextClassLoader().getResource(
          "images/" + companyImageIconName));
      if (companyImage != null) {
        jlCompanyImage.setIcon(companyImage);
      }
    } catch (Exception exception) {
      cat.error("The image icon '" + companyImageIconName +
                "' could not be found in the class path!");
      jlCompanyImage.setText("    No picture available!");
    }

    jbClose =  new JButton(bundle.getString("Close"));
    jbClose.setBorder(new EtchedBorder());
    jbClose.setBackground(Color.white);
    jbClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        CXSplashScreen.this.kill();
      }
    });

    panel.add(jlCompanyImage,
              new GridBagConstraints(0, 3, 1, 1, 1.0, 0
                                     , GridBagConstraints.SOUTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(10, 10, 10, 10), 0, 0));
    panel.add(jbClose,
              new GridBagConstraints(1, 3, 1, 1, 0.0, 0
                                     , GridBagConstraints.SOUTHEAST,
                                     GridBagConstraints.NONE,
                                     new Insets(10, 10, 10, 10), 10, 2));

    // Without a logo icon, 30 pixels are reserved; the 2 * 10 below covers the row insets. In the
    // example, a 40-pixel logo makes h 278 + 40 + 20 = 338.
    int jlCompanyImageHeight = 30;
    if (jlCompanyImage.getIcon() != null) {
      jlCompanyImageHeight = jlCompanyImage.getIcon().getIconHeight();
    }
    h = h + jlCompanyImageHeight + 2 * 10;
    setSize(w, h);
    setVisible(false);
  }

  protected void showThis() {

    if (showCenteredRelatedToScreen) {
      showCenteredRelatedToScreen();
    } else {
      showCenteredRelatedToApplicationFrame();
    }
  }

  /**
   * The size is clamped to the screen only to compute x and y; setBounds still uses w and h. A
   * 1920 by 1080 screen and a 304 by 338 window give x 808 and y 371.
   */
  protected void showCenteredRelatedToScreen() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = getSize();

    if (windowSize.height > screenSize.height) {
      windowSize.height = screenSize.height;
    }

    if (windowSize.width > screenSize.width) {
      windowSize.width = screenSize.width;
    }
    x = (screenSize.width - windowSize.width) / 2;
    y = (screenSize.height - windowSize.height) / 2;
    setBounds(x, y, w, h);
    run();
  }

  protected void showCenteredRelatedToApplicationFrame() {
    Dimension parentSize = parentFrame.getSize();
    // Centring over the parent with setBounds also gives the window its w by h size before getSize
    // reads it below.
    x = parentFrame.getX() + (parentSize.width - w) / 2;
    y = parentFrame.getY() + (parentSize.height - h) / 2;
    setBounds(x, y, w, h);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = getSize();

    if (windowSize.height > screenSize.height) {
      windowSize.height = screenSize.height;
    }

    if (windowSize.width > screenSize.width) {
      windowSize.width = screenSize.width;
    }
    // The final position is the screen centre; x and y hold it as the values killAnimated starts
    // from.
    x = (screenSize.width - windowSize.width) / 2;
    y = (screenSize.height - windowSize.height) / 2;
    setLocation(x, y);

    run();
  }
}
