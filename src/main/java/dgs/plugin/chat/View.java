/*
 * Keeps at most one chat panel and provides a menu item that toggles it as a tab. addPanel creates
 * the ViewPanel on first use and names it. ToggleAction either adds that panel to the main tab
 * pane or removes the tab and then stops the panel's timer through removePanel. In both cases it
 * rebuilds the main menu afterwards.
 */
package dgs.plugin.chat;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginView;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class View
	extends PluginView
{
    private static final int MAX = 1;
    
    protected static int count = 0;
    protected JPanel panel = null;
    protected JSplitPane splitPane = null;
    protected Vector pluginPrefs = new Vector();

    public View()
    {
    }

    public JPanel addPanel()
    {
	return this.addPanel(null);
    }

    public JPanel addPanel(String name)
    {
	if (panel == null)
	{
	    panel = new ViewPanel();

	    // A null or empty name falls back to Chat.NAME as the panel name.
	    if (name == null || name.length() <= 0)
	    {
		panel.setName(Chat.NAME);
	    }
	    else
	    {
		panel.setName(name);
	    }
	}

	return panel;
    }

    /**
     * Works on the stored panel rather than the argument and expects addPanel to have created it,
     * or the cast call fails on null.
     */
    public void removePanel(JPanel panel)
    {
	// Stop the timer of the ViewPanel
	((ViewPanel) this.panel).stopTimer();
	// Clearing the field makes the next addPanel build a fresh ViewPanel.
	this.panel = null;
    }

    public JMenuItem getMenuItem()
    {
	return new JMenuItem(new ToggleAction(this, Chat.NAME));
    }

    public static class ToggleAction
	    extends AbstractAction
    {
	private final View view;

	public ToggleAction(View view, String name)
	{
	    super(name);
	    this.view = view;
	    this.putValue(SHORT_DESCRIPTION, "Toggles the Chat tab");
	}

	public void actionPerformed(ActionEvent ev)
	{
	    if (view.panel == null)
	    {
		view.panel = view.addPanel();
		SellaNMS.getTabPane().addTab(view.panel, Chat.NAME);
	    }
	    else
	    {
		// The tab is removed while view.panel still holds the panel, because removePanel sets the
		// field to null.
		SellaNMS.getTabPane().removeTab(view.panel);
		view.removePanel(view.panel);
	    }
	    
	    // The main menu is rebuilt after every toggle so it matches whether the tab is now open or
	    // closed.
	    SellaNMS.getMenu().rebuild();
	}
    }
}
