/*
 * Maintains compiled composition binaries stored as attributes on relationships that connect an
 * object to itself, one relationship per binary key, kept separately for the child side and the
 * parent side. The static JPO entry point decides which sides to refresh and runs them in one
 * transaction. Each side's instance reads the commands of its composition menu and runs the expand
 * program named by each command whose relationship type matches. It turns the returned rows into a
 * rule expression XML (row 0 as IF, the rest as THEN) plus one dictionary document per model,
 * compiles that through ConfigEngineServices, and then stores or removes the binary. The instance
 * fields are filled by the constructor and read by the per-object update, and static getters read
 * a stored binary back by key.
 */
package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.List;
import matrix.util.StringList;

@SuppressWarnings("unchecked")
public class CompositionBinary {

	/**
	 * Commands of the child or parent composition menu that the current user may see. Each is a
	 * map with a "name" entry and a "settings" map holding relationshipType, binaryKey and
	 * expandProgram. It is filled by the constructor.
	 */
	MapList _compostionCommands = null;

	/**
	 * Chooses the child or parent side; it decides both which menu is loaded and which
	 * relationship is used to store binaries.
	 */
	boolean _isChildComposition = true;

	/**
	 * Symbolic alias of the relationship type passed to the constructor. It is compared
	 * case-insensitively with each command's relationshipType setting, and an empty value makes
	 * the per-object update fail.
	 */
	String _symRelType = "";

	/**
	 * Relationship type used when a new binary relationship has to be connected for this side.
	 */
	String _compRelName = "";

	public static String RELATIONSHIP_PARENT_COMPOSITION_BINARY	= PropertyUtil.getSchemaProperty("relationship_ParentCompositionBinary");

	public static String RELATIONSHIP_CHILD_COMPOSITION_BINARY	= PropertyUtil.getSchemaProperty("relationship_ChildCompositionBinary");

	public static final String ATTRIBUTE_COMPOSITION_BINARY		= PropertyUtil.getSchemaProperty("attribute_CompositionBinary");

	public static final String ATTRIBUTE_COMPOSITION_BINARY_KEY	= PropertyUtil.getSchemaProperty("attribute_CompositionBinaryKey");

	/**
	 * Keys of the map returned by getCompositionBinaryData.
	 */
	public static final String	COMPOSITION_BINARY_REL_ID		= "CompRelId";

	public static final String	COMPOSITION_BINARY_VALUE		= "CompBinaryValue";

	/**
	 * Select fragment for the binary attribute, appended after the filtered relationship path in
	 * getCompositionBinaryData.
	 */
	public static final String SELECT_ATTRIBUTE_COMPOSITION_BINARY = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CompositionBinary") + "]";

	/**
	 * Keys that each expand program row must carry: the id and the name of the model the row
	 * belongs to. Rows are grouped into Context and dictionary elements by this id.
	 */
	public static final String SELECT_CONFIG_CONTEXT_ID = "configContextId";
	public static final String SELECT_CONFIG_CONTEXT_NAME = "configContextName";

	/**
	 * Copied from the first expand row each time getXML runs.
	 */
	boolean _derivationsEnabled = false;

	/**
	 * Maps a symbolic model type to the kind of effectivity element it produces: "sequence" leads
	 * to parseSequence and "series" leads to parseSeries. Row types are reduced to their base type
	 * before lookup, so a subtype of Unit is looked up as "type_Unit". The map cannot be changed
	 * after the static block.
	 */
	private static final Map<String, String> EFF_TYPE_MAP;

	static {
		final Map<String, String> strMap = new HashMap<String, String>();
		strMap.put("type_Products", "series");
		strMap.put("type_Unit", "sequence");
		strMap.put("type_ManufacturingPlan", "series");
		EFF_TYPE_MAP = Collections.unmodifiableMap(strMap);
	}

	public static String					TYPE_PRODUCTS								= PropertyUtil.getSchemaProperty("type_Products");

	/**
	 * Skeleton root of the rule expression; getXML parses it and then sets the namespace and the
	 * schema location on it.
	 */
	private static final String			XML_ROOT_ELEM_RULE							= "<CfgRuleExpression></CfgRuleExpression>";
	private static final String			XML_DEFAULT_NAMESPACE						= "urn:com:lanvebex:config";
	private static final String			XML_XSI_NAMESPACE							= "http://www.w3.org/2001/XMLSchema-instance";
	private static final String			XML_LOCATION_NAMESPACE						= "urn:com:lanvebex:config CfgRuleExpression.xsd";
	private static final Namespace		DEFAULT_NAMESPACE							= Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
	private static final String			XML_IF_ELEM									= "IF";
	private static final String			XML_THEN_ELEM								= "THEN";
	/**
	 * Skeleton root for each per-model dictionary built by getDictionaryRoot.
	 */
	private static final String			XML_DICTIONARY_ROOT_ELEM					= "<CfgDictionary/>";
	private static final String			XML_DICTIONARY_DEFAULT_NAMESPACE			= "urn:com:lanvebex:config:dictionary";
	private static final String			XML_DICTIONARY_LOCATION_NAMESPACE			= "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd";
	private static final Namespace		DICTIONARY_DEFAULT_NAMESPACE				= Namespace.getNamespace("Cfg", "urn:com:lanvebex:config:dictionary");
	private static final String			XML_EXPRESSION								= "xmlExpression";
	private static final String			XML_DICTIONARY								= "xmlDictionary";
	/**
	 * Attribute that holds the model id on dictionary model elements, and the physical id on
	 * series objects.
	 */
	private static final String			XML_CFGKEY_ATTRIBUTE						= "Uuid";
	private static final String			XML_CONTEXT_ELEM							= "Context";
	private static final String			XML_MULTICONTEXTVIEW_ELEM					= "MultiContextView";
	private static final String			XML_TREESERIES_ELEM							= "TreeSeries";
	private static final String			XML_TREE_ELEM								= "Tree";
	private static final String			XML_HOLDERTYPE_ATTRIBUTE					= "HolderType";
	private static final String			XML_HOLDERNAME_ATTRIBUTE					= "HolderName";
	private static final String			XML_NAME_ATTRIBUTE							= "Name";
	private static final String			XML_REVISION_ATTRIBUTE						= "Revision";
	private static final String			XML_TYPE_ATTRIBUTE							= "Type";
	private static final String			XML_VALUE_ATTRIBUTE							= "Value";
	private static final String			XML_SINGLE_ELEM								= "Single";
	private static final String			XML_STATE_ELEM								= "State";
	private static final String			XML_SERIESOBJECT_ELEM						= "SeriesObject";
	private static final String			XML_SEQUENCENUMBER_ELEM						= "SequenceNumber";
	private static final String			XML_SEQUENCE_ELEM							= "Series";
	private static final String			XML_UNIT_ELEM								= "Unit";
	private static final String			XML_SINGLEVALUE_ELEM						= "SingleValue";
	private static final String			XML_TREESERIES_TYPE_PRODUCT					= "ProductState";
	private static final String			XML_TREESERIES_TYPE_MP						= "ManufPlan";
	private static final String			XML_SERIES_TYPE_UNIT						= "Unit";
	private static final String			XML_MANUFPLAN_ELEM							= "ManufPlan";

	/**
	 * @param context
	 * @param relType
	 * @param isChild
	 * @throws Exception
	 */
	public CompositionBinary(Context context, String relType, boolean isChild) throws Exception {
		// This must be set before loadCompositionCommandSettings runs, because it selects which
		// menu is loaded.
		_isChildComposition = isChild;
		_compRelName = getCompositionBinaryRelName(context, isChild);

		loadCompositionCommandSettings(context);
		// The relationship type is turned into its symbolic alias so it can be compared with the
		// relationshipType setting of the commands.
		_symRelType = FrameworkUtil.getAliasForAdmin(context, "relationship", relType, true);
	}

	/**
	 * Updates the child and parent composition binaries of the given objects.
	 * Note: This is a backend JPO method. Do not use for UI events as it modifies context.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws FrameworkException
	 */
	public static int updateCompositionBinary(Context context, String[] args) throws FrameworkException {
		// Always returns 0; failures surface only as FrameworkException.
		int result = 0;
		// checkChild and checkParent gate each side. Both start enabled and are turned off only by
		// a type filter below.
		int checkChild = 1;
		int checkParent = 1;
		boolean contextPushed = false;

		// Arguments from index 1 are the relationship type, the child object id, the parent object
		// id, and comma-separated lists of symbolic child and parent type names; args[0] is not
		// read.
		String relType = args[1];
		String childObjectId = args[2];
		String parentObjectId = args[3];
		String childTypes = args[4];
		String parentTypes = args[5];

		try {

			// The child type filter controls the parent update. When it is given, the parent side
			// is refreshed only if the child object is a kind of one of the listed types. For
			// example, childTypes "type_Unit" with a child of an unrelated type leaves checkParent
			// at 0.
			if ((childTypes != null) && !"null".equalsIgnoreCase(childTypes) && childTypes.length() > 0) {
				checkParent = 0;

				DomainObject dObj = DomainObject.newInstance(context, childObjectId);
				StringTokenizer childTypesToken = new StringTokenizer(childTypes, ",");
				while (childTypesToken.hasMoreTokens()) {
					String childType = PropertyUtil.getSchemaProperty(childTypesToken.nextToken());
					if (dObj.isKindOf(context, childType)) {
						checkParent = 1;
						break;
					}
				}
			}

			// In the same way, the parent type filter decides whether the child side is refreshed.
			if ((parentTypes != null) && !"null".equalsIgnoreCase(parentTypes) && parentTypes.length() > 0) {
				checkChild = 0;
				DomainObject dObj = DomainObject.newInstance(context, parentObjectId);
				StringTokenizer parentTypesToken = new StringTokenizer(parentTypes, ",");
				while (parentTypesToken.hasMoreTokens()) {
					String parentType = PropertyUtil.getSchemaProperty(parentTypesToken.nextToken());
					if (dObj.isKindOf(context, parentType)) {
						checkChild = 1;
						break;
					}
				}
			}

			//set context
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
			// Recorded so the finally block pops only a context that was actually pushed; the
			// edits below run as the user agent person.
			contextPushed = true;
			// Both sides are updated in one update transaction, so a failure on either side rolls
			// back the other.
			ContextUtil.startTransaction(context, true);

			int updChild = 0;
			// Each side gets its own instance, because the menu and relationship fields depend on
			// the child/parent flag.
			if (checkChild != 0) {
				CompositionBinary child = new CompositionBinary(context, relType, true);
				updChild = child.updateCompositionBinary(context, childObjectId);
			}

			int updParent = 0;
			if (checkParent != 0) {
				CompositionBinary parent = new CompositionBinary(context, relType, false);
				updParent = parent.updateCompositionBinary(context, parentObjectId);
			}

			// A side returns 1 when its menu has no command for this relationship type. If both
			// sides found nothing, the call is treated as an error and rolled back.
			if ( updChild == 1 && updParent == 1 ) {
				String strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.NotLoaded", "EffectivityStringResource", context.getSession().getLanguage());
				throw new Exception(strErrmsg);	
			}
			ContextUtil.commitTransaction(context);

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		} finally {
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}
		return result;
	}

	/**
	 * Update composition binary for given object by executing respective 'expand program' pattern to get expand item's structure
	 *
	 * @param context
	 * @param objectId
	 * @return
	 * @throws Exception
	 */
	private int updateCompositionBinary(Context context, String objectId) throws Exception {
		String classname = null;
		String strErrmsg = null;
		int result = 0;
		boolean isNotLoaded = false;
		// The symbolic relationship type must be known; otherwise BadRelationshipType is raised
		// before any command is read.
		if (null != _symRelType && !_symRelType.equals("")) {
			// With no commands at all, the method returns 1 without touching the object.
			if (_compostionCommands != null && _compostionCommands.size() > 0) {
				// Commands are handled in menu order. Every command must have settings, and
				// relationshipType and binaryKey are checked even for commands that do not match,
				// so one badly configured command stops the whole update.
				for (int i = 0; i < _compostionCommands.size(); i++) {
					Map command = (Map) _compostionCommands.get(i);
					if (command != null && command.size() > 0) {
						String commandName = (String) command.get("name");
						Map commandSettings = (Map) command.get("settings");
						if (commandSettings != null && commandSettings.size() > 0) {
							String relationshipType = (String) commandSettings.get("relationshipType");
							String binaryKey = (String) commandSettings.get("binaryKey");

							if (relationshipType == null || "".equals(relationshipType) || binaryKey == null || "".equals(binaryKey)) {
								strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.MissingSettings", "EffectivityStringResource", context.getSession().getLanguage());
								throw new Exception(strErrmsg +" "+ commandName);
							}

							/*
							 * Only commands whose relationship type matches the given rel type are processed.
							 * Without enough expand data the existing composition binary is deleted.
							 */
							if (_symRelType.equalsIgnoreCase(relationshipType)) {
								// Marks that at least one command matched, which makes the method
								// return 0.
								isNotLoaded = true;
								String expandProgram = (String) commandSettings.get("expandProgram");
								if (null == expandProgram || "".equals(expandProgram)) {
									strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.MissingSettings", "EffectivityStringResource", context.getSession().getLanguage());
									throw new Exception(strErrmsg +" "+ commandName);
								}
								String programName = "";
								String programMethod = "";
								// expandProgram has the form program:method. The program's Java
								// class name is then looked up with an MQL print command, and the
								// method is invoked locally with the packed objectId.
								StringTokenizer progTok = new StringTokenizer(expandProgram, ":");
								if (progTok.hasMoreTokens()) {
									programName = progTok.nextToken();
									programMethod = progTok.nextToken();
								}

								Map programMap = new HashMap();
								programMap.put("objectId", objectId);
								String[] progArgs = JPO.packArgs(programMap);

								classname = MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3", new String[] { programName, "classname", "|" });
								MapList tableData = null;
								try {
									// Any error thrown by the expand program, of whatever kind,
									// becomes an InvalidExpandProgram exception naming the
									// command.
									tableData = (MapList)JPO.invokeLocal(context, classname, new String[0], programMethod, progArgs, MapList.class);
								} catch (Throwable th) {
									strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.InvalidExpandProgram", "EffectivityStringResource", context.getSession().getLanguage());
									throw new Exception(strErrmsg +" "+ commandName);
								}

								// The first row describes the expanded object itself, so a binary
								// is built only when at least one more row exists. With zero or
								// one row, any binary already stored under this key is removed
								// instead.
								if (tableData != null && tableData.size() > 1) {
									Map xmlMapRes = getXML(context, objectId, tableData);
									// Only the rule expression and the model id list are passed
									// on; the dictionary strings from getXML are not used here.
									// The compiled string is taken from the first result map.
									java.util.List compBinaryRes = ConfigEngineServices.generateCompositionBinaryData(context, new String[] { (String) xmlMapRes.get(XML_EXPRESSION)}, (List) xmlMapRes.get("modelIds"));
									String serializedBinaryString = (String)((Map)compBinaryRes.get(0)).get("compiledBinary");
									setCompositionBinary(context, objectId, binaryKey, serializedBinaryString);
								} else {
									deleteCompositionBinary(context, objectId, binaryKey);
								}
							}
						} else {
							strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.NoCommandSettings", "EffectivityStringResource", context.getSession().getLanguage());
							throw new Exception(strErrmsg);
						}
					} else {
						// An empty command entry is treated as the menu not being loaded.
						strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.NotLoaded", "EffectivityStringResource", context.getSession().getLanguage());
						throw new Exception(strErrmsg);
					}
				}
				// Returns 1 when no command matched the relationship type.
				if (!isNotLoaded) {
					result = 1;
				}
			} else {
				result = 1;
			}
		} else {
			strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.BadRelationshipType", "EffectivityStringResource", context.getSession().getLanguage());
			throw new Exception(strErrmsg);
		}

		return result;
	}

	/**
	 * Assigning CompositionCommands.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void loadCompositionCommandSettings(Context context) throws Exception {
		// load the commands of the composition binary menu
		Vector assignments = PersonUtil.getAssignments(context);
		String language = context.getSession().getLanguage();
		// Only the commands of CFFChildComposition or CFFParentComposition that the user's
		// assignments allow are kept, in the given session language.
		_compostionCommands = UIMenu.getOnlyCommands(context, getCompositionBinaryMenuName(context, _isChildComposition), assignments, language);
	}

	/**
	 * @param context
	 * @param isChild
	 * @return
	 * @throws Exception
	 */
	private static String getCompositionBinaryRelName(Context context, boolean isChild) throws Exception {
		String relName = "";
		if (isChild) {
			relName = RELATIONSHIP_CHILD_COMPOSITION_BINARY;
		} else {
			relName = RELATIONSHIP_PARENT_COMPOSITION_BINARY;
		}
		return relName;
	}

	/**
	 * @param context
	 * @param isChild
	 * @return
	 * @throws Exception
	 */
	private static String getCompositionBinaryMenuName(Context context, boolean isChild) throws Exception {
		String menuName = "";
		if (isChild) {
			menuName = "CFFChildComposition";
		} else {
			menuName = "CFFParentComposition";
		}
		return menuName;
	}

	/**
	 * @param context
	 * @param expandObjectId
	 * @param binaryKey
	 * @return
	 * @throws Exception
	 */
	private String getCompositionBinaryId(Context context, String expandObjectId, String binaryKey) throws Exception {
		// Looks up the relationship on the side chosen by this instance. The result is null or
		// empty when no relationship carries this key, which callers use to choose between connect
		// and update.
		Map binaryData = getCompositionBinaryData(context, expandObjectId, binaryKey, _isChildComposition);
		return (String) binaryData.get(COMPOSITION_BINARY_REL_ID);
	}

	/**
	 * @param context
	 * @param expandObjectId
	 * @param binaryKey
	 * @param isChild
	 * @return
	 * @throws Exception
	 */
	private static Map getCompositionBinaryData(Context context, String expandObjectId, String binaryKey, boolean isChild) throws Exception {
		// Builds selects filtered on the key attribute. For relationship R, key attribute A and
		// key K, the id select reads from[R|attribute[A]=='K'].id, and the value select uses the
		// same path followed by the binary attribute select.
		String compositionBinaryRelName = getCompositionBinaryRelName(context, isChild);
		DomainObject expandObject = DomainObject.newInstance(context, expandObjectId);
		StringList selectList = new StringList(2);

		StringBuffer relName = new StringBuffer(100);
		relName.append("from[");
		relName.append(compositionBinaryRelName);
		relName.append("|attribute[");
		relName.append(ATTRIBUTE_COMPOSITION_BINARY_KEY);
		relName.append("]=='");
		relName.append(binaryKey);
		relName.append("']");

		StringBuffer relId = new StringBuffer(100);
		relId.append(relName);
		relId.append(".id");

		StringBuffer attribute = new StringBuffer(100);
		attribute.append(relName);
		attribute.append(".");
		attribute.append(SELECT_ATTRIBUTE_COMPOSITION_BINARY);

		selectList.addElement(relId.toString());
		selectList.addElement(attribute.toString());

		// One getInfo call fetches both the relationship id and the binary value.
		Map relAttrMap = expandObject.getInfo(context, selectList);

		// The results are read back under the plain from[R] form without the filter clause, so the
		// lookup keys here differ from the selects built above.
		relName = new StringBuffer(100);
		relName.append("from[");
		relName.append(compositionBinaryRelName);
		relName.append("]");

		String relationshipId = (String) relAttrMap.get(relName.toString() + ".id");
		String binaryValue = (String) relAttrMap.get(relName.toString() + "." + SELECT_ATTRIBUTE_COMPOSITION_BINARY);

		// Either entry may be null when no relationship matches the key.
		Map result = new HashMap();
		result.put(COMPOSITION_BINARY_VALUE, binaryValue);
		result.put(COMPOSITION_BINARY_REL_ID, relationshipId);

		return result;
	}

	/**
	 * @param context
	 * @param expandObjectId
	 * @param binaryKey
	 * @param binaryValue
	 * @return
	 * @throws Exception
	 */
	private int setCompositionBinary(Context context, String expandObjectId, String binaryKey, String binaryValue) throws Exception {
		// Always returns 0.
		int result = 0;

		DomainObject expandObject = DomainObject.newInstance(context, expandObjectId);
		Map attributeMap = new HashMap();
		String compositionBinaryId = getCompositionBinaryId(context, expandObjectId, binaryKey);
		DomainRelationship domainRelationship;

		// When no relationship exists for this key yet, the object is connected to itself with
		// this side's relationship and the key is recorded on it, so later lookups by key find it.
		if (null == compositionBinaryId || compositionBinaryId.equals("")) {
			String[] args = new String[1];
			args[0] = expandObjectId;

			domainRelationship = DomainRelationship.connect(context, expandObject, _compRelName, expandObject);
			
			attributeMap.put(ATTRIBUTE_COMPOSITION_BINARY_KEY, binaryKey);
		} else {
			// When a relationship already exists, only its binary value is overwritten and the key
			// stays as it is.
			domainRelationship = new DomainRelationship(compositionBinaryId);
		}
		
		attributeMap.put(ATTRIBUTE_COMPOSITION_BINARY, binaryValue);

		// For a new relationship, the key and the value are written in this single call.
		domainRelationship.setAttributeValues(context, attributeMap);

		return result;
	}

	/**
	 * @param context
	 * @param expandObjectId
	 * @param binaryKey
	 * @return
	 * @throws Exception
	 */
	private int deleteCompositionBinary(Context context, String expandObjectId, String binaryKey) throws Exception {
		int result = 0;
		String compositionBinaryId = getCompositionBinaryId(context, expandObjectId, binaryKey);
		// Nothing is removed when no relationship carries the key, so repeated deletes do nothing
		// further.
		if (compositionBinaryId != null && !"".equals(compositionBinaryId)) {
			DomainRelationship.disconnect(context, compositionBinaryId);
		}
		return result;
	}

	/**
	 * @param context
	 * @param expandObjectId
	 * @param binaryKey
	 * @return
	 * @throws FrameworkException
	 */
	public static String getParentCompositionBinary(Context context, String expandObjectId, String binaryKey) throws FrameworkException {
		String value = "";
		try {
			// Reads the parent-side binary for the key; the value is null when none is stored, and
			// any failure is rethrown as FrameworkException with the same message.
			Map binaryData = getCompositionBinaryData(context, expandObjectId, binaryKey, false);
			value = (String) binaryData.get(COMPOSITION_BINARY_VALUE);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return value;
	}

	/**
	 * @param context
	 * @param expandObjectId
	 * @param binaryKey
	 * @return
	 * @throws FrameworkException
	 */
	public static String getChildCompositionBinary(Context context, String expandObjectId, String binaryKey) throws FrameworkException {
		String value = "";
		try {
			// Same as the parent getter, but reads the child composition relationship.
			Map binaryData = getCompositionBinaryData(context, expandObjectId, binaryKey, true);
			value = (String) binaryData.get(COMPOSITION_BINARY_VALUE);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return value;
	}

	/**
	 * this method is to convert a configuration structure into a xml expression
	 * 
	 * @param context
	 * @param expandObjId
	 * @param tableData
	 * @return
	 * @throws Exception
	 */
	Map getXML(Context context, String expandObjId, MapList tableData) throws Exception {

		// Result keys are xmlExpression (the rule as a string), xmlDictionary (one string per
		// model) and modelIds (the model ids, in the same order as the dictionaries).
		Map outMap = new HashMap();
		String xmlExpression = null;

		String xmlstring = XML_ROOT_ELEM_RULE;

		SAXBuilder sb = new SAXBuilder();
		// The skeleton is parsed with DOCTYPE declarations and external entities disabled.
		sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document doc = sb.build(new StringReader(xmlstring));

		Element root = doc.getRootElement();
		// The namespace is set after parsing, because the skeleton string carries none.
		root.setNamespace(DEFAULT_NAMESPACE);

		// add the xsi namespace so the schemalocation parameter can be added to
		// the xml expression
		Namespace xsiNS = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
		root.addNamespaceDeclaration(xsiNS);
		Attribute xmlSchemalocAtt = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE);
		xmlSchemalocAtt.setNamespace(xsiNS);
		root.setAttribute(xmlSchemalocAtt);

		String[] args = new String[tableData.size() + 1];
		args[0] = expandObjId;

		StringList busSelects = new StringList(6);
		busSelects.add("id");
		busSelects.add("type");
		busSelects.add("name");
		busSelects.add("revision");
		busSelects.add("revindex");
		busSelects.add("physicalid");
		
		Map row = (Map)tableData.get(0);
		String objectIdstart = (String) row.get("id");
		String nameValue = (String) row.get("name");
		String rev = (String) row.get("revision");
		String revidx = (String) row.get("revindex");
		String physicalIdstart = (String) row.get("physicalid");
		String contextID = (String) row.get(CompositionBinary.SELECT_CONFIG_CONTEXT_ID);
		String contextName = (String) row.get(CompositionBinary.SELECT_CONFIG_CONTEXT_NAME);
		// Read as a Boolean from row 0 and unboxed into the field.
		_derivationsEnabled = (Boolean) row.get("derivationsEnabled");

		// Row 0 must carry the id, model id, model name, name, revision, revindex and physicalid.
		// Each must be non-null, non-empty and not the text "null"; otherwise
		// MissingRequiredExpandProgramKeys is raised.
		if (objectIdstart == null || "null".equalsIgnoreCase(objectIdstart) || objectIdstart.length() <= 0 || contextID == null || "null".equalsIgnoreCase(contextID)
				|| contextID.length() <= 0 || contextName == null || "null".equalsIgnoreCase(contextName) || contextName.length() <= 0) {
			String strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.MissingRequiredExpandProgramKeys", "EffectivityStringResource", context.getSession().getLanguage());
			throw new Exception(strErrmsg);
		}

		if (nameValue == null || "null".equalsIgnoreCase(nameValue) || nameValue.length() <= 0 || rev == null || "null".equalsIgnoreCase(rev) || rev.length() <= 0 || revidx == null
				|| "null".equalsIgnoreCase(revidx) || revidx.length() <= 0 || physicalIdstart == null || "null".equalsIgnoreCase(physicalIdstart) || physicalIdstart.length() <= 0) {
			String strErrmsg = i18nNow.getI18nString("CompositionBinary.Error.MissingRequiredExpandProgramKeys", "EffectivityStringResource", context.getSession().getLanguage());
			throw new Exception(strErrmsg);
		}

		// This is the caller's list, not a copy, so the removal below also drops row 0 from the
		// list the expand program returned.
		MapList mapListForParse = tableData;

		// Parse the intitial expand item
		Map mapForParse = (Map) mapListForParse.get(0);
		// Dictionary documents keyed by model id. The map is shared by the IF and THEN parsing, so
		// each model gets exactly one dictionary document.
		Map<String, Document> dictoniaryMap = new HashMap<String, Document>();
		// create the "IF" part of the rule expression
		parseIfCondition(context, root, dictoniaryMap, mapForParse);
		// Row 0 is removed before parseThenCondition runs, so the expanded object is not also
		// written as a THEN value.
		mapListForParse.remove(0);
		// create the "then" part of the rule expression
		parseThenCondition(context, root, dictoniaryMap, mapListForParse);

		// An identity transformer serializes the JDOM tree to text.
		Transformer t = TransformerFactory.newInstance().newTransformer();
		StringWriter writerRule = new StringWriter();
		StreamResult rsltRule = new StreamResult(writerRule);

		t.transform(new JDOMSource(doc), rsltRule);

		xmlExpression = writerRule.toString();
		StringList xmlDictionaryList = new StringList();
		matrix.util.List cfgKeysList = new matrix.util.List();
		// Keys and dictionaries are added in the same loop, so each model id keeps the same index
		// as its dictionary string.
		for (String cfgKey : dictoniaryMap.keySet()) {
			Document dictionaryDoc = dictoniaryMap.get(cfgKey);
			cfgKeysList.add(cfgKey);
			t = TransformerFactory.newInstance().newTransformer();
			StringWriter writerDictionary = new StringWriter();
			StreamResult rsltDictionary = new StreamResult(writerDictionary);
			t.transform(new JDOMSource(dictionaryDoc), rsltDictionary);
			xmlDictionaryList.addElement(writerDictionary.toString());
		}

		outMap.put(XML_EXPRESSION, xmlExpression);
		outMap.put(XML_DICTIONARY, xmlDictionaryList);
		outMap.put("modelIds", cfgKeysList);

		return outMap;

	}

	/**
	 * this method will parse the if condition for the xml expression
	 * 
	 * @param context
	 * @param root
	 * @param returnMap
	 * @param row
	 * @throws Exception
	 */
	private void parseIfCondition(Context context, Element root, Map<String, Document> returnMap, Map row) throws Exception {
		Element ifElem;
		// One IF element holding a single Context for the model of row 0.
		ifElem = new Element(XML_IF_ELEM, DEFAULT_NAMESPACE);
		root.addContent(ifElem);
		Element contextElem;



		String modelType = (String) row.get("type");
		String modelName = (String) row.get(SELECT_CONFIG_CONTEXT_NAME);
		String modelID = (String) row.get(SELECT_CONFIG_CONTEXT_ID);

		// The row's type is reduced to its base type and turned into a symbolic name to look up
		// EFF_TYPE_MAP.
		String modelTypeInternal = FrameworkUtil.getAliasForAdmin(context, "type", FrameworkUtil.getBaseType(context, modelType, null), true);

		contextElem = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
		contextElem.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, "Model");
		contextElem.setAttribute(XML_HOLDERNAME_ATTRIBUTE, modelName);

		Document dictionaryDocument = null;
		Element dictionaryRoot = null;

		// Reuses the model's dictionary if one is already registered; otherwise creates and
		// registers it.
		if (!returnMap.containsKey(modelID)) {
			dictionaryDocument = getDictionaryRoot(context, row);
			returnMap.put(modelID, dictionaryDocument);
		} else {
			dictionaryDocument = returnMap.get(modelID);
		}
		dictionaryRoot = dictionaryDocument.getRootElement();

		// A "sequence" type writes unit values and a "series" type writes tree series values; any
		// other mapped kind raises UnsupportedCriteriaType.
		if ((EFF_TYPE_MAP.get(modelTypeInternal)).equalsIgnoreCase("sequence")) {
			parseSequence(context, contextElem, dictionaryRoot, row);
		} else if ((EFF_TYPE_MAP.get(modelTypeInternal)).equalsIgnoreCase("series")) {
			parseSeries(context, contextElem, dictionaryRoot, row);
		} else {
			String strErrmsg = i18nNow.getI18nString("Effectivity.Error.UnsupportedCriteriaType", "EffectivityStringResource", context.getSession().getLanguage());
			throw new Exception(strErrmsg);
		}
		// The Context is attached to IF only after it has been filled.
		ifElem.addContent(contextElem);

	}

	/**
	 * this method will parse the Then parts of the xml expression
	 * 
	 * @param context
	 * @param root
	 * @param returnMap
	 * @param mapList
	 * @throws Exception
	 */
	private void parseThenCondition(Context context, Element root, Map<String, Document> returnMap, MapList mapList) throws Exception {
		Element thenElem;
		thenElem = new Element(XML_THEN_ELEM, DEFAULT_NAMESPACE);
		root.addContent(thenElem);
		Element contextElem;

		String modelType;
		String modelName;
		String modelID;

		Document dictionaryDocument = null;
		Element dictionaryRoot = null;
		// One Context element per model id, collected while iterating so that rows of the same
		// model share one Context.
		Map<String, Element> multiContextViewMap = new HashMap<String, Element>();

		// Each row is parsed into its model's Context and dictionary in the same way as the IF
		// row.
		for (int i = 0; i < mapList.size(); i++) {
			Map row = (Map) mapList.get(i);
			modelID = (String) row.get(SELECT_CONFIG_CONTEXT_ID);
			modelName = (String) row.get(SELECT_CONFIG_CONTEXT_NAME);

			if (!multiContextViewMap.containsKey(modelID)) {
				contextElem = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
				contextElem.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, "Model");
				contextElem.setAttribute(XML_HOLDERNAME_ATTRIBUTE, modelName);
				multiContextViewMap.put(modelID, contextElem);
			} else {
				contextElem = multiContextViewMap.get(modelID);
			}
			if (!returnMap.containsKey(modelID)) {
				dictionaryDocument = getDictionaryRoot(context, row);
				returnMap.put(modelID, dictionaryDocument);
			} else {
				dictionaryDocument = returnMap.get(modelID);
			}

			modelType = (String) row.get("type");

			String modelTypeInternal = FrameworkUtil.getAliasForAdmin(context, "type", FrameworkUtil.getBaseType(context, modelType, null), true);

			dictionaryRoot = dictionaryDocument.getRootElement();

			if ((EFF_TYPE_MAP.get(modelTypeInternal)).equalsIgnoreCase("sequence")) {
				parseSequence(context, contextElem, dictionaryRoot, row);
			} else if ((EFF_TYPE_MAP.get(modelTypeInternal)).equalsIgnoreCase("series")) {
				parseSeries(context, contextElem, dictionaryRoot, row);
			} else {
				String strErrmsg = i18nNow.getI18nString("Effectivity.Error.UnsupportedCriteriaType", "EffectivityStringResource", context.getSession().getLanguage());
				throw new Exception(strErrmsg);
			}

		}
		Element parentElem;
		// With rows from two or more models, the Contexts are wrapped in a MultiContextView under
		// THEN. With one model, its Context sits directly under THEN, and with no rows THEN stays
		// empty. Contexts come out in HashMap order, not in row order.
		if (multiContextViewMap.size() > 1) {
			parentElem = new Element(XML_MULTICONTEXTVIEW_ELEM, DEFAULT_NAMESPACE);
			thenElem.addContent(parentElem);
		} else {
			parentElem = thenElem;
		}

		for (Element conTextElem : multiContextViewMap.values()) {
			parentElem.addContent(conTextElem);
		}
	}

	/**
	 * Adds a unit value to the Context and makes sure the dictionary declares the unit model.
	 * Example: two rows of the same unit model with revindex 3 and 4 give one Series element (Type
	 * Unit, Name the model name) holding SingleValue 3 and SingleValue 4, plus one Unit entry in
	 * the dictionary.
	 */
	private void parseSequence(Context context, Element conTextElem, Element cfgDictionaryElem, Map row) throws Exception {
		String revidx = (String) row.get("revindex");
		String modelID = (String) row.get(SELECT_CONFIG_CONTEXT_ID);
		String modelName = (String) row.get(SELECT_CONFIG_CONTEXT_NAME);

		boolean newUnitElement = true;
		java.util.Iterator children = conTextElem.getChildren().iterator();
		Element unitElem = null;
		// Looks for an existing Series element of type Unit for this model name, compared
		// case-insensitively; the loop stops at the first match.
		while (children.hasNext() && newUnitElement) {
			unitElem = (Element) children.next();
			unitElem.getName();
			if (unitElem.getAttributeValue(XML_TYPE_ATTRIBUTE).equalsIgnoreCase(XML_SERIES_TYPE_UNIT)) {
				if (unitElem.getAttributeValue(XML_NAME_ATTRIBUTE).equalsIgnoreCase(modelName)) {
					newUnitElement = false;

				}
			}

		}
		if (newUnitElement) {
			unitElem = new Element(XML_SEQUENCE_ELEM, DEFAULT_NAMESPACE);
			unitElem.setAttribute(XML_TYPE_ATTRIBUTE, XML_SERIES_TYPE_UNIT);
			unitElem.setAttribute(XML_NAME_ATTRIBUTE, modelName);
		}

		Element singleValueElem;
		singleValueElem = new Element(XML_SINGLEVALUE_ELEM, DEFAULT_NAMESPACE);
		singleValueElem.setAttribute(XML_VALUE_ATTRIBUTE, revidx);
		unitElem.addContent(singleValueElem);
		// Only a newly created element is attached here; a found element is already in the
		// Context.
		if (newUnitElement) {
			conTextElem.addContent(unitElem);
		}

		boolean newSequenceElement = true;

		// The dictionary gets one Unit entry per model id, matched on its Uuid attribute.
		children = cfgDictionaryElem.getChildren().iterator();
		StringList childrenNames = new StringList();
		Element childElement = null;
		while (children.hasNext() && newSequenceElement) {
			childElement = (Element) children.next();
			childElement.getName();

			if (childElement.getName().equalsIgnoreCase(XML_SERIES_TYPE_UNIT)) {
				if (childElement.getAttributeValue(XML_CFGKEY_ATTRIBUTE).equalsIgnoreCase(modelID)) {
					newSequenceElement = false;
				}
			}
		}

		if (newSequenceElement) {
			Element sequenceElem;
			sequenceElem = new Element(XML_SERIES_TYPE_UNIT, DICTIONARY_DEFAULT_NAMESPACE);
			sequenceElem.setAttribute(XML_CFGKEY_ATTRIBUTE, modelID);
			sequenceElem.setAttribute(XML_NAME_ATTRIBUTE, modelName);
			cfgDictionaryElem.addContent(sequenceElem);
		}

	}

	/**
	 * Adds a name and revision value to the model's TreeSeries and a matching series object to the
	 * dictionary.
	 */
	private void parseSeries(Context context, Element conTextElem, Element cfgDictionaryElem, Map row) throws Exception {
		String nameValue = (String) row.get("name");
		String objectype = (String) row.get("type");
		String rev = (String) row.get("revision");
		String revidx = (String) row.get("revindex");
		String physicalIdstart = (String) row.get("physicalid");
		String modelID = (String) row.get(SELECT_CONFIG_CONTEXT_ID);
		String modelName = (String) row.get(SELECT_CONFIG_CONTEXT_NAME);

		boolean newTreeSeriesElement = true;
		Element treeSeriesElem;

		java.util.Iterator children = conTextElem.getChildren().iterator();
		Element singleElem = null;
		// A fresh TreeSeries is prepared first. It is replaced by an existing one when the Context
		// already holds a TreeSeries of the same kind and model name.
		treeSeriesElem = new Element(XML_TREESERIES_ELEM, DEFAULT_NAMESPACE);
		while (children.hasNext() && newTreeSeriesElement) {
			singleElem = (Element) children.next();
			singleElem.getName();

			// Product-derived row types match ProductState entries, and all other types match
			// ManufPlan entries.
			if (mxType.isOfParentType(context, objectype, TYPE_PRODUCTS)) {
				if (singleElem.getAttributeValue(XML_TYPE_ATTRIBUTE).equalsIgnoreCase(XML_TREESERIES_TYPE_PRODUCT)) {
					if (singleElem.getAttributeValue(XML_NAME_ATTRIBUTE).equalsIgnoreCase(modelName)) {
						newTreeSeriesElement = false;
						treeSeriesElem = singleElem;
					}
				}
			} else {
				if (singleElem.getAttributeValue(XML_TYPE_ATTRIBUTE).equalsIgnoreCase(XML_TREESERIES_TYPE_MP)) {
					if (singleElem.getAttributeValue(XML_NAME_ATTRIBUTE).equalsIgnoreCase(modelName)) {
						newTreeSeriesElement = false;
						treeSeriesElem = singleElem;
					}
				}
			}
		}
		String configKey = "";
		String xml_manufplan_multi_occurence_elem = "";
		// products use a product state tree series and a State dictionary element,
		// everything else a manufacturing plan
		if (mxType.isOfParentType(context, objectype, TYPE_PRODUCTS)) {
			configKey = XML_TREESERIES_TYPE_PRODUCT;
			xml_manufplan_multi_occurence_elem = XML_STATE_ELEM;

		} else {
			configKey = XML_TREESERIES_TYPE_MP;
			xml_manufplan_multi_occurence_elem = XML_MANUFPLAN_ELEM;
		}

		// Type and Name are set again even on a reused element, with the same values it was
		// matched by.
		treeSeriesElem.setAttribute(XML_TYPE_ATTRIBUTE, configKey);
		treeSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, modelName);

		Element singleValueElem;
		singleValueElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);
		singleValueElem.setAttribute(XML_NAME_ATTRIBUTE, nameValue);
		singleValueElem.setAttribute(XML_REVISION_ATTRIBUTE, rev);

		treeSeriesElem.addContent(singleValueElem);

		if (newTreeSeriesElement) {
			conTextElem.addContent(treeSeriesElem);
		}

		Element seriesElem;
		// Unlike parseSequence, each row appends its own State or ManufPlan element to the
		// dictionary. Each holds one SeriesObject with the name, the revision, revindex as
		// SequenceNumber and the physical id as Uuid.
		seriesElem = new Element(xml_manufplan_multi_occurence_elem, DICTIONARY_DEFAULT_NAMESPACE);
		seriesElem.setAttribute(XML_NAME_ATTRIBUTE, modelName);
		seriesElem.setAttribute(XML_CFGKEY_ATTRIBUTE, modelID);

		Element seriesObjectElem;
		seriesObjectElem = new Element(XML_SERIESOBJECT_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
		seriesObjectElem.setAttribute(XML_NAME_ATTRIBUTE, nameValue);
		seriesObjectElem.setAttribute(XML_REVISION_ATTRIBUTE, rev);
		seriesObjectElem.setAttribute(XML_SEQUENCENUMBER_ELEM, revidx);
		seriesObjectElem.setAttribute(XML_CFGKEY_ATTRIBUTE, physicalIdstart);

		seriesElem.addContent(seriesObjectElem);

		cfgDictionaryElem.addContent(seriesElem);
	}

	/**
	 * @param context
	 * @param row
	 * @throws Exception
	 */
	private Document getDictionaryRoot(Context context, Map row) throws Exception {
		SAXBuilder sb;
		Document doc;
		sb = null;
		// Builds a fresh dictionary document for the row's model: a CfgDictionary root in the
		// dictionary namespace with the xsi schema location, and the model id and name as Uuid and
		// Name.
		String xstring = XML_DICTIONARY_ROOT_ELEM;
		sb = new SAXBuilder();
		// The skeleton is parsed with the same DOCTYPE and external-entity settings as the rule
		// skeleton in getXML.
		sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		doc = sb.build(new StringReader(xstring));
		Element xcDictionaryElem = doc.getRootElement();
		xcDictionaryElem.setNamespace(DICTIONARY_DEFAULT_NAMESPACE);
		Namespace xsiNS2 = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
		xcDictionaryElem.addNamespaceDeclaration(xsiNS2);
		Attribute xmlSchemalocAtt2 = new Attribute("schemaLocation", XML_DICTIONARY_LOCATION_NAMESPACE);
		xmlSchemalocAtt2.setNamespace(xsiNS2);
		xcDictionaryElem.setAttribute(xmlSchemalocAtt2);
		String modelID = (String) row.get(CompositionBinary.SELECT_CONFIG_CONTEXT_ID);
		String modelName = (String) row.get(CompositionBinary.SELECT_CONFIG_CONTEXT_NAME);
		xcDictionaryElem.setAttribute(XML_CFGKEY_ATTRIBUTE, modelID);
		xcDictionaryElem.setAttribute(XML_NAME_ATTRIBUTE, modelName);
		return doc;
	}

}
