/*
 * Checks the start and the log-in within one program run. The methods run in name order because
 * each depends on the one before: b needs the log-in window left by a, and c needs it still open
 * after b's refused attempt.
 */
package dgs.gui;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.plugin.PluginLoader;

import java.awt.Window;

import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start and the log-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
    }

    @Test
    public void aStartLoadsAllPluginsClosesSplashAndShowsLogIn() throws Exception {
        String[] names = {"Configuration", "Database", "Security", "Event", "Preferences", "Chat", "Player"};
        for (String name : names)
            assertNotNull(name, PluginLoader.getInstance(name));
        // The splash closes on its own after the plugins load, so the test polls until no splash
        // window is showing.
        await(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Splash && w.isShowing()) return false;
            return true;
        });
        assertNotNull(window("Authentication"));
        assertNull(window(SellaNMS.APPLICATION));
    }

    @Test
    public void bWrongPasswordKeepsLogInAndShowsSecurityError() throws Exception {
        logIn("admin", "wrong");
        // dialogMessage also closes the failure dialog, which c needs before it can log in.
        assertEquals("Access denied for user 'admin'.", dialogMessage("Login Failure"));
        assertNotNull(window("Authentication"));
        assertNull(window(SellaNMS.APPLICATION));
    }

    @Test
    public void cRightPasswordOpensMainWindowWithMenus() throws Exception {
        logIn("admin", "secret");
        await(() -> window(SellaNMS.APPLICATION) != null);
        assertNull(window("Authentication"));
        JMenuBar bar = SellaNMS.getMenu();
        assertEquals("File", bar.getMenu(0).getText());
        assertEquals("View", bar.getMenu(1).getText());
        assertEquals("Help", bar.getMenu(2).getText());
    }
}
