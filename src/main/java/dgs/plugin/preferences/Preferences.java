package dgs.plugin.preferences;

import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginView;

import java.util.Vector;

/**
 * Preferences plugin module container.
 */
public class Preferences
    extends PluginBase
{
    public static final String NAME      = "Preferences";
    public static final String REVISION  = "$Revision: 1.2 $";

    protected View view = null;
    protected Help help = null;

    /**
     * Returns the View value.
     * @return View value also know as the GUI element.
     * @see dgs.plugin.PluginView
     */

    public PluginView getView()
    {
        if (view == null)
            view = new View();

        return view;
    }

    /**
     * Returns the Help value. This contains menu and file
     * based plugin help.
     * @return Help value.
     * @see Help
     */

    public PluginHelp getHelp()
    {
        if (help == null)
            help = new Help();

        return help;
    }

    /**
     * Returns the list of modules this plugin depends on.
     * @return Vector containing modules required for this one to work properly.
     */

    public static Vector getDependencies()
    {
        Vector required = new Vector();

        required.add("Configuration");

        return required;
    }
}
