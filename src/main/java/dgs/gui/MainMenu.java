/*
 * Builds the main menu bar from the loaded plugins. rebuild clears the bar and then adds File,
 * View and Help in that order, so calling it again after the plugin set changes regenerates every
 * menu. View and Help each walk the shared plugin name enumeration and fetch each instance through
 * PluginLoader.getInstance. Plugins may add menus or items, and fixed entries are added for
 * quitting, the manual and the About window.
 */
package dgs.gui;

import dgs.plugin.Plugin;
import dgs.plugin.PluginLoader;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu
extends JMenuBar {

    public MainMenu() {
        setOpaque(true);
        // build the menus
        rebuild();
    }

    public void rebuild() {
        removeAll(); // TODO does this actually happen??
        // Menus appear left to right in the order these calls add them.
        buildFileMenu();
        buildViewMenu();
        buildHelpMenu();
        // update just in case
        revalidate();
    }


    private void buildFileMenu() {
        JMenu fileMenu = new JMenu("File");
        // The separator is added before Quit, which is the menu's only item.
        fileMenu.addSeparator();
        JMenuItem quit = new JMenuItem("Quit");
        quit.addActionListener(new QuitAction(this));
        fileMenu.add(quit);

        add(fileMenu);
    }

    private void buildViewMenu() {
        JMenu view = null;
        JMenuItem submenu = null, item = null;

        // The enumeration yields plugin names, cast to String below; when it is empty, one
        // "Plugins Missing" item takes the place of all plugin entries.
        Enumeration enm = SellaNMS.plugins.getEnum();
        view = new JMenu("View");
        if (!enm.hasMoreElements()) view.add(new JMenuItem("Plugins Missing"));
        else {
            while (enm.hasMoreElements()) {
                Plugin plug = PluginLoader.getInstance((String)enm.nextElement());
                // A plugin with no view adds nothing; otherwise its submenu and its single item
                // are each added only when non-null.
                if (plug.getView() != null) {
                    submenu = plug.getView().getMenu();
                    if (submenu != null) view.add(submenu);
                    item = plug.getView().getMenuItem();
                    if (item != null) view.add(item);
                }
            }
        }
        add(view);
    }

    private void buildHelpMenu() {
        JMenu view = null, help = null;
        JMenuItem uman = null, about = null;

        Enumeration enm = SellaNMS.plugins.getEnum();
        // Despite its name, view holds the Help menu here.
        view = new JMenu("Help"); // TODO remove view from this?
        if (!enm.hasMoreElements()) view.add(new JMenuItem("Plugins Missing"));
        else {
            while (enm.hasMoreElements()) {
                Plugin plug = PluginLoader.getInstance((String)enm.nextElement());
                // Each plugin's help menu, when non-null, is added in enumeration order.
                help = plug.getHelp().getMenu();
                if (help != null) view.add(help);
            }
        }

        // The separator, the manual item and the About item are always appended, even after the
        // placeholder item.
        view.addSeparator();
        uman = new JMenuItem("User's Manual");
        uman.addActionListener(new ManualAction(this));
        view.add(uman);

        about = new JMenuItem("About Sella NMS");
        about.addActionListener(new AboutAction(this));
        view.add(about); 

        add(view); // TODO remove categories...again view being the real name here...
    }

    // actions for menu items
    public static class QuitAction
    extends AbstractAction {
        private final MainMenu menuBar;
        public QuitAction(MainMenu menu) {
            menuBar = menu;
        }
        public void actionPerformed(ActionEvent ae) {
            // Quitting ends the JVM immediately with status 0.
            System.exit(0);
        }
    }

    public static class ManualAction
    extends AbstractAction {
        private final MainMenu menuBar;
        public ManualAction(MainMenu menu) {
            menuBar = menu;
        }
        public void actionPerformed(ActionEvent ae) {
            // TODO need to load the manual...
            // display a frame w/ a scrolling area
            // from which the user can read the manual
            System.out.println("User Manual not implemented...");
        }
    }

    public static class AboutAction
    extends AbstractAction {
        private final MainMenu menuBar;
        public AboutAction(MainMenu menu) {
            menuBar = menu;
        }
        public void actionPerformed(ActionEvent ae) {
            // Builds the About window with the main frame, the title "About" and a true flag,
            // without keeping a reference to it.
            new About(SellaNMS.getFrame(),"About",true);
        }
    }
}
