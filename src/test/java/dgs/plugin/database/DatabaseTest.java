/*
 * Starts the program once with output captured and checks the Database plugin: connecting, its
 * status text, freeing statements, and the recovery after failures. The methods run in name order
 * because each leaves the connection in a state the next one relies on, with the last test
 * restoring a working password.
 */
package dgs.plugin.database;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;
import dgs.plugin.security.Security;

import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The connection, its status, and the reconnect after failures. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatabaseTest {
    static Database database;
    static Configuration config;

    @BeforeClass
    public static void startProgram() throws Exception {
        // Output is captured before the start so that the plugin's connection messages are in the
        // buffer.
        captureOutput();
        start();
        database = (Database) PluginLoader.getInstance("Database");
        config = (Configuration) PluginLoader.getInstance("Configuration");
    }

    @Test
    public void aConnectsWithCommandLineSettingsAndQueries() throws Exception {
        assertTrue(database.isConnected());
        assertEquals("Connected to database.", database.getStatus());
        ResultSet rs = database.query("SELECT login FROM gui_login");
        assertTrue(rs.next());
        assertEquals("admin", rs.getString(1));
        Database.free(rs);

        // a statement without a result set is closed at once
        java.lang.reflect.Field conn = Database.class.getDeclaredField("conn");
        // conn is private, so reflection reads it, and the cast to the MySQL driver's connection
        // type gives access to its count of open statements.
        conn.setAccessible(true);
        com.mysql.cj.jdbc.JdbcConnection connection = (com.mysql.cj.jdbc.JdbcConnection) conn.get(database);
        int open = connection.getActiveStatementCount();
        // A statement that returns no result set makes query return null, and the unchanged count
        // shows it was closed at once.
        assertNull(database.query("UPDATE gui_login SET name = 'Administrator'"));
        assertEquals(open, connection.getActiveStatementCount());
    }

    @Test
    public void bStatusForMissingHostAndRefusedLogin() throws Exception {
        // With an empty host, connect is expected to fail and name the missing setting in its
        // status.
        config.set(Configuration.LOCAL, "Database", "user", "Host", "");
        database.connect();
        assertFalse(database.isConnected());
        assertEquals("Missing required setting 'Host Name'.", database.getStatus());

        config.set(Configuration.LOCAL, "Database", "user", "Host", "127.0.0.1");
        // The server refuses the wrong password, and the status carries the server's message.
        config.set(Configuration.LOCAL, "Database", "user", "Password", "wrong");
        database.connect();
        assertFalse(database.isConnected());
        assertTrue(database.getStatus(), database.getStatus().startsWith("Access denied for user 'root'"));

        // The empty password is restored so the later tests can connect.
        config.set(Configuration.LOCAL, "Database", "user", "Password", "");
        database.connect();
        assertEquals("Connected to database.", database.getStatus());
    }

    @Test
    public void cThreeFailedQueriesDropTheConnectionAndTheNextQueryReconnects() throws Exception {
        // The first two failures keep the connection; the third one drops it.
        assertNull(database.query("SELECT * FROM no_such_table"));
        assertNull(database.query("SELECT * FROM no_such_table"));
        assertTrue(database.isConnected());
        assertNull(database.query("SELECT * FROM no_such_table"));
        assertFalse(database.isConnected());

        // The next query reconnects by itself and prints that it did.
        assertNotNull(database.query("SELECT 1"));
        assertTrue(database.isConnected());
        assertTrue(output.toString().contains("Reconnection attempt succeeded."));
    }

    @Test
    public void dFailedReconnectStartsTimerThatDoublesItsDelay() throws Exception {
        Security security = (Security) PluginLoader.getInstance("Security");
        // The wrong password makes the automatic reconnect fail.
        config.set(Configuration.LOCAL, "Database", "user", "Password", "wrong");
        for (int i = 0; i < Database.QUERY_FAIL_MAX; i++)
            database.query("SELECT * FROM no_such_table");
        assertFalse(database.isConnected());

        // the reconnect fails: the timer starts and queries fail at once
        assertFalse(security.authenticate("admin", "secret"));
        assertEquals("Database query failure.", security.getError());
        assertTrue(output.toString().contains("Starting reconnect task."));
        // The retry delay starts at RECONNECT_BASE and doubles; the awaited text must match the
        // printed message character for character.
        await(() -> output.toString().contains("Uppped reconnectInterval to " + 2 * Database.RECONNECT_BASE));

        // Restoring the password and connecting by hand returns the plugin to a working state.
        config.set(Configuration.LOCAL, "Database", "user", "Password", "");
        database.connect();
        assertTrue(database.isConnected());
        assertTrue(security.authenticate("admin", "secret"));
    }
}
