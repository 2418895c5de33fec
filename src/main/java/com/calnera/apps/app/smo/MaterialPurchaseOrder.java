/*
 * Wraps a material purchase order business object and reads the objects around it through
 * one-level relationship lookups: detail lines, supplier, agent, material, bill-to address,
 * sourcing member, invoices and requests. createTesting ties these lookups together. It checks
 * that the ordered material has a supplier and scans the detail lines for one that needs testing.
 * It then opens a transaction, builds a testing through createMaterialTesting, adds a round result
 * and copies the detail lines into round details, aborting on any exception. setStatus moves the
 * object to the state named in its status attribute, and the size relationship choice depends on
 * whether the material may connect to sizes.
 */
package com.calnera.apps.app.smo;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.app.mt.MaterialTestRoundDetail;
import com.calnera.apps.app.mt.MaterialTesting;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.mt.MaterialTestingResult;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * MPO business object wrapper class.
 */
public class MaterialPurchaseOrder
extends AbstractWrapperObject
{
    /**
     * Constructs a new MaterialPurchaseOrder object from a Context object.
     */
    public MaterialPurchaseOrder(Context context) throws FrameworkException
    {
        super(context);
    }

    /**
     * Binds the wrapper to the existing object with this id by delegating to the base class.
     */
    public MaterialPurchaseOrder(Context context, String objectId) throws FrameworkException
    {
        super(context, objectId);
    }

    /**
     * Wraps an already opened BusinessObject by delegating to the base class.
     */
    public MaterialPurchaseOrder(Context context, BusinessObject boObject) throws FrameworkException
    {
        super(context, boObject);
    }

    /**
     * Returns a symbolic key rather than a resolved name, in the same type_ prefix form that
     * getRelatedMPODetailLines resolves through PropertyUtil.getSchemaProperty.
     */
    public String getTypeName()
    {
        return "type_MaterialPurchaseOrder";
    }

    /**
     * Symbolic policy key in the same form as the type key above.
     */
    public String getDefaultPolicyName()
    {
        return "policy_SampleMaterialOrder";
    }

    /**
     * get the related detail lines.
     */
    public MapList getRelatedMPODetailLines(Context context, StringList objSelects, StringList relSelects) throws Exception
    {
        // Delegates with an empty object where clause, so no detail line reached through the
        // expansion is filtered out by attribute.
        return getRelatedMPODetailLines(context, objSelects, relSelects, "");
    }

    /**
     * get the related detail lines using expansion.
     */
    public MapList getRelatedMPODetailLines(Context context, StringList objSelects, StringList relSelects, String objWhere) throws Exception
    {
        // Resolves the detail line type from its symbolic key on each call; it serves as the type
        // filter of the expansion below.
        String relType = PropertyUtil.getSchemaProperty(context, "type_MPOPurchaseLineDetail");
        // Expands exactly one level (short 1) with an empty relationship where clause, so only
        // lines connected directly to this order are returned.
        return getRelatedObjects(context,
                                 MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL,
                                 relType,
                                 objSelects,
                                 relSelects,
                                 false,
                                 true,
                                 (short)1,
                                 objWhere,
                                 "");
    }

    /**
     * get the related supplier
     */
    public Map getSelectedSupplier(Context context, StringList objSelect, StringList relSelect)
                                   throws Exception
    {
        // Differs from getSelectedAgent only in the relationship and the boolean flag passed;
        // createMaterialTesting reads DomainConstants.SELECT_ID from the returned map, so callers
        // there pass that select.
        return getRelatedObject(context,
                                MPOConstants.REL_MANUFACTURING_RESPONSIBILITY,
                                false,
                                objSelect,
                                relSelect);
    }

    /**
     * get the related agent
     */
    public Map getSelectedAgent(Context context, StringList objSelect, StringList relSelect)
        throws Exception
    {
        return getRelatedObject(context,
                                MPOConstants.REL_MATERIAL_PRODUCTION_OFFICE,
                                true,
                                objSelect,
                                relSelect);
    }

    /**
     * Set the current status for the Material Order
     */
    public int setStatus(Context context) throws Exception
    {
        try
        {
            // The status attribute holds the name of the target state itself, not a code.
            String newStatus = getAttributeValue(context, MPOConstants.ATTR_MPO_STATUS);
            // Resolves the actual cancelled state name of the order policy, so the comparison
            // below matches the stored status text.
            String cancelledStatus =
                                   FrameworkUtil
                                   .lookupStateName(
                                         context,
                                         MPOConstants.POLICY_SAMPLE_MATERIAL_ORDER,
                                         "state_Cancelled");
            // When the status names the cancelled state, the object is promoted one step instead
            // of being set directly into that state; any other value is used as the target state
            // name.
            if (newStatus.equals(cancelledStatus))
            {
               promote(context);
            }
            else
            {
            	setState(context, newStatus);
            }
            // Success always returns 0; failures never return a value and surface only as the
            // exception thrown below.
            return 0;
        }
        catch (Exception ex)
        {
            // Logs the full exception first, because the rethrown Exception carries only the
            // combined message text and is not chained to the original cause.
            LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(), ex);
            MessageBuffer message = new MessageBuffer();
            // Builds the user-facing text from a resource key and appends the original message to
            // it.
            message.append(context, "emxSourcingAccelerator.ErrorMessage.SetStatusException");
            throw new Exception(message.toString() + ex.getMessage());
        }
    }

    /**
     * Retrieves the material of Material Order Object
     */
    public Map getSelectedMaterial(Context context, StringList objectSelectable, StringList relationshipSelectable) throws Exception
    {
        // Same lookup pattern as getSelectedAgent, over the ordered material relationship.
        return getRelatedObject(context,
                                MPOConstants.REL_ORDERED_SAMPLE_MATERIAL,
                                true,
                                objectSelectable,
                                relationshipSelectable);
    }

    /**
     * Retrieves the Supplier Address of Material Order Object
     */
    public Map getRelatededSupplierAddress(Context context, StringList objectSelectable, StringList relationshipSelectable) throws Exception
    {
        return getRelatedObject(context,
                                MPOConstants.REL_BILL_TO,
                                true,
                                objectSelectable,
                                relationshipSelectable);
    }

    /**
     * Retrieves the sourcing division/department of Material Order Object
     */
    public Map geRelatededSourcingDivDept(Context context, StringList objectSelectable, StringList relationshipSelectable) throws Exception
    {
        return getRelatedObject(context,
                                MPOConstants.REL_SOURCING_MEMBER,
                                false,
                                objectSelectable,
                                relationshipSelectable);
    }

    /**
     * Create a testing when MPO release.
     */
    public void createTesting(Context context) throws Exception
    {
        // Each detail line is selected by id only, because it is reopened below as a PurchaseLine
        // to read everything else.
        StringList objectSelectable = new StringList();
        objectSelectable.add(DomainConstants.SELECT_ID);

        try
        {
            // The supplier is looked up on the ordered material, through its incoming
            // manufacturing responsibility relationship, not on this order.
            DomainObject sample = getMaterial(context);
            String strSupplier =
                               sample.getInfo(
                                     context,
                                     "to["
                                           + MPOConstants.REL_MANUFACTURING_RESPONSIBILITY
                                           + "].from.id");
            // With no supplier on the material, the method returns before any transaction starts
            // and writes nothing.
            if ((strSupplier == null) || (strSupplier.length() <= 0))
            {
                return;
            }

            MapList lineItemList = null;
            boolean isEnableToTest = false;
            Map lineMap = null;
            String id = null;
            PurchaseLine lineItem = null;

            //find out whether it is need to create a Testing.
            lineItemList = getRelatedMPODetailLines(context, objectSelectable, null);
            if (lineItemList != null)
            {

                int size = lineItemList.size();
                // The first pass only decides eligibility and stops at the first qualifying line.
                for (int i = 0; i < size; i++)
                {
                    lineMap = (Map) lineItemList.get(i);
                    id = (String) lineMap.get(DomainConstants.SELECT_ID);
                    lineItem = new PurchaseLine(context, id);
                    // The getInfo text on the to[...] select is parsed case-insensitively by
                    // Boolean.parseBoolean; a line already targeted by the testing color
                    // relationship cannot qualify.
                    boolean isRelToColor =
                                         Boolean.parseBoolean(
                                               lineItem
                                                     .getInfo(
                                                           context,
                                                           "to["
                                                                 + MaterialTestingConstants.REL_SMO_TESTING_COLOR+ "]"));
                    // This if has no braces, so it guards the whole following if: a line under the
                    // cancelled detail line policy can never make the order eligible.
                    if(!(lineItem.getInfo(context, DomainConstants.SELECT_POLICY).equals(MPOConstants.POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL)))

                    if (( lineItem.relatedSMRLineRequestTesting(context) ||
                    		(lineItem.getAttributeTestingRequired(context).equalsIgnoreCase("Yes")) )&& !isRelToColor)
                    {
                        // A line qualifies when its related request line asks for testing or its
                        // testing-required attribute equals "Yes" in any case, and it is not yet
                        // tied to a color.
                        isEnableToTest = true;
                        break;
                    }
                }

                if (isEnableToTest)
                {
                    //create a new testing.
                    ContextUtil.startTransaction(context, true);

                    // Building the testing and its links inside the transaction lets the abort in
                    // the catch block undo them along with everything created later.
                    MaterialTesting pTesting = createMaterialTesting(context);

                    //force the testing into the 'Submitted to Agent' state
                    pTesting.setState(context,
                                      FrameworkUtil.lookupStateName(
                                            context,
                                            MaterialTestingConstants.POLICY_MATERIAL_TESTING,
                                            "state_SubmittedtoAgent"));

                    //copy the country of origin from the MPO to the testing.
                    String strGSRType = getAttributeValue(context, MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN);
                    // The country of origin value is copied as is, empty or not.
                    pTesting.setAttributeValue(context, MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN, strGSRType);

                    //create a new Round Result for this Testing.
                    MaterialTestingResult pResult = new MaterialTestingResult(context);
                    // Each qualifying call creates exactly one round result, which starts at the
                    // "Submitted to Test Supplier" round status.
                    String pResultId = pResult.create(context);
                    DomainObject result = DomainObject.newInstance(context, pResultId);
                    result.setAttributeValue(context, MaterialTestingConstants.ATTR_TEST_ROUND_STATUS, "Submitted to Test Supplier");

                    // Links the new result to the testing before any round detail is attached to
                    // the result.
                    pTesting.addToObject(context,
                                         new RelationshipType(
                                               MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT),
                                         pResultId);

                    //copy these detail lines to result
                    PurchaseLine pPurchaseLine = null;
                    MaterialTestRoundDetail pDetail = null;
                    // Computed once for all lines; isKindOf also matches subtypes of fabric, and
                    // the flag is passed to every line's detail creation.
                    boolean isFabric = getMaterial(context).isKindOf(context, MPOConstants.TYPE_FABRIC);

                    // Unlike the first loop, this pass applies no policy or eligibility filter;
                    // which lines produce a round detail is decided by
                    // createMaterialTestRoundDetail, and a null result is skipped.
                    for (int i = 0; i < size; i++)
                    {
                        lineMap = (Map) lineItemList.get(i);
                        id = (String) lineMap.get(DomainConstants.SELECT_ID);
                        pPurchaseLine = new PurchaseLine(context, id);

                        pDetail = pPurchaseLine.createMaterialTestRoundDetail(context, isFabric);
                        if (pDetail != null)
                        {
                            // Links each round detail to the result created above through the
                            // color detail relationship.
                            pDetail.addFromObject(
                                                  context,
                                                  new RelationshipType(
                                                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                                                  pResultId);
                        }
                    }

                    // Reached only when every step above succeeded, so the testing, result and
                    // details are committed together.
                    ContextUtil.commitTransaction(context);
                }
            }
        }
        catch (Exception ex)
        {
            // Rolls back the work since startTransaction and rethrows the same exception object to
            // the caller.
            ContextUtil.abortTransaction(context);
            throw ex;
        }

    }

    /**
     * Create a material testing when MPO released.
     */
    public MaterialTesting createMaterialTesting(Context context) throws Exception
    {
        // Every related lookup below selects only the id, which is all that connecting needs.
        StringList objectSelectable = new StringList();
        objectSelectable.add(DomainConstants.SELECT_ID);

        MaterialTesting pTesting = new MaterialTesting(context);

        // The testing is created first and then stamped with the current user as originator.
        pTesting.create(context);
        //set the originator from the current user.
        pTesting.setAttributeValue(context, MPOConstants.ATTR_ORIGINATOR, context.getUser());

        Map map = null;
        String id = null;

        //set the season from MPO.
        String attr = getInfo(context, "attribute[" + MPOConstants.ATTR_SEASON + "]");

        // The season is copied only when non-empty, so an empty season on the order leaves the
        // testing's own value untouched.
        if ((attr != null) && (attr.length() > 0))
        {
            pTesting.setAttributeValue(context, MPOConstants.ATTR_SEASON, attr);
        }

        // to manufacturing responsibility from material order, from
        // manufacturing responsibility to material testing
        map = getSelectedSupplier(context, objectSelectable, null);

        // Each related object is optional: when a lookup returns null, that link is skipped and
        // creation goes on.
        if (map != null)
        {
            id = (String) map.get(DomainConstants.SELECT_ID);

            // Supplier and sourcing member are connected with addFromObject, while the bill-to
            // address and the agent are connected with addToObject.
            pTesting.addFromObject(context,
                                   new RelationshipType(
                                         MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY),
                                   id);
        }

        //to bill to relationship from material order, from bill to
        //to material testing
        map = getRelatededSupplierAddress(context, objectSelectable, null);

        if (map != null)
        {
            id = (String) map.get(DomainConstants.SELECT_ID);
            pTesting.addToObject(context,
                                 new RelationshipType(MaterialTestingConstants.REL_MANUFACTURING_LOCATION),
                                 id);
        }

        //connect the agent of the material order to the testing.
        map = getSelectedAgent(context, objectSelectable, null);

        if (map != null)
        {
            id = (String) map.get(DomainConstants.SELECT_ID);
            pTesting.addToObject(context,
                                 new RelationshipType(
                                       MaterialTestingConstants.REL_MATERIAL_PRODUCTION_OFFICE),
                                 id);
        }

        //connect the sourcing division/department to the testing.
        map = geRelatededSourcingDivDept(context, objectSelectable, null);

        if (map != null)
        {
            id = (String) map.get(DomainConstants.SELECT_ID);
            pTesting.addFromObject(context,
                                   new RelationshipType(MPOConstants.REL_SOURCING_MEMBER),
                                   id);
        }

        //connect this material order to the testing.
        pTesting.addFromObject(context,
                               new RelationshipType(MaterialTestingConstants.REL_SMO_MATERIAL_TESTING),
                               getInfo(context, DomainConstants.SELECT_ID));

        //from Ordered Material relationship from sample material order, and to Requirement to
        //Material Testing.
        Map materialMap = getSelectedMaterial(context, objectSelectable, null);
        String materialId = (String) materialMap.get(DomainConstants.SELECT_ID);

        // The material link is added only when a non-empty id came back.
        if ((materialId != null) && (materialId.length() > 0))
        {
            pTesting.addFromObject(context,
                                   new RelationshipType(MaterialTestingConstants.REL_MATERIAL_TESTING),
                                   materialId);
        }
        // The returned testing has no forced state; createTesting sets it to the
        // submitted-to-agent state afterwards.
        return pTesting;
    }

    /**
     * get the related invoices of MPO.
     */
    public MapList getRelatedInvoices(Context context, StringList objSelects, StringList relSelects) throws Exception
    {
        // Delegates with an empty where clause, so invoices reached through the expansion are not
        // filtered by attribute.
        return getRelatedInvoices(context, objSelects, relSelects, "");
    }

    /**
     * get the related invoices of MPO using expansion.
     */
    public MapList getRelatedInvoices(Context context, StringList objSelects, StringList relSelects, String objWhere) throws Exception
    {
        // Uses the same one-level expansion as getRelatedMPODetailLines, with the invoice
        // relationship and type.
        String relType = PropertyUtil.getSchemaProperty(context, "type_Invoice");
        return getRelatedObjects(context,
                                 MPOConstants.REL_INVOICE,
                                 relType,
                                 objSelects,
                                 relSelects,
                                 false,
                                 true,
                                 (short)1,
                                 objWhere,
                                 "");
    }

    public boolean isIssued(Context context) throws Exception
    {
        // Only the text "true", in any case, yields true; any other value or a null attribute
        // yields false.
        String attr = getAttributeValue(context, MPOConstants.ATTR_IS_ISSUED);
        if (attr != null) {
            return Boolean.parseBoolean(attr);
        }

        return false;
    }
    /**
     * get the related MPOA.
     */
    public DomainObject getMaterialPOA(Context context) throws Exception
    {
        DomainObject rtn = null;
        // The agent object is reached over the outgoing material production office relationship;
        // null is returned when no id, or only an empty one, is found.
        String id = getInfo(context,
                            "from[" + MPOConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].to.id");

        if ((id != null) && (id.length() > 0))
        {
            rtn = DomainObject.newInstance(context, id);
        }

        return rtn;
    }

    /**
     * Returns all SMRs connected from SMO
     */
    public MapList getRelatedSMRs(Context context,
                                  StringList objSelects,
                                  StringList relSelects) throws Exception
    {
        // Delegates with an empty where clause, so the requests reached through the expansion are
        // not filtered by attribute.
        return getRelatedSMRs(context, objSelects, relSelects, "");
    }

    /**
     * Returns the SMRs connected from SMO which satisfied expansion
     */
    public MapList getRelatedSMRs(Context context,
                                  StringList objSelects,
                                  StringList relSelects,
                                  String objectWhere) throws Exception
    {
        // Unlike the detail and invoice lookups, the type filter here is a constant and is not
        // resolved through PropertyUtil.
        return getRelatedObjects(context,
                                 MPOConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST,
                                 MPOConstants.TYPE_SAMPLE_YARDAGE_REQUEST,
                                 objSelects,
                                 relSelects,
                                 false,
                                 true,
                                 (short)1,
                                 objectWhere,
                                 "");
    }

    public DomainObject getMaterial(Context context) throws Exception
    {
        DomainObject rtn = null;
        String id = getInfo(context,
                            "from[" + MPOConstants.REL_ORDRERED_SAMPLE_MATERIAL + "].to.id");

        // Returns null when no material is connected, so callers that dereference the result
        // depend on a material being present.
        if ((id != null) && (id.length() > 0))
        {
            rtn = DomainObject.newInstance(context, id);
        }

        return rtn;
    }

    /**
     * This method will create a HashMap of Already connect Purchase Lines in the MPO.
     */

    public HashMap getCurrentConnectedSMRsLines(Context context) throws Exception
    {
        // Keys and values are the same id, so the map works as a set for membership checks.
        HashMap connectedSMRsLinesMap = new HashMap();
        String relationship = DomainConstants.EMPTY_STRING;
        String type = DomainConstants.EMPTY_STRING;

        // If the material's derived type equals TYPE_FABRIC, the select reads the torel.id of the
        // line item relationship; otherwise it reads to.id.
        type = getMaterial(context).getInfo(context, "type.derived");
        if(type.equalsIgnoreCase(MPOConstants.TYPE_FABRIC)){
        	relationship = "from["+MPOConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+ "].torel.id";
        }
        else
        {
        	relationship = "from["+MPOConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+ "].to.id";
        }

        // The capacity argument of 1 only sizes the list initially; it still grows to hold both
        // selects.
        StringList objectSelect = new StringList(1);
        objectSelect.add(DomainConstants.SELECT_ID);
        objectSelect.add(relationship);
        // Each result map is keyed by the select string itself, so the same relationship
        // expression is used to read the id back at the lookup below.
        MapList connectedLinesMapList = getRelatedMPODetailLines(context, objectSelect, null);

        if (connectedLinesMapList != null)
        {
            if(connectedLinesMapList.size() > 0)
            {
                int limit = connectedLinesMapList.size();
                for (int i=0; i < limit; i++)
                {
                    Map linesMap = (Map)connectedLinesMapList.get(i);
                    String smrLineId = (String)linesMap.get(relationship);
                    // Detail lines without that connection give null and are left out; duplicate
                    // ids collapse into one entry.
                    if (smrLineId != null)
                    {
                        connectedSMRsLinesMap.put(smrLineId, smrLineId);
                    }
                }
            }
        }

        return connectedSMRsLinesMap;
    }

    /**
     * Returns true if the material of this order may be connected to sizes,
     * false otherwise.
     */
    public boolean canSMOTrimAddSize(Context context) throws Exception
    {
        DomainObject pSMOMaterial = getMaterial(context);

        // The id of the ordered material is passed to TrimHelper, which decides whether it may
        // connect to sizes.
        String materialId = pSMOMaterial.getInfo(context, DomainConstants.SELECT_ID);
        return TrimHelper.isTrimAllowedToConnectSize(context, materialId);
    }
    /**
     * Returns Relationship Type from SMO Material to Size based on the condition
     * if Trim should support Size_Record relationship or not
     */
    public String getRelationshipBySMOMaterial(Context context) throws Exception
    {
        // The size record relationship is the default; it is replaced by the trim size record
        // relationship only when canSMOTrimAddSize returns false.
        String strRelationship = MPOConstants.REL_SIZE_RECORD;
        if(!canSMOTrimAddSize(context))
        {
        	strRelationship = MPOConstants.REL_TRIM_SIZE_RECORD;
        }
        return strRelationship;
    }

}
