package com.calnera.apps.library.resource.util;

import com.calnera.apps.classification.Classification;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.jaxb.Association;
import com.calnera.apps.library.jaxb.AtrGrpAssociation;
import com.calnera.apps.library.jaxb.Attribute;
import com.calnera.apps.library.jaxb.AttributeGroup;
import com.calnera.apps.library.jaxb.LibraryExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Applies Library Exchange input to attribute groups and to class associations. Each item gets an
 * output entry, and the report keeps the first error.
 */
public class LibraryExchangeUtil {
	/**
	 *
	 * @param ctx
	 * @param attributeGroups at the input of the Library Exchange Tool
	 * @param attrGrpsOutput used to generate the output report for the Library Exchange Tool
	 * @param reportObj report receiving the global status and first error message
	 */
	public static void processAttributeGroups(Context ctx, List<AttributeGroup> attributeGroups,List<AttributeGroup> attrGrpsOutput, LibraryExchange reportObj) {
		try {
			for (AttributeGroup attrGrp : attributeGroups) {
				// A non-empty message when the finally block runs marks this group as Error.
				String errorMessage = new String();
				String attrGrpName = attrGrp.getName();
				List<Attribute> attrs = attrGrp.getAttribute();
				AttributeGroup attrGrpOutput = new AttributeGroup();
				attrGrpOutput.setName(attrGrpName);
				try
				{
					// Attribute group exists
					HashMap attributeGroupHash = new HashMap();
					attributeGroupHash.put("name", attrGrpName);
					MapList attrGrpsFromDB = (MapList) JPO.invoke(ctx, "emxLibraryCentralClassificationAttributes", null,
							"getAttributeGroupsDetails", JPO.packArgs(attributeGroupHash), MapList.class);
					// Error out if attribute group is not present in 3Dx
					if (attrGrpsFromDB.isEmpty()) {
						// This exception routes to the create branch below, and so does any other
						// failure in this block.
						throw new Exception("Attribute Group not found");
					}
					// Convert to AttributeGroup JAXB object
					List<AttributeGroup> attributeGroupList = LibraryCentralResourceUtil
							.convertToJAXBObjects(attrGrpsFromDB, AttributeGroup.class);

					List<Attribute> attributesFromDB = new ArrayList<>();
					for (AttributeGroup ag : attributeGroupList) {
						// Keeps the attribute list of the first returned group whose list is
						// non-empty.
						if(attributesFromDB.size() == 0) { attributesFromDB = ag.getAttribute(); }
					}

					// Find common attributes between input and DB
					// Find attributes in input but not DB
					// Find attributes in DB but not input
					List<Attribute> attributesInput = new ArrayList<>(attrs);
					// These are copies because findIntersection removes the common entries from
					// both lists.
					List<Attribute> attributesDB = new ArrayList<>(attributesFromDB);
					StringList attributesInputList = new StringList();
					StringList attributesDBList = new StringList();
					// Afterwards the lists hold only input-only and DB-only attributes, and the
					// two StringLists hold their names.
					findIntersection(attributesInput, attributesDB, attributesInputList, attributesDBList);
					// Process results
					// Scenario 1: Common attributes - IGNORE
					if (attributesInput.size() == 0 && attributesDB.size() == 0) {
						attrGrpOutput.setOperation("Ignored");
						// The finally block still runs, so the ignored group is still added to the
						// output.
						continue;
					}
					// Scenario 2: Attributes in input but not DB - ADD
					else {
						// Add attributes to the attribute group
						HashMap programMap = new HashMap();
						programMap.put("name", attrGrpName);
						// Called even when only removals are needed; the name list is then empty.
						programMap.put("attributeList", attributesInputList);
						try
						{
							JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup",null, "addAttributes", JPO.packArgs(programMap));
						}
						catch(Exception e)
						{
							e.printStackTrace();
							errorMessage = "AddAttribute Failed for attribute group: " + attrGrpName + " " + e.getMessage();
							// The remove step is skipped and the finally block marks the group as
							// Error.
							continue;
						}
						// Populate output with successful add
						for (Attribute a : attributesInput) {
							a.setOperation("Added");
						}
						// Scenario 3: Attributes in DB but not input - REMOVE
						HashMap programMap2 = new HashMap();
						programMap2.put("name", attrGrpName);
						programMap2.put("attributeList", attributesDBList);
						try
						{
							// Runs after the additions, so a failure here leaves the additions in
							// place.
							JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup",null, "removeAttributes", JPO.packArgs(programMap2));
						}
						catch(Exception e)
						{
							e.printStackTrace();
							errorMessage = "RemoveAttribute Failed for attribute group: " + attrGrpName + e.getMessage();
							continue;
						}
						// Populate output with successful remove
						for (Attribute a : attributesDB) {
							a.setOperation("Removed");
						}

						// Populate output with Added and Deleted attributes
						List<Attribute> resultAttributes = new ArrayList<>(attributesDB);
						resultAttributes.addAll(attributesInput);
						attrGrpOutput.setAttribute(resultAttributes);
						attrGrpOutput.setOperation("Modified");
					}
				}
				catch (Exception e)
				{
					// first Create attribute group
					HashMap attributeGroupHash = new HashMap();
					// Reached when the lookup found no group and also when anything else in the
					// block above threw.
					attributeGroupHash.put("name", attrGrpName);
					attributeGroupHash.put("description", attrGrp.getDescription());

					try
					{
						JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup", null, "create", JPO.packArgs(attributeGroupHash));
					}
					catch (Exception createExp)
					{
						errorMessage = "Create attribute group failed for : " + attrGrpName + " " + createExp.getMessage();
						continue;
					}
					// Read each attribute add in attrNameList
					StringList attrNameList = new StringList();
					for (Attribute attr : attrs)
					{
						String attrName = attr.getName();
						attrNameList.add(attrName);
					}
					// Add attributes to attribute group
					attributeGroupHash = new HashMap();
					attributeGroupHash.put("name", attrGrpName);
					attributeGroupHash.put("attributeList", attrNameList);
					try
					{
						// Adds every input attribute, since the group is new.
						JPO.invoke(ctx, "emxMultipleClassificationAttributeGroup", null, "addAttributes", JPO.packArgs(attributeGroupHash));
					}
					catch (Exception addExp)
					{
						errorMessage = "Add attributes failed for attribute group: " + attrGrpName + " " + addExp.getMessage();
						continue;
					}

					attrGrpOutput.setAttribute(attrs);
					attrGrpOutput.setOperation("Created");
				}
				finally
				{
					// Runs for every group, including after continue, so each input group gives
					// exactly one output entry.
					if (!errorMessage.equals("")) {
						attrGrpOutput.setMessage(errorMessage);
						attrGrpOutput.setOperation("Error");
						// The report message must start as an empty string; only the first error
						// is recorded.
						if(reportObj.getMessage().equals("")) {
							reportObj.setGlobalStatus("KO");
							reportObj.setMessage(errorMessage);
						}
					}
					attrGrpsOutput.add(attrGrpOutput);
				}
				}
		} catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Removes names common to both lists from both lists in place. Example: input [A,B] and DB
	 * [B,C] leave [A] and [C], with name lists ["A"] and ["C"]. With an empty list1 every name in
	 * list2 is listed in attributesDBList.
	 */
	protected static void findIntersection(List<Attribute> list1, List<Attribute> list2, StringList attributesInputList,
			StringList attributesDBList) {

		if (list1.isEmpty()) {
			for (Attribute a2 : list2) {
				attributesDBList.add(a2.getName());
			}
		}
		for (Iterator<Attribute> iter1 = list1.iterator(); iter1.hasNext();) {
			Attribute a1 = iter1.next();
			String attribute1 = a1.getName();
			attributesInputList.add(attribute1);
			for (Iterator<Attribute> iter2 = list2.iterator(); iter2.hasNext();)
			{
				Attribute a2 = iter2.next();
				String attribute2 = a2.getName();
				if (!attributesDBList.contains(attribute2)) {
					attributesDBList.add(attribute2);
				}
				if (attribute1.equals(attribute2)) {
					iter1.remove();
					// Names in list2 must be unique: a second match would call iter1.remove()
					// twice for one element, which Iterator rejects with IllegalStateException.
					iter2.remove();
					attributesInputList.remove(attribute1);
					attributesDBList.remove(attribute2);
				}
			}
		}

	}

	/**
	 * @param associations are at the input of the Library Exchange Tool
	 * @param assoOutput used to generate the output report for the Library Exchange Tool
	 * @throws Exception
	 */

	public static void processAssociations(Context context, List<Association> associations, List<Association> assoOutput, LibraryExchange reportObj) throws Exception {
		try {
			for (Association association : associations) {
				Association assoOp = new Association();
				String classID = association.getClassificationID();
				// Built before the class is known to exist; the lookup below is the existence
				// check.
				Classification fxnClassification = new Classification(classID);
				assoOp.setClassificationID(classID);
				List<AtrGrpAssociation> attributeGroupsOP = assoOp.getAttributeGroups();
				// Extract attribute groups from 3Dx for the class
				Map argument = new HashMap();
				argument.put("objectId", classID);
				String[] args = JPO.packArgs(argument);
				List<AtrGrpAssociation> atrGrpassociations = association.getAttributeGroups();
				StringList attributeNames = new StringList();
				for (AtrGrpAssociation atrGrp : atrGrpassociations)
				{
					attributeNames.add(atrGrp.getName());
				}

				MapList mapOfAttrGrps;
				try
				{
					// Any failure here is reported as a missing class, and only this association
					// is skipped.
					mapOfAttrGrps = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null,
							"getClassificationAttributes", args, MapList.class);
				} catch (Exception e) {
					e.printStackTrace();
					assoOp.setOperation("Error");
					assoOp.setMessage("Class does not exist with ID " + classID +" " + e.getMessage());
					if(reportObj.getMessage().equals("")) {
						reportObj.setGlobalStatus("KO");
						reportObj.setMessage("Class does not exist with ID " + classID +" " + e.getMessage());
					}
					assoOutput.add(assoOp);
					continue;
				}

				List<AtrGrpAssociation> assoListFor3Dx = LibraryCentralResourceUtil
						.convertToJAXBObjects(mapOfAttrGrps, AtrGrpAssociation.class);
				List<AtrGrpAssociation> attributesInput = new ArrayList<>(atrGrpassociations);
				List<AtrGrpAssociation> attributesDB = new ArrayList<>(assoListFor3Dx);
				StringList attributesInputList = new StringList();
				StringList attributesFor3DxList = new StringList();

				findIntersectionAG(attributesInput, attributesDB, attributesInputList,
						attributesFor3DxList);

				if (attributesInput.size() == 0 && attributesDB.size() == 0) {
					assoOp.setOperation("Ignored");
				} else {
					if (attributesInput.size() != 0) {
						fxnClassification.addAttributeGroups(context, attributesInputList);
						for (AtrGrpAssociation atrGrp : attributesInput) {
							atrGrp.setOperation("Added");
						}
						// The output holds only the groups that changed.
						attributeGroupsOP.addAll(attributesInput);
					}
					if (attributesDB.size() != 0) {
						fxnClassification.removeAttributeGroups(context,attributesFor3DxList);
						for (AtrGrpAssociation atrGrp : attributesDB) {
							attributesFor3DxList.add(atrGrp.getName());
							atrGrp.setOperation("Removed");
						}
						attributeGroupsOP.addAll(attributesDB);
					}
					assoOp.setOperation("Updated");
				}
				assoOutput.add(assoOp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure other than the lookup aborts all remaining associations; entries already
			// added to assoOutput stay.
			throw e;
		}
	}

	protected static void findIntersectionAG(List<AtrGrpAssociation> list1, List<AtrGrpAssociation> list2,
		StringList attributesInputList, StringList attributesFor3DxList) {
		// Same matching as findIntersection, including the unique-name rule for list2.
		if (!list1.isEmpty()) {
			for (Iterator<AtrGrpAssociation> iter1 = list1.iterator(); iter1.hasNext();) {
				AtrGrpAssociation a1 = iter1.next();
				String attribute1 = a1.getName();
				attributesInputList.add(attribute1);
				for (Iterator<AtrGrpAssociation> iter2 = list2.iterator(); iter2.hasNext();) {
					AtrGrpAssociation a2 = iter2.next();
					String attribute2 = a2.getName();
					if (!attributesFor3DxList.contains(attribute2)) {
						attributesFor3DxList.add(attribute2);
					}
					if (attribute1.equals(attribute2)) {
						iter1.remove();
						iter2.remove();
						attributesInputList.remove(attribute1);
						attributesFor3DxList.remove(attribute2);
					}
				}
			}
		}
		else {
			// With no input groups, every DB group is listed for removal.
			for (AtrGrpAssociation a2 : list2) {
				// If attributes from DB are not present in input then
				// directly populate it as they need to be deleted
				attributesFor3DxList.add(a2.getName());
			}
		}
	}
}
