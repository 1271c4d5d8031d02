/*
 * Writes the rows of one declaration as JDBC inserts. insertDeclaratie207 has to run first,
 * because it stores the generated id that every later sect_II and benef row uses as its parent
 * key.
 */
package daldabex.v1;

import dec.DECDbAccessRoot;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Writes a declaration's rows as it is validated, in the column order of d207.sql. */
public class DbAccessImpl extends DECDbAccessRoot {

	/**
	 * Generated key of the last declaratie207 row inserted. The sect_II and benef inserts use it
	 * until the next declaration replaces it.
	 */
	long _idDeclaratie;

	public void insertDeclaratie207(Declaratie207 d) {
		// DEFAULT lets the database generate the id column. The other values bind in the order
		// listed, which must match the table's column order.
		_idDeclaratie = insert("INSERT INTO declaratie207 VALUES (DEFAULT, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				d._luna, d._an, d._d_rec, d._nume_declar, d._prenume_declar, d._functie_declar, d._cui, d._den,
				d._adresa, d._telefon, d._fax, d._mail, d._cifSS, d._cuiS, d._totalPlata_A_f);
	}

	public void insertSect_II(Sect_II s) {
		insert("INSERT INTO sect_II VALUES (DEFAULT, ?, ?, ?, ?, ?, ?, ?)",
				_idDeclaratie, s._tip_venit, s._nrben_f, s._Tscutit_f, s._Tbaza_f, s._Timp_f, s._Timps_f);
	}

	public void insertBenef(Benef b) {
		insert("INSERT INTO benef VALUES (DEFAULT, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", _idDeclaratie, b._id_inreg,
				b._tip_venit1, b._den1, b._Stat_R, b._cifR, b._cifS, b._baza1_f, b._imp1_f, b._imps1_f, b._Act_N);
	}

	/** Returns the row's generated key. */
	private long insert(String sql, Object... values) {
		// RETURN_GENERATED_KEYS makes getGeneratedKeys return the new row's id.
		try (PreparedStatement st = _connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, so values[0] binds to the first "?".
				st.setObject(i + 1, values[i]);
			}
			st.executeUpdate();
			ResultSet keys = st.getGeneratedKeys();
			keys.next();
			return keys.getLong(1);
		} catch (SQLException e) {
			// The SQLException is wrapped in an unchecked exception, so the insert methods declare
			// no throws.
			throw new IllegalStateException(e);
		}
	}
}
