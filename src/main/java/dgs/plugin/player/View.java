package dgs.plugin.player;

import dgs.plugin.PluginView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class View extends PluginView implements ActionListener {
    /**
     * Created on the first menu action and kept afterwards, so state such as the repeat flag
     * carries over between commands.
     */
    protected Controller control = null;

    public View() {
    }

    /**
     * Every item is wired to this same listener, and items are told apart only by their action
     * command strings.
     */
    public JMenu getMenu() {
        JMenu temp;

        temp = new JMenu("Player");
        JMenuItem open = new JMenuItem("Open");
        open.addActionListener(this);
        // The action command, not the label, is what actionPerformed compares, so the two places
        // must use the same strings.
        open.setActionCommand("open");
        temp.add(open);

        JMenu control = new JMenu("Control");

        JMenuItem start = new JMenuItem("Start");
        start.addActionListener(this);
        start.setActionCommand("start");
        control.add(start);

        JMenuItem pause = new JMenuItem("Pause");
        pause.addActionListener(this);
        pause.setActionCommand("pause");
        control.add(pause);

        JMenuItem stop = new JMenuItem("Stop");
        stop.addActionListener(this);
        stop.setActionCommand("stop");
        control.add(stop);

        JMenuItem repeat = new JMenuItem("Repeat");
        repeat.addActionListener(this);
        repeat.setActionCommand("repeat");
        control.add(repeat);

        temp.add(control);

        JMenu volume = new JMenu("Volume");
        JMenuItem quiet = new JMenuItem("Quiet");
        quiet.addActionListener(this);
        // The commands vol1 to vol5 map to levels in 0.2 steps in actionPerformed; for example
        // "vol3" becomes 0.6 and "vol5" becomes 1.0.
        quiet.setActionCommand("vol1");
        volume.add(quiet);

        JMenuItem low = new JMenuItem("Low");
        low.addActionListener(this);
        low.setActionCommand("vol2");
        volume.add(low);

        JMenuItem med = new JMenuItem("Medium");
        med.addActionListener(this);
        med.setActionCommand("vol3");
        volume.add(med);

        JMenuItem high = new JMenuItem("High");
        high.addActionListener(this);
        high.setActionCommand("vol4");
        volume.add(high);

        JMenuItem loud = new JMenuItem("Loud");
        loud.addActionListener(this);
        loud.setActionCommand("vol5");
        volume.add(loud);

        temp.add(volume);

        JMenu balance = new JMenu("Balance");
        JMenuItem lbal = new JMenuItem("Left");
        lbal.addActionListener(this);
        // Left, center and right map to balance values -1.0, 0.0 and 1.0 in actionPerformed.
        lbal.setActionCommand("left");
        balance.add(lbal);

        JMenuItem cbal = new JMenuItem("Center");
        cbal.addActionListener(this);
        cbal.setActionCommand("center");
        balance.add(cbal);

        JMenuItem rbal = new JMenuItem("Right");
        rbal.addActionListener(this);
        rbal.setActionCommand("right");
        balance.add(rbal);

        temp.add(balance);

        return temp;
    }

    public void actionPerformed(ActionEvent e) {
        // Creating the controller here means none exists until the user picks a menu item.
        if (control == null) control = new Controller();
        if (e.getActionCommand().equals("start")) {
            System.out.println("start");
            control.play();
        } else if (e.getActionCommand().equals("stop")) {
            System.out.println("stop");
            control.stop();
        } else if (e.getActionCommand().equals("pause")) {
            System.out.println("pause");
            control.pause();
        } else if (e.getActionCommand().equals("repeat")) {
            System.out.println("repeat");
            // Reads the current flag and sets its opposite, so each click on Repeat flips repeat
            // on or off.
            control.repeat(!control.getRepeat());
        } else if (e.getActionCommand().equals("vol1")) {
            control.volume(0.2);
        } else if (e.getActionCommand().equals("vol2")) {
            control.volume(0.4);
        } else if (e.getActionCommand().equals("vol3")) {
            control.volume(0.6);
        } else if (e.getActionCommand().equals("vol4")) {
            control.volume(0.8);
        } else if (e.getActionCommand().equals("vol5")) {
            control.volume(1.0);
        } else if (e.getActionCommand().equals("left")) {
            control.balance(-1.0);
        } else if (e.getActionCommand().equals("center")) {
            control.balance(0.0);
        } else if (e.getActionCommand().equals("right")) {
            control.balance(1.0);
        } else if (e.getActionCommand().equals("open")) {
            System.out.println("open");
            JFileChooser fc = new JFileChooser();
            // The parent is a new panel that is not attached to any window. Only APPROVE_OPTION
            // leads on; a cancel or an error leaves the controller unchanged.
            int returnVal = fc.showOpenDialog(new JPanel());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                control.open(fc.getSelectedFile());
                // Playback starts as soon as the chosen file has been opened.
                control.play();
            }
        } else {
            // Any command that matches none of the branches above is only logged, with no change
            // to playback.
            System.out.println("Player->View->actionPerformed: Unhandled " +
                    "actionCommand: " + e.getActionCommand());
        }
    }
}
