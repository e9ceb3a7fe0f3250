/*
 * Builds and runs the Event plugin's preferences panel, where the user defines display fields (a
 * display name mapped to a database table and key) and frame layout templates, both stored in
 * local configuration under Event/user. getPanel first runs four loaders that query the database
 * and append one map per table (Display label, Table name, Keys vector) to the shared keys list.
 * buildPanel then fills the combos from keys and from configuration. performAction sends each
 * named component action to a handler that reads the widgets through getComponent and writes
 * configuration. The loaders must run before buildPanel, or the table and key combos start empty.
 */
package dgs.plugin.event;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginLoader;
import dgs.plugin.PluginPrefs;
import dgs.plugin.config.Configuration;
import dgs.plugin.database.Database;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.FontUIResource;

/**
 * The Prefs class provides configuration panel for the Event plugin.
 *
 */
public class Prefs extends PluginPrefs 
{
	//**************************************************************************
	//** Class Members
	//**************************************************************************
	
	private Vector keys = null;
	/**
	 * Looked up once in the constructor; when it is null every loader skips its query, keys stays
	 * empty and the table and key combos have no choices.
	 */
	private Database database = null;
	/**
	 * Replaced on each Add Template click, after the previous instance has been cleared.
	 */
	private ViewFramePrefs templatePreferences = null;
	
	//**************************************************************************
	//** Constructor
	//**************************************************************************
	
	/**
	 * Creates a new instance.
	 */
	public Prefs() 
	{
		// Each element is a HashMap with "Display" (label shown in the table combo), "Table"
		// (database table name) and "Keys" (a Vector of key names); entries keep the order in
		// which getPanel's loaders ran.
		keys = new Vector();
		
		// May yield null, which each loader checks before querying.
		database = (Database) PluginLoader.getInstance("Database");
		
		templatePreferences = new ViewFramePrefs();
	}


	//**************************************************************************
	//** getPanel
	//**************************************************************************
	
	public JPanel getPanel()
	{
		// The loaders run before the panel exists so that buildPanel's table and key combos see
		// their entries; this order puts the gui_event entry first, which getKeyOptions(null)
		// falls back to.
		loadGUIOptions();
		loadElementOptions();
		loadInterfaceOptions();
		loadAddressOptions();
	
		// The panel is built once and the same instance is returned on later calls.
		if ( prefsPanel == null ) 
		{
			prefsPanel = buildPanel();
		}
	
		return prefsPanel;
	}


	//**************************************************************************
	//** getTableName
	//**************************************************************************
	
	public String getTableName(String name)
	{
		HashMap map = null;
		
		// Linear scan where the first matching label wins, e.g. "Network Element" returns
		// "network_element_data"; name must be non-null.
		for (int i=0; i<keys.size(); i++)
		{
			map = (HashMap) keys.get(i);
			if (name.equals(map.get("Display")))
			{
				return (String) map.get("Table");
			}
		}
		// An unknown label yields an empty string rather than null, so callers can pass the result
		// straight to configuration or combo calls.
		return (new String());
	}
	
	
	//**************************************************************************
	//** getTableDisplayName
	//**************************************************************************
	
	public String getTableDisplayName(String name)
	{
		HashMap map = null;
		
		for (int i=0; i<keys.size(); i++)
		{
			map = (HashMap) keys.get(i);
			// Reverse of getTableName: maps a stored table name back to its combo label.
			if (name.equals(map.get("Table")))
			{
				return (String) map.get("Display");
			}
		}
		return (new String());
	}
	
	
	//**************************************************************************
	//** Load the key combo with the keys of the selected table.
	//**************************************************************************
	
	protected void selectTableCombo()
	{
		JComboBox key = (JComboBox) getComponent("KeyComboBox");
		// The selected label is null when the table combo is empty; getKeyOptions then falls back
		// to the first entry's keys.
		Vector vcKeys = getKeyOptions((String) ((JComboBox) getComponent("TableComboBox")).getSelectedItem());
		// Cleared first so keys of the previously selected table do not stay in the list.
		key.removeAllItems();
		for (int iLoop = 0; iLoop < vcKeys.size(); iLoop++)
		{
			key.addItem(vcKeys.get(iLoop));
		}
	}

	
	//**************************************************************************
	//** clickAddFieldButton
	//**************************************************************************
	
	protected void clickAddFieldButton()
	{
		JComboBox fields = (JComboBox)getComponent("FieldComboBox");
		JButton remove = (JButton)getComponent("RemoveFieldButton");

		
		// The path holds the display name followed by one attribute name; for a display name "Cpu"
		// the three writes go to [Cpu, Display], [Cpu, Table] and [Cpu, Key].
		Vector path = new Vector();
		
		path.add((((JTextField) getComponent("DisplayTextField")).getText()));
		path.add("Display");
		config.set(Configuration.LOCAL, "Event","user", "Field",  path, (String)path.get(0));
		
		// Dropping the attribute leaves only the display name so the next attribute can be
		// appended.
		path.remove(path.lastElement());
		path.add("Table");
		// The table combo shows labels, so the selection is turned back into the real table name
		// before it is stored.
		config.set(Configuration.LOCAL, "Event","user", "Field",  path, getTableName((String)((JComboBox) getComponent("TableComboBox")).getSelectedItem()));
		
		path.remove(path.lastElement());
		path.add("Key");
		config.set(Configuration.LOCAL, "Event","user", "Field",  path, (String)((JComboBox) getComponent("KeyComboBox")).getSelectedItem());
		// Path now holds just the display name, which is used below as the combo item.
		path.remove(path.lastElement());
	
			
		//Need to check if item already exists in fields combo box.
		for (int i=0; i<fields.getItemCount(); i++){
			// An existing item with the same name is removed before re-adding, so modifying a
			// field does not list it twice.
			if (((String)path.get(0)).equals(fields.getItemAt(i))){
				fields.removeItem(path.get(0));
			}
		}
		
		//Update Fields Combo box.
		fields.addItem(path.get(0));
		
		// After addItem the count is at least one; this re-enables the combo and Remove button
		// that buildPanel or clickRemoveFieldButton may have disabled.
		if (fields.getItemCount()>0){
			fields.setEnabled(true);
			remove.setEnabled(true);
		}
		
		
	}
	
	
	//**************************************************************************
	//** clickAddTemplateButton
	//**************************************************************************
	
	protected void clickAddTemplateButton()
	{
		templatePreferences.clear();
		// The template name comes from the text field, and the frame and dialog below are built
		// from these new preferences.
		templatePreferences = new ViewFramePrefs(((JTextField) getComponent("TemplateTextField")).getText(), true);
		ViewFrame vf = new ViewFrame(templatePreferences);
		// The named template is applied to the frame before the configuration dialog is created
		// around it.
		vf.applyTemplate(((JTextField) getComponent("TemplateTextField")).getText());
		ViewFrameTemplateConfig dialog = new ViewFrameTemplateConfig(SellaNMS.getFrame(), vf);
		
		// The template list is refreshed only on windowClosed, which Swing sends once the dialog
		// has been disposed.
		dialog.addWindowListener(new WindowAdapter() 
		{
			public void windowClosed(WindowEvent e) 
			{
				closeTemplateDialog();
			}
		});
		
	}

	/**
	 * Re-reads template names from configuration so templates saved in the dialog appear, then
	 * syncs the text field and Remove button with the selection.
	 */
	protected void closeTemplateDialog()
	{
		JComboBox templateComboBox = (JComboBox)getComponent("TemplateComboBox");
		JButton button = (JButton)getComponent("RemoveTemplateButton");
			
		//Need to update Template Combo box.
		Vector template = getTemplateOptions();
		
		// Rebuilt from scratch rather than merged, so removed templates also disappear.
		templateComboBox.removeAllItems();
		for (int iLoop = 0; iLoop < template.size(); iLoop++)
		{
			templateComboBox.addItem(template.get(iLoop));
		}
		
		// getTemplateOptions always includes Default, so after a refresh the combo and Remove
		// button are enabled; selectTemplateCombo then disables Remove again when Default is
		// selected.
		if (templateComboBox.getItemCount()>0) {
			templateComboBox.setEnabled(true);
			button.setEnabled(true);
		}
		
		
		selectTemplateCombo();
	}

	
	//**************************************************************************
	//** clickRemoveFieldButton
	//**************************************************************************
	
	protected void clickRemoveFieldButton() 
	{
		JComboBox fields = (JComboBox)getComponent("FieldComboBox");
		JButton remove = (JButton)getComponent("RemoveFieldButton");
		
		// The selected name is both the configuration index and the combo item to remove.
		String field = (String)fields.getSelectedItem();
		
		//Remove item from Data Base.
		config.unset(Configuration.LOCAL, "Event", "user", "Field",  field);

		//Update the ComboBox
		fields.removeItem(field);
		// With the last field gone the combo and Remove button are disabled until
		// clickAddFieldButton re-enables them.
		if (fields.getItemCount() == 0){
			fields.setEnabled(false);
			remove.setEnabled(false);
		}
		
		
		
		
	}

	//**************************************************************************
	//** clickRemoveTemplateButton
	//**************************************************************************
	
	protected void clickRemoveTemplateButton() 
	{
		JComboBox template = (JComboBox)getComponent("TemplateComboBox");
		JButton remove = (JButton)getComponent("RemoveTemplateButton");
		
		String temp = (String)template.getSelectedItem();
		
		//Remove item from Data Base.
		Vector path = new Vector();
		// Templates are addressed by a one-element path holding just the template name.
		path.add(temp);
		config.unset(Configuration.LOCAL, "Event", "user", "Template",  path);		

		//Update the ComboBox
		template.removeItem(temp);
		// Same disabling rule as for fields, applied when the last template item leaves the combo.
		if (template.getItemCount() == 0){
			template.setEnabled(false);
			remove.setEnabled(false);
		}
		
		
		
		
	}
	
	
	//**************************************************************************
	//** selectFieldCombo
	//**************************************************************************
	
	protected void selectFieldCombo() 
	{
		JComboBox table = (JComboBox)getComponent("TableComboBox");
		JComboBox key = (JComboBox)getComponent("KeyComboBox");
		JTextField display = (JTextField)getComponent("DisplayTextField");

		Vector path = new Vector();
		// Reads back the Table and Key attributes written by clickAddFieldButton for the selected
		// field name.
		path.add(((JComboBox) getComponent("FieldComboBox")).getSelectedItem());
		path.add("Table");
		// Configuration holds the table name, so it is mapped back to its label, e.g.
		// "network_element_interface_data" becomes "Element Interface", to match the combo's
		// items.
		table.setSelectedItem(getTableDisplayName(config.get(Configuration.LOCAL, "Event", "user", "Field",  path)));
		path.remove(path.lastElement());
		path.add("Key");
		key.setSelectedItem(config.get(Configuration.LOCAL, "Event", "user", "Field",  path));
		path.remove(path.lastElement());
		// The display name is the path's first element, so the text field shows the selected
		// field's name.
		display.setText((String)path.get(0));

		
	}
	
	
	//**************************************************************************
	//** selectTemplateCombo
	//**************************************************************************
	
	protected void selectTemplateCombo() 
	{
		JComboBox template = (JComboBox)getComponent("TemplateComboBox");
		JTextField text = (JTextField)getComponent("TemplateTextField");
		JButton remove = (JButton)getComponent("RemoveTemplateButton");

		Vector path = new Vector();
		path.add(template.getSelectedItem());
		// With nothing selected the method tries Default; if Default is not among the items the
		// selection stays null and the next check returns early.
		if (template.getSelectedItem() == null){
			template.setSelectedItem("Default");
		}
		
		if (template.getSelectedItem() == null)
			return;
		
		
		text.setText((String)template.getSelectedItem());
		
		// Default cannot be removed: its Remove button is disabled while it is selected, and
		// getTemplateOptions would list it again anyway.
		if (((String)template.getSelectedItem()).equals("Default")) {
			remove.setEnabled(false);
		}else{
			remove.setEnabled(true);
		}
		
	}	
	
	//**************************************************************************
	//** alterDisplayTextField
	//**************************************************************************
	
	protected void alterDisplayTextField()
	{
	
		JTextField tf = (JTextField)getComponent("DisplayTextField");
		JButton button = (JButton)getComponent("AddFieldButton");
		// Stays true unless the typed name matches an existing field, in which case the button
		// offers Modify instead of Create.
		boolean test = true;
		
		// Names are re-read from configuration on every call so the label reflects fields just
		// added or removed.
		Vector names = getFieldOptions();
		
		for (int i=0; i<names.size(); i++){
			System.out.println("COMPARE: '"+names.get(i)+"' TO '"+tf.getText()+"'");
			if (((String)names.get(i)).equals(tf.getText())){
				System.out.println("EQUAL");
				test = false;
				// The match is exact and case-sensitive: with a field "Cpu", typing "Cpu" shows
				// Modify while "cpu" shows Create.
				button.setText("Modify");
				break;
			}
		}
		
		if (test){
			button.setText("Create");
		}
		
		
	}

	/**
	 * Same Create/Modify labelling for templates; since Default is always in the list, typing
	 * "Default" shows Modify.
	 */
	protected void alterTemplateTextField()
	{
	
		JTextField tf = (JTextField)getComponent("TemplateTextField");
		JButton button = (JButton)getComponent("AddTemplateButton");
		boolean test = true;
		
		Vector names = getTemplateOptions();
		
		for (int i=0; i<names.size(); i++){
			if (((String)names.get(i)).equals(tf.getText())){
				test = false;
				button.setText("Modify");
				break;
			}
		}
		
		if (test){
			button.setText("Create");
		}
		
		
	}
	
	
	//**************************************************************************
	//** performAction
	//**************************************************************************
	
	public void performAction(String action)
	{
		// Action strings are component names; a name that matches no branch is ignored, and action
		// must be non-null.
		if (action.equals("TableComboBox"))
		{
			selectTableCombo();
		} 
		else if (action.equals("AddFieldButton"))
		{
			// The label is recomputed right after the add so the just-saved name shows Modify.
			clickAddFieldButton();
			alterDisplayTextField();
		}
		else if (action.equals("AddTemplateButton"))
		{
			// The label is recomputed from the template names present in configuration at the
			// moment the dialog has been created.
			clickAddTemplateButton();
			alterTemplateTextField();
		}		
		else if (action.equals("RemoveFieldButton"))
		{
			clickRemoveFieldButton();
		}
		else if (action.equals("RemoveTemplateButton"))
		{
			clickRemoveTemplateButton();
		}
		else if (action.equals("FieldComboBox"))
		{
			selectFieldCombo();
		}
		else if (action.equals("TemplateComboBox"))
		{
			selectTemplateCombo();
		}
		else if (action.equals("DisplayTextField"))
		{
			alterDisplayTextField();
		}
		else if (action.equals("TemplateTextField"))
		{
			alterTemplateTextField();
		}		
	}
	
	
		
	
	//**************************************************************************
	//** Get Template options
	//**************************************************************************
	
	private Vector getTemplateOptions()
	{
		// A null result is treated as no saved templates.
		Vector names = config.getIndexes(Configuration.LOCAL, "Event", "user", "Template");
		
		if (names == null) {
			names = new Vector();
		}
		
		// Default is inserted at the front only when absent, e.g. [A, B] becomes [Default, A, B]
		// while [A, Default] is returned unchanged.
		boolean gotIt = false;
		for (int i=0; i<names.size(); i++){
			if (((String)names.get(i)).equals("Default")){
				gotIt = true;
			}
		}
		
		if (!gotIt){
			names.add(0,"Default");
		}
		
		return names; 
		
	}
	
	//**************************************************************************
	//** Get Field options
	//**************************************************************************
	
	private Vector getFieldOptions()
	{
		// A null result becomes an empty Vector, so callers can iterate without a null check.
		Vector names = config.getIndexes(Configuration.LOCAL, "Event", "user", "Field");
		
		if (names == null) {
			names = new Vector();
		}
		
		return names; 
		
	}

	
//**************************************************************************
//** Get Table options
//**************************************************************************
	
	private Vector getTableOptions()
	{
		Vector temp = new Vector();
		
		String name = new String();
		// Entries without a Display value are skipped; the rest keep keys order.
		for (int i=0; i<keys.size(); i++){
			name = (String) ((HashMap) keys.get(i)).get("Display"); 
			if (name != null) {
				temp.add(name);
			}
		}
		
		return temp; 
		
	}
	
	
	//**************************************************************************
	//** Get Key options
	//**************************************************************************
	
	private Vector getKeyOptions(String table)
	{
		Vector temp = new Vector();
		
		
		// A null table occurs at build time or when the table combo is empty, and falls back to
		// the first entry, normally gui_event's column names.
		if (table == null) {
			if (keys.size()>0)
				temp = (Vector) ((HashMap) keys.get(0)).get("Keys");
		} else {
			// The loop does not stop at a match, so if two entries shared a label the last one's
			// keys would be returned; with no match the result is an empty Vector.
			for (int i=0; i<keys.size(); i++){
				if (table.equals(((HashMap) keys.get(i)).get("Display"))) {
					temp = (Vector) ((HashMap) keys.get(i)).get("Keys");
				}
			}
		}
		
		return temp;
	}
	
	
	//**************************************************************************
	//** Load Preferences Panel
	//**************************************************************************
	
	private JPanel buildPanel()
	{

		// The names passed to the add helpers below are the ones getComponent looks up and
		// performAction compares against.
		prefsPanel = new JPanel(layout);
		prefsPanel.setBackground(Color.WHITE);
		
		addLabel("DisplayFieldsLabel", "Event Display Fields", new FontUIResource("Sans", Font.BOLD, 18), 0.0, 0.0, 0, 0, new Insets(2,2,0,0));
		//Add Existing Fields
		addSortedComboBox("FieldComboBox", getFieldOptions(), 0.0, 0.0, RELATIVE, 0, new Insets(10,2,0,0));
		addButton("RemoveFieldButton", "Remove", 1.0, 0.0, 0, 0, new Insets(10,2,0,0));
		
		//Select Key for a given field.
		
		addSortedComboBox("TableComboBox", getTableOptions(), 0.0, 0.0, RELATIVE, 0, new Insets(14,2,0,0));
		addLabel("TableLable", "Data Type", new FontUIResource("Sans", Font.BOLD, 14), 1.0, 0.0, 0, 0, new Insets(18,2,0,0));
		// Filled before any table is selected, so it starts with the first entry's keys via the
		// null fallback.
		addSortedComboBox("KeyComboBox", getKeyOptions(null), 0.0, 0.0, RELATIVE, 0, new Insets(2,2,0,0));
		addLabel("KeyLabel", "Data Key", new FontUIResource("Sans", Font.BOLD, 14), 1.0, 0.0, 0, 0, new Insets(6,2,0,0));
		addTextField("DisplayTextField", null, 0.0, 0.0, RELATIVE, 0, new Insets(2,2,0,0));
		addLabel("DisplayLabel", "Display Name", new FontUIResource("Sans", Font.BOLD, 14), 1.0, 0.0, 0, 0, new Insets(6,2,0,0));

		//ADD Field Button
		addLabel("AddLabel", "", null, 0.0, 0.0, RELATIVE, 0, new Insets(2,2,0,0));
		addButton("AddFieldButton", "Add Field", 1.0, 0.0, 0, 0, new Insets(2,2,0,0));
		
		addLabel("FrameTemplatesLabel", "Frame Layout Templates", new FontUIResource("Sans", Font.BOLD, 18), 0.0, 0.0, 0, 0, new Insets(18,2,0,0));
		
		// getTemplateOptions always contributes Default, so this combo starts with at least one
		// item.
		addSortedComboBox("TemplateComboBox", getTemplateOptions(), 0.0, 0.0, RELATIVE, 0, new Insets(10,2,0,0));
		addButton("RemoveTemplateButton", "Remove", 1.0, 0.0, 0, 0, new Insets(10,2,0,0));

		addTextField("TemplateTextField", null, 0.0, 0.0, RELATIVE, 0, new Insets(14,2,0,0));
		addButton("AddTemplateButton", "Add Template", 1.0, 1.0, 0, 0, new Insets(14,2,0,0));
		
		
		//******************************************************************************************************************************
		//** Disable Remove Button if the JCombo box is empty
		//******************************************************************************************************************************
		
		JComboBox combo = (JComboBox) getComponent("FieldComboBox");
		// With no saved fields the combo and its Remove button start disabled.
		if (combo.getItemCount() == 0){
			JButton button = (JButton) getComponent("RemoveFieldButton");
			combo.setEnabled(false);
			button.setEnabled(false);
		}
		
		JComboBox combo1 = (JComboBox) getComponent("TemplateComboBox");
		if (combo1.getItemCount() == 0){
			JButton button1 = (JButton) getComponent("RemoveTemplateButton");
			combo1.setEnabled(false);
			button1.setEnabled(false);
		}
		
		
		
		
		//Select the current template; disables the remove button for Default.
		performAction("TemplateComboBox");
		//Offer the keys of the data type shown.
		performAction("TableComboBox");
				
		// The two performAction calls above need the components built earlier in this method, so
		// they run only after the whole layout exists.
		return prefsPanel;
	}
	
	
	
	//**************************************************************************
	//** setFieldOption
	//**************************************************************************
	
	protected void setFieldOption(String name, String tableName, String key)
	{
		// Writes one field under [name, Name], [name, Table] and [name, Key], trimming the
		// attribute after each write so the path again holds only the name.
		Vector path = new Vector();

		//Add Display Name.
		path.add(name);
		path.add("Name");		
		config.set(Configuration.LOCAL, "Event","user", "Field",  path, name);
		
		//Add Table Name.
		path.remove(path.lastElement());
		path.add("Table");
		config.set(Configuration.LOCAL, "Event","user", "Field",  path, tableName);
		
		//Add table key.
		path.remove(path.lastElement());
		path.add("Key");
		config.set(Configuration.LOCAL, "Event","user", "Field",  path, key);
		
		path.remove(path.lastElement());
	}
	
	
	//**************************************************************************
	//** unsetFieldOption
	//**************************************************************************
	
	protected void unsetFieldOption(String name, String tableName, String key)
	{
		//Remove Display Name.
		
		config.unset(Configuration.LOCAL, "Event","user", "Field",  name);
	}
	
	
	//**************************************************************************
	//** Load the oid keys of network_element_data for the Prefs panel.
	//**************************************************************************
	
	
	protected void loadElementOptions(){
		//Variables.
		String sqlQuery = new String("SELECT DISTINCT oid FROM network_element_data ORDER BY oid");
		// Collects each distinct oid of network_element_data, already sorted by the query.
		Vector keyVector = new Vector();
		ResultSet rs = null;
		HashMap data = new HashMap();
		
		//null check.
		if (database != null) {
			//Get Results.
			rs = database.query(sqlQuery);
			// A null result set returns without adding an entry, so this table does not appear in
			// the table combo.
			if (rs == null) return;
						
			//Process Results.
			try {
				
				//Loop through results.
				while (rs.next()){
					keyVector.add(rs.getString("oid"));
				}
				
				
			}
			catch (SQLException e) {
				// On a read error the message is printed and no entry is added; the finally block
				// still frees the result set.
				System.out.println(e.toString());
				return;
			}
			finally {
				Database.free(rs);
			}
			
			//Populate keys();
			data.put("Display", "Network Element");
			data.put("Table", "network_element_data");
			data.put("Keys", keyVector);
			// The entry is appended only after every row has been read, so a partial list is never
			// stored.
			keys.add(data);
			
			
			
		}
	}
	
	//**************************************************************************
	//** Load the oid keys of network_element_interface_data for the Prefs panel.
	//**************************************************************************
	
	
	protected void loadInterfaceOptions(){
		//Variables.
		String sqlQuery = new String("SELECT DISTINCT oid FROM network_element_interface_data ORDER BY oid");
		// Same steps as loadElementOptions, for the interface data table.
		Vector keyVector = new Vector();
		ResultSet rs = null;
		HashMap data = new HashMap();
		
		//null check.
		if (database != null) {
			//Get Results.
			rs = database.query(sqlQuery);
			// A null result set leaves the Element Interface entry out of keys.
			if (rs == null) return;
						
			//Process Results.
			try {
				
				//Loop through results.
				while (rs.next()){
					keyVector.add(rs.getString("oid"));
				}
				
				
			}
			catch (SQLException e) {
				System.out.println(e.toString());
				return;
			}
			finally {
				Database.free(rs);
			}
			
			//Populate keys();
			data.put("Display", "Element Interface");
			// Table name stored here is what getTableName returns for the Element Interface label.
			data.put("Table", "network_element_interface_data");
			data.put("Keys", keyVector);
			keys.add(data);
			
			
			
		}
	}
	
	//**************************************************************************
	//** Load the oid keys of network_element_interface_ip_data for the Prefs panel.
	//**************************************************************************
	
	
	protected void loadAddressOptions(){
		//Variables.
		String sqlQuery = new String("SELECT DISTINCT oid FROM network_element_interface_ip_data ORDER BY oid");
		// Same steps again for interface addresses, run last so this entry ends up last in keys.
		Vector keyVector = new Vector();
		ResultSet rs = null;
		HashMap data = new HashMap();
		
		//null check.
		if (database != null) {
			//Get Results.
			rs = database.query(sqlQuery);
			// A null result set leaves the Interface Address entry out of keys.
			if (rs == null) return;
						
			//Process Results.
			try {
				
				//Loop through results.
				while (rs.next()){
					keyVector.add(rs.getString("oid"));
				}
				
				
			}
			catch (SQLException e) {
				System.out.println(e.toString());
				return;
			}
			finally {
				Database.free(rs);
			}
			
			//Populate keys();
			data.put("Display", "Interface Address");
			data.put("Table", "network_element_interface_ip_data");
			data.put("Keys", keyVector);
			keys.add(data);
			
			
			
		}
	}
	
	//**************************************************************************
	//** Load the column names of gui_event for the Prefs panel.
	//**************************************************************************
	
	
	protected void loadGUIOptions(){
		//Variables.
		String sqlQuery = new String("SELECT * FROM gui_event LIMIT 1");
		// LIMIT 1 is used because only the column metadata is read; no row values are used.
		Vector keyVector = new Vector();
		ResultSet rs = null;
		HashMap data = new HashMap();
		
		//null check.
		if (database != null) {
			//Get Results.
			rs = database.query(sqlQuery);
			if (rs == null) return;
						
			//Process Results.
			try {
				
				//Grab metadata-info.
				ResultSetMetaData metaData = rs.getMetaData();
				// The column count from the metadata sets the loop bound below, so the keys list
				// holds one name per gui_event column.
				int columnCount = metaData.getColumnCount();
				
				//Loop through results.
				for(int i=0;i<columnCount;i++){
					// JDBC columns are numbered from 1, so i = 0 reads column 1 and i =
					// columnCount - 1 reads the last column.
					keyVector.add(metaData.getColumnName(i+1));
				}
							
				
			}
			catch (SQLException e) {
				System.out.println(e.toString());
				return;
			}
			finally {
				Database.free(rs);
			}
			
			//Populate keys();
			data.put("Display", "Event");
			// Because getPanel calls this loader first, this entry is at index 0 of keys when its
			// query succeeds.
			data.put("Table", "gui_event");
			data.put("Keys", keyVector);
			keys.add(data);
			
			
			
		}
		
	}
	
	
}
