package dgs.plugin.player;

import dgs.plugin.PluginPrefs;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Prefs extends PluginPrefs {
    JPanel prefsPanel = null;

    public Prefs() {
    }

    public JPanel getPanel() {
        if (prefsPanel == null) prefsPanel = buildPanel();
        return prefsPanel;
    }

    private JPanel buildPanel() {
        JPanel panel = new JPanel();

        // Really nothing to do except fill in and return -- there are no
        // listeners to add.  Just return the prefs.
        panel.setBackground(Color.WHITE);

        panel.add(new JLabel("Player Plugin Preferences"));

        return (panel);
    }
}
