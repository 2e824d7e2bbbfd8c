/*
 * Tests DatabaseUtils against a named in-memory H2 database. Before each test a separate setup
 * connection creates the item table, and after each test it drops it again. The tests cover the
 * prepared statements handed out by index, a failing driver load, and reopening after close_db.
 * The last test swaps in a proxy JDBC driver so that reconnecting works but validation always
 * fails.
 */
package octopus.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseUtilsTest {
  private static final String DRIVER = "org.h2.Driver";
  /**
   * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
   * so the table made by setup survives close_db and every reconnect.
   */
  private static final String URL = "jdbc:h2:mem:octopus;DB_CLOSE_DELAY=-1";
  /**
   * Index 0 inserts one id parameter and index 1 is the count read by count(). Index 2 names a
   * table that is never created, so preparing it fails and getStatement(2) is expected to be null.
   */
  private static final String[] SQL = { "INSERT INTO item (id) VALUES (?)",
      "SELECT COUNT(*) FROM item", "SELECT * FROM no_such_table" };

  /**
   * The setup connection is separate from the DatabaseUtils under test, so creating and dropping
   * the table does not depend on that object's connection state.
   */
  private Connection setup;

  @Before
  public void createTable() throws SQLException {
    setup = DriverManager.getConnection(URL, "sa", "");
    setup.createStatement().execute("CREATE TABLE item (id INT)");
  }

  @After
  public void dropTable() throws SQLException {
    // The database outlives each test, so without this drop the next test's CREATE TABLE would
    // fail on the existing table.
    setup.createStatement().execute("DROP TABLE item");
    setup.close();
  }

  /**
   * Runs statement 1 and moves to its single row. Column 1 holds the row count, so this needs the
   * count statement to have prepared.
   */
  private int count(DatabaseUtils db) throws SQLException {
    ResultSet rs = db.getStatement(1).executeQuery();
    rs.next();
    return rs.getInt(1);
  }

  @Test
  public void handsOutPreparedStatementsByIndex() throws Exception {
    DatabaseUtils db = new DatabaseUtils(DRIVER, URL, "sa", "", SQL);
    PreparedStatement insert = db.getStatement(0);
    insert.setInt(1, 7);
    insert.executeUpdate();
    assertEquals(1, count(db));
    // the statement that failed to prepare is null, the others work
    assertNull(db.getStatement(2));
    db.close_db();
  }

  @Test(expected = ArrayIndexOutOfBoundsException.class)
  public void statementOutOfRange() throws Exception {
    // SQL.length is one past the last index, and the test expects the array's own bounds exception
    // rather than a null.
    new DatabaseUtils(DRIVER, URL, "sa", "", SQL, 1).getStatement(SQL.length);
  }

  @Test(expected = ClassNotFoundException.class)
  public void unknownDriver() throws Exception {
    // This driver class cannot be loaded, so the constructor itself is expected to fail with
    // ClassNotFoundException.
    new DatabaseUtils("no.such.Driver", URL, "sa", "", SQL);
  }

  @Test
  public void reopensClosedConnectionWithItsStatements() throws Exception {
    DatabaseUtils db = new DatabaseUtils(DRIVER, URL, "sa", "", SQL, 2, false);
    assertTrue(db.isConnectionValid());
    assertFalse(db.isDisconnected());

    // After close_db, isConnectionValid reports false, but isDisconnected returns false and the
    // next check is true. This means that call reopened the connection. count returning 0 shows
    // the statements were prepared again on the new connection.
    db.close_db();
    assertFalse(db.isConnectionValid());
    assertFalse(db.isDisconnected());
    assertTrue(db.isConnectionValid());
    assertEquals(0, count(db));
    db.close_db();
  }

  /**
   * The timeout turns a reconnect loop that never gives up into a failure instead of a hang.
   */
  @Test(timeout = 10000)
  public void givesUpWhenReconnectWorksButValidationKeepsFailing() throws Exception {
    // jdbc:novalidate: opens H2 but hands out a validation statement that fails on execute
    Driver h2 = DriverManager.getDriver(URL);
    // The proxy driver claims only URLs starting with jdbc:novalidate:. Its connect opens the real
    // H2 URL, and every other Driver method is forwarded to the H2 driver.
    DriverManager.registerDriver((Driver) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { Driver.class }, (driver, m, args) -> {
          // args is null for no-argument methods such as getMajorVersion, so the null check guards
          // args[0].
          boolean mine = args != null && String.valueOf(args[0]).startsWith("jdbc:novalidate:");
          if (m.getName().equals("acceptsURL")) {
            return mine;
          }
          if (!m.getName().equals("connect")) {
            return m.invoke(h2, args);
          }
          // Returning null for a foreign URL follows the JDBC connect contract, which lets
          // DriverManager try other drivers.
          Connection c = mine ? h2.connect(URL, (Properties) args[1]) : null;
          // Every prepareStatement on the wrapped connection returns SELECT ? with its parameter
          // never bound, so any statement the class prepares for validation cannot execute.
          return c == null ? null : Proxy.newProxyInstance(getClass().getClassLoader(),
              new Class<?>[] { Connection.class }, (con, cm, cargs) -> cm.getName().equals(
                  "prepareStatement") ? c.prepareStatement("SELECT ?") : cm.invoke(c, cargs));
        }));
    // An empty SQL array means no application statements are prepared, so only the connection and
    // its validation are exercised.
    DatabaseUtils db = new DatabaseUtils(DRIVER, "jdbc:novalidate:", "sa", "",
        new String[0], 2, false);
    assertFalse(db.isConnectionValid());
    assertTrue(db.isDisconnected());
  }
}
