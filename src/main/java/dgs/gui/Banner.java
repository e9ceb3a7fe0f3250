/*
 * Builds a white header strip with the application name at the left and the current
 * operating-system user at the right. All the work happens once in the constructor, so the label
 * text is fixed when the panel is created.
 */
package dgs.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Banner 
extends JPanel
implements ActionListener {

    public Banner() {
        buildBanner();
    }

    private void buildBanner() {
        JLabel appName = null;
        JLabel userName = null;
        // Read once from the JVM's user.name property. If the property were absent, StringBuffer
        // would append the text null, giving "Current User: null".
        String user = System.getProperty("user.name");
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(Color.white);

        appName = new JLabel("SellaNMS GUI");
        appName.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        appName.setFont(new Font("Sans",Font.BOLD,14));
        add(appName,BorderLayout.WEST);

        userName = new JLabel(new StringBuffer().
                            append("Current User: ").
                            append(user).toString());
        userName.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(userName,BorderLayout.EAST);
    }

    public void actionPerformed(ActionEvent ae) {
    }
}
