/*
 * Validates the root declaratie207 attributes and, in aggregation, runs the cross-checks that need
 * the whole document. Sections fill _cntBenef, _sumaBaza, _sumaImp and _sumaImpSup per income
 * type, and Benef.aggregation fills _nrBenef, _bazaBenef, _impBenef and _impSupBenef. aggregation
 * checks totalPlata_A against _sumaControl (R23), then compares the two sets of arrays for each
 * tip (R24 to R28). initialization must run before any child aggregates, because it allocates the
 * arrays those children write into.
 */
package daldabex.v1;

import dec.DECConst;

/** The declaratie207 root; aggregation compares the totals that Sect_II and Benef add into. */
public class Declaratie207 extends DataObjectRoot {

	String _luna, _an, _d_rec, _nume_declar, _prenume_declar, _functie_declar, _cui, _den, _adresa;
	String _telefon, _fax, _mail, _cifSS, _cuiS, _totalPlata_A;
	long _totalPlata_A_f;
	boolean _totalPlata_A_ok;

	/** Indexed by tip_venit: from the sections, then from the benef elements. */
	long[] _cntBenef, _sumaBaza, _sumaImp, _sumaImpSup;
	/**
	 * Compared with totalPlata_A in rule R23. In the shown code it is only reset, to 0 in
	 * initialization.
	 */
	long _sumaControl;
	long[] _nrBenef, _bazaBenef, _impBenef, _impSupBenef;

	public Declaratie207(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, 1);
	}

	public void checkTag(int codTag) {
		startValidation(codTag);

		_luna = _validator.nextAttributeInInterval(1L, 12L, "luna", 0, 1, 1);
		_an = _validator.nextAttribute("an", 0, 0, 1);
		_d_rec = _validator.nextAttributeInInterval(0L, 1L, "d_rec", 0, 1, 1);
		_nume_declar = _validator.nextAttribute("nume_declar", 0, 0, 1);
		_prenume_declar = _validator.nextAttribute("prenume_declar", 0, 0, 1);
		_functie_declar = _validator.nextAttribute("functie_declar", 0, 0, 1);
		_cui = _validator.nextAttribute("cui", 0, 0, 1);
		_den = _validator.nextAttribute("den", 0, 0, 1);
		_adresa = _validator.nextAttribute("adresa", 0, 0, 1);
		_telefon = _validator.nextAttribute("telefon", 0, 0, 0);
		_fax = _validator.nextAttribute("fax", 0, 0, 0);
		_mail = _validator.nextAttribute("mail", 0, 0, 0);
		_cifSS = _validator.nextAttribute("cifSS", 0, 0, 0);
		_cuiS = _validator.nextAttribute("cuiS", 0, 0, 0);
		_totalPlata_A = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15,
				"totalPlata_A", 0, 1, 1);
		_totalPlata_A_f = _validator._integerValue;
		_totalPlata_A_ok = _validator._attributeOK;

		endValidation(codTag);
	}

	public void aggregation(int codTag) {
		// Skipped when totalPlata_A is missing, out of range or not an integer. That case already
		// produced an attribute error, so no extra R23 is added.
		if (_totalPlata_A_ok && _totalPlata_A_f != _sumaControl) {
			_validator.addError(1, "R23", "",
					_validator.fillParams("atributul totalPlata_A (@0@) trebuie sa fie = suma de control (@1@)",
					new Object[] { _totalPlata_A, _sumaControl }));
		}
		// Slot 0 of each 27-slot array is never used, because income types run from 1 to 26.
		for (int tip = 1; tip < 27; tip++) {
			// A nonzero section count for this tip means all four totals are compared. When there
			// is no section count, any benef of that tip is an R28 error. For example, one benef
			// with tip_venit1 "05" and no section 05 gives _nrBenef[5]=1 against 0.
			if (_cntBenef[tip] != 0L) {
				compare("R24", "numarul benef", _nrBenef[tip], "nrben", _cntBenef[tip], tip);
				// Tips 12 to 21 check baza1 against the section's Tscutit, and every other tip
				// checks it against Tbaza. For example, a tip 13 benef with baza1 1400 matches
				// Tscutit 1400.
				compare("R25", "suma baza1", _bazaBenef[tip], tip >= 12 && tip <= 21 ? "Tscutit" : "Tbaza",
						_sumaBaza[tip], tip);
				compare("R26", "suma imp1", _impBenef[tip], "Timp", _sumaImp[tip], tip);
				compare("R27", "suma imps1", _impSupBenef[tip], "Timps", _sumaImpSup[tip], tip);
			} else if (_nrBenef[tip] != 0L) {
				compare("R28", "numarul benef", _nrBenef[tip], "nrben", 0L, tip);
			}
		}
	}

	/**
	 * Adds an error only when the benef total differs from the section total. The tip is printed
	 * as two digits, so 5 appears as "05".
	 */
	private void compare(String code, String benefTotal, long benef, String attribute, long sect, int tip) {
		if (benef != sect) {
			_validator.addError(1, code, "",
					_validator.fillParams("@0@ (@1@) cu tip_venit1 @2@ trebuie sa fie = @3@ (@4@) din Sect_II",
					new Object[] { benefTotal, benef, String.format("%02d", tip), attribute, sect }));
		}
	}

	/**
	 * New arrays for every document, so totals from the previous declaration never carry into this
	 * one's comparisons.
	 */
	public void initialization() {
		_luna = _an = _d_rec = _nume_declar = _prenume_declar = _functie_declar = _cui = _den = null;
		_adresa = _telefon = _fax = _mail = _cifSS = _cuiS = _totalPlata_A = null;
		_totalPlata_A_f = _sumaControl = 0L;
		_totalPlata_A_ok = false;
		_cntBenef = new long[27];
		_sumaBaza = new long[27];
		_sumaImp = new long[27];
		_sumaImpSup = new long[27];
		_nrBenef = new long[27];
		_bazaBenef = new long[27];
		_impBenef = new long[27];
		_impSupBenef = new long[27];
	}
}
