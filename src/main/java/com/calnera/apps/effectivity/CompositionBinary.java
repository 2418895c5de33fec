package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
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
import java.util.Iterator;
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

/**
 * Maintains the composition binary relationships of one object. Each configured composition
 * command whose relationship type matches names an expansion program that lists configuration
 * contexts. Those contexts are written as a CfgRuleExpression document, compiled, and stored on a
 * relationship from the object to itself, keyed by the command's binary key. One instance handles
 * one side, child or parent, of one connection.
 */
public class CompositionBinary {

	MapList _compostionCommands = null;
	boolean _isChildComposition = true;
	String _symRelType = "";
	String _compRelName = "";
	StringList _relSymTypeHierarchy = null;
	
	public static String RELATIONSHIP_PARENT_COMPOSITION_BINARY = PropertyUtil.getSchemaProperty("relationship_ParentCompositionBinary");
	public static String RELATIONSHIP_CHILD_COMPOSITION_BINARY = PropertyUtil.getSchemaProperty("relationship_ChildCompositionBinary");
	public static final String ATTRIBUTE_COMPOSITION_BINARY = PropertyUtil.getSchemaProperty("attribute_CompositionBinary");
	public static final String ATTRIBUTE_COMPOSITION_BINARY_KEY = PropertyUtil.getSchemaProperty("attribute_CompositionBinaryKey");
	public static final String COMPOSITION_BINARY_REL_ID = "CompRelId";
	public static final String COMPOSITION_BINARY_VALUE = "CompBinaryValue";
		
	public static final String SELECT_ATTRIBUTE_COMPOSITION_BINARY = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CompositionBinary") + "]";
	public static final String SELECT_CONFIG_CONTEXT_ID = "configContextId";
	public static final String SELECT_CONFIG_CONTEXT_NAME = "configContextName";
	
	public static final String SUITE_KEY = "Effectivity";
	
	boolean _derivationsEnabled = true;
	
	private boolean _includeUnits = false;
	private boolean _includeProductStates = false;
	private boolean _includeManufacturingPlans = false;
	
	private StringList _includeCriteriaTypes = new StringList();
	
	// Set this to true to build a local dictionary for each config context.
	private boolean _buildLocalDictionary = false;
	
	// Maps the symbolic criteria types to the kind of expression element they produce:
	// products and mfg plans are series, units are sequence (see CfgRuleExpression.xsd).
	private static final Map<String, String> EFF_TYPE_MAP;
	static{
		Map map = new HashMap();
		map.put("type_Products", "series");
		map.put("type_Unit", "sequence");
		map.put("type_ManufacturingPlan", "series");
		EFF_TYPE_MAP = Collections.unmodifiableMap(map);
	}
	
	public static String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
			
	/**
	 * Builds the state for one side of a connection. The command menu is read here, so the
	 * commands found depend on the context in effect at this point. The static entry point creates
	 * instances only after it has pushed the user agent context.
	 */
	public CompositionBinary(Context context, String relationshipType, boolean isChild) throws Exception {
				
		_isChildComposition = isChild;
		_compRelName = getCompositionBinaryRelName(context, isChild);
		loadCompositionCommandSettings(context);

		// determine the relationshipType including the hierarchy
		_symRelType = FrameworkUtil.getAliasForAdmin(context, "relationship", relationshipType, true);

		_relSymTypeHierarchy = new StringList();
		_relSymTypeHierarchy.add(_symRelType);
		String hierarchyResults = "";
		// Walks the derivation chain upward: each pass asks for the parent of the current type and
		// stops when the answer is empty. Example: type R derived from Q, with Q derived from
		// nothing, gives [alias of R, alias of Q]. A command configured for an ancestor type
		// therefore also matches connections of derived types.
		while (relationshipType != null && relationshipType.isEmpty() == false) {

			hierarchyResults = MqlUtil.mqlCommand(context, "print relationship $1 select derived dump", true, new String[] { relationshipType });

			if (hierarchyResults != null && hierarchyResults.isEmpty() == false) {
				_relSymTypeHierarchy.add(FrameworkUtil.getAliasForAdmin(context, "relationship", hierarchyResults, true));
			}
			relationshipType = hierarchyResults;
		}
		
									
	}
	
	/**
	 * Initialize the context and create an instance of CompositionBinary
	 * @param context
	 * @param args
	 * @return
	 * @throws FrameworkException
	 */
	public static int updateCompositionBinary(Context context, String[] args)  throws FrameworkException  {

		// Trigger entry point. args[1] is the connection's relationship type, args[2] and args[3]
		// the child and parent ids, and args[4] and args[5] comma-separated symbolic type lists
		// for child and parent. A list that is null, empty or the string "null" means that side is
		// always processed. Otherwise the side is processed only if its object is of kind of at
		// least one listed type. Always returns 0; any failure aborts the transaction and is
		// rethrown as a FrameworkException carrying the message.
		int returnValue = 0;
				
		String relName = args[0];
		String relationshipType = args[1];
		String childId = args[2];
		String parentId = args[3];
		String childTypes = args[4];
		String parentTypes = args[5];
		boolean isChildComposition = true;
		boolean isParentComposition = true;
		boolean pushedContext = false;
		
		try {
			
			if(childTypes != null && !"null".equalsIgnoreCase(childTypes) && childTypes.length() > 0) {
				isChildComposition = false;
				DomainObject childObj = DomainObject.newInstance(context,childId);
				StringTokenizer childTypesTokens = new StringTokenizer(childTypes, ",");
				while(childTypesTokens.hasMoreTokens()) {
					// Each token is a symbolic name, resolved to the real type name before the
					// kind-of test; the first match is enough.
					if(childObj.isKindOf(context, PropertyUtil.getSchemaProperty(context,childTypesTokens.nextToken()))){
						isChildComposition = true;
						break;
					}
				}
			}
		
			if(parentTypes != null && !"null".equalsIgnoreCase(parentTypes) && parentTypes.length() > 0) {
				isParentComposition = false;
				DomainObject parentObj = DomainObject.newInstance(context,parentId);
				StringTokenizer parentTypesTokens = new StringTokenizer(parentTypes, ",");
				while(parentTypesTokens.hasMoreTokens()) {
					if(parentObj.isKindOf(context, PropertyUtil.getSchemaProperty(context,parentTypesTokens.nextToken()))){
						isParentComposition = true;
						break;
					}
				}
			}
						
			// The push comes before the transaction and before the instances are built, so the
			// menu lookup and all writes run under the user agent. The pop in finally runs only
			// when the push itself succeeded.
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
			pushedContext = true;
			ContextUtil.startTransaction(context, true);
			
			// Both start at 0, so a side skipped by its type filter never counts as "nothing
			// matched". The error below needs 1 from both sides; for example, child skipped and
			// parent returning 1 still commits.
			int isChildReturn = 0;
			int isParentReturn = 0;

			// return 1 is a valid result, do not abort in this case!
			if (isChildComposition) {
				CompositionBinary compBinary = new CompositionBinary(context, relationshipType, true);
				isChildReturn = compBinary.updateCompositionBinary(context, childId);				
			}
			
			if (isParentComposition) {
				CompositionBinary compBinary = new CompositionBinary(context, relationshipType, false);
				isParentReturn = compBinary.updateCompositionBinary(context, parentId);						
			}
			
			// no composition binaries updated. return an error message.
			if (isChildReturn == 1 && isParentReturn == 1) {
				String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.NotLoaded",
						context.getSession().getLanguage());
				throw new Exception(msg);
			} 
			
			ContextUtil.commitTransaction(context);

		} catch (Exception e) {
			// One transaction covers both sides, so a failure on the parent side also rolls back
			// the child update made before it.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		} finally {
			if(pushedContext) {
				ContextUtil.popContext(context);
			}
		}

		return returnValue;
	}

	/**
	 * Updates the Composition Binary for this obj id if there are value to capture.  If the
	 * composition binary exists, but there are no results found on this update, the existing composition
	 * will be deleted.
	 * @param context
	 * @param objectId - the part obj Id to map
	 * @return 1 if no command is loaded or no command matches the relationship type, 0 otherwise.
	 * The method throws an exception if an error occurs.
	 */
	private int updateCompositionBinary(Context context, String objectId) throws Exception {
		
		// Processes every command of the menu in order. Each command must have the settings
		// relationshipType and binaryKey. expandProgram is checked only for commands whose
		// relationshipType is in the hierarchy, because the match test comes first; other commands
		// are skipped silently. Returns 1 when the menu has no commands or none of them matches.
		String compositionBinaryKey = null;
		String expandProgram = null;
		String relationshipType = null;
		int returnValue = 0;
		boolean bAnyExpandResult = false;
		
		// error checks
		if (_symRelType == null || _symRelType.equals("")) {
			String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.BadRelationshipType",
					context.getSession().getLanguage());
			throw new Exception(msg);
		}

		if(_compostionCommands == null || _compostionCommands.size() <= 0) {
			returnValue = 1;
		} else {
		
			for (int i = 0; i < _compostionCommands.size(); i++) {
				
				Map command = (Map)_compostionCommands.get(i);
				if(command == null || command.size() <= 0) {
					String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.NotLoaded",
							context.getSession().getLanguage());
					throw new Exception(msg);					
				}
				String commandLabel = (String)command.get("name");
				
				Map settings = (Map)command.get("settings");
				if(settings == null || settings.size() <= 0) {
					String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.NoCommandSettings",
							context.getSession().getLanguage());
					throw new Exception(msg);					
				} 
				
				// get the relationship type
				relationshipType = (String)settings.get("relationshipType");
				compositionBinaryKey = (String)settings.get("binaryKey");
				if(relationshipType == null || "".equals(relationshipType) || compositionBinaryKey == null || "".equals(compositionBinaryKey)) {
					String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.MissingSettings",
							context.getSession().getLanguage());
					throw new Exception(msg + " " + commandLabel);
				}
								
				// check the relationship type matches the connection
				if (!_relSymTypeHierarchy.contains(relationshipType))
					continue;
				
				// if here, process all categories
				bAnyExpandResult = true;
				
				expandProgram = (String)settings.get("expandProgram");	
				if(expandProgram == null || "".equals(expandProgram)) {
					String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.MissingSettings",
							context.getSession().getLanguage());
					throw new Exception(msg + " " + commandLabel);
				}
				
				String[] ids = new String[1];
				ids[0] = objectId;
				
				String prog = "";
				String func = "";
				
				// expandProgram has the form "program:function". The program name is mapped to its
				// Java class name through MQL before invocation.
				StringTokenizer tokens = new StringTokenizer(expandProgram, ":");
				if(tokens.hasMoreTokens()) {
					prog = tokens.nextToken();
					func = tokens.nextToken();
				} 
				Map programMap = new HashMap();
				// The expansion program receives only the object id, packed in a map under
				// "objectId".
				programMap.put("objectId", ids[0]);
				String[] methodargs = JPO.packArgs(programMap);
				String jpoName = MqlUtil.mqlCommand(context,"print program $1 select $2 dump $3",new String[]{prog, "classname","|"});
				// Expand the context tree for the objectId passed in using the JPO belonging to this command.
				MapList expressionList = null;
				// Any Throwable, including errors raised inside the program, is reported as an
				// invalid expand program together with the command label.
				try {
					expressionList = (MapList)JPO.invokeLocal(context, jpoName, new String[]{}, func, methodargs, MapList.class);
				} catch(Throwable e) {
					String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.InvalidExpandProgram",
							context.getSession().getLanguage());
					throw new Exception(msg+ " " + commandLabel);
				}
					
				// if program returns a list of results, an expression needs to be created and 
				// the composition binary needs to be updated or created.  If there is a result, but nothing
				// gets captured, the relationship needs to be deleted.				
				if (expressionList != null && expressionList.size() > 1) {
					
					// create an XML expression for this command
					Map expression = getXML(context, objectId, expressionList);
					
					// generate the serialized form of Criteria
					String[] xml = {(String)expression.get(XML_EXPRESSION)};
															
					// set the composition binary	
					List modelIds = (List)expression.get("modelIds");				
					
					// set the criteria types to include
					setIncludeCriteriaTypes();
					
					// Only the first result map is used; its compiledBinary becomes the attribute
					// value. The criteria type list passed here is built from flags that getXML
					// sets, so getXML must run first.
					Map resultMap = (Map)ConfigEngineServices.generateCompositionBinaryData(context, xml, modelIds, _includeCriteriaTypes).get(0);
					
					// Updates the relationship for this binary key, or creates it. A list of
					// exactly one entry, which would give only the IF, takes the delete branch
					// instead.
					setCompositionBinary(context, objectId, compositionBinaryKey, (String)resultMap.get("compiledBinary"));
					
				} else {
					// No expression was returned. If there is an existing composition binary, delete it. 
					deleteCompositionBinary(context, objectId, compositionBinaryKey);				
				}
			}				

			if (bAnyExpandResult == false) {
				returnValue = 1;
			}
		}
		
		return returnValue;
	}
	
	
	/**
	 * This function loads the menus that represent commands.  
	 * @param context
	 * @throws Exception
	 */
	private void loadCompositionCommandSettings (Context context) throws Exception {

		// The menu's commands are filtered by the assignments of the current context and labelled
		// in the session language.
		Vector assignments = PersonUtil.getAssignments(context);
		String language = context.getSession().getLanguage();
		
		_compostionCommands = UIMenu.getOnlyCommands (context, getCompositionBinaryMenuName(context, _isChildComposition), assignments, language);
		
	}
	
	/**
	 * This function returns the rel name for the composition binary
	 * @param context
	 * @param boolean
	 * @return relName
	 * @throws Exception
	 */
	private static String getCompositionBinaryRelName (Context context, boolean childComposition) throws Exception {
		
		// Child and parent composition use different relationship types, so the same binary key
		// can exist once on each side.
		String relName = "";
		if (childComposition) {
			relName = RELATIONSHIP_CHILD_COMPOSITION_BINARY;
		} else {
			relName = RELATIONSHIP_PARENT_COMPOSITION_BINARY;
		}
		return relName;
	}
	
	/**
	 * This function returns the menu name for the composition binary
	 * @param context
	 * @param boolean
	 * @return menuName
	 * @throws Exception
	 */
	private static String getCompositionBinaryMenuName (Context context, boolean childComposition) throws Exception {
		
		String menuName = "";
		if (childComposition) {
			menuName = "CFFChildComposition";
		} else {
			menuName = "CFFParentComposition";
		}
		return menuName;
	}
	
	/**
	 * This method returns the composition binary rel ID for the specified obj id and binary key.
	 * @param context
	 * @param objectId
	 * @param binaryId
	 * @return the composition binary rel id
	 */
	private String getCompositionBinaryId(Context context, String objectId, String binaryId) throws Exception {
		
		// Callers treat a null or empty result as "no relationship for this key".
		Map resultMap = getCompositionBinaryData(context, objectId, binaryId, _isChildComposition);
		String compBinaryId = (String)resultMap.get(COMPOSITION_BINARY_REL_ID); 	
				
		// return value
		return compBinaryId;
	}
	
	/**
	 * This method returns the composition binary data for the specified obj id and binary key.
	 * @param context
	 * @param objectId
	 * @param binaryKey
	 * @return a Map containing the composition binary and rel id
	 */
	private static Map getCompositionBinaryData(Context context, String objectId, String binaryKey, boolean childComposition) throws Exception {
		

		// Selects the id and binary of the composition relationship filtered to the given key.
		// Example for key K: from[<rel>|attribute[<key attr>]=='K'].id. The values are read back
		// under the unfiltered form from[<rel>].id, which are the same keys
		// getCompositionBinarySelectableKey returns.
		String relName = getCompositionBinaryRelName(context, childComposition);
		DomainObject parentObj = DomainObject.newInstance(context, objectId);
		StringList objSelect = new StringList(2);

		StringBuffer selectKey = new StringBuffer(100);
		selectKey.append("from[");
		selectKey.append(relName);
		selectKey.append("|attribute[");
		selectKey.append(ATTRIBUTE_COMPOSITION_BINARY_KEY);
		selectKey.append("]=='");
		selectKey.append(binaryKey);
		selectKey.append("']");

		StringBuffer selectCompBinaryId = new StringBuffer(100);
		selectCompBinaryId.append(selectKey);
		selectCompBinaryId.append(".id");

		StringBuffer selectCompBinary = new StringBuffer(100);
		selectCompBinary.append(selectKey);
		selectCompBinary.append(".");
		selectCompBinary.append(SELECT_ATTRIBUTE_COMPOSITION_BINARY);

		objSelect.addElement(selectCompBinaryId.toString());
		objSelect.addElement(selectCompBinary.toString());

		Map resultMap = parentObj.getInfo(context, objSelect);

		StringBuffer selectCompBinaryRel = new StringBuffer(100);
		selectCompBinaryRel.append("from[");
		selectCompBinaryRel.append(relName);
		selectCompBinaryRel.append("]");

		String compBinaryRelId = (String) resultMap.get(selectCompBinaryRel.toString() + ".id");
		String compBinary = (String) resultMap.get(selectCompBinaryRel.toString() + "." + SELECT_ATTRIBUTE_COMPOSITION_BINARY);
				
		Map rtnMap = new HashMap();
		rtnMap.put(COMPOSITION_BINARY_VALUE, compBinary);
		rtnMap.put(COMPOSITION_BINARY_REL_ID, compBinaryRelId);
		return rtnMap;
	}
	

	
	/**
	 * This method sets the composition binary for this obj id and binary key.
	 * @param context
	 * @param objectId
	 * @return
	 */
	private int setCompositionBinary(Context context, String objectId, String compositionBinaryKey, String compositionBinaryValue) throws Exception {
		
		int returnValue = 0;
		// The relationship connects the object to itself. The key attribute is set only when the
		// relationship is created, while the binary value is overwritten every time. Always
		// returns 0.
		DomainObject dObjPart = DomainObject.newInstance(context, objectId);
		DomainRelationship domRel = null;
		
		Map map = new HashMap();
		String compBinaryRelId = getCompositionBinaryId(context, objectId, compositionBinaryKey);    
		if (compBinaryRelId != null && compBinaryRelId.equals("") == false) {
			domRel = new DomainRelationship(compBinaryRelId);
		} else {			
			String[] ids = {objectId};

			domRel = DomainRelationship.connect(context, dObjPart, _compRelName, dObjPart);
			map.put(ATTRIBUTE_COMPOSITION_BINARY_KEY, compositionBinaryKey);
		}
		map.put(ATTRIBUTE_COMPOSITION_BINARY, compositionBinaryValue);
		domRel.setAttributeValues(context, map);
		
		return returnValue;
	}
		
	/**
	 * This method deletes the composition binary for the specified obj id and binary key, if it exists.
	 * @param context
	 * @param objectId
	 * @param compositionBinaryKey
	 * @return
	 */
	private int deleteCompositionBinary(Context context, String objectId, String compositionBinaryKey) throws Exception {
		
		int returnValue = 0;
		// Does nothing when no relationship exists for the key, so it can be called for objects
		// that never had a binary. Always returns 0.
		String compositionBinaryId = getCompositionBinaryId(context, objectId, compositionBinaryKey);
		if(compositionBinaryId != null && !"".equals(compositionBinaryId)) {
			DomainRelationship.disconnect(context, compositionBinaryId);
		}
		
		return returnValue;
	}		
	
	/**
	 * This method returns the composition binary for the specified obj id and binary key.
	 * @param context
	 * @param objectId
	 * @param binaryKey
	 * @return
	 */
	public static String getParentCompositionBinary(Context context, String objectId, String binaryKey) throws FrameworkException {
		
		String compositionBinary = "";
		try {
			// Parent side only; any lookup error is rethrown as a FrameworkException with its
			// message.
			Map resultMap = getCompositionBinaryData(context, objectId, binaryKey, false);
			compositionBinary = (String)resultMap.get(COMPOSITION_BINARY_VALUE); 	
		} catch(Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		
		// return value
		return compositionBinary;
	}

	/**
	 * This method returns the composition binary for the specified obj id and binary key.
	 * @param context
	 * @param objectId
	 * @param binaryKey
	 * @return
	 */
	public static String getChildCompositionBinary(Context context, String objectId, String binaryKey) throws FrameworkException {
		
		String compositionBinary = "";
		try {
			// Child side only; any lookup error is rethrown as a FrameworkException with its
			// message.
			Map resultMap = getCompositionBinaryData(context, objectId, binaryKey, true);
			compositionBinary = (String)resultMap.get(COMPOSITION_BINARY_VALUE);
		} catch(Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		
		// return value
		return compositionBinary;
	}
	

	//******************************** XML Expression / serialization related code, methods and variables

	// Criteria Constants
	private static final String XML_ROOT_ELEM_RULE = "<CfgRuleExpression></CfgRuleExpression>";
	private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";
	private static final String XML_XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XML_LOCATION_NAMESPACE = "urn:com:lanvebex:config CfgRuleExpression.xsd";
	private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DEFAULT_NAMESPACE);
	
	private static final String XML_IF_ELEM = "IF";
	private static final String XML_THEN_ELEM = "THEN";
	private static final String XML_DICTIONARY_ROOT_ELEM = "<CfgDictionary/>";
	private static final String XML_DICTIONARY_DEFAULT_NAMESPACE = "urn:com:lanvebex:config:dictionary";
	private static final String XML_DICTIONARY_LOCATION_NAMESPACE = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd";
	private static final Namespace DICTIONARY_DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DICTIONARY_DEFAULT_NAMESPACE);
	
	// XML related variables
    private static final String XML_EXPRESSION = "xmlExpression";
    private static final String XML_DICTIONARY = "xmlDictionary";
    
    private static final String XML_CFGKEY_ATTRIBUTE = "Uuid";    
    private static final String XML_CONTEXT_ELEM = "Context";
    private static final String XML_MULTICONTEXTVIEW_ELEM = "MultiContextView";
    private static final String XML_TREESERIES_ELEM = "TreeSeries";
    private static final String XML_TREE_ELEM = "Tree";
    private static final String XML_HOLDERTYPE_ATTRIBUTE = "HolderType";
    private static final String XML_HOLDERNAME_ATTRIBUTE = "HolderName";
    private static final String XML_NAME_ATTRIBUTE = "Name";
    private static final String XML_REVISION_ATTRIBUTE = "Revision";
    private static final String XML_TYPE_ATTRIBUTE = "Type";
    private static final String XML_VALUE_ATTRIBUTE = "Value";
    private static final String XML_SINGLE_ELEM = "Single";
    private static final String XML_STATE_ELEM = "State";
    private static final String XML_SERIESOBJECT_ELEM = "SeriesObject";
    private static final String XML_SEQUENCENUMBER_ELEM = "SequenceNumber";
    private static final String XML_SEQUENCE_ELEM = "Series";    
    private static final String XML_UNIT_ELEM = "Unit";
    private static final String XML_SINGLEVALUE_ELEM = "SingleValue";
    
    private static final String XML_TREESERIES_TYPE_PRODUCT = "ProductState";
    private static final String XML_TREESERIES_TYPE_MP = "ManufPlan";
    private static final String XML_SERIES_TYPE_UNIT = "Unit";
    private static final String XML_MANUFPLAN_ELEM = "ManufPlan";
    
	
	/**
	 * This method returns the XML expression for the specified objectId and expansion list
	 * @param context
	 * @param objectId
	 * @param expressionList
	 * @return a Map holding the XML expression, the serialized dictionaries and the model ids
	 */
	/*
	 * A rules doc contains a single IF and a single Then element.
	 * The Then element may contain one or more Context elements, but only when there is more than one, will the context containment be required.
	 * The IF will contain one Context which in turn contains one or more series or sequence elements.
	 */
	Map getXML(Context context, String objectId, MapList expressionList) throws Exception {
		
		// Builds a CfgRuleExpression with the IF taken from the first entry of expressionList and
		// the THEN from the rest. Returns xmlExpression (the serialized document), xmlDictionary
		// (serialized local dictionaries, empty unless _buildLocalDictionary is set) and modelIds
		// (the config context ids seen). expressionList loses its first entry, so the caller's
		// list is changed.
		Map returnMap = new HashMap();
		
		//  Set the schema and namespace to use to generate the expression		
		String myXml = XML_ROOT_ELEM_RULE;
		SAXBuilder builder = new SAXBuilder();
        // The parser rejects DOCTYPE declarations and does not resolve external entities;
        // getDictionaryRoot uses the same settings.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document xmlDoc = builder.build(new StringReader(myXml));
		Element xmlRoot = xmlDoc.getRootElement();				
		// Every element built below uses DEFAULT_NAMESPACE, matching the namespace given to the
		// root here.
		xmlRoot.setNamespace(DEFAULT_NAMESPACE);
		
		// add the schema declaration
		Namespace xsi = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
		xmlRoot.addNamespaceDeclaration(xsi);
		
		Attribute att = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE);
		att.setNamespace(xsi);
		xmlRoot.setAttribute(att);
		
		
		// create an array from MapList
		Map expansionMap = null;
		String[] contexts = new String[expressionList.size() + 1];		
		contexts[0] = objectId;

		// request
		StringList requestedObjSelects = new StringList(6);
		requestedObjSelects.add("id");
		requestedObjSelects.add("type");
		requestedObjSelects.add("name");
		requestedObjSelects.add("revision");
		requestedObjSelects.add("revindex");
		requestedObjSelects.add("physicalid");
				
		{	
			// Only the first entry is validated; the THEN entries are used as they are. A missing
			// key and the literal string "null" both count as absent.
			expansionMap = (Map)expressionList.get(0);
			
			String strObjId;
			String strName;
			String strRev;
			String strRevIndex;
			String strPhysicalId;
			String configContextId;
			String configContextName;
			
			// get the object id, name, and revision
			strObjId = (String)expansionMap.get("id");				
			strName = (String)expansionMap.get("name");
			strRev = (String)expansionMap.get("revision");
			strRevIndex = (String)expansionMap.get("revindex");
			strPhysicalId = (String)expansionMap.get("physicalid");
			configContextId = (String)expansionMap.get(SELECT_CONFIG_CONTEXT_ID);
			configContextName = (String)expansionMap.get(SELECT_CONFIG_CONTEXT_NAME);			
			
			// handle any derivations option			
			if (expansionMap.containsKey("derivationsEnabled")) {
				// Optional Boolean. When present it overwrites the instance field, which then
				// stays set for later commands handled by this instance.
				_derivationsEnabled = ((Boolean)expansionMap.get("derivationsEnabled")).booleanValue();
			}
			
			// Check to see if any key data is missing.
			if (strObjId == null || "null".equalsIgnoreCase(strObjId) || strObjId.length() <= 0 || 
					configContextId == null || "null".equalsIgnoreCase(configContextId) || configContextId.length() <= 0 || 
					configContextName == null || "null".equalsIgnoreCase(configContextName) || configContextName.length() <= 0) {
				String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.MissingRequiredExpandProgramKeys",
						context.getSession().getLanguage());
				throw new Exception(msg);	
			} 
			
			// Check to see if any mandatory data is missing.
			if (strName == null || "null".equalsIgnoreCase(strName) || strName.length() <= 0 ||
					strRev == null || "null".equalsIgnoreCase(strRev) || strRev.length() <= 0 ||
					strRevIndex == null || "null".equalsIgnoreCase(strRevIndex) || strRevIndex.length() <= 0 ||
					strPhysicalId == null || "null".equalsIgnoreCase(strPhysicalId) || strPhysicalId.length() <= 0 ) {
				String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "CompositionBinary.Error.MissingRequiredExpandProgramKeys",
						context.getSession().getLanguage());
				throw new Exception(msg);	
			} 
									
			MapList displayInfo = expressionList;
						
			Map typeInfo = (Map)displayInfo.get(0);
				
			// progressive dictionary
			Map<String, Document> dictionaries = new HashMap<>();
			// The criteria flags are instance fields reused across commands, so they are reset
			// before each document; parseSequence and parseSeries set them again.
			clearCriteriaFlags();
			
			// parse the IF block -- series and sequence data
			parseIfCondition(context, xmlRoot, dictionaries, typeInfo);
				
			// parse the remaining blocks into a MultiContextView -- series and sequence data
			displayInfo.remove(0);	// remove entry just processed
			// remove(0) acts on the list that was passed in, so after getXML the caller's
			// expressionList no longer holds the IF entry.
			parseThenCondition(context, xmlRoot, dictionaries, displayInfo);			
		
			// output the document to a stream	
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();	
			StringWriter xmlStringWriter = new StringWriter();	
			StreamResult streamResultStr = new StreamResult(xmlStringWriter);
			transformer.transform(new JDOMSource(xmlDoc), streamResultStr);			
			String strQueryXML = xmlStringWriter.toString();
			
			returnMap.put(XML_EXPRESSION, strQueryXML);		

			// write the serialized Dictionary
			StringList xmlDictionaryList = new StringList();			
			List modelIdList = new List();
			
			// Every config context seen has a key even when its dictionary is null, so modelIds is
			// complete whether or not local dictionaries are built. The order follows HashMap
			// iteration, not the order of the entries.
			for (String key : dictionaries.keySet()) {
				modelIdList.add(key);
				if (_buildLocalDictionary) {	// if building a local dictionary, add it here, otherwise it will always be null 
					Document dictionary = dictionaries.get(key);
					TransformerFactory tFactory2 = TransformerFactory.newInstance();
					Transformer transformer2 = tFactory2.newTransformer();	
					StringWriter xmlStringWriter2 = new StringWriter();	
					StreamResult streamResultStr2 = new StreamResult(xmlStringWriter2);
					transformer2.transform(new JDOMSource(dictionary), streamResultStr2);			
					String strDictionaryXML = xmlStringWriter2.toString();		
					xmlDictionaryList.addElement(strDictionaryXML);
				}				
			}
			returnMap.put(XML_DICTIONARY, xmlDictionaryList);			
			returnMap.put("modelIds", modelIdList);
		}
				
		return returnMap;
	}
	
	/*
	 * To process the IF block, get the first entry from the expression list.  
	 */
	private void parseIfCondition(Context context, Element xmlRoot, Map<String, Document> dictionaries, Map typeInfo) throws Exception {
		
		// Builds IF > Context (HolderType Model, HolderName the config context name) from one
		// entry. The type is reduced to its base type and then to its symbolic name, which must be
		// a key of EFF_TYPE_MAP.
		Document dictionary = null;	
		
		// create the IF element and add at the end of the Condition
		Element elmntIf = new Element(XML_IF_ELEM, DEFAULT_NAMESPACE);
		xmlRoot.addContent(elmntIf);
						
		String strType = "";
		String configContextId = "";
		String configContextName = "";

		// get the type and config context
		strType		= (String)typeInfo.get("type");				
		configContextName  	= (String)typeInfo.get(SELECT_CONFIG_CONTEXT_NAME);		
		configContextId  	= (String)typeInfo.get(SELECT_CONFIG_CONTEXT_ID);		
	
		strType = FrameworkUtil.getAliasForAdmin(context, "type", FrameworkUtil.getBaseType(context, strType, null), true);
				
		// create Context , add at the end of the IF
		Element elmntContext = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
		elmntContext.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, "Model");
		elmntContext.setAttribute(XML_HOLDERNAME_ATTRIBUTE, configContextName);
		
		// get the dictionary for this model
		if (!dictionaries.containsKey(configContextId)) {
			// The map entry is made even when no dictionary is built, so the context id still
			// reaches modelIds.
			dictionary = (_buildLocalDictionary ? getDictionaryRoot(context, typeInfo) : null);
			dictionaries.put(configContextId, dictionary);
		} else {
			dictionary = dictionaries.get(configContextId);
		}
								
		Element dictionaryRoot = (dictionary == null ? null : dictionary.getRootElement());
		
		if (EFF_TYPE_MAP.get(strType).equalsIgnoreCase("sequence")) {			
				parseSequence(context, elmntContext, dictionaryRoot, typeInfo);
		} else if (EFF_TYPE_MAP.get(strType).equalsIgnoreCase("series")) {
				parseSeries(context, elmntContext, dictionaryRoot, typeInfo);
		} else {
			String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "Effectivity.Error.UnsupportedCriteriaType",
					context.getSession().getLanguage());
			throw new Exception(msg);
		}
		
		// add the context to the IF		
		elmntIf.addContent(elmntContext);		
	}

	/*
	 * To process the Then block, process data as a MultiContextView if there are multiple context entries.
	 */
	private void parseThenCondition(Context context, Element xmlRoot, Map<String, Document> dictionaries, MapList expansionMap) throws Exception {
		
		// Builds the THEN. Entries are grouped by config context id into one Context each. With
		// two or more contexts they are wrapped in a MultiContextView; with one, the Context sits
		// directly under THEN. Example: entries for models A, A, B give a MultiContextView holding
		// a Context for A with both A entries and a Context for B.
		Document dictionary = null;	
		Element dictionaryRoot = null;	
		String strType = "";
		String configContextId = "";
		String configContextName = "";
		
		// create the THEN element and add at the end of the Condition
		Element elmntThen = new Element(XML_THEN_ELEM, DEFAULT_NAMESPACE);
		xmlRoot.addContent(elmntThen);
		Element elmntContext = null;		
		
		Element elmntParent = null;		
		Map<String, Element> mapContexts = new HashMap();	// map by config context id    
		
		for (int i = 0; i < expansionMap.size(); i++) {
			
			Map typeInfo = (Map)expansionMap.get(i);
					
			configContextId  	= (String)typeInfo.get(SELECT_CONFIG_CONTEXT_ID);
			configContextName  	= (String)typeInfo.get(SELECT_CONFIG_CONTEXT_NAME);
			
			//create a context here or use an existing grouped context by model
			if (!mapContexts.containsKey(configContextId)) {
				elmntContext = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
				elmntContext.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, "Model");
				elmntContext.setAttribute(XML_HOLDERNAME_ATTRIBUTE, configContextName);
				mapContexts.put(configContextId, elmntContext);
			} else {
				elmntContext = mapContexts.get(configContextId);
			}
			
			// get the dictionary for this model
			if (!dictionaries.containsKey(configContextId)) {
				dictionary = (_buildLocalDictionary ? getDictionaryRoot(context, typeInfo) : null);
				dictionaries.put(configContextId, dictionary);
			} else {
				dictionary = dictionaries.get(configContextId);
			}
			
			strType = (String)typeInfo.get("type");		
			strType = FrameworkUtil.getAliasForAdmin(context, "type", FrameworkUtil.getBaseType(context, strType, null), true);
			dictionaryRoot = (dictionary == null ? null : dictionary.getRootElement());
			
			if (EFF_TYPE_MAP.get(strType).equalsIgnoreCase("sequence")) {
					parseSequence(context, elmntContext, dictionaryRoot, typeInfo);
			} else if (EFF_TYPE_MAP.get(strType).equalsIgnoreCase("series")) {
					parseSeries(context, elmntContext, dictionaryRoot, typeInfo);
			} else {
				String msg = EnoviaResourceBundle.getProperty(context, SUITE_KEY, "Effectivity.Error.UnsupportedCriteriaType",
						context.getSession().getLanguage());
				throw new Exception(msg);
			}	
		}
		
		// if there is more than one context (i.e. model) entry, the use a MultiContextView with a context by model
		if (mapContexts.size() > 1) {
			elmntParent = new Element(XML_MULTICONTEXTVIEW_ELEM, DEFAULT_NAMESPACE);		
			elmntThen.addContent(elmntParent);
		} else {	// if not, then add the context (i.e. model) to the THEN only
			elmntParent = elmntThen;
		}
		
		// Contexts are attached only after all entries are parsed, in HashMap order, so their
		// order in the document can differ from the input order.
		for (Element context1 : mapContexts.values()) {
			elmntParent.addContent(context1);
		}										
	}
	
	
	/**
	 * Adds a unit criterion: one SingleValue holding the entry's revindex, inside a Series element
	 * with Type Unit and Name set to the config context name. If the Context already has such an
	 * element, it is reused. Example: two entries for model M with revindex 3 and 5 give one
	 * Series containing SingleValue 3 and SingleValue 5.
	 */
	private void parseSequence(Context context, Element elmntContext, Element dictionaryRoot, Map typeInfo) throws Exception {
				
		String revIndex = (String)typeInfo.get("revindex");
		String configContextId = (String)typeInfo.get(SELECT_CONFIG_CONTEXT_ID);
		String configContextName = (String)typeInfo.get(SELECT_CONFIG_CONTEXT_NAME);
		
		// determine if this context element already exist
		boolean bCreateNew = true;
		Iterator itrElement = elmntContext.getChildren().iterator();	
		Element childElement = null;
		String tagName = null;
		
		while (itrElement.hasNext() && bCreateNew) {
			
			childElement = (Element) itrElement.next();
			tagName = childElement.getName();
			
			// Every child of a Context is expected to carry Type and Name, as all elements added
			// by parseSequence and parseSeries do. Matching is case-insensitive.
			if (childElement.getAttributeValue(XML_TYPE_ATTRIBUTE).equalsIgnoreCase(XML_SERIES_TYPE_UNIT) && 
					childElement.getAttributeValue(XML_NAME_ATTRIBUTE).equalsIgnoreCase(configContextName)) {
				bCreateNew = false;
			} 
		}
		
		// Recorded for setIncludeCriteriaTypes.
		_includeUnits = true;
		
		Element newUnitElement;
		if (bCreateNew == true) {
			newUnitElement = new Element(XML_SEQUENCE_ELEM, DEFAULT_NAMESPACE);
			newUnitElement.setAttribute(XML_TYPE_ATTRIBUTE,  XML_SERIES_TYPE_UNIT);
			newUnitElement.setAttribute(XML_NAME_ATTRIBUTE, configContextName);
		} else {
			newUnitElement = childElement;
		}
		
		// add the iteration
		Element elmntSeries = new Element(XML_SINGLEVALUE_ELEM, DEFAULT_NAMESPACE);
		elmntSeries.setAttribute("Value", revIndex);
		newUnitElement.addContent(elmntSeries);			
		
		// if there is no context entry, add a new unit entry		
		if (bCreateNew == true) {
			elmntContext.addContent(newUnitElement);//unit
		} 
		
		// set the dictionary
		if (_buildLocalDictionary && dictionaryRoot != null) {        
	        // if there is no context entry, add a new unit entry
			itrElement = dictionaryRoot.getChildren().iterator();	
			StringList subElementList = new StringList();
			childElement = null;
			tagName = null;	
			bCreateNew = true;
			
	        while (itrElement.hasNext() && bCreateNew) {
	        	
	        	childElement = (Element) itrElement.next();
	        	tagName = childElement.getName();
		               
	        	// Dictionary units are matched by a Uuid equal to the config context id, so each
	        	// model gets at most one Unit element.
	        	if (childElement.getName().equalsIgnoreCase(XML_UNIT_ELEM) && childElement.getAttributeValue(XML_CFGKEY_ATTRIBUTE).equalsIgnoreCase(configContextId)) {
	        		bCreateNew = false;
	        	}
	        }
	        
			if (bCreateNew) {
				childElement = new Element(XML_UNIT_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
				childElement.setAttribute(XML_CFGKEY_ATTRIBUTE, configContextId);
				childElement.setAttribute(XML_NAME_ATTRIBUTE, configContextName);		
				dictionaryRoot.addContent(childElement);
			}
		}
	} 

	
	/**
	 * Adds a series criterion. Products go into a TreeSeries with Type ProductState and anything
	 * else into one with Type ManufPlan. Each is keyed by config context name and reused when
	 * already present, and each entry appends one Single with its name and revision.
	 */
	private void parseSeries(Context context, Element elmntContext, Element dictionaryRoot, Map typeInfo) throws Exception {

		String name = (String)typeInfo.get("name");
		String type = (String)typeInfo.get("type");
		String revision = (String)typeInfo.get("revision");
		String revIndex = (String)typeInfo.get("revindex");
		String physicalId = (String)typeInfo.get("physicalid");		
		String configContextId = (String)typeInfo.get(SELECT_CONFIG_CONTEXT_ID);
		String configContextName = (String)typeInfo.get(SELECT_CONFIG_CONTEXT_NAME);		

		// look for an existing series entry for this context
		Iterator itrElement = elmntContext.getChildren().iterator();	
		
		Element childElement = null;		
		String tagName = null;
		boolean bCreateNew = true;;
		Element contextElement = new Element(XML_TREESERIES_ELEM, DEFAULT_NAMESPACE);
		
		while (itrElement.hasNext() && bCreateNew) {
			
			childElement = (Element) itrElement.next();
			tagName = childElement.getName();
							
			// The product test is repeated for every child, but its result depends only on the
			// entry's type.
			if (mxType.isOfParentType(context, type, TYPE_PRODUCTS)) {
				if (childElement.getAttributeValue(XML_TYPE_ATTRIBUTE).equalsIgnoreCase(XML_TREESERIES_TYPE_PRODUCT) && 
						childElement.getAttributeValue(XML_NAME_ATTRIBUTE).equalsIgnoreCase(configContextName)) {
					bCreateNew = false;
					contextElement = childElement;
				}
			} else {
				if (childElement.getAttributeValue(XML_TYPE_ATTRIBUTE).equalsIgnoreCase(XML_TREESERIES_TYPE_MP) && 
						childElement.getAttributeValue(XML_NAME_ATTRIBUTE).equalsIgnoreCase(configContextName)) {
					bCreateNew = false;
					contextElement = childElement;
				}
			}				
		}		
		
		String tag="";
		String tagBase="";		
		if (mxType.isOfParentType(context, type, TYPE_PRODUCTS)) {
			tag = XML_TREESERIES_TYPE_PRODUCT;
			tagBase = XML_STATE_ELEM;
			_includeProductStates = true;
		} else {
			tag = XML_TREESERIES_TYPE_MP;
			tagBase = XML_MANUFPLAN_ELEM;  
			_includeManufacturingPlans = true;
		}
		
		// A new TreeSeries receives its Type and Name here; a reused one has them rewritten with
		// values equal up to case.
		contextElement.setAttribute(XML_TYPE_ATTRIBUTE, tag);
		contextElement.setAttribute(XML_NAME_ATTRIBUTE, configContextName);
		
		// add first level
		Element elmntSeriesBase = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);		
		elmntSeriesBase.setAttribute(XML_NAME_ATTRIBUTE, name);
		elmntSeriesBase.setAttribute(XML_REVISION_ATTRIBUTE, revision);
		contextElement.addContent(elmntSeriesBase);
		
		// if there is no context entry, add a new series entry		
		if (bCreateNew == true) {
			elmntContext.addContent(contextElement);
		} 
		
		// set the dictionary
		if (_buildLocalDictionary && dictionaryRoot != null) {
			
			// Unlike units, a new dictionary element is added for every series entry, without
			// looking for an existing one.
			Element elmntSeries = new Element(tagBase, DICTIONARY_DEFAULT_NAMESPACE);
			elmntSeries.setAttribute(XML_NAME_ATTRIBUTE, configContextName);	
			elmntSeries.setAttribute(XML_CFGKEY_ATTRIBUTE, configContextId);
			
			// finish adding series object
	        Element elmntSeriesObject = new Element(XML_SERIESOBJECT_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
	        elmntSeriesObject.setAttribute(XML_NAME_ATTRIBUTE, name);
	        elmntSeriesObject.setAttribute(XML_REVISION_ATTRIBUTE, revision);
	        elmntSeriesObject.setAttribute(XML_SEQUENCENUMBER_ELEM, revIndex);
	        elmntSeriesObject.setAttribute(XML_CFGKEY_ATTRIBUTE, physicalId);        
	        elmntSeries.addContent(elmntSeriesObject);
	        dictionaryRoot.addContent(elmntSeries);		
		}		
	}
	
	/**
	 * Creates an empty CfgDictionary document for one config context. It carries the dictionary
	 * namespace, the schema location, and a Uuid and Name taken from the entry's config context id
	 * and name.
	 */
	private Document getDictionaryRoot(Context context, Map typeInfo) throws Exception {
						
		Document dictionary = null;	
		//  Set the schema and namespace to use to generate the expression
		String myXml = XML_DICTIONARY_ROOT_ELEM;
		SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
		dictionary = builder.build(new StringReader(myXml));
		Element dictionaryRoot = dictionary.getRootElement();				
		dictionaryRoot.setNamespace(DICTIONARY_DEFAULT_NAMESPACE);
	
		// add schema declaration
		Namespace xsi = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
		dictionaryRoot.addNamespaceDeclaration(xsi);
		
		Attribute dictionaryAtt = new Attribute("schemaLocation", XML_DICTIONARY_LOCATION_NAMESPACE);
		dictionaryAtt.setNamespace(xsi);
		dictionaryRoot.setAttribute(dictionaryAtt);
		
		String configContextId = (String)typeInfo.get(SELECT_CONFIG_CONTEXT_ID);
		String configContextName = (String)typeInfo.get(SELECT_CONFIG_CONTEXT_NAME);		
		dictionaryRoot.setAttribute(XML_CFGKEY_ATTRIBUTE, configContextId);
		dictionaryRoot.setAttribute(XML_NAME_ATTRIBUTE, configContextName);
		
		return dictionary;
	}
	private void clearCriteriaFlags() {

		_includeUnits = false;
		_includeProductStates = false;
		_includeManufacturingPlans = false;		
	}
	
	/**
	 * Turns the flags set during parsing into the criteria type names passed to
	 * generateCompositionBinaryData: Unit, ProductRevision and ManufacturingPlan. The list is an
	 * instance field reused for each command, so it is cleared first.
	 */
	private void setIncludeCriteriaTypes() {
	
		_includeCriteriaTypes.clear();
		if (_includeUnits == true) {
			_includeCriteriaTypes.add(XML_UNIT_ELEM);
		}
		if (_includeProductStates == true) {
			_includeCriteriaTypes.add("ProductRevision");
		}
		if (_includeManufacturingPlans == true) {
			_includeCriteriaTypes.add("ManufacturingPlan");
		}
	}
	
	//***************************** Access related code and methods
	/**
	 * Returns the object selectables for the composition binary rel id and value of the specified binary key
	 * @param context
	 * @param binaryKey
	 * @param childComposition
	 * @return
	 */
	static StringList getCompositionBinaryObjSelectable(Context context, String binaryKey, boolean childComposition) throws Exception {
		
		// The same filtered selects as getCompositionBinaryData, for callers that add them to
		// their own object queries. Results are read under the keys from
		// getCompositionBinarySelectableKey, in the same order: id first, then binary.
		String relName = getCompositionBinaryRelName(context, childComposition);
		StringList busSelect = new StringList(2);
		StringBuffer selectKey = new StringBuffer(100);
		selectKey.append("from[");
		selectKey.append(relName);
		selectKey.append("|attribute[");
		selectKey.append(ATTRIBUTE_COMPOSITION_BINARY_KEY);
		selectKey.append("]=='");
		selectKey.append(binaryKey);
		selectKey.append("']");

		StringBuffer selectCompBinaryId = new StringBuffer(100);
		selectCompBinaryId.append(selectKey);
		selectCompBinaryId.append(".id");

		StringBuffer selectCompBinary = new StringBuffer(100);
		selectCompBinary.append(selectKey);
		selectCompBinary.append(".");
		selectCompBinary.append(SELECT_ATTRIBUTE_COMPOSITION_BINARY);

		busSelect.addElement(selectCompBinaryId.toString());
		busSelect.addElement(selectCompBinary.toString());
		
		return busSelect;
	}

	/**
	 * Returns the keys under which the composition binary rel id and value are returned
	 * @param context
	 * @param binaryKey
	 * @param childComposition
	 * @return
	 */
	static StringList getCompositionBinarySelectableKey(Context context, String binaryKey,  boolean childComposition) throws Exception {
		
		// Keys in the same order as getCompositionBinaryObjSelectable: relationship id first, then
		// the binary attribute.
		StringList relSelect = new StringList();	
		String relName = getCompositionBinaryRelName(context, childComposition);
		StringBuffer selectCompositionBinaryRel = new StringBuffer(100);
		selectCompositionBinaryRel.append("from[");
		selectCompositionBinaryRel.append(relName);
		selectCompositionBinaryRel.append("]");
		
		relSelect.addElement(selectCompositionBinaryRel.toString() + ".id");
		relSelect.addElement(selectCompositionBinaryRel.toString() + "." + SELECT_ATTRIBUTE_COMPOSITION_BINARY);
		return relSelect;
	}
	
}
