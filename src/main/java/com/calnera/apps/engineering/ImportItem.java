/*
 * Turns one spreadsheet row of a bill-of-materials import into an item that can be checked and
 * then created and connected. The constructor sorts the row's cells into basics, type attributes,
 * relationship attributes and other details, using the owning ImportFile's header sets and column
 * mappings, and then resolves type, name, policy, revision and series. Each validator adds message
 * keys to errorDescription and lowercased column names to highlightColumns, then returns a flag.
 * processConnection then walks the tree built through addChild, creating or finding each object
 * and connecting its children through the BOM service. The shared ImportFile caches first
 * revisions per policy and records the ids created and the parents already connected.
 */
package com.calnera.apps.engineering;

import com.lanvebex.enovia.bom.ReleasePhase;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.parameterization.IParameterization;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.lanvebex.enovia.partmanagement.modeler.util.SynchronizationUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Vault;
import matrix.util.StringList;

/**
 * One instance per imported row; parent/child nesting comes from addChild, not from this class
 * itself.
 */
public class ImportItem {
	public String type;
	public String name;
	public String series;
	public String partFamily;
	public String level;
	public String Usage;
	public String policy;
	public String revision;
	public String objectId;
	public String rowNumber;
	public boolean validationSuccess;
	public String currentStateName;
	public String workUnderId;
	public boolean isWorkUnder;
	/**
	 * Keys here are header names lowercased with the context locale, so lookups use "type",
	 * "name", "policy", "revision" and "description".
	 */
	public Map basics;
	/**
	 * Written as attributes onto the object when it is created; Change Controlled is taken out
	 * before that write and applied through the part service instead.
	 */
	public Map typeAttr;
	/**
	 * Handed to the BOM service as the relationship attributes when this item is connected as a
	 * child, so it describes the link to the parent, not the object.
	 */
	public Map relAttr;
	/**
	 * Holds cells whose header matched no basics, type or relationship set, even after mapping.
	 */
	public Map otherDetails;
	public HashMap fnMap;
	public HashMap rdMap;
	/**
	 * Direct children only, in the order addChild received them; deeper levels hang off each
	 * child's own list.
	 */
	public ArrayList childNodeList;
	public ImportItem latestChild;
	public ImportFile impFile;

	/**
	 * Reused across validateBasicsForEmptyBadChars, so the pattern left here after one check is
	 * the one the revision check uses.
	 */
	public Pattern regex;
	public Matcher matcher;
	public Set errorDescription;
	public Set highlightColumns;

	/**
	 * Value written as "isVPMVisible" on every object this item creates.
	 */
	public String defDCVal;

	/**
	 * Takes a map of header to cell text for one row; the ImportFile must already have its Basics,
	 * typeAttributes, relAttributes and column mappings filled, since classification depends on
	 * them.
	 */
	public ImportItem(Context context, Map childItemMap, ImportFile thisObject) throws Exception {
		basics = new HashMap();
		typeAttr = new HashMap();
		relAttr = new HashMap();
		otherDetails = new HashMap();
		fnMap = new HashMap();
		rdMap = new HashMap();
		childNodeList = new ArrayList();
		impFile = null;
		regex = null;
		matcher = null;
		errorDescription = new HashSet();
		highlightColumns = new HashSet();
		defDCVal = null;
		impFile = thisObject;
		Map columnMappings = impFile.columnMappings;
		String defaultLocale = "";
		String strInputLocale = "";

		Iterator nodeItr = childItemMap.keySet().iterator();

		IParameterization partSettings = IParameterization.getService(context);
		// Only OCDX users get the configured design-collaboration default; everyone else gets the
		// literal "FALSE".
		defDCVal = SynchronizationUtil.isOCDXUser(context) ? partSettings.getDefaultDesignCollaboration(context) : "FALSE";
		while (nodeItr.hasNext()) {
			String header = (String) nodeItr.next();
			String value = getStringValue(childItemMap, header);
			// Change Controlled is normalised to "True"/"False" in any letter case; other text
			// such as "yes" passes through unchanged and is later treated as false by
			// createObject.
			if (EngineeringConstants.ATTRIBUTE_CHANGE_CONTROLLED.equalsIgnoreCase(header)) {

				if ("true".equalsIgnoreCase(value)) {
					value = "True";
				} else if ("false".equalsIgnoreCase(value)) {
					value = "False";
				}

			}
			// Empty cells are dropped entirely, so a blank column leaves no key rather than an
			// empty value.
			if (UIUtil.isNullOrEmpty(value))
				continue;

			// A column mapping applies only to a header that no set already recognises; for
			// example a header "Part Name" mapped to "name" is then stored as basics "name".
			if (!impFile.Basics.contains(header.toLowerCase(context.getLocale()))
					&& !thisObject.typeAttributes.contains(header) && !thisObject.relAttributes.contains(header)
					&& columnMappings != null && columnMappings.containsKey(header)) {
				header = (String) columnMappings.get(header);
			}
			// A mapping that yields an empty header discards the cell.
			if (UIUtil.isNotNullAndNotEmpty(header)) {
				// Precedence is basics, then type attributes, then relationship attributes, then
				// other details, so a header in more than one set lands only in the first.
				if (impFile.Basics.contains(header.toLowerCase(context.getLocale())))
					basics.put(header.toLowerCase(context.getLocale()), value);
				else if (thisObject.typeAttributes.contains(header)) {
					typeAttr.put(header, value);
					// Unit of Measure is both an object attribute and an EBOM attribute, so it is
					// copied into both maps.
					if (DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE.equalsIgnoreCase(header)) {
						relAttr.put(header, value);
					}
				} else if (thisObject.relAttributes.contains(header)) {
					relAttr.put(header, value);
				} else {
					otherDetails.put(header, value);
				}
			}
		}
		// These bookkeeping values are read from the raw row under fixed keys, bypassing mapping
		// and the empty-cell skip.
		level = getStringValue(childItemMap, "Level");
		objectId = getStringValue(childItemMap, "id");
		series = getStringValue(childItemMap, "series");
		rowNumber = getStringValue(childItemMap, "RowNum");
		partFamily = getStringValue(childItemMap, DomainConstants.TYPE_PART_FAMILY);
		workUnderId = getStringValue(childItemMap, "WorkUnderOID");
		isWorkUnder = "true".equalsIgnoreCase(getStringValue(childItemMap, "isWorkUnder"));
		if (basics != null) {
			type = (String) basics.get("type");
			name = (String) basics.get("name");
			policy = (String) basics.get("policy");
			// Without a policy column the item falls back to the Production-phase policy of the
			// Part type.
			if (policy == null) {
				policy = ReleasePhase.getPolicy(context, DomainConstants.TYPE_PART, "Production");
			}
			revision = (String) basics.get("revision");

		}

		// Maps the English autoname label of each object generator to the generator's name, so a
		// series cell may hold either form.
		Map autoGenSeries = new HashMap();
		if (UIUtil.isNotNullAndNotEmpty(type)) {
			HashMap mapObjGens = UICache.getObjectGeneratorRevMap(context, UICache.getSymbolicName(context, type, "type"));
			if (mapObjGens != null) {
				String parentType = (String) mapObjGens.get("ParentType");

				parentType = FrameworkUtil.findAndReplace(parentType, " ", "_");
				StringList objGensList = (StringList) mapObjGens.get("ObjectGenList");

				if (objGensList != null) {
					String refType = FrameworkUtil.findAndReplace(parentType, " ", "_");

					for (int objGensItr = 0; objGensItr < objGensList.size(); objGensItr++) {
						String objectGenerator = (String) objGensList.get(objGensItr);

						objectGenerator = FrameworkUtil.findAndReplace(objectGenerator, " ", "_");
						String autoNameAttName = "emxFramework.Type." + refType + ".Autoname." + objectGenerator;
						String autoNameValue = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
								autoNameAttName, new Locale("en"));
						// When two generators share a label, the first one listed wins.
						if (!autoGenSeries.containsKey(autoNameValue)) {
							autoGenSeries.put(autoNameValue, (String) objGensList.get(objGensItr));
						}
					}
				}
			}
			// A series that matches no label is left unchanged and is passed to autoName as given.
			if (autoGenSeries.containsKey(series))
				series = (String) autoGenSeries.get(series);

		}
	}

	/**
	 * @param context
	 *            - The Enovia Context object
	 * @throws Exception
	 */
	public boolean validateBasicsForEmptyBadChars(Context context) throws Exception {

		// Unlike the other validators this one returns true when a problem was found and false
		// when the row passed.
		boolean foundBadChar = false;
		boolean foundEmptyValue = false;

		regex = Pattern.compile("[" + ImportFile.emxNameBadChars + "]");
		if (UIUtil.isNotNullAndNotEmpty(name)) {
			matcher = regex.matcher(name);
			if (matcher.find()) {
				foundBadChar = true;
				highlightColumns.add("name".toLowerCase(context.getLocale()));
			}
		} else {
			// An empty name is acceptable when a series or part family can supply it; only when
			// both are empty is the row blank.
			if (UIUtil.isNullOrEmpty(series) && UIUtil.isNullOrEmpty(partFamily)) {
				foundEmptyValue = true;
			}
		}

		// Description is scanned only if the name was clean, with the broader emxBadChars set
		// rather than the name set.
		if (!foundBadChar && UIUtil.isNotNullAndNotEmpty(ImportFile.emxBadChars)) {
			if (basics.containsKey("description")) {
				regex = Pattern.compile("[" + ImportFile.emxBadChars + "]");
				matcher = regex.matcher((String) basics.get("description"));
				if (matcher.find()) {
					foundBadChar = true;
					highlightColumns.add("description".toLowerCase(context.getLocale()));
				}
			}
		}

		// Policy normally has a default from the constructor, so this mostly catches a missing
		// type or level.
		if (UIUtil.isNullOrEmpty(policy) || UIUtil.isNullOrEmpty(type) || UIUtil.isNullOrEmpty(level)) {
			foundEmptyValue = true;
		}

		// Revision is examined only when the required fields are present; a blank revision is
		// filled with the policy's first revision instead of being reported.
		if (!foundEmptyValue) {
			if (UIUtil.isNotNullAndNotEmpty(revision)) {
				if (!foundBadChar) {
					// revision is checked against the last compiled bad character pattern
					matcher = regex.matcher(revision);
					if (matcher.find()) {
						foundBadChar = true;
						highlightColumns.add("revision".toLowerCase(context.getLocale()));
					}
				}
			} else {
				setValidRevision(context);
			}
		}

		if (foundBadChar) {

			errorDescription.add("emxEngineeringCentral.ImportEBOM.RemoveInValidChars");

		}

		if (foundEmptyValue) {

			errorDescription.add("emxEngineeringCentral.ImportEBOM.BlankTypeNameRevisionPolicy");

		}

		// Both flags can be set at once, in which case both message keys are added.
		return foundBadChar || foundEmptyValue;
	}

	public boolean validateReleaseProcess(Context context) throws Exception {

		// With no id in the row, an existing object is searched by type, name and revision in the
		// context vault.
		if (UIUtil.isNullOrEmpty(objectId) && UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(name)
				&& UIUtil.isNotNullAndNotEmpty(revision)) {
			BusinessObject bus = new BusinessObject(type, name, revision, context.getVault().getName());
			if (bus.exists(context))
				objectId = bus.getObjectId(context);
		}
		boolean validationSuccess = true;
		String currentReleasePhase = "";
		// Existing objects report their current release phase; for new ones it stays empty.
		if (UIUtil.isNotNullAndNotEmpty(objectId)) {
			StringList selects = new StringList();
			selects.add(EngineeringConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);
			selects.add(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
			DomainObject domParent = DomainObject.newInstance(context, objectId);
			Map parentObjInfo = domParent.getInfo(context, selects);
			currentReleasePhase = (String) parentObjInfo.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
		}

		StringList highlightList = new StringList();
		StringList errorList = new StringList();

		String sCC = (String) typeAttr.get(EngineeringConstants.ATTRIBUTE_CHANGE_CONTROLLED);
		String newReleasePhase = (String) typeAttr.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE);

		// The phase attribute's range is read as one dumped string and the new value is searched
		// for inside that text.
		String phases = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump ", new String[] {
				EngineeringConstants.ATTRIBUTE_RELEASE_PHASE, "range" });
		// Two failures are possible: a phase outside the range, or a different phase for an object
		// that already has one; a new object may take any listed phase.
		if (UIUtil.isNotNullAndNotEmpty(newReleasePhase) && phases.indexOf(newReleasePhase) <= -1) {
			errorList.add("emxEngineeringCentral.ImportEBOM.ReleasePhaseDoesNotExist");
			highlightList.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE
					.toLowerCase(context.getLocale()));
			validationSuccess = false;
		} else if (UIUtil.isNotNullAndNotEmpty(newReleasePhase) && !"".equals(currentReleasePhase)
				&& !currentReleasePhase.equals(newReleasePhase)) {
			errorList.add("emxEngineeringCentral.ImportEBOM.ReleasePhaseCanNotBeModified");
			highlightList.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE
					.toLowerCase(context.getLocale()));
			validationSuccess = false;

		}

		if (errorList.size() > 0) {
			errorDescription.addAll(errorList);
		}
		// Adding an empty list leaves highlightColumns unchanged, so this is harmless on success.
		highlightColumns.addAll(highlightList);

		return validationSuccess;
	}

	/**
	 * Static, so it is shared by every item and every import in the same JVM, and it holds
	 * confirmed type names and policy names together.
	 */
	static StringList sBasicsList = new StringList();

	public boolean validateBasics(Context context) throws Exception {

		boolean validationSuccess = true;

		String objectType = (String) basics.get("type");
		String objectPolicy = (String) basics.get("policy");

		String sTypeFromCache = "";
		String sPolicyFromCache = "";

		// Only successful lookups are cached, so an unknown type is queried again for every row
		// that uses it.
		if (!sBasicsList.contains(objectType)) {
			String mqlCmd = "list type $1";
			String typeName = MqlUtil.mqlCommand(context, mqlCmd, new String[] { objectType });
			// A non-empty result from the list command is taken as proof the admin object exists.
			if (UIUtil.isNotNullAndNotEmpty(typeName)) {
				sBasicsList.add(typeName);
			} else {
				errorDescription.add("emxEngineeringCentral.ImportEBOM.TypeDoesNotExists");
				highlightColumns.add("type".toLowerCase(context.getLocale()));
				validationSuccess = false;
			}
		}

		if (!sBasicsList.contains(objectPolicy)) {
			String mqlCmd = "list policy $1";
			String policyName = MqlUtil.mqlCommand(context, mqlCmd, new String[] { objectPolicy });
			if (UIUtil.isNotNullAndNotEmpty(policyName)) {
				sBasicsList.add(policyName);
			} else {
				errorDescription.add("emxEngineeringCentral.ImportEBOM.PolicyDoesNotExists");
				highlightColumns.add("policy".toLowerCase(context.getLocale()));
				validationSuccess = false;
			}
		}

		return validationSuccess;
	}

	public boolean validateUOMandUOMType(Context context) throws Exception {

		// Same name-based lookup as validateReleaseProcess, filling objectId so the current UoM
		// state can be read.
		if (UIUtil.isNullOrEmpty(objectId) && UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(name)
				&& UIUtil.isNotNullAndNotEmpty(revision)) {
			BusinessObject bus = new BusinessObject(type, name, revision, context.getVault().getName());
			if (bus.exists(context))
				objectId = bus.getObjectId(context);
		}

		Locale locale = new Locale("en");
		String currentUOMType = "";
		String ebomConnected = "False";
		// For an existing object, reads its UoM type and whether it is already a child in any EBOM
		// ("True"/"False").
		if (UIUtil.isNotNullAndNotEmpty(objectId)) {
			StringList selects = new StringList();
			selects.add(EngineeringConstants.SELECT_UOM_TYPE);
			selects.add("to[" + EngineeringConstants.RELATIONSHIP_EBOM + "]");
			DomainObject domParent = DomainObject.newInstance(context, objectId);
			Map parentObjInfo = domParent.getInfo(context, selects);
			currentUOMType = (String) parentObjInfo.get(EngineeringConstants.SELECT_UOM_TYPE);
			ebomConnected = (String) parentObjInfo.get("to[" + EngineeringConstants.RELATIONSHIP_EBOM + "]");
		}
		boolean validationSuccess = true;

		StringList highlightList = new StringList();
		StringList errorList = new StringList();
		String uomType = (String) typeAttr.get(EngineeringConstants.ATTRIBUTE_UOM_TYPE);
		String uom = (String) typeAttr.get(EngineeringConstants.ATTRIBUTE_UNIT_OF_MEASURE);

		// objMap goes from UoM type to its allowed units; uomTypesMap goes from a unit to its
		// type.
		Map objMap = EngineeringUtil.getUOM(context);
		Map uomTypesMap = EngineeringUtil.getUOMTypesForValues(context);

		// Fetched before any defaults, so it is null when the row gave no UoM type.
		StringList uomList = (StringList) objMap.get(uomType);

		// With neither value given, the defaults are the English Proportion type and "EA (each)",
		// written into both maps.
		if (UIUtil.isNullOrEmpty(uom) && UIUtil.isNullOrEmpty(uomType)) {
			uomType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
					"emxFramework.Range.UOM_Type.Proportion");
			uom = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
					"emxFramework.Range.Unit_of_Measure.EA_(each)");
			typeAttr.put(EngineeringConstants.ATTRIBUTE_UOM_TYPE, uomType);
			typeAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, uom);
			relAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, uom);
		}

		// Only a unit given: the type is derived from the unit, or set to empty when the unit is
		// unknown, and then fails below.
		if (UIUtil.isNotNullAndNotEmpty(uom) && UIUtil.isNullOrEmpty(uomType)) {
			uomType = (String) uomTypesMap.get(uom);
			uomType = (uomType == null) ? "" : uomType;
			typeAttr.put(EngineeringConstants.ATTRIBUTE_UOM_TYPE, uomType);
		}

		// Only a type given: its first unit is used; the object attribute is set only when the
		// existing object has no type yet, while the EBOM attribute is always set.
		if (UIUtil.isNotNullAndNotEmpty(uomType) && UIUtil.isNullOrEmpty(uom) && uomList != null && uomList.size() > 0) {
			uom = (String) uomList.get(0);
			if (UIUtil.isNullOrEmpty(currentUOMType))
				typeAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, uom);
			relAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, uom);
		}

		// The checks run in order and stop at the first failure, so at most one UoM message is
		// added per call.
		if (!uomTypesMap.containsKey(uom)) {

			errorList.add("emxEngineeringCentral.BuildEBOM.UOMDoesNotExists");
			highlightList.addElement(EngineeringConstants.ATTRIBUTE_UNIT_OF_MEASURE
					.toLowerCase(context.getLocale()));
			validationSuccess = false;

		} else if (UIUtil.isNotNullAndNotEmpty(currentUOMType) && "True".equalsIgnoreCase(ebomConnected)
				&& !uomType.equals(currentUOMType)) {

			errorList.add("emxEngineeringCentral.BuildEBOM.UOMTypeCanNotBeModified");
			highlightList.addElement(EngineeringConstants.ATTRIBUTE_UOM_TYPE.toLowerCase(context
					.getLocale()));
			validationSuccess = false;

		} else if (!objMap.containsKey(uomType)) {

			errorList.add("emxEngineeringCentral.BuildEBOM.UOMTypeDoesNotExists");
			highlightList.addElement(EngineeringConstants.ATTRIBUTE_UOM_TYPE.toLowerCase(context.getLocale()));
			validationSuccess = false;

		} else if (uomList != null && uomList.size() > 0 && !uomList.contains(uom)) {
			errorList.add("emxEngineeringCentral.BuildEBOM.UOMNotMatchingUOMType");
			highlightList.addElement(EngineeringConstants.ATTRIBUTE_UNIT_OF_MEASURE
					.toLowerCase(context.getLocale()));
			validationSuccess = false;
		}

		if (errorList.size() > 0) {
			errorDescription.addAll(errorList);
		}
		highlightColumns.addAll(highlightList);

		return validationSuccess;
	}

	/**
	 * @param context
	 *            - The Enovia Context object
	 * @throws Exception
	 */
	public void setValidRevision(Context context) throws Exception {

		// The first revision of each policy is looked up once and cached on the ImportFile for all
		// later rows.
		if (impFile.policyRevMap.containsKey(policy)) {
			revision = (String) impFile.policyRevMap.get(policy);
		} else {
			Policy configObjPolicy = new Policy(policy);
			revision = configObjPolicy.getFirstInSequence(context);
			impFile.policyRevMap.put(policy, revision);
		}
	}

	/**
	 * sets the objectId of the Imported DomainObject.
	 * 
	 * @param objectId
	 *            the object id.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * returns the objectId of the Imported DomainObject.
	 * 
	 * @return String object id.
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * sets the name of the imported DomainObject.
	 * 
	 * @param objectName
	 *            the object name.
	 */
	public void setObjectName(String objectName) {
		this.name = objectName;
	}

	/**
	 * returns the name of the imported DomainObject.
	 * 
	 * @return String object name.
	 */
	public String getObjectName() {
		return name;
	}

	/**
	 * adds the given child object to current childs list.
	 * 
	 * @param newChildItem
	 *            The Child Import Item to be added to this Import Item.
	 */
	public void addChild(ImportItem newChildItem) {
		// latestChild always points at the most recently added child, so it can serve as the next
		// parent while nesting is built.
		childNodeList.add(newChildItem);
		latestChild = newChildItem;
	}

	/**
	 * returns the level attribute of the current object.
	 * 
	 * @return Double level value.
	 */
	public Double getLevel() {
		// level must hold numeric text; a non-numeric value throws, and decimal levels such as
		// "1.0" parse.
		return Double.parseDouble(this.level);
	}

	/**
	 * Checks whether the String is a Non-negative Integer or not.
	 * 
	 * @param strChk
	 * @return boolean True if the String is non-negative integer , else False
	 * @exception Exception
	 *                if the operation fails.
	 */
	public boolean isPositiveInteger(String strChk) throws Exception {

		// The whole string must be digits: "0" and "007" pass, "" and "-1" fail, and null throws.
		return strChk.matches("[0-9][0-9]*");
	}

	/**
	 * returns the String value stored in the Map for the given header name.
	 * 
	 * @param stringValueMap
	 *            Map of values.
	 * @param keyString
	 *            keyString.
	 * @return String value.
	 */
	public String getStringValue(Map stringValueMap, String keyString) {

		// The value is cast, so a non-String entry throws ClassCastException, while a missing key
		// gives null.
		return (String) stringValueMap.get(keyString);
	}

	/**
	 * Structure validation; always succeeds.
	 * 
	 * @param context
	 *            The Enovia Context object
	 * @return boolean.
	 * @exception Exception
	 *                if the operation fails.
	 */
	public boolean validateStructure(Context context) throws Exception {
		return true;
	}

	/**
	 * Creates this item if needed, connects its children to it and then
	 * processes every child the same way.
	 * 
	 * @param context
	 *            The Enovia Context object
	 * @exception Exception
	 *                if the operation fails.
	 */
	public void processConnection(Context context) throws Exception {

		// Depth-first and parent-first: this item's createAndConnect links its direct children,
		// then each child does the same for its own.
		ArrayList childList = childNodeList;
		ImportItem importNextItem = null;

		createAndConnect(context);
		for (int childCount = 0; childCount < childList.size(); childCount++) {
			importNextItem = ((ImportItem) childList.get(childCount));
			importNextItem.processConnection(context);
		}
	}

	private String createObject(Context context, boolean isAutoGenerated) throws Exception {
		String objectId = null;
		DomainObject domObj = new DomainObject();

		// Auto-naming runs against the base type's alias and the policy's alias, then the object
		// is changed to the real type and policy, keeping the generated name, revision and vault.
		if (isAutoGenerated) {

			String defaultPolicy = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
			Vault vaultObj = new Vault(context.getVault().getName());
			String typeAlias = FrameworkUtil.getAliasForAdmin(context, "type",
					FrameworkUtil.getBaseType(context, type, vaultObj), true);

			objectId = FrameworkUtil.autoName(context, typeAlias, series, defaultPolicy, context.getVault().getName(),
					revision, false, true);

			BusinessObject bobj = new BusinessObject(objectId);
			bobj.open(context);
			String sName = bobj.getName();
			String sRevision = bobj.getRevision();
			String sVaultName = bobj.getVault();
			bobj.change(context, type, sName, sRevision, sVaultName, policy);
			bobj.close(context);
			domObj.setId(objectId);
		} else {
			domObj.createObject(context, type, name, revision, policy, context.getVault().getName());
			objectId = domObj.getObjectId(context);
		}

		// Change Controlled goes through the part service, then is removed from typeAttr so the
		// bulk attribute write below skips it; the removal is permanent for this item.
		if (typeAttr.containsKey(EngineeringConstants.ATTRIBUTE_CHANGE_CONTROLLED)) {
			final String CC = (String) typeAttr.get(EngineeringConstants.ATTRIBUTE_CHANGE_CONTROLLED);
			IPartService partSvc = IPartService.getService(context, objectId);

			if ("True".equalsIgnoreCase(CC)) {
				partSvc.setChangeControlled(context, Boolean.TRUE);
			} else {
				partSvc.setChangeControlled(context, Boolean.FALSE);
			}
			typeAttr.remove(EngineeringConstants.ATTRIBUTE_CHANGE_CONTROLLED);

		}

		typeAttr.put("isVPMVisible", defDCVal);
		domObj.setAttributeValues(context, typeAttr);
		// The description comes from basics and may be null when the row had none.
		domObj.setDescription(context, (String) basics.get("description"));

		return objectId;
	}

	public void createAndConnect(Context context) throws Exception {
		ImportItem importNextItem = null;
		String parentItemId = null;
		// Returns the existing id when the object is already known, so nothing is created twice.
		parentItemId = createObject(context);
		// A part appearing several times as a parent in the file has its children connected only
		// on its first pass.
		if (impFile.processedParentIds.contains(parentItemId))
			return;
		// For auto-named objects the generated name is read back so later name-based lookups work.
		if (UIUtil.isNullOrEmpty(getObjectName())) {
			DomainObject ddd = DomainObject.newInstance(context, parentItemId);
			setObjectName(ddd.getName(context));
		}
		for (int i = 0; i < childNodeList.size(); i++) {
			importNextItem = (ImportItem) childNodeList.get(i);
			connectObject(context, importNextItem);
		}

		// The parent is recorded only after all its children are connected.
		impFile.processedParentIds.addElement(parentItemId);
	}

	public String createObject(Context context) throws Exception {

		// An id from the row or from a name lookup means the object exists, so creation and
		// tracking are skipped.
		if (UIUtil.isNotNullAndNotEmpty(getObjectId(context)))
			return objectId;

		// Auto-generation is chosen only when the name is empty and a series is given; for example
		// an empty name with series "A-Size" goes to autoName.
		objectId = createObject(context, UIUtil.isNullOrEmpty(name) && UIUtil.isNotNullAndNotEmpty(series));

		// Only ids created here reach processedIds; objects that already existed are not added.
		if (UIUtil.isNotNullAndNotEmpty(objectId))
			impFile.processedIds.addElement(objectId);

		return objectId;
	}

	public void connectObject(Context context, ImportItem childObject) throws Exception {

		// Both calls create the object if needed; the child may therefore be created before its
		// own processConnection runs, which then reuses its id.
		String parentId = new DomainObject(createObject(context)).getObjectId(context);
		String childId = new DomainObject(childObject.createObject(context)).getObjectId(context);

		// The child's relAttr becomes the EBOM attributes, and the parent row's work-under id is
		// set as the authoring change before the add.
		IBOMService partSvc = IBOMService.getService(context, parentId, false);
		IBOMIngress ingress = IBOMIngress.getService();
		ingress.setChildId(childId);
		ingress.setBOMAttributeMap(childObject.relAttr);
		ingress.setBOMUI("Import");
		partSvc.setAuthoringChange(workUnderId);
		partSvc.add(context, ingress);
	}

	public String getObjectId(Context context) throws Exception {

		// The id found is kept in objectId, so later calls skip the database lookup.
		if (UIUtil.isNullOrEmpty(objectId) && UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(name)
				&& UIUtil.isNotNullAndNotEmpty(revision)) {
			BusinessObject bus = new BusinessObject(type, name, revision, context.getVault().getName());
			if (bus.exists(context)) {
				objectId = bus.getObjectId(context);
			}
		}
		return objectId;
	}
}
