/*
 * Default help provider whose getMenu returns null, so it supplies no menu.
 */
package dgs.plugin;

import javax.swing.JMenu;

public class PluginHelp
{
	public PluginHelp()
	{
	}

	public JMenu getMenu()
	{
		return(null);
	}
}
