package dgs.plugin.database;

import dgs.plugin.PluginLoader;
import dgs.plugin.PluginPrefs;
import dgs.plugin.config.Configuration;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Preferences panel for the Database plugin.
 */
public class Prefs
    extends PluginPrefs
{
  private Database database = null;

  public Prefs()
  {
    super();
    //Initialize database plugin.
    database = (Database) PluginLoader.getInstance(Database.NAME);
  }

  /**
   * Each field action writes straight into the configuration, and Database reads these keys again
   * on every connect.
   */
  public void performAction(String object)
  {
    if (object.equals("TypeCombo"))
    {
      JComboBox cb = (JComboBox) getComponent("TypeCombo");
      String curTypeName = (String) cb.getSelectedItem();

      // Database does not read the Type key; MySQL is the only choice offered.
      config.set(Configuration.LOCAL, "Database", "user", "Type", curTypeName);
    }

    else if (object.equals("HostField"))
    {
      JTextField tf = (JTextField) getComponent("HostField");
      config.set(Configuration.LOCAL, "Database", "user", "Host", tf.getText());
    }

    else if (object.equals("DatabaseField"))
    {
      JTextField tf = (JTextField) getComponent("DatabaseField");
      config.set(Configuration.LOCAL, "Database", "user", "Database", tf.getText());
    }

    else if (object.equals("LoginField"))
    {
      JTextField tf = (JTextField) getComponent("LoginField");
      config.set(Configuration.LOCAL, "Database", "user", "Login", tf.getText());
    }

    else if (object.equals("PasswordField"))
    {
      JPasswordField tf = (JPasswordField) getComponent("PasswordField");
      char[] chPass = tf.getPassword();
      // An empty field stores an empty string rather than removing the setting.
      config.set(Configuration.LOCAL, "Database", "user", "Password", new String(chPass));
    }
    // Connect
    else if (object.equals("ConnectButton"))
    {
      // Connect button pressed. Attempt connection using current fields
      // in text boxes. Store information first.
      this.performAction("TypeCombo");
      // All fields are stored before connect(), since getConnection() takes its settings from the
      // configuration, not from the panel.
      this.performAction("HostField");
      this.performAction("DatabaseField");
      this.performAction("LoginField");
      this.performAction("PasswordField");
      // Attempt login.
      database.connect();

      // Pull the status message from the database plugin. Store in label.
      JLabel lb = (JLabel) getComponent("StatusLabel");
      // getConnection() sets status on both success and failure, so the label shows the result of
      // this attempt.
      lb.setText("Status: " + database.getStatus());
    }
  }

  /**
   * The panel is built once, and that first build also makes a connection attempt.
   */
  public JPanel getPanel()
  {
    // Return the preference panel if it's already been
    // initialized.
    if (prefsPanel != null)
    {
      return prefsPanel;
    }

    // Otherwise build it.
    prefsPanel = buildPanel();

    // Return preferences panel.
    return prefsPanel;
  }

  /**
   * The connect at the end must follow all the additions, because performAction() looks up the
   * fields and StatusLabel by name. Every first build therefore stores the shown fields and
   * reconnects.
   */
  protected JPanel buildPanel()
  {
    // Create database supported list.
    Vector dbTypes = new Vector();
    dbTypes.add("MySQL");

    prefsPanel = new JPanel(layout);
    prefsPanel.setBackground(Color.WHITE);

    // Create settings label.
    addLabel("SettingsLabel", "Database Settings",
        new javax.swing.plaf.FontUIResource("Sans", Font.BOLD, 18), 0, 0, 0,
        0, new Insets(2, 2, 0, 0));
    // Create status text label.
    addLabel("StatusLabel", "", new javax.swing.plaf.FontUIResource("Sans",
        Font.BOLD, 14), 0, 0, 0, 0, new Insets(10, 2, 0, 0));
    // Create Type combo box.
    addComboBox("TypeCombo", dbTypes, 0, 0, GridBagConstraints.RELATIVE, 0,
        new Insets(14, 2, 0, 0));
    // Create Type label.
    addLabel("TypeLabel", "Type", new javax.swing.plaf.FontUIResource("Sans",
        Font.BOLD, 14), 1, 0, 0, 0, new Insets(18, 2, 0, 0));
    // Create Host text field.
    addTextField("HostField", config.get(Configuration.LOCAL, "Database", "user", "Host"),
        0, 0, GridBagConstraints.RELATIVE, 0, new Insets(2, 2, 0, 0));
    // Create Host label.
    addLabel("HostLabel", "Host Name", new javax.swing.plaf.FontUIResource(
        "Sans", Font.BOLD, 14), 1, 0, 0, 0, new Insets(6, 2, 0, 0));
    // Create Database name text field.
    addTextField("DatabaseField", config.get(Configuration.LOCAL, "Database", "user",
        "Database"), 0, 0, GridBagConstraints.RELATIVE, 0, new Insets(14, 2, 0, 0));
    // Create Database name label.
    addLabel("DatabaseLabel", "Database Name",
        new javax.swing.plaf.FontUIResource("Sans", Font.BOLD, 14), 1, 0, 0, 0,
        new Insets(18, 2, 0, 0));
    // Create Login text field.
    addTextField("LoginField", config.get(Configuration.LOCAL, "Database", "user",
        "Login"), 0, 0, GridBagConstraints.RELATIVE, 0, new Insets(14, 2, 0, 0));
    // Create Login label.
    addLabel("LoginLabel", "Login", new javax.swing.plaf.FontUIResource("Sans",
        Font.BOLD, 14), 1, 0, 0, 0, new Insets(18, 2, 0, 0));
    // Create Password text field.
    addPasswordField("PasswordField", config.get(Configuration.LOCAL, "Database", "user",
        "Password"), 0, 0, GridBagConstraints.RELATIVE, 0, new Insets(2, 2, 0, 0));
    // Create Password label.
    addLabel("PasswordLabel", "Password",
        new javax.swing.plaf.FontUIResource("Sans", Font.BOLD, 14), 1, 0, 0, 0,
        new Insets(6, 2, 0, 0));
    // Add a "right" verticle spacer
    addLabel("ConnectLabel", "", null, 0, 1, GridBagConstraints.RELATIVE, 0,
        new Insets(2, 2, 0, 0));
    // Create Connect button.
    addButton("ConnectButton", "Connect", 1, 1, 0, 0, new Insets(2, 2, 0, 0));

    // Connect to database if required settings have been supplied. This 
    // will take place by simulating the press of the 'Connect' button.
    performAction("ConnectButton");
    return prefsPanel;
  }
}
