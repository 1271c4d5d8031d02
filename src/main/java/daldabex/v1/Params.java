package daldabex.v1;

/** The parameters that the data objects check against. */
public class Params {
	/** Income-type codes for tip_venit: 01 to 26 without 09. */
	String[] _naturaVeniturilor = { "01", "02", "03", "04", "05", "06", "07", "08", "10", "11", "12",
			"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26" };
}
