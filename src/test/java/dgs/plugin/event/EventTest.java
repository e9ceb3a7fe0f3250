/*
 * Drives the event viewer through its menus and checks what its table and grouping tree show.
 * Setup gives a logged-in program sample events, then opens one event tab and one frame. That
 * frame is kept in a static field, and tests a to f read or change it. The tests therefore run in
 * name order, and each starts from the state the one before left: for example, the frame is
 * renamed and reset to the Default template before new rows arrive. Small helpers read the table,
 * walk the tree and find dialog controls.
 */
package dgs.plugin.event;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.gui.SellaNMS;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Event tabs, frames and their configuration dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventTest {
    /**
     * The frame opened in setup, which tests a to f read and change.
     */
    static ViewFrame frame;

    @BeforeClass
    public static void openTabAndFrame() throws Exception {
        startLoggedIn();
        // Sample events are added before the tab and frame open.
        addEvents();
        clickMenu("View", "Event", "Open Tab");
        clickMenu("View", "Event", "Event", "Open Frame");
        // The new tab is the selected one, and the frame opened just before is its only frame, so
        // index 0 is that frame.
        frame = frames((ViewPanel) SellaNMS.getTabPane().getSelectedComponent()).get(0);
    }

    static List<ViewFrame> frames(ViewPanel panel) {
        List<ViewFrame> frames = new ArrayList<>();
        // Each internal frame on the panel's desktop is cast to ViewFrame, in the order the
        // desktop returns them.
        for (JInternalFrame f : panel.desktop.getAllFrames()) frames.add((ViewFrame) f);
        return frames;
    }

    static List<String> column(int c) throws Exception {
        // Reads every row of one column as text through edt, as the other table reads here do. Per
        // the header names checked in test a, column 4 holds the event text and column 1 the
        // status.
        return edt(() -> {
            List<String> values = new ArrayList<>();
            for (int r = 0; r < frame.getViewFrameTable().getRowCount(); r++)
                values.add((String) frame.getViewFrameTable().getValueAt(r, c));
            return values;
        });
    }

    static List<String> columnNames() throws Exception {
        return edt(() -> {
            List<String> names = new ArrayList<>();
            for (int c = 0; c < frame.getViewFrameTable().getColumnCount(); c++)
                names.add(frame.getViewFrameTable().getColumnName(c));
            return names;
        });
    }

    /**
     * Searches the whole tree depth first and returns the first node whose text equals name, or
     * null when none does. A header and a group with the same text would resolve to whichever
     * comes first.
     */
    static DefaultMutableTreeNode node(String name) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.getViewFrameTree().getModel().getRoot();
        for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (name.equals(n.toString())) return n;
        }
        return null;
    }

    static List<String> groups() {
        List<String> groups = new ArrayList<>();
        DefaultMutableTreeNode grouped = node("Grouped Events");
        // Groups are the children of the Grouped Events node; when that node is missing the loop
        // stops at once and the list stays empty.
        for (int i = 0; grouped != null && i < grouped.getChildCount(); i++) groups.add(grouped.getChildAt(i).toString());
        return groups;
    }

    static void select(String name) throws Exception {
        // Selecting a tree path is what switches the table's rows and the frame title, as test b
        // shows.
        edt(() -> { frame.getViewFrameTree().setSelectionPath(new TreePath(node(name).getPath())); return null; });
    }

    static <T extends Component> T inPanel(String title, Class<T> type, int index) {
        // Finds the dialog section by the title on its TitledBorder, then returns the index-th
        // component of the asked type inside it. Index 0 is the first text field or combo box of
        // that section.
        JPanel panel = find(window("Configuration"), JPanel.class,
                p -> p.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) p.getBorder()).getTitle()));
        return findAll(panel, type, c -> true).get(index);
    }

    @Test
    public void aDefaultFrameShowsFiveFieldsGroupedByElement() throws Exception {
        // Waits until the first load has settled on three events, two element groups and five
        // columns, so the asserts below read a stable table.
        await(() -> frame.getViewFrameTable().getRowCount() == 3 && groups().size() == 2
                && frame.getViewFrameTable().getColumnCount() == 5);
        assertEquals(Arrays.asList("Time", "Status", "Element", "Interface Name", "Event"), columnNames());
        assertEquals(Arrays.asList("Config saved", "High CPU", "Link down"), column(4));
        assertEquals(Arrays.asList("router1", "switch2"), groups());
        assertNotNull(node("Summary"));
        assertNotNull(node("All Events"));
    }

    @Test
    public void bSelectingAGroupShowsOnlyItsRows() throws Exception {
        // Choosing a group filters the table to that element's one event and appends the group to
        // the frame title. Choosing Summary afterwards puts all three rows back for the next test.
        select("switch2");
        await(() -> frame.getViewFrameTable().getRowCount() == 1);
        assertEquals(Arrays.asList("High CPU"), column(4));
        assertEquals("Frame - switch2", frame.getTitle());
        select("Summary");
        await(() -> frame.getViewFrameTable().getRowCount() == 3);
    }

    @Test
    public void cHeaderClickSortsAscendingDescendingThenUnsorted() throws Exception {
        JTableHeader header = frame.getViewFrameTable().getTableHeader();
        // Sends a single click, 5 pixels inside the left edge of the header rectangle of column 1
        // (the Status column), straight to the header.
        Runnable clickStatus = () -> {
            Rectangle r = header.getHeaderRect(1);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, 5, 1, false));
        };
        // Three clicks walk the sort cycle. Ascending gives critical, info, warning, and
        // descending reverses it. The third click removes the sort, so rows fall back to load
        // order: info, warning, critical, which matches the event order in test a.
        edt(() -> { clickStatus.run(); return null; });
        assertEquals(Arrays.asList("critical", "info", "warning"), column(1));
        edt(() -> { clickStatus.run(); return null; });
        assertEquals(Arrays.asList("warning", "info", "critical"), column(1));
        edt(() -> { clickStatus.run(); return null; });
        assertEquals(Arrays.asList("info", "warning", "critical"), column(1));
    }

    static FilterRule rule(String field, int function, String value) {
        FilterRule rule = new FilterRule();
        rule.setField(field);
        rule.setFunction(function);
        rule.setValue(value);
        return rule;
    }

    @Test
    public void dFilterRulesMatchAllOrAny() throws Exception {
        ViewFramePrefs prefs = frame.getViewFramePrefs();
        // The two rules are combined with the default and-matching, which is expected to leave
        // only the Link down row.
        prefs.addFilterRule(rule("status", 1, "info"));
        prefs.addFilterRule(rule(".1.3.6.1.2.1.1.5.0", 2, "router%"));
        frame.update(true);
        await(() -> frame.getViewFrameTable().getRowCount() == 1);
        assertEquals(Arrays.asList("Link down"), column(4));

        prefs.clear();
        // The prefs are cleared and the frame reloaded under its own name before the next rules
        // are added, so the earlier two do not carry over.
        frame.loadFrame(frame.getName());
        prefs.addFilterRule(rule("status", 0, "warning"));
        prefs.addFilterRule(rule(".1.3.6.1.2.1.1.5.0", 0, "router1"));
        // With or-matching, a row passing either rule is kept, and all three rows are expected.
        prefs.setFilterAnd(false);
        frame.update(true);
        await(() -> frame.getViewFrameTable().getRowCount() == 3);
        prefs.addFilterRule(rule(".1.3.6.1.2.1.2.2.1.2", 3, "eth%"));
        // Adding a third rule and switching back to and-matching is expected to leave no row at
        // all.
        prefs.setFilterAnd(true);
        frame.update(true);
        await(() -> frame.getViewFrameTable().getRowCount() == 0);

        while (prefs.getFilterRuleCount() > 0) prefs.removeLastFilterRule();
        // Once every rule is removed, the next update is expected to show all three rows again, so
        // later tests see the full table.
        frame.update(true);
        await(() -> frame.getViewFrameTable().getRowCount() == 3);
    }

    @Test
    public void eConfigureChangesTitleAndGroupThenTemplateRestoresDefault() throws Exception {
        // The frame's menu entry is found under its current title, Event; after the rename below,
        // the same entry sits under Alarms.
        clickMenu("View", "Event", "Event", "Frame", "Configure");
        await(() -> window("Configuration") != null);
        edt(() -> {
            inPanel("Frame Options", JTextField.class, 0).setText("Alarms");
            inPanel("Group By", JComboBox.class, 0).setSelectedItem("Status");
            return null;
        });
        // OK applies both changes: the tree regroups by status into critical, info and warning,
        // and the frame takes the new title as its name.
        click(button(window("Configuration"), "OK"));
        await(() -> window("Configuration") == null && groups().equals(Arrays.asList("critical", "info", "warning")));
        assertEquals("Alarms", frame.getName());

        clickMenu("View", "Event", "Event", "Alarms", "Configure");
        await(() -> window("Configuration") != null);
        edt(() -> { inPanel("Frame Options", JComboBox.class, 0).setSelectedItem("Default"); return null; });
        // The empty edt call sits between picking the template and reading the controls that
        // template fills in.
        edt(() -> null);
        // Display Fields holds two combo boxes per field, so half their count is the field count,
        // five for Default.
        assertEquals(5, findAll(inPanel("Display Fields", JPanel.class, 0), JComboBox.class, c -> true).size() / 2);
        assertEquals("Element", edt(() -> inPanel("Group By", JComboBox.class, 0).getSelectedItem()));
        click(button(window("Configuration"), "OK"));
        // After OK the frame is back to element groups and the five default columns, the state
        // test f starts from.
        await(() -> groups().equals(Arrays.asList("router1", "switch2")));
        assertEquals(Arrays.asList("Time", "Status", "Element", "Interface Name", "Event"), columnNames());
    }

    @Test
    public void fNewEventRefreshesTheFrame() throws Exception {
        // The row is inserted straight into the database table with no update call, so the frame
        // must find it by itself; this wait gets a longer limit than the others.
        sql("INSERT INTO gui_event (status, brief, element, interface, address) VALUES ('critical', 'Fan failure', 2, 2, 2)");
        await(() -> frame.getViewFrameTable().getRowCount() == 4, 60000);
        assertTrue(column(4).contains("Fan failure"));
    }

    @Test
    public void gSecondTabTileAndCloseFramesAndTab() throws Exception {
        clickMenu("View", "Event", "Open Tab");
        ViewPanel panel = (ViewPanel) SellaNMS.getTabPane().getSelectedComponent();
        // A second event tab is named with a counter, and its menu entries are reached under that
        // name.
        assertEquals("Event <2>", panel.getName());
        clickMenu("View", "Event", "Event <2>", "Open Frame");
        clickMenu("View", "Event", "Event <2>", "Open Frame");
        clickMenu("View", "Event", "Event <2>", "Tile Frames");
        List<ViewFrame> frames = frames(panel);
        assertEquals(2, frames.size());
        // Tiling two frames gives each one half the desktop width, side by side with no overlap.
        assertEquals(panel.desktop.getWidth() / 2, frames.get(0).getWidth());
        assertFalse(frames.get(0).getBounds().intersects(frames.get(1).getBounds()));

        // with a frame iconified, the tabs switch and the tab closes with all its frames
        edt(() -> { frames.get(0).setIcon(true); return null; });
        // Index 0 is the tab from setup and index 1 the tab opened here, so this moves away from
        // the new tab and back.
        edt(() -> { SellaNMS.getTabPane().setSelectedIndex(0); SellaNMS.getTabPane().setSelectedIndex(1); return null; });
        String name = frames.get(1).getName();
        // One frame is closed through its own menu entry, which is found by the frame's name.
        clickMenu("View", "Event", "Event <2>", name, "Close");
        assertEquals(1, frames(panel).size());
        // Closing the tab also closes its remaining iconified frame, whose prefs are then expected
        // to be gone.
        clickMenu("View", "Event", "Event <2>", "Close");
        assertEquals(1, SellaNMS.getTabPane().getTabCount());
        assertNull(frames.get(0).getViewFramePrefs());
        // The stored tab list in the Configuration plugin's local settings keeps only the first
        // tab, so closing a tab also removes it from the saved configuration.
        assertEquals(Arrays.asList("Event"), ((dgs.plugin.config.Configuration) dgs.plugin.PluginLoader.getInstance("Configuration"))
                .getIndexes(dgs.plugin.config.Configuration.LOCAL, "Event", "user", "Tab"));
    }
}
