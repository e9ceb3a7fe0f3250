/*
 * Builds and shows the group tree beside a ViewFrame's event table. The tree has a hidden root
 * with "Summary" and "All Events", plus "Grouped Events" holding one child per distinct group when
 * any exist. update() restarts the frame's timer, then in a SwingWorker runs updateData() to load
 * the distinct values of the configured group-by column and updateTree() to map them through the
 * frame's regex grouping into a sorted node tree. updateGui() installs that tree only when a new
 * tree object was built. dataId and treeId carry the frame's update id, so both steps skip work
 * when nothing is new unless forced. Selecting a node sets the frame's current group and refreshes
 * its table.
 */
package dgs.plugin.event;

import dgs.plugin.PluginLoader;
import dgs.plugin.SwingWorker;
import dgs.plugin.database.Database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Displays the tree of groups in ViewFrame
 *
 *
 * @see ViewFrame
 * @see ViewFramePrefs
 */

///////////////////////////////////////////////////////////////////////
public class ViewFrameTree extends JTree {

    private Database database = (Database)PluginLoader.getInstance("Database");

    /**
     * These labels both build the nodes and identify them again by toString() in TreeListener, so
     * changing a label changes both sides.
     */
    private static String ROOT = "root";
    private static String SUMMARY = "Summary";
    private static String UNGROUPED = "All Events";
    private static String GROUPED = "Grouped Events";

    // References

    private ViewFramePrefs framePrefs = null;       // Configuration Holder
    private ViewFrame viewFrame = null;             // Frame Parent

    // Data Variables

    private long treeId = 0;
    /**
     * Update id of the frame that data was last loaded for. treeId above is set to it by
     * updateTree(), so equal ids mean the tree already reflects data.
     */
    private long dataId = 0;

    private String currentGroup = null;

    /**
     * Strings read from column 1 of the group query, in query order. It is null until the first
     * successful updateData().
     */
    private Vector data = null;
    /**
     * Latest built tree. updateTree() writes it from the worker, and only updateGui() makes it the
     * model root.
     */
    DefaultMutableTreeNode tree = null;

/////////////////////////////////////////////////////////////////////
    public ViewFrameTree(final ViewFrame viewFrame, final ViewFramePrefs framePrefs) {

        this.framePrefs = framePrefs;
        this.viewFrame = viewFrame;

        // Set Tree Properties
        this.setRootVisible(false);
        // With the root hidden, this gives the top-level nodes their own expand handles.
        this.setShowsRootHandles(true);

        // Create Listener
        this.addTreeSelectionListener(new TreeListener());

        // Create Selection Model
        this.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Placeholder root, so the tree shows nothing until the first updateGui() replaces it.
        DefaultMutableTreeNode initial = new DefaultMutableTreeNode(ROOT);

        ((DefaultTreeModel) this.getModel()).setRoot(initial);
    }

///////////////////////////////////////////////////////////////////////

    public class TreeListener implements TreeSelectionListener  {

        public void valueChanged(TreeSelectionEvent e) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    ViewFrameTree.this.getLastSelectedPathComponent();

            if (node == null) return;

            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)
                    node.getParent();

            if (parent == null) return;

            // Nodes are routed by their own label and their parent's label. Selecting "Grouped
            // Events" itself matches neither branch, so the current group stays as it was, yet the
            // table is still refreshed below. "" selects all events and null the summary.
            if (parent.toString().equals(ROOT)) {

                // Root Events Clicked

                if (node.toString().equals(UNGROUPED))
                    viewFrame.setCurrentGroup("");

                else if (node.toString().equals(SUMMARY))
                    viewFrame.setCurrentGroup(null);
            }

            else if (parent.toString().equals(GROUPED)) {

                // Grouped Events Clicked

                viewFrame.setCurrentGroup(node.toString());
            }

            // Now Update Table
            viewFrame.getViewFrameTable().updateGroupSelection(false);
        }
    }

///////////////////////////////////////////////////////////////////////
    /**
     * Restarts the update timer and runs updateData() and updateTree() in a
     * SwingWorker thread.  The Gui is only updated with updateGui() if the
     * tree has changed.
     */
    public void update(final boolean forceUpdate) {

        // Update Timer
        this.viewFrame.restartUpdateTimer();

        new SwingWorker() {

            // Captured when the worker is created, before construct() runs. DefaultMutableTreeNode
            // does not override hashCode(), so this is an identity hash, and finished() sees a
            // change only when updateTree() assigned a new tree object.
            private int orgHashCode = tree == null ? 0 : tree.hashCode();

            public Object construct() {

                // Build data
                updateData(forceUpdate);

                // Build Tree
                updateTree(forceUpdate);

                return null;
            }

            //Runs in the swing thread
            public void finished() {

                // Update Gui
                if (tree != null &&
                    orgHashCode != tree.hashCode())
                    updateGui();
            }
        }.start();
    }

////// Build GUI Methods
    public void updateGui() {

        // tree is null only before updateTree() has run once. A new root drops the old selection,
        // so the current group is reset to "" (all events) to match it.
        if (this.tree == null) {
            System.out.println("DEBUG: tree == null. You must call updateData() and updateTree() first.");
            return;
        }

        // Clear Current Group
        this.viewFrame.setCurrentGroup("");

        // Add New Tree
        ((DefaultTreeModel) this.getModel()).setRoot(this.tree);
    }

////// Build Data Methods (Time Expensive)
    public void updateData(final boolean forceUpdate) {

        ResultSet treeSet = null;
        String buildQuery = null;

        // Stop if the Update Id is the same

        if (this.dataId == this.viewFrame.getUpdateId() && !forceUpdate) {
            return;
        }

        // With no group-by field configured the statement is null, and data and dataId keep their
        // old values.
        if ((buildQuery = this.buildSQLStatement()) == null) return;

        try {
            if ((treeSet = this.database.query(buildQuery)) == null) return;

            // Step One: Build Group Name Vector
            ResultSetMetaData treeMetaData = treeSet.getMetaData();
            Vector treeData = new Vector();

            while (treeSet.next()) {
                // The type of column 1 decides how each row is read. Every branch stores a String,
                // which updateTree() relies on when it casts each element.
                switch(treeMetaData.getColumnType(1)) {

                    case java.sql.Types.LONGVARCHAR:
                        treeData.add(treeSet.getString(1));
                        break;

                    case java.sql.Types.CHAR:
                        treeData.add(treeSet.getString(1));
                        break;

                    case java.sql.Types.INTEGER:
                        treeData.add(treeSet.getString(1));
                        break;

                    // A SQL NULL in a VARCHAR column is stored as the text "null", so it still
                    // shows up as a value to group.
                    case java.sql.Types.VARCHAR:
                        if (treeSet.getString(1) != null)
                            treeData.add(treeSet.getString(1));

                        else treeData.add(new String("null"));
                        break;

                    case java.sql.Types.TIMESTAMP:
                        treeData.add(treeSet.getString(1));
                        break;

                    case java.sql.Types.NULL:
                        treeData.add(new String("null"));
                        break;

                    // Other types are logged and still read as text, so an unlisted type never
                    // drops a row.
                    default:
                        System.out.println(new StringBuffer().
                            append("Unconfigured ColumnType() recieved: ")
                            .append(treeMetaData.getColumnType(1)).toString());

                        treeData.add(treeSet.getString(1));
                        break;
                }
            }

            // Step Four: Assign Values For Draw
            this.dataId = this.viewFrame.getUpdateId();
            // dataId and data are assigned only after every row was read. An exception above
            // leaves both at their previous values.
            this.data = treeData;
        }

        catch(NullPointerException e) {
            System.out.println("NullPointerException in ViewFrameTree::updateData()");
        }

        catch(SQLException e) {
            System.out.println("SQLException in ViewFrameTree::updateData()");
        }

        finally {
            // Runs on every exit from the try, including the early return when the query gives no
            // result set.
            Database.free(treeSet);
        }
	}

    public void updateTree(final boolean forceUpdate) {

        DefaultMutableTreeNode newTree;

        // Check for Data
        if (this.data == null)
            System.out.println("DEBUG: ViewFrameTree::updateTree() - data == null. Call updateData() first.");

        // Check for new values. updateTree() sets treeId to dataId, so if
        // they are still equal there is no new data.
        if (this.tree != null && treeId == dataId && !forceUpdate) {
            System.out.println(new StringBuffer()
                .append("No new data for ViewFrameTree. Skipping updateTree() - ")
                .append(treeId).append(" == ").append(dataId)
                .append(" force: ").append(forceUpdate).toString());
            return;
        }

        // Build New Tree
        newTree = new DefaultMutableTreeNode(ROOT);
        // These two leaves are always present, so even with no data (only logged above) the tree
        // has two selectable nodes.
        newTree.add(new DefaultMutableTreeNode(SUMMARY));
        newTree.add(new DefaultMutableTreeNode(UNGROUPED));

        // Add Into Tree
        if (this.data != null) {

            DefaultMutableTreeNode node = new DefaultMutableTreeNode(GROUPED);
            // The TreeSet keeps groups unique, drops empty ones, and keeps them in natural String
            // order, which becomes the child order. Suppose values map to groups "b", "a", "b":
            // the children are then a, b.
            TreeSet grouper = new TreeSet();

            String str;
            String group;

            // Apply Grouping
            for (int i = 0; i < this.data.size(); i++) {
                str = (String)this.data.get(i);
                group = this.viewFrame.getRegExGroup(str);

                if (grouper.contains(group)) continue;
                else if (group.length() == 0) continue;
                else grouper.add(group);
            }

            Iterator groups = grouper.iterator();
            while (groups.hasNext())
                node.add(new DefaultMutableTreeNode(groups.next()));

            if (!node.isLeaf()) newTree.add(node);
        }

        // Assign New Tree. Check leaf counts and depths. When we thoroughly mix the
        // trees verify the entire tree has not changed (by string comparison) before
        // assigning the new one. The root might have changed so tree != newTree is not
        // a gaurenteed test.
        this.treeId = this.dataId;

        // treeId was assigned just above, so an unchanged result still counts as up to date. When
        // leaf counts match, both trees are walked depth first (children before parent) comparing
        // labels. If all labels match, the old object is kept and update() skips updateGui().
        // Example: leaves Summary, All Events, A, B against Summary, All Events, A, C both count
        // 4, but the fourth labels differ, so the new tree replaces the old.
        if (this.tree != null && newTree.getLeafCount() == this.tree.getLeafCount()) {

            boolean equal = true;

            Enumeration newEnum = newTree.depthFirstEnumeration();
            Enumeration curEnum = this.tree.depthFirstEnumeration();

            while(newEnum.hasMoreElements() && curEnum.hasMoreElements()) {
                if (!newEnum.nextElement().toString()
                    .equals(curEnum.nextElement().toString())) {
                    equal = false;
                    break;
                }
            }

            if (equal) return;
        }

        this.tree = newTree;
    }

////// Helper Methods
    private String buildSQLStatement() {

        String field = null;
        String table = null;
        String buildQuery = null;

        // Check Field Conditions
        if ((field = this.framePrefs.getGroupBy().getField()) == null)
            return null;

        // Check Table Conditions
        if ((table = this.framePrefs.getGroupBy().getTable()) == null) {
            System.out.println("DEBUG: ViewFrameTree()::buildSQLStatement() - Should never be missing a table if the field succeeded.");
            return null;
        }

        // Build the Query
        if (table.equals("gui_event"))
            buildQuery = new StringBuffer()
                .append("SELECT ")
                .append(field)
                .append(" FROM gui_event GROUP BY ")
                .append(field)
                .append(" ORDER BY ")
                .append(field).toString();

        else buildQuery = new StringBuffer()
            .append("SELECT value FROM ")
            .append(table).append(" WHERE oid = '")
            .append(field.replace("'", "''")).append("' GROUP BY value ORDER BY value").toString();

        // For table gui_event, field is a column name and the query lists its distinct values. For
        // any other table, field is matched as a quoted oid with single quotes doubled, so host's
        // becomes 'host''s', and the distinct value entries are listed. Either way column 1 holds
        // the sorted group values.
        return buildQuery;
    }

}
///////////////////////////////////////////////////////////////////////
