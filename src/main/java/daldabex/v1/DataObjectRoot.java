package daldabex.v1;

import org.xml.sax.Attributes;

/** Base of the data objects; tagCount is how many internal tags the object validates. */
public class DataObjectRoot {

	ValidatorImpl _validator;
	DataObjectRoot _parent;
	Params _params;

	public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int tagCount) {
		_validator = validator;
		_parent = parent;
		setParams();
	}

	public void setParams() {
		_params = new Params();
	}

	void startValidation(int codTag) {
		// Cleared for each element, so endValidation sees only the names that this checkTag read.
		_validator._attributesRead.clear();
	}

	/** Reports each attribute outside any namespace that checkTag did not read. */
	void endValidation(int codTag) {
		Attributes attributes = _validator._attributes;
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			// Namespaced attributes are never reported here, because unprefixed ones have an empty
			// URI.
			if (attributes.getURI(i).isEmpty() && !_validator._attributesRead.contains(name)) {
				_validator.addError(1, "A", name,
						_validator.fillParams("atributul @0@ nu este permis", new Object[] { name }));
			}
		}
	}
}
