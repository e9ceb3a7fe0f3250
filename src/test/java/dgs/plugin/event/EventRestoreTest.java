/*
 * Checks across a real restart that tabs, event frames and the main window come back. restart
 * launches this class's main in a child JVM as the first session, which builds a tab with three
 * frames, writes what they show to BEFORE_QUIT and quits through the menu. The test JVM then
 * starts the program without rebuilding the database or deleting the configuration file, logs in,
 * and compares the restored frames with that file.
 */
package dgs.plugin.event;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.gui.SellaNMS;

import java.io.File;

import javax.swing.JInternalFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tabs, frames and the main window come back after a restart. */
public class EventRestoreTest {

    /**
     * A file in the working directory, written by the child process and read by the test process.
     */
    static final File BEFORE_QUIT = new File("frames-before-quit.txt");

    /** The first session, in its own JVM: a tab with three frames, one moved and configured as "Alarms"
     * with two rules matching any, then File > Quit. What the frames show is written to BEFORE_QUIT. */
    public static void main(String[] args) throws Exception {
        // startLoggedIn rebuilds the database and deletes the configuration file, so the first
        // session begins from nothing saved.
        startLoggedIn();
        addEvents();
        edt(() -> { SellaNMS.getFrame().setLocation(40, 30); return null; });
        clickMenu("View", "Event", "Open Tab");
        clickMenu("View", "Event", "Event", "Open Frame");
        clickMenu("View", "Event", "Event", "Open Frame");
        ViewPanel panel = (ViewPanel) SellaNMS.getTabPane().getSelectedComponent();
        edt(() -> {
            // The first frame titled "Frame" is configured; its prefs are copied, changed and then
            // set back, as the Configure dialog's OK does.
            ViewFrame frame = (ViewFrame) find(panel.desktop, JInternalFrame.class, f -> f.getTitle().equals("Frame"));
            frame.setBounds(10, 20, 400, 300);
            // what OK in the Configure dialog does
            ViewFramePrefs prefs = new ViewFramePrefs(frame.getViewFramePrefs());
            prefs.getFrameOption().setTitle("Alarms");
            prefs.addFilterRule(EventTest.rule("status", 2, "crit%"));
            prefs.addFilterRule(EventTest.rule(".1.3.6.1.2.1.1.5.0", 0, "switch2"));
            // With filterAnd false, a row matching either rule is shown.
            prefs.setFilterAnd(false);
            frame.getViewFramePrefs().set(prefs);
            frame.updateFrame();
            frame.update(true);
            return null;
        });
        clickMenu("View", "Event", "Event", "Open Frame");
        // The rules pick the critical event and the switch2 event, so Alarms shows 2 rows, while
        // the unfiltered frames show all 3. Each "rows N:" must be followed by text.
        await(() -> frames(panel).matches("Alarms .*rows 2: \\S.*\nFrame .*rows 3: \\S.*\nFrame <2> .*rows 3: \\S.*\n"));
        java.nio.file.Files.writeString(BEFORE_QUIT.toPath(), frames(panel));
        Thread.sleep(2000);
        // click posts without waiting, because Quit may end the process.
        click(menu("File", "Quit"));
        Thread.sleep(20000);
    }

    /** Title, bounds, group, display fields, filter rules and rows of each frame, by title. */
    static String frames(ViewPanel panel) {
        // A TreeMap keyed by title makes the text independent of the desktop's frame order; a
        // frame with a duplicate title would replace the earlier one.
        java.util.TreeMap shown = new java.util.TreeMap();
        for (JInternalFrame f : panel.desktop.getAllFrames()) {
            ViewFramePrefs prefs = ((ViewFrame) f).getViewFramePrefs();
            javax.swing.JTable table = ((ViewFrame) f).getViewFrameTable();
            String s = f.getTitle() + " " + f.getBounds() + " group " + prefs.getGroupBy().getField()
                    + (prefs.getFilterAnd() ? " all" : " any");
            for (int i = 0; i < prefs.getDisplayFieldCount(); i++)
                s += " field " + prefs.getDisplayField(i).getField();
            for (int i = 0; i < prefs.getFilterRuleCount(); i++)
                s += " rule " + prefs.getFilterRule(i).getField() + " " + prefs.getFilterRule(i).getFunction()
                        + " " + prefs.getFilterRule(i).getValue();
            // Rows and cells are read through the table, so the text reflects the order in which
            // rows are shown.
            s += " rows " + table.getRowCount() + ":";
            for (int r = 0; r < table.getRowCount(); r++)
                for (int c = 0; c < table.getColumnCount(); c++) s += " " + table.getValueAt(r, c);
            shown.put(f.getTitle(), s + "\n");
        }
        return String.join("", shown.values());
    }

    @BeforeClass
    public static void restart() throws Exception {
        // The child uses the same Java installation and classpath, and inheritIO puts its output
        // on this console.
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), EventRestoreTest.class.getName()).inheritIO().start();
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue("File > Quit ends the program", first.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, first.exitValue());
        // dbArgs is passed directly, not through start, so the database and configuration file
        // left by the first session are kept.
        SellaNMS.main(dbArgs());
        await(() -> window("Authentication") != null);
        logIn("admin", "secret");
        await(() -> window(SellaNMS.APPLICATION) != null);
    }

    @Test
    public void tabsFramesAndWindowComeBackAsTheyWere() throws Exception {
        assertEquals(new java.awt.Point(40, 30), SellaNMS.getFrame().getLocation());
        assertEquals(1, SellaNMS.getTabPane().getTabCount());
        ViewPanel panel = (ViewPanel) SellaNMS.getTabPane().getComponentAt(0);
        assertEquals("Event", panel.getName());
        String before = new String(java.nio.file.Files.readAllBytes(BEFORE_QUIT.toPath()));
        // Checks that the saved text holds the moved and configured frame, so an empty or wrong
        // file cannot pass the comparison.
        assertTrue(before, before.startsWith("Alarms java.awt.Rectangle[x=10,y=20,width=400,height=300] group .1.3.6.1.2.1.1.5.0 any"));
        try {
            // Polls until the restored frames have loaded their rows; on timeout, assertEquals
            // reports both texts.
            await(() -> frames(panel).equals(before));
        } catch (AssertionError e) {
            assertEquals(before, frames(panel));
        }
    }
}
