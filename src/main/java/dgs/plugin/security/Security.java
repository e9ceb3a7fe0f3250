package dgs.plugin.security;

import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginView;
import dgs.plugin.database.Database;
import dgs.plugin.database.Prefs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/** 
 * Provides a security module that other modules can query to
 * determine access rights for the logged in user.
 */
public class Security
    extends PluginBase
{
    /** Plugin name. */
    public static final String NAME = "Security";

    protected  View   view = null;
    protected  Prefs  prefs = null; 
    protected  Help   help = null;

    /** Database connection instance. */
    private Database database = null;

    /** Group names that the user belongs to. */
    private HashMap groups = null;

    /** Whether a user is logged in or not. */
    private boolean loggedIn = false;

    /** Current username */
    private String username = null;

    /** Current password */
    private String password = null;

    /** Full name of current user. */
    private String name = null;

    /** Any error messages generated from security class. */
    private String error = null;

    /**
     * The Database instance is looked up once. If it is missing, error is set and authenticate()
     * fails. Login and password start as empty strings, not null.
     */
    public Security()
    {
        loggedIn = false;

        database = (Database)PluginLoader.getInstance("Database");
        if (database == null)
            error = "Database module not loaded.";
        else
            error = null;

        groups = new HashMap();
        username = new String();
        password = new String();
    }

    /**
     * Escapes a value for use inside a quoted SQL string literal.
     */

    private static String escape(String value)
    {
        if (value == null)
            return null;

        // Backslashes are doubled and single quotes doubled, e.g. O'Brien becomes O''Brien and a\b
        // becomes a\\b. A null value stays null, and concatenation turns it into the text "null".
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Called to authenticate a user against the database, and load in their
     * access information.
     * @param login User name.
     * @param password Password.
     * @return Whether they authenticated or not.
     */

    public boolean authenticate(String login, String password)
    {
        ResultSet results = null;

        // Cleared first, so any failed attempt leaves authorize() false for every group.
        groups.clear();

        if (database == null)
        {
            error = "Database module not loaded.";
            return false;
        }

        // Query the database for a list of security groups for this user,
        // like group_login, etc.
        results = database.query("SELECT gui_login.locked_reason, gui_login.name, " +
                                 "gui_security.access_group " +
                                 "FROM gui_login, gui_login_security, gui_security " +
                                 "WHERE gui_login.login = '" + escape(login) + "'" +
                                 " AND gui_login.password = MD5('" + escape(password) + "')" +
                                 " AND gui_login.id = gui_login_security.user" + 
                                 " AND gui_login_security.security = gui_security.id");

        if (results == null)
        {
            error = "Database query failure.";
            return false;
        }

        try
        {
            // Scan through the list of security groups and add them to a hashmap.
            while (results.next())
            {
                // A locked_reason on any row rejects the whole login.
                if (results.getString("locked_reason") != null)
                {
                    error = "Account locked: " + results.getString("locked_reason");
                    return false;
                }

                // Group names are the keys, so duplicates collapse; the "" value is only a
                // placeholder.
                groups.put(results.getString("access_group"), "");
                name = results.getString("name");
            }
        }
        catch (SQLException e)
        {
            error = "SQL Exception";
            return false;
        }

        // Make sure we found some groups.
        if (groups.size() == 0)
        {
            error = "Access denied for user '" + login + "'.";
            return false;
        }
        else
            error = null;

        // All is well.
        username = login;
        // The plain password is kept because authorize(), lockAccount() and changePassword() match
        // it against the stored hash again.
        this.password = password;
        loggedIn = true;

        return true;
    }

    /**
     * Clears out the login information.
     * @return True is the user was actually logged in when the logout call 
     * was made. False otherwise.
     */

    public boolean logout()
    {
        // Groups and full name are kept, but authorize() still fails once loggedIn is false.
        if (loggedIn)
        {
            username = new String();
            password = new String();
            loggedIn = false;

            return true;
        }

        return false;
    }

    /**
     * Called to authorize a user against a specific group.
     */

    public boolean authorize(String group)
    {
        // The cached groups are checked first, which avoids a query for a group the user never
        // had. The query below then catches locks or group removals made since login.
        if (loggedIn == true)
        {
            if (groups.get(group) == null)
                return false;
        }
        else
            return false;

        ResultSet results = null;

        // Query the database for authorization.
        results = database.query("SELECT gui_login.locked_reason " +
                                 "FROM gui_login, gui_login_security, gui_security " +
                                 "WHERE gui_login.login = '" + escape(username) + "'" +
                                 " AND gui_login.password = MD5('" + escape(password) + "')" +
                                 " AND gui_login.id = gui_login_security.user" + 
                                 " AND gui_login_security.security = gui_security.id" +
                                 " AND gui_security.access_group = '" + escape(group) + "'");

        // A failed query is treated as a denial.
        if (results == null)
            return false;

        // No row: the group was taken from the user since the log-in.
        boolean found = false;

        try
        {
            while (results.next())
            {
                found = true;

                if (results.getString("locked_reason") != null)
                {
                    // Removing the group makes later checks for it fail without a query.
                    groups.remove(group);
                    return false;
                }
            }
        }
        catch (SQLException e)
        {
            return false;
        }

        return found;
    }

    /**
     * Returns the currently logged in user name.
     * @return The user name.
     */

    public String getLogin()
    {
        return username;
    }

    /**
     * Returns the full name of the logged in user.
     */

    public String getUserName()
    {
        return name;
    }

    /**
     * Returns the last error return, or null is there is none.
     */

    public String getError()
    {
        return error;
    }
    
    /**
     * Locks the users account for the given reason.
     */

    public boolean lockAccount(String reason) 
    {
        if (loggedIn == false)
            return false;

        database.query("UPDATE gui_login " +
                       "SET gui_login.locked_reason = '" + escape(reason) + "'" +
                       " WHERE gui_login.login = '" + escape(username) + "'" +
                       " AND gui_login.password = MD5('" + escape(password) + "')");

        // An UPDATE returns no result set: reading the reason back
        // tells whether the lock took.
        ResultSet results = database.query("SELECT gui_login.locked_reason FROM gui_login" +
                                           " WHERE gui_login.login = '" + escape(username) + "'" +
                                           " AND gui_login.password = MD5('" + escape(password) + "')");

        if (results == null)
            return false;

        try
        {
            return results.next() && reason.equals(results.getString("locked_reason"));
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /**
     * Updates the database to reflect a new password.
     */

    public boolean changePassword(String newPassword)
    {
        if (loggedIn == false)
            return false;

        // On success, authenticate() stores the new password. On failure it clears groups, and the
        // second call with the old password reloads them.
        database.query("UPDATE gui_login " +
                       "SET gui_login.password = MD5('" + escape(newPassword) + "')" + 
                       " WHERE gui_login.login = '" + escape(username) + "'" +
                       " AND gui_login.password = MD5('" + escape(password) + "')");

        // An UPDATE returns no result set: logging in with the new
        // password tells whether the change took.
        if (authenticate(getLogin(), newPassword))
            return true;

        // The change did not take: keep the session on the old password.
        authenticate(getLogin(), password);
        return false;
    }

    /* Public methods */

    /**
     * Returns the View value.
     * @return View value also know as the GUI element.
     * @see dgs.plugin.PluginView
     */

    public synchronized PluginView getView()
    {
        // Synchronized so concurrent callers share one View.
        if (view == null)
            view = new View();

        return view;
    }

    /**
     * Returns the Help value. This contains menu and file
     * based plugin help.
     * @return Help value.
     * @see Help
     */

    public synchronized PluginHelp getHelp()
    {
        if (help == null)
            help = new Help();

        return help;
    }

    /* Public static methods */

    /**
     * Returns the list of modules this plugin depends on.
     * @return Vector containing modules required for this one to work properly.
     */

    public static Vector getDependencies()
    {
        Vector required = new Vector();

        // Required because the constructor looks up the Database instance through PluginLoader.
        required.add("Database");

        return required;
    }
}
