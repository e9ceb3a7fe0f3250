package dgs.plugin.event;

import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Data element for the event frame options.
 *
 */
public class FrameOption {

	private FieldData   fieldData;

	private String              title = null;
	/**
	 * Static and shared by all instances: it holds every title currently claimed, which keeps
	 * titles unique across frames.
	 */
	private static Vector       frameTitles = new Vector();
	private TitleDocumentListener titleListener = null;

	boolean     uniqueTitle = false;


	/**
	 * Constructor.
	 */
	public FrameOption()
	{
		clear();
	}


	/**
	 * Copy contructor.
	 */
	public FrameOption( FrameOption copy )
	{
		// The copy takes the same title and uniqueTitle flag without adding a new entry to
		// frameTitles. Clearing either object releases that title for both.
		this.title = copy.title;
		this.uniqueTitle = copy.uniqueTitle;
		this.titleListener = new TitleDocumentListener();
	}


	/**
	 * Overrides the finalize functionw to remove the title from the
	 * frameTitles vector.
	 */
	protected void finalize() throws Throwable
	{
	System.out.println( "FrameOption::finalize()" );
 	   // Releases this object's title from frameTitles when it is collected.
 	   clear();
	super.finalize();
	}


	/**
	 * Scrubs the frame title and removes it from the frameTitles vector.
	 */
	public synchronized void clear()
	{
 	   // remove self from frameTitles Vector
  	   if( uniqueTitle && title != null && frameTitles.contains( title ) ){
  		  frameTitles.remove( title );
  		  uniqueTitle = false;
  	   }
		
		title = null;
		uniqueTitle= false;
		titleListener = new TitleDocumentListener();
	}

	
	/**
	 * Gets a unique frame title based on input string.
	 */
	private String getUniqueTitle( String entry )
	{
	int         i = 1; 
	String      newTitle1 = null;
	String      newTitle2 = null;

		// entry must not be null. Surrounding spaces are trimmed before the uniqueness check.
		newTitle1 = new String( entry.trim() );
		newTitle2 = new String( newTitle1 );

		// The pre-increment makes the first suffix 2. For example, with "Frame" and "Frame <2>"
		// taken, this returns "Frame <3>".
		while( frameTitles.contains( newTitle2 ) ){ 
			newTitle2 = newTitle1 + " <" + ++i + ">";
		}

	return newTitle2;
	}
		
	
	/*
	 * @return  Returns the title.
	 */
	public synchronized String getTitle()
	{
		// make sure there is a title
		if( title == null || title.length() < 1 ){
			// create a new title
			title = getUniqueTitle( "Frame" );
			frameTitles.add( title );
			uniqueTitle = true;
		}
	
	return title;
	}
	
	
	/*
	 * Sets the title.
	 */
	public synchronized void setTitle( String entry )
	{
		// Releases the old title first, so setting the same text again keeps it instead of adding
		// a numbered suffix.
		if( uniqueTitle ){
			// remove self from list of window titles 
			frameTitles.remove( title );
		}
		// set to a new title
		title = getUniqueTitle( entry );
		uniqueTitle = true;
		frameTitles.add( title );
	}
	
	
	public TitleDocumentListener getTitleListener()
	{
	return titleListener;
	}
	

	public class TitleDocumentListener implements DocumentListener
	{
		/**
		 * A snapshot of the title when the listener is made: null after clear, or the source title
		 * in a copy.
		 */
		String    newTitle = title;
		
		
		public synchronized void changedUpdate( DocumentEvent event ){
			System.out.println( "changeUpdate not handled" );
		}


		public synchronized void commitTitle(){
			// Edits take effect only when this is called, and empty text keeps the current title.
			if( newTitle != null && newTitle.length() > 0 ) setTitle( newTitle );
		}


		public synchronized void insertUpdate( DocumentEvent event ){
			try{
				newTitle = event.getDocument().getText( 0, event.getDocument().getLength() );
			}catch ( BadLocationException e ){
				System.out.println( "BadLocationException" );
			}
		}


		public synchronized void removeUpdate( DocumentEvent event ){
			try {
				newTitle = event.getDocument().getText( 0, event.getDocument().getLength() );
			}catch ( BadLocationException e ){
				System.out.println( "BadLocationException" );
			}
		}

	}
}
