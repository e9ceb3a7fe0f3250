package dgs.plugin;

import dgs.gui.Splash;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class loads the set of plugins used by the application.
 */
public class PluginLoader
{
	/** This is the core set of plugins to load at run-time. */
	private String[] plugins = {
		"dgs.plugin.event.Event",
		"dgs.plugin.database.Database",
		"dgs.plugin.config.Configuration",
		"dgs.plugin.preferences.Preferences",
		"dgs.plugin.player.Player",
		"dgs.plugin.chat.Chat",
		"dgs.plugin.security.Security"};

	private static Hashtable instances=null;
	private Splash monitor = null;
	private static ClassLoader loader;

public PluginLoader() 
{
	loader = PluginLoader.class.getClassLoader();
	
    if( instances == null )
		instances = new Hashtable();
}
	public Vector getPlugins()
	{
		Vector v = new Vector();
		int i=0;
		
		for( i=0; i<plugins.length; i++ )
			v.add( plugins[i] );

		return(v);
	}

	/** Instantiate the list of plugins that console uses. */
	public void load( Splash monitor )
	{
 		int i=0;
 		int j=0;

		/* We do numerous passes here because there's no guarantee that
		 * we will load dependencies prior to plugins that depend on them.
		 * So we continue to attempt the list until all the plugins are
		 * loaded.
		 */
		for( i=0; i<plugins.length; i++ )
		{
			for( j=0; j<plugins.length; j++ )
			{
				try
				{
					if( plugins[j] != null )
					{
						monitor.startTaskStep( plugins[j] );
						if( createInstance( plugins[j] ) == true )
						{
							plugins[j] = null;
							monitor.finishTaskStep();
						}
					}
				}
				catch (ClassNotFoundException e)
				{
					System.out.println("ClassNotFoundException: Failed to create instance of plugin "+plugins[j]);
					continue;
				}
			}
		}
		
		/* Report plugins that could not be loaded (due to errors/dependencies) */
		for( j=0; j<plugins.length; j++ )
		{
			if( plugins[j] != null )
    			System.out.println("Plugin failed dependencies and could not load: "+plugins[j]);
		}
	}

	/** Load and configure the named plugin and instantiate */
	public boolean createInstance( String pluginClass ) throws 
		java.lang.ClassNotFoundException
	{
		Class newClass = null;
		Object newInstance = null;
		Vector dependencies = null;
 		int i=0;

		try
		{
			/* Load the plugin class by name through the class loader. */
			newClass = loader.loadClass( pluginClass );
			dependencies = (Vector) newClass.getMethod(
					"getDependencies", (Class[]) null).invoke(
					null, (Object[]) null);

    		for( i=0; i<dependencies.size(); i++ )
			{
				if( getInstance( (String) dependencies.get(i) ) == null )
				{
                    // A dependency is not loaded yet; return so it is retried later.
					return(false);
				}
			}

			newClass.getMethod("configureDefaults", (Class[]) null ).invoke(
					null, (Object[]) null );

            newInstance = newClass.newInstance();
            ((PluginBase)newInstance).setLoader( this );

			/* All plugins must have a NAME field. It is used as the key in
			 * the hash table that represents our plugin list.
			 */
			instances.put(
					newClass.getField("NAME").get(null).toString(), newInstance );

			System.out.println("Plugin instantiated successfully: "+pluginClass);
			return(true);
		}
		catch (NoSuchMethodException e)
		{
			System.out.println("NoSuchMethodException: Failed to find 'getDependencies()' in plugin "+pluginClass);
		}
		catch (IllegalArgumentException e)
		{
			System.out.println("IllegalArgumentException: Bad arguments to 'getDependencies()' in plugin "+pluginClass);
		}
		catch (InvocationTargetException e)
		{
			System.out.println("InvocationTargetException: Failed to invoke 'getDependencies()' in plugin "+pluginClass);
		}
		catch (InstantiationException e)
		{
			System.out.println("InstantiationException: Failed to create instance of plugin "+pluginClass);
		}
  		catch (IllegalAccessException e)
		{
			System.out.println("IllegalAccessException: Failed to create instance of plugin "+pluginClass);
		}
		catch (NoSuchFieldException e)
		{
			System.out.println("NoSuchFieldException: Failed to create instance of plugin "+pluginClass);
		}
		
		return(false);
	}

	public Enumeration getEnum()
	{
		return( instances.keys() );
	}

	public static Plugin getInstance( String name )
	{
		Plugin ret = null;
		if( name != null )
			ret = (Plugin) instances.get( name );
		return( ret );
	}
}
