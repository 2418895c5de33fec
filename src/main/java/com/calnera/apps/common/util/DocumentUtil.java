/*
 * Builds the URLs and ticket maps a web page needs to stream, check out or check in document
 * files, either through the FCS classes or, when those are absent or a file is not eligible,
 * through a direct FileCheckoutServlet URL. The static isV10Server flag, set once at class load,
 * gates the FCS calls: without it the eligibility checks answer false and the checkout overloads
 * return empty maps. The getFileStreamURL and getFileViewURL methods first ask isCheckoutEligible.
 * They then either delegate to a checkout overload, which turns a TicketWrapper into action,
 * ticket and jobTicket entries, or fill format, file, lock and action entries themselves. Check-in
 * starts with getFCSURLInfo for the pre-checkin ticket and is completed by checkinMCS or
 * checkinUpdate. isReplicationNeeded and replicateFCSDocumetsInBackground report on, and schedule,
 * replication of files that are not yet replicated.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.fcs.http.HttpCheckin;
import com.calnera.fcs.http.HttpCheckout;
import com.calnera.fcs.http.HttpPreCheckin;
import com.calnera.fcs.http.HttpVcCheckinStart;
import com.calnera.fcs.http.HttpVcCheckout;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.Checkout;
import com.calnera.fcs.mcs.McsBase;
import com.calnera.fcs.mcs.PreCheckin;
import com.calnera.servlet.FileCheckoutServlet;
import com.calnera.servlet.Framework;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.StringList;

/**
 * Provide functions to perform file operations through FCS.
 */
public class DocumentUtil
{
    /**
     * True when the FCS HTTP classes could be loaded; read by nearly every method here to choose
     * between the FCS path and a plain fallback or empty result.
     */
    static boolean isV10Server = false;

    static {
        try {
            // Loading succeeds only when this class is on the classpath; a ClassNotFoundException
            // leaves the flag false for the life of the class.
            Class.forName("com.calnera.fcs.http.HttpPreCheckin");
            isV10Server = true;
        } catch (Exception e) {
        }
    }
    /**
     * Returns true when the User-Agent header contains MSIE, and also when the header is absent
     * entirely; only a present header lacking MSIE gives false. Callers use it to pick encodeMS932
     * over Framework.encodeURL for the file name in direct URLs.
     */
    public static boolean isIE( HttpServletRequest request ) throws FrameworkException
    {
        try {
            boolean isIE = true;
            String uaName = request.getHeader("User-Agent");

            if (uaName != null) {
                if (uaName.indexOf("MSIE") == -1) {
                    isIE = false;
                }
            }
            return isIE;
        } catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Builds the download URL map for one file of one object. When the file is checkout-eligible,
     * the map comes from the eight-argument checkout and gains the FCS-resolved attachment key.
     * Otherwise it holds attachment, format, file, lock and action entries that point at
     * FileCheckoutServlet. setLock becomes the string lock flag used by either branch.
     */
    public static Map getFileStreamURL( Context context,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                                        BusinessObject bo,
                                        String fileName,
                                        String format,
                                        String callbackURL,
                                        boolean setLock ) throws FrameworkException {

        String doAuto = "true";
        Map urlInfo = new HashMap();
        String locked = "false";
        if(setLock){
        	locked = "true";
        }
        try {
                    	// Drawn before any other work and stored last as the noCache entry, so
                    	// each returned map carries a different value.
                    	double chk = Math.random();

            // support for utf-8
            if (fileName.indexOf("%")>-1) {
                // A percent sign is taken to mean the name arrives URL-encoded, so it is decoded
                // first, e.g. a%20b becomes a b, before the eligibility check and before it is
                // encoded again for the URL.
                fileName = XSSUtil.decodeFromURL(fileName);
            }
            
            boolean isFCSCheckoutEnableForFile = isCheckoutEligible(context, bo.getObjectId(), format, fileName);

            if (isFCSCheckoutEnableForFile) {
                urlInfo = checkout(context,
                                   new String[] { bo.getObjectId() },
                                   new String [] { fileName },
                                   new String [] { format },
                                   new String [] { locked },
                                   callbackURL,
                                   request,
                                   response );

                // The attachment key is passed through McsBase.resolveFcsParam here but used plain
                // in the servlet branch, so the two branches produce differently named keys.
                urlInfo.put( McsBase.resolveFcsParam("attachment"), doAuto );
            }
            else {
                urlInfo.put( "attachment", doAuto );
                urlInfo.put( "format", format );
                urlInfo.put( "file", fileName );
                urlInfo.put( "lock",locked);
                String action = null;
                /*JPN- start*/
                if( isIE(request) ){
                    // The servlet URL for the object is followed by the file name as a path
                    // segment, encoded byte by byte by encodeMS932 for IE clients and by
                    // Framework.encodeURL for others.
                    action = FileCheckoutServlet.getURL(bo)
                             + "/" + encodeMS932(context, fileName, request);
                 } else {
                     action = FileCheckoutServlet.getURL(bo)
                                 + "/" + Framework.encodeURL(response, fileName);
                 }
                /*JPN- end*/
                urlInfo.put( "action", action );

            }
            urlInfo.put("noCache",new Double(chk).toString());
            return urlInfo;
        }
        catch (Exception e) {
            // Failures from eligibility, ticket creation or encoding all reach the caller wrapped
            // in FrameworkException.
            throw new FrameworkException( e );
        }
    }

    /**
     * Passes a null requestType, which the next overload treats as download.
     */
    public static Map getFileStreamURL( Context context,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                                        String[] oid,
                                        String[] filenames,
                                        String []formats,
                                        String[] checkoutLock,
            		 					String[] itemIDs,
                                        boolean setLock,
                                        String callbackParam1,
                                        String callbackParam2 ) throws FrameworkException {
        return getFileStreamURL(context, request, response, oid, filenames, formats, checkoutLock, itemIDs, setLock, callbackParam1,callbackParam2, null);
    }

    /**
     * Multi-file variant. FCS-eligible sets go as a whole to the eleven-argument checkout.
     * Otherwise only a single object with one format and one file name is served, through a direct
     * servlet URL, and any other shape returns null. For requestType view no attachment entry is
     * added on either branch.
     */
    public static Map getFileStreamURL( Context context,
            HttpServletRequest request,
            HttpServletResponse response,
    		String[] oid,
    		String[] filenames,
    		String []formats,
    		String[] checkoutLock,
    		String[] itemIDs,
    		boolean setLock,
    		String callbackParam1,
    		String callbackParam2,
    		String requestType ) throws FrameworkException {

    	double chk = Math.random();

    	String doAuto = "true";
    	Map urlInfo = new HashMap();
    	if(null == requestType)
    		requestType = "download";
    	try {
        // Eligibility covers all object/format/file triples at once; arrays of unequal length make
        // it false, which routes the request to the branch below, where it then returns null.
        if ( isCheckoutEligible(context, oid, formats, filenames)) {
            // its FCS Enabled Servers
            urlInfo = checkout( context,
                                oid,
                                filenames,
                                formats,
                                checkoutLock,
                                itemIDs,
                                setLock,
                                callbackParam1,
                                callbackParam2,
                                request,
                                response );

            if(!requestType.equals("view")){
            	urlInfo.put( McsBase.resolveFcsParam("attachment"), doAuto );
            }
        }
        else {

            // Only single file Checkout is allowed for Pure MX Servers
            if (oid.length != 1 || oid.length != formats.length || formats.length != filenames.length) {
                // Example: two object ids return null here; one id with one format and one file
                // name continues to the servlet URL.
                return null;
            }
            // its Pure MX Servers
            String locked = "false";
            // Only the first lock flag is read, and only the exact string true locks; the setLock
            // parameter plays no part on this branch.
            if ("true".equals(checkoutLock[0])) {
                locked = "true";
            }

            String id = oid[0];
            BusinessObject bo = new BusinessObject(id);
            String fileName = filenames[0];
            String format = formats[0];

            // support for utf-8
            if (fileName.indexOf("%")>-1) {
                fileName = XSSUtil.decodeFromURL(fileName);
            }
            if(!requestType.equals("view")){
            	urlInfo.put( "attachment", doAuto );
            }

            urlInfo.put( "format", format );
            urlInfo.put( "file", fileName );
            urlInfo.put( "lock",locked);
            String action = null;
            /*JPN- start*/
            if( isIE(request) ){
                action = FileCheckoutServlet.getURL(bo)
                         + "/" + encodeMS932(context, fileName, request);
             } else {
                 action = FileCheckoutServlet.getURL(bo)
                             + "/" + Framework.encodeURL(response, fileName);
             }
            /*JPN- end*/
            urlInfo.put( "action", action );
        }
        urlInfo.put("noCache",new Double(chk).toString());
        return urlInfo;
    }
    catch (Exception e) {
        throw new FrameworkException( e );
    }
}


    /**
     * Same flow as the overload above, but the FCS branch uses the checkout overload that also
     * carries file sizes and content types and goes through HttpVcCheckout, whose action URL gets
     * a file-name or timestamp suffix.
     */
    public static Map getFileStreamURL( Context context,
            HttpServletRequest request,
            HttpServletResponse response,
    		 String[] oid,
    		 String[] filenames,
    		 String []formats,
    		 String[] checkoutLock,
    		 long []fileSize,
    		 String[] itemIDs,
    		 String[] contentType,
    		boolean setLock,
    		String callbackParam1,
    		String callbackParam2,
    		String requestType ) throws FrameworkException {

    	double chk = Math.random();

    	String doAuto = "true";
    	Map urlInfo = new HashMap();
    	if(null == requestType)
    		requestType = "download";
    	try {
    		if ( isCheckoutEligible(context, oid, formats, filenames)) {
    			// its FCS Enabled Servers
    			urlInfo = checkout( context,
    					oid,
    					filenames,
    					formats,
    					checkoutLock,
    					fileSize,
    					itemIDs,
    					contentType,
    					setLock,
    					callbackParam1,
    					callbackParam2,
    					request,
    					response );

    			if(!requestType.equals("view")){
    				urlInfo.put( McsBase.resolveFcsParam("attachment"), doAuto );
    			}
    		}
    		else {

    			// Only single file Checkout is allowed for Pure MX Servers
    			if (oid.length != 1 || oid.length != formats.length || formats.length != filenames.length) {
    				// As in the overload above, any multi-file or mismatched request gets null
    				// instead of a map.
    				return null;
    			}
    			// its Pure MX Servers
    			String locked = "false";
    			if ("true".equals(checkoutLock[0])) {
    				locked = "true";
    			}

    			String id = oid[0];
    			BusinessObject bo = new BusinessObject(id);
    			String fileName = filenames[0];
    			String format = formats[0];

    			// support for utf-8
    			if (fileName.indexOf("%")>-1) {
    				fileName = XSSUtil.decodeFromURL(fileName);
    			}
    			if(!requestType.equals("view")){
    				urlInfo.put( "attachment", doAuto );
    			}

    			urlInfo.put( "format", format );
    			urlInfo.put( "file", fileName );
    			urlInfo.put( "lock",locked);
    			String action = null;
    			/*JPN- start*/
    			if( isIE(request) ){
    				action = FileCheckoutServlet.getURL(bo)
    				+ "/" + encodeMS932(context, fileName, request);
    			} else {
    				action = FileCheckoutServlet.getURL(bo)
    				+ "/" + Framework.encodeURL(response, fileName);
    			}
    			/*JPN- end*/
    			urlInfo.put( "action", action );
    		}
    		urlInfo.put("noCache",new Double(chk).toString());
    		return urlInfo;
    	}
    	catch (Exception e) {
    		throw new FrameworkException( e );
    	}
    }

    
    /**
     * Same as the single-file getFileStreamURL, except that neither branch adds an attachment
     * entry, so the map carries only action data, the lock flag and noCache.
     */
    public static Map getFileViewURL( Context context,
            HttpServletRequest request,
            HttpServletResponse response,
            BusinessObject bo,
            String fileName,
            String format,
            String callbackURL,
            boolean setLock ) throws FrameworkException {

Map urlInfo = new HashMap();
String locked = "false";
if(setLock){
	locked = "true";
}
try {
    	double chk = Math.random();
    // support for utf-8
    if (fileName.indexOf("%")>-1) {
        fileName = XSSUtil.decodeFromURL(fileName);
    }
    if ( isCheckoutEligible(context, bo.getObjectId(), format, fileName)) {
        urlInfo = checkout(context,
                           new String[] { bo.getObjectId() },
                           new String [] { fileName },
                           new String [] { format },
                           new String [] { locked },
                           callbackURL,
                           request,
                           response );

    }
    else {
        urlInfo.put( "format", format );
        urlInfo.put( "file", fileName );
        urlInfo.put( "lock",locked);
        String action = null;
        /*JPN- start*/
        if( isIE(request) ){
            action = FileCheckoutServlet.getURL(bo)
                     + "/" + encodeMS932(context, fileName, request);
         } else {
             action = FileCheckoutServlet.getURL(bo)
                         + "/" + Framework.encodeURL(response, fileName);
         }
        /*JPN- end*/
        urlInfo.put( "action", action );

    }
    urlInfo.put("noCache",new Double(chk).toString());
    return urlInfo;
}
catch (Exception e) {
    throw new FrameworkException( e );
}
}
    /**
     * Percent-encodes a string for a URL path. Spaces become plus signs, and ASCII letters, digits
     * and - _ . * stay as they are. Every other character is turned into its bytes in the chosen
     * charset, each written as % and two upper-case hex digits. The charset is the JVM default
     * file.encoding unless Accept-Language starts with ja, in which case MS932 is used. Null input
     * returns null, and so does an empty string, since the buffer stays empty.
     */
    public static String encodeMS932( Context context, String str, HttpServletRequest request ) throws FrameworkException
    {
        if (null==str) {
            return null;
        }

        int maxIndex    = str.length();
        // Subtracting 0x20 turns the lower-case hex letters a-f that Character.forDigit produces
        // into A-F.
        int offset      = 0x20;
        StringBuffer strbuf = new StringBuffer(str.length());

        String code = System.getProperty("file.encoding");
        String curLang = request.getHeader("Accept-Language");
        // Only a header whose first two characters are ja counts: ja,en-US selects MS932, but
        // en-US,ja keeps the default.
        if( curLang != null && curLang.indexOf("ja")== 0) code = "MS932";

        for (int i = 0; i < maxIndex; ++i) {
            char ch = str.charAt(i);
            if (' ' == ch) {
                strbuf.append('+');

            } else if (('a'<=ch&&ch<='z') || ('A'<=ch&&ch<='Z') || ('0'<=ch&&ch<='9') ||
                ch=='-' || ch=='_' || ch=='.' || ch=='*') {
                    strbuf.append(ch);

                } else {
                    Character charsObj = new Character(ch);
                    String chars = charsObj.toString();
                    try {
                        // Example: with UTF-8 as the charset, é gives the bytes C3 A9 and is
                        // written as %C3%A9.
                        byte[] bytes = chars.getBytes(code);
                        for (int j = 0; j < bytes.length; ++j) {
                            strbuf.append('%');

                            // The shift sign-extends a negative byte, and the 0xf mask keeps just
                            // the high nibble, so byte 0xC3 gives C.
                            char octet  = Character.forDigit((bytes[j] >> 4) & 0xf, 16);
                            if (Character.isLetter(octet))
                                octet -= offset;
                            strbuf.append(octet);

                            octet = Character.forDigit(bytes[j] & 0xf, 16);
                            if (Character.isLetter(octet))
                                octet -= offset;
                            strbuf.append(octet);

                        }
                    } catch (UnsupportedEncodingException e) {
                        // With an unsupported charset, the stack trace is printed, this character
                        // adds nothing to the result, and the loop moves on.
                        e.printStackTrace(System.err);
                    }
                }
        }
        return strbuf.length() == 0 ? null : strbuf.toString();
    }


    /**
     * Checks whether the object has a Document connected one level deep in the from direction,
     * over any relationship, whose Title attribute equals fileName exactly, with case counting.
     * The work runs under a pushed context. A null fileName throws, and the exception reaches the
     * caller wrapped in FrameworkException.
     */
    public static boolean isDocumentExists( Context context,String id, String fileName ) throws FrameworkException
    {
        try{
        // The push happens before the null check; the finally block pops it whichever way the
        // method leaves.
        ContextUtil.pushContext(context);
        if(fileName == null)
            throw new IllegalArgumentException("File Name Name is null");

        boolean isDocExists = false;
        String sTitleSelect = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
        StringList objectSelects = new StringList(1);
        objectSelects.add(sTitleSelect);
        DomainObject dObject = DomainObject.newInstance(context,id);
        MapList documentList = dObject.getRelatedObjects(context,
        "*",
        DomainConstants.TYPE_DOCUMENT ,                 // object pattern
        objectSelects,                                  // object selects
        null,                                           // relationship selects
        false,                                          // to direction
        true,                                           // from direction
        (short) 1,                                      // recursion level
        "",                                             // object where clause
        "");                                            // relationship where clause

        if (null!=documentList && documentList.size() > 0)
        {
            for (Iterator docItr = documentList.iterator(); docItr.hasNext();)
            {
                Map docInfo = (Map) docItr.next();
                // A document whose Title select is missing gives null here, which simply fails the
                // comparison.
                if (fileName.equals(docInfo.get(sTitleSelect)))
                {
                    isDocExists = true;
                    break;
                }
            }
        }
        return isDocExists;
      }
      catch (Exception ex)
      {
          throw new FrameworkException(ex);
      }
      finally{
    	  ContextUtil.popContext(context);
      }
    }

    /**
     * Answers false without calling FCS when the FCS classes were not found at load time;
     * otherwise asks PreCheckin.isEligible about the object. isCheckinEligible below performs the
     * same check.
     */
    public static boolean isFCSEnable( Context context,String oid)
        throws FrameworkException
    {

        try {
            if(!isV10Server){
                return false;
            }
            return PreCheckin.isEligible(context, oid);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException( e );
        }
    }



    /**
     * getFCSURLInfo uses this to decide between a pre-checkin ticket and returning only the plain
     * client-side action URL.
     */
    public static boolean isCheckinEligible( Context context,String oid)
        throws FrameworkException
    {

        try {
            if(!isV10Server){
                return false;
            }
            return PreCheckin.isEligible(context, oid);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException( e );
        }
    }



    /**
     * Single-file checkout eligibility; getFileStreamURL and getFileViewURL use it to choose
     * between an FCS ticket and a direct servlet URL.
     */
    public static boolean isCheckoutEligible( Context context,String oid,String format,String fileName )
        throws FrameworkException
    {

        try {
            if(!isV10Server){
                return false;
            }
            return Checkout.isEligible(context,oid, format, fileName);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException( e );
        }
    }



    /**
     * Builds one BusinessObjectProxy per object/format/file triple, with both lock flags false,
     * and asks Checkout.isEligible about the whole list. Arrays of unequal length give false
     * rather than an exception.
     */
    public static boolean isCheckoutEligible(Context context, String[] obid, String[] format, String[] fileName )
        throws FrameworkException
    {

        try {
            if(!isV10Server){
                return false;
            }
        	
            if(obid.length != format.length || format.length != fileName.length)
			{
            	return false;
			}

        	ArrayList proxies = new ArrayList();
        	
			for(int i=0;i<obid.length;i++)
			{
				proxies.add(new BusinessObjectProxy(obid[i],format[i],fileName[i],false,false));
			}
        	
        	return Checkout.isEligible(context,proxies);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException( e );
        }
    }

    /**
     * Prepares the check-in target for an upload form. The map starts with action set to the full
     * client-side URL plus filePath, and that is all the caller gets when the object is not
     * checkin-eligible. Otherwise, the objectAction in the session entry
     * emxCommonDocumentCheckinData selects either a version-controlled start through
     * HttpVcCheckinStart or a plain HttpPreCheckin. The resulting ticket replaces action and adds
     * ticket, jobTicket and failure-page entries.
     */
    public static Map getFCSURLInfo( Context context,
            String vid,
            int isLock,
            String filePath,
            String pFormat,
            String callbackURL,
            HttpServletRequest request,
            HttpServletResponse response )
        throws FrameworkException
    {

        try {
            Map urlInfo = new HashMap();
            TicketWrapper ticketWrapper = null;
            String view = Framework.getFullClientSideURL(request, response,"");
            urlInfo.put("action", view + filePath);

            Map ctx = (Map)request.getSession().getAttribute("emxCommonDocumentCheckinData");


            // Defaults to empty, so a missing session entry matches none of the VC actions and
            // falls through to the plain pre-checkin branch.
            String objectAction="";
            if(ctx!=null )
            {
                objectAction=(String)ctx.get("objectAction");

            }

            if(!isCheckinEligible(context, vid))
            {
                return urlInfo;
            }
            // version-controlled actions start a VC checkin instead of a plain precheckin
            if(objectAction.equalsIgnoreCase("createVCFileFolder") ||objectAction.equalsIgnoreCase("createVCZipTarGz") ||objectAction.equalsIgnoreCase("convertCheckinVCFileFolder") ||objectAction.equalsIgnoreCase("checkinVCFile") || objectAction.equalsIgnoreCase("checkinVCFolder") || objectAction.equalsIgnoreCase("createVCFileFolderOnDemand"))
            {
                // The object id comes from the session data, not from vid. The VC start always
                // covers exactly one object, with a file size of 1, one lock set to true and the
                // comments0 request parameter as its comment.
                String objId = ((String) ctx.get("objectId"));
                String[] objectIds        = { objId };
                long[] fileSize  = new long[] { 1L };
                String txtComment = request.getParameter("comments0");
                String[] comments = { "" };
                // Empty input and the literal text null both count as no comment, leaving the
                // empty string.
                if ( txtComment!=null    &&  !"".equals(txtComment) && !"null".equals(txtComment))
                {
                    comments[0]=txtComment;
                }

                String[] locks = { "true" };

                ticketWrapper = HttpVcCheckinStart.doIt(context,
                        filePath,
                        pFormat,
                        callbackURL,
                        objectIds,
                        fileSize,
                        comments,
                        locks,
                        request,
                        response );
            }
            else
            {
                ticketWrapper = HttpPreCheckin.doIt(context,
                        vid,
                        isLock,
                        filePath,
                        pFormat,
                        callbackURL,
                        request,
                        response );
            }

            String ticket = ticketWrapper.getExportString();

            // The ticket's action URL replaces the client-side URL set at the start.
            urlInfo.put( "action", ticketWrapper.getActionURL() );
            urlInfo.put( "ticket", ticket );
            urlInfo.put( "jobTicket", McsBase.resolveFcsParam("jobTicket") );

            // note the key here is not appended with FCS param
            urlInfo.put( "failurePage", McsBase.resolveFcsParam("failurePage") );
            // failurePage and failurePageName carry the same resolved name; failurePageValue is
            // callbackURL made absolute for the client.
            urlInfo.put( "failurePageName", McsBase.resolveFcsParam("failurePage") );
            urlInfo.put( "failurePageValue", Framework.getFullClientSideURL(request, response,callbackURL ) );

            return urlInfo;

        }
        catch (Exception e) {
            throw new FrameworkException( e );
        }
    }


    /**
     * Requests an FCS checkout ticket for parallel arrays of ids, file names, formats and lock
     * flags, passed to HttpCheckout together with a callback URL. Returns action, ticket and
     * jobTicket entries, or an empty map when the FCS classes are absent.
     */
    public static Map checkout( Context context,
            String[] obid,
            String[] filenames,
            String []formats,
            String[] checkoutLock,
            String callbackURL,
            HttpServletRequest request,
            HttpServletResponse response )
        throws FrameworkException
    {
        try {

            Map urlInfo = new HashMap();
            if(!isV10Server){
                return urlInfo;
            }

	        TicketWrapper ticketWrapper
	        = HttpCheckout.doIt(context,
	                            obid,
	                            filenames,
	                            formats,
	                            checkoutLock,
	                            callbackURL,
	                            request,
	                            response );

	        String ticket = ticketWrapper.getExportString();
	        urlInfo.put( "action", ticketWrapper.getActionURL() );
	        urlInfo.put( "ticket", ticket );
	        // jobTicket holds the FCS-resolved parameter name, not a value; the ticket itself is
	        // under ticket.
	        urlInfo.put( "jobTicket", McsBase.resolveFcsParam("jobTicket") );

	        return urlInfo;
        }
        catch (Exception e) {
            throw new FrameworkException( e );
        }
}


    /**
     * Takes item ids, a setLock flag and two callback parameters instead of a callback URL.
     * Returns an empty map when the FCS classes are absent or when the id, format and file-name
     * arrays differ in length; otherwise the map holds the HttpCheckout ticket.
     */
    public static Map checkout( Context context,
            String[] obid,
            String[] filenames,
			String []formats,
			String[] checkoutLock,
			String[] itemIDs,
			boolean setLock,
			String callbackParam1,
			String callbackParam2,
			HttpServletRequest request,
			HttpServletResponse response )
    throws FrameworkException
    {
    	try {

    		Map urlInfo = new HashMap();
    		if(!isV10Server){
    			return urlInfo;
    		}

    		if(obid.length != formats.length || formats.length != filenames.length)
    		{
    			return urlInfo;
    		}

    		TicketWrapper ticketWrapper
    		= HttpCheckout.doIt(context,
    				obid,
    				filenames,
    				formats,
    				checkoutLock,
    				itemIDs,
							setLock,
							callbackParam1,
							callbackParam2,
							request,
							response );

    		String ticket = ticketWrapper.getExportString();
    		urlInfo.put( "action", ticketWrapper.getActionURL() );
    		urlInfo.put( "ticket", ticket );
    		urlInfo.put( "jobTicket", McsBase.resolveFcsParam("jobTicket") );

    		return urlInfo;
    	}
    	catch (Exception e) {
    		throw new FrameworkException( e );
    	}
}
    
    /**
     * True when the object is of the Documents type or of the type named by the schema property
     * type_Products, or a subtype of either. Any error is printed and read as false.
     */
    public static boolean isDSFAObjectType(Context context, CommonDocument cd){
    	try{
    		if(cd.isKindOf( context, CommonDocument.TYPE_DOCUMENTS) || 
				cd.isKindOf(context, PropertyUtil.getSchemaProperty(context,"type_Products"))){
	    		return true;
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return false;
    }

    /**
     * Returns two entries: enableFCSCheck, the string True or False, and FCSSyncMessage. Unless
     * the emxFramework.enableFCSCheck property is true, the defaults False and No Sync Required
     * come back untouched. Otherwise it resolves the files to check out, fetches their replication
     * status, and sums the sizes of files not yet replicated into a KB, MB or GB message.
     * enableFCSCheck becomes True only when some file needs replication and the total reaches the
     * limit. Errors are printed, and the map built so far is returned.
     */
    public static HashMap<String, String> isReplicationNeeded(Context context, String[] strObjectId, String strFormat, String strFileName, String strObjectAction, String strFileSize) throws FrameworkException
    {
    	HashMap<String,String> hmReturn = new HashMap<String,String>();
    	hmReturn.put("enableFCSCheck","False");
    	hmReturn.put("FCSSyncMessage","No Sync Required");
    	try
    	{
    		if(isFCSCheckEnabled(context)){
		    	CommonDocument doc=(CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
		    	doc.setId(strObjectId[0]);
		    	// Only strObjectId[0] is used to build the document; for Documents or Products
		    	// kinds it is reopened as a VC Document instance.
		    	if(isDSFAObjectType(context, doc)){
			    	doc=(CommonDocument)DomainObject.newInstance(context, strObjectId[0],null,"VC Document");
		    	}
		    	Map checkoutPaths;
		    	// With both a file name and an action, the instance checkout resolves one named
		    	// file; otherwise the static checkout gets all ids and the format.
		    	if(strFileName != null && strObjectAction != null && !"".equals(strFileName)  && !"".equals(strObjectAction)) {
					checkoutPaths = doc.checkout(context,strFormat,strFileName,strObjectAction,strFileSize);
		    	} else {
			    	checkoutPaths = CommonDocument.checkout(context, Arrays.asList(strObjectId), strFormat);
		    	}
				String idArray[] = (String[])checkoutPaths.get("objectIds");
				String fileArray[] = (String[])checkoutPaths.get("fileNames");
				String formatArray[] = (String[])checkoutPaths.get("formats");
				ArrayList fileList = new ArrayList();
				// Default limit, kept when the property is missing or not a number.
				long enableFCSCheckSizeLimit = 2048000000L;
				try{
					enableFCSCheckSizeLimit = Long.parseLong(FrameworkProperties.getProperty(context,"emxFramework.enableFCSCheckSizeLimit"));
				}catch(Exception e){
					System.err.println("Unable to read emxFramework.enableFCSCheckSizeLimit from emxSytem.properties");
					e.printStackTrace();
				}
				long totalFileSizeToBeDownloaded = 0;
				boolean isReplicationRequired = false;
				for(int i=0;i<idArray.length;i++)
				{
					fileList.add(new BusinessObjectProxy(idArray[i],formatArray[i],fileArray[i]));
				}
				Map fileReplicationStatus = Checkout.getReplicationStatus(context,fileList);
				// Each map value is a list of in/out proxy pairs; only the in proxy's replication
				// flag and file size are read.
				Set keyset = fileReplicationStatus.entrySet();
				for (Iterator iter = keyset.iterator(); iter.hasNext();)
				{
					Map.Entry mEntry = (Map.Entry) iter.next();
					ArrayList outList = (ArrayList)mEntry.getValue();
					for ( int i=0; i<outList.size(); i++ )
					{
						BusinessObjectProxy.BopInOutPair bIopPair = (BusinessObjectProxy.BopInOutPair)outList.get(i);
						if(!bIopPair.getInBop().isReplicated())
						{
							isReplicationRequired = true;
							totalFileSizeToBeDownloaded = totalFileSizeToBeDownloaded + (bIopPair.getInBop().getFileSize());
						}
					}
				}

				String server = "";
				// Integer division truncates at each step. Example: 3,145,728 bytes is 3072 KB,
				// which is not below 1024, so 3072/1024 gives 3 MB; 500,000 bytes gives 488 KB.
				long fileSizeTobeDownloadedInKB = totalFileSizeToBeDownloaded/1024l;
				if(fileSizeTobeDownloadedInKB < 1024){
					server = fileSizeTobeDownloadedInKB + " KB";
				}
				else if((fileSizeTobeDownloadedInKB/1024) < 1024){
					long MB = (fileSizeTobeDownloadedInKB/1024);
					server = String.valueOf(MB + " MB");
				}
				else{
						
					// Example: 2,147,483,648 bytes is 2,097,152 KB; divided by 1024 that is 2048,
					// not below 1024, so the message says 2 GB.
					long GB = (fileSizeTobeDownloadedInKB/1024/1024);							
					
					server = String.valueOf(GB + " GB");
				}
				// The size string goes into the emxComponents.CommonDownload.FSC.InfoMessage
				// resource and replaces the default message even when nothing needs replication,
				// which gives 0 KB.
				hmReturn.put("FCSSyncMessage",MessageUtil.getMessage(context, null, "emxComponents.CommonDownload.FSC.InfoMessage", new String[] {server}, null,context.getLocale(), "emxComponentsStringResource"));
				
				// The limit is compared with the kilobyte total: with the default of
				// 2,048,000,000, 3072 KB of unreplicated files still gives False.
				if(!isReplicationRequired || fileSizeTobeDownloadedInKB < enableFCSCheckSizeLimit)
				{
					hmReturn.put("enableFCSCheck","False");
					
				}
				else
				{
					hmReturn.put("enableFCSCheck","True");
				}
    		}
		}
    	catch(Exception ex)
    	{
    		System.err.println("Unable to process document for FCS Check required or not");
    		ex.printStackTrace();
    	}
    	return hmReturn;

    }

	/**
	 * Submits a background job that runs replicateDocumentFCS in emxCommonDownloadBase, with one
	 * argument per file in the form id|format|fileName, e.g. id|generic|a.pdf. The job deletes
	 * itself on completion and does not notify the owner. Arrays of unequal length throw before
	 * anything is submitted.
	 */
	public static void replicateFCSDocumetsInBackground(Context context, String [] strObjectId, String [] strFileName, String [] strFormat) throws Exception{
		Job job = null;
		if(strObjectId.length == strFormat.length && strFormat.length == strFileName.length)
		{
			String [] args = new String[strObjectId.length];
			for(int i=0;i<strObjectId.length;i++)
			{
				args[i] = strObjectId[i] + "|" + strFormat[i] + "|" + strFileName[i];
			}
			job = new Job("emxCommonDownloadBase","replicateDocumentFCS",args);
			job.setActionOnCompletion("Delete");
			job.setNotifyOwner("No");
			job.createAndSubmit(context);
		} else {
			throw new Exception("Invalid File Info Passed");
		}
	}


    /**
     * Goes through HttpVcCheckout with file sizes and content types. Besides the shared V10 and
     * length checks, it shapes the action URL. For exactly one object and one file name, the
     * URL-encoded name is appended, e.g. action/report.pdf; for several files the current time in
     * milliseconds is appended instead.
     */
    public static Map checkout( Context context,
                                String[] obid,
                                String[] filenames,
                                String []formats,
                                String[] checkoutLock,
                                long []fileSize,
                                String[] itemIDs,
                                String[] contentType,
                                boolean setLock,
                                String callbackParam1,
                                String callbackParam2,
                                HttpServletRequest request,
                                HttpServletResponse response )
        throws FrameworkException
    {
        try {

            Map urlInfo = new HashMap();
            if(!isV10Server){
                return urlInfo;
            }

            if(obid.length != formats.length || formats.length != filenames.length)
            {
                return urlInfo;
            }

            TicketWrapper ticketWrapper = HttpVcCheckout.doIt(context,
                                  obid,
                                  filenames,
                                  formats,
                                  checkoutLock,
                                  fileSize,
                                  itemIDs,
                                  contentType,
                                  setLock,
                                  callbackParam1,
                                  callbackParam2,
                                  request,
                                  response );


            String ticket = ticketWrapper.getExportString();
            String action = ticketWrapper.getActionURL();
            if(obid.length == 1 && filenames.length == 1) {
                 String filePath = filenames[0];

                 // for a single file the action URL ends with the encoded file name
                 filePath = XSSUtil.encodeForURL(context, filePath);
    	         action = action + "/" + filePath;
            } else {
                 action = action + "/" +  System.currentTimeMillis();
            }

            urlInfo.put( "action",action  );
            urlInfo.put( "ticket", ticket );
            urlInfo.put( "jobTicket", McsBase.resolveFcsParam("jobTicket") );

            return urlInfo;
    	}
    	catch (Exception e) {
    		throw new FrameworkException( e );
    	}
    }


    /**
     * Commits one uploaded file through HttpCheckin, using the ticket from pre-checkin. The
     * has-lock and lock strings count as set only when exactly true. When the FCS classes are
     * absent, the call does nothing.
     */
    public static void checkinMCS( Context context,
                                   String oid,
                                   String ticket,
                                   String format,
                                   String fileName,
                                   String setHaslock,
                                   String setLock,
                                   HttpServletRequest request,
                                   HttpServletResponse response )
        throws FrameworkException
    {

        try {
            if (isV10Server){
                BusinessObjectProxy fileProxy =
                new BusinessObjectProxy( oid,
                                         format,
                                         fileName,
                                         setHaslock.equals("true"),
                                         setLock.equals("true") );
                ArrayList fileProxies = new ArrayList();
                fileProxies.add( fileProxy );
                HttpCheckin.doIt(context, ticket, fileProxies, request, response );
            }
       }
        catch (Exception e) {
            throw new FrameworkException( e );
        }
}

    /**
     * Wraps the single-file arguments into one-element lists and forwards them with _setHasLock
     * false, so the given setHasLock and unLock strings decide each flag. Exceptions are printed
     * and rethrown unchanged.
     */
    public static void checkinUpdate(Context context,
 		   String objectId,
 		   String jobTicket,
 		   String fileFormat,
 		   String objectFileName,
 		   String setHasLock,
 		   String unLock,
        		   String strComment) throws Exception 
    {
    		try
    		{
    			StringList objectIds = new StringList(1);
    	    	 StringList objectFormats = new StringList(1);
    	    	 StringList objectFileNames = new StringList(1);
    	    	 StringList objectSetHasLock = new StringList(1);
    	    	 StringList objectUnLock = new StringList(1);
    	    	 
    	    	 objectIds.add(objectId);
    	    	 objectFormats.add(fileFormat);
    	    	 objectFileNames.add(objectFileName);
    	    	 objectSetHasLock.add(setHasLock);
    	    	 objectUnLock.add(unLock);
    	    	 
    	    	 checkinUpdate(context,objectIds,jobTicket,objectFormats,objectFileNames,strComment,objectSetHasLock,objectUnLock,false);
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    			throw ex;
    		}
    }
    /**
     * Checks in files already uploaded under jobTicket, building one BusinessObjectProxy per
     * object. With _setHasLock true, both flags are true for each file and the flag lists are not
     * read. With it false, the two flag lists must match in size, and each flag is true only for
     * the exact string true. Unequal id, format and file-name list sizes, or unequal flag lists in
     * the second mode, return without a check-in.
     */
    public static void checkinUpdate( Context context,
                                   StringList objectId,
                                   String jobTicket,
                                   StringList fileFormat,
                                   StringList objectFileName,
                                   String strComment,
                                   StringList setHasLock,
                                   StringList unLock,
                                   boolean _setHasLock )
        throws FrameworkException
    {

        try {
            if (isV10Server){
            	// These starting values serve the _setHasLock case; in the other mode they are
            	// overwritten on each pass of the loop.
            	boolean setLock = true ;
				boolean unlock = true;

				if(_setHasLock || setHasLock.size() == unLock.size())
				{
					if(objectId.size() != fileFormat.size() || objectId.size() != objectFileName.size())
					{
						return;
					}
				}
				else
				{
					return;
				}

				ArrayList fileProxies = new ArrayList();
				for(int i=0;i<objectId.size();i++)
				{
					if(!_setHasLock)
					{
						setLock = setHasLock.get(i).equals("true") ;
						unlock = unLock.get(i).equals("true");
					}

					fileProxies.add(new BusinessObjectProxy((String)objectId.get(i),
														(String)fileFormat.get(i),
														(String)objectFileName.get(i),
														setLock,unlock));
				}
                // The comment and ticket are given once for the whole list of proxies.
                Checkin.doIt(context, strComment,jobTicket, fileProxies);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException( e );
        }
    }


    /**
     * Returns the plain name jobReceipt when the FCS classes are absent, otherwise the
     * FCS-resolved form of that name.
     */
    public static String getJobReceiptParameterName(Context context) throws FrameworkException {

        try {
        	String jobReceiptParam = "jobReceipt";
        	if(isV10Server){
        		jobReceiptParam = McsBase.resolveFcsParam( "jobReceipt");
        	}
            return jobReceiptParam;
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method will return the status of the FCS Replication feature
     * @param context Context of the logged in user
     * @return True: If FCS is enable for the system;False: If FCS is not enable for the system.
     */
    public static boolean isFCSCheckEnabled(Context context) {
		// A missing property or a read error leaves false; any text other than true, ignoring
		// case, also parses as false.
		boolean isFCSCheckEnabled = false;
		try{
			isFCSCheckEnabled = Boolean.parseBoolean(FrameworkProperties.getProperty(context, "emxFramework.enableFCSCheck"));
		}catch(Exception e){
			System.err.println("Unable to read enableFCSCheck property from emxSystem.properties. Setting it to false by default");
			e.printStackTrace();
		}
		return isFCSCheckEnabled;
	}
}
