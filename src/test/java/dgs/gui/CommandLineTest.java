/*
 * Runs main once with only the help option and then, through start, with a mix of valid and
 * invalid options. It checks what was printed, the Database plugin's status and the settings the
 * Configuration plugin stores locally.
 */
package dgs.gui;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;
import dgs.plugin.database.Database;

import org.junit.Test;

/** The command line, handed on to the Database plugin. */
public class CommandLineTest {

    @Test
    public void helpPrintsUsageAndStartsNothingThenOptionsReachDatabase() throws Exception {
        captureOutput();
        // Help must end the start before any plugin loads, which is why no Database instance is
        // registered afterwards.
        SellaNMS.main(new String[] {"-h"});
        assertTrue(output.toString().contains("Usage: SellaNMS [-laf java|os|gtk|cde|win|mac] [-dbhost ip[:port]]"));
        assertNull(PluginLoader.getInstance("Database"));

        // Clearing the buffer keeps the help text out of the checks on the second start.
        output.reset();
        // "-x" is not an option; it is expected to be reported without stopping the start.
        start("-verbose", "-ds", "-x", "-laf", "java", "-dbcomp", "-dbtout", "3000");
        String printed = output.toString();
        assertTrue(printed.contains("illegal option x"));
        assertTrue(printed.contains("debug is on"));
        assertTrue(printed.contains("sql debug is on"));
        // -debug prints the masked URL, -dbcomp and -dbtout are in it
        assertTrue(printed, printed.contains("jdbc:mysql://127.0.0.1/" + DB
                + "?user=root&password=****&useCompression=true&connectTimeout=3000"));
        // The connection succeeded with the option-built settings despite the illegal option.
        Database database = (Database) PluginLoader.getInstance("Database");
        assertEquals("Connected to database.", database.getStatus());
        // -sql prints each statement
        logIn("admin", "secret");
        await(() -> window(SellaNMS.APPLICATION) != null);
        // This query text appears only because the SQL debug option prints each statement.
        assertTrue(output.toString().contains("SQL: SELECT gui_login.locked_reason"));
        Configuration config = (Configuration) PluginLoader.getInstance("Configuration");
        // The command-line values end up stored as local Database settings, so the next start
        // finds them.
        assertEquals("127.0.0.1", config.get(Configuration.LOCAL, "Database", "user", "Host"));
        assertEquals("on", config.get(Configuration.LOCAL, "Database", "user", "Compression"));
        assertEquals("3000", config.get(Configuration.LOCAL, "Database", "user", "ConnectTimeout"));
    }
}
