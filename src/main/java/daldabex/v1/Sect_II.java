/*
 * Checks one sect_II element and folds its figures into the parent declaration's per-income-type
 * totals. checkTag reads six attributes in a fixed order from the shared validator and keeps each
 * raw string, its parsed number and, for all but Timps, an ok flag. aggregation then applies rules
 * R19 to R22 and writes into arrays of the parent Declaratie207 indexed by tip_venit.
 * ValidatorImpl reuses instances, so it calls initialization, then checkTag at the start tag, then
 * aggregation at the end tag.
 */
package daldabex.v1;

import dec.DECConst;

public class Sect_II extends DataObjectRoot {

	/**
	 * ValidatorImpl passes this as codTag to both checkTag and aggregation.
	 */
	public static final int ID_INT_SECT_II = 0;
	public static final int TAG_COUNT = 1;

	/**
	 * Raw text is kept for error messages and for the Info report; the _f fields hold the parsed
	 * number and the _ok fields the validator's verdict.
	 */
	String _tip_venit;
	boolean _tip_venit_ok;

	String _nrben;
	long _nrben_f;
	boolean _nrben_ok;

	String _Tscutit;
	long _Tscutit_f;
	boolean _Tscutit_ok;

	String _Tbaza;
	long _Tbaza_f;
	boolean _Tbaza_ok;

	String _Timp;
	long _Timp_f;
	boolean _Timp_ok;

	String _Timps;
	long _Timps_f;

	public Sect_II(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, TAG_COUNT);
	}

	/**
	 * Each validator call overwrites _integerValue and _attributeOK, so both are copied right
	 * after their call, before the next attribute is read.
	 */
	public void checkTag(int codTag) {
		startValidation(codTag);

		_tip_venit = _validator.nextAttributeInList(_params._naturaVeniturilor,
				"tip_venit", 256, 4, 1);
		_tip_venit_ok = _validator._attributeOK;

		_nrben = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "nrben",
				0, 1, 1);
		_nrben_f = _validator._integerValue;
		_nrben_ok = _validator._attributeOK;

		_Tscutit = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Tscutit",
				0, 1, 1);
		_Tscutit_f = _validator._integerValue;
		_Tscutit_ok = _validator._attributeOK;

		_Tbaza = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Tbaza",
				0, 1, 1);
		_Tbaza_f = _validator._integerValue;
		_Tbaza_ok = _validator._attributeOK;

		_Timp = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Timp",
				0, 1, 1);
		_Timp_f = _validator._integerValue;
		_Timp_ok = _validator._attributeOK;

		_Timps = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "Timps",
				0, 1, 1);
		_Timps_f = _validator._integerValue;

		endValidation(codTag);
	}

	/**
	 * Runs at the end tag and casts the parent to Declaratie207, so every Sect_II must be built
	 * with one as its parent.
	 */
	public void aggregation(int codTag) {
		Declaratie207 dec = (Declaratie207) _parent;
              
                if(_tip_venit_ok) {
                    // The parsed code is used directly as an index into the parent's arrays, so
                    // this relies on the list check in checkTag having accepted only numeric
                    // codes.
                    int tipVenit = Integer.parseInt(_tip_venit);
                    // If nrben failed its check, nothing from this section reaches the totals.
                    if(_nrben_ok) {
                        if (_nrben_f <= 0L) {
                            _validator.addError( 1, "R20", "",
                                                _validator.fillParams("atributul nrBen (@0@) trebuie sa fie strict > 0", 
                                                new Object[] { _nrben } ) );
                        } else {
                            // A nonzero count means an earlier section already stored this type.
                            // Example: two sections with tip_venit 3: the first stores nrben 5 at
                            // index 3, and the second sees 5 and gets R19. A section rejected by
                            // R20 stores nothing, so it does not block a later one.
                            if (dec._cntBenef[tipVenit] != 0L) {
                                _validator.addError( 1, "R19", "",
                                                    _validator.fillParams("atributul tip_venit (@0@) din sectiunea Sect_II trebuie sa fie unic pe declaratie", 
                                                    new Object[] { _tip_venit } ) );
                            } else {
                                dec._cntBenef[tipVenit] = _nrben_f;
                            }
                        }
                        // Types 12 to 21 take their base from Tscutit; every other type takes it
                        // from Tbaza. Example: tip_venit 15, Tscutit 100 gives _sumaBaza[15] =
                        // 100; tip_venit 5 with Tscutit 40 gets R21.
                        if (tipVenit >= 12
                                   && tipVenit <= 21) {
                            if (_Tbaza_f != 0L) {
                                _validator.addError( 1,"R22", "",
                                                    _validator.fillParams("Daca atributul tip_venit (@0@) este in limitele 12 si 21 atunci atributul Tbaza (@1@) trebuie sa fie = 0",
                                                    new Object[] { _tip_venit, _Tbaza } ) );
                            }
                            // The base is stored even when R22 was reported.
                            dec._sumaBaza[tipVenit] = _Tscutit_f;
                        } else {
                            if (_Tscutit_f != 0L) {
                                _validator.addError( 1,"R21", "",
                                                    _validator.fillParams("Daca atributul tip_venit (@0@) nu este in limitele 12 si 21 atunci atributul Tscutit (@1@) trebuie sa fie = 0",
                                                    new Object[] { _tip_venit, _Tscutit } ) );
                            }
                            dec._sumaBaza[tipVenit] = _Tbaza_f;
                        }
                        // These slots are assigned, not added to, so a duplicate type replaces the
                        // earlier section's values.
                        dec._sumaImp[tipVenit] = _Timp_f;
                        dec._sumaImpSup[tipVenit] = _Timps_f;
                        // All five numbers count here whatever rule failed above. Example: 2 + 0 +
                        // 1000 + 160 + 0 adds 1162.
                        dec._sumaControl += _nrben_f + _Tscutit_f + _Tbaza_f + _Timp_f + _Timps_f;
                    }
                }
	}

	/**
	 * Needed because one instance is reused across sections and documents; any field left set
	 * would leak into the next checkTag.
	 */
	public void initialization() {
		_tip_venit = null;
		_tip_venit_ok = false;
		_nrben = null;
		_nrben_f = 0L;
		_nrben_ok = false;
		_Tscutit = null;
		_Tscutit_f = 0L;
		_Tscutit_ok = false;
		_Tbaza = null;
		_Tbaza_f = 0L;
		_Tbaza_ok = false;
		_Timp = null;
		_Timp_f = 0L;
		_Timp_ok = false;
		_Timps = null;
		_Timps_f = 0L;
	}
}
