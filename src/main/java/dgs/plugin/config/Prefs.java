/*
 * Builds the configuration preferences panel on first request and caches it in the inherited
 * prefsPanel field. Later calls return the same instance, which at present is an empty JPanel.
 */
package dgs.plugin.config;

import dgs.plugin.PluginPrefs;
import dgs.plugin.database.Database;

import java.util.Vector;

import javax.swing.JPanel;

public class Prefs
        extends PluginPrefs
{
    private Vector keys = null;
    private Database database = null;

    public Prefs()
    {
    }

    public JPanel getPanel()
    {
        if (this.prefsPanel == null)
        {
            this.prefsPanel = this.buildPanel();
        }

        return this.prefsPanel;
    }

    private JPanel buildPanel()
    {
        JPanel panel = new JPanel();

        return panel;
    }
}
