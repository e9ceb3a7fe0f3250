package dgs.plugin.event;

import dgs.gui.SellaNMS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * General information about the Plugin is contained in this class.
 *
 */
public class About extends JDialog implements ActionListener {


   /** 
    * Creates an About dialog.
    *
    * @param  owner  JFrame to hold the modal dialog.
    * @param  title  Title string for the About dialog.
    * @param  isModal  Flag for making the dialog modal.
    * @throws HeadlessException  if System.getProperty("java.awt.headless") is true.
    */
   About( JFrame owner, String title, boolean isModal ) throws HeadlessException {
      super( owner, title, isModal );
      setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      buildAboutContent();
      setResizable(false);
      setLocation( SellaNMS.getCenterLocation( this ) );
      show();
   }


   /**
    * Constructs the About Panel content.
    */
   private void buildAboutContent() {
       JPanel  content;
       JLabel  label;

       // build panel container
       content = new JPanel( new FlowLayout() );
       content.setOpaque( true );
       content.setPreferredSize( new Dimension( 185, 130 ) );

      // name and rev label
      label = new JLabel( Event.NAME );
      label.setFont( new Font( "Sans", Font.BOLD, 16 ) );
      label.setBorder( BorderFactory.createEmptyBorder( 5,50,0,50 ) );
      content.add( label, BorderLayout.CENTER );

      label = new JLabel( Event.REVISION );
      label.setFont( new Font( "Sans", Font.BOLD, 14 ) );
      label.setBorder( BorderFactory.createEmptyBorder( 0,50,5,50 ) );
      content.add( label, BorderLayout.CENTER );

       // coders label
       label = new JLabel( "Jane Q. Coder" );
       label.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( "Coders" ),
														BorderFactory.createEmptyBorder( 5,5,5,5 ) ) );;
       label.setPreferredSize( new Dimension( 175, 60 ) );
       content.add( label, BorderLayout.PAGE_END );


       setContentPane( content );

       pack();
   }


   /**
    * Destroys the dialog on event.
    */
   public synchronized void actionPerformed( ActionEvent event ) {
      dispose();
   }

}
