package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Builds the FAO Configuration tree from a flat list of related objects, caches its root under the
 * key "rootNode", and answers product-type, BOM-section and raw-material lookups from that cached
 * tree.
 */
public class ConfigurationUtil {

	/**
	 * To Make the constructor private
	 */
	private ConfigurationUtil() {

	}

	/**
	 * getConfigRootNode method used to get the Root node which contains the createPart , Fashion BIZ Items etc..
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * 
	 * @return ApparelConfiguration object used as root node of the Ternery tree
	 * 
	 * @throws Exception
	 *             if any exception arises will throw error
	 */
	private static ApparelConfiguration getConfigRootNode(Context context)
			throws Exception {

		ArrayList<String> list = new ArrayList<String>();
		ApparelConfiguration rootNode = null;
		try {
			// A cache miss rebuilds the tree with level 2. Any exception is printed and swallowed,
			// so this can return null.
			rootNode = (ApparelConfiguration) CacheUtil.getCacheObject(context,
					"rootNode");

			if (rootNode == null) {
				// It is value selected for the Root Node
				setConfigRootNode(context, 2);
				rootNode = (ApparelConfiguration) CacheUtil.getCacheObject(
						context, "rootNode");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rootNode;

	}

	/**
	 * setConfigRootNode method used to build and cache the Root node which contains the createPart , Fashion BIZ Items etc..
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * 
	 * @return ApparelConfiguration object used as root node of the Ternery tree
	 * 
	 * @throws Exception
	 *             if any exception arises will throw error
	 */
	public static ApparelConfiguration setConfigRootNode(Context context)
			throws Exception {
		// It is value selected for the Root Node
		return  setConfigRootNode(context,2); 
	}

	/**
	 * setConfigRootNode method used to build and cache the Root node which contains the createPart , Fashion BIZ Items etc..
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param levelFrom
	 *            MQLCommand execution level value
	 * @return ApparelConfiguration object used as root node of the Ternery tree
	 * 
	 * @throws Exception
	 *             if any exception arises will throw error
	 */
	private static ApparelConfiguration setConfigRootNode(Context context,
			int levelFrom) throws Exception {
		// It is value selected for the Root Node

		CacheUtil
				.setCacheObject(
						context,
						"rootNode",
						configureTreeFromFlatObjectList(
								context,
								(List) getDataForApparelConfig(context, levelFrom),
								levelFrom));
		// Returns what is in the cache after the store, not the built value directly.
		return (ApparelConfiguration) CacheUtil.getCacheObject(context,
				"rootNode");
	}

	/**
	 * getDataForApparelConfig method used to get the Map List which contains FAO Configuration nodes details
	 * 
	 * @param context
	 *            user login context information
	 * @param level
	 *            MQLCommand execution level value
	 * @return return the Map List which contains FAO Configuration nodes details
	 */
	private static List<Map<String, String>> getDataForApparelConfig(
			Context context, int level) {

		String vault = context.getVault().getName();
		MapList mapList = null;

		StringList busSelect = getBusSelectsForConfigObjects(context);

		try {
			// The anchor object is the FAO Configuration named "type_Products" with revision "-"
			// in the context's vault. Only outgoing connections (getTo false, getFrom true) are
			// expanded, down to `level` levels, with no object limit.
			DomainObject domainObject = new DomainObject(new BusinessObject(
					ApparelDomainConstants.TYPE_FAO_CONFIGURATION,
					"type_Products", "-", vault));
			mapList = domainObject
					.getRelatedObjects(
							context,
							ApparelDomainConstants.TYPE_FAO_CONFIGURATION,
							ApparelDomainConstants.RELATIONSHIP_FAO_CONFIGURATION,
							busSelect, null, false, true, (short) level, null,
							null, 0);
			String rootnodeId = domainObject.getId(context);
			// The expansion does not include the anchor, so it is appended by hand as the level-0
			// entry. It carries no parent id, which makes it the tree root.
			Map<String, String> rootMap = new HashMap<String, String>();
			rootMap.put("name", "type_Products");
			rootMap.put("id", rootnodeId);
			rootMap.put("level", "0");
			mapList.add(rootMap);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorting by the sort-order attribute (numeric, ascending) fixes the order in which
		// children are attached. It also fixes which child decides a parent's child types.
		mapList.sort(ApparelDomainConstants.SELECT_SORT_ORDER, "ascending",
				"real");

		return mapList;
	}

	/**
	 * configureTreeFromFlatObjectList method used to build the configuration tree from the flat list of FAO Configuration nodes
	 * 
	 * @param context
	 *            user login context information
	 * @param configList
	 *            flat list of FAO Configuration nodes details
	 * @param leafLevel
	 *            level at which the nodes are leaf nodes
	 * @return return the root node of the configuration tree
	 * 
	 * @throws Exception
	 *             if any exception arises will throw error
	 */
	private static ApparelConfiguration configureTreeFromFlatObjectList(
			Context context, List<Map<String, Object>> configList, int leafLevel)
			throws Exception {

		// Holds one node per id. Whichever instance is stored first for an id is reused for that
		// id from then on.
		ArrayList<ApparelConfiguration> nodeList = new ArrayList<ApparelConfiguration>();
		Iterator itr = configList.iterator();
		ApparelConfiguration rootNode = null;
		try {
			while (itr.hasNext()) {
				Map nodeMap = (Map) itr.next();
				String symbolicName = (String) nodeMap.get("name");
				String actualName = PropertyUtil.getSchemaProperty(context,
						symbolicName);
				String nodeId = (String) nodeMap.get("id");
				String parentId = (String) nodeMap.get("to["
						+ ApparelDomainConstants.RELATIONSHIP_FAO_CONFIGURATION
						+ "].from.id");
				// A missing or non-numeric level throws here. The catch below then ends the build,
				// and no tree is returned.
				int level = Integer.parseInt((String) nodeMap.get("level"));
				String rawMaterialsconfig = (String) nodeMap
						.get(ApparelDomainConstants.SELECT_RAW_MATERIAL);
				String exceptionconfig = (String) nodeMap
						.get(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);

				// convert the symbolic names of the raw materials to actual names
				StringBuffer sbRawMaterial = new StringBuffer();
				// Configured raw materials are symbolic names. They are mapped one by one to
				// actual names and rejoined with commas.
				StringList rawMaterialList = ApparelUtil.split(
						rawMaterialsconfig, ",");
				for (int i = 0; i < rawMaterialList.size(); i++) {
					sbRawMaterial.append(PropertyUtil.getSchemaProperty(
							context, (String) rawMaterialList.get(i)));
					if (i != rawMaterialList.size() - 1) {
						sbRawMaterial.append(",");
					}
				}

				// convert the symbolic names of the exception materials to actual names
				StringBuffer sbException = new StringBuffer();
				StringList exceptionList = ApparelUtil.split(exceptionconfig,
						",");
				for (int i = 0; i < exceptionList.size(); i++) {
					sbException.append(PropertyUtil.getSchemaProperty(context,
							(String) exceptionList.get(i)));
					if (i != exceptionList.size() - 1) {
						sbException.append(",");
					}
				}

				// TYPE_TBD is always appended, so every node's raw-material list accepts it, even
				// when nothing is configured. For example, "type_A,type_B" becomes "A,B," followed
				// by TYPE_TBD.
				sbRawMaterial.append("," + ApparelDomainConstants.TYPE_TBD);
				// The map entries are overwritten, so from here on the attribute maps hold actual
				// names, not symbolic ones.
				nodeMap.put(ApparelDomainConstants.SELECT_RAW_MATERIAL,
						sbRawMaterial.toString());
				nodeMap.put(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS,
						sbException.toString());

				ApparelConfiguration node = null;
				ApparelConfiguration parentNode = null;
				if (nodeId != null) {
					// With leafLevel 2, level-2 entries become ApparelLeafNodes. The root (level
					// 0) and the level-1 entries become ApparelTopLevelTypes.
					node = leafLevel == level ? new ApparelLeafNodes()
							: new ApparelTopLevelTypes();
					node.setSymbolicName(symbolicName);
					node.setActualName(actualName);
					node.setId(nodeId);
					node.setAttributeMap(nodeMap);
					// reuse the node if it was already created as a parent
					if (nodeList.contains(node)) {
						node = nodeList.get(nodeList.indexOf(node));
						node.setSymbolicName(symbolicName);
						node.setActualName(actualName);
						node.setAttributeMap(nodeMap);
					} else {
						nodeList.add(node);
					}
					if (level == 0) {
						rootNode = node;
					}
				}

				if (parentId != null) {
					// Placeholder holding only the id. If an entry for that id is already stored,
					// the stored one is used instead.
					parentNode = new ApparelTopLevelTypes();
					parentNode.setId(parentId);
					if (nodeList.contains(parentNode)) {
						parentNode = nodeList.get(nodeList.indexOf(parentNode));
					} else {
						nodeList.add(parentNode);
					}
				}

				if (parentNode != null && node != null) {
					parentNode.addChildNode(node);
					// Child types are set only once per parent, from the first child linked. For
					// example, child type "A" with derivatives "B|C" gives [A, B, C].
					if (parentNode.getChildTypes().size() == 0) {
						// child types are the type of the node and all its derivatives
						String derivatives = MqlUtil.mqlCommand(context,
								"Print type $1 select derivative dump $2",
								new String[] { actualName, "|" });
						ArrayList<String> childTypes = new ArrayList<String>();
						childTypes.add(actualName);
						childTypes.addAll(ApparelUtil.split(derivatives, "|"));
						parentNode.setChildTypes(childTypes);
					}
				}
			}
		} catch (Exception exception) {
			// Build errors are printed and rethrown, so no partial tree is returned or cached.
			exception.printStackTrace();
			throw exception;
		}
		return rootNode;
	}

	
	/**
	 * Turns each attribute of the type into a select expression. For example, "Color|Size" gives
	 * attribute[Color] and attribute[Size]. On an MQL failure the list is empty.
	 */
	public static StringList getAttributesOfType(Context context,String type){
	
		String attribute = "attribute";
		StringList list  = new StringList();
		StringList attributeList = new StringList();
		try{
			attributeList  = FrameworkUtil.split(MqlUtil.mqlCommand(context,"print type $1 select attribute dump $2", new String[]{type,"|"}),"|");
			
			for(int i=0;i<attributeList.size();i++){
				list.addElement(attribute+"["+attributeList.get(i)+"]");
			}
			
		}catch(Exception exception){
			exception.printStackTrace();
		}
		
		return list;
	}
	
	
	
	/**
	 * getBusSelectsForConfigObjects method used to get the BUS selects which required to filter the FAO Configuration nodes
	 * 
	 * @param context
	 *            user login context information
	 * 
	 * @return return the String List which contains bus select information which required to filter the FAO Configuration nodes
	 */
	private static StringList getBusSelectsForConfigObjects(Context context) {

		// The parent-id select must stay exactly as read in configureTreeFromFlatObjectList,
		// because that method looks the value up by the same key string.
		StringList busSelect = new StringList(20);
		busSelect.addElement("id");
		busSelect.addElement("type");
		busSelect.addElement("name");
		busSelect.addElement("revision");

		busSelect
				.addElement("to[" + ApparelDomainConstants.RELATIONSHIP_FAO_CONFIGURATION + "].from.name");
		busSelect.addElement("to[" + ApparelDomainConstants.RELATIONSHIP_FAO_CONFIGURATION + "].from.id");
		
		// Every attribute of FAO Configuration is selected, so each node's attribute map holds all
		// of them.
		busSelect.addAll(getAttributesOfType(context, ApparelDomainConstants.TYPE_FAO_CONFIGURATION));

		return busSelect;
	}

	/**
	 * getTopLevelARSProductType method used to get the ApparelLeafNodes List which is having createpart ,Fashion Biz Parts etc..
	 * 
	 * @param context
	 *            user login context information
	 * 
	 * @return return the ApparelLeafNodes List which is having createpart ,Fashion Biz Parts etc..
	 */
	private static List<ApparelConfiguration> getTopLevelARSProductType(
			Context context) throws Exception {
		// get the root node which having createpart ,Fashion Biz Parts etc..
		ApparelConfiguration rootNode = getConfigRootNode(context);
		List<ApparelConfiguration> typeList = new ArrayList();
		typeList = rootNode.getFirstLevelChilds();
		return typeList;
	}

	/**
	 * getTypeSpecificNodeObjectMap method used to get the Map which contains nodes information matchs with the type
	 * 
	 * @param context
	 *            user login context information
	 * @param actualType
	 *            is the one of the symbolic name or actual name which used to filter the node with leaf nodes
	 * 
	 * @return return the Map which contains nodes information matchs with the type
	 */
	public static Map<String, Object> getTypeSpecificNodeObjectMap(
			Context context, String actualType) throws Exception {

		Map<String, Object> resultMap = new HashMap();
		// Matching compares against actual type names in the child types, so a symbolic name
		// matches only if it equals one of them.
		ApparelConfiguration node = getTypeSpecificNode(context, actualType);
		if (node != null) {
			resultMap.put("attributeMap",
					node.getAttributeMap());
			actualType = node.getActualName();
		}

		// When no node matches, the alias is taken for the input type as given, and "attributeMap"
		// is absent from the result.
		resultMap.put("name",
				FrameworkUtil.getAliasForAdmin(context, "type", actualType,
						true));
		return resultMap;
	}

	/**
	 * getBOMSectionForProduct method used to get the List of BOM Sections those are selected for the node with leaf nodes
	 * 
	 * @param context
	 *            user login context information
	 * @param actualType
	 *            is the one of the symbolic name or actual name which used to filter the node with leaf nodes
	 * 
	 * @return return the List of BOM Sections
	 */
	public static List<String> getBOMSectionForProduct(Context context,
			String actualType) throws Exception {

		ApparelConfiguration node = null;
		List<String> bomSection = null;
		bomSection = new ArrayList<String>();
		if (null != actualType) {
			node = getTypeSpecificNode(context, actualType);

			if (node != null) {
				// assign child nodes to list
				ArrayList<ApparelConfiguration> nodes = node.getChilds();

				ApparelConfiguration childNode = null;
				Map<String, String> attributeMap = null;
				for (int i = 0; i < nodes.size(); i++) {
					childNode = nodes.get(i);

					attributeMap = (Map) childNode.getAttributeMap();

					// Only sections whose hide flag is "FALSE" (any case) are listed. A missing or
					// different value hides the section.
					if ("FALSE"
							.equalsIgnoreCase(attributeMap
									.get(ApparelDomainConstants.SELECT_HIDE_SECTION))) {

						bomSection
								.add(attributeMap
										.get(ApparelDomainConstants.SELECT_FAO_BOM_SECTION));

					}
				}
			}

		}
		return bomSection;

	}

	/**
	 * getTypeSpecificNode method used to get the node which matchs with FAO Configuration nodes
	 * 
	 * @param context
	 *            user login context information
	 * @param actualType
	 *            is the one of the symbolic name or actual name which used to filter the leaf nodes
	 * 
	 * @return return the node which matchs with FAO Configuration nodes those are having product nodes information
	 */
	private static ApparelConfiguration getTypeSpecificNode(Context context,
			String actualType) throws Exception {
		ArrayList<String> bomSectionList = null;
		ApparelConfiguration node = null;
		HashMap<String, String> bomSectionMap = null;
		List<ApparelConfiguration> typeList = getTopLevelARSProductType(context);
		try {
			for (int j = 0; j < typeList.size(); j++) {

				ApparelConfiguration typeNode = typeList
						.get(j);

				// The first top-level node in sort order whose child types contain the type wins.
				// Later matches are ignored.
				if (typeNode.getChildTypes().contains(actualType)) {
					// Assign Type Node
					node = typeNode;
					break;
				} else {
					node = null;
					continue;
				}

			}
		} catch (Exception exception) {
			throw exception;
		}
		return node;
	}

	/**
	 * getProductBOMSectionDetailsMapList method used to get the BOM Section Details List which is selected for the node with leaf nodes
	 * 
	 * @param context
	 *            user login context information
	 * @param actualType
	 *            is the one of the symbolic name or actual name which used to filter the leaf nodes
	 * 
	 * @return return the BOM Section Details List which is selected for the node with leaf nodes
	 */
	public static List<Map> getProductBOMSectionDetailsMapList(
			Context context, String actualType) throws Exception {

		ApparelConfiguration node = null;
		List<Map> productBOMSectionList = null;
		productBOMSectionList = new ArrayList<Map>();

		node = getTypeSpecificNode(context, actualType);

		if (node != null) {

			// The product-level exception list is copied into every visible section map below,
			// replacing the section's own value.
			Map NodeDetails = node.getAttributeMap();
			String exceptionMaterials = (String) NodeDetails.get(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);
			
			
			// assign child nodes to list
			ArrayList<ApparelConfiguration> nodes = node.getChilds();

			ApparelConfiguration childNode = null;

			Map<String, String> attributeMap = null;
			for (int i = 0; i < nodes.size(); i++) {

				childNode = nodes.get(i);

				attributeMap = (Map) childNode.getAttributeMap();
				
				if ("FALSE"
						.equalsIgnoreCase(attributeMap
								.get(ApparelDomainConstants.SELECT_HIDE_SECTION))) {

					// BOM Section Details Map which contains the information of
					// FAO Bom Section,Raw Materials etc...
					attributeMap.put(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS, exceptionMaterials);
					
					productBOMSectionList.add(attributeMap);
				}
			}
		}

		return productBOMSectionList;

	}

	/**
	 * getTopLevelARSProductTypeNameList method used to get the String List which contains the list of Parts w.r.t Node like createpart ,Fashion Biz Parts etc..
	 * 
	 * @param context
	 *            user login context information
	 * @return return the String List which contains the list of Parts w.r.t Node like createpart ,Fashion Biz Parts etc..
	 */
	public static List<String> getTopLevelARSProductTypeNameList(Context context)
			throws Exception {
		List<String> typeList = new ArrayList<String>();
		List<ApparelConfiguration> topLevelARSProductType = getTopLevelARSProductType(context);
		ApparelConfiguration node = null;
		try {
			for (int j = 0; j < topLevelARSProductType.size(); j++) {
				node = topLevelARSProductType.get(j);
				typeList.add(node.getActualName());

			}
		} catch (Exception exception) {

			throw exception;
		}

		return typeList;

	}

	/**
	 * getTypeSpecificAttributeValue method used to get the value of the attribute for the node
	 * 
	 * @param context
	 *            user login context information
	 * @param actualType
	 *            is the one of the symbolic name or actual name which used to filter the leaf node
	 * @param attribute
	 *            is the one of the symbolic name or actual name which used to filter the attribute value 
	 *            from the type node
	 * @return return the value of the attribute
	 */
	public static String getTypeSpecificAttributeValue(Context context,
			String actualType, String attribute) throws Exception {

		String attributeValue = null;
		Map objectMap = getTypeSpecificNodeObjectMap(context, actualType);
		Map attributeMap = (Map) objectMap
				.get("attributeMap");
		// The attribute key must match the map key exactly, as it appears in the node's attribute
		// map.
		attributeValue = (String) attributeMap.get(attribute);
		return attributeValue;
	}

	/**
	 * getApplicableRawMaterialForReplace method used to get the map which contains inclusion list and exclusion list of raw materials
	 * 
	 * @param context
	 *            user login context information
	 * @param aidsList
	 *            contains the list of selected raw materials types of the product
	 * @param productActualType
	 *            actual name of the product type
	 * @param bomSection
	 *            BOM Section value 
	 * @return return the map which contains inclusion list and exclusion list of raw materials
	 */
	public static MapList getApplicableRawMaterialForReplace(Context context,
			String productActualType, StringList aidsList, String bomSection)
			throws Exception {

		MapList aidsTypes = new MapList();
		try {
			if (aidsList != null) {

				for (int i = 0; i < aidsList.size(); i++) {

					// One result map per entry, in aidsList order.
					aidsTypes.add(getApplicableRawMaterialForReplace(context,
							productActualType, (String) aidsList.get(i),
							bomSection));
				}
			}

		} catch (Exception exception) {

			throw exception;
		}
		return aidsTypes;

	}

	/**
	 * getApplicableRawMaterialForReplace method used to get the map which contains applicable for replace RawMaterial List
	 * 
	 * @param context
	 *            user login context information
	 * @param aidsType
	 *            is the raw material type
	 * @param productType
	 *            actual type which is used to filter the nodes
	 * @param bomSection
	 *            BOM Section value 
	 * @return return the map which contains applicable for replace RawMaterial List
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, List<String>> getApplicableRawMaterialForReplace(
			Context context, String aidsType, String productType,
			String bomSection) throws Exception {

		Map aidsTypes = new HashMap();
		List<String> rawMaterials = new ArrayList<String>();
		List<String> rawMaterialExceptionList = new ArrayList<String>();
		String rawMaterialsconfig  = "";
		try {

			// If the Part type is not TBD, get the raw materials allowed for
			// the given BOM section, else those of the whole product type

			if (!aidsType.equals(ApparelDomainConstants.TYPE_TBD)) {

				String exceptionconfig = getRawMaterialExclusionList(context, productType);
				rawMaterialExceptionList
						.addAll(ApparelUtil.split(exceptionconfig, ","));

				List<Map> productWithSections = getProductBOMSectionDetailsMapList(
						context, productType);

				Map<String, String> productWithSection = null;

				for (int k = 0; k < productWithSections.size(); k++) {
					productWithSection = (Map<String, String>) productWithSections
							.get(k);
					// bomSection must not be null. Only the first section with an equal name is
					// used. With no match, the inclusion list comes from an empty string.
					if (bomSection
							.equals(productWithSection
									.get(ApparelDomainConstants.SELECT_FAO_BOM_SECTION))) {
						rawMaterialsconfig = productWithSection
								.get(ApparelDomainConstants.SELECT_RAW_MATERIAL);
						break;
					}
				}

				rawMaterials
						.addAll(ApparelUtil.split(rawMaterialsconfig, ","));
				// Duplicates are removed through a HashSet, so the original order of the list is
				// lost.
				HashSet<String> hset = new HashSet<String>();
				hset.addAll(rawMaterials);
				rawMaterials.clear();
				rawMaterials.addAll(hset);

				aidsTypes.put("inclusionList", rawMaterials);
				aidsTypes.put("exclusionList", rawMaterialExceptionList);

			} else {

				aidsTypes = getApplicableRawMaterialTypesForProduct(context,
						productType);
			}
		} catch (Exception exception) {

			throw exception;
		}
		return aidsTypes;

	}
	/**
	 * getRawMaterialExclusionList method used to get the Rawmaterial exclusion list for the product 
	 * @param context
	 *            user login context information
	 * @param productActualType
	 *            actual name of the type which is used to filter the product
	 * @return return the comma separated exception materials of the product
	 */
	private static String getRawMaterialExclusionList(Context context, String productActualType) throws Exception {
		
		String exclusionList="";
		// Read from the product node's attribute map, which already holds actual names.
		exclusionList= getTypeSpecificAttributeValue(context, productActualType, ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);
		return exclusionList;
	}
	/**
	 * getApplicableRawMaterialTypesForProduct method used to get the map which contains raw material list which also including the raw materials which are added to section
	 * @param context
	 *            user login context information
	 * @param productActualType
	 *            actual name of the type which is used to filter the product
	 * @return return the map which contains raw material list which also including the raw materials which are added to section
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, List<String>> getApplicableRawMaterialTypesForProduct(
			Context context, String productActualType ) throws Exception {

		String rawMaterialsconfig = "";
		Map aidsTypes = new HashMap();
		List<String> rawMaterials = new ArrayList<String>();
		List<String> rawMaterialExceptionList = new ArrayList<String>();
		try {

			// adding exception list to list
			String exceptionconfig = getRawMaterialExclusionList(context, productActualType);

			rawMaterialExceptionList.addAll(ApparelUtil.split(exceptionconfig,",")) ;

			 List<Map> productWithSections = getProductBOMSectionDetailsMapList(context, productActualType);

			Map<String, String> productWithSection = null;

			for (int k = 0; k < productWithSections.size(); k++) {
				productWithSection = (Map<String, String>) productWithSections.get(k);
				
				rawMaterialsconfig = productWithSection.get(ApparelDomainConstants.SELECT_RAW_MATERIAL);

				// Union over all visible sections. Each section list also contains TYPE_TBD.
				rawMaterials.addAll(ApparelUtil.split(rawMaterialsconfig, ","));
			}

			HashSet<String> hset = new HashSet<String>();
			hset.addAll(rawMaterials);
			rawMaterials.clear();
			rawMaterials.addAll(hset);
			aidsTypes.put("inclusionList", rawMaterials);
			aidsTypes.put("exclusionList", rawMaterialExceptionList);

		} catch (Exception exception) {

			throw exception;
		}
		return aidsTypes;

	}

	/**
	 * isValidRawMaterialForPoduct method used to validate whether the raw Material type is valid for product or not
	 * @param context
	 *            user login context information
	 * @param productActualType
	 *            actual name of the type which is used to filter the product
	 * @param aidsType
	 *            raw Material Type
	 * @return return the boolean which denotes if valid it will return true else it will return false for invalid raw material
	 */
	public static boolean isValidRawMaterialForPoduct(Context context,
			String productActualType, String aidsType) throws Exception {

		boolean isValid = false;
		String emptyString = "";

		// get the list of product specific sections and then product specific
		// Raw materials
		List<Map> productWithSections = getProductBOMSectionDetailsMapList(
				context, productActualType);

		if (productWithSections.isEmpty()) {
			return false;
		}

		// get the value of exception list
		String exceptionvalue = (String) productWithSections.get(0).get(
				ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);

		StringList exceptionList = ApparelUtil.split(exceptionvalue, ",");

		// Builds one select per listed type. For example, "A,B" gives "print type $1 select
		// kindof[A] kindof[B] dump $2", and a reply such as "FALSE,TRUE" holds one flag per type.
		String cmd = " kindof[";

		if (UIUtil.isNotNullAndNotEmpty(exceptionvalue)) {

			StringBuffer sbQueryexceptionrList = new StringBuffer(100);
			sbQueryexceptionrList.append("print type $1 select");

			for (int i = 0; i < exceptionList.size(); i++) {
				sbQueryexceptionrList.append(cmd
						+ exceptionList.get(i) + "]");
			}

			sbQueryexceptionrList.append(" dump $2");
			String strRetexceptionList = MqlUtil.mqlCommand(context,
					sbQueryexceptionrList.toString(), new String[] { aidsType, "," });

			// Exclusions are checked first, so an excluded type is rejected even if it also
			// matches a raw material.
			if (strRetexceptionList.contains("TRUE")) {
				return false;
			}
		}

		StringBuffer sbRawMaterial;
		StringBuffer sbQueryRawMaterial = new StringBuffer(100);
		
		String strRawMaterial=emptyString;

		Map<String, String> productWithSection = null;

		sbRawMaterial = new StringBuffer();

		for (int k = 0; k < productWithSections.size(); k++) {
			productWithSection = (Map<String, String>) productWithSections
					.get(k);
			sbRawMaterial.append(",").append(
					productWithSection
							.get(ApparelDomainConstants.SELECT_RAW_MATERIAL));

		}

		StringList rawMaterial = ApparelUtil.split(sbRawMaterial.toString(),
				",");
		sbQueryRawMaterial.append("print type $1 select");

		for (int i = 0; i < rawMaterial.size(); i++) {
			sbQueryRawMaterial.append(cmd + rawMaterial.get(i) + "]");
		}

		sbQueryRawMaterial.append(" dump $2");
		strRawMaterial = MqlUtil
				.mqlCommand(context, sbQueryRawMaterial.toString(), new String[] { aidsType, "," });

		// Valid when the type is, or derives from, any raw material of any visible section.
		if (strRawMaterial.contains("TRUE")) {

			isValid = true;

		}

		return isValid;

	}

	/**
	 * getGroupTypeAndMaterialTypeForRawMaterial method used to get the Map which contains the information of group type and material type where the raw material is falling 
	 * @param context
	 *            user login context information
	 * @param productActualType
	 *            actual name of the type which is used to filter the product
	 * @param rawMaterialType
	 *            actual name of the raw material type which is used to filter the group type
	 * @throws Exception
	 *            if any exception arises will throw error
	 * @return return the Map which contains the information of group type and material type where the raw material is falling 
	 */
	public static Map getGroupTypeAndMaterialTypeForRawMaterial(Context context,
			String productActualType , String rawMaterialType ) throws Exception {

		String materialType = "";
		
		List<Map> productWithSections = getProductBOMSectionDetailsMapList(
				context, productActualType);

		String groupType = "";

		HashMap<String, String> inputDetails = new HashMap<String, String>();
		inputDetails.put("rawMaterialType", rawMaterialType);

		// The material type returned by the JPO is also the default group type. It is replaced
		// only by a matching section's name.
		materialType = (String) JPO.invoke(context, "FAOemxRawMaterial", null,
				"getMaterialType", JPO.packArgs(inputDetails), String.class);

			groupType = materialType;
			
			
		String validRawMaterial =rawMaterialType;
		// The exclusion list always starts with TYPE_TBD. The matching section's exception
		// materials are appended after it.
		StringBuffer partExceptions = new StringBuffer(ApparelDomainConstants.TYPE_TBD);

		Map groupMap = getGroupTypeForProduct(context, productActualType,rawMaterialType );

			if (UIUtil.isNotNullAndNotEmpty((String)groupMap.get("groupType"))) {
				groupType = (String)groupMap.get("groupType");
			} 
			
			if (UIUtil.isNotNullAndNotEmpty((String)groupMap.get("validMaterial"))) {
				validRawMaterial = (String)groupMap.get("validMaterial");
			}
			
			if (UIUtil.isNotNullAndNotEmpty((String)groupMap.get("inValidMaterial"))) {
				partExceptions
				.append(",").append(
						(String)groupMap.get("inValidMaterial"));
			}


		Map groupTypeMap = new HashMap<String,String>();

		groupTypeMap.put("materialType", materialType);
		groupTypeMap.put("groupType", groupType);
		groupTypeMap.put("inclusionList", validRawMaterial);
		groupTypeMap.put("exclusionList", partExceptions.toString());

		return groupTypeMap;

	}

	
	/**
	 * Finds the first visible section, in sort order, whose raw materials include a type the given
	 * type is kind of. With no match, all three values are empty strings.
	 */
	private static Map getGroupTypeForProduct(Context context,
			String productActualType, String rawMaterialType) throws Exception  {
		List<Map> productWithSections = getProductBOMSectionDetailsMapList(
				context, productActualType);
		String cmd = " kindof[";
		String validRawMaterial = "";
		String inValidRawMaterial = "";
		String groupType = "";
		Map groupTypeMap = new HashMap<String, String>();
		for (int k = 0; k < productWithSections.size(); k++) {
			Map<String, String> productWithSection = (Map<String, String>) productWithSections
					.get(k);

			StringList rawMaterial = ApparelUtil.split(productWithSection
					.get(ApparelDomainConstants.SELECT_RAW_MATERIAL), ",");
			StringBuffer sbQueryRawMaterial = new StringBuffer(100);
			sbQueryRawMaterial.append("print type $1 select");

			for (int i = 0; i < rawMaterial.size(); i++) {
				sbQueryRawMaterial.append(cmd + rawMaterial.get(i)
						+ "]");
			}

			sbQueryRawMaterial.append(" dump $2");
			String strRawMaterial = MqlUtil.mqlCommand(context,
					sbQueryRawMaterial.toString(), new String[] { rawMaterialType, "," });

			if (strRawMaterial.contains("TRUE")) {
				groupType = productWithSection.get(ApparelDomainConstants.SELECT_FAO_BOM_SECTION);
				validRawMaterial = productWithSection.get(ApparelDomainConstants.SELECT_RAW_MATERIAL);
				// This is the product-level exception list, because
				// getProductBOMSectionDetailsMapList copied it into every section.
				inValidRawMaterial = productWithSection.get(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);
				break;
			}
		}
		groupTypeMap.put("validMaterial", validRawMaterial);
		groupTypeMap.put("inValidMaterial", inValidRawMaterial);
		groupTypeMap.put("groupType", groupType);
		
		return groupTypeMap;
	}
	
}
