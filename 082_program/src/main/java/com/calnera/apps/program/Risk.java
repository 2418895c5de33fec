package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.StringResource;

public class Risk extends DomainObject implements DocumentHolder, MessageHolder {
	
	// Business Object Policies
	
    public static final String POLICY_PROJECT_RISK =                  
    PropertyUtil.getSchemaProperty("policy_ProjectRisk");

    // Relationship Names
    
    public static final String RELATIONSHIP_ASSIGNED_RISK  =                  
        PropertyUtil.getSchemaProperty("relationship_AssignedRisk");

    public static final String RELATIONSHIP_RISK_ITEM =                  
        PropertyUtil.getSchemaProperty("relationship_RiskItem");

    
    // Select statements
    
    public static final String SELECT_ABATEMENT_PLAN          =    getAttributeSelect(ATTRIBUTE_ABATEMENT_PLAN);
    public static final String SELECT_ACTUAL_END_DATE         =    getAttributeSelect(ATTRIBUTE_ACTUAL_END_DATE);
    public static final String SELECT_ACTUAL_START_DATE       =    getAttributeSelect(ATTRIBUTE_ACTUAL_START_DATE);
    public static final String SELECT_ESTIMATED_END_DATE      =    getAttributeSelect(ATTRIBUTE_ESTIMATED_END_DATE);
    public static final String SELECT_ESTIMATED_START_DATE    =    getAttributeSelect(ATTRIBUTE_ESTIMATED_START_DATE);
    public static final String SELECT_MEASURE_OF_SUCCESS      =    getAttributeSelect(ATTRIBUTE_MEASURE_OF_SUCCESS);
    public static final String SELECT_NOTES                   =    getAttributeSelect(ATTRIBUTE_NOTES);
    public static final String SELECT_RISK_CATEGORY           =    getAttributeSelect(ATTRIBUTE_RISK_CATEGORY);
    public static final String SELECT_RISK_FACTOR             =    getAttributeSelect(ATTRIBUTE_RISK_FACTOR);
    public static final String SELECT_RISK_IMPACT             =    getAttributeSelect(ATTRIBUTE_RISK_IMPACT);
    public static final String SELECT_RISK_PROBABILITY        =    getAttributeSelect(ATTRIBUTE_RISK_PROBABILITY);
    public static final String SELECT_RISK_TYPE               =    getAttributeSelect(ATTRIBUTE_RISK_TYPE);
    public static final String SELECT_RISK_VISIBILITY         =    getAttributeSelect(ATTRIBUTE_RISK_VISIBILITY);
    /**
     * This select follows the Risk RPN relationship from this risk to the RPN. createRPN reads it
     * as a single value, while triggerDeleteOverride reads it as a list.
     */
    public static final String SELECT_RPN_ID 				  =    "from[" + RELATIONSHIP_RISK_RPN + "].to.id";
    public static final String SELECT_TITLE                   =    getAttributeSelect(ATTRIBUTE_TITLE);
    
    public static final String SELECT_RISK_HOLDER_ID          =
        "to[" + RELATIONSHIP_RISK + "].from.id";

    public static final String SELECT_RISK_HOLDER_NAME        =
        "to[" + RELATIONSHIP_RISK + "].from.name";

    public static final String SELECT_RISK_ITEMS_ID           =
		"from[" + RELATIONSHIP_RISK_ITEM + "].to.id";

	public static final String SELECT_RISK_ITEMS_NAME         =
		"from[" + RELATIONSHIP_RISK_ITEM + "].to.name";

    public static final String SELECT_RISK_RPN_VALUES         =
        "from[" + RELATIONSHIP_RISK_RPN + "]." +
        RiskRPNRelationship.SELECT_RISK_RPN_VALUE;

    public static final String SELECT_EFFECTIVE_DATES         =
        "from[" + RELATIONSHIP_RISK_RPN + "]." +
        RiskRPNRelationship.SELECT_EFFECTIVE_DATE;

    public static final String SELECT_ASSIGNEES_FIRST_NAME    =
        "to[" + RELATIONSHIP_ASSIGNED_RISK + "].from." +
        Person.SELECT_FIRST_NAME;

    public static final String SELECT_ASSIGNEES_LAST_NAME     =
        "to[" + RELATIONSHIP_ASSIGNED_RISK + "].from." +
        Person.SELECT_LAST_NAME;

	// Multi-value list populated with selects that can have multiple values.
	
	static {
		// These selects can return several values per object. Registering them here makes getInfo
		// return them as lists instead of a single string. This static block runs once, when the
		// class loads.
		MULTI_VALUE_LIST.add(SELECT_RISK_ITEMS_ID);
		MULTI_VALUE_LIST.add(SELECT_RISK_ITEMS_NAME);
		MULTI_VALUE_LIST.add(SELECT_RISK_RPN_VALUES); 
		MULTI_VALUE_LIST.add(SELECT_EFFECTIVE_DATES); 
		MULTI_VALUE_LIST.add(SELECT_ASSIGNEES_FIRST_NAME); 
		MULTI_VALUE_LIST.add(SELECT_ASSIGNEES_LAST_NAME); 
	}
	
    //
    // Constructors
    //

    public Risk() { 
        super(); 
    }
    
    public Risk(String objectId) 
        throws Exception { 

        super(objectId); 
    }

    public Risk(BusinessObject busObject) 
        throws Exception { 
            
        super(busObject); 
    }

    //
    // Object methods
    //

    public void addAssignees(
        Context context,
        String[] assigneeIds)
        throws FrameworkException {

        // Assignees sit on the from side of Assigned Risk. getAssignees reads them in the to
        // direction from the risk, and getAssignedRisks reads the risk in the from direction from
        // the person.
        DomainRelationship.connect(context, 
                (DomainObject)this, 
                RELATIONSHIP_ASSIGNED_RISK, 
                false, 
                assigneeIds, 
                true);
    }

    public static void addRisk(
		Context context, 
		String riskId, 
		RiskHolder riskHolder)
		throws FrameworkException {

		// The Risk is built from the id alone, without reading the object, and connected as the to
		// end of the Risk relationship from the holder.
		Risk riskObject = new Risk();
		riskObject.setId(riskId);

		DomainRelationship.connect(context,
				(DomainObject)riskHolder,
				RELATIONSHIP_RISK,
				riskObject);
	}


    public void addRiskItem(
        Context context, 
        String objectId)
        throws FrameworkException {
		
		try {
			// newInstance can throw a checked exception, so every failure here is rethrown wrapped
			// in a FrameworkException.
			DomainRelationship.connect(context,                                         
					(DomainObject)this,                              
					RELATIONSHIP_RISK_ITEM,                          
					newInstance(context, objectId));
		}
		catch (Exception ex) { throw new FrameworkException(ex); }
    }

    /**
    * Clears the local data.
    *
    * @throws     FrameworkException if the operation fails
    */
    public void clear()
        throws FrameworkException {
            
        super.clear();
    }

    /**
    * Creates a Risk object
    * 
    * Creates a Risk object connected to the specified risk
    * holder with the given policy.
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param name the name of the risk
    * @param policy the policy of the risk
    * @param riskHolder the object to which the risk will be
    *        connected with | relationship_Risk |
    * @exception FrameworkException if the operation fails
    */
    public void create(
        Context context, 
        String name,
        String policy, 
        RiskHolder riskHolder)
        throws FrameworkException {

        try {
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
            ContextUtil.startTransaction(context, true);

            String vault = null;
            String projectAccessListId = null;
            String projectAccessKeyId = null;

            String SELECT_VAULT             = "vault";
            String SELECT_ACCESS_LIST_ID    = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
            String SELECT_ACCESS_KEY_ID     = Task.SELECT_PROJECT_ACCESS_KEY_ID;

            StringList selects = new StringList(3);

            selects.add(SELECT_VAULT);
            selects.add(SELECT_ACCESS_LIST_ID);
            selects.add(SELECT_ACCESS_KEY_ID);

            Map riskHolderData = ((DomainObject)riskHolder).getInfo(context, selects);

            vault = (String)riskHolderData.get(SELECT_VAULT);
            // The unique name is always generated, even when a name is given, because it is also
            // passed as the revision to createAndConnect.
            String uniqueObjectName = getUniqueName("");
            String strRisk = i18nNow.getTypeI18NString(TYPE_RISK, context.getSession().getLanguage());  
            // A blank name defaults to the localized type name, a hyphen and the last six
            // characters of the unique name. For example, if the type name is "Risk" and the
            // unique name ends in "A1B2C3", the name becomes "Risk-A1B2C3". The unique name must
            // be at least six characters long or substring throws.
            if(name == null || name.equals("")) 
            	name = strRisk + "-" + uniqueObjectName.substring(uniqueObjectName.length()-6);
      
            createAndConnect(context,
                             TYPE_RISK,
                             name,
                             uniqueObjectName,
                             policy,
                             vault,
                             RELATIONSHIP_RISK,
                             (DomainObject)riskHolder,
                             true);

            projectAccessListId = (String)riskHolderData.get(SELECT_ACCESS_LIST_ID);
            projectAccessKeyId  = (String)riskHolderData.get(SELECT_ACCESS_KEY_ID);
		   
            // The access list id takes priority. The access key id is used only when the holder
            // returns no list id or an empty one.
            if(projectAccessListId == null || projectAccessListId.equals(""))
                projectAccessListId = projectAccessKeyId;

            // The access key link is made only after createAndConnect, because this object has no
            // id until then. If both selects are empty, no access key link is made.
            if(projectAccessListId != null && !projectAccessListId.equals(""))
                DomainRelationship.connect(context,
                        newInstance(context, projectAccessListId),
                        RELATIONSHIP_PROJECT_ACCESS_KEY, 
                        (DomainObject)this);

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            // Any failure, including the license check, aborts the whole transaction, so the risk
            // object and its holder connection are rolled back together.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Create a <code>RiskRPNRelationship</code> object between this object and the
     * appropriate <code>RPN</code> object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>RiskRPNRelationship</code> object
     * @throws FrameworkException if the operation fails
     */
     public RiskRPNRelationship createRPN(Context context) 
         throws FrameworkException {


		DomainRelationship domainRelationship = null;
		
         RPN rpnObject   = new RPN();
         
         // This single-value select reads one RPN id. When there is none, a new RPN is created and
         // connected to this risk. Otherwise another Risk RPN relationship is connected to the
         // existing RPN, so every call adds a new connection.
         String rpnId = (String) this.getInfo(context, SELECT_RPN_ID);
         if(ProgramCentralUtil.isNullString(rpnId))
         {
        	 // The RPN takes its type's default policy and is created with a null name.
        	 domainRelationship = rpnObject.create(context,
                     null,
                     rpnObject.getDefaultPolicy(context, TYPE_RPN),
                     (DomainObject)this);
         }
         else
         {
        	 rpnObject.setId(rpnId);
        	 domainRelationship = DomainRelationship.connect(context,
                     			(DomainObject)this,
                     			RELATIONSHIP_RISK_RPN,
                     			rpnObject);
         }

         
         
        RiskRPNRelationship riskRPNRelationship = 
            new RiskRPNRelationship(domainRelationship);

         return(riskRPNRelationship);
     }

     /**
     * Returns a <code>MapList</code> of assigned objects
     *
     * @param context the eMatrix <code>Context</code> object
     * @param staleObjectWhere a query where string to restrict the result set
     *        qurying objects from the server
     * @param staleRelationshipWhere a query where string to restrict the result 
     *        set querying relationships from the server
     * @return assignees <code>MapList</code> of assignee <code>Map</code> objects. The
     *         relationship ID is accessible via
     *         DomainConstants.SELECT_RELATIONSHIP_ID
     * @throws     FrameworkException if the operation fails
     */
     public MapList getAssignees(
         Context context,
         StringList objectSelects,
         StringList relationshipSelects,
         String staleObjectWhere,
         String staleRelationshipWhere)
             throws FrameworkException {
                 
         // Assignees are found with any type pattern, one level deep, on the to side of this risk.
         MapList members = getRelatedObjects(
                context,
                RELATIONSHIP_ASSIGNED_RISK,
                "*",
                objectSelects,
                relationshipSelects,
                true,                // to direction
                false,               // from direction
                (short) 1,           // recursion level
                staleObjectWhere,        // object where clause
                staleRelationshipWhere); // relationship where clause 

         return(members);
     } 

    /**
    * Returns a <code>MapList</code> of risks to which the person is assigned.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param person the eMatrix <code>Person</code> object for which to retrieve
    *        the assigned risks 
    * @param objectSelects a <code>StringList</code> specifying the object selectables
    *        to retrieve
    * @param relationshipSelects a <code>StringList</code> specifying the relationship
    *        selectables to retrieve
    * @param objectWhere a query where clause for the objects (optional)
    * @param relationshipWhere a query where clause for the relationships (optional)
    * @return risks a <code>MapList</code> of risk <code>Map</code> objects. The
    *         relationship ID is accessible via
    *         <code>DomainConstants.SELECT_RELATIONSHIP_ID</code>
    * @exception FrameworkException if the operation fails
    * @see #addAssignees
     */
    public static MapList getAssignedRisks(
        Context context,
        Person person,
        StringList objectSelects,
        StringList relationshipSelects,
        String objectWhere,
        String relationshipWhere)
        throws FrameworkException {
                 
		// The person is the from end, so risks are read in the from direction from the person with
		// any type pattern.
		return(person.getRelatedObjects(
			context,
			RELATIONSHIP_ASSIGNED_RISK,
			"*",
			objectSelects,
			relationshipSelects,
			false,	// to direction
			true,	// from direction
			(short) 1,  // recursion level
			objectWhere,
			relationshipWhere));
     }

    
    public String getDocumentRelationshipType() {

        return(RELATIONSHIP_REFERENCE_DOCUMENT);
    }

    public String getDefaultPolicy(Context context, String vaultName) {
    	// The vault name is ignored, and every risk gets the project risk policy.
    	return (POLICY_PROJECT_RISK);
    }
    
    /**
    * Returns a <code>MapList</code> of connected risk items.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param objectSelects a <code>StringList</code> specifying the object selectables
    *        to retrieve
    * @param relationshipSelects a <code>StringList</code> specifying the relationship
    *        selectables to retrieve
    * @param objectWhere a query where clause for the objects (optional)
    * @param relationshipWhere a query where clause for the relationships (optional)
    * @return <code>MapList</code> of risk item <code>Map</code> objects. The
    *         relationship ID is accessible via
    *         DomainConstants.SELECT_RELATIONSHIP_ID
    * @exception FrameworkException if the operation fails
    * @see #addRiskItem(Context,String)
    */
	public MapList getRiskItems(
		Context context,
		StringList objectSelects,
		StringList relationshipSelects,
		String objectWhere,
		String relationshipWhere)
		throws FrameworkException {
		
		// Risk items are the to ends of Risk Item relationships from this risk, one level deep.
		MapList objects = getRelatedObjects(
			context,
			RELATIONSHIP_RISK_ITEM,
			"*",
			objectSelects,
			relationshipSelects,
			false,                   // to direction
			true,                    // from direction
			(short) 1,               // recursion level
			objectWhere,             // object where clause
			relationshipWhere);      // relationship where clause
			
		return(objects);
	}

    /**
    * Retrieve a <code>Map</code> containing the parent info for the specified 
    * select statements.
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param objectSelects a <code>StringList</code> object containing the select statements
    * @return a <code>Map</code> object containing the parent info
    * @exception FrameworkException if the operation fails
    */
    public Map getParentInfo(
        Context context, 
        StringList objectSelects)
        throws FrameworkException {
            
        Map parent     = null;
        MapList parentInfo = new MapList();
        
        try {
            // The parent is read under the pushed context. popContext runs in finally so the
            // context stack stays balanced even when the query throws.
            ContextUtil.pushContext(context);
            
            parentInfo = getRelatedObjects(context,
                                           RELATIONSHIP_RISK,
                                           "*",
                                           objectSelects,
                                           null,
                                           true,
                                           false,
                                           (short)1,
                                           "",
                                           "");
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    
        // Only the first holder found is returned. The result is null when the risk has no holder.
        if(parentInfo.size() != 0)
          parent = (Map)parentInfo.get(0);
          
        return(parent);
    }
    
	public static MapList getRisks(
		Context context, 
		RiskHolder riskHolder, 
		StringList objectSelects, 
		StringList relationshipSelects, 
		String objectWhere)
		throws FrameworkException {

		DomainObject riskHolderObject = (DomainObject)riskHolder;

		String relationshipPattern = RELATIONSHIP_RISK;
		// Only holders matching these three type names are returned. The last two are literal
		// names rather than schema properties.
		String objectPattern = TYPE_PROJECT_MANAGEMENT + "," + 
		"Software Release" + "," + "Software Feature";

		MapList risks = riskHolderObject.getRelatedObjects(
			context, 
			relationshipPattern,      
			objectPattern,  
			objectSelects, 
			relationshipSelects, 
			false,                   // to direction
			true,                    // from direction
			(short) 1,               // recursion level
			objectWhere,             // object where clause
			"");	           // relationship where clause

		return(risks);
	}
  
	public static MapList getRisks(
		Context context, 
		StringList objectSelects, 
		StringList relationshipSelects, 
		String objectWhere, DomainObject  obj)
		throws FrameworkException {


		String relationshipPattern = RELATIONSHIP_RISK_ITEM;
		String objectPattern = "*";

		// This finds the risks that have obj as a risk item, walking RiskItem in the to direction
		// from obj.
		MapList risks = obj.getRelatedObjects(
			context, 
			relationshipPattern,      
			objectPattern,  
			objectSelects, 
			relationshipSelects, 
			true,                   // to direction
			false,                    // from direction
			(short) 1,               // recursion level
			objectWhere,             // object where clause
			"");	           // relationship where clause

		return(risks);
	}


	/** 
	 * Return a list of rpn values associated with this risk.
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param relationshipSelects a <code>StringList</code> specifying the relationship
	 *        selectables to retrieve
	 * @param where the where clause for the relationship only
	 * @return a <code>MapList</code>   
	 * @exception FrameworkException if the operation fails
	 */
	public MapList getRPNs(
		Context context,
		StringList relationshipSelects,
		String where)
		throws FrameworkException {

		// The type pattern admits both Risk and RPN on the far end. Only relationship selects are
		// requested, with no object selects.
		return(getRelatedObjects(context,
					 RELATIONSHIP_RISK_RPN,
					 TYPE_RISK    + "," +
					 TYPE_RPN,
					 null,
					 relationshipSelects,
					 false,
					 true,
					 (short) 1,
					 "",
					 where));
	}

    /**
    * Retrieves a <code>MapList</code> of objects containing the overview
    * information for the specified type.
    * 
    * @param context the eMatrix <code>Context</code> object
    * @return <code>MapList</code> containing the overview information for the
    *         specified type.
    * @exception FrameworkException if the operation fails
    */
    public static MapList getTypeAttributes(
        Context context) 
        throws FrameworkException {
		    
    	return(getTypeAttributes(context, TYPE_RISK));
    }

	/**
	 * Remove the risk connected by the specified relationship.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param relId the id of the relationship to the risk
	 * @throws     FrameworkException if the operation fails
	 */

	public void remove(Context context, String relId)
		throws FrameworkException{

		try {
			ContextUtil.startTransaction(context, true);

			DomainRelationship  domrel          =  new DomainRelationship(relId);
			// Opening and closing the relationship loads its ends, so getTo can be read
			// afterwards.
			domrel.closeRelationship(context, domrel.openRelationship(context));

			// get Type of the object
			String type = FrameworkUtil.getType(context, domrel.getTo());

			// Only a relationship whose to end is of type Risk is removed. Any other type raises
			// the localized InvalidChild message with the type substituted, and that rolls back
			// the transaction.
			if(type.equals(TYPE_RISK)) {  
				try {
					this.remove(context, domrel.getTypeName());
				}
				catch(Exception ex) {
					// for any exception, throw framework exception
					throw new FrameworkException(ex.getMessage());
				}

				super.remove(context);
			} else {
				// the connected object is not a risk
				String key = "emxFramework.Beans.Message.InvalidChild";
				String language = (context.getLocale().getLanguage());
				// compose the message
				String propertyKey = EnoviaResourceBundle.getProperty(context, "Framework", key, language);
				String errorMessage = StringResource.format(propertyKey, "type", type);

				throw new FrameworkException(errorMessage);
			}
			
			// Commit is reached only when the removal succeeded, because both the error branch and
			// a failed removal throw first.
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

	}
	
	
	public void removeAssignee(
        Context context, 
        String objectId)
        throws FrameworkException {
            
        // The argument passed here is the id of the Assigned Risk connection, not the id of the
        // person.
        DomainRelationship.disconnect(context, objectId);
    }

	public void removeRiskItem(
        Context context, 
        String objectId)
        throws FrameworkException {
            
        // The argument passed here is the id of the Risk Item connection, not the id of the
        // connected object.
        DomainRelationship.disconnect(context, objectId);
    }

    /**
     * Override DomainObject.triggerDeleteOverride() as the connected RPNs
     * must be deleted when the risk is deleted.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return 0 on success
     * @throws     FrameworkException if the operation fails
     */
     public int triggerDeleteOverride(Context context) 
         throws FrameworkException {

         try {
             RPN rpnObject   = new RPN();
             StringList toObjectIds = getInfoList(context,
                                                  SELECT_RPN_ID);

             // One RPN instance is reused by resetting its id, and every RPN reached through the
             // Risk RPN relationship is deleted before the risk itself.
             for(int i = 0; i < toObjectIds.size() ; i++) {
                 rpnObject.setId((String)toObjectIds.elementAt(i));
                 rpnObject.deleteObject(context);
             }

            // Returning 0 lets the delete of the risk continue.
            return(0);
         } catch (Exception ex) {
            throw new FrameworkException(ex);
         }
    }

	/**
    * Creates a Risk object
	* 
    * @param context the eMatrix <code>Context</code> object
	* @param name the name of the risk
	* @exception FrameworkException if the operation fails
	*/
	public void create(Context context, String name, String policy)
		throws FrameworkException {
			// The cast to String is required because a bare null would match both this
			// four-argument create and the RiskHolder overload, and the call would not compile.
			this.create(context, name, policy, (String)null);
	}

	/**
	 * Creates a Risk object
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the name of the risk
	 * @param vault The vault to check the object into.
	 * @exception FrameworkException if the operation fails
	 */
    public void create(
			Context context, 
			String name, 
			String policy, 
			String vault)
			throws FrameworkException {

		try {
			ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
			ContextUtil.startTransaction(context, true);
			
            String uniqueObjectName = getUniqueName("");
            String strRisk = i18nNow.getTypeI18NString(TYPE_RISK, context.getSession().getLanguage());  
            if(name == null || name.equals("")) 
            	name = strRisk + "-" + uniqueObjectName.substring(uniqueObjectName.length()-6); 
			
			// Here the object is created with a null revision and no holder connection. The unique
			// name is used only for the default name.
			createObject(context, TYPE_RISK, name, null, policy, vault);
			ContextUtil.commitTransaction(context);
			
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Connect the risk to risk holder.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws     FrameworkException if the operation fails
	 */
	public void connect(Context context, RiskHolder riskHolder)
		throws FrameworkException {

		try {
			ContextUtil.startTransaction(context, true);

			String vault = null;
			String projectAccessListId = null;
			String projectAccessKeyId = null;

			String SELECT_VAULT             = "vault";
			String SELECT_ACCESS_LIST_ID    = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
			String SELECT_ACCESS_KEY_ID     = Task.SELECT_PROJECT_ACCESS_KEY_ID;

			StringList selects = new StringList(3);

			selects.add(SELECT_VAULT);
			selects.add(SELECT_ACCESS_LIST_ID);
			selects.add(SELECT_ACCESS_KEY_ID);

			Map riskHolderData = ((DomainObject)riskHolder).getInfo(context, selects);

			vault = (String)riskHolderData.get(SELECT_VAULT);

			// The holder connection and the access key link share one transaction, so if the
			// second step fails the first is undone.
			addRisk(context, 
					this.getId(), 
					riskHolder); 

			projectAccessListId = (String)riskHolderData.get(SELECT_ACCESS_LIST_ID);
			projectAccessKeyId  = (String)riskHolderData.get(SELECT_ACCESS_KEY_ID);

			if(projectAccessListId == null || projectAccessListId.equals(""))
				projectAccessListId = projectAccessKeyId;

			// The same access list id, falling back to the access key id, is used as in create, so
			// connecting an existing risk leaves it linked exactly like a newly created one.
			if(projectAccessListId != null && !projectAccessListId.equals(""))
				DomainRelationship.connect(context, newInstance(context, projectAccessListId), RELATIONSHIP_PROJECT_ACCESS_KEY, (DomainObject)this);

			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
	
	/**
     * Retrives the Project Information associated to a risk
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param selectionList list of objectSelectable
     * @return Project Object information.
     * @throws MatrixException if operation fails
     */
    public Map getProjectInfo(Context context, StringList selectionList) throws MatrixException {    	
    	Map projectInfoMap = new HashMap();
    	// The project id is found by going from this risk back along the project access key to its
    	// access list, then on to the object connected by the project access list.
    	String strProjectId = (String) getInfo(context , "to["+ DomainObject.RELATIONSHIP_PROJECT_ACCESS_KEY+ "].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.id");
    	
    	DomainObject project  = newInstance(context , strProjectId);
    	projectInfoMap =  project.getInfo(context, selectionList);
    	return projectInfoMap;
    }
    
    
    public static MapList getProjectAllRisks(Context context , TaskHolder project, String riskTypes) throws MatrixException {
    	MapList riskList = new MapList();
    	Map taskInfoMap = null;
    	try{
    		
        	StringList taskselect =  new StringList();
        	taskselect.add("id[connection]");
        	taskselect.add("name[connection]");
        	
        	StringList projectSelect =  new StringList();
        	projectSelect.add("id");
        	projectSelect.add("name");
        	  	
        
        	
        	MapList tasks = Task.getTasks(context, project, 0, projectSelect, taskselect );
        	String taskId = null;
        	String taskName = null;
        	// One Task instance is reused for every task in the list by resetting its id before
        	// each lookup.
        	Task task = (Task) DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"Program");
        	
        	if(tasks != null){
        		Iterator itr = tasks.iterator();
        		Map taskInfo = null;
        		MapList risks = null;
        		StringList riskSelectables = new StringList();
            	riskSelectables.add("id");
            	riskSelectables.add("name");
            	riskSelectables.add("description");
            	riskSelectables.add(SELECT_ESTIMATED_START_DATE);
            	riskSelectables.add(SELECT_ESTIMATED_END_DATE);
            	riskSelectables.add(SELECT_ACTUAL_START_DATE);
            	riskSelectables.add(SELECT_ACTUAL_END_DATE);
            	riskSelectables.add(SELECT_RISK_ITEMS_ID);
            	riskSelectables.add(SELECT_RISK_ITEMS_NAME);
            	riskSelectables.add(SELECT_EFFECTIVE_DATES);
        		riskSelectables.add(SELECT_ASSIGNEES_FIRST_NAME);
        		riskSelectables.add(SELECT_ASSIGNEES_LAST_NAME);
        		Map riskInfo = null;
        		while(itr.hasNext()){
        			taskInfo  = (Map) itr.next();
        			taskId = (String)  taskInfo.get("id");
        			taskName = (String)  taskInfo.get("name");
        			task.setId(taskId);
        			// The riskTypes argument is passed in the object where clause position of
        			// getRisks, not as a type pattern.
        			risks = getRisks(context, task, riskSelectables, null, riskTypes);
        			// A null result from getRisks is skipped, so the list only ever grows.
        			if(null != risks)
        			riskList.addAll(risks);
        		}
        	}
        	
    		
    	}catch(Exception e){
    		throw e;
    	}finally{
    		// the risks collected so far are returned even if an error occurred
    		return riskList;
    	}
    }

	public void addAssignees(Context context, String assignee) throws Exception {
		
		String[] assigneeIds  = new String[1];
		assigneeIds[0]		  = assignee;
		// The connection runs in the same direction as the array version of addAssignees, which is
		// the direction that getAssignees and getAssignedRisks read.
		DomainRelationship.connect(context, 
                (DomainObject)this, 
                RELATIONSHIP_ASSIGNED_RISK, 
                false, 
                assigneeIds, 
                true);
		
		 String objectId = getObjectId();
		 String strAssignee = DomainObject.newInstance(context,assignee).getInfo(context, DomainConstants.SELECT_NAME);
		 String strObjectType = "Project Lead";
		 // The grant name is the assignee's name with "_PRJ" appended, so an assignee named
		 // "user1" gives "user1_PRJ".
		 String strGrantName	   = strAssignee+"_PRJ"; 
		 boolean hasMultipleOwnershipGrant = DomainAccess.hasObjectOwnership(context,objectId,null,strGrantName,"Multiple Ownership For Object");
		 // The ownership grant is created only when no grant with that name and comment exists, so
		 // calling this again for the same assignee adds no second grant.
		 if(!hasMultipleOwnershipGrant){
			 String strComments = "Multiple Ownership For Object";
			 DomainAccess.createObjectOwnership(context, objectId, assignee, strObjectType, strComments);
		 }
	}

}
