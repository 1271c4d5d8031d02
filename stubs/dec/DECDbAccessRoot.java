package dec;

import java.sql.Connection;
import java.sql.SQLException;

/** Stand-in for the host framework that loads validators: holds the connection it opens for each document. */
public class DECDbAccessRoot {
	protected Connection _connection;

	/** Commits when there are no errors, else rolls back. */
	public void endDeclaratie(int errorCount) {
		try (Connection connection = _connection) {
			if (errorCount == 0) {
				connection.commit();
			} else {
				connection.rollback();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
