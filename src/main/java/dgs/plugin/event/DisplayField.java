package dgs.plugin.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * Data element class for a configurable field to be displayed in a
 * report.  Supports configurable Field, Alignment and Column Width
 * which is used to format the header for report column.
 *
 */
public class DisplayField
{
	private  FieldData   fieldData;
	/**
	 * The order must stay in step with getAlignIndex and setAlignIndex: 0 is Left, 1 is Center and
	 * 2 is Right. AlignAction also matches the combo box text against these exact strings.
	 */
	private  String[]    alignArray = { "Left",
										"Center",
										"Right"};
	private  String      field;
	private  int         align;
	private  int         width;
	
	private FieldAction  fieldAction = null;
	private AlignAction alignAction = null;

	
	/**
	 * Constructs a blank element using default settings.
	 */
	public DisplayField()
	{
		super();
		// Each instance builds its own FieldData, so the field lists are read from configuration
		// on first use by this instance.
		fieldData = new FieldData();
		align = SwingConstants.LEFT;
		width = 100;
		this.fieldAction = new FieldAction( this );
		this.alignAction = new AlignAction( this );
	}
	
	
	/**
	 * Copy contructor.
	 */
	public DisplayField( DisplayField copy )
	{
		super();
		// The copy gets a fresh FieldData and fresh actions bound to itself, not to the source.
		// Only field, align and width are carried over.
		fieldData = new FieldData();
		this.field = copy.field;
		this.align = copy.align;
		this.width = copy.width;		
		this.fieldAction = new FieldAction( this );
		this.alignAction = new AlignAction( this );
	}
	
	
	/**
	 * @return  Returns the database field.
	 */
	public String getField(){
		return field;
	}
	
	
	/**
	 * Sets the database field.
	 */
	public void setField( String entry ){
		field = entry;
	}
	
	
	/**
	 * @return  Returns the column header field alignment.
	 */
	public int getAlign(){
		return align;
	}

	/**
	 * Sets the column header field alignment.
	 */
	public void setAlign( int entry ){
		align = entry;
	}

	/**
	 * @return  Returns the column width of the field.
	 */
	public int getWidth(){
		return width;
	}	
	
	/**
	 * Sets the column width of the field.
	 */
	public void setWidth( int entry ){
		width = entry;
	}
	
	
	/**
	 * @return  Returns index into the fieldData.getFieldArray().
	 */
	public int getFieldIndex(){
		// A field that was never set maps to 0, the first combo entry. A set field that is not in
		// the list still yields -1.
		if( field == null ) return 0;
		return fieldData.getFieldIndex( field );
	}
	
	
	/**
	 * @return  Returns index into the alignArray.
	 */
	public int getAlignIndex(){
		// Any align value other than CENTER or RIGHT reports as 0 (Left), including values stored
		// through setAlign.
		switch( align ){
		case SwingConstants.CENTER:  return 1;
		case SwingConstants.RIGHT:   return 2;
		default:                     return 0;
		}
	}
	
	
	/**
	 * Sets the alignment index.
	 */
	public void setAlignIndex( int index ){
		// Out-of-range indexes fall back to LEFT, so after this call align is always one of the
		// three SwingConstants values.
		switch( index ){
		case 1:  align = SwingConstants.CENTER; break;
		case 2:  align = SwingConstants.RIGHT;  break;
		default: align = SwingConstants.LEFT;
		}
	}
	

	/**
	 * Pairs by position, so the key and table arrays line up only when every configured field has
	 * both a Key and a Table entry.
	 */
	public String getTable(){
		int i = fieldData.getFieldIndex( field );
		// The bounds check covers -1 from an unknown or null field, and a table array shorter than
		// the key array.
		if( i>=0 && i<fieldData.getTableArray().length ) return fieldData.getTableArray()[i]; 
		else return null;
	}
		

	/**
	 * @return  Returns a string description of the database field.
	 */
	public String getDescription(){
		int i = fieldData.getFieldIndex( field );
		if( i>=0 && i<fieldData.getDescriptionArray().length ) return fieldData.getDescriptionArray()[i]; 
		else return null;
	}
	
	
	/**
	 * @return  Returns an AbstractAction to respond to field changes.
	 */
	public AbstractAction getFieldAction() {
		return fieldAction;
	}
	
	
	/**
	 * @return  Returns an AbstractAction to respond to field alignment changes.
	 */
	public AbstractAction getAlignAction() {
		return alignAction;
	}
	
	
	/**
	 * @return  Returns an array of databse fields.
	 */
	public String[] getFieldArray(){
		return fieldData.getFieldArray();
	}
	

	
	/**
	 * @return  Returns an array of Strings that describe the field
	 * alignment.
	 */
	public String[] getAlignArray(){
		return alignArray;
	}
	
	
	/**
	 * Responds to action on log field.
	 */
	public static class FieldAction extends AbstractAction
	{
		private final DisplayField    displayField;

	
		public FieldAction( DisplayField field ){
			super();
			displayField = field;
		}

	
		/**
		 * Sets the field to the one selected in the combo box.
		 */
		public synchronized void actionPerformed( ActionEvent event ) {
			int           i;
			String[]      fieldArray;
			
			// get fields array and index selected
			fieldArray = displayField.fieldData.getFieldArray();
			// The combo box is expected to list the field array in the same order. An index of -1
			// (no selection) or one past the array end is ignored.
			i = ((JComboBox)event.getSource()).getSelectedIndex();
			
			// bounds checking
			if( i<0 || i>=fieldArray.length ) return;

			displayField.field = fieldArray[i];
		}
	}



	/**
	 * Responds to action on align field.
	 */
	public static class AlignAction extends AbstractAction
	{
		private final DisplayField    displayField;

	
		public AlignAction( DisplayField field ){
			super();
			displayField = field;
		}

	
		/**
		 * Sets the alignment to the one selected in the combo box.
		 */
		public synchronized void actionPerformed( ActionEvent event ) {
			String        align = null;

			// get align string selected
			align = (String)((JComboBox)event.getSource()).getSelectedItem();
			// A null selection leaves alignment unchanged, and so does text that matches none of
			// alignArray.
			if( align == null ) return;

			// find index
			for( int i=0; i<displayField.alignArray.length; ++i ) {
				if( align.equals( displayField.alignArray[i] ) ){
					displayField.setAlignIndex( i );
					return;
				}
			}
		}
	}

}
