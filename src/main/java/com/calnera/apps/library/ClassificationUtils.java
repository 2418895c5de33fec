package com.calnera.apps.library;

import com.lanvebex.i3dx.lwc.LWCServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ClassificationUtils
{
    private static final String LIBRARY_STRING_RESOURCE = "emxLibraryCentralStringResource";

    /**
     * Returns the relationship name associated to the usage of a class
     * 
     * @param in_sClassUsage the usage of the class we want the relationship from
     * @return the relationship name
     */
    public static String getRelationshipFromUsage(String in_sClassUsage)
    {
       	String sRel = null;
		// Only the exact, case-sensitive value "Standard" selects the standard relationship; null,
		// empty or any other usage falls back to Classified Item.
		if (UIUtil.isNotNullAndNotEmpty(in_sClassUsage) && "Standard".equals(in_sClassUsage))
        {  		        	
        	sRel = LibraryCentralConstants.RELATIONSHIP_STANDARD_CLASSIFIED_ITEM;
               	
        }
        else {       	
        	// otherwise we use Classified Item
        	sRel = LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM ;
        }
        return sRel;
    }
    
    /**
     * This method checks the class state and return an error message if
     * the state is "Active" or "Obsolete". Otherwise it returns an empty string.
     * 
     * @param in_context input context
     * @return a message error if the state is "Active" or "Obsolete", empty string otherwise
     */
    public static String checkClassStateToAddRemoveAttributeMsg(Context in_context, DomainObject in_class, Locale locale) throws Exception
    {
        String sMsg = "";
        
        // select all we need in one call
        StringList slSelect = new StringList();
        slSelect.add("type");
        slSelect.add("current");
        
        // call to retrieve values
        Map<String, String> mapResult = in_class.getInfo(in_context, slSelect);
        
        String sType = mapResult.get("type");
        String sClassState = mapResult.get("current");
        
        // Only an exact General Class type is checked; any other type always gets an empty
        // message, whatever its state.
        if (LibraryCentralConstants.TYPE_GENERAL_CLASS.equals(sType))
        {
            if (LibraryCentralConstants.STATE_CLASSIFICATION_ACTIVE.equals(sClassState)
                    || LibraryCentralConstants.STATE_CLASSIFICATION_OBSOLETE.equals(sClassState))
            {
                sMsg = EnoviaResourceBundle.getProperty(in_context, LIBRARY_STRING_RESOURCE, locale, "emxLibraryCentral.Error.NoAccess2ChangeClassCA");
            }
        }
        
        return sMsg;
    }
    
    /**
     * This method checks whether the current context is in import authoring mode
     * 
     * @param in_context input context
     * @return true if the current context is in IMPORT authoring mode, false otherwise
     */
    public static boolean isCurrentContextImport(Context in_context) throws Exception
    {
        return (LWCServices.AuthoringMode.IMPORT == LWCServices.getAuthoringMode(in_context));
    }
    
	public static final String getClassUsage(Context context, String id) throws Exception
	{
	    String classUsage = null;
	    StringList listTypeInfos = new StringList();
	    listTypeInfos.add("attribute["+LibraryCentralConstants.ATTRIBUTE_ClassUsage+"]");
	    listTypeInfos.add("type.kindof["+LibraryCentralConstants.TYPE_GENERAL_CLASS+"]");
	    
	    DomainObject classObject = new DomainObject(id);
	    Map<String, String> mapInfos = classObject.getInfo(context, listTypeInfos);
	    
	    // Subtypes of General Class are accepted too; anything else throws instead of returning
	    // null.
	    if("TRUE".equalsIgnoreCase(mapInfos.get("type.kindof["+LibraryCentralConstants.TYPE_GENERAL_CLASS+"]")))
	    {
	        // The returned usage is the raw attribute value and may be empty.
	        classUsage = mapInfos.get("attribute["+LibraryCentralConstants.ATTRIBUTE_ClassUsage+"]");
	    }
	    else
	    {
	        throw new Exception("The input ID does not correspond to a General Class.");
	    }
	    
		return classUsage;
	}
	
	/**
	 * This method checks whether user is having permission for the modify the attributes of ClassusageStandard
	 * @param context
	 * @param classObjectId
	 * @return true if user having permission to modify
	 * @throws MatrixException
	 */
	public static final boolean hasModifyAccessForStandardClassifiedItem(Context context, String classObjectId) throws MatrixException
	{
		boolean hasPrivilege = false;
		
		ArrayList assignedRoles = new ArrayList();
		/* add the roles are having modify access for ClassUsageStandard */
		assignedRoles.add("ctx::3DSRestrictedAuthor");
		assignedRoles.add("ctx::3DSRestrictedLeader");
		assignedRoles.add("ctx::3DSRestrictedOwner");
		assignedRoles.add("ctx::VPLMCreator");
		assignedRoles.add("ctx::VPLMProjectAdministrator");
		assignedRoles.add("ctx::VPLMProjectLeader");
		assignedRoles.add("ctx::VPMADMIN");
		
		// The class project is read as plain dump output and compared as an exact string with each
		// role's project part.
		String classProjectName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", classObjectId,"project");
		/* Get user roles & check them against the list of assignedRoles*/
		Vector vecUserRoles = PersonUtil.getUserRoles(context);
		// Any exception while scanning roles is only printed, and the method returns false unless
		// a match was already found.
		try {
			for(int i=0;i<vecUserRoles.size();i++) {
				/* the role string has three dot-separated parts, the third one being the project */
				String[] roleParts = vecUserRoles.get(i).toString().split("\\.");
				/* check if role is in list and the project matches */
				if(assignedRoles.contains(roleParts[0]) && roleParts.length == 3 && roleParts[2].equals(classProjectName)) {
					hasPrivilege = true;
					break;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return hasPrivilege;
	}
	
	public static String getNlsForRangeValues(Context in_context, Locale locale, String in_sRangeValue, String in_sLabelKey)
	{
		final String FRMWK_STR_RSRC			= "emxFrameworkStringResource";
		final String RANGE_BASE_PREFIX		= "emxFramework.Range.";
		
		// Spaces in the label key become underscores, e.g. label "Class Usage" and value
		// "Standard" give "emxFramework.Range.Class_Usage.Standard".
		String sPropertyInput = RANGE_BASE_PREFIX + in_sLabelKey.replaceAll(" ", "_") + "." + in_sRangeValue;
		String sOutPut = EnoviaResourceBundle.getProperty(in_context, FRMWK_STR_RSRC, locale ,sPropertyInput);
		
		// A result that still contains the range prefix counts as an unresolved key, so the raw
		// range value is shown instead.
		if(sOutPut.contains(RANGE_BASE_PREFIX) || UIUtil.isNullOrEmpty(sOutPut))
			sOutPut = in_sRangeValue;
		
		return sOutPut;
	}
	
}
