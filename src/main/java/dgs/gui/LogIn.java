/*
 * Shows a small, fixed-size, centred login window and hands a successful login over to the main
 * application frame. The user name and password fields are stored in instance fields by
 * getLoginPanel, and the three action classes read those fields through the LogIn reference they
 * hold. Pressing Enter in the name field moves focus to the password field. Pressing Enter there,
 * or clicking Log In, asks the plugin registered as "Security" to authenticate. Success disposes
 * this window and opens the main frame; Cancel or closing the window exits the process.
 */
package dgs.gui;

import dgs.plugin.PluginLoader;
import dgs.plugin.security.Security;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LogIn
extends JFrame {

    /**
     * Both start null and are assigned by getLoginPanel during the constructor, so they are set
     * before any action can read them.
     */
    JTextField loginField = null;
    JPasswordField passwdField = null;

    LogIn()
    throws HeadlessException {
        super("Authentication");

        // Closing still exits, through the listener below; LoginAction removes that listener
        // before disposing, so a successful login does not end the process.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE); 

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            } 
        });

        // The content must be in place before pack, because pack sizes the frame from its
        // components.
        setContentPane(getContent());

        pack();
        setResizable(false);
        // A null reference centres the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true); 

        // JDK 1.5 adjustments
        try {
            // setAlwaysOnTop is looked up by reflection, so this runs where Frame lacks that
            // method; any lookup or invoke exception is swallowed and the window is simply not
            // kept on top.
            Class classes[] = new Class[1];
            Object objs[] = new Object[1];
            classes[0] = boolean.class;
            objs[0] = new Boolean(true);
            this.getClass().
                 getMethod("setAlwaysOnTop",classes).
                 invoke(this,objs);
        }
        catch (Exception e) { }
    }

    //****
    //**** Getters...
    //****
    public LogIn getThis() { return this; }

    //**** 
    //**** internal methods...
    //****
    private JPanel getContent() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel loginPanel = getLoginPanel();
        JPanel actionPanel = getActionPanel();

        panel.add(loginPanel,BorderLayout.CENTER);
        panel.add(actionPanel,BorderLayout.SOUTH);

        return panel;
    }

    private JPanel getLoginPanel() {
        JPanel outerPanel = new JPanel(new BorderLayout());
        JPanel loginPanel = new JPanel(new BorderLayout());
        JPanel passwdPanel = new JPanel(new BorderLayout());
        JLabel loginLabel = new JLabel("User Name");
        JLabel passwdLabel = new JLabel("Password");
        // These locals shadow the fields of the same names and are copied into them below; 8 is
        // the width in columns.
        JTextField loginField = new JTextField(8);
        JPasswordField passwdField = new JPasswordField(8);

        loginPanel.add(loginLabel,BorderLayout.WEST);
        loginPanel.add(loginField,BorderLayout.EAST);

        passwdPanel.add(passwdLabel,BorderLayout.WEST);
        passwdPanel.add(passwdField,BorderLayout.EAST);

        outerPanel.add(loginPanel,BorderLayout.NORTH);
        outerPanel.add(passwdPanel,BorderLayout.SOUTH);

        this.loginField = loginField;
        this.passwdField = passwdField;

        // Only the password field and the Log In button submit; Enter in the name field just moves
        // focus.
        loginField.addActionListener(new LoginFieldAction(this));
        passwdField.addActionListener(new LoginAction(this));

        return outerPanel;   
    }

    private JPanel getActionPanel() {
        JPanel actionPanel = new JPanel(new BorderLayout());
        JButton loginButton = new JButton("Log In");
        JButton cancelButton = new JButton("Cancel");

        loginButton.addActionListener(new LoginAction(this));
        cancelButton.addActionListener(new CancelAction(this));

        actionPanel.add(loginButton,BorderLayout.WEST);
        actionPanel.add(cancelButton,BorderLayout.CENTER);

        return actionPanel;
    }

    //**** 
    //**** action classes...
    //****
    public static class LoginFieldAction
    extends AbstractAction {
        private final LogIn login;
        public LoginFieldAction(LogIn login) {
            this.login = login;
        }
        public void actionPerformed(ActionEvent ae) {
            login.passwdField.requestFocusInWindow();
        }
    }

    public static class LoginAction
    extends AbstractAction {
        private final LogIn login;
        public LoginAction(LogIn login) {
            this.login = login;
        }
        public void actionPerformed(ActionEvent ae) {
            // The null branch below covers a lookup that yields no plugin, shows an error and
            // leaves the window open.
            Security security = 
            (Security) PluginLoader.getInstance("Security");
            // The listeners are captured up front but used only on success, where removing them
            // stops dispose from triggering the exit.
            WindowListener wl[] = login.getWindowListeners();
            if (security == null) {
                JOptionPane.showMessageDialog(login.getThis(),
                      "No Security Plugin Loaded",
                      "Login Failure",JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The password's char array becomes a String for authenticate; on failure the plugin's
            // getError text is shown and the user can retry.
            if (!security.authenticate(login.loginField.getText(),
                             new String(login.passwdField.getPassword()))) {
                JOptionPane.showMessageDialog(login.getThis(),
                      security.getError(), "Login Failure",
                      JOptionPane.ERROR_MESSAGE);
            }
            else {
                // drop the listeners so disposing does not exit the application
                for (int i=0;i<wl.length;i++) login.removeWindowListener(wl[i]);
                // Disposing first and then creating the main frame keeps only one top-level window
                // up.
                login.dispose();
                SellaNMS.createFrame();
            }
        }
    }

    public static class CancelAction
    extends AbstractAction {
        private final LogIn login;
        public CancelAction(LogIn login) {
            this.login = login;
        }
        public void actionPerformed(ActionEvent ae) {
            // Cancel ends the whole JVM with status 0, as closing the window does.
            System.exit(0);
        }
    }
}
