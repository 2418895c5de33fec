/*
 * Creates, edits and deletes product variants, and rolls a parent product's design variants up to
 * them. create and editvariant connect the chosen features with Product Feature List, then
 * rollUpDesignVariant expands the product's logical structure, marks rows Selected, spreads
 * InvalidDVs and ValidDVs up the tree, writes Invalid Context connections and reconnects design
 * variants. The two TreeSet fields carry ids from makeInvalidContextConnections to the edit
 * roll-up, and most methods read getId, so setId must target the variant first. The HTML builders
 * all append to the shared buffer sb, steered by featureDisplayLevel and selectedDataList.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProductVariant extends ProductLineCommon implements Component
{
    /**
     * Level text of the row being rendered. getEffectivityStructureHTMLDisplay sets it from each
     * row's level before calling a row builder, and both row builders read it for the spacer CSS
     * class and for the id of the usage anchor, e.g. level 2 gives class mx_spacer-cell level-2
     * and anchor id 2Usage.
     */
    private String featureDisplayLevel;
    /**
     * Output buffer shared by every HTML helper. Each helper appends in call order, and
     * getEffectivityStructureHTMLDisplay returns the whole content. Nothing in this class clears
     * it, so a second render on the same instance returns the earlier markup followed by the new
     * markup.
     */
    private StringBuffer sb            =new StringBuffer();
    /**
     * Input ids to pre-check when rendering. When null, the Standard top-level rows,
     * singlestandard and multiplestandard render checked by default. When set, only the ids it
     * contains are checked, and every other input renders unchecked.
     */
    public ArrayList    selectedDataList=null;
    /**
     * Design variant ids judged invalid for the selected features. makeInvalidContextConnections
     * collects them and rollDesignVariantsToProductVariantOnEdit consumes them. Being a TreeSet,
     * each id is held once and is iterated in sorted order.
     */
    private TreeSet STR_LST_INVALIDDVIDs=new TreeSet();
    /**
     * Design variant ids judged valid for the selected features, filled alongside the invalid set.
     * Any id added here is removed from the invalid set in the same step, so after each selected
     * row the two sets share no ids.
     */
    private TreeSet STR_LST_VALIDDVIDs=new TreeSet();

    public ProductVariant() throws Exception
    {
        super();
    }

    public ProductVariant(String id) throws Exception
    {
        super(id);
    }

    public ProductVariant(BusinessObject businessObject) throws Exception
    {
        super(businessObject);
    }

    /**
     * Uses only the object id carried by the decorated id.
     */
    public ProductVariant(DecoratedOid id) throws Exception
    {
        super(id.getOID());
    }


	/**
	 * Deletes the given product variants.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param ProductVariantsid
	 *            ids of the product variants to be deleted.
	 * @throws Exception
	 *             if the operation fails
	**/
    public static void deleteObjects(Context context, String[] ProductVariantsid) throws Exception
    {
        // A bare instance is enough because delete re-targets it with setId for every id it
        // handles, both in the deletability check and in the branch lookup.
        ProductVariant pv = new ProductVariant();

        pv.delete(context, ProductVariantsid);


    }

    /**
    * delete the product variants and associated connections 'Product Version'.
    * 
    * @param context
    *            the eMatrix <code>Context</code> object
    * @param ids
    *            A String objects representing the Product Variant
    *            id
    * @return boolean value as Product variants connections are deleted from the selected Product
    * @throws FrameworkException
    *             if the operation fails
	   **/
    public boolean delete(Context context, String[] ids) throws FrameworkException
    {
        // Stays true: the method returns only after everything succeeded, and every failure leaves
        // by exception instead.
        boolean canDelete = true;
        try
        {
            int noOfPV = ids.length;

            // Runs before anything is read or removed, so one blocked variant stops the whole
            // batch. A non-empty result is the name of the blocking variant, or the text Unknown
            // when the check itself failed.
            String sProductVaiantDeletable = isProductVaiantDeletable(context, ids);

            if ( sProductVaiantDeletable != null && sProductVaiantDeletable.length() > 0 )
            {
                // The alert is the localized message, a space and the blocking name, e.g. a
                // blocked variant named PV-1 gives '<message> PV-1'. It is thrown inside the try,
                // so the catch below wraps it a second time before it reaches the caller.
                StringBuffer sbAler = new StringBuffer(EnoviaResourceBundle.getProperty(context,"Configuration","emxProductVariant.Alert.ProductVariantDelete.ProductConfigActiveState",context.getSession().getLanguage()));
                sbAler.append(" ");
                sbAler.append(sProductVaiantDeletable);
                
               
                throw new FrameworkException(sbAler.toString());
                
            }

            int length = 0;
            String strProductRelName = ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION;
            StringList StrProductBranchInfo = new StringList();
            MapList mlProductBranchInfo = null;
            Map mapProductBranch = null;
            // The object select yields the branch id under the key id; the connection id is
            // selected but not read here.
            StringList objInfoSel = new StringList(SELECT_ID);
            StringList alSelectRel = new StringList("id[connection]");

            for (int i = 0; i < noOfPV; i++)
            {
                // Re-targets this instance at each variant so getRelatedObjects expands from it.
                setId(ids[i]);
                // One level only, following Product Version connections outward from the variant,
                // with no type or where restriction. Each returned row is one product branch
                // object reached from the variant.
                mlProductBranchInfo = getRelatedObjects(context, strProductRelName, "*", // objectPattern
                        objInfoSel, // objectSelects
                        alSelectRel, // relationshipSelects
                        false, // to direction
                        true, // from direction
                        (short) 1, // recursion level
                        "", // object where clause
                        "", 0);

                length = mlProductBranchInfo.size();

                if (length > 0)
                {
                    for (int iCount = 0; iCount < length; iCount++)
                        {
                        // Branch ids from all variants are gathered into one list in visiting
                        // order; the same id reached from two variants is added twice.
                        mapProductBranch = (Map) mlProductBranchInfo.get(iCount);
                        // list with Product Branches
                        StrProductBranchInfo.addElement((String) mapProductBranch.get("id"));
                        }
                }
                
            }

           
            String strProductBranchId[] = new String[StrProductBranchInfo.size()];
            for (int i = 0; i < StrProductBranchInfo.size(); i++)
            	{
            	strProductBranchId[i] = (String) StrProductBranchInfo.elementAt(i);
            	
            	}

            int sbiSize = StrProductBranchInfo.size();
            // Variant ids come first, then branch ids. E.g. 2 variants with 3 branches give a
            // 5-element array with the variants at positions 0 and 1 and the branches at positions
            // 2 to 4; all are deleted in one call.
            String strFeatures[] = new String[noOfPV + sbiSize];
            for (int i = 0; i < noOfPV; i++)
            	{
                strFeatures[i] = ids[i];
            	}
            for (int i = 0; i < sbiSize; i++)
            	{
                strFeatures[i + noOfPV] = (String) StrProductBranchInfo.elementAt(i);
            	}
            
            // The deletion runs under the user agent person's context. The finally pops it again
            // even when deleteObjects throws, so the caller's own context is restored either way.
            ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
            try {
            DomainObject.deleteObjects(context, strFeatures);
            } finally {
            ContextUtil.popContext(context);
            }
           

        }
        catch (Exception E)
        {
        	
        	// Every failure, including the alert thrown above, reaches the caller as a
        	// FrameworkException wrapping the original.
        	throw new FrameworkException(E);
        }

        return canDelete;
    }

    /**
    * check if the selected ProductVariants can be deleted i.e. if the Product Configuration
    * is in Active state then its Product Variant should not be deleted
    * 
    * @param context
    *            the eMatrix <code>Context</code> object
    * @param sProductVariants
    *            the String array of ProductVariants
    * @return string - empty if deletable, otherwise the name of the blocking product variant
    */
    
    private String isProductVaiantDeletable(Context context, String[] sProductVariants)
    {
        // Empty means every given variant may be deleted.
        String sRetVal = "";
        try
        {
            String sPRodutCOnfigRel = ProductLineConstants.RELATIONSHIP_PRODUCT_CONFIGURATION;

            StringBuffer sbPC = null;
            StringList alObjectSelects = new StringList("id");
            StringList alRelationshipSelects = new StringList("id[connection]");
            MapList mlInfo = new MapList();
            for (int iCounter = 0; iCounter < sProductVariants.length; iCounter++)
            {
                // Re-targets this instance so the expansion and getName below refer to the current
                // variant.
                setId(sProductVariants[iCounter]);

                sbPC = new StringBuffer();
                // Only Product Configurations whose state is Active or Inactive block deletion;
                // configurations in any other state are filtered out by the object where clause.
                sbPC.append("current==Active || current==Inactive");

                // Follows Product Configuration connections outward from the variant with
                // recursion level 0, so the whole depth below the variant is searched for a
                // matching configuration.
                mlInfo = getRelatedObjects(context, sPRodutCOnfigRel, "*",// object type
                        false, // to
                        true, // from
                        0, // recursion level
                        alObjectSelects, // object selects
                        alRelationshipSelects, // relationship selects
                        sbPC.toString(), // object where clause
                        null, null, "", null);

                if (mlInfo != null && mlInfo.size() > 0)
                {
                    // this ProductVariant can not be deletable
                    sRetVal = getName();
                    mlInfo = null;
                    break;
                }
            }

        }
        catch (Exception e)
        {
            // Any lookup failure yields the text Unknown. Since it is non-empty, delete treats it
            // as a blocking result and aborts with Unknown in the alert.
            e.printStackTrace();
            sRetVal = "Unknown";
        }
        return sRetVal;
    }

    /**
    * This method used to create Product Variants along with Product connection work flow
    * and user has provision to carry forward allocation type attributes.
    * 
    * @param context
    *            the eMatrix <code>Context</code> object
    * @param maminfo
    *            A HashMap contains all mandatory object informations : (For Create) 
	*                    Name, Description, Policy, Type,Vault,Owner,Marketing Name,Marketing Text,
	*                    Product Variant Design Responsibility,Product Variant Effective Start Date,
	*                    Product Variant Effective End Date,Product Web Availability,Revision,Product Name
    * @param strAllFetureIds
    *            A String contains the feature ids that needs to be tagged 
    * @return String Product Variants ids
    * @throws FrameworkException
    *             if the operation fails
	   **/
	public String create(Context context,HashMap maminfo,String strAllFetureIds) throws FrameworkException
	{
		 String strNewProductVariantId="";

		 try 
		 {
			 // The license check runs before any transaction or RPE value is set, so a failure
			 // here leaves the database untouched.
			 ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_FTR_TP"});
		 } 
		 catch (MatrixException e) 
		 {
			throw new FrameworkException(e);
		 }
		 
		 try 
	     {			
			// Sets the session-wide RPE value ProductVariantCreateContext to TRUE before the
			// transaction opens; nothing in this class resets it afterwards.
			PropertyUtil.setGlobalRPEValue(context, "ProductVariantCreateContext", "TRUE");
	        // Opens an update transaction. The features and their connections are committed before
	        // the roll-up, and the catch at the end aborts whatever transaction is open at the
	        // time of failure.
	        ContextUtil.startTransaction(context,true);
			String strParentProductId = (String)maminfo.get("parentObjId");
			String strProductVariantName = (String)maminfo.get("strName");
			String strProductVariantDescription = (String)maminfo.get("strDescription");
			String strProductVariantPolicy = (String)maminfo.get("strPolicy");
			String strProductVariantType = (String)maminfo.get("strType");
			String strProductVariantVault = (String)maminfo.get("strVault");
			String strProductVariantOwner = (String)maminfo.get("strOwner");
			String strProductVariantMarketingName = (String)maminfo.get("strMarketingName");
			String strProductVariantMarketingText = (String)maminfo.get("strMarketingText");
			String strProductVariantDesignResponsibility = (String)maminfo.get("strProductVariantDesResp");
			String strProductVariantSEDate = (String)maminfo.get("strProductVariantSEDate");
			String strProductVariantEEDate = (String)maminfo.get("strProductVariantEEDate");
			String strProductVariantAvailability = (String)maminfo.get("strradProductWebAvailability");
			String strProductVariantRevision = (String)maminfo.get("strRevision");
			String strProductName = (String)maminfo.get("strProductName");
			String strTimeStamp = (String)maminfo.get("strTimeStamp");
			// FATUsage holds the allocation types chosen per feature and is parsed just below.
			String strConnections = (String)maminfo.get("FATUsage");

			HashMap featureSelectionMap = new HashMap();
			// FATUsage is a comma-separated list of 'featureId^allocationType' pairs, e.g.
			// 'F1^Standard,F2^Optional' gives {F1=Standard, F2=Optional}. A token without '^'
			// makes the second nextToken throw NoSuchElementException, and a null FATUsage makes
			// the StringTokenizer constructor throw, so either aborts the creation.
			StringTokenizer strTokenzier = new StringTokenizer(strConnections,",");
			StringTokenizer attributeTokenizr;
			
			while (strTokenzier.hasMoreTokens())
			{
				 String relDataToken = strTokenzier.nextToken();
		          
				 attributeTokenizr = new StringTokenizer(relDataToken,"^");
				 while(attributeTokenizr.hasMoreTokens()){
				 featureSelectionMap.put(attributeTokenizr.nextToken(), attributeTokenizr.nextToken());
				}
			}
			
			HashMap mProductVariantInfo = new HashMap();
			StringBuffer sbProductVariantName = new StringBuffer();
			// The object name is '<product name>:<variant name>', e.g. product Car and variant
			// Sport give Car:Sport; the plain variant name is also kept in the Variant Name
			// attribute.
			sbProductVariantName.append(strProductName).append(":").append(strProductVariantName);
			String strProductVariantFullName = sbProductVariantName.toString();
			// The revision gets the caller's timestamp appended after a colon, e.g. revision A
			// with timestamp T1 becomes A:T1.
			strProductVariantRevision =(strProductVariantRevision +":" + strTimeStamp);

			mProductVariantInfo.put(ProductLineConstants.ATTRIBUTE_MARKETING_NAME,strProductVariantMarketingName);
			mProductVariantInfo.put(ProductLineConstants.ATTRIBUTE_MARKETING_TEXT,strProductVariantMarketingText);
			mProductVariantInfo.put(PropertyUtil.getSchemaProperty(context, "attribute_VariantName"), strProductVariantName);
			mProductVariantInfo.put(ProductLineConstants.ATTRIBUTE_START_EFFECTIVITY, strProductVariantSEDate);
			mProductVariantInfo.put(ProductLineConstants.ATTRIBUTE_END_EFFECTIVITY,	strProductVariantEEDate);
			mProductVariantInfo.put(ProductLineConstants.ATTRIBUTE_WEB_AVAILABILITY,strProductVariantAvailability);

			ProductLineCommon plc = new ProductLineCommon();
			
			// A second RPE value, CONTEXT_CREATE=True, is set just before the object is created.
			PropertyUtil.setGlobalRPEValue(context, "CONTEXT_CREATE", "True");
			
			String productRelName = ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION;
			 // Creating the ProductVariant
			 strNewProductVariantId = plc.create(context,strProductVariantType,
                    strProductVariantFullName, strProductVariantRevision, strProductVariantDescription,
                    strProductVariantPolicy, strProductVariantVault, mProductVariantInfo,
                    strProductVariantOwner, strParentProductId,productRelName, true);
            
            
            // Targets this instance at the new variant, because connect, rollUpDesignVariant and
            // the roll-up helpers act on this instance's id.
            setId(strNewProductVariantId);

            DomainObject PVobject = new DomainObject(strNewProductVariantId);
			 
			RelationshipType rtOrganization = new RelationshipType();
            String defaultProject = PersonUtil.getDefaultProject(context,context.getUser());
            // A design responsibility counts as given only when it is non-null, non-empty and not
            // the literal text null in any case.
            if ((strProductVariantDesignResponsibility != null && !"".equalsIgnoreCase(strProductVariantDesignResponsibility))&&(!"null".equalsIgnoreCase(strProductVariantDesignResponsibility)))
            {
                
                String strRelationship = ProductLineConstants.RELATIONSHIP_PRODUCT_ORGANIZATION;
                rtOrganization = new RelationshipType(strRelationship);
                
                DomainObject DesignResponsibility = newInstance(context,strProductVariantDesignResponsibility);
                
                // Checks the current user's fromconnect access on the organization object. Without
                // it, the connection is made under the user agent context, which the finally pops
                // again even if connect fails.
                String accessInfo =	DesignResponsibility.getInfo(context, "current.access[fromconnect]");
				boolean access = true;
				if(accessInfo.equalsIgnoreCase("true"))
					access = true;
				else
					access  = false;
				
				if(access == false){
					ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
				}
                try {
                    // Links this variant and the design responsibility organization with Product
                    // Organization.
                    connect(context, rtOrganization, false, DesignResponsibility);
                } finally {
                    if(access == false)
                    	ContextUtil.popContext(context);
                }
            	
					// Primary ownership combines the user's default project with the design
					// responsibility's name as the organization.
					PVobject.setPrimaryOwnership(context,defaultProject,
							new DomainObject(strProductVariantDesignResponsibility).getInfo(context,SELECT_NAME));
                
            }
            else
            {
            	// Without a design responsibility, the user's default organization becomes the
            	// owning organization.
            	PVobject.setPrimaryOwnership(context,defaultProject,PersonUtil.getDefaultOrganization(context,context.getUser()));
            }
            
            
            DomainObject product = new DomainObject(strParentProductId);
            // Reads the company connected to the parent product over Product Company; when one
            // exists, the new variant is linked to the same company with that relationship.
            String strCompanyId = product.getInfo(context, "to["+ProductLineConstants.RELATIONSHIP_PRODUCT_COMPANY+"].from.id");
            
            if ((strCompanyId != null && !"".equalsIgnoreCase(strCompanyId))&&(!"null".equalsIgnoreCase(strCompanyId)))
            {
                DomainObject Company = newInstance(context,strCompanyId);
                RelationshipType rtCompany = new RelationshipType(ProductLineConstants.RELATIONSHIP_PRODUCT_COMPANY);
                
                connect(context, rtCompany, false, Company);
            }
            
            
			// strAllFetureIds is a comma-separated list of feature ids; each one gets its own
			// Product Feature List connection with the new variant.
			StringTokenizer str = new StringTokenizer(strAllFetureIds,",");
										
			String connectionIds = null;
			RelationshipType rltFeatures = null;
			
			String FeatureHasProductVersion = ProductLineConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST;
			rltFeatures = new RelationshipType(FeatureHasProductVersion);
			 
			// Connecting the features
			String strFeature = "";
			// Maps each feature id to the id of its new feature-list connection.
			// rollUpDesignVariant later adds entries of logical connection id to feature-list id
			// into this same map.
			HashMap objMap = new HashMap();
			while (str.hasMoreElements())
			{	
				
				strFeature = str.nextToken();

				// For this feature, Connect to the Product Variant.
				ProductLineCommon plEx = new ProductLineCommon(strFeature);				
				// The returned value is treated as the new connection's id, both for the
				// allocation type below and for objMap.
				connectionIds = plEx.connectObject(context,rltFeatures, strNewProductVariantId, true);
				
				
				String fetureAllocationType=""; 
				try{
					// A feature absent from FATUsage yields null here, so its connection keeps
					// whatever allocation type it got on creation.
					fetureAllocationType = (String)featureSelectionMap.get(strFeature);
				}catch(NullPointerException ne){

				}
				 if(fetureAllocationType != null && !fetureAllocationType.equals("")){
					DomainRelationship dr = new DomainRelationship(connectionIds);
					dr.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE, fetureAllocationType);
				}
				
				objMap.put(strFeature,connectionIds);
	
			}

			// Commits the variant and its feature connections, then opens a second transaction for
			// the roll-up. A failure after this point aborts only the open transaction, so the
			// variant and its features stay in the database.
			ContextUtil.commitTransaction(context);
			ContextUtil.startTransaction(context,true);
			
			// Re-targets this instance at the new variant before the roll-up, which reads getId.
			setId(strNewProductVariantId);
			
			// isCreate true selects rollDesignVariantsToProductVariantOnCreate as the final
			// roll-up step.
			rollUpDesignVariant(context, strAllFetureIds,strParentProductId,objMap,true);
			
			ContextUtil.commitTransaction(context);
			
			//Inherit the Usage and Effectivity From Product to Product Variant
			
			inheritUsageEffectivity(context,strParentProductId);
			
			 //Inherit the mandatory rules, either as a background job or directly
			 String strRuleForPVInheritanceBackGroundJob = EnoviaResourceBundle.getProperty(context, "emxProduct.ProductVariant.InheritMandatoryRules.BackGroundJob");
			 // The mandatory rules go from the parent product (args[0]) to the new variant
			 // (args[1]). Only the exact property value Yes submits a background Job; any other
			 // value runs the program synchronously in this call.
			 String[] args = new String[2];
			 args[0] = (String)maminfo.get("parentObjId");
			 args[1] = strNewProductVariantId;
			
			 if(strRuleForPVInheritanceBackGroundJob.equals("Yes"))
			 {
				 // The job calls inheritMandatoryRulesToProductVariant of the emxRule program with
				 // the same two ids, with the new variant as its context object.
				 Job job = new Job("emxRule","inheritMandatoryRulesToProductVariant",args);
				 job.setContextObject(strNewProductVariantId);
				 job.setTitle("Mandatory Rule's Inheritance");
				 job.setDescription("Inheriting the Mandatory Rules to the created Product Variant");
				 job.createAndSubmit(context);
			 }
			 else
			 {
				 JPO.invoke(context,"emxRule", null, "inheritMandatoryRulesToProductVariant", args);
			 }	
			 
			return strNewProductVariantId;
	     }
	     catch (Exception e)
	     {
	    	 // Aborts the transaction open at the time of failure and rethrows wrapped; work
	    	 // already committed above is not undone.
	    	 ContextUtil.abortTransaction(context);
	         throw new FrameworkException(e);
	     }
	 }
	
	
	
	public boolean rollUpDesignVariant(Context context,String strAllFetureIds,String strParentProductId,HashMap objMap,boolean isCreate) throws FrameworkException
	{	
		boolean strEffectivityExists;
		 try 
		 {
			// The returned value is true on every normal return; failures leave through the catch
			// instead.
			strEffectivityExists = true;
			 
			// The caller must have set this instance's id to the product variant before calling.
			String selfId 				= getId(context);
			MapList dvMapListID=new MapList();
	
			Map fetureCountMap 			= null;
			DomainObject domObjId 		= new DomainObject(selfId);
			StringList busSelects 		= new StringList();
			busSelects.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
	
			StringList multibusSelects 	= new StringList();
			multibusSelects.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
	
			// Reads the ids of all feature-list connections from this variant; listing the select
			// as multi-valued returns them as a StringList even when there is only one.
			fetureCountMap 				= domObjId.getInfo(context,busSelects,multibusSelects);
			StringList relSelects	   	= new StringList();	
			// From each feature-list connection, the path goes through its torel Logical Features
			// connection to the child feature and reads the child's Varies By targets and, in the
			// second select, its Inactive Varies By targets, i.e. the design variants on both
			// sides.
			String varUsedRel = "torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id";
			String varInactiveRel = "torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.from["+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY+"].to.id";
	
			relSelects.add(varUsedRel);
			relSelects.add(varInactiveRel);
			relSelects.add("id");
			relSelects.add("torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].id");
			
	
			StringList strProductFeatures 	= (StringList) fetureCountMap.get("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
			DomainRelationship domrel 		= new DomainRelationship();
			String strArray[] 				= new String[strProductFeatures.size()];
	
			strProductFeatures.toArray(strArray);
	
			// One query returns one row per feature-list connection id, in the order of the given
			// array.
			MapList objList 			= domrel.getInfo(context,strArray,relSelects);
			for(int i=0;i<objList.size();i++){
	
				Map objInfo  = (Map)objList.get(i);
				// Rebuilds each row under shorter keys: the Varies By and Inactive Varies By
				// targets, the feature-list id under id, and the Logical Features connection id
				// under torel.id.
				Map tempMap = new HashMap();
				
				if(objInfo.containsKey(varUsedRel))
				{
					tempMap.put("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id", objInfo.get(varUsedRel));
				}

				if(objInfo.containsKey(varInactiveRel))
				{
					tempMap.put("torel.to.from["+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY+"].to.id", objInfo.get(varInactiveRel));
				}
				
				tempMap.put("RelInfo", ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
				tempMap.put("id", objInfo.get("id"));
				tempMap.put("torel.id", objInfo.get("torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].id"));

				dvMapListID.add(tempMap);

			}
	
			boolean flag = false;
			ConfigurationUtil configUtil = new ConfigurationUtil();
			for(int i=0;i<dvMapListID.size();i++){
				
				Map dvInfo  	= (Map)dvMapListID.get(i);
				StringList usedDV   = configUtil.convertObjToStringList(context, dvInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));
				
				StringList inActiveDV = configUtil.convertObjToStringList(context, dvInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY+"].to.id"));
				
				String pflId = (String)dvInfo.get("id");
				String relId = (String)dvInfo.get("torel.id");
				
				// Adds an entry from logical connection id to feature-list id unless the key is
				// present. makeInvalidContextConnections later looks up each structure row's
				// id[connection] here to find the variant's feature-list connection.
				if(!objMap.containsKey(relId)){
					objMap.put(relId,pflId);
				}
				
				
				// flag turns true once any feature-list row reaches a child with active or
				// inactive design variants. If none does, no structure is analysed and no design
				// variant is rolled up.
				if(!flag){
					if(!usedDV.isEmpty() || !inActiveDV.isEmpty()){
						flag = true;		
					}
				}	
					
			}
		
			if(flag){
				
				// The order of these calls matters: the structure rows are shared map objects,
				// generateLogicalStructureWithSelections writes Selected into them, and
				// processLogicalStructureForInvalidDVs writes InvalidDVs, ValidDVs and UDActiveDVs
				// into the same maps before makeInvalidContextConnections reads them.
				MapList effectivityVerificationStructure = getLogicalStructureWithDesignVariants(context, strParentProductId);
				HashMap changeMap = new HashMap();
				// The child-to-parent map lets each leaf climb to the root; the parent-to-children
				// list is used by generateValidDVs to move to sibling branches.
				HashMap childParent = generateLogicalChildParentMap(context, effectivityVerificationStructure);
				MapList parentChild = generateParentChildMapList(context, effectivityVerificationStructure);
				MapList validStructureList   				= generateLogicalStructureWithSelections(context,effectivityVerificationStructure,strAllFetureIds);
				// Leaves are the structure rows without Logical Features children; only they start
				// the invalid and valid passes.
				MapList leafMaplist = getLeafLevelLogicalFeatures(context,effectivityVerificationStructure,strAllFetureIds);
				MapList dvList               = processLogicalStructureForInvalidDVs(context,leafMaplist,validStructureList,childParent,parentChild);		
				// Writes Invalid Context connections and fills the two TreeSet fields; only the
				// edit roll-up reads those sets.
				makeInvalidContextConnections(context,dvList,objMap);		
				// The create path re-reads the database to find design variants to connect; the
				// edit path replays the ids gathered in the TreeSets.
				if(isCreate){
					rollDesignVariantsToProductVariantOnCreate(context);	 
				}
				else{
					rollDesignVariantsToProductVariantOnEdit(context);
				}
			}
		 }

		 catch (Exception e)
		 {
			 // The failure message is passed on with a roll-up prefix.
			 throw new FrameworkException("Rollup Context Effectivity Failed: "+ e.getMessage());
		 }
		 return strEffectivityExists;
	}
	
	
	private MapList  generateParentChildMapList(Context context,MapList origLogicalList)throws FrameworkException{

		MapList parentChildMapList      = new MapList();
		try{

			ConfigurationUtil configUtil = new ConfigurationUtil();
			// Yields one {ParentId, ChildIds} entry per structure row that has Logical Features
			// children, so leaves get no entry. E.g. row P with children C1 and C2 gives
			// {ParentId=P, ChildIds=[C1,C2]}.
			for(int i=0;i<origLogicalList.size();i++){
					
					Map logicalInfo 				 = (Map)origLogicalList.get(i);
					Map parentChildMap			 	 = new HashMap();
					String logicalId  				 = (String)logicalInfo.get(SELECT_ID);
					StringList varyByIds 			 = new StringList();
					varyByIds                        = configUtil.convertObjToStringList(context, logicalInfo.get("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id"));
					StringList varyByIdTemp 		 = new StringList();
	
					for(int j=0;j<varyByIds.size();j++){
	
						// Copies the child ids into a new list, so the removals generateValidDVs
						// makes on ChildIds don't reach the structure rows' own select values.
						varyByIdTemp.add(((String)varyByIds.get(j)).toString());
	
					}
					varyByIds = varyByIdTemp;
					
					if(varyByIds.size()>0){
	
							parentChildMap.put("ParentId", logicalId);
					        parentChildMap.put("ChildIds", varyByIds);
					        parentChildMapList.add(parentChildMap);
	
					}
				}
			}
			catch (Exception e)
			{
				throw new FrameworkException(e.getMessage());
			}
			return parentChildMapList;
	}

	
	
	private boolean makeInvalidContextConnections( Context context ,MapList dvList,HashMap objMap)throws FrameworkException{

	    // Returned unchanged as false; the value carries no result.
	    boolean strEffectivityExists = false;
	    try 
	    {
	    	for(int i=0;i<dvList.size();i++){

				Map infoMap = (Map)dvList.get(i);
				// id[connection] is the row's Logical Features connection; objMap maps it to this
				// variant's feature-list connection, or to nothing when the feature isn't part of
				// the variant.
				String logicalStructConnId = (String)infoMap.get("id[connection]");
				
				// Rows with InvalidDVs were reached by generateInvalidDVs; rows without it are
				// handled only when they are top-level, in the branch at the end.
				if(infoMap.get("InvalidDVs")!=null){
	
					String strPF_ConnectionId = (String) objMap.get(logicalStructConnId);
					StringList strInvalidDVs  = new StringList(ConfigurationUtil.convertObjToStringList(context,infoMap.get("InvalidDVs")));
	
					// For selected rows, invalid ids are added first, then valid and user-defined
					// active ones, and anything valid is then taken out of the invalid set. E.g.
					// invalid {D1,D2} with valid {D2} leaves the invalid set with D1 and the valid
					// set with D2.
					if(infoMap.get("Selected").toString().equalsIgnoreCase("true")){
	
							STR_LST_INVALIDDVIDs.addAll(strInvalidDVs);
							STR_LST_VALIDDVIDs.addAll(ConfigurationUtil.convertObjToStringList(context,infoMap.get("ValidDVs")));
							//covering UD ACTIVE DV id
							StringList udActiveDVList  = ConfigurationUtil.convertObjToStringList(context,infoMap.get("UDActiveDVs")); 
							udActiveDVList.removeAll(STR_LST_VALIDDVIDs);
							STR_LST_VALIDDVIDs.addAll(udActiveDVList);
							STR_LST_INVALIDDVIDs.removeAll(STR_LST_VALIDDVIDs);
					}
					
					// Wraps the feature-list connection so new Invalid Context connections can be
					// made from it below.
					ProductLineCommon plgCommon = new ProductLineCommon(strPF_ConnectionId); 
					
					MapList invalidContextSelectedIDs 		= new MapList();
					StringList selectList1 		  			= new StringList();
					selectList1.add("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id");
					selectList1.add("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]");
					
					DomainRelationship domRel          = new DomainRelationship();
					String strArray[]                  = new String[1];
		            strArray[0] 					   = strPF_ConnectionId;
		            MapList objResultList              = new MapList();
					Map infoTempMap 				   = new HashMap();
		  
		  		   // The feature-list connection is read only when this row maps to one; otherwise
		  		   // infoTempMap stays empty and no existing context connections are found.
		  		   if(ProductLineCommon.isNotNull(strPF_ConnectionId)){
		  		  
		          		 objResultList = domRel.getInfo(context,strArray,selectList1);
		          		 infoTempMap                        = (Map)objResultList.get(0);
		           }
		           
					StringList invalidRelConIds 		= new StringList();
					// A select returns a String for one value and a list for several; both shapes
					// are normalized into a StringList here and in the similar blocks below.
					if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id") instanceof java.util.List){
						invalidRelConIds 		 		= (StringList)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id");
					} else if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id") instanceof String){

						String tempConIds = (String)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id");
						invalidRelConIds.add(tempConIds.toString());

					}
					
					StringList effConditionList 		= new StringList();
					if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]") instanceof java.util.List){
						effConditionList 		 		= (StringList)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]");
					} else if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]") instanceof String){

						String tempConIds = (String)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]");
						effConditionList.add(tempConIds.toString());

					}
	
					// Deletes every existing Invalid Context connection on the feature-list
					// connection whose Effectivity Condition is System; connections with any other
					// condition stay. Ids and conditions are paired by position in the two
					// selects.
					if(invalidRelConIds!=null && invalidRelConIds.size()>0){
	
						for(int j=0;j<invalidRelConIds.size();j++){
	
							String effCon = (String)effConditionList.get(j);
	
							if("System".equals(effCon))
							{
								Map tempMap = new HashMap();
								tempMap.put("RelInfo", ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT);
								tempMap.put("id", invalidRelConIds.get(j));
								invalidContextSelectedIDs.add(tempMap);
							}
						}
					}
					
					for (Iterator iterator = invalidContextSelectedIDs.iterator(); iterator.hasNext();)
					{
						Map map = (Map) iterator.next();
						
						DomainRelationship.disconnect(context,(String)map.get(SELECT_ID));
					}
	
			 		// Rebuilds connections for each invalid design variant. The Invalid and Valid
			 		// Context connections are re-read per design variant because the deletions
			 		// above changed them.
			 		if(strInvalidDVs.size()>0 && strPF_ConnectionId!=null){
	
			 					StringList varImasterIds     				= new StringList();
			 					varImasterIds                               = ConfigurationUtil.convertObjToStringList(context, infoMap.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));
								StringList varyByRelIds                     = new StringList();
								varyByRelIds                                = ConfigurationUtil.convertObjToStringList(context, infoMap.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].id"));
								String dvRelId 								= "";	
	
								for(int k=0;k<strInvalidDVs.size();k++){
	
									String strInvalidDVId = (String)strInvalidDVs.get(k);
									MapList invalidContextMapsTemp        		  = new MapList();
	
									StringList selectList                         = new StringList();
									selectList.add("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id");
									selectList.add("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
									selectList.add("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].id");
									selectList.add("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id");
									
									DomainRelationship domRelation 			   = new DomainRelationship();
									String strArray1[]                         = new String[1];
	
									strArray1[0] 							   = strPF_ConnectionId;
				            		MapList objList                            = new MapList();
									infoTempMap 			  				   = new HashMap();
		          					if(ProductLineCommon.isNotNull(strPF_ConnectionId)){
		          					
		          					   objList = domRelation.getInfo(context,strArray1,selectList);
		          					  infoTempMap   = (Map)objList.get(0);
		          					}
	
		          					StringList InvalidrelationIds1 		= new StringList();
		          					if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id") instanceof java.util.List){
		          						InvalidrelationIds1 		= (StringList)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id");
		          					} else if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id") instanceof String){

		          						String tempConIds = (String)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].id");
		          						InvalidrelationIds1.add(tempConIds.toString());

		          					}
	
		          					StringList InvalidrelatedObjIds			= new StringList();
		          					if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id") instanceof java.util.List){
		          						InvalidrelatedObjIds 		= (StringList)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
		          					} else if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id") instanceof String){

		          						String tempConIds = (String)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
		          						InvalidrelatedObjIds.add(tempConIds.toString());

		          					}
	
		          					StringList validRelationIds 		= new StringList();
		          					if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].id") instanceof java.util.List){
										validRelationIds 		= (StringList)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].id");
									} else if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].id") instanceof String){

										String tempConIds = (String)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].id");
										validRelationIds.add(tempConIds.toString());

									}

		          					StringList validObjectIds 		= new StringList();
		          					if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id") instanceof java.util.List){
										validObjectIds 		= (StringList)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id");
									} else if(infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id") instanceof String){

										String tempConIds = (String)infoTempMap.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id");
										validObjectIds.add(tempConIds.toString());

									}

		          					// Collects remaining Invalid Context connections whose target
		          					// is this design variant, pairing connection ids with targets
		          					// by position.
		          					if(InvalidrelationIds1!=null && InvalidrelationIds1.size()>0){
		          						for(int l=0;l<InvalidrelationIds1.size();l++){
		          							if(((String)InvalidrelatedObjIds.get(l)).equals(strInvalidDVId)){

												Map infoTempMap1 = new HashMap();
												infoTempMap1.put("RelInfo",ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT);
												infoTempMap1.put("id", InvalidrelationIds1.get(l));
												invalidContextMapsTemp.add(infoTempMap1);
	
		          							}
		          						}
		          					}
	
		          					// Collects Valid Context connections to this design variant
		          					// the same way.
		          					if(validRelationIds!=null && validRelationIds.size()>0){
		          						for(int l1=0;l1<validRelationIds.size();l1++){
		          							if(((String)validObjectIds.get(l1)).equals(strInvalidDVId)){

												Map infoTempMap1 = new HashMap();
												infoTempMap1.put("RelInfo",ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT);
												infoTempMap1.put("id", validRelationIds.get(l1));

												invalidContextMapsTemp.add(infoTempMap1);
	
		          							}
		          						}
		          					}
	
		          					// A new Invalid Context connection is made only when the
		          					// design variant is a Varies By target of this row and no
		          					// Invalid or Valid Context connection to it remains. Its other
		          					// end is the row's Varies By connection at the same index as
		          					// the design variant in the targets list.
		          					if(varImasterIds.indexOf(strInvalidDVId)!=-1){
	
		          						if(invalidContextMapsTemp.isEmpty()){
	
												int indexInvDVId = varImasterIds.indexOf(strInvalidDVId);
												String inValidRelId = (String)varyByRelIds.get(varImasterIds.indexOf(strInvalidDVId));
												RelationshipType rel = new RelationshipType(ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT);
												String conRelId = "";
	
												// Connects the feature-list connection and that
												// Varies By connection with Invalid Context.
												conRelId = plgCommon.connectRelationship(context, rel, inValidRelId, true);
	
			 							}
									}
		          					
								}
			 		}
					}  else if(infoMap.get("level").toString().equals("1")){

							// A top-level row without computed lists adds all its Varies By
							// targets to the valid set when selected, or to the invalid set when
							// not.
							if(infoMap.get("Selected").toString().equalsIgnoreCase("true")){	
								StringList validListTemp = ConfigurationUtil.convertObjToStringList(context, infoMap.get("from[Varies By].to.id"));
								STR_LST_VALIDDVIDs.addAll(validListTemp);							

							} else if(infoMap.get("Selected").toString().equalsIgnoreCase("false")){
								StringList invalediListTemp = ConfigurationUtil.convertObjToStringList(context, infoMap.get("from[Varies By].to.id"));
								STR_LST_INVALIDDVIDs.addAll(invalediListTemp);							

							}

					}
			}
	  }
	  catch (Exception e)
	  {
		throw new FrameworkException(e.getMessage());
	  }
		  return strEffectivityExists;
	}
	
	private MapList processLogicalStructureForInvalidDVs(Context context,MapList listtoBeValidated,MapList masterListwithSelected,HashMap childParent,MapList parentChildInfo)throws FrameworkException{
		
		try{

			// First pass: every unselected leaf pushes its design variants up through its
			// ancestors as invalid. Second pass: every selected leaf restores valid ones. Invalid
			// comes first because generateValidDVs removes valid ids from InvalidDVs lists that
			// must already exist.
			for(int i=0;i<listtoBeValidated.size();i++){
				
				Map validatedStructureMap = (Map)listtoBeValidated.get(i);
				// listtoBeValidated holds only leaf rows, but the passes update the rows of
				// masterListwithSelected.
				String logicalId				= validatedStructureMap.get("id").toString();
				if(validatedStructureMap.get("Selected").toString().equalsIgnoreCase("false")){
		
					String parentId           = (String)childParent.get(logicalId);
					
					if(parentId!=null){
					generateInvalidDVs(context,parentId ,logicalId , masterListwithSelected,childParent);
					}
					
				}
			}
			
			for(int i=0;i<listtoBeValidated.size();i++){
				Map validatedStructureMap = (Map)listtoBeValidated.get(i);
				String logicalId				= validatedStructureMap.get("id").toString();
				// Every selected leaf starts a valid pass at its parent, whether or not the
				// unselected pass touched that parent.
				if(validatedStructureMap.get("Selected").toString().equalsIgnoreCase("true")){
					String parentId          = (String)childParent.get(logicalId);
					generateValidDVs(context,parentId,logicalId,masterListwithSelected,childParent ,parentChildInfo);
				}
		
			}
		}catch (Exception e)
		 {
			 throw new FrameworkException(e.getMessage());
		 }	
	 // Returns the same list it was given, now annotated with the computed lists.
	 return masterListwithSelected;
	}
	

	private void generateValidDVs(Context context, String parentId,String lastUnSelectedId,MapList masterListwithSelected,HashMap childParent, MapList parentChildInfo)throws FrameworkException{

		try {

			String currentParentId	      = "";
			String currentChildId			= "";
			String tempParentId			  = "";
			StringList validDVs 		  = new StringList();
			ConfigurationUtil configUtil  = new ConfigurationUtil();

			// Recomputes the lists of the row whose id equals parentId, then moves to the next row
			// to process and recurses.
			for(int i=0;i<masterListwithSelected.size();i++)
			{

				Map tempMap               = (Map)masterListwithSelected.get(i);
				String parentIdTemp		  = tempMap.get(SELECT_ID).toString();
				StringList varIMasters    = configUtil.convertObjToStringList(context, tempMap.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));
				StringList validDVTemp    = new StringList();
		
				// Only the parent row is changed; the loop keeps scanning so the lists of any
				// duplicate row with the same id are also recomputed.
				if(parentIdTemp.equals(parentId)){

					StringList validDVs1  = configUtil.convertObjToStringList(context, tempMap.get("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id"));
					// UDActiveDVs here was cached on the row by generateInvalidDVs; a row never
					// reached by it gives an empty list.
					StringList inValidDvisTemp = configUtil.convertObjToStringList(context, tempMap.get("UDActiveDVs"));
					if(validDVs.size()==0)
					{
						validDVs = validDVs1;
					}
					StringList validDVs2		  = new StringList();

					// A parent without Logical Features children keeps its ValidDVs untouched.
					if(validDVs1.size()!=0){

						for(int j=0;j<validDVs1.size();j++){

							for(int k=0;k<masterListwithSelected.size();k++){

								Map tempMap1 = (Map)masterListwithSelected.get(k);
		
								// Looks at each row that is a direct child of the parent.
								if(validDVs1.contains(tempMap1.get(SELECT_ID).toString())){
		
										StringList validDVTemp1  = configUtil.convertObjToStringList(context, tempMap1.get("ValidDVs"));
		
										StringList invalidDVTemp2  = configUtil.convertObjToStringList(context, tempMap1.get("InvalidDVs"));
		
										// A selected child with no ValidDVs contributes its Varies
										// By targets minus its InvalidDVs. E.g. targets {D1,D2,D3}
										// with invalid {D2} contribute D1 and D3.
										if(validDVTemp1.size()==0 && tempMap1.get("Selected").toString().equalsIgnoreCase("true")){
		
												StringList varIMastersTemp = new StringList(ConfigurationUtil.convertObjToStringList(context, tempMap1.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id")));
		
												varIMastersTemp.removeAll(invalidDVTemp2);
		
												validDVs2.addAll(varIMastersTemp);	
												
												// inactive design variants that are user defined active stay valid
												StringList inActiveDVTemp  = configUtil.convertObjToStringList(context, tempMap1.get("from["+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY+"].to.id"));
												// Adds the child's inactive design variants that are
												// also Varies By targets and user-defined active on
												// the parent, so they stay valid.
												if(inActiveDVTemp.size() > 0)
												{
													for(int z=0;z<inActiveDVTemp.size();z++)
													{
														String inActiveDVId = ((String)inActiveDVTemp.get(z)).toString();
														if(varIMasters.contains(inActiveDVId) && inValidDvisTemp.contains(inActiveDVId)) {
															validDVs2.add(inActiveDVId);
														}
														
													}
												}
		
										} else if(tempMap1.get("Selected").toString().equalsIgnoreCase("true")){

											// A selected child that already has ValidDVs
											// contributes exactly those; unselected children
											// contribute nothing.
											validDVs2.addAll(validDVTemp1);
										}
		
								}
		
							}
		
						}
						// Removes duplicates while keeping the order of first appearance.
						for(int l=0;l<validDVs2.size();l++){

							if(!validDVTemp.contains(validDVs2.get(l))){

								validDVTemp.add((String)validDVs2.get(l));

							}
						}

						// The parent's ValidDVs is replaced, not merged, with what its selected
						// children contribute.
						tempMap.put("ValidDVs",validDVTemp);

					}

			    	StringList invalidDVTemp   	 		= new StringList();

					if(tempMap.get("InvalidDVs")!=null){
							
							invalidDVTemp = (StringList) tempMap.get("InvalidDVs");
					}

					// User-defined active design variants are never left invalid on this parent,
					// and then every valid id is removed from the parent's InvalidDVs.
					invalidDVTemp.removeAll(inValidDvisTemp); //covering UD ACTIVE DV list
					
					for(int j=0;j<validDVTemp.size();j++){

						if(invalidDVTemp.contains((String)validDVTemp.get(j))){

							invalidDVTemp.remove((String)validDVTemp.get(j));
						
						}
					}

					tempMap.put("InvalidDVs",invalidDVTemp);

				}
			}

	    	// Navigation: look at the grandparent's children, drop the branch just processed, and
	    	// continue with a sibling branch, or climb one level when none is left.
	    	currentParentId 	   = parentId;
	    	currentChildId		   = parentId;
			// With no grandparent, parentId is a root and the recursion ends after this row.
			tempParentId		   = (String)childParent.get(parentId);
			if(tempParentId!=null){

				for(int i=0;i<parentChildInfo.size();i++){

					Map tempMap1 = (HashMap)parentChildInfo.get(i);

					// Finds the grandparent's entry in the parent-to-children list.
					if(((String)tempMap1.get("ParentId")).equals(tempParentId)){

						StringList childIds = (StringList)tempMap1.get("ChildIds");

						// Removes the processed parent from the shared ChildIds list, so later
						// passes from other leaves see one sibling fewer.
						if(childIds.contains(currentChildId)){
							childIds.remove(currentChildId);
							tempMap1.put("ChildIds", childIds);
						}

						// For each remaining sibling: if it has children of its own, its first
						// child becomes the next child and the sibling the next parent; otherwise
						// the sibling becomes the next child under its own parent. The last
						// sibling examined decides.
						for(int j=0;j<childIds.size();j++){

							String childId = ((String)childIds.get(j)).toString();

							boolean flag = false;

							for(int k=0;k<parentChildInfo.size();k++){

								Map tempMap2 = (HashMap)parentChildInfo.get(k);

								String tempParentId1 = (String)tempMap2.get("ParentId");

								if(tempParentId1.equals(childId)){

									StringList childIds1	 			  = (StringList)tempMap2.get("ChildIds");

									if(childIds1.size()!=0){

										currentChildId 	= ((String)childIds1.get(0)).toString();
										currentParentId = tempParentId1; 
										flag = true;
										break;

									}

								}						

							}

							if(!flag){
								currentChildId		    = childId;
								currentParentId			= (String)childParent.get(currentChildId);
							}
						}

						// With no sibling left, the processed parent becomes the child and the
						// grandparent the next parent. E.g. G with children P and Q, P with leaf
						// L1: a call for (P, L1) removes P from G's list, finds Q without
						// children, and recurses with (G, Q).
						if(childIds.size()==0){
							// move one level up
							currentChildId			= currentParentId;
							currentParentId			= (String)childParent.get(currentChildId);
							break;
						}
					}
				}
			}

			// Recurses with the chosen pair; it stops at the root, where the grandparent lookup is
			// null.
			if(tempParentId!=null){

				generateValidDVs(context,currentParentId,currentChildId ,masterListwithSelected,childParent,parentChildInfo);

			}
		}
		catch (Exception e)
		{
			throw new FrameworkException(e.getMessage());
		}
		
	}

	@SuppressWarnings("unchecked")
	private void generateInvalidDVs(Context context, String parentId,String lastId,MapList effectivityVerificationStructure,HashMap childParent)throws FrameworkException{

		try {

			Map lastMap       			  = new HashMap();
			Map parentMap    		      = new HashMap();
			ConfigurationUtil configUtil   = new ConfigurationUtil();

			// Finds the parent row and the row just below it; the continue keeps one row from
			// matching both.
			for(int i=0;i<effectivityVerificationStructure.size();i++)
			{


				Map tempMap = (Map)effectivityVerificationStructure.get(i);

				String parentIdTemp	= (String)tempMap.get(SELECT_ID);

				if(parentIdTemp.equals(parentId)){

					parentMap = tempMap;
					continue;

				} else if(parentIdTemp.equals(lastId)){

					lastMap = tempMap;
				}
			}


			StringList varyIMasterIds = new StringList();
			// Candidates are the child's Varies By targets, or its InvalidDVs when an earlier call
			// has computed them, so invalidity climbs from a leaf one level per call.
			varyIMasterIds  = configUtil.convertObjToStringList(context, lastMap.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));

			if(lastMap.get("InvalidDVs")!=null){

				varyIMasterIds = (StringList)lastMap.get("InvalidDVs");
			}

			MapList objList = new MapList();

			// DVRelData caches the parent's Varies By connection details on its row, so later
			// climbs through the same parent skip the query.
			if(parentMap.get("DVRelData")!=null){

				objList = (MapList)parentMap.get("DVRelData");

			} else {	   

				StringList varyRelIds 	   				  = new StringList();
				varyRelIds  = configUtil.convertObjToStringList(context, parentMap.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].id"));
				String[] paramUsageArray                  = new String[varyRelIds.size()];
				varyRelIds.copyInto(paramUsageArray);

				StringList selectList                		   = new StringList(2);
				selectList.add("to."+SELECT_ID);
				selectList.add("attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]");
				
				DomainRelationship domainRelationship          = new DomainRelationship();
				
		    	objList      								   = domainRelationship.getInfo(context,paramUsageArray,selectList);	
				parentMap.put("DVRelData",objList);

			}


			// User-defined active design variants are the parent's Varies By targets whose
			// Effectivity Condition is not System; the list is cached on the row as UDActiveDVs.
			StringList UDActiveDVList = new StringList();

			if(parentMap.get("UDActiveDVs")!=null){
				UDActiveDVList = (StringList)parentMap.get("UDActiveDVs");
			} else {

				for (Iterator iterator = objList.iterator(); iterator.hasNext();)
				{
					Map map = (Map) iterator.next();

					String strllowEffEvalStr = (String)map.get("attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]");
					if (!strllowEffEvalStr.equalsIgnoreCase("System")){
						UDActiveDVList.add((String)map.get("to."+SELECT_ID));
					}
				}
			}
			
			
			parentMap.put("UDActiveDVs",UDActiveDVList);
			
		    StringList parentInvalidDVs = new StringList();
		    StringList parentValidDVs 	= new StringList();
		    
			if(parentMap.get("InvalidDVs")!=null){

				parentInvalidDVs = (StringList)parentMap.get("InvalidDVs");

			} 
			
			if(parentMap.get("ValidDVs")!=null){
				
				parentValidDVs	= (StringList)parentMap.get("ValidDVs");
			}

			// A candidate becomes invalid on the parent unless it is already in the parent's
			// ValidDVs or InvalidDVs. E.g. candidates {D1,D2} with parent valid {D2} add only D1.
			for(int j=0;j<varyIMasterIds.size();j++){

				if(!(parentValidDVs.contains(((String)varyIMasterIds.get(j)).toString())) && !parentInvalidDVs.contains(((String)varyIMasterIds.get(j)).toString())){
					parentInvalidDVs.add(((String)varyIMasterIds.get(j)).toString());   
				}
			}
			
			// On a selected parent the user-defined active ids are taken out of InvalidDVs; on an
			// unselected parent all of them are added.
			String Selected = parentMap.get("Selected").toString();
			if(ProductLineCommon.isNotNull(Selected) && (!Selected.equalsIgnoreCase("false"))){
				parentInvalidDVs.removeAll(UDActiveDVList);//covering UD ACTIVE DV
			}
			else{
				parentInvalidDVs.addAll(UDActiveDVList);  //covering UD ACTIVE DV
			}

			parentMap.put("InvalidDVs",parentInvalidDVs);
			// Climbs one level: the parent becomes the child of the next call and its own parent
			// the new parent; at the root the lookup returns null and the recursion stops.
			lastId  	     = parentId;

			parentId   		 = (String)childParent.get(parentId);


			if(parentId!=null){

				generateInvalidDVs(context,parentId,lastId,effectivityVerificationStructure,childParent);

			}
		}
		catch (Exception e)
		{
			throw new FrameworkException(e.getMessage());
		}

	}
	
	
	private MapList generateLogicalStructureWithSelections(Context context,MapList effectivityVerificationStructure,String strAllFetureIds)throws FrameworkException{
		MapList mlnewList	= new MapList();
		try 
		{
			for(int i=0;i<effectivityVerificationStructure.size();i++){

				Map tempMap = (Map)effectivityVerificationStructure.get(i);
				
				// Selected is decided by whether the comma-separated id string contains this row's
				// connection id as text.
				if(strAllFetureIds.contains( (tempMap.get("id[connection]").toString())))
					tempMap.put("Selected","true");
				else
					tempMap.put("Selected","false");
				
				// The same map objects go into the new list, so Selected is visible through the
				// original structure list as well.
				mlnewList.add(tempMap);
			}
		}
		catch(Exception e)
		{
			
			throw new FrameworkException(e.getMessage());
		}
		return mlnewList ;
	}

	private MapList getLeafLevelLogicalFeatures(Context context,MapList effectivityVerificationStructure,String strAllFetureIds)throws FrameworkException{
		MapList dvList      = new MapList();
		try 
		{

			for(int i=0;i<effectivityVerificationStructure.size();i++){

				Map tempMap 	= (Map)effectivityVerificationStructure.get(i);
				// A row counts as a leaf when it has no Logical Features children select at all.
				Object objlsId 	= tempMap.get("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id");
				
				if(objlsId ==null){
					dvList.add(tempMap);
				}
			}
		}
		catch(Exception e)
		{
			throw new FrameworkException(e.getMessage());
		}
		return dvList;
	}

	private HashMap generateLogicalChildParentMap(Context context ,MapList effectivityVerificationStructure)throws FrameworkException{

		HashMap map = new HashMap();
		try 
		{
			for(int i=0;i<effectivityVerificationStructure.size();i++){

				Map tempMap = (Map)effectivityVerificationStructure.get(i);
				String parentId 			 = (String)tempMap.get(SELECT_ID);
				StringList childIds 		 = new StringList();
				Object objTemp 				 = tempMap.get("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id");
				// Handles both shapes of the select: a list maps each child to this row, a single
				// String maps one child. A child listed under two rows keeps the last row seen.
				if(objTemp instanceof StringList){

					childIds = (StringList)objTemp;
					
					for(int j=0;j<childIds.size();j++){

						map.put((String)childIds.get(j), parentId);
					}

				} else if(objTemp instanceof String){

					String tempId = (String)objTemp;
					childIds.add(tempId);

					map.put(tempId, parentId);
				}

			}
		}
		catch(Exception e)
		{
			
		  throw new FrameworkException(e.getMessage());
		}
		return map;
	}
	private MapList getLogicalStructureWithDesignVariants(Context context,String objectId)throws FrameworkException{
		MapList dvMapList = new MapList();
		try 
		{
			LogicalFeature lFeature = new LogicalFeature(objectId);
			StringList objSelects    	 		  = new StringList();
			objSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
			objSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].id");
			objSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY+"].to.id");
			objSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY+"].id");
			objSelects.addElement("physicalid");
			objSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id");
			objSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].from.id");
			// Expands the product's logical structure outward, all levels, flattened. Each row
			// carries its Varies By and Inactive Varies By targets and connection ids plus its
			// Logical Features children and parents, which the roll-up steps read.
			dvMapList 								  = lFeature.getLogicalFeatureStructure(context,"", null,  objSelects,     null,false,true, 0,0, "",  "", (short)2, "");
		}
		catch(Exception e)
		{
			
		  throw new FrameworkException(e.getMessage());
		}
		return dvMapList;
	}


	public void rollDesignVariantsToProductVariantOnCreate(Context context) throws FrameworkException
	{
		try
		{
			String businessobject_id = getId(context);
			DomainObject domainID = new DomainObject(businessobject_id);
			String strVariesByRel = "from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id";

			// Feature-list connections from this variant; with none, nothing is rolled up.
			StringList objList = domainID.getInfoList(context, strVariesByRel);

			if(objList!=null && objList.size()>0)
			{
				StringList selectList     = ConfigurationUtil.getBasicObjectSelects(context);

				String varUsedRel = "torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id";
				// Despite the variable name, this selects the Varies By connection ids, parallel
				// by position to the targets in varUsedRel.
				String varInactiveRel = "torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].id";
				// Targets of the Invalid Context connections on the feature-list connection; these
				// are Varies By connection ids.
				String invalidConnRel = "frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.id";
				selectList.add(varUsedRel);
				selectList.add(varInactiveRel);
				selectList.add(invalidConnRel);
				
				
				String strArray[] = new String[objList.size()];
            
            
				for(int i=0;i<objList.size();i++){
					strArray[i] = (String)objList.get(i);
				}
			
				DomainRelationship domrel = new DomainRelationship();
				MapList objectProductCfg 	= domrel.getInfo(context,strArray,selectList);
			
				StringList totalDesignVariantList = new StringList();
				
				for(int i=0;i<objectProductCfg.size();i++)
				{
					Map paramMap = (Map)objectProductCfg.get(i);
					
					if(paramMap.get(varUsedRel)!=null){
						StringList usedDesignVariantList  = ConfigurationUtil.convertObjToStringList(context, paramMap.get(varUsedRel));
						StringList varInactiveids = ConfigurationUtil.convertObjToStringList(context, paramMap.get(varInactiveRel));
						
						// When Invalid Context connections exist, a design variant is kept only if
						// its Varies By connection isn't among their targets. E.g. Varies By
						// connections [R1,R2] to [D1,D2] with invalid targets [R2] keep only D1.
						if(paramMap.get(invalidConnRel)!=null){
							StringList invalidRelList = ConfigurationUtil.convertObjToStringList(context, paramMap.get(invalidConnRel));
							
							// add only the design variants whose Varies By connection is not marked invalid
							for(int j=0;j<varInactiveids.size();j++)
							{
								String invalidID = (String)varInactiveids.get(j);
								if(!invalidRelList.contains(invalidID)){
									String connObj = (String)usedDesignVariantList.get(varInactiveids.indexOf(invalidID));
									totalDesignVariantList.add(connObj);
								}
							}
						}
						else{
							// Without any Invalid Context connection, every Varies By target of
							// the child is kept.
							totalDesignVariantList.addAll(usedDesignVariantList);
						}
					}
			
				}
				// Removes duplicates while keeping first-seen order.
				StringList uniqueTotalDesignVariantList = new StringList();
			
				for(int j=0;j<totalDesignVariantList.size();j++)
                {
					if(!uniqueTotalDesignVariantList.contains(totalDesignVariantList.get(j)))
					{
						uniqueTotalDesignVariantList.add((String)totalDesignVariantList.get(j));
					}
                }
				
				// Looks one level out from this variant over Configuration Structures
				// relationships, with a matchlist where clause on the collected design variant
				// ids, to find which ones it already has.
				ConfigurationFeature  confFeature = new ConfigurationFeature(businessobject_id);
				StringBuffer cfWhereExp           = new StringBuffer();
				cfWhereExp.append(" id matchlist '");
				cfWhereExp.append(ConfigurationUtil.convertStringListToString(context, uniqueTotalDesignVariantList));
				cfWhereExp.append("'','");
				String relatonshiPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES;
				MapList objList2        = confFeature.getConfigurationFeatureStructure(context,ConfigurationConstants.TYPE_CONFIGURATION_FEATURE, relatonshiPattern, null, null, false, true, 1, 0, cfWhereExp.toString(), "", (short)2,null);
										
				StringList mandatoryConnIDs = new StringList();		
				for(int i=0;i<objList2.size();i++){
					Map mapObjInfo  = (Map)objList2.get(i);
					String designVariantId = mapObjInfo.get("id").toString();
					String connName = mapObjInfo.get("name[connection]").toString();
					// Records the Mandatory Configuration Features connections to collected design
					// variants so they can be converted below.
					if(uniqueTotalDesignVariantList.contains(designVariantId) && connName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES))
					{
						mandatoryConnIDs.add(mapObjInfo.get("id[connection]").toString());
					}
					/* Remove context existing generated nodes  */
					if(uniqueTotalDesignVariantList.contains(designVariantId)){
						// Any design variant already connected is removed from the list, so it
						// isn't connected a second time.
						uniqueTotalDesignVariantList.remove(designVariantId);
					}
				}
				
				/*Updating the dataBase for newly created Nodes */
				if(uniqueTotalDesignVariantList.size()>0){
					// The remaining design variants are connected fresh as System Varies By.
					connectDesignVariantsToProductVariant(context, uniqueTotalDesignVariantList);
				}
				
				
				if(mandatoryConnIDs.size()>0){
					// Found mandatory connections are converted to Varies By with type Mandatory
					// instead of being duplicated.
					updateMCFToVB(context, mandatoryConnIDs);
				}
				
			}

		}
		catch (Exception e)
		{
			throw new FrameworkException("Design Variant cannot be Rolled up to Product Variant: "+ e.getMessage());
		}
	}
	
	private void updateMCFToVB(Context context,List mandatoryConnIDs)throws FrameworkException{

        try {

                for(int i=0;i<mandatoryConnIDs.size();i++){

                        HashMap attributeMap           = new HashMap();
                        String tempId = (String)mandatoryConnIDs.get(i);
                        DomainRelationship taskRelationship  = new DomainRelationship(tempId);
                        attributeMap.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
                        attributeMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Mandatory");
                        // Retypes the connection first, then writes the rolled-up flag and
                        // Mandatory configuration type on the same connection id.
                        DomainRelationship.setType(context, tempId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
                        taskRelationship.setAttributeValues(context, attributeMap);

                }
         } catch (Exception e) {
                 throw new FrameworkException(e.getMessage());
         }

	}

	private void connectDesignVariantsToProductVariant(Context context,List configFeatureIds) throws FrameworkException{

		try{

			String businessobject_id = getId(context);
			DomainObject domID = new DomainObject(businessobject_id);
			HashMap attributeMap = new HashMap();
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"System");
			// Each design variant gets a new Varies By connection from this object, marked rolled
			// up with configuration type System.
			for(int j=0;j<configFeatureIds.size();j++)
			{
				DomainObject firstIdDomObj = new DomainObject((String)configFeatureIds.get(j));
	            DomainRelationship relatonship =DomainRelationship.connect(context, domID, ConfigurationConstants.RELATIONSHIP_VARIES_BY, firstIdDomObj);
				relatonship.setAttributeValues(context, attributeMap);
			}    
		} 
	catch (Exception e)
	{
	  throw new FrameworkException(e.getMessage());

	}
	}
	
	public MapList getProductVariants(Context context,String strProductId) throws Exception
	{
		String strRelName = ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION;
		String strTypeName = ProductLineConstants.TYPE_PRODUCT_VARIANT;
		StringBuffer sbWhere = new StringBuffer();
		StringList slObjSels = new StringList("id");
		slObjSels.add("name");
		slObjSels.add("revision");
		slObjSels.add("type");
		slObjSels.add("from["+ProductLineConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].torel.to.id");
		slObjSels.add("from["+ProductLineConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].torel.logicalid");
		slObjSels.add("from["+ProductLineConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");

		StringList slRelSels = new StringList("id[connection]");
		DomainObject domObj = new DomainObject(strProductId);
		
		// Lists product variant objects linked to the product over Product Version in both
		// directions, one level, with their feature-list targets, the targets' logical ids and the
		// feature-list connection ids.
		MapList mapProductVariantsList = domObj.getRelatedObjects(context,
				strRelName, 
				strTypeName, 
				slObjSels, 
				slRelSels, 
				true, // to
				true, // from
				(short) 1, 
				sbWhere.toString(),
				"",0);
		return mapProductVariantsList;
	}
	
	
	public boolean hasTechnicalFeatures(Context context,String strId) throws Exception{
		
		String strProductLogicalStrId = strId;
		String method = "hasRelationship";
		String[] infoObject = new String[3];
		infoObject[0] = strProductLogicalStrId;
		infoObject[1] = "from";
		infoObject[2] = ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES;

		String jpoName = "emxDomainObject";
		// Asks the hasRelationship method of the emxDomainObject program about outgoing Logical
		// Structures connections. Only the answer false, in any case, returns false; null or any
		// other text counts as true.
		String strHasLogicalStruct = (String)JPO.invoke(context,jpoName,null,method, infoObject, String.class);		
		
		if (strHasLogicalStruct != null && strHasLogicalStruct.equalsIgnoreCase("false")){
			return false;		
		}else{
			return true;
		}
	}

	
	@Override
	public MapList getLogicalFeatureStructure(Context context, String typePattern, String relationshipPattern, StringList objectSelects, StringList relationshipSelects,
			  boolean getTo, boolean getFrom, int recurseLevel, int limit, String objectWhere, String relationshipWhere, short structuredFlag,
			  String nonStructuredObjectType )throws Exception
	{
		MapList mlReturn = null;
		Object objResult = (Object)null;
		try 
		{
			String strTechId	= getId(context);
			// get the logical features for the product variant
			ComponentFeature pvObj = new ComponentFeature(strTechId);
			// Passes every argument through to a ComponentFeature built on this object's id; any
			// failure is rethrown as a FrameworkException carrying the message.
			mlReturn = pvObj.getLogicalFeatureStructure(context,typePattern,
					  relationshipPattern,objectSelects,
					  relationshipSelects,getTo,getFrom,recurseLevel,limit,objectWhere,
					  relationshipWhere,structuredFlag,nonStructuredObjectType);
		}
		catch(Exception e) 
		{
			throw new FrameworkException(e.getMessage());
		}
		return mlReturn;
	}
	
	public MapList getEffectivityStructure(Context context,String strProductId,String strProductVariantId) throws Exception
	{

		// Reads the subfeature-count limit; an empty property leaves it at 0, and a non-numeric
		// value throws NumberFormatException.
		String strSelectedInputSwitch = EnoviaResourceBundle.getProperty(context,"emxConfiguration.FeatureSelectedInputSwitch.Limit");
		int SELECTED_INPUT_LIMIT =0;
		if(!strSelectedInputSwitch.equals("")) 
			SELECTED_INPUT_LIMIT = Integer.parseInt(strSelectedInputSwitch);

		StringList selectables = new StringList();
		selectables.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_MARKETING_NAME+"]");
		selectables.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME+"]");
		selectables.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT);
		selectables.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");
		selectables.addElement("id");

		StringList Relselectables = new StringList();
		Relselectables.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].id");
		Relselectables.addElement("to["+ConfigurationConstants.TYPE_LOGICAL_FEATURE+"].name");
		Relselectables.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");
		Relselectables.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].attribute["+ConfigurationConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE+"]");
		Relselectables.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
		Relselectables.addElement("from.id");
		Relselectables.addElement("from.name");
		// type pattern is all the Top Level Logical Features that are connected from this Product		
		String strTypesWithPattern = ConfigurationConstants.TYPE_LOGICAL_FEATURE+","+ConfigurationConstants.TYPE_PRODUCTS;
		// Obsolete objects are filtered out.
		String filterExpression = "current != Obsolete";
		StringBuffer sbReWhere 	= new StringBuffer();
		// Keeps Logical Features connections that have a feature-list connection from this variant
		// and whose from side is either this variant or a logical structure with fewer subfeatures
		// than the limit. With limit 0, the count test fails for any non-negative count.
		sbReWhere.append("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id == "+ strProductVariantId);
		sbReWhere.append(" && ((from.type.kindof == \""+ConfigurationConstants.TYPE_PRODUCTS+"\" && from.id == "+ strProductVariantId+" ) || ( from.type.kindof == \""+ConfigurationConstants.TYPE_LOGICAL_STRUCTURES+"\" && from."+ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT+" < "+SELECTED_INPUT_LIMIT+"))");
		
		ConfigurationUtil configUtil = new ConfigurationUtil(strProductVariantId);
		// Expands from the variant over Logical Features, outward, all levels, flattened.
		MapList effectivityObjList = configUtil.getObjectStructure( context,strTypesWithPattern,ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES,selectables,Relselectables,false,true,0,0,filterExpression,sbReWhere.toString(),(short)0,null);
		return effectivityObjList;
	}



	private void gettopfeaHTML(Context context,String strenableValue,String strType,String strParentId,String strName, String strUsage, String strselectionType, String strRevision, int subflag, String level, String strRelationshipId, String context_id, String topLeveId, ArrayList strList, String strRelId)throws Exception
	{
		boolean nodeFlag = false;

		// The limit read here decides whether the row gets the chooser button.
		String strSelectedInputSwitch = EnoviaResourceBundle.getProperty(context,"emxConfiguration.FeatureSelectedInputSwitch.Limit");
		int SELECTED_INPUT_LIMIT = 0;
		if(!strSelectedInputSwitch.equals(""))
			SELECTED_INPUT_LIMIT = Integer.parseInt(strSelectedInputSwitch);

		// Row id is Rowid followed by the feature id, the status div id is Ec followed by the
		// feature id, the input id is the feature id, and the group is the HTML-encoded name.
		StringBuffer sbrowID = new StringBuffer();
		StringBuffer sbinnerhtmlid = new StringBuffer();
		StringBuffer sbstatusIcon = new StringBuffer();
		StringBuffer sbgroup = new StringBuffer();
		String strStandard = "Standard";
		String strRequired = "Required";
		String strLanguage = context.getSession().getLanguage();
		String strStandardi18n = EnoviaResourceBundle.getProperty(context,"Configuration", "emxFramework.Range.FeatureUsage.Standard", strLanguage);
		String strOptionali18n = EnoviaResourceBundle.getProperty(context,"Configuration", "emxFramework.Range.FeatureUsage.Optional", strLanguage);
		String strRequiredi18n = EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.Range.FeatureUsage.Required", strLanguage);

		sbrowID.append("Rowid");
		sbrowID.append(strenableValue);
		sbinnerhtmlid.append(strenableValue);

		sbstatusIcon.append("E");
		sbstatusIcon.append("c");
		sbstatusIcon.append(strenableValue);
		sbgroup.append(XSSUtil.encodeForHTML(context,strName));

		sb.append("<tr id=\""+sbrowID.toString()+"\" isTopLevel=\"true\" class=\"\">");
		sb.append("<td class=\"mx_status\">");
		sb.append("<div id=\""+sbstatusIcon.toString()+"\"  MprRowId=\""+sbrowID.toString()+"\"></div>");
		sb.append("</td> <td> <table border=");
		sb.append("\"0\" ");
		sb.append("cellpadding=");
		sb.append("\"0\" ");
		sb.append("cellspacing=");
		sb.append("\"0\" ");
		sb.append("class=");
		sb.append("\"mx_feature-option\"");
		sb.append("> <tbody> <tr> <td class=");
		sb.append("\"mx_spacer-cell level-");
		// featureDisplayLevel must be set before this call, since it fills the spacer class.
		sb.append(featureDisplayLevel+"\"");
		sb.append("> <img src=");
		sb.append("\"../common/images/utilSpacer.gif\"");
		sb.append("> </td> <td class");
		sb.append("\"mx_input-cell\"");
		sb.append("\"\">");
		// The wrapper div is keyed by the feature-list connection id and carries selection type,
		// usage, group, parent, level and feature id as attributes.
		sb.append("<div id=\"DIV"+strRelId+"\" selectiontype=\""+strselectionType+"\" "+ "Usage=\""+strUsage+"\" "+ "groupname=\""+sbgroup.toString()+"\"" +"innerhtmlid=\""+sbinnerhtmlid.toString()+"\""+"parentid=\""+strParentId+"\""+"level=\""+level+"\""+ "selfid=\""+strenableValue+"\""+">");

		//checking leaf node
		if(!context_id.equalsIgnoreCase(topLeveId)){
			// Variant context: nodeFlag becomes true when this row's connection id is among the
			// variant's existing feature-list targets.
			for(int s=0;s<strList.size();s++){
				if(strRelationshipId.equalsIgnoreCase((String)strList.get(s))){
					nodeFlag = true;
				}
			}

			// Features the variant already has render checked; Required ones are also disabled.
			if(nodeFlag){
				sb.append("<input id="+sbinnerhtmlid.toString()+" ");
				sb.append(" type=");
				sb.append("\"checkbox\" ");
				sb.append(" onclick=\"validate(this)\"");
				sb.append(" parentid=\"\"");
				sb.append(" value=");
				sb.append("\""+sbinnerhtmlid.toString()+"\" ");
				sb.append("name=\"");
				sb.append(sbgroup.toString());
				sb.append("\"");
				sb.append(" selectiontype=\""+strselectionType+"\" ");
				sb.append(" rowid=\""+sbrowID.toString()+"\"");
				sb.append(" level=\""+level+"\"");
				sb.append(" relid=\""+strRelationshipId+"\"");
				sb.append(" Flag=\""+nodeFlag+"\"");
				sb.append(" PFLid=\""+strRelId+"\"");

				if(strUsage.equals(strRequired))
				{
					sb.append(" checked disabled >");

				}
				else
					sb.append(" checked >");
				sb.append("</div> </td>");
			}
			else
			{
				// Features the variant lacks render unchecked, except Required ones, which are
				// checked and disabled.
				sb.append("<input id="+sbinnerhtmlid.toString()+" ");
				sb.append(" type=");
				sb.append("\"checkbox\" ");
				sb.append(" onclick=\"validate(this)\"");
				sb.append(" parentid=\"\"");
				sb.append(" value=");
				sb.append("\""+sbinnerhtmlid.toString()+"\" ");
				sb.append("name=\"");
				sb.append(sbgroup.toString());
				sb.append("\" ");
				sb.append(" selectiontype=\""+strselectionType+"\" ");
				sb.append(" rowid=\""+sbrowID.toString()+"\"");
				sb.append(" level=\""+level+"\"");
				sb.append(" relid=\""+strRelationshipId+"\"");
				sb.append(" Flag=\""+nodeFlag+"\"");
				sb.append(" PFLid=\""+strRelId+"\"");
				if(strUsage.equals(strRequired))
				{
					sb.append(" checked disabled ");

				}
				sb.append("></div> </td>");
			}

		}
		//if the featureset node is the top node then check the usage of the node for selected check box
		else{
			// Product context: Standard rows are checked unless selectedDataList is set and lacks
			// this id.
			if(strUsage.equalsIgnoreCase(strStandard))
			{
				sb.append("<input id="+sbinnerhtmlid.toString()+" ");
				sb.append(" type=");
				sb.append("\"checkbox\" ");
				sb.append(" onclick=\"validate(this)\"");
				sb.append(" parentid=\"\"");
				sb.append(" value=");
				sb.append("\""+sbinnerhtmlid.toString()+"\" ");
				sb.append("name=\"");
				sb.append(sbgroup.toString());
				sb.append("\"");
				sb.append(" selectiontype=\""+strselectionType+"\" ");
				sb.append(" rowid=\""+sbrowID.toString()+"\"");
				sb.append(" level=\""+level+"\"");
				sb.append(" relid=\""+strRelationshipId+"\"");
				sb.append(" Flag=\""+nodeFlag+"\"");
				sb.append(" PFLid=\""+strRelId+"\"");

				if(selectedDataList != null && (selectedDataList.contains(sbinnerhtmlid.toString())))
					sb.append(" checked >");
				else if(selectedDataList != null && !(selectedDataList.contains(sbinnerhtmlid.toString())))
					sb.append(" >");
				else
					sb.append(" checked >");
				sb.append("</div> </td>");
			}
			else if(strUsage.equalsIgnoreCase(strRequired))
			{
				// Required rows are always checked and disabled, whatever selectedDataList holds.
				sb.append("<input id="+sbinnerhtmlid.toString()+" ");
				sb.append(" type=");
				sb.append("\"checkbox\" ");
				sb.append(" onclick=\"validate(this)\"");
				sb.append(" parentid=\"\"");
				sb.append(" value=");
				sb.append("\""+sbinnerhtmlid.toString()+"\" ");
				sb.append("name=\"");
				sb.append(sbgroup.toString());
				sb.append("\"");
				sb.append(" selectiontype=\""+strselectionType+"\" ");
				sb.append(" rowid=\""+sbrowID.toString()+"\"");
				sb.append(" level=\""+level+"\"");
				sb.append(" relid=\""+strRelationshipId+"\"");
				sb.append(" Flag=\""+nodeFlag+"\"");
				sb.append(" PFLid=\""+strRelId+"\"");
				sb.append(" checked disabled >");
				sb.append("</div> </td>");
			}
			else
			{
				// Other usages are checked only when selectedDataList lists this id.
				sb.append("<input id="+sbinnerhtmlid.toString()+" ");
				sb.append(" type=");
				sb.append("\"checkbox\" ");
				sb.append(" onclick=\"validate(this)\"");
				sb.append(" parentid=\"\"");
				sb.append(" value=");
				sb.append("\""+sbinnerhtmlid.toString()+"\" ");
				sb.append("name=\"");
				sb.append(sbgroup.toString());
				sb.append("\" ");
				sb.append(" selectiontype=\""+strselectionType+"\" ");
				sb.append(" rowid=\""+sbrowID.toString()+"\"");
				sb.append(" level=\""+level+"\"");
				sb.append(" relid=\""+strRelationshipId+"\"");
				sb.append(" Flag=\""+nodeFlag+"\"");
				sb.append(" PFLid=\""+strRelId+"\"");
				if(selectedDataList != null && (selectedDataList.contains(sbinnerhtmlid.toString())))
					sb.append(" checked >");
				else if(selectedDataList != null && !(selectedDataList.contains(sbinnerhtmlid.toString())))
					sb.append(" >");
				else
					sb.append(" >");
				sb.append("</div> </td>");
			}



		}

		sb.append("<td class=\"mx_icon\"");
		sb.append("><img src=");
		// Picks the product icon for product types, the software feature icon for that type or its
		// subtypes, and the logical feature icon otherwise.
		if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCTS))
			sb.append("\"../common/images/iconSmallProduct.png\">");			        
		else if (strType.equalsIgnoreCase(ConfigurationConstants.TYPE_SOFTWARE_FEATURE) || 
				ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_SOFTWARE_FEATURE).contains(strType))	
			sb.append("\"../common/images/iconSmallSoftwareFeature.gif\">");
		else			        			
			sb.append("\"../common/images/iconLogicalFeature22.png\">");
		sb.append("</td> <td ");
		sb.append("\"mx_feature-option\">");
		sb.append(XSSUtil.encodeForHTML(context,strName));
		sb.append(" ");
		sb.append(XSSUtil.encodeForHTML(context,strRevision));
		// Adds the '...' chooser button when the subfeature count reaches the limit; with limit 0
		// any row with a non-negative count gets it.
		if(subflag>=SELECTED_INPUT_LIMIT){
			sb.append("<input type='button' onclick=showSubfeaturesChooser('"+strenableValue+"','"+strRelationshipId+"','"+strRelId+"','"+level+"','"+strselectionType+"') class='button' name='btnType' size='200' value='...' alt='' />");
			
		}
		sb.append("</td> </tr> </tbody> </table> </td>");
	    sb.append("<td class=\"mx_info\"");
		sb.append(">"+ConfigurationUtil.geti18FrameworkString(context,strType)); 
		sb.append("</td>");	
		sb.append("<td class="+"'mx_usage'"+">");
		/*
		* Feature usage 
		Standard :- Displays the Standard usage 
		Required :- Displays the Required usage 
		Optional :- Displays the Optional usage*/

		if(strUsage.equalsIgnoreCase(strStandard))
		{
			// The usage column shows the localized label for Standard, Required, or Optional for
			// any other usage text.
			sb.append("<a id=\'"+featureDisplayLevel+"Usage\'>"+strStandardi18n+"</a></td>");
			sb.append("</tr>");
		}
		else if(strUsage.equalsIgnoreCase(strRequired))
		{
			sb.append("<a id=\'"+featureDisplayLevel+"Usage\'>"+strRequiredi18n+"</a></td>");
			sb.append("</tr>");
		}
		else
		{
			sb.append("<a id=\'"+featureDisplayLevel+"Usage\'>"+strOptionali18n+"</a></td>");
			sb.append("</tr>");
		}
	}

	private void getsubFeatureHTML(Context context,String strenableValue,String strType,String strParentId,String strName, String strUsage, String strSelectionType, String strRevision, int subCount, String groupName, String level,String strRelationshipId,String context_id, String strTopLevelId, ArrayList strList, String strRelId,String currentselectionType) throws Exception
	{
		boolean nodeFlag = false;

		String strSelectedInputSwitch = EnoviaResourceBundle.getProperty(context,"emxConfiguration.FeatureSelectedInputSwitch.Limit");
		int SELECTED_INPUT_LIMIT = 0;
		if(!strSelectedInputSwitch.equals(""))
			SELECTED_INPUT_LIMIT = Integer.parseInt(strSelectedInputSwitch);

		String strStandard = "Standard";
		String strOptional = "Optional"; 
		String strRequired = "Required";
		String strSingle   = "Single";
		String strMultiple = "Multiple";
		String strLanguage = context.getSession().getLanguage();
		String strStandardi18n = EnoviaResourceBundle.getProperty(context,"Configuration", "emxFramework.Range.FeatureUsage.Standard", strLanguage);
		String strOptionali18n = EnoviaResourceBundle.getProperty(context,"Configuration", "emxFramework.Range.FeatureUsage.Optional", strLanguage);
		String strRequiredi18n = EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.Range.FeatureUsage.Required", strLanguage);

		StringBuffer sbrowID = new StringBuffer();
		StringBuffer sbinnerhtmlid = new StringBuffer();
		StringBuffer sbstatusIcon = new StringBuffer();
		StringBuffer sbgroup = new StringBuffer();

		sbrowID.append("Rowid");
		sbrowID.append(strenableValue);
		sbinnerhtmlid.append(strenableValue);
		// The status div id includes the parent id, E<parent>c<feature>, unlike the top-level row.
		sbstatusIcon.append("E");
		sbstatusIcon.append(strParentId);
		sbstatusIcon.append("c");
		sbstatusIcon.append(strenableValue);
		// The group name comes from the parent's name, so sibling rows share it.
		sbgroup.append(XSSUtil.encodeForHTML(context,groupName));
		sb.append("<tr id=\""+sbrowID.toString()+"\" class=\"\" parentLFId=\""+strParentId+"\">");
		sb.append("<td class=\"mx_status\">");
		sb.append("<div id=\""+sbstatusIcon.toString()+"\"  MprRowId=\""+sbrowID.toString()+"\"></div>");
		sb.append("</td> <td> <table border=");
		sb.append("\"0\" ");
		sb.append("cellpadding=");
		sb.append("\"0\" ");
		sb.append("cellspacing=");
		sb.append("\"0\" ");
		sb.append("class=");
		sb.append("\"mx_feature-option\"");
		sb.append("> <tbody> <tr> <td class=");
		sb.append("\"mx_spacer-cell level-");
		sb.append(featureDisplayLevel+"\"");
		sb.append("> <img src=");
		sb.append("\"../common/images/utilSpacer.gif\"");
		sb.append("> </td> <td class");
		sb.append("\"mx_input-cell\"");
		sb.append("\"\">");
		sb.append("<div id=\"DIV"+strRelId+"\" selectiontype=\""+strSelectionType+"\" "+ "Usage=\""+strUsage+"\" "+ "groupname=\""+sbgroup.toString()+"\"" +"innerhtmlid=\""+sbinnerhtmlid.toString()+"\""+"parentid=\""+strParentId+"\""+"level=\""+level+"\""+"selfid=\""+strenableValue+"\""+">");
		//checking leaf node
		if(!context_id.equalsIgnoreCase(strTopLevelId)){

			// nodeFlag is true when this row's connection id is among the variant's existing
			// feature-list targets.
			for(int s=0;s<strList.size();s++){
				if(strRelationshipId.equalsIgnoreCase((String)strList.get(s))){
					nodeFlag = true;
				}
			}

			// Variant context: single-selection rows become radios, checked per selectedDataList;
			// Multiple and Required rows are checked and disabled. A Single row that is Required,
			// or a Multiple row the variant already has, falls through to multiplestandard.
			if(strSelectionType.equalsIgnoreCase(strSingle) && nodeFlag && !strUsage.equalsIgnoreCase(strRequired))
			{
				// strParentId fills the helpers' strRelationshipId parameter, so sibling radios
				// take the parent id as their name and form one radio group.
				singlestandard(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);							    			
			}
			else if(strSelectionType.equalsIgnoreCase(strSingle) && !nodeFlag && !strUsage.equalsIgnoreCase(strRequired))
			{
				singleoptional(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);								
			}
			else if(strSelectionType.equalsIgnoreCase(strMultiple) && !nodeFlag && !strUsage.equalsIgnoreCase(strRequired))
			{
				multipleoptional(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);									
			}
			else if(strSelectionType.equalsIgnoreCase(strMultiple) && strUsage.equalsIgnoreCase(strRequired))
			{
				multipleRequired(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);									
			}
			else
			{
				multiplestandard(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);									
			}

		}
		//if the featureset node is the top node then check the usage of the node for selected check box
		else{
			// Product context: the pair of selection type and usage picks the helper; any
			// combination not listed falls through to multiplestandard.
			if(strSelectionType.equalsIgnoreCase(strSingle) && strUsage.equalsIgnoreCase(strStandard))
			{
				singlestandard(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);
			}

			else if(strSelectionType.equalsIgnoreCase(strSingle) && strUsage.equalsIgnoreCase(strOptional))
			{
				singleoptional(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);
			}
			else if(strSelectionType.equalsIgnoreCase(strMultiple) && strUsage.equalsIgnoreCase(strOptional))
			{
				multipleoptional(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);
			}
			else if(strSelectionType.equalsIgnoreCase(strMultiple) && strUsage.equalsIgnoreCase(strRequired))
			{
				multipleRequired(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);
			}
			else
			{
				multiplestandard(sbinnerhtmlid.toString(),sbgroup.toString(),strenableValue,strParentId,strSelectionType,level,strRelationshipId,nodeFlag,strRelId);
			}


		}
		sb.append("<td class=\"mx_icon\"");
		sb.append("><img src=");
		if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCTS))
			sb.append("\"../common/images/iconSmallProduct.png\">");			        
		else if (strType.equalsIgnoreCase(ConfigurationConstants.TYPE_SOFTWARE_FEATURE) || 
				ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_SOFTWARE_FEATURE).contains(strType))	
			sb.append("\"../common/images/iconSmallSoftwareFeature.gif\">");
		else			        			
			sb.append("\"../common/images/iconLogicalFeature22.png\">");
		sb.append("</td> <td ");
		sb.append("\"mx_feature-option\">");
		sb.append(XSSUtil.encodeForHTML(context,strName));
		sb.append(" ");
		sb.append(XSSUtil.encodeForHTML(context,strRevision));
		// Same chooser rule as for top-level rows.
		if(subCount>=SELECTED_INPUT_LIMIT){
			sb.append("<input type='button' onclick=showSubfeaturesChooser('"+strenableValue+"','"+strRelationshipId+"','"+strRelId+"','"+level+"','"+strSelectionType+"') class='button' name='btnType' size='200' value='...' alt='' />");

		}
		sb.append("</td> </tr> </tbody> </table> </td>");
		sb.append("<td class=\"mx_info\"");
		sb.append(">"+ConfigurationUtil.geti18FrameworkString(context,strType));
		sb.append("</td>");
		sb.append("<td class="+"'mx_usage'"+">");

		if(strUsage.equalsIgnoreCase(strStandard))
		{
			sb.append("<a id=\'"+featureDisplayLevel+"Usage\'>"+strStandardi18n+"</a></td>");
			sb.append("</tr>");
		}
		else if(strUsage.equalsIgnoreCase(strRequired))
		{
			sb.append("<a id=\'"+featureDisplayLevel+"Usage\'>"+strRequiredi18n+"</a></td>");
			sb.append("</tr>");
		}
		else
		{
			sb.append("<a id=\'"+featureDisplayLevel+"Usage\'>"+strOptionali18n+"</a></td>");
			sb.append("</tr>");
		}

	}

	public String getEffectivityStructureHTMLDisplay(Context context,MapList mapSelectedFeatureList,String strProductVariantId,String strType) throws Exception
	{

		String strSelectedInputSwitch = EnoviaResourceBundle.getProperty(context,"emxConfiguration.FeatureSelectedInputSwitch.Limit");
		int SELECTED_INPUT_LIMIT = 0;
		if(!strSelectedInputSwitch.equals(""))
			SELECTED_INPUT_LIMIT = Integer.parseInt(strSelectedInputSwitch);

		String strSubLevelId = "";
		String strSubLevelName = "";
		String strFromName = "";
		String strLevelFromName = "1";
		String strRelationshipId = "";
		// strType carries the top-level id: equal to the variant id means the product view,
		// different means a variant view that checks existing features.
		String context_id = strProductVariantId;
		String TopLevelId = strType;
		ArrayList CForTopFeatureIdList= new ArrayList();
		String tomidPfId = "";
		String prevLowerLevelSelectionType = "";
		int iPrevLevel = 0;
		String strSingle = "Single";
		String strMultiple = "Multiple";
		int subflag=0;

		// Opens the container, table and body; they are closed only after all rows are appended.
		sb.append("<div id=");
		sb.append("\"mx_divBody\"");
		sb.append("> <div id=");
		sb.append("\"mx_divConfiguratorBody\"");
		sb.append("> <table id=\"featureOptionsTable\" border=");
		sb.append("\"0\" ");
		sb.append("cellpadding=");
		sb.append("\"0\" ");
		sb.append("cellspacing=");
		sb.append("\"0\" >");
		sb.append(" <tbody id=\"featureOptionsBody\">");

		if(!context_id.equalsIgnoreCase(TopLevelId)){


			String topfeaturecondition = "from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].toall";

			// Variant view: collects the targets of the variant's feature-list connections,
			// keeping for each value the first token when split on R characters; these are matched
			// against rows' connection ids.
			StringList infoList = new DomainObject(context_id).getInfoList(context,topfeaturecondition);

			for(int i=0;i<infoList.size();i++){
				StringTokenizer strToken = new StringTokenizer((String)infoList.get(i),"R");
				CForTopFeatureIdList.add(strToken.nextElement());
			}
		}


		int iCount = mapSelectedFeatureList.size();
		for (int i = 0; i < iCount; i++)
		{
			int subFeatureCount = 0;
			StringList alFromIds = new StringList();
			Map mapRow = (Map)mapSelectedFeatureList.get(i);
			StringList tomidIds = new StringList();
			StringList tomidPFIds = new StringList();
			StringList allFromName = new StringList();
			String strSubLevelUsage = null;
			Object objFromIds = mapRow.get("from.id");
			// A missing or empty subfeature count stays 0.
			if(mapRow.containsKey(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT)){
			String temp = (String) mapRow.get(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT);
			if(ProductLineCommon.isNotNull(temp)) subFeatureCount = Integer.parseInt(temp);
			}
			if (objFromIds instanceof String )
				alFromIds.add(objFromIds.toString());
			else if( objFromIds instanceof StringList)
				alFromIds = (StringList)objFromIds;

			Object objFromName = mapRow.get("from.name");
			if (objFromName instanceof String )
				allFromName.add(objFromName.toString());
			else if( objFromName instanceof StringList)
				allFromName = (StringList)objFromName;

			// direct child
			for (int iCount1=0;iCount1<alFromIds.size();iCount1++)
			{
				// Only the last from id and name survive the loop, so they become the row's parent
				// id and group name.
				String strfromid = (String)alFromIds.get(iCount1);
				String strfromname = (String)allFromName.get(iCount1);
				strSubLevelId = strfromid;
				strSubLevelName = strfromname;
			}

			// Falls back to the marketing name when the display name is missing or blank.
			String strSubLevelUsageName	= (String)mapRow.get("attribute["+ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME+"]");
			if(strSubLevelUsageName == null || strSubLevelUsageName.trim().isEmpty())
				strSubLevelUsageName	= (String)mapRow.get("attribute["+ConfigurationConstants.ATTRIBUTE_MARKETING_NAME+"]");
			String strselectType	= (String)mapRow.get("attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");

			String orgstrselectType = strselectType;

			// Allocation types of the feature-list connections on this row's connection, parallel
			// by position to their ids.
			Object objectCO = mapRow.get("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].attribute["+ConfigurationConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE+"]");

			if (objectCO instanceof String )
				tomidIds.add(objectCO.toString());
			else if( objectCO instanceof StringList)
				tomidIds = (StringList)objectCO;

			String[] tomidIdsArr = (String[])tomidIds.toArray(new String[0]);

			Object objectPF = mapRow.get("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
			if (objectCO instanceof String )
				tomidPFIds.add(objectPF.toString());
			else if( objectCO instanceof StringList)
				tomidPFIds = (StringList)objectPF;

			String[] tomidPFIdsArr = (String[])tomidPFIds.toArray(new String[0]);

			StringList connIds = new StringList();
			connIds.add("from.id");

			DomainRelationship domRel = new DomainRelationship();
			// Looks up the from side of each feature-list connection: the one from this variant
			// supplies the usage (its allocation type) and the feature-list id. Without such a
			// match, the one from strType is used instead.
			MapList relDataList = domRel.getInfo(context, tomidPFIdsArr, connIds);

			for (int icount2=0; icount2 < relDataList.size(); icount2++)
			{
				Map featureMap = (Map) relDataList.get(icount2);
				String fromId = (String)featureMap.get("from.id");
				if (fromId.equalsIgnoreCase(strProductVariantId)){
					tomidPfId = tomidPFIdsArr[icount2];
					strSubLevelUsage = tomidIdsArr[icount2];
				}

			}

			if (strSubLevelUsage == null)
			{
				for (int icount2=0; icount2 < relDataList.size(); icount2++)
				{
					Map featureMap = (Map) relDataList.get(icount2);
					String fromId = (String)featureMap.get("from.id");
					if (fromId.equalsIgnoreCase(strType)){
						tomidPfId = tomidPFIdsArr[icount2];
						strSubLevelUsage = tomidIdsArr[icount2];
					}

				}
			}

			strRelationshipId = (String)mapRow.get("id[connection]");
			String strIds	= (String)mapRow.get("id");
			String	strSubLevelUse	= (String)mapRow.get("type");
			strFromName  = (String)mapRow.get("level");
			int iLevel = Integer.parseInt(strFromName);

			String strSubLevelRevision	= (String)mapRow.get("revision");
			// Set before calling a builder, since both read it.
			featureDisplayLevel	= (String)mapRow.get("level");

			//check whether top most component or not
			if(featureDisplayLevel.equalsIgnoreCase(strLevelFromName)){	
				// Level 1 rows are rendered as top-level features.
				gettopfeaHTML(context,strIds,strSubLevelUse,strSubLevelId,strSubLevelUsageName,strSubLevelUsage,strselectType,strSubLevelRevision,subFeatureCount,strFromName,strRelationshipId,context_id,TopLevelId,CForTopFeatureIdList,tomidPfId);
				
				// features with many sub features get the database selection chooser
				if(subFeatureCount>=SELECTED_INPUT_LIMIT){
					// For a feature whose subfeature count reaches the limit, expands one level
					// from it with a relationship where clause matchlisting the variant's
					// feature-list targets, and passes the found ids, each followed by '|', to the
					// chooser HTML.
					LogicalFeature logicalFeature = new LogicalFeature(strIds);
					String whereCondition = "";
					StringBuffer objectWhere = new StringBuffer();
					objectWhere.append("id  matchlist '");
					
					for(int l=0;l<CForTopFeatureIdList.size();l++){
					String tempId = (String)CForTopFeatureIdList.get(l);
					if(l<CForTopFeatureIdList.size()-1)
						{
						objectWhere.append(tempId+",");
						}
					else
						{
						objectWhere.append(tempId);
						}
					}
					objectWhere.append("' ','");
					
					MapList structuresMapList = logicalFeature.getLogicalFeatureStructure(context,null, null, null, null, false,true,1,0,"",objectWhere.toString(),(short)0,"");
					String[]  emxTableRowId = new String[structuresMapList.size()];	
					int j = 0;
					for (Iterator iterator = structuresMapList.iterator(); iterator.hasNext();)
					{
						Map Mapaaray = (Map) iterator.next();
						String id = (String)Mapaaray.get("id");
						emxTableRowId[j] = id+"|";
						j++;
						
					}
					
					HashMap paramMap = new HashMap();
					paramMap.put("emxTableRowId", emxTableRowId);	
					paramMap.put("parentFeatureId", strIds);
					paramMap.put("relId" ,strRelationshipId);
					paramMap.put("contextBusId", context_id);
					paramMap.put("level", strFromName);
					paramMap.put("Flag", "true");

					String strFetureChooser	= LogicalFeature.getHTMLForDBSelections(context,paramMap); 
				    // Backslashes are stripped from the chooser markup before it is appended.
				    strFetureChooser = strFetureChooser.replaceAll("\\\\","");
				    sb.append(strFetureChooser);
				    
				}
				// A top-level row resets subflag and records its selection type and level for the
				// sub rows that follow.
				subflag = 0;
				prevLowerLevelSelectionType = strselectType;
				iPrevLevel = iLevel;
			}

			if(!featureDisplayLevel.equalsIgnoreCase(strLevelFromName)){
				DomainObject domObjId = new DomainObject(strIds);
				// A sub row right after another sub row at the same or deeper level reads its
				// selection type from the object related over Logical Features.
				if(subflag==1 && iLevel >= iPrevLevel)//if the parent ref has same parent id assign the runtime selection type of object
				{
					String Relwhereclause = ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES;
					StringList strRelationshipSelectables = new StringList();
					StringList strFromRelArrayTemp = new StringList();
					strFromRelArrayTemp.add("id[connection]");
					prevLowerLevelSelectionType = strselectType;
					int templevel=iLevel-1;
					strRelationshipSelectables.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");

					Map relationalList= domObjId.getRelatedObject(context, Relwhereclause, false, strRelationshipSelectables, strFromRelArrayTemp);
					strselectType	= (String)relationalList.get("attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");
				}
				else
				{
					// Otherwise the previous row's Single or Multiple type is inherited; a deeper
					// row keeps it, while a same-level or shallower row re-reads it from the
					// related object.
					if(prevLowerLevelSelectionType.equalsIgnoreCase(strSingle)) //if the previous selection type is single display immidiate parent selection type
					{
						strselectType = strSingle;			    					
					}
					else if(prevLowerLevelSelectionType.equalsIgnoreCase(strMultiple)) //if the previous selection type is multiple display immidiate parent selection type
					{
						strselectType = strMultiple;
					}

					if(iLevel > iPrevLevel) 
					{
						prevLowerLevelSelectionType = strselectType;
					}
					else //assign logical parent selection type for the immediate parent reference 
					{
						String Relwhereclause = ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES;
						StringList strRelationshipSelectables = new StringList();
						StringList strFromRelArrayTemp = new StringList();
						strFromRelArrayTemp.add("id[connection]");
						prevLowerLevelSelectionType = strselectType;
						int templevel=iLevel-1;
						strRelationshipSelectables.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");
						Map MapObjRlt= domObjId.getRelatedObject(context, Relwhereclause,false, strRelationshipSelectables, strFromRelArrayTemp);
						strselectType	= (String)MapObjRlt.get("attribute["+ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE+"]");
					}
				}

				iPrevLevel = iLevel;
				subflag=1;
				// The sub row passes the parent name as group name and the parent id, so sibling
				// inputs group together.
				getsubFeatureHTML(context,strIds,strSubLevelUse,strSubLevelId,strSubLevelUsageName,strSubLevelUsage,strselectType,strSubLevelRevision,subFeatureCount,strSubLevelName,strFromName,strRelationshipId,context_id,TopLevelId,CForTopFeatureIdList,tomidPfId,orgstrselectType);
				
				if(subFeatureCount>=SELECTED_INPUT_LIMIT){
					
					LogicalFeature logicalFeature = new LogicalFeature(strIds);
					String whereCondition = "";
					StringBuffer objectWhere = new StringBuffer();
					objectWhere.append("id  matchlist '");
					
					for(int l=0;l<CForTopFeatureIdList.size();l++){
					String tempId = (String)CForTopFeatureIdList.get(l);
					if(l<CForTopFeatureIdList.size()-1)
						{
						objectWhere.append(tempId+",");
						}
					else
						{
						objectWhere.append(tempId);
						}
					}
					objectWhere.append("' ','");
					
					MapList structuresMapList = logicalFeature.getLogicalFeatureStructure(context,null, null, null, null, false,true,1,0,"",objectWhere.toString(),(short)0,"");
					String[]  emxTableRowId = new String[structuresMapList.size()];	
					int j = 0;
					for (Iterator iterator = structuresMapList.iterator(); iterator.hasNext();)
					{
						Map Mapaaray = (Map) iterator.next();
						String id = (String)Mapaaray.get("id");
						emxTableRowId[j] = id+"|";
						j++;
						
					}
					
					HashMap paramMap = new HashMap();
					paramMap.put("emxTableRowId", emxTableRowId);	
					paramMap.put("parentFeatureId", strIds);
					paramMap.put("relId" ,strRelationshipId);
					paramMap.put("contextBusId", context_id);
					paramMap.put("level", strFromName);
					paramMap.put("Flag", "true");

					String strFetureChooser	= LogicalFeature.getHTMLForDBSelections(context,paramMap); 
				    strFetureChooser = strFetureChooser.replaceAll("\\\\","");
				    sb.append(strFetureChooser);
				}
			}
		}

		sb.append("</tbody>");
		sb.append("</table>");
		sb.append("</div>");
		sb.append("</div>");
		// Returns the whole buffer, including anything appended earlier on this instance.
		return sb.toString();
	}

	
	public void editvariant(Context context, String strFeatureIds, String strOldFeatureIds, String strProductVarId,String strRelIds,String strConnections) throws Exception
	{
		try
		{
			ArrayList alOldObjList = new ArrayList();
			ArrayList alNewObjList = new ArrayList();
			ArrayList alRelObjList = new ArrayList();
			
			StringTokenizer strOldObjIds=new StringTokenizer(strOldFeatureIds,",");
			while(strOldObjIds.hasMoreElements()){
				String strObjId =(String) strOldObjIds.nextElement();
				alOldObjList.add(strObjId);
			}
			
			
			StringTokenizer strNewObjIds=new StringTokenizer(strFeatureIds,",");
			while(strNewObjIds.hasMoreElements()){
				String strObjId =(String) strNewObjIds.nextElement();
				alNewObjList.add(strObjId);
			}
			
			StringTokenizer strRelationshipIds=new StringTokenizer(strRelIds,",");
			while(strRelationshipIds.hasMoreElements()){
				String strObjId =(String) strRelationshipIds.nextElement();
				alRelObjList.add(strObjId);
			}
			
			// These alias the same lists, so removals below shrink the lists being iterated.
			ArrayList alNewObj = alNewObjList;
			ArrayList alRelObj = alRelObjList;
			
			int iRemovedFromAl = 0;
			
			// Each old feature still selected is dropped from the new list, and its relationship
			// id from the relationship list. iRemovedFromAl shifts the index for earlier removals,
			// which assumes strRelIds is ordered like strOldFeatureIds. E.g. old [A,B], new [B,C],
			// rels [rA,rB]: B matches, leaving new [C] and rels [rA].
			for(int counter1=0;counter1<alOldObjList.size();counter1++)
			{
				for(int counter2=0;counter2<alNewObjList.size();counter2++)
				{
					if(alNewObjList.get(counter2).equals((String)alOldObjList.get(counter1)))
					{
						alNewObj.remove(alNewObjList.get(counter2));
						alRelObj.remove((counter1-iRemovedFromAl));
						iRemovedFromAl++;
					}
				}
			}
			
			StringList objSelects = new StringList();
			// Info for the added features and for the connections about to be removed is read
			// before disconnecting, so the BOM update below still sees the removed connections'
			// Selected Options.
			String[] alTempArray = new String[alNewObj.size() + alRelObj.size()];
			for (int counter=0;counter<alNewObj.size();counter++)
			{	
				alTempArray[counter] = (String) alNewObj.get(counter);	
			}
			for (int counter=0;counter<alRelObj.size();counter++)
			{	
				alTempArray[alNewObj.size() + counter] = (String) alRelObj.get(counter);	
			}
			objSelects.addElement("torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id");
			objSelects.addElement("to.id");
			objSelects.addElement("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].id");
			objSelects.addElement("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].from.id");
			
			
			MapList mlRelatedFeatures = DomainRelationship.getInfo(context,alTempArray,objSelects);
			
			// The remaining relationship ids belong to deselected features and are disconnected.
			for(int counter=0; counter<alRelObj.size(); counter++)
			{	
				DomainRelationship.disconnect(context,(String) alRelObj.get(counter));	
			}
			HashMap connectionMap = new HashMap();
			
			// Same 'featureId^allocationType' format as FATUsage in create; a token without '^'
			// throws.
			StringTokenizer connectiontypeTokenizer = new StringTokenizer(strConnections,",");
			while(connectiontypeTokenizer.hasMoreTokens()){
				String relation=connectiontypeTokenizer.nextToken();
				StringTokenizer connectionTokenizer = new StringTokenizer(relation,"^");
				while(connectionTokenizer.hasMoreTokens()){
					connectionMap.put(connectionTokenizer.nextToken(), connectionTokenizer.nextToken());
				}
			}
			
		    String FeatureHasProductVersion = ProductLineConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST;
		    RelationshipType rltFeatures = new RelationshipType(FeatureHasProductVersion);
		    
		    String fetureAllocationType="";
		    String connectionIds=null;
		    HashMap objMap = new HashMap();
			for(int counter=0;counter<alNewObj.size();counter++)
			{
				
				 String strId = (String)alNewObj.get(counter);
				 ProductLineCommon plEx = new ProductLineCommon(strId);
				 // Connects each added feature to the variant and records its connection id in
				 // objMap for the roll-up.
				 connectionIds= plEx.connectObject(context,rltFeatures, strProductVarId, true);
				//updated for Allocation Type attribute for Product Variant
				 try{
					fetureAllocationType = (String)connectionMap.get(strId);
				}catch(NullPointerException ne){
					
				}
				 if(fetureAllocationType != null && !fetureAllocationType.equals("")){
					 DomainRelationship domrelAttr = new DomainRelationship(connectionIds);
					 domrelAttr.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE,fetureAllocationType);
						
				 }
				 
				 objMap.put(strId,connectionIds);
			}		
			DomainObject dObject = new DomainObject(strProductVarId);
			// The parent product is the from side of the variant's Product Version connection.
			String parentID = dObject.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id");
			setId(strProductVarId);
			int effectivitySize = alNewObj.size()+alRelObj.size();
			
		
			// Roll-up and BOM update run only when a feature was added or removed; isCreate false
			// routes to the edit roll-up.
			if(effectivitySize >0){
				
				rollUpDesignVariant(context, strFeatureIds,parentID,objMap,false);
				
				updateBOMXMLForPVEdit(context, strProductVarId, alNewObj, mlRelatedFeatures);
			}	
		}
		catch (Exception e) {
			
			throw e;
		}
	}
	
    
	/**
	 * Updates the BOM XML of the related product configurations after a ProductVariant edit
	 * @param context
	 * @param strProductVarId
	 * @param alNewObj
	 * @param mlRelatedFeatures
	 * @throws Exception
	 */
	private void updateBOMXMLForPVEdit(Context context, String strProductVarId, ArrayList alNewObj,MapList mlRelatedFeatures)throws Exception{
		try{
			
			StringList toRelId = new StringList();
			StringList toId = new StringList();
			
			for(int iCount = 0; iCount <mlRelatedFeatures.size(); iCount++)
			{
				Map mapRelatedFeatures = (Map)mlRelatedFeatures.get(iCount);
				if(!ConfigurationUtil.isObjectNull(context,mapRelatedFeatures.get("torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id")))
					toRelId.addElement((String)mapRelatedFeatures.get("torel["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id"));
				else if(!ConfigurationUtil.isObjectNull(context,mapRelatedFeatures.get("to.id")))
					toId.addElement((String)mapRelatedFeatures.get("to.id"));
			}
			
			StringList configIdList = null;
			
			StringList objSelects1 = new StringList();
			objSelects1.addElement("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].to.id");
			objSelects1.addElement("from["+ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].to.id");
			
			StringList objSelects2 = new StringList();
			objSelects2.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].to.id");
			objSelects2.add("from["+ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].to.id");
			
			// Collects the variant's product configurations over Product Configuration and Feature
			// Product Configuration into one list.
			Map mailMap = (new DomainObject(strProductVarId).getInfo(context,objSelects1,objSelects2));
			
			configIdList = (StringList)mailMap.get("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].to.id");
			
			if(configIdList !=null){
				StringList configFeatureIdList = (StringList)mailMap.get("from["+ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].to.id");
				if(configFeatureIdList !=null)
					configIdList.addAll(configFeatureIdList);
			}
			else
				configIdList = (StringList)mailMap.get("from["+ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].to.id");
			
			if(configIdList !=null && configIdList.size()>0){
				
				for(int j=0;j<configIdList.size();j++){
		
					String strProductConfigId = (String)configIdList.get(j);
					
					// For each configuration, removes its Selected Options connections that hang
					// on any of the changed connections.
					for(int iCount1 = 0; iCount1 < mlRelatedFeatures.size(); iCount1++)
					{
						Map mapRelatedFeatures = (Map)mlRelatedFeatures.get(iCount1);
						Object strSelectedProdConfigId = mapRelatedFeatures.get("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].from.id");
						StringList slToIds = new StringList();
						StringList slToRelIds = new StringList();
						if( ! ConfigurationUtil.isObjectNull(context,strSelectedProdConfigId))
						{
							if (strSelectedProdConfigId instanceof StringList)
							{
								slToIds = (StringList)mapRelatedFeatures.get("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].from.id");
								slToRelIds = (StringList)mapRelatedFeatures.get("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].id");
							} else if(strSelectedProdConfigId instanceof String)
							{
								slToIds.addElement((String)mapRelatedFeatures.get("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].from.id"));
								slToRelIds.addElement((String)mapRelatedFeatures.get("torel.tomid["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].id"));
							}
						}
						if(slToIds.size()>0){
							for(int jCount1 = 0; jCount1< slToIds.size(); jCount1++)
							{
								String strToId = (String)slToIds.get(jCount1);
								 if(strToId.equals(strProductConfigId)){
								
								String strRelId = (String)slToRelIds.get(jCount1);
								DomainRelationship.disconnect(context, strRelId);
								
								}
							}
						}
					}	
					Job job = new Job();
					// Then submits one background job per configuration to update its BOM XML.
					Job jpoJob = new Job("emxProductConfigurationEBOM","updateBOMXMLForProductConfiguration",new String[] {strProductConfigId});
					jpoJob.setContextObject(strProductConfigId);
					jpoJob.setTitle("Update BOM XML");
					jpoJob.setDescription("Updating the BOM XML for all related Product Configurations");
					jpoJob.createAndSubmit(context);
				}
		
			}
		} catch(Exception ex){
			throw new FrameworkException(ex.getMessage());
		}

	}


	protected void singlestandard(String strinnerhtmlid,String strgroup,String strenableValue,String strRelationshipId,String selectionType,String level,String relid,boolean Flag,String strRelId)
	{
		// Radio named after strRelationshipId, which callers fill with the parent id; checked when
		// listed in selectedDataList or when no list is set.
		sb.append("<input id="+strinnerhtmlid+" ");
		sb.append(" type=");
		sb.append("\"radio\" ");
		sb.append(" value=");
		sb.append("\""+strinnerhtmlid+"\" ");
		sb.append("name=\"");
		sb.append(strRelationshipId);
		sb.append("\"");
		sb.append(" onclick=\"validate(this)\"");
		sb.append(" parentid=\""+strRelationshipId+"\"");
		sb.append(" selectiontype=\""+selectionType+"\" ");
		sb.append(" rowid=\""+strenableValue+"\"");
		sb.append(" level=\""+level+"\"");
		sb.append(" relid=\""+relid+"\"");
		sb.append(" Flag=\""+Flag+"\"");
		sb.append(" PFLid=\""+strRelId+"\"");

		if(selectedDataList != null && (selectedDataList.contains(strinnerhtmlid.toString())))
			sb.append(" checked >");
		else if(selectedDataList != null && !(selectedDataList.contains(strinnerhtmlid.toString())))
			sb.append(" >");
		else
			sb.append(" checked >");

		sb.append("</div> </td>");
	}
	protected void singleoptional(String strinnerhtmlid,String strgroup,String strenableValue,String strRelationshipId,String selectionType,String level,String relid,boolean Flag,String strRelId)
	{
		// Radio in the same group as singlestandard, but checked only when listed in
		// selectedDataList.
		sb.append("<input id="+strinnerhtmlid+" ");
		sb.append(" type=");
		sb.append("\"radio\" ");
		sb.append(" value=");
		sb.append("\""+strinnerhtmlid+"\" ");
		sb.append("name=\"");
		sb.append(strRelationshipId);
		sb.append("\"");
		sb.append(" onclick=\"validate(this)\"");
		sb.append(" parentid=\""+strRelationshipId+"\"");
		sb.append(" selectiontype=\""+selectionType+"\" ");
		sb.append(" rowid=\""+strenableValue+"\"");
		sb.append(" level=\""+level+"\"");
		sb.append(" relid=\""+relid+"\"");
		sb.append(" Flag=\""+Flag+"\"");
		sb.append(" PFLid=\""+strRelId+"\"");

		if(selectedDataList != null && (selectedDataList.contains(strinnerhtmlid.toString())))
			sb.append(" checked >");
		else if(selectedDataList != null && !(selectedDataList.contains(strinnerhtmlid.toString())))
			sb.append(" >");
		else
			sb.append(" >");

		sb.append("</div> </td>");
	}
	protected void multipleoptional(String strinnerhtmlid,String strgroup,String strenableValue,String strRelationshipId,String selectionType,String level,String relid,boolean Flag,String strRelId)
	{
		// Checkbox named group plus id, so each has its own name; checked only when listed in
		// selectedDataList.
		sb.append("<input id="+strinnerhtmlid+" ");
		sb.append(" type=");
		sb.append("\"checkbox\" ");
		sb.append(" value=");
		sb.append("\""+strinnerhtmlid+"\" ");
		sb.append("name=\"");
		sb.append(strgroup+strinnerhtmlid);
		sb.append("\"");
		sb.append(" onclick=\"validate(this)\"");
		sb.append(" parentid=\""+strRelationshipId+"\"");
		sb.append(" selectiontype=\""+selectionType+"\" ");
		sb.append(" rowid=\""+strenableValue+"\"");
		sb.append(" level=\""+level+"\"");
		sb.append(" relid=\""+relid+"\"");
		sb.append(" Flag=\""+Flag+"\"");
		sb.append(" PFLid=\""+strRelId+"\"");

		if(selectedDataList != null && (selectedDataList.contains(strinnerhtmlid.toString())))
			sb.append(" checked >");
		else if(selectedDataList != null && !(selectedDataList.contains(strinnerhtmlid.toString())))
			sb.append(" >");
		else
			sb.append(" >");

		sb.append("</div> </td>");
	}
	protected void multiplestandard(String strinnerhtmlid,String strgroup,String strenableValue,String strRelationshipId,String selectionType,String level,String relid,boolean Flag,String strRelId)
	{
		// Checkbox like multipleoptional, but checked when listed in selectedDataList or when no
		// list is set.
		sb.append("<input id="+strinnerhtmlid+" ");
		sb.append(" type=");
		sb.append("\"checkbox\" ");
		sb.append(" value=");
		sb.append("\""+strinnerhtmlid+"\" ");
		sb.append("name=\"");
		sb.append(strgroup+strinnerhtmlid);
		sb.append("\"");
		sb.append(" onclick=\"validate(this)\"");
		sb.append(" parentid=\""+strRelationshipId+"\"");
		sb.append(" selectiontype=\""+selectionType+"\" ");
		sb.append(" rowid=\""+strenableValue+"\"");
		sb.append(" level=\""+level+"\"");
		sb.append(" relid=\""+relid+"\"");
		sb.append(" Flag=\""+Flag+"\"");
		sb.append(" PFLid=\""+strRelId+"\"");
     
        if(selectedDataList != null && (selectedDataList.contains(strinnerhtmlid.toString())))
        	sb.append(" checked >");
        else if(selectedDataList != null && !(selectedDataList.contains(strinnerhtmlid.toString())))
        	sb.append(" >");
        else
        	sb.append(" checked >");
             
		sb.append("</div> </td>");
	}
	
	
	protected void multipleRequired(String strinnerhtmlid,String strgroup,String strenableValue,String strRelationshipId,String selectionType,String level,String relid,boolean Flag,String strRelId)
	{
		// Checkbox always checked and disabled, whatever selectedDataList holds.
		sb.append("<input id="+strinnerhtmlid+" ");
		sb.append(" type=");
		sb.append("\"checkbox\" ");
		sb.append(" value=");
		sb.append("\""+strinnerhtmlid+"\" ");
		sb.append("name=\"");
		sb.append(strgroup+strinnerhtmlid);
		sb.append("\"");
		sb.append(" onclick=\"validate(this)\"");
		sb.append(" parentid=\""+strRelationshipId+"\"");
		sb.append(" selectiontype=\""+selectionType+"\" ");
		sb.append(" rowid=\""+strenableValue+"\"");
		sb.append(" level=\""+level+"\"");
		sb.append(" relid=\""+relid+"\"");
		sb.append(" Flag=\""+Flag+"\"");
		sb.append(" PFLid=\""+strRelId+"\"");
		sb.append(" checked disabled>");
		sb.append("</div> </td>");
	}
	
	
	/**Returns the logical structure of the product that belongs to this product variant.
	 *
	 * @return the filtered structure
	 * @throws FrameworkException
	 */
	public MapList getProductVariantsLogicalStructure (Context context, String strTypePattern,
			  String strRelationshipPattern,
			  StringList objectSelects,
			  StringList relationshipSelects,
			  boolean getTo, 
			  boolean getFrom, 
			  int recurseToLevel,
			  int objectLimit,
			  String strObjectWhere,
			  String strRelationshipWhere,
			  short nLevel,
			  String strResultString)throws FrameworkException {
		// Reads this variant's id and its parent product; the structure is expanded from the
		// parent product and then narrowed to this variant.
		String PV_id = null;
		String PG_id = null;
		
		String notActivity = "attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]";
		String notBOMSynced = "attribute[" + ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]";
		String usage = "attribute[" + ConfigurationConstants.ATTRIBUTE_USAGE + "]";
		String quantity = "attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]";
		try{
			PV_id = getInfo(context,"id");
		    PG_id = getInfo(context, "to["+ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id");
		    // Empty patterns default to logical structures and products over Logical Features.
		    if ( strTypePattern == null || strTypePattern.equals( "" ) ) {
		        strTypePattern = ConfigurationConstants.TYPE_LOGICAL_STRUCTURES + "," + ConfigurationConstants.TYPE_PRODUCTS;
		    }
		    if ( strRelationshipPattern == null || strRelationshipPattern.equals( "" ) )
		    {	
		    	strRelationshipPattern = ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES;
		    }
		    
		    
		    if( objectSelects == null || objectSelects.isEmpty() ){			
		    	objectSelects = new StringList();	
		    	objectSelects.addElement("physicalid");
		    	objectSelects.addElement("id");
		    	objectSelects.addElement("type");
		    	objectSelects.addElement("name");
		    	objectSelects.addElement("revision");
		    	objectSelects.addElement("current");
		    }
	        if ( relationshipSelects == null || relationshipSelects.isEmpty() )
	        {
	        	relationshipSelects = new StringList();
	        	relationshipSelects.addElement("id[connection]");
	        	relationshipSelects.addElement("type[connection]");
	        	relationshipSelects.addElement("name[connection]");
	        	relationshipSelects.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id");
	        	relationshipSelects.addElement(SELECT_ATTRIBUTE_USAGE);
	        	relationshipSelects.addElement("from.id");
	        }

	        // The extra selects are added even to caller-supplied lists, so those lists grow with
	        // each call.
	        objectSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"]");

            //For relationship selects
	        relationshipSelects.addElement(notActivity);
	        relationshipSelects.addElement(notBOMSynced);
	        relationshipSelects.addElement(usage);
	        relationshipSelects.addElement(quantity);
	        
	        objectSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
	        objectSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].attribute["+ConfigurationConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE+"]");
	        objectSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id");
		    
		    ConfigurationUtil configUtil = new ConfigurationUtil(PG_id);
		    String strRelWhere;
		    // Restricts connections to those with a feature-list connection from this variant,
		    // joined with any caller clause by &&.
		    if ( strRelationshipWhere != null && !strRelationshipWhere.equals( "" ) ) {
		    	strRelWhere = strRelationshipWhere + " && tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id==" + PV_id;
		    }
		    else {
		    	strRelWhere = "tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id==" + PV_id;
		    }
		    
		    MapList structuresMapList = configUtil.getObjectStructure(context,
		            strTypePattern,
		            strRelationshipPattern,
		            objectSelects,
		            relationshipSelects, 
		            getTo, 
		            getFrom, 
		            recurseToLevel,
		            objectLimit,
		            strObjectWhere,
		            strRelWhere,
		            nLevel,
		            strResultString );
	
		    
			String strRelationshipSelectable = "tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id";
					
			// Rows whose feature-list from ids don't include this variant are removed; idx-- keeps
			// the next row from being skipped.
			for (int idx=0; idx< structuresMapList.size(); idx++) {
				Map m = (Map) structuresMapList.get(idx);
				String strTempId ="";
				Object obTempId = (Object)null;
				StringList slTempId = new StringList();
				
				obTempId = m.get(strRelationshipSelectable);
				if (obTempId instanceof String){
					slTempId.add(((String)obTempId).toString());
				} else if(obTempId instanceof StringList) {
					slTempId = (StringList) obTempId;
				}
				
				String[] sTempIdListIds = (String[]) slTempId.toArray(new String[0]);
				for(int iCount=0;iCount<sTempIdListIds.length;iCount++)
				{
					if(sTempIdListIds[iCount].equalsIgnoreCase(PV_id))
						strTempId = sTempIdListIds[iCount];
				}
				
				if( strTempId == null || strTempId.length() == 0 ) {//to filter out the data 
					structuresMapList.remove(idx);
					idx--;
					continue;
				}
		    	
				// filter for "expandMultiLevelsJPO"
				if( m.containsKey("expandMultiLevelsJPO")){
					// Removing unwanted map, It has info only about parent
					structuresMapList.remove( idx );
					// Rows carrying expandMultiLevelsJPO are removed as well.
					idx--;
				}
			  
		    }
	    
		    return structuresMapList;
		} 
	catch (Exception e) {
		
		throw new FrameworkException(e.getMessage());
	}

}
	
	
	
	/**Returns the product structure for the BOM preview; logical structures and products
	 * that are not part of this product variant are left out.
	 *
	 * @return the filtered structure
	 * @throws FrameworkException
	 */
	public MapList getProductVariantsLogicalStructureForPreviewBOM (Context context, String strTypePattern,
			  String strRelationshipPattern,
			  StringList objectSelects,
			  StringList relationshipSelects,
			  boolean getTo, 
			  boolean getFrom, 
			  int recurseToLevel,
			  int objectLimit,
			  String strObjectWhere,
			  String strRelationshipWhere,
			  short nLevel,
			  String strResultString)throws FrameworkException {
		String PV_id = null;
		String PG_id = null;
		
		String notActivity = "attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]";
		String notBOMSynced = "attribute[" + ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]";
		String usage = "attribute[" + ConfigurationConstants.ATTRIBUTE_USAGE + "]";
		String quantity = "attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]";
		try{
			PV_id = getInfo(context,"id");
		    PG_id = getInfo(context, "to["+ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id");
		    if ( strTypePattern == null || strTypePattern.equals( "" ) ) {
		        strTypePattern = ConfigurationConstants.TYPE_LOGICAL_STRUCTURES + "," + ConfigurationConstants.TYPE_PRODUCTS;
		    }
		    if ( strRelationshipPattern == null || strRelationshipPattern.equals( "" ) )
		    {	
		    	strRelationshipPattern = ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES;
		    }
		    
		    
		    if( objectSelects == null || objectSelects.isEmpty() ){			
		    	objectSelects = new StringList();	
		    	objectSelects.addElement("physicalid");
		    	objectSelects.addElement("id");
		    	objectSelects.addElement("type");
		    	objectSelects.addElement("name");
		    	objectSelects.addElement("revision");
		    	objectSelects.addElement("current");
		    }
	        if ( relationshipSelects == null || relationshipSelects.isEmpty() )
	        {
	        	relationshipSelects = new StringList();
	        	relationshipSelects.addElement("id[connection]");
	        	relationshipSelects.addElement("type[connection]");
	        	relationshipSelects.addElement("name[connection]");
	        	relationshipSelects.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id");
	        	relationshipSelects.addElement(SELECT_ATTRIBUTE_USAGE);
	        	relationshipSelects.addElement("from.id");
	        }

	        objectSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"]");

            //For relationship selects
	        relationshipSelects.addElement(notActivity);
	        relationshipSelects.addElement(notBOMSynced);
	        relationshipSelects.addElement(usage);
	        relationshipSelects.addElement(quantity);
	        
	        objectSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
	        objectSelects.addElement("to["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].attribute["+ConfigurationConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE+"]");
	        objectSelects.addElement("from["+ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES+"].to.id");
		    
		    // Unlike the method above, no variant restriction is added to the relationship where
		    // clause; filtering happens on the result rows only.
		    MapList structuresMapList = new ConfigurationUtil(PG_id).getObjectStructure(context,
		            strTypePattern,
		            strRelationshipPattern,
		            objectSelects,
		            relationshipSelects, 
		            getTo, 
		            getFrom, 
		            recurseToLevel,
		            objectLimit,
		            strObjectWhere,
		            strRelationshipWhere,
		            nLevel,
		            strResultString );
	
		    
			String strRelationshipSelectable = "tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id";
			
			// Allowed types include each base type plus all its subtypes.
			StringList allowedStructuresTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
			allowedStructuresTypes.add(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
			StringList allowedProductsTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_PRODUCTS);
			allowedProductsTypes.add(ConfigurationConstants.TYPE_PRODUCTS);
			for (int idx=0; idx< structuresMapList.size(); idx++) {
				boolean canBeRemoved = false;
				Map m = (Map) structuresMapList.get(idx);
				String strTempId ="";
				Object obTempId = (Object)null;
				StringList slTempId = new StringList();
				
				obTempId = m.get(strRelationshipSelectable);
				String type = (String)m.get("type");
				if (obTempId instanceof String){
					slTempId.add(((String)obTempId).toString());
				} else if(obTempId instanceof StringList) {
					slTempId = (StringList) obTempId;
				}
				
				String[] sTempIdListIds = (String[]) slTempId.toArray(new String[0]);
				for(int iCount=0;iCount<sTempIdListIds.length;iCount++)
				{
					if(sTempIdListIds[iCount].equalsIgnoreCase(PV_id))
						strTempId = sTempIdListIds[iCount];
				}
				
				// Rows not tied to this variant are removed only when their type is a logical
				// structure or product type; rows of other types stay.
				if( strTempId == null || strTempId.length() == 0 ) {//to filter out the data 
					if(allowedStructuresTypes.contains(type))
					{
					structuresMapList.remove(idx);
					idx--;
					}
					else if(allowedProductsTypes.contains(type))
					{
					structuresMapList.remove(idx);
					idx--;
					}
					else if(canBeRemoved)
					{
					structuresMapList.remove(idx);
					idx--;
					}
				}
			
				// filter for "expandMultiLevelsJPO"
				if( m.containsKey("expandMultiLevelsJPO")){
					// Removing unwanted map, It has info only about parent
					structuresMapList.remove( idx );
					idx--;
				}
			  
		    }
	    
		    return structuresMapList;
		} 
	catch (Exception e) {
		
		throw new FrameworkException(e.getMessage());
	}

}
	
	public StringList stringtoStringList(Context context,Object obj){
		StringList arrStr = new StringList();
		// A String becomes a one-element list and a StringList is returned as is; anything else,
		// including null, yields an empty list.
		if (obj instanceof String) {
			arrStr.add(obj.toString());
		} else if (obj instanceof StringList) {
			arrStr = (StringList) obj;
		}
		return arrStr;
	}
	
	protected void rollUpInvalidDesignVariantsToProductVariant(Context context,String designVariantId) throws FrameworkException {
		try{

			String businessobject_id = getId(context);
			MapList designVariantMap = new MapList();
			StringList toIds = new StringList();
			toIds.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");

			StringList busSelects = new StringList();
			busSelects.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");


			DomainObject domObjId = new DomainObject(businessobject_id);
			Map fetureCountMap = null;
			// Reads all feature-list connections of this variant as a list.
			fetureCountMap = domObjId.getInfo(context,toIds,busSelects);

			StringList relSelects         = new StringList();
			relSelects.add(SELECT_ID+"[connection]");
			relSelects.add("name[connection]");
			relSelects.add("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
			relSelects.add("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id");
			relSelects.add("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");

			StringList strProductFeatures 					= (StringList) fetureCountMap.get("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
			DomainRelationship domrel = new DomainRelationship();
			String strArray[] = new String[strProductFeatures.size()];
			strProductFeatures.toArray(strArray);
	
			MapList objList = domrel.getInfo(context,strArray,relSelects);

			for(int i=0;i<objList.size();i++){

				Map objInfo  = (Map)objList.get(i);

				Object objInvalidContextList = null; 

				objInvalidContextList = objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
				StringList invalidContextList = new StringList();
				if( objInvalidContextList  instanceof List) {
					invalidContextList       = (StringList) objInvalidContextList;
				} else if(objInvalidContextList  instanceof String) {
					String objInvalid 		 = (String)objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
					invalidContextList.add(objInvalid.toString());
				}

				Object objVariesByList = null;
				objVariesByList = objInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
				StringList variesByList = new StringList();
				if( objVariesByList  instanceof List) {
					variesByList       = (StringList) objVariesByList;
				} else if(objVariesByList  instanceof String) {
					String objValid 		 = (String)objInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
					variesByList.add(objValid.toString());
				}

				// Keeps feature-list connections whose child still has this design variant as a
				// Varies By target and has no Invalid Context to it.
				if(variesByList.contains(designVariantId) && !invalidContextList.contains(designVariantId)){
					Map tempmap = new HashMap();
					tempmap.put("RelInfo",ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
					tempmap.put("id[connection]",objInfo.get("id[connection]"));
					tempmap.put("name[connection]",objInfo.get("name[connection]"));
					tempmap.put("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id",objInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));
					if(objInfo.containsKey("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id")){
						tempmap.put("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id",objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id"));
					}
					if(objInfo.containsKey("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id")){
						tempmap.put("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id",objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id"));
					}
					designVariantMap.add(tempmap);
				}

					 
			}

			// Only when no connection still uses the design variant are this variant's Varies By
			// connections to it demoted: Mandatory becomes Mandatory Configuration Features,
			// Configuration becomes Configuration Features, anything else Inactive Varies By.
			if(designVariantMap.size() == 0){

				/* Remove context existing states  */
				String strDesignVariantType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;	     
				String strDesignVariantRelName = ConfigurationConstants.RELATIONSHIP_VARIES_BY;	   
				String strDesignVariant            = "id ==" + designVariantId;
				StringList selectables              	= new StringList();
				selectables.add("attribute["+ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION+"]");
				selectables.add("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]");
				selectables.add("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE+"]");
				ConfigurationFeature  confFeatureObj= new ConfigurationFeature(businessobject_id);
				objList =  confFeatureObj.getConfigurationFeatureStructure(context, strDesignVariantType, strDesignVariantRelName, null,selectables, false, true, 1, 0, strDesignVariant,"", (short)2, "");		
				
				for(int i=0;i<objList.size();i++){

					Map tempMap 	 = (Map)objList.get(i);
					String conRelId  = (String)tempMap.get("id[connection]");
					String type2="";
					type2 = tempMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE+"]").toString();
					
					if(type2.equalsIgnoreCase("Mandatory")){
						DomainRelationship.setType(context, conRelId, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);

					}else if(type2.equalsIgnoreCase("Configuration")){
						DomainRelationship.setType(context, conRelId, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
					}else{
						DomainRelationship.setType(context, conRelId, ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
					}
				
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}
	
	public void rollUpValidDesignVariantsToProductVariant(Context context, String strEnggDesignVariant) throws FrameworkException {
		try{

			String businessobject_id = getId(context);

			String strDesignVariantType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;	     
			String strDesignVariantRelName = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+","+ConfigurationConstants.RELATIONSHIP_VARIES_BY+","+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY;	     
			String strDesignVariant        = "id ==" +  strEnggDesignVariant;

			ConfigurationFeature  confFeatureObj= new ConfigurationFeature(businessobject_id);

			// Finds this variant's connections to the design variant over Configuration
			// Structures, Varies By or Inactive Varies By.
			MapList objectList =  confFeatureObj.getConfigurationFeatureStructure(context, strDesignVariantType, strDesignVariantRelName, null,null, false, true, 1, 0, strDesignVariant,"", (short)2, "");		
			HashMap attributeMap           = new HashMap();

			boolean designVariantExists =  isDVAvailableOnPVLFStructure(context, strEnggDesignVariant);
			
			// No connection yet but still used in the variant's structure: connects it fresh as
			// System Varies By.
			if(objectList.size()==0 && designVariantExists){
				
					connectDesignVariantsToProductVariant(context, new StringList(strEnggDesignVariant));
				
			} else {
				
				if(designVariantExists){

						// Existing connections are retyped to Varies By, rolled up, with a type
						// recording their former relationship: Inactive Varies By becomes System,
						// Configuration Features becomes Configuration, Mandatory Configuration
						// Features becomes Mandatory. Connections already Varies By stay as they
						// are.
						for(int i=0;i<objectList.size();i++){

							Map objInfo = (Map)objectList.get(i);
							String relName  = (String)objInfo.get("name[connection]");
							String conRelId = (String)objInfo.get("id[connection]");
	
							DomainRelationship taskRelationship = new DomainRelationship(conRelId);
	
							if(relName.equals(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY) && isDVAvailableOnPVLFStructure(context, strEnggDesignVariant)){
	
								attributeMap.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
								attributeMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"System");
								DomainRelationship.setType(context, conRelId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
								taskRelationship.setAttributeValues(context, attributeMap);
	
							} else if(relName.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)){
	
								attributeMap.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
								attributeMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Configuration");
								DomainRelationship.setType(context, conRelId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
								taskRelationship.setAttributeValues(context, attributeMap);
	
							} else if(relName.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)){
	
								attributeMap.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
								attributeMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Mandatory");
								DomainRelationship.setType(context, conRelId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
								taskRelationship.setAttributeValues(context, attributeMap);
	
							}
						  }
					}
			}        

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}
	
	
	public void rollDesignVariantsToProductVariantOnEdit(Context context) throws FrameworkException
	{
		try
		{	
			
			// Invalid ids are processed before valid ones. Nothing in this class clears the sets,
			// so a second call on this instance replays earlier ids too.
			Iterator invalidDVIterator = STR_LST_INVALIDDVIDs.iterator(); 
			
				while(invalidDVIterator.hasNext()){
					String isValidDV = (String)invalidDVIterator.next();
					rollUpInvalidDesignVariantsToProductVariant(context, isValidDV) ;
					}
				
			Iterator ValidDVIterator = STR_LST_VALIDDVIDs.iterator(); 
			while(ValidDVIterator.hasNext()){
					String isValidDV = (String)ValidDVIterator.next();
					rollUpValidDesignVariantsToProductVariant(context, isValidDV) ;
					}
								

		}
		catch (Exception e)
		{
			throw new FrameworkException("Design Variant cannot be Rolled up to Product Variant: "+ e.getMessage());
		}
	}

	
	public boolean isDVAvailableOnPVLFStructure(Context context,String strEnggDesignVariant) throws FrameworkException{

		// Becomes true when at least one feature-list connection still uses the design variant.
		boolean  isPVLFStructureEmpty = false;
		try {
			
			String strFeatureListRel = ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST;
			// Connections whose torel.to.id equals the RPE value LFDisconnected are ignored.
			String strLFRel =   PropertyUtil.getGlobalRPEValue(context, "LFDisconnected");
			
			MapList designVariantMap = new MapList();
			StringList toIds = new StringList();
			toIds.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");

			StringList busSelects = new StringList();
			busSelects.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");


			DomainObject domObjId = new DomainObject(getId(context));
			Map fetureCountMap = null;
			fetureCountMap = domObjId.getInfo(context,toIds,busSelects);

			StringList relSelects         = new StringList();
			relSelects.add(SELECT_ID+"[connection]");
			relSelects.add("name[connection]");
			relSelects.add("torel.to.id");
			relSelects.add("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
			relSelects.add("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id");
			relSelects.add("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");

			StringList strProductFeatures 					= (StringList) fetureCountMap.get("from["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].id");
			DomainRelationship domrel = new DomainRelationship();
			String strArray[] = new String[strProductFeatures.size()];
			strProductFeatures.toArray(strArray);

			MapList objList = domrel.getInfo(context,strArray,relSelects);

			for(int i=0;i<objList.size();i++){

				Map objInfo  = (Map)objList.get(i);

				String torelID = (String)objInfo.get("torel.to.id");
				
				Object objInvalidContextList = null; 
				objInvalidContextList = objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
				StringList invalidContextList = new StringList();
				if( objInvalidContextList  instanceof List) {
					invalidContextList       = (StringList) objInvalidContextList;
				} else if(objInvalidContextList  instanceof String) {
					String objInvalid 		 = (String)objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id");
					invalidContextList.add(objInvalid.toString());
				}

				Object objVariesByList = null;
				objVariesByList = objInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
				StringList variesByList = new StringList();
				if( objVariesByList  instanceof List) {
					variesByList       = (StringList) objVariesByList;
				} else if(objVariesByList  instanceof String) {
					String objValid 		 = (String)objInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
					variesByList.add(objValid.toString());
				}

				// A match needs the design variant among the child's Varies By targets, no Invalid
				// Context to it, and a child other than the disconnected one.
				if(variesByList.contains(strEnggDesignVariant) && !invalidContextList.contains(strEnggDesignVariant) && !torelID.equals(strLFRel)){
					Map tempmap = new HashMap();
					tempmap.put("RelInfo",ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
					tempmap.put("id[connection]",objInfo.get("id[connection]"));
					tempmap.put("name[connection]",objInfo.get("name[connection]"));
					tempmap.put("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id",objInfo.get("torel.to.from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));
					if(objInfo.containsKey("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id")){
						tempmap.put("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id",objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT+"].torel.to.id"));
					}
					if(objInfo.containsKey("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id")){
						tempmap.put("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id",objInfo.get("frommid["+ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT+"].torel.to.id"));
					}
					designVariantMap.add(tempmap);
				}

			}
			if(designVariantMap.size() != 0){
				isPVLFStructureEmpty =  true;
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return isPVLFStructureEmpty;
	}


	public void rollupDesignVariantToProductOnMakeActive(Context context, String strEnggDesignVariant) throws FrameworkException {
		try{
			
			
			String businessobject_id = getId(context);
			String strDesignVariantType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;	     

			StringBuffer relName = new StringBuffer(200);
			relName.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
			relName.append(",");
			relName.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
			relName.append(",");
			relName.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);

			String strDesignVariantRelName = relName.toString();	   

			String strDesignVariant                  = "id ==" + strEnggDesignVariant;
			ConfigurationFeature  confFeatureObj     = new ConfigurationFeature(businessobject_id);

			StringList selectable = new StringList();
			selectable.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE);
			selectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]");

			// Finds this variant's connections to the design variant over Inactive Varies By,
			// Configuration Features or Varies By.
			MapList objectList = confFeatureObj.getConfigurationFeatureStructure(context, strDesignVariantType, strDesignVariantRelName, null,selectable, false, true, 1, 0, strDesignVariant,"", (short)2, "");
			boolean designVariantExists =  isDVAvailableOnPVLFStructure(context, strEnggDesignVariant);

			// Not connected but still in use: connects it fresh as System Varies By.
			if(objectList.size() ==0 && designVariantExists){
				HashMap attributeMap           = new HashMap();
				
				attributeMap.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
				attributeMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "System");
							
				DomainRelationship configFeatValidRel = new DomainRelationship();
				DomainRelationship relationship  = configFeatValidRel.connect(context, new DomainObject(businessobject_id), ConfigurationConstants.RELATIONSHIP_VARIES_BY, new DomainObject(strEnggDesignVariant));
				relationship.setAttributeValues(context, attributeMap);
				
			}
			
			for(int i=0;i<objectList.size();i++){

				// When the design variant is unused, existing connections are left untouched and
				// the loop exits at once.
				if(!designVariantExists){
					break;
				}

				Map rowMap = (Map) objectList.get(i);
				String relName1  = rowMap.get("name[connection]").toString();

				String relId = rowMap.get("id[connection]").toString();

				if(relName1.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY)){

					// An Inactive Varies By connection is deleted when exactly two connections
					// were found; otherwise, if still in use, it becomes Varies By with type
					// System.
					if(objectList.size() == 2){

						DomainRelationship.disconnect(context, relId);

					} else if(isDVAvailableOnPVLFStructure(context, strEnggDesignVariant)){

						DomainRelationship.setType(context, relId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
						DomainRelationship  domainRelationship = new DomainRelationship(relId);
						domainRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "System");
					}

				} else if(relName1.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)){

					// Configuration Features connections become Varies By, rolled up, with type
					// Configuration.
					HashMap<String, String> attributes = new HashMap<String, String>();
					attributes.put(ConfigurationConstants.ATTRIBUTE_ROLLED_UP,"True");
					attributes.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "Configuration");

					DomainRelationship domrel = new DomainRelationship(relId);
					DomainRelationship.setType(context, relId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
					domrel.setAttributeValues(context, attributes);

				} else if(relName1.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)){
					DomainRelationship.setType(context, relId, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
					DomainRelationship  domrel = new DomainRelationship(relId);
					domrel.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "Mandatory");

				}
			}
			// Called for this variant after every run, whether or not a connection changed.
			ProductConfiguration.updateBOMXMLAttributeOnPC(context, businessobject_id);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * This method contains the logic of Inheritance of Usage & Effectivity from Product to Product Variant 
	 * @param context
	 * @param strParentProductId
	 * @throws FrameworkException
	 */
	private void inheritUsageEffectivity(Context context,String strParentProductId) throws FrameworkException
	{
		// Both the variant and the product are read over Varies By and Mandatory Configuration
		// Features.
		StringBuffer relPattern = new StringBuffer();
				
		relPattern.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
		relPattern.append(",");
		relPattern.append(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
		//Product Variant Usage & Effectivity Tab  		i.e. Varies By and Mandatory relationships connected with it 
		StringList strList = new StringList();
		strList.addElement(SELECT_ID);
		strList.addElement(SELECT_NAME);
		strList.addElement(SELECT_TYPE);
		
		StringList strList1 = new StringList();
		strList1.addElement(SELECT_ID+"[connection]");
		strList1.addElement(SELECT_NAME+"[connection]");
		
		// Maps each design variant id to this variant's connection id to it; a design variant
		// reached twice keeps the last connection.
		Hashtable ht = new Hashtable();
		MapList pVObjectsList =	getRelatedObjects(context,
				  				    relPattern.toString(),
								    	ConfigurationConstants.TYPE_CONFIGURATION_FEATURES,
										strList, 
										strList1, 
										false, 
										true, 
										(short) 1, 
										"", 
										"",0);
								
		if( pVObjectsList.size()>0 )
		{
		  	for (Iterator iterator = pVObjectsList.iterator(); iterator.hasNext();)
		  	{
			    Hashtable  map = (Hashtable) iterator.next();
			    ht.put((String)map.get(SELECT_ID), (String)map.get(SELECT_ID+"[connection]"));
			}
		}
																	
		Enumeration en = ht.keys();
		// Builds a quoted, comma-separated id list, e.g. "D1,D2", for a matchlist where clause
		// that limits the product to design variants this variant also has.
		StringBuffer strList2 = new StringBuffer(16);
		strList2.append("\"");
		while(en.hasMoreElements()) {
			strList2.append((String)en.nextElement());
			if(en.hasMoreElements())
				strList2.append(",");
		}
		strList2.append("\"");
	
		//Filtering out connections with the objects which are in Variety Info tab and which should of Form "matchlist" type
		StringBuffer queryDV = new StringBuffer();
		queryDV.append("(id matchlist(" + strList2.toString() + ")\",\")");
		
			StringList strList3 = new StringList();
			strList3.addElement(SELECT_ID);
			strList3.addElement(SELECT_NAME);
			strList3.addElement(SELECT_TYPE);
			
			StringList strList4 = new StringList();
			strList4.addElement(SELECT_ID+"[connection]");
			
			//Product's Usage & Effectivity Tab i.e. Varies By and Mandatory relationships connected with it
			MapList productObjectsList =	DomainObject.newInstance(context,strParentProductId).getRelatedObjects(context,
												relPattern.toString(),
											   	ConfigurationConstants.TYPE_CONFIGURATION_FEATURES,
												strList3, 
												strList4, 
												false, 
												true, 
												(short) 1, 
												queryDV.toString(),
												"",0);
		
		new EffectivityFramework();
		
		try
		{
		if(productObjectsList.size() > 0)
		{
			for (Iterator ite = productObjectsList.iterator(); ite.hasNext();)
            {
              Hashtable productTable = (Hashtable) ite.next();
              String StrDVID= (String)productTable.get(SELECT_ID);
              String StrConnID= (String)productTable.get(SELECT_ID+"[connection]");
    		  // The variant's matching connection receives the product connection's expression.
    		  String pvConnecID = (String)ht.get(StrDVID);

              String StrLowEffEvalStr="";
    		  String StrLowEffEvalStrDecoupled="";
    		  
    		  // With decoupling enabled, the product connection's expression is copied to the
    		  // variant connection with one flag set; a second expression is copied only for
    		  // decoupled variant XML.
    		  if (ConfigurationUtil.isDecouplingEnabled(context)) {
    			  StrLowEffEvalStr = ConfigurationUtil.getEffectivityExpression(context, StrConnID, false  ,false ,true  ,true);
    			  if(StrLowEffEvalStr != null && !StrLowEffEvalStr.isEmpty()){
    				ConfigurationUtil.setEffectivityExpression(context, pvConnecID, StrLowEffEvalStr, false  ,true  ,true);   
    			  }

    			  // legacy, empty or non decoupled expressions have nothing more to inherit
    			  if( StrLowEffEvalStr != null && !StrLowEffEvalStr.trim().isEmpty() && ConfigurationUtil.isLegacyNonDecoupledXML(StrLowEffEvalStr) || StrLowEffEvalStr == null || StrLowEffEvalStr.isEmpty() || !ConfigurationUtil.isDecoupledVariantXML(StrLowEffEvalStr)) {
    				  continue;
    			  }
    			  
    			  StrLowEffEvalStrDecoupled = ConfigurationUtil.getEffectivityExpression(context, StrConnID, false  ,true  ,false ,true);
    			  if(StrLowEffEvalStrDecoupled != null && !StrLowEffEvalStrDecoupled.equals("")){
    				ConfigurationUtil.setEffectivityExpression(context, pvConnecID, StrLowEffEvalStrDecoupled, true  ,false ,true);
    			  }
              }
    		  
    		  else{
    			  // Without decoupling, one expression read with a different flag set is copied.
    			  StrLowEffEvalStr = ConfigurationUtil.getEffectivityExpression(context, StrConnID, true  ,false ,false  ,true);
    			  if(StrLowEffEvalStr != null && !StrLowEffEvalStr.isEmpty()){
    				ConfigurationUtil.setEffectivityExpression(context, pvConnecID, StrLowEffEvalStr, false  ,true  ,true);
    			  }
    	       }
            }
		  }
		}catch(Exception e) {
		
			throw new FrameworkException(e.getMessage().toString());
		}
	}
}
