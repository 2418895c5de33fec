/*
 * Builds MQL statements and writes them to a FileHandler under the ADD, CONNECT and DELETE
 * sections. Static collections shared by every call remember what has been written, so repeated
 * input yields each add, delete and connect once, or a mod when new attributes arrive for a known
 * object. Nothing here clears them, so they last for the life of the class. appendAddBus may call
 * postProcessingForMaster for master-backed types, and createConnectBus calls appendAddBus and
 * appendDeleteBus for each connection's target before writing its connect lines.
 */
package com.elmelix.tomql;

import com.elmelix.util.DL_InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class BuildMQL implements DL_InputConstants {
	/**
	 * Product types whose first auto add also creates a master object of the mapped type.
	 */
	private static Map<String, String> masterTypeMapping = new HashMap<String, String>();
	/**
	 * Relationship used to connect a master type to the revision object.
	 */
	private static Map<String, String> masterRelMapping = new HashMap<String, String>();
	/**
	 * Policy given to each generated master object.
	 */
	private static Map<String, String> typeToPolicyMapping = new HashMap<String, String>();
	/**
	 * "type|name|revision" keys of objects already added, each with the attribute names written
	 * for it so far.
	 */
	private static Map<String, Set<String>> processedTNR = new HashMap<String, Set<String>>();
	/**
	 * Full text of connect, checkin or program statements already written, compared as whole
	 * strings.
	 */
	private static List<String> processedRel = new ArrayList<String>();
	/**
	 * "type|name|revision" keys whose delete has already been written.
	 */
	private static List<String> processedDel = new ArrayList<String>();
	private static Logger logger = Logger.getLogger(BuildMQL.class);
	static {
		masterTypeMapping.put("ERI_ApplicationSystemProduct", "ERI_Model");
		masterTypeMapping.put("ERI_FunctionalProduct", "ERI_Model");
		masterTypeMapping.put("ERI_SourceSystemProduct", "ERI_Model");
		masterTypeMapping.put("ERI_GenericProduct", "ERI_Model");
		masterTypeMapping.put("ERI_GenericProductGroup",
				"ERI_ProductLineMaster");
		masterTypeMapping.put("ERI_GenericPart", "Part Master");
		masterTypeMapping.put("ERI_LogicalFeature",
				"ERI_LogicalFeatureMaster");
		masterTypeMapping.put("ERI_MarketOffering", "ERI_Model");
		masterTypeMapping.put("ERI_MarketOfferingArea",
				"ERI_ProductLineMaster");
		masterTypeMapping.put("ERI_MarketOfferingRelease", "ERI_Model");
		masterTypeMapping.put("ERI_MarketOfferingVariant", "ERI_Model");
		masterTypeMapping.put("ERI_ProductPackagingObject", "ERI_Model");
		masterTypeMapping.put("ERI_ProductProfitabilityDerivation",
				"ERI_Model");
		masterTypeMapping.put("ERI_HardwareRealizationProduct",
				"Part Master");
		masterTypeMapping.put("ERI_InformationRealizationProduct",
				"Part Master");
		masterTypeMapping.put("ERI_License", "Part Master");
		masterTypeMapping.put("ERI_ServiceRealizationProduct",
				"Part Master");
		masterTypeMapping.put("ERI_SoftwareRealizationProduct",
				"Part Master");

		masterRelMapping.put("ERI_Model", "Main Product");
		masterRelMapping.put("ERI_ProductLineMaster",
				"ERI_ProductLineMaster");
		masterRelMapping.put("Part Master", "Part Revision");
		masterRelMapping.put("ERI_LogicalFeatureMaster","Logical Feature");

		typeToPolicyMapping.put("ERI_Model", "ERI_Model");
		typeToPolicyMapping.put("ERI_ProductLineMaster",
		"ERI_ProductLineMaster");
		typeToPolicyMapping.put("Part Master", "Part Master");
		typeToPolicyMapping.put("ERI_LogicalFeatureMaster","ERI_LogicalFeatureMaster");
	}

	/**
	 * Decides from processedTNR whether to write. A new key records its attribute names and writes
	 * "add"; a known key with attributes not yet seen adds them and writes "mod"; a known key with
	 * no attributes or only seen ones writes nothing. For example, attrs {A} give an add, then
	 * {A,B} give a mod carrying A and B, then {B} is skipped.
	 */
	public static void appendAddBus(FileHandler fh, String strType,
			String strName, String revision, String policy, String state,
			Map<String, String> attrMap, String auto) {
		String key = strType + "|" + strName + "|" + revision;
		String event = "add";
		boolean isModEvent=false;
		boolean bProcessObject = true;
		if (processedTNR.keySet().contains(key)) {
			if (attrMap != null && !attrMap.isEmpty()) {
				Set<String> attrNameList = processedTNR.get(key);

				if (attrNameList != null
						&& !attrNameList.containsAll(attrMap.keySet())) {
					attrNameList.addAll(attrMap.keySet());
					event = "mod";
					isModEvent=true;
				} else {
					bProcessObject = false;
				}
			} else {
				bProcessObject = false;
			}

		} else {
			Set<String> attrNameList = new HashSet<String>();
			if (attrMap != null) {
				attrNameList.addAll(attrMap.keySet());
			}
			processedTNR.put(key, attrNameList);
		}
		logger.debug("ADD BUS: to process " + bProcessObject);
		if (bProcessObject) {

			StringBuilder addbus = new StringBuilder();
			// Add and mod use the same text apart from the verb, including policy, vault and
			// current state.
			addbus.append("escape ").append(event).append(" bus \"")
					.append(strType).append("\" \"").append(strName)
					.append("\" \"").append(revision).append("\" policy \"")
					.append(policy.trim())
					.append("\" vault \"eService Production\" \"current\" \"")
					.append(state).append("\"");
			addAttribiuteToMQL(addbus, attrMap);
			addbus.append(";\n");

			// Master post-processing runs only for the first add with auto "yes", so master
			// objects and their connections are not written again on a mod.
			if ("yes".equalsIgnoreCase(auto) && !isModEvent) {
				postProcessingForMaster(fh,addbus, strType, strName, revision, policy);
			}
			logger.debug("ADD BUS: MQL " + addbus.toString());
			fh.write("ADD",addbus.toString());
		}

	}

	/**
	 * Appends a quoted name and value pair for each entry in the map's iteration order; a null or
	 * empty map adds nothing.
	 */
	public static void addAttribiuteToMQL(StringBuilder addbus,
			Map<String, String> attrMap) {
		if (attrMap != null && attrMap.size() > 0) {
			Iterator<Entry<String, String>> itAttr = attrMap.entrySet().iterator();
			while (itAttr.hasNext()) {
				Entry<String, String> attrEntry = itAttr.next();
				addbus.append(" \"").append(attrEntry.getKey())
						.append("\" \"").append(attrEntry.getValue())
						.append("\"");
			}

		}
	}

	/**
	 * For types in masterTypeMapping, appends to the caller's ADD text an add of the master object
	 * (same name, revision "-", state Exists). It also writes CONNECT lines from the master to the
	 * revision and to the Company object, and a DELETE of the master. For example, ERI_GenericPart
	 * "X" "A" gets master "Part Master" "X" "-" with policy "Part Master", connected by "Part
	 * Revision".
	 */
	public static void postProcessingForMaster(FileHandler fh, StringBuilder addbus,
			String strType, String strName, String revision, String policy) {
		if (masterTypeMapping.keySet().contains(strType)) {
			String masterType = masterTypeMapping.get(strType);
			addbus.append("escape add bus \"").append(masterType)
					.append("\" \"").append(strName).append(
							"\" \"-\" policy \"").append(
							typeToPolicyMapping.get(masterType)).append(
							"\" vault \"eService Production\" \"current\" \"Exists\"");
			addbus.append(";\n");

			StringBuilder connectBus = new StringBuilder();
			connectBus.append("connect bus \"").append(masterType).append(
					"\" \"").append(strName).append(
					"\" \"-\" relationship \"").append(
					masterRelMapping.get(masterType)).append(
					"\"  to \"").append(strType).append("\" \"")
					.append(strName).append("\" \"").append(revision).append(
							"\";\n");

			connectBus.append("connect bus \"").append(masterType).append(
					"\" \"").append(strName).append("\" \"-\"").append(
					" relationship \"ERI_SupplyResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");
			connectBus.append("connect bus \"").append(masterType).append(
					"\" \"").append(strName).append("\" \"-\"").append(
					" relationship \"ERI_ProductOwner\"  to \"Company\" \"Ericsson\" \"-\";\n");

			connectBus.append("connect bus \"").append(strType).append("\" \"")
					.append(strName).append("\" \"").append(revision).append(
							"\"").append(
							" relationship \"ERI_DesignResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");

			connectBus.append("connect bus \"").append(strType).append("\" \"")
					.append(strName).append("\" \"").append(revision).append(
							"\"").append(
							" relationship \"ERI_MaintenanceResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");

			connectBus.append("connect bus \"").append(strType).append("\" \"")
					.append(strName).append("\" \"").append(revision).append(
							"\"").append(
							" relationship \"ERI_ReleaseResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");

			// The connect and delete lines go out now, while the master add reaches the file only
			// when appendAddBus writes addbus after this returns.
			fh.write("CONNECT",connectBus.toString());
			
			fh.write("DELETE", "delete bus \"" + masterType + "\" \""
					+ strName + "\" \"-\";\n");

			
		}

		// Outside the mapping check, so every auto add, master-backed or not, ends with this
		// program call.
		addbus.append(
				"execute program ERI_CustomProcessing -method postProcessingForAddBus \"")
				.append(strType).append("\" \"").append(strName).append(
						"\" \"").append(revision).append("\"; \n");

	}

	/**
	 * Writes a delete once per "type|name|revision" key; later calls with the same key write
	 * nothing.
	 */
	public static void appendDeleteBus(FileHandler fh, String strType,
			String strName, String revision) {
		if (!processedDel.contains(strType + "|" + strName + "|" + revision)) {
			StringBuilder deleteBus = new StringBuilder();
			deleteBus.append("escape delete bus \"").append(strType).append(
					"\" \"").append(strName).append("\" \"").append(revision)
					.append("\";\n");
			fh.write("DELETE",deleteBus.toString());
			processedDel.add(strType + "|" + strName + "|" + revision);
		}
	}

	/**
	 * Builds one statement per relationship map, drops any whose exact text was written before,
	 * and writes the rest together in a single CONNECT write.
	 */
	public static void createConnectBus(FileHandler fh, String strType,
			String strName, String strRevision,
			List<Map<String, Object>> relMapList,String wpName) {

		System.out.println("-------------Inside createConnectBus()------------");
		StringBuilder connectBusAll = new StringBuilder();
		for (Map<String, Object> relMap : relMapList) {
			StringBuilder connectBus = new StringBuilder();
			String relationshipName = (String) relMap.get("REL_ACTUAL");
			String toType = (String) relMap.get("TO_TYPE");
			String toName = (String) relMap.get("TO_NAME");
			String toRev = (String) relMap.get("TO_REVISION");
			String toPolicy = (String) relMap.get("TO_POLICY");
			String toState = (String) relMap.get("TO_STATE");


			Map<String, String> attrMap = (Map<String, String>) relMap
					.get("ATTR_MAP");

			// "${FILE}" rows become a checkin of mql/<wpName>/FILES/<FILE_NAME> in FILE_FORMAT,
			// both read from ATTR_MAP, which must then be non-null.
			if ("${FILE}".equalsIgnoreCase(relationshipName)) {
				String format = attrMap.get("FILE_FORMAT");
				String fileName = attrMap.get("FILE_NAME");
				connectBus.append("checkin bus \"").append(strType).append(
						"\" \"").append(strName).append("\" \"").append(
						strRevision).append("\" format ").append(format)
						.append(" \"mql/").append(wpName).append("/FILES/")
						.append(fileName).append("\"");
			} else {
				
				String skipAddDelete = (String) relMap.get("SKIP_ADD_DELETE");
				logger.debug("KEY_SKIP_ADD_DELETE====>"+skipAddDelete);
				// Unless SKIP_ADD_DELETE is "yes", the target gets an add and a delete; with no
				// attributes and auto "" the add is written only if its key is new, never as a mod
				// and without master processing.
				if(!"yes".equalsIgnoreCase(skipAddDelete)) {
					appendAddBus(fh, toType, toName, toRev,
							toPolicy, toState,null,"");
					appendDeleteBus(fh, toType, toName, toRev);
				}

				String strProcessRel = (String) relMap.get("AUTOGENERATE");

				// AUTOGENERATE "yes" hands the connection to a program call instead of a plain
				// connect, and no attributes are added.
				if ("yes".equalsIgnoreCase(strProcessRel)) {

					connectBus.append(
									"execute program ERI_CustomProcessing -method postProcessingForStaticConnectBus \"")
							.append(relationshipName).append("\" \"").append(
									strType).append("\" \"").append(strName)
							.append("\" \"").append(strRevision).append(
									"\" \"").append(toType).append("\" \"")
							.append(toName).append("\" \"").append(toRev)
							.append("\"");

				} else {
					System.out.println("-------------Inside connectBus ELSE--------------");
					// DIRECTION "to" connects from this object to the target; any other value,
					// including none, connects from the target to this object.
					if ("to".equals((String) relMap.get("DIRECTION"))) {
						
						connectBus.append("connect bus \"").append(strType)
								.append("\" \"").append(strName).append("\" \"")
								.append(strRevision).append("\"").append(
										" relationship \"").append(relationshipName)
								.append("\"  to \"").append(toType).append("\" \"")
								.append(toName).append("\" \"").append(toRev)
								.append("\"");
					} else {
						connectBus.append("connect bus \"").append(toType)
								.append("\" \"").append(toName).append("\" \"")
								.append(toRev).append("\"").append(
										" relationship \"").append(relationshipName)
								.append("\"  to \"").append(strType).append("\" \"")
								.append(strName).append("\" \"").append(strRevision)
								.append("\"");
					}

					addAttribiuteToMQL(connectBus, attrMap);

				}
			
			}
			
			connectBus.append(";\n");
			logger.debug("CONNECT BUS: MQL " + connectBus.toString());
			// Duplicates are found by full text, so the same connection with attributes in another
			// order counts as new.
			if (!processedRel.contains(connectBus.toString())) {
				connectBusAll.append(connectBus);
				processedRel.add(connectBus.toString());
			}
		}
		// Nothing is written when every statement was a duplicate or the list was empty.
		if (connectBusAll.length() > 0) {
			logger.debug("connectBusAll: " + connectBusAll.toString());
			fh.write("CONNECT",connectBusAll.toString());
		}

	}
}
