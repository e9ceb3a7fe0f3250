/*
 * Entry point of the chat plugin: it creates one View and one Help when first asked, caches them
 * in fields, and names the plugins it depends on.
 */
package dgs.plugin.chat;

import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginView;

import java.util.Vector;

public class Chat
	extends PluginBase
{
    public static final String NAME = "Chat";
    public static final String REVISION = "$Revision: 1.1 $";

    protected View view = null;
    protected Help help = null;

    public Chat()
    {
    }

    public PluginView getView()
    {
	if (view == null)
	{
	    view = new View();
	}

	return view;
    }

    public PluginHelp getHelp()
    {
	if (help == null)
	{
	    help = new Help();
	}

	return help;
    }

    /**
     * A new Vector is built on each call, so callers may change it without affecting later calls.
     */
    public static Vector getDependencies()
    {
	Vector deps = new Vector();

	deps.add("Configuration");
	deps.add("Database");

	return deps;
    }
}
