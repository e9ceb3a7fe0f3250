package dgs.plugin.event;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginHelp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Provides help information for the Event Plugin.
 *
 */
public class Help extends PluginHelp {

	/**
	 * @return  Returns the Plugin help menu.
	 */
	public JMenu getMenu() {
	JMenu  menu;
	JMenuItem   mi;

		menu = new JMenu( "Event" );

		mi = new JMenuItem( "Manual" );
		mi.setEnabled( false );
		menu.add( mi );

		mi = new JMenuItem( new AboutAction( this, "About" ) );
		menu.add( mi );

	return menu;
	}


	/**
	 * Displays the Help About dialog.
	 */
	public static class AboutAction extends AbstractAction
	{
		private final Help		help;

	
		public AboutAction( Help help, String label ){
			super( label );
			this.help = help;
			putValue( Action.SHORT_DESCRIPTION, "About Plugin" );
		}


		/**
		 * Creates the About dialog.
		 */
		public void actionPerformed( ActionEvent event ) {
			new About( SellaNMS.getFrame(), "Event About", true );
		}
	}

}
