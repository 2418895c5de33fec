/*
 * Imports libraries, classification trees and attribute groups described in an XML file, and
 * offers helpers that query or sort classification interfaces. validateXML checks the file against
 * a schema, then dispatches on the root element name. Attribute-group roots go to the single or
 * multiple group parsers, and any other root goes to parseLibrariesXMLandCreateDataStructure. That
 * method builds a nested map tree with getChildClassesforLibrary and getAGDetails and hands it to
 * createClassification for recursive creation and promotion. Problems meant for the user are not
 * thrown: they are written into the static errorMap, which the import methods clear, fill and
 * return. The vault, user and existence checks only add entries to errorMap, so they must run
 * before the decision whether to create anything.
 */
package com.calnera.apps.classification;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.library.Libraries;
import com.calnera.apps.library.LibraryCentralCommon;
import com.calnera.apps.library.LibraryCentralConstants;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * Utility methods for classification interfaces and for importing libraries,
 * classes and attribute groups from XML.
 */

public class ClassificationUtil implements ClassificationConstants, LibraryCentralConstants {

    /**
     * String name for file, emxLibraryCentralStringResource.
     */
    private final static String stringResourceFile = "emxLibraryCentralStringResource";
    /**
     * Static, so every call and every instance writes the same map. It holds at most one ErrorType
     * and one ErrorDescription entry, since each reported problem overwrites the keys of the one
     * before. validateXML and parseLibrariesXMLandCreateDataStructure clear it on entry, and
     * callers receive this same map object as their result.
     */
    public static HashMap errorMap = new HashMap();
    /**
     * Names of attributes found missing while reading attribute groups. It grows across every
     * getAGDetails call on the same instance and never shrinks. Once one name lands here, every
     * later group read by that instance is reported as an error too.
     */
    public StringList attrMissingList = new StringList();
    /**
     * Changed only through setVault or getVaultFromXML and shared by every instance. The import
     * methods read vault, owner and approver into local variables of the same name, which shadow
     * these fields and leave them unchanged.
     */
    public static String vault = null;
    public static String owner = null;
    public static String approver = null;


    /**
     * Returns a string enclosed in quotes.
     *
     * @param src the string to be quoted
     * @return String
     */
    public static String quote(String src) {
        // Characters inside src are not escaped: abc becomes "abc", a"b becomes "a"b", and a null
        // src yields "null" through string concatenation.
        return "\"" + src + "\"";
    }


    /**
     * Given a StringList, join the elements in the list using the specified delimiter.
     * Each element in the list is quoted.
     *
     * @param list The List to be joined.
     * @param separator The delimiter to be used for separating the members joined.
     * @return The String containing the joined members.
     */
    public static String joinQuoted(StringList list, String separator) {

        // Each element is quoted before joining, so the list [A, B] with separator "," yields
        // "A","B".
        Iterator i = list.iterator();

        StringList out = new StringList();

        while (i.hasNext()) {
            String s = (String) i.next();
            out.addElement(quote(s));
        }

        return FrameworkUtil.join(out, separator);
    }

    /**
     * Returns a StringList containing the kind-of interfaces for a given
     * interface name.
     *
     * @param iface The interface to be checked.
     * @return StringList containing the kind-of interfaces.
     * @throws FrameworkException
     */

    public static StringList getKindOf(Context context, String iface) throws FrameworkException {
        try {
            // The dump output names the interfaces this one is a kind of, separated by commas, and
            // split turns them into a list. Trimming first removes surrounding whitespace so that
            // the last name compares equal to constants.
            String tmp = MqlUtil.mqlCommand(context, "print interface $1 select kindof dump;", new String[] { iface });
            tmp = tmp.trim();
            return FrameworkUtil.split(tmp, ",");
        }
        catch (Exception e) {
            // Any failure of the MQL call surfaces as a wrapped FrameworkException rather than an
            // empty list.
            throw new FrameworkException(e);
        }
    }

    /**
     * Method to determine if a interface is a Taxonomy or Orphan classification interface.
     *
     * @param iface The interface to be checked.
     * @return true if iface is a classification interface, otherwise false.
     * @throws FrameworkException
     */

    public static boolean isClassificationInterface(Context context, String iface) throws FrameworkException {
        StringList kindof = getKindOf(context, iface);
        // True when either root classification interface appears among the kind-of names, so an
        // interface several levels below a taxonomy or orphan root still counts.
        return kindof.contains(INTERFACE_CLASSIFICATION_TAXONOMIES) || kindof.contains(INTERFACE_CLASSIFICATION_ORPHANS);
    }

    /**
     * This method determines if an interface is a AttributeGroup.
     *
     * @param iface The interface for which the check should be performed
     * @return true if iface is a AG Group, otherwise false.
     * @throws FrameworkException
     */

    public static boolean isAttributeGroup(Context context, String iface) throws FrameworkException {
        try {
            // Reads the derived value rather than kindof, and the trimmed output must equal the
            // attribute-groups constant exactly; any other text in the output makes the check
            // false.
            String tmp = MqlUtil.mqlCommand(context, "print interface $1 select derived dump", new String[] { iface });
            tmp = tmp.trim();
            return tmp.equals(INTERFACE_CLASSIFICATION_ATTRIBUTE_GROUPS);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Receives a list of attribute groups and sorts them through the classification util JPO.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeGroupList attributeGroupList recevied.
     * @param languageStr locale of the user.
     * @return StringList Sorted List of Attribute Groups
     * @throws FrameworkException
     */

    public static StringList sortAttributeGroups(Context context, StringList attributeGroupList, String languageStr) throws FrameworkException {
        try {
            HashMap map = new HashMap();
            map.put("attributeGroupList", attributeGroupList);
            map.put("languageStr", languageStr);
            // The map keys attributeGroupList and languageStr are the contract with the JPO
            // method; renaming them here without changing the JPO loses the arguments. The result
            // is requested and cast as a StringList.
            return (StringList) JPO.invoke(context, "emxMultipleClassificationClassificationUtil", null, "sortAttributeGroups", JPO.packArgs(map), StringList.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Receives a list of Attributes and sorts them based on the given language string.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeList attributeList recevied.
     * @param languageStr locale of the user.
     *@return StringList Sorted List of Attributes
     * @throws FrameworkException
     */

    public static StringList sortAttributes(Context context, StringList attributeList, String languageStr) throws FrameworkException {
        try {
            HashMap map = new HashMap();
            map.put("attributeList", attributeList);
            map.put("languageStr", languageStr);
            // Same delegation as sortAttributeGroups, under the key attributeList; any failure in
            // the JPO call is rethrown as FrameworkException.
            return (StringList) JPO.invoke(context, "emxMultipleClassificationClassificationUtil", null, "sortAttributes", JPO.packArgs(map), StringList.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Passes only the interfaces, under the key classificationInterfaces, so the JPO receives no
     * language for this sort.
     */
    public static StringList sortClassifications(Context context, StringList classificationInterfaces) throws FrameworkException {
        try {

            HashMap map = new HashMap();
            map.put("classificationInterfaces", classificationInterfaces);
            return (StringList) JPO.invoke(context, "emxMultipleClassificationClassificationUtil", null, "sortClassifications", JPO.packArgs(map), StringList.class);

        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Convenience overload with derivedOrDerivative true and allAncestors and allDerivatives both
     * false.
     */
    public static Map getSortAttributeGroups(Context context, String objId, String languageStr) throws FrameworkException {
        try {
            return getSortAttributeGroups(context, objId, languageStr, true, false, false);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Packs the three flags as Boolean objects next to objectId and languageStr, then returns the
     * JPO's Map unchanged. The keys must match what the JPO reads.
     */
    public static Map getSortAttributeGroups(Context context, String objId, String languageStr, boolean derivedOrDerivative, boolean allAncestors, boolean allDerivatives)
            throws FrameworkException {
        HashMap map = new HashMap();
        map.put("objectId", objId);
        map.put("languageStr", languageStr);
        map.put("derivedOrDerivative", new Boolean(derivedOrDerivative));
        map.put("allDerivatives", new Boolean(allDerivatives));
        map.put("allAncestors", new Boolean(allAncestors));

        try {
            return (Map) JPO.invoke(context, "emxMultipleClassificationClassificationUtil", null, "getSortAttributeGroups", JPO.packArgs(map), Map.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Validates the file at fileLocation against schema, then imports from document. The caller
     * must parse document from that same file, because the two are never compared. The result is
     * the static errorMap: empty on success, or one ErrorType/ErrorDescription pair. Schema errors
     * become localized messages, while any other exception is printed and rethrown.
     */
    public static HashMap validateXML(Context context, Schema schema, Document document, boolean isAttributeGroupsChecked, boolean genericErrors, boolean UpdateChecked, String fileLocation)
            throws FrameworkException, Exception {

        // The session language picks the locale for every message built below.
        String Language = context.getSession().getLanguage();

        try {

            // Cleared first so that a result left by an earlier import can't appear in this one.
            errorMap.clear();
            Validator validator = schema.newValidator();
            try {
                // Empty strings for both properties forbid fetching external DTDs and schemas
                // during validation. A validator that rejects the properties just skips the
                // restriction.
                validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            }
            catch (SAXNotRecognizedException | SAXNotSupportedException e) {
                // the validator does not support restricting external access
            }
            // Validation reads the file again as a stream instead of using the DOM, so parse
            // errors reported below come from this read.
            StreamSource source = new StreamSource(new FileInputStream(fileLocation));
            validator.validate(source);

            // The root element name decides the import. With isAttributeGroupsChecked,
            // AttributeGroup and AttributeGroups go to the group parsers. Every other root,
            // including those two when the flag is off, is read as a library.
            String importType = document.getDocumentElement().getNodeName();
            if (isAttributeGroupsChecked && importType.equals("AttributeGroup")) {
                parseSingleAGXMLandCreateAG(context, document, genericErrors, UpdateChecked);
            }
            else if (isAttributeGroupsChecked && importType.equals("AttributeGroups")) {
                parseMultipleAGXMLandCreateAG(context, document, genericErrors, UpdateChecked);
            }
            else {
                // A fresh instance gives the library import its own empty attrMissingList.
                new ClassificationUtil().parseLibrariesXMLandCreateDataStructure(context, document, genericErrors, importType);
            }

        }
        catch (SAXParseException e) {
            // The exception message is matched by substring in this order, so the first matching
            // marker wins; a message containing cvc-enumeration-valid, for instance, yields
            // DataTypeError. An unmatched message is printed and reported as a generic syntax
            // error.
            if (e.getLocalizedMessage().indexOf("Open Quote") != -1) {
                errorMap.put("ErrorType", "ParserError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.ParserErrorXML"));
            }
            else if (e.getLocalizedMessage().indexOf("cvc-enumeration-valid") != -1) {
                errorMap.put("ErrorType", "DataTypeError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.DataTypeError"));
            }
            else if (e.getLocalizedMessage().indexOf("cvc-complex-type.2.3") != -1) {
                errorMap.put("ErrorType", "ParserError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));

            }
            else if (e.getLocalizedMessage().indexOf("Fatal Error") != -1) {
                errorMap.put("ErrorType", "ParserError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));

            }
            else if (e.getLocalizedMessage().indexOf("cvc-minLength-valid") != -1) {
                errorMap.put("ErrorType", "ParserError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.NameEmptyError"));

            }
            else if (e.getLocalizedMessage().indexOf("cvc-maxLength-valid") != -1) {
                errorMap.put("ErrorType", "ParserError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.MaxLengthError"));

            }
            else {
                e.printStackTrace();
                errorMap.put("ErrorType", "ParserError");
                errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(Language), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));

            }

        }
        catch (Exception e) {
            // Failures other than schema errors reach the caller unchanged after printing,
            // including a FileNotFoundException from the stream and database errors from the
            // parsers.
            e.printStackTrace();
            throw e;
        }

        // Also returned after schema-error mapping, because those errors are reported through the
        // map rather than thrown.
        return errorMap;
    }

    /**
     * Reads one attribute group and checks its name and each listed attribute against the
     * database. It then creates the group, recreates it or only reports, all in one transaction.
     * Outcomes meant for the user go into errorMap, and the transaction still commits in those
     * cases; only an exception aborts it. Returns the group name read from the Name attribute.
     */
    public static String parseSingleAGXMLandCreateAG(Context context, Document document, boolean genericErrors, boolean UpdateChecked) throws FrameworkException {
        String agName = null;

        try {
            // Started before any lookup, so the create, or the delete followed by create, happens
            // as one unit.
            ContextUtil.startTransaction(context, true);
            boolean attrFlag = true;
            StringList attrList = new StringList();
            StringList attrValidList = new StringList();

            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = "/AttributeGroup/@Name";
            // XPath.evaluate returns an empty string, not null, when the Name attribute is absent.
            agName = xPath.evaluate(expression, document);
            expression = "/AttributeGroup/@description";
            String agDescription = xPath.evaluate(expression, document);


            // True as the last argument asks about an attribute group rather than an attribute;
            // the answer drives the branches further down.
            boolean agExistsFlag = AttributeGroup.checkAGorAttributeExistsinDB(context, agName, null, true);

            // getElementsByTagName searches the whole document, so every Attribute element below
            // the root is gathered whatever its nesting.
            NodeList attributeNodes = document.getElementsByTagName("Attribute");

            for (int i = 0; i < attributeNodes.getLength(); i++) {
                Node attribute = attributeNodes.item(i);
                // A missing Name or type attribute makes getNamedItem return null, so the call
                // throws and the transaction below is aborted.
                String attrName = attribute.getAttributes().getNamedItem("Name").getNodeValue();
                String attributeType = attribute.getAttributes().getNamedItem("type").getNodeValue();

                if (attrName != null) {
                    attrFlag = AttributeGroup.checkAGorAttributeExistsinDB(context, attrName, attributeType, false);
                }

                // Found attributes become members of the group. Missing ones are collected for the
                // error message, and a single missing name blocks creation.
                if (attrFlag) {
                    attrValidList.add(attrName);
                }
                else {
                    attrList.add(attrName);

                }
            }

            // A new group whose attributes are all found is created unless genericErrors asks for
            // a check only. Example: group G is absent, attributes A and B are found and
            // genericErrors is false, so G is created with [A, B].
            if (!agExistsFlag && attrList.size() == 0 && !genericErrors) {
                AttributeGroup ag = new AttributeGroup();
                ag.setAttributes(attrValidList);
                ag.setName(agName);
                ag.setDescription(agDescription);
                ag.create(context);
            }
            else if (!agExistsFlag && attrList.size() == 0 && genericErrors) {
                // check only: nothing to create and nothing to report
            }
            else if (agExistsFlag && UpdateChecked && attrList.size() == 0) {
                // Update path: the group exists, an update is requested and no attribute is
                // missing.
                AttributeGroup agobject = AttributeGroup.getInstance(context, agName);
                agobject.setName(agName);
                // A group used by at least one end item is left untouched and reported. With a
                // usage of 0, the group is deleted and recreated from the file, which replaces its
                // attribute list and description.
                int usage = agobject.getNumberOfEndItemsWhereUsed(context);
                if (usage >= 1) {
                    errorMap.put("ErrorType", "AGError");
                    errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.AttributeGroup.AGUsed"));
                }
                else if (usage == 0) {
                    // A fresh instance is fetched for the delete and then reused to build the new
                    // group under the same name.
                    AttributeGroup ag = AttributeGroup.getInstance(context, agName);
                    ag.delete(context);
                    ag.setAttributes(attrValidList);
                    ag.setName(agName);
                    ag.setDescription(agDescription);
                    ag.create(context);
                }
                else {
                    // Reached only when the usage count is below zero.
                    errorMap.put("ErrorType", "AGError");
                    errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.AttributeGroup.AttributeGroupAlreadyExists"));
                }
            }
            else {
                // Missing attributes take precedence over the group-exists message. The names
                // print in StringList form between the two localized fragments, for example the
                // first fragment, then [Color, Weight], then the second.
                if (attrList.size() > 0) {

                    errorMap.put("ErrorType", "AttrError");

                    String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.AttributeErrorSuffix") + attrList.toString()
                            + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.AttributeErrorPrefix");
                    errorMap.put("ErrorDescription", errorDescription);
                }

                else {
                    // Here the group exists and UpdateChecked is false.
                    errorMap.put("ErrorType", "AGError");
                    errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.AttributeGroup.AttributeGroupAlreadyExists"));
                }

            }

            // Commits even when only errors were recorded, because no exception was raised.
            ContextUtil.commitTransaction(context);

        }
        catch (Exception e) {
            // Any failure, including a missing XML attribute, also rolls back a delete done in the
            // update path.
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return agName;
    }

    /**
     * Handles an AttributeGroups root holding several groups. It first reads every group into maps
     * keyed by name, then runs the decision logic of the single-group parser for each group. The
     * missing-attribute list is shared across all groups, so one missing attribute anywhere stops
     * every group from being created and yields an AttrError. The returned string appends each
     * name after a bar to an initial null, e.g. null|G1|G2.
     */
    public static String parseMultipleAGXMLandCreateAG(Context context, Document document, boolean genericErrors, boolean UpdateChecked) throws FrameworkException {
        String agName = null;

        try {

            ContextUtil.startTransaction(context, true);
            boolean attrFlag = true;
            HashMap agNameAttrListMap = new HashMap();
            HashMap agNameDescorptionMap = new HashMap();
            StringList attrList = new StringList();
            StringList attrValidList = null;

            String expressionName = "/AttributeGroups/AttributeGroup/@Name";
            XPath xPath = XPathFactory.newInstance().newXPath();
            expressionName = xPath.evaluate(expressionName, document);

            String topLevelNode = document.getDocumentElement().getNodeName();

            // Every AttributeGroup element in the document, in document order.
            NodeList agNode = document.getElementsByTagName("AttributeGroup");
            Node attributeGr = null;

            for (int j = 0; j < agNode.getLength(); j++) {
                attrValidList = new StringList();
                Node attrGr = agNode.item(j);
                String agNAME = attrGr.getAttributes().getNamedItem("Name").getNodeValue();
                // Each group element needs both Name and description; otherwise getNamedItem
                // returns null and the call throws, aborting the transaction.
                String agDESP = attrGr.getAttributes().getNamedItem("description").getNodeValue();

                agName = agName + "|" + agNAME;
                // The children of a group element are its attributes; text nodes such as
                // indentation are skipped by the element check below.
                NodeList attributeNodes = attrGr.getChildNodes();

                for (int i = 0; i < attributeNodes.getLength(); i++) {
                    attributeGr = attributeNodes.item(i);
                    if (attributeGr.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    String attrName = attributeGr.getAttributes().getNamedItem("Name").getNodeValue();
                    String attributeType = attributeGr.getAttributes().getNamedItem("type").getNodeValue();

                    if (attrName != null) {
                        attrFlag = AttributeGroup.checkAGorAttributeExistsinDB(context, attrName, attributeType, false);
                    }
                    if (attrFlag) {
                        attrValidList.add(attrName);
                    }
                    else {
                        attrList.add(attrName);
                    }

                }

                // Keyed by group name, so a name repeated in the file keeps only the last group's
                // attributes and description.
                agNameAttrListMap.put(agNAME, attrValidList.clone());
                agNameDescorptionMap.put(agNAME, agDESP);

            }

            // HashMap iteration order is unspecified, so the groups are processed in no fixed
            // relation to their order in the file.
            for (Iterator iterator = agNameAttrListMap.keySet().iterator(); iterator.hasNext();) {
                String groupName = (String) iterator.next();
                StringList attributeList = (StringList) agNameAttrListMap.get(groupName);

                // Existence is checked for each group only after all attributes in the file have
                // been read.
                boolean agExistsFlag = AttributeGroup.checkAGorAttributeExistsinDB(context, groupName, null, true);

                // attrList is gathered over all groups, not just this one.
                if (!agExistsFlag && attrList.size() == 0 && !genericErrors) {
                    AttributeGroup attrGroup = new AttributeGroup();
                    attrGroup.setAttributes(attributeList);
                    attrGroup.setName(groupName);
                    attrGroup.setDescription((String) agNameDescorptionMap.get(groupName));
                    attrGroup.create(context);
                }
                else if (!agExistsFlag && attrList.size() == 0 && genericErrors) {
                    // check only: nothing to create and nothing to report
                }
                else if (agExistsFlag && UpdateChecked && attrList.size() == 0 && genericErrors) {
                    // An update with genericErrors is a check only: a used group is reported, and
                    // an unused one is left as it is.
                    AttributeGroup agobject = AttributeGroup.getInstance(context, groupName);
                    agobject.setName(groupName);
                    int usage = agobject.getNumberOfEndItemsWhereUsed(context);
                    if (usage >= 1) {
                        errorMap.put("ErrorType", "AGError");
                        errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.AttributeGroup.AGUsed"));
                    }

                }
                else if (agExistsFlag && attrList.size() == 0 && UpdateChecked) {
                    // An update without genericErrors deletes and recreates an unused group from
                    // the file and reports a used one; any other count does nothing.
                    AttributeGroup agobject = AttributeGroup.getInstance(context, groupName);
                    agobject.setName(groupName);
                    int usage = agobject.getNumberOfEndItemsWhereUsed(context);
                    if (usage >= 1) {
                        errorMap.put("ErrorType", "AGError");
                        errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.AttributeGroup.AGUsed"));
                    }
                    else if (usage == 0) {
                        AttributeGroup ag = AttributeGroup.getInstance(context, groupName);
                        ag.delete(context);

                        ag.setAttributes(attributeList);
                        ag.setName(groupName);
                        ag.setDescription((String) agNameDescorptionMap.get(groupName));
                        ag.create(context);

                    }
                }

                else {
                    // Reached when an attribute is missing anywhere in the file, or when a group
                    // exists and UpdateChecked is false. Each group that falls here rewrites the
                    // same errorMap keys.
                    if (attrList.size() > 0) {

                        errorMap.put("ErrorType", "AttrError");

                        String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.AttributeErrorSuffix")
                                + attrList.toString()
                                + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.AttributeErrorPrefix");
                        errorMap.put("ErrorDescription", errorDescription);
                    }

                    else {

                        errorMap.put("ErrorType", "AGError");
                        errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.AttributeGroup.AttributeGroupAlreadyExists"));
                    }
                }

            }

            // One commit covers every group, so an exception on a later group also rolls back
            // groups already created in this call.
            ContextUtil.commitTransaction(context);

        }

        catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return agName;
    }

    /**
     * Reads the library at the root and checks its vault, its owner and, for a document library,
     * its approver. If a library of the same type and name already exists, it reports that and
     * builds nothing. Otherwise it builds the nested map tree. The tree is created only when no
     * check put an error into errorMap and genericErrors is false. Returns errorMap.
     */
    public HashMap parseLibrariesXMLandCreateDataStructure(Context context, Document document, boolean genericErrors, String type) throws FrameworkException, Exception, XPathExpressionException {
        // Cleared here too, so the method starts with an empty map even when it is not called
        // through validateXML.
        errorMap.clear();
        XPath xPath = XPathFactory.newInstance().newXPath();
        String name = null;
        String libraryType = null;
        HashMap libraryMap = new HashMap();
        String expressionName = null;

        // Known root names fix the library type; for any other root, the Name and type attributes
        // of the root element supply them.
        if (type.equals("GeneralLibrary")) {
            expressionName = "/GeneralLibrary/@Name";
            name = xPath.evaluate(expressionName, document);
            libraryType = TYPE_GENERAL_LIBRARY;
        }
        else if (type.equals("PartLibrary")) {
            expressionName = "/PartLibrary/@Name";
            name = xPath.evaluate(expressionName, document);
            libraryType = TYPE_PART_LIBRARY;
        }
        else if (type.equals("DocumentLibrary")) {
            expressionName = "/DocumentLibrary/@Name";
            name = xPath.evaluate(expressionName, document);
            libraryType = TYPE_DOCUMENT_LIBRARY;
            // Local variable shadowing the static approver field. checkUserExists records a
            // UserError for an unknown user but doesn't stop the method.
            String approver = document.getDocumentElement().getAttributes().getNamedItem(ATTRIBUTE_APPROVER).getNodeValue();
            checkUserExists(context, approver);
        }
        else {
            name = document.getDocumentElement().getAttributes().getNamedItem("Name").getNodeValue();
            libraryType = document.getDocumentElement().getAttributes().getNamedItem("type").getNodeValue();
        }

        // Vault and Owner are read from the root for every library kind. Problems are recorded in
        // errorMap and the method carries on, so a later check may overwrite the message.
        String vault = document.getDocumentElement().getAttributes().getNamedItem("Vault").getNodeValue();
        checkVaultExits(context, vault);
        String owner = document.getDocumentElement().getAttributes().getNamedItem("Owner").getNodeValue();
        checkUserExists(context, owner);
        // Matches any revision of this type and name; a failed lookup also counts as existing.
        boolean checkLibraryExists = checkLibraryorClassExistsinDB(context, name, libraryType);
        if (checkLibraryExists) {
            errorMap.put("ErrorType", "GLError");
            String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.LibraryExistsErrorSuffix") + name + " "
                    + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.LibraryExistsErrorPrefix");
            errorMap.put("ErrorDescription", errorDescription);

        }
        else {
            HashMap attrsGroupMap = null;
            Node node = document.getDocumentElement();

            // getChildClassesforLibrary also runs the user and vault checks for every node, and
            // any error it records keeps the creation below from running.
            attrsGroupMap = new ClassificationUtil().getChildClassesforLibrary(context, node);
            libraryMap = attrsGroupMap;

        }
        // A single recorded error from any node of the tree blocks creation of the whole tree.
        if (errorMap.size() == 0 && !genericErrors) {
            createClassification(context, libraryMap);
        }

        return errorMap;

    }

    /**
     * Queries with the given type and name and the revision wildcard *. The result starts as true,
     * so if the lookup throws, the method still reports the object as existing and the import
     * stops with an exists error.
     */
    public static boolean checkLibraryorClassExistsinDB(Context context, String name, String type) throws FrameworkException {
        boolean strResult = true;

        try {
            String command = "temp query bus \"$1\" \"$2\" \"$3\"";
            strResult = AttributeGroup.checkExistsinDB(context, command, null, type, name, "*");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Turns one XML element into a map of its attributes plus a policy, then recurses into its
     * child elements. Children named AttributeGroup, in any letter case, become AG entries through
     * getAGDetails, and all others become SubClasses maps. An exception, for instance from a
     * missing XML attribute, is printed and the partly filled map is returned.
     */
    public HashMap getChildClassesforLibrary(Context context, Node node) throws FrameworkException {
        HashMap classificationTypeMap = new HashMap();

        try {

            // All seven attributes are required. If one is absent, getNamedItem returns null, the
            // next call throws, and the map is returned without the keys that follow.
            String type = node.getAttributes().getNamedItem("type").getNodeValue();
            String name = node.getAttributes().getNamedItem("Name").getNodeValue();
            String description = node.getAttributes().getNamedItem("description").getNodeValue();
            String title = node.getAttributes().getNamedItem("Title").getNodeValue();
            String vault = node.getAttributes().getNamedItem("Vault").getNodeValue();
            String owner = node.getAttributes().getNamedItem("Owner").getNodeValue();
            String state = node.getAttributes().getNamedItem("state").getNodeValue();

            // Checked for every node, not only the root, so a bad owner or vault deep in the tree
            // is reported too.
            checkUserExists(context, owner);
            checkVaultExits(context, vault);

            classificationTypeMap.put("Name", name);
            classificationTypeMap.put("description", description);
            classificationTypeMap.put("Title", title);
            classificationTypeMap.put("Vault", vault);
            classificationTypeMap.put("Owner", owner);
            classificationTypeMap.put("state", state);
            classificationTypeMap.put("type", type);
            // Default policy, replaced below for document containers and libraries.
            classificationTypeMap.put("policy", POLICY_CLASSIFICATION);

            // Document libraries and families, including their subtypes, also need an existing
            // approver and use the container policy. Other library subtypes get the libraries
            // policy.
            if (mxType.isOfParentType(context, type, TYPE_DOCUMENT_LIBRARY) || mxType.isOfParentType(context, type, TYPE_DOCUMENT_FAMILY)) {
                String approver = node.getAttributes().getNamedItem(ATTRIBUTE_APPROVER).getNodeValue();
                checkUserExists(context, approver);
                classificationTypeMap.put(ATTRIBUTE_APPROVER, node.getAttributes().getNamedItem(ATTRIBUTE_APPROVER).getNodeValue());
                classificationTypeMap.put("policy", POLICY_CONTAINER_REV2);

            }
            else if (mxType.isOfParentType(context, type, TYPE_LIBRARIES)) {

                classificationTypeMap.put("policy", POLICY_LIBRARIES);
            }

            if (node.hasChildNodes()) {

                MapList subClassificationList = new MapList();
                MapList attributeGroupMapList = new MapList();
                NodeList subClassNodes = node.getChildNodes();
                for (int j = 0; j < subClassNodes.getLength(); j++) {
                    Node subClassItem = subClassNodes.item(j);
                    if (subClassItem.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (!subClassItem.getNodeName().equalsIgnoreCase("AttributeGroup")) {
                        HashMap subClassAttrsMap = getChildClassesforLibrary(context, subClassItem);
                        subClassificationList.add(subClassAttrsMap);
                        // The same MapList object is put each time, so the repeated put keeps the
                        // key pointing at the growing list.
                        classificationTypeMap.put("SubClasses", subClassificationList);
                    }
                    else {
                        HashMap classAttrsMap = getAGDetails(context, subClassItem);
                        attributeGroupMapList.add(classAttrsMap);
                        classificationTypeMap.put("AG", attributeGroupMapList);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return classificationTypeMap;
    }

    /**
     * Returns the names of attributes that exist with their declared type and adds each missing
     * name once to attrMissingList. Non-element children such as whitespace are skipped. An
     * exception stops the loop, and the names found so far are returned.
     */
    public StringList checkAttributeExistsforAG(Context context, NodeList attributesList) throws FrameworkException {
        StringList finalAttributeList = new StringList();
        boolean attrFlag;

        try {
            for (int i = 0; i < attributesList.getLength(); i++) {
                Node classItem = attributesList.item(i);
                if (classItem.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String attrName = classItem.getAttributes().getNamedItem("Name").getNodeValue();
                String attributeType = classItem.getAttributes().getNamedItem("type").getNodeValue();
                attrFlag = AttributeGroup.checkAGorAttributeExistsinDB(context, attrName, attributeType, false);

                if (attrFlag) {
                    finalAttributeList.add(attrName);
                }
                else {
                    // The contains test keeps the list free of duplicates when the same missing
                    // attribute appears in several groups.
                    if (!attrMissingList.contains(attrName)) {
                        attrMissingList.add(attrName);
                    }
                }

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return finalAttributeList;
    }

    /**
     * Builds an AG entry with Name, description and the fixed type AttributeGroup. When any
     * attribute is missing, it leaves out AttributeList and records an AttrError naming every
     * missing attribute found so far. That error keeps the tree from being created.
     */
    public HashMap getAGDetails(Context context, Node attrsGroupItem) throws FrameworkException {
        HashMap classAttrsMap = new HashMap();

        try {
            String name = attrsGroupItem.getAttributes().getNamedItem("Name").getNodeValue();
            String description = attrsGroupItem.getAttributes().getNamedItem("description").getNodeValue();
            classAttrsMap.put("Name", name);
            classAttrsMap.put("description", description);
            classAttrsMap.put("type", "AttributeGroup");

            StringList attributeList = checkAttributeExistsforAG(context, attrsGroupItem.getChildNodes());

            // attrMissingList belongs to the instance and covers every group read so far in the
            // tree, not only this one.
            if (attrMissingList.size() == 0) {
                classAttrsMap.put("AttributeList", attributeList);
            }
            else {
                errorMap.put("ErrorType", "AttrError");
                String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.AttributeErrorSuffix")
                        + attrMissingList.toString()
                        + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.AttributeErrorPrefix");
                errorMap.put("ErrorDescription", errorDescription);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return classAttrsMap;
    }

    /**
     * Creates one classification object from a map built by getChildClassesforLibrary and promotes
     * it to the requested state. It then recursively creates each sub-class, links it under this
     * object and attaches the sub-class's attribute groups. Each call works under a pushed context
     * inside its own transaction, so a recursive call pushes and starts again and pops and commits
     * before returning. Returns the new object's id.
     */
    public String createClassification(Context context, HashMap categoryMap) throws FrameworkException {
        String categoryId = "";
        try {
            // The push comes before the transaction starts. On failure the pop comes before the
            // abort; on success the commit comes before the pop.
            ContextUtil.pushContext(context);

            ContextUtil.startTransaction(context, true);
            Map attributeMap = new HashMap();
            HashMap attributeGroupMap = new HashMap();
            Libraries library = new Libraries();
            attributeMap.put("attribute_Description", categoryMap.get("description"));
            attributeMap.put("attribute_Owner", categoryMap.get("Owner"));
            attributeMap.put("attribute_" + ATTRIBUTE_TITLE, categoryMap.get("Title"));
            String revision;

            // The root map carries no revision and takes the policy's default; sub-class maps
            // receive one from their parent below.
            if (UIUtil.isNullOrEmpty((String) categoryMap.get("revision"))) {
                revision = library.getDefaultRevision(context, (String) categoryMap.get("policy"));
            }
            else {
                revision = (String)categoryMap.get("revision");
            }

            // Compares the exact type names, ignoring case, so only these two types get the
            // approver attribute.
            if (((String) categoryMap.get("type")).equalsIgnoreCase(TYPE_DOCUMENT_LIBRARY) || ((String) categoryMap.get("type")).equalsIgnoreCase(TYPE_DOCUMENT_FAMILY)) {
                attributeMap.put("attribute_" + ATTRIBUTE_APPROVER, (String) categoryMap.get(ATTRIBUTE_APPROVER));

            }
            // attributeGroupMap stays empty, so no groups are attached at creation; groups are
            // attached for each sub-class further down.
            categoryId = library.create(context, (String) categoryMap.get("type"), (String) categoryMap.get("Name"),revision, (String) categoryMap.get("policy"), (String) categoryMap.get("Vault"), attributeMap, attributeGroupMap);

            // Read before promotion; it becomes the revision of each direct sub-class.
            String physicalId = LibraryCentralCommon.getPhysicalIdforObject(context, categoryId);
            // Runs before any sub-class is created, so the parent already has its target state
            // when children are linked to it.
            promoteObjects(context, categoryId, (String) categoryMap.get("state"));
            MapList subCategoryList = (MapList) categoryMap.get("SubClasses");

            if (subCategoryList != null) {

                for (Iterator iterator = subCategoryList.iterator(); iterator.hasNext();) {
                    HashMap subCategoryMap = (HashMap) iterator.next();

                    // Read before the recursive call, which adds a revision key to the map but
                    // leaves AG in place.
                    MapList AGMapList = (MapList) subCategoryMap.get("AG");

                    // sub classes get the parent's physical id as revision
                    subCategoryMap.put("revision", physicalId);
                    String subCategoryId = createClassification(context, subCategoryMap);
                    // Points library at the parent before linking the new sub-class under it.
                    library.setId(categoryId);
                    library.addSubclass(context, new String[] { subCategoryId });

                    if (AGMapList != null) {
                        for (int i = 0; i < AGMapList.size(); i++) {
                            HashMap AGmap = (HashMap) AGMapList.get(i);
                            // An existing group first gets the file's attributes added and is then
                            // attached. Otherwise a new group is created with those attributes and
                            // attached, so either way the sub-class ends up with the group.
                            boolean checkAGExists = AttributeGroup.checkAGorAttributeExistsinDB(context, (String) AGmap.get("Name"), null, true);

                            if (checkAGExists) {
                                AttributeGroup atgobject = AttributeGroup.getInstance(context, (String) AGmap.get("Name"));
                                atgobject.addAttributes(context, (StringList) AGmap.get("AttributeList"));
                                Classification tempcategory = new Classification(subCategoryId);
                                tempcategory.addAttributeGroup(context, (String) AGmap.get("Name"));
                            }
                            else {
                                AttributeGroup ag = new AttributeGroup();
                                ag.setName((String) AGmap.get("Name"));
                                ag.setDescription((String) AGmap.get("description"));
                                ag.setAttributes((StringList) AGmap.get("AttributeList"));
                                ag.create(context);

                                Classification tempcategory = new Classification(subCategoryId);
                                tempcategory.addAttributeGroup(context, (String) AGmap.get("Name"));
                            }

                        }

                    }

                }
            }

        }

        catch (Exception e) {
            // The pushed context is restored before the rollback. The failure is then rethrown to
            // the parent call, which aborts in turn.
            e.printStackTrace();
            ContextUtil.popContext(context);
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

        // Commits this level; in a recursive call this closes the sub-class's own transaction.
        ContextUtil.commitTransaction(context);

        ContextUtil.popContext(context);

        return categoryId;
    }

    public static String getLibraryorClassObjectId(Context context, String type, String name, String Id) throws FrameworkException {
        String categoryObject = null;

        try {
            categoryObject = MqlUtil.mqlCommand(context, "temp query bus \"$1\" \"$2\" \"$3\" select \"$4\" dump \"$5\" ", new String[] { type, name, Id, "id", "|" });

            categoryObject = categoryObject.substring(categoryObject.lastIndexOf("|") + 1, categoryObject.length());
        }
        catch (Exception e) {
            e.printStackTrace();

        }

        return categoryObject;
    }

    /**
     * Moves a new object to the state named in the XML. A document library or family going to
     * approved, locked or obsolete is promoted once, then signed and set to the target state under
     * a pushed context. A document family going to review or create, and any other type, is simply
     * set to the state. Errors are printed and ignored, so a failure leaves the object in whatever
     * state it had reached.
     */
    private void promoteObjects(Context context, String catObjectId, String state) throws FrameworkException {
        try {
            DomainObject object = new DomainObject(catObjectId);
            String type = object.getInfo(context, "type");
            Libraries catObj = new Libraries(catObjectId);
            if ((type.equals(TYPE_DOCUMENT_LIBRARY)) && (state.equals(STATE_CONTAINER_REV2_APPROVED))) {
                catObj.promote(context);
                ContextUtil.pushContext(context);
                // The push and pop bracket only the signature and state step.
                approveDocumentObjects(context, catObj, catObjectId, state);
                ContextUtil.popContext(context);
            }
            else if ((type.equals(TYPE_DOCUMENT_LIBRARY)) && (state.equals(STATE_CONTAINER_REV2_LOCKED))) {
                catObj.promote(context);
                ContextUtil.pushContext(context);
                approveDocumentObjects(context, catObj, catObjectId, state);
                ContextUtil.popContext(context);
            }
            else if ((type.equals(TYPE_DOCUMENT_LIBRARY)) && (state.equals(STATE_CONTAINER_REV2_OBSOLETE))){
                catObj.promote(context);
                ContextUtil.pushContext(context);
                approveDocumentObjects(context, catObj, catObjectId, state);
                ContextUtil.popContext(context);
            }
            else if((type.equals(TYPE_DOCUMENT_FAMILY)) && (state.equals(STATE_CONTAINER_REV2_REVIEW))){
            	catObj.setState(context, state);
            }
            else if((type.equals(TYPE_DOCUMENT_FAMILY)) && (state.equals(STATE_CONTAINER_REV2_CREATE))){
            	catObj.setState(context, state);
            }
            else if((type.equals(TYPE_DOCUMENT_FAMILY)) && (state.equals(STATE_CONTAINER_REV2_APPROVED))){
                catObj.promote(context);
                ContextUtil.pushContext(context);
                approveDocumentObjects(context, catObj, catObjectId, state);
                ContextUtil.popContext(context);
            }
            else if((type.equals(TYPE_DOCUMENT_FAMILY)) && (state.equals(STATE_CONTAINER_REV2_LOCKED))){
            	catObj.promote(context);
                ContextUtil.pushContext(context);
                approveDocumentObjects(context, catObj, catObjectId, state);
                ContextUtil.popContext(context);
            }
            else if((type.equals(TYPE_DOCUMENT_FAMILY)) && (state.equals(STATE_CONTAINER_REV2_OBSOLETE))){
            	catObj.promote(context);
                ContextUtil.pushContext(context);
                approveDocumentObjects(context, catObj, catObjectId, state);
                ContextUtil.popContext(context);
            }
            else {
                catObj.setState(context, state);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a VaultError when list vault returns nothing, and another when the name is the
     * administration vault; the second overwrites the first. Nothing is thrown for a bad vault.
     */
    public static void checkVaultExits(Context context, String vaultName) throws FrameworkException, Exception {
        String vaultExits = null;
        vaultExits = MqlUtil.mqlCommand(context, "list vault $1", new String[] { vaultName });

        if (UIUtil.isNullOrEmpty(vaultExits)) {
            errorMap.put("ErrorType", "VaultError");
            String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxDocumentCentral.Common.Vault") + " " + vaultName + " "
                    + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportVaultError.Message");
            errorMap.put("ErrorDescription", errorDescription);
        }
        if (vaultName.equals(VAULT_ESERVICEADMINISTRATION)) {
            errorMap.put("ErrorType", "VaultError");
            String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxDocumentCentral.Common.Vault") + " " + vaultName + " "
                    + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportVaultAdminError.Message");
            errorMap.put("ErrorDescription", errorDescription);

        }
    }

    /**
     * An empty result from list user counts as no such user. Only errorMap changes, so callers
     * carry on and check the map later.
     */
    public static void checkUserExists(Context context, String name) throws FrameworkException, Exception {
        String userExits = null;
        userExits = MqlUtil.mqlCommand(context, "list user $1", new String[] { name });

        if (UIUtil.isNullOrEmpty(userExits)) {
            errorMap.put("ErrorType", "UserError");
            String errorDescription = EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxDocumentCentral.History.User") + " " + name + " "
                    + EnoviaResourceBundle.getProperty(context, stringResourceFile, new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportUserError.Message");
            errorMap.put("ErrorDescription", errorDescription);
        }

    }

    /**
     * context is not used; the value goes into the static field, so every instance sees it.
     */
    public void setVault(Context context, String sVault)throws FrameworkException{
    	vault = sVault;
    }

    public void setOwner(Context context, String sOwner)throws FrameworkException{
    	owner = sOwner;
    }

    public void setApprover(Context context, String sApprover)throws FrameworkException{
    	approver = sApprover;
    }

    /**
     * An empty value is returned as null, so callers need only a null check.
     */
    public String getVault(){
		return UIUtil.isNotNullAndNotEmpty(vault)?vault:null;
    }

    public String getOwner(){
    	return UIUtil.isNotNullAndNotEmpty(owner)?owner:null;
    }

    public String getApprover(){
    	return UIUtil.isNotNullAndNotEmpty(approver)?approver:null;
    }

    /**
     * Reads Vault from the root element and stores it in the shared static field. It returns the
     * raw value, which may be empty where getVault would give null.
     */
    public String getVaultFromXML(Context context, Document document) throws FrameworkException, Exception {
    	setVault(context,document.getDocumentElement().getAttributes().getNamedItem("Vault").getNodeValue());
    	return vault;
    }

    public String getOwnerFromXML(Context context, Document document) throws FrameworkException, Exception {
    	setOwner(context,document.getDocumentElement().getAttributes().getNamedItem("Owner").getNodeValue());
    	return owner;
    }

    /**
     * ATTRIBUTE_APPROVER names the root attribute to read; if it is absent, getNamedItem returns
     * null and the call throws.
     */
    public String getApproverFromXML(Context context, Document document) throws FrameworkException, Exception {
    	setApprover(context,document.getDocumentElement().getAttributes().getNamedItem(ATTRIBUTE_APPROVER).getNodeValue());
    	return approver;
    }

    /**
     * Marks the named signature as ignored, with a comment, then sets the requested state.
     * promoteObjects calls it under a pushed context. Failures are printed and swallowed.
     */
    private static void approveDocumentObjects(Context context, Libraries ClassificationObject, String objectId, String state) throws FrameworkException {
        try {
            MqlUtil.mqlCommand(context, "ignore bus $1 signature $2 comment $3", new String[] { objectId, "Approves Release", "Promoting for Import" });
            ClassificationObject.setState(context, state);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
