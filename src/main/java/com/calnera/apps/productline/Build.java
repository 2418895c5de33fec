package com.calnera.apps.productline;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.HashMap;
import java.util.Locale;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.List;
import matrix.util.StringList;

/**
 * The <code>Build</code> extends <code>ProductLineCommon</code>
 * and provides the implementation for Build specific information.
 *
 * @exclude
 */
public class Build extends ProductLineCommon {

    /**
     * Maximum number of Builds created in one request.
     */
    public static final short MAX_BUILDS_COUNT = 100;

    /**
     * Constructs a new Build object.
     * @throws Exception if the operation fails.
     */
    public Build() throws Exception {
        super();
    }

    /**
     * Constructs a new Build object.
     * @param id The object id.
     * @throws Exception if the operation fails.
     */
    public Build(String id) throws Exception {
        super(id);
    }

    /**
     * Constructs a new Build object.
     *
     * @param obj BusinessObject of the Build.
     * @throws Exception if the operation fails.
     */
    public Build(BusinessObject obj) throws Exception {
        super(obj);
    }

    /**
     * Constructs a new Build object.
     * @param objectIdHolder DecoratedOid holder of ObjectId.
     * @throws Exception if the operation fails.
     */
    public Build(DecoratedOid objectIdHolder) throws Exception {
        // Throws NullPointerException when objectIdHolder is null, since getOID is evaluated
        // before the superclass constructor runs.
        super(objectIdHolder.getOID());
    }

    /**
     * Not implemented; always returns null.
     *
     * @param context The clientTaskObject context
     * @param formBean The creation form
     * @return null
     * @throws FrameworkException if the operation fails.
     */
    public String create(Context context, FormBean formBean)
        throws FrameworkException {
        // Ignores both arguments and creates nothing, so callers always get null instead of an
        // object id.
        return null;
    }


    /**  Returns the value of the given selectable for the given object.
     * @param context The clientTaskObject context
     * @param id The object id.
     * @param  attribute  The selectable to read
     * @return String value
     * @throws FrameworkException if the operation fails.
     */
    public String getType(Context context, String id, String attribute)
        throws FrameworkException {
        try {
            // Re-points this instance at id, so later calls on the same object read that object,
            // not the one it was built with.
            setId(id);
            // The selectable is passed through unchanged, so it may name any property, not only
            // the type. Any failure reaches the caller as FrameworkException.
            return(getInfo(context, attribute));
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Returns an empty list of distribution file information.
     * @return MapList
     * @throws FrameworkException if the operation fails.
     */
    public MapList getDistribFilesInfoAsMapList(Context context)
        throws FrameworkException {
        return new MapList();
    }

    /**
     * Returns an empty map of distribution file information.
     * @return HashMap
     * @throws FrameworkException if the operation fails.
     */
    public HashMap getDistribFileInfo(Context context)
        throws FrameworkException {
        return new HashMap();
    }

    /**
     * Gets relation-ship name between Build and the given object.
     *
     * @param id Id of the Object
     * @return String containing the Relation-ship name
     * @throws FrameworkException if the operation fails.
     */
    public String getRelName(Context context, String id)
        throws FrameworkException {
        // Stays empty when id is null, empty, the text "null", or of a type under neither Products
        // nor Product Configuration.
        String relName = "";

        try {
            if(id != null
               && !"".equals(id)
               && !"null".equals(id)) {
                //Get Type of the Given Id
                if(!"".equalsIgnoreCase(id)) {
                    // Re-points this Build instance at the given object as a side effect.
                    setId(id);
                    String type = getInfo(context, "type");
                    //Get All Types that are derived from Products
                    StringList typeList = ProductLineUtil.getChildrenTypes(context,
                                                                ProductLineConstants.
                                                                TYPE_PRODUCTS);
                    // The base type is compared directly as well as through the list of derived
                    // types.
                    if(type.equals(ProductLineConstants.TYPE_PRODUCTS)
                       || typeList.contains(type)) {
                        relName = ProductLineConstants.
                            RELATIONSHIP_PRODUCT_BUILD;
                    }

                    //Get All Types that are derived from Product Configuration
                    typeList = ProductLineUtil.getChildrenTypes(context,
                                                                ProductLineConstants.
                                                                TYPE_PRODUCT_CONFIGURATION);
                    // Checked after Products, so a type that matches both yields the Product
                    // Configuration relationship.
                    if(type.equals(ProductLineConstants.
                                   TYPE_PRODUCT_CONFIGURATION)
                       || typeList.contains(type)) {
                        relName = ProductLineConstants.
                            RELATIONSHIP_PRODUCT_CONFIGURATION_BUILD;
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return relName;
    }


    /**
     * Creates Builds by invoking the JPO emxBuild method
     * createMultipleBuildsUsingBgpJob.
     * @param context The clientTaskObject context
     * @param strBuildInfo HashMap containing the built info.
     * @throws Exception if the operation fails.
     */
    public void createBuild(Context context, HashMap strBuildInfo)
        throws Exception {
        // Runs the JPO under the caller's context with the map packed as its argument. The return
        // value is discarded and no transaction is opened here.
        JPO.invoke(context,
                   "emxBuild",
                   null,
                   "createMultipleBuildsUsingBgpJob",
                   JPO.packArgs(strBuildInfo),
                   null);
    }


    /**
     * It will delete the Builds.
     * @param context The clientTaskObject context
     * @param args Ids of the Builds to delete
     * @return boolean value
     * @throws Exception if the operation fails.
     */
    public static boolean deleteBuilds(Context context, String[] args)
        throws Exception {
        // All deletions share one transaction and are committed only after every id is processed.
        // An empty array commits without deleting anything, and true is the only value returned.
        try {
            //Start the Transaction
            ContextUtil.startTransaction(context, true);

            Build build = null;
            String strAccess = "";
            boolean hasDelAccess = false;
            for(int i = 0; i < args.length; i++) {
                hasDelAccess = false;
                build = new Build();
                build.setId(args[i]);
                // Read under the caller's own context, before any push, so it reflects the user's
                // delete access on that Build.
                strAccess = build.getInfo(context, "current.access[delete]");
                if(strAccess.equalsIgnoreCase("true"))
                    hasDelAccess = true;

                // The context is pushed only when the user already holds delete access. Otherwise
                // the delete runs under the user's own context.
                if(hasDelAccess) {
                    //Push the Context
                    ContextUtil.pushContext(context);
                }

                //Delete the Object
                build.deleteObject(context, true);

                // Popped in the same iteration, so each push is paired before the next id is
                // handled.
                if(hasDelAccess) {
                    //Pop the Context
                    ContextUtil.popContext(context);
                }
            }
            //Commit the Transaction
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            throw e;
        }

        return true;
    }

    /**
     * Return the id string of the Product to which this build belongs to. Can
     * be used to test whether a build belongs to a Product or not.
     * @param context The clientTaskObject context
     * @return String
     * @throws Exception if the operation fails.
     *
     */
    public String getBuildProduct(Context context) throws Exception {
        // Holds no id when this Build is not on the to side of a Product Build relationship.
        String strProductId =
            getInfo(context,
                            "to[" + ProductLineConstants.
                            RELATIONSHIP_PRODUCT_BUILD + "].from.id");
        return strProductId;
    }

    /**
     * return true, if Build belongs to a Product.
     * @param context The clientTaskObject context
     * @return boolean
     * @throws Exception if the operation fails.
     */
    public boolean isProductBuild(Context context) throws Exception {
        boolean isProductBuild = false;
        String strBuildProduct =
            getInfo(context,
                            "to[" + ProductLineConstants.
                            RELATIONSHIP_PRODUCT_BUILD + "].from.id");
        // Both null and empty count as not belonging to a Product.
        if(null != strBuildProduct && strBuildProduct.length() > 0)
            isProductBuild = true;
        return isProductBuild;
    }


    /**
     * Creates multiple Builds.
     * The first Build already exists; the remaining ones are created here and
     * connected to the related objects. The ids of all Builds are returned.
     * @param context The clientTaskObject context
     * @param argMap Map with the keys:
     *                  Number Of Builds: number of Builds, at most MAX_BUILDS_COUNT
     *                  newObjectId: Id of the 1st Build.
     *                  objectId: Id of Part or Model which to be connected with Build
     *                  multiBuildCreation: "true" if more than one Build is to be created
     *                  createMode: "connectToPart" to connect the Builds to the Part
     *                  modelContext: "true" if the Builds are created for a Model
     *                  TypeActual: type which Build should be
     *                  Description
     *                  Policy
     *                  Vault
     *                  ActualBuildDate, PlannedBuildDate, DateShipped
     *                  BuildDisposition, ContractNumber
     *                  timeZone, localeObj: used to convert the dates
     *                  ProductOID: to get product related
     *                  ProductConfigurationOID: to get product configuration related
     *                  DesignResponsibilityOID: to get design responsibility related
     *                  CustomerOID: to get customer related
     *                  PlantOID: to get manufacturing plant related
     * @return StringList: all Ids of Builds to be created
     * @throws Exception
     */
    public static StringList createMultipleBuilds(Context context, HashMap argMap)
        throws Exception {
        StringList multiBuildIds;
        // A missing or empty count keeps the default of one Build.
        String strCount = (String)argMap.get("Number Of Builds");
        //If no parm NumberOfBuilds passed out or with null keyins, builds count default to 1 Build
        short numOfBuild = 1;
        if(strCount != null && !"".equals(strCount)) {
            // Parsed before the transaction starts. Text that is not a whole number in the short
            // range throws NumberFormatException with no transaction to abort.
            numOfBuild = Short.parseShort(strCount);
        }
        ProductLineCommon product = null;
        boolean isContextPushed = false;

        try {
            //Start the Transaction
            ContextUtil.startTransaction(context, true);

            String newObjectId = (String)argMap.get("newObjectId");

            String multiBuildCreation = (String)
                                            argMap.get("multiBuildCreation");
            //multiBuildCreation determines whether or not to create multiply Builds
            if(numOfBuild > MAX_BUILDS_COUNT) {
                // Clamps large counts. For example, "250" becomes 100, which creates 99 Builds
                // here plus the existing first one.
                numOfBuild = MAX_BUILDS_COUNT;
            }
            //Store the Object Ids of the Builds
            multiBuildIds = new StringList(numOfBuild - 1);
            // New Builds are created only when the flag is "true" in any letter case and more than
            // one Build is requested. Otherwise only newObjectId is returned.
            if("true".equalsIgnoreCase(multiBuildCreation) && numOfBuild > 1) {
                String name = "";
                String typeActual = (String)argMap.get("TypeActual");
                // vault
                String vault = (String)argMap.get("Vault");
                // Policy
                String policy = (String)argMap.get("Policy");
                String description = (String)argMap.get("Description");
                // Check if Unit Tracking is installed
                boolean addedGrp = FrameworkUtil.isSuiteRegistered(context,"appInstallTypeUnitTracking",false,null,null);

                String createMode = (String)argMap.get("createMode");
                String objectId = (String)argMap.get("objectId");
                String productOid = (String)argMap.get("ProductOID");
                String pcOid = (String)argMap.get("ProductConfigurationOID");
                String designRespOid = (String)argMap.get("DesignResponsibilityOID");
                String customerOid=(String)argMap.get("CustomerOID");
                String plantOid=(String)argMap.get("PlantOID");

                //Retrieving attribute values
                String actBldDate     = (String)argMap.get("ActualBuildDate");
                String plannedBldDate = (String)argMap.get("PlannedBuildDate");
                String dateShipped    = (String)argMap.get("DateShipped");

                //getting user time zone and locale
                String timeZone = (String)argMap.get("timeZone");
                Locale locale = (Locale)argMap.get("localeObj");
                // Throws when timeZone is absent or not numeric. Because this is inside the try,
                // the transaction is aborted.
                double clientTZOffset = (new Double(timeZone)).doubleValue();

                //converting the dates from the user's time zone and locale to input format
                if(actBldDate != null && actBldDate.length() > 0){
                    // Each date is converted only when non-empty. Null or empty values go into
                    // attrMap unchanged.
                    actBldDate = eMatrixDateFormat.getFormattedInputDate(context,actBldDate.trim(),clientTZOffset,locale);
                }
                if(plannedBldDate != null && plannedBldDate.length() > 0){
                    plannedBldDate = eMatrixDateFormat.getFormattedInputDate(context,plannedBldDate.trim(),clientTZOffset,locale);
                }
                if(dateShipped != null && dateShipped.length() > 0){
                    dateShipped = eMatrixDateFormat.getFormattedInputDate(context,dateShipped.trim(),clientTZOffset,locale);
                }

                // One map is shared by every Build created below, so all new Builds get identical
                // attribute values.
                HashMap attrMap = new HashMap();
                attrMap.put(ProductLineConstants.ATTRIBUTE_ACTUAL_BUILD_DATE,
                actBldDate);
                attrMap.put(ProductLineConstants.
                            ATTRIBUTE_PLANNED_BUILD_DATE, plannedBldDate);
                attrMap.put(ProductLineConstants.
                            ATTRIBUTE_DATE_SHIPPED, dateShipped);
                // Disposition and contract number are set only when Unit Tracking is registered.
                // The same flag also gates the Part connection below.
                if (addedGrp == true) {
                    String buildDisposition = (String) argMap.get(
                            "BuildDisposition");
                    String contractNumber = (String) argMap.get(
                            "ContractNumber");
                    attrMap.put(ProductLineConstants.ATTRIBUTE_BUILD_DISPOSITION,
                                buildDisposition);
                    attrMap.put(ProductLineConstants.ATTRIBUTE_CONTRACT_NUMBER,
                                contractNumber);
                }


                //build component
                product = new ProductLineCommon();
                // Creates numOfBuild - 1 objects, because the first Build already exists as
                // newObjectId. For example, 5 requested gives 4 here.
                for(int i = 0; i < (numOfBuild - 1); i++) {
                    //invoking create and collecting all created build ids
                    multiBuildIds.addElement(product.create(context,
                                             typeActual,
                                             "",
                                             name,
                                             description,
                                             policy,
                                             vault,
                                             attrMap,
                                             "",
                                             "",
                                             "",
                                             false));
                }
                int ubound = multiBuildIds.size();
                // The connect calls take an array of ids, so the list is copied once and reused
                // for every relationship.
                String[] newBuildsArray = new String[ubound];
                for(int i = 0; i < ubound; i++) {
                    newBuildsArray[i] = (String)multiBuildIds.elementAt(i);
                }

                //Elevating Context for connection creation
                ContextUtil.pushContext(context,
                                        PropertyUtil.getSchemaProperty(context,
                                                                       "person_UserAgent"),
                                        "", "");
                isContextPushed = true;
                //if(connectTo Part) connect one part with all created builds
                if(addedGrp == true && "connectToPart".equals(createMode)
                   && objectId != null && !"".equals(objectId)) {
                    // Runs under the user agent context pushed above, as do all connections up to
                    // the pop. Requires Unit Tracking and a createMode of exactly "connectToPart".
                    DomainRelationship.connect(context,
                                               new DomainObject(objectId),
                                               ProductLineConstants.
                                               RELATIONSHIP_ASSIGNED_PART,
                                               false,
                                               newBuildsArray);//toBuilds
                }

                //if(Products Related) connect one product with all created builds
                if((productOid != null && !productOid.equals(""))
                   //"Unassigned" and "null" mean no related object
                   && !"Unassigned".equalsIgnoreCase(productOid)
                   && !"null".equalsIgnoreCase(productOid)) {
                    // Every new Build is connected to the same related object. The direction flag
                    // is true here and false for the Assigned Part and Manufacturing Plant
                    // connections.
                    DomainRelationship.connect(context,
                                               new DomainObject(productOid),
                                               ProductLineConstants.
                                               RELATIONSHIP_PRODUCT_BUILD,
                                               true,
                                               newBuildsArray);//toBuilds
                }

                //if(ProductConfiguration Related) connect one pcgn with all created builds
                if((pcOid!= null && !pcOid.equals(""))
                   //"Unassigned" and "null" mean no related object
                   && !"Unassigned".equalsIgnoreCase(pcOid)
                   && !"null".equalsIgnoreCase(pcOid)) {
                    DomainRelationship.connect(context,
                                               new DomainObject(pcOid),
                                               ProductLineConstants.
                                               RELATIONSHIP_PRODUCT_CONFIGURATION_BUILD,
                                               true,
                                               newBuildsArray);//toBuilds
                }

                //if(Design Responsibility Related) connect it with all created builds
                if((designRespOid != null && !designRespOid.equals(""))
                   //"Unassigned" and "null" mean no related object
                   && !"Unassigned".equalsIgnoreCase(designRespOid)
                   && !"null".equalsIgnoreCase(designRespOid)) {
                    DomainRelationship.connect(context,
                                               new DomainObject(designRespOid),
                                               ProductLineConstants.
                                               RELATIONSHIP_DESIGN_RESPONSIBILITY,
                                               true,
                                               newBuildsArray);//toBuilds
                }

                //if(Customer Unit Related) connect it with all created builds
                if((customerOid != null && !customerOid.equals(""))
                   //"Unassigned" and "null" mean no related object
                   && !"Unassigned".equalsIgnoreCase(customerOid)
                   && !"null".equalsIgnoreCase(customerOid)) {
                    DomainRelationship.connect(context,
                                               new DomainObject(customerOid),
                                               ProductLineConstants.
                                               RELATIONSHIP_CUSTOMER_UNIT,
                                               true,
                                               newBuildsArray);//toBuilds
                }

                //if(Manufacturing Plant Related) connect it with all created builds
                if((plantOid != null && !plantOid.equals(""))
                   //"Unassigned" and "null" mean no related object
                   && !"Unassigned".equalsIgnoreCase(plantOid)
                   && !"null".equalsIgnoreCase(plantOid)) {
                    DomainRelationship.connect(context,
                                               new DomainObject(plantOid),
                                               ProductLineConstants.
                                               RELATIONSHIP_MANUFACTURING_PLANT,
                                               false,
                                               newBuildsArray);//toBuilds
                }

                //if(Model Used Related) connect one model with all created builds
                String modelContext =
                    (String) argMap.get("modelContext");
                if (modelContext != null && modelContext.equals("true")) {
                    // The Model path runs only when no product id was given at all. A productOid
                    // of "Unassigned" or "null" skips it.
                    if (productOid == null || "".equals(productOid)) {
                        //connect Model with Builds when Model interface used;
                        //the model id is passed as "objectId"
                        String modelId = (String) argMap.get("objectId");
                        // objectId doubles as the Model id. It is connected only if its type
                        // equals Model, ignoring case.
                        if (modelId != null && modelId.length() > 0) {
                            DomainObject domModelObj = new DomainObject(modelId);
                            String modelType = domModelObj.getInfo(context,
                                    "type");
                            //If it's a Model, connect it with all created Builds
                            if (ProductLineConstants.TYPE_MODEL.
                                equalsIgnoreCase(modelType)) {
                                DomainRelationship.connect(context,
                                        domModelObj,
                                        ProductLineConstants.
                                        RELATIONSHIP_MODEL_BUILD,
                                        true, newBuildsArray); //toBuilds
                            }
                        }
                    }
                }
                //Do Pop for above elevation
                ContextUtil.popContext(context);
                isContextPushed = false;
            }

            //Collect the ids of all Builds to return
            StringList returnBuilds = new StringList(numOfBuild);

            //1st_build id is always held by 1st element
            returnBuilds.add(newObjectId);

            // add the remaining ids
            returnBuilds.addAll((List) multiBuildIds);

            //Commit the Transaction
            ContextUtil.commitTransaction(context);

            // newObjectId is always first, even when null, followed by the Builds created here in
            // creation order.
            return returnBuilds;
        } catch (Exception Ex) {
            // Any failure, including one in the connection steps, aborts the whole transaction, so
            // none of the created Builds is kept. The exception is rethrown unchanged.
            Ex.printStackTrace();
            //Abort the Transaction
            ContextUtil.abortTransaction(context);
            //Do Pop for an elevation left open by the failure
            if (isContextPushed) {
                ContextUtil.popContext(context);
            }
            throw Ex;
        }

    }


}
