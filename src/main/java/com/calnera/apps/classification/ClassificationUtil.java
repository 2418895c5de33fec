/*
 * Imports attribute groups and library/classification trees from XML into the database, and adds
 * small helpers built on MQL commands and server-side JPO programs. validateXML is the entry
 * point: it checks the input against the schema, then picks a path by root element. An
 * AttributeGroup or AttributeGroups root goes to the group importers. Any other root goes to a
 * fresh instance, which turns the tree into nested maps with getChildClassesforLibrary and then
 * creates the objects with createClassification. Every step reports problems by writing ErrorType
 * and ErrorDescription into the static errorMap, which validateXML clears at the start and
 * returns, so a later write replaces an earlier one and an empty map means success. The instance
 * list attrMissingList gathers missing attribute names over one whole tree walk, while vault,
 * owner and approver are static values shared by all instances.
 */
package com.calnera.apps.classification;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.library.Libraries;
import com.calnera.apps.library.LibraryCentralCommon;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.LibraryUtil;

import java.io.ByteArrayInputStream;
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
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * Implements the two constants interfaces so type, policy, state, attribute and interface names
 * can be used unqualified throughout the class.
 */
public class ClassificationUtil implements ClassificationConstants,
	LibraryCentralConstants {

    /**
     * Ranks the four lifecycle states an XML state attribute may carry, so a child class can be
     * compared with its parent: a lower number means less mature. Any state outside these four
     * keys is reported as an invalid maturity.
     */
    private static final Map maturityMap = new HashMap() {
        {
            put("Inactive", 0);
            put("InWork", 1);
            put("Active", 2);
            put("Obsolete", 3);
        }
    };

	/**
	 * Base name of the resource bundle that supplies the localized error texts below; only the
	 * not-unique message comes from the framework bundle instead.
	 */
	private static final String stringResourceFile = "emxLibraryCentralStringResource";
	
	/**
	 * One map shared by all callers and instances. Each check stores ErrorType and
	 * ErrorDescription here, so a later put replaces an earlier message; validateXML and
	 * parseLibrariesXMLandCreateDataStructure clear it, and callers read an empty map as success.
	 */
	public static HashMap errorMap = new HashMap();

	/**
	 * Collects, without duplicates, each attribute name not found in the database while an
	 * instance walks a tree; nothing in this class clears it, so one name added keeps triggering
	 * the AttrError for the rest of that instance's life.
	 */
	public StringList attrMissingList = new StringList();

	/**
	 * Static, so a value set through one instance's setter is seen by every instance; the getters
	 * below report empty text as null.
	 */
	public static String vault = null;
	public static String owner = null;
	public static String approver = null;

	/**
	 * Wraps the text in double quotes without escaping quotes inside it, so quote("A") yields "A"
	 * with its quotes, and a null argument yields the word null in quotes.
	 */
	public static String quote(String str) {
		return "\"" + str + "\"";
	}

	/**
	 * Quotes each element first and then joins the quoted list with FrameworkUtil.join; every
	 * element must be a String or the cast fails.
	 */
	public static String joinQuoted(StringList strList, String delim) {
		Iterator iter = strList.iterator();
		StringList quotedStrList = new StringList();

		while (iter.hasNext()) {
			quotedStrList.addElement(quote((String) iter.next()));
		}

		return FrameworkUtil.join(quotedStrList, delim);
	}
	
	/**
	 * Asks the database which interfaces the named interface is a kind of and splits the
	 * comma-separated dump into a list. Any failure of the MQL call is rethrown wrapped in
	 * FrameworkException.
	 */
	public static StringList getKindOf(Context context, String iface)
			throws FrameworkException {
		try {
			String result = MqlUtil
					.mqlCommand(context,
							"print interface $1 select kindof dump;",
							new String[] { iface }).trim();
			// Trimming before the split keeps trailing whitespace of the command output out of the
			// last element.
			return FrameworkUtil.split(result, ",");
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Classification interfaces are recognized by ancestry: true when either the taxonomies root
	 * or the orphans root interface appears among the kind-of results.
	 */
	public static boolean isClassificationInterface(Context context,
			String interfaceName) throws FrameworkException {
		StringList kindOfList = getKindOf(context, interfaceName);
		return kindOfList.contains(INTERFACE_CLASSIFICATION_TAXONOMIES)
				|| kindOfList.contains(INTERFACE_CLASSIFICATION_ORPHANS);
	}
	
	/**
	 * Reads the interface's derived value and treats it as an attribute group only when the
	 * trimmed output equals the attribute group root interface name exactly; any other text gives
	 * false.
	 */
	public static boolean isAttributeGroup(Context context, String agName)
			throws FrameworkException {
		try {
			String result = MqlUtil
					.mqlCommand(context,
							"print interface $1 select derived dump",
							new String[] { agName }).trim();

			return result.equals(INTERFACE_CLASSIFICATION_ATTRIBUTE_GROUPS);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Delegates to the JPO program emxMultipleClassificationClassificationUtil, method
	 * sortAttributeGroups; the list and language travel in a packed argument map, the result is
	 * cast to StringList, and any failure is wrapped in FrameworkException.
	 */
	public static StringList sortAttributeGroups(Context context,
			StringList attributeGroupList, String languageStr)
			throws FrameworkException {

		try {
			// Pack arguments
			HashMap argumentMap = new HashMap();
			argumentMap.put("attributeGroupList", attributeGroupList);
			argumentMap.put("languageStr", languageStr);

			// Invoke the method and return the result
			return (StringList) JPO
					.invoke(context,
							"emxMultipleClassificationClassificationUtil",
							null, "sortAttributeGroups",
							JPO.packArgs(argumentMap), StringList.class);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Same delegation as sortAttributeGroups, with the list under the key attributeList and the
	 * language passed through unchanged.
	 */
	public static StringList sortAttributes(Context context,
			StringList attributeList, String languageStr)
			throws FrameworkException {

		try {
			// Pack arguments
			HashMap argumentMap = new HashMap();
			argumentMap.put("attributeList", attributeList);
			argumentMap.put("languageStr", languageStr);

			// Invoke the method and return the result
			return (StringList) JPO
					.invoke(context,
							"emxMultipleClassificationClassificationUtil",
							null, "sortAttributes",
							JPO.packArgs(argumentMap), StringList.class);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Same delegation pattern; only the interface list is packed, with no language.
	 */
	public static StringList sortClassifications(Context context,
			StringList classificationInterfaces)
			throws FrameworkException {

		try {
			// Pack arguments
			HashMap argumentMap = new HashMap();
			argumentMap.put("classificationInterfaces", classificationInterfaces);

			// Invoke the method and return the result
			return (StringList) JPO
					.invoke(context,
							"emxMultipleClassificationClassificationUtil",
							null, "sortClassifications",
							JPO.packArgs(argumentMap), StringList.class);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Convenience form with the flags fixed at derivedOrDerivative true, allAncestors false and
	 * allDerivatives false.
	 */
	public static Map getSortAttributeGroups(Context context,
			String objectId, String languageStr)
			throws FrameworkException {
		try {
			return getSortAttributeGroups(context, objectId, languageStr, true, false, false);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Packs the object id, the language and the three flags, boxed as Boolean because the argument
	 * map holds objects, and returns the map the JPO method builds; failures are wrapped in
	 * FrameworkException.
	 */
	public static Map getSortAttributeGroups(Context context,
			String objectId, String languageStr, boolean derivedOrDerivative, boolean allAncestors, boolean allDerivatives)
			throws FrameworkException {

		// Pack arguments
		HashMap argumentMap = new HashMap();
		argumentMap.put("objectId", objectId);
		argumentMap.put("languageStr", languageStr);
		argumentMap.put("derivedOrDerivative", new Boolean(derivedOrDerivative));
		argumentMap.put("allDerivatives", new Boolean(allDerivatives));
		argumentMap.put("allAncestors", new Boolean(allAncestors));
		
		// Invoke the method and return the result
		try {
			return (Map) JPO
					.invoke(context,
							"emxMultipleClassificationClassificationUtil",
							null, "getSortAttributeGroups",
							JPO.packArgs(argumentMap), Map.class);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Schema validation runs on the raw input, not on xmlDoc, so the caller must pass a document
	 * parsed from the same input. When isContent is true, filename holds the XML text itself
	 * rather than a path. The result is always the shared errorMap: empty on success, otherwise
	 * holding ErrorType and ErrorDescription, plus LibraryMxID after a library created from
	 * content.
	 */
	public static HashMap validateXML(Context context, Schema schema ,
			Document xmlDoc, boolean isAG, boolean isValidate,
			boolean isReplace, String filename , boolean isContent) throws FrameworkException,
			Exception {
		
		String language = context.getSession().getLanguage();

		try{
			// Clearing first drops errors left by an earlier import, since the map is shared.
			errorMap.clear();
			
			Validator validator = schema.newValidator();
			try {
				// Setting both properties to the empty string stops the validator from fetching
				// external DTDs or schemas named in the input; a validator that does not know
				// these properties simply runs without the restriction.
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			} catch (SAXNotRecognizedException | SAXNotSupportedException e) {
				// the validator does not support restricting external access
			}
			if(isContent){
				// getBytes uses the platform default charset, so the text is re-encoded before the
				// validator reads it.
				validator.validate(new StreamSource(new ByteArrayInputStream(filename.getBytes())));
			}else{
				// A path that cannot be opened throws here, and the generic catch below reports it
				// as a syntax error.
				validator.validate(new StreamSource(new FileInputStream(filename)));
			}
			 
			// The choice rests on the root element name: AttributeGroup and AttributeGroups go to
			// the group importers only when isAG is set, and every other root, including those two
			// when isAG is false, goes to the library importer.
			String rootElement = xmlDoc.getDocumentElement().getNodeName();
			if (isAG && rootElement.equals("AttributeGroup")) {
				String result = parseSingleAGXMLandCreateAG(context, xmlDoc, isValidate,
						isReplace);
					// The single-group importer returns the group name on success, so only the
					// marker text agNameNotValid is treated as an error here; other problems are
					// already in errorMap.
					if(result.equalsIgnoreCase("agNameNotValid")) {
						errorMap.put("ErrorType", "AGError");
						errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(context.getSession().getLanguage()),
						 "emxMultipleClassification.AttributeGroup.NotValidGroupName"));
					
					}
			} else if (isAG && rootElement.equals("AttributeGroups")) {
				// The multi-group importer returns the joined group names or the same marker text.
				String agEOrror = parseMultipleAGXMLandCreateAG(context, xmlDoc, isValidate,isReplace);
					if(agEOrror.equalsIgnoreCase("agNameNotValid")) {
						errorMap.put("ErrorType", "AGError");
						errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(context.getSession().getLanguage()),
						 "emxMultipleClassification.AttributeGroup.NotValidGroupName"));
					
					} 
			} else {
				// A new instance is used so attrMissingList starts empty for this tree; the
				// returned map is not needed because it is the same static errorMap.
				ClassificationUtil util = new ClassificationUtil();
				util.parseLibrariesXMLandCreateDataStructure(context, xmlDoc, isValidate,rootElement,isContent);

			}
	
		}  catch(SAXParseException e){ 
			// Schema errors become user messages by searching the parser message for key fragments
			// in this order, first match wins; for example a message containing
			// cvc-maxLength-valid gives a ParserError with the maximum-length text, and an
			// unmatched message falls back to the generic syntax text.
			if(e.getLocalizedMessage().indexOf("Open Quote")!=-1){
				errorMap.put("ErrorType", "ParserError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(language),
						 "emxMultipleClassification.ImportFile.ParserErrorXML"));
			} else if(e.getLocalizedMessage().indexOf("cvc-enumeration-valid")!=-1){
				// A value outside an enumeration of the schema is the only case reported as
				// DataTypeError rather than ParserError.
				errorMap.put("ErrorType", "DataTypeError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(language),
						 "emxMultipleClassification.ImportFile.DataTypeError"));
			}else if(e.getLocalizedMessage().indexOf("cvc-complex-type.2.3")!=-1){
				errorMap.put("ErrorType", "ParserError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(language),
						 "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
			}else if(e.getLocalizedMessage().indexOf("Fatal Error")!=-1){
				errorMap.put("ErrorType", "ParserError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(language),
						 "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
			}else if (e.getLocalizedMessage().indexOf("cvc-minLength-valid")!=-1){
				// A value shorter than the schema's minimum length is reported with the empty-name
				// message.
				errorMap.put("ErrorType", "ParserError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(language),
						 "emxMultipleClassification.ImportFile.NameEmptyError"));
				}else if (e.getLocalizedMessage().indexOf("cvc-maxLength-valid")!=-1){
					errorMap.put("ErrorType", "ParserError");
					errorMap.put("ErrorDescription", EnoviaResourceBundle
							 .getProperty(
							 context,
							 stringResourceFile,
							 new Locale(language),
							 "emxMultipleClassification.ImportFile.MaxLengthError"));
				}else {
				e.printStackTrace();
				errorMap.put("ErrorType", "ParserError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						 .getProperty(
						 context,
						 stringResourceFile,
						 new Locale(language),
						 "emxMultipleClassification.ImportFile.ParserErrorSyntax"));			
			 }	
		} catch (Exception e) {
			// Any other failure, such as an unreadable file or a missing required XML attribute,
			// is printed and recorded as a syntax parser error.
			e.printStackTrace();
			errorMap.put("ErrorType", "ParserError");
			errorMap.put("ErrorDescription", EnoviaResourceBundle
					 .getProperty(
					 context,
					 stringResourceFile,
					 new Locale(language),
					 "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
		}
		// The same static map object is returned on every call, so a caller that keeps it will see
		// it change on the next import.
		return errorMap;
	}
	
	/**
	 * Imports one attribute group inside its own transaction. The group is created only when it is
	 * new and every listed attribute exists. With isReplace, outside validation, it is recreated
	 * when it exists and is
	 * not used by classified items. Recorded errors still end in a commit. Returns the group name,
	 * or "agNameNotValid" when the name fails the pattern.
	 */
	public static String parseSingleAGXMLandCreateAG(Context context,
			Document xmlDoc, boolean isValidate, boolean isReplace)
			throws FrameworkException {
		String agName=null; 
		try {
			// Every exit must end the transaction: the invalid-name return aborts it, the normal
			// path commits, and the catch aborts.
			ContextUtil.startTransaction(context, true);
			boolean attrExist = true;
			StringList attrDataInXML = new StringList();
			StringList attrDataInDB = new StringList();
			XPath xPath = XPathFactory.newInstance().newXPath();
			// XPath returns an empty string for a missing Name attribute, which then fails the
			// name pattern below instead of throwing.
			agName = xPath.evaluate("/AttributeGroup/@Name", xmlDoc);
			int flag = 1;
			// The whole name must consist of Unicode letters or digits, spaces, or the characters
			// - ' . ! & ( ) / ; ^ _ ` { } ~ +, with at least one character; for example "Motor
			// Specs (v2)" passes, while "A,B" or an empty name fails.
			if (!agName.matches("^(?U)[\\p{Alnum}\\-'.!&()/;^_`{}~+ ]+")) {
					ContextUtil.abortTransaction(context);
					return "agNameNotValid";			
			}
			String agDescription = xPath.evaluate(
					"/AttributeGroup/@description", xmlDoc);
			// The last argument true asks about an attribute group rather than an attribute, so no
			// type is passed.
			boolean agExists = AttributeGroup.checkAGorAttributeExistsinDB(
					context, agName, null, true);
			// getElementsByTagName finds Attribute elements at any depth of the document, in
			// document order.
			NodeList nodeList = xmlDoc.getElementsByTagName("Attribute");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node x = nodeList.item(i);
				// Both Name and type are required: a missing one makes getNamedItem return null,
				// and the resulting exception aborts the transaction in the catch below.
				String name = x.getAttributes().getNamedItem("Name")
						.getNodeValue();
				String type = x.getAttributes().getNamedItem("type")
						.getNodeValue();
				// Found attributes go into attrDataInXML, which becomes the group's content; names
				// not found go into attrDataInDB, which feeds only the missing-attribute error.
				if (name != null)
					attrExist = AttributeGroup.checkAGorAttributeExistsinDB(
							context, name, type, false);
				if (attrExist)
					attrDataInXML.add(name);
				else
					attrDataInDB.add(name);
			}

			// Creation needs all three: the group is new, every listed attribute exists, and this
			// is not a validation run.
			if (!agExists && attrDataInDB.size() == 0 && !isValidate) {
				AttributeGroup ag = new AttributeGroup();
				ag.setAttributes(attrDataInXML);
				ag.setName(agName);
				ag.setDescription(agDescription);
				ag.create(context);
			} else if (!agExists && attrDataInDB.size() == 0 && isValidate) {
				// validation only: nothing to create
			} else if (agExists && attrDataInDB.size() == 0 && isReplace) {
				// An existing group may be replaced only while no classified item uses it; in a
				// validation run that usage check is all that happens.
				AttributeGroup agImport = AttributeGroup.getInstance(context,
						agName);
				agImport.setName(agName);
				if (agImport.checkIfAGisAssociatedToClassifiedItems(context)) {
					errorMap.put("ErrorType", "AGError");
					errorMap.put("ErrorDescription", EnoviaResourceBundle
							.getProperty(context, stringResourceFile,
									new Locale(context.getSession()
											.getLanguage()),
									"emxMultipleClassification.AttributeGroup.AGUsed"));
				} else if (!isValidate) {
					// The group is deleted and recreated under the same name with the attribute
					// list and description from the XML, so attributes of the old group that the
					// file does not list are not kept.
					AttributeGroup agImport1 = AttributeGroup.getInstance(
							context, agName);
					agImport1.delete(context);
					agImport1.setAttributes(attrDataInXML);
					agImport1.setName(agName);
					agImport1.setDescription(agDescription);
					agImport1.create(context);
				}
			}

			else {
				// Missing attributes take precedence over the already-exists error; the message is
				// the text under the AttributeErrorSuffix key, then the missing names, then the
				// text under the AttributeErrorPrefix key.
				if (attrDataInDB.size() > 0) {
					errorMap.put("ErrorType", "AttrError");
					String safxP = EnoviaResourceBundle
							.getProperty(
									context,
									stringResourceFile,
									new Locale(context.getSession().getLanguage()),
									"emxMultipleClassification.ImportFile.AttributeErrorSuffix");
					String safxP2 = EnoviaResourceBundle
							.getProperty(
									context,
									stringResourceFile,
									new Locale(context.getSession().getLanguage()),
									"emxMultipleClassification.ImportFile.AttributeErrorPrefix");
					String errorDesc = safxP + attrDataInDB.toString() + safxP2;
					errorMap.put("ErrorDescription", errorDesc);
				} else {
					// With no missing attributes this branch is reached only when the group
					// already exists and isReplace is false.
					errorMap.put("ErrorType", "AGError");
					errorMap.put("ErrorDescription", EnoviaResourceBundle
							.getProperty(context, stringResourceFile,
									new Locale(context.getSession()
											.getLanguage()),
									"emxMultipleClassification.AttributeGroup.AttributeGroupAlreadyExists"));
				}
			}
			
			// The commit also runs after an error was recorded above, because recorded errors do
			// not throw.
			ContextUtil.commitTransaction(context);
			
		} catch (Exception e) {
			// Any exception, such as a missing Name or type attribute or a failed create, rolls
			// back everything done in this call and stores the exception message as the
			// description.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			errorMap.put("ErrorType", "AGError");
			errorMap.put("ErrorDescription", e.getMessage());

		}
		// After an exception the name read so far is still returned, or null when the failure came
		// before it was read.
		return agName;
	}

	/**
	 * Imports every AttributeGroup element of an AttributeGroups document inside one transaction
	 * and returns the group names joined with | or the marker agNameNotValid. Attributes are
	 * collected per group, but missing names go into one list for the whole file, so one missing
	 * attribute anywhere blocks creation of every group.
	 */
	public static String parseMultipleAGXMLandCreateAG(Context context,
			Document xmlDoc, boolean isValidate, boolean isReplace)
			throws FrameworkException {
		String allAGS=null;
		Node lastChild = null;
		try {

			ContextUtil.startTransaction(context, true);
			boolean attrExist = true;
			HashMap attrDataInXML;
			HashMap descriptionMap = new HashMap();
			attrDataInXML = new HashMap();
			StringList attrDataInDB = new StringList();
			XPath xPath = XPathFactory.newInstance().newXPath();
			String agNames = xPath.evaluate("/AttributeGroups/AttributeGroup/@Name",
					xmlDoc);
			String root = xmlDoc.getDocumentElement().getNodeName();
			// AttributeGroup elements are matched at any depth, and each element child of one is
			// read as an attribute needing Name and type.
			NodeList nodeList = xmlDoc.getElementsByTagName("AttributeGroup");

			for (int i = 0; i < nodeList.getLength(); i++) {
				StringList attrInAG = new StringList();
				Node AG = nodeList.item(i);
				if (AG.getNodeType() == Node.ELEMENT_NODE) {
					String agName = AG.getAttributes().getNamedItem("Name")
							.getNodeValue();
					// description is required on every group; a missing one throws and rolls back
					// the whole file.
					String agDescription = AG.getAttributes().getNamedItem(
							"description").getNodeValue();
					// Names are appended after a | separator in document order.
					allAGS = allAGS + "|" + agName ;
					NodeList AGChildList = AG.getChildNodes();
					for (int j = 0; j < AGChildList.getLength(); j++) {
						Node attr = AGChildList.item(j);
						if (attr.getNodeType() == Node.ELEMENT_NODE) {
							String name = attr.getAttributes().getNamedItem(
									"Name").getNodeValue();
							String type = attr.getAttributes().getNamedItem(
									"type").getNodeValue();
							if (name != null)
								attrExist = AttributeGroup
										.checkAGorAttributeExistsinDB(context,
												name, type, false);
							if (attrExist)
								attrInAG.add(name);
							else
								attrDataInDB.add(name);
						}

					}
					// Keyed by name, so a later group with the same name replaces the earlier
					// group's attribute list and description.
					attrDataInXML.put(agName, attrInAG.clone());
					descriptionMap.put(agName, agDescription);

				}
			}

			// HashMap order does not follow document order, so neither the order of creation nor
			// which group's error is left last in errorMap follows the file.
			Iterator iterator = attrDataInXML.keySet().iterator();
			while (iterator.hasNext()) {
				String agNameInXML = (String) iterator.next();
				StringList attrList = (StringList) attrDataInXML
						.get(agNameInXML);
				int flag = 1;
				// One invalid name rolls back groups already created earlier in this loop and ends
				// the import with the marker text.
				if (!agNameInXML
						.matches("^(?U)[\\p{Alnum}\\-'.!&()/;^_`{}~+ ]+")) {
					ContextUtil.abortTransaction(context);
					return "agNameNotValid";
				}
				boolean agExists = AttributeGroup
						.checkAGorAttributeExistsinDB(context, agNameInXML,
								null, true);
				// attrDataInDB holds missing names from all groups, so any missing attribute in
				// the file sends every group to the error branch below.
				if (!agExists && attrDataInDB.size() == 0 && !isValidate) {

					AttributeGroup ag = new AttributeGroup();
					ag.setAttributes(attrList);
					ag.setName(agNameInXML);
					ag.setDescription((String) descriptionMap.get(agNameInXML));
					ag.create(context);
				} else if (!agExists && attrDataInDB.size() == 0
						&& isValidate) {
					// validation only: nothing to create
				} else if (agExists && attrDataInDB.size() == 0
						&& isValidate && isReplace) {

					// In a validation run with isReplace, an existing group is only checked for
					// use by classified items; nothing is changed.
					AttributeGroup agImport = AttributeGroup.getInstance(context, agNameInXML);
					agImport.setName(agNameInXML);
					if (agImport.checkIfAGisAssociatedToClassifiedItems(context)) 
					{
						errorMap.put("ErrorType", "AGError");
						errorMap.put("ErrorDescription", EnoviaResourceBundle
								.getProperty(
										context,
										stringResourceFile,
										new Locale(context.getSession()
												.getLanguage()),
										"emxMultipleClassification.AttributeGroup.AGUsed"));
					}

				} else if (agExists && attrDataInDB.size() == 0
						&& !isValidate && isReplace) {
					// Outside validation, an existing unused group is deleted and recreated from
					// the XML; a used one records AGUsed and stays as it is.
					AttributeGroup agImport = AttributeGroup.getInstance(
							context, agNameInXML);
					agImport.setName(agNameInXML);
					if (agImport.checkIfAGisAssociatedToClassifiedItems(context)) {
						errorMap.put("ErrorType", "AGError");
						errorMap.put("ErrorDescription", EnoviaResourceBundle
								.getProperty(
										context,
										stringResourceFile,
										new Locale(context.getSession()
												.getLanguage()),
										"emxMultipleClassification.AttributeGroup.AGUsed"));
					} else {
						AttributeGroup agImport1 = AttributeGroup.getInstance(
								context, agNameInXML);
						agImport1.delete(context);
						agImport1.setAttributes(attrList);
						agImport1.setName(agNameInXML);
						agImport1
								.setDescription((String) descriptionMap
										.get(agNameInXML));
						agImport1.create(context);
					}
				} else {
					// Same error texts as the single-group importer; each group overwrites the
					// previous group's error, so only one survives.
					if (attrDataInDB.size() > 0) {
						errorMap.put("ErrorType", "AttrError");
						String safxP = EnoviaResourceBundle
								.getProperty(
										context,
										stringResourceFile,
										new Locale(context.getSession().getLanguage()),
										"emxMultipleClassification.ImportFile.AttributeErrorSuffix");
						String safxP2 = EnoviaResourceBundle
								.getProperty(
										context,
										stringResourceFile,
										new Locale(context.getSession().getLanguage()),
										"emxMultipleClassification.ImportFile.AttributeErrorPrefix");
						String errorDesc = safxP + attrDataInDB.toString()
								+ safxP2;
						errorMap.put("ErrorDescription", errorDesc);
					} else {
						errorMap.put("ErrorType", "AGError");
						errorMap.put("ErrorDescription", EnoviaResourceBundle
								.getProperty(
										context,
										stringResourceFile,
										new Locale(context.getSession()
												.getLanguage()),
										"emxMultipleClassification.AttributeGroup.AttributeGroupAlreadyExists"));
					}
				}
			}			
			// Commits even when errors were recorded, so groups created before a later group's
			// error stay in place.
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// An exception rolls back every group of this file and reports its message as AGError.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			errorMap.put("ErrorType", "AGError");
			errorMap.put("ErrorDescription", e.getMessage());

		}
		return  allAGS;
	}

	/**
	 * Root attributes Vault and Owner are required; a missing one throws out of this method, and
	 * validateXML reports it as a syntax error. Returns the static errorMap, with LibraryMxID
	 * added when isContent is set and creation ran.
	 */
	public HashMap parseLibrariesXMLandCreateDataStructure(Context context,
			Document xmlDoc, boolean isValidate, String rootTag, boolean isContent) throws FrameworkException,
			Exception, XPathExpressionException {
		Node lastChild = null;
		String vaultFromXML = null;
		String ownerFromXML = null;
		String approverFromXML = null;
		vaultFromXML = xmlDoc.getDocumentElement().getAttributes().getNamedItem(
				"Vault").getNodeValue();
		ownerFromXML = xmlDoc.getDocumentElement().getAttributes().getNamedItem(
				"Owner").getNodeValue();
		String projectFromXML = null;
		String organizationFromXML = null;
		
		//check if project attribute exists
		try{
		// A missing Project attribute makes getNamedItem return null, and the catch substitutes
		// the user's default project; Organization below falls back the same way to the default
		// organization.
		projectFromXML = xmlDoc.getDocumentElement().getAttributes().getNamedItem(
		"Project").getNodeValue();
		}catch(Exception e){
			projectFromXML = PersonUtil.getDefaultProject(context, context.getUser());
			}
		
		//check if organization attribute exists
		try{
		organizationFromXML = xmlDoc.getDocumentElement().getAttributes().getNamedItem(
		"Organization").getNodeValue();
		}catch(Exception e){
			organizationFromXML = PersonUtil.getDefaultOrganization(context, context.getUser());
			}
		// Cleared again so only this tree's errors are reported; checks below record errors
		// without throwing, and the errorMap size test before creation is what stops the import.
		errorMap.clear();
		XPath xpath = XPathFactory.newInstance().newXPath();
		String objectType = null;
		String name = null;
		HashMap constructedMapFromXML = new HashMap();
		// The three known library roots fix the type and read the name by XPath; a Document
		// Library also needs an Approver attribute, whose person is checked at once.
		if (rootTag.equals("GeneralLibrary")) {
			name = xpath.evaluate("/GeneralLibrary/@Name", xmlDoc);
			objectType = TYPE_GENERAL_LIBRARY;
		} else if (rootTag.equals("PartLibrary")) {
			name = xpath.evaluate("/PartLibrary/@Name", xmlDoc);
			objectType = TYPE_PART_LIBRARY;
		} else if (rootTag.equals("DocumentLibrary")) {
			name = xpath.evaluate("/DocumentLibrary/@Name", xmlDoc);
			objectType = TYPE_DOCUMENT_LIBRARY;
			approverFromXML = xmlDoc.getDocumentElement().getAttributes()
					.getNamedItem(ATTRIBUTE_APPROVER).getNodeValue();
			checkUserExists(context,approverFromXML);
		} else {
			// For any other root, the root's type attribute must derive from the libraries type
			// and the owner must hold an assignment to the organization and project; a missing
			// attribute, a wrong type or an exception ends the import with the generic syntax
			// error.
			try {
				name = xmlDoc.getDocumentElement().getAttributes().getNamedItem(
						"Name").getNodeValue();
				if (mxType
						.isOfParentType(context, xmlDoc.getDocumentElement()
								.getAttributes().getNamedItem("type")
								.getNodeValue(), TYPE_LIBRARIES))
				checkProjectExistsInOrg(context, organizationFromXML, projectFromXML, ownerFromXML);
				else
					throw new Exception("Invalid XML");
			} catch (Exception e) {
				errorMap.put("ErrorType", "ParserError");
				errorMap
						.put(
								"ErrorDescription",
								EnoviaResourceBundle
										.getProperty(
												context,
												stringResourceFile,
												new Locale(context.getSession()
														.getLanguage()),
												"emxMultipleClassification.ImportFile.ParserErrorSyntax"));
				return errorMap;
			}
		}
		try {
		// Both checks record VaultError or UserError without throwing; only an exception, such as
		// a missing attribute or a failed MQL call, reaches the catch.
		checkVaultExits(context,xmlDoc.getDocumentElement().getAttributes().getNamedItem(
		"Vault").getNodeValue());
		checkUserExists(context,xmlDoc.getDocumentElement().getAttributes().getNamedItem(
		"Owner").getNodeValue());
		} catch (Exception e) {
			errorMap.put("ErrorType", "ParserError");
			errorMap
					.put(
							"ErrorDescription",
							EnoviaResourceBundle
									.getProperty(
											context,
											stringResourceFile,
											new Locale(context.getSession()
													.getLanguage()),
											"emxMultipleClassification.ImportFile.ParserErrorSyntax"));
			return errorMap;
		}
			 
	
		// The library name must pass the same character pattern used for groups and classes.
		if (!isLibraryNameValid(context, name)) {
			errorMap.put("ErrorType", "GLError");
			String safxP = EnoviaResourceBundle
					.getProperty(
							context,
							stringResourceFile,
							new Locale(context.getSession().getLanguage()),
							"emxMultipleClassification.ImportFile.LibraryNameIsNotValid");
			errorMap.put("ErrorDescription", safxP);
			return errorMap;
		} else {
			// The root is walked with null parent values, so the maturity and usage checks apply
			// only to its descendants.
			constructedMapFromXML = getChildClassesforLibrary(context, xmlDoc
					.getDocumentElement(), isValidate, null,null,null);
			// Objects are created only when the whole walk recorded no error, this is not a
			// validation run, and a tree map came back.
			if (errorMap.size() == 0 && !isValidate && constructedMapFromXML != null) {
				String objectID = "";
				objectID = createClassification(context, constructedMapFromXML);
				// Runs even when createClassification failed, since that method reports failure
				// only through errorMap.
				LibraryUtil.invalidateVPLMCatalogueCache(context);
				
				if(isContent){
					// objectID is the empty string when the failure came before the object was
					// created.
					errorMap.put("LibraryMxID", objectID);
				}
			}
		}

		return errorMap;
	}

	/**
	 * Applies the character pattern used for group names: "Steel Parts" returns true, "Parts:2"
	 * returns false because a colon is not allowed, an empty name fails, and a null name throws.
	 */
	public static boolean isLibraryNameValid(Context context, String name)
			throws FrameworkException {
		int flag = 1;
		if (name.matches("^(?U)[\\p{Alnum}\\-'.!&()/;^_`{}~+ ]+"))
			return true;
		else
			return false;

	}


	/**
	 * Recursively converts one XML node and its child classes into a map with keys Name,
	 * description, Title, Vault, Owner, state, type, policy, classificationUsage, and optionally
	 * AG, AttributeList and SubClasses. The parent values carry the rules a child must meet. A
	 * null return marks a rejected or validation-skipped node. A missing required attribute is
	 * caught below and recorded as a parser error unless an error is already recorded, and the
	 * partly filled map is returned.
	 */
	public HashMap getChildClassesforLibrary(Context context, Node tree, boolean isValidate, String parentState, String parentType, String parentUsage)
			throws FrameworkException {
		HashMap newChild = new HashMap();
		try {
			NamedNodeMap map = tree.getAttributes();
			// type, Name, description, Title, Vault, Owner and state are required on every node;
			// the state attribute is read into revision and later stored under the key state.
			String type = map.getNamedItem("type").getNodeValue();
			String name = map.getNamedItem("Name").getNodeValue();
			String description = map.getNamedItem("description").getNodeValue();
			String title = map.getNamedItem("Title").getNodeValue();
			String vaultFromXML = map.getNamedItem("Vault").getNodeValue();
			String ownerFromXML = map.getNamedItem("Owner").getNodeValue();
			String revision = map.getNamedItem("state").getNodeValue();
			// A node without classificationUsage counts as Definition, so under a parent with any
			// other usage it fails the usage check.
			String classificationUsage = "Definition";
			if (null != map.getNamedItem("classificationUsage")) {
			        classificationUsage = map.getNamedItem("classificationUsage").getNodeValue();
			}

            // The checks apply only to a General Class whose parent is a General Library or
            // General Class with a non-empty state and usage.
            if (UIUtil.isNotNullAndNotEmpty(parentState)
                    && UIUtil.isNotNullAndNotEmpty(parentUsage)
                    && (TYPE_GENERAL_LIBRARY.equals(parentType) || TYPE_GENERAL_CLASS.equals(parentType))
                    && TYPE_GENERAL_CLASS.equals(type)) {
                int parentStateIndex = 0;
                int currentIndex = 0;
                // Example: parent InWork (rank 1) with child Active (rank 2) is rejected as
                // IncorrectMaturity, while parent Active with child InWork passes; a state absent
                // from the map gives InvalidMaturity. These branches record only an
                // ErrorDescription and return null.
                if (maturityMap.containsKey(parentState) && maturityMap.containsKey(revision)) {
                    if ((((Integer) maturityMap.get(parentState)).intValue() < ((Integer) maturityMap
                            .get(revision)).intValue())) {
                        errorMap.put("ErrorDescription", EnoviaResourceBundle
                                .getProperty(
                                        context,
                                        stringResourceFile,
                                        new Locale(context.getSession()
                                                .getLanguage()),
                                        "emxMultipleClassification.ImportFile.IncorrectMaturity"));
                        return null;
                    }
                } else {
                    errorMap.put("ErrorDescription", EnoviaResourceBundle
                            .getProperty(
                                    context,
                                    stringResourceFile,
                                    new Locale(context.getSession()
                                            .getLanguage()),
                                    "emxMultipleClassification.ImportFile.InvalidMaturity"));
                    return null;
                }
                // A child must use exactly the same classification usage as its parent.
                if (!parentUsage.equals(classificationUsage)) {
                    errorMap.put("ErrorDescription", EnoviaResourceBundle
                            .getProperty(
                                    context,
                                    stringResourceFile,
                                    new Locale(context.getSession()
                                            .getLanguage()),
                                    "emxMultipleClassification.ImportFile.IncorrectUsage"));
                    return null;
                }
            }
			
			boolean policyCheck = false;
			String partFamilySequencePattern = "";
			String partFamilyPrefixPattern = "";
			String partFamilyBaseNumber = "";
			String partFamilySuffixPattern = "";
			String partFamilyPatternSeparator = "";
			int partFamErrorFlag=0;
			try {
				// Validation runs skip part families entirely by returning null, so their subtree
				// is neither checked nor kept.
				if (mxType.isOfParentType(context, type, TYPE_PART_FAMILY)) {
					if(isValidate)
						return null;
					partFamilySequencePattern = map.getNamedItem(
							"PartFamilySequencePattern").getNodeValue();
					partFamilyPrefixPattern = map.getNamedItem(
							"PartFamilyPrefixPattern").getNodeValue();
					partFamilyBaseNumber = map
							.getNamedItem("PartFamilyBaseNumber").getNodeValue();
					partFamilySuffixPattern = map.getNamedItem(
							"PartFamilySuffixPattern").getNodeValue();
					partFamilyPatternSeparator = map.getNamedItem(
							"PartFamilyPatternSeparator").getNodeValue();
				}
			} catch (Exception ex) {
			    // If any of the five pattern attributes is missing, the flag stops all pattern
			    // values from being stored, but the node itself is still built.
			    partFamErrorFlag = 1;;
			}
			
			// These checks may record an error for this node's owner or vault but never stop the
			// walk themselves.
			checkUserExists(context,ownerFromXML);
			checkVaultExits(context,vaultFromXML);
			newChild.put("Name", name);
			newChild.put("description", description);
			newChild.put("Title", title);
			newChild.put("Vault", vaultFromXML);
			newChild.put("Owner", ownerFromXML);
			newChild.put("state", revision);
			newChild.put("type", type);
			// Classification policy is the default; the chain below overrides it by the first
			// matching type family.
			newChild.put("policy", POLICY_CLASSIFICATION);
			newChild.put("classificationUsage", classificationUsage);

			if (mxType.isOfParentType(context, type, TYPE_GENERAL_CLASS)) {
				newChild.put("policy", POLICY_CLASSIFICATION);
			} else if (mxType.isOfParentType(context, type, TYPE_GENERAL_LIBRARY)) {
				newChild.put("policy", POLICY_LIBRARIES);
			} else if (mxType.isOfParentType(context, type, TYPE_DOCUMENT_LIBRARY) || mxType.isOfParentType(context, type, TYPE_DOCUMENT_FAMILY)) {
				// Document libraries and families are also skipped in validation runs; otherwise
				// the Approver attribute is required and its person checked.
				if (isValidate)
					return null;
				String approverFromXML= map.getNamedItem(
						ATTRIBUTE_APPROVER).getNodeValue();
				checkUserExists(context,approverFromXML);
				newChild.put(ATTRIBUTE_APPROVER, map.getNamedItem(
						ATTRIBUTE_APPROVER).getNodeValue());
				newChild.put("policy", POLICY_CONTAINER_REV2);
			} else if (mxType.isOfParentType(context, type, TYPE_LIBRARIES)) {
				// Export control and IP protection libraries need the named license reserved;
				// failure records UserError and throws, and the outer catch keeps that error
				// because errorMap is no longer empty.
				boolean exportOrIP = mxType.isOfParentType(context, type, TYPE_EXPORT_CONTROL_LIBRARY) || mxType.isOfParentType(context, type, TYPE_IP_PROTECTION_LIBRARY);
				if (!exportOrIP) {
					newChild.put("policy", POLICY_LIBRARIES);
				} else {
					try {
						ComponentsUtil.checkLicenseReserved(context, "ENO_ECL_TP");
					} catch (Exception e) {
						errorMap.put("ErrorType", "UserError");
						errorMap
								.put(
										"ErrorDescription",
										EnoviaResourceBundle
												.getProperty(
														context,
														stringResourceFile,
														new Locale(
																context
																		.getSession()
																		.getLanguage()),
														"emxMultipleClassification.ImportFile.UnauthorizedUser"));

						e.printStackTrace();
						throw new FrameworkException(e.getMessage());
					}
					newChild.put("policy", POLICY_EXPORT_CONTROL_LIBRARY);
				}
			} else if (mxType.isOfParentType(context, type, TYPE_EXPORT_CONTROL_CLASS) || mxType.isOfParentType(context, type, TYPE_IP_CONTROL_CLASS)
					|| mxType.isOfParentType(context, type, TYPE_SECURITY_CONTROL_CLASS)) {
				// For control classes, policyCheck makes the child loop ignore their
				// AttributeGroup and Attribute elements.
				policyCheck = true;
				newChild.put("policy", POLICY_EXPORT_CONTROL_CLASSIFICATION);
			}
			if (mxType.isOfParentType(context, type, TYPE_PART_FAMILY)) {
				if (isValidate)
					return null;
				if (partFamErrorFlag==0) {
					newChild.put(ATTRIBUTE_PartFamilySequencePattern,
							partFamilySequencePattern);
					// A lone "-" in the XML stands for an empty value for prefix, base number and
					// suffix; sequence pattern and separator are stored as given.
					if (!partFamilyPrefixPattern.equals("-"))
						newChild.put(ATTRIBUTE_PartFamilyPrefixPattern,
								partFamilyPrefixPattern);
					else
						newChild.put(ATTRIBUTE_PartFamilyPrefixPattern, "");
					if (!partFamilyBaseNumber.equals("-"))
						newChild.put(ATTRIBUTE_PartFamilyBaseNumber,
								partFamilyBaseNumber);
					else
						newChild.put(ATTRIBUTE_PartFamilyBaseNumber, "");

					if (!partFamilySuffixPattern.equals("-"))
						newChild.put(ATTRIBUTE_PartFamilySuffixPattern,
								partFamilySuffixPattern);
					else
						newChild.put(ATTRIBUTE_PartFamilySuffixPattern, "");
					newChild.put(ATTRIBUTE_PartFamilyPatternSeparator,
							partFamilyPatternSeparator);
				}
			}

            // This node's state, type and usage become the parent values for the checks on its
            // child classes.
            String parentsStateForSubClass = revision;
            String parentsTypeForSubClass = type;
            String parentsUsageForSubClass = classificationUsage;
			
			if (tree.hasChildNodes()) {
				MapList subClassList = new MapList();
				MapList agList = new MapList();
				
				NodeList childNodes = tree.getChildNodes();
				StringList subClassNameTypeList=new StringList();
				StringList attrList=new StringList();
				// Only element children are handled; text and comment nodes between them are
				// skipped.
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node child = childNodes.item(i);

					if (child.getNodeType() == Node.ELEMENT_NODE) {
						if ((policyCheck)
								&& ((child.getNodeName().equalsIgnoreCase("AttributeGroup")) || (child
										.getNodeName().equalsIgnoreCase("Attribute")))) {
						} else {
							if (child.getNodeName().equalsIgnoreCase(
									"AttributeGroup")) {
							
								// The same agList object is stored under AG each time, so the map
								// always holds every group added so far.
								agList.add(getAGDetails(context, child));
								newChild.put("AG", agList);
							} else if (child.getNodeName().equalsIgnoreCase(
									"Attribute")) {
								// An Attribute element needs Name and type; found attributes go
								// into AttributeList and missing names into attrMissingList.
								if (child.getAttributes() != null) {
									String attrName = child.getAttributes()
											.getNamedItem("Name").getNodeValue();
									boolean attrExist = false;
									attrExist = AttributeGroup
											.checkAGorAttributeExistsinDB(
													context,
													attrName,
													child
															.getAttributes()
															.getNamedItem(
																	"type")
															.getNodeValue(),
													false);
									if (attrExist) {
										attrList.add(attrName);
										newChild.put("AttributeList", attrList);
									} else {
										if (!attrMissingList.contains(attrName))
											attrMissingList.add(attrName);
									}
								}
							} else {
								String classType;
								String className;
								// Any other element is treated as a child class and must carry
								// type and Name.
								if (child.getAttributes() != null) {
									classType = child.getAttributes()
											.getNamedItem("type")
											.getNodeValue();
									className = child.getAttributes()
											.getNamedItem("Name").getNodeValue();
									int flag = 1;
									// An invalid class name records GCError but neither stops the
									// walk nor skips the node.
									if (!className
											.matches("^(?U)[\\p{Alnum}\\-'.!&()/;^_`{}~+ ]+")) {
										errorMap.put("ErrorType", "GCError");
										errorMap
												.put(
														"ErrorDescription",
														EnoviaResourceBundle
																.getProperty(
																		context,
																		stringResourceFile,
																		new Locale(
																				context
																						.getSession()
																						.getLanguage()),
																		"emxMultipleClassification.Class.NotValidClassName"));
									}
									// Siblings are kept unique by type and name joined with
									// "::::"; a second General Class named Bolts under one parent
									// records a not-unique error ending in "( <type> Bolts)", yet
									// the duplicate is still walked and added.
									if (subClassNameTypeList
											.contains(classType + "::::" + className)) {
										errorMap.put("ErrorType", "GCError");
										String safxP = EnoviaResourceBundle
												.getProperty(
														context,
														"emxFrameworkStringResource",
														new Locale(
																context
																		.getSession()
																		.getLanguage()),
														"emxFramework.Common.NotUniqueMsg");
										errorMap
												.put(
														"ErrorDescription",
														safxP
																+ "( "
																+ classType
																+ " "
																+ className
																+ ")");

									} else {
										subClassNameTypeList
												.add(classType + "::::"
														+ className);
									}
									// Recursion with this node as parent; a null result is dropped
									// only in validation runs, otherwise it becomes a null entry
									// of SubClasses.
									HashMap subClass = getChildClassesforLibrary(
											context, child, isValidate, parentsStateForSubClass, parentsTypeForSubClass, parentsUsageForSubClass);

									if (isValidate && subClass == null) {
									} else {
										subClassList.add(subClass);
									}

									newChild.put("SubClasses", subClassList);

								}

							}
							
							// Because attrMissingList spans the whole walk, once any name is
							// missing this AttrError is written again after every later element
							// child, replacing other error text; in validation runs the names go
							// under MissingAttributes and the description holds only the two
							// texts.
							if (attrMissingList.size() != 0) {
								errorMap.put("ErrorType", "AttrError");
								String safxP = EnoviaResourceBundle
										.getProperty(
												context,
												stringResourceFile,
												new Locale(context.getSession()
														.getLanguage()),
												"emxMultipleClassification.ImportFile.AttributeErrorSuffix");
								String safxP2 = EnoviaResourceBundle
										.getProperty(
												context,
												stringResourceFile,
												new Locale(context.getSession()
														.getLanguage()),
												"emxMultipleClassification.ImportFile.AttributeErrorPrefix");
								if (isValidate) {
									errorMap.put("MissingAttributes",
											attrMissingList);
									String errorDesc = safxP + " " + safxP2;
									errorMap.put("ErrorDescription", errorDesc);
								} else {
									String errorDesc = safxP
											+ attrMissingList.toString()
											+ safxP2;
									errorMap.put("ErrorDescription", errorDesc);
								}
							}						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception, mostly a missing required attribute, lands here; the generic syntax
			// error is stored only when nothing more specific was recorded, and the partly filled
			// map is returned.
			e.printStackTrace();
			if (errorMap.isEmpty()) {
				errorMap.put("ErrorType", "ParserError");
				errorMap.put("ErrorDescription", EnoviaResourceBundle
						.getProperty(
								context,
								stringResourceFile,
								new Locale(context.getSession().getLanguage()),
								"emxMultipleClassification.ImportFile.ParserErrorSyntax"));
			}
		}
		return newChild;
	}

	/**
	 * Returns the names of element children that exist as attributes in the database and adds each
	 * missing name once to attrMissingList; an exception, such as a child without type, stops the
	 * scan and returns the names found so far.
	 */
	public StringList checkAttributeExistsforAG(Context context,
			NodeList childNodes) throws FrameworkException {

		StringList attrInAG = new StringList();
		try {
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node attr = childNodes.item(i);
				if (attr.getNodeType() == Node.ELEMENT_NODE) {
					String name = attr.getAttributes().getNamedItem("Name")
							.getNodeValue();
					boolean attrExist = AttributeGroup
							.checkAGorAttributeExistsinDB(context, name, attr
									.getAttributes().getNamedItem("type")
									.getNodeValue(), false);
					if (attrExist)
						attrInAG.add(name);
					else {

						if (!attrMissingList.contains(name))
							attrMissingList.add(name);

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attrInAG;

	}

	/**
	 * Builds the map for one nested AttributeGroup element with Name, description, the fixed type
	 * AttributeGroup and, only when attrMissingList is empty, AttributeList. Since that list
	 * covers the whole walk, a missing attribute elsewhere in the tree also leaves this group
	 * without AttributeList; a missing Name or description leaves a partial map.
	 */
	public HashMap getAGDetails(Context context, Node child)
			throws FrameworkException {
		HashMap ag = new HashMap();
		try {
			String agnameInClass = child.getAttributes().getNamedItem("Name")
					.getNodeValue();
			String agDescription = child.getAttributes()
					.getNamedItem("description").getNodeValue();
			ag.put("Name", agnameInClass);
			ag.put("description", agDescription);
			ag.put("type", "AttributeGroup");
			StringList attrsInXML = checkAttributeExistsforAG(context, child
					.getChildNodes());
			if (attrMissingList.size() == 0)
				ag.put("AttributeList", attrsInXML);
			else {
				errorMap.put("ErrorType", "AttrError");
				String safxP = EnoviaResourceBundle
						.getProperty(
								context,
								stringResourceFile,
								new Locale(context.getSession().getLanguage()),
								"emxMultipleClassification.ImportFile.AttributeErrorSuffix");
				String safxP2 = EnoviaResourceBundle
						.getProperty(
								context,
								stringResourceFile,
								new Locale(context.getSession().getLanguage()),
								"emxMultipleClassification.ImportFile.AttributeErrorPrefix");
				String errorDesc = safxP + attrMissingList.toString() + safxP2;
				errorMap.put("ErrorDescription", errorDesc);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ag;
	}

	/**
	 * Creates the object for one tree map and sets its state, then for each subclass creates it
	 * recursively, links it as a subclass and attaches its attributes and attribute groups.
	 * Returns the new object id, or the empty string when creation failed; failures are reported
	 * only through errorMap as UserError.
	 */
	public String createClassification(Context context, HashMap newChild)
			throws FrameworkException {
		String objectId = "";
		try {
			// pushContext and popContext must stay paired; both the success path and the catch pop
			// once.
			ContextUtil.pushContext(context);
			ContextUtil.startTransaction(context, true);
			// The LBC_IMPORT custom data flag is present on the context only while this call runs
			// and is removed on both paths.
			context.setCustomData("LBC_IMPORT", "true");
			Map mapAttributes = new HashMap();
			HashMap mapRelationships = new HashMap();
			Libraries classification = new Libraries();

			// Attribute values are keyed as attribute_ followed by the attribute name.
			mapAttributes.put("attribute_Description", newChild.get("description"));
			mapAttributes.put("attribute_Owner", newChild.get("Owner"));

			mapAttributes.put("attribute_" + ATTRIBUTE_TITLE, newChild.get("Title"));
			String revision = null;
			// Maps built by getChildClassesforLibrary keep the state under state and have no
			// revision key, so for them the policy's default revision is used.
			if (UIUtil.isNullOrEmpty((String) newChild.get("revision")))
				revision = classification.getDefaultRevision(context,
						(String) newChild.get("policy"));
			else
				revision = (String) newChild.get("revision");
			// Approver is set only when the type name equals Document Library or Document Family,
			// ignoring case; a derived subtype gets none here.
			if (((String) newChild.get("type"))
					.equalsIgnoreCase(TYPE_DOCUMENT_LIBRARY)
					|| ((String) newChild.get("type"))
							.equalsIgnoreCase(TYPE_DOCUMENT_FAMILY))
				mapAttributes.put("attribute_"+ATTRIBUTE_APPROVER, (String) newChild
						.get(ATTRIBUTE_APPROVER));

			String parentType = (String) newChild.get("type");
			String parentClassUsage = (String) newChild.get(ATTRIBUTE_ClassificationUsage);
			String classUsage = (String) newChild.get("classificationUsage");
			if (((String) newChild.get("type"))
					.equalsIgnoreCase(TYPE_PART_FAMILY)) {
				// Spaces are removed from the attribute names for these keys, so a name written as
				// Part Prefix would become attribute_PartPrefix.
				mapAttributes.put("attribute_"+ATTRIBUTE_PartFamilySequencePattern
						.replaceAll(" ", ""), (String) newChild
						.get(ATTRIBUTE_PartFamilySequencePattern));
				mapAttributes.put("attribute_"+ATTRIBUTE_PartFamilyPrefixPattern
						.replaceAll(" ", ""), (String) newChild
						.get(ATTRIBUTE_PartFamilyPrefixPattern));
				mapAttributes.put("attribute_"+ATTRIBUTE_PartFamilyBaseNumber.replaceAll(
						" ", ""), (String) newChild
						.get(ATTRIBUTE_PartFamilyBaseNumber));
				mapAttributes.put("attribute_"+ATTRIBUTE_PartFamilySuffixPattern
						.replaceAll(" ", ""), (String) newChild
						.get(ATTRIBUTE_PartFamilySuffixPattern));
				mapAttributes.put("attribute_"+ATTRIBUTE_PartFamilyPatternSeparator
						.replaceAll(" ", ""), (String) newChild
						.get(ATTRIBUTE_PartFamilyPatternSeparator));
			}
			// The object name comes from the autonamer for the type's symbolic alias, not from the
			// Name read from XML.
			String defaultName = FrameworkUtil
					.autoName(context, FrameworkUtil.getAliasForAdmin(context,
							"type", (String) newChild.get("type"), true), null,
							null, null, null, true, false);
			mapAttributes.put("classificationUsage", classUsage);


			objectId = classification.create(context, (String) newChild
					.get("type"), defaultName,
					revision, (String) newChild.get("policy"), (String) newChild
							.get("Vault"), mapAttributes, mapRelationships);

			String physicalId = LibraryCentralCommon.getPhysicalIdforObject(
					context, objectId);
			// The XML state is applied only after the object exists.
			promoteObjects(context, objectId, (String) newChild.get("state"));

			MapList subClassList = (MapList) newChild.get("SubClasses");

			if (subClassList != null) {

				for (Iterator iterator = subClassList.iterator(); iterator
						.hasNext();) {
					HashMap subClass = (HashMap) iterator.next();
					MapList agListforSubClass = (MapList) subClass.get("AG");
					// Each subclass gets this map's value under the classification usage attribute
					// key before it is created.
					subClass.put(ATTRIBUTE_ClassificationUsage, parentClassUsage);
					String subClassObjectId = createClassification(context,
							subClass);
					// The id is set before each link so addSubclass acts on the object created
					// above.
					classification.setId(objectId);
					classification
							.addSubclass(context, new String[] { subClassObjectId });
					StringList attrListforSubClass = (StringList) subClass
							.get("AttributeList");

					// Direct Attribute elements of a subclass are wrapped in a new group named
					// Generated followed by the subclass's physical id, which is then attached to
					// it.
					if (attrListforSubClass != null
							&& attrListforSubClass.size() > 0) {
						Classification cls = new Classification(subClassObjectId);
						String agphysicalId = cls.getInfo(context,
								"physicalid");
						String agName = "Generated" + agphysicalId;
						String agDescription = "[DO NOT USE] Generated for " + agphysicalId;
						AttributeGroup generatedGroup = new AttributeGroup( agName,
								agDescription, attrListforSubClass, true);
						generatedGroup.create(context);
						cls.addAttributeGroup(context, agName);
					}

					// Each listed group ends up attached to the subclass: an existing group other
					// than a generated one is extended with the listed attributes, any other group
					// is created first.
					if (agListforSubClass != null) {
						for (int count = 0; count < agListforSubClass.size(); count++) {
							HashMap AGListforClass = (HashMap) agListforSubClass
									.get(count);
							String agnameInClass = (String) AGListforClass
									.get("Name");
							String agDescription = (String) AGListforClass
									.get("description");
							boolean checkExisting = true;
							Classification classificationObject = new Classification(subClassObjectId);
							AttributeGroup attrGrp = new AttributeGroup();
							// A generated attribute group is renamed after this class's physical id and created hidden
						    if( agnameInClass != null && agnameInClass.startsWith( "Generated" ) && agDescription != null && agDescription.startsWith( "[DO NOT USE] Generated for" ) )
						    {
							   String classPhysicalId = classificationObject.getInfo( context,"physicalid");
							   agnameInClass = "Generated" + classPhysicalId;
							   agDescription = "[DO NOT USE] Generated for " + classPhysicalId;
							   attrGrp.setIsHidden( true );
							   checkExisting = false;
						    }
							
							// checkExisting false forces creation for generated groups without
							// asking whether the name exists.
							if(!checkExisting||!(AttributeGroup
									.checkAGorAttributeExistsinDB(context,
											agnameInClass, null, true)))
							{
								attrGrp.setName(agnameInClass);
								attrGrp.setDescription(agDescription);
								attrGrp.setAttributes((StringList) AGListforClass
												.get("AttributeList"));
								attrGrp.create(context);
								classificationObject
										.addAttributeGroup(context,
												agnameInClass); 
									 
							} else {
								AttributeGroup agAvailable = AttributeGroup
										.getInstance(context, agnameInClass);
										StringList attrList = (StringList) AGListforClass.get("AttributeList");

										// An existing group gains the listed attributes and keeps
										// its other ones.
										agAvailable.addAttributes(context,
												attrList);				
								classificationObject.addAttributeGroup(
										context, agnameInClass);
							}
						}

					}

				}

			}
			// The flag is removed before the commit, and the pushed context is popped last.
			context.removeFromCustomData("LBC_IMPORT");
			ContextUtil.commitTransaction(context);
			ContextUtil.popContext(context);

		}

		catch (Exception e) {
			// Cleanup mirrors success: removing the flag is attempted with its failure ignored,
			// the context is popped, the transaction aborted, and the exception message reported
			// as UserError.
			e.printStackTrace();
			try {
				context.removeFromCustomData("LBC_IMPORT");
			} catch (Exception me) {
			}
			ContextUtil.popContext(context);
			ContextUtil.abortTransaction(context);
			errorMap.put("ErrorType", "UserError");
			errorMap.put("ErrorDescription", e.getMessage());
		}
		return objectId;

	}

	/**
	 * Runs a temp query for type, name and revision with fields separated by |, then returns the
	 * text after the last |, which is the id; output T|N|R|X gives X. Errors are printed and null
	 * is returned.
	 */
	public static String getLibraryorClassObjectId(Context context,
			String objectType, String objectName, String revision)
			throws FrameworkException {
		String parentLibId = null;
		Object[] info;
		try {
			parentLibId = MqlUtil
					.mqlCommand(
							context,
							"temp query bus \"$1\" \"$2\" \"$3\" select \"$4\" dump \"$5\" ",
							new String[] { objectType, objectName, revision,
									"id", "|" });

			parentLibId = parentLibId.substring(
					parentLibId.lastIndexOf("|") + 1, parentLibId.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parentLibId;

	}

	/**
	 * Document Library and Document Family objects in Approved, Locked or Obsolete are promoted
	 * once and then moved to the target state by approveDocumentObjects under a pushed context;
	 * every other case sets the state directly. Errors are printed and not rethrown, so they do
	 * not stop the import.
	 */
	private void promoteObjects(Context context, String objectId,
			String revision) throws FrameworkException {

		try {
			String type = new DomainObject(objectId).getInfo(context, "type");
			Libraries classification = new Libraries(objectId);

			if (type.equals(TYPE_DOCUMENT_LIBRARY)
					&& revision.equals(STATE_CONTAINER_REV2_APPROVED)) {
				classification.promote(context);
				ContextUtil.pushContext(context);
				approveDocumentObjects(context, classification, objectId,
						revision);
				ContextUtil.popContext(context);

			} else if (type.equals(TYPE_DOCUMENT_LIBRARY)
					&& revision.equals(STATE_CONTAINER_REV2_LOCKED)) {
				classification.promote(context);
				ContextUtil.pushContext(context);
				approveDocumentObjects(context, classification, objectId,
						revision);
				ContextUtil.popContext(context);

			} else if (type.equals(TYPE_DOCUMENT_LIBRARY)
					&& revision.equals(STATE_CONTAINER_REV2_OBSOLETE)) {

				classification.promote(context);
				ContextUtil.pushContext(context);
				approveDocumentObjects(context, classification, objectId,
						revision);
				ContextUtil.popContext(context);

			} else if (type.equals(TYPE_DOCUMENT_FAMILY)
					&& revision.equals(STATE_CONTAINER_REV2_REVIEW)) {
				classification.setState(context, revision);
			} else if (type.equals(TYPE_DOCUMENT_FAMILY)
					&& revision.equals(STATE_CONTAINER_REV2_CREATE)) {
				classification.setState(context, revision);
			} else if (type.equals(TYPE_DOCUMENT_FAMILY)
					&& revision.equals(STATE_CONTAINER_REV2_APPROVED)) {
				classification.promote(context);
				ContextUtil.pushContext(context);
				approveDocumentObjects(context, classification, objectId,
						revision);
				ContextUtil.popContext(context);

			} else if (type.equals(TYPE_DOCUMENT_FAMILY)
					&& revision.equals(STATE_CONTAINER_REV2_LOCKED)) {
				classification.promote(context);
				ContextUtil.pushContext(context);
				approveDocumentObjects(context, classification, objectId,
						revision);
				ContextUtil.popContext(context);

			} else if (type.equals(TYPE_DOCUMENT_FAMILY)
					&& revision.equals(STATE_CONTAINER_REV2_OBSOLETE)) {

				classification.promote(context);
				ContextUtil.pushContext(context);
				approveDocumentObjects(context, classification, objectId,
						revision);
				ContextUtil.popContext(context);

			} else {
				classification.setState(context, revision);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records VaultError when listing the vault returns nothing, and also when the name is the
	 * administration vault, whose message then replaces the first; neither case throws.
	 */
	public static void checkVaultExits(Context context, String vaultName)
			throws FrameworkException, Exception {
		String result = MqlUtil.mqlCommand(context, "list vault $1",
				new String[] { vaultName });
		if (UIUtil.isNullOrEmpty(result)) {
			errorMap.put("ErrorType", "VaultError");
			String msg = EnoviaResourceBundle.getProperty(context,
					stringResourceFile,
					new Locale(context.getSession().getLanguage()),
					"emxDocumentCentral.Common.Vault")
					+ " "
					+ vaultName
					+ " "
					+ EnoviaResourceBundle
							.getProperty(
									context,
									stringResourceFile,
									new Locale(context.getSession()
											.getLanguage()),
									"emxMultipleClassification.ImportVaultError.Message");
			errorMap.put("ErrorDescription", msg);

		}
		if (vaultName.equals(VAULT_ESERVICEADMINISTRATION)) {
		    errorMap.put("ErrorType", "VaultError");
			String msg = EnoviaResourceBundle.getProperty(context,
					stringResourceFile,
					new Locale(context.getSession().getLanguage()),
					"emxDocumentCentral.Common.Vault")
					+ " " 
					+ vaultName
					+ " "
					+ EnoviaResourceBundle
							.getProperty(
									context,
									stringResourceFile,
									new Locale(context.getSession()
											.getLanguage()),
									"emxMultipleClassification.ImportVaultAdminError.Message");
			errorMap.put("ErrorDescription", msg);
		}
	}
	
	
	/**
	 * Records UserError when listing the user returns nothing and does not throw, so callers go on
	 * and rely on errorMap.
	 */
	public static void checkUserExists(Context context, String userName)
			throws FrameworkException, Exception {
		String result = MqlUtil.mqlCommand(context, "list user $1", new String[] { userName });
		if (UIUtil.isNullOrEmpty(result)) {
			errorMap.put("ErrorType", "UserError");
			String msg =EnoviaResourceBundle.getProperty(context, stringResourceFile,
					new Locale(context.getSession().getLanguage()),
					"emxDocumentCentral.History.User") 
					+ " " 
					+ userName
					+ " " 
					+ EnoviaResourceBundle.getProperty(context, stringResourceFile,
							new Locale(context.getSession().getLanguage()),
							"emxMultipleClassification.ImportUserError.Message");
			errorMap.put("ErrorDescription", msg);

		}
	}
	/**
	 * Writes the static vault field, so every instance sees the new value; setOwner and
	 * setApprover below do the same for their fields.
	 */
	public void setVault(Context context, String userInput)
			throws FrameworkException {

		vault = userInput;

	}

	public void setOwner(Context context, String userInput)
			throws FrameworkException {
		owner = userInput;

	}

	public void setApprover(Context context, String userInput)
			throws FrameworkException {

		approver = userInput;

	}

	
	/**
	 * Returns null for an empty value as well as an unset one; the other two getters behave alike.
	 */
	public String getVault() {
		if (!UIUtil.isNullOrEmpty(vault))
			return vault;
		else
			return null;

	}
	
	public String getOwner() {
		if (!UIUtil.isNullOrEmpty(owner))
			return owner;
		else
			return null;

	}
	
	public String getApprover() {
		if (!UIUtil.isNullOrEmpty(approver))
			return approver;
		else
			return null;

	}

	/**
	 * Reads the root's Vault attribute into the static field and returns it; a missing attribute
	 * throws. The Owner and Approver readers below work the same way.
	 */
	public String getVaultFromXML(Context context, Document xmlDoc)
			throws FrameworkException, Exception {
		setVault(context, xmlDoc.getDocumentElement().getAttributes()
				.getNamedItem("Vault").getNodeValue());
		return vault;
	}
	
	public String getOwnerFromXML(Context context, Document xmlDoc)
	throws FrameworkException, Exception {
		setOwner(context, xmlDoc.getDocumentElement().getAttributes()
		.getNamedItem("Owner").getNodeValue());
		return owner;
	}
	
	public String getApproverFromXML(Context context, Document xmlDoc)
	throws FrameworkException, Exception {
		setApprover(context, xmlDoc.getDocumentElement().getAttributes()
		.getNamedItem(ATTRIBUTE_APPROVER).getNodeValue());
		return approver;
	}

	/**
	 * Marks the Approves Release signature on the object as ignored with a fixed comment, then
	 * sets the target state; errors are printed and swallowed.
	 */
	private static void approveDocumentObjects(Context context,
			Libraries classification, String objectId, String state)
			throws FrameworkException {

		try {

			String result = MqlUtil.mqlCommand(context,
					"ignore bus $1 signature $2 comment $3", new String[] {
							objectId, "Approves Release", "Promoting for Import" });

			classification.setState(context, state);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void checkProjectExistsInOrg(Context context,
	String orgNameFromXML, String projNameFromXML, String ownerNameFromXML)
	throws FrameworkException, Exception {                                                 
	String query = "print person $1 select $2";                  
	// Example: organization Org and project P give the selectable assignment[ctx::*.Org.P].
	String selectable = "assignment[ctx::*." + orgNameFromXML + "." + projNameFromXML + "]";
	String result = MqlUtil.mqlCommand(context, query, 
	new String[] { ownerNameFromXML ,selectable });
	// Only the last five characters of the output are searched for TRUE, so output ending in TRUE
	// passes and output ending in FALSE does not; a failure records ProjectError without throwing.
	if(!result.substring(result.length()-5, result.length()).contains("TRUE")){
	errorMap.put("ErrorType", "ProjectError");
	String msg = EnoviaResourceBundle.getProperty(context,
	stringResourceFile, new Locale(context.getSession().getLanguage()),
	"emxDocumentCentral.History.Project") + " " + projNameFromXML + " " + 
	EnoviaResourceBundle.getProperty(context,stringResourceFile,
	new Locale(context.getSession() .getLanguage()),
	"emxMultipleClassification.ProjectError.Message");
	errorMap.put("ErrorDescription", msg);
	}
	}

}
