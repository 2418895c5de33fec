package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * This class wraps a URL business object that hangs off a holder object through the Link URL
 * relationship.
 */
public class URL extends DomainObject
{
    /**
     * This is the select expression for the Link URL attribute.
     */
    public static final String SELECT_LINK_URL = getAttributeSelect(ATTRIBUTE_LINK_URL);

    /**
     * Constructs a new URL object.
     */
    public URL()
    {
        super();
    }

    /**
     * Constructs a new URL object with the specified objectId
     *
     * @param objectId       the object id
     * @exception  Exception   if the operation fails
     */
    public URL(String objectId) throws Exception{
        super(objectId);
    }

    public URL(BusinessObject busObject){
        super(busObject);
    }

    /* (non-Javadoc)
     * @see com.calnera.apps.domain.DomainObject#clear()
     */
    @Override
    public void clear() throws FrameworkException
    {
        super.clear();
    }


   /**
     * Adds the specified array of URL objects with a connection of type link url.
     * @param context the eMatrix <code>Context</code> object
     * @param objectId - url to be added
     * @param urlHolder - handle to the object for which url is to be added
     * @exception FrameworkException if the operation fails
     */
    public static void addURLs(Context context, String objectId[],URLHolder urlHolder) throws FrameworkException {

        // urlHolder must also be a DomainObject, or the cast throws ClassCastException. objectId
        // holds the ids of existing URL objects to connect.
        DomainRelationship.connect(context, (DomainObject)urlHolder, RELATIONSHIP_LINK_URL, true, objectId,true);

    }

    /**
     * Copy Links from one object to the other.
     *
     * @param context      the eMatrix <code>Context</code> object
     * @param objectId - handle of the Link to be copied
     * @param urlHolder - handle to the object on which links to be copied
     * @throws FrameworkException if the operation fails
     */
    public static void copyURLs(Context context,String[] objectId,URLHolder urlHolder)
      throws FrameworkException , Exception {

        DebugUtil.debug("URL.copyURLs() Enter");

        // Each source is read before create, because create repoints toURL to the new object. The
        // attribute and description writes then land on the copy, not on the source.
        for (int i = 0; i < objectId.length; i++) {

            URL toURL              = new URL(objectId[i]);
            SelectList selectList  = new SelectList(4);
            selectList.add(SELECT_NAME);
            selectList.add(SELECT_DESCRIPTION);
            selectList.add(SELECT_POLICY);
            selectList.add("attribute[" + ATTRIBUTE_LINK_URL + "]");
            // Get source URL details
            Map tmap               = toURL.getInfo(context,selectList);

            // Create new URL
            toURL.create(context,(String)tmap.get(SELECT_NAME),
                                 (String)tmap.get(SELECT_POLICY),
                                  urlHolder);

            // Add attributes from parent to created URL
            toURL.setAttributeValue(context,ATTRIBUTE_LINK_URL,
                                    (String)tmap.get("attribute[" + ATTRIBUTE_LINK_URL + "]"));
            toURL.setDescription(context, (String)tmap.get(SELECT_DESCRIPTION));
        }

        DebugUtil.debug("URL.copyURLs() Exit");
    }

    /**
     * Creates an url and connects it to holder using specified relationship.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param urlName - name of the URL to be created
     * @param policyName - policy
     * @param urlHolder - handle of the object to which URL to be attached
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context,String urlName,String policyName, URLHolder urlHolder) throws FrameworkException {

        // As in addURLs, the holder must also be a DomainObject.
        DomainObject urlHolderObj         = (DomainObject) urlHolder;
        try {
            // The new URL goes into the holder's vault.
            String vaultName                    = getDefaultVault(context,urlHolderObj);
            // The unique string becomes the revision. When no name is given, its last five
            // characters form one, so a suffix ending "48213" gives "URL-48213". The string must
            // be at least five characters long.
            String suffixString                     = getUniqueName("");
            if(urlName == null || urlName.equals(""))
                urlName                         = "URL-" + suffixString.substring(suffixString.length() - 5);
            // This also points this instance at the new object, which getObjectId below relies on.
            this.create(context, TYPE_URL, urlName, suffixString, policyName, vaultName);

            // Only the connect runs under the pushed context. popContext in finally restores the
            // caller's context even when connect throws.
            ContextUtil.pushContext(context);
            try {
                String[] objectArray = new String[1];
                objectArray[0]                  = getObjectId();
                DomainRelationship.connect (context, urlHolderObj, RELATIONSHIP_LINK_URL, true, objectArray,true);
            } finally {
              ContextUtil.popContext(context);
            }

        } catch(Exception ex) {
            // No transaction is opened here, so a failed connect does not undo the create. Callers
            // that need both or neither must wrap this call in one.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the default policy defined for the URL objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return String - the default policy defined for URL objects
     */
    public static String getDefaultPolicy(Context context){
        return POLICY_URL;
    }

    /**
     * Get parent relationship that an url can have
     * @return parent relationship
     * @throws FrameworkException if the operation fails
     */
    protected static String getParentRel() throws FrameworkException{
        return RELATIONSHIP_LINK_URL;
    }

    /**
     * Get a list of url objects that are connected to this URLholder.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param urlHolder - object handle of URLHolder to which the url are attached.
     * @param objectSelect - object selects to be retrieved.
     * @param objectContext - object where clause.
     * @return MapList having urls .
     * @throws FrameworkException if the operation fails
     */
    public static MapList getURLs(Context context,URLHolder urlHolder,StringList objectSelect,String objectContext) throws FrameworkException {

        // This overload passes no relationship selects and no relationship where clause.
        return getURLs(context,urlHolder,objectSelect,null,objectContext,null);
    }

    /**
     * Get a list of url objects that are connected to this URLholder.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param urlHolder - object handle of URLHolder to which the url are attached.
     * @param objectSelect - object selects to be retrieved.
     * @param relationshipSelect  the relationship selects to retrieve, can be null.
     * @param objectContext - object where clause.
     * @param relContext - relationship where clause.
     * @return MapList having urls .
     * @throws FrameworkException if the operation fails
     */
    public static MapList getURLs(Context context, URLHolder urlHolder,
                                          StringList objectSelect,StringList relationshipSelect,
                                          String objectContext,
                            String relContext) throws FrameworkException {

        // The same DomainObject cast rule applies as in the other holder methods.
        DomainObject urlHolderObj         = (DomainObject) urlHolder;

        // The query follows Link URL outward from the holder (getTo false, getFrom true), for any
        // type, one level only.
        MapList mapList                 = urlHolderObj.getRelatedObjects(context,
                                                                      RELATIONSHIP_LINK_URL,
                                                                      DomainObject.QUERY_WILDCARD,
                                                                      false,
                                                                      true,
                                                                      1,
                                                                      objectSelect,
                                                                      relationshipSelect,
                                                                      objectContext,
                                                                      relContext,
                                                                      null,
                                                                      null,
                                                                      null);

        return mapList;
    }

    /**
     * Disconnects the specified URL connections.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIds - connection ids of the urls to be removed
     * @throws FrameworkException if the operation fails
     */
    public static void removeURLs(Context context, String[] objectIds)
    throws FrameworkException {

        // All disconnects share one transaction. Any failure, including a null array, aborts the
        // whole batch and is rethrown as FrameworkException.
        try {
            ContextUtil.startTransaction(context,true);
            for (Iterator itr = Arrays.asList(objectIds).iterator(); itr.hasNext();) {
                String relationshipId       = (String)itr.next();
                DomainRelationship.disconnect(context, relationshipId);
            }

            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Removes the specified URL connections.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIds - connection ids of the urls to be removed
     * @param systemIntegrity - true indicates remove urls object also.
     * @throws FrameworkException if the operation fails
     */
    public static void removeURLs(Context context, String[] objectIds,boolean systemIntegrity)
    throws FrameworkException {

        // objectIds are connection ids. With systemIntegrity, a URL linked only through this
        // connection is deleted; otherwise just the connection is removed.
        if(systemIntegrity){
            ContextUtil.startTransaction(context,true);
            try {
                String urlIdSelect               = "to.id";
                StringList str                    = new StringList(2);
                str.add(urlIdSelect);
                str.add(SELECT_ID);
                MapList relationshipInfoList        = DomainRelationship.getInfo(context,objectIds,str);

                ArrayList busIdList             = new ArrayList();
                ArrayList relIdList             = new ArrayList();

                // Only the reads run under the pushed context. It is popped before any disconnect
                // or delete, which then run as the caller.
                ContextUtil.pushContext(context);
                try {
                    for (Iterator itr = relationshipInfoList.iterator(); itr.hasNext();) {
                        Map tMap                    = (Map)itr.next();
                        String urlId                = (String) tMap.get(urlIdSelect);
                        String relationshipId       = (String) tMap.get(SELECT_ID);
                        String path                 = "";
                        // check if the url is connected to other objects
                        path = MqlUtil.mqlCommand(context,
                                                  "expand bus $1 terse to limit $2 dump", new String[]{urlId,"2"});

                        // A single non-empty line means this connection is the URL's only one, so
                        // the object is deleted. Several lines or empty output keep the object and
                        // drop just the connection.
                        if(path.indexOf("\n") == -1 && !path.equals("")) {
                            DebugUtil.debug("Deleting businessobject ",urlId);
                            busIdList.add(urlId);
                        }
                        else {
                            DebugUtil.debug("Deleting connection ",relationshipId);
                            relIdList.add(relationshipId);
                        }
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    ContextUtil.popContext(context);
                }
                // Connections are removed before objects are deleted, all inside the transaction
                // started above.
                if(relIdList.size() > 0) {
                    for (Iterator itr = relIdList.iterator(); itr.hasNext();) {
                        String relationshipId       = (String)itr.next();
                        DomainRelationship.disconnect(context, relationshipId);
                    }
                }
                if(busIdList.size() > 0) {
                    // One instance is reused by switching its id for each object.
                    DomainObject url      = DomainObject.newInstance(context);
                    for (Iterator itr = busIdList.iterator(); itr.hasNext();) {
                        String objectId             = (String)itr.next();
                        url.setId(objectId);
                        url.remove(context);
                    }
                }

                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            }

        } else {
            // Without systemIntegrity, no transaction is started here and the URL objects are
            // kept.
            DomainRelationship.disconnect(context, objectIds);
        }
    }
    
    
    /**
     * Updates the Bookmark URL Types
     * @param context The context object
     * @param bookmarkId The String containing Bookmark ID
     * @param linkUrl The String containing URL
     * @throws MatrixException containing the exception message
     */
    public void updateBookmarkLinkUrl(Context context, String bookmarkId, String linkUrl) throws MatrixException {
        try {
            // This is checked only when assertions are enabled; otherwise a null or empty id
            // reaches setId.
            assert(ProgramCentralUtil.isNotNullString(bookmarkId));
            
            if (ProgramCentralUtil.isNotNullString(linkUrl)) {
                //Clean up the string first by removing Bookmark HTML markup
                linkUrl =linkUrl.replaceAll("<P>", "").replaceAll("</P>","");
                int urlIndex = linkUrl.indexOf("<A");
                String href = null;
                if(urlIndex != -1){
                    href = linkUrl.substring(urlIndex+1);
                    href = href.substring(href.indexOf(">")+1);
                    int endIndex =  href.indexOf("<");
                    if( endIndex != -1){
                        href = href.substring(0,endIndex);
                    }
                    linkUrl = href;
                }
            }
            DomainObject bookmark = DomainObject.newInstance(context);
            bookmark.setId(bookmarkId);
            // An empty result leaves the stored Link URL untouched.
            if (ProgramCentralUtil.isNotNullString(linkUrl)) {
                bookmark.setAttributeValue(context,ProgramCentralConstants.ATTRIBUTE_LINK_URL, linkUrl);
            }
        } catch (Exception e) {
            throw new MatrixException(e);
        }
    }
    
    /**
     * This returns only the opening anchor tag, and the caller appends the link text and closing
     * tag. A null href appears as the text "null".
     */
    public static String getBookmarkAnchor(String href) throws MatrixException
    {
        StringBuffer linkId = new StringBuffer();
        linkId.append("<a href=\"javascript:openDynamicURLWindow('" + encodeForScriptAttribute(href));
        linkId.append("', '', '', '','','true')\">");

        return linkId.toString();
    }

    private static String encodeForScriptAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder encoded = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.?=_-~,;@!*()+#$".indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                encoded.append(String.format("\\u%04x", (int) c));
            }
        }
        return encoded.toString();
    }
    
    
    /**
     * Parses the Bookmark URI string (formatted for HTML) and retrieves the URI.
     * @param bookmarkNodeStr - Bookmark URI string formatted for HTML. 
     * @return returns String representing Bookmark Node URI.
     */
    public static String parseBookMarkHref(String bookmarkNodeStr) {

        // Null or empty input gives "", and input without "href=" is returned unchanged.
        String nodeUri = "";
        if (ProgramCentralUtil.isNotNullString(bookmarkNodeStr)) {
            
            if (bookmarkNodeStr.contains("href=")) {
                StringList href = FrameworkUtil.split(bookmarkNodeStr, "=");
                int pos = 0;
                int size = null != href ? href.size() : 0;
                for (int i= 0; i < size; i++) { 
                    if(((String) href.get(i)).contains("href")) {
                        pos = i + 1;
                        break;
                    }
                }
                
                if(pos < size) {
                    nodeUri = bookmarkNodeStr.substring(bookmarkNodeStr.indexOf("href=") + 5);
                    int index = nodeUri.indexOf(">");
                    if(index > 1) {
                        nodeUri = nodeUri.substring(1,index - 1);
                    }   
                    
                }
            } else {
                nodeUri = bookmarkNodeStr;
            }
        }
        return nodeUri;
    }
    
    /**
     * Renames the link object and connects it to the root object with the 'Link URL' relationship
     *
     * @param context - the eMatrix <code>Context</code> object.
     * @param linkURL - link url to be connected.
     * @param rootId - root object Id.
     * @param revision - name to give the link object
     * @throws MatrixException if the operation fails
     */
    public void connectBookmark(Context context, String linkURL, String rootId, String revision) throws MatrixException {
        // linkURL is the id of the link object. It is renamed to revision, with the root's
        // physical id as its new revision, and then connected to the root.
        try {
            DomainObject projectobj = DomainObject.newInstance(context,rootId);
            // With a single select, dump returns just the physical id.
            String PhysicalId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3", new String[]{rootId,"physicalid","|"});
            MqlUtil.mqlCommand(context,"modify bus $1 name $2 revision $3", new String[]{linkURL,revision,PhysicalId});
           
            // The rename runs under the caller's context, and only the connect runs under the
            // pushed one.
            ContextUtil.pushContext(context);
            try {
                String[] objectArray = new String[1];
                objectArray[0]   = linkURL;
                DomainRelationship.connect (context, projectobj, DomainConstants.RELATIONSHIP_LINK_URL, true, objectArray,true);
            } finally {
                ContextUtil.popContext(context);
            }
        }
        catch (Exception e) {
            throw new MatrixException(e);
        }
    }
    
    /**
     * Connect the URL to Business Object
     *
     * @param context - the eMatrix <code>Context</code> object.
     * @param objectId - Business Object Id.
     * @param relationshipName - Name of the relationship to used to connect URL objects
     * @throws MatrixException if the operation fails
     */
    
    public void connectBookmark(Context context, String objectId, String relationshipName) throws MatrixException {
        // This connects the given object to this URL with the caller-chosen relationship, under
        // the pushed context. Failures come back as MatrixException.
        try {
            DomainObject busObject = DomainObject.newInstance(context,objectId);
            
            ContextUtil.pushContext(context);
            try {
                DomainRelationship.connect(context, busObject, relationshipName, this);
            }
            finally {
                ContextUtil.popContext(context);
            }
        }
        catch (Exception e) {
            throw new MatrixException(e);
        }
    }

}
