package dgs.plugin.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A TableModel that shows the rows of another model in the order given by
 * the sorting status of its columns. A click on a column header cycles that
 * column through ascending, descending and unsorted.
 */
@SuppressWarnings("serial")
public class TableSorter extends AbstractTableModel {

	/**
	 * The status values multiply the comparison result, so DESCENDING reverses it; NOT_SORTED
	 * columns are skipped.
	 */
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private TableModel model;
	private JTableHeader header = null;
	/**
	 * Indexed by model column. Columns past its end count as NOT_SORTED.
	 */
	private int[] status = new int[0];
	/**
	 * Null means the order is stale and gets rebuilt on the next read.
	 */
	private Integer[] rows = null;		// view row -> model row


	/** Follows the changes of the given model, in place of an older sorter of it. */
	public TableSorter (TableModel model) {
		this.model = model;
		// Drops the listeners of any earlier TableSorter on this model, so each change is handled
		// once. Only an AbstractTableModel can list its listeners.
		if (model instanceof AbstractTableModel) {
			TableModelListener[] listeners = ((AbstractTableModel)model).getTableModelListeners();
			for (int i = 0; i < listeners.length; i++)
				if (listeners[i] instanceof ModelListener)
					model.removeTableModelListener(listeners[i]);
		}
		model.addTableModelListener(new ModelListener());
	}


	/** Listens to clicks on the given header, and on no other. */
	public void setTableHeader (JTableHeader header) {
		if (this.header != null)
			removeHeaderListeners(this.header);
		this.header = header;
		if (header != null) {
			// Removes any sorter's listener already on this header, so a click changes only this
			// sorter.
			removeHeaderListeners(header);
			header.addMouseListener(new HeaderListener());
		}
	}


	private static void removeHeaderListeners (JTableHeader header) {
		MouseListener[] listeners = header.getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] instanceof HeaderListener)
				header.removeMouseListener(listeners[i]);
	}


	public int getSortingStatus (int column) {
		return (column < status.length) ? status[column] : NOT_SORTED;
	}


	public void setSortingStatus (int column, int value) {
		if (column >= status.length)
			status = Arrays.copyOf(status, column + 1);
		status[column] = value;
		rows = null;
		fireTableDataChanged();
	}


	private int modelRow (int row) {
		// Also rebuilds when the row count no longer matches, e.g. the model grew from 3 to 4 rows
		// without an event.
		if (rows == null || rows.length != model.getRowCount()) {
			rows = new Integer[model.getRowCount()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = Integer.valueOf(i);
			Arrays.sort(rows, new RowComparator());
		}
		return rows[row].intValue();
	}


	public int getRowCount () {
		return model.getRowCount();
	}

	public int getColumnCount () {
		return model.getColumnCount();
	}

	public String getColumnName (int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass (int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt (int row, int column) {
		return model.getValueAt(modelRow(row), column);
	}


	/** Compares model rows by each sorted column, left to right. */
	class RowComparator implements Comparator {
		public int compare (Object o1, Object o2) {
			int r1 = ((Integer)o1).intValue();
			int r2 = ((Integer)o2).intValue();
			for (int c = 0; c < status.length; c++) {
				// The status array can cover columns the model no longer has.
				if (status[c] == NOT_SORTED || c >= model.getColumnCount())
					continue;
				Object v1 = model.getValueAt(r1, c);
				Object v2 = model.getValueAt(r2, c);
				int result;
				// Null sorts before any value when ascending.
				if (v1 == null)
					result = (v2 == null) ? 0 : -1;
				else if (v2 == null)
					result = 1;
				else if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
					result = ((Comparable)v1).compareTo(v2);
				else
					result = v1.toString().compareTo(v2.toString());
				if (result != 0)
					return status[c] * result;
			}
			// On a tie, rows keep model order. Both indexes are at least 0, so the difference
			// cannot overflow.
			return r1 - r2;
		}
	}


	/** Sorts anew and passes the change on when the model changes. */
	class ModelListener implements TableModelListener {
		public void tableChanged (TableModelEvent e) {
			rows = null;
			// HEADER_ROW means the columns changed, so the table must rebuild them, not just
			// repaint.
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
				fireTableStructureChanged();
			else
				fireTableDataChanged();
		}
	}


	/** Cycles the clicked column: unsorted, ascending, descending. */
	class HeaderListener extends MouseAdapter {
		public void mouseClicked (MouseEvent e) {
			// This is a view index, -1 when the click misses every column. It maps to a model
			// index because columns can be moved.
			int view = header.getColumnModel().getColumnIndexAtX(e.getX());
			if (view < 0)
				return;
			int column = header.getColumnModel().getColumn(view).getModelIndex();
			int next = getSortingStatus(column) + 1;
			// The cycle runs 0 to 1 to 2, which wraps to DESCENDING, then -1 back to 0.
			setSortingStatus(column, next > ASCENDING ? DESCENDING : next);
		}
	}
}
