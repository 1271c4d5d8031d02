/*
 * Drives validation of a D207 declaration. It registers a tag table and an ordering table with the
 * base validator, builds the data objects once and reuses them, and sends each start and end tag
 * to the matching object. The Sect_II objects sit in a fixed array of slots. _cntSect_II picks the
 * slot being filled and moves on only at the end tag. When no database access object exists,
 * finalizareDocument copies the collected values into an Info record.
 */
package daldabex.v1;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot{

	/**
	 * Passed to init together with both tables.
	 */
	static final String DEC_NAMESPACE = "mfp:anaf:dgti:d207:declaratie:v2";

	static final int ID_DECLARATIE207 = 0;
	static final int ID_SECT_II = 1;
        static final int MAX_OCC_SECT_II = 25;
	static final int ID_BENEF = 2;


	/**
	 * The sect_II entry uses MAX_OCC_SECT_II, the same constant that sizes the slot array. The
	 * limit and the array length must change together.
	 */
	private static DECTag[] _taguri = {
		new DECTag("declaratie207", ID_DECLARATIE207, 1,1, true),
		new DECTag("sect_II", ID_SECT_II, 1, MAX_OCC_SECT_II, false),
                new DECTag("benef", ID_BENEF, 1, -1, false),
	};

	/**
	 * Each entry is built by a base class helper from one or two of the tag ids above and is
	 * handed to init.
	 */
	private static long[] _tabelPrecedenta  = {
		start(ID_DECLARATIE207),
		startStart(ID_SECT_II, ID_DECLARATIE207),
                startEnd(ID_SECT_II, ID_SECT_II),
                startEnd(ID_BENEF, ID_SECT_II),
                startEnd(ID_BENEF, ID_BENEF),
                endEnd(ID_DECLARATIE207, ID_BENEF),
                endStart(ID_SECT_II, ID_SECT_II),
                endStart(ID_BENEF, ID_BENEF)
	};

	/**
	 * Set only by getDbAccess. Its presence makes finalizareDocument skip the Info record, and
	 * endDeclaratie dereferences it.
	 */
	private DbAccessImpl _dbObj = null;

	Declaratie207				_declaratie207 = null;
        Sect_II                                 _sect_II[] = null;
        Benef                                   _benef = null;

	/**
	 * Number of sections whose end tag has been handled, which is also the index of the slot the
	 * next sect_II start tag fills.
	 */
	int _cntSect_II;
        int _cntBenef;

	public ValidatorImpl() {
		super();
		init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
	}

	/**
	 * Objects are built only for the first document. Later documents reuse them and only refresh
	 * their parameters. Counters and totals restart for each document, even one whose root never
	 * starts, because the slots are reused.
	 */
	public void initializareDocument() {
		if (_declaratie207 == null) {
			_declaratie207 = new Declaratie207(this, null);
		        _sect_II = new Sect_II[MAX_OCC_SECT_II];
                        for (int i = 0; i < MAX_OCC_SECT_II; i++) {
                            // Each slot gets the declaration as parent, which Sect_II.aggregation
                            // casts back to read and update its totals.
                            _sect_II[i] = new Sect_II(this, _declaratie207);
                        }
                        _benef = new Benef(this, _declaratie207);
		} else {
			_declaratie207.setParams();
                        for (int i = 0; i < MAX_OCC_SECT_II; i++) {
                            _sect_II[i].setParams();
                        }
                        _benef.setParams();
		}
		_cntSect_II = 0;
		_cntBenef = 0;
		// Only the root is cleared here; each sect_II slot and the benef object are cleared at
		// their own start tags.
		_declaratie207.initialization();
	}

	public void finalizareDocument(Info info) {
		if (_dbObj != null) {
			return;
		}

		// The month string fills both the month and the period fields.
		info._tipPerioada = "L";
		info._luna = adjustString(_declaratie207._luna);
		info._perioada = adjustString(_declaratie207._luna);
		info._an = adjustString(_declaratie207._an);

		// The root start tag raises the flag from 1 to 2, so any nonzero value limits the record
		// to the period fields above.
		if (_extractValuesFlag != 0) {
			return;
		}
		info._rec = adjustString(_declaratie207._d_rec);
		info._numeDeclar = adjustString(_declaratie207._nume_declar);
		info._prenumeDeclar = adjustString(_declaratie207._prenume_declar);
		info._functieDeclar = adjustString(_declaratie207._functie_declar);
		info._cif = adjustString(_declaratie207._cui);
		info._adresa = adjustString(_declaratie207._adresa);
		info._telefon = adjustString(_declaratie207._telefon);
		info._fax = adjustString(_declaratie207._fax);
		info._mail = adjustString(_declaratie207._mail);

		info._sumaControl = adjustString(_declaratie207._totalPlata_A);

		info.setValue("cifSS", adjustString(_declaratie207._cifSS));
		info.setValue("cuiS", adjustString(_declaratie207._cuiS));
		info.setValue("den", adjustString(_declaratie207._den));

		// Sized by the completed-section count, so only sections whose end tag ran are reported.
		// Example: three sections fill indexes 0 to 2.
		String tip_venit[] = new String[_cntSect_II];
		String nrben[] = new String[_cntSect_II];
		String Tscutit[] = new String[_cntSect_II];
		String Tbaza[] = new String[_cntSect_II];
		String Timp[] = new String[_cntSect_II];
		String Timps[] = new String[_cntSect_II];
		for (int i = 0; i < _cntSect_II; i++) {
			tip_venit[i] = adjustString(_sect_II[i]._tip_venit);
			nrben[i] = adjustString(_sect_II[i]._nrben);
			Tscutit[i] = adjustString(_sect_II[i]._Tscutit);
			Tbaza[i] = adjustString(_sect_II[i]._Tbaza);
			Timp[i] = adjustString(_sect_II[i]._Timp);
			Timps[i] = adjustString(_sect_II[i]._Timps);
		}
		info.setValue("tip_venit", tip_venit);
		info.setValue("nrben", nrben);
		info.setValue("Tscutit", Tscutit);
		info.setValue("Tbaza", Tbaza);
		info.setValue("Timp", Timp);
		info.setValue("Timps", Timps);
	}

	protected DECDbAccessRoot getDbAccess() {
		_dbObj = new DbAccessImpl();
		return _dbObj;
	}

	public int validareStartTag(int index) {
		switch (index) {
		case ID_DECLARATIE207:
			_declaratie207.checkTag(0);
			// Only the value 1 is advanced; 0 and higher values are left as they are.
			if (_extractValuesFlag == 1) {
				_extractValuesFlag++;
			}
			if (_writeDB) {
				_dbObj.insertDeclaratie207(_declaratie207);
			}
			break;
		case ID_SECT_II:
			// The slot may still hold values from an earlier document, so it is cleared before
			// reading.
			_sect_II[_cntSect_II].initialization();
			_sect_II[_cntSect_II].checkTag(Sect_II.ID_INT_SECT_II);
			if (_writeDB) {
				_dbObj.insertSect_II(_sect_II[_cntSect_II]);
			}
			break;
                case ID_BENEF:
			// One Benef object serves every benef element, so it holds only the current element's
			// values.
			_benef.initialization();
			_benef.checkTag(0);
			if (_writeDB) {
				_dbObj.insertBenef(_benef);
			}
			break;
		}
		return 0;
	}

	public int validareEndTag(int index) {
		switch (index) {
		case ID_DECLARATIE207:
			_declaratie207.aggregation(0);
			break;
		case ID_SECT_II:
			// Aggregation runs before the increment, so it reads the slot that checkTag filled.
			// Example: for the first section, the start tag fills slot 0, the end tag aggregates
			// slot 0, and the count becomes 1.
			_sect_II[_cntSect_II].aggregation(Sect_II.ID_INT_SECT_II);
			_cntSect_II++;
			break;
                case ID_BENEF:
			_benef.aggregation(0);
			_cntBenef++;
			break;
		}
		return 0;
	}

	protected void endDeclaratie(int errorCount) {
		// Requires getDbAccess to have run first, since _dbObj is otherwise null.
		_dbObj.endDeclaratie(errorCount);
	}
}
