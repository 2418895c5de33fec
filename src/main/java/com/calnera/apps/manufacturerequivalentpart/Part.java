/*
 * Adds manufacturer-equivalent operations to a common Part domain class: it finds parts whose
 * policy carries an "Equivalent" classification, lists the locations allocated to a part, and
 * connects, disconnects and deletes equivalent parts together with their Location Equivalent
 * objects. The policy helpers turn a type's policies into a where clause, and both find methods
 * use that clause with DomainObject.findObjects. Connect, disconnect and delete first check
 * whether the user holds one of the engineer roles, using isRoleExist and context.isAssigned. If
 * so, they run raw MQL under a pushed context with history switched off, then write history
 * entries by hand under the user's own context. Otherwise they fall back to the ordinary domain
 * connect, disconnect and delete calls. Instance methods act on the business object id this
 * instance holds, and disconnectMEPs changes that id while it runs.
 */
package com.calnera.apps.manufacturerequivalentpart;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.RelationshipType;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Part that works on manufacturer equivalents; the instance methods use the object id held by the
 * inherited domain object as "this" part in relationship queries and connects.
 */
public class Part extends com.calnera.apps.common.Part
{
    private static final long serialVersionUID = 1L;
    /**
     * Key of a global RPE variable; addManufacturerEquivalentParts sets it to the quoted current
     * user name around its pushed-context connect and clears it to an empty string afterwards.
     */
    private static final String MX_PREVIOUS_CONTEXT_USER_NAME = "MX_Previous_Context_Username";
	/**
	 * Constructor for Part.
	 */
	public Part()
	{
		super();
	}

	/**
	 * Constructor for Part.
	 */
	public Part(String id) throws Exception
	{
		super(id);
	}


	/**
	 * Constructor for Part.
	 */
	public Part(BusinessObject bo) throws Exception
	{
		super(bo);
	}

	/**
	 * Gets the small icon property for the given type. Falls back to the
	 * icon of the parent type and finally to the default type icon.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param type the name of the type
	 * @return the icon property value, or an empty String if none is found
	 * @throws FrameworkException if the operation fails
	 */
	public static String getTypeIconProperty( Context context, String type ) throws FrameworkException {
        // Starts empty, so a null or empty type returns "" without any lookup.
        String typeProperty   = "";
        try
        {
            if ( type != null && type.length() > 0)
            {
            	String iconProperty = "emxFramework.smallIcon.";
            	String defaultProperty = "emxFramework.smallIcon.defaultType";

                // The property key is built from the type's admin alias, not its display name; if
                // no alias comes back, the method returns "" without trying parents or the
                // default.
                String label = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
                if ( label != null && label.length() > 0) {
                    String propName = iconProperty + label.trim();

                    try
                    {
                    	// Any exception from this lookup is treated the same as a missing key, so
                    	// the parent and default fallbacks below still run.
                    	typeProperty = EnoviaResourceBundle.getProperty( context, propName );
                    }
                    catch ( Exception ex )
                    {
                        // Carry on, using the parent type or the default icon
                    	typeProperty = "";
                    }

                    // Fallback chain: the parent type is tried recursively, and the default icon
                    // is used only if that also yields nothing.
                    if( typeProperty == null || typeProperty.length() == 0 )
                    {
                        BusinessType bt = new BusinessType(type,context.getVault());
                        if(bt != null)
                        {
                            // Example: type C has parent B, which has parent A, and none of them
                            // has a key. The call for C recurses to B, and B recurses to A. A has
                            // no parent, so it returns the default icon. B then gets that
                            // non-empty value and returns it, and C returns the same value.
                            String parent = bt.getParent(context);

                            if(parent != null)
                            {
                                typeProperty = getTypeIconProperty(context,parent);
                            }
                        }

                        // This check trims, so a parent result made only of blanks also falls
                        // through to the default icon.
                        if ( typeProperty == null || typeProperty.trim().length() == 0 )
                        {
                            // Carry on, using emxFramework.smallIcon.defaultType
                            typeProperty = EnoviaResourceBundle.getProperty( context, defaultProperty );
                        }
                    }
                }
            }
        }catch( MatrixException ex )
        {
            // MatrixException from building the type or reading its parent reaches the caller as a
            // FrameworkException.
            throw new FrameworkException( ex );
        }

        return typeProperty;
    }


    /**
	 * Get the value of the policy classificaiton for the policy passed
	 *
	 * @param context containing current session information.
	 * @param policy the policy name.
	 * @return the policy classification.
	 * @exception  FrameworkException  if operation is unsuccessful.
	 */
	public static String getPolicyClassification(Context context, String policy) throws FrameworkException
	{
        // Selects the PolicyClassification property value on the policy admin object.
        final String POLICY_CLASSIFICATION = "property[PolicyClassification].value";
        final String MQL_PRINT_POLICY = " print policy $1 select $2 dump";

        String policyClassification = "";
        String command = MQL_PRINT_POLICY;
        String selects = POLICY_CLASSIFICATION;

        try
        {
            // $1 is the policy name and $2 the select; with dump the output holds only the value,
            // not a labelled field.
            policyClassification = MqlUtil.mqlCommand(context, command, new String[]{policy, selects});
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }
        // Trimmed so that exact comparisons, such as the "Equivalent" check in
        // getEquivalentPartPolicies, are not upset by surrounding whitespace in the MQL output.
        return policyClassification.trim();
	}

	/**
	 * Gets select list for getting MEP info
	 * @param context the eMatrix <code>Context</code> object
	 * @return selectList - StringList containg select list fields
	 * @throws FrameworkException if the operation fails
	 */

	public StringList getMEPSelectList(Context context) throws FrameworkException
	{
		// The capacity of 1 is only a hint; the list ends with eleven selects.
		StringList selectList = new StringList(1);

		// Formatting select list
		selectList.addElement(SELECT_ID);
		selectList.addElement(SELECT_TYPE);
		selectList.addElement(SELECT_DESCRIPTION);
		selectList.addElement(SELECT_NAME);
		selectList.addElement(SELECT_POLICY);
		selectList.addElement(SELECT_CURRENT);
		// Name of the object at the from end of an incoming Manufacturing Responsibility
		// relationship.
		selectList.addElement("to[" + RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.name");

		// Two-hop select: it goes from this part back over its incoming Manufacturer Equivalent
		// relationship to the from-side object, then reads that object's incoming Allocation
		// Responsibility Location Status attribute.
		String equivalentLocationStatus = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from."+
		"to["+RELATIONSHIP_ALLOCATION_RESPONSIBILITY+"].attribute["+ATTRIBUTE_LOCATION_STATUS+"].value";

		// Same attribute read directly on this part's incoming Allocation Responsibility. Callers
		// get both, so a status is available whether the allocation sits on the part or on the
		// object it hangs from.
		String allocationLocationStatus = "to["+RELATIONSHIP_ALLOCATION_RESPONSIBILITY+
		"].attribute["+ATTRIBUTE_LOCATION_STATUS+"].value";

		selectList.addElement(equivalentLocationStatus);
		selectList.addElement(allocationLocationStatus);

		// Location Preference is fetched in the same two forms as Location Status above: through
		// the Manufacturer Equivalent source, and directly.
		String equivalentLocationPreference = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from."+
		"to["+RELATIONSHIP_ALLOCATION_RESPONSIBILITY+"].attribute["+ATTRIBUTE_LOCATION_PREFERENCE+"].value";

		String allocationLocationPreference = "to["+RELATIONSHIP_ALLOCATION_RESPONSIBILITY+
		"].attribute["+ATTRIBUTE_LOCATION_PREFERENCE+"].value";

		selectList.addElement(equivalentLocationPreference);
		selectList.addElement(allocationLocationPreference);
		return selectList;
	}

	/**
	 * Gets Manufacturer Equivalents
	 * params context, the eMatrix <code>Context</code> object
	 *         selectList - StringList containg select list fields
	 *         objectPattern - string
	 *         objectWhere - additional where clause
	 * return mlManufacturerEquivalents - MapList of the found parts
	 *
	 * @throws FrameworkException if the operation fails
	 */
	public MapList getManufacturerEquivalents(
                                                 Context context,
                                                 StringList selectList,
                                                 String objectPattern,
                                                 String objectWhere)
		throws FrameworkException
	{
      MapList mlManufacturerEquivalents;
      // The schema is queried on every call to find the Part policies whose classification is
      // Equivalent.
      StringList processedPolies = getEquivalentPolicies(context, TYPE_PART);
      // Builds a clause of the form policy matchlist 'list' ','. For example, policies P1 and P2
      // give policy matchlist 'P1,P2' ','. If objectWhere is "current == Release", " && current ==
      // Release" is appended to that.
      StringBuffer objWhere = new StringBuffer("policy matchlist '");
      for(int j=0; j < processedPolies.size(); j++)
      {
         if(j!=0)
        {
            objWhere.append(',');
         }
         objWhere.append((String)processedPolies.get(j));
      }
      // The second quoted argument of matchlist is the separator, which matches the commas placed
      // between the policy names above.
      objWhere.append("' ',' ");

      // A null or empty objectWhere adds nothing, so the search is restricted by policy alone.
      if(objectWhere != null && !"".equals(objectWhere)){
        	   objWhere.append(" && ");
		   objWhere.append(objectWhere);
      }

	   // Name, revision, owner and vault are all wildcards, so only the type and the where clause
	   // limit the result. Each map carries the keys of selectList.
	   mlManufacturerEquivalents = DomainObject.findObjects(context,
						                                    TYPE_PART,                    // object type
						                                    QUERY_WILDCARD,               // name
						                                    QUERY_WILDCARD,               // revision
						                                    QUERY_WILDCARD,               // owner
						                                    QUERY_WILDCARD,               // vault
                                                            objWhere.toString(), 		  // policy for MEPs
 							                                true,                         // expand objects
    	                                                    selectList);                  // object selects


		return mlManufacturerEquivalents;
	}


    /**
     * Convenience overload that passes a null typeSelect, so the findObjects call without the
     * extra select argument is used.
     */
    public MapList getManufacturerEquivalentsWithLimit(Context context,
                                                       StringList selectList,
                                                       String objectPattern,
                                                       String objectWhere,
                                                       int limit)
       throws FrameworkException
    {
       return getManufacturerEquivalentsWithLimit(context, selectList, objectPattern, objectWhere, limit, null);
    }


	/**
	 * Gets list of policies for Equivalent classification
	 * @param context the eMatrix <code>Context</code> object
	 * @param type type
	 * @return StringList - List of policies for Equivalent classification
	 * @throws FrameworkException if the operation fails
	 */
	public static StringList getEquivalentPolicies(Context context, String type)
		throws FrameworkException
	{
        // The classification text is compared case-insensitively in the method below, so
        // "equivalent" would also match.
        return getPoliciesforTypeClassification(context, type, "Equivalent");
	}


	/**
	 * Gets list of policies for a type, whose classfication is same as passed
	 * @param context the eMatrix <code>Context</code> object
	 * @param type type
	 * @param classificationName name of classification
	 * @return StringList - List of policies with the given classification
	 * @throws FrameworkException if the operation fails
	 */
	public static StringList getPoliciesforTypeClassification(Context context, String type,
                                                                                       String classificationName)
		throws FrameworkException
	{
        // Ends as the type's policy names joined by commas, with no trailing comma, for example
        // "A,B,C".
        String processedPolicies = "";
        try
        {
            Vault vault = context.getVault();
            BusinessType btEquivalentType = new BusinessType(type, vault);
            // The type is opened before its policies are read and closed after the loop.
            btEquivalentType.open(context);
            PolicyList listOfPolicies = btEquivalentType.getPolicies(context);

            // build a comma separated list of the type's policies
            PolicyItr policyItr = new PolicyItr( listOfPolicies );
            // True only before the first name is added, so a comma is written between names and
            // never before the first one.
            boolean bFalg = true;
            while( policyItr.next() )
            {
                if(!bFalg)
                {
                    processedPolicies += ",";
                }
                Policy policy = (Policy) policyItr.obj();
                processedPolicies += policy.getName();
             	bFalg = false;
            }
            btEquivalentType.close(context);
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }


        final String POLICY_CLASSIFICATION = "property[PolicyClassification].value";
        // A single list command covers all policies: the comma-separated names act as the pattern,
        // and each policy prints its name and its classification property.
        final String MQL_PRINT_POLICY = "list policy $1 select $2 $3 dump";

        String policyClassification = "";
        String command = MQL_PRINT_POLICY;
        String selects = POLICY_CLASSIFICATION;

        try
        {
            // $1 receives the whole comma-joined policy list, $2 "name" and $3 the classification
            // select.
            policyClassification = MqlUtil.mqlCommand(context, command, new String[]{processedPolicies, "name", selects});
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }

        StringList slEquivalentPolicyList = new StringList();
        // Each output line is expected as name, comma, classification. For example, "Policy
        // A,Equivalent" adds "Policy A". A line with only a name, meaning no classification is
        // set, has no second token and is skipped.
        StringTokenizer polyTokenList = new StringTokenizer(policyClassification,"\n");
        while(polyTokenList.hasMoreTokens())
        {
            StringTokenizer policy = new StringTokenizer(polyTokenList.nextToken(),",");
            if(policy.hasMoreTokens())
            {
            String pol = policy.nextToken();//name
            // Only the token right after the name is compared. The name is added when it equals
            // classificationName, ignoring case.
            if(policy.hasMoreTokens() && (policy.nextToken()).equalsIgnoreCase(classificationName))
                slEquivalentPolicyList.addElement(pol);
            }
        }

		return slEquivalentPolicyList;
	}

	/**
	 * Gets list of policies for Equivalent classification
	 * @param context the eMatrix <code>Context</code> object
	 * @return StringList - List of policies for Equivalent classification
	 * @throws FrameworkException if the operation fails
	 */
	public static StringList getEquivalentPartPolicies( Context context ) throws FrameworkException
	{
		// Same goal as getEquivalentPolicies(context, TYPE_PART), reached differently: one MQL
		// call lists the type's policies, then one call per policy reads its classification.
		StringList slEquivalentPolicyList = new StringList();
		try
		{
				// Resolves the symbolic name type_Part to the actual type name in the schema.
				String type_Part = PropertyUtil.getSchemaProperty(context, "type_Part");

        final String SELECT_POLICY = "policy";
        final String MQL_PRINT_TYPE = "print type $1 select $2 dump $3";

        String policies = "";
        String policy = "";
        String policyClassification = "";
        String command = MQL_PRINT_TYPE;
        String selects = SELECT_POLICY;
        String delim = "|";

        // $3 sets the dump separator to "|", so the output reads like "P1|P2|P3" and is split on
        // that character below.
        policies = MqlUtil.mqlCommand(context, command, new String[]{type_Part, selects, delim});
        StringTokenizer tokenizer = new StringTokenizer(policies, "|");
        while (tokenizer.hasMoreTokens())
        {
            policy = tokenizer.nextToken();
            policyClassification = getPolicyClassification(context, policy);
            // Exact, case-sensitive match on the trimmed classification, unlike the
            // equalsIgnoreCase test in getPoliciesforTypeClassification.
            if("Equivalent".equals(policyClassification))
            {
                slEquivalentPolicyList.add(policy);
            }
        }

		}catch (Exception ex)
		{
			// Every failure, including a FrameworkException from getPolicyClassification, is
			// wrapped in a new FrameworkException.
			throw new FrameworkException(ex);
		}

		return slEquivalentPolicyList;
	}

	/**
	 * Add the Locations to the MEP specified
	 * @param context Context
	 * @param sLocationList the Location object ids, separated by sDelimiter
	 * @param sDelimiter the delimiter used in sLocationList
	 * @throws FrameworkException if the operation fails
	 * @throws Exception if the operation fails
	 */
	public void addLocations(Context context,String sLocationList,String sDelimiter) throws FrameworkException,Exception
	{
		MapList mlResultList = null;
		try
		{
			// Empty pieces between adjacent delimiters produce no token, so "a,,b" yields two ids.
			StringTokenizer strToken = new StringTokenizer(sLocationList,sDelimiter);
			StringList sImpactedLocations = new StringList();
			while(strToken.hasMoreTokens())
			{
				sImpactedLocations.addElement(strToken.nextToken());
			}

            // Includes locations reached through Location Equivalent objects (level 2) as well as
            // direct Allocation Responsibility links; only the "id" key of each map is used here.
            MapList mlMEPLocations = getMEPLocations(context);
			DomainObject locObject = DomainObject.newInstance(context);
            String sMEPConnectedLocId = null;

            for(int i=0;i<mlMEPLocations.size();i++)
            {
                Map locIdMap = (Map) mlMEPLocations.get(i);
                sMEPConnectedLocId = (String) locIdMap.get("id");

                // A location already tied to this part is reported with an MQL warning naming its
                // type, name and revision. It is then dropped from the list so it is not connected
                // a second time.
                if (sImpactedLocations.contains(sMEPConnectedLocId))
                {
                    locObject.setId(sMEPConnectedLocId);
                    String sAlreadyConnectErrorMsg = locObject.getType(context) + " " +
                                                            locObject.getName(context) + " " +
                                                             locObject.getRevision(context) + " " +
                                        EnoviaResourceBundle.getProperty(context,"emxManufacturerEquivalentPartStringResource", context.getLocale(),"emxManufacturerEquivalentPart.Common.AlreadyConnected");

                    // The "warning" MQL command sends the message to the user without ending the
                    // operation, so the remaining locations are still processed.
                    MqlUtil.mqlCommand(context,"warning $1", new String[]{sAlreadyConnectErrorMsg});
                    sImpactedLocations.remove(sMEPConnectedLocId);
                }
            }

              // Each location still in the list is connected with the location object at the from
              // end and this part at the to end.
              for (int j=0;j<sImpactedLocations.size(); j++)
			  {
				 //getting the business object
                 locObject.setId((String) sImpactedLocations.elementAt(j));	
				 RelationshipType relType = new  RelationshipType( RELATIONSHIP_ALLOCATION_RESPONSIBILITY );
				 DomainRelationship domRel = DomainRelationship.connect(context,locObject,relType, this);

				 // Every new allocation starts as Required and Preferred; the values are set after
				 // the connect, on the relationship it returned.
				 domRel.setAttributeValue(context, ATTRIBUTE_LOCATION_STATUS,"Required");
	             domRel.setAttributeValue(context, ATTRIBUTE_LOCATION_PREFERENCE,"Preferred");
			 }

		}
		catch(Exception ex)
		{
			// Rethrown unchanged, so callers see the original exception type.
			throw ex;
		}
	}

	/**
	 * Adds a given set of MEPs as Manufacturer Equivalents of the current MEP.
	 * MEPs that are already connected are reported with a warning and skipped.
	 * @param context the eMatrix <code>Context</code> object
	 * @param manufacturerEquivalentPartIds object ids of MEPs to be added as equivalents of the master MEP.
	 * @throws FrameworkException if the operation fails
	 */
      public void addManufacturerEquivalentParts(Context context, String [] manufacturerEquivalentPartIds)
		                                               throws FrameworkException
    {
       StringList equivmeps = null;

	   // The part's own id is read before the transaction starts. It serves as the from object of
	   // the MQL connect and as the target of the first history entry.
	   String currentMEPObjectId = this.getInfo(context, SELECT_ID);

      try
      {
         // All connects and history entries below share one update transaction. It is committed at
         // the end, or aborted in the catch, so a failure on any id undoes the earlier ones.
         ContextUtil.startTransaction(context,true);

          // A null or empty array skips all work and just commits the empty transaction.
          if(manufacturerEquivalentPartIds!= null && manufacturerEquivalentPartIds.length > 0)
          {
               equivmeps = new StringList();
               //get list of object ids of MEPs that have same Manufacturer Equivalent MEPs via
               //Location Equivalent relationships plus List of Equiv MEPs

               StringList relatedObjSelects = new StringList(3);
               relatedObjSelects.addElement(DomainConstants.SELECT_ID);
               relatedObjSelects.addElement(DomainConstants.SELECT_TYPE);
               relatedObjSelects.addElement(DomainConstants.SELECT_NAME);

               StringList relSelects = new StringList(1);

               // The connection id is requested as an object select, so it appears in each
               // returned map.
               relatedObjSelects.addElement("id[connection]");


               // Two-level outward expansion over Location Equivalent and Manufacturer Equivalent.
               // Only level-2 rows are used below, which are the objects two hops away, such as
               // parts behind a Location Equivalent object.
               MapList relatedLE = getRelatedObjects(context,                         		// matrix context
                                                          (RELATIONSHIP_LOCATION_EQUIVALENT + "," + RELATIONSHIP_MANUFACTURER_EQUIVALENT),      // relationship pattern
                                                          (TYPE_LOCATION_EQUIVALENT_OBJECT + "," + DomainConstants.TYPE_PART),          // object pattern
                                                          relatedObjSelects,                   		// object selects
                                                          null,                		              // relationship selects
                                                          false,                        		  // to direction
                                                          true,                   	              // from direction
                                                          (short) 2,                   		      // recursion level
                                                          null,                              // object where clause
                                                          null);

               // Direct Manufacturer Equivalent parts, one level out, which are also treated as
               // already connected.
               MapList meps = getRelatedObjects(context,                                      // matrix context
                                                     RELATIONSHIP_MANUFACTURER_EQUIVALENT,              // relationship pattern
                                                     DomainConstants.TYPE_PART,            // object pattern
                                                     relatedObjSelects,                       		// object selects
                                                     relSelects,                                			// relationship selects
                                                     false,                        		 		// to direction
                                                     true,                   	                // from direction
                                                     (short) 1,                              	// recursion level
                                                     null,                                       // object where clause
                                                     null);


			   for(int j = 0; j < relatedLE.size(); j++)
			   {
				    String mepId="";
					Map tempLE = (Map) relatedLE.get(j);
					String level = "";

					level = (String)tempLE.get("level");
					// Level-1 rows are ignored here because direct equivalents come from the
					// one-level query. An id can appear in both sources, which the contains and
					// remove checks below tolerate.
					if("2".equals(level))
					{
						mepId = (String)tempLE.get(DomainConstants.SELECT_ID);
						equivmeps.add(mepId);
					}
			   }

			    for(int j = 0; j < meps.size(); j++)
                {
                    equivmeps.add((String)(((Map)meps.get(j)).get(DomainConstants.SELECT_ID)));
                }


             // The requested ids are copied into a Vector, so already-connected ids can be removed
             // without touching the caller's array.
             Vector newManufacturerEquivalentPartIds = new Vector(manufacturerEquivalentPartIds.length);

             for(int i = 0; i < manufacturerEquivalentPartIds.length; i++)
             {
                   newManufacturerEquivalentPartIds.addElement(manufacturerEquivalentPartIds[i]);
             }


             for(int i=0;i<equivmeps.size();i++)
             {
                   String mepNameConnected = (String)equivmeps.elementAt(i);
                   // Each requested id already related to this part is reported with a warning and
                   // removed, and the rest are connected. For example, if B is requested and
                   // already sits behind a Location Equivalent object, B is reported and skipped.
                   if(newManufacturerEquivalentPartIds.contains(mepNameConnected) )
                   {
                      //Display Error Message stating that obj is already connected
                      //and remove obj from list to be connected

                      DomainObject locObject = new DomainObject(mepNameConnected);
                      String sAlreadyConnectErrorMsg = locObject.getType(context) + " " +
                                                             locObject.getName(context) + " " +
                                                             locObject.getRevision(context) + " " +
                                         EnoviaResourceBundle.getProperty(context,"emxManufacturerEquivalentPartStringResource", context.getLocale(),"emxManufacturerEquivalentPart.Common.AlreadyConnected");
                      MqlUtil.mqlCommand(context,"warning $1", new String[]{sAlreadyConnectErrorMsg});
                      newManufacturerEquivalentPartIds.remove(mepNameConnected);
                   }
              }

              // Symbolic role names are resolved to real role names. isRoleExist guards each one,
              // so context.isAssigned is asked only about roles that exist.
              String strComponentEngr   = PropertyUtil.getSchemaProperty(context,"role_ComponentEngineer");
              String strDesignEngines   = PropertyUtil.getSchemaProperty(context,"role_DesignEngineer");
              String strMfgEngineer     = PropertyUtil.getSchemaProperty(context,"role_ManufacturingEngineer");
				boolean bComponentEngrRoleExist = isRoleExist(context, strComponentEngr);
				boolean bDesignEnginesRoleExist = isRoleExist(context, strDesignEngines);
				boolean bMfgEngineerRoleExist = isRoleExist(context, strMfgEngineer);

				for(int i = 0; i < newManufacturerEquivalentPartIds.size(); i++)
				{

						String newMEPId = (String)newManufacturerEquivalentPartIds.elementAt(i);
                       DomainObject newMEPObject = DomainObject.newInstance(context);
						// Users holding any of the three engineer roles take the pushed-context
						// path; everyone else connects under their own context.
						if( (bComponentEngrRoleExist && context.isAssigned(strComponentEngr)) ||
						(bDesignEnginesRoleExist && context.isAssigned(strDesignEngines)) ||
						(bMfgEngineerRoleExist && context.isAssigned(strMfgEngineer))
						)
						{
							StringBuffer sbr_mql = null;
							try
							{
								// The real user's name, wrapped in quotes, is kept in a global RPE
								// variable while the context is pushed. The outer finally resets
								// it to "" even if the push or the connect fails.
								PropertyUtil.setGlobalRPEValue(context, MX_PREVIOUS_CONTEXT_USER_NAME, "\""+context.getUser()+"\"");
								ContextUtil.pushContext(context);
								try
								{
								// History is off for the raw connect; the inner finally turns it
								// back on and pops the context, so the session never stays in the
								// pushed user.
								MqlUtil.mqlCommand(context,"history off");
								sbr_mql = new StringBuffer(256);
								sbr_mql.append("connect bus $1 ");
								sbr_mql.append("relationship $2 to $3;");
								// This part is the from object and the new MEP the to object of
								// the Manufacturer Equivalent connection.
								MqlUtil.mqlCommand(context, sbr_mql.toString(), false, new String[]{currentMEPObjectId, RELATIONSHIP_MANUFACTURER_EQUIVALENT,
								newMEPId});
								}
								finally
								{
								MqlUtil.mqlCommand(context,"history on");
								ContextUtil.popContext(context);
								}
							}
							finally
							{
							// Reset the previous context user value
							PropertyUtil.setGlobalRPEValue(context, MX_PREVIOUS_CONTEXT_USER_NAME, "");
							}

							// After the context is popped, two history entries are written by hand
							// under the user's own context. The current part gets "connect rel to
							// type name revision" of the new MEP. The new MEP gets "connect rel
							// from" the current part. For example, linking MEP M-7 rev B adds
							// "connect rel to Part M-7 B" on this part.
							newMEPObject.setId(newMEPId);
							sbr_mql = new StringBuffer(64);
							sbr_mql.append("modify bus ");
							sbr_mql.append("$1 ");
							sbr_mql.append("add history connect comment $2");
							MqlUtil.mqlCommand(context, sbr_mql.toString(), new String[]{currentMEPObjectId,"connect " + RELATIONSHIP_MANUFACTURER_EQUIVALENT +
						                      " to " + newMEPObject.getInfo(context,"type") + " " +
						                      newMEPObject.getInfo(context,"name") + " " +
						                      newMEPObject.getInfo(context,"revision")});

							// The same DomainObject is re-pointed at the current part so that its
							// type, name and revision can be read for the reverse entry.
							newMEPObject.setId(currentMEPObjectId);
							sbr_mql = new StringBuffer(64);
							sbr_mql.append("modify bus ");
							sbr_mql.append("$1 ");
							sbr_mql.append("add history connect comment $2");
							MqlUtil.mqlCommand(context, sbr_mql.toString(), new String[]{newMEPId,"connect " + RELATIONSHIP_MANUFACTURER_EQUIVALENT +
							" from " + newMEPObject.getInfo(context,"type") + " " +
							newMEPObject.getInfo(context,"name") + " " +
							newMEPObject.getInfo(context,"revision")});
						}
						else
						{
							// Users without any of the roles connect through the inherited connect
							// method, without pushing the context or touching history.
							newMEPObject.setId(newMEPId);
							connect(context,RELATIONSHIP_MANUFACTURER_EQUIVALENT,newMEPObject,
							false);
						}
				}
         }
         // Reached only when every warning, connect and history step has succeeded.
         ContextUtil.commitTransaction(context);
      }
      catch (Exception e)
      {
         // Any failure rolls back the whole batch and reaches the caller wrapped in a
         // FrameworkException.
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(e);
      }
      finally
      {
         // Clears the local list of already-related ids, whether or not the method succeeded.
         if (equivmeps != null)
         {
            equivmeps.clear();
         }
         equivmeps = null;
      }
   }



	/**
	 * Get Allocate Locations data for the MEP passed in
	 * @param context Context
	 * @throws Exception if the operation fails
	 */
	public MapList getMEPLocations(Context context) throws Exception
	{
		StringList objSelects = new StringList(3);
            objSelects.addElement(DomainConstants.SELECT_ID);
            objSelects.addElement(DomainConstants.SELECT_NAME);
            objSelects.addElement(DomainConstants.SELECT_TYPE);

		// Direct allocations are kept only when the row's type is exactly one of these five names.
		StringList allowedTypesList = new StringList(5);
		allowedTypesList.addElement(TYPE_ORGANIZATION);
		allowedTypesList.addElement(DomainConstants.TYPE_COMPANY);
		allowedTypesList.addElement(DomainConstants.TYPE_BUSINESS_UNIT);
		allowedTypesList.addElement(DomainConstants.TYPE_DEPARTMENT);
		allowedTypesList.addElement(TYPE_LOCATION);

        StringList relSelects = new StringList(1);
        relSelects.addElement("id[connection]");
		// Inward expansion over both relationships, so level 1 can be a Location Equivalent object
		// pointing at this part and level 2 the location or organization allocated to it.
		StringBuffer relPatternBuffer = new StringBuffer(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
		relPatternBuffer.append(',');
		relPatternBuffer.append(RELATIONSHIP_ALLOCATION_RESPONSIBILITY);

		StringBuffer objectPatternBuffer = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
		objectPatternBuffer.append(',');
		objectPatternBuffer.append(TYPE_LOCATION);
		objectPatternBuffer.append(',');
		objectPatternBuffer.append(TYPE_ORGANIZATION);

        // The direct query looks only for Location and Organization objects linked by Allocation
        // Responsibility.
        StringBuffer allocObjectPatternBuffer = new StringBuffer(TYPE_LOCATION);
		allocObjectPatternBuffer.append(',');
        allocObjectPatternBuffer.append(TYPE_ORGANIZATION);

		MapList mlLocationsAlloc = new MapList();
		MapList mlLocations = new MapList();
		MapList mlLocationsFinal = new MapList();

		// Five parallel vectors indexed together. Each accepted row adds exactly one element to
		// each, which keeps their positions aligned for the map-building loop.
		Vector mlLocationsIds = new Vector();
		Vector mlLocationsNames = new Vector();
        Vector mlConnectionIds = new Vector();
	    Vector mlAllocRespRelIds = new Vector();
		Vector loclabel = new Vector();

		try
		{
			// Two levels in the to direction, with the connection id of each hop selected.
			mlLocations = getRelatedObjects(context,                         		// matrix context
							   relPatternBuffer.toString(),       	    // relationship pattern
							   objectPatternBuffer.toString(), 			// object pattern
							   objSelects,                   		    // object selects
							   relSelects,                   			// relationship selects
							   true,                        		    // to direction
							   false,                   	            // from direction
							   (short) 2,                   	    // recursion level
							   null,                                        // object where clause
							   null);

			// Direct Allocation Responsibility sources of this part, one level inward.
			mlLocationsAlloc = getRelatedObjects(context,                         		// matrix context
							   RELATIONSHIP_ALLOCATION_RESPONSIBILITY,                                // relationship pattern
							   allocObjectPatternBuffer.toString(), // object pattern
							   objSelects,                                          // object selects
							   relSelects,                                          // relationship selects
							   true,                        					// to direction
							   false,                   	 			// from direction
							   (short) 1,                   					// recursion level
							   null,                                    		// object where clause
							   null);



			// The loop assumes a level-1 row comes before its level-2 rows. Each level-2 row is
			// then paired with the connection id of the latest level-1 row seen, which is the link
			// from its intermediate object to this part.
			String sLevel1ConnectionId = null;
			for(int i=0;i<mlLocations.size();i++)
			{
				Map elem = (Map)mlLocations.get(i);
				String type = (String) elem.get(DomainObject.SELECT_TYPE);

				// Level 2 is an indirect location. Its AllocRespRelId is its own allocation link
				// to the intermediate object, while id[connection] is set to the level-1 link.
				if("2".equals((String)elem.get("level")))
				{
					mlLocationsIds.addElement(elem.get(DomainConstants.SELECT_ID));
					mlLocationsNames.addElement(elem.get(DomainConstants.SELECT_NAME));
                                        mlAllocRespRelIds.addElement(elem.get("id[connection]"));
					// The "(equiv)" label marks locations that come through an equivalent object;
					// direct ones get a single space.
					loclabel.addElement("(equiv)");
					mlConnectionIds.addElement(sLevel1ConnectionId);
				}

				if("1".equals((String)elem.get("level")))
				{
					sLevel1ConnectionId = (String) elem.get("id[connection]");
				}

			}

			for(int i=0;i<mlLocationsAlloc.size();i++)
			{
				Map elem = (Map)mlLocationsAlloc.get(i);
				String sType = (String) elem.get("type");

				// Exact type membership test: a row returned by the query whose type is not one of
				// the five names is left out.
				if(allowedTypesList.contains(sType))
				{
					mlLocationsIds.addElement(elem.get(DomainConstants.SELECT_ID));
					mlLocationsNames.addElement(elem.get(DomainConstants.SELECT_NAME));
                                        mlAllocRespRelIds.addElement(elem.get("id[connection]"));
                                        // For a direct allocation, both connection fields hold the
                                        // same relationship id.
                                        mlConnectionIds.addElement(elem.get("id[connection]"));
					loclabel.addElement(" ");
				}
			}

			// Output order is all indirect locations first, then the direct ones. Each map has the
			// keys id, name, AllocRespRelId, id[connection] and labelLocEquiv.
			for (int i = 0; i < mlLocationsIds.size(); i++)
			{
				HashMap locIdMap = new HashMap();
				locIdMap.put("id", (String)mlLocationsIds.elementAt(i));
				locIdMap.put("name", (String)mlLocationsNames.elementAt(i));
				locIdMap.put("AllocRespRelId", (String)mlAllocRespRelIds.elementAt(i));
				locIdMap.put("id[connection]", (String)mlConnectionIds.elementAt(i));

				locIdMap.put("labelLocEquiv", (String) loclabel.elementAt(i));
				mlLocationsFinal.add(locIdMap);
			}
		}
        catch(Exception ex)
		{
			throw ex;
		}

		return mlLocationsFinal;
	}

   /**
    * Disconnects MEPs
    * @param context Context
    * @param objectList connection ids of the MEP relationships
    * @throws FrameworkException if the operation fails
    * @throws Exception if the operation fails
    */
   public void disconnectMEPs(Context context, String[] objectList) throws FrameworkException, Exception
   {
      try
      {
		// Same role test as addManufacturerEquivalentParts, so the pushed-context path and the
		// history entries follow the same rule.
		String strComponentEngr   = PropertyUtil.getSchemaProperty(context,"role_ComponentEngineer");
		String strDesignEngines   = PropertyUtil.getSchemaProperty(context,"role_DesignEngineer");
		String strMfgEngineer     = PropertyUtil.getSchemaProperty(context,"role_ManufacturingEngineer");
		boolean bComponentEngrRoleExist = isRoleExist(context, strComponentEngr);
		boolean bDesignEnginesRoleExist = isRoleExist(context, strDesignEngines);
		boolean bMfgEngineerRoleExist = isRoleExist(context, strMfgEngineer);

		if( (bComponentEngrRoleExist && context.isAssigned(strComponentEngr)) ||
		(bDesignEnginesRoleExist && context.isAssigned(strDesignEngines)) ||
		(bMfgEngineerRoleExist && context.isAssigned(strMfgEngineer))
		)
         {
		    MapList meList = null;
			StringList relatedObjSelects = new StringList();

            // objectList holds relationship ids; getInfo returns one map per connection with the
            // ids, types, names and revisions of both ends.
            relatedObjSelects.addElement("id[connection]");
            relatedObjSelects.addElement("to.id");
            relatedObjSelects.addElement("to.type");
            relatedObjSelects.addElement("to.name");
            relatedObjSelects.addElement("to.revision");
            relatedObjSelects.addElement("from.id");
            relatedObjSelects.addElement("from.name");
            relatedObjSelects.addElement("from.type");
            relatedObjSelects.addElement("from.revision");

		    meList = DomainRelationship.getInfo(context, objectList, relatedObjSelects);

			// Used only in the Location Equivalent branch, as relationship selects for looking up
			// the part on the other side.
			StringList objectSelects = new StringList(8);
            objectSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
			objectSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_TYPE);
			objectSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_NAME);
			objectSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_REVISION);
		    objectSelects.addElement("to.type");
			objectSelects.addElement("to.name");
			objectSelects.addElement("to.revision");
			objectSelects.addElement("to.id");

			StringBuffer msCommand1 = null;
			StringBuffer msCommand2 = null;

			for(int i=0;i<meList.size();i++)
            {
				   String objTempId = "";
				   String objTmpType = "";
              Map tempValues =(Map) meList.get(i);
			     objTempId = (String) tempValues.get("to.id");
			     objTmpType = (String) tempValues.get("to.type");
			     // Rebinds this instance to the to-side object of each connection, and
			     // getRelatedObject below runs against it. After the method returns, this instance
			     // stays bound to the last to-side object.
			     this.setId(objTempId);
			     // The disconnect runs under a pushed context with history off; the finally
			     // restores history and pops the context even if the disconnect fails.
			     ContextUtil.pushContext(context);
                 try
                 {
                 String disconnectCommand = "disconnect connection $1";
                 MqlUtil.mqlCommand(context, "history off");
                 MqlUtil.mqlCommand(context, disconnectCommand, false, new String[]{tempValues.get("id[connection]").toString()});
                 }
                 finally
                 {
                 MqlUtil.mqlCommand(context, "history on");
                 ContextUtil.popContext(context);
                 }
					String strCommand = null;
					String objConnectedId = null;
					// When the to side is a Part, the history text names that part. It goes on the
					// from object as "disconnect rel to type name revision", and on the part as
					// "disconnect rel from" the from object.
					if(TYPE_PART.equals(objTmpType))
					{
						 msCommand1 = new StringBuffer("modify bus ");
						msCommand1.append("$1 ");
						msCommand1.append("add history $2 ");
						msCommand1.append(" comment $3");
						strCommand = "disconnect " + RELATIONSHIP_MANUFACTURER_EQUIVALENT + " to " + tempValues.get("to.type") +
								              " " + tempValues.get("to.name") + " " +
								              tempValues.get("to.revision");

						msCommand2 = new StringBuffer("modify bus ");
						msCommand2.append("$1 ");
						msCommand2.append("add history $2 ");
						msCommand2.append(" comment $3");
						objConnectedId = (String) tempValues.get("to.id");
					}
					else if(TYPE_LOCATION_EQUIVALENT_OBJECT.equals(objTmpType))
					{
						Map relatedMEP = getRelatedObject(context,
                                                          RELATIONSHIP_MANUFACTURER_EQUIVALENT,   // relationship pattern
                                                          true,                                      // to direction
                                                          null,                                      // object selects
                                                          objectSelects);                            // relationship selects
						msCommand1 = new StringBuffer("modify bus ");
						msCommand1.append("$1 ");
						msCommand1.append("add history $2 ");
						msCommand1.append(" comment $3");
						strCommand = "disconnect " + RELATIONSHIP_MANUFACTURER_EQUIVALENT + " to " + relatedMEP.get("to.type") +
								              " " + relatedMEP.get("to.name") + " " +
								              tempValues.get("from.revision");

						msCommand2 = new StringBuffer("modify bus ");
						msCommand2.append("$1 ");
						msCommand2.append("add history $2 ");
						msCommand2.append(" comment $3");
						objConnectedId = (String) relatedMEP.get(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
						// The to id of the Manufacturer Equivalent select is preferred; if it is
						// empty, the plain to.id of the relationship lookup is used instead.
						if (UIUtil.isNullOrEmpty(objConnectedId))
                        {
							objConnectedId = (String) relatedMEP.get("to.id");
							}


					}
					if ((msCommand1 != null) && (!"".equals(msCommand1)))
					{
						// $1 is the from-side object, $2 the history action "disconnect" and $3
						// the comment text built above.
						MqlUtil.mqlCommand(context, msCommand1.toString().trim(),new String[]{tempValues.get("from.id").toString(),"disconnect",strCommand});
					}

					if ((msCommand2 != null) && (!"".equals(msCommand2)))
					{
					    // The mirror entry on the connected object names the from-side object's
					    // type, name and revision.
					    MqlUtil.mqlCommand(context, msCommand2.toString().trim(),new String[]{objConnectedId,"disconnect",
                                              "disconnect " + RELATIONSHIP_MANUFACTURER_EQUIVALENT + " from " + tempValues.get("from.type") +
								              " " + tempValues.get("from.name") + " " +
								              tempValues.get("from.revision")});
					}
			}
         }
         else
         {
            // Users without the roles disconnect all the given relationships in one call with
            // normal history.
            DomainRelationship.disconnect(context,objectList);
         }
      }
      catch (Exception e)
      {
         // Every failure, including one from a history write after its disconnect succeeded, is
         // wrapped in a FrameworkException.
         throw new FrameworkException(e);
      }
   }


    /**
	 * Gets value of Release State  Equivalent classification
	 * @param context the eMatrix <code>Context</code> object
	 * @param state state
	 * @return String - releaseState
	 * @throws FrameworkException if the operation fails
	 */
	public static String getReleaseState(Context context, String state)
		throws FrameworkException
	{
        String releaseState ="";
        // Spaces become underscores in the key; for example, state "In Review" gives
        // "emxManufacturerEquivalentPart.ReleaseState.In_Review". A null state fails here, before
        // the try.
        releaseState = "emxManufacturerEquivalentPart.ReleaseState."+state.replace(' ','_');
        try
        {
            releaseState = EnoviaResourceBundle.getProperty(context,releaseState);
        }
        catch (FrameworkException e)
        {
             // A missing state key falls back to the Default key. That second lookup is not
             // guarded, so its failure reaches the caller.
             releaseState = "emxManufacturerEquivalentPart.ReleaseState.Default";
             releaseState = EnoviaResourceBundle.getProperty(context,releaseState);
        }

		return releaseState;
	}

    	/**
	* Gets Manufacturer Equivalents with Equivalents
	* params context, the eMatrix <code>Context</code> object
	*         objSelects - StringList of object selects
	*         relSelects - StringList of relationship selects
	* return mlManufacturerEquivalentsObj - MapList of the equivalent MEPs
	*
	* @throws FrameworkException if the operation fails
	*/
	public MapList getManufacturerEquivalents(
                                             Context context,
                                             StringList objSelects,
                                             StringList relSelects)
		throws FrameworkException
	{

		MapList mlManufacturerEquivalentsObj      = new MapList();

		MapList mlManufacturerEquivalents     = new MapList();
		MapList mlLocationEquivalents      = new MapList();

		try
		{
			// forming patterns
			StringBuffer relPatternBuffer = new StringBuffer(RELATIONSHIP_LOCATION_EQUIVALENT);
			relPatternBuffer.append(',');
    		relPatternBuffer.append(RELATIONSHIP_MANUFACTURER_EQUIVALENT);

			// Getting Location equivalent objects
			StringBuffer objectPatternBuffer = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
			objectPatternBuffer.append(',');
			objectPatternBuffer.append(TYPE_PART);
             mlLocationEquivalents = getRelatedObjects(context,                         		// matrix context
							   relPatternBuffer.toString(),       	    // relationship pattern
							   objectPatternBuffer.toString(), 			// object pattern
							   objSelects,                   		    // object selects
							   relSelects,                   			// relationship selects
							   false,                        		    // to direction
							   true,                   	            // from direction
							   (short) 2,                   	    // recursion level
							   null,                                        // object where clause
							   null);

			  mlManufacturerEquivalents = getRelatedObjects(context,                         		// matrix context
							   RELATIONSHIP_MANUFACTURER_EQUIVALENT,       	    // relationship pattern
							   TYPE_PART, 			// object pattern
							    objSelects,                   		    // object selects
							    relSelects,                   			// relationship selects
							    false,                        		    // to direction
							    true,                   	            // from direction
							    (short) 1,                   	    // recursion level
							    null,                                        // object where clause
							    null);

            for(int i=0;i<mlLocationEquivalents.size();i++)
			{
				Map elem = (Map)mlLocationEquivalents.get(i);

				// Only level-2 rows are kept from the two-level query. The result lists those
				// first, then all direct Manufacturer Equivalent rows, and one part can appear in
				// both.
				if("2".equals((String)elem.get("level")))
				{
					mlManufacturerEquivalentsObj.add(elem);
				}
			}

			for(int i=0;i<mlManufacturerEquivalents.size();i++)
			{
				mlManufacturerEquivalentsObj.add((Map) mlManufacturerEquivalents.get(i));
			}
		}
		catch (FrameworkException e)
		{
			// Rethrown unchanged.
			throw e;
		}

		return mlManufacturerEquivalentsObj;
	}

   /**
    * Deletes MEPs
    * params Context Context
    *        String[] MEP objects ids
    * @throws FrameworkException if the operation fails
    * @throws Exception if the operation fails
    */
    public static void deleteMEPs(Context context, String[] objectList) throws FrameworkException, Exception
    {
		try
		{
			// Only the Component Engineer role is checked here, unlike the three roles accepted
			// for connect and disconnect.
			String strComponentEngr   = PropertyUtil.getSchemaProperty(context,"role_ComponentEngineer");
			boolean bComponentEngrRoleExist = isRoleExist(context, strComponentEngr);
			DomainObject mepObj = DomainObject.newInstance(context);

			if( (bComponentEngrRoleExist && context.isAssigned(strComponentEngr)) )
			{
				SelectList relatedLocSelects = new SelectList(5);
				relatedLocSelects.addElement(DomainConstants.SELECT_ID);
				relatedLocSelects.addElement("id[connection]");
				relatedLocSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID);
				relatedLocSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_TYPE);
				relatedLocSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_NAME);
				relatedLocSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_REV);
				// One batched fetch for all ids. Element a of the result is read as the data of
				// objectList[a], so the two must stay in the same order.
				BusinessObjectWithSelectList mepSelList = BusinessObject.getSelectBusinessObjectData(context, objectList, relatedLocSelects);

				for(int a=0;a < objectList.length; a++)
				{
					mepObj.setId(objectList[a]);
					String sCurrentState = mepObj.getInfo(context,DomainConstants.SELECT_CURRENT);
					// A released MEP stops the whole call. Objects earlier in the array are
					// already deleted by then, and this method opens no transaction of its own.
					if (STATE_MANUFACTURER_EQUIVALENT_RELEASE.equals(sCurrentState))
					{
						String strDeleteErrorMessage = EnoviaResourceBundle.getProperty(context,"emxManufacturerEquivalentPartStringResource",
														context.getLocale(),
														"emxManufacturerEquivalentPart.Delete.ErrorMsg");
						throw new FrameworkException(strDeleteErrorMessage);
					}
				  	StringList busSelects = new StringList(3);
					busSelects.addElement(DomainConstants.SELECT_NAME);
					busSelects.addElement(DomainConstants.SELECT_TYPE);
					busSelects.addElement(DomainConstants.SELECT_REVISION);
					BusinessObjectWithSelect bosLoc = (BusinessObjectWithSelect)mepSelList.getElement(a);
					// Parallel lists of the ids and types of the from-side objects of incoming
					// Manufacturer Equivalent connections.
					StringList slMEPFromIds = bosLoc.getSelectDataList(DomainConstants.SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID);
					StringList slMEPFromType = bosLoc.getSelectDataList(DomainConstants.SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_TYPE);
					// When the list is null, the object is deleted through deleteObject under the
					// user's own context, without pushing the context.
					if(slMEPFromIds!= null)
					{
						for(int b=0;b<slMEPFromIds.size();b++)
						{
							String tmpMEPId = (String) (slMEPFromIds.elementAt(b));
							String tmpMEPType = (String) (slMEPFromType.elementAt(b));
							// Only Location Equivalent sources are deleted together with the MEP,
							// and they go first; source parts are left in place.
							if(DomainConstants.TYPE_LOCATION_EQUIVALENT_OBJECT.equals(tmpMEPType))
							{
								ContextUtil.pushContext(context);
								try
								{
								MqlUtil.mqlCommand(context,"history off");
								MqlUtil.mqlCommand(context,"delete bus $1", false, new String[]{tmpMEPId});
								}
								finally
								{
								MqlUtil.mqlCommand(context,"history on");
								ContextUtil.popContext(context);
								}
							}
						}
						// The MEP itself is then deleted under a pushed context with history off;
						// the finally restores history and pops the context.
						ContextUtil.pushContext(context);
						try
						{
						MqlUtil.mqlCommand(context,"history off");
						MqlUtil.mqlCommand(context,"delete bus $1", false, new String[]{objectList[a]});
						}
						finally
						{
						MqlUtil.mqlCommand(context,"history on");
						ContextUtil.popContext(context);
						}
					}
					else
					{
						mepObj.setId(objectList[a]);
						mepObj.deleteObject(context);
					}

				}
			}
			else
			{
				// Users without the role delete the whole array in one call; the released-state
				// check above is not applied on this path.
				DomainObject.deleteObjects(context,objectList);
			}
		}
		catch (Exception e)
		{
			// The released-state error is wrapped again here, so callers receive it inside a
			// FrameworkException.
			throw new FrameworkException(e);
		}
    }

	 /**
    * Get the Revision value for the MIDs organization name and location name
	  * @param sOrgId the object id of the selected organization
	  * @param sLocObjId the object id of the selected location
    * @throws Exception if the operation fails
	  * @return the revision values returned by the JPO
    */

	  public HashMap getRevisionValue(Context context, String sOrgId, String sLocObjId) throws Exception
	  {
			try
			{
				// Both ids are passed to the JPO in one map under the keys orgId and locObjId.
				HashMap mpMfgOrgLoc = new HashMap();

				mpMfgOrgLoc.put("orgId",sOrgId);
				mpMfgOrgLoc.put("locObjId",sLocObjId);
				// Calls method getRevisionValue of JPO program
				// jpo.manufacturerequivalentpart.Part, with no constructor arguments, and casts
				// the result to HashMap.
				return ((HashMap)JPO.invoke(context,"jpo.manufacturerequivalentpart.Part",null, "getRevisionValue", JPO.packArgs(mpMfgOrgLoc), HashMap.class));
				 }
			catch(Exception ex)
			{
			   throw new FrameworkException(ex);
			}
	  }

      /**
	   *
	   *Sets the given revision and name on the object
	   * @param context the eMatrix <code>Context</code> object
	   * @param objectId the object id
	   * @param maxRevision the revision to set
	   * @param busName the name to set
	   * @return true if the update succeeded
	   * @throws FrameworkException if the operation fails
	   *
	   */

	public boolean setRevision(Context context, String objectId, String maxRevision, String busName
								) throws FrameworkException
	{
		try
		{
          boolean success = false;
	   	    StringBuffer sbFormCommand = new StringBuffer(64);
	   	    // One command changes both the revision and the name of the object given by $1.
	   	    sbFormCommand.append("modify bus $1 revision $2 name $3;");
	   	    // executeCommand reports failure through its boolean result instead of throwing, so a
	   	    // false result is checked and turned into an exception.
	   	    success = new MQLCommand().executeCommand(context, sbFormCommand.toString(), new String[]{objectId,maxRevision,busName});

	   	    if(!success)
	   	    {
				   // The localized REVISION-UPDATE-FAILED message is thrown, caught by the catch
				   // below and wrapped once more. The method therefore returns true or throws, and
				   // never returns false.
				   String error= EnoviaResourceBundle.getProperty(context,"emxEngineeringCentralStringResource",
					   				                                     context.getLocale(),"emxEngineeringCentral.Alert.REVISION-UPDATE-FAILED");

				   throw new FrameworkException(error);

	   	    }

            return success;
	    }
	    catch(Exception e)
	    {
			throw new FrameworkException (e);
		}


	 }

        	/**
	* Gets Manufacturer Equivalents with a limit on the number of results
	* params context, the eMatrix <code>Context</code> object
	*         selectList - StringList containg select list fields
	*         objectPattern - string
	*         objectWhere - additional where clause
	*         limit - maximum number of objects
	*         typeSelect - optional extra selects
	* return mlManufacturerEquivalents - MapList of the found parts
	*
	* @throws FrameworkException if the operation fails
	*/
	public MapList getManufacturerEquivalentsWithLimit(Context context,
                                                       StringList selectList,
                                                       String objectPattern,
                                                       String objectWhere,
                                                       int limit,
                                                       StringList typeSelect )
       throws FrameworkException
    {
      // Builds the same policy matchlist where clause as getManufacturerEquivalents.
      MapList mlManufacturerEquivalents = new MapList();
      StringList processedPolies = getEquivalentPolicies(context, TYPE_PART);
      StringBuffer objWhere = new StringBuffer("policy matchlist '");
      for(int j=0; j < processedPolies.size(); j++)
      {
         if(j!=0)
        {
            objWhere.append(',');
         }
         objWhere.append((String)processedPolies.get(j));
      }
      objWhere.append("' ',' ");

      if(objectWhere != null && !"".equals(objectWhere)){
        	   objWhere.append(" && ");
		   objWhere.append(objectWhere);
      }
      if(typeSelect == null)
      {
         // limit is narrowed to short, so a value above 32767 wraps: for example, 40000 becomes
         // -25536.
         mlManufacturerEquivalents = DomainObject.findObjects(context,
                                                              TYPE_PART,                    // object type
                                                              QUERY_WILDCARD,               // name
                                                              QUERY_WILDCARD,               // revision
                                                              QUERY_WILDCARD,               // owner
                                                              QUERY_WILDCARD,               // vault
                                                              objWhere.toString(), 		          // policy for MEPs
                                                              null,
                                                              true,                         // expand objects
                                                              selectList,                   // object selects
                                                              (short) limit,
                                                              null,
                                                              null);
      }
      else
      {
   	   // Same search, with typeSelect passed as the extra last argument.
   	   mlManufacturerEquivalents = DomainObject.findObjects(context,
   						                                    TYPE_PART,                    // object type
   						                                    QUERY_WILDCARD,               // name
   						                                    QUERY_WILDCARD,               // revision
   						                                    QUERY_WILDCARD,               // owner
   						                                    QUERY_WILDCARD,               // vault
                                                            objWhere.toString(), 		          // policy for MEPs
                                                            null,
    							                            true,                         // expand objects
       	                                                    selectList,                   // object selects
       	                                                    (short) limit,
                                                            null,
                                                            null,
       	                                                    typeSelect);
      }

		return mlManufacturerEquivalents;
    }

	public static boolean isRoleExist(Context context, String roles) throws FrameworkException {

		try {

			// A null or empty role name returns false without running MQL.
			if (UIUtil.isNullOrEmpty(roles))

				return false;

			// The role name is placed in the list command; any non-empty output counts as the role
			// existing.
			String command = "list role " + roles;

				String result = MqlUtil.mqlCommand(context, command);

			return result.isEmpty() ? false : true;

		} catch (FrameworkException fe) {

			throw fe;

		}

	}



}
