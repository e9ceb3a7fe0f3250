package dgs.plugin.event;

import dgs.plugin.PluginLoader;
import dgs.plugin.SwingWorker;
import dgs.plugin.database.Database;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;


@SuppressWarnings("serial")
public class ViewFrameTable extends JTable {
	
	private Database database = (Database)PluginLoader.getInstance ("Database");
	Vector fullData = null;
	Vector data = null;
	Vector displayFields = null;
	Vector groupAssoc = null;
	private long dataId = 0;
	private ViewFrame viewFrame = null;
	ViewFramePrefs framePrefs = null;
	
	private TableSorter tsModel = null;
	private ViewFrameTableModel ftModel = null;
	private ViewFrameTableColumnModel fcModel = null;
	
	
	
	//---------------------------------------------------------------------------//
	public ViewFrameTable (ViewFrame viewFrame, ViewFramePrefs framePrefs)
	//---------------------------------------------------------------------------//
	{
		super();
		
		this.framePrefs	= framePrefs;
		this.viewFrame = viewFrame;
		this.displayFields = this.framePrefs.getDisplayFieldVector();
		
		// The sorter wraps the model. The JTable only ever sees the sorter.
		ftModel		= new ViewFrameTableModel (this);		// table model for table
		tsModel		= new TableSorter (ftModel);			// table sorter for the model
		fcModel		= new ViewFrameTableColumnModel (this);	// column model for the model
		ViewFrameTableColumnModelListener		
			cml = new ViewFrameTableColumnModelListener (this);
		fcModel.addColumnModelListener (cml);	

		// The column model must be in place before setModel. Columns created from the model then
		// go through the listener, which sets renderers and widths.
		setColumnModel (fcModel);			// then add the column model to the table
		
		setModel (tsModel);						// then add the table model to the table
		// Header clicks change the sort order.
		tsModel.setTableHeader(getTableHeader());	// then give the table sorter the table header 
		
		configureEnclosingScrollPane();
		
		this.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
		this.getColumnModel ().setColumnSelectionAllowed (false);		// this disables column selection
		this.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		this.setSelectionForeground (Color.RED);

	}

	

	//---------------------------------------------------------------------------//
	public synchronized void update (final boolean force)
        //---------------------------------------------------------------------------//
	{
		
		// Any refresh request pushes back the frame's periodic update.
		this.viewFrame.restartUpdateTimer();
		
		final SwingWorker worker = new SwingWorker() {
						
			private int orgHashCode;
			
			
			{				
				// Vector.hashCode is computed from the contents, so this snapshot lets finished()
				// spot new row values, not just a new Vector object. It is taken when the worker
				// is constructed on the calling thread, before construct() runs.
				orgHashCode = (data == null ? 0 : data.hashCode());
			}
			
			// Runs off the event dispatch thread. Group filtering must follow the full fetch
			// because it reads fullData.
			public Object construct() {

				displayFields = framePrefs.getDisplayFieldVector();
				
				updateFullData (force);
				updateGroupData (force);
								
				return null;
			}
			
			//Runtime on dispatch thread.
			public void finished() {
				
				// only rebuild the gui if the data actually changed
				if (data != null && this.orgHashCode != data.hashCode())
					updateGui ();
				
			}
		}; 
		worker.start();
	}
	
	
	
	//---------------------------------------------------------------------------//
	public void updateGroupSelection (final boolean force)
        //---------------------------------------------------------------------------//
	{
		
		this.viewFrame.restartUpdateTimer();
		
		final SwingWorker worker = new SwingWorker() {
						
			private int orgHashCode;
			
			
			{				
				// Snapshot of the current rows taken before the background work starts, for the
				// same content comparison as in update().
				orgHashCode = (data == null ? 0 : data.hashCode());
			}
			
			public Object construct() {

				updateGroupData (force);
								
				return null;
			}
			
			//Runtime on dispatch thread.
			public void finished() {
				
				// only rebuild the gui if the data actually changed
				if (data != null && this.orgHashCode != data.hashCode())
					updateGui ();
				
			}
		}; 
		worker.start();
	}
	
	

	//---------------------------------------------------------------------------//
	public synchronized void updateGui ()
	//---------------------------------------------------------------------------//
	{
		
		
		// A fresh sorter per rebuild resets its view of rows to the new data.
		TableSorter newModel = 
			new TableSorter (ftModel);			// table sorter for the model
		
		
		int columnCount = this.tsModel.getColumnCount();
		
		// carry the sorting state over to the new sorter
		for (int i=0; i < columnCount; i++)
		{
			// Carries the sort state across, column by column, so the user's ordering survives a
			// refresh.
			newModel.setSortingStatus(i, this.tsModel.getSortingStatus(i));
		}
		
		this.tsModel = newModel;
		
		this.setModel(this.tsModel);
		// The header must point at the new sorter, otherwise clicks would still sort the old one.
		this.tsModel.setTableHeader(getTableHeader());
		
	}
	
	
	
	
	//---------------------------------------------------------------------------//
	synchronized final void updateFullData (boolean force)
	//---------------------------------------------------------------------------//
	{
		
		Vector newData = null;
		ResultSet aResultSet = null;
		String aSQL;
		
		
		if (this.framePrefs.getDisplayFieldCount() < 1) {
			this.fullData = null;
			return;
		}
		
	
		// dataId > 0 makes the first load always query. Later calls query again only when the
		// frame's update id has moved on or force is set.
		if (fullData != null && dataId > 0 && dataId == viewFrame.getUpdateId() && !force) {
			System.out.println (
				"No new data for ViewFrameTable. Skipping updateData() - " +
				dataId + " == " + viewFrame.getUpdateId() + " force: " + force);
			return;
		}
		
		
		try 
		{
			
			
			// The display field count was checked above, so the SELECT list built here is never
			// empty.
			aSQL = buildSQLStatement();
			if (aSQL == null) {
				System.out.println ("DEBUG: buildSQLStatement returned null");
				return;
			}
						
			// fullData and dataId are assigned only after every row is read. Each early return,
			// including the null checks here, keeps the previous data.
			aResultSet = this.database.query(aSQL);
			if (aResultSet == null) {
				System.out.println ("DEBUG: database.query() returned null");
				return;
			}
			
			
			ResultSetMetaData md = aResultSet.getMetaData();
			int columns = md.getColumnCount();
			
			
			newData = new Vector();
			
			
			while (aResultSet.next()) 
			{			
				
				// create a new temporary row, add an entry for each column,
				// and then add the temp row to the data vector.
				Vector aTmpRowData = new Vector ();
				
				// JDBC columns are 1-based. Every value is stored as getString(), so cells hold
				// Strings or null. A column typed NULL becomes "".
				for (int i = 1; i<=columns; i++) 	
				{
					
					
					// switch on the field's column type
					switch (md.getColumnType(i))
					{
						
						case java.sql.Types.CHAR:
							aTmpRowData.add (aResultSet.getString(i));
							break;
						case java.sql.Types.INTEGER:
							aTmpRowData.add (aResultSet.getString(i));
							break;
						case java.sql.Types.NULL:							
							aTmpRowData.add (new String (""));
							break;
						case java.sql.Types.LONGVARCHAR:
						case java.sql.Types.VARCHAR:
							aTmpRowData.add (aResultSet.getString(i));
							break;
						case java.sql.Types.TIMESTAMP:
							aTmpRowData.add (aResultSet.getString(i));
							break;
						
						default:
							System.out.println ("Unconfigured ColumnType() recieved: " 
                                            	+ md.getColumnType(i));
							aTmpRowData.add (aResultSet.getString(i));
							break;
					}
				}
				
				//	finally add the row into the data vector.
				newData.add (aTmpRowData);
			}
			
		}
		catch (SQLException e) {
			// keep the old data, and fetch again on the next refresh
			System.out.println ("SQLException in ViewFrameTable::updateData().");
			return;
		}
		catch (NullPointerException e) {
			System.out.println ("NullPointerException in ViewFrameTable::updateData().");
			return;
		}
		finally {
			// Runs on every exit path, including the early returns above.
			Database.free(aResultSet);
		}
		
		
		
		
		// Recording the id after a successful fetch is what lets the next non-forced call skip the
		// query.
		dataId = viewFrame.getUpdateId();
		this.fullData = newData;
		
		
		return;
		
	}

	
	//---------------------------------------------------------------------------//
	synchronized final void updateGroupData (boolean force)
        //---------------------------------------------------------------------------//
	{
		
		Vector newData = null;
		
		
		
		//	so now all we have are the full data set fields.
		// thus, we need to run through the rows and get
		// the items that apply to our current group selection.
		
		
		
		if (this.fullData == null ||
			this.framePrefs.getDisplayFieldCount() < 1)
		{
			this.data = null;
			return;
		}
		
		
		////////////////////////////////////////////
		// check for the proper column to use
		////////////////////////////////////////////
		String aKeyColName = this.framePrefs.getGroupBy().getField();
		
		
		if (aKeyColName == null ||
			aKeyColName.length() < 1) {
			
			// there is no group by, so return all of the elements
			newData = new Vector(this.fullData);
		}
		else {
			
			
			/////////////////////////////////
			// TODO: this needs to be optimized.
			// right now we make full copies
			// of the rows (Vectors) and add them all up.
			
			
			String aCurrentGroup = viewFrame.getCurrentGroup();

			newData = new Vector ();
			
			for (int i=0; i<this.fullData.size(); i++)
			{
				
				// first copy the row
				Vector aTmpRowData = new Vector (((Vector)this.fullData.elementAt(i)) );
				
				// then remove the last field (which is our group field)
				// and get its value
				String aRegRowVal = (String)aTmpRowData.remove (aTmpRowData.size() - 1);
				
				// if no group is selected, all rows are added
				if (aCurrentGroup == null || aCurrentGroup.length() < 1)
					newData.add (aTmpRowData);
				else {
					
					// map the row's group field value to its group name
					// and compare it with the current group
					String aRegEx = viewFrame.getRegExGroup(aRegRowVal);

					if (aRegEx != null &&
						aRegEx.equals (aCurrentGroup))
							newData.add (aTmpRowData);
				}
			}
		}

		
		
		//	finally add the new (filtered) list of rows to
		// our data vector
		this.data = newData;
		
		return;
	}

	
	//---------------------------------------------------------------------------//
	private String buildSQLStatement ()
	//---------------------------------------------------------------------------//
	{
		
		String aSQL;
		String aFieldItems	= "";
		String aTableJoins	= "";
		// Newest events first.
		String aTableOrder	= " ORDER BY ge.timestamp DESC";
		// gui_event is an inner JOIN, so only elements with at least one event appear. The
		// interface and address tables are LEFT JOINed.
		String aTableFrom	= " FROM " +
							"network_element ne " +
							"LEFT JOIN network_element_interface nei " +
								"ON (nei.network_element = ne.id) " +
							"LEFT JOIN network_element_interface_ip neii " +
								"ON (neii.network_element_interface = nei.id) " +
							"JOIN gui_event ge " +
								"ON (ge.element = ne.id AND ge.interface = nei.id AND ge.address = neii.id)";
		
		
		Vector dispFields = this.displayFields;
		
		
		for (int i=0; i<dispFields.size(); i++) {

		
			// fields which do not come from gui_event are pulled in
			// from their data table via a JOIN. every column is added
			// to the select (aFieldItems); those meant for tables other
			// than ge are added under temporary column names.
			String aTableName = ((DisplayField)dispFields.get(i)).getTable();
			// The alias is unique per display position. For example, position 2 joins as "t2" and
			// selects "t2.value f2".
			String aFieldName = "t" + (new Integer(i)).toString(); // table field name
			
			// set up our table
			if (aTableName.equals("network_element_data")) {
				aTableJoins += " LEFT JOIN network_element_data " + aFieldName + " " +
					"ON (" + aFieldName + ".network_element = ne.id AND " +
					aFieldName + ".oid = '" + ((DisplayField)dispFields.get(i)).getField().replace("'", "''") + "')";
			}
			else if (aTableName.equals("network_element_interface_data")) {
				aTableJoins += " LEFT JOIN network_element_interface_data " + aFieldName + " " +
					"ON (" + aFieldName + ".network_element_interface = nei.id AND " +
					aFieldName + ".oid = '" + ((DisplayField)dispFields.get(i)).getField().replace("'", "''") + "')";
			}
			else if (aTableName.equals("network_element_interface_ip_data")) {
				aTableJoins += " LEFT JOIN network_element_interface_ip_data " + aFieldName + " " +
					"ON (" + aFieldName + ".network_element_interface_ip = neii.id AND " +
					aFieldName + ".oid = '" + ((DisplayField)dispFields.get(i)).getField().replace("'", "''") + "')";
			}
			
			
			// and add our field to the select
			if (aTableName.equals("gui_event"))
				aFieldItems += "ge." + ((DisplayField)dispFields.get(i)).getField() + ",";
			else
				aFieldItems += aFieldName + ".value f" + (new Integer(i)).toString() + ",";
			
		}
		
		
		// lastly, we will also need to get the field that we are
		// currently grouping by...we'll do this by selecting it as "gf"
		// as the last column
		String aGrupTableName = this.framePrefs.getGroupBy().getTable();
		
		String aGroupName;
		if (aGrupTableName != null && aGrupTableName.length() >= 1) {
			
			// lets set our table name as "gt"
			// that way, we wont get the other ones confused,
			// since they are called "t#" where "#" is a number.
			aGroupName = "gt";
			
			// set up our table
			if (aGrupTableName.equals("network_element_data")) {
				aTableJoins += " LEFT JOIN network_element_data " + aGroupName + " " +
					"ON (" + aGroupName + ".network_element = ne.id AND " +
					aGroupName + ".oid = '" + this.framePrefs.getGroupBy().getField().replace("'", "''") + "')";
			}
			else if (aGrupTableName.equals("network_element_interface_data")) {
				aTableJoins += " LEFT JOIN network_element_interface_data " + aGroupName + " " +
					"ON (" + aGroupName + ".network_element_interface = nei.id AND " +
					aGroupName + ".oid = '" + this.framePrefs.getGroupBy().getField().replace("'", "''") + "')";
			}
			else if (aGrupTableName.equals("network_element_interface_ip_data")) {
				aTableJoins += " LEFT JOIN network_element_interface_ip_data " + aGroupName + " " +
					"ON (" + aGroupName + ".network_element_interface_ip = neii.id AND " +
					aGroupName + ".oid = '" + this.framePrefs.getGroupBy().getField().replace("'", "''") + "')";
			}
			
			
			// ok, now lets finish it up
			if (aGrupTableName.equals("gui_event")) {
				aFieldItems += "ge." +
					this.framePrefs.getGroupBy().getField() + " gf";
	
			}
			else {
				aFieldItems += aGroupName + ".value gf";
			}
		}
		else {
			// With no group column the list ends in a comma. With a group column, "gf" follows
			// that comma instead, so nothing is trimmed there.
			aFieldItems = aFieldItems.substring (0, aFieldItems.length()-1); //remove the final comma
		}
		

		
		// keep only the rows that the filter rules match, all of them
		// (Match All) or any of them (Match Any)
		String[] aOperators = {" = ", " != ", " LIKE ", " NOT LIKE "};
		String aTableWhere = "";
		for (int i=0; i<this.framePrefs.getFilterRuleCount(); i++) {
			FilterRule aRule = this.framePrefs.getFilterRule(i);
			DisplayField aRuleField = new DisplayField();
			aRuleField.setField(aRule.getField());
			String aTableName = aRuleField.getTable();
			// Rules whose field maps to no table add nothing. Aliases use the rule index, so
			// skipped rules leave gaps in the r# numbers.
			if (aTableName == null)
				continue;
			String aColumn = "ge." + aRule.getField();
			if (!aTableName.equals("gui_event")) {
				aColumn = "r" + i + ".value";
				aTableJoins += joinData(aTableName, "r" + i, aRule.getField());
			}
			// The first rule opens the WHERE clause. Each later rule is joined with AND or OR
			// depending on getFilterAnd(). getFunction() indexes aOperators, so it must be 0 to 3.
			// A null value compares against ''.
			aTableWhere += (aTableWhere.length() == 0 ? " WHERE " : this.framePrefs.getFilterAnd() ? " AND " : " OR ") +
				aColumn + aOperators[aRule.getFunction()] +
				"'" + (aRule.getValue() == null ? "" : aRule.getValue()).replace("'", "''") + "'";
		}

		// put everything together now.
		aSQL = "SELECT " +
			aFieldItems +
			aTableFrom +
			aTableJoins +
			aTableWhere +
			aTableOrder;
		
		
		return aSQL;
	}
	
	


	// the join of the data table aTableName under the name aName, for the oid aField
	private static String joinData (String aTableName, String aName, String aField)
	{
		// Any table name other than the first two is joined as an interface IP data table.
		String aOn = aTableName.equals("network_element_data") ? "network_element = ne.id" :
			aTableName.equals("network_element_interface_data") ? "network_element_interface = nei.id" :
			"network_element_interface_ip = neii.id";
		// Example: ("network_element_data", "r0", "x") gives " LEFT JOIN network_element_data r0
		// ON (r0.network_element = ne.id AND r0.oid = 'x')".
		return " LEFT JOIN " + aTableName + " " + aName + " ON (" + aName + "." + aOn + " AND " +
			aName + ".oid = '" + aField.replace("'", "''") + "')";
	}


	/**
	 * One instance is made for each column so each can keep its own alignment. Rows alternate
	 * between the base colour and a shade 20 away from it.
	 */
	static class ViewFrameTableCellRenderer extends DefaultTableCellRenderer {
		
		private final ViewFrameTable table;
		Color base;
		
		ViewFrameTableCellRenderer (ViewFrameTable given_table) {
			super();	
			this.table = given_table;
			this.base = Color.WHITE;
		}
		
		
		
		//---------------------------------------------------------------------------//
		public void setBaseBackground (Color baseColor)
		//---------------------------------------------------------------------------//
		{
			
			base = baseColor;
		}
		
		
		
		//---------------------------------------------------------------------------//
		public Component getTableCellRendererComponent (JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column) {
		//---------------------------------------------------------------------------//

	        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
			               
	        // alternate row colours: odd rows are shifted away from the base colour
	        if (row % 2 == 0)
				setBackground (this.base);
			else {

				// Each channel adds 20 unless that would pass 255, in which case it subtracts 20.
				// For example, white (255,255,255) gives (235,235,235), and (240,100,10) gives
				// (220,120,30).
				int r	= (base.getRed()+20 > 255) ? base.getRed()-20 : base.getRed()+20;
				int g	= (base.getGreen()+20 > 255) ? base.getGreen()-20 : base.getGreen()+20;
				int b	= (base.getBlue()+20 > 255) ? base.getBlue()-20 : base.getBlue()+20;
									
				setBackground (new Color (r, g, b));
			}
			
			return this;
		}
	}

	
	
	
	static class ViewFrameTableColumnModel extends DefaultTableColumnModel {

		
		private final ViewFrameTable table;
		
		
		ViewFrameTableColumnModel (ViewFrameTable given_table) {
			super();			
			this.table = given_table;
			
		}
		
		
		
	}

	
	


	static class ViewFrameTableColumnModelListener implements TableColumnModelListener {
		
		/**
		 * Milliseconds of quiet after the last width change or column move before the frame is
		 * updated.
		 */
		public static final int WRITE_DELAY = 250;
		
		private final ViewFrameTable table;
		Timer writeWidthTimer;
		
		
		ViewFrameTableColumnModelListener (ViewFrameTable given_table)	{			
			this.table = given_table;
			this.writeWidthTimer = null;
			this.writeWidthTimer = new Timer (WRITE_DELAY,
											  new WriteWidthAction(this));
			// One-shot: a burst of changes results in one write.
			this.writeWidthTimer.setRepeats (false);
			this.writeWidthTimer.stop();
		}

		
		
		public synchronized void columnAdded (TableColumnModelEvent e) {
			
			ViewFrameTableCellRenderer aCellRen =
				new ViewFrameTableCellRenderer (table);
			
			TableColumn aCol = table.getColumnModel().getColumn(e.getToIndex());
			// Assumes column index i shows display field i. columnMoved keeps the prefs in the
			// same order.
			int aAlign = table.framePrefs.getDisplayField(e.getToIndex()).getAlign();
			int aWidth = table.framePrefs.getDisplayField(e.getToIndex()).getWidth();
			
			
			aCellRen.setHorizontalAlignment (aAlign);
			aCellRen.setBaseBackground (Color.WHITE);
			aCol.setCellRenderer (aCellRen);
			
			// A stored width of 1 or less means none was saved, so the column is sized to fit.
			if (aWidth <= 1) 
				aCol.sizeWidthToFit ();
			else
				aCol.setPreferredWidth (aWidth);
		}
		
		
		
		//---------------------------------------------------------------------------//
		public void columnRemoved (TableColumnModelEvent e)
		//---------------------------------------------------------------------------//
		{
			// doesnt do anything yet
		}
		
		
		
		//---------------------------------------------------------------------------//
		public synchronized void columnMarginChanged (ChangeEvent e)
		//---------------------------------------------------------------------------//
		{
			
			ViewFrameTableColumnModel aCM = (ViewFrameTableColumnModel)e.getSource();
			int aColumns = aCM.getColumnCount();
			

			// keep the update timer alive
			table.viewFrame.restartUpdateTimer();
			
			
			
			// check to see if any sizes have changed
			boolean aChange = false;
			for (int i = 0; i < aColumns; i++) {

				// Copies any new widths into the display prefs. The write itself is left to the
				// timer.
				if (aCM.getColumn(i).getPreferredWidth()
					!= 
					table.framePrefs.getDisplayField(i).getWidth()) {

					aChange = true;
					
					table.framePrefs.getDisplayField(i).setWidth(aCM.getColumn(i).getPreferredWidth());
				}
			}

			if (aChange == true) {

				// delay the write until resizing has settled
				if (this.writeWidthTimer.isRunning())
					this.writeWidthTimer.restart();
				else
					this.writeWidthTimer.start();
				
			}
		}

		public void columnSelectionChanged (ListSelectionEvent e) {
			
			// doesnt do anything yet
		}

		
		public synchronized void columnMoved (TableColumnModelEvent e) {			

			// Swing reports moves with equal indices while a column is dragged within its own
			// slot. Swapping then would change nothing.
			if (e.getFromIndex() == e.getToIndex())
				return;
	
			
			// keep the update timer alive
			table.viewFrame.restartUpdateTimer();
			
			// swap the display fields according to the fromIndex/toIndex
			table.framePrefs.swapDisplayField(e.getFromIndex(), e.getToIndex());

			this.writeWidthTimer.start();
			
			return;
			
		}
		
		
		public static class WriteWidthAction extends AbstractAction {
			
			private final ViewFrameTableColumnModelListener listener;
			
			public WriteWidthAction (ViewFrameTableColumnModelListener listener) {
				super ();
				
				this.listener = listener;
			}
			
			/**
			 * A Swing Timer runs this on the event dispatch thread.
			 */
			public synchronized void actionPerformed (ActionEvent e) {
				
				this.listener.table.viewFrame.updateFrame();
			}
		}
	}
	

	
	//---------------------------------------------------------------------------//
	static class ViewFrameTableModel extends AbstractTableModel {
	//---------------------------------------------------------------------------//

		
		private final ViewFrameTable table;
	
		
		ViewFrameTableModel (ViewFrameTable given_table) {
			this.table = given_table;
		}
		
		
		public String getColumnName(int col) {
			// The column index is a display field index. Rows hold one value per display field
			// once the group column has been removed.
			return ((DisplayField)this.table.displayFields.get(col)).getDescription();
		}

		
		public int getRowCount() { 
			if (this.table.data == null) return 0; // no vector, no rows
			return this.table.data.size(); 
		}

		
		public int getColumnCount() {
			// The column count comes from the first row, so an empty result shows no columns at
			// all.
			if (this.table.data == null || this.table.data.size() < 1) return 0; // no columns
			return ((Vector)this.table.data.elementAt(0)).size();
		}

		
		public Object getValueAt(int r, int c) {
			Object val = null;
			
			
			try {
				
				
				if (this.table.data == null) {
					System.out.println ("getValueAt r: " + r + " c: " + c + " returning null (no data object)");
					return null;
				}
				
				if (r >= this.table.data.size()) {
					System.out.println ("getValueAt r: " + r + " c: " + c + " returning null (row out of bounds)");
					return null;	// request for an item out of bounds
				}
				
				if (this.table.data.elementAt(r) == null) {
					System.out.println ("getValueAt r: " + r + " c: " + c + " returning null (elementat(row) out of bounds)");
					return null;
				}
				
				// A column index outside the row throws ArrayIndexOutOfBoundsException from Vector
				// and lands in the catch below as null.
				val = ((Vector)this.table.data.elementAt(r)).elementAt(c);
			}
			catch (java.lang.ArrayIndexOutOfBoundsException e) {
				System.out.println ("ArrayIndexOutOfBoundsException: " + e.getMessage());
				e.printStackTrace();
				val = null;
			}
			
			return val;
		}

		
		public boolean isCellEditable(int row, int col) {

			return false;
		}

		public Class getColumnClass (int c) {
			
			// Column class comes from the first row. It is null when there are no rows or the
			// first cell is null.
			if (getValueAt (0,c) == null)
				return null;
			else
				return getValueAt (0,c).getClass();
			
			
		}

		public void setValueAt(Object value, int row, int col) {
			
			((Vector)this.table.data.elementAt(row)).setElementAt(value, col);
			
			fireTableCellUpdated (row, col);
		}

	}

	
	
}
