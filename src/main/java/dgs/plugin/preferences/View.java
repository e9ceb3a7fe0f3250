package dgs.plugin.preferences;

import dgs.gui.SellaNMS;
import dgs.plugin.Plugin;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginView;
import dgs.plugin.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Manages the graphical user interface of the Preferences plugin.
 */
public class View
    extends PluginView
{
    /** Maximum number of prefs that can be opened at one time. */
    private static final int MAX = 1;
    /** Unique number being given to each new Panel. */
    protected static int count = 0;
    /** Preferences panel */
    protected JPanel panel;
    /** Preferences split pane */
    protected JSplitPane splitPane;
    /** List of plugins that implement their own Prefs interface. */
    protected Vector pluginPrefs = new Vector();

    /**
     * Construct a new Preferences panel.
     */

    public JPanel addPanel(String name)
    {
        // The name is ignored; every call returns the same single panel.
        return addPanel();
    }

    /* PluginView methods */

    /**
     * Calls the build for a new Module panel and adds it to the module pane.
     */

    public JPanel addPanel()
    {
        // Built lazily and shared with ToggleAction, which sets it to null when the tab is removed
        // so the next call builds a new one.
        if (panel == null)
            panel = buildPanel();

        return panel;
    }

    /**
     * Returns the view menu item for the plugin menu.
     */

    public JMenuItem getMenuItem()
    {
        // Each call wraps a new ToggleAction bound to this view.
        return new JMenuItem(new ToggleAction(this, "Preferences"));
    }

    /**
     * Builds the Preferences panel.
     */

    protected JPanel buildPanel()
    {
	// Build tree for module list.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                   getTree(SellaNMS.plugins.getEnum()),
                                   getRightPane(null));
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        // 200 pixels is the starting width of the plugin tree on the left.
        splitPane.setDividerLocation(200);
	// Create the container.
        panel = new JPanel(new BorderLayout());
        panel.add(splitPane);
        panel.setOpaque(true);
        panel.setVisible(true);
	panel.setName("Preferences");

        return panel;
    }

    /**
     * Sets the Proper panel to show module preferences.
     * @param name Plugin name.
     */

    protected JScrollPane getRightPane(String name)
    {
        JPanel rightPanel = new JPanel(new BorderLayout());
        JScrollPane right = new JScrollPane(rightPanel);

        if (PluginLoader.getInstance(name) == null)
            return right;

        return right;
    }

    /**
     * Builds a JTree showing loaded plugins.
     */

    protected JScrollPane getTree(Enumeration plugins)
    {
	// Created nodes
	DefaultMutableTreeNode root     = new DefaultMutableTreeNode("Preferences");
        DefaultMutableTreeNode main     = new DefaultMutableTreeNode("Main");
        DefaultMutableTreeNode pluginNode = new DefaultMutableTreeNode("Plugins");
        String pluginName   = new String();

        // Create tree with Plugins unordered.
	JTree tree = new JTree(root);

	JPanel panel = new JPanel(new BorderLayout());
        JScrollPane leftPane = new JScrollPane(panel);

	Plugin plugin = null;

        // Build main list.
        main.add(new DefaultMutableTreeNode("Appearance"));

	// Build plugin list.
	while (plugins.hasMoreElements())
	{
            // Elements are cast to String; any other element type throws ClassCastException.
            pluginName  = (String)plugins.nextElement();
	    if (pluginName != null)
	    {
	        plugin = PluginLoader.getInstance(pluginName);

                // Only plugins with a Prefs object get a node, in enumeration order.
                if (plugin.getPrefs() != null)
	            pluginNode.add(new DefaultMutableTreeNode(pluginName));
	    }
	}

        // The JTree was created before these children were added, so the model is reloaded to make
        // it show them.
        root.add(main);
	root.add(pluginNode);
        ((DefaultTreeModel) tree.getModel()).reload();
 
        // The hidden root leaves Main and Plugins as the top-level entries.
        tree.setRootVisible(false);
	tree.setShowsRootHandles(false);
	// Single selection means the listener handles exactly one path.
	tree.getSelectionModel().setSelectionMode
	    (TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.addTreeSelectionListener(new PrefsListener());

        panel.add(tree);

	return leftPane;
    }

    /**
     * Toggles the Preferences tab.
     */

    public static class ToggleAction
	extends AbstractAction
    { 
	private final View view;

	public ToggleAction(View view, String text)
	{ 
            super(text);
            this.view = view;
            putValue(SHORT_DESCRIPTION, "Toggles the Preferences tab");
	}

        public void actionPerformed(ActionEvent ae)
	{
            // Toggle: with no panel, build one and add its tab. Otherwise remove the tab and drop
            // the panel so the next toggle rebuilds it.
            if (view.panel == null)
	    {
		view.panel = view.buildPanel(); 
		view.panel.setName("Preferences");
      		SellaNMS.getTabPane().addTab(view.panel, "Preferences");
	    }
	    else
	    {
		SellaNMS.getTabPane().removeTab(view.panel);
		view.panel = null;
            }
	    // The menu is rebuilt so it reflects whether the tab is now open.
	    SellaNMS.getMenu().rebuild();
        }
    }

    /**
     * Loads the preferences panel of the selected plugin into the right pane.
     */

    public class PrefsListener
	implements TreeSelectionListener
    {
        Plugin plugin    = null;
	JPanel panel     = null;
        JScrollPane rightPane = null;

	public void valueChanged(TreeSelectionEvent e)
        {

            // A count of 3 is root, group, leaf. Group nodes (count 2) are ignored, and so is
            // Main/Appearance, which is filtered out by the check on "Plugins".
            switch (e.getPath().getPathCount())
            {
	    case 3: // Plugin.
                if (e.getPath().getPathComponent(1).toString().equals("Plugins"))
		{
                    plugin = PluginLoader.getInstance(e.getPath().getPathComponent(2).toString());

		    // A "Loading..." placeholder is shown at once, while the plugin panel is built in the
		    // SwingWorker.
		    panel = new JPanel(new GridLayout(1,1));
		    panel.setBackground(Color.WHITE);
		    JLabel loading = new JLabel("Loading...", JLabel.CENTER);
		    loading.setFont(new Font("Sans",Font.BOLD, 16));
		    loading.setForeground(Color.LIGHT_GRAY);
		    loading.setHorizontalTextPosition(JLabel.CENTER);
		    panel.add(loading);

		    splitPane.setRightComponent(panel);
		    // Re-applying the current location keeps the divider where it was after the right
		    // component is swapped.
		    splitPane.setDividerLocation(splitPane.getDividerLocation());

		    new SwingWorker()
                    {
			public Object construct()
			{
				if (plugin != null && plugin.getPrefs() != null)
				    panel = plugin.getPrefs().getPanel();

                                // A null from getPanel() is replaced by an empty white panel.
                                if (panel == null)
                                {
                                    panel = new JPanel();
                                    panel.setBackground(Color.WHITE);
                                }

			    return null;
			}
			public void finished()
                        { 
                            // The panel is wrapped in a new scroll pane each time it replaces the
                            // right side.
                            rightPane = new JScrollPane(panel);
			    splitPane.setRightComponent(rightPane);
                            splitPane.setDividerLocation(splitPane.getDividerLocation());
			}
		    }.start();
	        }
            break;
	    }
        }
    }
}
