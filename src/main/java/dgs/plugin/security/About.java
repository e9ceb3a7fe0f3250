package dgs.plugin.security;

import dgs.gui.SellaNMS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class About
    extends JDialog
    implements ActionListener
{
    About(JFrame frame, String text, boolean modal)
        throws HeadlessException 
    {
        super(frame, text, modal);
        // Close dialog on exit.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Build content.
        buildAboutContent();
        // Keep the window at a fixed size.
        setResizable(false);
        // Center the window.
        setLocation(SellaNMS.getCenterLocation(this));
        // Show the window.
        show();        
    }

    /*
     * Build content for about window.
     */

    private void buildAboutContent()
    {
        // Create a panel to hold everything and set custom layout attributes.
        JPanel about = new JPanel(new FlowLayout());
        about.setOpaque(true);
        about.setPreferredSize(new Dimension(185, 130));
        // Add the title (plugin).
        JLabel title = new JLabel("Security");
        title.setFont(new Font("Sans", Font.BOLD, 16));
        title.setBorder(BorderFactory.createEmptyBorder(5,50,0,50));
        about.add(title, BorderLayout.CENTER);
        // Add the revision.
        JLabel revisionLabel = new JLabel("$Revision: 1.8 $");
        revisionLabel.setFont(new Font("Sans", Font.BOLD, 14));
        revisionLabel.setBorder(BorderFactory.createEmptyBorder(0,50,5,50));
        about.add(revisionLabel, BorderLayout.CENTER);
        // Add coder info.
        JLabel coders = new JLabel("John Roe");
        coders.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Coders"),
            BorderFactory.createEmptyBorder(5,5,5,5)
        ));
        coders.setPreferredSize(new Dimension(175,60));
        about.add(coders, BorderLayout.PAGE_END);
        // Set the content for the window.
        setContentPane(about);
        // Resize to fit content.
        pack();
    }

    /* ActionListener method */

    public synchronized void actionPerformed(ActionEvent ae)
    {
        // Get rid of our window.
        dispose();
    }
}
