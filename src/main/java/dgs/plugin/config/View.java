package dgs.plugin.config;

import dgs.plugin.PluginView;

import java.util.LinkedList;

import javax.swing.JMenu;

public class View
        extends PluginView
{
    /**
     * This limit is public and set to 25.
     */
    public static final int MAX = 25;
    private LinkedList panels = null;

    public View()
    {
        this.panels = new LinkedList();
    }

    /**
     * Returning null means this view supplies no menu.
     */
    public JMenu getMenu()
    {
        return null;
    }
}
