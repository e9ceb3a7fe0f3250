package dgs.plugin.database;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginHelp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Help menu for the Database plugin.
 */
public class Help
    extends PluginHelp
{

  // Public Inner Classes --------------------------------------------------//

  /**
   * Action for displaying the About dialog.
   */
  public static class AboutAction
      extends AbstractAction
  {
    private final Help help;

    public AboutAction(Help help, String name)
    {
      super(name);
      this.help = help;
      putValue(SHORT_DESCRIPTION, "About Database Plugin");
    }

    public void actionPerformed(ActionEvent ae)
    {
      new About(SellaNMS.getFrame(), "Database About", true);
    }
  }

  // Public Instance methods --------------------------------------------//

  public JMenu getMenu()
  {
    JMenu helpMenu;
    JMenuItem item;

    // Create a new Help menu.
    helpMenu = new JMenu(Database.NAME);

    // Don't have a manual yet. Inactivate.
    item = new JMenuItem("Manual");
    item.setEnabled(false);
    helpMenu.add(item);

    // Add About.
    item = new JMenuItem(new AboutAction(this, "About"));
    helpMenu.add(item);

    // Return the new menu.
    return helpMenu;
  }
}
