/*
 * Builds and shows a small fixed-layout dialog with the plugin name, its revision string and two
 * titled credit boxes. The constructor sets the close behaviour, fills and packs the content
 * through createAboutContent, then places and shows the dialog. Packing comes before the location
 * call so the dialog already has its final size when it is positioned.
 */
package dgs.plugin.player;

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

public class About extends JDialog implements ActionListener
{
  public About(JFrame frame, String title, boolean modal) throws HeadlessException
  {
    super(frame, title, modal);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    createAboutContent();
    setResizable(false);
    setLocation(SellaNMS.getCenterLocation(this));
    // With modal set to true this call blocks the caller until the dialog is closed, and
    // DISPOSE_ON_CLOSE then releases it.
    show();
  }

  private void createAboutContent()
  {
    JLabel temp;
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout());
    panel.setOpaque(true);
    // Under FlowLayout the 185-pixel width decides the rows: the 50-pixel side borders keep the
    // two title labels on separate lines.
    panel.setPreferredSize(new Dimension(185, 190));

    temp = new JLabel(Player.NAME);
    temp.setFont(new Font("Sans", Font.BOLD, 16));
    temp.setBorder(BorderFactory.createEmptyBorder(5, 50, 0, 50));
    panel.add(temp, BorderLayout.CENTER);

    temp = new JLabel(Player.REVISION);
    temp.setFont(new Font("Sans", Font.BOLD, 14));
    temp.setBorder(BorderFactory.createEmptyBorder(0, 50, 5, 50));
    panel.add(temp, BorderLayout.CENTER);

    temp = new JLabel("Alex Rowan");
    temp.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder("Coders"),
        BorderFactory.createEmptyBorder(5,5,5,5)));
    // 175 wide plus FlowLayout's default 5-pixel gap on each side is exactly 185, so each credit
    // box fills its own row.
    temp.setPreferredSize(new Dimension(175, 60));
    panel.add(temp, BorderLayout.CENTER);

    temp = new JLabel("JavaZOOM");
    temp.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder("Backend Libraries"),
        BorderFactory.createEmptyBorder(5,5,5,5)));
    temp.setPreferredSize(new Dimension(175, 60));
    panel.add(temp, BorderLayout.PAGE_END);

    setContentPane(panel);
    pack();
  }

  /**
   * Any action delivered here closes the dialog and releases its resources.
   */
  public synchronized void actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
