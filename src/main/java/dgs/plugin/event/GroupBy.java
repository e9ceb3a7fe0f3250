package dgs.plugin.event;

import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Data element for a configurable Group By option.
 *
 */
public class GroupBy { 

	private  FieldData              fieldData;
	private  String                 field = null;
	private  String                 value = null;
	private FieldAction             fieldAction = null;
	private ValueDocumentListener   valueListener = null;

	private  boolean                validRegEx;


	/**
	 * Constructor.
	 */
	public GroupBy(){
		super();
		clear();
	}


	/**
	 * Copy contructor.
	 */
	public GroupBy( GroupBy copy ) {
		try {
			fieldData = new FieldData();
			// Null members of the source become empty strings, so the copy never holds a null
			// field or value.
			this.field = copy.field == null ? new String() : new String( copy.field );
			this.value = copy.value == null ? new String() : new String( copy.value );
			// The listener and action are new and bound to this copy, not to the source.
			this.valueListener = new ValueDocumentListener();
			this.fieldAction = new FieldAction( this );
			this.validRegEx = copy.validRegEx;
		} catch ( NullPointerException e ) {
			e.printStackTrace();
		}
	}

 
	/** 
	 * Resets the field, value and validRegEx flag.  Also, creates
	 * new field and value actions and listeners.
	 */
	public void clear(){
		fieldData = new FieldData();
		// An empty string rather than null, so getFieldIndex returns -1 until a field is chosen.
		this.field = new String();
		this.value = new String();
		this.validRegEx = true;
		this.fieldAction = new FieldAction( this );
		this.valueListener = new ValueDocumentListener();
	}


	/**
	 * @return  Returns the database key field for the group.
	 */ 
	public String getField(){
		return field;
	}


	/**
	 * @return  Returns the index into the fieldArray that is stored in
	 * FieldData.
	 */
	public int getFieldIndex(){
		return fieldData.getFieldIndex( field );
	}


	/**
	 * Sets the key field based on the display.
	 */
	public void setDescription( String display ){
	Configuration		config = (Configuration)PluginLoader.getInstance( "Configuration" );
	Vector              v = new Vector();
		
		v.add( display );
		v.add( "Key" );
		// Looks up Field/<display>/Key, which relies on the display name being the index under
		// Field, as configureDefaultFieldOptions writes it.
		setField( config.get( Configuration.LOCAL, "Event", "user", "Field",  v )  );
	}



	public void setField( String entry ){
		field = entry;
	}


	/**
	 * @return  Returns the value passed in.
	 */
	public String getValue(){
		return value;
	}


	public void setValue( String entry ) {
		value = entry;
	}
	

	/**
	 * @return  Returns the table name from the fieldData given the index.
	 */
	public String getTable(){ 
		int  i = fieldData.getFieldIndex( field );
		// The index found in the key array is applied to the table array, so both must come from
		// the same configured entries in the same order.
		if( i>=0 ) return fieldData.getTableArray()[i]; 
		else return null;
	}
		

	/**
	 * @return  Returns true if the value is a valid regular expression,
	 * otherwise false.
	 */
	public boolean isValid(){
		return validRegEx;
	}


	public AbstractAction getFieldAction() {
		return fieldAction;
	}


	public DocumentListener getValueListener() {
		return valueListener;
	}


	public String[] getFieldArray(){
		return fieldData.getFieldArray();
	}
	

	/**
	 * Responds to action on the group field.
	 */
	public static class FieldAction extends AbstractAction {

		private final GroupBy    groupBy;

		public FieldAction( GroupBy eventGroupBy ){
			super();
			groupBy = eventGroupBy;
		}

		public synchronized void actionPerformed( ActionEvent event ) {
			int          i;

			// get index selected
			i = ((JComboBox)event.getSource()).getSelectedIndex();
			// The combo box is expected to list the field array in order; -1 (no selection) leaves
			// the field unchanged.
			if( i>=0 ) groupBy.field = groupBy.fieldData.getFieldArray()[i];
		}
	}


	/**
	 * Responds to document events on the group value field.
	 */
	public class ValueDocumentListener implements DocumentListener {

		public synchronized void changedUpdate( DocumentEvent event ){
		// not used
		}


		public synchronized void insertUpdate( DocumentEvent event ){
		String			text = null;
		JTextField		valueField = null;

			try{
				// get text from event and set to value
				text = event.getDocument().getText( 0, event.getDocument().getLength() );
				// The document must carry its text field under the "JTextField" property so
				// invalid patterns can be coloured red.
				valueField = (JTextField)event.getDocument().getProperty( "JTextField" );

				try {
					// Compiled only to check the syntax. On failure, value keeps its last valid
					// pattern while the bad text stays on screen in red.
					Pattern.compile( text, Pattern.CASE_INSENSITIVE );
					value = text;
					valueField.setForeground( Color.black );
				} catch( PatternSyntaxException e ) {
					// invalid regular expression, just color signal on text field
					valueField.setForeground( Color.red );
				}
			}catch ( BadLocationException e ){
				System.out.println( "BadLocationException" );
			}catch( NullPointerException e ){
				System.out.println( "Failed to aquire getProperty(\"JTextField\")." );
				// Without the property there is no check, and the text is stored even when it is
				// not a valid pattern.
				value = text;
			}
		}


		/**
		 * Handled the same way as insertUpdate, so deletions are validated too.
		 */
		public synchronized void removeUpdate( DocumentEvent event ){
		String			text = null;
		JTextField		valueField = null;

			try {
				// get text from event and set to value
				text = event.getDocument().getText( 0, event.getDocument().getLength() );
				valueField = (JTextField)event.getDocument().getProperty( "JTextField" );

				try {
					Pattern.compile( text, Pattern.CASE_INSENSITIVE );
					value = text;
					valueField.setForeground( Color.black );
				} catch( PatternSyntaxException e ) {
					// invalid regular expression, just color signal on text field
					valueField.setForeground( Color.red );
				} 

			}catch ( BadLocationException e ){
				System.out.println( "BadLocationException" );
			}catch( NullPointerException e ){
				System.out.println( "Failed to aquire getProperty(\"JTextField\")." );
				value = text;			
			}
		}
	}
}
