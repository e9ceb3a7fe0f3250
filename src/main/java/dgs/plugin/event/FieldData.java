package dgs.plugin.event;

import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;

import java.util.Vector;

/**
 * Holds the DisplayField and FilterRule data for the Event Plugin.
 *
 */
public class FieldData {

	/**
	 * If the loader gives null, every array built here is empty.
	 */
	private Configuration   config = null;

	// -- data we must dynamically generate on the first round trip
	private String[]        fieldArray = null;
	/**
	 * Each array is built on first request and cached for the life of this object, so later
	 * configuration changes are not seen.
	 */
	private String[]        tableArray = null;
	private String[]        descrArray = null;
	

	/**
	 * Constructor.
	 */
	public FieldData(){
		config = (Configuration)PluginLoader.getInstance( "Configuration" );
	}


    /**
	 * @return  Returns the array of the field of the key passed in.
	 */
	public String[] getDisplayFieldArray( String key ){
		Vector      vData = new Vector();
		Vector      vKey = null;
		String      value = null;
		String[]    array = new String[0];
		Vector      indexes = null;
		
		if( config == null ) return new String[0];
		
		// Result order follows the order of these indexes. Entries lacking the requested attribute
		// are skipped, so arrays for different attributes can differ in length and stop lining up
		// by position.
		indexes = config.getIndexes( Configuration.LOCAL, "Event", "user", "Field" );

		for( int i=0; i<indexes.size(); ++i ){
			// access config file data
			vKey = new Vector();
			vKey.add( indexes.get(i) );
			vKey.add( key );
			value = config.get( Configuration.LOCAL, "Event", "user", "Field", vKey );
			// compile data into vector
			if( value!=null ) vData.add( value );
		}

		// convert to string array
		return (String[])vData.toArray( array );
	}


    /**
	 * @return  Returns the array of the field.
	 */
	public String[] getFieldArray(){
		if( fieldArray == null ) fieldArray = getDisplayFieldArray( "Key" );
		return fieldArray;
	}

    /**
	 * @return  Returns the array of the table.
	 */
	public String[] getTableArray(){
		if( tableArray == null ) tableArray = getDisplayFieldArray( "Table" );
		return tableArray;
	}


    /**
	 * @return  Returns the array of the field description.
	 */
	public String[] getDescriptionArray(){
		if( descrArray == null ) descrArray = getDisplayFieldArray( "Display" );
		return descrArray;
	}


	/**
	 * @return  Returns index of the field or a -1 if not found.
	 */
	public int getFieldIndex( String field ){
		String[] fields = getFieldArray();
		for( int i=0; i<fields.length; ++i ){
			// Exact, case-sensitive match; the first match wins. A null argument returns -1
			// because equals(null) is false.
			if( fields[i].equals( field ) ) return i;
		}
		return -1;
	}


	/**
	 * @return  Returns index of the table or a -1 if not found.
	 */
	public int getTableIndex( String table ){
		String[] tables = getTableArray();
		for( int i=0; i<tables.length; ++i ){
			if( tables[i].equals( table ) ) return i;
		}
		return -1;
	}


	/**
	 * @return  Returns index of the field description or a -1 if not found.
	 */
	public int getDescriptionIndex( String desc ){
		String[] descr = getDescriptionArray();
		for( int i=0; i<descr.length; ++i ){
			if( descr[i].equals( desc ) ) return i;
		}
		return -1;
	}


}
