package com.calnera.apps.configuration;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PartFamily extends com.calnera.apps.common.PartFamily {

	public PartFamily() throws Exception { }

    /**
     * Constructor
     *
     * @param id
     *        The String containing Object Id
     *
     * @exception Exception
     */

	public PartFamily(String id) throws Exception {
		super(id);
	}      

    /**
     * Constructor
     *
     * @param obj
     *        BusinessObject.
     *
     * @exception Exception
     */

	public PartFamily(BusinessObject obj) throws Exception {
		super(obj);
	}

     @Override
     public void clear() throws FrameworkException {
    	super.clear();
     }

    /**
     * Returns new member name of Part Family.
     *
     * @exception Exception
     */
    public String getPartFamilyMemberName(Context context)
        throws FrameworkException, Exception
    {
        StringBuffer sbPartFamilyMemberName = new StringBuffer();

        try{
            String strPrefix = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_PREFIX_PATTERN);
            String strSuffix = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_SUFFIX_PATTERN);
            String strBaseNumber = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_BASE_NUMBER);
            String strSeparator = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_PATTERN_SEPARATOR);
            String strSequencePattern = getAttributeValue(context, ATTRIBUTE_PART_FAMILY_SEQUENCE_PATTERN);

            boolean bMemberNameUnique = false;
            // Each attempt draws a new number from getNextInSequence, which stores it on the
            // family. A name already taken by a Part therefore uses up that number, and the loop
            // retries until a free name is found.
            while(!bMemberNameUnique){
                sbPartFamilyMemberName.delete(0, sbPartFamilyMemberName.length());

                // The separator is added only after non-empty parts, so no doubled separators
                // appear. Example: prefix "PF", base "100", separator "-", sequence pattern
                // "0000", next number 7, suffix "A" gives "PF-100-0007-A".
                if(!strPrefix.equals("")){
                    sbPartFamilyMemberName.append(strPrefix);
                    sbPartFamilyMemberName.append(strSeparator);
                }

                if(!strBaseNumber.equals("")){
                    sbPartFamilyMemberName.append(strBaseNumber);
                    sbPartFamilyMemberName.append(strSeparator);
                }

                Integer iNextInSequence = getNextInSequence(context);
                sbPartFamilyMemberName.append(getSeqName(strSequencePattern, iNextInSequence.toString()));

                if(!strSuffix.equals("")){
                    sbPartFamilyMemberName.append(strSeparator);
                    sbPartFamilyMemberName.append(strSuffix);
                }

                bMemberNameUnique = checkPartNameUniqueness(context, sbPartFamilyMemberName.toString());

                if(bMemberNameUnique)
                    break;
            }
        } catch (Exception ex){
            throw new FrameworkException(ex);
        }

        return sbPartFamilyMemberName.toString();
    }

    /**
     * Checks that no Part with the given name exists yet.
     *
     * @exception Exception
     */
    private boolean checkPartNameUniqueness(Context context, String strName)
        throws Exception
    {

        try{

            // Searches every revision of type Part with exactly this name. The "|" dump separator
            // keeps the output to one line per match.
            String strCommandStatement = "temp query bus $1 $2 $3 dump $4";
            String strSearchPartWithGivenName = MqlUtil.mqlCommand(context,
                                                                   strCommandStatement,
                                                                   true,
                                                                   new String[]{DomainConstants.TYPE_PART, strName, "*", "|"});



            // Empty query output means no Part has this name yet.
            if(strSearchPartWithGivenName.equals("")){
                return true;
            }
            else{
                return false;
            }
        } catch(Exception ex){
            throw new FrameworkException(ex);
        }
    }

    /**
     * Pattarn matching  algorithm to generate new name of part family
     * memeber.
     *
     * @exception Exception
     */
    private String getSeqName (String strPattern, String strNewSeq) throws FrameworkException
    {
    	try {
            // Builds a regex matching exactly the last n characters, where n is the digit count of
            // the sequence number.
            String recurseString = ".{" + strNewSeq.length() + "}$";
            MxMatcher m = MxPattern.compile(recurseString).matcher(strPattern);
            String newPartName = null;

            // The pattern's trailing characters are overwritten by the digits, e.g. pattern "0000"
            // with sequence "7" gives "0007". If the pattern is shorter than the number (pattern
            // "00", sequence "123") or empty, nothing matches and the bare number is used.
            if (m.find()) {
                newPartName = m.replaceFirst(strNewSeq);
            } else {
                newPartName = strNewSeq;
            }

            return newPartName;
        } catch (Exception exception) {
            throw new FrameworkException(exception.toString());
        }
    }

    /**
     * Increments the last used sequence number of the part family and returns it.
     *
     * @exception Exception
     */
    protected synchronized Integer getNextInSequence(Context context)
        throws FrameworkException, Exception
    {

        try {

            // Reads, increments and writes back the last used sequence attribute. synchronized
            // only serializes callers that share this instance.
            String strAttrLastUsedSequence = "attribute[" + ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE + "]";
            StringList selectList = new StringList(1);
            selectList.addElement(strAttrLastUsedSequence);

            BusinessObjectWithSelect bows = select(context, selectList);
            String strLastUsedSequence = bows.getSelectData(strAttrLastUsedSequence);

            // An empty or non-numeric attribute value throws NumberFormatException here, which is
            // rethrown as FrameworkException.
            Integer iLastUsedSequence = new Integer(strLastUsedSequence);
            int iTemp = iLastUsedSequence.intValue();
            iTemp++;
            Integer iNextInSequence = new Integer(iTemp);
            setAttributeValue(context, ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE, iNextInSequence.toString());

            return iNextInSequence ;
        }
        catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * Create the part family object in database and return object ID.
     *
     * @param context the ENOVIA context object
     * @param type the type of part family
     * @param name the name of part family
     * @param revision the revision of the part family
     * @param policy the policy of the part family
     * @param vault the vault to which the new part family is created
     * @param description the description of this part family
     * @param attributeMap the attribute map contains attributes and their values
     * @throws FrameworkException
     *
     */
    public String create(Context context, String type, String name, String revision, String policy, String vault, String description, Map attributeMap) throws FrameworkException {

        //License check for Configuration Feature (CFE) starts
        try {
            // The license is checked before any defaults are resolved or a transaction is opened,
            // so an unlicensed call changes nothing.
            ComponentsUtil.checkLicenseReserved(context,new String[] { "ENO_CFE_TP" });
        } catch (MatrixException exMatrix) {
            FrameworkException exFramework = new FrameworkException(exMatrix);
            // Appends a "License Exception" message after the messages already on the exception.
            exFramework.addMessage("License Exception",exFramework.getMessages().size() + 1);
            throw exFramework;
        }
        //License check for Configuration Feature (CFE) ends

        if (name == null)
            name = getDefaultName(context);

        // Policy must be resolved before revision, because the default revision is taken from the
        // policy.
        if (policy == null)
            policy = getDefaultPolicy(context, type);

        if (revision == null)
            revision = getDefaultRevision(context, policy);

        if (vault == null)
            vault = getDefaultVault(context, null);

        try {
            // Object creation, promotion, attributes and description commit together. A failure in
            // any step aborts them all.
            ContextUtil.startTransaction(context, true);

            create(context, type, name, revision, policy, vault);
            promote(context);

            setAttributeValues(context, attributeMap);
            setDescription(context, description);

            ContextUtil.commitTransaction(context);

            return this.getId(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            FrameworkException exe = new FrameworkException(e);
            exe.addMessage("Creation Exception",exe.getMessages().size() + 1);
            throw exe;
        }

    }

    /**
     * Connect Parts or Part Families to the given object through the GBOM relationship
     *
     * @param context the ENOVIA context object
     * @param fromid object id of the from side object: Products or Logical Feature
     * @param toId object ids of the to side objects: Part or Part Family
     * @return map returned by addRelatedObjects for the new connections
     * @throws FrameworkException
     *
     */
    public static Map connect(Context context,String fromid, StringList toId) throws FrameworkException {

        // Stays an empty map only if an exception is thrown, since addRelatedObjects replaces it
        // on success.
        Map returnMap = new HashMap();

        //License check for Configuration Feature (CFE) starts
        try {
            ComponentsUtil.checkLicenseReserved(context,new String[] { "ENO_CFE_TP" });
        } catch (MatrixException exMatrix) {
            throw new FrameworkException(exMatrix);
        }
        //License check for Configuration Feature (CFE) ends

        try {
        	
        	String strPartsFamilySelected = EnoviaResourceBundle.getProperty(context, "Configuration", "emxConfiguration.Add.Alert.PFAlreadyAdded", context.getSession().getLanguage());
        	DomainObject connectedObj = new DomainObject(fromid);
        	boolean isPartsselected = false;
        	// Connecting is allowed only from a Products type or subtype, or from a Logical
        	// Feature that has design variants connected. Otherwise the localized "already added"
        	// alert is thrown.
        	if(mxType.isOfParentType(context,connectedObj.getInfo(context, DomainConstants.SELECT_TYPE),
					ConfigurationConstants.TYPE_PRODUCTS))
        	{
        		isPartsselected = true;
        	}
        	else{
        		LogicalFeature lfObj = new LogicalFeature(fromid);
        		boolean selectedFeatureConnectedToDV =lfObj.isConnectedToDesignVariants(context);
        		isPartsselected = selectedFeatureConnectedToDV;
        	}
        	
        	if(!isPartsselected)
    		{
        		throw new FrameworkException(strPartsFamilySelected);
    		}
        	
            DomainObject fromDomObj = new DomainObject(fromid);

            RelationshipType relType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_GBOM);

            String[] toIdObjectArray = new String[toId.size()];
            toIdObjectArray = (String[])toId.toArray(toIdObjectArray);

            boolean isFrom = true;
            // The returned map is keyed by to-side object id, and createAndConnect reads the new
            // relationship id from it.
            returnMap = fromDomObj.addRelatedObjects(context, relType, isFrom, toIdObjectArray);
            
            // Refreshes the BOM XML on product configurations of the from object after the GBOM
            // change.
            ProductConfiguration.deltaUpdateBOMXMLAttributeOnPC(context,fromid,"GBOMUpdate");

        } catch (Exception exe) {
            // Only the message is kept; the original exception and its cause are dropped.
            throw new FrameworkException(exe.getMessage());
        }

        return returnMap;
    }

    /**
     * Create a Part Family and connect it to this object
     *
     * @param context the ENOVIA context object
     * @param type the type of part family
     * @param name the name of part family
     * @param revision the revision of the part family
     * @param policy the policy of the part family
     * @param vault the vault to which the new part family is created
     * @param description the description of this part family
     * @param attributeMap the attribute map contains attributes and their values
     * @throws FrameworkException
     *
     */
    public String  createAndConnect(Context context, String type, String name, String revision, String policy, String vault, String description, Map attributeMap) throws FrameworkException {

        String objectid = "";

        try {
            // Outer transaction, so that the creation and the GBOM connection commit or abort
            // together.
            ContextUtil.startTransaction(context, true);

            // This object is the from side of the new GBOM connection.
            String fromid = this.getId(context);
            objectid = create(context, type, name, revision, policy, vault, description, attributeMap);

            StringList idsStringList = new StringList();
            idsStringList.add(objectid);

            Map connectResultMap = connect(context,fromid, idsStringList);
            Object relidObj= connectResultMap.get(objectid);
            // From here on objectid holds the new relationship id, and that is what the method
            // returns.
            objectid = relidObj.toString();
            
            ContextUtil.commitTransaction(context);

        }
        catch (Exception exe) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(exe.getMessage());
        }

        return objectid;
    }

    /**
     * Replace the to side of a connection with Part or another Part Family
     *
     * @param context the ENOVIA context object
     * @param partFamily object id whose BOM data is updated
     * @param relid id of the relationship
     * @param toId object id of the new to side object: Part or Part Family
     * @param fromid not used
     * @throws FrameworkException
     *
     */
    public static void replace(Context context, String partFamily, String relid, String toId, String fromid) throws FrameworkException {

        //License check for Configuration Feature (CFE) starts
        try {
            ComponentsUtil.checkLicenseReserved(context,new String[] { "ENO_CFE_TP" });
        } catch (MatrixException exMatrix) {
            throw new FrameworkException(exMatrix);
        }
        //License check for Configuration Feature (CFE) ends


        try {
            DomainObject fromDomobjObj = new DomainObject(toId);
            // Only the to side of the existing relationship changes. The relationship id and from
            // side stay the same.
            DomainRelationship.setToObject(context, relid,fromDomobjObj);
            // The duplicate part XML and the BOM XML of partFamily are refreshed after the to side
            // changes.
            Part.updateDuplicatePartXML(context,partFamily);
            ProductConfiguration.deltaUpdateBOMXMLAttributeOnPC(context,partFamily,"GBOMUpdate");
        }
        catch (Exception me) {
            throw new FrameworkException(me.getMessage());
        }
    }
    
    /**
     * Verify if 'Create New/ Copy From Existing' is allowed on Part Family.
     *
     * @param context the ENOVIA context object
     * @param strPartFamilyId object id of the Part Family
     * @return true/false
     * @throws Exception
     */
    public static boolean isMultiplePartFamilyAllowed(Context context, String strPartFamilyId) throws Exception {
    	// Stays false unless one of the conditions below sets it.
    	boolean allowMultiplePartsSelected = false;
    	
    	//Check if the selected object is of type Products
		DomainObject domObjInclusionRule = new DomainObject(strPartFamilyId);
		
		String partFamilyObjectType = domObjInclusionRule.getInfo(context, DomainConstants.SELECT_TYPE);
		
		boolean isPartsSelected = mxType.isOfParentType(context,partFamilyObjectType,
				ConfigurationConstants.TYPE_PRODUCTS);
		
		// Products types and subtypes always allow it.
		if(isPartsSelected)
		{
			allowMultiplePartsSelected = true;
		}
		else{
		
			LogicalFeature lfObj = new LogicalFeature(strPartFamilyId);
			 
  		  	StringList strList = new StringList();
  		  	StringList objectSelects = new StringList();
  		  	objectSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME+"]");
  		  	// Fetches active design variants one level deep, selecting their display name.
  		  	MapList designVariantAlreadyConnected = lfObj.getActiveDesignVariants(context, "", "", objectSelects, strList, false, true, 1, 0, "", "", (short)2,"");
  		  	// A Logical Feature allows it only when it has no active design variants. A null
  		  	// result leaves the answer false.
  		  	if(designVariantAlreadyConnected != null){
  		  		if(designVariantAlreadyConnected.isEmpty())
  		  			allowMultiplePartsSelected = true;
  		  	}
		}
    	
    	return allowMultiplePartsSelected;
    	
    }
}
