package dgs.plugin.database;

import dgs.gui.ParseCmdLine;
import dgs.gui.SellaNMS;
import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginPrefs;
import dgs.plugin.config.Configuration;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Plugin owning a single MySQL connection. A lost connection is retried on the next query and then
 * by a backoff timer. Connection state is changed under this object's lock.
 */
public class Database
    extends PluginBase
{
  // Constants -------------------------------------------------------------//

  /** A constant representing the name of this class, */
  public static final String NAME = "Database";

  /** The current CVS revision for this class. */
  public static final String REVISION = "$Revision: 1.12 $";

  /** Timeout for initial connection attempt (ms) */
  public static final int CONNECT_TIMEOUT = 1500;

  /** Initial reconnect interval (ms) */
  public static final int RECONNECT_BASE = 5000;

  /** Maximum reconnect interval (ms) */
  public static final int RECONNECT_MAX = 320000;

  /** Number of failed queries before the connection is dropped */
  public static final int QUERY_FAIL_MAX = 3;

  /** Default database name */
  public static final String DB_NAME = "sella_nms";

  /** Default user for database */
  public static final String DB_USER = "sella_nms";

  // Members ---------------------------------------------------------------//

  private boolean misconfigured = false;

  /** An instance of the main plugin configuration object. */
  protected Configuration config;

  /** A plugin-specific About screen. */
  protected Action aboutAction;

  /** Database connection object. */
  private Connection conn = null;

  /** String representing status of database connection. */
  private String status = "Not connected";

  /** Reconnect interval */
  private int reconnectInterval;

  /** Reconnect timer (scheduler) */
  private Timer reconnectTimer;

  /** Query failure counter */
  private int queryFail;

  /** The configuration panel for this Database. */
  protected Prefs prefs = null;

  /** The help menu for this Database. */
  protected Help help = null;

  // Command line parameters, if present
  private String dbhost = null;

  private String dbname = null;

  private String dbuser = null;

  private String dbpass = null;

  private boolean dbcomp = false;

  private Integer dbtout = null;

  private boolean debug = false;

  private boolean debugSql = false;

  // Public Member methods -------------------------------------------------//

  /**
   * Class Constructor.
   */
  public Database()
  {
    // Call the parent (PluginBase) constructor.
    super();

    // Get the configuration plugin and create the About action.
    config = (Configuration) PluginLoader.getInstance("Configuration");
    aboutAction = new AboutAction(this, "About");

    // The reconnect timer is not created here; a null reconnectTimer
    // means no reconnect is in progress.
    reconnectInterval = RECONNECT_BASE;
    queryFail = 0;

    // Read the command line for overrides. 
    readCommandLine();

    // Implement any overrides that came in on the command line
    writeConfig();

    // Load the MySQL driver.
    loadDriver();

    // Attempt to create a database connection.
    connect();
  }

  private synchronized void reconnect()
  {
    // Reset the reconnect interval to the base delay and schedule the
    // reconnection task. On failure the interval doubles up to the maximum.
    reconnectInterval = RECONNECT_BASE;
    // A Swing timer repeats until stopped and fires on the event dispatch thread. It is created
    // only from query() when no timer exists, so no earlier timer is left running.
    reconnectTimer = new Timer(reconnectInterval, new ReconnectAction(this));
    // Start the reconnection timer.
    reconnectTimer.start();
  }

  public PluginPrefs getPrefs()
  {
    // Initialize the preferences panel if it hasn't already been
    // initialized.
    if (prefs == null)
    {
      prefs = new Prefs();
    }

    return prefs;
  }

  public PluginHelp getHelp()
  {
    // Initialize the help menu if it hasn't already been initialized.
    if (help == null)
    {
      help = new Help();
    }

    return help;
  }

  public synchronized void connect()
  {
    // If we were waiting for a connection and the user has manually requested
    // a connection, stop the reconnect timer
    if (reconnectTimer != null)
    {
      reconnectTimer.stop();
      reconnectTimer = null;
    }

    // Attempt the connection. Clear the connection on failure.
    if (getConnection() == false)
    {
      // getConnection() does not touch conn when it fails, so the old reference would otherwise
      // survive a failed manual connect. A failed connect() starts no reconnect timer.
      conn = null;
    }
  }

  /**
   * Return the status of the connection to the database.
   * 
   * @return A boolean. True if a database connection exists; otherwise
   *         false.
   */
  public boolean isConnected()
  {
    // Return false if a database connection does not exist.
    if (this.conn == null) return false;

    // Otherwise return true.
    return true;
  }

  /**
   * Return a string representing the status of the connection to the database.
   * 
   * @return A string describing the database connection status.
   */
  public String getStatus()
  {
    return status;
  }

  /**
   * Load MySQL driver class.
   */
  public void loadDriver()
  {
    try
    {
      // Loading the class registers the driver with DriverManager. On failure only status is set,
      // and later connects fail with an SQLException.
      Class.forName("com.mysql.jdbc.Driver").newInstance();
    }
    catch (Exception e)
    {
      status = "Failed to load MySQL driver.";
      System.out.println(status + " " + e);
    }
  }

  /**
   * Read in command line settings here
   *
   */
  private void readCommandLine()
  {
    ParseCmdLine cmdLine = SellaNMS.getParseCmdLine();

    // A blank host, name or login is ignored, but an empty password is taken and overrides the
    // stored one.
    if (cmdLine.dbhost != null && cmdLine.dbhost.length() > 0)
    {
      dbhost = cmdLine.dbhost;
    }
    if (cmdLine.dbname != null && cmdLine.dbname.length() > 0)
    {
      dbname = cmdLine.dbname;
    }
    if (cmdLine.dbuser != null && cmdLine.dbuser.length() > 0)
    {
      dbuser = cmdLine.dbuser;
    }
    if (cmdLine.dbpass != null)
    {
      dbpass = cmdLine.dbpass;
    }
    // writeConfig() always stores this flag, so starting without the option stores compression as
    // off.
    if (cmdLine.dbcomp == true)
    {
      dbcomp = cmdLine.dbcomp;
    }
    if (cmdLine.dbtout != null)
    {
      dbtout = new Integer(cmdLine.dbtout);
    }
    debugSql = cmdLine.sql;
    debug = cmdLine.debug;
  }

  /**
   * Read all required parameters for connecting to the database.
   */
  private void readConfig()
  {
    // Read in the database host name. This setting is required. 
    dbhost = config.get(Configuration.LOCAL, "Database", "user", "Host");
    // An empty host is reported as missing by getConnection().
    if (dbhost == null) dbhost = "";

    // Read in the database name. This seeting is required (internally), and
    // will be set to a default value if it is unspecified.
    dbname = config.get(Configuration.LOCAL, "Database", "user", "Database");
    if (dbname == null || dbname.length() < 1)
    {
      dbname = DB_NAME;
    }

    // Read in the database login. This setting is required (internally), and
    // will be set to a default value if it is unspecified.        
    dbuser = config.get(Configuration.LOCAL, "Database", "user", "Login");
    if (dbuser == null || dbuser.length() < 1)
    {
      dbuser = DB_USER;
    }

    // Read in the password. Some database configurations do not use
    // passwords, so a missing setting leaves dbpass null.
    dbpass = config.get(Configuration.LOCAL, "Database", "user", "Password");
    if (dbuser == null) dbpass = "";

    // Read in compression setting. Use on/off convention, and default
    // to off. 
    String comp = config.get(Configuration.LOCAL, "Database", "user", "Compression");
    if (comp == null)
    {
      dbcomp = false;
    }
    else
    {
      // Only the exact text "on" enables compression; "On" or "yes" means off.
      dbcomp = "on".equals(comp) ? true : false;
    }

    // Read in the connection timeout length, defaulting to CONNECT_TIMEOUT.
    String tout = config.get(Configuration.LOCAL, "Database", "user", "ConnectTimeout");
    if (tout == null || tout.length() < 1)
    {
      dbtout = new Integer(CONNECT_TIMEOUT);
    }
    else
    {
      try
      {
        // Any integer is accepted unchanged, including zero and negatives.
        dbtout = new Integer(tout);
      }
      catch (NumberFormatException nfe)
      {
        System.out.println("ConnectTimeout must be an integer value. " +
                           "Passed value was " + tout);
        dbtout = new Integer(CONNECT_TIMEOUT);
      }
    }
  }

  /**
   * Store all required parameters for connecting to the database. This method is used 
   * prior to getConnection() if any command line overrides are to be applied.
   */
  private void writeConfig()
  {
    // Store the database host name. This setting is required. 
    if (dbhost != null)
      config.set(Configuration.LOCAL, "Database", "user", "Host", dbhost);
    // Store the database name, if set.
    if (dbname != null)
      config.set(Configuration.LOCAL, "Database", "user", "Database", dbname);
    // Store the database login, if set.
    if (dbuser != null)
      config.set(Configuration.LOCAL, "Database", "user", "Login", dbuser);
    // Store the password, if set. Some database configurations do not use
    // passwords.
    if (dbpass != null) config.set(Configuration.LOCAL, "Database", "user", "Password", dbpass);
    // Store compression setting. Use on/off convention.
    config.set(Configuration.LOCAL, "Database", "user", "Compression", dbcomp ? "on" : "off");
    // Store the connection timeout length, if set.
    if (dbtout != null)
      config.set(Configuration.LOCAL, "Database", "user", "ConnectTimeout", dbtout.toString());
  }

  /**
   * Attempt to open a database connection using the configured settings.
   * @return     - true if the connection succeeded; otherwise false.
   */
  public boolean getConnection()
  {
    String url = new String("jdbc:mysql://");

    // Read in the args. We need the host, DB name, DB login,
    // password, compression setting and connect timeout.
    readConfig();

    // Attempt the database connection. This should only be performed when all
    // settings required are populated. If we catch a SQL exception return
    // error.
    try
    {
      // Create status string and url string. Test for and store the
      // error messages as necessary.
      status = new String();

      // Setting misconfigured stops query() from starting the reconnect timer, since retrying
      // cannot help until the settings change.
      if (dbhost == null || dbhost.length() < 1)
      {
        status = "Missing required setting 'Host Name'.";
        // Mark database as misconfigured
        misconfigured = true;
        return false;
      }
      url += dbhost;

      if (dbname == null || dbname.length() < 1)
      {
        status = "Missing required setting 'Database Name'.";
        misconfigured = true;
        return false;
      }
      url += "/" + dbname;

      if (dbuser == null || dbuser.length() < 1)
      {
        status = "Missing required setting 'Login'.";
        misconfigured = true;
        return false;
      }
      url += "?user=" + dbuser;

      // An empty password is still appended, as "&password=" with no value.
      if (dbpass != null)
      {
        url += "&password=" + dbpass;
      }

      if (dbcomp)
        url += "&useCompression=true";

      // readConfig() always sets dbtout, so it is never null here.
      url += "&connectTimeout=" + dbtout.toString();
      
      // Reset the misconfigured flag
      misconfigured = false;

      // Debug? The password is masked in the output.
      if (debug == true)
      {
        // The mask runs up to the next "&", which hides the whole password value.
        System.out.println(url.replaceAll("&password=[^&]*", "&password=****"));
      }

      // Attempt connection to database.
      conn = DriverManager.getConnection(url);
    }
    catch (SQLException se)
    {
      // A connection failure leaves misconfigured false, so query() treats it as a lost connection
      // and starts the timer.
      status = se.getMessage();
      if (debug == true)
      {
        System.out.println(status);
      }

      // Utterly fail to make a connection
      return false;
    }

    // Store the connection success message.
    status = "Connected to database.";
    if (debug == true) System.out.println(status);
    // Return the successful connection status.
    return true;
  }



  /**
   * Get results from the database for the parameter statement.
   * @param  sql - String containing full SQL statement.
   * @return     - ResultSet containing the returned rows.
   */
  public synchronized ResultSet query(String sql)
  {
    // query() returns null when not connected, while reconnecting, when the statement fails, and
    // for statements without a result set. A non-null result must be passed to free().
    Statement s = null;
    ResultSet rs = null;

    // If we are not connected but a re-connect is in progress, immediately
    // return null.
    if (conn == null && reconnectTimer != null)
    {
      // Returning at once avoids a connect attempt on every query while the timer is retrying.
      return null;
    }

    // If we are disconnected, re-establish connection. If this fails,
    // schedule the reconnect task and return. Next query request, if
    // during reconnect timer will once again roll out as waiting for
    // reconnection.
    if (conn == null)
    {
      // Disconnected. Attempt reconnect immediately.
      if (getConnection() == false)
      {
        // No timer is started here, so every later query tries to connect again.
        if (misconfigured)
        {
          System.out
              .println("No connection to database. Your Database plugin is misconfigured.");
        }
        else
        {
          System.out.println("Connection to database lost. " +
                             "Starting reconnect task.");
          reconnect();
        }
        return null;
      }
      else
      {
        System.out.println("Connection to database lost. " +
                           "Reconnection attempt succeeded.");
      }
    }

    // We made it to here, so at least a connection exists.
    try
    {
      if (debugSql)
      {
        System.out.println("SQL: " + sql);
      }

      s = conn.createStatement();
      // Check for result set.
      if (s.execute(sql))
      {
        // The statement stays open; free() reaches it through the result set and closes it.
        rs = s.getResultSet();
      }
      else
      {
        // No result set for free() to close the statement by.
        s.close();
      }

      // Reset query fail counter on success.
      queryFail = 0;
    }
    catch (SQLException e)
    {
      // Count the failure; after QUERY_FAIL_MAX consecutive failures the
      // connection is dropped so the next query reconnects.
      queryFail++;
      System.out.println("Query (" + queryFail + "/" + QUERY_FAIL_MAX +
                         ") failed: " + e.getMessage());
      // queryFail is reset on every success, so only consecutive failures count. The third failure
      // in a row drops the connection.
      if (queryFail >= QUERY_FAIL_MAX)
      {
        // Many query failures, assume connection failure.
        if (debug) System.out.println("Too many query failures. Disconnecting from database.");
        try
        {
          // Close errors are ignored because the connection is discarded anyway.
          conn.close();
        }
        catch (SQLException ce)
        {
        }
        // With conn null, the next query reconnects at once.
        conn = null;
        queryFail = 0;
      }

      // Close the statement object, if any.
      try
      {
        if (s != null) s.close();
      }
      catch (SQLException se)
      {
      }
      ;

      // Return null since the query was not successful.
      s = null;
      rs = null;
    }
    // Return the result set, if any.
    return rs;
  }

  /**
   * Escape a string so that it does not contain special characters and
   * can be escaped using SQL.
   */
  public static String escapeString(String in)
  {
    // Only escape the most commonly needed chars.
    in = new String(in);
    // Backslashes are doubled first, so the ones added by later steps are not doubled again. For
    // example, it's becomes it\'s and a\b becomes a\\b. A null input throws NullPointerException.
    String out = in.replaceAll("\\\\", "\\\\\\\\");
    out = out.replaceAll("\"", "\\\\\"");
    out = out.replaceAll("'", "\\\\'");
    out = out.replaceAll(";", "\\\\;");
    return out;
  }

  /**
   * Free a statement returned by Database::query().
   */
  public static void free(ResultSet rs)
  {
    // Accepts null. The statement is fetched before the result set is closed, since a closed
    // result set no longer returns it.
    Statement s = null;

    // Get the statement from the result set so it can be closed after the
    // result set.
    try
    {
      if (rs != null) s = rs.getStatement();
    }
    catch (SQLException se)
    {
      System.out
          .println("Database::free() - Failed to get Statement from ResultSet.");
    }
    ;

    // Close the result set, if any.
    try
    {
      if (rs != null) rs.close();
    }
    catch (SQLException se)
    {
      System.out.println("Database::free() - Failed to close ResultSet.");
    }
    rs = null;

    try
    {
      if (s != null) s.close();
    }
    catch (SQLException se)
    {
      System.out.println("Database::free() - Failed to close Statement.");
    }
    s = null;
  }

  // Public Inner Classes --------------------------------------------------//

  public static class AboutAction
      extends AbstractAction
  {
    private final Database database;

    public AboutAction(Database database, String name)
    {
      super(name);
      this.database = database;
      this.putValue(SHORT_DESCRIPTION, "About Database Plugin");
    }

    public void actionPerformed(ActionEvent ae)
    {
      // The dialog is modal, so this call returns only after it is closed.
      new About(SellaNMS.getFrame(), "Database About", true);
    }
  }

  public static class ReconnectAction
      extends AbstractAction
  {
    private final Database database;

    public ReconnectAction(Database database)
    {
      this.database = database;
    }

    /**
     * getConnection() runs here regardless of misconfigured, so missing settings back off the same
     * way as server failures.
     */
    public void actionPerformed(ActionEvent ae)
    {
     // The fields it changes are the database's: lock the database.
     synchronized (database)
     {
      // A connect() since this event was queued ended the reconnect.
      if (database.reconnectTimer == null) return;

      // Attempt the reconnect 
      database.getConnection();

      // If we still are not connected, double the reconnect interval,
      // but only up to a maximum value. 
      if (database.conn == null)
      {
        // Still not connected. Back off so that a long downtime leads to
        // a slow reconnect rate.
        database.reconnectInterval *= 2;
        // Starting from 5000 ms, the delay goes 10000, 20000, 40000, 80000, 160000, 320000 and
        // then stays at the cap.
        if (database.reconnectInterval > RECONNECT_MAX)
        {
          database.reconnectInterval = RECONNECT_MAX;
        }
        // Store the new reconnect interval prior to returning for next
        // iteration
        System.out.println("Uppped reconnectInterval to " +
                           database.reconnectInterval);
        // setDelay changes the wait before the next firing.
        database.reconnectTimer.setDelay(database.reconnectInterval);
      }
      else
      {
        // Success. Shut down reconnect timer and clear members
        System.out.println("Connection established.");
        database.reconnectTimer.stop();
        // Clearing the reference lets query() connect directly again and lets reconnect() start a
        // fresh timer later.
        database.reconnectTimer = null;
      }
     }
    }
  }

  public static Vector getDependencies()
  {
    Vector depend = new Vector();

    // The constructor fetches the Configuration plugin, so it must be loaded first.
    depend.add("Configuration");

    return depend;
  }

  public Database getThis()
  {
    return this;
  }
}
