/*
 * Holds one event tab: a JDesktopPane of ViewFrame internal frames, whose setup is kept in the
 * local Configuration under Event/user/Tab. The constructor loads the tab, rebuilding a frame for
 * each configured frame entry, or registers the tab name when none is stored. A popup trigger on
 * the desktop, or any call to getMenu(), gets a menu built fresh from the current frames plus
 * open, close, configure and tile actions. Each static action class acts on the panel passed to
 * it. An ancestor listener switches every frame's focus flag as the tab is shown or hidden.
 */
package dgs.plugin.event;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A jpanel tab that holds the internal frames for event output.
 *
 *
 * @see View
 * @see ViewFrame
 */
///////////////////////////////////////////////////////////////////////

public class ViewPanel extends JPanel {

    // Frame Size Variables
    private static int FRAME_MINX = 200;
    /**
     * Floors for a new frame's width and height in addFrame(), used when the space right of or
     * below the start point is smaller.
     */
    private static int FRAME_MINY = 100;

    private LinkedList panels = null;

    /**
     * Set only by setParent(). CloseAction calls removePanel() on it, so it must be set before
     * that action runs.
     */
    private View parent;

    protected JDesktopPane desktop;
    /**
     * Replaced by a new menu on every popup trigger.
     */
    private JPopupMenu popup;

    public ViewPanel() {
        this(null);
    }

    public ViewPanel(String tabName) {
        super();

        this.desktop = new JDesktopPane();
        this.desktop.setOpaque(true);
        this.desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

        this.setLayout(new BorderLayout());

        this.desktop.addMouseListener(new PopupListener(this));
        this.add(this.desktop);

        // Must come after desktop is created, because loadTab() adds frames to it. Frames made
        // here get setFocus(false) since the panel is not yet showing; the ancestor listener added
        // next switches them on once it is.
        this.loadTab(tabName);
        this.addAncestorListener(new PanelAncestorListener());
    }

    /**
     * Loads the tab's display name and frames from the configuration.  If
     * the tab is not configured yet, it is named tabName and added to the
     * configuration.
     */
    public boolean loadTab(String tabName) {

        Configuration config = (Configuration)PluginLoader.getInstance("Configuration");
        Vector params = new Vector();

        String oldTab = null;

        params.add(tabName);
        params.add("Display");

        // Reads key [tabName, "Display"], the stored display name. The last element is then
        // removed, so params is [tabName] again, ready for "Frame".
        oldTab = config.get(Configuration.LOCAL, "Event", "user", "Tab", params);
        params.remove(params.size() - 1);

        // A missing or empty display name is treated as a new tab.
        if (oldTab != null && !oldTab.equals("")) {

            // Current configuration tab exists.

            this.setName(oldTab);

            // Load Frames
            params.add("Frame");

            // Each index under [name, "Frame"] is a frame's config name. Once ViewFrame.MAX frames
            // are on the desktop, addFrame() returns null and the remaining entries are ignored.
            Vector frames = config.getIndexes(Configuration.LOCAL, "Event", "user",
                "Tab", params);

            for (int i = 0; i < frames.size(); i++)
                this.addFrame((String)frames.get(i));
        }

        else {
            // No configured tab. Add it to the configuration.

            this.setName(tabName);
            // Stores tabName as the display name so the next load finds this tab.
            this.updateTab();
        }

        return true;
    }

    public boolean updateTab() {

        Configuration config = (Configuration)PluginLoader.getInstance("Configuration");

        Vector params = new Vector();
        params.add(this.getName());
        params.add("Display");

        // The key and the value are both the current name, so a renamed panel is written under its
        // new name.
        config.set(Configuration.LOCAL, "Event", "user", "Tab", params, this.getName());

        return true;
    }

    public boolean deleteTab() {

        Configuration config = (Configuration)PluginLoader.getInstance("Configuration");

        Vector params = new Vector();
        params.add(this.getName());

        // Unsets the key made of the tab name alone, which is the prefix of both the Display and
        // Frame keys.
        config.unset(Configuration.LOCAL, "Event", "user", "Tab", params);
        return true;
    }

////// Menu Methods
    public JMenu getMenu() {

        // Root Menu
        JMenu panelMenu = new JMenu(this.getName());

        // Current Frames Header
        panelMenu.add(new JMenuItem("Current Frame(s)"));
        panelMenu.addSeparator();

        // The component count, not getAllFrames(), decides the "None..." case; an iconified frame
        // is present as its desktop icon.
        if (this.desktop.getComponentCount() < 1) {

            // No Current Frames
            JMenuItem none = new JMenuItem("None...");
            none.setEnabled(false);
            panelMenu.add(none);
        }

        else {

            // Frames Exist
            Component[] frames = this.desktop.getComponents();

            for(int i = 0; i < frames.length; i++) {

                try {
                    // Each child is a ViewFrame or, when iconified, its desktop icon. The cast
                    // fails for an icon, so its getInternalFrame() is then called reflectively to
                    // reach the frame and add that frame's menu.
                    panelMenu.add(((ViewFrame)frames[i]).getMenu());
                }
                catch (ClassCastException e) {
                    Component frame = frames[i];
                    try {
                        panelMenu.add(((ViewFrame)frame.getClass().getMethod("getInternalFrame", null)
                            .invoke(frame, null)).getMenu());
                        }
                    catch (Exception ex) {
                        // A frame whose menu cannot be reached is logged and left out of the list.
                        ex.printStackTrace();
                    }
                }
            }
        }

        panelMenu.addSeparator();

        // Standard Panel Menu Items
        OpenAction openFrame = new OpenAction(this, "Open Frame");
        CloseAction closeTab = new CloseAction(this, "Close");
        ConfigAction configTab = new ConfigAction(this, "Configure");
        TileAction tileFrames = new TileAction(this, "Tile Frames");

        panelMenu.add(new JMenuItem(openFrame));
        panelMenu.add(new JMenuItem(closeTab));
        panelMenu.add(new JMenuItem(configTab));
        panelMenu.add(new JMenuItem(tileFrames));

        // Return Menu
        return panelMenu;
    }

////// JDesktopPane Related Methods

    /**
     * Takes in a config name and adds a frame and positions it.  If config
     * name is null it uses the default template.  If no more frames can be
     * added it will return null, otherwise it will return the frame.
     */
    public ViewFrame addFrame(String configName) {

        // Check that another frame can be added
        if (this.desktop.getComponentCount() >= ViewFrame.MAX) return null;

        // Set point for placement
        Point startPoint = new Point();
        JInternalFrame[] frames = this.desktop.getAllFrames();

        // Check for active frame and set point
        for(int i = 0; i < frames.length; i++) {

            // The first selected frame sets the start point 25 pixels right and down from it,
            // cascading new frames. With no frame selected, the start point stays at 0,0.
            if(frames[i].isSelected()) {
                startPoint = frames[i].getLocation();
                startPoint.setLocation(startPoint.x + 25,
                    startPoint.y + 25);
                break;
            }
        }

        // Create ViewFrame, polling at the in-focus rate when this tab shows
        ViewFrame frame = new ViewFrame();
        // When the tab is hidden the frame starts unfocused; PanelAncestorListener switches it
        // later.
        frame.setFocus(this.isShowing());

        // Add And Position Frame
        this.desktop.add(frame);

        try {
            // Selecting the new frame makes it the cascade origin for the next addFrame().
            frame.setSelected(true);

            Dimension size = this.desktop.getSize();

            // The size is the desktop area right of and below the start point, never under the
            // minimums. Example: an 800 by 600 desktop with start 25,25 gives 775 by 575; a
            // desktop 150 wide gives width 200, since 150 is not over FRAME_MINX.
            size.width = (size.width - startPoint.x > FRAME_MINX) ? size.width - startPoint.x : FRAME_MINX;
            size.height = (size.height - startPoint.y > FRAME_MINY) ? size.height - startPoint.y : FRAME_MINY;

            frame.setSize(size);

            // The first frame, being the only child, is maximized; later ones are placed at the
            // start point.
            if (this.desktop.getComponentCount() <= 1)
                frame.setMaximum(true);

            else frame.setLocation(startPoint);
        }

        catch (java.beans.PropertyVetoException e) {
            // On a veto the remaining sizing steps are skipped and only a message is printed. The
            // frame stays on the desktop and is still configured below.
            System.out.println("java.beans.PropertyVetoException");
        }

        if (configName != null)
            frame.loadFrame(configName);

        else frame.applyTemplate("Default");

        // Force Update
        frame.updateFrame();
        frame.update(true);

        return frame;
    }

    /**
     * Same as above except it applies the default template.
     */
    public ViewFrame addFrame() {
        return this.addFrame(null);
    }

    public boolean removeFrame(ViewFrame frame) {

        // Returns true only if the component count dropped, that is, the frame was a direct child.
        // clear() is called on it either way.
        int initial = this.desktop.getComponentCount();

        this.desktop.remove(frame);
        frame.clear();

        SellaNMS.getMenu().rebuild();
        this.desktop.repaint();

        if (this.desktop.getComponentCount() == initial) return false;
        else return true;
    }

    public void removeFrames() {

        // getAllFrames() holds the iconified frames too
        JInternalFrame[] frames = this.desktop.getAllFrames();

        // Every frame, iconified ones included, is cleared before removeAll(), which also drops
        // the desktop icons.
        for (int i = 0; i < frames.length; i++)
            ((ViewFrame)frames[i]).clear();

        this.desktop.removeAll();
    }

    public int getFrameCount() {
        return this.desktop.getComponentCount();
    }

    public void setParent(View parent) {
        this.parent = parent;
    }

////// Event Handling Methods

    public class PanelAncestorListener implements AncestorListener {

        /**
         * Fires when the panel, or a container above it, becomes visible or joins the hierarchy,
         * as when its tab is shown. ancestorRemoved covers the reverse.
         */
        public void ancestorAdded(AncestorEvent e) {
            focusFrames(true);
        }

        public void ancestorMoved(AncestorEvent e) {}

        public void ancestorRemoved(AncestorEvent e) {
            focusFrames(false);
        }
    }

    private void focusFrames(boolean focus) {

        JInternalFrame[] frames = this.desktop.getAllFrames();

        for (int i = 0; i < frames.length; i++)
            ((ViewFrame)frames[i]).setFocus(focus);
    }


    public static class OpenAction extends AbstractAction {

        private final ViewPanel panel;

        public OpenAction(ViewPanel panel, String title) {
            super(title);
            this.panel = panel;

            this.putValue(SHORT_DESCRIPTION, "Open new Event Frame");
        }

        public void actionPerformed(ActionEvent event) {
            panel.addFrame();
            SellaNMS.getMenu().rebuild();
        }
    }


    public static class TileAction extends AbstractAction {

        final ViewPanel panel;


        public TileAction(ViewPanel panel, String title) {
            super(title);
            this.panel = panel;

            this.putValue(SHORT_DESCRIPTION, "Tile Frames");
        }

        public void actionPerformed(ActionEvent event) {

            // Get Frames
            JInternalFrame[] frames = panel.desktop.getAllFrames();
            int frameCount = frames.length;

            if (frameCount == 0) return;

            // Determine Grid Size
            int sqrt = (int)Math.sqrt(frameCount);
            // The grid starts as a floor(sqrt(n)) square, gains a column, then a row if still
            // short. Example: 5 frames give sqrt 2, and 2 by 3 holds 6, so 2 rows and 3 columns; 7
            // frames grow to 3 by 3; 3 frames give 2 by 2.
            int rows = sqrt;
            int cols = sqrt;

            // Grow Grid Until All Frames Fit
            if (rows * cols < frameCount) {
                cols += 1;

                if (rows * cols < frameCount)
                    rows += 1;
            }

            // Get Desktop Size
            Dimension size = panel.desktop.getSize();
            // Integer division, so up to cols-1 pixels on the right and rows-1 at the bottom stay
            // uncovered.
            int width = size.width / cols;
            int height = size.height / rows;
            int xLocation = 0;
            int yLocation = 0;

            // Move Frames Grid Style
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {

                    // Cells after the last frame stay empty, for example the sixth cell of a 2 by
                    // 3 grid holding 5 frames.
                    if (r * cols + c >= frameCount) continue;
                    JInternalFrame frame = frames[r * cols + c];

                    // Iconified or maximized frames are restored first so the resize applies to a
                    // normal frame. A veto is ignored, and if setIcon(false) is vetoed,
                    // setMaximum(false) is skipped.
                    if (!frame.isClosed() && (frame.isIcon() ||
                        frame.isMaximum())) {

                        try {
                            frame.setIcon(false);
                            frame.setMaximum(false);
                        }

                        catch (java.beans.PropertyVetoException e) {
                        }
                    }

                    // Resize And Move To Next Column
                    panel.desktop.getDesktopManager()
                        .resizeFrame(frame, xLocation, yLocation, width, height);

                    xLocation += width;
                }

                yLocation += height;
                xLocation = 0;
            }

            // The repaint is queued on the event thread to run after the current event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panel.desktop.repaint();
                }
            });
        }
        }

////// Action & Listener Classes

    public static class CloseAction extends AbstractAction {

        private final ViewPanel panel;

        public CloseAction(ViewPanel panel, String title) {
            super(title);
            this.panel = panel;

            this.putValue(SHORT_DESCRIPTION, "Close this Event Tab");
        }

        public void actionPerformed(ActionEvent event) {
            // The tab's configuration entry is removed before the parent drops the panel.
            panel.deleteTab();            
            panel.parent.removePanel(panel.getThis());
        }
    }

    public static class ConfigAction extends AbstractAction {

        private final ViewPanel panel;

        public ConfigAction(ViewPanel panel, String title) {
            super(title);
            this.panel = panel;

            this.putValue(SHORT_DESCRIPTION, "Configure this Event Tab");
        }

        public void actionPerformed(ActionEvent event) {
            System.out.println("Panel - ConfigAction - Not implemented yet...");
        }
        }
    
    static class PopupListener extends MouseAdapter {

        private final ViewPanel panel;

        PopupListener(ViewPanel panel) {
            this.panel = panel;
        }

        /**
         * Both press and release are checked because which one is the popup trigger depends on the
         * platform.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {

            if (e.isPopupTrigger()) {
                
                // A new popup is built each time, holding this panel's menu as a submenu, so the
                // frame list is current.
                panel.popup = new JPopupMenu();
                panel.popup.add(panel.getMenu());
                panel.popup.show(e.getComponent(),
                    e.getX(), e.getY());
            }
        }
    }

    /**
     * Returns this panel itself, so panel.getThis() is the same object as panel.
     */
    private ViewPanel getThis() {return this;}
}
///////////////////////////////////////////////////////////////////////
