package dgs.plugin.event;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginLoader;
import dgs.plugin.SwingWorker;
import dgs.plugin.config.Configuration;
import dgs.plugin.database.Database;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class ViewFrame
  extends JInternalFrame
  implements InternalFrameListener
{
	public static final int MAX=255;
	public static final int TIMER_INTERVAL_INFOCUS = 15000;
	public static final int TIMER_INTERVAL_OUTFOCUS = 90000;

	
	// Instance variables
    private Database database = (Database)PluginLoader.getInstance("Database");
    private boolean isMaster=false;
    /**
     * Shared by every frame: the last change fingerprint read from gui_event. It starts at -1 and
     * each frame's updateId starts at 0, so the first tick of any frame always differs and forces
     * an update.
     */
    private static long masterUpdateId=-1;
    private long updateId=0;
    private String currentGroup=null;
    
    // Instance pointers
    static Timer masterTimer=null;
    private Timer updateTimer=null;
    private UpdateAction updateAction=null;
    private ViewFrameTree frameTree=null;
    private ViewFrameTable frameTable=null;
    private ViewFramePrefs framePrefs=null;
    private JPopupMenu popup;

    public ViewFrame()
    {
        this(null);
    }
  
    /**
     * Null prefs are replaced by a fresh ViewFramePrefs.
     */
    public ViewFrame(final ViewFramePrefs framePrefs)
    {
        // Set ViewFramePrefs {prefs} OR Create a new ViewFramePrefs
        if (framePrefs == null) {
            this.framePrefs = new ViewFramePrefs();
        } else {
            this.framePrefs = framePrefs;
        }

        // Create frameTree object {tree}
        frameTree = new ViewFrameTree(this, this.framePrefs);

        // Create frameTable object {table}
        frameTable = new ViewFrameTable(this, this.framePrefs);

        // Initialize this frame object {this}
        setName(this.framePrefs.getFrameOption().getTitle());
        setTitle(getName());
        setClosable(true);
        setMaximizable(true);
        setResizable(true);
        setIconifiable(true);
        setVisible(true);

        // Listen to the InternalFrame
        addInternalFrameListener(this);

        // Listen to frame resize action
        addComponentListener(new SizeListener(this));

        // Create and set the content pane
        setContentPane(buildContentPane());

        // Pack the content into the frame
        pack();
        setVisible(true);

        // Setup update event action + timer
        updateAction = new UpdateAction(this);
        updateTimer = new Timer(TIMER_INTERVAL_OUTFOCUS,updateAction);
        // The first tick comes after 250 ms, so the frame fills almost at once. The initial delay
        // is then reset to the full interval, so later restart() calls wait a whole period rather
        // than 250 ms.
        updateTimer.setInitialDelay(250);
        updateTimer.start();
        updateTimer.setInitialDelay(updateTimer.getDelay());
    }

    /** buildContentPane() <br>
     * Builds a main Panel to house the Tree panel and Table panel.
     * @return a panel containing scrollable Tree and Table
     */
    private JPanel buildContentPane()
    {
        // Create the main panel
		JPanel panel=new JPanel(new BorderLayout());

        // Add mouse listener to frameTree frameTable
        PopupListener popupListener=new PopupListener(this);
        // One listener serves both panes, so right-clicking either shows the same frame menu.
        frameTree.addMouseListener(popupListener);
        frameTable.addMouseListener(popupListener);
       
        JScrollPane scroller1=new JScrollPane(frameTree);
        JScrollPane scroller2=new JScrollPane(frameTable);
        
		// A permanent vertical scrollbar keeps the table's viewport width the same whether or not
		// the rows overflow.
		scroller2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroller1,scroller2);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(200);
        splitPane.setContinuousLayout(true);

        // Add the split pane to this panel
        panel.add(splitPane, BorderLayout.CENTER);

        // Return the panel
        panel.setOpaque(true);
        return panel;
    }

	public JMenu getMenu()
    {
        JMenu menu=new JMenu(getName());
        // Both arguments are this frame; the actions act on obj.
        menu.add(new JMenuItem(new ViewFrame.CloseAction(this,"Close",this)));
        menu.add(new JMenuItem(new ViewFrame.ConfigAction(this,"Configure",this)));
        return menu;
    }

   /** Clears the Frame {frame} object when the user closes the Frame {frame}	 */
    public void clear()
    {
        // Stop and cleanup the masterTimer if we are the master
        if (isMaster)
        {
            // If this frame is the master, the static timer must be stopped and nulled. The next
            // UpdateAction tick from a remaining frame then creates a new master.
            masterTimer.stop();
            masterTimer=null;
            isMaster=false;
        }

        // Clear this object
        framePrefs.clear();
        updateTimer.stop();

        // Release all object references
        updateTimer=null;
        // After this the tree, table and prefs are null, so update() must not be called again.
        frameTable=null;
        frameTree=null;
        framePrefs=null;
        updateAction=null;
    }
    
    
    /** 
     * Sets the polling delay of the update timer<br>
     * depending on {focus} status
     * @param focus which specifies if the parent window is active
     */
    public void setFocus(boolean focus)
    {
        // Guards against calls after clear(), which nulls the timer.
        if (updateTimer == null) {
			return;
		}

		// Depending on focus status, change update delay time
		if (focus) {
			// Poll every 15 s while the window is active, every 90 s otherwise.
			updateTimer.setDelay(TIMER_INTERVAL_INFOCUS);
		} else {
			updateTimer.setDelay(TIMER_INTERVAL_OUTFOCUS);
		}

		// Restart timer with new delay time
		updateTimer.setInitialDelay(updateTimer.getDelay());
		// restart() waits the initial delay, which was just set to the new period. The next poll
		// therefore comes one full period after the focus change.
		updateTimer.restart();
    }

    /** 
     * update(boolean rebuild) updates the frameTable and frameTree <br>
     * with the most up to date events.<br> If {rebuild} is true the frameTable & frameTree is rebuilt.
     * @param rebuild a boolean which specifies if the compontents should be rebuilt
     */
 	public void update(boolean rebuild)
    {
        // Update the frameTable && frameTree
        frameTable.update(rebuild);
        frameTree.update(rebuild);
	}

    /** 
     * Sets the title of the Frame {frame} <br>
     * the Frame {frame} title will display either the 
     * Frame {frame} name or Frame {frame} name followed by "-" {break} Tree {tree} item
     * @param str ignored; the title is built from the frame name and the current group
     */
    public void setTitle(String str)
    {
        // Set a title including the group if we have a group
        if (currentGroup != null && currentGroup.length() > 0) {
			// The str argument is ignored. Name "Core" with group "link" gives "Core - link"; a
			// null or empty group gives just "Core".
			super.setTitle(getName()+" - "+currentGroup);
		} else {
			super.setTitle(getName());
		}
    }
    
    /** 
     * Sets the current Tree {tree} item and updates the frame title
     * @param str a String containing the Tree {tree} item which we want to include in our title
     */
    public void setCurrentGroup(String str)
    {
        // setTitle rebuilds from currentGroup, so the group must be stored first.
        currentGroup=str; setTitle(getName());
    }

    /** 
     * @return current Tree item* 
     */
    public String getCurrentGroup() {
		return currentGroup;
	}
    
    /**
     * Restarts the update timer for the frame
     */
    public void restartUpdateTimer()
    {
         if (updateTimer != null) {
			updateTimer.restart();
		}
    }

    /** 	 * @return masterUpdateId	 */
    public long getUpdateId() {
		// Returns the shared master value, not this frame's own updateId.
		return masterUpdateId;
	}

    /** Refreshes and retrieves the updateId for the master
     * @return false if the query returned nothing or failed with a NullPointerException, otherwise true
     */
    final boolean refreshMasterUpdateId()
    {
        // Declare variables
        ResultSet results=null; String SQL="SELECT SUM(id)+MAX(timestamp)+SUM(acknowleged) updateId FROM gui_event";

        // The sum of ids plus the latest timestamp plus the sum of acknowleged serves as a cheap
        // fingerprint of the table. Inserting, deleting or acknowledging a row usually changes it.
        // Example: ids 1 and 2, max timestamp 1000 and one row acknowledged give 3+1000+1 = 1004.
        // Acknowledging the second row gives 1005. On an empty table the sum is SQL NULL, which
        // getLong reads as 0.
        try
        {
            if ((results=database.query(SQL)) == null)
            {
				System.out.println("DEBUG: database.query() returned null in ViewFrame::refreshMasterUpdateId()");
				return false;
			}
            results.next();
            masterUpdateId=results.getLong(1);
        }
        catch(SQLException se) {
			// On SQLException the shared id keeps its previous value, and the method still returns
			// true.
			System.out.println("SQLException in ViewFrame::refreshMasterUpdateId() - "+se.getMessage());
		} catch(NullPointerException npe) {
			System.out.println("NullPointerException in ViewFrame::refreshMasterUpdateId()");
			return false;
		}
        Database.free(results);
        return true;
    }

    /** 	 * @return frame Tree	 */
    public ViewFrameTree getViewFrameTree() {
		return frameTree;
	}

    /** 	 * @return frame Table	 */
    public ViewFrameTable getViewFrameTable() {
		return frameTable;
	}
    
    public AbstractAction getUpdateAction() {
		return updateAction;
	}

    /** 	 * @return view frame prefs  	 */
    public ViewFramePrefs getViewFramePrefs() {
		return framePrefs;
	}

    /** getRegExGroup( inValue ) returns the Regular Expression value generated
     * patterns and groups are assumed to be case insensitive
     * @param in a String to be grouped
     * @return Regular Expression Group
     */

    public String getRegExGroup(String in)
    {
        // Declare variables
        String value=framePrefs.getGroupBy().getValue();
        String out="";

        // An empty expression leaves the value ungrouped.
        if (value.length() < 1) {
			out=in;
		} else
		{
            try
            {
                Pattern pattern = Pattern.compile(value,Pattern.CASE_INSENSITIVE); Matcher matcher=pattern.matcher(in);

                // Without capture groups, every match is joined with ':'. For example, "\d+" on
                // "a1b22" gives "1:22". No match at all returns the input.
                if (matcher.groupCount() < 1)
                {
                    // Join all matches with ':'
                    while (matcher.find()) {
						out=out+matcher.group()+":";
					}

                    if (out.length() > 1) {
						out=out.substring(0,out.length()-1);
					} else {
						out=in;
					}
                } else
                {
                    // With capture groups, a replacement "$1:$2:..." is built and applied to each
                    // match, and text outside the matches is kept. For example, "(\w+)-(\w+)" on
                    // "eth0-up now" gives "eth0:up now".
                    for(int i=1; i <= matcher.groupCount(); i++) {
						out=out+"$"+i+":";
					}

                    if (out.length() > 1)
                    {
                        out=out.substring(0,out.length()-1);
                        out=matcher.replaceAll(out);
                    } else {
						out=in;
					}
                }
            }
            catch(PatternSyntaxException pse) {
				// On an invalid expression the result stays "", not the input.
				System.out.println("Invalid regular expression: "+pse.getMessage());
			}
        }
        return out;
    }

    /** applyTemplate(name) Decodes the template name specified in the Configuration Database and loads the settings into the frame	 * 
     * @param template a template name (specified in the Configuration Database)
     * @return true = decoded template {name} OR false = failed to decode template name
    */
    public boolean applyTemplate(String template) {
		return loadSettings(template,true);
	}

    /** loadFrame(name) Decodes the frame name specified in the Configuration Database and loads the settings into the frame
     * @param name a frame name (specified in the Configuration Database)
     @return true = decoded frame {name} OR false = failed to decode frame name
	 */

    public  boolean loadFrame(String name) {
		return loadSettings(name,false);
	}
    

    /** loadSettings(name,istemplate) Decodes the frame name specified in the Configuration Database and loads the settings into the frame
     * @param name frame or template name (specified in the Configuration Database)
     * @param istemplate boolean specifying weither {name} is a frame (false) OR template (true)
     @return true = decoded {name} OR false = failed to decode name
    */
    public boolean loadSettings(String name, boolean istemplate)
    {
        // Declare variables
        Configuration config=(Configuration)PluginLoader.getInstance("Configuration");

        // Config paths are built on blob as a stack: each key is pushed, read and popped. Every
        // add must be matched by a remove, or later reads land under the wrong node. Frames live
        // under type "Tab" at tabset/Frame/name, templates under "Template" at name.
        DisplayField field=new DisplayField();
        FilterRule filterRule=new FilterRule();
        GroupBy groupBy=new GroupBy();

        TreeMap indexes=new TreeMap();
        Vector blob=new Vector();
        String type = "Tab";
        String stmp = null;
        String group_field = null;
        String group_value = null;
        int x=0, y=0, width=0, height=0;

        // A frame needs its desktop pane's parent, whose name is the tabset node. Templates need
        // no placement.
        if (!istemplate)
        {
            if (getDesktopPane() == null)
            {
                System.out.println("Failed to load frame '" + name + "': Parent is NULL and tab parameter is NULL");
                return false;
            }

            if (getDesktopPane().getParent() == null)
            {
                System.out.println("Failed to load frame '" + name+ "': GrandParent is NULL and tab parameter is NULL");
                return false;
            }

            // Add the tabset name: /tabset
            blob.add(getDesktopPane().getParent().getName());

            // Add the default tab node: /tabset/Frame
            blob.add("Frame");

            // Set the window title from within the frame
            getViewFramePrefs().getFrameOption().setTitle(name);
            setName(getViewFramePrefs().getFrameOption().getTitle()); setTitle(getName());
        } else {
			type="Template";
		}

        // Add the window title
        blob.add(name);

        // Verify that we have a frame or template
        if (config.get(Configuration.LOCAL,"Event","user",type,blob) == null)
        {
            // Fall back to the template type
            type="Template"; name="Default";
            // Falls back to the "Default" template when the named node is absent. From here on,
            // reads use that template's path and type.
            blob.clear(); blob.add(name);
        }

        // Get any specified group_fields

        blob.add("Grouping"); blob.add("Field");
        group_field=config.get(Configuration.LOCAL,"Event","user",type,blob);

        if (group_field != null) {
			groupBy.setField(group_field);
		}

        blob.remove(blob.size()-1); blob.add("Expression");
        group_value=config.get(Configuration.LOCAL,"Event","user",type,blob);

        if (group_value != null) {
			groupBy.setValue(group_value);
		}

        blob.remove(blob.size()-1); blob.remove(blob.size()-1);

        // Set the IsIcon() flag
        blob.add("Window"); blob.add("Iconified"); try {
			// new Boolean(String) is true only for "true" ignoring case, so a missing value leaves
			// the frame un-iconified. A vetoed change is ignored.
			setIcon(new Boolean(config.get(Configuration.LOCAL,"Event","user",type, blob)));
		}
        catch(PropertyVetoException pve) {}
        blob.remove(blob.size()-1);

        // Set the Maximized flag
        blob.add("Maximized"); try {
			setMaximum(new Boolean(config.get(Configuration.LOCAL,"Event","user",type,blob)));
		}
        catch(PropertyVetoException pve) {}
        blob.remove(blob.size()-1); blob.add("X");

        try {
			// Integer.parseInt(null) throws NumberFormatException. A missing or non-numeric value
			// therefore leaves the value at 0.
			x=Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob));
		}
        catch(NumberFormatException nfe) {}

        blob.remove(blob.size()-1); blob.add("Y");

        try {
			y=Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob));
		}
        catch(NumberFormatException nfe) {}

        blob.remove(blob.size()-1); blob.add("Width");

        try {
			width=Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob));
		}
        catch(NumberFormatException nfe) {}

        blob.remove(blob.size()-1); blob.add("Height");

        try {
			height=Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob));
		}
        catch(NumberFormatException nfe) {}

        blob.remove(blob.size()-1); blob.remove(blob.size()-1);

        // Set the bounds for the window size change
        if (height != 0 && width != 0) {
			// Size is applied only when both width and height are non-zero. Otherwise the current
			// size stays and only the location moves.
			setBounds(x,y,width,height);
		} else {
			setLocation(x,y);
		}

        // Retrieve all display fields from the database
        blob.add("Field");

        // Fields are read by child index, then keyed by their saved Index in a TreeMap. Columns
        // come back in saved order even with gaps; e.g. indexes 0, 2 and 5 give three columns in
        // that order.
        Vector vTmp=config.getIndexes(Configuration.LOCAL,"Event","user",type, blob);

        if (vTmp != null)
        {
            // Add the field indexes to the TreeMap
            for(int i=0; i < vTmp.size(); i++)
            {
                blob.add(vTmp.get(i)); blob.add("Index"); stmp=config.get(Configuration.LOCAL,"Event","user",type,blob);

                if (stmp != null)
                {
                    // The Index node is swapped for Key. The pop below the if removes whichever of
                    // the two is on top, so the stack stays balanced when Index is missing.
                    blob.remove(blob.size()-1); blob.add("Key"); indexes.put(new Integer(stmp), config.get(Configuration.LOCAL,"Event","user",type,blob));
                }

                // Remove Index from our FQN
                blob.remove(blob.size()-1);

                // Remove the item and leave us working with this display Node
                blob.remove(blob.size()-1);
            }
        }

        // Populate the display fields array
        for(Iterator iterator=indexes.values().iterator(); iterator.hasNext();)
        {
            // Create a Display Field
            field=new DisplayField();

            // Set the field key
            field.setField((String)iterator.next());

            // Add the field description to our FQN
            blob.add(field.getDescription()); blob.add("Width");

            // Width and alignment are looked up under getDescription() after setField. This
            // matches the node name saveSettings writes for each field.
            try {
				field.setWidth(Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob)));
			}
            catch(NumberFormatException nfe) {}

            blob.remove(blob.size()-1); blob.add("Alignment");

            try {
				field.setAlign(Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob)));
			}
            catch(NumberFormatException nfe) {}

            blob.remove(blob.size()-1); blob.remove(blob.size()-1);
            getViewFramePrefs().addDisplayField(field);
        }

        // Remove the field indexes item from our FQN
        blob.remove(blob.size()-1);

        // Set the GroupBy
        getViewFramePrefs().setGroupBy(groupBy);

        // Load the Filter rules
        blob.add("Filter"); vTmp=config.getIndexes(Configuration.LOCAL,"Event","user",type, blob);

        if (vTmp != null)
        {
            for(int i=0; i < vTmp.size(); i++)
            {
                filterRule=new FilterRule();
                blob.add(vTmp.get(i));
                blob.add("Field");

                // Set the field
                filterRule.setField(config.get(Configuration.LOCAL,"Event","user",type,blob));

                blob.remove(blob.size()-1); blob.add("Function");

                // Set the function
                filterRule.setFunction(Integer.parseInt(config.get(Configuration.LOCAL,"Event","user",type,blob)));

                blob.remove(blob.size()-1); blob.add("Expression");

                // Set the Value
                filterRule.setValue(config.get(Configuration.LOCAL, "Event","user",type,blob));

                blob.remove(blob.size()-1);

                // Add the filter rule
                getViewFramePrefs().addFilterRule(filterRule); blob.remove(blob.size()-1);
            }
        }

        // Remove the filter item from our FQN
        blob.remove(blob.size()-1);

        // Match All (AND) unless the filter rules were saved as Match Any (OR)
        blob.add("FilterAnd");
        // Any value except the exact string "false", including a missing one, means match all.
        getViewFramePrefs().setFilterAnd(!"false".equals(config.get(Configuration.LOCAL,"Event","user",type,blob)));
        blob.remove(blob.size()-1);

        return true;
    }

    /** saves this frame as a template */
    public boolean updateTemplate() {
        return saveSettings(true);
    }

    /** saves this frame */
    public boolean updateFrame() {
        return saveSettings(false);
    }

    /**
     * Saves the current frame state using the name as
     *  a template name if istemplate is {TRUE}
     * @param template boolean specifying if the action is a template (TRUE) 
     * @return TRUE if the save succeded, otherwise false
     */
    public boolean saveSettings(boolean template)
    {

        // Declare variables
        Configuration config=(Configuration)PluginLoader.getInstance("Configuration");

        // Writes the same paths loadSettings reads, using blob as the same push/pop stack.
        Vector blob=new Vector();
        String stmp=null; String type="Tab";

        if (!template) {
            // Verify that Parent is not NULL
            if (getDesktopPane() == null)
            {
                System.out.println("Failed to update frame '"+getName()+"': Parent is NULL");
                return false;
            }

            if (getDesktopPane().getParent() == null)
            {
                // Verify GrandParent is not NULL
                System.out.println("Failed to update frame '"+getName()+"': GrandParent");
                return false;
            }
            // Add the tabset to the blob: /tabset
            blob.add(getDesktopPane().getParent().getName());

            // Add the default tab node: /tabset/Frame
            blob.add("Frame");
        } else {
			type="Template";
		}


        // Rename frame if we've changed the title
        if (getViewFramePrefs().getFrameOption().getTitle() != getName())
        {
            // The node under the old name is removed before the frame takes the new title. The
            // settings are then written under the new name.
            blob.add(getName()); config.unset(Configuration.LOCAL,"Event","user",type,blob);
            blob.remove(blob.size()-1); setName(getViewFramePrefs().getFrameOption().getTitle());
            setTitle(getName());
        }

        // Add the window title
        blob.add(getName());

        // Display Attributes
        blob.add("Display");
        config.set(Configuration.LOCAL,"Event","user",type,blob,getName());
        blob.remove(blob.size()-1);

        // Grouping is written only when a field is set, and its Expression only when that is
        // non-empty too.
        if ((getViewFramePrefs().getGroupBy().getField() != null) && !(getViewFramePrefs().getGroupBy().getField().equals("")))
        {
            // GroupBy Attributes
            blob.add("Grouping");

            // GroupBy Field
            blob.add("Field");
            config.set(Configuration.LOCAL,"Event","user",type,blob, getViewFramePrefs().getGroupBy().getField());
            blob.remove(blob.size()-1);

            // GroupBy Expression
            if ((getViewFramePrefs().getGroupBy().getValue() != null) && !(getViewFramePrefs().getGroupBy().getValue().equals("")))
            {
                blob.add("Expression");
                config.set(Configuration.LOCAL, "Event","user",type,blob, getViewFramePrefs().getGroupBy().getValue());
                blob.remove(blob.size()-1);
            }
            blob.remove(blob.size()-1);
        }

        // Window attributes
        blob.add("Window");
        blob.add("Iconified");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Boolean.toString(isIcon()));
        blob.remove(blob.size()-1);

        blob.add("Maximized");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Boolean.toString(isMaximum()));
        blob.remove(blob.size()-1);

        blob.add("X");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getX()));
        blob.remove(blob.size()-1);

        blob.add("Y");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getY()));
        blob.remove(blob.size()-1);

        blob.add("Width");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getWidth()));
        blob.remove(blob.size()-1);

        blob.add("Height");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getHeight()));
        blob.remove(blob.size()-1);

        // Pops "Window", leaving the frame node on top.
        blob.remove(blob.size()-1);

        // Save the Field display list
        blob.add("Field");
        // Index stores the field's position in the prefs list. Fields without a description are
        // skipped but keep their numbers, so saved indexes can have gaps; loadSettings orders by
        // them.
        for(int i=0; i < getViewFramePrefs().getDisplayFieldCount(); i++)
        {
            // Verify that this field has a description
            stmp=getViewFramePrefs().getDisplayField(i).getDescription();

            if (stmp != null && !stmp.equals(""))
            {
                blob.add(stmp);

                // Set the display name of the field
                blob.add("Display");
                config.set(Configuration.LOCAL,"Event","user",type,blob, getViewFramePrefs().getDisplayField(i).getDescription()); blob.remove(blob.size()-1);

                // Set this field's array index
                blob.add("Index");
                config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(i));
                blob.remove(blob.size()-1);

                // Set this field's associated database key
                blob.add("Key");
                config.set(Configuration.LOCAL,"Event","user",type,blob, getViewFramePrefs().getDisplayField(i).getField());
                blob.remove(blob.size()-1);

                // Set this field's associated database table
                blob.add("Table");
                config.set(Configuration.LOCAL,"Event","user",type,blob, getViewFramePrefs().getDisplayField(i).getTable());
                blob.remove(blob.size()-1);

                // Set this field's display width
                blob.add("Width");
                config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getViewFramePrefs().getDisplayField(i).getWidth()));
                blob.remove(blob.size()-1);

                // Set this field's display alignment
                blob.add("Alignment");
                config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getViewFramePrefs().getDisplayField(i).getAlign()));
                blob.remove(blob.size()-1);

                // Remove Description node
                blob.remove(blob.size()-1);
            }
        }

        // Remove Field node
        blob.remove(blob.size()-1);

        // Save the Filter rules
        blob.add("Filter");
        // Filter rules are stored under node names counting from 0. loadSettings reads them back
        // through getIndexes.
        for(int i=0; i < getViewFramePrefs().getFilterRuleCount(); i++)
        {
            // Add filter array index
            blob.add(Integer.toString(i));

            // Set the field
            blob.add("Field");
            config.set(Configuration.LOCAL,"Event","user",type,blob, getViewFramePrefs().getFilterRule(i).getField());
            blob.remove(blob.size()-1);

            // Set the function
            blob.add("Function");
            config.set(Configuration.LOCAL,"Event","user",type,blob, Integer.toString(getViewFramePrefs().getFilterRule(i).getFunction()));
            blob.remove(blob.size()-1);

            // Set the value
            blob.add("Expression");
            config.set(Configuration.LOCAL, "Event","user",type,blob, getViewFramePrefs().getFilterRule(i).getValue());
            blob.remove(blob.size()-1);

            // Remove the index { in Filter.x form }
            blob.remove(blob.size()-1);
        }
        blob.remove(blob.size()-1);

        // Save Match All (AND) or Match Any (OR) for the filter rules
        blob.add("FilterAnd");
        config.set(Configuration.LOCAL,"Event","user",type,blob, Boolean.toString(getViewFramePrefs().getFilterAnd()));
        blob.remove(blob.size()-1);
        return true;
    }

    /**
     * Erases the current frame template from the configuration database
     * @return  TRUE if the erase succeded, otherwise false
     */
    public boolean eraseTemplate()
    {
        // Declare variables
        Configuration config=(Configuration)PluginLoader.getInstance("Configuration");

        Vector blob=new Vector();
        blob.add(getName());
        config.unset(Configuration.LOCAL,"Event","user","Template",blob);
        return true;
    }

    /**
     * Erases the current frame
     * @return  TRUE if the erase succeded, otherwise false
     */
    public boolean eraseFrame()
    {

        // Declare variables
        Configuration config=(Configuration)PluginLoader.getInstance("Configuration");
        Vector blob=new Vector();

        // Must mirror the frame path saveSettings uses, tabset/Frame/name under "Tab". The frame
        // must still be inside a desktop pane.
        blob.add(getDesktopPane().getParent().getName()); blob.add("Frame"); blob.add(getName());
        config.unset(Configuration.LOCAL,"Event","user","Tab",blob);
        return true;
    }

    /**
     * When the frame is being closed, erase it from the configuration and remove it from its panel
     * @param iEvent an InternalFrameEvent
     */
    public void internalFrameClosing(InternalFrameEvent iEvent)
    {
        // Closing the window deletes its saved settings, then removes it from the panel. Both
        // steps read the parent, so this must run while the frame is still in its desktop pane.
        ViewPanel vPanel=(ViewPanel)getDesktopPane().getParent();
        eraseFrame(); vPanel.removeFrame(this);
    }

    /**
     * Remaining InternalFrameListener events; iconify changes save the frame */
    public void internalFrameClosed(InternalFrameEvent e) {}
    public void internalFrameActivated( InternalFrameEvent e ) {}
    public void internalFrameDeactivated( InternalFrameEvent e ) {}
    /**
     * Iconify state changes are saved right away.
     */
    public void internalFrameDeiconified( InternalFrameEvent e ){ updateFrame(); }
    public void internalFrameIconified( InternalFrameEvent e ) { updateFrame(); }
    public void internalFrameOpened( InternalFrameEvent e ) {}

    /**
     * Action which removes the frame object from its panel
     */
    static public class CloseAction
      extends AbstractAction
    {
        private ViewFrame obj;
        private final ViewFrame owner;

        public CloseAction(final ViewFrame owner, final String title, final ViewFrame obj)
        {
            super(title);
            this.owner=owner;
            this.obj=obj;
            this.putValue(AbstractAction.SHORT_DESCRIPTION,"Close this Event Frame");
        }

        /**
         * Removes the frame from its panel without calling eraseFrame itself.
         */
        public void actionPerformed(final ActionEvent event) {
			((ViewPanel)(obj.getDesktopPane().getParent())).removeFrame(obj);
		}
    }

    /**
     * ConfigAction opens the configuration dialog for the frame object
     */
    static public class ConfigAction
      extends AbstractAction
    {
        private ViewFrame obj;
        private final ViewFrame owner;
        
        public ConfigAction(final ViewFrame owner, final String title, final ViewFrame obj)
        {
            super(title);
            this.owner=owner;
            this.obj=obj;
            this.putValue(AbstractAction.SHORT_DESCRIPTION,"Configure this Event Frame");
        }
        
        public void actionPerformed(final ActionEvent event) {
			new ViewFrameConfig(SellaNMS.getFrame(),obj,"Configuration",false);
		}
    }

    /**
     * MasterUpdateAction get the MaxUpdateId each cycle & stores it in a variable
     */
    static public class MasterUpdateAction
      extends AbstractAction
    {
      
        final ViewFrame owner;
        public MasterUpdateAction(final ViewFrame owner) {
			this.owner=owner;
		}
      
        /**
         * The timer is stopped before the background query and started again only in finished().
         * This keeps refreshes from overlapping however long the query takes.
         */
        public void actionPerformed(final ActionEvent event)
        {
          // Stop the master timer
          masterTimer.stop();

          // Fork the SwingWorker
          new SwingWorker()
          {
              // construct() runs off the event thread. It writes only the static masterUpdateId,
              // which each frame reads on its own tick.
              public Object construct()
              {
                  // Refresh the masterUpdateId in the background
                  owner.refreshMasterUpdateId();
                  return null;
              }

              // Restart the timer
              public void finished() {
					// the master frame may have been cleared meanwhile
					if (masterTimer != null) masterTimer.start();
				}
          }.start();
        }
    }

    /**
     * UpdateAction updates each frame with new events from
     * the Event database after the MasterUpdateAction amends
     * the <b>masterUpdateId</b> variable.<br>
     * UpdateAction checks each frame's update id to determine if an update
     * is required.
     */
    static public class UpdateAction
      extends AbstractAction
    {
        final ViewFrame owner;
        public UpdateAction(final ViewFrame owner) {
			this.owner=owner;
		}
      
        public void actionPerformed(final ActionEvent event)
        {
            // "ok" and "apply" force a full rebuild, deferred to the event thread, whatever the
            // ids say. Any other command redraws only when the shared fingerprint moved since this
            // frame's last tick. Either way the frame then records the current master value.
            final String command=event.getActionCommand();

            // If no master timer exists yet, create it and become the master
            if (masterTimer == null)
            {
                // The first frame to tick while no master timer exists becomes the master. Its
                // timer always runs at the in-focus interval, whatever the focus of any frame.
                // After clear() on the master nulls the timer, the next frame to tick takes over.
                masterTimer=new Timer(TIMER_INTERVAL_INFOCUS,new MasterUpdateAction(owner));
                masterTimer.start();
                owner.isMaster=true;
            }

            // Check for "OK" on ViewFramePrefs dialog
            if ("ok".equals(command) || "apply".equals(command) )
            {
                // Create a Runnable object to execute on the Event Dispatch Thread
                Runnable doMaxIdUpdate = new Runnable()
                { public void run()
                {
                        // Update using the object pointer
                        owner.update(true);
                    }
                };

                // Invoke the Runnable object later on the Event Dispatch Thread
                SwingUtilities.invokeLater(doMaxIdUpdate);
            } else
            {
                // If our update id is not equal to the masterUpdateId { FORCE UPDATE }
                if (owner.updateId != masterUpdateId) {
					// Frames that tick between master refreshes see the same id and skip update().
					owner.update(false);
				}
		    }
            // Set or update our updateId to the masterUpdateId
            owner.updateId=masterUpdateId;
        }
    }

    /** Shows the frame's popup menu on a popup trigger */
    static class PopupListener
      extends MouseAdapter
    {
      private final ViewFrame owner;
        PopupListener(final ViewFrame owner) {
			this.owner=owner;
		}

        public void mousePressed(final MouseEvent event) {
			maybeShowPopup(event);
		}
        public void mouseReleased(final MouseEvent event) {
			maybeShowPopup(event);
		}

        private void maybeShowPopup(final MouseEvent event)
        {
            // Checked on both press and release because platforms differ on which one is the popup
            // trigger.
            if (event.isPopupTrigger())
            {
                // The popup is rebuilt each time, so the menu title follows the current frame
                // name.
                owner.popup=new JPopupMenu();
                
                JMenu menu=owner.getMenu();
                
                owner.popup.add(menu);
                owner.popup.show(event.getComponent(),event.getX(),event.getY());
            }
        }
    }

    /** Saves the frame whenever it is moved or resized */
    static class SizeListener
      extends ComponentAdapter
    {
        private final ViewFrame owner;
        SizeListener(final ViewFrame owner) {
          this.owner=owner;
        }
        
        /**
         * Every move or resize event saves the whole frame, so a drag writes the configuration
         * repeatedly.
         */
        public void componentMoved(final ComponentEvent event) {
			owner.updateFrame();
		}
		
        public void componentResized(final ComponentEvent event) {
			owner.updateFrame();
		}
    }
    
   
}
