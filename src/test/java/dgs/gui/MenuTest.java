/*
 * Logs in once for the class, then checks the items of the File, View and Help menus, and opens
 * and closes every About window that Help offers.
 */
package dgs.gui;

import static dgs.Program.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's menus and About dialogs. */
public class MenuTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        startLoggedIn();
    }

    /**
     * getItem returns null for separators, so the list holds item texts only and the Help indexes
     * below ignore separators.
     */
    static List<String> items(JMenu menu) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i) != null) texts.add(menu.getItem(i).getText());
        return texts;
    }

    /**
     * Uses click rather than edt because an About window may be modal. Disposing it before the
     * next one keeps window lookup by title unambiguous.
     */
    static void about(String title, String... path) throws Exception {
        click(menu(path));
        await(() -> window(title) != null);
        edt(() -> { window(title).dispose(); return null; });
    }

    @Test
    public void viewAndHelpHoldEveryPluginAndEachAboutOpens() throws Exception {
        assertEquals(Arrays.asList("Quit"), items((JMenu) menu("File")));
        assertEquals(new HashSet<>(Arrays.asList("Event", "Player", "Preferences", "Chat")), new HashSet<>(items((JMenu) menu("View"))));
        List<String> help = items((JMenu) menu("Help"));
        // The first seven Help entries are per-plugin submenus in no fixed order, so only the last
        // two are checked by position.
        assertEquals(Arrays.asList("User's Manual", "About Sella NMS"), help.subList(7, 9));
        assertEquals(new HashSet<>(Arrays.asList("Configuration", "Database", "Security", "Event", "Preferences", "Chat", "Player")),
                new HashSet<>(help.subList(0, 7)));
        for (String plugin : help.subList(0, 7)) {
            // Each plugin's Manual item is expected to be disabled.
            assertFalse(menu("Help", plugin, "Manual").isEnabled());
            about(plugin + " About", "Help", plugin, "About");
        }
        about("About", "Help", "About Sella NMS");
    }
}
