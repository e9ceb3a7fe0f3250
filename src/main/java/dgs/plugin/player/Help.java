/*
 * Supplies the Player section of the host's help menu: a disabled Manual entry and an About entry
 * whose action opens the modal About dialog over the main application frame.
 */
package dgs.plugin.player;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginHelp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Help extends PluginHelp {
    public JMenu getMenu() {
        JMenu menu = new JMenu("Player");
        JMenuItem menuItem = new JMenuItem("Manual");
        menuItem.setEnabled(false);
        menu.add(menuItem);
        menu.add(new JMenuItem(new AboutAction(this, "About")));
        return menu;
    }

    public static class AboutAction extends AbstractAction {
        private final Help owner;

        public AboutAction(Help o, String text) {
            super(text);
            owner = o;
            putValue(SHORT_DESCRIPTION, "About");
            // The char 'A' is boxed as the integer 65, which matches the key code for A and
            // underlines that letter in the item.
            putValue(MNEMONIC_KEY, new Integer('A'));
        }

        public void actionPerformed(ActionEvent e) {
            new About(SellaNMS.getFrame(), "Player About", true);
        }
    }
}
