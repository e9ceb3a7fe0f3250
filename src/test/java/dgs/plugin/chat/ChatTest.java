/*
 * Opens the Chat tab after logging in, sends a message, and checks that it is stored in
 * gui_chat_data and shown. It then checks that a row inserted by another user appears, that two
 * refreshes in a row show a new message only once, and that closing the tab stops both of the
 * panel's timers.
 */
package dgs.plugin.chat;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.gui.SellaNMS;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Chat tab sends and receives messages through gui_chat_data. */
public class ChatTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        startLoggedIn();
    }

    @Test
    public void typedMessageIsStoredAndShownAndOthersAppearByPolling() throws Exception {
        clickMenu("View", "Chat");
        assertEquals("Chat", SellaNMS.getTabPane().getTitleAt(SellaNMS.getTabPane().getSelectedIndex()));
        ViewPanel panel = (ViewPanel) SellaNMS.getTabPane().getSelectedComponent();
        JTextField message = find(panel, JTextField.class, f -> true);
        JTextArea conversation = find(panel, JTextArea.class, a -> true);

        // postActionEvent fires the field's action listeners as the Enter key would.
        edt(() -> { message.setText("hello, it's me"); message.postActionEvent(); return null; });
        // The message is stored under the operating system's user name, not the log-in name.
        String login = System.getProperty("user.name");
        assertEquals("hello, it's me", query("SELECT message FROM gui_chat_data WHERE login = '" + login + "'"));
        String time = query("SELECT timestamp FROM gui_chat_data WHERE login = '" + login + "'");
        // Each conversation line has the form "(timestamp) login: message", with the timestamp as
        // the database returns it.
        await(() -> conversation.getText().equals("(" + time + ") " + login + ": hello, it's me"));

        sql("INSERT INTO gui_chat_data (login, channel, message) VALUES ('bob', 'default', 'hi there')");
        // contains("\n(") proves bob's message starts a new line after the first one.
        await(() -> conversation.getText().contains("\n(") && conversation.getText().endsWith(") bob: hi there"));
        assertEquals("", message.getText());

        // two refreshes at once, as when both timers fire: the new message shows once
        sql("INSERT INTO gui_chat_data (login, channel, message) VALUES ('bob', 'default', 'once')");
        // The two calls run back to back on the event thread, as when both timers fire together.
        edt(() -> { panel.updateConversation(); panel.updateConversation(); return null; });
        await(() -> conversation.getText().endsWith(") bob: once"));
        // The pause gives a duplicated line time to appear. Three lines are the own message, "hi
        // there" and "once".
        Thread.sleep(500);
        assertEquals(3, conversation.getText().split("\n").length);

        // A second click on the same menu item closes the Chat tab.
        clickMenu("View", "Chat");
        assertEquals(0, SellaNMS.getTabPane().getTabCount());
        // The timers are private, so reflection reads them; both must have stopped once the tab is
        // gone.
        for (String timer : new String[] {"convTimer", "loginTimer"}) {
            java.lang.reflect.Field field = ViewPanel.class.getDeclaredField(timer);
            field.setAccessible(true);
            assertFalse(timer, ((javax.swing.Timer) field.get(panel)).isRunning());
        }
    }
}
