package dec;

import java.sql.Connection;
import java.sql.SQLException;

/** Stand-in for the host framework that loads validators: holds the connection it opens for each document. */
public class DECDbAccessRoot {
	protected Connection _connection;

	/** val is the number of errors: commit when 0, else roll back. */
	public void endDeclaratie(int val) {
		try (Connection connection = _connection) {
			if (val == 0) {
				connection.commit();
			} else {
				connection.rollback();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
