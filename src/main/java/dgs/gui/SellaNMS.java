/*
 * Starts the GUI and owns its shared window parts. main parses the command line, shows a splash
 * window while the plugin loader loads plugins, and then, on the Swing event thread, fetches the
 * Configuration plugin, applies the chosen look and feel and font, and opens the log-in.
 * createFrame builds the main window from a banner, a tab pane and a menu, sized and placed from
 * the stored user width, height, x and y. A component listener records moves and resizes and
 * writes them back to those same keys after a one-second pause. All state is static, so
 * createFrame needs config already set, and the getters return null until createFrame runs.
 */
package dgs.gui;

import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class SellaNMS
{
  public static final String PROGRAM = "SellaNMS GUI";
  public static final String VERSION = "0.1.0";
  public static final String APPLICATION = PROGRAM + " v" + VERSION;
  /**
   * Shared loader: main uses it to list and load plugins, and the static getInstance call fetches
   * loaded plugins such as the Configuration.
   */
  public final static PluginLoader plugins = new PluginLoader();
  public static final int DEFAULT_WIDTH = 1024;
  public static final int DEFAULT_HEIGHT = 768;

  //From command line using ParseCmdLine class
  private static ParseCmdLine cmdline = null;

  //Graphcal elements
  private static Configuration config = null;
  private static JFrame frame = null;
  private static LogIn login = null;
  private static TabPane tabPane = null;
  private static MainMenu menu = null;
  private static Banner banner = null;
  
  private static void createAndShowGUI()
  {
    try
    {
      // Any value not matched below is passed straight to UIManager as a look-and-feel class name.
      if ("java".equals(cmdline.laf) || cmdline.laf == null)
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      else if ("os".equals(cmdline.laf))
      {
        System.out.println("Have: "
            + UIManager.getSystemLookAndFeelClassName());
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      else if ("gtk".equals(cmdline.laf))
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
      else if ("cde".equals(cmdline.laf))
        UIManager
            .setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      else if ("win".equals(cmdline.laf))
        UIManager
            .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      else if ("mac".equals(cmdline.laf))
        UIManager.setLookAndFeel("javax.swing.plaf.mac.MacLookAndFeel");
      else
        UIManager.setLookAndFeel(cmdline.laf);
    }
    catch (Exception e)
    {
      // A failed switch is only printed; Swing keeps its current look and startup continues.
      System.out.println("Failed to load L&F " + cmdline.laf + ". Error: "
          + e.toString());
    }
    // Create and set up the window.
    JFrame.setDefaultLookAndFeelDecorated(true);
    // Apply the default UI font and ask for the log-in; it opens the main window
    setUIFont (new FontUIResource("Sans", Font.PLAIN, 14));
    login = new LogIn();
  }

  public static void createFrame()
  {
    //Create and set up the window.
    frame = new JFrame(APPLICATION);
    // Closing the main window ends the whole program.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(false);
    
    //Add panel to the pane
    tabPane = new TabPane();
    // pack sizes the frame around this preferred size, so the stored width and height describe the
    // tab pane, not the frame; updateValues records the tab pane size for the same reason.
    tabPane.setPreferredSize(getTabPaneDimension());
    menu = new MainMenu();
    // The width of 1 has no effect because the menu bar and the page-start slot are stretched to
    // the frame width; only the heights of 20 and 30 matter.
    menu.setPreferredSize(new Dimension(1, 20));
    banner = new Banner();
    banner.setPreferredSize(new Dimension(1, 30));
    
    JPanel content = new JPanel(new BorderLayout());
    content.add(banner, BorderLayout.PAGE_START);
    content.add(tabPane, BorderLayout.CENTER);
    content.setOpaque(true);

    //Set the Menu and content pane
    frame.setJMenuBar(menu);
    frame.setContentPane (content);
    
    //Display the window.
    frame.setLocation(getFrameLocation());
    // The listener is attached before pack and setVisible, so the resize and move from showing the
    // window can also start the write timer.
    frame.addComponentListener(new WindowBoundsAdapter());
    frame.pack();
    frame.setVisible(true);
    frame.toFront();

  }

    public static JFrame getFrame ()
    {
        return frame;
    }
    public static TabPane getTabPane ()
    {
      return tabPane;
    }
    public static Banner getBanner ()
    {
      return banner;
    }
    public static MainMenu getMenu ()
    {
      return menu;
    }
    public static ParseCmdLine getParseCmdLine ()
    {
      return cmdline;
    }
    public static void setUIFont (FontUIResource f)
    {
    // Replaces every UI default whose value is a FontUIResource; defaults holding other types keep
    // their value, and only components created after this call pick up the new font.
    Enumeration keys = UIManager.getDefaults ().keys ();
    Object key, value;
    while (keys.hasMoreElements ())
    {
     key = keys.nextElement ();
     value = UIManager.get (key);
     if (value instanceof FontUIResource)
      UIManager.put (key, f);
    }
    }

  /**
   * A width or height that doesn't parse, including a null value, becomes 0, and if either is
   * below 1 both fall back to 1024x768. Example: a stored 1600x1200 on a 1280x1024 screen gives
   * 1280 wide and 924 high, since a height clamp also subtracts 100.
   */
  private static Dimension getTabPaneDimension ()
  {
    Dimension d = null;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Integer width;
    Integer height;
    try
    {
      width  = new Integer (config.get(Configuration.LOCAL, "SellaNMS", "user", "width"));
      height = new Integer (config.get(Configuration.LOCAL, "SellaNMS", "user", "height"));
    }
    catch (NumberFormatException nfe)
    {
      width = new Integer(0);
      height = new Integer(0);
    }
    if (width.intValue() >= 1 && height.intValue() >= 1)
      d = new Dimension (width.intValue(), height.intValue());
    else
      d = new Dimension (DEFAULT_WIDTH, DEFAULT_HEIGHT);
    //Clamp to the screen size
    if (d.width > screenSize.width) d.width = screenSize.width;
    if (d.height > screenSize.height) d.height = screenSize.height-100;
    return d;
  }

  /**
   * Without a parsable stored x and y, the tab-pane-sized area is centred and lifted 50 pixels: on
   * a 1920x1080 screen with 1024x768 that gives x 448 and y 106. Each axis is then reset to 0
   * separately if it is negative or past the screen edge.
   */
  private static Point getFrameLocation ()
  {
    Point _point = new Point();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    Integer posX = null;
    Integer posY = null;
    try
    {
      posX = new Integer (config.get(Configuration.LOCAL, "SellaNMS", "user", "x"));
      posY = new Integer (config.get(Configuration.LOCAL, "SellaNMS", "user", "y"));
    }
    catch (NumberFormatException nfe)
    {
      posX = null;
      posY = null;
    }
    if (posX == null || posY == null)
    {
      Dimension size = getTabPaneDimension();
      _point.x = ( screenSize.width - size.width ) / 2;
      _point.y = ( screenSize.height - size.height ) / 2 - 50;

    }
    else
    {
      _point.x = posX.intValue();
      _point.y = posY.intValue();
    }
    //Correct coords
    if (_point.x < 0 || _point.x > screenSize.width) _point.x = 0;
    if (_point.y < 0 || _point.y > screenSize.height) _point.y = 0;
    return _point;
  }

  /**
   * Returns the top-left corner that centres c over the main frame; c must already have a size,
   * since a zero size puts its corner at the frame's centre, and frame must exist.
   */
  public static Point getCenterLocation (Component c)
  {
    Point topLeft = new Point();
    Point parent = frame.getLocation();
    Dimension frameSize = frame.getSize();
    Dimension size = c.getSize();
    topLeft.x = (parent.x + (frameSize.width  / 2) - (size.width  / 2));
    topLeft.y = (parent.y + (frameSize.height / 2) - (size.height / 2));
    return topLeft;
  }

  public static void main(String[] args)
  {
    /*
    Parse the command line
    */
    cmdline = new ParseCmdLine();
    // When parsing fails nothing is started and main returns.
    if (cmdline.parse(args))
    {
      // The splash bar starts with a maximum of 1, so adding pluginv.size()-1 steps makes the
      // maximum equal the plugin count; the splash closes once that many steps have finished.
      final Splash splashScreen = new Splash(3);
      final Vector pluginv = plugins.getPlugins();
 
      printSystemInfo();

      splashScreen.addStartupTask("Loading Plugins",pluginv.size()-1);

      splashScreen.start();
      // The GUI task below is queued only after load returns, so the log-in never appears during
      // plugin loading.
      plugins.load(splashScreen);
      
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // config must be set before createAndShowGUI because createFrame and the bounds adapter
          // read it.
          config = (Configuration)PluginLoader.getInstance("Configuration");
          createAndShowGUI();
        }
      });
    }
  }
  
  public static void printSystemInfo()
  {
    String vendor = System.getProperty("java.vendor");
    String ver    = System.getProperty("java.version");
    String os     = System.getProperty("os.name");
    String osver  = System.getProperty("os.version");
    String arch   = System.getProperty("os.arch");
    String user   = System.getProperty("user.name");
    System.out.println(os+ " "+ osver +  " (" + arch + ")");
    System.out.println(vendor + " " + ver);
    System.out.println("User: " + user);
  }

  /**
   * Debounces bounds changes: every move or resize refreshes the recorded values and restarts one
   * timer, so a three-second drag causes a single write 1000 ms after it stops.
   */
  static class WindowBoundsAdapter extends ComponentAdapter
  {
    static int WRITE_DELAY = 1000;
    int x, y, width, height;
    Timer writeSizeTimer;

    public void componentResized( ComponentEvent e )
    { updateValues(); }

    public void componentMoved( ComponentEvent e )
    { updateValues(); }

    private void updateValues()
    {
      // Only the normal state is recorded, so maximizing or iconifying never replaces the stored
      // normal bounds.
      if (SellaNMS.frame.getExtendedState() == JFrame.NORMAL)
      {
        x = SellaNMS.frame.getX();
        y = SellaNMS.frame.getY();
        width  = SellaNMS.tabPane.getWidth();
        height = SellaNMS.tabPane.getHeight();
        if (writeSizeTimer == null)
        {
          writeSizeTimer = new Timer(WRITE_DELAY, new WriteSizeAction(this));
          writeSizeTimer.start();
        }
        else
          writeSizeTimer.restart();
      }
    }

    final void writeValues()
    {
      SellaNMS.config.set(Configuration.LOCAL, "SellaNMS", "user", "x",     Integer.toString(x));
      SellaNMS.config.set(Configuration.LOCAL, "SellaNMS", "user", "y",     Integer.toString(y));
      SellaNMS.config.set(Configuration.LOCAL, "SellaNMS", "user", "width", Integer.toString(width));
      SellaNMS.config.set(Configuration.LOCAL, "SellaNMS", "user", "height",Integer.toString(height));
    }

    public static class WriteSizeAction extends AbstractAction
    {
      final WindowBoundsAdapter wba;
      public WriteSizeAction(WindowBoundsAdapter wba)
      { this.wba = wba; }

      /**
       * The Swing Timer repeats by default, so it is stopped and cleared here, and the next move
       * or resize creates a new one.
       */
      public synchronized void actionPerformed(ActionEvent ae)
      {
        wba.writeSizeTimer.stop();
        wba.writeSizeTimer = null;
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          { wba.writeValues(); }
        } );
      }
    } // class WriteSizeAction 
  }

}
