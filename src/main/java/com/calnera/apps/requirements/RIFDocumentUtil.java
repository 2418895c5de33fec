/*
 * Builds a JDOM document in the RIF XML layout from a flat, depth-ordered list of object maps, and
 * reads such a document back to create or update objects and connect them. On export,
 * buildDocumentStructure collects the distinct type names. addSpecTypes then writes one SPEC-TYPE
 * per type and records every attribute it meets in the static hashAttributes map, and
 * addBasicsToAttributeHash adds the basic properties to that map. addDataTypes writes the fixed
 * data types plus one enumeration per choice-list attribute found in the map, and each object
 * becomes a SPEC-HIERARCHY node and, once per id, a SPEC-OBJECT whose values fillObjElement types
 * from that same map. On import, importStructure creates or modifies one object per SPEC-OBJECT
 * while mapping file ids to database ids, and connectObjects then walks the hierarchy and connects
 * parents to children using that mapping.
 */
package com.calnera.apps.requirements;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.ProcessingInstruction;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * All members are static helpers; the only state kept between calls is hashAttributes, which the
 * export rebuilds on every run.
 */
public class RIFDocumentUtil extends DomainObject
{

    private static final String TAG_MULTI_VALUED = "MULTI-VALUED";
    private static final String TAG_SPEC_ATTS = "SPEC-ATTRIBUTES";

    /**
     * Attribute type names, compared case-insensitively with the "type" value of attribute maps
     * and appended to the DATATYPE-DEFINITION- and ATTRIBUTE-DEFINITION- tag prefixes to form tag
     * names.
     */
    private static final String TYPE_DATE = "DATE";
    private static final String TYPE_STRING = "STRING";
    private static final String TYPE_REAL = "REAL";
    private static final String TYPE_INT = "INTEGER";
    private static final String TYPE_BOOLEAN = "BOOLEAN";
    private static final String TYPE_SIMPLE = "SIMPLE";
    private static final String TYPE_ENUM = "ENUMERATION";

    /**
     * Prefix of every generated identifier; on import LEN_PFX_ID strips it again, so
     * "ID_Requirement" becomes "Requirement".
     */
    private static final String PFX_ID = "ID_";
    private static final int LEN_PFX_ID = PFX_ID.length();

    /**
     * Suffix of the identifier of an enumeration data type, giving "ID_<attribute>_Enum", which
     * addAttribute references and addEnums defines.
     */
    private static final String SFX_ENUM = "_Enum";
    private static final int LEN_SFX_ENUM = SFX_ENUM.length();
    /**
     * Suffix of each enumeration value identifier. On import both affixes are cut off:
     * "ID_High_EnumValue" has 17 characters, and substring(3, 17 - 10) yields "High".
     */
    private static final String SFX_ENUM_VALUE = "_EnumValue";
    private static final int LEN_SFX_ENUM_VALUE = SFX_ENUM_VALUE.length();
    /**
     * Suffix of attribute definition identifiers, "ID_<name>_AttrDef", shared by the definitions
     * in SPEC-TYPES and the DEFINITION references in spec object values.
     */
    private static final String SFX_ATTR_DEF = "_AttrDef";
    private static final int LEN_SFX_ATTR_DEF = SFX_ATTR_DEF.length();

    /**
     * Select keys of the form "attribute[Name]"; fillObjElement cuts the 10-character prefix and
     * the 1-character suffix, so "attribute[Priority]" becomes "Priority" and matches the
     * hashAttributes key.
     */
    private static final String PFX_OBJ_ATTR = "attribute[";
    private static final int LEN_PFX_OBJ_ATTR = PFX_OBJ_ATTR.length();
    private static final String SFX_OBJ_ATTR = "]";
    private static final int LEN_SFX_OBJ_ATTR = SFX_OBJ_ATTR.length();

    /**
     * Tag name prefixes combined with a type name and SFX_REF; for example PFX_ATD + TYPE_ENUM +
     * SFX_REF gives "ATTRIBUTE-DEFINITION-ENUMERATION-REF".
     */
    private static final String PFX_ATD = "ATTRIBUTE-DEFINITION-";
    private static final String PFX_DTD = "DATATYPE-DEFINITION-";
    private static final String SFX_REF = "-REF";

    /**
     * Element names of the RIF layout; export and import use the same constants, so a renamed tag
     * must stay in step on both sides.
     */
    private static final String TAG_ATTR_VALUE_SIMPLE = "ATTRIBUTE-VALUE-SIMPLE";
    private static final String TAG_ATTR_VALUE_ENUM = "ATTRIBUTE-VALUE-ENUMERATION";
    private static final String TAG_CHILD = "CHILDREN";
    private static final String TAG_DATA_TYPES = "DATATYPES";
    private static final String TAG_DEFIN = "DEFINITION";
    private static final String TAG_DESC = "DESC";
    private static final String TAG_DEF_VALUE = "DEFAULT-VALUE";
    private static final String TAG_THE_VALUE = "THE-VALUE";
    private static final String TAG_ENUM_VALUE = "ENUM-VALUE";
    private static final String TAG_ENUM_VALUE_REF = "ENUM-VALUE-REF";
    private static final String TAG_IDENT = "IDENTIFIER";
    private static final String TAG_LAST_CHANGE = "LAST-CHANGE";
    private static final String TAG_LONG_NAME = "LONG-NAME";
    private static final String TAG_OBJECT = "OBJECT";
    private static final String TAG_SPEC_HIER = "SPEC-HIERARCHY";
    private static final String TAG_SPEC_OBJECT = "SPEC-OBJECT";
    private static final String TAG_SPEC_OBJ_REF = "SPEC-OBJECT-REF";
    private static final String TAG_SPEC_OBJECTS = "SPEC-OBJECTS";
    private static final String TAG_SPEC_ROOT = "SPEC-HIERARCHY-ROOT";
    private static final String TAG_SPEC_ROOTS = "SPEC-HIERARCHY-ROOTS";
    private static final String TAG_SPEC_TYPE = "SPEC-TYPE";
    private static final String TAG_SPEC_TYPES = "SPEC-TYPES";
    private static final String TAG_SPEC_TYPE_REF = "SPEC-TYPE-REF";
    private static final String TAG_SPEC_VALUES = "SPECIFIED-VALUES";
    private static final String TAG_TYPE = "TYPE";
    private static final String TAG_VALUES = "VALUES";

    /**
     * Maps each attribute name to its property map (name, type, description, choices, default).
     * The map is static and shared, so each export clears it first and exports run one at a time.
     * addEnums and fillObjElement only see attributes that were put here first.
     */
    private static HashMap hashAttributes = new HashMap();

    /**
     * Build a XML document object in the RIF format.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param parameters optional parameters, e.g. "stylesheet" hrefs.
     * @param objs the objects of the structure, one map of selectables each.
     * @return the RIF Document.
     */
    public static synchronized Document buildDocumentStructure(Context context, Map parameters, MapList objs)
    {
        // Stays null only until the root element is built; the method returns a document on every
        // path that does not throw.
        Document result = null;
        // The map keeps the entries of the previous export; without clearing it, addEnums would
        // write enumerations for attributes of types that are not in this export.
        hashAttributes.clear();

        // build doc object
        Element rifEl = new Element("RIF"); // "RIF" named to match XML spec
        // The header children are added first, so the RIF element holds, in order, the header,
        // DATATYPES, SPEC-TYPES, SPEC-OBJECTS and SPEC-HIERARCHY-ROOTS.
        addBasicInfo(context, rifEl);

        // look through the list of objs to get a list of types used
        StringList types = new StringList();
        // Collects each distinct type once, in order of first appearance. "pkg/Requirement" splits
        // into two parts and keeps "Requirement"; a type with no slash or with two slashes is kept
        // whole. A null list skips the loop.
        for (int i = 0; objs != null && i < objs.size(); i++)
        {
            Map objMap = (Map)objs.get(i);
            String type = (String)objMap.get("type");
            String[] typeAndPackage = type.split("[/]");
            if (typeAndPackage.length == 2)
            {
                type = typeAndPackage[1];
            }
            if (!types.contains(type))
            {
                types.add(type);
            }
        }

        // the spec types and data types
        Element specTypesEl = new Element(TAG_SPEC_TYPES);
        // Must run before addDataTypes, because addAttribute fills hashAttributes and addEnums
        // reads it to write the enumerations.
        addSpecTypes(context, specTypesEl, types);
        // Runs after the type attributes are recorded, so a type attribute that shares a basic
        // name, such as "description", is replaced by a plain string entry without choices.
        addBasicsToAttributeHash();

        Element datatypes = new Element(TAG_DATA_TYPES);
        // Also appends the enumeration data types, through addEnums at its end.
        addDataTypes(context, datatypes);
        // DATATYPES is attached before SPEC-TYPES even though it is built after it, so the data
        // types come first in the file.
        rifEl.addContent(datatypes);
        rifEl.addContent(specTypesEl);

        result = new Document();
        result.setRootElement(rifEl);

        // build all the spec objects while at it
        Element hierRootsEl = new Element(TAG_SPEC_ROOTS);
        Element specObjsEl = new Element(TAG_SPEC_OBJECTS);
        Stack connStack = new Stack();
        Element currentEl = hierRootsEl;
        Element oldCurrent = hierRootsEl;
        HashSet addedObjs = new HashSet();
        
        // "stylesheet" must map to a String[]. Each href becomes an xml-stylesheet processing
        // instruction inserted at index i, which pushes the root element behind them, so the
        // instructions precede it in the given order.
        if (parameters != null && !parameters.isEmpty())
        {
            String[] stylesheets = (String[])parameters.get("stylesheet");
            if (stylesheets != null)
            {
                for (int i = 0; i < stylesheets.length; i++)
                {
                    Map attrs = new HashMap();
                    attrs.put("type", "text/xsl");
                    attrs.put("href", stylesheets[i]);
                    result.addContent(i, new ProcessingInstruction("xml-stylesheet", attrs));
                }
            }
        }
        
        // Both containers are attached while still empty; the loop below fills them in place.
        rifEl.addContent(specObjsEl);
        rifEl.addContent(hierRootsEl);

        // With no objects the document holds the header, the five fixed data types, an empty
        // SPEC-TYPES and the two empty containers.
        if (objs == null)
        {
            return result;
        }

        // the main root object
        Element hierRootEl = new Element(TAG_SPEC_ROOT);
        hierRootsEl.addContent(hierRootEl);
        Element identEl = new Element(TAG_IDENT);
        identEl.setText(PFX_ID + "SpecHierarchyRoot_1");
        hierRootEl.addContent(identEl);
        Element changeEl = new Element(TAG_LAST_CHANGE);
        changeEl.setText("");
        hierRootEl.addContent(changeEl);
        Element nameEl = new Element(TAG_LONG_NAME);
        nameEl.setText("Requirements Structure");
        hierRootEl.addContent(nameEl);
        Element childrenEl = new Element(TAG_CHILD);
        hierRootEl.addContent(childrenEl);

        // set the current depth to -1 (so we can handle fake root objects)
        int oldLevel = -1;
        // for each object to be included in the subtree
        for (int i = 0; i < objs.size(); i++)
        {
            // The map is changed in place: control keys are removed so that fillObjElement writes
            // only the remaining entries as values. "name" and "revision" are read with get, so
            // they stay in the map and are exported as values too.
            Map objMap = (Map)objs.get(i);
            Element specHierEl = null;

            // get out the essential properties
            String type = (String)objMap.remove("type");
            String name = (String)objMap.get("name");
            String rev = (String)objMap.get("revision");
            // Removing these keys keeps them out of the exported values; "attribute[Sequence
            // Order]" is therefore never written even though it has the attribute form.
            String sequenceOrderVal = (String)objMap.remove("attribute[Sequence Order]");
            String order = (String)objMap.remove("order");
            String levelStr = (String)objMap.remove("level");
            String newHash = (String)objMap.remove("id");
            String conId = (String)objMap.remove("id[connection]");
            String relName = (String)objMap.remove("relationship");
            String allowEdit = (String)objMap.remove("allowEdit");
            String rowEditable = (String)objMap.remove("RowEditable");
            String packageName = "";

            // The same package split as above, so the SPEC-TYPE-REF written later equals the
            // identifier that addSpecType gave the type.
            String[] typeAndPackage = type.split("[/]");
            if (typeAndPackage.length == 2)
            {
                packageName = typeAndPackage[0];
                type = typeAndPackage[1];
            }

            // the spec hierarchy
            specHierEl = new Element(TAG_SPEC_HIER);
            identEl = new Element(TAG_IDENT);
            // The connection id identifies the hierarchy node; rows without one, such as a top
            // object, all share one constant identifier.
            if (conId != null && !conId.equals(""))
            {
                identEl.setText(conId);
            }
            else
            {
                identEl.setText(PFX_ID + "SpecHierarchy_1");
            }
            specHierEl.addContent(identEl);
            // The reference text is the object id, which is also the SPEC-OBJECT IDENTIFIER below;
            // connectObjects relies on this match to find the object of each node.
            Element specObjRefEl = new Element(TAG_OBJECT);
            Element specObjRefRefEl = new Element(TAG_SPEC_OBJ_REF);
            specObjRefRefEl.setText(newHash);
            specObjRefEl.addContent(specObjRefRefEl);
            specHierEl.addContent(specObjRefEl);

            // get parent & level for onwards processing
            int level = Integer.parseInt(levelStr);
            // The stack is not cleared here. The push makes the root CHILDREN the top entry, and
            // later pops only go down as far as the level drops, so older entries left below are
            // not reached.
            if (level == 0)
            {
                // add directly to root
                childrenEl.addContent(specHierEl);
                oldCurrent = specHierEl;
                currentEl = (Element)connStack.push(childrenEl);
                oldLevel = 0;
            }
            else
            {
                // Deeper than the previous row: a new CHILDREN element is created under the last
                // node and becomes the current container. A jump of two or more levels still adds
                // only one CHILDREN element.
                if (level > oldLevel)
                {
                    // it's probably a subobject of the last item; create a
                    // children element
                    Element children = new Element(TAG_CHILD);
                    oldCurrent.addContent(children);
                    currentEl = (Element)connStack.push(children);
                }
                else
                {
                    // Same or shallower level: one pop per level dropped, then the new top is the
                    // container. From level 3 to 1 this pops twice; at equal level nothing is
                    // popped and the current CHILDREN is reused.
                    for (int l = oldLevel; l > level; l--)
                    {
                        connStack.pop(); // remove the top off so we get
                        // right one
                        currentEl = (Element)connStack.peek();
                    }
                }
                oldLevel = level;
                currentEl.addContent(specHierEl);
                oldCurrent = specHierEl;
            }

            // only include object info if we haven't seen/added this object
            // before
            if (!addedObjs.contains(newHash))
            {
                // add the new object to the spec hierarchy, using the type
                // name
                Element specObjEl = new Element(TAG_SPEC_OBJECT);
                identEl = new Element(TAG_IDENT);
                identEl.setText(newHash);
                specObjEl.addContent(identEl);
                Element typeEl = new Element(TAG_TYPE);
                Element typeRefEl = new Element(TAG_SPEC_TYPE_REF);
                // "ID_" plus the type name matches the SPEC-TYPE identifier, and createObject
                // strips "ID_" from it again to get the type on import.
                typeRefEl.setText(PFX_ID + type);
                typeEl.addContent(typeRefEl);
                specObjEl.addContent(typeEl);
                changeEl = new Element(TAG_LAST_CHANGE);
                changeEl.setText("");
                specObjEl.addContent(changeEl);
                // add the values
                Element specValuesEl = new Element(TAG_VALUES);
                // Receives the map after the control keys were removed.
                fillObjElement(specValuesEl, objMap);
                specObjEl.addContent(specValuesEl);
                // add the object to the spec objs in the file body
                specObjsEl.addContent(specObjEl);
                // add the object to addedObjs so we don't add it again
                addedObjs.add(newHash);
            }
        }
        return result;
    }

    /**
     * Fills out a spec object element with values.
     *
     * @param objEl the JDOM Element object which represents
     * TAG_SPEC_OBJECT.
     * @param objMap a Map of selectables to the values.
     */
    private static void fillObjElement(Element objEl, Map objMap)
    {
        // Works on a snapshot of the keys, so values are written in the map's iteration order.
        Object[] objKeys = objMap.keySet().toArray();
        String val = "rtf.gz.b64";
        Element thisAttrEl = null;
        StringList choices = null;
        for (int k = 0; k < objKeys.length; k++)
        {
            String attr = (String)objKeys[k];
            Object attrObj = objMap.get(attr);
            // String concatenation turns a null value into the text "null", which is written; only
            // empty strings are skipped.
            String valStr = "" + attrObj;

            if ("".equals(valStr))
            {
                continue;
            }

            // Only keys in "attribute[...]" form are reduced; basic keys such as "name" or "owner"
            // are looked up unchanged.
            if (attr.startsWith(PFX_OBJ_ATTR) && attr.endsWith(SFX_OBJ_ATTR))
            {
                attr = attr.substring(LEN_PFX_OBJ_ATTR, attr.length()
                        - LEN_SFX_OBJ_ATTR);
            }

            // the value is available in valStr, select the right type
            Map map = (Map)hashAttributes.get(attr);
            if (map != null)
            {
                String typeStr = (String)map.get("type");
                choices = (StringList)map.get("choices");
                // The same test that addAttribute and addEnums use, so a value is written as an
                // enumeration exactly when its definition was. The value "High" of Priority
                // references ID_Priority_AttrDef and ID_High_EnumValue, the identifier addEnums
                // gives that choice.
                if (typeStr.equalsIgnoreCase(TYPE_STRING) && choices != null)
                {
                    thisAttrEl = new Element(TAG_ATTR_VALUE_ENUM);
                    Element iden = new Element(TAG_IDENT);
                    iden.setText(attr);
                    thisAttrEl.addContent(iden);
                    Element def = new Element(TAG_DEFIN);
                    Element defEnumRef = new Element(PFX_ATD + TYPE_ENUM
                            + SFX_REF);
                    defEnumRef.setText(PFX_ID + attr + SFX_ATTR_DEF);
                    def.addContent(defEnumRef);
                    thisAttrEl.addContent(def);
                    Element lastAttr = new Element(TAG_LAST_CHANGE);
                    lastAttr.setText("");
                    thisAttrEl.addContent(lastAttr);
                    Element mulVal = new Element(TAG_VALUES);
                    Element enumValRef = new Element(TAG_ENUM_VALUE_REF);
                    // The value identifier depends only on the value text, so equal choice texts
                    // of different attributes give the same identifier.
                    enumValRef.setText(PFX_ID + valStr + SFX_ENUM_VALUE);
                    mulVal.addContent(enumValRef);
                    thisAttrEl.addContent(mulVal);
                    objEl.addContent(thisAttrEl);
                }
                else
                {
                    // simple!
                    thisAttrEl = new Element(TAG_ATTR_VALUE_SIMPLE);
                    Element iden = new Element(TAG_IDENT);
                    iden.setText(attr);
                    thisAttrEl.addContent(iden);
                    Element def = new Element(TAG_DEFIN);
                    Element defRef = new Element(PFX_ATD + TYPE_SIMPLE
                            + SFX_REF);
                    defRef.setText(PFX_ID + attr + SFX_ATTR_DEF);
                    def.addContent(defRef);
                    thisAttrEl.addContent(def);
                    Element lastAttr = new Element(TAG_LAST_CHANGE);
                    lastAttr.setText("");
                    thisAttrEl.addContent(lastAttr);
                    Element value = new Element(TAG_THE_VALUE);
                    value.setText("" + valStr);
                    thisAttrEl.addContent(value);
                    objEl.addContent(thisAttrEl);
                }
            }
        }
    }

    /**
     * This sets up basic information items that should be right at the root of
     * the XML doc.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param root to which to root element of the XML doc to add this info to.
     */
    private static void addBasicInfo(Context context, Element root)
    {
        // Header values are fixed texts except three: the author from the context user, the
        // creation time as Date.toString in the JVM default zone and format, and the country code
        // from the session language.
        Element subEl = new Element("TITLE");
        subEl.setText("RMT RIF");
        root.addContent(subEl);
        subEl = new Element("COMMENT");
        subEl.setText("Sample RIF XML for EM1 Reqt app");
        root.addContent(subEl);
        subEl = new Element("AUTHOR");
        subEl.setText(context.getUser());
        root.addContent(subEl);
        subEl = new Element("VERSION");
        subEl.setText("0.1");
        root.addContent(subEl);
        subEl = new Element("CREATION-TIME");
        subEl.setText(new Date().toString());
        root.addContent(subEl);
        subEl = new Element("COUNTRY-CODE");
        subEl.setText(context.getSession().getLanguage());
        root.addContent(subEl);
        subEl = new Element("SOURCE-TOOL-ID");
        subEl.setText("ENOVIA RIF Export");
        root.addContent(subEl);
        subEl = new Element(TAG_IDENT);
        // A fixed identifier, so every exported file carries the same one.
        subEl.setText(PFX_ID + "RIF_File");
        root.addContent(subEl);

        return;
    }

    /**
     * This adds the standard (as installed) DATATYPE-DEFINITION elements for
     * each of the default data types.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param datatypesEl JDOM <code>Element</code> which to add the elements
     * to.
     */
    private static void addDataTypes(Context context, Element datatypesEl)
    {
        /*
         * <DATATYPE-DEFINITION-BOOLEAN> <DESC>...</DESC>
         * <IDENTIFIER>ID_booleanType</IDENTIFIER> <LONG-NAME>boolean</LONG-NAME>
         * </DATATYPE-DEFINITION-BOOLEAN>
         */
        Element dtypeEl = new Element(PFX_DTD + TYPE_BOOLEAN);
        Element descEl = new Element(TAG_DESC);
        descEl.setText("This is a standard boolean type.");
        dtypeEl.addContent(descEl);
        Element idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + "booleanType");
        dtypeEl.addContent(idEl);
        Element lonEl = new Element(TAG_LONG_NAME);
        lonEl.setText("boolean");
        dtypeEl.addContent(lonEl);
        datatypesEl.addContent(dtypeEl);

        /*
         * <DATATYPE-DEFINITION-INTEGER> <DESC>...</DESC>
         * <IDENTIFIER>ID_integerType</IDENTIFIER> <LONG-NAME>integer</LONG-NAME>
         * <MIN>-2147483648</MIN> <MAX>2147483647</MAX>
         * </DATATYPE-DEFINITION-INTEGER>
         */
        dtypeEl = new Element(PFX_DTD + TYPE_INT);
        descEl = new Element(TAG_DESC);
        descEl.setText("This is a standard integer type for a 32 bit signed value.");
        dtypeEl.addContent(descEl);
        idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + "integerType");
        dtypeEl.addContent(idEl);
        lonEl = new Element(TAG_LONG_NAME);
        lonEl.setText("integer");
        dtypeEl.addContent(lonEl);
        // MIN and MAX are the 32-bit signed int range written as fixed texts.
        Element minEl = new Element("MIN");
        minEl.setText("-2147483648");
        dtypeEl.addContent(minEl);
        Element maxEl = new Element("MAX");
        maxEl.setText("2147483647");
        dtypeEl.addContent(maxEl);
        datatypesEl.addContent(dtypeEl);

        /*
         * <DATATYPE-DEFINITION-REAL> <DESC>...</DESC>
         * <IDENTIFIER>ID_realType</IDENTIFIER> <LONG-NAME>real</LONG-NAME> <MIN>1.5E-45</MIN>
         * <MAX>3.4E38</MAX> <ACCURACY>7</ACCURACY>
         * </DATATYPE-DEFINITION-REAL>
         */
        dtypeEl = new Element(PFX_DTD + "REAL");
        descEl = new Element(TAG_DESC);
        descEl.setText("This is a standard real type for a 32 bit floating-point value.");
        dtypeEl.addContent(descEl);
        idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + "realType");
        dtypeEl.addContent(idEl);
        lonEl = new Element(TAG_LONG_NAME);
        lonEl.setText("real");
        dtypeEl.addContent(lonEl);
        minEl = new Element("MIN");
        minEl.setText("1.5E-45");
        dtypeEl.addContent(minEl);
        maxEl = new Element("MAX");
        maxEl.setText("3.4E38");
        dtypeEl.addContent(maxEl);
        Element accEl = new Element("ACCURACY");
        accEl.setText("7");
        dtypeEl.addContent(accEl);
        datatypesEl.addContent(dtypeEl);

        /*
         * <DATATYPE-DEFINITION-STRING> <DESC>...</DESC>
         * <IDENTIFIER>ID_stringType</IDENTIFIER> <LONG-NAME>string</LONG-NAME>
         * <MAX-LENGTH>65535</MAX-LENGTH> </DATATYPE-DEFINITION-STRING>
         */
        dtypeEl = new Element(PFX_DTD + TYPE_STRING);
        descEl = new Element(TAG_DESC);
        descEl.setText("This is a standard string type.");
        dtypeEl.addContent(descEl);
        idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + "stringType");
        dtypeEl.addContent(idEl);
        lonEl = new Element(TAG_LONG_NAME);
        lonEl.setText("string");
        dtypeEl.addContent(lonEl);
        maxEl = new Element("MAX-LENGTH");
        maxEl.setText("65535");
        dtypeEl.addContent(maxEl);
        datatypesEl.addContent(dtypeEl);

        /*
         * <DATATYPE-DEFINITION-DATE> <DESC>...</DESC>
         * <IDENTIFIER>ID_dateType</IDENTIFIER>
         * <FORMAT>W-3-C</FORMAT>
         * </DATATYPE-DEFINITION-DATE>
         */
        dtypeEl = new Element(PFX_DTD + TYPE_DATE);
        descEl = new Element(TAG_DESC);
        descEl.setText("This is a W3C standard date type.");
        dtypeEl.addContent(descEl);
        idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + "dateType");
        dtypeEl.addContent(idEl);
        Element formEl = new Element("FORMAT");
        formEl.setText("W-3-C");
        dtypeEl.addContent(formEl);
        datatypesEl.addContent(dtypeEl);

        // Enumerations come last and need hashAttributes already filled by addSpecTypes.
        addEnums(context, datatypesEl);
        return;
    }

    /**
     * Uses the hashAttributes hash map to create a
     * DATATYPE-DEFINITION-ENUMERATION for each of the attributes of type ENUM.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param datatypesEl JDOM <code>Element</code> which to add the elements
     * to.
     */
    private static void addEnums(Context context, Element datatypesEl)
    {
        try
        {
            // Reads every recorded attribute, basics included; basics never produce an enumeration
            // because their choices are null.
            Object[] objKeyArray = hashAttributes.keySet().toArray();
            for (int i = 0; i < objKeyArray.length; i++)
            {
                String key = (String)objKeyArray[i];
                Map map = (Map)hashAttributes.get(key);
                String name = (String)map.get("name");
                String type = (String)map.get("type");
                String desc = (String)map.get("description");
                StringList choices = (StringList)map.get("choices");

                // A string attribute with a choice list becomes an enumeration data type
                // identified as ID_<name>_Enum, the identifier that addAttribute references from
                // its TYPE element.
                if (type.equalsIgnoreCase(TYPE_STRING) && choices != null)
                {
                    // this is an enum type
                    Element dtypeEl = new Element(PFX_DTD + TYPE_ENUM);
                    Element idEl = new Element(TAG_IDENT);
                    idEl.setText(PFX_ID + name + SFX_ENUM);
                    dtypeEl.addContent(idEl);
                    Element lonEl = new Element(TAG_LONG_NAME);
                    lonEl.setText(name);
                    dtypeEl.addContent(lonEl);
                    Element descEl = new Element(TAG_DESC);
                    descEl.setText(desc);
                    dtypeEl.addContent(descEl);
                    Element lchEl = new Element(TAG_LAST_CHANGE);
                    lchEl.setText("");
                    dtypeEl.addContent(lchEl);

                    // One ENUM-VALUE per choice, in list order, each with an empty DESC.
                    Element valueEl = new Element(TAG_SPEC_VALUES);
                    // now add the enums
                    for (int e = 0; e < choices.size(); e++)
                    {
                        String value = (String)choices.get(e);
                        Element enumValEl = new Element(TAG_ENUM_VALUE);
                        Element identEl = new Element(TAG_IDENT);
                        identEl.setText(PFX_ID + value + SFX_ENUM_VALUE);
                        enumValEl.addContent(identEl);
                        Element lnEl = new Element(TAG_LONG_NAME);
                        lnEl.setText(value);
                        enumValEl.addContent(lnEl);
                        Element empElem1 = new Element(TAG_DESC);
                        empElem1.setText("");
                        enumValEl.addContent(empElem1);
                        valueEl.addContent(enumValEl);
                    }
                    dtypeEl.addContent(valueEl);
                    datatypesEl.addContent(dtypeEl);
                }
            }
        }
        catch (Exception e)
        {
            System.err.println("addEnums error: " + e.getMessage());
        }
    }

    /**
     * Collects the attributes of the first-level child types of the passed
     * type, or of the type itself if it has none.
     */
    private static MapList getAttributesForType(Context context, String type)
    {
        // Returned even on failure, holding whatever was collected before the error.
        MapList atts = new MapList();
        try
        {
            try
            {
                // When the type has first-level child types, only their attributes are gathered,
                // not the type's own; without children the type's own attributes are used.
                // Attributes shared by several children appear once per child.
                StringList subTypes = ProductLineUtil.getChildrenTypesToFirstLevel(context, type);

                if (subTypes.size() > 0)
                {
                    for (int s = 0; s < subTypes.size(); s++)
                    {
                        String subName = (String)subTypes.get(s);
                        atts.addAll(mxType.getAttributes(context, subName));
                    }
                }
                else
                {
                    atts.addAll(mxType.getAttributes(context, type));
                }
            }
            catch (Exception e)
            {
                // Exceptions are printed and stop the collection part way; the outer catch takes
                // errors that are not exceptions.
                System.err.println("getAttsForType error: " + e.getMessage());
            }
        }
        catch (Throwable e)
        {
            // errors are ignored; whatever was collected is returned
        }
        return atts;
    }

    /**
     * Fills in information about each of the passed spec types.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param typesEl JDOM <code>Element</code> which to add children to.
     * @param types a <code>StringList</code> of types to create.
     */
    private static void addSpecTypes(Context context, Element typesEl, StringList types)
    {
        // Types are written in the order buildDocumentStructure first met them.
        for (int i = 0; i < types.size(); i++)
        {
            String type = (String)types.elementAt(i);
            addSpecType(context, typesEl, type);
        }
    }

    /**
     * Adds an individual element for a spec object type.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param typesEl JDOM <code>Element</code> to add to.
     * @param type String of type to create.
     */
    private static void addSpecType(Context context, Element typesEl, String type)
    {
        // The identifier ID_<type> is the target of each SPEC-TYPE-REF in the spec objects.
        Element typeEl = new Element(TAG_SPEC_TYPE);
        Element subElement = new Element(TAG_IDENT);
        subElement.setText(PFX_ID + type);
        typeEl.addContent(subElement);
        subElement = new Element(TAG_LONG_NAME);
        subElement.setText(type);
        typeEl.addContent(subElement);
        subElement = new Element(TAG_DESC);
        subElement.setText("");
        typeEl.addContent(subElement);
        subElement = new Element(TAG_LAST_CHANGE);
        subElement.setText("");
        typeEl.addContent(subElement);

        Element attsEl = new Element(TAG_SPEC_ATTS);
        // Every spec type lists the twelve basic definitions before its own attributes.
        addBasics(context, attsEl);

        try
        {
            // Only the type's own attributes are listed here, one definition each, and each is
            // recorded in hashAttributes by addAttribute.
            MapList atts = mxType.getAttributes(context, type);
            for (int i = 0; i < atts.size(); i++)
            {
                Map map = (Map)atts.get(i);
                addAttribute(context, attsEl, map);
            }
        }
        catch (Exception e)
        {
            // A failure skips the remaining attributes of this type; the basics and the attributes
            // already added are kept, and the type element is still attached.
            System.err.println("addSpecType error: " + e.getMessage());
        }

        // add the specs...
        typeEl.addContent(attsEl);
        typesEl.addContent(typeEl);
        return;
    }

    /**
     * Creates an attribute element with the matching values.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param attsEl JDOM <code>Element</code> to add to.
     * @param map Map which holds the properties of the attribute.
     */
    private static void addAttribute(Context context, Element attsEl, Map map)
    {
        Element el = null;
        Element ref = null;

        // Reads the property map of one attribute: name, type, description, choices and default.
        String name = (String)map.get("name");
        String type = (String)map.get("type");
        String valu = (String)map.get("description");
        // this is returned as a StringList if there are choices
        StringList choices = (StringList)map.get("choices");
        String dflt = (String)map.get("default");
        // Recorded before the element is built so addEnums and fillObjElement can find it. An
        // attribute shared by several types keeps the map of the last type processed.
        hashAttributes.put(name, map);

        // A choice list turns a string attribute into an enumeration; any other attribute becomes
        // a simple definition below.
        if (type.equalsIgnoreCase(TYPE_STRING) && choices != null)
        {
            el = new Element(PFX_ATD + TYPE_ENUM);
            Element idEl = new Element(TAG_IDENT);
            idEl.setText(PFX_ID + name + SFX_ATTR_DEF);
            el.addContent(idEl);
            Element longNameEl = new Element(TAG_LONG_NAME);
            longNameEl.setText(name);
            el.addContent(longNameEl);
            Element descEl = new Element(TAG_DESC);
            descEl.setText(valu);
            el.addContent(descEl);
            Element lastEl = new Element(TAG_LAST_CHANGE);
            lastEl.setText("");
            el.addContent(lastEl);
            Element mvEl = new Element(TAG_MULTI_VALUED);
            mvEl.setText("FALSE");
            el.addContent(mvEl);

            Element typEl = new Element(TAG_TYPE);
            // Points at the enumeration data type that addEnums writes under the same
            // ID_<name>_Enum identifier.
            ref = new Element(PFX_DTD + TYPE_ENUM + SFX_REF);
            ref.setText(PFX_ID + name + SFX_ENUM);
            typEl.addContent(ref);
            el.addContent(typEl);

            // now add the default
            if (!dflt.equals(""))
            {
                Element defaultEl = new Element(TAG_DEF_VALUE);
                Element svEl = new Element(TAG_ATTR_VALUE_ENUM);
                Element valsEl = new Element(TAG_VALUES);
                Element enumRef = new Element(TAG_ENUM_VALUE_REF);
                enumRef.setText(PFX_ID + dflt + SFX_ENUM_VALUE);
                svEl.addContent(valsEl);
                valsEl.addContent(enumRef);
                defaultEl.addContent(svEl);
                el.addContent(defaultEl);
            }
            attsEl.addContent(el);
        }
        else
        {
            // default to SIMPLE
            el = new Element(PFX_ATD + TYPE_SIMPLE);
            Element idEl = new Element(TAG_IDENT);
            idEl.setText(PFX_ID + name + SFX_ATTR_DEF);
            el.addContent(idEl);
            Element longNameEl = new Element(TAG_LONG_NAME);
            longNameEl.setText(name);
            el.addContent(longNameEl);
            Element descEl = new Element(TAG_DESC);
            descEl.setText(valu);
            el.addContent(descEl);
            Element lastEl = new Element(TAG_LAST_CHANGE);
            lastEl.setText("");
            el.addContent(lastEl);
            if (!dflt.equals(""))
            {
                Element defaultEl = new Element(TAG_DEF_VALUE);
                Element svEl = new Element(TAG_ATTR_VALUE_SIMPLE);
                Element valEl = new Element(TAG_THE_VALUE);
                valEl.setText(dflt);
                svEl.addContent(valEl);
                defaultEl.addContent(svEl);
                el.addContent(defaultEl);
            }

            // The TYPE reference is chosen by a case-insensitive match on the type name; a type
            // other than these five gets no TYPE element.
            if (type.equalsIgnoreCase(TYPE_STRING))
            {
                Element typEl = new Element(TAG_TYPE);
                ref = new Element(PFX_DTD + TYPE_STRING + SFX_REF);
                ref.setText(PFX_ID + "stringType");
                typEl.addContent(ref);
                el.addContent(typEl);
            }
            else if (type.equalsIgnoreCase(TYPE_BOOLEAN))
            {
                Element typEl = new Element(TAG_TYPE);
                ref = new Element(PFX_DTD + TYPE_BOOLEAN + SFX_REF);
                ref.setText(PFX_ID + "booleanType");
                typEl.addContent(ref);
                el.addContent(typEl);
            }
            else if (type.equalsIgnoreCase(TYPE_REAL))
            {
                Element typEl = new Element(TAG_TYPE);
                ref = new Element(PFX_DTD + TYPE_REAL + SFX_REF);
                ref.setText(PFX_ID + "realType");
                typEl.addContent(ref);
                el.addContent(typEl);
            }
            else if (type.equalsIgnoreCase(TYPE_INT))
            {
                Element typEl = new Element(TAG_TYPE);
                ref = new Element(PFX_DTD + TYPE_INT + SFX_REF);
                ref.setText(PFX_ID + "integerType");
                typEl.addContent(ref);
                el.addContent(typEl);
            }
            else if (type.equalsIgnoreCase(TYPE_DATE))
            {
                Element typEl = new Element(TAG_TYPE);
                ref = new Element(PFX_DTD + TYPE_DATE + SFX_REF);
                ref.setText(PFX_ID + "dateType");
                typEl.addContent(ref);
                el.addContent(typEl);
            }
            attsEl.addContent(el);
        }
    }

    /**
     * This creates string-type elements for what are basic properties of all
     * objects.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param atts JDOM <code>Element</code> which to add subelement to.
     */
    private static void addBasics(Context context, Element atts)
    {
        // Two dates and ten strings. The same twelve names must appear in addBasicsToAttributeHash
        // and are the keys that modifyObject and createObject take out of the imported values.
        addBasicString(context, atts, "name");
        addBasicString(context, atts, "revision");
        addBasicString(context, atts, "policy");
        addBasicString(context, atts, "owner");
        addBasicString(context, atts, "description");
        addBasicString(context, atts, "current");
        addBasicDate(context, atts, "originated");
        addBasicDate(context, atts, "modified");
        addBasicString(context, atts, "reserved");
        addBasicString(context, atts, "reservedby");
        addBasicString(context, atts, "reservedstart");
        addBasicString(context, atts, "reservedcomment");
    }

    /**
     * Creates a basic string element with the passed name.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param atts JDOM <code>Element</code> which to add subelement to.
     * @param name string element name to give to the subelement.
     */
    private static void addBasicString(Context context, Element atts, String name)
    {
        // A string definition for a basic property, with empty description and no default,
        // referencing ID_stringType.
        Element el = new Element(PFX_ATD + TYPE_SIMPLE);
        Element idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + name + SFX_ATTR_DEF);
        el.addContent(idEl);
        Element longNameEl = new Element(TAG_LONG_NAME);
        longNameEl.setText(name);
        el.addContent(longNameEl);
        Element descEl = new Element(TAG_DESC);
        descEl.setText("");
        el.addContent(descEl);
        Element lastEl = new Element(TAG_LAST_CHANGE);
        lastEl.setText("");
        el.addContent(lastEl);

        Element typEl = new Element(TAG_TYPE);
        Element ref = new Element(PFX_DTD + TYPE_STRING + SFX_REF);
        ref.setText(PFX_ID + "stringType");
        typEl.addContent(ref);
        el.addContent(typEl);
        atts.addContent(el);
    }

    /**
     * Creates a basic date element with the passed name.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param atts JDOM <code>Element</code> which to add subelement to.
     * @param name string element name to give to the subelement.
     */
    private static void addBasicDate(Context context, Element atts, String name)
    {
        // Same as addBasicString except that the TYPE reference points at ID_dateType.
        Element el = new Element(PFX_ATD + TYPE_SIMPLE);
        Element idEl = new Element(TAG_IDENT);
        idEl.setText(PFX_ID + name + SFX_ATTR_DEF);
        el.addContent(idEl);
        Element longNameEl = new Element(TAG_LONG_NAME);
        longNameEl.setText(name);
        el.addContent(longNameEl);
        Element descEl = new Element(TAG_DESC);
        descEl.setText("");
        el.addContent(descEl);
        Element lastEl = new Element(TAG_LAST_CHANGE);
        lastEl.setText("");
        el.addContent(lastEl);

        Element typEl = new Element(TAG_TYPE);
        Element ref = new Element(PFX_DTD + TYPE_DATE + SFX_REF);
        ref.setText(PFX_ID + "dateType");
        typEl.addContent(ref);
        el.addContent(typEl);
        atts.addContent(el);
    }

    /**
     * This creates the hashAttributes hash map based on the basic elements.
     */
    private static void addBasicsToAttributeHash()
    {
        // The same twelve names and kinds as addBasics, so fillObjElement can type the basic
        // values of each object.
        addBasicToAttributeHash("name", "string");
        addBasicToAttributeHash("revision", "string");
        addBasicToAttributeHash("policy", "string");
        addBasicToAttributeHash("owner", "string");
        addBasicToAttributeHash("description", "string");
        addBasicToAttributeHash("current", "string");
        addBasicToAttributeHash("originated", "date");
        addBasicToAttributeHash("modified", "date");
        addBasicToAttributeHash("reserved", "string");
        addBasicToAttributeHash("reservedby", "string");
        addBasicToAttributeHash("reservedstart", "string");
        addBasicToAttributeHash("reservedcomment", "string");
        return;
    }

    /**
     * Puts the attribute with the passed name and type into the hash map,
     * replacing any existing entry of that name.
     *
     * @param name String representing the name of the attribute.
     * @param type String representing the type of the attribute.
     */
    private static void addBasicToAttributeHash(String name, String type)
    {
        // Choices are null and the type is lowercase; fillObjElement compares types ignoring case,
        // so these entries are always written as simple values.
        HashMap basic = new HashMap();
        basic.put("name", name);
        basic.put("type", type);
        basic.put("description", "");
        basic.put("choices", null);
        basic.put("default", "");
        hashAttributes.put(name, basic);
        return;
    }

    public static void importStructure(Context context, Document rifDoc)
    {
        // Expects the layout written by buildDocumentStructure; the root must have a SPEC-OBJECTS
        // child, or getChildren is called on null and the import throws.
        Element root = rifDoc.getRootElement();
        Element specObjects = root.getChild(TAG_SPEC_OBJECTS);
        List children = specObjects.getChildren();
        HashMap hashedIds = new HashMap();
        for (int i = 0; i < children.size(); i++)
        {
            Element child = (Element)children.get(i);
            // The IDENTIFIER is the object id from export time; hashedIds maps it to the id in
            // this database for connectObjects.
            String objectId = child.getChildText(TAG_IDENT);
            System.out.println("old id: " + objectId);

            try
            {
                if (objectId != null)
                {
                    DomainObject newObj = DomainObject.newInstance(context, objectId);

                    // An object that still exists is updated in place and maps to its own id;
                    // otherwise a new object is created and the file id maps to the new id. A
                    // failed creation adds no mapping.
                    if (newObj == null || !newObj.exists(context))
                    {
                        // create the object
                        String newId = createObject(context, child);
                        System.out.println("new id: " + newId);
                        if (newId != null)
                        {
                            hashedIds.put(objectId, newId);
                        }
                    }
                    else
                    {
                        // modify the object
                        modifyObject(context, newObj, child);
                        hashedIds.put(objectId, objectId);
                    }
                }
                else
                {
                    // A SPEC-OBJECT without IDENTIFIER ends the whole import here: objects handled
                    // before it stay created or modified, and connectObjects is not run.
                    System.err.println("importStructure error: "
                            + "Object ID is missing?!?");
                    return;
                }
            }
            catch (Exception e)
            {
                // Other failures are printed and the loop goes on; that object gets no mapping, so
                // hierarchy nodes referring to it resolve to null.
                System.err.println("importStructure error: " + e.getMessage());
            }
        }
        // Connecting runs only after every object has been handled, so all mappings exist before
        // any connection is made.
        Element hierarchy = root.getChild(TAG_SPEC_ROOTS);
        connectObjects(context, hashedIds, hierarchy);
    }

    private static void connectObjects(Context context, HashMap hashedIds,
            Element hierarchy)
    {
        try
        {
            // Each child of SPEC-HIERARCHY-ROOTS is a root node; its CHILDREN holds the top-level
            // nodes.
            List hierarchies = hierarchy.getChildren();
            for (int i = 0; i < hierarchies.size(); i++)
            {
                Element hier = (Element)hierarchies.get(i);
                List children = hier.getChild(TAG_CHILD).getChildren();
                for (int j = 0; j < children.size(); j++)
                {
                    Element curChild = (Element)children.get(j);
                    // Top-level objects are not connected to anything themselves; they only serve
                    // as parents of their own children.
                    String objectId = (String)hashedIds.get(curChild.getChild(
                            TAG_OBJECT).getChildText(TAG_SPEC_OBJ_REF));
                    // Nodes without CHILDREN have nothing to connect.
                    if (curChild.getChild(TAG_CHILD) != null)
                    {
                        List subChildren = curChild.getChild(TAG_CHILD).getChildren();
                        for (int k = 0; k < subChildren.size(); k++)
                        {
                            connectObject(context, objectId, (Element)subChildren.get(k),
                                    hashedIds);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a root without CHILDREN, ends the walk over all remaining
            // roots.
            System.err.println("connectObjects error: " + e.getMessage());
            e.printStackTrace();
        }
        return;
    }

    private static void connectObject(Context context, String parentId,
            Element curChild, HashMap hashedIds)
    {
        // build relation
        try
        {
            // The child's file id is turned into its database id through the mapping built by
            // importStructure.
            String objectId = (String)hashedIds.get(curChild.getChild(TAG_OBJECT).getChildText(
                    TAG_SPEC_OBJ_REF));
            String specId = curChild.getChildText(TAG_IDENT);
            // Every parent-child link uses this one fixed relationship type.
            RelationshipType type = new RelationshipType("Specification Structure");

            System.out.println("connecting: " + parentId + " to " + objectId);
            DomainObject object = DomainObject.newInstance(context, parentId);
            // Connects the parent to the child; the parent is opened by the id the caller passed.
            Object rel = object.addRelatedObject(context, type, false, objectId);

            // Grandchildren are connected only when a connection object was returned, and they use
            // this child's database id as their parent, which walks the tree depth first.
            if (rel != null && curChild.getChild(TAG_CHILD) != null)
            {
                // connect up the children
                List children = curChild.getChild(TAG_CHILD).getChildren();
                for (int l = 0; l < children.size(); l++)
                {
                    Element child = (Element)children.get(l);
                    connectObject(context, objectId, child, hashedIds);
                }
            }
        }
        catch (Exception e)
        {
            // A failure stops only this subtree; siblings continue because the caller's loop makes
            // a separate call for each.
            System.err.println("connectObject error: " + e.getMessage());
            e.printStackTrace();
        }
        return;
    }

    private static void modifyObject(Context context, DomainObject obj,
            Element objElement)
    {
        try
        {
            HashMap attrs = new HashMap();
            // Collects attribute values from VALUES; the IDENTIFIER of each value is the attribute
            // name that fillObjElement wrote.
            List children = objElement.getChild(TAG_VALUES).getChildren();

            for (int i = 0; i < children.size(); i++)
            {
                Element thisChild = (Element)children.get(i);
                String tag = thisChild.getName();
                if (tag.equals(TAG_ATTR_VALUE_SIMPLE))
                {
                    String identTxt = thisChild.getChildText(TAG_IDENT);
                    String value = thisChild.getChildText(TAG_THE_VALUE);
                    attrs.put(identTxt, value);
                }
                else if (tag.equals(TAG_ATTR_VALUE_ENUM))
                {
                    String identTxt = thisChild.getChildText(TAG_IDENT);
                    String value = thisChild.getChild(TAG_VALUES).getChildText(
                            TAG_ENUM_VALUE_REF);
                    // The enumeration reference is cut back to its value: "ID_High_EnumValue"
                    // becomes "High".
                    value = value.substring(LEN_PFX_ID, value.length()
                            - LEN_SFX_ENUM_VALUE);
                    attrs.put(identTxt, value);
                }
            }

            // The twelve basic properties are taken out so that setAttributeValues gets only
            // attribute names; of them, description is written back through setDescription.
            String currentState = (String)attrs.remove("current");
            String name = (String)attrs.remove("name");
            String revision = (String)attrs.remove("revision");
            String descrip = (String)attrs.remove("description");
            String owner = (String)attrs.remove("owner");
            String policy = (String)attrs.remove("policy");
            String originated = (String)attrs.remove("originated");
            String modDate = (String)attrs.remove("modified");
            String resStat = (String)attrs.remove("reserved");
            String resBy = (String)attrs.remove("reservedby");
            String resDate = (String)attrs.remove("reservedstart");
            String resComment = (String)attrs.remove("reservedcomment");

            if (descrip != null)
            {
                obj.setDescription(context, descrip);
            }
            // Attributes are set only when some remain after the basics were taken out.
            if (attrs.size() > 0)
            {
                obj.setAttributeValues(context, attrs);
            }
        }
        catch (Exception e)
        {
            // Any exception is printed only; the description may already have been set when
            // setting the attributes fails.
            System.err.println("modifyObject error: " + e.getMessage());
        }
        return;
    }

    private static String createObject(Context context, Element objElement)
    {
        String newId = null;
        try
        {
            // The type comes from the SPEC-TYPE-REF with the "ID_" prefix cut off:
            // "ID_Requirement" gives "Requirement".
            String typeStr = objElement.getChild(TAG_TYPE).getChildText(
                    TAG_SPEC_TYPE_REF);
            typeStr = typeStr.substring(LEN_PFX_ID);
            System.out.println(typeStr);

            HashMap attrs = new HashMap();
            // Same value parsing as modifyObject: plain text for simple values, enumeration
            // references cut back to the value.
            List children = objElement.getChild(TAG_VALUES).getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                Element thisChild = (Element)children.get(i);
                String tag = thisChild.getName();
                if (tag.equals(TAG_ATTR_VALUE_SIMPLE))
                {
                    String identTxt = thisChild.getChildText(TAG_IDENT);
                    String value = thisChild.getChildText(TAG_THE_VALUE);
                    attrs.put(identTxt, value);
                }
                else if (tag.equals(TAG_ATTR_VALUE_ENUM))
                {
                    String identTxt = thisChild.getChildText(TAG_IDENT);
                    String value = thisChild.getChild(TAG_VALUES).getChildText(
                            TAG_ENUM_VALUE_REF);
                    value = value.substring(LEN_PFX_ID, value.length()
                            - LEN_SFX_ENUM_VALUE);
                    attrs.put(identTxt, value);
                }
            }

            String currentState = (String)attrs.remove("current");
            String name = (String)attrs.remove("name");
            String revision = (String)attrs.remove("revision");
            String descrip = (String)attrs.remove("description");
            String owner = (String)attrs.remove("owner");
            String policy = (String)attrs.remove("policy");
            String originated = (String)attrs.remove("originated");
            String modDate = (String)attrs.remove("modified");
            String resStat = (String)attrs.remove("reserved");
            String resBy = (String)attrs.remove("reservedby");
            String resDate = (String)attrs.remove("reservedstart");
            String resComment = (String)attrs.remove("reservedcomment");

            DomainObject newObj = new DomainObject();

            // create the object
            if (policy == null || policy.equals(""))
            {
                policy = newObj.getDefaultPolicy(context, typeStr);
            }
            if (revision == null || revision.equals(""))
            {
                revision = newObj.getDefaultRevision(context, policy);
            }
            newObj.createObject(context, typeStr, DomainObject.getAutoGeneratedName(
                    context,
                    FrameworkUtil.getAliasForAdmin(context,
                    "type",
                    typeStr,
                    true), null), revision, policy, context.getVault().getName());

            // set the values
            if (descrip != null)
            {
                newObj.setDescription(context, descrip);
            }
            if (attrs.size() > 0)
            {
                newObj.setAttributeValues(context, attrs);
            }
            // Reached only when every step succeeded; any exception leaves null, and
            // importStructure then records no mapping.
            newId = newObj.getId();
        }
        catch (Exception e)
        {
            System.err.println("createObject error: " + e.getMessage());
        }
        return newId;
    }

    public static void main(String[] args)
    {
    }
}
