package dgs.plugin.security;

import dgs.plugin.PluginView;

import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * Manages the graphical user interface for the plugin.
 */
public class View
    extends PluginView
{
    /** Maximum number of Security views. */
    public static final int MAX = 25;

    /** List of active Security views. */
    private LinkedList panels = null;

    /**
     * Construct a View object for the plugin.
     */
    public View()
    {
        panels = new LinkedList();
    }

    /**
     * Returns the plugin's view menu; this plugin has none.
     * 
     * @return Always null.
     */

    public JMenu getMenu()
    {
        return null;
    }

}
