/*
 * Event plugin entry point: it lazily creates one View, Prefs and Help per instance, names the
 * plugins it needs, and seeds the local "Event" user configuration with default field options and
 * a default display template. configureDefaults writes the field options before the template. Each
 * writer returns without changes if its section already has any index, so repeated calls leave
 * existing settings alone. Both writers fetch the "Configuration" plugin through PluginLoader and
 * use the result directly.
 */
package dgs.plugin.event;

import dgs.plugin.PluginBase;
import dgs.plugin.PluginHelp;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginPrefs;
import dgs.plugin.PluginView;
import dgs.plugin.config.Configuration;

import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Event Viewer Plugin.
 *
 */
public class Event extends PluginBase {

	/**
	 * Shown as the bold title line of the About dialog.
	 */
	public final static String NAME = "Event";

	/**
	 * Shown beneath NAME in the About dialog.
	 */
	public final static String REVISION = "$Revision: 1.8 $";

	// insatnces
	protected View view = null;
	protected Prefs prefs = null;
	protected Help help = null;


	/**
	 * Constuctor.
	 */
	public Event(){
	}


	/**
	 * @return  Returns a PluginView unique to this plugin.
	 */
	public PluginView getView(){
		// Created on the first call and returned on every later call, so all callers of this
		// instance share one View; getPrefs and getHelp follow the same pattern.
		if( view == null ) view = new View();
		return view;
	}


	/**
	 * @return  Returns a PluginPrefs unique to this plugin.
	 */
	public PluginPrefs getPrefs(){
		if( prefs == null ) prefs = new Prefs();
		return prefs;
	}


	/**
	 * @return  Returns a PluginHelp unique to this plugin.
	 */
	public PluginHelp getHelp(){
		if( help == null ) help = new Help();
		return help;
	}


	/**
	 * @return  Returns a vector of strings that are the plugin
	 * dependencies.
	 */
	public static Vector getDependencies(){
		// Plugin names; "Configuration" is also the name the writers below pass to
		// PluginLoader.getInstance.
		Vector v = new Vector();
		v.add( "Security" );
		v.add( "Database" );
		v.add( "Configuration" );
		return v;
	}


  /**
   * Field options go first, then the template; each step checks its own section, so one can be
   * filled while the other is skipped.
   */
  public static void configureDefaults(){
	configureDefaultFieldOptions();
	configureDefaultTemplate();
  }


  public static void configureDefaultTemplate(){
    Configuration config = (Configuration)PluginLoader.getInstance("Configuration");
    Vector        key = null;

	// Any existing index under "Default" stops the whole template write, even if only some default
	// entries are present.
	if( config.getIndexes( Configuration.LOCAL, "Event", "user", "Template", "Default" ).size() > 0 ){
 	   return;
	}

	// default fields
	key = new Vector();
	key.add( "Default" );
	key.add( "Field" );
	key.add( "Time" );
	key.add( "Display" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "Time" );
	key.remove( key.size()-1 );
	key.add( "Key" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "timestamp" );
	key.remove( key.size()-1 );
	key.add( "Table" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "gui_event" );
	key.remove( key.size()-1 );
	key.add( "Index" );
	// Index sets column order: Time 0, Status 1, Element 2, Interface Name 3, Event 4.
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( 0 ) );
	key.remove( key.size()-1 );
	key.add( "Alignment" );
	// Stored as the decimal string of SwingConstants.LEFT, the same constant DisplayField uses as
	// its default alignment.
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( SwingConstants.LEFT ) );
	
	// A fresh Vector starts each field so no path element from the previous field is carried over.
	key = new Vector();
	key.add( "Default" );
	key.add( "Field" );
	key.add( "Status" );
	key.add( "Display" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "Status" );
	key.remove( key.size()-1 );
	key.add( "Key" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "status" );
	key.remove( key.size()-1 );
	key.add( "Table" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "gui_event" );
	key.remove( key.size()-1 );
	key.add( "Index" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( 1 ) );
	key.remove( key.size()-1 );
	key.add( "Alignment" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( SwingConstants.LEFT ) );
	
	key = new Vector();
	key.add( "Default" );
	key.add( "Field" );
	key.add( "Element" );
	key.add( "Display" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "Element" );
	key.remove( key.size()-1 );
	key.add( "Key" );
	// Key and Table match the "Element" entry that configureDefaultFieldOptions writes, so the
	// template column resolves to a known field option.
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, ".1.3.6.1.2.1.1.5.0" );
	key.remove( key.size()-1 );
	key.add( "Table" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "network_element_data" );
	key.remove( key.size()-1 );
	key.add( "Index" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( 2 ) );
	key.remove( key.size()-1 );
	key.add( "Alignment" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( SwingConstants.LEFT ) );

	key = new Vector();
	key.add( "Default" );
	key.add( "Field" );
	key.add( "Interface Name" );
	key.add( "Display" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "Interface Name" );
	key.remove( key.size()-1 );
	key.add( "Key" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, ".1.3.6.1.2.1.2.2.1.2" );
	key.remove( key.size()-1 );
	key.add( "Table" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "network_element_interface_data" );
	key.remove( key.size()-1 );
	key.add( "Index" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( 3 ) );
	key.remove( key.size()-1 );
	key.add( "Alignment" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( SwingConstants.LEFT ) );

	key = new Vector();
	key.add( "Default" );
	key.add( "Field" );
	key.add( "Event" );
	key.add( "Display" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "Event" );
	key.remove( key.size()-1 );
	key.add( "Key" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "brief" );
	key.remove( key.size()-1 );
	key.add( "Table" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, "gui_event" );
	key.remove( key.size()-1 );
	key.add( "Index" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( 4 ) );
	key.remove( key.size()-1 );
	key.add( "Alignment" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, Integer.toString( SwingConstants.LEFT ) );

	// default grouping
	key = new Vector();
	// Grouping uses the shorter path Default/Grouping/Field, and its value is the Key of the
	// Element field.
	key.add( "Default" );
	key.add( "Grouping" );
	key.add( "Field" );
	config.set( Configuration.LOCAL, "Event", "user", "Template", key, ".1.3.6.1.2.1.1.5.0" );

  }


  public static void configureDefaultFieldOptions(){
    Configuration config = (Configuration)PluginLoader.getInstance("Configuration");
    Vector        names = new Vector();
    Vector        values = new Vector();
    Vector        tables = new Vector();
    Vector        key = null;

	// Any existing field index stops the write, so options a user has already changed are not
	// overwritten.
	if( config.getIndexes( Configuration.LOCAL, "Event", "user", "Field" ).size() > 0 ){
 	   return;
	}

	// names, values and tables are parallel lists where index i describes one field. The loop is
	// bounded by names.size(), so all three must keep equal length and order.
	names.add( "Time" );
	names.add( "Channel" );
	names.add( "Protocol" );
	names.add( "Status" );
	names.add( "Acknowledged" );
	names.add( "Element" );
	names.add( "Interface Name" );
	names.add( "Interface Description" );
	names.add( "Event" );
	
	values.add( "timestamp" 	   );
	values.add( "channel"          );
	values.add( "protocol"         );
	values.add( "status"           );
	values.add( "acknowleged"      );
	values.add( ".1.3.6.1.2.1.1.5.0"      );
	values.add( ".1.3.6.1.2.1.2.2.1.2"    );
	values.add( ".1.3.6.1.2.1.31.1.1.1.18" );
	values.add( "brief"            );

	tables.add( "gui_event" );
	tables.add( "gui_event" );
	tables.add( "gui_event" );
	tables.add( "gui_event" );
	tables.add( "gui_event" );
	tables.add( "network_element_data" );
	tables.add( "network_element_interface_data" );
	tables.add( "network_element_interface_data" );
	tables.add( "gui_event" );
	
	for( int i=0; i<names.size(); ++i ){
		// display for default field
		key = new Vector(); 
		key.add( names.get(i) );
		key.add( "Display" );
		config.set( Configuration.LOCAL, "Event", "user", "Field", key, (String)names.get(i) );

		// key for default field
		key.remove( key.size()-1 );
		key.add( "Key" );
		config.set( Configuration.LOCAL, "Event", "user", "Field", key, (String)values.get(i) );
	
		// table for default field
		key.remove( key.size()-1 );
		key.add( "Table" );
		config.set( Configuration.LOCAL, "Event", "user", "Field", key, (String)tables.get(i) );
	}
  }


}
