package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.LicenseUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class provides Framework Common license utility methods to check
 * the product/license 
 */
public final class FrameworkLicenseUtil {

	private static final String	FRAMEWORK_STRING_RESOURCE	= "emxFrameworkStringResource";
	private static Map<String, List<String>> _productDerivativeMap = new HashMap<String, List<String>>(10);
	
	private static Map<String, String> _suiteKeyMap = new HashMap<String, String>();
	
	static {
		_suiteKeyMap.put("ENOVAMA_AP", "Configuration");
		_suiteKeyMap.put("ENOENBO_AP", "EngineeringCentral");
		_suiteKeyMap.put("ENOMACO_AP", "MaterialsComplianceCentral");
		_suiteKeyMap.put("ENOMADA_AP", "MaterialsComplianceCentral");
		_suiteKeyMap.put("ENOMACH_AP", "MaterialsComplianceCentral");
		_suiteKeyMap.put("ENORERE_AP", "RmtUserMap");
		_suiteKeyMap.put("ENOROCO_AP", "Configuration");
		_suiteKeyMap.put("ENODOCO_AP", "DocumentControl");
		
		_suiteKeyMap.put("ENOBODM_AP", "LES");
		_suiteKeyMap.put("ENOENTB_AP", "TeamBOMEditor");
		_suiteKeyMap.put("ENOXCAD_AP", "DesignerCentral");
		
		_suiteKeyMap.put("ENOPRSP_AP", "CPN");
		_suiteKeyMap.put("ENOCOBO_AP", "UnresolvedEBOM");
		_suiteKeyMap.put("ENOCOLS_AP", "LQINCR");
	
		
		_suiteKeyMap.put("ENOPREX_AP", "Regulatory");
		_suiteKeyMap.put("ENOMARE_AP", "Regulatory");
		_suiteKeyMap.put("ENOCONC_AP", "LPOComplaints");
		_suiteKeyMap.put("ENOCOLS_AP", "LPOComplaints");
		
		_suiteKeyMap.put("ENOCOEX_AP", "AWL");
		_suiteKeyMap.put("ENOCOAR_AP", "AWL");
		_suiteKeyMap.put("ENOBRAS_AP", "VBM");
		_suiteKeyMap.put("ENOBRMA_AP", "VBM");
		
		_suiteKeyMap.put("ENOSECO_AP", "SemiTeamCollab");
	}
	/**
	 * This method checks if the context user holds the ENO_BPS_TP license
	 * or any of the ENO_AEF_TP, ENO_CBS_TP, ENO_DWM_TP licenses
	 *
	 * @param context The ematrix context object
	 * @return Boolean value true if one of these licenses is reserved else false
	 */
	public static boolean isCPFUser(Context context)
	{
		// ENO_BPS_TP is tried first. Only if it is not reserved is any one of the three other
		// licenses accepted.
		try {
			checkLicenseReserved(context, "ENO_BPS_TP");
			return true;
		} catch (Exception entitlementException) {
			try {
				checkLicenseReserved(context, new String[] {"ENO_AEF_TP", "ENO_CBS_TP", "ENO_DWM_TP"});
				return true;
			} catch (Exception entException) {
				// ENO_BPS_TP and (any of ENO_AEF_TP, ENO_CBS_TP, ENO_DWM_TP) license not available.
				return false;
			}
		}
	}
	
	/**
     * This method checks if the context user holds any of the
     * ENO_AEF_TP, ENO_CBS_TP, ENO_DWM_TP licenses
     *
     * @param context The ematrix context object
     * @return Boolean value true if one of these licenses is reserved otherwise false
     */
  	public static boolean isX3DCSMAUser(Context context) {
     		try{
     			FrameworkLicenseUtil.checkLicenseReserved(context,
        					new String[] { "ENO_AEF_TP",
									    "ENO_CBS_TP",
									    "ENO_DWM_TP"});
				return true;
			} catch (Exception entitlementException){
				return false;
			}
		}
	
    /**
     * check if the product is reserved
     * 
     * @param context
     * @param sApplicationName
     * @throws MatrixException if the license is not reserved
     */
    public static void checkLicenseReserved(Context context, String sApplicationName) throws MatrixException {
        checkLicenseReserved(context, sApplicationName, "");
    }

    public static void checkLicenseReserved(Context context, String sApplicationName, String language) throws MatrixException {
    	
    	try {
    		// A null, empty or literal "null" language falls back to the session language for the
    		// error messages.
    		if (language == null || "null".equals(language) || "".equals(language)) {
    			language = context.getSession().getLanguage();
    		}
    		// license name cannot be null or empty
    		if(sApplicationName == null || "".equals(sApplicationName)){
    			MatrixException mExp = new MatrixException(i18nNow.getI18nString("emxFramework.Common.License.ApplicationNameEmpty",FRAMEWORK_STRING_RESOURCE,language));
    			throw new MatrixException(mExp);
    		}
    		// retrieve the list of validated and invalidated licenses stored in the context object
    		String sValidatedLicenses = context.getCustomData("validatedLicenses");
    		String sInvalidatedLicenses = context.getCustomData("invalidatedLicenses");
    		
    		// use the context object to get the result
    		String result = null;
    		boolean isInvalidated = false;
    		
    		// check if the license name already exists in the validated or invalidated license list
    		if(sValidatedLicenses != null && sValidatedLicenses.indexOf(sApplicationName) != -1) {
    			// if it exists in the validated license list, just return. no license usage
    			return;
    		} else if(sInvalidatedLicenses != null && sInvalidatedLicenses.indexOf(sApplicationName) != -1) {
    			// if it exists in the invalidated license list, set flag to invalidated
    			isInvalidated = true;
    		} else {
    			// the license name does not exist either in validated or invalidated
    			// license list, we do a mql check against this license
        		 result = MqlUtil.mqlCommand(context, "check product license $1 dump $2", new String[]{sApplicationName, "|"});
    		}
    		
    		// If the license is known as invalidated or the result is null, empty or not true
    		// then throw error
    		if(isInvalidated == true || result == null || "".equals(result) || !result.equalsIgnoreCase("true")) {
    			
    			// A failed name is appended to the invalidated list so later calls in this context
    			// throw without running the check again.
    			if(!isInvalidated) {
    				// license name does not exist in the invalidated list, we need to append
    				String sTempCustomData = (sInvalidatedLicenses == null) ?  (sApplicationName + ",") : (sInvalidatedLicenses + sApplicationName + ",");
    				context.setCustomData("invalidatedLicenses", sTempCustomData);
    			}
    			
    			// if license is not reserved then throw an Exception
    	        MatrixException mexp = new MatrixException(i18nNow.getI18nString("emxFramework.Common.License.ApplicationError", FRAMEWORK_STRING_RESOURCE, language) + sApplicationName);

    			throw new MatrixException(mexp);
    		}
    		else {
    			// remember the valid license name so it is not checked again
    			if(sValidatedLicenses == null) {
    				String sTempCustomData = sApplicationName + ",";
    				context.setCustomData("validatedLicenses", sTempCustomData);
    			}
    			else {
    				String sTempCustomData = sValidatedLicenses +  sApplicationName + ",";
    				context.setCustomData("validatedLicenses", sTempCustomData);
    			}
    		}	
    	} catch (Exception e) {
            // Every failure, including the license error thrown above, leaves this method wrapped
            // in a MatrixException.
            throw new MatrixException(e);
    	}
    }
    
    /**
     * @param context
     * @param sApplicationNames
     * @throws Exception if none of the licenses is reserved
     */
    public static void checkLicenseReserved(Context context, String[] sApplicationNames) throws Exception {
        checkLicenseReserved(context, sApplicationNames, "");
    }

    /**
     * @param context
     * @param sApplicationNames
     * @param language
     * @throws MatrixException if none of the licenses is reserved
     */
    public static void checkLicenseReserved(Context context, String[] sApplicationNames, String language) throws MatrixException {
    	
    	if (language == null || "null".equals(language) || "".equals(language)) {
    		language = context.getSession().getLanguage();
    	}
    	
		// retrieve the list of validated and invalidated licenses stored in the context object
		String sValidatedLicenses = context.getCustomData("validatedLicenses");
		String sInvalidatedLicenses = context.getCustomData("invalidatedLicenses");
		
		if (sApplicationNames == null || sApplicationNames.length < 0){
    		return;
    	}
		
	    // Starts true and is cleared as soon as any one name is found validated, either from the
	    // cache or from the check, so the call fails only when none of the names is usable.
	    boolean isInvalidated = true;
	    StringBuffer sbError = new StringBuffer();
	    
	    StringList slLicenseList = new StringList();
		
		// use the context object to get the result
		String result = null;
		
		for (int cnt=0; cnt<sApplicationNames.length; cnt++) {

			// check if the license name already exists in the validated or invalidated license list
    		if(UIUtil.isNotNullAndNotEmpty(sValidatedLicenses) && sValidatedLicenses.indexOf(sApplicationNames[cnt]) != -1) {
    			// if it exists in the validated license list, no license check is needed
    			isInvalidated = false;
    			continue;
    		} else if(UIUtil.isNullOrEmpty(sInvalidatedLicenses) || sInvalidatedLicenses.indexOf(sApplicationNames[cnt]) == -1) {
    			slLicenseList.add(sApplicationNames[cnt]);
	    	}
	    }
		  
		// Every name is already known as invalidated and none is cached as valid, so the error is
		// thrown without running any check.
		if (isInvalidated && slLicenseList.size() == 0){
			sbError.append(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.Common.LicenseError.NotAssigned"));
	    	throw new MatrixException(new MatrixException(sbError.toString()));
		}

		// At least one name was cached as valid and no name is left unknown, so no check is run.
		if (slLicenseList.size() == 0){
			return;
		}
		else{
			
			String sConcatenate = "";
			
			result = getLicenseResult(slLicenseList, context);
			if(UIUtil.isNotNullAndNotEmpty(result)){
				// The dump returns one value per queried license in query order, so resultArr[i]
				// is matched to slLicenseList.get(i). For A and B, "true|false" caches A as
				// validated and B as invalidated.
				String[] resultArr = result.split("\\|");
				
				for (int i=0; i<resultArr.length; i++){
					// record each license as validated or invalidated
	    			if(resultArr[i].equals("true")) {
	    				sValidatedLicenses =UIUtil.isNullOrEmpty(sValidatedLicenses) ? (slLicenseList.get(i) +",")  : sValidatedLicenses+ (slLicenseList.get(i)+  ",");
	    				isInvalidated = false;
	    			} 
	    			else if(resultArr[i].equals("false")) {
	    				sInvalidatedLicenses = UIUtil.isNullOrEmpty(sInvalidatedLicenses) ? (slLicenseList.get(i) + ",") : (sInvalidatedLicenses + slLicenseList.get(i)+ ",");
	    			}
	    		}
				
				// The lists are only written back when non-empty, so an empty result never
				// replaces the custom data.
				if(UIUtil.isNotNullAndNotEmpty(sValidatedLicenses)) {
    				 context.setCustomData("validatedLicenses", sValidatedLicenses);
    			}
				if (UIUtil.isNotNullAndNotEmpty(sInvalidatedLicenses)) {
            		 context.setCustomData("invalidatedLicenses", sInvalidatedLicenses);
            	}
				
				if (isInvalidated){
					
					sbError.append(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.Common.LicenseError.NotAssigned"));
			    	
					MatrixException mexp = new MatrixException(sbError.toString());
			    	throw new MatrixException(mexp);
					
				}
			}
		}
    }
    
    /**
	 * @param slLicenseApps
	 * @param context
	 * @return String
	 * @throws MatrixException 
	 */
	public static String getLicenseResult(StringList slLicenseApps, Context context) throws MatrixException {

		StringBuffer cmdToExecute = new StringBuffer();
		cmdToExecute.append("check product license ");

		// One slot per license plus one for the dump separator. For two licenses A and B the
		// command is "check product license $1 $2 dump $3;" with arguments {A, B, "|"}.
		String[] strArr = new String[slLicenseApps.size() + 1];
		int licenseAppSize = slLicenseApps.size(), i = 0, j = 0, k = 0;
		String sDumpLiteral = "dump";

		for (i = 0; i < licenseAppSize; i++) {
			j = i + 1;
			if (i != 0) {
				cmdToExecute.append("$").append(j).append(" ");
				strArr[i] = (String) slLicenseApps.get(i);

			} else {
				strArr[i] = (String) slLicenseApps.get(i);
				cmdToExecute.append("$").append(j).append(" ");
			}

			k = j;

		}
		k = k + 1;
		cmdToExecute.append(sDumpLiteral).append(" ");
		cmdToExecute.append("$").append(k);
		// After the loop j equals the list size, so the separator fills the last slot, matching
		// the $k placeholder after "dump".
		strArr[j] = "|";

		cmdToExecute.append(";");

		String result = MqlUtil.mqlCommand(context, cmdToExecute.toString(), true, strArr);
		return result;
	}

    /**
     * Assigns casual licenses of the products to the persons, through the kernel's license
     * service. A refusal is raised as FrameworkException.
     *
     * @param context
     * @param persons
     * @param licenseNames
     * @throws FrameworkException if the operation fails
     */
    public static void assignCasualLicenses(Context context, String[] persons, String[] licenseNames) throws FrameworkException {
        try {
            LicenseUtil.assignCasualLicenses(context, persons, licenseNames, null);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * assign licenses to users
     * 
     * @param context
     * @param licenseNames
     * @param userNames
     * @throws FrameworkException if the operation fails
     */
    public static void assignLicenses(Context context, String[] licenseNames, String[] userNames) throws FrameworkException {
        try {
            // All assignments run in one transaction, so a failure for any pair rolls back every
            // assignment made by this call.
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i < licenseNames.length; i++) {
                String licenseName = licenseNames[i];
                String laStrUserNames = MqlUtil.mqlCommand(context, "print product $1 select $2 dump $3", true, new String[]{licenseName, "person", "|"});
                for (int j = 0; j < userNames.length; j++) {
                    // A person is added only when the name does not occur in the product's dumped
                    // person list.
                    if(UIUtil.isNullOrEmpty(laStrUserNames) || laStrUserNames.indexOf(userNames[j]) == -1)
                        MqlUtil.mqlCommand(context, "modify product $1 add person $2", true, new String[]{licenseName, userNames[j]});
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * release licenses from users
     * 
     * @param context
     * @param licenseUserNameList String array of "user|license" entries
     * @param tmpLang language for messages
     * @throws FrameworkException if the operation fails
     */
    public static void removeLicenses(Context context, String[] licenseUserNameList, String tmpLang) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            String language = (UIUtil.isNullOrEmpty(tmpLang)) ? context.getSession().getLanguage(): tmpLang;
            
            // Every entry is checked for a license part before any license is released, so a
            // missing license rejects the whole call before anything is changed.
            for (int i = 0; i < licenseUserNameList.length; i++) {
            	StringList info = FrameworkUtil.split(licenseUserNameList[i], "|");
            	if (UIUtil.isNullOrEmpty((String)info.get(1))) {                    	
            			throw new FrameworkException(i18nNow.getI18nString("emxFramework.Common.PleaseSelectPerson", FRAMEWORK_STRING_RESOURCE, language));
            	}
            }

            Map<String, StringList> licenseToUsersMap = new HashMap<String, StringList>();
            for (int i = 0; i < licenseUserNameList.length; i++) {
                StringList info = FrameworkUtil.split(licenseUserNameList[i], "|");
                String loginFromUser = (String)info.get(0);     
                // A user part that contains a dot and is a valid object id is resolved to the
                // person's name. Otherwise it is used as the login name.
                boolean isObjectId = ((loginFromUser.indexOf(".") != -1) && (FrameworkUtil.isObjectId(context, loginFromUser))) ? true : false; 
                String userName = ( isObjectId ) ? new DomainObject(loginFromUser).getInfo(context, "name") : loginFromUser;
                String licenseName = (String) info.get(1);
                try {
                    StringList usernames = licenseToUsersMap.get(licenseName);
                    // Current usage is read once per license and kept in the map for the later
                    // entries naming the same license.
                    if (usernames == null) {
                        usernames = new StringList();

                        List usage = LicenseUtil.getLicenseUsage(context, licenseName, null);
                        for (int j = 0; j < usage.size(); j++) {
                            usernames.add(((HashMap) usage.get(j)).get("username"));
                        }

                        licenseToUsersMap.put(licenseName, usernames);
                    }

                    // Only users currently using the license are released. Others are skipped
                    // without error.
                    if (usernames.contains(userName)) {
                        LicenseUtil.releaseLicenses(context, userName, new String[] { licenseName }, null);
                    }
                    
                    /* If loginFromUser is an object id, also remove the user from the
                       persons assigned to the selected license */
                    if(isObjectId){
                      String assignedUsers = MqlUtil.mqlCommand(context, "print product $1 select $2 dump $3", true, new String[]{licenseName, "person", "|"});               
                      StringList userAssignedList = FrameworkUtil.split(assignedUsers,"|");
                      if(userAssignedList.contains(userName)) {
                      MqlUtil.mqlCommand(context, "modify product $1 remove person $2", true, new String[]{licenseName, userName});
                      }
                    }
                    
                } catch (Exception e) {
					String emxFSRKey = e.getMessage();
					// The "is not releasable" message is replaced with the localized NotReleasable
					// text naming the license and the user. The rethrow reaches the outer catch,
					// which aborts the transaction.
					if(emxFSRKey.indexOf("is not releasable")!=-1){
						Locale locale = MessageUtil.getLocale(context);
						emxFSRKey = MessageUtil.getMessage(context, null, "emxFramework.Common.LicenseError.NotReleasable",
								new String[] { licenseName, userName}, null, locale, FRAMEWORK_STRING_RESOURCE);
					}
                    throw new FrameworkException(emxFSRKey);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    
    /**
     * Return list of product title, name and derivatives
     * 
     * @param context Application context
     * @param productNameOrId Product name or Id
     * @return list holding the product title, the product itself and its derivatives
     * @throws FrameworkException if the operation fails
     */
    public static synchronized List<String> getProductDerivatives(Context context, String productNameOrId) throws FrameworkException{
    	List<String> derivatives = _productDerivativeMap.get(productNameOrId);
    	
    	if(derivatives == null){
    		String productName = MqlUtil.mqlCommand(context, "print product $1 select $2 dump", new String[]{productNameOrId, "title"});
    		// When the printed title starts with the product name, that prefix and the next three
    		// characters are cut off, leaving only the title.
    		if(productName.startsWith(productNameOrId))
    			productName = productName.substring(productNameOrId.length() + 3);
    		
    		derivatives = new ArrayList<String>(5);
    		// The list is put in the cache before the derivatives are added. Later calls with the
    		// same key get this same cached list.
    		_productDerivativeMap.put(productNameOrId, derivatives);
        	
    		derivatives.add(productName);
    	    derivatives.add(productNameOrId);
    	    
    		// Derivatives are added depth-first, so each derivative is followed by its own
    		// derivatives.
    		buildtProductDerivatives(context, productNameOrId, derivatives);
    	}
    	
    	// A copy is returned so callers cannot change the cached list. The method is synchronized
    	// because the cache is a shared static map.
    	return new ArrayList<String>(derivatives);
    }
    
    public static String getProductSuiteKey(Context context, String productNameOrId){
    	return _suiteKeyMap.get(productNameOrId);
    }
    
    /**
     * @param context Application context
     * @param productName product name or Id
     * @param list list of derivative product names
     * @throws FrameworkException if the operation fails
     */
    private static void buildtProductDerivatives(Context context, String productName, List<String> list) throws FrameworkException {
        
        StringList derivivatives = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print product $1 select $2 dump $3", 
        									new String[]{productName, "derivative", ","}), ",");
        for(int i=0; i < derivivatives.size(); i++){
            String derivitiveName = (String) derivivatives.get(i);
            list.add(derivitiveName);
            // Recurses into each derivative, so the whole derivative tree is flattened into one
            // list after the title and the product name.
            buildtProductDerivatives(context, derivitiveName, list);
        }
    }
}
