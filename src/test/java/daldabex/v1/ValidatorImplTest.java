/*
 * Tests ValidatorImpl.validate end to end on declarations built from XML strings, checking error
 * lists, extracted Info values and database rows. The helpers assemble the root with its mandatory
 * attributes, plus sect_II and benef children. errors() cuts each message down to its code and
 * location, so the assertions compare short error lists.
 */
package daldabex.v1;

import static org.junit.Assert.assertEquals;

import dec.Info;
import java.io.ByteArrayInputStream;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.stream.Collectors;
import org.junit.Test;

public class ValidatorImplTest {

	private final ValidatorImpl _validator = new ValidatorImpl();
	private final Info _info = new Info();

	/**
	 * Sets every root attribute that checkTag reads as mandatory and leaves out the optional ones,
	 * so only the chosen children and totalPlata_A vary between tests.
	 */
	private static String declaratie(long totalPlata_A, String body) {
		return "<declaratie207 xmlns='mfp:anaf:dgti:d207:declaratie:v2' luna='12' an='2025' d_rec='0' nume_declar='Pop'"
				+ " prenume_declar='Ion' functie_declar='Sef' cui='1' den='Ex' adresa='Cluj' totalPlata_A='"
				+ totalPlata_A + "'>" + body + "</declaratie207>";
	}

	/**
	 * v is, in order, nrben, Tscutit, Tbaza, Timp and Timps.
	 */
	private static String sect(String tip, long... v) {
		return String.format("<sect_II tip_venit='%s' nrben='%d' Tscutit='%d' Tbaza='%d' Timp='%d' Timps='%d'/>",
				tip, v[0], v[1], v[2], v[3], v[4]);
	}

	/**
	 * v is, in order, baza1, imp1 and imps1.
	 */
	private static String benef(String tip, long... v) {
		return String.format("<benef id_inreg='1' tip_venit1='%s' den1='M' Stat_R='DE' baza1='%d' imp1='%d'"
				+ " imps1='%d' Act_N='1'/>", tip, v[0], v[1], v[2]);
	}

	/**
	 * 2583 is the sum of every number passed to sect here: 2+0+1000+160+0 plus 1+1400+0+0+20. The
	 * 02 benef amounts add up to the section's values, 600+400=1000 Tbaza and 96+64=160 Timp. Tip
	 * 13 falls in 12 to 21, so its baza1 1400 is compared with Tscutit 1400.
	 */
	private static final String GOOD = declaratie(2583, sect("02", 2, 0, 1000, 160, 0) + sect("13", 1, 1400, 0, 0, 20)
			+ benef("02", 600, 96, 0) + benef("02", 400, 64, 0) + benef("13", 1400, 0, 20));

	/**
	 * Traced through Declaratie207.aggregation, totalPlata_A 1 gives R23. Tip 02 has 1 benef
	 * against nrben 2 (R24), baza1 600 against 1000 (R25) and imp1 96 against 160 (R26). Tip 05
	 * has no section, giving R28. Tip 13 has imps1 5 against Timps 20, giving R27.
	 */
	private static final String BAD_TOTALS = declaratie(1, sect("02", 2, 0, 1000, 160, 0)
			+ sect("13", 1, 1400, 0, 0, 20) + benef("02", 600, 96, 0) + benef("13", 1400, 0, 5) + benef("05", 1, 0, 0));

	private String errors(String xml) throws Exception {
		// Keeping the text before the first colon leaves the code, element[occurrence] and any
		// attribute name, and drops the message.
		return _validator.validate(new ByteArrayInputStream(xml.getBytes()), _info).stream()
				.map(e -> e.split(":")[0]).collect(Collectors.joining(", "));
	}

	@Test
	public void goodDeclaration() throws Exception {
		assertEquals("", errors(GOOD));
		assertEquals("12 Pop 2583 Ex 1400", _info._luna + " " + _info._numeDeclar + " " + _info._sumaControl
				+ " " + _info._values.get("den") + " " + ((String[]) _info._values.get("Tscutit"))[1]);
	}

	@Test
	public void rulesAndUnreadAttributes() throws Exception {
		// The split keeps only the errors listed before the first structure error.
		assertEquals("R21 sect_II[1], R19 sect_II[2], R22 sect_II[3], A sect_II[4] culoare, R20 sect_II[4]",
				errors(declaratie(0, sect("02", 2, 5, 1000, 160, 0) + sect("02", 1, 0, 0, 0, 0)
						+ sect("13", 1, 1400, 7, 0, 20) + sect("14", 0, 0, 0, 0, 0).replace("/>", " culoare='x'/>")))
						.split(", S ")[0]);
		// Removing the location leaves only the rule codes, in the order aggregation emits them:
		// R23, then tips 2, 5 and 13.
		assertEquals("R23, R24, R25, R26, R28, R27", errors(BAD_TOTALS).replace(" declaratie207[1]", ""));
	}

	@Test
	public void structureErrorEndsTheDocument() throws Exception {
		// A benef ahead of any sect_II is a structure error, and that stops parsing, so no other
		// errors follow.
		assertEquals("S benef[1]", errors(declaratie(0, benef("02", 0, 0, 0) + sect("02", 1, 0, 0, 0, 0))));
	}

	@Test
	public void extractStopsAfterTheRoot() throws Exception {
		// With flag 1, the assertion below expects the root's period and year to be extracted but
		// no declarant name and no values.
		_validator._extractValuesFlag = 1;
		assertEquals("", errors(declaratie(0, benef("02", 0, 0, 0))));
		assertEquals("12 2025 null {}", _info._perioada + " " + _info._an + " " + _info._numeDeclar + " " + _info._values);
	}

	@Test
	public void nothingLeaksIntoTheNextDocument() throws Exception {
		errors(GOOD);
		// The element name declaratie is not the root tag, so this document fails at once. The
		// assertion then expects the previous document's values to have been replaced, not kept.
		errors("<declaratie/>");
		assertEquals(" 0", _info._luna + " " + ((String[]) _info._values.get("tip_venit")).length);
	}

	@Test
	public void writesOnlyDeclarationsWithoutErrors() throws Exception {
		_validator._writeDB = true;
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the validator's connection
		// closes, so the query below sees the same tables.
		_validator._dbUrl = "jdbc:h2:mem:d;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:d207.sql'";
		errors(GOOD);
		errors(BAD_TOTALS);
		ResultSet rows = DriverManager.getConnection(_validator._dbUrl).createStatement().executeQuery("SELECT"
				+ " COUNT(DISTINCT d.id), COUNT(DISTINCT s.id), COUNT(DISTINCT b.id) FROM declaratie207 d"
				+ " JOIN sect_II s ON s.id_declaratie = d.id JOIN benef b ON b.id_declaratie = d.id");
		rows.next();
		// Only GOOD is stored, with 1 declaration, 2 sections and 3 benef rows. BAD_TOTALS has
		// errors, so its rows are rolled back. COUNT(DISTINCT) is needed because the joins repeat
		// each row, giving 2×3=6 rows for GOOD.
		assertEquals("1 2 3", rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getInt(3));
	}
}
