/*
 * Default Plugin implementation: it returns itself as its instance, supplies no view, prefs or
 * help, and resolves other plugins by reference through the loader stored by setLoader.
 */
package dgs.plugin;

import java.util.Vector;

public class PluginBase implements Plugin
{
	public static final String NAME = "Plugin Base";
	public static final String REVISION = "$Revision: 1.8 $";

	protected PluginLoader loader = null;
	
	public Plugin getInstance()
	{
		return this;
	}
	
	public PluginView getView()
	{
		return null;
	}
	
	public PluginPrefs getPrefs()
	{
		return null;
	}
	
	public PluginHelp getHelp()
	{
		return null;
	}
	
	public void setLoader( PluginLoader loader )
	{
		this.loader = loader;
	}
	
	public Plugin getPluginInstance( String reference )
	{
		return( loader.getInstance( reference ));
	}
	
	public static void configureDefaults()
	{
	};
	
	/**
	 * Returns a new, empty Vector on each call.
	 */
	public static Vector getDependencies()
	{
		return (new Vector() );
	};
}
