/*
 * Validates the attributes of one benef element and then adds that element into the parent
 * declaration's per-income-type tallies. The lifecycle is initialization to reset the fields,
 * checkTag to read the attributes, and aggregation to add the count and amounts into the
 * Declaratie207 arrays indexed by tip_venit1. Declaratie207.aggregation later compares those
 * arrays with the Sect_II totals.
 */
package daldabex.v1;

import dec.DECConst;

/** One benef element; aggregation adds it into the parent's per-income-type tallies. */
public class Benef extends DataObjectRoot {

	String _id_inreg, _tip_venit1, _den1, _Stat_R, _cifR, _cifS, _baza1, _imp1, _imps1, _Act_N;
	long _baza1_f, _imp1_f, _imps1_f;
	boolean _tip_venit1_ok;

	public Benef(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, 1);
	}

	public void checkTag(int codTag) {
		startValidation(codTag);

		_id_inreg = _validator.nextAttributeInInterval(1L, DECConst.LONG_15, "id_inreg", 0, 1, 1);
		_tip_venit1 = _validator.nextAttributeInList(_params._naturaVeniturilor, "tip_venit1", 256, 4, 1);
		// This is captured straight after the list check because the next attribute read resets
		// _attributeOK. aggregation uses it so that parseInt runs only on a listed code.
		_tip_venit1_ok = _validator._attributeOK;
		_den1 = _validator.nextAttribute("den1", 0, 0, 1);
		_Stat_R = _validator.nextAttribute("Stat_R", 2, 0, 1);
		_cifR = _validator.nextAttribute("cifR", 0, 0, 0);
		_cifS = _validator.nextAttribute("cifS", 0, 0, 0);
		_baza1 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "baza1", 0, 1, 1);
		// _integerValue holds the value parsed from the attribute just read, and the next read
		// overwrites it. A missing or non-integer amount leaves 0 here, so it adds nothing to the
		// tallies.
		_baza1_f = _validator._integerValue;
		_imp1 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "imp1", 0, 1, 1);
		_imp1_f = _validator._integerValue;
		_imps1 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "imps1", 0, 1, 1);
		_imps1_f = _validator._integerValue;
		_Act_N = _validator.nextAttributeInInterval(1L, 3L, "Act_N", 0, 1, 1);

		endValidation(codTag);
	}

	public void aggregation(int codTag) {
		if (_tip_venit1_ok) {
			Declaratie207 dec = (Declaratie207) _parent;
			// A listed code is one of "01" to "26" without "09", so for example "13" parses to 13.
			// That is always a valid index into the parent's 27-slot arrays.
			int tipVenit = Integer.parseInt(_tip_venit1);
			dec._nrBenef[tipVenit]++;
			dec._bazaBenef[tipVenit] += _baza1_f;
			dec._impBenef[tipVenit] += _imp1_f;
			dec._impSupBenef[tipVenit] += _imps1_f;
		}
	}

	public void initialization() {
		_id_inreg = _tip_venit1 = _den1 = _Stat_R = _cifR = _cifS = _baza1 = _imp1 = _imps1 = _Act_N = null;
		_baza1_f = _imp1_f = _imps1_f = 0L;
		_tip_venit1_ok = false;
	}
}
