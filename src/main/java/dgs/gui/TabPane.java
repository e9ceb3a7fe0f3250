/*
 * A tabbed pane whose tabs are rebuilt from the Configuration plugin. For each stored Tab index,
 * it reads that index's Plugin entry, looks up the plugin of that name and asks its view for a
 * panel. addTab, updateTab and removeTab keep the stored entries in step with the open tabs, keyed
 * by the panel's name. A change listener stores the selected index under TabFocus, which the
 * constructor reselects on the next start.
 */
package dgs.gui;

import dgs.plugin.Plugin;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginView;
import dgs.plugin.config.Configuration;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabPane extends JTabbedPane
{
  private Configuration config = null;

  TabPane()
  {
    super();
    config = (Configuration) PluginLoader.getInstance("Configuration");
    setOpaque(true);
    loadTabs();
    //Create/set focus
    try
    {
      // The catch covers a missing or unparsable index and an index beyond the tab count. The
      // listener is added only afterwards, so neither the restored selection nor the selections
      // made by addTab during loading are written back.
      int index = Integer.parseInt(config.get(Configuration.LOCAL, "SellaNMS","user","TabFocus","Index"));
      setSelectedIndex(index);
    }
    catch (Exception npe)
    {
      System.out.println("No selected tabs within the config.");
    }
    addChangeListener(new TabChangeListener());
  }

  public void loadTabs()
  {
    Vector cindexes = config.getIndexes(Configuration.LOCAL, "SellaNMS", "user", "Tab");
    // Key path Tab/<index>/Plugin, rebuilt for each stored index.
    Vector xindexes = new Vector();
    String pluginName = null;
    Plugin plugin = null;
    for (int i=0; i < cindexes.size(); i++)
    {
      try
      {
        xindexes.add(cindexes.get(i));
        xindexes.add("Plugin");
        pluginName = config.get(Configuration.LOCAL, "SellaNMS", "user", "Tab", xindexes);
        xindexes.clear();
          //Create the tab
        if ( (plugin = PluginLoader.getInstance(pluginName))==null)
          System.out.println("Plugin " + pluginName + " not loaded. Cannot create tab." );
        else
        {
          PluginView view = plugin.getView();
          if (view == null)
            System.out.println("Plugin " + pluginName + " has no view. Cannot create tab." );
          else
          {
            // The stored index becomes the panel request, and addTab writes the entry again under
            // the returned panel's name.
            JPanel panel = view.addPanel( (String) cindexes.get(i));
            if (panel == null)
              System.out.println("Plugin " + pluginName + " returned no panel. Cannot create tab." );
            else
              addTab(panel, pluginName);
          }
        }
      }
      catch (java.lang.NullPointerException npe)
      {
        // A NullPointerException while loading one tab is printed, and the loop goes on with the
        // next index.
        System.out.println("Caught NullPointerException while loading tabs. PluginName: " + pluginName);
        npe.printStackTrace();
      }
    }
  }

  public void updateActiveTab()
  {
  }

  public void addTab(JPanel panel, String pluginname)
  {
    Vector xindexes = new Vector();
    ImageIcon icon = null;
    try
    {
    // If the image is missing, icon stays null and the tab shows no icon.
    java.net.URL url = PluginLoader.class.getClassLoader().getResource("image/x.gif");
    icon = new ImageIcon(url); 
    }
    catch (java.lang.NullPointerException npe)
    {
      System.out.println("Unable to load resource for tab icon.");
    }
    if (config != null)
    {
      xindexes.add(panel.getName());
      xindexes.add("Plugin");
      config.set(Configuration.LOCAL, "SellaNMS","user","Tab",xindexes, pluginname);
    }
    addTab( panel.getName(),    /* String Title  */
            icon,
            panel ); // Panel displayed
    // Once the constructor has finished, this selection fires the change listener and stores the
    // new index.
    setSelectedComponent(panel);
  }

  /**
   * Rewrites only the stored plugin name for the panel's entry; the tab's title and contents stay
   * as they are.
   */
  public void updateTab(JPanel panel, String pluginname)
  {
    Vector xindexes = new Vector();
    if (config != null)
    {
      xindexes.add(panel.getName());
      xindexes.add("Plugin");
      config.set(Configuration.LOCAL, "SellaNMS","user","Tab",xindexes, pluginname);
    }
  }

  public void removeTab(JPanel panel)
  {
    if (config != null)
      config.unset(Configuration.LOCAL, "SellaNMS","user","Tab", panel.getName());
    remove(panel);
  }

  class TabChangeListener implements ChangeListener
  {
    public void stateChanged(ChangeEvent e)
    {
      JTabbedPane sourceTabbedPane = (JTabbedPane)e.getSource();
      int index = sourceTabbedPane.getSelectedIndex();
      config.set(Configuration.LOCAL, "SellaNMS", "user", "TabFocus", "Index", Integer.toString(index));
    }
  }
}
