package dec;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host framework that loads validators: the data a validator extracts. */
public class Info {
	public String _tipPerioada, _luna, _perioada, _an, _rec, _numeDeclar, _prenumeDeclar,
			_functieDeclar, _cif, _adresa, _telefon, _fax, _mail, _sumaControl;
	public final Map<String, Object> _values = new LinkedHashMap<>();

	public void setValue(String name, Object value) {
		_values.put(name, value);
	}
}
