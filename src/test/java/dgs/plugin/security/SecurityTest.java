/*
 * Checks the Security plugin's session calls after a log-in as admin, against the database tables
 * behind them. Tests run in name order and build on each other: c changes the password that d and
 * e log in with, and d locks the account that e unlocks first.
 */
package dgs.plugin.security;

import static dgs.Program.*;
import static org.junit.Assert.*;

import dgs.plugin.PluginLoader;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Security calls that plugins make after the log-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SecurityTest {
    static Security security;

    @BeforeClass
    public static void startProgram() throws Exception {
        startLoggedIn();
        // Adds a group admin is not linked to, so authorize must refuse it.
        sql("INSERT INTO gui_security (access_group) VALUES ('operator')");
        security = (Security) PluginLoader.getInstance("Security");
    }

    @Test
    public void aLoggedInUserIsAuthorizedForItsGroupsOnly() throws Exception {
        assertEquals("admin", security.getLogin());
        assertEquals("Administrator", security.getUserName());
        assertNull(security.getError());
        assertTrue(security.authorize("admin"));
        assertFalse(security.authorize("operator"));

        // a group taken away after the log-in no longer authorizes
        sql("DELETE FROM gui_login_security");
        assertFalse(security.authorize("admin"));
        // Putting the link row back authorizes again, so authorize is expected to read the current
        // rows on each call.
        sql("INSERT INTO gui_login_security VALUES (1, 1)");
        assertTrue(security.authorize("admin"));
    }

    @Test
    public void bAuthenticateErrors() throws Exception {
        assertFalse(security.authenticate("admin", "wrong"));
        // The error text names the login that failed, whether the password or the user is wrong.
        assertEquals("Access denied for user 'admin'.", security.getError());
        assertFalse(security.authenticate("nobody", "secret"));
        assertEquals("Access denied for user 'nobody'.", security.getError());
        assertTrue(security.authenticate("admin", "secret"));
    }

    @Test
    public void cChangePasswordLetsTheNewOneInAndNotTheOld() throws Exception {
        // The new password holds an apostrophe, so the change also tests quoting, and the running
        // session stays authorized.
        assertTrue(security.changePassword("n3w'pass"));
        assertTrue(security.authorize("admin"));
        assertFalse(security.authenticate("admin", "secret"));
        assertTrue(security.authenticate("admin", "n3w'pass"));
    }

    @Test
    public void dLockAccountLocksTheNextLogIn() throws Exception {
        sql("UPDATE gui_login SET password = MD5('changed elsewhere')");
        // With the stored password changed behind the session, lockAccount is expected to fail and
        // write no reason.
        assertFalse(security.lockAccount("too many tries"));
        assertNull(query("SELECT locked_reason FROM gui_login WHERE login='admin'"));
        // The apostrophe is doubled in the SQL literal to put back the current password, after
        // which the lock succeeds.
        sql("UPDATE gui_login SET password = MD5('n3w''pass')");
        assertTrue(security.lockAccount("too many tries"));
        assertEquals("too many tries", query("SELECT locked_reason FROM gui_login WHERE login='admin'"));
        assertFalse(security.authenticate("admin", "n3w'pass"));
        // A locked account fails authentication with the stored reason and loses authorization.
        assertEquals("Account locked: too many tries", security.getError());
        assertFalse(security.authorize("admin"));
    }

    @Test
    public void eLogoutEndsTheSession() throws Exception {
        // The lock is lifted first so the log-in below can work.
        sql("UPDATE gui_login SET locked_reason = NULL");
        assertTrue(security.authenticate("admin", "n3w'pass"));
        assertTrue(security.logout());
        // After logout the login is empty, and a second logout reports failure.
        assertEquals("", security.getLogin());
        assertFalse(security.authorize("admin"));
        assertFalse(security.logout());
    }
}
