package dgs.plugin.event;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.gui.SellaNMS;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.JInternalFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: tabs, frames and the main window come back after a restart. */
public class EventRestoreTest {

    /** The first session, in its own JVM: opens a tab with two frames, moves things, File > Quit. */
    public static void main(String[] args) throws Exception {
        startLoggedIn();
        addEvents();
        edt(() -> { SellaNMS.getFrame().setLocation(40, 30); return null; });
        clickMenu("View", "Event", "Open Tab");
        clickMenu("View", "Event", "Event", "Open Frame");
        clickMenu("View", "Event", "Event", "Open Frame");
        ViewPanel panel = (ViewPanel) SellaNMS.getTabPane().getSelectedComponent();
        edt(() -> { panel.desktop.getAllFrames()[0].setBounds(10, 20, 400, 300); return null; });
        Thread.sleep(2000);
        click(menu("File", "Quit"));
        Thread.sleep(20000);
    }

    @BeforeClass
    public static void restart() throws Exception {
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), EventRestoreTest.class.getName()).inheritIO().start();
        assertTrue("File > Quit ends the program", first.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, first.exitValue());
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
        JInternalFrame[] frames = panel.desktop.getAllFrames();
        assertEquals(2, frames.length);
        ViewFrame moved = (ViewFrame) (frames[0].getX() == 10 ? frames[0] : frames[1]);
        assertEquals(new Rectangle(10, 20, 400, 300), moved.getBounds());
        await(() -> moved.getViewFrameTable().getRowCount() == 3 && moved.getViewFrameTable().getColumnCount() == 5);
        assertEquals(".1.3.6.1.2.1.1.5.0", moved.getViewFramePrefs().getGroupBy().getField());
    }
}
