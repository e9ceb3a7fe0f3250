/*
 * Plugin entry point that hands out its view, preferences and help objects, creating each on first
 * request and returning that same instance afterwards; NAME and REVISION are the strings the About
 * dialog shows.
 */
package dgs.plugin.player;

import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginPrefs;
import dgs.plugin.PluginView;

public class Player extends PluginBase {
    public static final String NAME = "Player";
    public static final String REVISION = "$Revision: 1.2 $";

    protected View view = null;
    protected Prefs prefs = null;
    protected Help help = null;

    public PluginView getView() {
        if (view == null) view = new View();
        return view;
    }

    public PluginPrefs getPrefs() {
        if (prefs == null) prefs = new Prefs();
        return prefs;
    }

    public PluginHelp getHelp() {
        if (help == null) help = new Help();
        return help;
    }
}
