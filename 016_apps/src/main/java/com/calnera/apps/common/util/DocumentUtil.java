/*
 * Builds the maps that servlet pages use to move files through the file collaboration server
 * (FCS), checks whether a Document with a given title is linked to an object, and asks a business
 * rule for a store name. A static flag, set once at class load, records whether the FCS classes
 * are present. When it is false, checkout returns an empty map, the eligibility checks return
 * false and checkinMCS does nothing. The getFileStreamURL and getFileViewURL overloads wrap their
 * arguments and call one of three checkout overloads, then add attachment and cache-busting
 * entries. getFCSURLInfo reads checkin state from the HTTP session to choose between volume
 * checkin and regular checkin. getStoreFromBL first calls getContextInfo and then runs the
 * business rule.
 */
package com.calnera.apps.common.util;

import com.lanvebex.knowledge_itfs.IKweBRServices;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweDynamicAttributes;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.ImageManagerInfraUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.fcs.http.HttpCheckin;
import com.calnera.fcs.http.HttpCheckout;
import com.calnera.fcs.http.HttpPreCheckin;
import com.calnera.fcs.http.HttpVcCheckinStart;
import com.calnera.fcs.http.HttpVcCheckout;
import com.calnera.fcs.mcs.McsBase;
import com.calnera.fcs.mcs.PreCheckin;
import com.calnera.servlet.Framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.StringList;

public class DocumentUtil
{
    /**
     * Keys of the map that getContextInfo returns, read back by getStoreFromBL.
     */
    private static final String SELECT_ORGANIZATION = "organization";
    private static final String SELECT_PROJECT      = "project";
    private static final String SELECT_VAULT        = "vault";
    /**
     * Written only by the static block below and read by every FCS entry point in this class, so
     * it cannot change after class loading.
     */
    static boolean isV10Server = false;

    static {
    	try {
            // Loading this class works as a probe: if the lookup succeeds, the FCS HTTP classes
            // exist on the classpath; if it throws an Exception, the flag stays false.
            Class.forName("com.calnera.fcs.http.HttpPreCheckin");
            isV10Server = true;
        } catch (Exception excp) {
            isV10Server = false;
        }
    }
	  
  /**
   * Single-object variant: it wraps the object id, file name, format and attachment flag into
   * one-element arrays for the eight-argument checkout. forceNoAttachment is turned into the
   * string "true" or "false".
   */
  public static Map getFileStreamURL(Context context, HttpServletRequest request, HttpServletResponse response,
          BusinessObject busObj, String sFileName, String sFormat, String sDisposition, boolean forceNoAttachment) throws FrameworkException
  {
      Map map = new HashMap();

      String sNoAttachment = "false";
      if(forceNoAttachment)
      { 
          sNoAttachment = "true";
      }
      try
      {
          // Random number that becomes the noCache entry, so each call returns a different value.
          double d = Math.random();
          // A name that contains a percent sign is taken as URL-encoded and decoded once before
          // checkout, so the FCS sees the stored file name.
          if(sFileName.indexOf("%") > -1)
              sFileName = XSSUtil.decodeFromURL(sFileName);
          map = DocumentUtil.checkout(context, new String[] { busObj.getObjectId() }, new String[] { sFileName }, new String[] { sFormat }, new String[] { sNoAttachment }, sDisposition, request, response);
          // Added after checkout returns and whatever sDisposition is, so this entry is present
          // even when checkout returned an empty map.
          map.put(McsBase.resolveFcsParam("attachment"), "true");
          map.put("noCache", new Double(d).toString());

      } catch(Exception e)
      {
          // Any failure, including a null sFileName or busObj, reaches the caller as a
          // FrameworkException.
          throw new FrameworkException(e);
      }

      return map;
  }//end getFileStreamURL

  public static Map getFileStreamURL(Context context, HttpServletRequest request, HttpServletResponse response,
          String []initialObjectIds, String []initialFileNames, String []initialFormats, String []noAttachments, String []errorUrls, boolean forceNoAttachment, String type, String policy) throws FrameworkException
{
    // Passes a null disposition, which the next overload treats as "download", so the attachment
    // entry is always added.
    return DocumentUtil.getFileStreamURL (context, request, response,
                                     initialObjectIds, initialFileNames, initialFormats, noAttachments, errorUrls,
                                     forceNoAttachment, type, policy, null);
}



public static Map getFileStreamURL(Context context, HttpServletRequest request, HttpServletResponse response,
        String []initialObjectIds, String []initialFileNames, String []initialFormats, String []noAttachments, String []errorUrls, boolean forceNoAttachment, String type, String policy, String disposition) throws FrameworkException
{
    Map map = new HashMap();

    try
    {
        double d = Math.random();
        // A null disposition defaults to "download", so the equals call below never runs on null.
        if(disposition == null) {
          disposition = "download";
        }

        map = DocumentUtil.checkout(context, initialObjectIds, initialFileNames, initialFormats, noAttachments, errorUrls, forceNoAttachment, type, policy, request, response);
        // Only the exact value "view" leaves out the attachment entry. For example, "download",
        // "inline" or a null turned into "download" all add it with value "true".
        if(!disposition.equals("view")) {
          map.put(McsBase.resolveFcsParam("attachment"), "true");
        }
        map.put("noCache", new Double(d).toString());
    } catch(Exception e)
    {
        throw new FrameworkException(e);
    }

    return map;
}//end getFileStreamURL

/**
 * Versioned variant: it passes versions, comments and locks to the checkout overload that uses
 * HttpVcCheckout, and applies the same disposition rule as the overload above.
 */
public static Map getFileStreamURL(Context context, HttpServletRequest request, HttpServletResponse response,
        String []initialObjectIds, String []initialFileNames, String []initialFormats, String []noAttachments, long []versions, String []comments, String []locks, boolean forceNoAttachment, String type, String policy, String disposition) throws FrameworkException
{
    Map map = new HashMap();

    try
    {
        double d = Math.random();
        if(disposition == null) {
          disposition = "download";
        }

        map = DocumentUtil.checkout(context, initialObjectIds, initialFileNames, initialFormats, noAttachments, versions, comments, locks, forceNoAttachment, type, policy, request, response);
        if(!disposition.equals("view")) {
          map.put(McsBase.resolveFcsParam("attachment"), "true");
        }
        map.put("noCache", new Double(d).toString());
    } catch(Exception e)
    {
        throw new FrameworkException(e);
    }

    return map;
}//end getFileStreamURL

  /**
   * Same checkout call as the single-object getFileStreamURL, but the checkout map is returned as
   * is, without the attachment or noCache entries.
   */
  public static Map getFileViewURL(Context context, HttpServletRequest request, HttpServletResponse response,
          BusinessObject busObj, String sFileName, String sFormat, String sDisposition, boolean forceNoAttachment) throws FrameworkException
  {
      Map map = new HashMap();

      String sNoAttachment = "false";
      if(forceNoAttachment)
      {
          sNoAttachment = "true";
      }

      try
      {
          double d = Math.random();
          if(sFileName.indexOf("%") > -1)
          		sFileName = XSSUtil.decodeFromURL(sFileName);
          map = DocumentUtil.checkout(context, new String[] { busObj.getObjectId() }, new String[] { sFileName }, new String[] { sFormat }, new String[] { sNoAttachment }, sDisposition, request, response);

      }//end try
      catch(Exception e)
      {
          throw new FrameworkException(e);
      }
      return map;
  }//end getFileViewURL

  /**
   * Returns true when at least one object one level away from objectID is a Document whose Title
   * attribute equals fileName exactly.
   */
  public static boolean isDocumentExists( Context context, String objectID, String fileName ) throws FrameworkException
  {
      try
      {
          boolean bIsExists = false;
          // The push happens before the null check, so the popContext in the finally block always
          // has a matching push, even when the IllegalArgumentException is thrown.
          ContextUtil.pushContext( context );
          if( fileName == null)
          {
              throw ( new IllegalArgumentException("File Name Name is null"));
          }
          String relPattern = "*";
          String objPattern = DomainConstants.TYPE_DOCUMENT;
          String relWhere = "";
          String titleSelect = "attribute["+ DomainConstants.ATTRIBUTE_TITLE+"]";
          StringList objSelects = new StringList(1);
          objSelects.add(titleSelect);
          String objWhere = "";
          DomainObject domObj = DomainObject.newInstance( context, objectID );
          // Expands one level in the from direction across any relationship type, keeps only
          // Document objects and selects only their title.
          MapList relatedDocList = domObj.getRelatedObjects( context,
                  relPattern,             // relationship pattern
                  objPattern,             // object pattern
                  objSelects,             // object selects
                  null,                   // relationship selects
                  false,                  // to direction
                  true,                   // from direction
                  (short)1,               // recursion level
                  objWhere,               // object where clause
                  relWhere );             // relationship where clause

          if( relatedDocList != null )
          {
              for( Iterator docItr = relatedDocList.iterator(); docItr.hasNext(); )
              {
                  Map docMap = (Map) docItr.next();
                  // The comparison is case-sensitive, and a related Document with no title never
                  // matches. The loop stops at the first match.
                  if( fileName.equals(docMap.get(titleSelect)) )
                  {
                      bIsExists = true;
                      break;
                  }
              }
          }
          return bIsExists;
      }//end try
      catch(Exception e)
      {
          throw new FrameworkException(e);
      }
      finally
      {
          ContextUtil.popContext(context);
      }
  }//end isDocumentExists


  /**
   * Same logic as isCheckinEligible. Without the FCS classes it returns false without calling
   * PreCheckin.
   */
  public static boolean isFCSEnable(Context context, String serverName) throws FrameworkException
  {
      try
      {
          if (!isV10Server)
        	  return false;
          return PreCheckin.isEligible(context,serverName);
      } catch(Exception e)
      {
          // The stack trace is printed before wrapping, so the cause is logged even if the caller
          // swallows the FrameworkException.
          e.printStackTrace();
          throw new FrameworkException(e);
      }
  }//end isFCSEnable
  
  public static boolean isCheckinEligible(Context context, String serverName) throws FrameworkException
  {
      try
      {
          if (!isV10Server)
        	  return false;
          return PreCheckin.isEligible(context,serverName);
      } catch(Exception e)
      {
          e.printStackTrace();
          throw new FrameworkException(e);
      }
  }//end isCheckinEligible


    /**
     * Without checkin eligibility, the returned map holds only "action", pointing at the client
     * root URL plus returnURL. With eligibility, "action" is replaced by the ticket's action URL
     * and ticket, failure-page and session entries are added.
     */
    public static Map getFCSURLInfo(Context context, String vcserver, int jobTimeoutInMin, String returnURL, String jobParams, String failureURL, HttpServletRequest request, HttpServletResponse response) throws FrameworkException
    {
         try
        {
              Map map = new HashMap();
              String clientRootURL = Framework.getFullClientSideURL(request, response, "");
              map.put("action", clientRootURL + returnURL);
              HttpSession session = request.getSession();
              
        	  // Stays empty when the request has no cookies. Otherwise it takes the value of the
        	  // first cookie named JSESSIONID, compared case-insensitively, and that value goes
        	  // into the map for the FCS form.
        	  String sJsessionId = "";
              Cookie[] cookies = request.getCookies(); 
              if (cookies != null) {
            	  for(int ctr=0; ctr<cookies.length; ctr++){  
            		  Cookie cookie = cookies[ctr];  
            		 if("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
            			 sJsessionId = cookie.getValue(); 
            			 break;
            		 }  
            	   }  
              } 
              
              // The checkin page stores its state in this session attribute. Its objectAction
              // entry decides between volume checkin and regular checkin below.
              Map dataMap = (Map)session.getAttribute("emxCommonDocumentCheckinData");
              String alternativeFlow = "";
              if(dataMap != null){
            	  alternativeFlow = (String)dataMap.get("objectAction");
              }
              if(isCheckinEligible(context,vcserver)){
            	  TicketWrapper ticketWrapper;
	              // Any of these six objectAction values starts a volume checkin of the single
	              // object named in the session map. Every other value takes the regular
	              // pre-checkin path.
	              if (alternativeFlow.equalsIgnoreCase("createVCFileFolder") || alternativeFlow.equalsIgnoreCase("createVCZipTarGz") || alternativeFlow.equalsIgnoreCase("convertCheckinVCFileFolder") 
	            		  || alternativeFlow.equalsIgnoreCase("checkinVCFile") || alternativeFlow.equalsIgnoreCase("checkinVCFolder") || alternativeFlow.equalsIgnoreCase("createVCFileFolderOnDemand") ) {
	                   //------------- Volume Checkin --------------
	            	   String objectId = (String)dataMap.get("objectId");
	                   String []objectIds = {objectId};
	                   // Volume checkin is started for version 1 of that one object, with keep
	                   // flag "true".
	                   long[] versionNumbers = {1};
	                   String commentParam = request.getParameter("comments0");
	                   String[] comments = {""};
	                   // The form field comments0 becomes the comment unless it is missing, empty
	                   // or the literal text "null", in which case the comment stays "".
	                   if (commentParam!=null && !"".equals(commentParam) && !"null".equals(commentParam)) 
	                		 comments[0] = commentParam;
	                   String keepFlags[] = {"true"};
	                   //Call to start volume checkin
	                   ticketWrapper = HttpVcCheckinStart.doIt(context, returnURL, jobParams, failureURL, objectIds, versionNumbers, comments, keepFlags, request, response);
	              }else {
	                   //Call to regular checkin
	                  ticketWrapper = HttpPreCheckin.doIt(context, vcserver, jobTimeoutInMin, returnURL, jobParams, failureURL, request, response);
	              }
	              // Both branches produce a TicketWrapper, so the same map entries follow for
	              // volume and regular checkin.
	              String strTicket = ticketWrapper.getExportString();
	              map.put("action", ticketWrapper.getActionURL());
	              map.put("ticket", strTicket);
	              map.put("jobTicket", McsBase.resolveFcsParam("jobTicket"));
	              // failurePage and failurePageName both hold the resolved FCS parameter name, and
	              // failurePageValue holds the full client-side URL of failureURL.
	              map.put("failurePage", McsBase.resolveFcsParam("failurePage"));
	              map.put("failurePageName", McsBase.resolveFcsParam("failurePage"));
	              map.put("failurePageValue", Framework.getFullClientSideURL(request, response, failureURL));
	              map.put("JSESSIONID", sJsessionId);
              }
              return map;
        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }//end getFCSURLInfo

  /**
   * Returns the URL for checked-out data.
   * @param context
   * @param initialObjectIds
   * @param initialFileNames
   * @param initialFormats
   * @param noAttachments
   * @param errorUrl
   * @param request
   * @param response
   * @return a Map containing the <em>action</em>, <em>ticket</em> and <em>jobTicket</em>
   *         properties.
   * @exception FrameworkException if the operation fails.
   */
  public static Map checkout(Context context, String []initialObjectIds, String []initialFileNames,
                               String []initialFormats, String []noAttachments, String errorUrl, HttpServletRequest request, HttpServletResponse response) throws
                               FrameworkException
  {
      try
      {
      Map map = new HashMap();

      // Without the FCS classes the caller gets an empty map, with no action, ticket or jobTicket.
      if (!isV10Server)
    	  return map;

      TicketWrapper ticketWrapper;

      // Array lengths are not checked here: the arrays go to HttpCheckout exactly as received.
      ticketWrapper = HttpCheckout.doIt(context, initialObjectIds, initialFileNames, initialFormats, noAttachments, errorUrl, request, response);     
      
      String strTicket = ticketWrapper.getExportString();
      map.put("action", ticketWrapper.getActionURL());
      map.put("ticket", strTicket);
      map.put("jobTicket", McsBase.resolveFcsParam("jobTicket"));
     
      return map;
      } catch(Exception e)
      {
          throw new FrameworkException(e);
      }
  }//end checkout

  public static Map checkout(Context context, String []initialObjectIds, String []initialFileNames,
          String []initialFormats, String []noAttachments, String []comments, boolean fcsJobReceiptRequired,
          String type, String policy, HttpServletRequest request, HttpServletResponse response) throws FrameworkException
  {
      try
      {
      Map map = new HashMap();
      //
      // Check the lengths of the input arrays.  The formats and file names arrays should
      // *exactly* match the object ids array.  In other words, the length of the format
      // and filename arrays should be ==  the length of the oids array.
      //
      if ( (!isV10Server) || initialObjectIds.length != initialFormats.length || initialFormats.length != initialFileNames.length )
          return map;

      TicketWrapper ticketWrapper;

      // Only the object id, format and file name arrays are checked against each other. The
      // noAttachments and comments arrays are passed on without a length check.
      ticketWrapper = HttpCheckout.doIt(context, initialObjectIds, initialFileNames, initialFormats,
                                    noAttachments, comments,
                                    fcsJobReceiptRequired, type, policy, request, response);
      
      String strTicket = ticketWrapper.getExportString();
      map.put("action", ticketWrapper.getActionURL());
      map.put("ticket", strTicket);
      map.put("jobTicket", McsBase.resolveFcsParam("jobTicket"));

      return map;
      } catch(Exception e)
      {
          throw new FrameworkException(e);
      }
  }//end checkout


  /**
   * Version-aware checkout through HttpVcCheckout. It returns the same three keys as the other
   * checkout overloads, and for a single file the action URL carries the file name.
   */
  public static Map checkout(Context context, String[] objectIds,     
          String[] originalFilelist,       
          String[] formats,              
          String[] noAttachment,           
          long[] versions,               
          String[] comments,               
          String[] locks,                 
          boolean fcsJobReceiptRequired,
          String type, 
          String policy,
          HttpServletRequest request, HttpServletResponse response) throws FrameworkException
{
try
{
Map map = new HashMap();
//
// Check the lengths of the input arrays.  The formats and file names arrays should
// *exactly* match the object ids array.  In other words, the length of the format
// and filename arrays should be ==  the length of the oids array.
	//
	if ( (!isV10Server) || objectIds.length != formats.length || formats.length != originalFilelist.length )
		return map;
	
	TicketWrapper ticketWrapper;
	//
	ticketWrapper = HttpVcCheckout.doIt(context, objectIds,
            originalFilelist,
            formats,
            noAttachment,      
            versions,          
            comments,
            locks,                      
            fcsJobReceiptRequired,
            type, 
            policy,
            request, response);

	String strTicket = ticketWrapper.getExportString();
	// Kept in a local variable because the single-file case below appends to it before it is
	// stored under "action".
	String resURL = ticketWrapper.getActionURL();

	// for a single file, append the encoded file name to the action URL
	if (objectIds.length == 1 && originalFilelist.length==1) {
		// For example, one object with file "plan v2.pdf" gives an action URL ending in "/"
		// followed by that name after XSSUtil.encodeForURL. With two or more files the action URL
		// is left as returned.
		String filename = originalFilelist[0];
		resURL += "/" + XSSUtil.encodeForURL(filename);
	}
	
map.put("action", resURL);
map.put("ticket", strTicket);
map.put("jobTicket", McsBase.resolveFcsParam("jobTicket"));

return map;
} catch(Exception e)
{
    throw new FrameworkException(e);
}
}//end checkout

 /**
  * Checks in one file against an existing job ticket. Without the FCS classes nothing happens and
  * no error is raised.
  */
 public static void checkinMCS(Context context, String objectId, String jobTicket,
                                    String vaultFile, String formatName,
                                    String releaseFlag, String unlockFlag,
                                    HttpServletRequest request, HttpServletResponse response) throws FrameworkException
  {
      try
      {
    	  if (isV10Server) {
	          // Only the exact string "true" sets the release or unlock flag. Any other value
	          // means false, and a null flag throws and is wrapped as a FrameworkException.
	          BusinessObjectProxy objproxy = new BusinessObjectProxy(objectId, vaultFile, formatName, releaseFlag.equals("true"), unlockFlag.equals("true"));
	          ArrayList checkinProxyValues = new ArrayList();
	          checkinProxyValues.add(objproxy);
	          HttpCheckin.doIt(context, jobTicket, checkinProxyValues, request, response);
    	  }
      } catch(Exception e)
      {
          throw new FrameworkException(e);
      }
  }//end checkinMCS

  /**
   * Single-file variant: it wraps each value in a one-element StringList and always calls the list
   * overload with bIsMajor false.
   */
  public static void checkinUpdate(Context context, String oid, String type, String format, String file, String lock, String title, String vaultId) throws Exception 
  {
    	
	    try{
	  		StringList oids   		= new StringList(1);	  		
	    	StringList formats      = new StringList(1);
	    	StringList files        = new StringList(1);
	    	StringList locked       = new StringList(1);
	    	StringList titles       = new StringList(1);
			oids.add(oid);
			formats.add(format);
			files.add(file);
			locked.add(lock);
			titles.add(title);
			checkinUpdate(context, oids, type, formats, files, vaultId, locked, titles, false);
	    }catch(Exception e)
	    {
	    	// The exception is printed and then rethrown as is, so callers see the original type
	    	// rather than a FrameworkException.
	    	e.printStackTrace();
	    	throw e; 
	    }
  }//end 
  /**
   * Updates the database with the results of a check-in.
   */
  public static void checkinUpdate(Context context,
                                   StringList initialObjectIds,
                                   String initialType,
                                   StringList initialFormats,
                                   StringList initialFiles,
                                   String vaultId,
                                   StringList lockFlag,
                                   StringList titleList,
                                   boolean bIsMajor
                                  )
     throws FrameworkException
  {
      // All update work happens in ImageManagerInfraUtil; this method only forwards its arguments.
      ImageManagerInfraUtil.checkinUpdate(context, initialObjectIds, initialType, initialFormats, initialFiles, vaultId, lockFlag, titleList, bIsMajor);
  }//end checkinUpdate

  public static String getJobReceiptParameterName(Context context)
         throws FrameworkException
  {
        // Forwards to ImageManagerInfraUtil, so the parameter name matches the one used during
        // checkin updates.
        return ImageManagerInfraUtil.getJobReceiptParameterName(context);
  }//end getJobReceiptParameterName

  /**
   * Returns the organization, project and vault of the context's current settings, read from MQL
   * "print context" output. A key is missing from the map when its line does not appear, so a
   * lookup then gives null.
   */
  public static Map<String, String> getContextInfo(Context context) throws Exception {
		Map<String, String> contextInfo = new HashMap<>();

		StringBuilder sbFinal = new StringBuilder();

		sbFinal.append("print context select $1 $2 $3");
		// The three selects fill $1 to $3. The command prints one "select = value" line per
		// select, which the loop below parses.
		String result = MqlUtil.mqlCommand(context, sbFinal.toString(), new String[] {
				"role.org",
				"role.project",
				"vault" });

		Iterator itr = StringUtil.split(result, "\n").iterator();
		String tempStr = null;
		while (itr.hasNext()) {
			// Each line is trimmed before matching. For example, "  role.org = OrgA" stores "OrgA"
			// under "organization". Lines that match none of the three prefixes are ignored.
			tempStr = ((String) itr.next()).trim();
			if (tempStr.startsWith("role.org = "))
				contextInfo.put(SELECT_ORGANIZATION, tempStr.substring("role.org = ".length()));
			else if (tempStr.startsWith("role.project = "))
				contextInfo.put(SELECT_PROJECT, tempStr.substring("role.project = ".length()));
			else if (tempStr.startsWith("vault = "))
				contextInfo.put(SELECT_VAULT, tempStr.substring("vault = ".length()));
		}
		return contextInfo;
	}


/*
  Name : getStoreFromBL
  Purpose : To get Store name from the INFRAStoreSelection business rule
*/
public static String getStoreFromBL(Context context,String type)
	{    
	// Trace output to standard out that follows each step of the store lookup.
	System.out.println("L48Trace 0 : Type : " + type);
    String blreturnStore = "";    
    try{   
   // The organization and project read here are passed, together with the user and role, as the
   // context of the business rule.
   Map<String, String> contextInfo = getContextInfo (context);    
    String INFRAuser = context.getUser();
    StringList blrolelist = new StringList();
    final String INFRArole = context.getRole();
    final String INFRAorganization = (String) contextInfo.get(SELECT_ORGANIZATION);
    final String INFRAproject = (String) contextInfo.get(SELECT_PROJECT);     
    
    System.out.println("L48Trace 1 : INFRAStoreSelection::" + INFRAuser + "::" + INFRArole  + "::" + INFRAorganization + "::" + INFRAproject);
	
    // Business-rule services cached for this context. They are used below to build the rule
    // context, check for an opening and run the rule.
    IKweBRServices BRServices = KweInterfacesServices.getBRServicesWithCacheForCtx( context );
	IKweValueFactory		valueFactory    = KweInterfacesServices.getKweValueFactory() ;
	IKweDictionary 		 dicturn		    =KweInterfacesServices.getKweDictionary();
     // The type name must resolve in the dictionary. The instance created from it is the object
     // that the rule computation runs on.
     final IKweType      caller         = dicturn.findType(context, type);
    final IKweInstance  instance       = valueFactory.createInstanceFromType(context,caller,null);	   
	
     // Builds the rule context for the rule set INFRAStoreSelection from the user, role, project
     // and organization.
     final IKweInstance brCtx = BRServices.generateContext(context, type, 
			 "INFRAStoreSelection", 
			 INFRAuser, INFRArole, 
			 INFRAproject,INFRAorganization);
	
	IKweDynamicAttributes brCtx2  = (IKweDynamicAttributes)brCtx;
	IKweType sType = dicturn.findType(context,"String");
	// Declares a String attribute named StoreName on the rule context. The rule writes its result
	// there, and it is read back after the rule succeeds.
	brCtx2.addAttribute("StoreName", sType); 
	int nbBrOpenings = BRServices.hasOpening(context, "INFRAStoreSelection", caller, brCtx);
	if (  nbBrOpenings >= 0 )  { //Returns -1 if no business rule opening collected
		System.out.println("L48Trace 6 : brCtx = "+brCtx); 	
	    // Runs only when an opening exists. Only return code 0 causes StoreName to be read; any
	    // other code is printed and the store stays "".
	    int brReturnCode = BRServices.executeComputationService  (context,"INFRAStoreSelection", instance, brCtx);
	    if ( brReturnCode  == 0 ) {
	    final IKweValue  grantReport = brCtx.getValue(context,"StoreName");
	   // A failure while reading the value is ignored, so the method returns the empty string it
	   // started with.
	   try{
	    blreturnStore  = grantReport.stringValue();
		System.out.println("L48Trace 2 : Store name :: " + blreturnStore );
		
	   }catch (Exception e) {
	   
	    }
	    }else {
		System.out.println("L48Trace 3 : executeComputationService returned :: " + brReturnCode );

	    }
	 } else {
			System.out.println("L48Trace 4 : hasOpening :: No");

	 }
		
	if (blreturnStore.isEmpty() || blreturnStore == null) {
			blreturnStore="";
	}	
	System.out.println("L48Trace 5 : Store name just before ObjectEditUtil.create :: " + blreturnStore );	   
    }catch (Exception e) {
    }    
	 // Every exception in the method is caught and ignored. When the context lookup or rule
	 // evaluation fails before a value is read, the caller gets an empty string rather than an
	 // error.
	 return blreturnStore;
	}
/*
  End : getStoreFromBL
  */   
}
