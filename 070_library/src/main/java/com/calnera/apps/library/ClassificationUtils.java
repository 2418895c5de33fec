package com.calnera.apps.library;

import com.lanvebex.i3dx.lwc.LWCServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ClassificationUtils {	

    private static final String LIBRARY_STRING_RESOURCE = "emxLibraryCentralStringResource";
	
	 public static String getRelationshipFromUsage(String strUsage){
	    	String strRelationship = null; 
	    	
	    	// The match is case-sensitive, and null or any value other than "Standard" gives the
	    	// plain classified item relationship.
	    	if(UIUtil.isNotNullAndNotEmpty(strUsage) && "Standard".equals(strUsage)) {
	    		strRelationship = LibraryCentralConstants.RELATIONSHIP_STANDARD_CLASSIFIED_ITEM;
	    	}
	    	else {
	    		strRelationship = LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM;
	    	}
	    	
		return strRelationship;
	    }

    /**
     * Returns an empty string when attributes may change. A localized error text is returned only
     * when the type is exactly General Class and the state is Active or Obsolete.
     */
    public static String checkClassStateToAddRemoveAttributeMsg(Context context, DomainObject classInstance, Locale locale) throws Exception {
        StringList selectables = new StringList();
        selectables.add("type");
        selectables.add("current");
        Map classInfo = classInstance.getInfo(context, selectables);
        
        String strType = (String) classInfo.get("type");
        String strCurrent = (String) classInfo.get("current");
        if(LibraryCentralConstants.TYPE_GENERAL_CLASS.equals(strType) &&
        		(LibraryCentralConstants.STATE_CLASSIFICATION_ACTIVE.equals(strCurrent) || LibraryCentralConstants.STATE_CLASSIFICATION_OBSOLETE.equals(strCurrent))) {
        	String strMsgErr2ChangeCA = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, locale, "emxLibraryCentral.Error.NoAccess2ChangeClassCA");
        	return strMsgErr2ChangeCA;
        }
        return "";
    }

    /**
     * Get the current authoring application mode
     * @param context - the eMatrix <code>Context</code> object
     * @return true if the authoring application mode is equal to <code>LWCServices.AuthoringMode.IMPORT</code>.
     * @throws Exception
     *
     */

    public static boolean isCurrentContextImport(Context context) throws Exception {

        if (LWCServices.AuthoringMode.IMPORT == LWCServices.getAuthoringMode(context)) {
            return true;
        }

        return false;
    }
    /**
     * Gets the type usage of the class object concerned, otherwise throws an exception if not class relative.
     * @param context - the eMatrix <code>Context</code> object
     * @param classId the id of the class concerned
     * @return the type usage of the class object concerned
     * @throws Exception
     *
     */
    public static final String getClassUsage(Context context, String classId) throws Exception {
        StringList selectables = new StringList();
        selectables.add("attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassUsage + "]");
        selectables.add("type.kindof[" + LibraryCentralConstants.TYPE_GENERAL_CLASS + "]");
        Map mpType = new DomainObject(classId).getInfo(context, selectables);

        // A kindof check accepts General Class and its subtypes, and any other type is rejected
        // with an exception.
        if ("TRUE".equalsIgnoreCase((String) mpType.get("type.kindof[" + LibraryCentralConstants.TYPE_GENERAL_CLASS + "]"))) {
            return (String) mpType.get("attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassUsage + "]");
        } else {
            throw new Exception("The input ID does not correspond to a General Class.");
        }
    }
    
    /**
     * Check if a user has write access to an end item applied as "Standard Classified Item" of a given family
     * @param context - the eMatrix <code>Context</code> object
     * @param endItemId the id of the end item concerned 
     * @return true if the user has write access, false otherwise
     * @throws MatrixException
     */
    public static final boolean hasModifyAccessForStandardClassifiedItem(Context context, String endItemId) throws MatrixException {
    	boolean hasModifyAccess=false;
    	String authorizedRoles[] = {"ctx::3DSRestrictedAuthor", "ctx::3DSRestrictedLeader", "ctx::3DSRestrictedOwner"
    			,"ctx::VPLMCreator","ctx::VPLMProjectAdministrator","ctx::VPLMProjectLeader", "ctx::VPMADMIN"};
    	List<String> authorizedRolesList = new ArrayList<String>(Arrays.asList(authorizedRoles));
    	String strObjectProjectName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
				 							 new String[] {endItemId, "project" });
    	Vector RoleList = PersonUtil.getUserRoles(context);
    	
    	try {
    	for (int i=0;i<RoleList.size();i++)
		{
    		String[] fullRole = RoleList.get(i).toString().split("\\.");
		  	//Return True if the object belongs to user's assigned project and contains role prefixed by 'ctx'
    		if(authorizedRolesList.contains(fullRole[0]) && (fullRole.length == 3) ){
    			if (fullRole[2].toString().equals(strObjectProjectName)) {
    				hasModifyAccess=true;
    				break;
    			}
    		}
		}
    	}catch (Exception err) {
    		err.printStackTrace();
    	}
    	    	
    return hasModifyAccess;
    }


}
