/*
 * Maps each ds6w predicate key to an ordered list of database select expressions that supply its
 * value, and publishes the map as PRED_ATTR_NAMES. The map is built once, while the class loads,
 * by initPredAttrNames. PredicateAttrManager reads it to turn requested predicates into selects.
 * Where a key has several selects, the list order sets the priority: the first non-blank value
 * wins.
 */
package com.calnera.apps.library.resource.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains the mapping of DB fields to different kind of global Ids
 */
public class LibraryPredAttrMap {

	/**
	 * Built by the static initializer before the fields below are assigned. The lists in this map
	 * are the same mutable objects that every caller receives, so getDBAttributes copies the
	 * status list before appending "policy" to it.
	 */
	public static final Map<String, List<String>> PRED_ATTR_NAMES = initPredAttrNames();

	private static final String sDescription = "ds6w:description";
	private static final String sModified = "ds6w:modified";
	private static final String sOriginated = "ds6w:created";
	private static final String sOwner = "ds6w:responsible";
	private static final String sTitle = "ds6w:label";

	private static final String sRevision = "ds6wg:revision";
	private static final String sRealType = "ds6w:type";
	private static final String sIdentifier = "ds6w:identifier";

	private static final String sLocker = "ds6w:reservedBy";
	private static final String sCADMaster = "ds6w:cadMaster";
	private static final String sStatus = "ds6w:status";

	private static List<String> DESCRIPTION_ATTR_NAME = null;
	private static List<String> MODIFIED_ATTR_NAME = null;
	private static List<String> ORIGINATED_ATTR_NAME = null;
	private static List<String> OWNER_ATTR_NAME = null;
	private static List<String> TITLE_ATTR_NAME = null;
	private static List<String> RESERVED_BY_ATTR_NAME = null;
	private static List<String> REVISION_ATTR_NAME = null;
	private static List<String> TYPE_ATTR_NAME = null;
	private static List<String> NAME_ATTR_NAME = null;
	private static List<String> CADMASTER_ATTR_NAME = null;
	private static List<String> STATUS_ATTR_NAME = null;

	/**
	 * This method is used to initialize the DB fields for different kind of global Ids
	 * 
	 * @return Map of Global Ids to DB fields
	 */
	private static Map<String, List<String>> initPredAttrNames() {

		// Holds eleven keys, one for each put below.
		Map<String, List<String>> predAttrNames = new HashMap<String, List<String>>();

		DESCRIPTION_ATTR_NAME = new ArrayList<String>(Arrays.asList("attribute[PLMEntity.V_description]", "description"));
		predAttrNames.put(sDescription, DESCRIPTION_ATTR_NAME);

		MODIFIED_ATTR_NAME = new ArrayList<String>(Arrays.asList("modified.generic"));
		predAttrNames.put(sModified, MODIFIED_ATTR_NAME);

		ORIGINATED_ATTR_NAME = new ArrayList<String>(Arrays.asList("originated.generic"));
		predAttrNames.put(sOriginated, ORIGINATED_ATTR_NAME);

		OWNER_ATTR_NAME = new ArrayList<String>(Arrays.asList("owner"));
		predAttrNames.put(sOwner, OWNER_ATTR_NAME);

		// Resolution runs in this priority order. For example, when V_Name is blank but
		// PLM_ExternalID has a value, the label becomes the PLM_ExternalID.
		TITLE_ATTR_NAME = new ArrayList<String>(Arrays.asList("attribute[PLMEntity.V_Name]", "attribute[PLMEntity.PLM_ExternalID]", "attribute[Title]", "name"));
		predAttrNames.put(sTitle, TITLE_ATTR_NAME);

		RESERVED_BY_ATTR_NAME = new ArrayList<String>(Arrays.asList("reservedby"));
		predAttrNames.put(sLocker, RESERVED_BY_ATTR_NAME);

		REVISION_ATTR_NAME = new ArrayList<String>(Arrays.asList("revision"));
		predAttrNames.put(sRevision, REVISION_ATTR_NAME);

		TYPE_ATTR_NAME = new ArrayList<String>(Arrays.asList("type"));
		predAttrNames.put(sRealType, TYPE_ATTR_NAME);

		NAME_ATTR_NAME = new ArrayList<String>(Arrays.asList("name"));
		predAttrNames.put(sIdentifier, NAME_ATTR_NAME);

		// If all four origin selects are blank, getAttributeValue substitutes
		// DEFAULT_CADMASTER_VALUE.
		CADMASTER_ATTR_NAME = new ArrayList<String>(
				Arrays.asList(
						"attribute[XCADAssembly.V_CADOrigin]",
						"attribute[XCADExtension.V_CADOrigin]",
						"attribute[XCADAssembly.V_CADFileOrigin]",
						"attribute[XCADRepExtension.V_CADFileOrigin]")
				);
		predAttrNames.put(sCADMaster, CADMASTER_ATTR_NAME);

		// getDBAttributes adds "policy" to a copy of this list, because the localized state lookup
		// needs both values.
		STATUS_ATTR_NAME = new ArrayList<String>(Arrays.asList("current"));
		predAttrNames.put(sStatus, STATUS_ATTR_NAME);

		return predAttrNames;
	}
}
