package dgs.plugin;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/*** 
 * A Plugin may have its own specialized View objects. When a plugin
 * is not in use, it should be allowed to remove its views. When it is
 * used it should have a means to add views.
 */
public class PluginView 
{
	public JMenu getMenu()
	{
		return( null );
	}

	public JMenuItem getMenuItem()
	{
		return( null );
	}

	public PluginView()
	{
	}

	/** Add a panel with the given tab title. The base class adds
	 * nothing and returns null.
	 */
	public JPanel addPanel( String title ) 
	{
		return( null );
	}

	/** Add a panel without a title.
	 */
	public JPanel addPanel() 
	{
		return( addPanel( null ));
	}

	/** When the plugin is not in use, this allows it to remove its tab
	 */
	public void removePanel() 
	{
	}
}
