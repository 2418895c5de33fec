package com.calnera.apps.engineering;

import com.lanvebex.enovia.bom.ReleasePhase;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.ComponentsUtil;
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
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIForm;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>Part</code> class represents the eService Part component.
 */
public class Part extends DomainObject implements DocumentHolder, IOtbParameter {
	public static final String RELATIONSHIP_GBOM = PropertyUtil
			.getSchemaProperty("relationship_GBOM");
	public static final String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty("relationship_AssignedPart");
	public static final String  RELATIONSHIP_PRECISE_BOM = PropertyUtil.getSchemaProperty("relationship_PreciseBOM");
	public static final String RELATIONSHIP_LOGICAL_FEATURES = PropertyUtil.getSchemaProperty("relationship_LogicalFeatures");
	public static final String RELATIONSHIP_MANUFACTURING_FEATURES = PropertyUtil.getSchemaProperty("relationship_ManufacturingFeatures");
    public static final String  PRODUCTS                    = PropertyUtil
            .getSchemaProperty("type_Products");
	
	/**
	 * Returns the specifications, products, features, builds and product configurations
	 * where this part is used, depending on the filter.
	 * @param context - user context
	 * @param filter - where used filter option
	 * @param busSelectStmts - A string list of the busSelectStmts
	 * @param relSelectStmts - A string list of the relSelectStmts
	 * @param objectId - object id that is being viewed 
	 * @return MapList
	 * @throws Exception if the operation fails
	 */
	 public MapList getWhereUsedProductList(Context context,
             String filter,
             StringList busSelectStmts,
             StringList relSelectStmts,
             String objectId) throws Exception {
		String strType = "*";
		String strRelPattern = "";
		// The option labels are read in English, so filter must carry the English label whatever
		// the user's language.
		String specifications = EnoviaResourceBundle.getProperty(context,
            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Related.Specification");
		String allWhereUsedOption = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsAll");
		String whereusedFeatures = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsFeatures");
		String whereusedProducts = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsProducts");
		String whereusedBuilds = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsBuilds");
		String whereusedProductConfiguration = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsProductConfiguration");
		MapList resultList = new MapList();

		if(allWhereUsedOption.equals(filter) || specifications.equals(filter)) {

			MapList specificationsList = getRelatedObjects(context,
				/* String */ RELATIONSHIP_PART_SPECIFICATION,
				/* String */ strType,
				/* StringList */ busSelectStmts,
				/* StringList */ relSelectStmts,
				/* boolean */ false,
				/* boolean */ true,
				/* short */     (short) 1,
				/* String */    null,
				/* String */    null,
				/* short */ (short) 0,
				false,false,
				/* short */ (short)0,
				null, null, null, null, null);

			// resultList becomes this same list, so the later rows are appended to the
			// specification results.
			resultList = specificationsList;
		}

		// Runs for All and for every filter except Product Configuration and Specification. That
		// includes Features, Products, Builds and any unrecognised value, which keeps the full
		// four-relationship pattern and type "*".
		if(allWhereUsedOption.equals(filter) || (!whereusedProductConfiguration.equals(filter) && !specifications.equals(filter))) {
			 strRelPattern = RELATIONSHIP_GBOM+","+RELATIONSHIP_ASSIGNED_PART+","+
					 RELATIONSHIP_LOGICAL_FEATURES+","+RELATIONSHIP_MANUFACTURING_FEATURES;
			 if(whereusedFeatures.equals(filter)){
				 strRelPattern = RELATIONSHIP_GBOM+","+RELATIONSHIP_LOGICAL_FEATURES+","+RELATIONSHIP_MANUFACTURING_FEATURES;
				 strType       = PropertyUtil.getSchemaProperty(context,"type_LOGICALSTRUCTURES");

			 }else if(whereusedProducts.equals(filter)){
				  strRelPattern = RELATIONSHIP_GBOM;
				  strType       = PRODUCTS;
			 }else if(whereusedBuilds.equals(filter)){
				 strRelPattern = RELATIONSHIP_ASSIGNED_PART;
			 }

			// getTo is true here, unlike the specification query, so this finds objects whose
			// connections point into this part, one level deep.
			MapList whereusedList = getRelatedObjects(context,
				/* String */ strRelPattern,
				/* String */ strType,
				/* StringList */ busSelectStmts,
				/* StringList */ relSelectStmts,
				/* boolean */ true,
				/* boolean */ false,
				/* short */     (short) 1,
				/* String */    null,
				/* String */    null,
				/* short */ (short) 0,
				false,false,
				/* short */ (short)0,
				null, null, null, null, null);

				int size = whereusedList.size();

				for (int i = 0; i < size; i++) {
					Map tempMap = (Map) whereusedList.get(i);
					// Where-used and product configuration rows carry disableSelection.
					// Specification rows never do, so only they stay selectable.
					tempMap.put("disableSelection", "true");
					resultList.add(tempMap);
				}
		}

		if(allWhereUsedOption.equals(filter) || whereusedProductConfiguration.equals(filter)) {
			// This path walks GBOM connections into this object, then the Precise BOM
			// relationships attached to those connections, and yields the ids on their from side.
			String strRelWhereExp = "to["+RELATIONSHIP_GBOM+"].tomid["+RELATIONSHIP_PRECISE_BOM+"].from.id";
			// This query reads objectId, while the other queries expand this instance, so both
			// must name the same part. The dump joins ids with "|", so "11|22" gives two rows.
			String output = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3", new String[]{objectId,strRelWhereExp,"|"});	  
			StringList productConfigList = FrameworkUtil.split(output, "|");
			int outSize = productConfigList.size();
			for(int k=0;k<outSize;k++){
				Map productConfigMap = new HashMap();
				productConfigMap.put("id", productConfigList.get(k));
				productConfigMap.put("relationship", RELATIONSHIP_PRECISE_BOM);
				productConfigMap.put("disableSelection", "true");
				resultList.add(productConfigMap);
			}
		}
		return resultList;

	}
	
	/**
     * Creates multiple Parts using Part's AutoName and AutoRevision Names Services
	 * 
     * @param context
     *            user context
     * @param uiForm
     *            This is used to check the uniqueness of Part object
     * @param vaultInfo
     *            — creates Part in user vault if argument null otherwise creates
     *            Part in select vault
     * @param createParams
     *            Object of the parameters entered in create HTML form
     * @param CIMRelId
     * 			   — if any object connected to convert it to "Part Specification" relationship.
     * @param noOfTimes
     *            — Number of parts need to be created of same configurations.
     * @return oids of the created part objects separated by '~'
     * @throws Exception
     *             if the operation fails
     */
	public static String createMultipleParts(Context paramContext, UIForm uiForm,
    		 			HashMap vaultInfo, MapList createParams, String CIMRelId, int noOfTimes)
    		 			throws Exception {
		
    	String mode = vaultInfo.get("mode").toString();
    	final String mode_part="clonedPartOpenInEditMode";
    	int loopToCreate = 0;
    	// Creation is capped: at most 10 in clone-and-edit mode, otherwise at most 100. For
    	// example, noOfTimes 250 gives 100.
    	if((mode!=null? mode:"").equalsIgnoreCase(mode_part))
    	    loopToCreate = (noOfTimes > 10) ? 10 : noOfTimes;
    	else loopToCreate = (noOfTimes > 100) ? 100 : noOfTimes;
    	StringBuffer strBufObjectId = new StringBuffer();
    	String strObjectId = null;
    	for(int i=1; i<loopToCreate; i++){
    		 strObjectId = uiForm
    	            .createObject(paramContext, vaultInfo, createParams, CIMRelId);
    		 // Ids are joined with '~' with no leading or trailing separator.
    		 if (strBufObjectId.length() > 0) {
    			 strBufObjectId.append('~');
    	        }
    	        strBufObjectId.append(strObjectId);
    	}
    	return strBufObjectId.toString();
    }

    private boolean isNullOrEmpty(String aValue)
    {
        // A null, the text "null" and whitespace-only strings all count as empty.
        return (aValue != null && !"null".equals(aValue)) ? (aValue.trim().length() == 0)
             : true;
    }
    private boolean isNotNullAndNotEmpty(String aValue)
    {
        // This is the exact negation of isNullOrEmpty.
        return (aValue != null && !"null".equals(aValue)) ? (aValue.trim().length() > 0)
             : false;
    }

    /**
     * Method to get Name from parents(Part Family) Naming Service
     * @param context
     * @throws Exception
     */
    public String getObjNameFromPartFamily(Context context, String partFamilyId) throws Exception
    {
        String nameFromPartFamily = null;
        // A blank id returns null without reading anything. Otherwise the family is read as the
        // super user.
        if (isNotNullAndNotEmpty(partFamilyId)) {
            //Push context to do the operation as the super user
            ContextUtil.pushContext(context);
            PartFamily partFamily = new PartFamily(partFamilyId);
            partFamily.open(context);
            try {
                if (partFamily.exists(context)) {
                    String autoNameGenerator = partFamily.getAttributeValue(context,
                    		DomainConstants.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON);
                    // A name is produced only when the family's name generator attribute is
                    // "TRUE", case-insensitive. Otherwise null is returned and the caller keeps
                    // its own name.
                    if("TRUE".equalsIgnoreCase(autoNameGenerator)) {
                        nameFromPartFamily = partFamily.getPartFamilyMemberName(context);
                    }
                }
            }
            catch (Exception ex){
                throw ex;
            }
            finally {
                if(partFamily!= null)
                    partFamily.close(context);
                // The pop in finally keeps the push above balanced even when reading the family
                // fails.
                ContextUtil.popContext(context);
            }
        }
        return nameFromPartFamily;
    }

	/**
     * Method to clone Part as Revised or Derived
     * @param context
     * @param cloneAsRevisionParams
     * @throws Exception
     */
	 public String clonePart(Context context, Map cloneAsRevisionParams) throws Exception
    {
        String copyObjectId = (String) cloneAsRevisionParams.get("copyObjectId");

        StringList slSelectable = new StringList(3);
        slSelectable.add(DomainConstants.SELECT_TYPE);
        slSelectable.add(DomainConstants.SELECT_POLICY);
        slSelectable.add(DomainConstants.SELECT_VAULT);
        DomainObject objPart = DomainObject.newInstance(context, copyObjectId);
        Map infoMap = objPart.getInfo(context, slSelectable);

        // The license check runs against the source policy before anything is cloned.
        checkPartCreateLicense(context,(String) infoMap.get(DomainConstants.SELECT_POLICY));

    	String autoName = (String)cloneAsRevisionParams.get("nameField");
    	boolean isAutoName = "autoname".equalsIgnoreCase(autoName);
        String partType = UICache.getSymbolicName(context, (String) infoMap.get(DomainConstants.SELECT_TYPE), "type");
        String vaultName = (String) infoMap.get(DomainConstants.SELECT_VAULT);
        // With autoname the Name field does not name the part. It is reused as the series below.
        String partName = isAutoName ? null : (String) cloneAsRevisionParams.get("Name");
        String customerRevisionLevelField = (String) cloneAsRevisionParams.get("CustomRevisionLevel");
        String partFamilyHeaderRCO        = (String) cloneAsRevisionParams.get("PartFamily");
        String strReleaseProcessField     = (String) cloneAsRevisionParams.get("ReleaseProcess");

      //check whether partFamilyHeaderRCO exist or not,if exist then we need to check attribute value of PartFamily
        if (isNotNullAndNotEmpty(partFamilyHeaderRCO)){
            //'PartFamilyOID' parameter holds the Part Family id; fall back to 'partFamilyID'
        	String partFamilyName             = (String) cloneAsRevisionParams.get("PartFamilyOID");
        	// PartFamilyOID wins; partFamilyID is read only when it is blank.
        	if (isNullOrEmpty(partFamilyName)){
        		partFamilyName = (String) cloneAsRevisionParams.get("partFamilyID");
        	}
            String objNameFromPartFamily = getObjNameFromPartFamily(context, partFamilyName);
            // A name from the family's generator overrides the typed name.
            if (objNameFromPartFamily != null){
                partName = objNameFromPartFamily;
            }
        }

		// With no custom revision on a Development release, the first entry of the development
		// policy's minor sequence is used. For example, "A,B,C" gives "A".
		if (isNullOrEmpty(customerRevisionLevelField) && "Development".equals(strReleaseProcessField)) {
    		String cmd = MqlUtil.mqlCommand(context,"print policy $1 select $2 dump"
    				,new String[]{EngineeringConstants.POLICY_DEVELOPMENT_PART,"minorsequence"});
    		StringList minorNamesList = FrameworkUtil.split(cmd, ",");
    		customerRevisionLevelField = (String)minorNamesList.get(0);
        }

		// This is reached when autoname is chosen, or when no family name was produced and Name
		// was blank.
		if (isNullOrEmpty(partName)) {
			String strSeriesValue    = isAutoName ? (String)cloneAsRevisionParams.get("Name") : (String)cloneAsRevisionParams.get("AutoNameSeries");
            partName = getAutoGeneratedName(context, UICache.getObjectGenerator(context,partType,strSeriesValue),strSeriesValue);
        }

        //CLONING WITH PART NAME AND CUSTOMER REVISION LEVEL FIELD
        BusinessObject busPart = objPart.cloneObject(context, partName, customerRevisionLevelField, vaultName);
        // The originator is set to the current user, not kept from the source.
        busPart.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, context.getUser());
        DomainObject domPart = new DomainObject(busPart);

        String currentPolicy = (String) infoMap.get(DomainConstants.SELECT_POLICY);
        // Parts under the Manufacturing Part policy keep their policy. Others take the policy
        // ReleasePhase gives for the type and release process.
        if(!EngineeringConstants.POLICY_MANUFACTURING_PART.equalsIgnoreCase(currentPolicy)) {
            String policyToSet = ReleasePhase.getPolicy(context, (String) infoMap.get(DomainConstants.SELECT_TYPE), strReleaseProcessField);
            // The policy is changed only when a non-blank policy differs from the source's,
            // compared case-insensitively.
            if (policyToSet != null && policyToSet.trim().length() > 0 && !((String) infoMap.get(DomainConstants.SELECT_POLICY)).equalsIgnoreCase(policyToSet)) {
                 domPart.setPolicy(context, policyToSet);
            }
        }
        return domPart.getObjectId(context);
    }

	/**
    * This method checks whether the given part object is connected to a VPLM
    * VPMReference through the Part Specification relationship.
    * 
    * @param context
    *            Context : User's Context.
    * @return boolean
    * @throws Exception
    */
	public boolean isPartFromVPLMSync(Context context) throws Exception {
		boolean isPartFromVPLMSync = false;
		String relationshipName = DomainConstants.RELATIONSHIP_PART_SPECIFICATION;
		PropertyUtil.getSchemaProperty(context, "type_VPMReference");
		try {
			// This selectable yields the type of a VPMReference reached through Part
			// Specification. Any non-null value means such a link exists.
			String TO_ID = "from[" + relationshipName + "].to["
					+ EngineeringConstants.TYPE_VPLM_VPMREFERENCE + "].type";
			final String SELECT_VPLM_OBJECT_TYPE = TO_ID;
			Map partInfoMap = null;
			StringList selectStmts = new StringList(2);

			String vplmType = null;
			selectStmts.add(DomainConstants.SELECT_TYPE);
			selectStmts.add(SELECT_VPLM_OBJECT_TYPE);
			partInfoMap = getInfo(context, selectStmts);
			vplmType = (String) partInfoMap.get(SELECT_VPLM_OBJECT_TYPE);

			if (vplmType != null) {
				isPartFromVPLMSync = true;
			}
		} catch (Exception ex) {
			// Any failure while reading counts as not synchronised.
			isPartFromVPLMSync = false;
		}
		return isPartFromVPLMSync;
	}

	/**
	 * This method creates the root Manufacturing Plan for the Part object when it is an End Item and returns its id
	 * @param context
	 * @param objectId
	 * @return
	 * @throws Exception
	 */
	public static String createAndConnectManufacturingPlan(Context context, String objectId) throws Exception{
		
		DomainObject dObj = DomainObject.newInstance(context);
		dObj.setId(objectId);
		String enditem = "";
		String mpId = null;
		try {
			String SELECT_END_ITEM_VALUE = EngineeringConstants.SELECT_END_ITEM;
			enditem = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
            new Locale("en"), "emxFramework.Range.End_Item.Yes");

			String attrEndItemValue = (String) dObj.getInfo	(context, SELECT_END_ITEM_VALUE);
			if (attrEndItemValue.equals(enditem)){//end item is yes?
				if(objectId != null && !objectId.equals("")){
					// PLBOMEffectivity is loaded by name, so this class has no compile-time
					// dependency on it. A missing class or failing reflection surfaces as an
					// exception to the caller.
					Class plBomInstance = Class
							.forName("com.calnera.apps.mbom.PLBOMEffectivity");
					Object pLBOMEffectivity = plBomInstance.newInstance();
					mpId = (String) (plBomInstance
							.getMethod("createRootNodeMP",
									new Class[] { Context.class, String.class })
							.invoke(pLBOMEffectivity, new Object[] {context, objectId}));
				}
			}
			// mpId stays null when the part is not an end item.
			return mpId;
		}
		
		catch (FrameworkException e) {
			// Only FrameworkException is caught here, and it is logged and rethrown. Other
			// exceptions pass through unlogged.
			e.printStackTrace();
			throw e;
		}
	}
	
    /**
	 * This method creates a derived Manufacturing Plan for the given object as the super user
	 * @param context
	 * @param objectId
	 * @throws Exception
	 */
	public static void createDerivedManufacturingPlan(Context context, String objectId) throws Exception{
		// The derived plan is created as the super user. The finally block pops the context again
		// on every path.
		ContextUtil.pushContext(context);
		try {
			if(objectId != null && !objectId.equals("")){
				Class plBomInstance = Class
						.forName("com.calnera.apps.mbom.PLBOMEffectivity");
				Object pLBOMEffectivity = plBomInstance.newInstance();
				plBomInstance
						.getMethod("createDerivedNodeMP",
								new Class[] { Context.class, String.class })
						.invoke(pLBOMEffectivity, new Object[] {context, objectId});
			}
		}catch (Exception e) {
			throw e;
		}finally{
			ContextUtil.popContext(context);
		}
	}
	
		
	/**
	 * @param context - MQL Context
	 * 
	 * add Manufacturing Plan to the part when it is an End Item
	 */
	public void addManufacturingPlan(Context context) throws Exception{
		String strMPObject = "";
		// This compares the stored value with the literal "Yes". The creating method instead
		// compares with the English range label from the framework resources.
		if ("Yes".equals(getAttributeValue(context, EngineeringConstants.ATTRIBUTE_END_ITEM))) {
			StringList slSelectable = new StringList();
			slSelectable.addElement(DomainConstants.SELECT_ID);
			slSelectable.addElement(DomainConstants.SELECT_FROM_ID);
			
			// A plan is created only when no Associated Manufacturing Plans connection reaches
			// this part on the to side, so repeated calls don't add a second plan.
			Map mpObject = (Map)getRelatedObject(context,EngineeringConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS,true,null,slSelectable); 
			//If Manufacturing Plan does not exist then create Manufacturing Plan.
			if(mpObject==null) {
				String strMPId = Part.createAndConnectManufacturingPlan(context, getInfo(context, DomainConstants.SELECT_ID));
				connectAssociatedPlantsToMP(context, strMPId);
			}
		}
	}

	/**
	 * Connects the Manufacturing Responsibility connections of the related plants to the given Manufacturing Plan.
	 * @param context
	 * @param strMPId
	 * @throws FrameworkException
	 */
	public void connectAssociatedPlantsToMP(Context context, String strMPId) throws FrameworkException {
		String strRelationshipName = DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;
		StringList slBusSelect = new StringList("id");
		StringList slRelSelect = new StringList("id[connection]");
		String typePattern = EngineeringConstants.TYPE_PLANT;
		String relationshipPattern = strRelationshipName;
		String objectWhere = ""; 
		String relationshipWhere = "";
		// A blank id connects nothing, which covers a null returned for a part that is not an end
		// item.
		if (UIUtil.isNotNullAndNotEmpty(strMPId))	{
			// Plants are found on the to side, one level deep. The connection id comes back under
			// id[connection].
			MapList mlRelatedPlants = getRelatedObjects(context,relationshipPattern,typePattern,slBusSelect,slRelSelect,true,false,(short) 1, objectWhere, relationshipWhere,0);
	
			Iterator itrExceptions = mlRelatedPlants.iterator();
			while (itrExceptions.hasNext()) {
	
				Map mpRelatedPlant = (Map) itrExceptions.next();
				String strRelId = (String)mpRelatedPlant.get("id[connection]");
				// The Manufacturing Plan is connected to each Manufacturing Responsibility
				// connection itself (torel), not to the plant object, so one Associated Plants
				// link is made per connection.
				MqlUtil.mqlCommand(context,"add connection $1 from $2 torel $3", new String[]{EngineeringConstants.RELATIONSHIP_ASSOCIATED_PLANTS,strMPId,strRelId});
				
			}
		}
	}
	
	/**
	 * Returns the single argument name. If the argument name was not passed
	 * by the session some argument is automatically set up by the process itself.
	 * Ex: - If no argument for a conversion trigger
	 * 		 - In that case "Argument" is returned.
	 * @param args
	 * @param originalSingleArgumentName returned when no first argument name is set.
	 * @return Returns the single argument name.
	 */
	final protected String getMonoArgumentName(IOtbParameterArgs args, String originalSingleArgumentName)
	{
		// The default is returned when there are no argument names or the first is null. An empty
		// first name is returned unchanged.
		final String[] argumentsNames = args.getArgumentsNames();
		if (argumentsNames.length > 0)
		{
            if (argumentsNames[0] != null)
            {
                originalSingleArgumentName = argumentsNames[0];
            }
		}
		return originalSingleArgumentName;
	}
	
	// Reads the ResetRevision property of the policy into the parameter
    @Override
	public int initParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		final String singleArgumentName = getMonoArgumentName(args, "Argument");
		
		// check if first argument name is null or an empty string.
		if (singleArgumentName == null || "".equals(singleArgumentName)) {
			return -1;
		}
		final String[] used_const = args.getConstantsNames();
		// Only the first constant is read. It holds the policy name.
		String CONSTANT = args.getConstant(used_const[0]);

		// A blank policy leaves the checkbox as it was, and 0 is still returned.
		if (UIUtil.isNotNullAndNotEmpty(CONSTANT)) {
			String resetRevision = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[]{CONSTANT,"property[ResetRevision].value"});
			// Only a ResetRevision value of "True", in any case, checks the box. A missing or
			// other value unchecks it.
			if (UIUtil.isNotNullAndNotEmpty(resetRevision) && resetRevision.equalsIgnoreCase("True")){
				args.setChecked(singleArgumentName, true);
			} else {
				args.setChecked(singleArgumentName, false);
			}
		}
		return 0;
	}

	@Override
	public int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		// Get current set values
		final String[] used_const = args.getConstantsNames();
		String CONSTANT = args.getConstant(used_const[0]);

		final String singleArgumentName = getMonoArgumentName(args, "Argument");

		debug("::deployParameter::Version Naming::" + singleArgumentName);

		// check if first argument name is null or an empty string.
		if (singleArgumentName == null || "".equals(singleArgumentName)) {
			return -1;
		}

		if (UIUtil.isNotNullAndNotEmpty(CONSTANT)) {
			if( args.isChecked(singleArgumentName) ) {
			    // "True" and "False" are the exact values initParameter reads back.
			    MqlUtil.mqlCommand(context, "mod policy $1  property $2 value $3;", new String[]{CONSTANT,"ResetRevision","True"});
			} else {
			    MqlUtil.mqlCommand(context, "mod policy $1  property $2 value $3;", new String[]{CONSTANT,"ResetRevision","False"});
			}
		}
		return 0;
	}

	/** Clones the specified relationships based upon the patterns specified
     * @param context - ematrix session context
     * @param sSourceId id of the part to clone from
     * @param sDestId id of the cloned object
     * @param sRelationshipList list of relationships (comma separated) to be copied
     * @throws FrameworkException if operation fails
     */
    public void cloneCommonPartStructure(Context context,
    		String sSourceId,
    		String sDestId,
			String sRelationshipList)
    		throws FrameworkException
    {
    	Part doSource = null;
    	DomainObject doDest = null;
    	try
    	{
    		// All copying runs in one transaction. Any exception aborts it and is rethrown wrapped
    		// in FrameworkException.
    		ContextUtil.startTransaction(context, true);
    		doSource = new Part(sSourceId);
    		doDest = new DomainObject(sDestId);

    		boolean bfileformat=false;
    		boolean bcustomerPart=false;
    		boolean bubElemVal=false;
    		String sEBomRelPattern ="";
    		String sSubstitutionRel=PropertyUtil.getSchemaProperty(context, "relationship_CustomerEquivalent");
    		String sEBOMRel         =PropertyUtil.getSchemaProperty(context,"relationship_EBOM");
    		if (sRelationshipList != null && sRelationshipList.length() != 0)
    		{
    			StringTokenizer stSubstitution = new StringTokenizer(sRelationshipList,",");
    			if (stSubstitution.countTokens() > 0)
    			{
    				while (stSubstitution.hasMoreTokens())
    				{
    					String curToken = stSubstitution.nextToken();
    					// A Component Substitution token is not copied itself. It adds EBOM to the
    					// pattern, so EBOM links are cloned.
    					if(curToken.equals(RELATIONSHIP_COMPONENT_SUBSTITUTION))
    					{
    						bubElemVal = true;
    						if (!sEBomRelPattern.equals(""))
        	    			{
        						sEBomRelPattern += ",";
        	    			}
    						sEBomRelPattern += sEBOMRel;
    					}
    					else if(curToken.equals(TYPE_FILE_FORMAT))// files
    					{
    						// File Format is not a relationship. It only switches on the file copy
    						// below.
    						bfileformat = true;
    					}
    					else if(curToken.equals(sSubstitutionRel))
    					{
    						// Customer Equivalent links are not cloned as-is. A new Customer Part
    						// Number is made for each one further down.
    						bcustomerPart = true;
    					}
    					else
    					{
        					// Any other token goes into the expansion pattern verbatim.
        					if (!sEBomRelPattern.equals(""))
    		    			{
        						sEBomRelPattern += ",";
    		    			}
    						sEBomRelPattern += curToken;
    					}
    				}
    			}
    		}
    		if(bfileformat){
    			boolean isOnline = false;
    			try {
    				// test for checkout presence
    				Class.forName("com.calnera.fcs.http.HttpPreCheckin");
    				// The presence of this FCS class decides how files reach the clone. Without it
    				// the files are backed up into the destination; with it the MQL move form is
    				// used.
    				isOnline=true;
    			}catch (Exception e) {
    				isOnline=false;
    			}
    			String exceptionList=null;
    			if(isOnline == false) {
    					doSource.backupFile(context, doDest,exceptionList);
    			} else {
    					MqlUtil.mqlCommand(context, "modify businessobject $1 move from $2 all", new String[]{sDestId,doSource.getId(context)});
    			}
    		}
    		MQLCommand mqlCommand = new MQLCommand();
    		String sClonedFrom = "cloned from: " + doSource.getType(context) + " " + doSource.getName(context) + " " + doSource.getRevision();
    		String sCommand="modify bus $1 add history clone comment $2";
    		// The history entry records the source type, name and revision on the clone.
    		mqlCommand.executeCommand(context,sCommand, new String[]{sDestId,sClonedFrom});

    		//Check whether there are relationships to copy or not
    		if (sEBomRelPattern.length() != 0){
        		StringList slBusSelect = new StringList(1);
        		slBusSelect.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
        		slBusSelect.addElement(DomainObject.SELECT_RELATIONSHIP_TYPE);
        		StringList slObjSelect = new StringList(1);
        		slObjSelect.addElement(DomainObject.SELECT_ID);
        		slObjSelect.addElement(DomainObject.SELECT_TYPE);
        		String sObjWhere = null;
        		String sRelWhere = null;

        		// The expansion goes one level from the source, following only sEBomRelPattern,
        		// with any type on the far end.
        		ExpansionIterator itr = doSource.getExpansionIterator(context, sEBomRelPattern, "*",
        		slObjSelect, slBusSelect, false, true,
        		(short) 1, sObjWhere, sRelWhere, (short) 0, false, false,
        		(short) 100, false);

        		MapList mlEBOM=null;
        		try{
        			mlEBOM = FrameworkUtil.toMapList(itr, (short) 0, null, null, null, null);//its is an internal iterator
        		} finally{
        			// The iterator is closed even when the conversion throws.
        			itr.close();
        		}
        		for(int nCount = 0; nCount < mlEBOM.size(); nCount++){
        			Map component = (Map) mlEBOM.get(nCount);
        			String sCompId = (String) component.get(DomainObject.SELECT_ID);

        			String sCompType = (String) component.get(DomainObject.SELECT_TYPE);
        			DomainObject doCompId = new DomainObject(sCompId);
        			String sConnType = (String) component.get(DomainObject.SELECT_RELATIONSHIP_TYPE);
        			String sConnId = (String) component.get(DomainObject.SELECT_RELATIONSHIP_ID);
        			// Part Specification links to VPMReference objects are not copied. Every other
        			// connection is recreated on the clone with the same type and a copy of the
        			// source connection's attributes.
        			if (!(sConnType.equals(DomainConstants.RELATIONSHIP_PART_SPECIFICATION) &&
        					sCompType.equals(EngineeringConstants.TYPE_VPLM_VPMREFERENCE))){
	    				DomainRelationship newConnection = doDest.addToObject(context, new RelationshipType(sConnType), sCompId);
	    				newConnection.setAttributeValues(context, DomainRelationship.getAttributeMap(context,sConnId));
        			}
        		}
    		}

    		if(bcustomerPart)
    		{
    			String sCustomPartid = "";
    			String newPartNumberObjectID = "";
    			String relCustomerPart=PropertyUtil.getSchemaProperty(context, "relationship_CustomerPart");
    			String customerPartNumberType=PropertyUtil.getSchemaProperty(context, "type_CustomerPartNumber");
    			StringList objSelects = new StringList();
    			objSelects.add(DomainConstants.SELECT_NAME);
    			objSelects.add(DomainConstants.SELECT_ID);
    			MapList mapList = doSource.getRelatedObjects(context,sSubstitutionRel,customerPartNumberType,objSelects,new StringList(),false,
						true,(short)1,"","",0);
    			for(int j=0; j<mapList.size(); j++)
    			{
    				Map map = (Map) mapList.get(j);
    				String customerPartID = (String) map.get("id");
    				DomainObject doCustomPart = new DomainObject(customerPartID);
    				String objList=doCustomPart.getInfo(context,"to["+relCustomerPart+"].from.id");
    				// Each source customer part number gets a fresh auto-named Customer Part
    				// Number. It is tied to the clone and to the object on the from side of the
    				// original's Customer Part link.
    				newPartNumberObjectID = FrameworkUtil.autoName(context,"type_CustomerPartNumber","1","policy_CustomerPartNumber");
    				DomainRelationship.connect(context, new DomainObject(sDestId), sSubstitutionRel, new DomainObject(newPartNumberObjectID));
    				DomainRelationship.connect(context,new DomainObject(objList), relCustomerPart, new DomainObject(newPartNumberObjectID));
    			}
    		}
    		ContextUtil.commitTransaction(context);
    	}
    	catch (Exception Ex)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(Ex);
		}
    }
    
    /**
     *  This method will pass the required licensing and will
     *       proceed with Deletion.
     * @param context
     * @param policy
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */

    public void deleteLicenseCheck(Context context,String policy) throws FrameworkException, Exception
    {
       String ConfiguredPart = PropertyUtil.getSchemaProperty(context, "policy_ConfiguredPart");
       String PartSpecification = PropertyUtil.getSchemaProperty(context, "policy_PartSpecification");

        // Policies are matched case-insensitively. A policy in none of these groups needs no
        // license here.
        if(DomainConstants.POLICY_EC_PART.equalsIgnoreCase(policy) || DomainConstants.POLICY_DEVELOPMENT_PART.equalsIgnoreCase(policy))
        {
              ComponentsUtil.checkLicenseReserved(context, new String[] {"ENO_PRT_TP" , "ENO_LBC_TP" , "ENO_MCC_TP" });
        }
        else if(ConfiguredPart.equalsIgnoreCase(policy))
        {
               ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_XCE_TP" });
        }
        else if(DomainConstants.POLICY_CADMODEL.equalsIgnoreCase(policy) || DomainConstants.POLICY_CADDRAWING.equalsIgnoreCase(policy) || DomainConstants.POLICY_DRAWINGPRINT.equalsIgnoreCase(policy) || PartSpecification.equalsIgnoreCase(policy) || DomainConstants.POLICY_ECR_SUPPORTING_DOCUMENT.equalsIgnoreCase(policy))
        {
              ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_ENG_TP"});
        }
     }

	/**
	 * @param context
     * @return Map
     * @throws FrameworkException
     * @throws Exception
	 * This function returns the Map containing the object id, physical id and type of the first connected specification
	 */
	public Map getInfoMap(Context context) throws FrameworkException, Exception
	{
		Map retMap = new HashMap();
		StringList selectables = new StringList();
		selectables.add(DomainConstants.SELECT_ID);
		selectables.add("physicalid");
		selectables.add(DomainConstants.SELECT_TYPE);
		StringList relSelects = new StringList();
		StringList objectSelects = selectables;
		//get connected spec between the part and spec
		MapList mapList = getRelatedObjects(context,PropertyUtil.getSchemaProperty(context, "relationship_PartSpecification"),
											"*",
											objectSelects,
                            				relSelects,
                            				false,
                            				true,
                            				(short)0,
                            				null,null,0);
		// An empty map is returned when no specification is connected. Otherwise only the first
		// row is returned, and the shown code sets no order.
		if (mapList != null && mapList.size() > 0){
			retMap = (Map)mapList.get(0);
		}
		return retMap;
	}
}
