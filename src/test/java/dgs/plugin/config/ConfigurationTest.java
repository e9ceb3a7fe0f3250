/*
 * Starts the program once and exercises the Configuration plugin's three modes. LOCAL keeps values
 * in the configuration file, REMOTE keeps them in the preferences table, and BOTH writes to both
 * while reading from the database. Each test uses its own keys and unsets them at the end, so the
 * tests do not depend on their order.
 */
package dgs.plugin.config;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.plugin.PluginLoader;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The configuration store in the file, the database, or both. */
public class ConfigurationTest {
    static Configuration config;

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
        config = (Configuration) PluginLoader.getInstance("Configuration");
    }

    /**
     * Reads the preferences row for module Test and user 'user', or null when there is none.
     */
    static String row(String key) throws Exception {
        return query("SELECT value FROM preferences WHERE module='Test' AND user='user' AND `key`='" + key + "'");
    }

    @Test
    public void localModeIsKeptInTheFile() throws Exception {
        // set returns the value it stored.
        assertEquals("blue", config.set(Configuration.LOCAL, "Test", "user", "Color", "blue"));
        assertEquals("blue", config.get(Configuration.LOCAL, "Test", "user", "Color"));
        // A second passes before the file is read from disk.
        Thread.sleep(1000);
        // A separate XMLConfiguration reads the file itself, not the plugin's memory, and the null
        // row shows nothing reached the database.
        assertEquals("blue", new XMLConfiguration(Configuration.FILE).get("Test", "user", "Color"));
        assertNull(row("Color"));

        config.unset(Configuration.LOCAL, "Test", "user", "Color");
        assertNull(config.get(Configuration.LOCAL, "Test", "user", "Color"));
    }

    @Test
    public void remoteModeIsKeptInThePreferencesTable() throws Exception {
        assertEquals("blue", config.set(Configuration.REMOTE, "Test", "user", "Shade", "blue"));
        assertEquals("blue", row("Shade"));
        assertEquals("red", config.set(Configuration.REMOTE, "Test", "user", "Shade", "red"));
        assertEquals("red", config.get(Configuration.REMOTE, "Test", "user", "Shade"));
        // A REMOTE value never reaches the file.
        assertNull(config.get(Configuration.LOCAL, "Test", "user", "Shade"));

        config.unset(Configuration.REMOTE, "Test", "user", "Shade");
        assertNull(row("Shade"));
        assertNull(config.get(Configuration.REMOTE, "Test", "user", "Shade"));
    }

    @Test
    public void bothModeWritesBothAndTakesTheDatabaseValueOnGet() throws Exception {
        assertEquals("10", config.set(Configuration.BOTH, "Test", "user", "Size", "10"));
        assertEquals("10", row("Size"));
        assertEquals("10", config.get(Configuration.LOCAL, "Test", "user", "Size"));

        // The value is changed behind the plugin's back. BOTH returns the database value and also
        // copies it into the file, as the LOCAL read after it shows.
        sql("UPDATE preferences SET value='12' WHERE module='Test' AND `key`='Size'");
        assertEquals("12", config.get(Configuration.BOTH, "Test", "user", "Size"));
        assertEquals("12", config.get(Configuration.LOCAL, "Test", "user", "Size"));

        config.unset(Configuration.BOTH, "Test", "user", "Size");
        assertNull(row("Size"));
        assertNull(config.get(Configuration.LOCAL, "Test", "user", "Size"));
    }

    @Test
    public void theFileKeepsEveryEntryAcrossAValueWithTheSeparatorAndABadLine() throws Exception {
        // The value holds "=", which must not be taken as the end of the key.
        config.set(Configuration.LOCAL, "Test", "user", "Formula", "a=b");
        config.set(Configuration.LOCAL, "Test", "user", "Zone", "z");
        Thread.sleep(1000);
        java.nio.file.Path path = java.nio.file.Path.of(Configuration.FILE);
        // The unreadable line is put ahead of every entry in the file.
        java.nio.file.Files.writeString(path, "Bad line\n" + java.nio.file.Files.readString(path));

        XMLConfiguration file = new XMLConfiguration(Configuration.FILE);
        assertEquals("a=b", file.get("Test", "user", "Formula"));
        assertEquals("z", file.get("Test", "user", "Zone"));
        // The Database host written from start's options survives as well, so entries of other
        // modules are not lost.
        assertEquals("127.0.0.1", file.get("Database", "user", "Host"));
    }

    @Test
    public void listValuedKeysSetGetIndexesAndUnset() throws Exception {
        // A list-valued key is addressed by a path of indexes; here paths One/Plugin, Two/Plugin
        // and One/Display get the values Event, Chat and First.
        config.set(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("One", "Plugin")), "Event");
        config.set(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("Two", "Plugin")), "Chat");
        config.set(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("One", "Display")), "First");

        // Without a path, getIndexes gives the first level in the order it was added; with "One"
        // it gives the second level under One.
        assertEquals(Arrays.asList("One", "Two"), config.getIndexes(Configuration.LOCAL, "Test", "user", "Tab"));
        assertEquals(Arrays.asList("Plugin", "Display"), config.getIndexes(Configuration.LOCAL, "Test", "user", "Tab", "One"));
        assertEquals("Event", config.get(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("One", "Plugin"))));

        // Unsetting the prefix One removes every value below it and leaves Two untouched.
        config.unset(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("One")));
        assertEquals(Arrays.asList("Two"), config.getIndexes(Configuration.LOCAL, "Test", "user", "Tab"));
        assertNull(config.get(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("One", "Plugin"))));
        assertNull(config.get(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("One", "Display"))));
        assertEquals("Chat", config.get(Configuration.LOCAL, "Test", "user", "Tab", new Vector(Arrays.asList("Two", "Plugin"))));
    }
}
