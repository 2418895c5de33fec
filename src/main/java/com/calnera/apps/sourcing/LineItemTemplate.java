package com.calnera.apps.sourcing;

import com.calnera.apps.common.BusinessUnit;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Line Item Template business object. It is connected to an organization through Organization
 * Template, and its selected attributes are kept in the Company Attributes attribute.
 */
public class LineItemTemplate extends DomainObject {

	// -------------------------------------------------------------------------------------

	/**
	 * Default constructor
	 */
	public LineItemTemplate() {
	}

	// -------------------------------------------------------------------------------------

	/**
	 * Constructor
	 *
	 * @param bo matrix.db.BusinessObject
	 */
	public LineItemTemplate(BusinessObject bo) throws Exception {
		super(bo);
	}

	// -------------------------------------------------------------------------------------

	/**
	 * Constructor
	 *
	 * @param objectId id of the desired LineItemTemplate
	 */
	public LineItemTemplate(String objectId) throws Exception {
		super(objectId);
	}

	// -------------------------------------------------------------------------------------

	public static final String SELECT_ATTRIBUTE_GROUP_TYPE = getAttributeSelect(
			ATTRIBUTE_ATTRIBUTE_GROUP_TYPE);
	public static final String SELECT_COMPANY_ATTRIBUTES = getAttributeSelect(
			ATTRIBUTE_COMPANY_ATTRIBUTES);
	public static final String SELECT_LINE_ITEM_TEMPLATE_SCOPE = getAttributeSelect(
			ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE);
	public static final String SELECT_USER_SYMBOLIC_NAME = getAttributeSelect(
			ATTRIBUTE_USER_SYMBOLIC_NAME);
	/**
	 * Id of the Organization Template relationship; the template sits on its to end.
	 */
	public static final String SELECT_RELATIONSHIP_LINEITEMTEMPLATE_ORGANIZATION_ID = "to["
			+ LineItemTemplate.RELATIONSHIP_ORGANIZATION_TEMPLATE + "].id";
	/**
	 * Id of the organization on the from end of that relationship.
	 */
	public static final String SELECT_LINEITEMTEMPLATE_ORGANIZATION_ID = "to["
			+ LineItemTemplate.RELATIONSHIP_ORGANIZATION_TEMPLATE + "].from.id";

	
	// TEMPLATE Values
		public static final String SYMBOLIC_type_CostTemplate        = "type_CostTemplate";
		public static final String SYMBOLIC_attribute_Source           = "attribute_Source";
		/**
		 * A Source value of "Cost" marks templates built by importCostTemplate.
		 */
		public static final String ATTRIBUTE_SOURCE = PropertyUtil.getSchemaProperty(SYMBOLIC_attribute_Source);
		public static final String TYPE_COST_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_type_CostTemplate);
		public static final String SELECT_ATTRIBUTE_SOURCE= getAttributeSelect(ATTRIBUTE_SOURCE);

	    // xml tagnames
	    public static final String ELEMENT_TYPE = "Type";
	    /**
	     * Element and XML attribute names read from the cost template document in
	     * getCostTemplateData.
	     */
	    public static final String ELEMENT_ATTRIBUTE_IDENTIFIER = "AttributeIdentifier";
	    public static final String ELEMENT_RANGE = "Range";
	    public static final String ELEMENT_ATTRIBUTE_VALUE = "Value";
	    public static final String ELEMENT_MANDATORY_ATTRIBUTES = "MandatoryAttributes";
	    public static final String ELEMENT_ATTRIBUTE_LIST = "AttributesList";
	    public static final String ELEMENT_ATTRIBUTE  = "attribute";
	    public static final String ELEMENT_ATTRIBUTE_NAME ="name";
	    public static final String ELEMENT_CATEGORY = "category";

	    //Category Constants
	    public static final String CATEGORY_TOTAL = "Total";

	

	// -------------------------------------------------------------------------------------

	/**
	 * Activate this Line Item Template
	 *
	 * @param context The eMatrix Context object
	 * @return void
	 * @throws FrameworkException if operation fails
	 */
	public void activate(Context context) throws FrameworkException {
		try {
			// The transaction holds only this state change and is aborted only on MatrixException.
			ContextUtil.startTransaction(context, true);
			setState(context, STATE_LINE_ITEM_TEMPLATE_ACTIVE);
			ContextUtil.commitTransaction(context);
		} catch (MatrixException e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	// -------------------------------------------------------------------------------------

	/**
	 * Create a connected Line Item Template object
	 *
	 * @param context eMatrix <code>Context</code> object
	 * @param lineItemTemplateName Line Item Template Name
	 * @param lineItemTemplatePolicy Line Item Template Policy, if null POLICY_LINE_ITEM_TEMPLATE is used
	 * @param lineItemTemplateVault Line Item Template Vault, if null the context vault is used
	 * @param organizationId Organization Id in which Line Item Template needs to be connected
	 * @throws FrameworkException if operation fails
	 * @throws MatrixException 
	 */

	public void create(Context context, String lineItemTemplateName, String lineItemTemplatePolicy,
			String lineItemTemplateVault, String organizationId)
			throws FrameworkException, MatrixException {
		// The license check runs before the try, so its failure is not wrapped.
		ComponentsUtil.checkLicenseReserved(context,"ENO_SRC_TP");
		try {
			Organization organization = null;
			// Without organizationId the template is attached to the current person's company.
			if (organizationId == null)
				organization = Person.getPerson(context).getCompany(context);
			else {
				try {
					// An id that cannot be opened as a Company is taken as a Business Unit.
					organization = new Company(organizationId);
				} catch (Exception e) {
					organization = new BusinessUnit(organizationId);
				}
			}

			if (lineItemTemplatePolicy == null)
				lineItemTemplatePolicy = POLICY_LINE_ITEM_TEMPLATE;

			if (lineItemTemplateVault == null)
				lineItemTemplateVault = context.getVault().getName();
			
			createAndConnect(context, TYPE_LINE_ITEM_TEMPLATE, lineItemTemplateName, null, lineItemTemplatePolicy,
					lineItemTemplateVault, RELATIONSHIP_ORGANIZATION_TEMPLATE, organization, true);

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			// The object is closed in finally, also after a failure.
			closeObject(context, true);
		}
	}

	// --------------------------------------------------------------------------------------------

	/**
	 * getAvailableAttributeNames
	 *
	 * @param context - eMatrix context Object
	 * @return StringList Types
	 * @throws FrameworkException if operation fails
	 */
	public StringList getAvailableAttributeNames(Context context) throws FrameworkException {
		StringList availableAttributeNames = getInitialAttributeNames(context);
		// Result is the non-hidden attributes of the Attribute Group type minus those already
		// selected on this template, compared by schema name.
		availableAttributeNames.removeAll(getSelectedAttributeNames(context));
		return availableAttributeNames;
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * getInitialAttributeNames
	 *
	 * @param context - eMatrix context Object
	 * @return StringList Types
	 * @throws FrameworkException if operation fails
	 */
	public static StringList getInitialAttributeNames(Context context) throws FrameworkException {
		StringList initalAttributeNames = getTypeAttributeNames(context, TYPE_ATTRIBUTE_GROUP);
		// Keeps only the attributes that are also in the non-hidden set.
		initalAttributeNames.retainAll(
				FrameworkUtil.getNonHiddenAttributeNames(context, true));
		return initalAttributeNames;
	}

	// --------------------------------------------------------------------------------------------

	/**
	 * getLineItemTemplates
	 *
	 * @param context - eMatrix context Object
	 * @param active - Only active objects
	 * @param selectStmts String list of select statements to be added to query
	 * @param showLineItemTemplateForOrgCompany
	 * @return MapList of Line Item Templates
	 * @throws FrameworkException if operation fails
	 */

	public MapList getLineItemTemplates(Context context,
            boolean active,
            StringList selectStmts,
            boolean showLineItemTemplateForOrgCompany) throws FrameworkException, MatrixException{
		// This overload checks the license before querying; the three-argument one does not.
		ComponentsUtil.checkLicenseReserved(context,"ENO_SRC_TP");
		return getLineItemTemplates(context,
				active,
				selectStmts);
	}

	// --------------------------------------------------------------------------------------------

	/**
	 * getLineItemTemplates
	 *
	 * @param context - eMatrix context Object
	 * @param active - Only active objects
	 * @param selectStmts String list of select statements to be added to query
	 * @return MapList of Line Item Templates
	 * @throws FrameworkException if operation fails
	 */

	public MapList getLineItemTemplates(Context context,
			boolean active,
			StringList selectStmts)
			throws FrameworkException
	{
		return getLineItemTemplates(
				context,
				active,
				selectStmts,
				null,
				null,
				null,
				null);
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * getLineItemTemplates
	 *
	 * @param context - eMatrix context Object
	 * @param active - Only active objects
	 * @param busSelects - business object selects
	 * @param relSelects - relationship selects
	 * @param whereExpression - additional object where clause
	 * @param relWhereExpression - relationship where clause
	 * @param organizationId - Returns Line Item Templates in the context of this organization
	 * @param showLineItemTemplateForOrgCompany
	 * @return MapList of Line Item Templates
	 * @throws FrameworkException if operation fails
	 */

	public MapList getLineItemTemplates(Context context,
			boolean active,
			StringList busSelects,
			StringList relSelects,
			String whereExpression,
			String relWhereExpression,
			String organizationId,
			boolean showLineItemTemplateForOrgCompany) throws FrameworkException {
		
		return getLineItemTemplates(
				context,
				active,
				busSelects,
				relSelects,
				whereExpression,
				relWhereExpression,
				organizationId);
	}

	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * getLineItemTemplates
	 *
	 * @param context - eMatrix context Object
	 * @param active - Only active objects
	 * @param busSelects - business object selects
	 * @param relSelects - relationship selects
	 * @param whereExpression - additional object where clause
	 * @param relWhereExpression - relationship where clause
	 * @param organizationId - Returns Line Item Templates in the context of this organization
	 * @return MapList of Line Item Templates
	 * @throws FrameworkException if operation fails
	 */

	public MapList getLineItemTemplates(Context context, boolean active, StringList busSelects, StringList relSelects,
			String whereExpression, String relWhereExpression, String organizationId) throws FrameworkException {
		
		// Check All LineItem Template where revision is the last
		busSelects.add(SELECT_TYPE);
		// Only the latest revision of each template is returned.
		String where = "revision == last";

		if (active) {
			where += " && current==Active";
		}
		// add the caller's where expression
		if (whereExpression != null) {
			where += " && " + whereExpression;
		}

		MapList mList = null;
		
		String isSetupAsPubEx = EnoviaResourceBundle.getProperty(context,"emxSourcing.isSetupAsPublicExchange");
		
		String isCompanyProperty = EnoviaResourceBundle.getProperty(context,"emxSourcing.CreateOwnTemplates");
		// When the setup is not a public exchange and companies may not create their own
		// templates, the host company is used and the given organizationId is replaced.
		if (isSetupAsPubEx != null && "false".equalsIgnoreCase(isSetupAsPubEx) &&  "false".equalsIgnoreCase(isCompanyProperty)) {
			organizationId = Company.getHostCompany(context);
		}
		
			DomainObject organizationObject = null;
			if (organizationId == null)
				organizationObject = Person.getPerson(context).getCompany(context);
			else {
				try {
					// An id that cannot be opened as a Company is tried as a Business Unit. If
					// that also fails, the error is wrapped.
					try {
						organizationObject = new Company(organizationId);
					} catch (Exception e) {
						organizationObject = new BusinessUnit(organizationId);
					}
				} catch (Exception e) {
					throw new FrameworkException(e);
				}
			}
			// Expands two levels from the organization over Organization Template and Division, so
			// templates of directly attached business units are found too. The business unit rows
			// themselves come back as well.
			mList = organizationObject.getRelatedObjects(
					context,
					RELATIONSHIP_ORGANIZATION_TEMPLATE + "," + Organization.RELATIONSHIP_DIVISION,
					TYPE_LINE_ITEM_TEMPLATE + "," + TYPE_BUSINESS_UNIT,
					busSelects,
					relSelects,
					false,
					true,
					(short) 2,
					where,
					relWhereExpression);

			// Removes the Business Unit rows. i is stepped back after each removal so that the row
			// shifted into slot i is not skipped.
			for (int i = 0; i < mList.size(); i++) {
				Map templateMap = (Map) mList.get(i);
				if(!TYPE_LINE_ITEM_TEMPLATE.equals((String)templateMap.get(SELECT_TYPE)))
				{
					mList.remove(i);
					i--;
				}
			}
		return mList;
	}

	// ---------------------------------------------------------------------------------------
	/**
	 * getSelectedAttributeData
	 *
	 * @param context - eMatrix context Object
	 * @return MapList Attributes
	 * @throws FrameworkException if operation fails
	 */
	public MapList getSelectedAttributeData(Context context) throws FrameworkException {
		// Load Property cache
		PropertyUtil.loadSymbolicNamesCache(context);
		// Get the attr_selected from Item Atrribute and split them into individual attribute
		String attrSelectedItems = getAttributeValue(context, ATTRIBUTE_COMPANY_ATTRIBUTES);
		String attrGroupTypeOfRTS = getAttributeValue(context, ATTRIBUTE_ATTRIBUTE_GROUP_TYPE);
		// Get the attr_selected from Item Atrribute and split them into individual attribute
		List attrSelectedData = FrameworkUtil.split(attrSelectedItems, (String) null, (String) null);
		List validatedSelectedAttrData = validateSelectedAttributes(context, attrSelectedData, ATTRIBUTE_COMPANY_ATTRIBUTES, attrGroupTypeOfRTS);
		// MapList for return
		MapList mList = new MapList(attrSelectedData.size());

		Iterator itr = validatedSelectedAttrData.iterator();
		List attrDetailsList = null;
		Map attributeMap = null;
		while (itr.hasNext()) {
			attrDetailsList = (List) itr.next();
			// Each validated entry holds the symbolic name at index 0 and the status at index 1;
			// empty entries are dropped.
			if (attrDetailsList.size() > 0) {
				attributeMap = new HashMap(2);
				attributeMap.put(
						"attr-name",
						PropertyUtil.getSchemaProperty(context, (String) attrDetailsList.get(0)));
				attributeMap.put("status", attrDetailsList.get(1));
				attributeMap.put("symbolic-name", attrDetailsList.get(0));
				mList.add(attributeMap);
			}
		}
		return mList;
	}

	// ---------------------------------------------------------------------------------------
	/**
	 * getSelectedAttributeNames
	 *
	 * @param context - eMatrix context Object
	 * @return StringList Types
	 * @throws FrameworkException if operation fails
	 */
	public StringList getSelectedAttributeNames(Context context) throws FrameworkException {
		MapList mapList = getSelectedAttributeData(context);
		StringList stringList = new StringList(mapList.size());
		Map attrMap;
		for (Iterator itr = mapList.iterator(); itr.hasNext();) {
			attrMap = (Map) itr.next();
			stringList.add((String) attrMap.get("attr-name"));
		}
		return stringList;
	}

	// -------------------------------------------------------------------------------------

	/**
	 * Get Attributes for Line Item Template type.
	 *
	 * @param context - eMatrix context Object
	 * @return <code>MapList</code> containing information about attributes
	 *                   of Line Item Template.
	 * @throws FrameworkException if operation fails
	 */
	public static MapList getTypeAttributes(Context context) throws FrameworkException {
		return getTypeAttributes(context, TYPE_LINE_ITEM_TEMPLATE);
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * Trigger called while promote this template to Obsolete state
	 * @param context : eMatrix context Object
	 * @return contains array of Strings for the Businessobjects Names
	 * @throws FrameworkException : if operation fails
	 */

	public StringList triggerObsoleteAction(Context context) throws FrameworkException {
		// Switches context for the read and the policy change; it is popped in finally on every
		// path.
		ContextUtil.pushContext(context);
		StringList templateList = new StringList();
		try {
			// get the details of RFQ which is attached to this template in Active state
			// and latest version
			String where = "revision == last && current == 'Active'";
			StringList selectList = new StringList();
			selectList.add(SELECT_ID);
			selectList.add(SELECT_NAME);
			MapList objectList = getRFQTemplates(context, selectList, where);
			DebugUtil.debug("The RFQ List:size"+ objectList.size());
			if (objectList.size() > 0) {
				for (Iterator it = objectList.iterator(); it.hasNext();) {
					Hashtable map = (Hashtable) it.next();
					templateList.add(map.get(SELECT_NAME));
				}
				// Throwing here skips setPolicy, and the catch returns the collected names. A
				// non-empty result therefore means an active, latest-revision RFQ template still
				// uses this template, and the policy was not changed.
				throw new FrameworkException();
			}
			DebugUtil.debug("The rfq Name:attache the LI "+ templateList );
			setPolicy(context, POLICY_SOURCING_TEMPLATE_OBSOLETE);
		}catch (Exception e){
			return templateList ;
		} finally {
			ContextUtil.popContext(context);
		}
			return templateList ;
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * Revise Line Item Template
	 *
	 * @param context : eMatrix context Object
	 * @return Object representing the newly revised Line Item Template
	 * @throws FrameworkException if operation fails
	 */
	public LineItemTemplate revise(Context context) throws FrameworkException {
		BusinessObject newTemplateObj = null;
		// The flag returned here is handed back to closeObject in finally.
		boolean objectClose = openObject(context);
		LineItemTemplate newTemplate;
		try {
			ContextUtil.startTransaction(context, true);
			String newTemplateName = getNextSequence(context);
			String templateVault = getVault();
			newTemplateObj = revise(context, newTemplateName, templateVault);
			newTemplate = new LineItemTemplate(newTemplateObj);
			boolean newObjectClosed = newTemplate.openObject(context);
			newTemplate.closeObject(context, newObjectClosed);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			closeObject(context, objectClose);
		}
		return newTemplate;
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * Set the given Attributes on this Line Item Template object
	 *
	 * @param context : Matrix Context Objecte
	 * @param attrValue ; attribute value
	 * @param attrDelimit : delimiter
	 * @param alternateDL : alternate delimiter
     * @return <code>void</code>
     * @throws FrameworkException : if operation fails
	 */

	public void setAttributes(Context context, String attrValue, String attrDelimit, String alternateDL)
			throws FrameworkException {
		// Splits with the caller's delimiters and rejoins with the default ones, so the stored
		// value has one format whatever the input used.
		String attributeValue = FrameworkUtil.join(FrameworkUtil.split(
				attrValue,
				attrDelimit,
				alternateDL), null, null);

		setAttributeValue(context, ATTRIBUTE_COMPANY_ATTRIBUTES, attributeValue);
	}

	/**
	 * Must have no relationships of type Attribute Group Template or Attribute Group.
	 *
	 * @param context Object that represents the user's context
	 * @return TRUE if deleting the object is allowed, FALSE otherwise
	 * @throws FrameworkException
	 */
	protected boolean triggerDeleteCheck(Context context)
			throws FrameworkException {
		// Check if LineItem Template is not used by a template
		if (hasRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE, false)) {
			// Deletion is refused while either an Attribute Group Template or an Attribute Group
			// relationship exists.
			return false;
		}

		if (hasRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP, false)) {
			return false;
		}

		return true;
	}

	/**
	 * Deletes all given line item templates. Each template is checked first; if one of them
	 * cannot be deleted, an error is generated and nothing is deleted.
	 *
	 * @param context - eMatrix context Object
	 * @param objects - ids of the objects to be deleted
	 * @throws FrameworkException if operation fails
	 */

	public void deleteLineItemTemplates(Context context, StringList objects) throws FrameworkException {
		try {
			// One transaction covers the whole list. The first template that fails the check
			// throws, and the abort undoes deletions already made. An empty list commits with no
			// change.
			ContextUtil.startTransaction(context, true);
			LineItemTemplate lineItemTemplate;
			lineItemTemplate= null;
			for (StringItr objectItr = new StringItr(objects); objectItr.next();) {
				lineItemTemplate = new LineItemTemplate(objectItr.obj());
				if (lineItemTemplate.triggerDeleteCheck(context)){
					lineItemTemplate.deleteObject(context);
				}
				else {
					throw new Exception("Unable to delete Line Item Template");
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception exception) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exception);
		}
	}

	/**
	 * Deactivate this Line Item Template Object
	 *
	 * @param context : eMatic <code>Context</code> object
	 * @return void
	 * @throws FrameworkException If operation fails
	 */
	public void deactivate(Context context) throws FrameworkException {
		try {
			// A failed state change is ignored, so callers cannot tell whether the template became
			// inactive.
			setState(context, STATE_LINE_ITEM_TEMPLATE_INACTIVE);
		} catch (MatrixException exception) {
			// swallow
		}
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * Get All RFQ Template where LINE_ITEM_TEMPLATE is attached to it
	 *
	 * @param context : eMatrix context Object
	 * @param busSelects : String list of select statements to be added to query
	 * @param whereClause  : Where Clause
	 * @return MapList of RFQ
	 * @throws FrameworkException if operation fails
	 */
	public MapList getRFQTemplates(Context context,
			StringList busSelects,
			String whereClause) throws FrameworkException {

		// Null selects become an empty list, and a blank where clause is treated as none.
		if(busSelects == null) {
			busSelects = new StringList();
		}

		if(whereClause != null && whereClause.trim().length() < 1) {
			whereClause = null;
		}
		return getRelatedObjects(
				context,
				RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE,
				TYPE_RTS_TEMPLATE,
				busSelects,
				null,
				true,
				false,
				(short) 1,
				whereClause,
				null);
	}/**
	 * Get the latest revision of the Cost Template used for sourcing cost
	 *
	 * @param context : eMatrix context Object
	 * @return MapList of Cost Templates
	 * @throws FrameworkException if operation fails
	 */

	public static MapList getSourcingCostTemplate(Context context) throws FrameworkException {
	
		try {
			// Requires the BOM Cost Analytics suite to be registered; otherwise the not-installed
			// message is thrown.
			if (FrameworkUtil.isSuiteRegistered(context,
					"appInstallTypeX-BOMCostAnalytics",
					false,
					null,
					null)) {
				
				String costTemplateName = EnoviaResourceBundle.getProperty(context, 
			            "emxSourcing.Cost.CostTypeName");
				// An unset or empty property falls back to "Sourcing Cost".
				if(costTemplateName == null || "".equals(costTemplateName)){
					costTemplateName = "Sourcing Cost";
				}
				StringList busSelects = new StringList();
				busSelects.addElement(SELECT_ID);
				busSelects.addElement(SELECT_NAME);
				busSelects.addElement(SELECT_REVISION);
				StringBuilder where = new StringBuilder();
				
				//Fetch only the latest revision of the Cost Template
				where.append(SELECT_NAME);
				where.append("==\"");
				where.append(costTemplateName);
				where.append("\"&&");
				where.append(SELECT_REVISION);
				where.append("==last");
				
				MapList costTemplateList = DomainObject.findObjects(context,
						TYPE_COST_TEMPLATE,
						"*",
						where.toString().trim(),
						busSelects);
				
				// An empty result raises the localized not-exists message. Like every exception in
				// this method, it reaches the caller wrapped in another FrameworkException.
				if(costTemplateList.size() ==0){
					throw new FrameworkException(EnoviaResourceBundle.getProperty(context, 
				            "emxSourcingStringResource", new Locale(context.getSession().getLanguage()), 
				            "emxSourcing.CostTemplate.DoesNotExists"));
				}
				return costTemplateList;
			} else {
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, 
			            "emxSourcingStringResource", new Locale(context.getSession().getLanguage()), 
			            "emxSourcing.CostAnalytics.NotInstalled"));
			}
		}
	catch (Exception e) {
		e.printStackTrace();
		throw new FrameworkException(e);
	}
	}
	
	/**
	 * Reads the mandatory and optional attributes of the given Cost Template
	 *
	 * @param context : eMatrix context Object
	 * @param costTemplateOid : id of the Cost Template
	 * @return map with the lists "MandatoryAtrributes" and "OptionalAtrributes"
	 * @throws MatrixException if operation fails
	 */
	public static Map<String, List<String>> getCostTemplateData(Context context,String costTemplateOid) throws MatrixException {

		Map<String,List<String>> costTemplateDataMap = new HashMap<String,List<String>>();
		
		try {

				if (FrameworkUtil.isSuiteRegistered(context,
						"appInstallTypeX-BOMCostAnalytics",
						false,
						null,
						null)) {
					
					HashMap<String, List<String>> mandatoryAttributesMap = new HashMap<String, List<String>>();
					List<String> optionalAttributesList = new ArrayList();
					List<String> mandatoryAttributesList = null;
					
					//Get Required Properties
					StringList attributesToExclude = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, 
				            "emxSourcing.Cost.AttributesToExclude"), ",");

					// Get the Cost Template XML document from the JPO
					Document costTemplate_Doc = (Document)JPO.invoke(context,
							"SourcingLineItemTemplate",
							null,
							"getCostTemplateXMLDocument",
							new String[] { costTemplateOid},
							Document.class);
					
					
					// Retrieve the root element
					Element root = costTemplate_Doc.getRootElement();
					
					// Retrieve the Type Element
					
					Element typeElement = root.getChild(ELEMENT_TYPE);
					Element attributeGroup = typeElement.getChild(ELEMENT_ATTRIBUTE_LIST);
					// Expected layout is Type/AttributesList/attribute, each attribute with a name
					// XML attribute and a category child element. Without AttributesList the
					// optional list stays empty.
					if (attributeGroup != null) {
						// Then get the attributelist categories and exclude Attributelist groups of type Total
						List attributeList = attributeGroup.getChildren(ELEMENT_ATTRIBUTE);

						// Create an iterator to navigate the list of all attributes
						Iterator attributeIterator = attributeList.iterator();

						// Retrieve each attribute and populate the result
						while (attributeIterator.hasNext()) {
							Element attribute = (Element) attributeIterator.next();

							// Metadata information for the current attribute
							String category = attribute.getChild(ELEMENT_CATEGORY).getTextTrim();

							// Build the list of included attribute names
							if (! CATEGORY_TOTAL.equalsIgnoreCase(category) &&
									! attributesToExclude.contains(attribute.getAttributeValue(ELEMENT_ATTRIBUTE_NAME))){
								optionalAttributesList.add(attribute.getAttributeValue(ELEMENT_ATTRIBUTE_NAME));
							}
						}// end while
					} // end build 
					
	
					// Retrieve the AttributeIdentifier Element
					Element attributeIdentifierElement = typeElement.getChild(ELEMENT_ATTRIBUTE_IDENTIFIER);

					// AttributeIdentifier holds Range elements, each with a Value XML attribute
					// and a MandatoryAttributes child.
					if ((attributeIdentifierElement != null)) {
						// Then get the ranges
						List rangesList = attributeIdentifierElement .getChildren(ELEMENT_RANGE);

						// Create an iterator to navigate the list of all ranges
						Iterator rangesIterator = rangesList.iterator();

						// Retrieve each range and populate the result
						while (rangesIterator.hasNext()) {
							Element range = (Element) rangesIterator.next();

							// Keep only those mandatory attributes which are in the included attributes
							StringList mandatoryAttributes = new StringList();
							Iterator mandatoryIterator = range.getChild(ELEMENT_MANDATORY_ATTRIBUTES).getChildren().iterator();
							while (mandatoryIterator.hasNext()) {
								String mandatoryAttribute = ((Element) mandatoryIterator.next()).getTextTrim();
								// Mandatory names not among the included attributes are dropped,
								// so each mandatory list is a subset of the optional list.
								if (optionalAttributesList.contains(mandatoryAttribute)) {
									mandatoryAttributes.addElement(mandatoryAttribute);
								}
							}
							mandatoryAttributesList = (List) mandatoryAttributes;
							// Keyed by the range Value; a repeated Value replaces the earlier
							// list.
							mandatoryAttributesMap.put(range.getAttributeValue(ELEMENT_ATTRIBUTE_VALUE), mandatoryAttributesList );
						}// end while
					}
					
					// All ranges must have the same mandatory attributes
					if(hasSameSetOfMandatoryAttrs(context, mandatoryAttributesMap)) {
						// At least one Range is expected, since the first key is read without a
						// check.
						mandatoryAttributesList = mandatoryAttributesMap.get(mandatoryAttributesMap.keySet().iterator().next());
					}else {
						throw new FrameworkException(EnoviaResourceBundle.getProperty(context, 
					            "emxSourcingStringResource", new Locale(context.getSession().getLanguage()), 
					            "emxSourcing.CostTemplate.MandatoryAttributesNotMatch"));
					}
					
					// Removes the mandatory names so each attribute appears in exactly one list.
					// For example, included [A,B,C] with mandatory [B] gives optional [A,C] and
					// mandatory [B].
					optionalAttributesList.removeAll(mandatoryAttributesList);
					
					// importCostTemplate reads exactly these key spellings.
					costTemplateDataMap.put("MandatoryAtrributes", mandatoryAttributesList);
					costTemplateDataMap.put("OptionalAtrributes", optionalAttributesList);
					
			}
			else {
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, 
			            "emxSourcingStringResource", new Locale(context.getSession().getLanguage()), 
			            "emxSourcing.CostAnalytics.NotInstalled"));
		}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		
		return costTemplateDataMap;
	}
	
	
	/**
	 * Compares every range's list with the first using List.equals, so order counts: [A,B] and
	 * [B,A] differ. A single range returns true.
	 */
	private static boolean hasSameSetOfMandatoryAttrs(Context context, Map<String, List<String>> mandatoryAttributesMap) {

				boolean hasSameAttrs = false;
				Set<String> keys = mandatoryAttributesMap.keySet();
				// The map must not be empty, since the first key is taken without a check.
				List<String> firstList = mandatoryAttributesMap.get(keys.iterator().next());
			    for (String key : keys) {
			        if (!firstList.equals(mandatoryAttributesMap.get(key))) {
			        	hasSameAttrs = false;
			            break;
			        }
			        hasSameAttrs = true;
			    }
			return hasSameAttrs;
	}
	
	/**
	 * Creates or updates the Line Item Template matching the sourcing Cost Template
	 *
	 * @param context : eMatrix context Object
	 * @return id of the Line Item Template
	 * @throws FrameworkException if operation fails
	 */
	public static String importCostTemplate(Context context) throws FrameworkException {

		String lineItemTemplateId = null; 
		try {

			boolean isCostAnalyticsInstalled = FrameworkUtil.isSuiteRegistered(context,
					"appInstallTypeX-BOMCostAnalytics",
					false,
					null,
					null);
			if (isCostAnalyticsInstalled) {
						String costTemplateName = EnoviaResourceBundle.getProperty(context, 
					            "emxSourcing.Cost.CostTypeName");
						if(costTemplateName == null || "".equals(costTemplateName)){
							costTemplateName = "Sourcing Cost";
						}
						
						LineItemTemplate lineItemtemplate = (LineItemTemplate)DomainObject.newInstance(context,DomainObject.TYPE_LINE_ITEM_TEMPLATE,
								"Sourcing");
						
						StringList objectSelects = new StringList();
						objectSelects.add(SELECT_NAME);
						objectSelects.add(SELECT_ID);
						StringBuilder templateWhereClause = new StringBuilder();
						templateWhereClause.append(SELECT_NAME);
						templateWhereClause.append(" ~~ \"");
						templateWhereClause.append(costTemplateName);
						templateWhereClause.append("*\" && ");
						templateWhereClause.append(LineItemTemplate.SELECT_ATTRIBUTE_SOURCE);
						templateWhereClause.append(" == \"");
						templateWhereClause.append("Cost");
						templateWhereClause.append("\"");
						DebugUtil.debug("where-------" + templateWhereClause.toString());
						// Searches templates in any state (active is false) whose name starts with
						// the cost template name and whose Source is "Cost". The organization is
						// resolved inside getLineItemTemplates.
						MapList templates = lineItemtemplate.getLineItemTemplates(context,
								false,
								objectSelects,
								null,
								templateWhereClause.toString().trim(),
								null,
								null);
						
						DebugUtil.debug("templates-------" + templates);

						MapList buList = getSourcingCostTemplate(context);
						DebugUtil.debug("buList-------" + buList);
						// getSourcingCostTemplate throws when it finds nothing, so index 0 always
						// exists here.
						Map elementData = (Map)buList.get(0);
						String templateSource = EnoviaResourceBundle.getProperty(context, 
					            "emxSourcing.Range.Line_Item_Template_Scope.Private_-_Specific_Line_Item");
						String costTemplateNameForAttribute = (String)elementData.get(SELECT_NAME);
						String costType = (String)elementData.get(SELECT_ID);
						String templateName = lineItemtemplate.getUniqueName(costTemplateNameForAttribute, 5);
						String templateDescription = templateName+" Description";
						
						Map costTemplateDataMap = getCostTemplateData(context,costType);
						DebugUtil.debug("costTemplateDataMap-------" + costTemplateDataMap);
						List<String> mandatoryAttributeList = (List<String>) costTemplateDataMap.get("MandatoryAtrributes");
						List<String> optionalAttributeList = (List<String>)costTemplateDataMap.get("OptionalAtrributes");
						
						// Each entry is "name|M," for a mandatory or "name|O," for an optional
						// attribute, mandatory ones first. setAttributes later splits on "|" and
						// ",".
						StringBuilder attributevalue = new StringBuilder();
						String attributeDelimit = "|";
						String attributeAlternate =",";
						for (String attribute : mandatoryAttributeList)
						{
							attributevalue.append(attribute);
							attributevalue.append(attributeDelimit);
							attributevalue.append("M");
							attributevalue.append(attributeAlternate);
							
						}
						for (String attribute : optionalAttributeList)
						{
							attributevalue.append(attribute);
							attributevalue.append(attributeDelimit);
							attributevalue.append("O");
							attributevalue.append(attributeAlternate);
						}
						// Only the first matching template is compared and updated; any further
						// matches are left as they are.
						if(templates.size() >0){
							String templateId = (String)(((Map)templates.get(0)).get(SELECT_ID));	
							lineItemtemplate.setId(templateId);
							String attributeValueOnTemplate = lineItemtemplate.getInfo(context, "attribute[" + LineItemTemplate.ATTRIBUTE_COMPANY_ATTRIBUTES + "]");
							// The built string always ends with a separator and the stored value
							// does not, so one ";" is appended before the equality check.
							attributeValueOnTemplate = attributeValueOnTemplate + ";";
							// Converts the built string to the stored form for comparison: "|"
							// becomes "~" and "," becomes ";". For example, mandatory [A] and
							// optional [B] give "A|M,B|O," here and "A~M;B~O;" after the
							// replacement. That matches a stored "A~M;B~O" once the ";" above has
							// been appended.
							String attributesOnCostTemplate = attributevalue.toString().trim().replace(attributeDelimit, "~").replace(attributeAlternate, ";");
							if( attributesOnCostTemplate.equals(attributeValueOnTemplate)){
								lineItemTemplateId = templateId;
							}else{
								String currentTemplateState = lineItemtemplate.getInfo(context, SELECT_CURRENT);
								// An Active template is not edited in place. A new revision is
								// made and the attributes go onto it. In any other state the found
								// object itself is updated and then activated.
								if(LineItemTemplate.STATE_LINE_ITEM_TEMPLATE_ACTIVE.equals(currentTemplateState)) {
								  lineItemtemplate = lineItemtemplate.revise(context);						
								}
						        lineItemtemplate.setAttributes(context, attributevalue.toString().trim(), attributeDelimit, attributeAlternate);
						        lineItemtemplate.activate(context);
						        lineItemTemplateId = lineItemtemplate.getId();
							}
						}else{
							// This branch opens its own outer transaction; create and activate
							// start theirs inside it, and the catch below aborts on any failure.
							ContextUtil.startTransaction(context,true);
							DebugUtil.debug("context.getVault().getName():" + context.getVault().getName());
							lineItemtemplate.create(context, templateName,null,context.getVault().getName(),null);
							lineItemTemplateId = lineItemtemplate.getId();
							lineItemtemplate.setDescription(context, templateDescription);
							lineItemtemplate.setAttributeValue(context, LineItemTemplate.ATTRIBUTE_ATTRIBUTE_GROUP_TYPE, costTemplateNameForAttribute);
							lineItemtemplate.setAttributeValue(context, LineItemTemplate.ATTRIBUTE_USER_SYMBOLIC_NAME, "role_Supplier");
				            lineItemtemplate.setAttributeValue(context, LineItemTemplate.ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE, templateSource);
		                    lineItemtemplate.setAttributeValue(context, ATTRIBUTE_SOURCE, "Cost");
		                    DebugUtil.debug("attrList---------" + attributevalue);
		                    lineItemtemplate.setAttributes( context,	attributevalue.toString().trim(), attributeDelimit, attributeAlternate);

		                    lineItemtemplate.activate(context);
							ContextUtil.commitTransaction(context);
						}
					}else {
						throw new FrameworkException(EnoviaResourceBundle.getProperty(context, 
					            "emxSourcingStringResource", new Locale(context.getSession().getLanguage()), 
					            "emxSourcing.CostAnalytics.NotInstalled"));
					}
			}
			catch (Exception e) {
				ContextUtil.abortTransaction(context);
				e.printStackTrace();
				throw new FrameworkException(e);
				}

			return lineItemTemplateId;

	}
}
