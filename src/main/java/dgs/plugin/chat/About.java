/*
 * Builds and shows a small fixed-size dialog with the chat plugin's name, revision and a titled
 * Coders box. The constructor creates the content, packs it, centres the dialog with SellaNMS and
 * then shows it. Closing the window or firing an action on the dialog disposes it.
 */
package dgs.plugin.chat;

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
import javax.swing.WindowConstants;

public class About
    extends JDialog
    implements ActionListener
{
    public About(JFrame parent, String name, boolean modal)
	    throws HeadlessException
    {
	super(parent, name, modal);
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	// createAboutContent ends with pack(), so the dialog already has its final size when it is
	// positioned on the next lines.
	createAboutContent();
	setResizable(false);
	setLocation(SellaNMS.getCenterLocation(this));
	// Showing is the constructor's last step, so a modal dialog blocks here until it is closed and
	// the constructor only returns afterwards.
	this.show();
    }

    private void createAboutContent()
    {
	// Set the layout and size
	JPanel panel = new JPanel(new FlowLayout());
	panel.setOpaque(true);
	// The panel is fixed at 185x130, and FlowLayout lays the labels out in rows within that width.
	panel.setPreferredSize(new Dimension(185, 130));

	// Add the gui.plugin name
	JLabel nameLabel = new JLabel(Chat.NAME);
	nameLabel.setFont(new Font("Sans", Font.BOLD, 16));
	nameLabel.setBorder(BorderFactory.createEmptyBorder(5, 50, 0, 50));
	panel.add(nameLabel, BorderLayout.CENTER);

	// Add the gui.plugin revision
	JLabel revisionLabel = new JLabel(Chat.REVISION);
	revisionLabel.setFont(new Font("Sans", Font.BOLD, 14));
	revisionLabel.setBorder(BorderFactory.createEmptyBorder(0, 50, 5, 50));
	panel.add(revisionLabel, BorderLayout.CENTER);

	// Add the coders
	JLabel coderLabel = new JLabel("Alex Example");
	coderLabel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder("Coders"),
		BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	// The 175-pixel width fits the Coders box inside the 185-pixel panel.
	coderLabel.setPreferredSize(new Dimension(175, 60));
	panel.add(coderLabel, BorderLayout.PAGE_END);

	// Set the panel
	this.setContentPane(panel);
	pack();
    }

    /**
     * Disposing releases the dialog's window, just as DISPOSE_ON_CLOSE does when the window is
     * closed.
     */
    public synchronized void actionPerformed(ActionEvent ev)
    {
	this.dispose();
    }
}
