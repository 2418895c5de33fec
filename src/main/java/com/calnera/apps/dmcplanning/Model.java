package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.List;
import matrix.util.StringList;

/**
 * Model adds planning operations to the product line Model. Every public method here catches any
 * exception and rethrows it as a FrameworkException that carries only the original message, so
 * callers never see the original exception type.
 */
public class Model extends com.calnera.apps.productline.Model
{

    /**
     * Constructor
     *
     * @throws Exception
     *             if operation fails
     */
    public Model() throws Exception
    {
        super();
    }

    /**
     * Constructor
     *
     * @param id
     *            id of the Model Object
     * @throws Exception
     *             if operation fails
     */
    public Model(String id) throws Exception
    {
        super(id);
    }

    /**
     * Unlike the other constructors, this one declares no checked exception and only hands the
     * business object to the superclass.
     */
    public Model(BusinessObject businessObjectParm)
    {
        super(businessObjectParm);
    }

    /**
     * Constructor
     *
     * @param decoratedOIDParm
     *            decorated id of the Model Object
     * @throws Exception
     *             if operation fails
     */
    public Model(DecoratedOid decoratedOIDParm) throws Exception
    {
        // Only the plain object id is taken from the decorated id; nothing else in it is kept.
        super(decoratedOIDParm.getOID());
    }

    /**
     * Connects a Model with Model Template Feature
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param modelTemplateId
     *            where Model Template Id
     * @return boolean value, true if success
     * @throws Exception
     *             if operation fails
     */
    public boolean connectModelTemplate(matrix.db.Context context, String modelTemplateId) throws Exception {
        // A single id goes through the list overload, so both overloads make the same kind of
        // connection.
        boolean result = false;
        try {
            StringList objectIdList = new StringList(1); // Initial Capacity is 1
            objectIdList.add(modelTemplateId);
            result = connectModelTemplate(context, objectIdList);
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * Connects a Model with Model Template Feature
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param modelTemplateIdList
     *            StringList of Model Template Id
     * @return boolean value, true if success
     * @throws Exception
     *             if operation fails
     */
    public boolean connectModelTemplate(matrix.db.Context context, StringList modelTemplateIdList) throws Exception {
        boolean result = false;
        try {
            String modelId = getId();
            // getId() is used without a context, so the model's id must already be set before this
            // is called.
            DomainObject modelObject = new DomainObject(modelId);
            // The list is copied into an array because the connect call takes ids as a String
            // array. An empty list gives an empty array.
            String [] modelTemplateArray = new String[modelTemplateIdList.size()];

            for (int i = 0; i < modelTemplateIdList.size(); i++) {
                modelTemplateArray[i] = ((String)modelTemplateIdList.get(i));
            }

            // The model is passed as the first object with true. The expansions in this class
            // follow Model Master Features from the model outward, so the model is expected at the
            // from end of these connections.
            DomainRelationship.connect(context,
                    modelObject,
                    ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES,
                    true,
                    modelTemplateArray);

            // This is reached only when connect did not throw, so the method either returns true
            // or throws. It never returns false.
            result = true;
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * Disconnects a Model from a Model Template
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param modelTemplateId
     *            whereUsed ModelTemplate
     * @return boolean value, true if success
     * @throws Exception
     *             if operation fails
     */
    public boolean disconnectModelTemplate(matrix.db.Context context, String modelTemplateId) throws Exception {
        boolean result = false;
        try {
            String modelId = getId();
            // The search starts at the template and goes to the connected models, then narrows to
            // this model with the where clause below.
            DomainObject modelTemplate = new DomainObject(modelTemplateId);

            StringBuffer sbRelPattern = new StringBuffer(50); // Initial Capacity is 50
            sbRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES);

            StringBuffer sbTypePattern = new StringBuffer(50);
            sbTypePattern.append(ManufacturingPlanConstants.TYPE_MODEL);

            StringList objectSelect = new StringList();
            objectSelect.addElement(DomainObject.SELECT_ID);

            StringList relationshipSelect = new StringList(1);
            // The connection id is selected so that only that one relationship is removed. Neither
            // the model nor the template is deleted.
            relationshipSelect.addElement("id[connection]");

            // The clause restricts matches to this model's id. If the model is linked to the
            // template more than once, the limit of 1 means only one connection is removed per
            // call.
            String objectWhere = "id==" + modelId;

            MapList modelList =  modelTemplate.getRelatedObjects(context,                // context
                    sbRelPattern.toString(), // relationship pattern
                    sbTypePattern.toString(), // object pattern
                    objectSelect, // object selects
                    relationshipSelect, // relationship selects
                    true, // to direction
                    false, // from direction
                    (short) 1, // recursion level
                    objectWhere, // object where clause
                    "",											// relationship where clause
                    1,											// limit
                    null,
                    null,
                    null);

            // A template that is not connected to this model is not an error. Nothing is
            // disconnected and the method still returns true.
            if (modelList != null && modelList.size() > 0) {
                HashMap modelMap = new HashMap((Map)modelList.get(0));
                DomainRelationship.disconnect(context,
                        new String[] { modelMap.get("id[connection]").toString() });
            }

            result = true;
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * Disconnects a Model with Mutiple ModelTemplates
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param modelTemplateIdList
     *            StringList of ModelTemplate id
     * @return boolean value, true if success
     * @throws Exception
     *             if operation fails
     */
    public boolean disconnectModelTemplate(matrix.db.Context context, StringList modelTemplateIdList) throws Exception {
        boolean result = false;
        try {
            String modelTemplateId;

            // Each template is looked up and disconnected on its own. If one fails, the loop
            // stops, and disconnects already made are not undone here.
            for (int i = 0; i < modelTemplateIdList.size(); i++) {
                modelTemplateId = (String)modelTemplateIdList.get(i);
                disconnectModelTemplate(context, modelTemplateId);
            }

            result = true;
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * Get Model Structure
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelectList
     *            object selectables
     * @param relSelectList
     *            relationship selectables
     * @param recurseLevel
     *            depth to expand
     * @param limit
     *            limit of number of objects to be fetched
     * @param filterExpression
     *            filter expression for the expansion
     * @param objWhereClause
     *            object where clause
     * @param relationshipWhere
     *            relationship where clause
     * @return a MapList of the model structure
     * @throws Exception
     *             if operation fails
     */
    public MapList getModelEffectivityStructure(matrix.db.Context context,
            StringList objectSelectList,
            StringList relSelectList,
            int recurseLevel,
            int limit,
            String filterExpression,
            String objWhereClause,
            String relationshipWhere) throws Exception {

        MapList result = new MapList();

        try {
            DomainObject domainObject = new DomainObject(getId());
            getType(context);

            // Id, type, name and revision are always selected; the caller's selects are added
            // after them.
            StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
            objectSelects.addElement(DomainConstants.SELECT_TYPE);
            objectSelects.addElement(DomainConstants.SELECT_NAME);
            objectSelects.addElement(DomainConstants.SELECT_REVISION);
            objectSelects.addAll((List) objectSelectList);

            StringList relationshipSelects = new StringList(1);
            // The connection id is always selected, ahead of the caller's relationship selects.
            relationshipSelects.addElement("id[connection]");
            relationshipSelects.addAll((List) relSelectList);
            StringBuffer relName = new StringBuffer(50); // Initial Capacity is 50
            StringBuffer typeName = new StringBuffer(50);
            // Objects connected by Model Master Features or Products
            relName.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES);
            // The comma-separated patterns match any of the listed relationships and any of the
            // listed types.
            relName.append(",");
            relName.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS);
            typeName.append(ManufacturingPlanConstants.TYPE_PRODUCTS);
            typeName.append(",");
            typeName.append(ManufacturingPlanConstants.TYPE_MASTER_FEATURE);
            typeName.append(",");
            typeName.append(ManufacturingPlanConstants.TYPE_MODEL);

            // recurseLevel and limit are narrowed to short. Values above 32767 wrap, for example
            // (short) 40000 becomes -25536. The expansion goes from the model outward.
            MapList relMapList = domainObject.getRelatedObjects(context, // context
                    relName.toString(), // relationship pattern
                    typeName.toString(), // object pattern
                    objectSelects, // object selects
                    relationshipSelects, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) recurseLevel, // recursion level
                    objWhereClause, // object where clause
                    relationshipWhere, // relationship where clause
                    (short) limit, // limit of number of objects to be fetched
                    true, // check hidden
                    false, // prevent duplicates
                    (short) 1000,// records per batch
                    null,
                    null,
                    null, "", filterExpression, (short) 0);

            // Rows are ordered by Marketing Name, compared as strings, before being returned.
            relMapList.sortStructure(ManufacturingPlanConstants.SELECT_ATTRIBUTE_MARKETING_NAME, "ascending", "String");
            result = relMapList;

        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * Get a collection of Product revisions in the Product Release context managed by this manufacturing plan root
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     *
     * @return StringList Id of Products managed by this manufacturing plan root
     * @throws Exception
     *             if operation fails
     */
    public StringList getManagedRevisions(matrix.db.Context context) throws Exception {
        StringList result = new StringList();
        try {
            String relName = ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS;
            String objectId = getId(context);

            StringList objectSelect = new StringList();
            objectSelect.addElement(DomainObject.SELECT_ID);

            StringList relSelect = new StringList();
            relSelect.addElement("id[connection]");

            DomainObject domObj = new DomainObject(objectId);

            String id;
            // Only Products directly connected from this model through the Products relationship
            // are read, one level deep.
            MapList productsList = domObj.getRelatedObjects(context, // context
                    relName, // relationship pattern
                    ManufacturingPlanConstants.TYPE_PRODUCTS, // object pattern
                    objectSelect, // object selects
                    relSelect, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) 1, // recursion level
                    "", "", 0);

            for (int i = 0; i < productsList.size(); i++) {
                // Each row is cast to Hashtable, so the expansion must return Hashtable rows. An
                // empty expansion gives an empty list.
                Hashtable prodRelMap = (Hashtable)productsList.get(i);
                id = (String)prodRelMap.get(DomainObject.SELECT_ID);
                result.add(id);
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * Getting the Master Composition
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param recurseLevel
     *            recurssion level
     * @return MapList containing the Id,name and level
     * @throws Exception
     *             if operation fails
     */
    public MapList getMasterComposition(matrix.db.Context context, int recurseLevel, String objWhereClause) throws Exception {
        MapList result = new MapList();
        try {
            // Id, type, name and revision are the only object values returned per row.
            StringList objectSelectList = new StringList(DomainConstants.SELECT_ID);

            objectSelectList.addElement(DomainConstants.SELECT_TYPE);
            objectSelectList.addElement(DomainConstants.SELECT_NAME);
            objectSelectList.addElement(DomainConstants.SELECT_REVISION);
            StringList relSelectList = new StringList(1);
            relSelectList.addElement("id[connection]");
            DomainObject domainObject = new DomainObject(getId(context));

            // The expansion goes to the requested depth, and only Model objects are returned.
            // Obsolete objects are excluded by the fixed where clause.
            String objectWhere = "current != \"Obsolete\"\t";
            if (objWhereClause != null && objWhereClause.length() > 0) {
                objectWhere = "(" + objectWhere + ") && (" + objWhereClause + ")";
            }
            MapList relMapList = domainObject.getRelatedObjects(context, // context
                    ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES, // relationship pattern
                    ManufacturingPlanConstants.TYPE_MODEL, // object pattern
                    objectSelectList, // object selects
                    relSelectList, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) recurseLevel, // recursion level
                    objectWhere, // object where clause
                    "", // relationship where clause
                    (short) 0, // limit of number of objects to be fetched
                    true, // check hidden
                    false, // prevent duplicates
                    (short) 1000,// records per batch
                    null,
                    null,
                    null, "", "", (short) 0);

            result = relMapList;
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    /**
     * This method gets all the revisions of an VPLM Manufacturing Plan ( MPL ) which are connected to the Model.
     *
     * @param context , Context : User's Matrix Context object
     * @throws FrameworkException
     * @return MapList ( MPL revisions )
     * @exception FrameworkException
     */
    public MapList getManufacturingPlanRevision(Context context) throws FrameworkException {
        MapList resultList = new MapList();
        try {
            String modelId = getId(context);
            DomainObject modelObject = new DomainObject(modelId);
            StringList objSelects = new StringList();
            String masterMPMRel = "to["
                    + ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER + "].from.id";

            //Getting series master object from the current one.
            String masterMPM = modelObject.getInfo(context, masterMPMRel);
            if (masterMPM != null && !masterMPM.isEmpty()) {
                // The main-derived parent id is the first select, followed by the associated
                // plan's and the derived plan's type, name or title, and revision.
                objSelects.add("to[" + ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].from.id");

                objSelects.add(DomainConstants.SELECT_TYPE);
                objSelects.add(DomainConstants.SELECT_NAME);
                objSelects.add(DomainConstants.SELECT_REVISION);
                objSelects.add(DomainConstants.SELECT_ID);
                String derivedMPMType = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].from."
                        + DomainConstants.SELECT_TYPE;
                String derivedMPMTitle = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].from."
                        + ManufacturingPlanConstants.SELECT_ATTRIBUTE_TITLE;
                String derivedMPMRevision = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED + "].from."
                        + DomainConstants.SELECT_REVISION;
                String capMPLName = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from."
                        + ManufacturingPlanConstants.SELECT_ATTRIBUTE_MARKETING_NAME;
                String capMPLRevision = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from."
                        + DomainConstants.SELECT_REVISION;
                String capMPLType = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from."
                        + DomainConstants.SELECT_TYPE;
                String capMPLId = "to["
                        + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from."
                        + DomainConstants.SELECT_ID;

                objSelects.add(capMPLName);
                objSelects.add(capMPLRevision);
                objSelects.add(capMPLType);
                objSelects.add(capMPLId);

                objSelects.add(derivedMPMType);
                objSelects.add(derivedMPMTitle);
                objSelects.add(derivedMPMRevision);

                StringList relSelects = new StringList();
                relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
                // The structure walk starts from the series master plan, not from the model.
                ManufacturingPlanUtil mpUtil = new ManufacturingPlanUtil(masterMPM);
                StringBuffer strBufRel = new StringBuffer(50);
                StringBuffer strBufType = new StringBuffer(50);
                // Both Managed Root and Main Derived links are followed, so plans reached either
                // way are included.
                strBufRel.append(ManufacturingPlanConstants.RELATIONSHIP_MANAGED_ROOT);
                strBufRel.append(",");
                strBufRel.append(ManufacturingPlanConstants.RELATIONSHIP_MAIN_DERIVED);
                strBufType.append(ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

                resultList = mpUtil.getObjectStructure(context, // context
                        strBufType.toString(), // fromType
                        strBufRel.toString(), // relationship pattern
                        objSelects, // object selects
                        relSelects, // relationship selects
                        false, // to direction
                        true, // from direction
                        0, // recursion level
                        0, // limit of number of objects to be fetched
                        "", // object where clause
                        "",
                        (short) 1, "");

                // Revisions are compared as text, so revision "10" sorts before "9".
                resultList.addSortKey("revision", "ascending", "String");
                resultList.sort();

            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }
        return resultList;
    }

    /**
     * This method gets the base Manufacturing Plan revision ( in the case of main derived plan series, this method gets the ID, of the first contextual plan chosen by the user )
     *
     * @param context  : User's Matrix Context object
     * @throws FrameworkException
     * @return String ( MPL revisions )
     * @exception FrameworkException
     */
    public String getManufacturingPlanDerivationRoot(Context context) throws FrameworkException	{
        // The empty string is returned when no master plan is found for this model.
        String zero = "";
        try {
            String modelId = getId(context);
            // The master plan is resolved through ManufacturingPlan.getMPMFromMaster with this
            // model's id.
            String masterMPM = new ManufacturingPlan().getMPMFromMaster(context, modelId);
            if (ManufacturingPlanUtil.isNotNull(masterMPM)) {
                DomainObject modelObject = new DomainObject(masterMPM);
                String managedRootRelPattern = "from[" + ManufacturingPlanConstants.RELATIONSHIP_MANAGED_ROOT + "].to.id";
                // The id at the to end of the master plan's Managed Root relationship is the
                // derivation root that is returned.
                zero = modelObject.getInfo(context, managedRootRelPattern);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }
        return zero;
    }
}
