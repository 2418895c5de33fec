package com.calnera.apps.framework.taglib;

import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.Format;
import com.calnera.jdom.output.XMLOutputter;

import java.util.Iterator;
import java.util.List;

/**
 * FieldValueStore stores field values of a form or table as a persistent
 * XML document in Matrix (the revision pattern of a cue).
 * The root element is called form and is named "emx_form_" + KEY or 
 * "emx_table_" + KEY. Below the form element there is a 'fields' element
 * with a 'count' attribute holding the number of children, and a list of
 * 'field' elements.
 * Each field element represents a single field. Each field has a 'submitted'
 * element holding the values that were submitted for this field. Each value
 * in the submitted element is stored separately, and this value consists
 * again of two elements: display and hidden. All values are text elements.
 * The field element may have another 'saved' element. Unlike the submitted
 * values, there is only one single saved value for a field.
 */
public class FieldValueStore {
    
    private static final String PREFIX_FORM  = "emx_form_";
    private static final String PREFIX_TABLE = "emx_table_";

    private static final String COUNT      = "count";
    private static final String DISPLAY    = "display";
    private static final String FIELD      = "field";
    private static final String FIELDS     = "fields";
    private static final String FORM       = "form";
    private static final String HIDDEN     = "hidden";
    private static final String NAME       = "name";
    private static final String SAVED      = "saved";
    private static final String SUBMITTED  = "submitted";
    private static final String VALUE      = "value";
    
    /**
     * Name of this form within some namespace
     */
    private String   _name        = null;
    /**
     * DOM document of XML
     */
    private Document _document    = null;
    /**
     * 1-level cache for the corresponding XML element. This element is valid 
     * if field name equals to _lastFieldName.
     */
    private Element  _lastField     = null;
    private String   _lastFieldName;
    /**
     * True, if this store exists yet. is used to distinguish the update
     * and create phases.
     */
    private boolean  _storeExists = false;

    /**
     * Create a new FieldValueStore for form with given name.
     * @param name Name of the form.
     */
    public FieldValueStore(String name) {
        _name = PREFIX_FORM + name;
    }
    
    /**
     * @param name
     * @param format "table" to create a store for a table.
     */
    public FieldValueStore(String name, String format) {
        if (format.compareToIgnoreCase("table") == 0)
            _name     = PREFIX_TABLE + name;
        else
            _name     = PREFIX_FORM + name;
    }

    /**
     * Returns the DOM tree in memory or create the DOM tree in memory if it does
     * not exist yet.
     * @param aContext User context to be used to access the database.
     * @return JDom tree |Document| for stored store
     */
    protected Document getDocument(matrix.db.Context aContext) {
        Document document = _document;
        if (document == null) {
            try {
                matrix.db.Cue cue = new matrix.db.Cue(_name);
                if (cue.exists(aContext)) {
                    cue.open(aContext, true);
                    document = new SAXBuilder().build(new java.io.StringReader(
                        cue.getRevisionPattern()));
                    _storeExists = true;
                }
            } catch (Exception e) {
                // an unreadable store is replaced by a new empty document
                document = null;
            }
            if (document == null) {
                _storeExists = false;
                Element form = new Element(FORM);
                form.setAttribute(NAME, _name);
                document = new Document(form);
                Element fields = new Element(FIELDS);
                fields.setAttribute(COUNT, "0");
                form.addContent(fields);
            }
            _document = document;
        }
        return document;
    }
    
    /**
     * Gets the jdom field element with given name. If the field element is 
     * not available, a new field element gets created. In any case, the result
     * element exists.
     * @param document JDom document
     * @param name Name of the field
     * @return the field element
     */
    protected Element getField(Document document, String name) {
        // One-entry cache of the last requested field.
        Element result = null;
        if (name.equals(_lastFieldName)) {
            result = _lastField;
        } else {
            Element fields = document.getRootElement().getChild(FIELDS);
            List fieldList = fields.getChildren(FIELD);
            if (fieldList != null && fieldList.size() > 0) {
                for (Iterator it = fieldList.iterator(); it.hasNext();) {
                    Element field = (Element)it.next();
                    Attribute att = field.getAttribute(NAME);
                    if (att != null && att.getValue().equals(name)) {
                        result = field;
                        break;
                    }
                }
            }
            if (result == null) {
                result = new Element(FIELD);
                result.setAttribute(NAME, name);
                Element submitted = new Element(SUBMITTED);
                submitted.setAttribute(COUNT, "0");
                result.addContent(submitted);
                fields.addContent(result);
                fields.setAttribute(COUNT, Integer.toString(
                    fieldList == null ? 1 : fieldList.size()));
            }
        }
        _lastField     = result;
        _lastFieldName = name;
        return result;
    }
    
    /**
     * Adds a submitted value into the submitted field. If the value is already
     * in that field, it is not added again. At most <i>maxCount</i>
     * submitted values are stored; the oldest ones are removed. The new 
     * submitted value is added at the end of the list.
     * The changes are only in memory.
     * @param field
     * @param display Display value.
     * @param hidden Hidden value.
     * @param maxCount Max number of entries.
     */
    protected void setSubmittedValue(Element field, String display, 
        String hidden, int maxCount)
    {
        Element submitted = field.getChild(SUBMITTED);
        List values = submitted.getChildren(VALUE);
        if (display != null && display.length() > 0) {
            Element value = null;
            if (values != null && values.size() > 0) {
                // match on the hidden value, or on the display value if there is no hidden value
                String name2Find = hidden;
                String search = HIDDEN;
                if (null==hidden || "null".equals(hidden) || "".equals(hidden))  {
                    name2Find = display;
                    search=DISPLAY;
                }
                for (Iterator it = values.iterator(); it.hasNext();) {
                    Element eElement = (Element)it.next();
                    String tElement = eElement.getChildTextTrim(search);
                    if (tElement.equals(name2Find)) {
                        value = eElement;
                        break;
                    }
                }
            }
            if (value == null) {
                value = new Element(VALUE);                
                Element dis = new Element(DISPLAY);
                dis.setText(display);
                Element hid = new Element(HIDDEN);
                hid.setText(hidden);
                value.addContent(dis);
                value.addContent(hid);
                submitted.addContent(value);
            }
        }
        while (values.size() > maxCount)
            values.remove(0);
        submitted.setAttribute(COUNT, Integer.toString(values.size()));
    }
    
    /**
     * setSavedValue sets the saved display and hidden value of the field.
     * @param field
     * @param display
     * @param hidden
     */
    protected void setSavedValue(Element field, String display, String hidden) {
        Element saved = field.getChild(SAVED);
        if (saved == null) {
            saved = new Element(SAVED);
            field.addContent(saved);
        }
        Element dis = saved.getChild(DISPLAY);
        if (dis == null) {
            dis = new Element(DISPLAY);
            saved.addContent(dis);
        }
        Element hid = saved.getChild(HIDDEN);
        if (hid == null) {
            hid = new Element(HIDDEN);
            saved.addContent(hid);
        }
        
        dis.setText(display);
        hid.setText(hidden);
    }
    
    /**
     * Save the xml document to the database with the given 
     * context. Any information that is set into this object (with addSubmittedValue())
     * gets written there.
     * @param aContext User context to be used for database access.
     * @throws Exception
     */
    public void save(matrix.db.Context aContext) throws Exception {
    	try
        {
	        String encoding = System.getProperty("file.encoding");
	        XMLOutputter out = new XMLOutputter();
	        if (encoding != null && !"".equals(encoding)) {
	            Format fmt = Format.getCompactFormat();
	            fmt.setEncoding(encoding);
	            out = new XMLOutputter(fmt);
	        }
	        String doc = out.outputString(_document);
	        matrix.db.Cue cue = new matrix.db.Cue(this._name);
	        cue.setRevisionPattern(doc);

	        if (_storeExists)
	            cue.update(aContext);
	        else {
	            cue.create(aContext);
	            
	        }
        }
        catch(Exception e)
        {
        	throw e;
        }
    }

    /**
     * Add a submitted value to the field
     * @param aContext User context to be used for database access.
     * @param field Name of the field
     * @param display Display value for a field
     * @param hidden Hidden value for a field
     * @param max Maximal number of values of one field to be stored within
     *  the store
     */
    public void addSubmittedValue(matrix.db.Context aContext, String field, 
        String display, String hidden, int max)
    {
        Element fi = getField(getDocument(aContext), field);
        setSubmittedValue(fi, display, hidden, max);
    }

    /**
     * clearSubmittedValues
     * Removes all the submitted values 
     * @param aContext User context to be used for database access.
     * @param field Name of the field
     */
    public void clearSubmittedValues(matrix.db.Context aContext, String field) {
        Element fi = getField(getDocument(aContext), field);
        Element submitted = fi.getChild(SUBMITTED);
        List values = submitted.getChildren(VALUE);
        while (values.size() > 0)
            values.remove(0);
        
        submitted.setAttribute(COUNT, Integer.toString(values.size()));
    }

    /**
     * getSubmittedValues
     * @param aContext User context to be used for database access.
     * @param field Name of the field
     * @return If no values are set, then the array of length zero
     * is returned. I.e. the nullpointer is never returned.
     */
    public FieldValue[] getSubmittedValues(matrix.db.Context aContext, 
        String field)
    {
        FieldValue[] results = {};
        Element fi = getField(getDocument(aContext), field);
        Element submitted = fi.getChild(SUBMITTED);
        List values = submitted.getChildren(VALUE);
        if (values != null && values.size() > 0) {
            results = new FieldValue[values.size()];
            int i = 0;
            for (Iterator it = values.iterator(); it.hasNext();i++) {
                Element value = (Element)it.next();
                results[i] = new FieldValue(value.getChildTextTrim(DISPLAY),
                        value.getChildTextTrim(HIDDEN));
            }
        }
        return results;
    }
    
    /**
     * getSavedValue
     * @param aContext User context to be used for database access.
     * @param field Name of the field
     * @return If no values are set, a two-element value is returned that
     * has the values set to "".
     */
    public FieldValue getSavedValue(matrix.db.Context aContext, String field) {
        FieldValue result = new FieldValue("", "");
        Element fi = getField(getDocument(aContext), field);
        Element saved = fi.getChild(SAVED);
        if (saved != null) {
            result = new FieldValue(saved.getChildTextTrim(DISPLAY),
                    saved.getChildTextTrim(HIDDEN));
        }
        return result;
    }
    
}
