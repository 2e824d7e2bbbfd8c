package octopus.utils.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Expected use:
 * 1. Open database
 * 2. Use statement
 * 3. Re-open database automatically
 * 
 * 
 */
public class DatabaseUtils {
  /**
   * Replaced by open_db on every reconnect; close_db closes it but leaves the reference set.
   */
  private Connection dbCon = null;
  /**
   * Same order as prepared_sql; an entry is null when its SQL failed to prepare.
   */
  private PreparedStatement[] ps;
  private String[] prepared_sql;
  private String driver, conn_str, uname, pword;
  // Check connection before use
  private final String SQL_VALIDATION = "SELECT 1";
  /**
   * Tied to the current connection and rebuilt together with ps on reconnect.
   */
  private PreparedStatement valid;

  /**
   * Used by isDisconnected; the do-while makes at least one attempt even when this is zero or
   * negative.
   */
  private int MAX_DB_RETRIES = 3;
  private boolean DEBUG = false;

  /**
   * Convenience constructor.
   * 
   * @see DatabaseUtils#DatabaseUtils(String, String, String, String, String[], int, boolean)
   *      DatabaseUtils(String driver, String conn_string, String dbuser, String dbpass, String[]
   *      prepared_sql, int maxRetries, boolean debug)
   */
  public DatabaseUtils(String jdbc_driver, String conn_string, String dbuser, String dbpass,
      String[] prep_sql) throws ClassNotFoundException, SQLException {
    // Uses 3 retries and debug off.
    this(jdbc_driver, conn_string, dbuser, dbpass, prep_sql, 3);
  }

  /**
   * Convenience constructor.
   * 
   * @see DatabaseUtils#DatabaseUtils(String, String, String, String, String[], int, boolean)
   *      DatabaseUtils(String driver, String conn_string, String dbuser, String dbpass, String[]
   *      prepared_sql, int maxRetries, boolean debug)
   */
  public DatabaseUtils(String jdbc_driver, String conn_string, String dbuser, String dbpass,
      String[] prep_sql, int maxRetries) throws ClassNotFoundException, SQLException {
    this(jdbc_driver, conn_string, dbuser, dbpass, prep_sql, maxRetries, false);
  }

  /**
   * Default constructor.
   * 
   * @param jdbc_driver
   *          The JDBC driver string required to load the database JDBC driver
   * @param conn_string
   *          The database connection String in the address of the JDBC database
   * @param dbuser
   *          The user required to log onto the database
   * @param dbpass
   *          The password required to log onto the database
   * @param prep_sql
   *          The SQL statements that will be prepared for re-use
   * @param maxRetries
   *          Maximum number of DB connection retries if the connection was previously closed.
   *          Default is 3
   * @param debug
   *          Print debug messages
   *          
   * @throws ClassNotFoundException
   *           This occurs if the JDBC driver is not found in the classpath
   * @throws SQLException
   *           This occurs if the JDBC driver is registered with an invalid user or password
   */
  public DatabaseUtils(String jdbc_driver, String conn_string, String dbuser, String dbpass,
      String[] prep_sql, int maxRetries, boolean debug) throws ClassNotFoundException,
      SQLException {
    // Save the values in case we need to open the DB connection again.
    driver = jdbc_driver;
    // Credentials are stored before the first open so reconnect can reuse them later.
    conn_str = conn_string;
    uname = dbuser;
    pword = dbpass;

    // Runs before MAX_DB_RETRIES and DEBUG are assigned, so nothing during construction prints
    // debug output.
    open_db(driver, conn_str, uname, pword);
    // prepare_statements reads prepared_sql, so it must be set first.
    prepared_sql = prep_sql;
    prepare_statements();

    MAX_DB_RETRIES = maxRetries;

    DEBUG = debug;
  }

  /**
   * Open the connection to the database using the JDBC driver, connection string, user name and
   * password
   * 
   * @param driver
   *          The name of the Connector/J driver
   * @param conn_str
   *          Connection string describing the database that will be opened
   * @param uname
   *          The user name
   * @param password
   *          The user password
   * @throws ClassNotFoundException
   *           Set when the driver is not found in the class path
   * @throws SQLException
   *           Set when the user and/or password are incorrect
   */
  private void open_db(String driver, String conn_str, String uname, String password)
      throws ClassNotFoundException, SQLException {
    try {
      // Loads the driver class so DriverManager can find a driver for conn_str.
      Class.forName(driver);
      dbCon = DriverManager.getConnection(conn_str, uname, password);
    } catch (ClassNotFoundException cex) {
      // Rethrown with the driver name added; only the original message text is kept.
      throw new ClassNotFoundException("Unable to load '" + driver + "', " + cex.getMessage());
    } catch (SQLException sqlex) {
      throw new SQLException("Unable to access database='" + conn_str + "' via '" + uname + "', "
          + sqlex.getMessage());
    }
  }

  /**
   * Closes the connection to the database.
   * 
   */
  public void close_db() {
    // Only warns when there is no connection; repeated calls are allowed.
    if (dbCon == null) {
      System.err
          .println("[DatabaseUtils] Warning: DB connection is null, cannot close the database!");
      return;
    }

    try {
      dbCon.close();
    } catch (SQLException sqlex) {
      System.err.println("[DatabaseUtils] Error: Unable to access DB connection, "
          + sqlex.getMessage());
    }
  }

  /**
   * Prepares the user statements and the validation statement on the current connection. A
   * statement that cannot be prepared is left as null.
   * 
   */
  private void prepare_statements() {
    // A fresh array on each call, so statements from an earlier connection are dropped, not
    // reused.
    ps = new PreparedStatement[prepared_sql.length];
    for (int i = 0; i < prepared_sql.length; ++i) {
      try {
        // A failure here skips only this entry; the remaining statements are still prepared.
        ps[i] = dbCon.prepareStatement(prepared_sql[i]);
      } catch (SQLException sqlex) {
        System.err.println("[DatabaseUtils] Error: Did not create statement, '" + prepared_sql[i]
            + "', " + sqlex.getMessage());
        ps[i] = null;
      }
    }

    // Also prepare ps for database connection validation
    try {
      // Prepared after the user statements; isConnectionValid executes it.
      valid = dbCon.prepareStatement(SQL_VALIDATION);
    } catch (SQLException e) {
      System.err.println("[DatabaseUtils] Error: Did not create validation statement, '"
          + SQL_VALIDATION + "', " + e.getMessage());
      valid = null;
    }
  }

  /**
   * Tries to reconnect to the database. If throwing an exception, then check to see if the driver
   * is registered by Class.forName(driver) command.
   * 
   * @throws ClassNotFoundException
   *           When the driver is not found in the class path
   * @throws SQLException
   *           Most likely for wrong user name and/or password.
   */
  private void reconnect() throws ClassNotFoundException, SQLException {
    if (DEBUG) {
      System.out.println("[DatabaseUtils] Debug: Reconnecting to database");
    }
    if (DEBUG) {
      System.out.println("[DatabaseUtils] Debug: Opening database connection to '" + conn_str
          + "' with user=" + uname + " and DB driver=" + driver);
    }
    // Closes the old connection, then opens a new one, because the statements must be prepared
    // on it.
    close_db();
    open_db(driver, conn_str, uname, pword);

    if (DEBUG) {
      System.out.println("[DatabaseUtils] Debug: Preparing " + prepared_sql.length
          + " SQL statement(s)");
    }
    prepare_statements();
  }

  /**
   * Checks if database connection is actualy valid by executing a SQL statement. The correctness of
   * the result set is disregarded.
   * 
   * @return Connection is valid or not
   * 
   */
  public boolean isConnectionValid() {
    // Null only when no connection was ever opened; after close_db the validation query decides
    // instead.
    if (dbCon == null) {
      if (DEBUG) {
        System.out
            .println("[DatabaseUtils] Debug: The database connection is null. Returning false.");
      }
      return false;
    }

    try {
      // Any SQLException counts as invalid; the rows returned are ignored.
      valid.execute();
      return true;
    } catch (SQLException e) {
      System.err
          .println("[DatabaseUtils] Error: Unable to determine if the database connection is closed, "
              + e.getMessage());
      return false;
    }
  }

  /**
   * Returns the statement index indicated by the passed in argument
   * 
   * @param index_of_statement
   *          The index of the statement
   * @return The PreparedStatement object
   * @throws ArrayIndexOutOfBoundsException
   *           If the SQL statement does not exist
   */
  public PreparedStatement getStatement(int index_of_statement)
      throws ArrayIndexOutOfBoundsException {
    // Checks range only; the returned entry may still be null if its SQL failed to prepare.
    if ((index_of_statement >= ps.length) || (index_of_statement < 0)) {
      throw new ArrayIndexOutOfBoundsException(index_of_statement);
    }
    if (DEBUG) {
      System.out.println("[DatabaseUtils] Debug: Returning SQL statement="
          + prepared_sql[index_of_statement]);
    }
    // After a reconnect ps is rebuilt, so statements fetched before it belong to the old
    // connection.
    return ps[index_of_statement];
  }

  /**
   * Checks if the database connection is disconnected (i.e., closed), trying to reconnect up to
   * MAX_DB_RETRIES times.
   * 
   * @return Disconnected or not.
   */
  public boolean isDisconnected() {
    // Returns false once a validation succeeds, true if all retries are used up.
    boolean disconnected = true;
    int retries = 0;
    do {
      disconnected = !isConnectionValid();

      if (disconnected) {
        if (DEBUG) {
          System.out.println("[DatabaseUtils] Debug: DB reconnect attempt " + (retries + 1) + "/"
              + MAX_DB_RETRIES);
        }
        try {
          reconnect();
          // Waits 500 ms after a successful reconnect before validating it again.
          Thread.sleep(500);
          // A reconnect that still fails validation counts too, so the loop ends.
          disconnected = !isConnectionValid();
          ++retries;
        } catch (SQLException sqlex) {
          System.err.println("[DatabaseUtils] Error: " + sqlex.getMessage());
          System.err.println("[DatabaseUtils] Error: Unable to access the database.");
          ++retries;
        } catch (ClassNotFoundException cnfex) {
          System.err.println("[DatabaseUtils] Error: " + cnfex.getMessage());
          System.err.println("[DatabaseUtils] Error: Make sure DB driver is in classpath.");
          ++retries;
        } catch (InterruptedException ie) {
          // An interrupted sleep does not count as a retry.
          System.err.println("[DatabaseUtils] Error: Interrupted during sleep...");
        }
      }

      if (DEBUG) {
        System.out.println("[DatabaseUtils] Debug: DB connection is open!");
      }
    } while (disconnected && (retries < MAX_DB_RETRIES));

    return disconnected;
  }
}
