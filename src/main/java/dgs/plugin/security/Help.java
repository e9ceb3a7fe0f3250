package dgs.plugin.security;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginHelp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Sends the plugin manual and such.
 */
public class Help
    extends PluginHelp
{
    /* PluginHelp Option methods */

    /**
     * Builds and returns the JMenu for the Help module.
     */

    public JMenu getMenu()
    {
        JMenu helpMenu = new JMenu("Security");

        JMenuItem helpItem = new JMenuItem("Manual");
        helpItem.setEnabled(false);
        helpMenu.add(helpItem);
        helpMenu.add(new JMenuItem(new AboutAction(this, "About")));

        return helpMenu;
    }

    /**
     * Displays plugin's About window.
     */

    public static class AboutAction
        extends AbstractAction
    {
        private final Help help;

        public AboutAction(Help help, String text)
        { 
            super(text);
            this.help = help;
            putValue(SHORT_DESCRIPTION, "About Plugin");
        }

        public void actionPerformed(ActionEvent ae)
        {
            new About(SellaNMS.getFrame(), "Security About", true);
        }
    }
}
