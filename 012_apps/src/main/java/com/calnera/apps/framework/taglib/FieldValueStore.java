/*
 * Keeps the values a user has submitted in form or table fields across requests, as an XML
 * document held in the revision pattern of a named Cue. Each public reader or writer first calls
 * getDocument, which parses the stored pattern once and caches it, or builds a blank document. It
 * then calls getField, which finds or adds the field element. Changes stay in the in-memory
 * document until save writes it back, updating the Cue if it was read and creating it otherwise.
 * One instance owns one document, and save writes only what an earlier call has loaded.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.Format;
import com.calnera.jdom.output.XMLOutputter;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;
import matrix.db.Cue;

/**
 * Manage the submitted values of a form field using an XML document stored
 * in the revision pattern of a cue.
 * <p>
 * The actual submitted values are stored in Java objects defined by FieldValue.
 * Access this list using getSubmittedValues or add a value to the list using
 * addSubmittedValue.
 * <p>
 * This object contains three main public methods:
 * <ul>
 * <li>addSubmittedValue
 * <li>clearSubmittedValues
 * <li>getSubmittedValues
 * </ul>
 * 
 * @see FieldValue
 */
public class FieldValueStore {

	/**
	 * The prefix keeps form and table stores apart: form "Foo" is stored in Cue "emx_form_Foo" and
	 * table "Foo" in "emx_table_Foo".
	 */
	private static final String PREFIX_FORM = "emx_form_";
	private static final String PREFIX_TABLE = "emx_table_";

	private static final String COUNT = "count";
	private static final String DISPLAY = "display";
	private static final String FIELD = "field";
	private static final String FIELDS = "fields";
	private static final String FORM = "form";
	private static final String HIDDEN = "hidden";
	private static final String NAME = "name";
	private static final String SAVED = "saved";
	private static final String SUBMITTED = "submitted";
	private static final String VALUE = "value";

	/**
	 * Cue name including its prefix, fixed by the constructor.
	 */
	private String _name = null;
	/**
	 * The parsed or newly built document, loaded lazily and then reused for the life of this
	 * instance.
	 */
	private Document _document = null;
	/**
	 * The last field looked up and its name, which let repeated calls for the same field skip the
	 * search.
	 */
	private Element _lastField = null;
	private String _lastFieldName;
	/**
	 * True only when the document was parsed from an existing Cue; save uses it to choose update
	 * over create.
	 */
	private boolean _storeExists = false;

	/**
	 * Creates a FieldValueStore for the named form.
	 * 
	 * @param name
	 *            the name of the form
	 */
	public FieldValueStore(String name) {
		_name = PREFIX_FORM + name;
	}

	/**
	 * componentType is compared ignoring case, so "Table" or "TABLE" picks the table prefix. A
	 * null componentType throws NullPointerException.
	 */
	public FieldValueStore(String name, String componentType) {
		// tables get the table prefix; other component types use the form prefix
		if (componentType.compareToIgnoreCase("table") == 0) {
			_name = PREFIX_TABLE + name;
		} else {
			_name = PREFIX_FORM + name;
		}
	}

	/**
	 * Reads all field values for this form and creates a Document instance as
	 * required to store the values for the current transaction set.
	 * 
	 * @param context
	 *            the user's context
	 * 
	 * @return an XML Document representing all of the field values for this
	 *         form
	 */
	protected Document getDocument(Context context) {
		Document document = _document;

		// If no document is currently in memory, read
		// the revision pattern of the cue.
		if (document == null) {
			try {
				Cue cue = new Cue(_name);

				// Only an existing Cue is read. A missing one leaves document null, and a blank
				// document is built below.
				if (cue.exists(context)) {

					cue.open(context, true);
					SAXBuilder builder = new SAXBuilder();
					// The parser rejects any DOCTYPE and does not resolve external general or
					// parameter entities while reading the stored text.
					builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					document = builder.build(new StringReader(cue.getRevisionPattern()));
					_storeExists = true;
				}
			} catch (Exception e) {
				// Any failure while opening or parsing also falls through to a blank document.
				document = null;
			}

			// If an existing document could not be located, create
			// a new blank document and associate the fields element.
			if (document == null) {
				_storeExists = false;

				// Builds <form name="emx_form_X"><fields count="0"/></form>, the shape getField
				// expects.
				Element element = new Element(FORM);
				element.setAttribute(NAME, _name);
				document = new Document(element);

				element = new Element(FIELDS);
				element.setAttribute(COUNT, "0");
				document.getRootElement().addContent(element);
			}
			_document = document;
		}
		return document;
	}

	/**
	 * Locate or create the field element for the given field name.
	 * 
	 * @param document
	 *            an XML Document representing all of the field values for this
	 *            form
	 * @param fieldName
	 *            the name of the field containing the values
	 * 
	 * @return the Element for the field
	 */
	protected Element getField(Document document, String fieldName) {
		Element theField = null;

		// The one-entry cache is keyed by name only. It stays valid because _document is never
		// replaced once set.
		if (fieldName.equals(_lastFieldName)) {
			theField = _lastField;
		} else {
			Element fields = document.getRootElement().getChild(FIELDS);
			// Fields are matched by their name attribute. The first match wins, and elements
			// without a name are skipped.
			List list = fields.getChildren(FIELD);

			if (list != null && list.size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Element field = (Element) iterator.next();
					Attribute attribute = field.getAttribute(NAME);

					if (attribute != null && attribute.getValue().equals(fieldName)) {
						theField = field;
						break;
					}
				}
			}

			if (theField == null) {
				theField = new Element(FIELD);
				theField.setAttribute(NAME, fieldName);
				Element submitted = new Element(SUBMITTED);
				submitted.setAttribute(COUNT, "0");
				theField.addContent(submitted);
				fields.addContent(theField);
				// The child list reflects the element's children, so after the add it already
				// counts the new field. With two fields present, count becomes "3".
				fields.setAttribute(COUNT, Integer.toString(list == null ? 1 : list.size()));
			}
		}
		_lastField = theField;
		_lastFieldName = fieldName;

		return theField;
	}

	/**
	 * Adds a display value and a hidden value to the submitted value list for
	 * this field.
	 * <p>
	 * This method will attempt to avoid duplicates according to these rules:
	 * <ol>
	 * <li>if the hidden value is non-empty, do not add the value if the hidden
	 * value is an exact match of an existing hidden value
	 * <li>otherwise (if the hidden value is empty), do not add the value if the
	 * display value is an exact match of an existing display value
	 * </ol>
	 * 
	 * @param field
	 *            the JDOM Element for the field
	 * @param displayValue
	 *            the display value to be added to the list of submitted values
	 * @param hiddenValue
	 *            the hidden value to be added to the list of submitted values
	 * @param maxCount
	 *            the maximum number of values to be stored for this field
	 * 
	 * @see com.calnera.apps.framework.taglib.FieldValue
	 */
	protected void setSubmittedValue(Element field, String displayValue, String hiddenValue, int maxCount) {
		Element submitted = field.getChild(SUBMITTED);
		List list = submitted.getChildren(VALUE);

		// An empty or null display value adds nothing, but the list is still trimmed to maxCount
		// below.
		if (displayValue != null && displayValue.length() > 0) {
			Element theValue = null;

			if (list != null && list.size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Element value = (Element) iterator.next();
					String searchValue = hiddenValue;
					String searchTag = HIDDEN;

					// A hidden value of null, "" or the text "null" counts as empty, and
					// duplicates are then found by display text. For example, hidden "" with
					// display "Smith" is not added if any stored display is "Smith".
					if (hiddenValue == null || "null".equals(hiddenValue) || "".equals(hiddenValue)) {
						searchValue = displayValue;
						searchTag = DISPLAY;
					}
					// Stored text is trimmed before the comparison, so a search value with
					// surrounding spaces never matches.
					if (value.getChildTextTrim(searchTag).equals(searchValue)) {
						theValue = value;
						break;
					}
				}
			}

			// New values go to the end and a duplicate keeps its old place, so the list is ordered
			// oldest first.
			if (theValue == null) {
				theValue = new Element(VALUE);

				Element child = new Element(DISPLAY);
				child.setText(displayValue);
				theValue.addContent(child);

				child = new Element(HIDDEN);
				child.setText(hiddenValue);
				theValue.addContent(child);

				submitted.addContent(theValue);
			}
		}
		// Trimming removes values from the front. With maxCount 3, three stored values and one new
		// one, the oldest is dropped. A maxCount of zero or less empties the list.
		while (list.size() > maxCount) {
			list.remove(0);
		}
		submitted.setAttribute(COUNT, Integer.toString(list.size()));
	}

    /**
     * Sets the saved value to be the indicated value.
     * 
     * @param field 
     *        the JDOM Element for the field
     * @param displayValue 
     *        the display value to become the saved value
     * @param hiddenValue 
     *        the hidden value to become the saved value
     * 
     * @see com.calnera.apps.framework.taglib.FieldValue
     */
	protected void setSavedValue(Element field, String displayValue, String hiddenValue) {
		// The saved, display and hidden children are created as needed, so a field holds at most
		// one saved pair and each call overwrites it.
		Element saved = field.getChild(SAVED);
		if (saved == null) {
			saved = new Element(SAVED);
			field.addContent(saved);
		}

		Element savedDisplay = saved.getChild(DISPLAY);
		if (savedDisplay == null) {
			savedDisplay = new Element(DISPLAY);
			saved.addContent(savedDisplay);
		}

		Element savedHidden = saved.getChild(HIDDEN);
		if (savedHidden == null) {
			savedHidden = new Element(HIDDEN);
			saved.addContent(savedHidden);
		}

		savedDisplay.setText(displayValue);
		savedHidden.setText(hiddenValue);
	}

	/**
	 * Completes a set of transactions for this FieldValueStore. This method
	 * stores the revision pattern for this field store to persistence on the
	 * indicated Context.
	 * 
	 * The first time save is called, this document will be created on the
	 * database. Successive calls to the save method should result in the
	 * updating of this object, not the creating of new objects, provided only
	 * one instance of the FieldValueStore is created for a given form.
	 * 
	 * @param context
	 *            the context to use for storing the field value list to
	 *            persistence
	 */
	public void save(Context context) throws Exception {
		try {
			// Encode the XML using the platform character encoding,
			// if available.
			String sEncoding = System.getProperty("file.encoding");
			XMLOutputter outputter = new XMLOutputter();
			
			// With a platform encoding, the output is compact and declares that encoding;
			// otherwise the default outputter settings are used.
			if (sEncoding != null && !"".equals(sEncoding)) {
				Format dcf = Format.getCompactFormat();
				dcf.setEncoding(sEncoding);
				outputter = new XMLOutputter(dcf);
			}
			String out = outputter.outputString(_document);
						
	        Cue cue = new Cue(_name);
			cue.setRevisionPattern(out);

			// The flag is set by getDocument, so whether the Cue is updated or created follows
			// from whether it was read.
			if (_storeExists) {
				cue.update(context);
			} else {
				cue.create(context);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Adds a single display/hidden field value pair to the list of submitted
	 * values for the indicated field. This method can be called multiple times
	 * with the same field name to build a list of successive field values.
	 * 
	 * @param context
	 *            the user's context
	 * @param name
	 *            the name of the field providing the input
	 * @param displayValue
	 *            the display component of the field value
	 * @param hiddenValue
	 *            the hidden component of the field value
	 * @param maxCount
	 *            the maximum number of values to be stored for this field
	 * 
	 * @see com.calnera.apps.framework.taglib.FieldValue
	 */
	public void addSubmittedValue(Context context, String name, String displayValue, String hiddenValue, int maxCount) {
		Element field = getField(getDocument(context), name);

		setSubmittedValue(field, displayValue, hiddenValue, maxCount);
	}

	/**
	 * Removes all submitted field values for the indicated field.
	 * 
	 * @param context
	 *            the user's context
	 * @param name
	 *            the name of the field providing the input
	 * 
	 * @see com.calnera.apps.framework.taglib.FieldValue
	 */
	public void clearSubmittedValues(Context context, String name) {
		// Looking up the field creates it when absent, so clearing an unknown field adds an empty
		// one with count "0".
		Element submitted = getField(getDocument(context), name).getChild(SUBMITTED);
		List list = submitted.getChildren(VALUE);

		while (list.size() > 0) {
			list.remove(0);
		}
		submitted.setAttribute(COUNT, Integer.toString(list.size()));
	}

	/**
	 * Returns the array of FieldValue objects corresponding to the list of
	 * submitted values.
	 * <p>
	 * If no values exist for this field, this method will return an array of
	 * length zero (0).
	 * 
	 * @param context
	 *            the user's context
	 * @param name
	 *            the name of the field for which the values are being requested
	 * 
	 * @return an array of field values for the indicated field name
	 * 
	 * @see com.calnera.apps.framework.taglib.FieldValue
	 */
	public FieldValue[] getSubmittedValues(Context context, String name) {
		FieldValue[] list = new FieldValue[0];
		// Reading also adds an empty element for an unknown field, which the next save stores. A
		// field with no values returns a zero-length array.
		Element field = getField(getDocument(context), name);
		Element submitted = field.getChild(SUBMITTED);
		List fieldValues = submitted.getChildren(VALUE);

		if (fieldValues != null && fieldValues.size() > 0) {
			list = new FieldValue[fieldValues.size()];
			int index = 0;

			for (Iterator iterator = fieldValues.iterator(); iterator.hasNext();) {
				Element fieldValue = (Element) iterator.next();
				// Values come back oldest first, with each text trimmed.
				FieldValue valueObject = new FieldValue(fieldValue.getChildTextTrim(DISPLAY), fieldValue.getChildTextTrim(HIDDEN));
				list[index++] = valueObject;
			}
		}
		return list;
	}

    /**
     * Returns the saved value of the specified field.
     * 
     * @param context 
     *        the user's context
     * @param name 
     *        the name of the field for which the saved value is being requested
     * 
     * @return the saved value
     * 
     * @see com.calnera.apps.framework.taglib.FieldValue
     */
	public FieldValue getSavedValue(Context context, String name) {
		// A field with no saved element yields a FieldValue of two empty strings.
		FieldValue theValue = new FieldValue("", "");
		Element field = getField(getDocument(context), name);
		Element saved = field.getChild(SAVED);
		if (saved != null) {
			theValue = new FieldValue(saved.getChildTextTrim(DISPLAY), saved.getChildTextTrim(HIDDEN));
		}

		return theValue;
	}
}
