package dgs.plugin;

public interface Plugin
{
	/**
	 *  This final field defines the name of the plugin. This name is used to
	 *  reference the plugin and provide a human readable plugin 'label.'
	 */
	public static final String NAME = "Plugin Inteface";

	/**
	 *  Version control revision field
	 */
	public static final String REVISION = "$Revision: 1.4 $";
	
	/** Return the proper instance of the plugin. It may be as easy as
	 * simply returning 'this.'
	 */
	public Plugin getInstance();
	
	/** Return a PluginView instance */
	public PluginView getView();

	/** Return a PluginPrefs instance */
	public PluginPrefs getPrefs();

	/** Return a PluginHelp instance */
	public PluginHelp getHelp();
}
