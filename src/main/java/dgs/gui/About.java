/*
 * Builds and shows a small fixed-size dialog with a version title and two credit boxes. The
 * constructor builds the content, then positions and displays the dialog, in that order. Closing
 * the window or an action event disposes it.
 */
package dgs.gui;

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
implements ActionListener {

    /**
     * The steps run in a fixed order: building and packing the content sets the size, then the
     * dialog is positioned, then shown. For a modal dialog, show blocks until the dialog is
     * closed.
     */
    About(JFrame owner, String title, boolean modal)
        throws HeadlessException {
        super(owner,title,modal); 

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        createAboutContent();

        setResizable(false);

        setLocation(SellaNMS.getCenterLocation(this));

        show();
    }

    /**
     * pack sizes the dialog to the panel's 315x115 preferred size. FlowLayout places the three
     * labels in the order they are added, so reordering the add calls reorders them on screen.
     */
    private void createAboutContent() {
        JPanel aboutPanel = new JPanel(new FlowLayout());
        aboutPanel.setOpaque(true);
        aboutPanel.setPreferredSize(new Dimension(315,115));

        JLabel title = new JLabel("SellaNMS GUI v0.1.0");
        title.setFont(new Font("Sans",Font.BOLD,16));
        title.setBorder(BorderFactory.createEmptyBorder(10,50,10,50));

        aboutPanel.add(title,BorderLayout.BEFORE_FIRST_LINE);

        JLabel guiCoders = new JLabel(
            "<HTML>"+
            "Alex Example<BR>"+
            "Sam Example</HTML>");
        guiCoders.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                "GUI Coders"),
                                BorderFactory.createEmptyBorder(5,5,5,5)));
        // Both credit labels get the same 150x60 size so they fit on one row. With FlowLayout's
        // default 5-pixel gaps, 5+150+5+150+5 gives exactly the 315-pixel panel width.
        guiCoders.setPreferredSize(new Dimension(150,60));
        aboutPanel.add(guiCoders,BorderLayout.WEST);

        JLabel backendCoders = new JLabel(
            "<HTML>"+
            "Alex Example<BR>"+
            "Sam Example</HTML>");
        backendCoders.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                "Backend Coders"),
                                BorderFactory.createEmptyBorder(5,5,5,5)));
        backendCoders.setPreferredSize(new Dimension(150,60));
        aboutPanel.add(backendCoders,BorderLayout.EAST);

        setContentPane(aboutPanel);
        pack();
    }

    /**
     * Disposes rather than hides, which releases the dialog's window resources and matches the
     * DISPOSE_ON_CLOSE setting used for the close button.
     */
    public synchronized void actionPerformed(ActionEvent ae) {
        dispose();
    }
}
