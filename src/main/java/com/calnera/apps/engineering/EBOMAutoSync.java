package com.calnera.apps.engineering;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Person;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This JPO class EBOMAutoSync is used to sync a Part and its EBOM structure
 * to CEF(VPM).
 */
public class EBOMAutoSync implements IOtbParameter{
    public static String LOGGEDIN_USER    = "LOGGEDIN USER" ;
    public static String SYNC = "sync";

  	private static final String  DEFAULT_ARGUMENT = "AccessVal";
	public static final String VPLMCreator = EngineeringConstants.ROLE_VPLMCreator;
	public static final String VPLMProjectLeader = EngineeringConstants.ROLE_VPLMProjectLeader;
	
	public static final String rLeader = "Leader";
	public static final String rLeaAuthor = "Leader/Author";
	public static final String rAuthor = "Author";

    /**
     * This method syncs the child and its EBOM structure when the parent is ready for sync
     * and the child is not yet connected to its latest product.
     *
     * @param context The eMatrix <code>Context</code> object
     * @param parentId the parent Part Id
     * @param childId the child Part Id
     * @param syncDepth the sync depth
     * @throws Exception if the operation fails
     */
    public Map syncChildAndItsEBOMToVPM(Context context, String  parentId, String  childId,String syncDepth)
    throws Exception {

    Map map = new Hashtable();
      // The child is checked only after the parent passes its checks, so an empty child id, which
      // makes the child check throw, is never reached for a parent that fails them.
      if(UIUtil.isNotNullAndNotEmpty(parentId) && checkSyncPrerequisitesForParentPart(context,parentId) && !isPartSynchronizedAndConnectedToLatestProduct(context,childId)){
    	  map = syncPartAnditsEBOMToVPM(context,childId,syncDepth);
        }

    return map;
	}

     /**
     * This method syncs the EBOM structure of the part on the from side of the given connection.
     *
     * @param context The eMatrix <code>Context</code> object
     * @param connectionId the Relationship Id
     * @param syncDepth the sync depth
     * @throws Exception if the operation fails
    */
    public Map syncBOMToVPM (Context context, String  connectionId,String  syncDepth)
    throws Exception
    {
        Map map = new Hashtable();
        if(UIUtil.isNotNullAndNotEmpty(connectionId)){
             // Only the part on the from side of the connection is synced. Its EBOM carries the
             // connected child along.
             String parentId =   MqlUtil.mqlCommand(context,"print connection $1 select $2 dump",new String[] {connectionId,"from.id"});
             if(checkSyncPrerequisitesForParentPart(context,parentId))
                    map  =syncPartAnditsEBOMToVPM(context,parentId,syncDepth);
        }
       return map;
    }


    /**
     * This method syncs the part and its child EBOM structure
     *
     * @param context The eMatrix <code>Context</code> object
     * @param parentId the Part Id
     * @param syncDepth the sync depth
     * @throws Exception if the operation fails
     */
    public Map syncParentAnditsEBOMToVPM(Context context, String  parentId,String  syncDepth)
    	throws Exception {
    	    Map map = new Hashtable();
            if(UIUtil.isNotNullAndNotEmpty(parentId) && checkSyncPrerequisitesForParentPart(context,parentId))
                map=syncPartAnditsEBOMToVPM(context,parentId,syncDepth);
        	return map;
    }


      /**
     * This method synchronizes the part and its EBOM structure to VPLM
     *
     * @param context The eMatrix <code>Context</code> object
     * @param partId the root Part Id
     * @param syncDepth the sync depth
     * @throws Exception if the operation fails
     * @return the synchronization result
     */
 	@SuppressWarnings("unchecked")
	public Map syncPartAnditsEBOMToVPM(Context context, String partId,String syncDepth)throws Exception{


    Map map = new Hashtable();
    // A sync requested through BOM_SYNC_FROM_ODT runs even when auto sync is disabled.
    final String customAllow=context.getCustomData("BOM_SYNC_FROM_ODT");
    if( !("True".equalsIgnoreCase(customAllow)) && isAutoSyncDisabled(context)){
    	return map;
    }
	String[] methodargs;
    boolean isPushed = false;
   	boolean isTransactionActive=false;
   	String syncStatus ="";
   	String entryType = "";
  	boolean isChecked = false;

   try {
        if(!UIUtil.isNotNullAndNotEmpty(partId))
            return map;

        // A transaction is opened only when none is active. Only then does this method commit it
        // in finally or abort it on failure, so a caller's transaction is left for the caller to
        // end.
        if(!ContextUtil.isTransactionActive(context)){
        		ContextUtil.startTransaction(context, true);
        		isTransactionActive = true;
        }
        // The switch to the backed-up user applies only when BOM_SYNC_FROM_ODT is unset. It needs
        // LOGGEDIN_USER to have been stored by backupContextUserInfo; without it the map is empty
        // and the context stays User Agent.
        if(UIUtil.isNullOrEmpty(customAllow)){
	        if("User Agent".equalsIgnoreCase(context.getUser())){
	            Map ctxUserMap = getContextUserMap(context);
	            if(ctxUserMap.size() > 0){
	                isPushed = true;
	                ContextUtil.pushContext(context, (String)ctxUserMap.get("userName"), (String)ctxUserMap.get("password"), (String)ctxUserMap.get("vault"));
	            }
	        }
        }
        // This returns an empty map when the context is still User Agent, meaning no backup was
        // found, or when the user has neither VPLM role. A BOM_SYNC_FROM_ODT value of True skips
        // both checks.
        if( !("True".equalsIgnoreCase(customAllow)) && ("User Agent".equalsIgnoreCase(context.getUser()) ||
                !hasSyncAccess(context,context.getUser()))){
            return map;
        }
        //Prepare input Hashtable
        Hashtable ht = new Hashtable();
        ht.put("ROOTID",partId);
        // An empty or null depth syncs the whole structure ("ALL").
        ht.put("SYNC_DEPTH", UIUtil.isNotNullAndNotEmpty(syncDepth)?syncDepth:"ALL");
        methodargs = JPO.packArgs(ht);

        // If the part is past the preliminary state and its representation is released, run the sync as super user.
        String partStateQuery = "from[" + EngineeringConstants.RELATIONSHIP_PART_SPECIFICATION +
        "|to.type.kindof["+ EngineeringConstants.TYPE_VPLM_REF +"]].to.current";
        // The dump is compared as one string, so it matches only when it is exactly a single
        // RELEASED value.
        String str =   MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[] {partId, partStateQuery});

        DomainObject domObjNew 		= DomainObject.newInstance(context, partId);
        String strLatest 			= domObjNew.getInfo(context, "current");

         if(!DomainConstants.STATE_PART_PRELIMINARY.equalsIgnoreCase(strLatest) && "RELEASED".equalsIgnoreCase(str) ){
        	 // The super-user push, the EBOM_AUTO_SYNC flag and their removal must stay paired.
        	 // The pop in finally undoes this push before the user push is undone.
        	 ContextUtil.pushContext(context);
        	 // Setting CustomData to skip the validation for entry.
        	 context.setCustomData("EBOM_AUTO_SYNC", "TRUE");
        	 isChecked=true;
         }

         map =(Hashtable)JPO.invoke(context,"VPLMIntegBOMVPLMSynchronize", null, "synchronizeFromMatrixToVPM",methodargs,Hashtable.class);
       return map;

    }catch(Exception ex){


      if(isTransactionActive){
			// The flag is cleared so that finally does not commit the aborted transaction.
			ContextUtil.abortTransaction(context);
			isTransactionActive=false;
	  }

	    ex.printStackTrace();
	    // Only the message is kept, and the original exception type is lost to callers.
	    throw new FrameworkException(ex.getMessage());
    }finally{
        // The user push is popped before the commit. This runs on every return path after the
        // push, including the access-denied return.
        if(isChecked){
            context.removeFromCustomData("EBOM_AUTO_SYNC");
            ContextUtil.popContext(context);
            isChecked=false;
        }
        if(isPushed){
            ContextUtil.popContext(context);
        }
        if(isTransactionActive){
			ContextUtil.commitTransaction(context);
			isTransactionActive=false;
		}
    }

	}

    /**
     * This method syncs the part and its child EBOM structure after Replace operation is performed.
     *
     * @param context The eMatrix <code>Context</code> object
     * @param parentId the parent Part Id
     * @param childId the new child Part Id
     * @param syncDepth the sync depth
     * @throws Exception if the operation fails
     */
    public Map syncParentAndItsEBOMToVPMAfterReplaceOperation(Context context, String  parentId, String  childId, String syncDepth)
    	throws Exception {
    		// The child is synced first and the parent second. On a shared key the parent's result
    		// overwrites the child's in the merged map.
    		Map map1=syncChildAndItsEBOMToVPM(context, parentId, childId, syncDepth);
    		Map map2=syncParentAnditsEBOMToVPM(context,parentId,syncDepth);
    		map1.putAll(map2);
    		return map1;
    }


   @SuppressWarnings("unchecked")
   private Map  getSyncResults(Map resultMap, String partId){
    Map sync=new Hashtable();
	if(UIUtil.isNullOrEmpty(partId)){
        return sync;
	   }
	if(resultMap.isEmpty())
        resultMap.put(SYNC, "false");
    else{
		  Map partMap =(Hashtable) resultMap.get(partId);
		  StringList errorList =(StringList)partMap.get("ERROR_MESSAGES");
		  if(errorList == null || errorList.isEmpty()|| errorList.size()<=0){
            resultMap=(Map)partMap.put(SYNC,"true");
          }else{
            resultMap=(Map)partMap.put(SYNC,"false");
           }
     	}
	sync.put(partId, resultMap);
	return sync;
   }


    /**
    * This method gives a flag that indicates for a part, if we need to perform full synchronization.
    * @param context
    * @param parentId
    * @return true or false based on screnario
    * @throws Exception
    */

    private boolean checkSyncPrerequisitesForParentPart (Context context,String parentId) throws Exception{
        boolean pass = false;
        if(UIUtil.isNotNullAndNotEmpty(parentId) ){
	        // Dump values are split on commas. Index 0 is VPM Visible and index 1 is VPM
	        // Controlled of the first connected VPLM representation.
	        StringList attr =FrameworkUtil.splitString(MqlUtil.mqlCommand(context,"print bus $1 select $2 $3 dump",new String[] {parentId,"attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"]","from["+EngineeringConstants.RELATIONSHIP_PART_SPECIFICATION + "|to.type.kindof["+EngineeringConstants.TYPE_VPLM_REF +"]].to.attribute["+EngineeringConstants.ATTRIBUTE_VPM_CONTROLLED+"]"}),",");
	        // This passes only for a visible part whose representation is not VPM controlled. A
	        // part with no representation yields a single value and fails.
	        if(!attr.isEmpty()&& "True".equalsIgnoreCase((String)attr.get(0))&& attr.size() >1 && "False".equalsIgnoreCase((String)attr.get(1))){
	            pass=true;
	        }
       }
       return pass;

    }

   /**
    * This method returns a flag based on whether part has representation attached to its latest revision.
    * @param context
    * @param partId
    * @return true or false based on screnario
    * @throws Exception
    */
     public boolean isPartSynchronizedAndConnectedToLatestProduct (Context context,String partId) throws Exception{
        if(UIUtil.isNullOrEmpty(partId)){
         throw new FrameworkException("Part Id is empty or null and hence synchronization cannot be verified");
        }
        StringBuffer objectSelect = new StringBuffer(200);
        objectSelect.append("from[").append(EngineeringConstants.RELATIONSHIP_PART_SPECIFICATION).
                                    append("|to.type.kindof[").append(EngineeringConstants.TYPE_VPLM_REF).append("]].to.id");

        StringBuffer revisionSelect = new StringBuffer(100);
        // This selects the representation ids of the previous revision, so both revisions come
        // back in one dump.
        revisionSelect.append("previous").append("."). append(objectSelect);

        StringList logicalIdList =FrameworkUtil.splitString(MqlUtil.mqlCommand(context,"print bus $1 select $2 $3 dump",new String[] {partId,objectSelect.toString(),revisionSelect.toString()}),",");

         // Example: "A" gives true, "A,B" gives true, and "A,A", where this revision and the
         // previous one share a representation, gives false.
         if(logicalIdList.size() >=1 && ((logicalIdList.size() <= 1) || !((String)logicalIdList.get(0)).equalsIgnoreCase((String)logicalIdList.get(1)))){
             return true;
         }else {
             return false;
          }
      }

	/**
	 * This method returns a flag to decide whether the user has either the SP author role or the Leader role assigned.
	 * @param context
	 * @param userId
	 * @return true or false based on scenario
	 * @throws Exception
	 */
	 public boolean hasSyncAccess(Context context, String userId) throws Exception{
	     boolean flag = false;
	     Person person = new Person(userId);

	     final boolean isSPAuthor = person.isAssigned(context, PropertyUtil.getSchemaProperty(context, "role_VPLMCreator"));
	     final boolean isSPLeader = person.isAssigned(context, PropertyUtil.getSchemaProperty(context, "role_VPLMProjectLeader"));

	     // Either role is enough.
	     if(isSPAuthor || isSPLeader){
	         flag = true;
	     }

	     return flag;

	 }


	 /**
      * Backup the context user information used to execute auto sync
      * @param context
      * @throws MatrixException
      */
     public static void backupContextUserInfo(Context context) throws MatrixException{
         if(context != null){
             // The stored format is user:password:vault. An empty password gives "u1::v1".
             String contextPassword = (UIUtil.isNullOrEmpty(context.getPassword())? "" : context.getPassword());
             context.setCustomData(LOGGEDIN_USER, context.getUser()+ ":" + contextPassword + ":" + (context.getVault()).getName());
         }
     }
     /**
      * Removes the backed-up context user information.
      * @param context
      * @throws MatrixException
      */
     public static void removeContextUserInfo(Context context) throws MatrixException{
         if(context != null){
             context.removeFromCustomData(LOGGEDIN_USER);
         }
     }

     /**
      * return the context user information fetched as a map with userName, password and vault information
      * @param context
      * @return
      */
     private  Map getContextUserMap(Context context){
         String userId = "";
         Map ctxUserMap = new HashMap();
         // Without backed-up info the map stays empty, and the caller then skips the push.
         if(context != null && context.getCustomData(LOGGEDIN_USER) != null){
             userId = context.getCustomData(LOGGEDIN_USER);
             // The user is cut at the first colon and the vault after the last colon, so a
             // password may contain colons but a user or vault name may not. Example: "u1:p:w:v1"
             // gives user "u1", password "p:w" and vault "v1".
             ctxUserMap.put("userName", userId.substring(0, userId.indexOf(":")));
             ctxUserMap.put("password", userId.substring(userId.indexOf(":")+1,userId.lastIndexOf(":")));
             ctxUserMap.put("vault", userId.substring(userId.lastIndexOf(":")+1,userId.length()));
         }
         return ctxUserMap;
     }

    public Map syncChildPartsForApprovedMarkups(Context context, String objectId, String objectType, String strFileName, String strSyncDepth)throws Exception
    {
        // All four arguments are required. Only a BOM markup type is processed, and any other type
        // returns an empty map.
        if(UIUtil.isNullOrEmpty(objectId) || UIUtil.isNullOrEmpty(objectType)|| UIUtil.isNullOrEmpty(strFileName) || UIUtil.isNullOrEmpty(strSyncDepth))
        {
            throw new FrameworkException("invalid arguments passed, please check the arguments once");
        }
        if(!EngineeringConstants.TYPE_BOM_MARKUP.equalsIgnoreCase(objectType))
           return new HashMap();

        DomainObject domMarkupObject = DomainObject.newInstance(context,objectId);
        SAXBuilder builder = new SAXBuilder();
    	// DOCTYPE declarations and external entities are refused while the checked-out markup file
    	// is parsed.
    	builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	 String path = context.createWorkspace();
        File strDirectory = new File(path);


        Element element ;
        String strReportName = strFileName + ".xml";

        // The file is checked out into the context workspace under strFileName plus ".xml", and it
        // is read from there just below.
        domMarkupObject.checkoutFile(context,false,PropertyUtil.getSchemaProperty(context,"format_XML"),strReportName,path);

        File file = new File(strDirectory,strReportName);
        // Parse the checked-out markup XML file
        com.calnera.jdom.Document doc = builder.build(file);
        Element root = doc.getRootElement();

        element = root.getChild("businessObject");
        Element propertyValue ;

        List <Element>relationshipList =  element.getChild("fromRelationshipList").getChildren();
        Iterator intr = relationshipList.iterator();

        final String id = element.getAttributeValue("id");
        Map resultMap = new Hashtable();
        Map map = null;
        while(intr.hasNext())
        {
            Element elem = (Element)intr.next();
            String strChgtype = elem.getAttributeValue("chgtype");
            // Only relationships with change type "A" (added) are synced. Each related child is
            // checked against the markup's businessObject id as its parent.
            if("A".equalsIgnoreCase(strChgtype))
            {
                propertyValue = elem.getChild("relatedObject");

                final String relatedId = propertyValue.getAttributeValue("relatedobjid");

                map = syncChildAndItsEBOMToVPM(context,id, relatedId,strSyncDepth);
                // Results are merged by key, so a later child overwrites an earlier entry with the
                // same key.
                resultMap.putAll(map);
            }
        }

    	return resultMap;
    }

    public static Boolean isAutoSyncDisabled(Context context)
            throws FrameworkException{
    	  try{
    		  final String preconfiguredActivityEnabled = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.EBOMAutoSync.Enabled");
       		  // Only a literal FALSE, in any case, disables auto sync. Any other value leaves it
       		  // enabled.
       		  if("FALSE".equalsIgnoreCase(preconfiguredActivityEnabled)){
       			 // return the result that this auto sync is disabled
       			 return Boolean.TRUE;
    		  }else{
    		  	 return Boolean.FALSE;
    		  }
    	  }catch(Exception e){
    			// The property could not be read; treat auto sync as disabled.
       		  return Boolean.TRUE;
    	  }
        }

     protected final String getMonoArgumentName( IOtbParameterArgs arguments, String defaultName )
	{
		String[]  listArgs = arguments.getArgumentsNames();
		// The first argument name is used, and any others are ignored.
		if( (null != listArgs) && listArgs.length > 0 )
		{
			return listArgs[0];
		}
		return defaultName;
	}

    public String getCurrentAccess (Context context, String CommandName) throws MatrixException
    {
    	try{
	        String radioSelectedString = rLeader ;

	        String rLeaderNLS = EngineeringUtil.i18nStringNow(context, "OOTBParameterization.DataAccessRight.ConfigRoles.WinCommand.AccessVal.Leader",  context.getSession().getLanguage());
			String rAuthorNLS = EngineeringUtil.i18nStringNow(context, "OOTBParameterization.DataAccessRight.ConfigRoles.WinCommand.AccessVal.Author",  context.getSession().getLanguage());
			String rLeaAuthorNLS = EngineeringUtil.i18nStringNow(context, "OOTBParameterization.DataAccessRight.ConfigRoles.WinCommand.AccessVal.Leader/Author",  context.getSession().getLanguage());

			radioSelectedString = rLeaderNLS;

			String selectStr = "user";
			String users = MqlUtil.mqlCommand(context, "print command $1 select $2", new String[]{CommandName, selectStr});

	        // These are substring checks on the raw print output. Only the creator role gives
	        // Author, both roles give Leader/Author, and anything else gives Leader.
	        if(users.contains(VPLMCreator)){
	            if(users.contains(VPLMProjectLeader)){
	                radioSelectedString = rLeaAuthorNLS;
	            }else{
	                radioSelectedString = rAuthorNLS;
	            }
	        }

            return radioSelectedString;
    	}catch (Exception ex) {
    		ex.printStackTrace();
    		// On failure the exception text is returned in place of a label, and initParameter
    		// stores it as the argument value.
    		return ex.toString();
    	}
    }


    public void modifyCurrentAccess (Context context, String CommandName, String radioOption) throws Exception {

        String selectStr = "user";
		String users = MqlUtil.mqlCommand(context, "print command $1 select $2", new String[]{CommandName, selectStr});

		// The radio option is matched against the unlocalized values Leader, Author and
		// Leader/Author. Any unmatched value is treated as Leader.
		if("Leader/Author".equals(radioOption)){
		    if(!(users.contains(rLeader) && users.contains(VPLMCreator))){
			    String[] params = new String[] {CommandName, VPLMCreator, VPLMProjectLeader};
			    String cmdAdd = "mod command $1 add user $2 add user $3";
				MqlUtil.mqlCommand(context, cmdAdd, params);
		    }
		}else {
			String addRole = VPLMProjectLeader;
			String removeRole = VPLMCreator;
			if("Author".equals(radioOption)){
				addRole = VPLMCreator;
				removeRole = VPLMProjectLeader;
			}


			// A role is removed or added only when the current user list shows it needs to be, so
			// repeating the same option changes nothing.
			if (users.contains(removeRole)){
				String[] removeCommands = new String[] {CommandName, removeRole};
				String cmdRemove = "mod command $1 remove user $2";
				MqlUtil.mqlCommand(context, cmdRemove, removeCommands);
			}

			if(!users.contains(addRole)){
				String[] addCommands = new String[] {CommandName, addRole};
				String cmdAdd = "mod command $1 add user $2";
				MqlUtil.mqlCommand(context, cmdAdd, addCommands);
			}
		}
	}

    public int initParameter(Context context, IOtbParameterArgs args) throws MatrixException
	{
    	String argName = getMonoArgumentName( args, DEFAULT_ARGUMENT );
    	int retVal = 0 ;
    	if( UIUtil.isNullOrEmpty( argName))
    	{
    		// This returns -1 when no argument name can be resolved.
    		return (-1);
    	}

    	String[] constantsNames = args.getConstantsNames() ;
    	// Only the first constant is read, and at least one must exist.
    	String mdlName = constantsNames[0] ;

    	String constant = args.getConstant(mdlName) ;

		if( UIUtil.isNotNullAndNotEmpty( constant))
		{
			String argValue = getCurrentAccess (context, constant) ;

			// Zero from setArgument maps to 0 and anything else to -1. An empty constant leaves
			// the result at 0.
			retVal = (args.setArgument(argName, argValue) == 0) ? 0 : (-1);
		}

		return retVal ;
	}

    /**
	 * Applies the selected access value (Leader, Author or Leader/Author) to every configured command.
	 */
	public int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException
	{
		String argName = getMonoArgumentName( args, DEFAULT_ARGUMENT );
		String[] constantsNames = args.getConstantsNames() ;
		String mdlName = "" ;

		if( UIUtil.isNullOrEmpty( argName))
		{
			return (-1);
		}

		try
		{
			// Every non-empty constant names a command to update. The first exception stops the
			// loop and returns -1, and commands already modified are not reverted here.
			for (int i = 0; i < constantsNames.length; i++) {

				mdlName = constantsNames[i] ;
				String constant = args.getConstant(mdlName) ;

				if( UIUtil.isNotNullAndNotEmpty( constant))
				{
	                modifyCurrentAccess (context, constant, args.getArgument(argName));
				}
			}

			return 0;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return (-1) ;
		}
	}
}
