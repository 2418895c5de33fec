package com.calnera.apps.requirements;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jdom.CDATA;
import com.calnera.jdom.DocType;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.ProcessingInstruction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;

import matrix.db.Context;

/**
 * This class supports the conversion of an object structure
 * into a composite document.
 */

public class CompositeDocument extends DomainObject {

    //
    // Root of document
    //
    private static final String roottag = "CompositeDocument";

    //
    // Construct the JDOM tree as a document
    //

    public static Document buildDocumentStructure (Context context, Map parameters, MapList objectList) {
	// Builds the document: a root with optional Parameters, then StructureData nested by level and
	// InstanceData holding one ObjectInstance per distinct id. Well-known keys are removed from
	// each record map, so the caller's maps are changed.
	Element root = new Element (roottag);

	Element paramtag = new Element ("Parameters");

	// Tag to collect all the structural elements
	Element rel = new Element ("StructureData");

	// Tag to collect all the instance elements
	Element data = new Element ("InstanceData");

	// To manage the nesting
	Stack levelStack = new Stack();

	// Starting element
	Element startElement = rel;
	Element subElement = rel;

	// track of instances encountered
	HashSet instanceSet = new HashSet();

	Document doc = new Document();

	// Add the DOC specification ...
	DocType dt = new DocType("CompositeDocument", "CompositeDocument.dtd");
	doc.setDocType(dt);

	int prevLevel = -1;
	int level;
	int index = 0;

	//
	// Process the parameters
	//

	if (parameters != null && !parameters.isEmpty()) {
	    Map map = null;

	    //
	    // Stylesheet reference - if specified
	    //


	    String [] sheets = null;
	    try {
		// A single String value makes this cast throw; the catch wraps it into a one-element
		// array. A missing key gives null and no stylesheet instruction.
		sheets = (String [] ) parameters.get ("stylesheet");
	    }
	    catch (Exception exp) {
		//
		// There is only one value - put it into an array
		//
		sheets = new String[] { (String) parameters.get ("stylesheet") };
	    }


	    if (sheets != null) {
		for (int i=0;i<sheets.length;i++) {
		    Map attribs = new HashMap();
		    attribs.put ("type", "text/xsl");
		    attribs.put ("href", sheets[i]);

		    // These are added before the root is set, so they come ahead of the root element in
		    // the output.
		    doc.addContent (
		    		new ProcessingInstruction ("xml-stylesheet",attribs));
		}
	    }

	    //
	    // Add all the parameters to the document ...
	    //
	    fillMapElement(paramtag,parameters);
	    root.addContent(paramtag);
	}

	//
	// Set parts and root element
	//

	doc.setRootElement(root);

	// Place the structure and instance elements in the tree
	root.addContent (rel);
	root.addContent (data);

	//
	// If there is no structure, there is nothing to report.
	//
	if (objectList == null) return doc;

	// For each object listed ...
	for (index=0; index < objectList.size(); index++) {

	    Map record = (Map ) objectList.get(index);

	    //
	    // Ensure all the objects receive a model and type in the
	    // doument
	    //
	    String model = null;
	    String t     = null;

	    //
	    // Extract well known attributes out of record.
	    // Remove them from the original map.
	    //

	    t = (String )record.remove(DomainConstants.SELECT_TYPE);
	    String name = (String )record.remove(DomainConstants.SELECT_NAME);
	    String rev  = (String )record.remove(DomainConstants.SELECT_REVISION);
	    String sequence  = (String )record.remove("attribute[Sequence Order]");
	    String linkStatus = (String )record.remove("attribute[Link Status]");
	    String order = (String ) record.remove("order");
	    String tLevel = (String )record.remove("level");
	    String id = (String ) record.remove(DomainConstants.SELECT_ID);
	    String connId = (String) record.remove("id[connection]");
	    String relType= (String) record.remove("relationship");
		String allowEdit = (String) record.remove("allowEdit");
		String rowEditable = (String) record.remove("RowEditable");

	    // A type of the form "model/type" is split, e.g. "M/Req" gives model "M" and type "Req".
	    // Any other number of slashes keeps the whole string as the type. Every record must carry
	    // a type, or split fails.
	    String [] types = t.split("[/]");
	    if (types.length == 2) {
		model = types[0];
		t = types[1];
	    }

	    // Every record must have a numeric "level"; a missing or non-numeric value throws.
	    level = Integer.parseInt(tLevel);

	    // Set tag for object/instance
	    Element newElement = new Element("ObjectReference");
	    newElement.setAttribute ("id", id);
	    if (model != null) newElement.setAttribute ("model", model);
	    newElement.setAttribute ("type", t);
	    newElement.setAttribute ("name", name);


	    // CASE :

	    if (level == 0) { // We have the top level element

		// Level 0 entries sit directly under StructureData with no Relationship wrapper. rel is
		// pushed so that the final unwind has one stack entry per open level.
		rel.addContent(newElement);
		levelStack.push(rel);
		startElement = newElement;
		//
		// Set the next level
		//
		prevLevel = 0;
	    }
	    else {
		if (level > prevLevel) {
		    levelStack.push(startElement);
		    subElement = startElement;
		} else {
		    // Same or lower level: climb back up to the matching parent
		    while (level < prevLevel) {
				subElement = (Element)levelStack.pop();
				// The count is the number of direct children of the element being closed.
				subElement.setAttribute("count",  "" + subElement.getChildren().size());
				prevLevel--;
		    }
		    subElement = (Element) levelStack.peek();
		}
		//
		// Set the next level
		//
		prevLevel = level;
		Element relation = new Element("Relationship");
		if (connId != null) relation.setAttribute("id",""+connId);
		if (relType != null) relation.setAttribute("type",""+relType);
		//
		// Add fractional sequence to relationship
		//
		if (sequence != null) relation.setAttribute("order",""+sequence);

		//
		// Add link status to relationship
		//
		if (linkStatus != null) relation.setAttribute("status",""+linkStatus);

		relation.addContent(newElement);
		subElement.addContent(relation);

		subElement = newElement;
	    }


	    //
	    // Create the new instance and record, if necessary ...
	    //

	    Element instance;
	    // An object that appears several times in the structure gets only one ObjectInstance.
	    // Later occurrences only add a reference by id, and their remaining attributes are
	    // ignored.
	    if (! instanceSet.contains (id)) {
		instance = new Element ("ObjectInstance");

		instance.setAttribute ("id", id);
		// For example, name "R-1" with rev "A" gives "R-1 (A)"; without a revision the alias is
		// the name alone.
		instance.setAttribute ("alias", name + (rev == null ? "" : " (" + rev + ")"));

		// create model and type elements
		Element modelElement = new Element ("model");
		// model and revision are written only when present; type and name are always written.
		if (model != null) {
		    modelElement.addContent (model);
		    instance.addContent (modelElement);
		}

		Element typeElement = new Element ("type");
		typeElement.addContent (t);
		instance.addContent (typeElement);

		// create name
		Element nameElement = new Element ("name");
		nameElement.addContent (name);
		instance.addContent (nameElement);

		// create revision
		Element revElement = new Element ("revision");
		if (rev != null) {
		    revElement.addContent (rev);
		    instance.addContent (revElement);
		}

		// total attributes

		fillObjElement(instance,record);

		data.addContent(instance);
		instanceSet.add (id);
	    }

	    // The next, deeper record nests under this element.
	    startElement = newElement;
	} // for each entry in list

	//
	// zero out stack
	//
	while (prevLevel >= 0) {
	    Element subElement2 = (Element) levelStack.pop();
	    subElement2.setAttribute ("count", "" + subElement2.getChildren().size());
	    prevLevel--;
	}
	// These counts cover direct children only, so InstanceData's count equals the number of
	// distinct ids.
	rel.setAttribute ("count",  "" + rel.getChildren().size());
	data.setAttribute ("count", "" + data.getChildren().size());
	return doc;
    }

    //
    // Fill a map element
    //

    private static void fillMapElement(Element e, Map map) {
	Object [] names = map.keySet().toArray();

	for (int i=0;i<names.length;i++) {
	    String aname = (String) names[i];
	    Object aval  = map.get(aname);

	    Element attrelem = new Element("Parameter");
	    attrelem.setAttribute("name",aname);
	    if (aval != null) {
		//
		// If selectables are used, parameters may have lists of data
		//

		if (aval instanceof String[]) {
		    String [] values = (String []) aval;
		    // Arrays are joined with commas, e.g. {"a","b"} gives "a,b". An empty array gives
		    // empty text. A null value leaves a Parameter with a name and no text.
		    StringBuffer data = new StringBuffer (values.length > 0 ? values [0] : "");
		    for (int ii=1;ii<values.length;ii++) data.append ("," + values[ii]);
		    attrelem.setText(data.toString());
		}
		else {
		    attrelem.setText(""+aval);
		}
	    }
	    e.addContent(attrelem);
	}

    }

    //
    // Fill an object element
    //
    // Given a table of attributes ...
    //

    private static void fillObjElement (Element e, Map map) {
	Object [] names = map.keySet().toArray();
	// Used as the Content Data format when the record has no Content Type.
	String type = "rtf.gz.b64";  // Default value
	String value = null;

	for (int i=0;i<names.length;i++) {
	    String aname = (String) names[i];
	    Object aval  = map.get(aname);

	    //
	    // If selectables are used, attribute names are backwarded in the form of
	    // attribute[...]
	    //
	    // These attributes have to be trimmed to remove this artifical syntax
	    //
	    if (aname.startsWith("attribute[") && aname.endsWith("]")) {
		// Strips the selectable wrapper, e.g. "attribute[Title]" gives "Title".
		aname = aname.substring ("attribute".length() + 1, aname.length() - 1);
	    }

	    Element attrelem = new Element("Attribute");
	    attrelem.setAttribute("name",aname);

	    // A null value adds no element at all. Content Type and Content Data are held back, so the
	    // format is right whatever the key order.
	    if (aval != null) {
		// Record the search attributes but process the content
		// elements specially at the end
		if (aname.equals ("Content Type")) {
		    type = "" + aval;
		} else if (aname.equals ("Content Data")) {
		    value = "" + aval;
		} else {
		    if (aname.equals ("Content Text")) {
			// CDATA keeps markup inside the text from being parsed.
			attrelem.addContent (new CDATA("" + aval));
		    } else {
			attrelem.addContent(""+aval);
		    }
		    e.addContent (attrelem);
		}
	    }
	}

	// Add the content, if we have one since it can be binary type
	if (value != null) {
	    Element attrelem = new Element ("Attribute");
	    attrelem.setAttribute ("name", "Content Data");
	    attrelem.setAttribute ("format", type);
	    attrelem.addContent (new CDATA ("" + value));
	    e.addContent (attrelem);
	}
    }


    public static void main (String [] arg) {
    }
}
