/*
 * Builds the Configuration plugin's help menu, which holds a disabled Manual item and an About
 * item. The About item's action creates an About dialog with the main frame as its parent, titled
 * with the plugin name.
 */
package dgs.plugin.config;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginHelp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Help
        extends PluginHelp
{
    public JMenu getMenu()
    {
        JMenu menu = new JMenu(Configuration.NAME);

        JMenuItem help = new JMenuItem("Manual");
        // The Manual item is added to the menu but cannot be selected.
        help.setEnabled(false);
        menu.add(help);

        JMenuItem about = new JMenuItem(new AboutAction(this, "About"));
        menu.add(about);

        return menu;
    }

    public static class AboutAction
            extends AbstractAction
    {
        private final Help help;

        public AboutAction(Help help, String name)
        {
            super(name);
            this.help = help;
            this.putValue(SHORT_DESCRIPTION, "About Plugin");
        }

        public void actionPerformed(ActionEvent ev)
        {
            // The dialog is created as modal and no reference to it is kept.
            new About(SellaNMS.getFrame(),
                    Configuration.NAME + " About", true);
        }
    }
}
