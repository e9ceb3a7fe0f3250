/*
 * Stores preferences in two back ends and routes each get, set and unset by mode: LOCAL uses an
 * XML file, REMOTE uses a table reached through the Database plugin, and BOTH uses both. When a
 * remote call returns null, the remote store is rebuilt from the saved plugin and table names and
 * the call is retried once. Nested settings are kept as comma-joined index lists, so key holds the
 * indexes "a,b" and key[a] holds the next level or the final value. The instance methods are
 * synchronized, so a remote rebuild or a list read-modify-write cannot interleave with another
 * call.
 */
package dgs.plugin.config;

import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginPrefs;
import dgs.plugin.PluginView;

import java.util.Vector;

public class Configuration
        extends PluginBase
{
    public static final String NAME = "Configuration";
    public static final String REVISION = "$Revision: 1.7 $";
    public static final String FILE = "sella_nms-gui.conf";
    public static final String TABLE = "preferences";
    public static final String PLUGIN = "Database";

    /**
     * Each switch matches these exact values only. Any other mode makes get and set return null
     * and makes unset do nothing.
     */
    public static final int LOCAL = 1;
    public static final int REMOTE = 2;
    public static final int BOTH = 3;

    protected View view = null;
    protected Prefs prefs = null;
    protected Help help = null;

    private XMLConfiguration local;
    private MySQLConfiguration remote;

    /** Database plugin and table of the remote store. */
    private String database = PLUGIN;
    /**
     * Together with database, this keeps the arguments the remote store was built with, so set and
     * get can recreate it after a null result.
     */
    private String table = TABLE;

    public Configuration()
    {
        this.local = new XMLConfiguration(FILE);
        this.remote = new MySQLConfiguration(PLUGIN, TABLE);
    }

    public Configuration(String local, String database, String table)
    {
        this.local = new XMLConfiguration(local);
        this.remote = new MySQLConfiguration(database, table);
        this.database = database;
        this.table = table;
    }

    /**
     * The view is created lazily on first call; being synchronized, concurrent callers all get the
     * same instance.
     */
    public synchronized PluginView getView()
    {
        if (this.view == null)
        {
            this.view = new View();
        }

        return this.view;
    }

    public synchronized PluginPrefs getPrefs()
    {
        if (this.prefs == null)
        {
            this.prefs = new Prefs();
        }

        return this.prefs;
    }

    public synchronized PluginHelp getHelp()
    {
        if (this.help == null)
        {
            this.help = new Help();
        }

        return this.help;
    }

    /**
     * Each call returns a new, empty Vector.
     */
    public synchronized static Vector getDependencies()
    {
        return new Vector();
    }

    /**
     * LOCAL returns the file store's result with no retry, and REMOTE retries once after a
     * rebuild. For BOTH, the remote result is returned only when the local write returned
     * non-null. If the local write returned null, the remote is still written (with a retry), but
     * the method falls through and returns null.
     */
    public synchronized String set(int mode, String module,
            String user, String key, String value)
    {
        String result = null;

        switch (mode)
        {
            case LOCAL:
                return this.local.set(module, user, key, value);
            case REMOTE:
                result = this.remote.set(module, user, key, value);
                if (result == null)
                {
                    this.remote = new MySQLConfiguration(database, table);
                    result = this.remote.set(module, user, key, value);
                }
                return result;
            case BOTH:
                if (this.local.set(module, user, key, value) != null)
                {
                    result = this.remote.set(module, user, key, value);
                    if (result == null)
                    {
                        this.remote = new MySQLConfiguration(database, table);
                        result = this.remote.set(module, user, key, value);
                    }
                    return result;
                }
                else
                {
                    if (this.remote.set(module, user, key, value) == null)
                    {
                        this.remote =
                                new MySQLConfiguration(database, table);
                        this.remote.set(module, user, key, value);
                    }
                }
                break;
        }

        return null;
    }

    /**
     * Unlike set and get, a remote unset is not retried after a rebuild.
     */
    public synchronized void unset(int mode, String module,
            String user, String key)
    {
        switch (mode)
        {
            case LOCAL:
                this.local.unset(module, user, key);
                break;
            case REMOTE:
                this.remote.unset(module, user, key);
                break;
            case BOTH:
                this.local.unset(module, user, key);
                this.remote.unset(module, user, key);
                break;
        }
    }

    /**
     * Removes index val from the list at key, first deleting its whole subtree. Example:
     * hosts="a,b,c" and hosts[b]="x,y" give recursive removals of x and y from hosts[b], then
     * hosts becomes "a,c", then hosts[b] is unset.
     */
    public synchronized void unset(int mode, String module,
            String user, String key, String val)
    {
        // Get the key and sub keys
        String orig = this.get(mode, module, user, key);
        String sub = this.get(mode, module, user, key,
                val);

        // Create a strings for the new list of values
        String list = new String();
        String items[] = null;

        // If we have a sub-list, then remove the sub
        if (sub != null)
        {
            // Indexes must not contain commas, because lists are stored comma-joined and split
            // here.
            items = sub.split(",");

            for (int i = 0; i < items.length; i++)
            {
                this.unset(mode, module, user,
                        key + "[" + val + "]", items[i]);
            }
        }

        // If we have a key
        if (orig != null)
        {
            // Split by comma
            items = orig.split(",");

            // Remove the vaule from the original
            for (int i = 0; i < items.length; i++)
            {
                // If it is not the one to remove, add to list
                if (!val.equals(items[i]))
                {
                    // Every item equal to val is skipped, so duplicate copies are all removed.
                    if (list.length() > 0)
                    {
                        list += ",";
                    }

                    list += items[i];
                }
            }

            // If there are still values, reset them for key
            if (list.length() > 0)
            {
                // A list left empty is unset rather than stored as an empty string.
                this.set(mode, module, user, key, list);
            }
            else
            {
                this.unset(mode, module, user, key);
            }
        }

        // This runs even when key had no list, which clears any leftover key[val] entry.
        this.unset(mode, module, user, key + "[" + val + "]");
    }

    /**
     * All elements of keys except the last are appended as bracketed path steps, and the last one
     * is the index to remove. For example, key "hosts" with [a,b] removes b from hosts[a]. An
     * empty keys vector makes keys.get(-1) throw.
     */
    public synchronized void unset(int mode, String module,
            String user, String key, Vector keys)
    {
        for (int i = 0; i < keys.size() - 1; i++)
        {
            key += "[" + keys.get(i) + "]";
        }

        this.unset(mode, module, user, key, (String)
                keys.get(keys.size() - 1));
    }

    public synchronized String set(int mode, String module,
            String user, String key, String val, String value)
    {
        Vector vector = new Vector();

        vector.add(0, val);

        // The single index is wrapped in a one-element path so the recursive overload handles it.
        return this.set(mode, module, user, key, vector, value);
    }

    /**
     * Walks the path one level at a time and stores value at the final key. For example, key
     * "hosts", vals [a,b] and value "1" ensure a is listed in hosts and b in hosts[a], then set
     * hosts[a][b]="1". Only the final write's result is returned; the list writes' results are
     * ignored.
     */
    public synchronized String set(int mode, String module,
            String user, String key, Vector vals, String value)
    {
        String keys, current, items[];
        int found;

        current = null;
        // This works on a copy, so removeElementAt below leaves the caller's vector unchanged.
        Vector vector = new Vector(vals);

        if (vals.size() == 0)
        {
            return this.set(mode, module, user, key, value);
        }

        // Get the value for the key
        current = this.get(mode, module, user, key);

        // When no list exists yet, the first index becomes the list's only entry.
        if (current == null)
        {
            // Make the first the value of the key
            this.set(mode, module, user, key,
                    (String) vals.get(0));
        }
        else
        {
            // Split the value for the comma
            found = 0;
            keys = new String();
            items = current.split(",");

            // The list is rebuilt while checking for vals[0]. It is written back only when the
            // index is missing, so existing order is kept and no duplicate is added.
            for (int i = 0; i < items.length; i++)
            {
                if (i != 0)
                {
                    keys += ",";
                }

                keys += items[i];

                if (items[i].equals(vals.get(0)))
                {
                    found = 1;
                }
            }

            if (found == 0)
            {
                // A stored empty string splits to one empty item, which leaves keys empty, so the
                // index is stored alone without a leading comma.
                if (keys.length() > 0)
                {
                    keys += "," + vals.get(0);
                }
                else
                {
                    keys = (String) vals.get(0);
                }

                this.set(mode, module, user, key, keys);
            }
        }

        key += "[" + vals.get(0) + "]";
        vector.removeElementAt(0);

        return this.set(mode, module, user, key, vector, value);
    }

    public synchronized String get(int mode, String module,
            String user, String key, String val)
    {
        // A single index is read as key[val].
        return this.get(mode, module, user,
                key + "[" + val + "]");
    }

    public synchronized String get(int mode, String module,
            String user, String key, Vector vals)
    {
        for (int i = 0; i < vals.size(); i++)
        {
            key += "[" + vals.get(i) + "]";
        }

        // A path [a,b] on key "hosts" reads hosts[a][b].
        return this.get(mode, module, user, key);
    }

    public synchronized Vector getIndexes(int mode,
            String module, String user, String key)
    {
        return this.getIndexes(mode, module, user, key, new Vector());
    }

    public synchronized Vector getIndexes(int mode,
            String module, String user, String key, String val)
    {
        Vector vector = new Vector();
        vector.add(val);

        return this.getIndexes(mode, module, user, key, vector);
    }

    /**
     * Returns the entries of the comma list at the path, or an empty Vector when the key is
     * missing. A stored empty string yields one empty entry.
     */
    public synchronized Vector getIndexes(int mode,
            String module, String user, String key, Vector vals)
    {
        Vector vector = new Vector();

        for (int i = 0; i < vals.size(); i++)
        {
            key += "[" + vals.get(i) + "]";
        }

        String value = this.get(mode, module, user, key);
        if (value != null)
        {
            String items[] = value.split(",");
            for (int i = 0; i < items.length; i++)
            {
                vector.add(items[i]);
            }
        }

        return vector;
    }

    /**
     * BOTH treats the remote store as the authority. It first reads remote, retrying once after a
     * rebuild. If remote still has nothing, local's value is returned and copied to remote when it
     * is non-null. If remote has a value that differs from local's, it is written into local.
     */
    public synchronized String get(int mode, String module,
            String user, String key)
    {
        String value = null;

        switch (mode)
        {
            case LOCAL:
                return this.local.get(module, user, key);
            case REMOTE:
                value = this.remote.get(module, user, key);
                if (value == null)
                {
                    this.remote = new MySQLConfiguration(database, table);
                    value = this.remote.get(module, user, key);
                }
                return value;
            case BOTH:
                value = this.remote.get(module, user, key);
                if (value == null)
                {
                    this.remote = new MySQLConfiguration(database, table);
                    value = this.remote.get(module, user, key);

                    if (value == null)
                    {
                        value = this.local.get(module, user, key);

                        if (value != null)
                        {
                            this.remote.set(module, user, key, value);
                        }

                        return value;
                    }
                    else if (value.equals(this.local.get(module, user, key)))
                    {
                        return value;
                    }

                    // This returns whatever local.set returns, not the remote value itself.
                    return this.local.set(module, user, key, value);
                }
                else if (value.equals(this.local.get(module, user, key)))
                {
                    return value;
                }

                return this.local.set(module, user, key, value);
        }

        return null;
    }
}
