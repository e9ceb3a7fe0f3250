/*
 * Stores string settings in a database table, keyed by module, user and key, through a Database
 * plugin that PluginLoader finds by name. get runs a SELECT and returns the value of the first row
 * or null. set uses get to choose between INSERT and UPDATE, then reads the value back. unset
 * deletes a row only if get finds one. Each method returns null or does nothing when the plugin
 * lookup gave null.
 */
package dgs.plugin.config;

import dgs.plugin.PluginLoader;
import dgs.plugin.database.Database;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQLConfiguration
{
    private Database plugin;
    private String table;

    public MySQLConfiguration(String plugin, String table)
    {
        // If the lookup returns null, the field stays null and all methods fall back. A plugin of
        // another type makes this cast throw.
        this.plugin = (Database) PluginLoader.getInstance(plugin);
        this.table = table;
    }

    public String set(String module, String user,
            String key, String value)
    {
        if (this.plugin == null)
        {
            return null;
        }

        // get also returns null for a row whose value column is NULL, so such a row goes down the
        // INSERT path.
        if (this.get(module, user, key) == null)
        {
            // Every value is passed through Database.escapeString, and the backquotes around `key`
            // are needed because KEY is a reserved word in MySQL.
            this.plugin.query("INSERT INTO " + this.table + " SET " +
                    "module='" + Database.escapeString(module) +
                    "', user='" + Database.escapeString(user) + "', " +
                    "`key`='" + Database.escapeString(key) +
                    "', value='" + Database.escapeString(value) + "'");
        }
        else
        {
            this.plugin.query("UPDATE " + this.table + " SET " +
                    "value='" + Database.escapeString(value) +
                    "' WHERE module='" + Database.escapeString(module) +
                    "' AND user='" + Database.escapeString(user) +
                    "' AND `key`='" + Database.escapeString(key) + "'");
        }

        // Reading back returns what the table holds after the write, or null if no matching row
        // can be read.
        return this.get(module, user, key);
    }

    public void unset(String module, String user, String key)
    {
        if (this.plugin == null)
        {
            return;
        }

        // The existence check means a DELETE is issued only when a matching row is found.
        if (this.get(module, user, key) != null)
        {
            this.plugin.query("DELETE FROM " + this.table +
                    " WHERE module='" + Database.escapeString(module) +
                    "' AND user='" + Database.escapeString(user) +
                    "' AND `key`='" + Database.escapeString(key) + "'");
        }
    }

    public String get(String module, String user, String key)
    {
        ResultSet result = null;

        if (this.plugin == null)
        {
            return null;
        }

        result = this.plugin.query("SELECT value FROM " +
                this.table + " WHERE module='" +
                Database.escapeString(module) + "' AND user='" +
                Database.escapeString(user) + "' AND `key`='" +
                Database.escapeString(key) + "'");

        // A null result from the query is treated as if no row was found.
        if (result == null)
        {
            return null;
        }

        try
        {
            // Move to the first row before reading the value
            if (result.next())
            {
                return result.getString(1);
            }
        }
        catch (SQLException ex)
        {
            // Do nothing
        }

        // Reached when there are no rows or reading the value throws an SQLException.
        return null;
    }
}
