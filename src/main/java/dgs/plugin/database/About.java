/*
 * Builds and shows the About dialog for the Database plugin. The constructor lays out three labels
 * in a fixed-size panel, makes the dialog non-resizable and places it at the location
 * SellaNMS.getCenterLocation returns before showing it. Closing the window disposes it, as does
 * actionPerformed.
 */
package dgs.plugin.database;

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

/**
 * About dialog for the Database plugin.
 */
@SuppressWarnings("serial")
public class About
    extends JDialog
    implements ActionListener
{
  /**
   * class Constructor.
   */
  public About(JFrame parent,
               String owner,
               boolean modal)
      throws HeadlessException
  {
    super(parent, owner, modal);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // Set content pane.
    createAboutContent();

    setResizable(false);
    setLocation(SellaNMS.getCenterLocation(this));
    // For a modal dialog show blocks the caller until the dialog is closed, so the constructor
    // returns only then.
    show();
  }

  private void createAboutContent()
  {
    // FlowLayout ignores the BorderLayout constraints passed to add and places labels in the order
    // added; the 185-pixel width and the 50-pixel side borders put each label on its own row.
    JPanel contentPane = new JPanel(new FlowLayout());
    contentPane.setOpaque(true);
    contentPane.setPreferredSize(new Dimension(185, 130));

    JLabel nameLabel = new JLabel("Database");
    nameLabel.setFont(new Font("Sans", Font.BOLD, 16));
    nameLabel.setBorder(BorderFactory.createEmptyBorder(5, 50, 0, 50));
    contentPane.add(nameLabel, BorderLayout.CENTER);

    JLabel revisionLabel = new JLabel("$Revision: 1.12 $");
    revisionLabel.setFont(new Font("Sans", Font.BOLD, 14));
    revisionLabel.setBorder(BorderFactory.createEmptyBorder(0, 50, 5, 50));
    contentPane.add(revisionLabel, BorderLayout.CENTER);

    JLabel coderLabel = new JLabel("Jordan Doe");
    coderLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder("Coders"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    coderLabel.setPreferredSize(new Dimension(175, 60));
    contentPane.add(coderLabel, BorderLayout.PAGE_END);

    setContentPane(contentPane);
    pack();
  }

  public synchronized void actionPerformed(ActionEvent ae)
  {
    dispose();
  }
}
