package dgs.plugin.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Data element class for a configurable filter rule.
 *
 */
public class FilterRule
{

	private  FieldData       fieldData;
	/**
	 * Function codes are positions in this array: 0 Is Equal, 1 Not Equal, 2 Is Like, 3 Not Like.
	 */
	private  String[]        funcArray = { "Is Equal", "Not Equal", "Is Like", "Not Like" };

	private  String          field;
	private  int             function;
	private  String          value;

	private  FieldAction     fieldAction = null;
	private  FunctionAction  functionAction = null;

	private ValueDocumentListener  valueListener = null;


	/**
	 * Constructs a blank element using default settings.
	 */
	public FilterRule()	{
		super();
		fieldData = new FieldData();
		this.fieldAction = new FieldAction( this );
		// A new rule starts as Is Equal, with a null field and value.
		function = 0;
		this.functionAction = new FunctionAction( this );
		this.valueListener = new ValueDocumentListener();
	}

	
	/**
	 * Copy contructor.
	 */
	public FilterRule( FilterRule copy )
	{
		super();
		// The copy gets its own FieldData, plus an action and a value listener bound to itself.
		// None of them are shared with the source.
		fieldData = new FieldData();
		this.field = copy.field;
		this.function = copy.function;
		this.value = copy.value;		 
		this.fieldAction = new FieldAction( this );
		this.functionAction = new FunctionAction( this );
		this.valueListener = new ValueDocumentListener();
	}

	
	/**
	 * @return    Returns the database field.
	 */
	public String getField(){
		return field;
	}	

	
	/**
	 * @return      Index of the field in the field array.
	 */
	public int getFieldIndex(){
		// A null or unknown field gives -1 here; DisplayField maps a null field to 0 instead.
		return fieldData.getFieldIndex( field );
	}
	
	
	/**
	 * @return      Function code to the function field.
	 */
	public int getFunction(){
		return function;
	}	
	
	
	/**
	 * @return      Index into funcArray.
	 */
	public int getFunctionIndex(){
		// The stored function code is itself the index into funcArray, so this matches
		// getFunction.
		return function;
	}	
	
	
	/**
	 * @return      String of the function given an index.
	 */
	public String getFunctionName( int index ){
		// Any index outside 0 to 3 prints the message and returns null instead of throwing.
		try {
			return funcArray[index];
		} catch ( ArrayIndexOutOfBoundsException e ) {
			System.out.println( e.getMessage() );
			return null;
		}
	}	
	
	
	/**
	 * @return  Returns the value field.
	 */
	public String getValue(){
		return value;
	}
	

	/**
	 * @return  Returns an AbstractAction to respond to field changes.
	 */
	public AbstractAction getFieldAction() {
		return fieldAction;
	}
	
	
	/**
	 * @return  Returns an AbstractAction to respond to function field changes.
	 */
	public AbstractAction getFunctionAction() {
		return functionAction;
	}
	
	
	/**
	 * @return  Returns a DocumentListener to respond to value changes.
	 */
	public DocumentListener getValueListener() {
		return valueListener;
	}
	
	
	/**
	 * Sets the database field.
	 */
	public void setField( String entry ){
		field = entry;
	}
	
	
	/**
	 * Sets the function code.
	 * @param  entry	Element of funcArray.
	 */
	public void setFunction( int entry ){
		// There is no range check; a code outside 0 to 3 makes getFunctionName return null.
		function = entry;
	}	
	
	
	/**
	 * Sets the value field.
	 */
	public void setValue( String entry ) {
		value = entry;
	}
	
	
	/**
	 * @return  Returns an array of databse fields.
	 */
	public String[] getFieldArray(){
		return fieldData.getFieldArray();
	}
	

	
	/**
	 * @return  Returns an array of Strings that describe the function types.
	 */
	public String[] getFunctionArray(){
		return funcArray;
	}
	
	
	/**
	 * Responds to action on log field.
	 */
	public static class FieldAction extends AbstractAction
	{
		private final FilterRule    filterRule;

	
		public FieldAction( FilterRule rule ){
			super();
			filterRule = rule;
		}

	
		/**
		 * Sets the field to the one selected in the combo box.
		 */
		public synchronized void actionPerformed( ActionEvent event ) {
			int         i;
			
			// get index selected
			i = ((JComboBox)event.getSource()).getSelectedIndex();
			
			// The combo box is expected to list exactly the field array in order. An index of -1
			// (no selection) leaves the field unchanged.
			if( i>=0 ){
				filterRule.field = filterRule.fieldData.getFieldArray()[i];
			}
		}
	}


	/**
	 * Responds to action on function field.
	 */
	public static class FunctionAction extends AbstractAction
	{
		private final FilterRule    filterRule;

	
		public FunctionAction( FilterRule rule ){
			super();
			filterRule = rule;
		}

	
		/**
		 * Sets the function to the one selected in the combo box.
		 */
		public synchronized void actionPerformed( ActionEvent event ) {
			String        function = null;

			// get index selected
			function = (String)((JComboBox)event.getSource()).getSelectedItem();
			if( function == null ) return;

			// The selection is matched by its display text, so the combo box items must be these
			// exact strings.
			for( int i=0; i<filterRule.funcArray.length; ++i ) {
				// look for a match and set index
				if( function.equals( filterRule.funcArray[i] ) ){
					filterRule.function = i;
					return;
				}
			}
		}
	}


	/**
	 * An inner, non-static class, so edits write straight into the enclosing rule's value.
	 */
	public class ValueDocumentListener implements DocumentListener
	{

		public synchronized void changedUpdate( DocumentEvent event ){
			System.out.println( "changeUpdate not handled" );
		}


		public synchronized void insertUpdate( DocumentEvent event ){
			try{
				// Re-reads the whole document on every edit, so value always holds the full
				// current text.
				value = event.getDocument().getText( 0, event.getDocument().getLength() );
			}catch ( BadLocationException e ){
				System.out.println( "BadLocationException" );
			}
		}


		public synchronized void removeUpdate( DocumentEvent event ){
			try {
				value = event.getDocument().getText( 0, event.getDocument().getLength() );
			}catch ( BadLocationException e ){
				System.out.println( "BadLocationException" );
			}
		}

	}
}
