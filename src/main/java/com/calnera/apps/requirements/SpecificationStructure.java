/*
 * Maintains requirement specification trees: it links objects into the tree at a chosen position,
 * copies or references whole sub-structures into another specification, moves links to an object's
 * latest revision, revises objects, and orders row positions. insertNodeAtSelected parses a
 * "relId|objectId|parentId[|position]" row id, picks the relationship type with getCorrectRelType,
 * asks normalizeTreeOrder for the neighbouring TreeOrder, connects, and returns an XML item for
 * the new row. ImportStructure builds type and relationship filters from its argument map, expands
 * the source structure, sets TreeOrder bounds at the target row, then imports level 1 first and
 * deeper levels after. Each level reads the instance map ConnectionMapList, filled by the level
 * before it, to find where a child's parent now lives. Cloned objects lose their old structure
 * links, so the import can connect each clone in its new place.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.ReqServices;
import com.lanvebex.requirements.UnifiedAutonamingServices;
import com.lanvebex.requirements.reconciliation.ILReconciliationServices;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.TreeOrderUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>SpecificationStructure</code> class represents Requirement Specification JPO and includes methods of RequirementSpecification business logic.
 *
 */
public class SpecificationStructure extends DomainObject {

    private static final int NAME_FIELD_LIMIT                   = 128;
    /**
     * Select key read on the parent in updateRevisions; a non-empty value that is not the current
     * user blocks the relink.
     */
    protected static final String SELECT_RESERVED_BY = "reservedby";
    public static final String INTERFACE_VC_DOCUMENT = "VC Document";
    public static final String SELECT_IS_KIND_OF_VC_DOCUMENT = "interface.kindof["+INTERFACE_VC_DOCUMENT+"]"; 
    /**
     * Resolved from the schema properties, not a literal name; cloneVersions connects each cloned
     * version document to the new specification with this relationship and the next one.
     */
    public static final String RELATIONSHIP_ACTIVE_VERSION = PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
    public static final String RELATIONSHIP_LATEST_VERSION = PropertyUtil.getSchemaProperty("relationship_LatestVersion");
    /**
     * Keyed by source object id, with values "Copy|newObjectId" or "Reference|objectId", written
     * for each row that ImportCompleteStructureByLevel handles. Rows at the next level look up
     * their old parent's id here to decide whether to clone and where to connect. Only the failure
     * path of ImportStructure clears it, so entries from a successful import stay on this
     * instance.
     */
    private Map ConnectionMapList = new HashMap();
    public SpecificationStructure() throws Exception {
        super();
    }
    

    public static final String PARAM_DIRECTION = "direction";
    public static final String PARAM_RELATIONSHIP = "relationship";
    public static final String PARAM_SELECTED_RELATIONSHIP = "selectedRelationship";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SELECTED_TYPE = "selectedType";

    /**
     * Creates relationship between parent(rowid) object and child object (targetId)during drag and drop from Structure browser to treetable
     * @param context
     * @return the XML item describing the new row
     * @throws Exception
     *
     */

    public static String insertNodeAtSelected(Context context,
            String selectedRowId,
            String targetId,
            String rowPosition, boolean isSiblingAdd)
    throws Exception {
    	// Passes a null operation, so no TreeOrder field is read from the row id; if the parent
    	// branch is taken, the fourth row-id field is read as the paste direction.
    	return insertNodeAtSelected(context,selectedRowId,targetId,rowPosition,isSiblingAdd,null);
    }
    
    public static String insertNodeAtSelected(Context context,
            String selectedRowId,
            String targetId,
            String rowPosition, boolean isSiblingAdd,
            String operation)
    throws Exception {
    	// Defaults the requested relationship to the spec structure relationship, which is the
    	// only one that can make the new row a sibling of the selected row.
    	return insertNodeAtSelected(context,selectedRowId,targetId,rowPosition,isSiblingAdd,operation,ReqSchemaUtil.getSpecStructureRelationship(context));
    }
    
    public static String insertNodeAtSelected(Context context,
            String selectedRowId,
            String targetId,
            String rowPosition, boolean isSiblingAdd,
            String operation, String resRel)
    throws Exception {
        // isConnectCmd false adds a new connection and leaves the referenced relationship in
        // place.
        return   insertNodeAtSelected(context,
                selectedRowId,
                targetId,
               rowPosition,  isSiblingAdd,
              operation,resRel,false);
    }

    /**
     * Maps the requested relationship to the one that fits the parent and child types, and falls
     * back to rel when no rule applies. For example, spec structure between two Requirements
     * becomes Sub Requirement, and Sub Requirement under a Specification or Chapter becomes spec
     * structure. When parent or child is null, only the parameter rule can change the result.
     */
    public static String getCorrectRelType(Context context, DomainObject parent, DomainObject child, String rel)
    throws Exception {

        String type = null;

        // Parameter aggregation always becomes parameter usage, before any type check, so this
        // works even with a null parent or child.
        if (rel.equalsIgnoreCase(ReqSchemaUtil.getParameterAggregationRelationship(context))) {
            type = ReqSchemaUtil.getParameterUsageRelationship(context);
        } else if (parent!=null && child!=null) {
            DomainObject src = parent;
            DomainObject dest = child;
            if (rel.equalsIgnoreCase(ReqSchemaUtil.getSpecStructureRelationship(context))) {
                // A Requirement nested under a Requirement cannot use the spec structure link, so
                // it becomes a sub-requirement link.
                if (src.isKindOf(context, ReqSchemaUtil.getRequirementType(context)) && dest.isKindOf(context, ReqSchemaUtil.getRequirementType(context))) {
                    type = ReqSchemaUtil.getSubRequirementRelationship(context);
                } else if (src.isKindOf(context, ReqSchemaUtil.getCommentType(context))) {
                    // A null here does not reject the drop; the fallback at the end turns it back
                    // into rel, so Comment parents keep the requested relationship.
                    type = null;
                } else if (src.isKindOf(context, ReqSchemaUtil.getRequirementType(context)) && (dest.isKindOf(context, ReqSchemaUtil.getChapterType(context)) || dest.isKindOf(context, ReqSchemaUtil.getCommentType(context)))) {
                    type = null;
                } else {
                    type = rel;
                }
            } else if (rel.equalsIgnoreCase(ReqSchemaUtil.getSubRequirementRelationship(context)) || rel.equalsIgnoreCase(ReqSchemaUtil.getDerivedRequirementRelationship(context))) {
                // A specification or chapter parent holds requirements through the spec structure
                // relationship, so sub or derived requests are redirected to it.
                if (src.isKindOf(context, ReqSchemaUtil.getSpecificationType(context)) || src.isKindOf(context, ReqSchemaUtil.getChapterType(context))) {
                    type = ReqSchemaUtil.getSpecStructureRelationship(context);
                } else if (src.isKindOf(context, ReqSchemaUtil.getCommentType(context))) {
                    type = null;
                } else {
                    type = rel;
                }
            } else if (rel.equalsIgnoreCase(ReqSchemaUtil.getRequirementValidationRelationship(context))) {
                // Validation between two Test Cases becomes a sub test case link; any other pair
                // leaves type null, and the fallback returns rel.
                if (src.isKindOf(context, ReqSchemaUtil.getTestCaseType(context)) && dest.isKindOf(context, ReqSchemaUtil.getTestCaseType(context))) {
                    type = ReqSchemaUtil.getSubTestCaseRelationship(context);
                }
            } else if (rel.equalsIgnoreCase(ReqSchemaUtil.getSubTestCaseRelationship(context))) {
                if (src.isKindOf(context, ReqSchemaUtil.getTestCaseType(context)) && dest.isKindOf(context, ReqSchemaUtil.getTestCaseType(context))) {
                    type = rel;
                } else if (src.isKindOf(context, ReqSchemaUtil.getRequirementType(context)) && dest.isKindOf(context, ReqSchemaUtil.getTestCaseType(context))) {
                    type = ReqSchemaUtil.getRequirementValidationRelationship(context);
                }
            }
        }
        // Every branch that left type unset ends here, so the method never returns null as long as
        // rel is non-null.
        if (type==null) {
            type = rel;
        }
        return type;
    }

    /**
     * Creates relationship between parent(rowid) object and child object (targetId)during drag and drop from Structure browser to treetable
     * @param context
     * @param isConnectCmd <code>true</code> when the existing relationship is replaced by the new one
     * @return the XML item describing the new row
     * @throws Exception
     *
     */
    public static String insertNodeAtSelected(Context context,
                                              String selectedRowId,
                                              String targetId,
                                              String rowPosition, boolean isSiblingAdd,
                                              String operation, String resRel,boolean isConnectCmd)
            throws Exception {
        // The license check runs before any database read or write.
        ComponentsUtil.checkLicenseReserved(context,"ENO_RMF_TP");
        // The XML item is built here and copied into responseStr only after a connection exists,
        // so every early exit returns an empty string.
        String parameterMsg = "";
        String responseStr = "";
        // TreeOrder strings are parsed with the user's locale number format, so attribute values
        // and rowPosition have to be in that locale's form.
        NumberFormat nf = NumberFormat.getNumberInstance(context.getLocale());

        // rowID format is relationshipID|id|parentID[|treeorderbelow]
        String rowIds[] = selectedRowId.split("[|]",-1);
        // The split uses -1 so trailing empty fields are kept, and "r|o|p|" gives four entries. A
        // row id with fewer than three fields throws. From here on, selectedRowId holds only the
        // referenced relationship id.
        selectedRowId        = rowIds[0];  // the reference selected relationship
        String selectedId           = rowIds[1];
        String parentId            = rowIds[2];

        String direction = null;
        String treeorder = "";
        String ptr = "0.0";
        double prevOrder = 0.0;
        String addChoice = " ";

        // An explicit TreeOrder is read from the fourth field only when operation is set and is
        // not the string "null"; in that case the row id needs four fields.
        if (operation != null && !"null".equalsIgnoreCase(operation)) {
            treeorder = rowIds[3];      // the referenced treeorder
        }

        if (selectedId == null) {
            return responseStr;
        }

        // A null target returns an empty string, so the caller gets no XML item and nothing is
        // connected.
        if (targetId == null) {
            return responseStr;
        }

        // selectedRow starts as the selected row's object; the sibling branch below may replace it
        // with the parent, and it is always the end that gets connected from.
        DomainObject selectedRow = DomainObject.newInstance(context, selectedId);
        String selectedRowType=selectedRow.getInfo(context,DomainObject.SELECT_TYPE);

        // add target to the requirement spec friendly types
        // so that drops can be made on to a selected req.spec
        List targetFriendlyTypes = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getRequirementSpecificationType(context));
        // With the specification type added, a drop onto a specification row, as well as onto a
        // derived type, is handled as a child append instead of a sibling insert.
        targetFriendlyTypes.add(ReqSchemaUtil.getRequirementSpecificationType(context));
        
        List chapterfriendlyType=ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getChapterType(context));
        // Types under Chapter are appended as well, so drops on any chapter-like row also append
        // as children.
        for(int i=0;i<chapterfriendlyType.size();i++)//getting chapter types and adding to the list
        	targetFriendlyTypes.add((String)chapterfriendlyType.get(i));
        
        double treeOrder = 0.0;
        // Used only as the location attribute of the XML item; it tells the client whether the row
        // goes before the referenced row or under it.
        String matrixAction = "insertBefore";

        // now check for valid inserts
        if (parentId != null && !"".equals(parentId) &&
                !ReqSchemaUtil.getChapterType(context).equals(selectedRowType) &&    
                !(targetFriendlyTypes.contains(selectedRowType)) && ReqSchemaUtil.getSpecStructureRelationship(context).equalsIgnoreCase(resRel)) {
            // Sibling insert: the selected row is not a chapter or a drop-friendly type, and the
            // relationship is spec structure. The new object is then connected from the selected
            // row's parent and placed next to the selected row.
            selectedRow = DomainObject.newInstance(context, parentId);
            matrixAction = "insertBefore";
            // Without an explicit TreeOrder field, the reference order is read from the selected
            // relationship; otherwise the fourth row-id field supplies it.
            if ((operation == null || operation.equalsIgnoreCase("null")) || treeorder == null || treeorder.equals(""))
            {
                if (selectedRowId != null && !selectedRowId.equals("")) {
					if (resRel.equals(ReqSchemaUtil.getRequirementUseCaseRelationship(context)) || resRel.equals(ReqSchemaUtil.getRequirementValidationRelationship(context)) || resRel.equals(ReqSchemaUtil.getSubUseCaseRelationship(context)) || resRel.equals(ReqSchemaUtil.getSubTestCaseRelationship(context)) ) {
			    		 ptr ="0.0";
					}
					else {
						// Reads the TreeOrder of the selected row's relationship, so the new row
						// can be ordered next to it.
						DomainRelationship dr = DomainRelationship.newInstance(context, selectedRowId);
						ptr = dr.getAttributeValue(context, ReqSchemaUtil.getTreeOrderAttribute(context));
					}
                }
            } else {
                ptr = treeorder;
            }
            try {
                // A TreeOrder that cannot be parsed becomes 0.0, and 0.0 later means "no reference
                // row, append with the next TreeOrder value".
                treeOrder = nf.parse(ptr).doubleValue();
            }
            catch(Exception e) {
                treeOrder = 0.0;
            }
            // Only a Java null operation sets direction; the string "null" skips both the
            // TreeOrder field and direction.
            if (operation == null) {
                direction = rowIds[3];
            }
        } else {
            try {
                // rowPosition is "order|choice". For example "3.5|AddBelow" gives treeOrder 3.5
                // and addChoice "AddBelow". A parse failure, or a missing second field, resets
                // treeOrder to 0.0.
                String[] relIdCommand = rowPosition.split("[|]",-1);
                treeOrder = nf.parse(relIdCommand[0]).doubleValue();
                addChoice = relIdCommand[1];
            }
            catch(Exception e) {
                e.printStackTrace();
                treeOrder = 0.0;
            }
            // Child append: the new row goes under the selected row itself.
            matrixAction = "appendChild";
        }

        // The access check is made on the object that will be the from end of the new link, which
        // is the parent when the sibling branch was taken.
        String canConnect = selectedRow.getInfo(context, "current.access[fromconnect]");
        String isDerivedReq = "FALSE";
        String derReqName = "Derived Requirement";
        	// The literal "Derived Requirement" name lets that relationship skip the
        	// connect-access check.
        	if(resRel.equalsIgnoreCase(derReqName)){
        		isDerivedReq = "TRUE";
        	}            
            if (!canConnect.equalsIgnoreCase("TRUE") && !isDerivedReq.equalsIgnoreCase("TRUE") )
            {
                context.getSession().getLanguage();
                // The message comes from the requirements string resource bundle in the user's
                // locale, and it is thrown as a MatrixException so no link is created.
                String alertMsg = EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource",context.getLocale(), "emxRequirements.Alert.ConnectAccessRestricted");
                throw new MatrixException(alertMsg);
            }

            DomainObject selectedRowObject;
            DomainRelationship domRelObject = null;
            boolean addbelow = false;
        	// The dropped object is always the child end of the new link.
        	selectedRowObject = DomainObject.newInstance(context, targetId);

        	// Only an exact "AddBelow" makes normalizeTreeOrder use the following sibling; any
        	// other choice uses the preceding one.
        	if (0 == addChoice.compareTo("AddBelow")) {
        		addbelow = true;
        	}
        	
            try {
                boolean isRelationOpen = false;
                String relType;
                // Resequence creates no new link. The existing relationship keeps its type and
                // becomes domRelObject, so only its TreeOrder is rewritten below, which moves the
                // row.
                if("resequence".equalsIgnoreCase(operation)) {
                    domRelObject = DomainRelationship.newInstance(context, selectedRowId);
                    isRelationOpen = domRelObject.openRelationship(context);
                    relType = domRelObject.getTypeName();
                    domRelObject.closeRelationship(context, isRelationOpen);
                    if (treeOrder != 0.0) {
                        prevOrder = normalizeTreeOrder(context, selectedRow, relType, treeOrder,addbelow);
                    }
                } else
                {
                    if(isConnectCmd){
                    // A connect command creates the corrected link before it deletes the
                    // referenced one, so a failed connect leaves the old link in place.
                    relType = getCorrectRelType(context, selectedRow,selectedRowObject,resRel);
                    if (treeOrder != 0.0) {
                        prevOrder = normalizeTreeOrder(context, selectedRow, relType, treeOrder, addbelow);
                    }
                    domRelObject = DomainRelationship.connect(context, selectedRow, relType, selectedRowObject);
                    DomainRelationship.disconnect(context, selectedRowId);            
                    }else{
                        selectedRow.getId(context);
                    relType =  getCorrectRelType(context, selectedRow,selectedRowObject,resRel);

                    // A treeOrder of 0.0 means there is no reference row, so no neighbour lookup
                    // is made and prevOrder stays 0.0.
                    if (treeOrder != 0.0) {
                        prevOrder = normalizeTreeOrder(context, selectedRow, relType, treeOrder, addbelow);
                    }

    				if(relType.equals(ReqSchemaUtil.getDerivedRequirementRelationship(context))) {
    					// Derivation links are created by the connect program with the selected
    					// object and the target, and only the first returned relationship id is
    					// used.
    					String[] DerivalIDs = new String[] {selectedId, targetId};
    					StringList relId = createDerivationLink(context,DerivalIDs);
    					String strRelId = (String) relId.get(0);
    					domRelObject = DomainRelationship.newInstance(context, strRelId);
    					
    				}
    				else
    				{
				    domRelObject = DomainRelationship.connect(context,
                                                              selectedRow,  //to
                                                              relType,
                                                              selectedRowObject);//from
    				}
                }
                }
                if (domRelObject != null)
                {
                    // TreeOrder is written only when the final relationship type is outside the
                    // use-case, sub test case, parameter and derived kinds listed here; those rows
                    // keep whatever order the connection had.
                    if (treeOrder >= 0.0 && !relType.equals(ReqSchemaUtil.getRequirementUseCaseRelationship(context)) && !relType.equals(ReqSchemaUtil.getSubUseCaseRelationship(context)) && !relType.equals(ReqSchemaUtil.getSubTestCaseRelationship(context)) && !relType.equals(ReqSchemaUtil.getParameterAggregationRelationship(context)) && !relType.equals(ReqSchemaUtil.getParameterUsageRelationship(context)) && !relType.equals(ReqSchemaUtil.getDerivedRequirementRelationship(context))) {
                    		// With no reference row (treeOrder 0.0), or with no following sibling
                    		// (prevOrder -1 from normalizeTreeOrder), the row gets the next
                    		// TreeOrder value and lands at the end.
                    		if (treeOrder==0.0 || prevOrder < 0.0) 
                    		{
                                domRelObject.setAttributeValue(context,
                                        ReqSchemaUtil.getTreeOrderAttribute(context),
                                                               ""+TreeOrderUtil.getNextTreeOrderValue());
                    		}
                    		else {
                    				// Otherwise the value lies between the neighbour and the
                    				// reference order. For example, inserting above a first row at
                    				// 2.0 gives prevOrder 0 and a value between 0 and 2.0.
                    				double to=TreeOrderUtil.getTreeOrderValueBetween(prevOrder, treeOrder);
                    				domRelObject.setAttributeValue(context,
                                        ReqSchemaUtil.getTreeOrderAttribute(context),
                                                               ""+to);
                    		}
                    }
                    // The relationship id is read back from the relationship data. The flag from
                    // openRelationship is passed to closeRelationship so that the open state is
                    // restored.
                    isRelationOpen = domRelObject.openRelationship(context);
                    StringList relIdList = (StringList)domRelObject.getRelationshipData(context,
                                      new StringList(DomainObject.SELECT_ID)).get(DomainObject.SELECT_ID);
                    domRelObject.closeRelationship(context, isRelationOpen);

                    // Builds one item, e.g. <item location="appendChild" oid="T" relId="R" pid="P"
                    // refRel="S"/>. When direction is set, the pid attribute is followed by
                    // direction and pasteAboveToRow attributes.
                    parameterMsg += "<item location=\"" + matrixAction + "\"";
                    parameterMsg += " oid=\"" + targetId + "\"";
                    parameterMsg += " relId=\"" + (String)relIdList.elementAt(0) + "\""; //relationshipID
                    parameterMsg += " pid=\"" + selectedRow.getId() + (null == direction ? "" : "\" direction=\"" + "\" pasteAboveToRow=\"" + direction) + "\""; // newparentID
                    parameterMsg += " refRel=\"" + selectedRowId + "\"/>"; // referenced relationshipID
                    responseStr += parameterMsg;
                }

            } catch( Exception ex) {
                // The message goes to standard error and the same exception is rethrown, so the
                // caller sees the original failure.
                System.err.println(ex.getMessage());
                throw ex;
            }

        return responseStr;
    }

    public static void normalizeTreeOrder(Context context, DomainObject obj)
    throws FrameworkException, MatrixException {
    }

    public static void normalizeSequenceOrder(Context context, DomainObject obj)
    throws FrameworkException, MatrixException {
    }

    /**
     * Finds the tree order of the sibling next to the row whose tree order is orderNumber.
     *
     * A typical place we use this is when we paste a row or insert a row.
     *
     * @param context   the users context
     * @param parent    the object that has / will have the new kids
     * @param relName   the relationship that this operation is for, like "Specification Structure"
     * @param orderNumber the tree order of the reference row
     * @param addBelow  <code>true</code> to take the following sibling, otherwise the preceding one
     * @return the neighbouring tree order, -1 when there is no following sibling, 0 when none is found
     * @throws FrameworkException
     */
    public static double normalizeTreeOrder(Context context, DomainObject parent, String relName, double orderNumber, boolean addBelow) throws FrameworkException, MatrixException {
    	System.out.println("ReqSchemaUtil.getTestCaseType(context)"+ReqSchemaUtil.getTestCaseType(context));
        // Parsed with the user's locale, matching the format insertNodeAtSelected used for
        // orderNumber.
        NumberFormat nf = NumberFormat.getNumberInstance(context.getLocale());
        // Only Requirement, Chapter, Test Case and Comment children count as siblings, so rows of
        // other types never provide a neighbour order.
        String strObjTypes = ReqSchemaUtil.getRequirementType(context) + "," + ReqSchemaUtil.getChapterType(context) + "," + ReqSchemaUtil.getTestCaseType(context) + "," + ReqSchemaUtil.getCommentType(context);
        StringList slObjectSelect = new StringList(DomainObject.SELECT_ID);
        StringList slRelSelect = new StringList("id[connection]");
        slRelSelect.addElement("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(context) + "]");
        // The flags (false, true) and level 1 follow relName outward from parent to its direct
        // children only.
        MapList relMaps = parent.getRelatedObjects(context, relName, strObjTypes, slObjectSelect, slRelSelect, false, true, (short)1, "", "");

        // sort the list in memory
        relMaps.sortStructure(context, "relationship,attribute[TreeOrder]", ",", "string,real", ",");

        // binary search for the row holding orderNumber
        int size = relMaps.size();
        // Stays 0 when orderNumber matches no row, and the caller then places the new row between
        // 0 and the reference order.
        double retValue = 0;
        int lo = 0;
        int hi = size-1;
        Map foundMap = null;
        // The search needs relMaps ascending by TreeOrder; the sort above gives that order within
        // each relationship name.
        int mid = (lo+hi)/2;
        int cmp;
        while (lo <= hi) {
            foundMap = (Map)relMaps.get(mid);
            String relId = (String)foundMap.get("id[connection]");

            // The order is read from the relationship itself, not from the map's selected value;
            // an unparsable value counts as 0.
            DomainRelationship dr = DomainRelationship.newInstance(context, relId);
            Attribute tAttr = (Attribute)dr.getAttributeValues(context, ReqSchemaUtil.getTreeOrderAttribute(context));
            double readOrderNumber = 0;
            try {
                readOrderNumber = nf.parse(tAttr.getValue()).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            cmp = Double.compare(readOrderNumber, orderNumber);
            if ( cmp < 0 ) {
                lo = mid + 1;
            } else if (cmp==0) {
                // Example with orders [1.0, 2.0, 3.0] and orderNumber 2.0 found at index 1:
                // addBelow takes index 2 (3.0), otherwise index 0 (1.0). With 1.0 and no addBelow,
                // index -1 falls outside the list and the method returns 0.
                int target;
                if (true == addBelow) {
                    target = mid+1;
                } else {
                    target = mid-1;
                }

                if (target >= 0 && target < size) {
                    foundMap = (Map)relMaps.get(target);
                    relId = (String)foundMap.get("id[connection]");
                    dr = DomainRelationship.newInstance(context, relId);
                    tAttr = (Attribute)dr.getAttributeValues(context, ReqSchemaUtil.getTreeOrderAttribute(context));
                    try {
                        retValue = nf.parse(tAttr.getValue()).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Adding below the last row yields -1, which tells insertNodeAtSelected to append
                // with the next TreeOrder value.
                if (target >= size) {
                    // no sibling after the found row
                    retValue = -1;
                }

                return retValue;
            } else {
                hi = mid-1;
            }
            mid = (lo+hi)/2;
        }

        return retValue;
    }

    public static void normalizeSequenceOrder(Context context, DomainObject parent, String relName, boolean multi)
    throws FrameworkException, MatrixException {
    }

    public static void normalizeSequenceOrderMultiRelationship(Context context, DomainObject parent, String strPattern) throws Exception {
    }

    private static void normalizeSequenceOrderMultiLevel(Context context, MapList outList, boolean multi) throws Exception {
    }

    // PRINT

    /**
     * @return a string that contains the list... for debugging.
     * @param listToPrint list to printout
     */
    public static String toIndentedString(List listToPrint) {
        // Output goes to an in-memory buffer that starts at 4096 bytes and grows. It is decoded as
        // UTF-8, and if that fails the exception message is returned in place of the dump.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
        SpecificationStructure.printIndentedList(listToPrint, new PrintStream(baos));
        try {
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(System.err);
            return ex.getMessage();
        }
    }

    /**
     * @param listToPrint list to print
     */
    public static void printIndentedList(List listToPrint) {
        // A null heading prints just a blank line before the list.
        printIndentedList(null, listToPrint);
    }

    /**
     * @param pre - print the msg
     * @param listToPrint list to print
     */
    public static void printIndentedList(String pre, List listToPrint) {
        System.out.println((pre == null ? "" : "\n"+pre));   // print just a blank line, or blank line with msg
        SpecificationStructure.printIndentedList(listToPrint, System.out);
    }

    /**
     * @param listToPrint list to print
     * @param printStream - where to print
     */
    public static void printIndentedList(List listToPrint, PrintStream printStream) {
        // A null list counts as empty: only "objCount = 0" is printed, with no brackets.
        final int listSize = (listToPrint == null ? 0 : listToPrint.size());
        printStream.println("\nobjCount = " + listSize);
        if (0 < listSize) {
            printStream.println("[");
        }

        for (int i=0; i<listSize; i++) {
            // Each element is printed with its index and then passed to printIndentedMap, which
            // only accepts null, String or map elements.
            printStream.println("  " + i + ":\t{");
            Object obj = listToPrint.get(i);
            SpecificationStructure.printIndentedMap(obj, printStream);
            printStream.println("\t}");
        }

        if (0 < listSize) {
            printStream.println("]");
        }
    }

    /**
     * @return a string that contains the map... for debugging.
     * @param mapToPrint map to print
     */
    public static String toIndentedString(HashMap mapToPrint) {
        // Same buffering as the list variant, but the map is dumped directly with no count header.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
        SpecificationStructure.printIndentedMap(mapToPrint, new PrintStream(baos));
        try {
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(System.err);
            return ex.getMessage();
        }
    }

    /**
     * Prints the map to standard output... for debugging.
     * @param mapToPrint map to print
     */
    public static void printIndentedMap(Object mapToPrint) {
        SpecificationStructure.printIndentedMap(mapToPrint, System.out);
    }

    /**
     * @param mapToPrint map to print
     * @param printStream - where to print
     */
    public static void printIndentedMap(Object mapToPrint, PrintStream printStream) {
        // null and String values are printed as they are and end the recursion.
        if (mapToPrint==null || mapToPrint instanceof String) {
            printStream.println(mapToPrint);
            return;
        }

        Iterator it = (mapToPrint instanceof Map ? ((Map)mapToPrint).keySet().iterator() : ((Hashtable)mapToPrint).keySet().iterator());
        while (it.hasNext()) {
            // Keys are cast to String, so a map with keys of any other type throws
            // ClassCastException.
            String key = (String) it.next();
            // Keys of up to 24 characters are padded so the "=" signs line up; for example "id"
            // gets 22 blanks, while longer keys get none.
            String blanks = key.length()>24 ? "" : "                        ".substring(0,24-key.length());
            Object objToDump = (mapToPrint instanceof Map ? ((Map)mapToPrint).get(key) : ((Hashtable)mapToPrint).get(key));
            // Nested maps recurse with the same indent. Lists and arrays go through
            // Arrays.toString; int[] needs its own branch because it is not an Object[].
            if (objToDump instanceof Map) {
                printStream.println("              " + blanks + " " + key + " = ");
                SpecificationStructure.printIndentedMap(objToDump, printStream);
            } else if (objToDump instanceof List) {
                printStream.println("              " + blanks + " " + key + " = " + Arrays.toString(((List)objToDump).toArray()));
            } else if (objToDump instanceof int[]) {
                printStream.println("              " + blanks + " " + key + " = " +  Arrays.toString((int[]) objToDump));
            } else if (objToDump instanceof Object[]) {
                printStream.println("              " + blanks + " " + key + " = " +  Arrays.toString((Object[]) objToDump));
            } else {
                printStream.println("              " + blanks + " " + key + " = " + objToDump);
            }
        }
    }

    private static String getDerivativeTypes(Context context, String strType) throws FrameworkException {
        // The MQL print/dump call returns the type's derivatives as one comma-separated string; an
        // empty result gives "".
        String derivTypes = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{strType, "derivative", ","});
        if (derivTypes != null & derivTypes.length() > 0) {
            return derivTypes;
        } else {
            return "";
        }
    }

    /**
     * Builds a comma list where each copy type is followed by its derivatives, then each reference
     * type likewise. For example, copy [A] with derivatives "A1,A2" and reference [B] with none
     * give "A,A1,A2,B,". A non-empty result always ends with a comma.
     */
    private static String getObjectTypeList(Context context, List copy, List reference) throws FrameworkException {
        String derivList = "";
        String typeList = "";
        for (int i=0; i<copy.size(); i++) {
            typeList += copy.get(i).toString() + ",";
            derivList = getDerivativeTypes(context, copy.get(i).toString());
            if (derivList != null && derivList.length() > 0) {
                derivList += ",";
            }
            typeList += derivList;
        }
        for (int i=0; i<reference.size(); i++) {
            typeList += reference.get(i).toString() + ",";
            derivList = getDerivativeTypes(context, reference.get(i).toString());
            typeList += derivList.length() > 0 ? derivList + "," : "";
        }
        return typeList;
    }

    /**
     * Spec structure and parameter aggregation are always included. Derived and sub-requirement
     * links are included when their option is Copy or Reference, and parameter, use-case and
     * test-case links are included by substring match on typeList. Both relationship options must
     * be present in args.
     */
    private static String getRelationshipList(Context context, String typeList, Map args) {
        String breakdown = (String)args.get("relationship_RequirementBreakdown");
        String derived = (String)args.get("relationship_DerivedRequirement");
        String relList = ReqSchemaUtil.getSpecStructureRelationship(context) + ",";
        if (derived.equals("Copy") || derived.equals("Reference")) {
            relList += ReqSchemaUtil.getDerivedRequirementRelationship(context) + ",";
        }
        if (breakdown.equals("Copy") || breakdown.equals("Reference")) {
            relList += ReqSchemaUtil.getSubRequirementRelationship(context) + ",";
        }
        if (typeList.contains("PlmParameter")) {
            relList += ReqSchemaUtil.getParameterUsageRelationship(context) + ",";
        }
        // Parameter aggregation is always expanded, but ImportCompleteStructureByLevel never
        // copies objects under it.
        relList += ReqSchemaUtil.getParameterAggregationRelationship(context) + ",";
        if (typeList.contains("Use Case")) {
            relList += ReqSchemaUtil.getSubUseCaseRelationship(context) + "," + ReqSchemaUtil.getRequirementUseCaseRelationship(context) + ",";
        }
        if (typeList.contains("Test Case")) {
            relList += ReqSchemaUtil.getSubTestCaseRelationship(context) + "," + ReqSchemaUtil.getRequirementValidationRelationship(context);
        }
        return relList;
    }

    /**
     * Expands currentId either through a configured program or directly, then drops each row whose
     * type or relationship is not in the selected lists, together with that row's subtree. The
     * lists are matched as substrings of the comma strings.
     */
    private static MapList getObjectList(Context context, Map map, String currentId, String sSelectedRelList, String sSelectedTypeList) throws Exception {
        String programName;
        String functionName;
        String selectedProgram = (String)map.get("selectedProgram");
        MapList objectList = new MapList();
        // If an expand program was passed as <program>:<method> then use it,
        // otherwise expand the structure directly.
        if( null != selectedProgram && selectedProgram.length() > 0) {
            StringTokenizer st = new StringTokenizer(selectedProgram, ":");
            // The program string must contain a ":"; without it the second nextToken call throws.
            programName = st.nextToken();
            functionName = st.nextToken();
            HashMap paramList = new HashMap();
            paramList.put("objectId", currentId);
            paramList.put("expandLevel", "0"); // expand to all levels
            // The program receives the type list and relationship list joined into one string; the
            // type list's trailing comma separates the two.
            paramList.put("RefCopyObjects", sSelectedTypeList + sSelectedRelList);
            objectList = (MapList)JPO.invoke(context, programName, new String[]{}, functionName, JPO.packArgs(paramList), MapList.class);
        }
		else
        {
            StringList slObjectSelect = new StringList(6);
            slObjectSelect.addElement(DomainObject.SELECT_ID);
            slObjectSelect.addElement(DomainObject.SELECT_TYPE);
            slObjectSelect.addElement("name");
            slObjectSelect.addElement("to.id");
            slObjectSelect.addElement("type.kindof");
            StringList slRelSelect = new StringList();
            slRelSelect.add("from.id[connection]");
            String sortAttr = "attribute[" + ReqSchemaUtil.getTreeOrderAttribute(context) + "]";
            slRelSelect.add(sortAttr);

            // Level 0 expands every level, following relationships outward from currentId, with no
            // limit on the number of rows.
            objectList = DomainObject.newInstance(context, currentId).getRelatedObjects(context, sSelectedRelList, sSelectedTypeList, slObjectSelect, slRelSelect, false, true, (short)0, "", "", 0);
        }
        // A trailing row that carries the expandMultiLevelsJPO key is a marker, not an object, so
        // it is removed before filtering.
        if (objectList.size() > 0 && ((Map)objectList.get(objectList.size() - 1)).containsKey("expandMultiLevelsJPO")) {
            objectList.remove(objectList.size() - 1);
        }
        String sType;
        String sRel;
        for (int i=0; i<objectList.size(); i++) {
            Map mapObj = (Map)objectList.get(i);
            sType = (String)mapObj.get("type.kindof");
            sRel = (String)mapObj.get("relationship");
            // A row is kept only when both its type.kindof and its relationship occur in the
            // selected lists.
            if (!sSelectedTypeList.contains(sType) || !sSelectedRelList.contains(sRel)) {
                // remove the object and its whole subtree
                String strlevel = (String)mapObj.get("level");
                // Removes the row and every following row deeper than it. For example, levels
                // [1,2,3,2,1] with index 1 dropped give [1,2,1]: the 3 is removed, and the next 2
                // stops the loop.
                int hlevel = Integer.parseInt(strlevel);
                int level = hlevel + 1;
                while (Integer.parseInt(strlevel) < level) {
                    objectList.remove(i);
                    if (i<objectList.size()) {
                        mapObj = (Map)objectList.get(i);
                        level = Integer.parseInt((String)mapObj.get("level"));
                    } else {
                        level = hlevel;
                    }
                }
                // Steps back so the row that moved into index i is checked on the next pass.
                i--;
            }
        }

        return objectList;
    }

    /**
     * Returns 0 for an empty list, and ImportCompleteStructure then runs no level at all.
     */
    private static int getStructureLevelMax(MapList objectList) {
        int maxLevel = 0;
        for (int i=0; i<objectList.size(); i++) {
            int sublevel = Integer.parseInt((String)((Map)objectList.get(i)).get("level"));
            if (sublevel > maxLevel) {
                maxLevel = sublevel;
            }
        }
        return maxLevel;
    }

    private static int getSequenceOrderMax(Context context, String id, String rel, String type) throws FrameworkException {
        return 0;
    }

    /**
     * The sequence-order attribute is set according to the type of the connection actually
     * created, and only for the five structure and parameter relationship kinds listed.
     */
    private static void ConnectObject(Context context, String parentId, String targetId, String relName, int sequence) throws Exception {

            DomainObject relObj = new DomainObject(targetId);
            DomainObject newParent = new DomainObject(parentId);
            DomainRelationship conn = DomainRelationship.connect(context, newParent, relName, relObj);
            String relType = conn.getTypeName();
            if (relType.equals(ReqSchemaUtil.getSpecStructureRelationship(context)) ||
                    relType.equals(ReqSchemaUtil.getSubRequirementRelationship(context)) ||
                    relType.equals(ReqSchemaUtil.getDerivedRequirementRelationship(context)) ||
                    relType.equals(ReqSchemaUtil.getParameterUsageRelationship(context)) ||
                    relType.equals(ReqSchemaUtil.getParameterAggregationRelationship(context))) {
                conn.setAttributeValue(context, RequirementsUtil.getSequenceOrderAttribute(context), Integer.toString(sequence));
            }
    }

    /**
     * Connects targetId under parentId and writes TreeOrder only for spec structure,
     * sub-requirement and derived links. It returns true only when it wrote the order, so callers
     * move their bounds only then.
     */
    private static boolean ConnectObjectWithTreeOrder(Context context, String parentId, String targetId, String relName,
            double treeOrder)
            throws Exception {
        DomainObject relObj = new DomainObject(targetId);
        DomainObject newParent = new DomainObject(parentId);
        DomainRelationship conn = DomainRelationship.connect(context, newParent, relName, relObj);
        String relType = conn.getTypeName();
        boolean ret = false;
        if (relType.equals(ReqSchemaUtil.getSpecStructureRelationship(context)) ||
                relType.equals(ReqSchemaUtil.getSubRequirementRelationship(context)) ||
                relType.equals(ReqSchemaUtil.getDerivedRequirementRelationship(context))
           ) {
            conn.setAttributeValue(context, ReqSchemaUtil.getTreeOrderAttribute(context), Double.toString(treeOrder));
            ret = true;
        }

        return ret;
    }

    /**
     * Levels run in order from 1 to maxLevel, so each parent's ConnectionMapList entry exists
     * before its children are handled.
     */
    private void ImportCompleteStructure(Context context, Map args, String parentId, MapList objectList, int maxLevel, int linkToId, Map cloneMap, Double[] treeOrderBounds) throws Exception {
        for (int i=1; i<=maxLevel; i++) {
            ImportCompleteStructureByLevel(context, args, parentId, objectList, i, linkToId, cloneMap, treeOrderBounds);
        }
    }

    /**
     * Returns true without any query when checkRequired is false. Otherwise it returns false if
     * parentId already links to objectId through relName. This prevents a second link when an
     * object that was cloned once is reached again.
     */
    private boolean checkObjectsAreNotConnected( Context context, String parentId,String objectId, String relName, 
            boolean checkRequired )
            throws FrameworkException {
        boolean isNotConnectionExist = true;
        if (checkRequired){
            DomainObject obj = DomainObject.newInstance(context, objectId);

            String parentType = DomainObject.newInstance(context, parentId).getType(context);
            // Create object select list
            StringList busSelect = new StringList(1);
            busSelect.addElement(DomainObject.SELECT_ID);

            // The flags (true, false) at level 1 list the objects that point to objectId, and only
            // objects of the parent's type are listed.
            MapList objectList = obj.getRelatedObjects( context,    //Context
            relName,                // relationship pattern
            parentType,                    // object pattern
            busSelect,  // object selects
            null,     // relationship selects
            true,         // to direction
            false,         // from direction
            (short) 1,          // recursion level
            "", // object where clause
            "" );
            for(int i=0; i<objectList.size(); i++){
                String objectIdtocheck = (String)((Map)objectList.get(i)).get(DomainObject.SELECT_ID);
                if (objectIdtocheck.equalsIgnoreCase(parentId)) {
                    isNotConnectionExist = false;
                }
            }
        }

        return isNotConnectionExist;
    }

    /**
     * Writes a TreeOrder between the two bounds into tOValue[0]. Bounds left null by an "End"
     * target make the unboxing throw, so the next TreeOrder value is used and true is returned.
     * True tells callers not to move the bounds.
     */
    private boolean GetTreeOrderValue(Double[] treeOrderBounds, Double[] tOValue){
        boolean exceptionHappened = false;
        try{
            tOValue[0] = TreeOrderUtil.getTreeOrderValueBetween(treeOrderBounds[0], treeOrderBounds[1]);
        }
        catch(Exception excep){
            tOValue[0] = TreeOrderUtil.getNextTreeOrderValue();
            exceptionHappened = true;
        }
        return exceptionHappened;
    }

    
    private void ImportCompleteStructureByLevel(Context context, Map args, String parentId, MapList objectList, int objectLevel, int linkToId, Map cloneMap, Double[] treeOrderBounds) throws Exception {
        // The whole list is sorted by TreeOrder before each level pass, so siblings are connected
        // in their source order.
        objectList.sortStructure(context,"attribute[TreeOrder]", "", "double", "");

        for (int i=0; i<objectList.size(); i++) {
            Map mapObjectToPaste = (Map)objectList.get(i);
            int level = Integer.parseInt((String)mapObjectToPaste.get("level"));
            boolean isConnectionNotExist;

            if (level==objectLevel) {
                String objectToCopyId = (String)mapObjectToPaste.get("id");
                String objectType = (String)mapObjectToPaste.get("type");
                String oldrelId = (String)mapObjectToPaste.get("relationship");
                // Each row's option comes from getImportOperation, which looks at its type and at
                // the name of the relationship it was reached by.
                String importOption = getImportOperation(context, args, objectType, objectToCopyId, oldrelId);

                // Rows reached through parameter aggregation are never copied; they can still be
                // referenced.
                if (importOption.equals("Copy") && (!oldrelId.equalsIgnoreCase(ReqSchemaUtil.getParameterAggregationRelationship(context)))) {
                    String connectedObjectId = "";
                    if (level == 1) {
                        // cloneMap makes each source object cloned once per import, even when it
                        // appears at several places in the structure.
                        if (!cloneMap.containsKey(objectToCopyId)) {
                            connectedObjectId = CloneObject(context, args, objectToCopyId);
                            cloneMap.put(objectToCopyId, connectedObjectId);
                        } else {
                            connectedObjectId = (String)cloneMap.get(objectToCopyId);
                        }
                        String relName       = oldrelId;
                        // Records the clone so that children at the next level connect under it.
                        ConnectionMapList.put(objectToCopyId, importOption + "|" + connectedObjectId );
                        Double[] tOValue1 = new Double[1];
                        // The new row is placed between the bounds. On success bounds[1] becomes
                        // the value just used, so the next top-level row goes between bounds[0]
                        // and that value.
                        boolean exceptionHappened = this.GetTreeOrderValue(treeOrderBounds, tOValue1);
                        boolean connected = false;

                        connected = ConnectObjectWithTreeOrder(context, parentId, connectedObjectId, relName, tOValue1[0]);
                        if (true == connected && false == exceptionHappened){
                            treeOrderBounds[1] = tOValue1[0];
                        }
                    } else {
                        String oldFromId = (String)mapObjectToPaste.get("from.id[connection]");
                        // A child finds where its parent went through the parent's old id. With no
                        // entry, the child is neither copied nor connected.
                        String inMapConnectionInfo = (String) ConnectionMapList.get(oldFromId);
                        String previousImportOption = "";
                        if(inMapConnectionInfo == null || "null".equalsIgnoreCase(inMapConnectionInfo))
                        {
                            previousImportOption = "";
                        }
                        else
                        {
                            previousImportOption = inMapConnectionInfo.split("[|]")[0];
                        }
                        boolean isAlreadyCloned = false;
                        if (previousImportOption.equals("Copy")) {
                            if (!cloneMap.containsKey(objectToCopyId)) {
                                connectedObjectId = CloneObject(context, args, objectToCopyId);
                                cloneMap.put(objectToCopyId, connectedObjectId);
                            } else {
                                connectedObjectId = (String)cloneMap.get(objectToCopyId);
                                isAlreadyCloned = true;
                            }
                            String relName = oldrelId;
                            String pId = connectedObjectId;
                            // The parent's clone id, recorded by the previous level, is the new
                            // from end for the copied child.
                            String previousParentId = inMapConnectionInfo.split("[|]")[1];
                            ConnectionMapList.put(objectToCopyId, importOption + "|" + pId);
                            Double[] tOValue1 = new Double[1];
                            boolean exceptionHappened = this.GetTreeOrderValue(treeOrderBounds, tOValue1);
                            boolean connected = false;
                            // The check runs only for a clone made earlier in this import, because
                            // only such a clone can already be linked to that parent.
                            isConnectionNotExist = this.checkObjectsAreNotConnected(context, previousParentId, pId, relName, isAlreadyCloned);
                            if (isConnectionNotExist)
                                connected = ConnectObjectWithTreeOrder(context, previousParentId, pId, relName, tOValue1[0]);
                            if (true == connected && false == exceptionHappened){
                                treeOrderBounds[1] = tOValue1[0];
                            }
                        } 
                        else if(previousImportOption.equals("Reference"))
                        {
                          // A Copy row under a referenced parent is recorded as a reference to
                          // itself and is not connected, because the original link under the
                          // unchanged parent remains.
                          connectedObjectId  = objectToCopyId; 
                          ConnectionMapList.put(objectToCopyId, previousImportOption + "|" + connectedObjectId );
                        }
                    }
                } else if (importOption.equals("Reference")) {
                    String relName = oldrelId;
                    String connectedObjectId = "";
                    // A top-level reference links the original object itself under the import
                    // target, between the current bounds.
                    if (level == 1) {
                        Double[] tOValue1 = new Double[1];
                        boolean exceptionHappened = this.GetTreeOrderValue(treeOrderBounds, tOValue1);
                        connectedObjectId = objectToCopyId;
                        ConnectionMapList.put(objectToCopyId, importOption + "|" + connectedObjectId );
                        boolean connected = ConnectObjectWithTreeOrder(context, parentId, connectedObjectId, relName, tOValue1[0]);
                        if (true == connected && false == exceptionHappened){
                            treeOrderBounds[1] = tOValue1[0];
                        }
                    } else {
                        String oldFromId = (String)mapObjectToPaste.get("from.id[connection]");
                        String inMapConnectionInfo = (String) ConnectionMapList.get(oldFromId);
                        // newParentId is the parent's old id, and previousParentId is where that
                        // parent now lives. The two are equal when the parent was referenced, and
                        // then the existing link is reused.
                        String newParentId = oldFromId;
                        String previousParentId = "";
                        if ((inMapConnectionInfo != null)&& !("null".equalsIgnoreCase(inMapConnectionInfo))){
                            previousParentId = inMapConnectionInfo.split("[|]")[1];
                        }
                        String newConnectedObjectId = objectToCopyId;
                        ConnectionMapList.put(objectToCopyId, importOption + "|" + newConnectedObjectId );

                        if (!newParentId.equals(previousParentId)){
                            // Under a cloned parent, the original child is linked to the clone
                            // with the next TreeOrder value, so the bounds are not used.
                            ConnectObjectWithTreeOrder(context, previousParentId, newConnectedObjectId, relName, TreeOrderUtil.getNextTreeOrderValue());
                        }
                    }
                }
            }

        }

    }

    private static void createObjectList(Context context, Map reqTableMapArgs, MapList objectList, Element parentElement, String sSelectedRelList, String sSelectedTypeList) throws Exception {
        List elementList = new ArrayList();
        // Only direct "r" children are read; deeper rows are reached through the recursion below.
        elementList = parentElement.getChildren("r");
        MapList outList = new MapList();
        // Missing selectedObjectIds becomes "", and selection is a substring test of each row id
        // against that string.
        String selectedParams = ((String)reqTableMapArgs.get("selectedObjectIds")) != null ? (String)reqTableMapArgs.get("selectedObjectIds") : "";
        if (elementList.size() > 0) {
 
            for (int i=0; i<elementList.size(); i++) {
                Element parent = (Element)elementList.get(i);
                String id = parent.getAttributeValue("o");
                String type = parent.getAttributeValue("type");
                String relName = parent.getAttributeValue("rel");
                String pId = parent.getAttributeValue("p");
                String relId = parent.getAttributeValue("r");
                String level = parent.getAttributeValue("level");
                type = parent.getAttributeValue("type");
                if(selectedParams.contains(id))
                {
                    Map tmpMap = new HashMap();
                    // Row attributes map onto the keys used by getObjectList rows, so
                    // ImportCompleteStructureByLevel reads both sources the same way.
                    tmpMap.put("from.id[connection]", pId);
                    tmpMap.put("id", id);
                    tmpMap.put("relationship", relName);
                    // Both this key and id[connection] hold the row's relationship id.
                    tmpMap.put("to["+relName+"].id", relId);
                    tmpMap.put("id[connection]", relId);
                    tmpMap.put("level", level);
                    tmpMap.put("type", type);
                    objectList.add(tmpMap);
                    // Recursion happens only under selected rows, so an unselected row hides its
                    // whole subtree.
                    createObjectList(context, reqTableMapArgs, objectList, parent, sSelectedRelList, sSelectedTypeList);
                }
            }
        } else {
            // A row with no child rows in the XML is expanded from the database instead.
            String objectToCopyId = parentElement.getAttributeValue("o");
            String thisLevel = parentElement.getAttributeValue("level");
            outList = getObjectList(context, reqTableMapArgs, objectToCopyId, sSelectedRelList, sSelectedTypeList);
            if (!outList.isEmpty()) {
                for (int i=0; i<outList.size(); i++) {
                    // Expanded levels are relative to the row, so they are shifted by its level;
                    // for example, a row at level 2 whose child comes back at level 1 gives level
                    // 3.
                    int tmplevel = Integer.parseInt((String)((Map)outList.get(i)).get("level"));
                    tmplevel += Integer.parseInt(thisLevel);
                    ((Map)outList.get(i)).put("level", Integer.toString(tmplevel));
                    objectList.add(((Map)outList.get(i)));
                }
            }
        }
    }

    /**
     * Turns a row id "relId|objectId|parentId|position" into "target|index". A Requirement
     * Specification or Chapter row, or an id with fewer than four fields, gives "objectId|End",
     * so the import goes under that row with no bounds. Otherwise the index is the second comma
     * field of the position: "r1|o2|p3|0,4" gives "p3|4".
     */
    private String getTargetedObject(Context context, String targetCellId) throws FrameworkException {
        String targetedObject = "";
        String tmpString[] = targetCellId.split("[|]");
        // The second field is the row's object id; an id without a "|" throws here.
        String PId = tmpString[1];
        DomainObject drTmp = DomainObject.newInstance(context, PId);
        drTmp.getType(context);
        if (drTmp.isKindOf(context,ReqSchemaUtil.getRequirementSpecificationType(context)) || drTmp.isKindOf(context,ReqSchemaUtil.getChapterType(context)) || tmpString.length < 4) {
            targetedObject = PId + "|" + "End";
        } else {
            DomainRelationship.newInstance(context, tmpString[0]);

            // The parent id becomes the import target, and the second comma field of the position
            // becomes the row index.
            targetedObject =tmpString[2] + "|" + ((tmpString[3].split(","))[1]);
        }
        return targetedObject;
    }

    /**
     * "End" leaves both bounds null and returns false. Otherwise the bounds come from the target's
     * spec structure children sorted by TreeOrder. For example, orders [1.0,2.0,3.0] with index 2
     * give [3.0,2.0], so imported rows go between 2.0 and 3.0, above the targeted row. The callers
     * ignore the return value.
     */
    private boolean prepareTreeOrderStructureForImport(Context context, String parentObjectId, MapList positionObjectList, String importTargetTableRowId,
    Double[] treeOrderBounds) throws Exception {
        boolean hasSiblings = true;
        StringList selects;
        NumberFormat nf = NumberFormat.getNumberInstance(context.getLocale());

          if  ("End".equalsIgnoreCase(importTargetTableRowId)){
              hasSiblings = false;
          }
          else{
              String nxtLvlRel = ReqSchemaUtil.getSpecStructureRelationship(context);
              String nxtLvlTypes = ReqSchemaUtil.getRequirementType(context) + ",";
              nxtLvlTypes += ReqSchemaUtil.getChapterType(context) + ",";
              nxtLvlTypes += ReqSchemaUtil.getCommentType(context);
              selects = new StringList(4);
              selects.addElement(DomainObject.SELECT_ID);
              selects.addElement("to.id");
              StringList slRelSelects = new StringList();
            slRelSelects.add("id[connection]");
              slRelSelects.add("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(context) + "]");
              DomainObject parentObject = DomainObject.newInstance(context, parentObjectId);
              MapList refObjsList = parentObject.getRelatedObjects(context, nxtLvlRel, nxtLvlTypes, selects, slRelSelects, false, true, (short)1, "", "");
              refObjsList.sortStructure(context, "relationship,attribute[TreeOrder]", ",", "string,real", ",");
              
              // The index must be numeric and inside the child list, or the next lines throw.
              int importTargetTableRowIndex = Integer.parseInt(importTargetTableRowId);
              
              treeOrderBounds[0] = nf.parse((String)((Map)refObjsList.get(importTargetTableRowIndex)).get("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(context) + "]")).doubleValue();
                  
              if (importTargetTableRowIndex > 0){
                  treeOrderBounds[1] = nf.parse((String)((Map)refObjsList.get(importTargetTableRowIndex - 1)).get("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(context) + "]")).doubleValue();
              }
              else{
                // The first row has no predecessor, so 0.0 is the lower bound.
                treeOrderBounds[1] = 0.0;
              }

          }
          return hasSiblings;
    }

    public void ImportStructure(Context context, Map args) throws Exception {
        try
        {
            Map cloneMap = new HashMap();
            // The property lists type property keys separated by commas. For each key, args holds
            // Copy, Reference or None, compared without case.
            String typesProp[] = EnoviaResourceBundle.getProperty(context,"emxRequirements.CloneTypes.type_RequirementSpecificationWithParameters").split("[,]");
            List copyTypes = new ArrayList();
            List referenceTypes = new ArrayList();
            List overallTypes = new ArrayList();
            String reqRelList = ReqSchemaUtil.getSpecStructureRelationship(context) + "," + ReqSchemaUtil.getSubRequirementRelationship(context) + ","
                    + ReqSchemaUtil.getDerivedRequirementRelationship(context);

            //Get Copy and Reference Types
            String typeProperty;
			String tempTargetRowIdForTodel = (String)args.get("targetTableRowId");
			// The target row id resolves to "objectId|index" or "objectId|End" through
			// getTargetedObject.
			String[] targetInfo = getTargetedObject(context, tempTargetRowIdForTodel).split("[|]");
		    String importTargetObjectID = targetInfo[0];
            String importTargetTableRowId = targetInfo[1];
            for (int i=0; i<typesProp.length;i++) {
                typeProperty = typesProp[i].trim();
                // The schema name is added to a list, while the option is read from args under the
                // property key itself.
                String schemavalue = PropertyUtil.getSchemaProperty(context,typeProperty);
                String typeOperation = (String)args.get(typeProperty);
                {
                if ("Copy".equalsIgnoreCase(typeOperation)) {
                		copyTypes.add(schemavalue);
					} else if ("Reference".equalsIgnoreCase(typeOperation)) {
							referenceTypes.add(schemavalue);
                    } else if ("None".equalsIgnoreCase(typeOperation)) {
						overallTypes.add(schemavalue);
                }
            }
            }
            // The PlmParameter option is required in args, and here it is compared with case.
            String param = (String)args.get("type_PlmParameter");
            if (param.equals("Copy")) {
                copyTypes.add("PlmParameter");
            } else if (param.equals("Reference")) {
                referenceTypes.add("PlmParameter");
            }
            String typeList = getObjectTypeList(context, copyTypes, referenceTypes);
            // A "None" choice for Requirement Proxy removes each "Requirement Proxy," entry from
            // the type list; every entry ends with a comma, so each occurrence is matched.
            if(overallTypes.contains("Requirement Proxy"))
            {
            	typeList = typeList.replaceAll("Requirement Proxy,", "");
            }
            String relList = getRelationshipList(context, typeList, args);
            // getImportOperation reads these two lists from args, so they must be stored before
            // any level is imported.
            args.put("copyTypeList", copyTypes);
            args.put("referenceTypeList", referenceTypes);

            String importAs = (String)args.get("isComplete");
            Stack ImportParent = new Stack ();
            MapList positionObjectList;
            if ("true".equalsIgnoreCase(importAs)) { // complete import
                int maxLevel;

                // A complete import always expands through the configured program, joined as
                // "program:function" for getObjectList.
                args.put("selectedProgram", (String) args.get("completeExpandProgram") + ":" + (String) args.get("completeExpandFunction"));

                String tmpTableRowId = (String)args.get("emxTableRowId");
                // A full row id "rel|oid|..." is reduced to its object id; a bare id is used as
                // given.
                if(tmpTableRowId != null && tmpTableRowId.indexOf("|")>=0)
                	tmpTableRowId = tmpTableRowId.split("[|]")[1];
                ImportParent.push(tmpTableRowId);
                positionObjectList = getObjectList(context, args, tmpTableRowId, relList, typeList);

                // The depth is taken before the bounds are prepared, and both feed the
                // level-by-level import.
                maxLevel = getStructureLevelMax(positionObjectList);
                Double[] treeorderBounds = new Double[2];
                prepareTreeOrderStructureForImport(context, importTargetObjectID, positionObjectList, importTargetTableRowId, treeorderBounds);
                int linkToId = 0;

                getObjectList(context, args, importTargetObjectID, relList, typeList);
                ImportCompleteStructure(context, args, importTargetObjectID, positionObjectList, maxLevel, linkToId, cloneMap, treeorderBounds);

            } else { // custom import
                positionObjectList    = new MapList();
                String xmlMsg = (String)args.get("xmlmsg");
                // The base64 payload is decoded, then turned into a String with the platform
                // default charset.
                String xmlString = new String(Base64Utils.decode(xmlMsg));
                SAXBuilder bldr = new SAXBuilder();
                // block doctype declarations and external entities
                bldr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                bldr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                bldr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // Rows are read from root, then "rows", then the first "r"; a payload without them
                // throws when the row list is built.
                Element rowsTag = bldr.build(new StringReader(xmlString)).getRootElement().getChild("rows");
                Element firstRow = rowsTag.getChild("r");
                createObjectList(context, args, positionObjectList, firstRow, relList, typeList);
                int linkToId = 0;
                
                Double[] treeorderBounds = new Double[2];
                prepareTreeOrderStructureForImport(context, importTargetObjectID, positionObjectList, importTargetTableRowId, treeorderBounds);

                int maxLevel = getStructureLevelMax(positionObjectList);
                ImportCompleteStructure(context, args, importTargetObjectID, positionObjectList, maxLevel, linkToId, cloneMap, treeorderBounds);

            }

            // The expanded list is released, but ConnectionMapList is not cleared on this path.
            positionObjectList.clear();

            return;

        }

        catch(Exception ex)
        {
                // On failure the connection map is cleared and only the message is kept in a new
                // plain Exception.
                this.ConnectionMapList.clear();
                throw new Exception(ex.getMessage());
        }
   
    }

    /**
     * Imports a requirement's structure under targetId as the last rows. Parameter, requirement,
     * test-case and use-case types are fixed here, and args must already hold the option keys and
     * the copy and reference type lists.
     */
    public void CloneRequirement(Context context, String referencedObjectId, String targetId,
            Map args, Map cloneMap) throws Exception {
        String parameterType = ReqSchemaUtil.getParameterType(context);
        String requirementType = ReqSchemaUtil.getRequirementType(context);
        String typeList = parameterType + "," + requirementType + "," + ReqSchemaUtil.getTestCaseType(context) + "," + ReqSchemaUtil.getUseCaseType(context);
        String relList = getRelationshipList(context, typeList, args);
        MapList positionObjectList    = new MapList();
        positionObjectList = getObjectList(context, args, referencedObjectId, relList, typeList);
        int maxLevel = getStructureLevelMax(positionObjectList);

        int linkToId = 0;
        Double[] treeorderBounds = new Double[2];
        // "End" leaves the bounds null, so every top-level row gets the next TreeOrder value.
        prepareTreeOrderStructureForImport(context, targetId, positionObjectList, "End", treeorderBounds);
        ImportCompleteStructure(context, args, targetId, positionObjectList, maxLevel, linkToId, cloneMap, treeorderBounds);
    }

    /**
     * The result is decided in order: proxy options for Requirement Proxy rows under sub or
     * derived links, then options chosen by relationship, then Copy for copy types or their
     * subtypes, then Reference likewise, and otherwise None. For example, a subtype of a copy type
     * under spec structure gives "Copy".
     */
    public static String getImportOperation(Context context, Map args, String type, String id, String relName) throws Exception {
        String tmpSelectedOption = "None";
        String breakdown = (String)args.get("relationship_RequirementBreakdown");
        String derived = (String)args.get("relationship_DerivedRequirement");
        String param = (String)args.get("type_PlmParameter");
        String testcase = (String)args.get("type_TestCase");
        String usecase = (String)args.get("type_UseCase");
        String SubRequirementProxy = (String)args.get("SubRequirementProxy");
        String DerivedRequirementProxy = (String)args.get("DerivedRequirementProxy");


        if(null == type) {
            // When no type is given, it is read from the object itself, at the cost of one extra
            // query.
            type = DomainObject.newInstance(context, id).getInfo(context, DomainObject.SELECT_TYPE);
        }
        if("Requirement Proxy".equalsIgnoreCase(type)) {
        	if(ReqSchemaUtil.getSubRequirementRelationship(context).equalsIgnoreCase(relName)) {
        		tmpSelectedOption = SubRequirementProxy;
				return tmpSelectedOption;
			} else if(ReqSchemaUtil.getDerivedRequirementRelationship(context).equalsIgnoreCase(relName))  {
				tmpSelectedOption = DerivedRequirementProxy;
				return tmpSelectedOption;
			}
		}
        // copyTypeList must be in args; ImportStructure stores it before any level runs.
        List copy = (List)args.get("copyTypeList");
        if(ReqSchemaUtil.getSubRequirementRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = breakdown;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getDerivedRequirementRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = derived;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getParameterUsageRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = param;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getParameterAggregationRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = param;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getRequirementValidationRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = testcase;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getSubTestCaseRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = testcase;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getRequirementUseCaseRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = usecase;
			return tmpSelectedOption;
		}        else if (ReqSchemaUtil.getSubUseCaseRelationship(context).equalsIgnoreCase(relName)) {
            tmpSelectedOption = usecase;
			return tmpSelectedOption;
		}        else if (copy.contains(type)) {
            return "Copy";

        } else {
            for (int i=0; i<copy.size(); i++) {
               if (mxType.isOfParentType(context, type, (String)copy.get(i))) {
                    return "Copy";
                }
            }
        }
        // referenceTypeList must be in args as well; it is reached only when no copy rule matched.
        List reference = (List)args.get("referenceTypeList");
        if ("Sub Requirement".equalsIgnoreCase(relName)) {
            return breakdown;
        } else if ("Derived Requirement".equalsIgnoreCase(relName)) {
            return derived;
        } else if (reference.contains(type)) {
            return "Reference";
        } else {
            for (int i=0; i<reference.size(); i++) {
               if (mxType.isOfParentType(context, type, (String)reference.get(i))) {
                    return "Reference";
                }
            }
        }
        return "None";
    }

    /**
     * Packs the rows into the nested arguments of the configured connect program and returns its
     * String result. Each map in clo needs ObjectId and Relationship entries.
     */
    public static String insertObjectsAt(Context context, Map args, String targetRowId, List clo) throws Exception {

        Map bigMap = new HashMap();
        Map tblRowId = new HashMap();
        tblRowId.put("emxTableRowId", new String[] {targetRowId});

        bigMap.put("reqTableMap", tblRowId);
        // The caller's list is reversed in place, so its order afterwards is reversed too.
        Collections.reverse(clo);
        String[] selectedObj = new String[clo.size()];
        String[] RelSet = new String[clo.size()];
        int i=0;
        // The two arrays stay aligned by index: the object at position i is connected with the
        // relationship at position i.
        for (Iterator it = clo.iterator();it.hasNext();) {
            Map mb = (Map)it.next();
            String tmpObj = (String)mb.get("ObjectId");
            String tmpRel = (String)mb.get("Relationship");
            selectedObj[i] = tmpObj;
            RelSet[i] = tmpRel;
            i++;
        }

        Map bigMap1 = new HashMap();
        bigMap1.put("emxTableRowId", selectedObj);
        bigMap1.put("Relationships", RelSet);
        bigMap.put("reqMap", bigMap1);

        String[] ba = JPO.packArgs(bigMap);

        return (String)JPO.invoke(context, (String) args.get("connectProgram"), null, (String) args.get("connectFunction"), ba, String.class);

    }

    /**
     * Clones one object and returns the new id. A non-empty prefix always selects prefixed naming;
     * autoName "true" with an empty prefix uses plain auto-naming. args must contain prefix.
     */
    public static String CloneObject(Context context, Map args, String OIDforcloning) throws Exception {
        boolean autoname = "true".equalsIgnoreCase((String)args.get("autoName"));
        String prefix    =  (String)args.get("prefix");  
        if (!prefix.isEmpty()){
        	autoname = false;
        }
        // Instatiate Originator or Object
        DomainObject srcObj = DomainObject.newInstance(context, OIDforcloning);
        srcObj.getInfo(context, "name");
        // get title of original
        String currentTitle = srcObj.getAttributeValue(context, "Title");
        // get type of orriginal
        String strType = srcObj.getTypeName();
        srcObj.getAllRelationship(context);
        srcObj.getFromRelationship(context);
        srcObj.getToRelationship(context);
        
        BusinessObject clonedBusObj = null;
        if (autoname == false) {
              // The base name comes from the autonaming service for the object's type.
              String autoNameTypeStr = UnifiedAutonamingServices.autoname(context,strType);  

			String newTitle = prefix + " " + currentTitle;
			int nameLen = getStringLength(autoNameTypeStr);

			// Each pass tries the current name. A taken name gets the prefix once more, and so
			// does the title. For example, prefix "C" and base "R-1" try "CR-1", then "CCR-1",
			// until the name is free or exceeds 128 bytes.
			try {
				while (nameLen <= NAME_FIELD_LIMIT) { 
					try {
						clonedBusObj = cloneObjectFrom(context, srcObj,
								autoNameTypeStr); 
						if (clonedBusObj == null) {
							// name already used: prepend the prefix and try again
							autoNameTypeStr = prefix + autoNameTypeStr;
							newTitle = prefix + " " + newTitle;
							nameLen = getStringLength(autoNameTypeStr); 
							// With an empty prefix a retry would repeat the same name, so the
							// length is forced past the limit to stop the loop.
							if (prefix.isEmpty()) nameLen = NAME_FIELD_LIMIT + 1;
							continue;
						}
						clonedBusObj.setAttributeValue(context, "Title",
								newTitle); 

					} catch (FrameworkException ex) {
						String msg = ex.getMessage();

						// name too long for the database column
						if (msg != null
								&& ((msg.indexOf("ORA-01401") > -1) || msg
										.indexOf("ORA-12899") > -1))
							nameLen = NAME_FIELD_LIMIT + 1;

						else

							throw ex;

					}
					// Reached after a successful clone and after a name-too-long error; the loop
					// stops either way.
					break;
				}
				// The fallback uses a generated name, and on this path no Title is set.
				if (nameLen > NAME_FIELD_LIMIT)
					clonedBusObj = cloneWithAutoName(context, srcObj);
			} catch (FrameworkException e) {
				throw e;
			}    
        } else {
              clonedBusObj = cloneWithAutoName(context, srcObj);
            // get copied title
            String emptyTitle = (prefix + " " + currentTitle).trim();
            clonedBusObj.setAttributeValue(context, "Title", emptyTitle);
        }
        String clobjectId = clonedBusObj.getObjectId();
        // The clone's spec structure, sub-requirement and derived links are deleted, so the import
        // can connect it in its new place without the source's links. Each MQL dump gives a comma
        // list, and empty pieces are skipped.
        String getSeq = "print bus $1 select $2 dump";

        //get all specruture relationship ids and if it has any, remove them
        StringBuffer sbAllSpecRelids = new StringBuffer();
        sbAllSpecRelids.append(MqlUtil.mqlCommand(context, getSeq, new String[]{clobjectId, "relationship[Specification Structure].id"}));
        sbAllSpecRelids.append(",");
        sbAllSpecRelids.append(MqlUtil.mqlCommand(context, getSeq, new String[]{clobjectId, "relationship[Sub Requirement].id"}));
        sbAllSpecRelids.append(",");
        sbAllSpecRelids.append(MqlUtil.mqlCommand(context, getSeq, new String[]{clobjectId, "relationship[Derived Requirement].id"}));
        String[] oidrelId = sbAllSpecRelids.toString().split(",");

        for(int j=0;j<oidrelId.length;j++){
        	if(!oidrelId[j].isEmpty()){
        		System.out.println("---- oldrelIds[j] : "+oidrelId[j]);
        		DomainRelationship.disconnect(context, oidrelId[j],true);
        	}
        }

        return clonedBusObj.getObjectId();
    }
	/**
	 * Counts bytes, not characters, so "é" counts as 2; null counts as 0.
	 */
	private static int getStringLength(String valueString) throws Exception { 
		int buffer = 0; 
		if (valueString != null) { 
			buffer = valueString.getBytes("UTF-8").length; return buffer; 
		} 
		return buffer; 
	}
    /**
     * Duplicates with a generated name; Specification objects also get their version documents
     * cloned. Any failure is wrapped in FrameworkException, and the object is closed with its
     * original open flag.
     */
    private static BusinessObject cloneWithAutoName(Context context, DomainObject oldObj) throws Exception {
        BusinessObject newBusObj = null;
        String name = null;
        boolean isOpen = oldObj.openObject(context);
        try {
            newBusObj = ReqServices.addDuplicate(context, oldObj.getObjectId(), true);
            if (oldObj.isKindOf(context, ReqSchemaUtil.getSpecificationType(context))) {
                cloneVersions(context, oldObj, newBusObj.getObjectId(),  name);
            }
        }
        catch(Exception ex) {
            throw new FrameworkException(ex);
        }
        finally {
            oldObj.closeObject(context, isOpen);
        }
        return newBusObj;
    }

    /**
     * Returns null when an object with the same type, name and revision already exists in the
     * active vault; CloneObject treats null as "name taken". A blank name is replaced by a unique
     * name, and the revision comes from the default-revision lookup.
     */
    private static BusinessObject cloneObjectFrom(Context context, DomainObject oldObj, String objectName) throws Exception {
        String rev = null;
        String vault = null;
        String newName = objectName;
        BusinessObject newBusObj = null;
        boolean isOpen = oldObj.openObject(context);

        if ( null !=  objectName ) {
            newName = objectName.trim();
        }
        if ( null == newName || "".equals(newName)) {
            newName = oldObj.getUniqueName(context);
        }
        if ( null == rev) {
            rev = RequirementsCommon.getDefaultRevision(context, oldObj, null);
        }
        if ( null == vault ) {
            vault = context.getVault().toString(); // get active vault
        }
        try {
            String type = oldObj.getInfo(context, "type");
            BusinessObject dupObj = new BusinessObject(type, newName, rev, vault);
            if ( dupObj.exists(context) ) { 
                return null;
            }
            newBusObj = ReqServices.addDuplicate(context, oldObj.getObjectId(), newName, rev, true);
            if (oldObj.isKindOf(context, ReqSchemaUtil.getSpecificationType(context))) {
                cloneVersions(context, oldObj, newBusObj.getObjectId(),  vault);
            }
        }
        catch(Exception ex) {
            throw new FrameworkException(ex);
        }
        finally {
            oldObj.closeObject(context, isOpen);
        }
        return newBusObj;
    }

    /**
     * For each index i, ObjArr[i] is the object, IdArr[i] its relationship and ParIdArr[i] the
     * parent. Objects already at their last revision are skipped and counted in neither success
     * nor failure, but they still count in totalObjects.
     */
    public static Map updateRevisions(Context context, String[] ObjArr, String[] IdArr, String[] ParIdArr) throws Exception {
        Map finalMap = new HashMap();
        Map changedObjMap = new HashMap();
        Vector errorIds = new Vector();
        Vector exceptionIds = new Vector();
        Vector parentStateCheckDetail = new Vector();
        Set failedCheckRelSet = new HashSet();
        DomainObject SelectedObject = new DomainObject();
        DomainObject LastRevObject = new DomainObject();
        String newObjectId = "";
        int errorCount = 0;
        int successCount = 0;
        for (int i=0; i<ObjArr.length; i++) {
            int checkError = 0;
            SelectedObject = new DomainObject(ObjArr[i]);
            // get the Last Objects Revision as a string
            newObjectId = ((BusinessObject)RequirementsCommon.getLastRevision(context, SelectedObject)).getObjectId();
            LastRevObject = new DomainObject(newObjectId);
            if (newObjectId.equals(ObjArr[i])) {
                continue;
            }
            DomainObject Parent = new DomainObject(ParIdArr[i]);
            String parentState = Parent.getInfo(context, "current");
            String finalProp = EnoviaResourceBundle.getProperty(context, "emxRequirements.Requirement.UpdateRevision.ParentStateCheck");
                    
            // Property states are trimmed and compared without case, so "Release, Obsolete"
            // matches a parent in "release".
            String stateProp[] = finalProp.split("[,]",-1);
            int stateFlag = 0;
            for (int sp = 0; sp < stateProp.length; sp++){
                if(parentState.equalsIgnoreCase(stateProp[sp].trim())){
                    stateFlag = 1;
                    break;
                }
            }
            if (stateFlag != 0)
            {
                Map tmpParentMap = new HashMap(4);
                tmpParentMap.put("id", ParIdArr[i]);
                tmpParentMap.put("name", Parent.getInfo(context, "name"));
                tmpParentMap.put("revision", Parent.getInfo(context, "revision"));
                tmpParentMap.put("current", parentState);
                Map tmpErrorMap = new HashMap(4);
                tmpErrorMap.put("id", ObjArr[i]);
                tmpErrorMap.put("name", SelectedObject.getInfo(context, "name"));
                tmpErrorMap.put("revision", SelectedObject.getInfo(context, "revision"));
                tmpErrorMap.put("$parent", tmpParentMap);
                parentStateCheckDetail.add(tmpErrorMap);
                // One object can fail both the state and the reservation checks; it then appears
                // in both lists but counts as a single failure.
                failedCheckRelSet.add(IdArr[i]);
                checkError = 1;
            }
            String resr = SELECT_RESERVED_BY;
            String res = Parent.getInfo(context, resr);
            // An empty value means not reserved, and a reservation by the current user does not
            // block.
            if (!("".equals(res)) && !res.equals(context.getUser())) {
                Map tmpParentMap = new HashMap(4);
                tmpParentMap.put("id", ParIdArr[i]);
                tmpParentMap.put("name", Parent.getInfo(context, "name"));
                tmpParentMap.put("revision", Parent.getInfo(context, "revision"));
                tmpParentMap.put("reservedby", res);
                Map tmpErrorMap = new HashMap(4);
                tmpErrorMap.put("id", ObjArr[i]);
                tmpErrorMap.put("name", SelectedObject.getInfo(context, "name"));
                tmpErrorMap.put("revision", SelectedObject.getInfo(context, "revision"));
                tmpErrorMap.put("$parent", tmpParentMap);
                errorIds.add(tmpErrorMap);
                failedCheckRelSet.add(IdArr[i]);
                checkError = 1;
            }
            if (checkError != 0) {
                errorCount = errorCount + 1;
            } else {
                try {
                    // Each relink runs in its own transaction, so one failure aborts only that
                    // move and the loop goes on.
                    ContextUtil.startTransaction(context, true);
                    DomainRelationship.setToObject(context, IdArr[i], LastRevObject);
                    ContextUtil.commitTransaction(context);

                    changedObjMap.put(ObjArr[i], newObjectId);
                    successCount+=1;
                }
                catch (Exception e) {
                    ContextUtil.abortTransaction(context);
                    errorCount+=1;
                    Map tmpErrorMap = new HashMap(4);
                    tmpErrorMap.put("id", ObjArr[i]);
                    try {
                        String temobjName = SelectedObject.getInfo(context, "name");
                        String temobjRev = SelectedObject.getInfo(context, "revision");
                        tmpErrorMap.put("name", temobjName);
                        tmpErrorMap.put("revision", temobjRev);
                    }
                    catch (Exception e1) {
                        // name and revision are optional in the error entry
                    }

                    tmpErrorMap.put("errorMsg", e.getMessage());
                    exceptionIds.add(tmpErrorMap);
                    failedCheckRelSet.add(IdArr[i]);
                }
            }
        }
        finalMap.put("ObjectMapping", changedObjMap);
        finalMap.put("reserveCheck", errorIds);
        finalMap.put("stateCheck", parentStateCheckDetail);
        finalMap.put("exceptionCheck", exceptionIds);
        finalMap.put("failedRels", failedCheckRelSet);
        finalMap.put("failedObjects", new Integer(errorCount));
        finalMap.put("successObjects", new Integer(successCount));
        finalMap.put("totalObjects", new Integer(ObjArr.length));
        // The string flag is "true" when at least one object failed a check or the relink.
        finalMap.put("checkFailed", errorCount > 0 ? "true" : "false");

        return finalMap;
    }

    public static void sortSelectedObjects(String objsToSort[]) {
        // Sorts the caller's array in place by row position.
        Arrays.sort(objsToSort, new HierarchyOrderer());
    }

    /**
     * Compares the fourth "|" field of row ids as comma-separated integers, field by field, with a
     * shorter prefix first. For example "0,1" comes before "0,1,2", and "0,2" comes before "0,10"
     * because the fields are compared as numbers. Ids with fewer than four fields, or with
     * non-numeric parts, throw.
     */
    protected static final class HierarchyOrderer implements Comparator {
        public int compare(Object o1, Object o2) {
            int a1[] = box(((String)o1).split("[|]",-1)[3]);  // pos will be the 4th one
            int a2[] = box(((String)o2).split("[|]",-1)[3]);
            int count = a1.length < a2.length ? a1.length : a2.length;
            int i = 0;
            for (; i < count && a1[i] == a2[i]; i++);
            if(i == count) {
                return a1.length - a2.length;
            } else {
                return a1[i] - a2[i];
            }
        }

        public int[] box(String commaPos) {
            String a[] = commaPos.split("[,]", -1);
            int ia[] = new int[a.length];
            for (int i = 0; i < a.length; i++) {
                ia[i] = Integer.parseInt(a[i]);
            }
            return ia;
        }
    }

    /**
     * Each map carries an int[] position under sortkey, "order" by default. The comparison works
     * like HierarchyOrderer, but differing elements go through compareAbs.
     */
    public final static class StructureOrderer implements Comparator {
        private String sortkey;

        public StructureOrderer(String key) {
            this.sortkey = key == null ? "order" : key;
        }
        public int compare(Object o1, Object o2) {
            int a1[] = (int[]) ((Map)o1).get(sortkey);
            int a2[] = (int[]) ((Map)o2).get(sortkey);
            int count = a1.length < a2.length ? a1.length : a2.length;
            int i = 0;
            for (; i < count && a1[i] == a2[i]; i++);
            if(i == count) {
                return a1.length - a2.length;
            } else {
                return compareAbs(a1[i], a2[i]);
            }
        }
    }

    /**
     * The sort key defaults to the sequence-order attribute select. A value that is missing or not
     * numeric counts as 0 after an error is printed, so compareAbs sorts it last.
     */
    public final static class SequenceOrderer implements Comparator {
        private String sortatt;

        public SequenceOrderer(Context context, String sortkey) {
            this.sortatt = (sortkey == null ? "attribute[" + RequirementsUtil.getSequenceOrderAttribute(context) + "]" : sortkey);
        }
        public int compare(Object o1, Object o2) {
            int att0 = 0;
            int att1 = 0;
            String strAtt = "";
            try {
                strAtt = (String)(((Map)o1).get(sortatt));
                att0 = Integer.parseInt(strAtt);
            } catch (Exception ex) {
                System.err.println("arg0: " + ex);
                System.err.println(o1);
            }
            try {
                strAtt = (String)(((Map)o2).get(sortatt));
                att1 = Integer.parseInt(strAtt);
            } catch (Exception ex) {
                System.err.println("arg1: " + ex);
                System.err.println(o2);
            }
            return compareAbs(att0, att1);
        }
    }

    // orders by absolute value, zero last, negative before positive on equal magnitude
    static int compareAbs(int o1, int o2) {
        int retval = 0;

        // Example: [3,-2,0,2,-3] sorts to [-2,2,-3,3,0], ordered by magnitude, with the negative
        // first on a tie and zero at the end.
        if (o1==o2) {
            retval = 0;
        } else if (Math.abs(o1) == Math.abs(o2)) {
            retval = o1<o2 ? -1 : 1;
        } else if (0 == o1) {
            retval = 1;
        } else if (0 == o2) {
            retval = -1;
        } else {
            retval = Math.abs(o1)<Math.abs(o2) ? -1 : 1;
        }
        return retval;
    }

    /**
     * Passes the lists to the structure program's linking check and returns its integer result;
     * any failure comes back as a MatrixException.
     */
    public int checkSourceAndTargetReqValidatyForLinking(Context context, StringList sourceIds, StringList sourceParentIds,
            StringList targetIds, StringList targetParentIds, String relSymName, String operation, String subOperation)
            throws MatrixException {
        try {
            Map programMap = new HashMap();
            programMap.put("SourceIds", sourceIds);
            programMap.put("TargetIds", targetIds);
            programMap.put("SourceParentIds", sourceParentIds);
            programMap.put("TargetParentIds", targetParentIds);
            programMap.put("RelationshipSymName", relSymName);
            programMap.put("Operation", operation);
            programMap.put("SubOperation", subOperation);
            String[] packedArgs = JPO.packArgs(programMap);
            return JPO.invoke(context, "emxSpecificationStructure", new String[0],
                    "checkSourceAndTargetReqValidatyForLinking", packedArgs);
        } catch (Exception e) {
            throw new MatrixException(e);
        }
    }

    /**
     * Validates derivation between the given ids by calling validateAlreadyDerivedRequirement; the
     * call and error wrapping work as in the list variant.
     */
    public int checkSourceAndTargetReqValidatyForLinking(Context context, String sourceIds, String targetIds, String relSymName)
            throws MatrixException {
        try {
            Map programMap = new HashMap();
            programMap.put("SourceIds", sourceIds);
            programMap.put("TargetIds", targetIds);
            programMap.put("RelationshipSymName", relSymName);
            String[] packedArgs = JPO.packArgs(programMap);
            return JPO.invoke(context, "emxSpecificationStructure", new String[0], "validateAlreadyDerivedRequirement",
                    packedArgs);
        } catch (Exception e) {
            throw new MatrixException(e);
        }
    }

    /**
     * Revises each comma-separated id and sets the given description on the new revision. A
     * failure adds an error entry whose message depends on whether a higher revision exists.
     */
    public static Map modifyRevision(Context context, String objectIds, String description) throws Exception {
        ComponentsUtil.checkLicenseReserved(context, "ENO_RMF_TP");
        Vector errorIds = new Vector();
        String objectId = null;
        int errorCount = 0;
        int successCount = 0;
        Map finalMap = new HashMap();
        StringList idList = FrameworkUtil.split(objectIds, ",");
        try {
            for (int i = 0; i < idList.size(); i++) {
                try {
                    objectId = (String) idList.get(i);
                    BusinessObject revisedObj = RequirementsCommon.revise(context, DomainObject.newInstance(context, objectId),
                            true);
                    // The revised object is opened, changed and updated, so the description is
                    // saved to the database.
                    revisedObj.open(context);
                    revisedObj.setDescription(context, description);
                    revisedObj.update(context);
                    successCount++;
                } catch (Exception e) {
                    errorCount++;
                    DomainObject failedObj = DomainObject.newInstance(context, objectId);
                    String objName = failedObj.getInfo(context, "name");
                    String objRev = failedObj.getInfo(context, "revision");
                    Map tmpErrorMap = new HashMap(4);
                    tmpErrorMap.put("id", objectId);
                    tmpErrorMap.put("name", objName);
                    tmpErrorMap.put("revision", objRev);
                    if (!RequirementsCommon.isLastRevision(context, failedObj)) {
                        tmpErrorMap.put("errorMsg1", "Higher Revision Exists and is not in Release State");
                    } else {
                        tmpErrorMap.put("errorMsg2", "The object was not in release state and can not be revised");
                    }
                    errorIds.add(tmpErrorMap);
                }
            }
        } catch (Exception e) {
            // failures while reporting an error are ignored
        }
        finalMap.put("reserveCheck", errorIds);
        finalMap.put("failedObject", new Integer(errorCount));
        finalMap.put("successObjects", new Integer(successCount));
        finalMap.put("totalObjects", new Integer(idList.size()));
        finalMap.put("checkFailed", errorCount > 0 ? "true" : "false");
        return finalMap;
    }

    private static boolean allowFileVersioning(Context context, String objectId) throws FrameworkException {
        try {
            String[] packedArgs = new String[1];
            packedArgs[0] = objectId;
            return (Boolean) JPO.invoke(context, "emxCommonDocument", null, "checkVersionable", packedArgs, Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Runs in its own transaction. It duplicates every version document linked by Active Version,
     * sets the originator to the current user, and links each copy to specId through both the
     * active and latest version relationships.
     */
    private static void cloneVersions(Context context, DomainObject objToBeCloned, String specId,  String vault) throws FrameworkException {

        ContextUtil.startTransaction(context, true);
        StringList vfSelect = new StringList(2);
        vfSelect.add(DomainObject.SELECT_ID);
        MapList versionsList = null;
		String strLoc = ReqSchemaUtil.getDocumentsType(context);
        try {
            // Only direct document-type objects found outward from the specification are cloned.
            versionsList = objToBeCloned.getRelatedObjects(context, 
							SpecificationStructure.RELATIONSHIP_ACTIVE_VERSION, 
							strLoc, 
							vfSelect, null, false, true, (short)1, null, null,0);
            for (Iterator itrFiles = versionsList.iterator(); itrFiles.hasNext();) {
                Map mapFileDetails = (Map)itrFiles.next();
                CommonDocument versionDoc = (CommonDocument)DomainObject.newInstance(context, (String)mapFileDetails.get("id"));
                CommonDocument clonedFileObj = (CommonDocument)DomainObject.newInstance(context, ReqServices.addDuplicate(context, versionDoc.getObjectId(), objToBeCloned.getUniqueName(""), null, true));
                Map attrMap = new HashMap(3);
                attrMap.put(DomainObject.ATTRIBUTE_ORIGINATOR, context.getUser());
                clonedFileObj.setAttributeValues(context, attrMap);
                clonedFileObj.setRelatedObject(context, RELATIONSHIP_ACTIVE_VERSION, false, specId);
                clonedFileObj.setRelatedObject(context, RELATIONSHIP_LATEST_VERSION, false, specId);
            }
            // Any failure aborts the transaction and is rethrown wrapped, so either all version
            // copies exist or none do.
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

    }

    private static int getNumberofPaths(Context context, MapList strObjPathArray) {
        return ILReconciliationServices.getNumberofPaths(context,strObjPathArray);
    }

    private static List<Stack> filterUselessPaths(Context context, List<Stack> reqPath, boolean across, String wrt)
            throws Exception {
        return ILReconciliationServices.filterUselessPaths(context,reqPath,across,wrt);

    }


    public static List<Stack> getPathToRoot(Context context, String reqID, String relationship, boolean havetobeApproved)
            throws Exception {
        return ILReconciliationServices.getPathToRoot(context,reqID,relationship,havetobeApproved);

    }

    public static boolean compareStacks(Stack stack1, Stack stack2) {
        return ILReconciliationServices.compareStacks(stack1,stack2);

    }

    public static void cleanStacks(Context context, List<Stack> mrfStack, List<Stack> spfStack) {
        ILReconciliationServices.cleanStacks(context,mrfStack,spfStack);

    }


    private static List<String> getAttribute(List<String[]> queryResult, String attribute) {
        return ILReconciliationServices.getAttribute(queryResult,attribute);

    }

    /**
     * args carries the from and to object ids; the connect program returns the new relationship
     * ids, and insertNodeAtSelected uses only the first.
     */
    public static StringList createDerivationLink(Context context, String[] args) throws Exception {

        StringList relIdList= (StringList)JPO.invoke(context, "emxRMTConnect", null, "createDerivationLinks", JPO.packArgs(args), StringList.class);

        return relIdList;
    }

    public static String deleteDerivationLink(Context context, String args[]) throws Exception {
        
    // The counterpart of createDerivationLink; args are packed the same way and the program's
    // String result is returned as it is.
    return (String)JPO.invoke(context, "emxRMTConnect", null, "deleteDerivationLinks", JPO.packArgs(args), String.class);
    }

}
