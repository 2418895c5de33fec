package com.calnera.apps.sourcing;

import com.calnera.apps.common.BusinessUnit;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.sourcing.util.SourcingConstants;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>RTSTemplate</code> class is the representation of an
 * RTS Template Business Object.
 *
 * @exclude
 */
public class RTSTemplate extends DomainObject implements DocumentHolder
{
    /**
     * Select path to the organization relationship's own id. setOrganization takes this id as
     * currentOrgRelId to disconnect it.
     */
    public static final String SELECT_RELATIONSHIP_RTSTEMPLATE_ORGANIZATION_ID = "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].id";
    public static final String SELECT_RTSTEMPLATE_ORGANIZATION_ID = "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";
    public static final String SELECT_RTSTEMPLATE_ORGANIZATION_NAME = "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name";
    /**
     * Ids of objects linked to this template over the RTS Template relationship. deleteCheck
     * blocks deletion while any such link exists.
     */
    public static final String SELECT_RTS_ID = "to[" + RELATIONSHIP_RTS_TEMPLATE + "].from.id";

    /**
     * Per-instance caches. They are filled by getRevisionHistory and getRTSTemplates and reset by
     * clear().
     */
    private MapList _revisions = null;
    private MapList _rtsTemplates = null;

    /**
     * Constructs a new <code>RTSTemplate</code> object.
     */
    public RTSTemplate()
    {
    }

    /**
     * Constructs a new <code>RTSTemplate</code> object from an <code>id</code>.
     *
     * @param id String representing the Object ID
     * @exception Exception the exception
     */
    public RTSTemplate(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new <code>RTSTemplate</code> object from a Business Object.
     *
     * @param object Contains Information about Object to be created
     * @exception Exception the exception
     */
    public RTSTemplate(BusinessObject object) throws Exception
    {
        super(object);
    }

    /**
     * Activate the RTS Template
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails
     */
    public void activate(Context ctx) throws FrameworkException
    {
        // Every public operation follows the same pattern: remember whether openObject opened the
        // object, and have closeObject in finally close it only in that case.
        boolean contextSet = openObject(ctx);
        try
        {
            // The state change and the line item template re-linking commit or abort together.
            ContextUtil.startTransaction(ctx, true);

            // Set STATE to ACTIVE
            this.setState(ctx, STATE_RTS_TEMPLATE_ACTIVE);

            //Update RFQ Line Item Template, if necessary
            updateDefaultLineItemTemplates(ctx);

            ContextUtil.commitTransaction(ctx);
        }
        catch(MatrixException e)
        {
            // Only MatrixException is caught here. Any other failure leaves this method without an
            // explicit abort.
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Clear internal cached data
     *
     * @exception FrameworkException if the operation fails.
     */
    public void clear() throws FrameworkException
    {
    	// Drops both local caches along with the base object's cached data. Without this, the next
    	// getRevisionHistory(useCache=true) returns stale revisions.
    	super.clear();
    	_revisions = null;
    	_rtsTemplates = null;
    }

    /**
     * Create the RTSTemplate object
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param RTSTemplateName the name(string) of the new RTSTemplate
     * @param RTSTemplatePolicy the string form of the policy bean
     * @param RTSTemplateVault the string form of a Matrix vault bean
     * @exception FrameworkException if operation fails
     */
    public void create(Context ctx, String RTSTemplateName, String RTSTemplatePolicy, String RTSTemplateVault) throws FrameworkException
    {
        // A null organization means the template is attached to the current user's company.
        create(ctx, RTSTemplateName, RTSTemplatePolicy, RTSTemplateVault, null);
    }

    /**
     * Create the RTSTemplate object
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param RTSTemplateName the name(string) of the new RTSTemplate
     * @param RTSTemplatePolicy the string form of the policy bean
     * @param RTSTemplateVault the string form of a Matrix vault bean
     * @param orgAk the name of the organization
     * @exception FrameworkException if operation fails
     */
    public void create(Context ctx, String RTSTemplateName, String RTSTemplatePolicy, String RTSTemplateVault, String orgAk) throws FrameworkException
    {
        try
        {
        	//Check for License Mode
        	ComponentsUtil.checkLicenseReserved(ctx, "ENO_SRC_TP");
            // Both branches of the check below must leave myCompany non-null, because it is
            // dereferenced right after.
            Organization myCompany = null;
            // input company
            if (orgAk == null)
            {
                Person me = Person.getPerson(ctx);
                DebugUtil.debug("me = ", me.toString());
                myCompany = me.getCompany(ctx);
                DebugUtil.debug("myCompany = ", myCompany.toString());
            }
            else
            {
                // The same id is tried as a Company first. If that constructor throws, it is
                // treated as a Business Unit.
                try
                {
                    // a company
                    myCompany = new Company(orgAk);
                }
                catch (Exception e)
                {
                    // a subsidiary division
                    myCompany = new BusinessUnit(orgAk);
                }
            }
            DebugUtil.debug("Organization is = ", myCompany.toString());

            // this routine seems to assume policy and vault can be null
            if (RTSTemplatePolicy == null)
                RTSTemplatePolicy = POLICY_RTS_TEMPLATE;
            // A null vault falls back to the vault of the current context.
            if (RTSTemplateVault == null)
                RTSTemplateVault = ctx.getVault().getName();

            DebugUtil.debug("Creating a new ", TYPE_RTS_TEMPLATE, " ...");
            // Creates the template and connects it to the organization in one call. From here on
            // the instance refers to the new object.
            createAndConnect(ctx, TYPE_RTS_TEMPLATE, RTSTemplateName, null, RTSTemplatePolicy, RTSTemplateVault, RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE, myCompany, true);

        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            // Closes unconditionally, because creation leaves the object open regardless of its
            // prior state.
            closeObject(ctx, true);
        }
    }

    /**
     * Deactivate the RTS Template
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails
     */
    public void deactivate(Context ctx) throws FrameworkException
    {
        boolean contextSet = openObject(ctx);

        try
        {
            ContextUtil.startTransaction(ctx, true);

            // Change state to INACTIVE
            this.setState(ctx, STATE_RTS_TEMPLATE_INACTIVE);

            ContextUtil.commitTransaction(ctx);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Delete the RTSTemplate object if there is NO ReqeustToSupplier
     * associated with the RTSTemplate
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @exception FrameworkException if operation fails
     */
    public void delete(Context ctx) throws FrameworkException
    {
        try
        {
            // Delegates so that the delete rule in deleteObject applies here too.
            deleteObject(ctx);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Redefined to Delete the RTSTemplate object
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @exception FrameworkException if operation fails
     */
    public void deleteObject(Context ctx) throws FrameworkException
    {
        boolean contextSet = openObject(ctx);
        try
        {
            // If the template is still referenced, nothing is deleted and no error is raised.
            // Callers cannot tell a blocked delete from a successful one.
            if (deleteCheck(ctx))
                super.deleteObject(ctx, true);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Return the available List of Buyer Attribute Names
     * @param ctx the eMatrix <code>Context</code> object
     * @return StringList
     * @exception FrameworkException if operation fails
     */
    public StringList getAvailableBuyerAttributeNames(Context ctx) throws FrameworkException, MatrixException
    {
        boolean contextSet = openObject(ctx);
        try
        {
            StringList initList = RTSTemplate.getInitialBuyerAttributeNames(ctx);
            // Both lists hold real schema names. The selected names are converted from symbolic
            // names, so removeAll compares like with like.
            initList.removeAll(getSelectedBuyerAttributeNames(ctx));
            return initList;
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Returns the intial Buyer Attribute Names
     * @param ctx the eMatrix <code>Context</code> object
     * @return StringList
     * @exception FrameworkException if operation fails
     */
    public static StringList getInitialBuyerAttributeNames(Context ctx) throws FrameworkException, MatrixException
    {
        AttributeType attributeType = null;
        StringList nameList = null;
        try
        {
            // Get a full list of attributes
            nameList = RequestToSupplier.getTypeAttributeNames(ctx);
            // Starts from every Request To Supplier attribute minus the system ones. The hidden
            // ones are removed next.
            nameList.removeAll(RequestToSupplier.getSystemAttributeNames(ctx, false));

            // Remove HIDDEN attributes
            for(int idx=0; idx<nameList.size();idx++){
                attributeType = new AttributeType((String)nameList.get(idx));
                attributeType.open(ctx);
                if(attributeType.isHidden()){
                    nameList.remove(idx);
                    idx--;
                }
                attributeType.close(ctx);
            }
        }
        catch (Exception ex)
        {
            // Failures are printed and swallowed. The caller then gets null if the type list could
            // not be read, or a partially filtered list.
            ex.printStackTrace();
        }
        return nameList;
    }

    /**
     * Return the available List of Supplier Attribute Names
     * @param ctx the eMatrix <code>Context</code> object
     * @return StringList
     * @exception FrameworkException if operation fails
     */
    public StringList getAvailableSupplierAttributeNames(Context ctx) throws FrameworkException
    {
        boolean contextSet = openObject(ctx);
        try
        {
            StringList initList = RTSTemplate.getInitialSupplierAttributeNames(ctx);
            // Same rule as for buyer attributes: available means every non-system, non-hidden
            // attribute that is not already selected.
            initList.removeAll(getSelectedSupplierAttributeNames(ctx));
            return initList;
        }
        finally{
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Returns the intial Supplier Attribute Names
     * @param ctx the eMatrix <code>Context</code> object
     * @return StringList
     * @exception FrameworkException if operation fails
     */
    public static StringList getInitialSupplierAttributeNames(Context ctx) throws FrameworkException
    {
        AttributeType attributeType = null;
        StringList nameList = null;
        try
        {
            // Get a full list of attributes
            nameList = RTSQuotation.getTypeAttributeNames(ctx);
            // Same filtering as the buyer list, but over RTS Quotation attributes.
            nameList.removeAll(RTSQuotation.getSystemAttributeNames(ctx));

            // Remove HIDDEN attributes
            for(int idx=0; idx<nameList.size();idx++){
                attributeType = new AttributeType((String)nameList.get(idx));
                attributeType.open(ctx);
                if(attributeType.isHidden()){
                    nameList.remove(idx);
                    idx--;
                }
                attributeType.close(ctx);
            }
        }
        catch (Exception ex)
        {
            // Errors are swallowed, so the result may be null or only partly filtered.
            ex.printStackTrace();
        }
        return nameList;
    }

    /**
     * Get the Revision History of the Type
     *
     * @param ctx          the eMatrix <code>Context</code> object
     * @param  selects StringList of Selects to be made
     * @param  useCache boolean, true to return the cached value if already loaded,
     *         false to force loading the revisions.
     * @return MapList containing the information of revisions.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRevisionHistory(Context ctx, StringList selects, boolean useCache) throws FrameworkException
    {
        try
        {
            // A cached result is returned as is, whatever selects are passed now. Pass
            // useCache=false or call clear() to reload.
            if (useCache && _revisions != null)
            {
                return _revisions;
            }
            boolean contextSet = openObject(ctx);
            try
            {
                BusinessObjectList busList = getRevisions(ctx);
                _revisions = new MapList(busList.size());

                if (selects == null)
                {
                    selects = this.getObjectSelectList(2);
                }

                // These are added to the caller's list as well as to the default one. The caller's
                // StringList is modified.
                selects.add(SELECT_ID); // OBJECT_ID
                selects.add(SELECT_TYPE); // OBJECT_TYPE

                for (Iterator itr = busList.iterator(); itr.hasNext();)
                {
                    BusinessObject bo = (BusinessObject) itr.next();
                    // One map per revision. Multi-valued selects are returned as lists.
                    Map revMap = mxBus.print(ctx, bo, selects, MULTI_VALUE_LIST);
                    _revisions.add(revMap);
                }
                DebugUtil.debug("Revision History: ", _revisions.toString());
            }
            finally
            {
                closeObject(ctx, contextSet);
            }
            return _revisions;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Set the organization for .
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param currentOrgRelId The RTS Template Relationship Id for
     *        already connected organization.
     * @param newOrgId The Organization Id to which this RFQTemplate
     *        is to be reconnected
     * @exception FrameworkException if operation fails
     */
    public void setOrganization(Context ctx, String currentOrgRelId, String newOrgId) throws FrameworkException
    {
        try
        {
            // The old organization link is removed before the new one is made. The template keeps
            // exactly one organization link only if both steps succeed.
            DomainRelationship.disconnect(ctx, currentOrgRelId);

            DomainObject newOrgObj = new DomainObject(newOrgId);
            addRelatedObjects(ctx, RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE, newOrgObj, true);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get Data of the selected Buyer Attributes for the current REQUEST TO SUPPLIER.
     *
     * @param ctx      the eMatrix <code>Context</code> object
     * @return MapList
     * @throws FrameworkException if the operation fails.
     */
    public MapList getSelectedBuyerAttributeData(Context ctx) throws FrameworkException
    {
        boolean contextSet = openObject(ctx);

        try
        {
            // The stored value is parsed with the default delimiters, the same ones
            // setBuyerAttributes uses when writing it.
            String info = getAttributeValue(ctx, ATTRIBUTE_COMPANY_BUYER_ATTRIBUTES);
            List list = FrameworkUtil.split(info, null, null);
            validateSelectedAttributes(ctx, list, ATTRIBUTE_COMPANY_BUYER_ATTRIBUTES, TYPE_REQUEST_TO_SUPPLIER);
            MapList mapList = new MapList(list.size());
            Iterator itr = list.iterator();
            while (itr.hasNext())
            {
                // Each record must hold at least two values: symbolic name, then status.
                List item = (List) itr.next();
                Map map = new HashMap(2);
                // Symbolic name resolved to the actual attribute name. The symbolic form is kept
                // as well so that it can be written back unchanged.
                map.put("attr-name", PropertyUtil.getSchemaProperty(ctx, (String) item.get(0)));
                map.put("status", item.get(1));
                map.put("symbolic-name", item.get(0));
                mapList.add(map);
            }
            return mapList;
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Get the Name of the selected Buyer Attributes
     * @param context the eMatrix <code>Context</code> object
     * @return StringList
     * @throws FrameworkException if the operation fails.
     */
    public StringList getSelectedBuyerAttributeNames(Context context) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try {
        	// Names come from the "attr-name" key, so they are real schema names and not symbolic
        	// ones.
        	MapList dataList = getSelectedBuyerAttributeData(context);
        	StringList lstNames = new StringList(dataList.size());
        	for (Iterator itr = dataList.iterator(); itr.hasNext();){
        		Map map = (Map)itr.next();
        		lstNames.add((String)map.get("attr-name"));
        	}
        	return lstNames;
        }
        finally {
            closeObject(context, contextSet);
        }
    }

    /**
     * Get Data of the selected Supplier Attributes for the current REQUEST TO SUPPLIER.
     * @param ctx the eMatrix <code>Context</code> object
     * @return MapList
     * @throws FrameworkException if the operation fails.
     */
    public MapList getSelectedSupplierAttributeData(Context ctx) throws FrameworkException
    {
        boolean contextSet = openObject(ctx);

        try
        {
            // Stored with default delimiters by setSupplierAttributes, and read back the same way
            // here.
            String info = getAttributeValue(ctx, ATTRIBUTE_COMPANY_SUPPLIER_ATTRIBUTES);
            List list = FrameworkUtil.split(info, null, null);
            validateSelectedAttributes(ctx, list, ATTRIBUTE_COMPANY_SUPPLIER_ATTRIBUTES, TYPE_RTS_QUOTATION);
            MapList mapList = new MapList(list.size());
            Iterator itr = list.iterator();
            while (itr.hasNext())
            {
                // Each record must hold at least symbolic name and status.
                List item = (List) itr.next();
                Map map = new HashMap(2);
                map.put("attr-name", PropertyUtil.getSchemaProperty(ctx, (String) item.get(0)));
                map.put("status", item.get(1));
                map.put("symbolic-name", item.get(0));
                mapList.add(map);
            }
            return mapList;
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Get the Name of the selected Supplier Attributes
     * @param context the eMatrix <code>Context</code> object
     * @return StringList
     * @throws FrameworkException if the operation fails.
     */
    public StringList getSelectedSupplierAttributeNames(Context context) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try {
        	MapList dataList = getSelectedSupplierAttributeData(context);
        	StringList lstNames = new StringList(dataList.size());
        	for (Iterator itr = dataList.iterator(); itr.hasNext();){
        		Map map = (Map)itr.next();
        		lstNames.add((String)map.get("attr-name"));
        	}
        	return lstNames;
        }
        finally {
            closeObject(context, contextSet);
        }
    }

    /**
     * Returns the attributes of the RTS Template type.
     * @param ctx the eMatrix <code>Context</code> object.
     * @return MapList of the type attributes
     * @throws FrameworkException if the operation fails
     */
    public static MapList getTypeAttributes(Context ctx) throws FrameworkException
    {
        return getTypeAttributes(ctx, TYPE_RTS_TEMPLATE);
    }

    /**
     * Gets a newer revision of the received <code>RTSTemplate</code> object.
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @return RTSTemplate the new revision
     * @exception FrameworkException if operation fails
     */
    public RTSTemplate revise(Context ctx) throws FrameworkException
    {
        RTSTemplate newRFQTemplateObj = null;

        boolean contextSet = openObject(ctx);
        try
        {
            ContextUtil.startTransaction(ctx, true);
            // The new revision gets the policy's next sequence value and stays in this object's
            // vault.
            BusinessObject newObj = revise(ctx, getNextSequence(ctx), getVault());
            newRFQTemplateObj = new RTSTemplate(newObj);

            // Opens and closes the new revision once, inside the same transaction.
            newRFQTemplateObj.closeObject(ctx, newRFQTemplateObj.openObject(ctx));
            DebugUtil.debug("The object created as ", newRFQTemplateObj.toString());
            ContextUtil.commitTransaction(ctx);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(ex);
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
        return newRFQTemplateObj;
    }

    /**
     * Set the Buyer Attributes in the required format.
     * @param context the eMatrix <code>Context</code> object
     * @param value the Attribute string as received from the web.
     * @param recordDelimeter the string that separates each Attribute
     * @param valueDelimeter the string that separates Attribute Name
     *        from its status.
     * @throws FrameworkException if the operation fails.
     */
    public void setBuyerAttributes(Context context, String value, String recordDelimeter, String valueDelimeter) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try
        {
            // The caller's delimiters are used only for parsing. Re-joining with null delimiters
            // stores the value in the default format that the read methods expect. For example,
            // "A,M;B,O" with ";" and "," is stored in the default form of the records A/M and B/O.
            List l = FrameworkUtil.split(value, recordDelimeter, valueDelimeter);
            String valueParam = FrameworkUtil.join(l, null, null);
            setAttributeValue(context, ATTRIBUTE_COMPANY_BUYER_ATTRIBUTES, valueParam);
        }
        finally
        {
            closeObject(context, contextSet);
        }
    }

    /**
     * Set the Supplier Attributes in the required format.
     * @param context the eMatrix <code>Context</code> object
     * @param value the Attribute string as received from the web.
     * @param recordDelimeter the string that separates each Attribute
     * @param valueDelimeter the string that separates Attribute Name
     *        from its status.
     * @throws FrameworkException if the operation fails.
     */
    public void setSupplierAttributes(Context context, String value, String recordDelimeter, String valueDelimeter) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try
        {
            List l = FrameworkUtil.split(value, recordDelimeter, valueDelimeter);
            String valueParam = FrameworkUtil.join(l, null, null);
            setAttributeValue(context, ATTRIBUTE_COMPANY_SUPPLIER_ATTRIBUTES, valueParam);
        }
        finally
        {
            closeObject(context, contextSet);
        }
    }

    // Helpers
    protected boolean deleteCheck(Context ctx) throws FrameworkException
    {
        // True only when no RTS Template relationship is attached, meaning no Request To Supplier
        // uses this template.
        return !hasRelatedObjects(ctx, RELATIONSHIP_RTS_TEMPLATE, false);
    }

    /**
     * Get all the Active List of Available RTS Templates
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param orgId the organization whose templates are returned
     * @param activeOnly true if only the active RTS Templates
     *        should be in the list , else false.
     * @param selects StringList containing the selectables of RFQTemplate Object
     * @exception FrameworkException if the operation fails.
     * @return RTSTemplate MapList
     */
    public MapList getRTSTemplates(Context ctx, String orgId, boolean activeOnly, StringList selects) throws FrameworkException, MatrixException
    {
    	//Check for License Mode
    	ComponentsUtil.checkLicenseReserved(ctx, "ENO_SRC_TP");
        // Both convenience overloads use no relationship selects, no extra where clause and no
        // relationship pattern.
        return getRTSTemplates(ctx, orgId, activeOnly, selects, null, null, null, false);
    }

    public MapList getRTSTemplates(Context ctx, String orgId, boolean activeOnly, StringList selects, boolean includeInactive) throws FrameworkException
    {
        return getRTSTemplates(ctx, orgId, activeOnly, selects, null, null, null, includeInactive);
    }

    /**
     * Get RTS Templates associated with the Organization based on the Current State
     * @param ctx the eMatrix <code>Context</code> object
     * @param orgId the organization whose templates are returned
     * @param activeOnly true if only the active RFQ Templates
     *        should be in the list , else false.
     * @param selects StringList containing the selectables of RFQTemplate Object
     * @param selectables StringList containing the selectables of the relationship
     * @param whereExp String containing the where expression
     * @param relPattern String containing the where expression for the relationships
     * @exception FrameworkException if the operation fails.
     * @return RTSTemplate MapList
     */
    public MapList getRTSTemplates(Context ctx, String orgId, boolean activeOnly, StringList selects, StringList selectables, String whereExp, String relPattern, boolean includeInactive)
        throws FrameworkException
    {
        // Only the latest revision of each template is returned.
        String whereClause = "revision == last";
        // "type" is added to the caller's selects because the filter below reads it. selects must
        // be non-null, and the caller's list is changed.
        selects.add("type");

        if (activeOnly)
        {
            // State is matched by its literal name 'Active'.
            whereClause += " && current=='Active'";
        }

        // The extra expression is ANDed onto the revision and state filters. It must be a valid
        // where fragment on its own.
        if (whereExp != null)
            whereClause += " && " + whereExp;

        Organization organization = null;
        String exchangeSetup = EnoviaResourceBundle.getProperty(ctx,"emxSourcing.isSetupAsPublicExchange");
        String createOwnTemplatesSetup = EnoviaResourceBundle.getProperty(ctx,"emxSourcing.CreateOwnTemplates");
        // When the site is not a public exchange and own templates are disabled, every caller sees
        // the host company's templates and orgId is ignored. If the exchange property is missing,
        // this override does not happen.
        if (exchangeSetup != null && "false".equalsIgnoreCase(exchangeSetup) && "false".equalsIgnoreCase(createOwnTemplatesSetup))
        {
            orgId = Company.getHostCompany(ctx);
        }
        // Without an org id, templates come from the current user's company.
        if (orgId == null)
        {
            Person me = Person.getPerson(ctx);
            organization = me.getCompany(ctx);
        }
        else
        {
            try
            {
                // Company is tried first, and Business Unit on failure. Only a failure of both is
                // reported.
                try
                {
                    organization = new Company(orgId);
                }
                catch (Exception e)
                {
                    organization = new BusinessUnit(orgId);
                }
            }
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }
        }

        // Walks out two levels over both the template and division relationships. Templates of
        // business units directly under the organization are therefore included, and Business Unit
        // is in the type pattern so the walk can pass through them. At most 1000 objects are
        // returned.
        _rtsTemplates = organization.getRelatedObjects(ctx, RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "," + RELATIONSHIP_DIVISION, TYPE_RTS_TEMPLATE + "," + TYPE_BUSINESS_UNIT, selects, selectables,
            false, true, (short) 2, whereClause, relPattern, 1000);

        // Business Unit rows were needed only for the traversal and are dropped here. i-- keeps
        // the next row from being skipped.
        for (int i = 0; i < _rtsTemplates.size(); i++)
        {
            Map rtsTemplate = (Map) _rtsTemplates.get(i);
            if (!TYPE_RTS_TEMPLATE.equals(rtsTemplate.get("type")))
            {
                _rtsTemplates.remove(i);
                i--;
            }
        }

        return _rtsTemplates;
    }

    /**
     * Triggers the Obsolete Policy Action
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public void triggerObsoleteAction(Context context) throws FrameworkException
    {
        // The policy change runs in a pushed context, which is popped in finally even when the
        // change fails.
        ContextUtil.pushContext(context);
        try
        {
            ContextUtil.startTransaction(context, true);
            // Moving to the obsolete policy happens in its own transaction.
            setPolicy(context, POLICY_SOURCING_TEMPLATE_OBSOLETE);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Get all the Line Item Templates associated with this RTSTemplate
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selects StringList containing the selectables of Line Item Template Object
     * @param whereExp the String containing the where expression for Line Item Template
     * @exception FrameworkException if the operation fails.
     * @return RTSTemplate MapList
     */
    public MapList getLineItemTemplates(Context context, StringList selects, String whereExp) throws FrameworkException
    {
        return getLineItemTemplates(context, selects, whereExp, null, null);
    }

    /**
     * Gets the Line Item Template associated with this RTSTemplate Object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selects StringList containing the selectables of Line Item Template Object
     * @param whereExp the String containing the where expression for Line Item Template
     * @param relationshipSelects StringList containing the selectables of relationship (RFQ Line Item Template)
     * @param relWhereExp the String containing the where expression for relationship RFQ Line Item Template
     * @exception FrameworkException if the operation fails.
     * @return RTSTemplate MapList
     */
    public MapList getLineItemTemplates(Context context, StringList selects, String whereExp, StringList relationshipSelects, String relWhereExp) throws FrameworkException
    {
        // Default selects ensure that every row carries the template id and the connection id.
        // updateDefaultLineItemTemplates depends on both.
        if (selects == null)
        {
            selects = new StringList();
            selects.add(SELECT_ID); // default if null parameters sent
        }
        if (relationshipSelects == null)
        {
            relationshipSelects = new StringList();
            relationshipSelects.add(SELECT_CONNECTION_ID);
        }
        // A blank where clause is treated as none, so no empty expression reaches the query.
        if ((whereExp != null) && (whereExp.trim().length() < 1))
            whereExp = null;

        if (relWhereExp != null && relWhereExp.trim().length() < 1)
        {
            relWhereExp = null;
        }

        // One level, following the line item template relationship out of this template.
        return getRelatedObjects(context, RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE, TYPE_LINE_ITEM_TEMPLATE, selects, relationshipSelects, false, true, (short) 1, whereExp, relWhereExp);
    }

    /**
     * Add the Line Item Templates to the RFQ Template
     *
     * @param context the eMatrix <code>Context</code> object
     * @param templateId StringArray containing the Line Item Template Id
     * @exception FrameworkException if the operation fails.
     */
    public void addLineItemTemplates(Context context, String[] templateId) throws FrameworkException
    {
        try
        {
            // A null array is a no-op.
            if (templateId != null)
            {
                for (int i = 0; i < templateId.length; i++)
                {
                    // A fresh instance per id, so each relationship gets its own template's
                    // attribute data.
                    LineItemTemplate lineItemTemplate = (LineItemTemplate) newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
                    lineItemTemplate.setId(templateId[i]);

                    // The template is connected first. The filter attribute is then set on that
                    // new relationship.
                    DomainRelationship rel = addRelatedObjects(context, RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE, lineItemTemplate, false);

                    StringList attrFilterList = new StringList();
                    StringList statusList = new StringList();

                    List templateAttrList = lineItemTemplate.getSelectedAttributeData(context);

                    Iterator itr = templateAttrList.iterator();
                    while (itr.hasNext())
                    {
                        Map map = (Map) itr.next();

                        String status = (String) map.get("status");
                        attrFilterList.add((String) map.get("symbolic-name"));

                        // Mandatory ("M") attributes become required ("R"), and every other status
                        // becomes "NR". For example, A=M and B=O give the pairs A/R and B/NR.
                        if ("M".equals(status))
                        {
                            statusList.add("R");
                        }
                        else
                        {
                            statusList.add("NR");
                        }
                    }
                    // Names and statuses are joined position by position, so both lists must stay
                    // the same length.
                    rel.setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, FrameworkUtil.join(attrFilterList, statusList, null, null));
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Delete the RFQ Line Item template from a RFQ Template.
     * @param context the eMatrix <code>Context</code> object
     * @param relId the relationship id
     */
    public void deleteLineItemTemplates(Context context, String[] relId)
    {
        try
        {
            DomainRelationship.disconnect(context, relId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets the available Line Item Templates that can be added to the RFQ Template.
     * @param context the eMatrix <code>Context</code> object
     * @param selects StringList containing the selectables of Line Item Template Object
     * @param whereExp the String containing the where expression for Line Item Template
     * @exception FrameworkException if the operation fails.
     * @return MapList
     */
    public MapList getAvailableLineItemTemplate(Context context, StringList selects, String whereExp) throws FrameworkException
    {
        // This list is built with the same selects. When selects is non-null, it must include
        // SELECT_ID, or the id lookup below gets null.
        MapList lineItemTemplateMap = getLineItemTemplates(context, selects, whereExp);

        LineItemTemplate lineItemTemplate = (LineItemTemplate) newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
        MapList availList = lineItemTemplate.getLineItemTemplates(context, true, selects, null, whereExp, null, null);

        // Remove the already added Line Item Templates
        for (int i = 0; i < lineItemTemplateMap.size(); i++)
        {
            Map map = (Map) lineItemTemplateMap.get(i);
            String id = (String) map.get(SELECT_ID);

            for (int j = 0; j < availList.size(); j++)
            {
                Map mp = (Map) availList.get(j);
                String linkId = (String) mp.get(SELECT_ID);

                // Only the first matching available entry is removed for each linked template.
                if (id.equals(linkId))
                {
                    availList.remove(j);
                    break;
                }
            }
        }
        return availList;
    }

    public MapList getBuyerDesks(Context context, StringList selects, String whereExp) throws FrameworkException
    {
        // A blank where clause is treated as none.
        if (selects == null)
            selects = new StringList();
        if ((whereExp != null) && (whereExp.trim().length() < 1))
            whereExp = null;

        // One level, over relationships whose to-end is this template, so the Buyer Desks are at
        // the from-end.
        return getRelatedObjects(context, RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION, TYPE_BUYER_DESK, selects, null, true, false, (short) 1, whereExp, null);
    }

    /**
     * Connects the Buyer Desk to the RFQ Template
     * @param context the eMatrix <code>Context</code> object
     * @param buyerDeskId the ids of the Buyer Desks to connect
     * @exception FrameworkException if the operation fails.
     */
    public void addBuyerDesks(Context context, String[] buyerDeskId) throws FrameworkException
    {
        try
        {
            // All ids are connected in one call using the cached relationship type.
            addRelatedObjects(context, RELATIONSHIPTYPE_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION, false, buyerDeskId);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    public void removeBuyerDesks(Context context, String[] relIds) throws FrameworkException
    {
        try
        {
            DomainRelationship.disconnect(context, relIds);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the Roll Up Formulas or Roll Up calculation formulas based on the isHeader and isFormula
     * @param  ctx the eMatrix <code>Context</code> object
     * @param isHeader boolean, set true if the list is
     *        needed for Quotation Header, else for line items
     * @param isFormula boolean, set true  if the list is
     *        needed for roll up formula, else for roll up calculation formula
     * @exception FrameworkException if the operation fails.
     * @return MapList
     */
    public MapList getRollUpFormulas(Context ctx, boolean isHeader, boolean isFormula) throws FrameworkException
    {
        boolean contextSet = openObject(ctx);
        try
        {
            String formulaStr = "";

            if (isHeader)
            {
                // isHeader picks header or line item attributes. isFormula picks the roll-up
                // attribute or its calculation counterpart.
                formulaStr = getAttributeValue(ctx, (isFormula) ? ATTRIBUTE_QUOTATION_HEADER_ROLLUP_FORMULAS : ATTRIBUTE_QUOTATION_HEADER_ROLLUP_CALCULATION_FORMULAS);
            }
            else
            {
                formulaStr = getAttributeValue(ctx, (isFormula) ? ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS : ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);
            }

            List list = FrameworkUtil.split(formulaStr, "~", "|");
            MapList attrList = new MapList(list.size());
            Iterator itr = list.iterator();
            while (itr.hasNext())
            {
                // Line item records must carry a third value, CanExtend. Header records have only
                // name and formula.
                List item = (List) itr.next();
                Map map = new HashMap(2);
                map.put("attr-name", PropertyUtil.getSchemaProperty(ctx, (String) item.get(0)));
                map.put("Formula", item.get(1));
                map.put("symbolic-name", item.get(0));

                // Header formulas cannot be extended further, so CanExtend is fixed to "No".
                if (isHeader)
                    map.put("CanExtend", "No");
                else
                    map.put("CanExtend", item.get(2));

                attrList.add(map);
            }
            return attrList;
        }
        finally
        {
            closeObject(ctx, contextSet);
        }
    }

    /**
     * Add the roll up formulas for the Quotation Header
     * @param  context the eMatrix <code>Context</code> object
     * @param symbolicName String containing the Symbolic Name of the attribute
     * @param  rollupFormula String containing the roll up formula to be evaluated
     * @param  calcFormula String containing the calculation formula to be evaluated
     * @exception FrameworkException if the operation fails.
     */
    public void setQuotationHeaderFormulas(Context context, String symbolicName, String rollupFormula, String calcFormula) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try
        {
            String sFormula = getAttributeValue(context, ATTRIBUTE_QUOTATION_HEADER_ROLLUP_FORMULAS);
            String sCalcFormula = getAttributeValue(context, ATTRIBUTE_QUOTATION_HEADER_ROLLUP_CALCULATION_FORMULAS);

            String attrStr = "";

            // Get the formula information excluding the current attribute
            Iterator relItr = FrameworkUtil.split(sFormula, "|").iterator();
            String attrFormula = "";
            while (relItr.hasNext())
            {
                attrStr = (String) relItr.next();
                String str = (String) FrameworkUtil.split(attrStr, "~").get(0);

                if (!symbolicName.equals(str))
                {
                    attrFormula = attrFormula + attrStr + "|";
                }
            }
            // Header entries are name~formula with no CanExtend part, which matches how
            // getRollUpFormulas reads them.
            attrFormula = attrFormula + symbolicName + "~" + rollupFormula;

            // Get the calc formula information excluding the current attribute
            relItr = FrameworkUtil.split(sCalcFormula, "|").iterator();
            String attrCalcFormula = "";
            while (relItr.hasNext())
            {
                attrStr = (String) relItr.next();
                String str = (String) FrameworkUtil.split(attrStr, "~").get(0);

                if (!symbolicName.equals(str))
                {
                    attrCalcFormula = attrCalcFormula + attrStr + "|";
                }
            }
            attrCalcFormula = attrCalcFormula + symbolicName + "~" + calcFormula;

            setAttributeValue(context, ATTRIBUTE_QUOTATION_HEADER_ROLLUP_FORMULAS, attrFormula);
            setAttributeValue(context, ATTRIBUTE_QUOTATION_HEADER_ROLLUP_CALCULATION_FORMULAS, attrCalcFormula);

        }
        finally
        {
            closeObject(context, contextSet);
        }
    }

    /**
     * Add the roll up formulas for Line Items
     * @param  context the eMatrix <code>Context</code> object
     * @param symbolicName String containing the Symbolic Name of the attribute
     * @param  rollupFormula String containing the roll up formula to be evaluated
     * @param  calcFormula String containing the calculation formula to be evaluated
     * @param  canExtend boolean set true if formula can be extended to Quotation Header, else false
     * @exception FrameworkException if the operation fails.
     */
    public void setLineItemRollupFormulas(Context context, String symbolicName, String rollupFormula, String calcFormula, String canExtend) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try
        {
            String sFormula = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
            String sCalcFormula = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);

            String attrStr = "";

            // Get the formula information excluding the current attribute
            Iterator relItr = FrameworkUtil.split(sFormula, "|").iterator();
            String attrFormula = "";
            while (relItr.hasNext())
            {
                attrStr = (String) relItr.next();
                String str = (String) FrameworkUtil.split(attrStr, "~").get(0);

                if (!symbolicName.equals(str))
                {
                    attrFormula = attrFormula + attrStr + "|";
                }
            }
            // name~formula~canExtend. For example, "A~f~No|S~old~Yes" with S=new and canExtend=No
            // gives "A~f~No|S~new~No".
            attrFormula = attrFormula + symbolicName + "~" + rollupFormula + "~" + canExtend;

            // Get the calc formula information excluding the current attribute
            relItr = FrameworkUtil.split(sCalcFormula, "|").iterator();
            String attrCalcFormula = "";
            while (relItr.hasNext())
            {
                attrStr = (String) relItr.next();
                String str = (String) FrameworkUtil.split(attrStr, "~").get(0);

                if (!symbolicName.equals(str))
                {
                    attrCalcFormula = attrCalcFormula + attrStr + "|";
                }
            }
            // The same canExtend value is stored on the calculation entry, keeping both lists
            // parallel.
            attrCalcFormula = attrCalcFormula + symbolicName + "~" + calcFormula + "~" + canExtend;

            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, attrFormula);
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, attrCalcFormula);
        }
        finally
        {
            closeObject(context, contextSet);
        }
    }

    /**
     * clears the Line Item Roll Up Formulas
     * @param context the eMatrix <code>Context</code> object
     * @param attrNameList the StringList containing the list of attribute Names
     * @exception FrameworkException if operation fails.
     */
    public void clearLineItemRollupFormulas(Context context, StringList attrNameList) throws FrameworkException
    {
        boolean contextSet = openObject(context);
        try
        {
            String attrStr = "";
            int check = 0;
            String sFormula = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
            String sCalcFormula = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);

            String str = "";
            String attrFormula = "";
            String calcFormula = "";

            // The two lists are walked by the same index. Entry i of the calculation list must
            // belong to the same attribute as entry i of the formula list.
            StringList formulaList = FrameworkUtil.split(sFormula, "|");
            StringList calcList = FrameworkUtil.split(sCalcFormula, "|");

            for (int i = 0; i < formulaList.size(); i++)
            {
                check = 0;

                str = (String) formulaList.get(i);
                attrStr = (String) calcList.get(i);

                StringList list = FrameworkUtil.split(str, "~");
                StringList calc = FrameworkUtil.split(attrStr, "~");

                // Do not add anything it has Formula for the removed attribute
                String formulaPart = (String) list.get(1);
                for (int j = 0; j < attrNameList.size(); j++)
                {
                    if (formulaPart.indexOf((String) attrNameList.get(j)) > -1)
                    {
                        check = 1;
                        break;
                    }
                }

                // An entry that refers to a removed attribute is dropped. If it was extendable
                // ("Yes"), it is kept with a blank formula instead.
                if (check == 1)
                {
                    // Do not add anything, nothing to do
                    if ("Yes".equalsIgnoreCase((String) list.get(2)))
                    {
                        // set Value as empty, but continue
                        attrFormula = attrFormula + (String) list.get(0) + "~ ~" + "Yes" + "|";
                        calcFormula = calcFormula + (String) calc.get(0) + "~ ~" + "Yes" + "|";
                    }
                }
                else
                {
                    // Add String to Formula
                    attrFormula = attrFormula + str + "|";
                    calcFormula = calcFormula + attrStr + "|";
                }
            }

            // Kept entries each end in "|", so a trailing "|" is trimmed. For example,
            // "A~f~No|B~g~Yes|" becomes "A~f~No|B~g~Yes".
            int index = attrFormula.length();
            if (index > 0 && attrFormula.lastIndexOf("|") == (index - 1))
            {
                attrFormula = attrFormula.substring(0, (index - 1));
            }

            index = calcFormula.length();
            if (index > 0 && calcFormula.lastIndexOf("|") == (index - 1))
            {
                calcFormula = calcFormula.substring(0, (index - 1));
            }

            // Update Formula
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, attrFormula);
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, calcFormula);
        }
        finally
        {
            closeObject(context, contextSet);
        }
    }

    /**
     * Change the RFQ Line Item Template
     * @param ctx the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails
     */
    public void updateDefaultLineItemTemplates(Context ctx) throws FrameworkException
    {
        try
        {
            MapList defaultDataList = getLineItemTemplates(ctx, null, null);
            Iterator defItr = defaultDataList.iterator();
            Hashtable defaultVal = new Hashtable();
            LineItemTemplate newLineItemTemplate = null;
            LineItemTemplate lineItemTemplate = null;
            LineItemTemplate lastLineItemTemplate = null;
            String[] strId = new String[1];

            // toClear stays true once set. It stops further checks, and the unit price formulas
            // are blanked once after the loop.
            boolean toClear = false;
            boolean unitPrice = false;
            boolean rollUp = false;

            // If unitPrice formula is specified
            String formula = getInfo(ctx, RequestToSupplier.SELECT_UNIT_PRICE_FORMULA);
            String rollUpFormulas = getAttributeValue(ctx, RequestToSupplier.ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);

            // Blank or whitespace-only formulas count as absent, so their checks are skipped.
            if (formula != null && !"".equals(formula.trim()))
            {
                unitPrice = true;
            }
            // If Roll Up formula for line items is specified
            if (rollUpFormulas != null && !"".equals(rollUpFormulas.trim()))
            {
                rollUp = true;
            }

            while (defItr.hasNext())
            {
                defaultVal = (Hashtable) defItr.next();
                String linkId = (String) defaultVal.get(SELECT_CONNECTION_ID);
                String templateId = (String) defaultVal.get(SELECT_ID);
                lineItemTemplate = (LineItemTemplate) DomainObject.newInstance(ctx, templateId, "Sourcing");

                // Each linked template is compared against its latest revision.
                String lastRevisionId = lineItemTemplate.getLastRevision(ctx).getObjectId();
                lastLineItemTemplate = (LineItemTemplate) DomainObject.newInstance(ctx, lastRevisionId, "Sourcing");
                String state = lastLineItemTemplate.getInfo(ctx, DomainConstants.SELECT_CURRENT);

                // The latest revision is the default target.
                newLineItemTemplate = (LineItemTemplate) DomainObject.newInstance(ctx, lastLineItemTemplate, "Sourcing");
                // State is NON ACTIVE
                if (!STATE_LINE_ITEM_TEMPLATE_ACTIVE.equals(state))
                {
                    // If the latest revision is obsolete, the whole operation fails. The template
                    // must be removed from this RFQ template first.
                    if (SourcingConstants.STATE_SOURCING_TEMPLATE_OBSOLETE_OBSOLETE.equals(lastLineItemTemplate.getInfo(ctx, DomainConstants.SELECT_CURRENT)))
                    {
                        throw new FrameworkException("Remove Obsolete Line Item Template from RFQ Template before trying this operation");

                    }
                    else
                    {
                        // If the latest revision is neither active nor obsolete, the previous
                        // revision is used. For example, a link to rev A whose last rev C is
                        // inactive is moved to rev B.
                        newLineItemTemplate = (LineItemTemplate) DomainObject.newInstance(ctx, lastLineItemTemplate.getPreviousRevision(ctx), "Sourcing");
                    }
                }

                // A different revision of the Line Item Template is to be used
                if (!newLineItemTemplate.getObjectId().equals(templateId))
                {
                    // Disconnect from previous and connect with the new template
                    DomainRelationship.disconnect(ctx, linkId);

                    strId[0] = newLineItemTemplate.getObjectId();
                    // Reconnecting through addLineItemTemplates also rebuilds the Attribute Filter
                    // from the new revision's attributes.
                    addLineItemTemplates(ctx, strId);

                    StringList newAttList = newLineItemTemplate.getSelectedAttributeNames(ctx);
                    StringList defAttList = lineItemTemplate.getSelectedAttributeNames(ctx);

                    // Formulas refer to attributes as "<template name>:<attribute>". Any attribute
                    // the new revision drops that still appears in the unit price formula forces
                    // both unit price formulas to be cleared.
                    if (unitPrice && !toClear)
                    {
                        // Check in the formula if any of these attributes were present, if so reset the formula
                        for (int i = 0; i < defAttList.size(); i++)
                        {
                            String defString = (String) defAttList.get(i);
                            if (!newAttList.contains(defString))
                            {
                                if (formula.indexOf(lineItemTemplate.getName() + ":" + defString) > -1)
                                {
                                    toClear = true;
                                }
                            }
                        }
                    }

                    // Roll-up entries that use dropped attributes are removed one by one through
                    // clearLineItemRollupFormulas, rather than cleared entirely.
                    if (rollUp)
                    {
                        StringList attrNameList = new StringList();
                        for (int i = 0; i < defAttList.size(); i++)
                        {
                            String defString = (String) defAttList.get(i);
                            if (!newAttList.contains(defString))
                            {
                                attrNameList.add(lineItemTemplate.getName() + ":" + defString);
                            }
                        }
                        if (attrNameList.size() > 0)
                        {
                            clearLineItemRollupFormulas(ctx, attrNameList);
                        }
                    }
                }
            }

            // Clear the formula, update it with blank value
            if (toClear)
            {
                // Both unit price formulas are blanked together, so the calculation never outlives
                // its formula.
                HashMap requestMap = new HashMap();
                requestMap.put(ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA, "");
                requestMap.put(ATTRIBUTE_UNIT_PRICE_FORMULA, "");
                setAttributeValues(ctx, requestMap);
            }
        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the Document Relationship Type
     * @return String containing the Relationship Name
     */
    public String getDocumentRelationshipType()
    {
        return (null);
    }

    /**
     * Gets the cost template that can be added to the RFQ Template.
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException if the operation fails.
     * @return LineItemTemplate
     */
    public LineItemTemplate getCostTemplate(Context context)throws FrameworkException
    {
        String costId = null;
        LineItemTemplate costTemplate = null;
        try{
            StringBuffer whereClause = new StringBuffer(128);
            // Selects line item templates whose Source attribute equals "Cost".
            whereClause.append(ATTRIBUTE_SOURCE).append("== \"").append("Cost").append("\"");

            MapList resultTable = getLineItemTemplates(context,new StringList(SELECT_ID), whereClause.toString() );

            if (null != resultTable && resultTable.size() > 0){
                Iterator itr = resultTable.iterator();
                // Only the first matching template is used.
                if(itr.hasNext()){
                    Map map = (Map)itr.next();
                    costId = (String)map.get(SELECT_ID);
                }
            }
            else{
                costId = null;
            }

            // When there is no match, a localized error in the session's language is raised.
            if(null == costId || costId.length()<1){
                String strLanguage = context.getSession().getLanguage();
                String message = EnoviaResourceBundle.getProperty(context,
                        "emxSourcingStringResource", new Locale(strLanguage),
                "emxSourcing.getCostTemplate.UnableToFetchCostID");
                throw new Exception(message);
            }
            costTemplate = (LineItemTemplate) DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM_TEMPLATE,"Sourcing");
            costTemplate.setId(costId);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            throw new FrameworkException(exp);
        }
        return costTemplate;
    }

    // Property Data
    public static final String RETURN_LAST_REVISION = "last rev";
    public static final String RETURN_LAST_ACTIVE_REVISION = "last active rev";

    // Cache variables
    public static final RelationshipType RELATIONSHIPTYPE_RFQ_LINE_ITEM_TEMPLATE = new RelationshipType(RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE);
    public static final RelationshipType RELATIONSHIPTYPE_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION = new RelationshipType(RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION);

    public static final String SELECT_LINE_ITEM_TEMPLATE_ID = "from[" + RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE + "].to.id";
    /**
     * Select expression for the extend-unit-price-formula attribute value.
     */
    public static final String SELECT_EXTEND_UNIT_PRICE_FORMULA = getAttributeSelect(ATTRIBUTE_EXTEND_UNIT_PRICE_FORMULA);
    public static final String ATTRIBUTE_SOURCE = "attribute[Source]";

}
