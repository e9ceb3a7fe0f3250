/*
 * Builds a preferences panel row by row with GridBagLayout. Each add method creates a Swing
 * control, applies the shared constraints, adds the control to prefsPanel and records it under its
 * key for getComponent. Edits in text fields and actions from password fields, buttons and combo
 * boxes come back as performAction calls that carry the control's key, and subclasses override
 * performAction to act on them. prefsPanel is never assigned in this class, so it must be set
 * before any add method runs.
 */
package dgs.plugin;

import dgs.plugin.config.Configuration;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PluginPrefs
{
	/**
	 * These are copies of the GridBagConstraints values, so callers can pass gridwidth and fill
	 * without referring to that class.
	 */
	public final int	RELATIVE = GridBagConstraints.RELATIVE;
	public final int	REMAINDER = GridBagConstraints.REMAINDER;
	public final int	BOTH = GridBagConstraints.BOTH;
	public final int	NONE = GridBagConstraints.NONE;

	protected JPanel prefsPanel = null;

	protected GridBagLayout layout = null;
	/**
	 * One constraints object is reused for every component; GridBagLayout.setConstraints stores a
	 * copy, so later changes do not alter components placed earlier.
	 */
	protected GridBagConstraints constraints = null;
	protected Configuration config = null;
	/**
	 * Maps each key to its component; adding again under the same key replaces the map entry, but
	 * both components stay on the panel.
	 */
	protected HashMap components = null;

	public PluginPrefs()
	{
		components = new HashMap();
		constraints = new GridBagConstraints();
		layout = new GridBagLayout();

		config = (Configuration) PluginLoader.getInstance( "Configuration" );

		// The northwest anchor keeps a component at the top-left of its cell when it does not fill
		// the cell.
		constraints.anchor = GridBagConstraints.NORTHWEST;
	}

	public JTree getTree()
	{
		return( null );
	}

	public JPanel getPanel()
	{
		return( prefsPanel );
	}

	/* The default action is to print the command, and its up to the
	 * overridden method to take the action. */
	public void performAction( String command )
	{
		System.out.println("ACTION: "+command);
	}

	public JComponent getComponent( String key )
	{
		// Returns null for an unknown key.
		return( (JComponent) components.get( key ) );
	}

	/**
	 * Only records the key mapping; the public overload below also lays the component out and adds
	 * it to the panel.
	 */
	private void addComponent( String key, JComponent component )
	{
		components.put( key, component );
	}
	
	public void addComponent( 
			String key, JComponent component,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		// gridx and gridy stay at their RELATIVE defaults, so placement follows the order of add
		// calls, and a gridwidth of REMAINDER ends the current row.
		constraints.fill = fill;
		constraints.weightx = weightX;
		constraints.weighty = weightY;
		constraints.gridwidth = gridwidth;
		constraints.insets = insets;

		layout.setConstraints( component, constraints );

if( component == null )
	System.out.println("C is null");

if( prefsPanel == null )
	System.out.println("prefsPanel is null");

		// If prefsPanel is null this throws NullPointerException; the messages above only report
		// the cause first.
		prefsPanel.add( component );
		addComponent( key, component );
	}

	public void addLabel( 
			String key, String label, Font font,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		JLabel jl = new JLabel( label );

		// A null font leaves the label with its default font.
		if( font != null )
			jl.setFont( font );

		addComponent( key, jl, weightX, weightY, gridwidth, fill, insets );
	}

	public class ValueDocumentListener implements DocumentListener
	{
		PluginPrefs pluginPrefs = null;
		String command = null;

		public ValueDocumentListener( PluginPrefs prefs, String command )
		{
			pluginPrefs = prefs;
			this.command = command;
		}

		public synchronized void changedUpdate(DocumentEvent event)
		{
			pluginPrefs.performAction( command );
		}
		public synchronized void insertUpdate(DocumentEvent event)
		{
			pluginPrefs.performAction( command );
		}
		public synchronized void removeUpdate(DocumentEvent event)
		{
			pluginPrefs.performAction( command );
		}
	}

	public void addTextField( 
			String key, String text,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		JTextField tf = new JTextField();
		tf.setPreferredSize( new Dimension( 250, 26 ));

		if( text != null )
			tf.setText( text );

		// The listener is added after setText, so the initial text fires no action; each later
		// insert or removal calls performAction with the key.
		tf.getDocument().addDocumentListener( new ValueDocumentListener( this, key ));

		addComponent( key, tf, weightX, weightY, gridwidth, fill, insets );
	}

	public class ComponentListener implements ActionListener
	{
		PluginPrefs pluginPrefs = null;

		public ComponentListener( PluginPrefs prefs )
		{
			pluginPrefs = prefs;
		}

		public void actionPerformed( ActionEvent event )
		{
			pluginPrefs.performAction( event.getActionCommand() );
		}
	}

	public void addPasswordField( 
			String key, String password,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		JPasswordField pf = new JPasswordField();
		pf.setPreferredSize( new Dimension( 250, 26 ));

		if( password != null )
			pf.setText( password );

		// A password field fires its action when Enter is pressed, not on each keystroke as text
		// fields do.
		pf.setActionCommand( key );
		pf.addActionListener( new ComponentListener( this ));

		addComponent( key, pf, weightX, weightY, gridwidth, fill, insets );
	}

	public void addButton( 
			String key, String label,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		JButton jb = new JButton( label );
		// Buttons get a narrower preferred width of 200 pixels; the other controls use 250.
		jb.setPreferredSize( new Dimension( 200, 26 ));

		jb.setActionCommand( key );
		jb.addActionListener( new ComponentListener( this ));
		addComponent( key, jb, weightX, weightY, gridwidth, fill, insets );
	}

	/** 
	 *  This little inner class keeps ComboBox elements sorted
	 *  when addElement is called, by inserting each new element
	 *  before the first element that sorts after it.
	 */
	public static class SortedComboBoxModel extends DefaultComboBoxModel {
		private final PluginPrefs	owner;

		/**
		 * The constructor does not sort, so the items must already be in order for addElement to
		 * keep the list sorted.
		 */
		public SortedComboBoxModel( PluginPrefs prefs, Object items[])
		{
			super( items );

			owner = prefs;
		}

		public void addElement(Object element)
		{
			// Using linear search
			boolean inserted = false;
			// Example: with the model holding apple and pear, adding kiwi fails against apple,
			// passes against pear, and goes in at index 1.
			for( int i = 0; i < getSize(); i++) {
				String str1 = element.toString();
				if (str1.compareTo(getElementAt(i).toString()) < 0) {
					insertElementAt(element, i);
					inserted = true;
					break;
				}
			}

			// An element that sorts after all the others, or one added to an empty model, goes at
			// the end.
			if( !inserted )
				insertElementAt( element, getSize() );
		}
	}

	public void addSortedComboBox( 
			String key, Vector items,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		// Arrays.sort uses natural ordering, so the items must be mutually Comparable or a
		// ClassCastException is thrown, while addElement compares toString values instead.
		Object itemArray[] = items.toArray();
		Arrays.sort( itemArray );

		JComboBox combo = new JComboBox( new SortedComboBoxModel( this, itemArray ));
		combo.setPreferredSize( new Dimension( 250, 26 ));
		combo.setActionCommand( key );
		combo.addActionListener( new ComponentListener(this));
		addComponent( key, combo, weightX, weightY, gridwidth, fill, insets );
	}

	public void addComboBox( 
			String key, Vector items,
			double weightX,
			double weightY,
			int gridwidth,
			int fill,
			Insets insets
		)
	{
		// The items keep the order they were given in, unlike in addSortedComboBox.
		JComboBox combo = new JComboBox( items );
		combo.setPreferredSize( new Dimension( 250, 26 ));
		combo.setActionCommand( key );
		combo.addActionListener( new ComponentListener( this ));
		addComponent( key, combo, weightX, weightY, gridwidth, fill, insets );
	}

	public void addSeparator( int orientation, Insets insets )
	{
		JSeparator sep = new JSeparator( orientation );
		// Every separator is stored under the key "Separator", so getComponent returns only the
		// latest one; REMAINDER with BOTH fill makes it span the rest of the row.
		addComponent( "Separator", sep, 1, 0, REMAINDER, BOTH, insets );
	}
}
