package com.calnera.apps.productline;

import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A bean around one product object. Most methods repoint it with setId, so its current id depends
 * on the last call made.
 */
public class Product extends ProductLineCommon implements HierarchicalChangeSupport {
    /**
     * Default public constructor.
     * 
     * @throws Exception
     */
    public Product() throws Exception {
	super();
    }

    /**
     * Gets the product data using the Product Object ID.
     * 
     * @param id
     *            - The ObjectID of the Product Object.
     * @throws Exception
     */
    public Product(String id) throws Exception {
	super(id);
    }

    /**
     * Gets the product data using the supplied BusinessObject instance.
     * 
     * @param busObj
     *            BusinessObject instance holding the product object's data.
     * @throws Exception
     */
    public Product(BusinessObject busObj) throws Exception {
	super(busObj);
    }

    /**
     * Gets the product data using the Product Object ID.
     * 
     * @param Oid
     *            DecoratedOid holding the product object's ID.
     * @throws Exception
     */
    public Product(DecoratedOid Oid) throws Exception {
	super(Oid.getOID());
    }

    /**
     * Get the model Id from a product or different child type of model.
     */
    public String getModelId(Context context) throws Exception {
	// Initialization
	String sModelId = "";

	StringList slProjectSelectable = new StringList();
	slProjectSelectable.addElement(DomainConstants.SELECT_TYPE);
	slProjectSelectable.addElement("to[" + ProductLineConstants.RELATIONSHIP_PRODUCTS + "].from.id");
	slProjectSelectable.addElement("to[" + ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id");
	slProjectSelectable.addElement("to[" + ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.to["
		+ ProductLineConstants.RELATIONSHIP_PRODUCTS + "].from.id");
	slProjectSelectable.addElement("to[" + ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.to["
		+ ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id");
	Map mMapComplete = this.getInfo(context, slProjectSelectable);

	// Products other than variants are connected directly to the model
	if (!mxType.isOfParentType(context, (String) mMapComplete.get(DomainConstants.SELECT_TYPE),
		ProductLineConstants.TYPE_PRODUCT_VARIANT)) {
	    // Non-variant products hang directly under the model. Products is tried first and Main
	    // Product second. A literal "null" string counts as missing.
	    sModelId = (String) mMapComplete
		    .get("to[" + ProductLineConstants.RELATIONSHIP_PRODUCTS + "].from.id");
	    if (sModelId == null || sModelId.isEmpty() || sModelId.equalsIgnoreCase("null"))
		sModelId = (String) mMapComplete
			.get("to[" + ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id");

	} else {
	    // A variant reaches its model through the product version it comes from. Products is tried
	    // before Main Product, as above.
	    sModelId = (String) mMapComplete.get("to[" + ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION
		    + "].from.to[" + ProductLineConstants.RELATIONSHIP_PRODUCTS + "].from.id");
	    if (sModelId == null || sModelId.isEmpty() || sModelId.equalsIgnoreCase("null"))
		sModelId = (String) mMapComplete.get("to[" + ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION
			+ "].from.to[" + ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id");
	}
	// May return null or "" when no model link exists, so callers must check both.
	return sModelId;
    }

    /**
     * Returns the platform ID to which the product is connected with.
     * 
     * @param context
     *            matrix Context containing user information
     * @return String platform Id or empty string if there is no related
     *         Platform.
     * @throws Exception
     *             if the operation fails.
     */
    public String getPlatformId(Context context) throws Exception {
	String strModelId = getModelId(context);
	// The platform is read from the model, not from the product. It therefore depends on
	// getModelId finding a model.
	DomainObject dObj = new DomainObject(strModelId);
	String strPlatformId = dObj.getInfo(context,
		"from[" + ProductLineConstants.RELATIONSHIP_PRODUCT_PLATFORM + "].to.id");
	return strPlatformId;
    }

    /**
     * Creates a new onject of type Products.
     * 
     * @param context
     *            The ematrix context of the request.
     * @param fbForm
     *            An instance of the FormBean with product object data.
     * @return String ObjectId
     * @throws FrameworkException
     *             if operation fails
     */

    public String create(Context context, FormBean fbForm) throws FrameworkException {
	try {
	    ContextUtil.startTransaction(context, true);

	    // The index order is the contract with emxProduct.createProduct. Inserting or moving an
	    // entry shifts every argument after it.
	    ArrayList args = new ArrayList();
	    args.add(0, (String) fbForm.getElementValue("objectId"));
	    args.add(1, (String) fbForm.getElementValue("txtName"));
	    args.add(2, (String) fbForm.getElementValue("txtProductActualType")); // ACTUAL
										  // TYPE
	    args.add(3, (String) fbForm.getElementValue("txtRevision"));
	    args.add(4, (String) fbForm.getElementValue("txtModelId"));
	    args.add(5, (String) fbForm.getElementValue("txtDRId"));
	    args.add(6, (String) fbForm.getElementValue("txtProductOwner"));
	    args.add(7, (String) fbForm.getElementValue("txtMarketingName"));
	    args.add(8, (String) fbForm.getElementValue("txtProductMarketingText"));
	    args.add(9, (String) fbForm.getElementValue("txtProductDescription"));
	    args.add(10, (String) fbForm.getElementValue("txtProductBasePrice"));
	    args.add(11, (String) fbForm.getElementValue("txtProductSEDate"));
	    args.add(12, (String) fbForm.getElementValue("txtProductEEDate"));
	    args.add(13, (String) fbForm.getElementValue("radProductWebAvailability"));
	    args.add(14, (String) fbForm.getElementValue("txtProductPolicy"));
	    args.add(15, (String) fbForm.getElementValue("txtProductVault"));
	    args.add(16, (String) fbForm.getElementValue("txtCompanyId"));
	    args.add(17, (String) fbForm.getElementValue("TimeZone"));
	    // Index 18 holds the Locale object, not a form string.
	    args.add(18, context.getLocale());
	    args.add(19, (String) fbForm.getElementValue("txtModelPrefix"));

	    String[] methodargs = (String[]) JPO.packArgs(args);

	    // The same packed array is passed as both the constructor and the method arguments.
	    String strProdId = (String) JPO.invoke(context, "emxProduct", methodargs, "createProduct", methodargs,
		    String.class);

	    ContextUtil.commitTransaction(context);
	    return strProdId;
	} catch (Exception e) {
	    // Any failure, including one inside the invoked program, rolls back the product creation.
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e);
	}

    }

    /**
     * Delete objects .
     * 
     * @param context
     *            the eMatrix Context object
     * @param argumentArray
     *            holds String Array of object ids
     * @throws Exception
     *             if the operation fails
     */

    public static void deleteObjects(Context context, String[] argumentArray) throws Exception {
	// A throwaway bean is used because delete repoints its id. The method name passed in is
	// "deleteProduct".
	Product productBean = new Product();
	productBean.delete(context, argumentArray, "deleteProduct");
    }

    /**
     * Delete the Product objects.
     * 
     * @param context
     *            the eMatrix Context object.
     * @param objectIds
     *            String array holds object Ids.
     * @param methodName
     *            String value of method name.
     * @return boolean
     * @throws FrameworkException
     *             if the operation fails.
     */
    public boolean delete(Context context, String[] objectIds, String methodName) throws FrameworkException {

	try {
	    ContextUtil.startTransaction(context, true);

	    // The check for Active or Inactive configurations runs before anything is deleted. A
	    // non-empty result aborts the whole batch, and so does "Unknown", which is returned on any
	    // lookup error.
	    String isDeletable = this.isProductDeletable(context, objectIds, methodName);

	    if (isDeletable != null && isDeletable.length() > 0) {
		StringBuffer stringBuffer = new StringBuffer(EnoviaResourceBundle.getProperty(context, "ProductLine",
			"emxProduct.Alert.ProductDelete.ProductConfigActiveState", context.getSession().getLanguage()));
		stringBuffer.append(" ");
		stringBuffer.append(isDeletable);
		throw new FrameworkException(stringBuffer.toString());
	    }

	    int noOfObjects = objectIds.length;
	    int size = 0;
	    String relName = ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION;
	    StringList productVersionList = new StringList();
	    MapList productVersionObjList = null;
	    StringList resultPara = new StringList(DomainConstants.SELECT_ID);

	    // setId repoints this bean at each product in turn. After the loop it refers to the last
	    // id in objectIds.
	    for (int i = 0; i < noOfObjects; i++) {
		this.setId(objectIds[i]);
		StringList relPara = new StringList();
		relPara.add("id[connection]");
		// Only first-level Product Version objects on the from side are collected. Versions shared
		// by two products are added twice.
		productVersionObjList = getRelatedObjects(context, relName, "*", resultPara, relPara, false, true,
			(short) 1, "", "");
		size = productVersionObjList.size();
		if (size > 0) {
		    for (int j = 0; j < size; j++) {
			Map productVersionObjMap = (Map) productVersionObjList.get(j);
			String strobjid = (String) productVersionObjMap.get(DomainConstants.SELECT_ID);
			productVersionList.addElement(strobjid);
		    }
		}
	    }

	    String arrProdVersionObjIds[] = new String[productVersionList.size()];
	    for (int i = 0; i < productVersionList.size(); i++) {
		arrProdVersionObjIds[i] = (String) productVersionList.elementAt(i);
	    }

	    size = productVersionList.size();
	    // Products come first in allObjArr and their versions follow. For example, 2 products with
	    // 3 versions in total give 5 entries: indexes 0-1 are the products and 2-4 are the
	    // versions.
	    int allObjLength = size + noOfObjects;
	    String allObjArr[] = new String[allObjLength];
	    for (int i = 0; i < noOfObjects; i++) {
		allObjArr[i] = objectIds[i];
	    }
	    for (int i = 0; i < size; i++) {
		allObjArr[i + noOfObjects] = (String) productVersionList.elementAt(i);
	    }

	    // This RPE value stays set on the context for the rest of the transaction, so every delete
	    // and disconnect below sees it.
	    PropertyUtil.setGlobalRPEValue(context, "ContextRemoveCheckForMCF", "TRUE");
	    boolean isFrozen = false;

	    // A single frozen object among the products and their versions skips the parent index
	    // update for the whole batch. The deletion loop below still runs.
	    for (int objCtr = 0; objCtr < allObjArr.length; objCtr++) {
		if (isFrozenState(context, allObjArr[objCtr])) {
		    isFrozen = true;
		    break;
		}
	    }

	    // update the parent nodes' available index for the nodes being removed
	    if (!isFrozen)
		DerivationUtil.updateParentNodeAvailableIndexForNodeDeletion(context, allObjArr);

	    // Each object is removed in one of two ways. If it was derived from a parent, the parent's
	    // modeler object removes it as a child, so the derivation links stay consistent. Otherwise
	    // it is deleted directly through the inherited three-argument deleteObjects.
	    for (int objCtr = 0; objCtr < allObjArr.length; objCtr++) {
		StringList curObjSlectList = new StringList();
		curObjSlectList.addElement("to[" + ProductLineConstants.RELATIONSHIP_MAIN_DERIVED + "].id");
		curObjSlectList.addElement("to[" + ProductLineConstants.RELATIONSHIP_DERIVED + "].id");
		curObjSlectList
			.addElement("to[" + ProductLineConstants.RELATIONSHIP_MAIN_DERIVED + "].from.id");
		curObjSlectList.addElement("to[" + ProductLineConstants.RELATIONSHIP_DERIVED + "].from.id");

		DomainObject objDomain = new DomainObject(allObjArr[objCtr]);

		Map curMap = objDomain.getInfo(context, curObjSlectList);

		String derivativeRel = "";
		String parentID = "";

		// Main Derived is checked before Derived. An object that has both is removed through its
		// Main Derived parent.
		if (null != curMap.get("to[" + ProductLineConstants.RELATIONSHIP_MAIN_DERIVED + "].id")) {
		    derivativeRel = ProductLineConstants.RELATIONSHIP_MAIN_DERIVED;
		    parentID = (String) curMap
			    .get("to[" + ProductLineConstants.RELATIONSHIP_MAIN_DERIVED + "].from.id");
		} else if (null != curMap.get("to[" + ProductLineConstants.RELATIONSHIP_DERIVED + "].id")) {
		    derivativeRel = ProductLineConstants.RELATIONSHIP_DERIVED;
		    parentID = (String) curMap.get("to[" + ProductLineConstants.RELATIONSHIP_DERIVED + "].from.id");
		}

		if (ProductLineCommon.isNotNull(parentID)) {
		    com.lanvebex.enovia.productline.modeler.Product prdChngSup = new com.lanvebex.enovia.productline.modeler.Product();
		    prdChngSup.setId(parentID);
		    prdChngSup.deleteChild(context, allObjArr[objCtr], derivativeRel);
		}

		else {
		    deleteObjects(context, new String[] { allObjArr[objCtr] }, true);
		}
	    }

	    ContextUtil.commitTransaction(context);
	    return true;

	} catch (Exception e) {
	    ContextUtil.abortTransaction(context);
	    String strMessage = e.toString();
	    // The text up to and including the nine-character "#5000001:" marker is stripped. For
	    // example, "x #5000001: Cannot delete" becomes "Cannot delete".
	    if (strMessage != null && strMessage.contains("#5000001:")) {
		int ind = strMessage.indexOf("#5000001:");
		if (ind > -1)
		    strMessage = strMessage.substring(ind + 9).trim();
	    }
	    // The localized alert is put in front only when the resource has a non-empty value.
	    // Otherwise only the stripped message is thrown.
	    if (!"".equals(
		    EnoviaResourceBundle.getProperty(context, "ProductLine", "emxProduct.Alert.ProductRemoveDelete",
			    context.getSession().getLanguage())))
		throw new FrameworkException(
			EnoviaResourceBundle.getProperty(context, "ProductLine",
				"emxProduct.Alert.ProductRemoveDelete", context.getSession().getLanguage())
				+ strMessage);
	    else
		throw new FrameworkException(strMessage);
	}
    }

    /**
     * To check the Product object is deletable
     * 
     * @param context
     *            the eMatrix context object
     * @param objectIds
     *            string array holds the object ids
     * @param methodName
     *            String value of method name
     * @return the name of a product with an Active or Inactive product
     *         configuration, "" if there is none, "Unknown" on error.
     */
    private String isProductDeletable(Context context, String[] objectIds, String methodName) {
	String retVal = "";
	try {
	    String relName = ProductLineConstants.RELATIONSHIP_PRODUCT_CONFIGURATION;
	    boolean toDirection = false;
	    MapList productVersionObjList = null;
	    // Stops at the first product that has an Active or Inactive configuration and reports that
	    // product's name. Products after it are not checked.
	    for (int i = 0; i < objectIds.length; i++) {
		this.setId(objectIds[i]);

		StringBuffer strBufObjWhereClause = new StringBuffer();
		strBufObjWhereClause.append("current==Active || current==Inactive");

		String typePattern = "*";
		String relWhereClause = null;
		StringList objectSelects = new StringList("id");
		StringList relationshipSelects = new StringList("id[connection]");

		// Follows Product Configuration in the from direction only. The object where clause
		// compares state names, so only those two literal state names block deletion.
		productVersionObjList = getRelatedObjects(context, relName, typePattern, toDirection, true,
			0, objectSelects, relationshipSelects, strBufObjWhereClause.toString(),
			relWhereClause, null, "", null);

		if (productVersionObjList != null && productVersionObjList.size() > 0) {
		    return getName();
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    return "Unknown";
	}
	return retVal;
    }

    /**
     * Checks whether the given object has a next revision.
     */
    public boolean hasRevisions(Context context, String templateId) throws FrameworkException {
	try {
	    this.setId(templateId);

	    // Any exception, including a lookup error, is treated as having no next revision.
	    BusinessObject nextRev = this.getNextRevision(context);
	    if (!nextRev.exists(context))
		return false;

	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Gets the revision information of a product object.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param objectId
     *            Object id of the product.
     * @return a Map the holds actual, and next revisions.
     * @throws FrameworkException
     *             if the opeartion fails
     */
    @Override
    public Map getRevisionInfo(Context context, String objectId) throws FrameworkException {
	try {
	    setId(objectId);

	    StringList slInfoSelects = new StringList(DomainConstants.SELECT_NAME);
	    slInfoSelects.addElement(DomainConstants.SELECT_TYPE);
	    slInfoSelects.addElement(DomainConstants.SELECT_DESCRIPTION);

	    Map productMap = getInfo(context, slInfoSelects);

	    // The proposed revision is the sequence after the latest revision, even when objectId is
	    // an older one.
	    BusinessObject nextRev = this.getLastRevision(context);
	    productMap.put("revision", nextRev.getNextSequence(context));
	    return productMap;
	} catch (Exception e) {
	    throw new FrameworkException(e);
	}
    }

    /**
     * Revise the Products.
     * 
     * @param context
     *            the eMatrix context object.
     * @param fbForm
     *            FormBean instance with form data
     * @return newly created product revision id.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public String reviseProduct(Context context, FormBean fbForm) throws FrameworkException {
	boolean isContextPushed = false;
	try {
	    ContextUtil.startTransaction(context, true);

	    // Get "current user" before context push
	    String userName = context.getUser();

	    // push the context
	    ContextUtil.pushContext(context);
	    isContextPushed = true;
	    String prevRevId, nextRevId = "";

	    String objectId = (String) fbForm.getElementValue("objectId");
	    String sRevision = (String) fbForm.getElementValue("txtRevision");
	    String sDescription = (String) fbForm.getElementValue("txtProductDescription");

	    // get the last revision of the object

	    BusinessObject nextRev = null;
	    BusinessObject busProduct = null;
	    String vaultName = context.getVault().toString();
	    this.setId(objectId);

	    // The latest revision is looked up under the pushed context. The revise itself runs after
	    // the pop, as the requesting user, so that user's access rules apply.
	    nextRev = getLastRevision(context);
	    busProduct = nextRev;
	    prevRevId = nextRev.getObjectId();

	    // pop the context
	    ContextUtil.popContext(context);
	    isContextPushed = false;

	    nextRevId = busProduct.revise(context, sRevision, vaultName).getObjectId();

	    // push the context
	    ContextUtil.pushContext(context);
	    isContextPushed = true;

	    // Attributes are written under the pushed context and against the new revision. Current
	    // Version starts again at "0" for each new revision.
	    setId(nextRevId);

	    // set description, owner, originator
	    setAttributeValue(context, ProductLineConstants.ATTRIBUTE_CURRENT_VERSION, "0");
	    setDescription(context, sDescription);
	    setOwner(context, userName);
	    setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, userName);
	    // pop the context
	    ContextUtil.popContext(context);
	    isContextPushed = false;

	    ContextUtil.commitTransaction(context);
	    return nextRevId;
	} catch (Exception e) {
	    if (isContextPushed) {
		try {
		    ContextUtil.popContext(context);
		} catch (Exception popEx) {
		    popEx.printStackTrace();
		}
	    }
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e);
	}
    }

    /**
     * Gets the information needed for versioning products.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param objectId
     *            Object id of the product.
     * @return a Map the holds actual, and next revisions.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public Map getVersionInfo(Context context, String objectId) throws FrameworkException {
	try {
	    setId(objectId);

	    StringList slInfoSelects = new StringList(DomainConstants.SELECT_NAME);
	    slInfoSelects.addElement(DomainConstants.SELECT_TYPE);
	    slInfoSelects.addElement(DomainConstants.SELECT_REVISION);
	    slInfoSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
	    slInfoSelects.addElement(ATTRIBUTE_EDITED_MARKETING_NAME);
	    slInfoSelects.addElement(ATTRIBUTE_EDITED_MARKETING_TEXT);
	    slInfoSelects.addElement(ATTRIBUTE_EDITED_CURRENT_VERSION);

	    Map productMap = getInfo(context, slInfoSelects);

	    // Throws if the Current Version attribute is empty or not a number. The error reaches the
	    // caller wrapped in a FrameworkException.
	    int curVersion = Integer
		    .parseInt((String) productMap.get(ATTRIBUTE_EDITED_CURRENT_VERSION));

	    // The int addition happens before the string concatenation. For example, 3 gives "4", not
	    // "31".
	    productMap.put("Version", curVersion + 1 + "");
	    return productMap;
	} catch (Exception e) {
	    throw new FrameworkException(e);
	}
    }

    /**
     * Product versioning; this implementation returns an empty string.
     * 
     * @param context
     *            the eMatrix context object.
     * @param fbForm
     *            FormBean instance that encapsulates the form data.
     * @param sVersion
     *            - iteration Number.
     * @return an empty String.
     * @throws FrameworkException
     *             if operation fails.
     */
    public String versionProduct(Context context, FormBean fbForm, String sVersion) throws FrameworkException {

	// var to hold the ObjectId of the newly created Product
	String newObjId = "";
	return newObjId;

    }

    /**
     * Applies a revision; this implementation returns an empty string.
     * 
     * @param context
     *            the eMatrix context object.
     * @param objectId
     *            String Object Id.
     * @return an empty String.
     * @throws FrameworkException
     *             if operation fails.
     */
    public String applyRevision(Context context, String objectId, String status) throws FrameworkException {

	String status1 = new String();
	return status1;
    }

    /**
     * Returns the objects to be deleted. Override for subclass implementation;
     * this implementation returns an empty list.
     * 
     * @param context
     *            the eMatrix context object.
     * @param objectId
     *            String array of Object Ids.
     * @return an empty StringList.
     * @throws FrameworkException
     *             if operation fails.
     */
    protected StringList getObjectsToBeDeleted(Context context, String[] objectId) throws FrameworkException {
	StringList objectIds = new StringList();
	return objectIds;
    }

    /**
     * Gets the information of the governing project of this product. The
     * information will contain keys for:
     * <ul>
     * <li>SELECT_GOVERNING_PROJECT_ID
     * <li>SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID
     * </ul>
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @return a Map of the above information.
     * @throws Exception
     *             if the operation fails
     * @see #makeGoverningProject
     */
    public Map getGoverningProjectInfo(Context context) throws Exception {
	StringList slSelects = new StringList();
	slSelects.add(SELECT_GOVERNING_PROJECT_ID);
	slSelects.add(SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);

	return getInfo(context, slSelects);
    }

    /**
     * Makes the given project (second parameter) a governing project for this
     * product.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param projectId
     *            object id of the new grouverning project.
     * @param oldRelationshipId
     *            id of the old governing project relationship (for removal).
     * @throws Exception
     *             if the operation fails
     * @see #getGoverningProjectInfo
     * @see #isLegalGoverningProjectType
     */
    public void makeGoverningProject(Context context, String projectId, String oldRelationshipId) throws Exception {
	ContextUtil.startTransaction(context, true);

	try {

	    // The old governing link is dropped only when a real relationship id is given. Null, ""
	    // and "null" skip the disconnect.
	    if (oldRelationshipId != null && !"null".equalsIgnoreCase(oldRelationshipId)
		    && !oldRelationshipId.equals("")) {
		Relationship dObj = new Relationship(oldRelationshipId);
		disconnect(context, dObj);
	    }

	    RelationshipType relType = new RelationshipType(ProductLineConstants.RELATIONSHIP_GOVERNING_PROJECT);
	    // Connects from this product to the project. This matches the from[...] selects used by
	    // getGoverningProjectInfo.
	    addToObject(context, relType, projectId);

	    ContextUtil.commitTransaction(context);

	} catch (Exception e) {
	    // rollback any write transactions
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e.getMessage());
	}
    }

    /**
     * Determines whether the type of the given object is a valid governing
     * project.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param objectID
     *            object id of the Governing Project.
     * @return true if the given object is a kind of Project Space.
     * @throws Exception
     *             if the operation fails
     * @see #getGoverningProjectInfo
     * @see #makeGoverningProject
     */
    public boolean isLegalGoverningProjectType(Context context, String objectID) throws Exception {
	DomainObject doGoverningProject = new DomainObject(objectID);
	// isKindOf also accepts subtypes of Project Space.
	if (doGoverningProject.isKindOf(context, DomainObject.TYPE_PROJECT_SPACE))
	    return true;
	else
	    return false;

    }

    /**
     * Removes the selected projects.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param paramMap
     *            RelId of governing projects from the selected governing
     *            project objects.
     * @param mapInfo
     *            Map containing governing project information
     * @return the result of removing the relationships.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public boolean removeSelectedProjects(Context context, Map paramMap, Map mapInfo) throws FrameworkException {
	boolean bReturn = false;

	String strRelIdArray[] = (String[]) paramMap.get("RelId");
	String strSelectedValueIdArray[] = (String[]) paramMap.get("ObjId");

	String arrSelectedProjectIdArray[] = new String[strSelectedValueIdArray.length];

	for (int i = 0; i < strSelectedValueIdArray.length; i++) {

	    // Each ObjId entry must hold at least three "|"-separated tokens, with the project id
	    // first. Fewer tokens throw before the transaction starts.
	    StringTokenizer tokenChild = new StringTokenizer(strSelectedValueIdArray[i], "|");

	    // the first token is the project id
	    String strChildId = tokenChild.nextToken();
	    tokenChild.nextToken();
	    tokenChild.nextToken();
	    arrSelectedProjectIdArray[i] = strChildId;
	}

	ContextUtil.startTransaction(context, true);

	try {
	    // At most one governing project link is removed, because the loop stops at the first
	    // match.
	    for (int i = 0; i < arrSelectedProjectIdArray.length; i++) {
		// compare project Ids to Governing Project of that product
		if (arrSelectedProjectIdArray[i].equals((String) mapInfo.get(SELECT_GOVERNING_PROJECT_ID))) {
		    // delete the governing project relationship
		    Relationship dObj = new Relationship(
			    (String) mapInfo.get(SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID));

		    disconnect(context, dObj);
		    break;
		}
	    }

	    // Every RelId passed in is removed, in the same transaction as the governing link.
	    bReturn = removeObjects(context, strRelIdArray);

	    ContextUtil.commitTransaction(context);

	} catch (Exception e) {
	    // rollback any write transactions
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e.getMessage());
	}

	return bReturn;
    }

    /**
     * Associates a set of projects to this product.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param projectIds
     *            the IDs of the projects that will be associated to this
     *            product.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void associateProjects(Context context, String[] projectIds) throws FrameworkException {
	ContextUtil.startTransaction(context, true);

	try {
	    RelationshipType relType = new RelationshipType(ProductLineConstants.RELATIONSHIP_RELATED_PROJECTS);
	    addFromObjects(context, relType, projectIds);

	    ContextUtil.commitTransaction(context);
	} catch (Exception e) {
	    // rollback any write transactions
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e.getMessage());
	}
    }

    /**
     * connects a set of tasks to this product.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param taskIds
     *            the IDs of the tasks that will be added to this product.
     * @return a Map of id and relationship id.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public Map associateTasks(Context context, String[] taskIds) throws FrameworkException {
	Map returnMap = new HashMap();
	ContextUtil.startTransaction(context, true);

	try {
	    RelationshipType relType = new RelationshipType(ProductLineConstants.RELATIONSHIP_ROADMAP_TASK);
	    // Returns the map from addFromObjects, so callers receive the ids of the new connections.
	    returnMap = addFromObjects(context, relType, taskIds);

	    ContextUtil.commitTransaction(context);
	} catch (Exception e) {
	    // rollback any write transactions
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e.getMessage());
	}
	return returnMap;
    }

    /**
     * Gets the information to revise the product. The information will be used
     * on the Revise Product Page.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param productId
     *            the ID of the context product.
     * @param productSpecId
     *            the ID of the product to be revised.
     * @return a Map that contains various information, such as actual
     *         revisison, description, ...etc.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public Map getRevisionInfoUnderContext(Context context, String productId, String productSpecId)
	    throws FrameworkException {
	try {
	    setId(productId);
	    DomainObject dObj = DomainObject.newInstance(context, productId);
	    MapList pdtList = new MapList();
	    StringList objSlect = new StringList(DomainConstants.SELECT_ID);
	    // Collects the products connected from productId through Products, one level deep. Their
	    // ids decide where the revision walk below stops.
	    pdtList = dObj.getRelatedObjects(context, ProductLineConstants.RELATIONSHIP_PRODUCTS,
		    ProductLineConstants.TYPE_PRODUCTS, objSlect, new StringList("id[connection]"), false, true,
		    (short) 1, "", "", 0);

	    String nextRevision = "";
	    StringList pdtIds = new StringList();
	    for (int i = 0; i < pdtList.size(); i++) {
		pdtIds.addElement((String) ((Map) pdtList.get(i)).get(DomainConstants.SELECT_ID));
	    }

	    this.setId(productSpecId);
	    BusinessObject nextRev = this.getLastRevision(context);

	    String lastRevId = nextRev.getObjectId();

	    // Walks back from the latest revision of productSpecId until it reaches one connected to
	    // productId through Products. Precondition: at least one revision must be in pdtIds,
	    // because the loop ends only on a match.
	    while (!pdtIds.contains(lastRevId)) {
		nextRev = nextRev.getPreviousRevision(context);
		lastRevId = nextRev.getObjectId();
	    }

	    // The proposed revision is the sequence after the matched revision, not after the latest
	    // one. This lets a product be revised from the revision its context actually uses.
	    nextRevision = nextRev.getNextSequence(context);

	    StringList slInfoSelects = new StringList(DomainConstants.SELECT_NAME);
	    slInfoSelects.addElement(DomainConstants.SELECT_TYPE);
	    slInfoSelects.addElement(DomainConstants.SELECT_DESCRIPTION);

	    // getInfo reads productSpecId here, not productId, because setId was repointed above.
	    Map productSpecMap = getInfo(context, slInfoSelects);

	    productSpecMap.put("revision", nextRevision);
	    return productSpecMap;
	} catch (Exception e) {
	    throw new FrameworkException(e);
	}
    }

    /**
     * Returns an empty where clause for product configurations.
     * 
     * @return an empty StringBuffer.
     */
    private StringBuffer getProductConfigurationWhereClause1(Context context) throws Exception {
	StringBuffer strCurrentClause = new StringBuffer();
	return strCurrentClause;
    }

    /**
     * Feature structure of a product configuration; this implementation
     * returns an empty list.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param pcId
     *            Id of the product configuration.
     * @return an empty MapList.
     * @throws Exception
     *             if the operation fails.
     */
    @Override
    public MapList getFeatureStructure(Context context, String pcId) throws Exception {
	MapList retObjMapList = new MapList();
	return retObjMapList;
    }

    /**
     * Feature lists for editing a product configuration; this implementation
     * returns an empty list.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param pcId
     *            Id of the product configuration.
     * @return an empty MapList.
     * @throws Exception
     *             if the operation fails.
     */
    @Override
    public MapList getFLIdsForEdit(Context context, String pcId) throws Exception {
	MapList retObjMapList = new MapList();
	return retObjMapList;

    }

    /**
     * Serialized options of feature lists; this implementation returns an
     * empty list.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param pcId
     *            the object ID of product configuration.
     * @param flIds
     *            a map of feature list Id to serialized identifier.
     * @return an empty MapList.
     * @throws Exception
     *             if the operation fails.
     */
    @Override
    public MapList getSOList(Context context, String pcId, Hashtable flIds) throws Exception {
	MapList retObjMapList = new MapList();
	return retObjMapList;

    }

    /**
     * Feature structure for viewing; this implementation returns an empty
     * list.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param pcId
     *            the object ID of the product configuration.
     * @param extraAttributes
     *            a map that contains extra information for each feature option.
     * @return an empty MapList.
     * @throws Exception
     *             if the operation fails.
     */
    @Override
    public MapList getFeatureStructureForView(Context context, String pcId, Hashtable extraAttributes)
	    throws Exception {
	MapList ids = new MapList();
	return ids;

    }

    /**
     * Remove the product features from the structure; this implementation
     * returns an empty list.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param fullStructure
     *            Feature list structure.
     * @param flsToRemove
     *            Object Ids of the feature lists to be removed.
     * @return an empty list.
     * @throws FrameworkException
     *             if the operation fails.
     */
    protected static List removeProductFeatures(Context context, MapList fullStructure, List flsToRemove)
	    throws FrameworkException {
	MapList ids = new MapList();
	return ids;
    }

    /**
     * Loads the technical features of a context object; this implementation
     * returns an empty list.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @return an empty list.
     * @param id
     *            the ID of the context object.
     * @throws Exception
     *             if the operation fails.
     */
    @Override
    public List loadTechnicalFeatures(Context context, String id) throws Exception {
	List<String> technicalFeatures = new ArrayList<String>();
	return technicalFeatures;
    }

    /**
     * Returns the relationship between parent and child objects based on their
     * business types.
     * 
     * @param Context
     *            context.
     * @param parentId
     *            id of parent object.
     * @throws FrameworkException
     * @return relName
     */
    public String getRelName(Context Context, String parentId) throws FrameworkException {
	String relName = "";
	try {

	    if (parentId != null && !"".equals(parentId) && !"null".equals(parentId)) {
		setId(parentId);

		String parentType = getInfo(Context, DomainConstants.SELECT_TYPE);

		StringList modelChildTypes = ProductLineUtil.getChildrenTypes(Context,
			ProductLineConstants.TYPE_MODEL);

		// if the parent is a model or one of its child types, then use the
		// products relationship
		if (parentType.equals(ProductLineConstants.TYPE_MODEL) || modelChildTypes.contains(parentType)) {
		    relName = ProductLineConstants.RELATIONSHIP_PRODUCTS;
		}

		StringList productTypes = ProductLineUtil.getChildrenTypes(Context,
			ProductLineConstants.TYPE_PRODUCTS);
		// Checked second, so a type matching both groups gets Product Version. Null, "", "null"
		// and unrelated types give "".
		if (parentType.equals(ProductLineConstants.TYPE_PRODUCTS) || productTypes.contains(parentType)) {
		    relName = ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION;
		}
	    }
	    return relName;
	} catch (Exception e) {
	    throw new FrameworkException(e);
	}
    }

    /**
     * These are attribute select strings, not attribute names. getVersionInfo uses them as keys in
     * the map it returns.
     */
    public static final String ATTRIBUTE_EDITED_MARKETING_NAME = getAttributeSelect(
	    ProductLineConstants.ATTRIBUTE_MARKETING_NAME);

    public static final String ATTRIBUTE_EDITED_MARKETING_TEXT = getAttributeSelect(
	    ProductLineConstants.ATTRIBUTE_MARKETING_TEXT);

    public static final String ATTRIBUTE_EDITED_CURRENT_VERSION = getAttributeSelect(
	    ProductLineConstants.ATTRIBUTE_CURRENT_VERSION);

    /**
     * Read as from this product, matching the direction used by makeGoverningProject.
     */
    public static final String SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID = "from["
	    + ProductLineConstants.RELATIONSHIP_GOVERNING_PROJECT + "].id";

    public static final String SELECT_GOVERNING_PROJECT_ID = "from["
	    + ProductLineConstants.RELATIONSHIP_GOVERNING_PROJECT + "].to.id";

    /**
     * Connects a product configuration with a feature list; this
     * implementation does nothing.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param pcId
     *            Id of the product configuration.
     * @param flId
     *            Id of the feature list to be connected.
     * @throws Exception
     *             if the operation fails.
     */
    private void connectProductFeatureList(Context context, String pcId, String flId) throws Exception {

    }

    /**
     * Check if the features list connected to the configuration; this
     * implementation always returns true.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param flId
     *            Id of the Feature list.
     * @param pcId
     *            Id of the product configuration.
     * @return true
     */
    boolean checkIfFeaturesConnected(Context context, String flId, String pcId) {
	return true;
    }

    /**
     * Check if there are any parts connected to the configuration; this
     * implementation always returns true.
     * 
     * @param context
     *            matrix Context object, holding the user information.
     * @param pcId
     *            Id of the product configuration.
     * @param flId
     *            Id of the Feature list.
     * @return true
     */
    boolean checkIfPartConnected(Context context, String pcId, String flId) {
	return true;

    }

    /**
     * Effectivity structure; this implementation returns an empty list.
     */
    @Override
    public MapList getEffectivityStructure(Context context, String pcId, String flId) throws Exception {
	MapList retObjMapList = new MapList();
	return retObjMapList;
    }

    /**
     * Product feature lists; this implementation returns an empty list.
     */
    @Override
    public MapList getPFLList(Context context, String pcId, Hashtable flIds) throws Exception {
	MapList retObjMapList = new MapList();
	return retObjMapList;
    }

    /**
     * Feature allocation type; this implementation returns an empty string.
     */
    public String getFeatureAllocationType(Context context, String featureId) throws Exception {
	return "";
    }

    /**
     * Returns the number of Sequence order the operation has
     * 
     * @param operation
     *            that the Object has under context
     * @throws MatrixException
     *             if the operation fails.
     * @return integer value for sequence order
     */
    public int getOrderForOperation(String operation) throws MatrixException {

	// Revise comes first (0) and Release second (1). Every other operation, including null, gets
	// 2.
	int order = 2;

	if ("Revise".equals(operation)) {
	    order = 0;
	} else if ("Release".equals(operation)) {
	    order = 1;
	}

	return order;
    }

    /**
     * Returns the objects connected to this one through the logical structures
     * relationship in the to direction.
     * 
     * @param context
     *            the eMatrix Context object
     * @return MapList
     * @throws FrameworkException
     */
    public MapList getHierarchicalParent(Context context) throws FrameworkException {
	MapList structures = new MapList();

	try {
	    String logStruct = ProductLineConstants.RELATIONSHIP_LOGICAL_STRUCTURES;
	    StringList objSelects = new StringList();
	    objSelects.addElement(DomainConstants.SELECT_ID);

	    // Only parents on the to side are returned, one level deep, with their ids.
	    structures = this.getRelatedObjects(context, logStruct, // relationship
								    // pattern
		    "*", // object pattern
		    objSelects, // object selects
		    null, // relationship selects
		    true, // to direction
		    false, // from direction
		    (short) 1, // recursion level
		    null, // object where clause
		    null, // relationship where clause
		    0); // limit

	} catch (Exception e) {
	    throw new FrameworkException(e.getMessage());
	}

	return structures;
    }

    /**
     * Product version creation; this implementation returns an empty string.
     * 
     * @param context
     *            the eMatrix context object.
     * @param bean
     *            FormBean instance that encapsulates the form data.
     * @param spectype
     *            specification type.
     * @return an empty String.
     * @throws FrameworkException
     *             if operation fails.
     */
    public String createProductVersion(Context context, FormBean bean, String spectype) throws FrameworkException {

	// var to hold the ObjectId of the newly created Product
	String newObjId = new String();
	return newObjId;
    }

    /**
     * Copies the product structure of the source product to the target
     * product: feature and rule structures when Variant Configuration is
     * installed, and the related projects, roadmap tasks and, for
     * "copyProduct", documents, images and governing project connections.
     * 
     * @param context
     *            the eMatrix context object
     * @param sourceStrId
     *            id of the source product
     * @param targetStrId
     *            id of the target product
     * @param opertion
     *            the copy operation
     * @return true
     * @throws FrameworkException
     */
    public boolean copyProductStructure(Context context, String sourceStrId, String targetStrId, String opertion)
	    throws FrameworkException {

	try {

	    ContextUtil.startTransaction(context, true);

	    HashMap cachedFeatureMap = new HashMap();
	    String attSeperator = ",";
	    Map<String, String> roadMapRelMap = new HashMap();

	    DomainObject dmObj = newInstance(context, targetStrId);
	    boolean primaryImageConnected = false;
	    Map mResultPrimary = new HashMap();

	    if (FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration", false, null, null)) {
		ArrayList argsList = new ArrayList();
		argsList.add(0, sourceStrId);
		argsList.add(1, targetStrId);

		// This RPE value is set only when Variant Configuration is registered, and it stays on the
		// context for the rest of the transaction.
		PropertyUtil.setGlobalRPEValue(context, "IgnoreDVCopyForVersion", "TRUE");

		String[] methodargs = (String[]) JPO.packArgs(argsList);
		cachedFeatureMap.putAll((Map) JPO.invoke(context, "ConfigurationFeature",
			methodargs, "copyConfigurationFeatureStructure", methodargs, Map.class));
		cachedFeatureMap.putAll((Map) JPO.invoke(context, "LogicalFeature", methodargs, "copyLogicalFeature",
			methodargs, Map.class));
		cachedFeatureMap.putAll((Map) JPO.invoke(context, "ManufacturingFeature", methodargs,
			"copyManufacturingFeature", methodargs, Map.class));
		cachedFeatureMap.putAll(
			(Map) JPO.invoke(context, "LogicalFeature", methodargs, "copyGBOMStructure", methodargs, Map.class));

		// The map merged from the feature copies is passed to copyRuleStructure. The feature
		// copies must therefore run first. If two copies return the same key, the later putAll
		// wins.
		argsList.add(2, cachedFeatureMap);
		argsList.add(3, opertion);
		methodargs = (String[]) JPO.packArgs(argsList);
		JPO.invoke(context, "emxConfigurableRules", methodargs, "copyRuleStructure", methodargs, null);
	    }

	    setId(sourceStrId);

	    StringList slObjSelectStmts = new StringList();
	    slObjSelectStmts.addElement(DomainConstants.SELECT_ID);

	    StringBuffer relPattern = new StringBuffer(); // Relationship pattern
	    StringBuffer attributeSelect = new StringBuffer(); // Attribute select

	    relPattern.append(ProductLineConstants.RELATIONSHIP_RELATED_PROJECTS);
	    relPattern.append(attSeperator);
	    relPattern.append(ProductLineConstants.RELATIONSHIP_ROADMAP_TASK);

	    // The comparison is case-insensitive. Only "copyProduct" adds documents, images, the
	    // governing project and the primary image to the relationship pattern. Other operations
	    // copy only related projects and roadmap tasks.
	    if (opertion.equalsIgnoreCase("copyProduct")) {
		attributeSelect = attributeSelect.append("attribute[");
		attributeSelect.append(ProductLineConstants.ATTRIBUTE_DOCUMENT_CLASSIFICATION);
		attributeSelect.append("]");

		relPattern.append(attSeperator);
		relPattern.append(ProductLineConstants.RELATIONSHIP_PRODUCT_SPECIFICATION);

		relPattern.append(attSeperator);
		relPattern.append(ProductLineConstants.RELATIONSHIP_IMAGES);
		relPattern.append(attSeperator);

		relPattern.append(ProductLineConstants.RELATIONSHIP_REFERENCE_DOCUMENT);
		relPattern.append(attSeperator);

		relPattern.append(ProductLineConstants.RELATIONSHIP_GOVERNING_PROJECT);

		relPattern.append(attSeperator);
		relPattern.append(ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE);

	    }

	    StringList relPara = new StringList();

	    relPara.add("id[connection]");
	    relPara.addElement("name[connection]");
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_ROADMAP_LABEL);
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_SEASON);
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_SEGMENT);
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_DATE);
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_REGION);
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_MILESTONE_TYPE);
	    relPara.addElement(ProductLineConstants.SELECT_ATTRIBUTE_YEAR);
	    if (opertion.equalsIgnoreCase("copyProduct")) {

		relPara.addElement(attributeSelect.toString());
		relPara.addElement(ProductLineConstants.SELECT_SEQUENCE_ORDER);

	    }

	    // objects already connected to the target
	    List objNewOldList = dmObj.getRelatedObjects(context,
		    relPattern.toString(),
		    "*",
		    slObjSelectStmts, relPara,
		    false,
		    true,
		    (short) 1,
		    "", "");

	    for (int i = 0; i < objNewOldList.size(); i++) {
		mResultPrimary.put((String) ((Map) objNewOldList.get(i)).get(DomainConstants.SELECT_ID),
			(String) ((Map) objNewOldList.get(i)).get("name[connection]"));

		// Records whether the target already has a primary image. Throws if a row has no
		// relationship name.
		if (((String) ((Map) objNewOldList.get(i)).get("name[connection]"))
			.equals(RELATIONSHIP_PRIMARY_IMAGE)) {
		    primaryImageConnected = true;
		}

	    }

	    if (primaryImageConnected) {
		// When the target already has a primary image, the source's primary image is left out of
		// the copy, so the target keeps a single one.
		String s = relPattern.toString().replace("," + ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE, "");
		relPattern = new StringBuffer(s);
	    }

	    // objects connected to the source
	    objNewOldList = this.getRelatedObjects(context,
		    relPattern.toString(),
		    "*",
		    slObjSelectStmts, relPara,
		    false,
		    true,
		    (short) 1,
		    "", "");

	    for (int i = 0; i < objNewOldList.size(); i++) {
		String ids = (String) ((Hashtable) objNewOldList.get(i)).get("id");

		String mResultIndex = (String) mResultPrimary.get(ids);
		// Only the object id is compared. An object already linked to the target through any
		// relationship in the pattern is not connected again.
		if (mResultIndex == null) {
		    DomainObject domObjec = newInstance(context, ids);
		    String relName = (String) ((Hashtable) objNewOldList.get(i)).get("name[connection]");
		    // The new connection runs from the target to the object and uses the same relationship
		    // name as on the source.
		    DomainRelationship dr = DomainRelationship.connect(context, dmObj, relName, domObjec);
		    // Only roadmap task connections get their attributes copied. All six keys are
		    // overwritten on every match, so values never carry over from an earlier task.
		    if (relName.equalsIgnoreCase(ProductLineConstants.RELATIONSHIP_ROADMAP_TASK)) {
			roadMapRelMap.put(ProductLineConstants.ATTRIBUTE_SEASON,
				(String) ((Hashtable) objNewOldList.get(i))
					.get(ProductLineConstants.SELECT_ATTRIBUTE_SEASON));
			roadMapRelMap.put(ProductLineConstants.ATTRIBUTE_SEGMENT,
				(String) ((Hashtable) objNewOldList.get(i))
					.get(ProductLineConstants.SELECT_ATTRIBUTE_SEGMENT));
			roadMapRelMap.put(ProductLineConstants.ATTRIBUTE_DATE,
				(String) ((Hashtable) objNewOldList.get(i))
					.get(ProductLineConstants.SELECT_ATTRIBUTE_DATE));
			roadMapRelMap.put(ProductLineConstants.ATTRIBUTE_REGION,
				(String) ((Hashtable) objNewOldList.get(i))
					.get(ProductLineConstants.SELECT_ATTRIBUTE_REGION));

			roadMapRelMap.put(ProductLineConstants.ATTRIBUTE_MILESTONE_TYPE,
				(String) ((Hashtable) objNewOldList.get(i))
					.get(ProductLineConstants.SELECT_ATTRIBUTE_MILESTONE_TYPE));

			roadMapRelMap.put(ProductLineConstants.ATTRIBUTE_YEAR,
				(String) ((Hashtable) objNewOldList.get(i))
					.get(ProductLineConstants.SELECT_ATTRIBUTE_YEAR));

			dr.setAttributeValues(context, roadMapRelMap);
		    }

		}
	    }

	    ContextUtil.commitTransaction(context);
	} catch (Exception ex) {
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(ex);
	}

	return true;
    }

    /**
     * Check if the state of the product is in frozen state or not.
     * 
     * @param context
     *            the eMatrix context object
     * @param objectId
     *            id of the object
     * @return boolean
     * @throws FrameworkException
     */
    public static boolean isFrozenState(Context context, String objectId) throws FrameworkException {
	boolean isFrozen = false;
	String type = "";
	try {
	    DomainObject dmObj = new DomainObject(objectId);
	    StringList selectables = new StringList();
	    selectables.addElement(DomainConstants.SELECT_POLICY);
	    selectables.addElement(DomainConstants.SELECT_CURRENT);

	    Hashtable hInfo = (Hashtable) dmObj.getInfo(context, selectables);
	    String policy = (String) hInfo.get(DomainConstants.SELECT_POLICY);
	    String currentState = (String) hInfo.get(DomainConstants.SELECT_CURRENT);
	    // Only kinds of Products get a type alias. The property key is built from that alias.
	    if (dmObj.isKindOf(context, ProductLineConstants.TYPE_PRODUCTS)) {
		type = ProductLineConstants.TYPE_PRODUCTS;
	    }
	    String strType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
	    String strPolicy = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
	    String currentStateName = FrameworkUtil.reverseLookupStateName(context, policy, currentState);

	    // picking up the settings from properties file
	    String frozenStateList = EnoviaResourceBundle.getProperty(context, "ProductLine.FrozenStates." + strType);

	    StringTokenizer strTokenizer = new StringTokenizer(frozenStateList, ",");
	    String strPolicyName = "";
	    String strStateName = "";
	    while (strTokenizer.hasMoreTokens()) {
		String[] breakNameState = strTokenizer.nextToken().split("\\.");
		strPolicyName = breakNameState[0];
		strStateName = breakNameState[1];
		// Symbolic names are compared, so the property must use aliases, not display names. The
		// loop does not stop at a match; any matching pair makes the result true.
		if((strPolicy !=null) && (currentStateName !=null) && (currentStateName.equals(strStateName)) && (strPolicy.equals(strPolicyName))){
		    isFrozen = true;
		}
	    }
	} catch (Exception ex) {
	    throw new FrameworkException(ex.getMessage());
	}
	return isFrozen;
    }

    /**
     * Creates a Product derivation.
     * 
     * @param context
     *            the eMatrix context object.
     * @param strTypeName
     *            - type name of the Product Derivation to be created.
     * @param strName
     *            - name of the Product Derivation to be created. (if "" then
     *            auto-name)
     * @param strRevision
     *            - revision of the Product Derivation to be created.
     * @param strPolicyName
     *            - policy name of the Product Derivation to be created.
     * @param strVaultName
     *            - name of the vault to store the Product Derivation to be
     *            created. (if null then use the default vault)
     * @param strOwner
     *            - the owner of the Product Derivation to be created.
     * @param strDescription
     *            - the description of the Product Derivation to be created.
     * @param attributes
     *            - the list of attributes and their values of the Product
     *            Derivation to be created.
     * @param strRelName
     *            - the derivation type used for the connection from the
     *            source specification
     * @param sourceId
     *            - source Id . Used for cloning specification and subequently its structure (if "", then create new empty
     *            specification)
     * @return the Product derivation created.
     * @throws FrameworkException
     *             if the operation fails.
     */

    public String createProductDerivation(Context context, String strTypeName, String strName, String strRevision,
   String strPolicyName, String strVaultName, String strOwner, String strDescription, HashMap attributes, String strRelName,
   String sourceId) throws FrameworkException {
	String productId = "";

	try {
	    // If no revision value is specified then get the default revision
	    // value for the object based on policy
	    if (strRevision == null || "".equalsIgnoreCase(strRevision) || "null".equalsIgnoreCase(strRevision)) {
		strRevision = getDefaultRevision(context, strPolicyName);
	    }

		// If no name value is specified then get the default name value for
	    // the object based on policy
	    if (strName == null || "".equalsIgnoreCase(strName) || "null".equalsIgnoreCase(strName)) {
		// Auto-naming always uses the Product policy alias, whatever strPolicyName is.
		String strPolicy = FrameworkUtil.getAliasForAdmin(context, "policy",
			ProductLineConstants.POLICY_PRODUCT, true);
		String strTypeLocal = FrameworkUtil.getAliasForAdmin(context, "type", strTypeName, true);
		strName = FrameworkUtil.autoName(context, strTypeLocal, "", strPolicy, "", "", true, false);
	    }

	    // Only null gets the default vault. An empty string is passed through as given.
	    if (strVaultName == null) {
		strVaultName = getDefaultVault(context, null);
	    }

	    // check for creation mode-SaveAs functionality
	    if (sourceId != null && (sourceId == null || !sourceId.trim().isEmpty())) {
		// create derivation by clone
		productId = DerivationUtil.cloneDerivation(context, strRelName, sourceId, null, strTypeName, strName,
			strRevision, strVaultName);
	    }

	    else {
		// The RPE value is set only on the create path and stays on the context afterwards.
		PropertyUtil.setGlobalRPEValue(context, "CreateModelContext", "TRUE");
		createObject(context, strTypeName, strName, strRevision, strPolicyName, strVaultName);
		productId = getId(context);
	    }

	    // Repoints this bean at the new object, so the attribute, description and owner setters
	    // below change the derivation, not the source.
	    setId(productId);

	    // set attribute values
	    if (attributes != null && !attributes.isEmpty()) {
		setAttributeValues(context, attributes);
	    }
	    // set description if it is not null
	    if (ProductLineCommon.isNotNull(strDescription)) {
		setDescription(context, strDescription);
	    }
	    // set owner if it is not null
	    if (ProductLineCommon.isNotNull(strOwner)) {
		setOwner(context, strOwner);
	    }
	    // connect to source context
	    if (ProductLineCommon.isNotNull(sourceId)) {
		DerivationUtil.setDerived(context, productId, sourceId, strRelName);
		// The comparison is case-insensitive. Only a "Revision" derivation is also added to the
		// revision sequence of the source.
		if (strRelName.equalsIgnoreCase("Revision")) {
		    DerivationUtil.addToRevisionSequence(context, productId, sourceId);
		}
	    }

	} catch (Exception e) {
	    throw new FrameworkException(e);
	}

	return productId;
    }

    /**
     * Get Specification Hierarchical Parent Information
     * 
     * @param context
     *            the eMatrix Context object
     * @return Map
     * @throws FrameworkException
     */
    public Map getProductParent(Context context) throws FrameworkException {
	return DerivationUtil.getParentInfo(context, getId(context));
    }

    /*
     * Get the type, name and revision of the product
     * 
     * @param Context
     *            context.
     * @throws FrameworkException
     * @return type, name and revision of the product
     * 
     */
    public Map getProductDetail(Context Context) throws FrameworkException {

	Map mData = new HashMap();

	try {
	    String productId = getId(Context);
	    DomainObject dmObj = new DomainObject(productId);

	    StringList objSelects = new StringList();
	    objSelects.addElement(DomainObject.SELECT_TYPE);
	    objSelects.addElement(DomainObject.SELECT_NAME);
	    objSelects.addElement(DomainObject.SELECT_REVISION);

	    mData = dmObj.getInfo(Context, objSelects);
	} catch (Exception e) {
	    throw new FrameworkException(e.getMessage());
	}
	return mData;
    }

    /**
     * Creates a Product Derivation and inserts it before the product
     * identified by insertBeforeProductId, as a child of that product's
     * parent. Fails if insertBeforeProductId is a root node or has no parent.
     * 
     * @param context
     *            the eMatrix Context object
     * @param strTypeName
     *            type of the new product
     * @param strName
     *            The name to give to the object. If "" is passed, a name is
     *            automatically generated.
     * @param strRevision
     *            The revision to give to the object. If "" is passed, a
     *            default revision is automatically generated.
     * @param strPolicyName
     *            policy name used for the default revision
     * @param strVaultName
     *            Vault where to create the object.
     * @param strOwner
     *            owner of the new product (context user if null)
     * @param strDescription
     *            description of the new product
     * @param attributes
     *            attribute values of the new product
     * @param parentId
     *            id of the parent product (looked up if null)
     * @param insertBeforeProductId
     *            id of the product before which the new product is inserted
     * @return String newly created product id
     * @throws FrameworkException
     *             when the operation fails
     */
    public String insertProductDerivation(Context context, String strTypeName, String strName, String strRevision,
   String strPolicyName, String strVaultName, String strOwner, String strDescription, HashMap attributes, String parentId,
   String insertBeforeProductId) throws FrameworkException {
	String strModelId = "";

	try {
	    if (strRevision == null || "".equalsIgnoreCase(strRevision) || "null".equalsIgnoreCase(strRevision)) {
		strRevision = getDefaultRevision(context, strPolicyName);
	    }

	    if (strName == null || "".equalsIgnoreCase(strName) || "null".equalsIgnoreCase(strName)) {
		// Unlike createProductDerivation, auto-naming here passes no policy.
		strName = FrameworkUtil.autoName(context,
			FrameworkUtil.getAliasForAdmin(context, "type", strTypeName, true), "", "", "", "", true, false);
	    }

	    if (strVaultName == null) {
		strVaultName = getDefaultVault(context, null);
	    }

	    // A null owner becomes the context user. That value is non-null, so setOwner below always
	    // runs on this path.
	    if (strOwner == null) {
		strOwner = context.getUser();
	    }

	    Product insertBeforeProductObj = new Product(insertBeforeProductId);

	    String language = context.getSession().getLanguage();
	    String alertRootNodeMessage = EnoviaResourceBundle.getProperty(context, "ProductLine",
		    "emxProduct.InsertBefore.OnRoot", language);

	    // A root node cannot have a node inserted before it. This check runs before any parent
	    // lookup.
	    if (DerivationUtil.isRootNode(context, insertBeforeProductId))
		throw new FrameworkException(alertRootNodeMessage);

	    if (parentId == null) {
		parentId = (String) insertBeforeProductObj.getProductParent(context).get(DomainConstants.SELECT_ID);
	    }

	    // A missing parent is reported with the same root-node message.
	    if (parentId == null) {
		throw new FrameworkException(alertRootNodeMessage);
	    }

	    // The new node takes over the derivation type of the product it is inserted before, and it
	    // is cloned from the parent.
	    String strRelName = DerivationUtil.getDerivationType(context, insertBeforeProductId);
	    strModelId = DerivationUtil.cloneDerivation(context, strRelName, parentId, insertBeforeProductId,
		    strTypeName, strName, strRevision, strVaultName);

	    setId(strModelId);
	    // set new object attributes
	    if (attributes != null && !attributes.isEmpty())
		setAttributeValues(context, attributes);

	    if (ProductLineCommon.isNotNull(strDescription))
		setDescription(context, strDescription);

	    if (ProductLineCommon.isNotNull(strOwner))
		setOwner(context, strOwner);

	    if (ProductLineCommon.isNotNull(insertBeforeProductId)) {

		com.lanvebex.enovia.productline.modeler.Product prdChngSup = new com.lanvebex.enovia.productline.modeler.Product();
		prdChngSup.setId(insertBeforeProductId);
		// The modeler relinks the structure so that the new node sits between parentId and
		// insertBeforeProductId.
		prdChngSup.insertProductDerivation(context, strModelId, parentId);
	    }

	} catch (Exception e) {
	    throw new FrameworkException(e);

	}
	return strModelId;
    }

    public static boolean isObsoleteState(Context context, String objectId) throws FrameworkException {
	boolean isFrozen = false;
	String type = "";
	try {
	    DomainObject dmObj = new DomainObject(objectId);
	    StringList selectables = new StringList();
	    selectables.addElement(DomainConstants.SELECT_POLICY);
	    selectables.addElement(DomainConstants.SELECT_CURRENT);

	    Hashtable hInfo = (Hashtable) dmObj.getInfo(context, selectables);
	    String policy = (String) hInfo.get(DomainConstants.SELECT_POLICY);
	    String currentState = (String) hInfo.get(DomainConstants.SELECT_CURRENT);
	    if (dmObj.isKindOf(context, ProductLineConstants.TYPE_PRODUCTS)) {
		type = ProductLineConstants.TYPE_PRODUCTS;
	    }
	    String strType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
	    String strPolicy = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
	    String currentStateName = FrameworkUtil.reverseLookupStateName(context, policy, currentState);

	    // picking up the settings from properties file
	    String frozenStateList = EnoviaResourceBundle.getProperty(context, "ProductLine.ObsoleteState." + strType);

	    StringTokenizer strTokenizer = new StringTokenizer(frozenStateList, ",");
	    String strPolicyName = "";
	    String strStateName = "";
	    while (strTokenizer.hasMoreTokens()) {
		String[] breakNameState = strTokenizer.nextToken().split("\\.");
		strPolicyName = breakNameState[0];
		strStateName = breakNameState[1];
		if((strPolicy !=null) && (currentStateName !=null) && (currentStateName.equals(strStateName)) && (strPolicy.equals(strPolicyName))){
		    isFrozen = true;
		}
	    }
	} catch (Exception ex) {
	    throw new FrameworkException(ex.getMessage());
	}
	return isFrozen;
    }

    /**
     * Returns all ancestor Product Versions
     *
     * @param context
     * @param sObjectId
     *            the object id of the starting node
     * @return MapList
     * @throws Exception
     */
    public static MapList getMainDerivations(Context context, String sObjectId) throws Exception {

	MapList ancestorList = new MapList();

	// An empty id gives an empty list. The current object comes first, followed by the ancestors
	// from DerivationUtil.
	if (!sObjectId.equals("")) {
	    // get the info of the current product
	    Map curInfoMap = getDerivationSingleObjectInfo(context, sObjectId);

	    // only when the current product was found, add it and its ancestors
	    if (curInfoMap.size() > 0) {
		ancestorList.add(curInfoMap);
		MapList ancestors = DerivationUtil.getMainDerivations(context, sObjectId);
		if (ancestors != null && ancestors.size() > 0) {
		    ancestorList.addAll(ancestors);
		}
	    }

	}
	return ancestorList;

    }

    /**
     * Returns the information of a single Product
     *
     * @param context
     * @param sObjectId
     *            the object id of product
     * @return Map
     * @throws Exception
     */
    public static Map getDerivationSingleObjectInfo(Context context, String sObjectId) throws Exception {
	Map mpInfo = new HashMap();

	try {
	    String sModelId = new Product(sObjectId).getModelId(context);
	    StringList objStmts = new StringList();

	    objStmts.add(DomainConstants.SELECT_ID);
	    objStmts.add(DomainConstants.SELECT_NAME);
	    objStmts.add(DomainConstants.SELECT_REVISION);
	    objStmts.add("physicalid");

	    StringList relStmts = new StringList();

	    relStmts.add("id[connection]");
	    relStmts.add("name[connection]");

	    short objlevel = 1;
	    String relName = "";
	    StringBuffer buffer = null;

	    // Root nodes are connected to the model by Main Product, and all other nodes by Products.
	    // The choice decides which link is searched for this object.
	    if (DerivationUtil.isRootNode(context, sObjectId))
		buffer = new StringBuffer(50).append(ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT);
	    else
		buffer = new StringBuffer(50).append(ProductLineConstants.RELATIONSHIP_PRODUCTS);

	    relName = buffer.toString();

	    // The where clause limits the expansion from the model to this one object.
	    String objWhere = DomainConstants.SELECT_ID + "==" + sObjectId;

	    MapList mpList = new MapList();
	    // If no model is found, the lookup is skipped and an empty map is returned.
	    if (sModelId != null && !sModelId.equals(""))
		mpList = new DomainObject(sModelId).getRelatedObjects(context, relName, "*",
			objStmts, relStmts, false, true, objlevel, objWhere, DomainObject.EMPTY_STRING,
			(short) 0, true, false, (short) 1000, null, null, null, DomainConstants.EMPTY_STRING,
			DomainObject.EMPTY_STRING, (short) 1);

	    // Exactly one match is needed. No match or duplicates give an empty map.
	    if (mpList.size() == 1) {
		mpInfo = (Map) mpList.get(0);
	    }

	} catch (Exception e) {
	    throw new FrameworkException(e.getMessage());
	}
	return mpInfo;
    }

    public static boolean isProductEvolutionsEnabled(Context context) throws FrameworkException {
	String sPerm;
	try {
	    sPerm = EnoviaResourceBundle.getProperty(context, "ProductLine.ProductEvolution.DerivationMode");
	    // Only a case-insensitive "true" enables evolutions. A missing property or a lookup error
	    // gives false.
	    if (sPerm != null && sPerm.equalsIgnoreCase("true")) {
		return true;
	    }
	} catch (Exception e) {
	    return false;
	}
	return false;
    }

    public static boolean isProductEvolutionsDisabled(Context context) throws FrameworkException {

	// Because the enabled check returns false on error, this returns true when the property cannot
	// be read.
	return !isProductEvolutionsEnabled(context);
    }

    public static boolean isInsertBeforeDerivationEnabled(Context context) throws FrameworkException {
	String sPerm;
	try {
	    sPerm = EnoviaResourceBundle.getProperty(context,
		    "ProductLine.ProductEvolution.InsertBeforeDerivation");
	    // Same rule: only a case-insensitive "true" enables the feature, and errors give false.
	    if (sPerm != null && sPerm.equalsIgnoreCase("true")) {
		return true;
	    }
	} catch (Exception e) {
	    return false;
	}
	return false;
    }

}
