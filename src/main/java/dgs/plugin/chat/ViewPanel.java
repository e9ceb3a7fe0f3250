package dgs.plugin.chat;

import dgs.plugin.PluginLoader;
import dgs.plugin.SwingWorker;
import dgs.plugin.database.Database;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Chat panel that polls gui_chat_data for one channel and appends rows newer than lastId to the
 * conversation area.
 */
public class ViewPanel
	extends JPanel
	implements ActionListener
{
    /**
     * Delays are in milliseconds: 2500 is 2.5 seconds and 1000 * 60 is one minute.
     */
    public static final int CONV_DELAY = 2500;
    public static final int LOGIN_DELAY = 1000 * 60;
    /**
     * Caps rows per refresh; a larger backlog arrives over several refreshes because lastId
     * advances each time.
     */
    public static final int MESG_LIMIT = 100;
    
    JTextArea converstation = null;

    Database database = null;
    /**
     * Highest id appended so far; 0 means nothing shown yet, which also suppresses the leading
     * line break.
     */
    int lastId;
    String channel;
    private String login;
    private javax.swing.JTextField message = null;

    private javax.swing.Timer convTimer = null;
    private javax.swing.Timer loginTimer = null;

    public ViewPanel()
    {
	this(null);
    }

    public ViewPanel(String login)
    {
	this.database =
		(Database) PluginLoader.getInstance("Database");
	this.lastId = 0;
	this.channel = "default";

	// A null login falls back to the operating system user name.
	this.login = (login != null) ? login : System.getProperty("user.name");
	
	// This timer also runs UpdateAction, so it refreshes the conversation once a minute as well.
	this.loginTimer = new javax.swing.Timer(
		LOGIN_DELAY, new UpdateAction(this));
	this.loginTimer.start();
	
	this.convTimer = new javax.swing.Timer(
		CONV_DELAY, new UpdateAction(this));
	this.convTimer.start();
	
	// Must run before the next two calls, since it creates the text area and message field they
	// use.
	this.buildPanel();
	this.updateConversation();
	this.message.setCaretPosition(0);
    }

    /**
     * Call when the panel is discarded; otherwise both timers keep querying on its behalf.
     */
    public void stopTimer()
    {
	this.convTimer.stop();
	this.loginTimer.stop();
    }
    
    private void buildPanel()
    {
	// Process the panel layout
	this.setLayout(new BorderLayout());

	// Add the channel field
	this.add(new JLabel("Channel: " + channel), BorderLayout.PAGE_START);

	// Setup the text area
	this.converstation = new JTextArea();
	JScrollPane scrollPane = new JScrollPane(
		this.converstation,
		javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	converstation.setEditable(false);
	converstation.setFont(new java.awt.Font("San", java.awt.Font.PLAIN, 14));
	converstation.setLineWrap(true);
	converstation.setWrapStyleWord(true);
	this.add(scrollPane, BorderLayout.CENTER);

	// Setup the message text field
	this.message = new javax.swing.JTextField();
	message.addActionListener(this);
	this.message.setEditable(true);
	this.message.setFont(new java.awt.Font("San", java.awt.Font.PLAIN, 14));
	this.add(this.message, BorderLayout.PAGE_END);
    }

    public void actionPerformed(ActionEvent ev)
    {
	// Pausing the periodic refresh while sending; restarting below resets the full 2.5 second
	// delay.
	this.convTimer.stop();
	
	// Insert the message
	this.insertMessage(message.getText());
	
	// Clear the message text
	message.setText("");
	
	// Redraw the converstation
	this.updateConversation();
	
	// Update the caret position
	message.setCaretPosition(0);
	
	this.convTimer.start();
    }

    public void deleteLogin()
    {
	// Create the query
	String query = new String(
		"DELETE FROM gui_chat_login WHERE login = '" +
		Database.escapeString(this.login) + "'");
	
	// If we have a valid database plugin, run the query
	if (database != null)
	{
	    database.query(query);
	}
    }
    
    public void insertLogin()
    {
	// Create the query
	String query = new String(
		"INSERT INTO gui_chat_login (login) VALUES('" +
		Database.escapeString(this.login) + "')");
	
	// If we have a valid database plugin, run the query
	if (database != null)
	{
	    database.query(query);
	}
    }
    
    public void insertMessage(String message)
    {
	// Create the insertion query
	String query = new String(
		"INSERT INTO gui_chat_data " +
		"(login, channel, message) VALUES('" +
		Database.escapeString(this.login) + "','" +
		Database.escapeString(this.channel) + "','" +
		Database.escapeString(message) + "')");
	
	// If we have a valid database plugin, run the query
	if (database != null)
	{
	    // Run the query
	    database.query(query);
	}
    }

    /**
     * Queries in construct and appends in finished; rows come in ascending id order, only those
     * after lastId.
     */
    public void updateConversation()
    {
	// Start a new SwingWorker to get the data
	new SwingWorker()
	{
	    private ResultSet result;
	    
	    public Object construct()
	    {
		// Create the SQL query
		String query = new String(
			"SELECT id, timestamp, login, message FROM " +
			"gui_chat_data WHERE channel = '" +
			Database.escapeString(ViewPanel.this.channel) +
			"' AND id > " + ViewPanel.this.lastId +
			" ORDER BY id LIMIT " + MESG_LIMIT);
		
		// Query the database for results
		if (ViewPanel.this.database != null)
		{
		    this.result = ViewPanel.this.database.query(query);
		}
		
		return null;
	    }
	    
	    public void finished()
	    {
		// If we don't have a valid result, then return from here
		if (this.result == null)
		{
		    // Null when there is no database plugin or the query returned nothing.
		    return;
		}
		
		try
		{
		    // Iterate over each of the results
		    while (this.result.next())
		    {
			// An earlier refresh may have added this row already
			if (this.result.getInt("id") <= ViewPanel.this.lastId)
			{
			    continue;
			}

			// Add a line break if we have added a row before
			if (ViewPanel.this.lastId > 0)
			{
			    ViewPanel.this.converstation.append("\n");
			}
			
			// Get the id and save
			ViewPanel.this.lastId = this.result.getInt("id");
			
			// Add the message
			ViewPanel.this.converstation.append(
				"(" + this.result.getString("timestamp") + ") " +
				this.result.getString("login") + ": " +
				this.result.getString("message"));
		    }
		}
		catch (SQLException ex)
		{
		    // Rows appended before the error stay, and lastId keeps their highest id, so the next
		    // refresh resumes after them.
		    return;
		}
		finally
		{
		    // Runs on every path, including the early return from the catch.
		    Database.free(this.result);
		}
	    }
	}.start();
    }

    public static class UpdateAction extends AbstractAction
    {
	private final ViewPanel viewPanel;

	public UpdateAction(ViewPanel viewPanel)
	{
	    this.viewPanel = viewPanel;
	}

	/**
	 * Each timer has its own instance, so this only serializes calls from the same timer.
	 */
	public synchronized void actionPerformed(ActionEvent ev)
	{
	    this.viewPanel.updateConversation();
	}
    }
}
