package dec;

import java.io.InputStream;
import java.sql.*;
import java.util.*;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.*;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the host framework that loads validators: parses with the JDK's SAX parser, checks
 * the structure, hands each element to the validator, reads attributes, keeps the errors.
 */
public abstract class DECValidatorRoot extends DefaultHandler {
	private static final SAXException STOP = new SAXException();
	private static final String INTEGER = "-?\\d{1,18}";

	public int _extractValuesFlag;
	public boolean _writeDB, _attributeOK;
	public String _dbUrl;
	public long _integerValue;
	public Attributes _attributes;
	public final Set<String> _attributesRead = new HashSet<>();

	private DECTag[] _tags;
	private long[] _precedence;
	private String _namespace, _element;
	private List<String> _errors;
	private int[] _occ;
	private int _occurrence;
	private long _last;

	protected void init(DECTag[] tags, long[] precedence, String namespace) {
		_tags = tags;
		_precedence = precedence;
		_namespace = namespace;
	}

	public abstract void initializareDocument();

	public abstract void finalizareDocument(Info info);

	public abstract int validareStartTag(int index);

	public abstract int validareEndTag(int index);

	protected abstract DECDbAccessRoot getDbAccess();

	protected abstract void endDeclaratie(int errorCount);

	/** Events: 0 the document's start, 2a+1 the start of tag a, 2a+2 its end. */
	private static long rule(long event, long previous) { return event << 32 | previous; }

	protected static long start(int a) { return rule(2 * a + 1, 0); }

	protected static long startStart(int a, int b) { return rule(2 * a + 1, 2 * b + 1); }

	protected static long startEnd(int a, int b) { return rule(2 * a + 1, 2 * b + 2); }

	protected static long endStart(int a, int b) { return rule(2 * a + 2, 2 * b + 1); }

	protected static long endEnd(int a, int b) { return rule(2 * a + 2, 2 * b + 2); }

	public List<String> validate(InputStream in, Info info) throws SQLException {
		_errors = new ArrayList<>();
		_occ = new int[_tags.length];
		_last = 0;
		_element = "";
		_occurrence = 0;
		initializareDocument();
		if (_writeDB) {
			DECDbAccessRoot db = getDbAccess();
			db._connection = DriverManager.getConnection(_dbUrl);
			db._connection.setAutoCommit(false);
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, this);
		} catch (Exception e) {
			if (e != STOP) {
				addError(1, "S", "", e.toString());
			}
		}
		if (_writeDB) {
			endDeclaratie(_errors.size());
		}
		finalizareDocument(info);
		return _errors;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		_attributes = attributes;
		validareStartTag(event(uri, localName, 1).id());
		if (_extractValuesFlag == 2) {
			throw STOP;
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		validareEndTag(event(uri, localName, 2).id());
	}

	/** A start (kind 1) or end (kind 2) of an element; a structure error ends the document. */
	private DECTag event(String uri, String name, int kind) throws SAXException {
		_element = name;
		_occurrence = 0;
		String message = "elementul @0@ nu face parte din declaratie";
		for (DECTag tag : _tags) {
			if (tag.name().equals(name) && _namespace.equals(uri)) {
				if (kind == 1) {
					_occ[tag.id()]++;
				}
				_occurrence = _occ[tag.id()];
				int code = 2 * tag.id() + kind;
				long event = rule(code, _last);
				_last = code;
				if (Arrays.stream(_precedence).noneMatch(r -> r == event)) {
					message = "elementul @0@ nu este permis in aceasta pozitie";
				} else if (tag.maxOcc() >= 0 && _occurrence > tag.maxOcc()) {
					message = "elementul @0@ apare de mai mult de " + tag.maxOcc() + " ori";
				} else {
					return tag;
				}
			}
		}
		addError(1, "S", "", fillParams(message, new Object[] { name }));
		throw STOP;
	}

	/** Reads an attribute of the current element; len 0 is no limit. */
	public String nextAttribute(String name, int len, int tip, int mandatory) {
		_attributesRead.add(name);
		String value = _attributes.getValue(name);
		_attributeOK = false;
		_integerValue = value != null && value.matches(INTEGER) ? Long.parseLong(value) : 0;
		if (value == null) {
			if (mandatory == 1) {
				addError(1, "A", name, fillParams("atributul @0@ lipseste", new Object[] { name }));
			}
		} else if (len > 0 && value.length() > len) {
			attributeError(name, value, "are peste " + len + " caractere");
		} else {
			_attributeOK = true;
		}
		return value;
	}

	public String nextAttributeInList(String[] list, String name, int len, int tip, int mandatory) {
		String value = nextAttribute(name, len, tip, mandatory);
		if (_attributeOK && !Arrays.asList(list).contains(value)) {
			attributeError(name, value, "nu este o valoare admisa");
		}
		return value;
	}

	public String nextAttributeInInterval(long min, long max, String name, int len, int tip, int mandatory) {
		String value = nextAttribute(name, len, tip, mandatory);
		if (_attributeOK && (!value.matches(INTEGER) || _integerValue < min || _integerValue > max)) {
			attributeError(name, value, "trebuie sa fie intreg intre " + min + " si " + max);
		}
		return value;
	}

	private void attributeError(String name, String value, String rule) {
		_attributeOK = false;
		addError(1, "A", name, fillParams("atributul @0@ (@1@) @2@", new Object[] { name, value, rule }));
	}

	public void addError(int level, String code, String extra, String message) {
		_errors.add(code + " " + _element + "[" + _occurrence + "]" + (extra.isEmpty() ? "" : " " + extra)
				+ ": " + message);
	}

	public String fillParams(String template, Object[] params) {
		for (int i = 0; i < params.length; i++) {
			template = template.replace("@" + i + "@", String.valueOf(params[i]));
		}
		return template;
	}

	public String adjustString(String value) {
		return value == null ? "" : value.trim();
	}
}
