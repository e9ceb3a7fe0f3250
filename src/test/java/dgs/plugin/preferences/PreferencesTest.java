/*
 * Opens the Preferences tab and drives each plugin's panel through the tree, checking what the
 * panels change in the stored configuration. Setup logs in, adds events, and keeps the
 * Configuration plugin and the tab's tree in static fields. The open helper selects a plugin node
 * and waits for its panel; press clicks a panel control found by key in the plugin's prefs. Tests
 * run in name order, and the two Event tests share the same stored settings.
 */
package dgs.plugin.preferences;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginPrefs;
import dgs.plugin.config.Configuration;
import dgs.plugin.config.XMLConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Preferences tab and the plugins' panels. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreferencesTest {
    /**
     * The Configuration plugin, read to check what the panels stored.
     */
    static Configuration config;
    static JTree tree;

    @BeforeClass
    public static void openPreferences() throws Exception {
        startLoggedIn();
        addEvents();
        config = (Configuration) PluginLoader.getInstance("Configuration");
        clickMenu("View", "Preferences");
        // The first JTree found in the tab pane, which the tests use as the preferences navigation
        // tree.
        tree = find(SellaNMS.getTabPane(), JTree.class, t -> true);
    }

    static List<String> children(Object node) {
        List<String> names = new ArrayList<>();
        // Child names come from the tree model rather than the view, so children of collapsed
        // nodes are listed too.
        for (int i = 0; i < tree.getModel().getChildCount(node); i++) names.add(tree.getModel().getChild(node, i).toString());
        return names;
    }

    /** Selects Plugins/name in the tree, waits for its panel in the right pane, and returns its Prefs. */
    static PluginPrefs open(String name, String label) throws Exception {
        Object root = tree.getModel().getRoot();
        // Child 1 of the root is Plugins, the order test a checks.
        Object plugins = tree.getModel().getChild(root, 1);
        Object node = tree.getModel().getChild(plugins, children(plugins).indexOf(name));
        edt(() -> { tree.setSelectionPath(new TreePath(new Object[] {root, plugins, node})); return null; });
        // The panel counts as shown once a label with the expected heading appears on the right
        // side of the split pane.
        await(() -> !findAll(find(SellaNMS.getTabPane(), JSplitPane.class, p -> true).getRightComponent(),
                JLabel.class, l -> label.equals(l.getText())).isEmpty());
        return PluginLoader.getInstance(name).getPrefs();
    }

    static void press(PluginPrefs prefs, String key) throws Exception {
        click((AbstractButton) prefs.getComponent(key));
        // The empty edt call after the click comes before the caller checks what the button did.
        edt(() -> null);
    }

    @Test
    public void aTreeListsMainAndThePluginsWithPrefs() throws Exception {
        Object root = tree.getModel().getRoot();
        assertEquals(Arrays.asList("Main", "Plugins"), children(root));
        assertEquals(Arrays.asList("Appearance"), children(tree.getModel().getChild(root, 0)));
        assertEquals(new HashSet<>(Arrays.asList("Configuration", "Database", "Event", "Player")),
                new HashSet<>(children(tree.getModel().getChild(root, 1))));
        // Two visible rows mean the root itself is hidden and Main and Plugins are both collapsed.
        assertEquals(2, (int) edt(() -> tree.getRowCount()));
        // Opening Player checks that its panel loads under its own heading.
        open("Player", "Player Plugin Preferences");
    }

    @Test
    public void bDatabasePanelConnectShowsStatusAndKeepsSettings() throws Exception {
        PluginPrefs prefs = open("Database", "Database Settings");
        JLabel status = (JLabel) prefs.getComponent("StatusLabel");
        // The status label is polled until it reports the connection, and only then is the host
        // field read.
        await(() -> "Status: Connected to database.".equals(status.getText()));
        assertEquals("127.0.0.1", ((JTextField) prefs.getComponent("HostField")).getText());

        edt(() -> { ((JPasswordField) prefs.getComponent("PasswordField")).setText("wrong"); return null; });
        // A wrong password makes Connect report the server's access-denied text for root.
        press(prefs, "ConnectButton");
        assertTrue(status.getText(), status.getText().startsWith("Status: Access denied for user 'root'"));
        Thread.sleep(1000);
        // The setting is read back through a fresh XMLConfiguration on the file after a one-second
        // pause; the password that failed is still written there.
        assertEquals("wrong", new XMLConfiguration(Configuration.FILE).get("Database", "user", "Password"));

        edt(() -> { ((JPasswordField) prefs.getComponent("PasswordField")).setText(""); return null; });
        // After the field is cleared, Connect is expected to succeed at once, leaving the panel
        // connected.
        press(prefs, "ConnectButton");
        assertEquals("Status: Connected to database.", status.getText());
    }

    @Test
    public void cEventPanelCreatesModifiesAndRemovesADisplayField() throws Exception {
        PluginPrefs prefs = open("Event", "Event Display Fields");
        JComboBox tables = (JComboBox) prefs.getComponent("TableComboBox");
        JComboBox keys = (JComboBox) prefs.getComponent("KeyComboBox");
        JComboBox fields = (JComboBox) prefs.getComponent("FieldComboBox");
        AbstractButton add = (AbstractButton) prefs.getComponent("AddFieldButton");
        // Stored fields are keyed by the display name plus an attribute, here Key; the same Vector
        // is switched to Table further down.
        Vector name = new Vector(Arrays.asList("Sys Name", "Key"));

        edt(() -> {
            tables.setSelectedItem("Network Element");
            keys.setSelectedItem(".1.3.6.1.2.1.1.5.0");
            ((JTextField) prefs.getComponent("DisplayTextField")).setText("Sys Name");
            return null;
        });
        // Choosing the table fills the key list with that table's keys, and the key chosen here is
        // its first item.
        assertEquals(Arrays.asList(".1.3.6.1.2.1.1.5.0"), Arrays.asList(keys.getItemAt(0)));
        assertEquals("Create", add.getText());
        // The button reads Create for a new display name and turns to Modify once that name
        // exists.
        press(prefs, "AddFieldButton");
        assertEquals(".1.3.6.1.2.1.1.5.0", config.get(Configuration.LOCAL, "Event", "user", "Field", name));
        assertEquals("Modify", add.getText());

        edt(() -> { tables.setSelectedItem("Event"); keys.setSelectedItem("brief"); return null; });
        // Modify rewrites the same field with the new table and key, and the table is stored as
        // gui_event.
        press(prefs, "AddFieldButton");
        assertEquals("brief", config.get(Configuration.LOCAL, "Event", "user", "Field", name));
        name.set(1, "Table");
        assertEquals("gui_event", config.get(Configuration.LOCAL, "Event", "user", "Field", name));

        edt(() -> { fields.setSelectedItem("Sys Name"); return null; });
        press(prefs, "RemoveFieldButton");
        // Removing drops the field both from the stored indexes and from the field list, where
        // getIndexOf then gives -1.
        assertFalse(config.getIndexes(Configuration.LOCAL, "Event", "user", "Field").contains("Sys Name"));
        assertEquals(-1, ((javax.swing.DefaultComboBoxModel) fields.getModel()).getIndexOf("Sys Name"));
    }

    @Test
    public void dEventPanelAddsAndRemovesATemplateButNotDefault() throws Exception {
        PluginPrefs prefs = open("Event", "Event Display Fields");
        JComboBox templates = (JComboBox) prefs.getComponent("TemplateComboBox");
        edt(() -> { ((JTextField) prefs.getComponent("TemplateTextField")).setText("Mine"); return null; });
        click((AbstractButton) prefs.getComponent("AddTemplateButton"));
        await(() -> window("Template Configuration") != null);
        // The second combo box in the template dialog is the grouping choice.
        JComboBox group = findAll(window("Template Configuration"), JComboBox.class, c -> true).get(1);
        // a new template starts as the Default one
        assertEquals("Element", group.getSelectedItem());
        edt(() -> { group.setSelectedItem("Status"); return null; });
        click(button(window("Template Configuration"), "OK"));
        await(() -> ((javax.swing.DefaultComboBoxModel) templates.getModel()).getIndexOf("Mine") >= 0);
        // The grouping is stored in lowercase, and all five Default fields are copied under the
        // new template.
        assertEquals("status", config.get(Configuration.LOCAL, "Event", "user", "Template", new Vector(Arrays.asList("Mine", "Grouping", "Field"))));
        assertEquals(5, config.getIndexes(Configuration.LOCAL, "Event", "user", "Template", new Vector(Arrays.asList("Mine", "Field"))).size());
        assertTrue(config.getIndexes(Configuration.LOCAL, "Event", "user", "Template").contains("Mine"));

        edt(() -> { templates.setSelectedItem("Mine"); return null; });
        // Mine is removed from the stored template list, while Default keeps its remove button
        // disabled.
        press(prefs, "RemoveTemplateButton");
        assertFalse(config.getIndexes(Configuration.LOCAL, "Event", "user", "Template").contains("Mine"));
        edt(() -> { templates.setSelectedItem("Default"); return null; });
        assertFalse(prefs.getComponent("RemoveTemplateButton").isEnabled());
    }
}
