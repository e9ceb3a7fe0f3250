/*
 * Starts the GUI program inside the test JVM against a freshly rebuilt MySQL test database, then
 * drives its Swing windows from the test thread. createDatabase and addEvents fill the database
 * over JDBC. start deletes the local configuration file, rebuilds the database, calls main with
 * the database options appended and waits for the log-in window. window, findAll and menu locate
 * widgets; edt runs work on the event dispatch thread and waits for it, while click only posts, so
 * a modal dialog it opens cannot block the test. captureOutput tees standard output and error into
 * the shared output buffer that tests read and reset.
 */
package dgs;

import dgs.gui.SellaNMS;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Starts the program as a user does, on a test database, and drives its windows. */
public class Program {
    /**
     * Every connection made here uses this database, and dbArgs hands the same name to the
     * program.
     */
    public static final String DB = "sella_nms_test";
    /** What the program printed to standard output and error since captureOutput(). */
    public static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Only bytes printed after this call reach output. Each call wraps the current streams again,
     * so after a second call every byte would be buffered twice.
     */
    public static void captureOutput() {
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
    }

    /**
     * Each byte goes to the original stream first, so the console still shows it, and then into
     * output. Autoflush pushes each println through the filter at once.
     */
    private static PrintStream tee(PrintStream original) {
        return new PrintStream(new FilterOutputStream(original) {
            public void write(int b) throws IOException { super.write(b); output.write(b); }
        }, true);
    }

    public static Connection connect(String db) throws Exception {
        // An empty db connects to the server with no database selected, which createDatabase needs
        // before the test database exists.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + db + "?user=root&password=");
    }

    /** Creates the test database from the shipped schema, with log-in admin/secret in group admin. */
    public static void createDatabase() throws Exception {
        // Line comments are stripped first, so a comment neither holds a stray semicolon for the
        // split below nor forms a statement of its own.
        String schema = new String(Program.class.getResourceAsStream("/schema.sql").readAllBytes(),
                StandardCharsets.UTF_8).replaceAll("--[^\n]*", "");
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            // Dropping the database first means each start begins from the schema alone, without
            // rows left by an earlier test class.
            s.execute("DROP DATABASE IF EXISTS " + DB);
            s.execute("CREATE DATABASE " + DB);
            s.execute("USE " + DB);
            // The blank check skips the empty piece after the last semicolon and the gaps between
            // statements.
            for (String statement : schema.split(";"))
                if (!statement.isBlank()) s.execute(statement);
        }
        // The server hashes the password with MD5 as it stores it. The link row (1, 1) relies on
        // the log-in and the group being the first rows of their fresh tables.
        sql("INSERT INTO gui_login (login, password, name) VALUES ('admin', MD5('secret'), 'Administrator')",
            "INSERT INTO gui_security (access_group) VALUES ('admin')",
            "INSERT INTO gui_login_security VALUES (1, 1)");
    }

    /** Two elements with an interface and an address each, and three events. */
    public static void addEvents() throws Exception {
        // Elements, interfaces and addresses are paired by id, 1 with 1 and 2 with 2, and the
        // events reference them by those ids: two events fall on element 1 and one on element 2.
        sql("INSERT INTO network_element (id) VALUES (1), (2)",
            "INSERT INTO network_element_data VALUES (1, '.1.3.6.1.2.1.1.5.0', 'router1'), (2, '.1.3.6.1.2.1.1.5.0', 'switch2')",
            "INSERT INTO network_element_interface (id, network_element) VALUES (1, 1), (2, 2)",
            "INSERT INTO network_element_interface_data VALUES (1, '.1.3.6.1.2.1.2.2.1.2', 'eth0'), (2, '.1.3.6.1.2.1.2.2.1.2', 'ge-0/0/1')",
            "INSERT INTO network_element_interface_ip (id, network_element_interface) VALUES (1, 1), (2, 2)",
            "INSERT INTO gui_event (timestamp, status, brief, element, interface, address) VALUES "
                + "('2026-01-01 10:00:00', 'critical', 'Link down', 1, 1, 1), "
                + "('2026-01-01 11:00:00', 'warning', 'High CPU', 2, 2, 2), "
                + "('2026-01-01 12:00:00', 'info', 'Config saved', 1, 1, 1)");
    }

    /**
     * Each call opens its own connection, so the program sees these rows as soon as the call
     * returns. Statements run in order, and the first failure throws and skips the rest.
     */
    public static void sql(String... statements) throws Exception {
        try (Connection c = connect(DB); Statement s = c.createStatement()) {
            for (String statement : statements) s.execute(statement);
        }
    }

    /**
     * Gives the first column of the first row only, or null when there are no rows, which lets
     * tests assert that a row is absent.
     */
    public static String query(String select) throws Exception {
        try (Connection c = connect(DB); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(select)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static String[] dbArgs() {
        return new String[] {"-dbhost", "127.0.0.1", "-dbname", DB, "-dbuser", "root", "-dbpass", ""};
    }

    /** A fresh database and configuration, then SellaNMS.main with these options and the database options. */
    public static void start(String... options) throws Exception {
        // Removing the file means no settings from an earlier run reach this start.
        new File("sella_nms-gui.conf").delete();
        createDatabase();
        // The caller's options come first and the database options after. For example, start("-x")
        // builds nine arguments with "-x" at index 0.
        String[] args = new String[options.length + dbArgs().length];
        System.arraycopy(options, 0, args, 0, options.length);
        System.arraycopy(dbArgs(), 0, args, options.length, dbArgs().length);
        SellaNMS.main(args);
        // main returns before the log-in window is showing, so the test polls for it.
        await(() -> window("Authentication") != null);
    }

    /** Starts the program and logs in as admin. */
    public static void startLoggedIn() throws Exception {
        start();
        logIn("admin", "secret");
        await(() -> window(SellaNMS.APPLICATION) != null);
    }

    /** Types user name and password into the log-in window and presses Log In. */
    public static void logIn(String user, String password) throws Exception {
        Window login = window("Authentication");
        // The first two text fields in depth-first order are taken as user name and password; a
        // JPasswordField is a JTextField, so it is found as well.
        List<JTextField> fields = findAll(login, JTextField.class, f -> true);
        edt(() -> { fields.get(0).setText(user); fields.get(1).setText(password); return null; });
        // Uses click, not edt, because a failed log-in opens a modal dialog that would keep
        // invokeAndWait from returning.
        click(button(login, "Log In"));
    }

    /** The message of the showing option dialog with this title, which is then closed. */
    public static String dialogMessage(String title) throws Exception {
        await(() -> window(title) != null);
        Window dialog = window(title);
        // The first option pane found supplies the message; String.valueOf also turns a non-string
        // message into text for comparison.
        String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
        // Disposing the dialog lets a later test find the log-in window on its own again.
        edt(() -> { dialog.dispose(); return null; });
        return message;
    }

    /** The showing frame or dialog with this title, or null. */
    public static Window window(String title) {
        for (Window w : Window.getWindows()) {
            // Only frames and dialogs carry titles; any other window gets null here and never
            // matches.
            String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
            // Disposed windows stay in getWindows, so isShowing keeps closed ones from matching.
            if (w.isShowing() && title.equals(t)) return w;
        }
        return null;
    }

    public static <T> List<T> findAll(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // The root is tested before its children, so results come in depth-first order and find
        // returns the outermost match.
        if (type.isInstance(root) && test.test(type.cast(root))) found.add(type.cast(root));
        // A JMenu's items live in its popup, not among its children as a Container, so
        // getMenuComponents is used to reach them even while the menu is closed.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component c : children) found.addAll(findAll(c, type, test));
        return found;
    }

    public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(root, type, test);
        if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " found");
        return found.get(0);
    }

    public static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** The menu item at this path of the main window's menu bar, e.g. "View", "Chat". */
    public static JMenuItem menu(String... path) {
        // The search starts at the menu bar, whose components are the top-level menus.
        Component c = SellaNMS.getMenu();
        for (String text : path) {
            Component[] items = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents();
            c = null;
            for (Component item : items)
                if (c == null && item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) c = item;
            if (c == null) throw new AssertionError("no menu item " + text);
        }
        return (JMenuItem) c;
    }

    /** Clicks the menu item at this path and waits for its action. */
    public static void clickMenu(String... path) throws Exception {
        JMenuItem item = menu(path);
        // edt waits until doClick has run the item's action listeners. For an item that opens a
        // modal dialog, use click instead.
        edt(() -> { item.doClick(); return null; });
    }

    /** Clicks on the event thread without waiting, as a modal dialog may open. */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T edt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // Exceptions thrown by the task are caught on the event thread and rethrown below on the
        // calling thread. invokeAndWait itself must not be called from the event thread.
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(task.call()); } catch (Exception e) { error.set(e); }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    public static void await(BooleanSupplier condition) throws Exception {
        // The default wait is 20 seconds.
        await(condition, 20000);
    }

    public static void await(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked on the calling thread every 50 ms, and a condition that holds
        // at once returns without sleeping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }
}
