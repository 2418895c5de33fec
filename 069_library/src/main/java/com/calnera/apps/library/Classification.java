package com.calnera.apps.library;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/****************************************************************************************
 * Classification (Extends: LibraryCentralCommon)
 *
 * This application class is responsible for the creation of required businessobject.
 *****************************************************************************************/
public class Classification extends LibraryCentralCommon
{
    //This jpo-name of Classification. 
    public static final String CLASSIFICATION_JPO = "emxClassification";

    //This jpo-name of Classification Find Objects. 
    public static final String  FINDOBJECTS_JPO      = "emxLibraryCentralFindObjects";

    //The Event Type name used for this class's subscribable events, such as " Approved".
    public static final String CLASSIFICATION_EVENT_TYPE_NAME 	= "Classification";

    /**
     * Constructs a new Classification object.
     * @exception Exception when the operation fails.
     */
    public Classification() throws Exception{}

    /**
     * Constructs a new Classification object.
     * @param bo A businessobject.
     * @exception Exception when the operation fails.
     */
    public Classification(BusinessObject bo) throws Exception
    {
        // Every constructor passes straight to LibraryCentralCommon; this class keeps no state of
        // its own.
        super(bo);
    }

    /**
     * Constructs a new Classification object.
     * @param objectId Specifies the Classification's id.
     * @exception Exception when the operation fails.
     */
    public Classification(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new Classification object.
     * @param oid Specifies the classification decorated oid.
     * @exception Exception when the operation fails.
     */
    public Classification(DecoratedOid oid)
            throws Exception
    {
        // getOID is evaluated before the superclass constructor runs, so a null oid throws
        // NullPointerException here.
        super(oid.getOID());
    }

    /**
     * This function is used to provide JPO-Name.
     * @returns java.lang.String JPO-Name.
     */
    @Override
    public String getJpoClassName()
    {
        // Subclasses override this name, but the methods in this class name CLASSIFICATION_JPO
        // directly and ignore the override.
        return CLASSIFICATION_JPO;
    }

    /**
     * This will retain the type name when subscribing to this specific object.
     *
     * @returns type name for this event.
     */
    public String getEventTypeName()
    {
        // Prefix for getEventString. With BASE_APPROVED it gives "Classification Approved".
        return CLASSIFICATION_EVENT_TYPE_NAME;
    }

    /**
     * Returns Event Type name and finish event type string, for example, "Classification Approved".
     * The folder content events are returned unchanged.
     *
     * @param  base .Cannot be NULL.
     * @return String formated for this type
     */
    public String getEventString(String base) {
        // Calls getEventTypeName rather than the constant, so a subclass override changes the
        // prefix.
        String objClassStr = getEventTypeName();
        // The base constants begin with a space, so " Approved" becomes "Classification Approved".
        // The three folder content events keep their plain names.
        String eventStr =  (base == EVENT_CONTENT_ADDED  || base == EVENT_CONTENT_MODIFIED || base == EVENT_CONTENT_REMOVED ) ? base : objClassStr + base;

        return (eventStr);
    }

    /**
     * Adds one or more objects to this classification as classified items.
     *
     * @param context The ematrix context of the request.
     * @param children Unique Ids (String) of the objects that are to be children.
     * @return none.
     * @exception throws Exception if the operation fails.
     */
    public void addClassifiedItems(Context context,String[] children) throws FrameworkException
    {
        try
        {
            // Read with getInfo so the JPO receives this object's id as a plain string.
            String id           = this.getInfo(context,"id");
            String relationship =  RELATIONSHIP_CLASSIFIED_ITEM;

            // The map keys are passed verbatim to addChildren, so renaming one changes what that
            // method receives.
            HashMap hm          = new HashMap();
            hm.put("objectId",      id);
            hm.put("relationship",  relationship);
            hm.put("childIds",      children);

            String[] methodargs = JPO.packArgs(hm);
            // This always calls the Classification JPO, even on a GeneralClass, because it uses
            // the constant and not getJpoClassName(). The one-element array holding null is the
            // JPO constructor argument list.
            JPO.invoke(     context,
                    CLASSIFICATION_JPO,
                    new String[]    { null },
                    "addChildren",
                    methodargs);
        }
        catch(Exception e)
        {
            // Every failure, including one raised inside the JPO, reaches the caller as a
            // FrameworkException that keeps the cause.
            throw new FrameworkException(e);
        }
    }

    /**
     * The findObjects function gets the objects given the search parameters such as subclass,
     * relationship, table current, filter etc.
     *
     * @param context The ematrix context of the request.
     * @param paramMap Contains all the parameters from the request.
     * @return MapList contains objects found from the search.
     * @exception throws Exception if the operation fails.
     */
    public static MapList findObjects(Context context, Map paramMap)
            throws FrameworkException
    {
        // Static, so no Classification instance is needed. All request parameters are nested whole
        // under the single key "paramMap".
        MapList searchList  = new MapList();
        try
        {
            HashMap hm      = new HashMap();
            hm.put("paramMap", paramMap);

            String[] methodargs = JPO.packArgs(hm);
            // The empty list above is only an initial value and is replaced by the JPO's result.
            searchList =(MapList) JPO.invoke(       context,
                    FINDOBJECTS_JPO,
                    new String[]    { null },
                    "findObjects",
                    methodargs,
                    MapList.class);
        }
        catch(Exception e)
        {
            // A failed search throws instead of returning a partial or empty list.
            throw new FrameworkException(e);
        }

        return searchList;
    }


    /**
     * Builds a String list of subscribable events for this type. Prepends
     * the event type name to each object base event.
     *
     * @return StringList of subscribable event strings
     */
    @Override
    public StringList getSubscribableEvents()
    {

        StringList outStr = new StringList();
        // The order is fixed: the three type-prefixed object events come first, then the three
        // content events without a prefix.
        outStr.addElement(getEventString(BASE_APPROVED));
        outStr.addElement(getEventString(BASE_MODIFIED));
        outStr.addElement(getEventString(BASE_DELETED));
        outStr.addElement(EVENT_CONTENT_ADDED);
        outStr.addElement(EVENT_CONTENT_MODIFIED);
        outStr.addElement(EVENT_CONTENT_REMOVED);

        return outStr;
    }



    /**
     * Builds a String list of subscribable events for this type. Prepends
     * the event type name to each object base event.
     *
     * @return StringList of subscribable event strings
     */
    @Override
    public StringList getSubscribableEvents(Context context)
    {

        // This builds the same list as the no-argument overload and never uses the context. Keep
        // the two in step.
        StringList outStr = new StringList();
        outStr.addElement(getEventString(BASE_APPROVED));
        outStr.addElement(getEventString(BASE_MODIFIED));
        outStr.addElement(getEventString(BASE_DELETED));
        outStr.addElement(EVENT_CONTENT_ADDED);
        outStr.addElement(EVENT_CONTENT_MODIFIED);
        outStr.addElement(EVENT_CONTENT_REMOVED);

        return outStr;
    }

    /**
     * This creates the part using businessobject and connects to the classification 
     * object. Also the Product trigram is enforced before creating the part using
     * businessobject.
     *
     * @param context The ematrix context of the request.
     * @param strPartId Part id
     * @param parentObjId classification object id
     * @param strPartType part type of the specified part
     * @param strName part name
     * @param strPartRevision part revision
     * @param strPartPolicy part policy
     * @param strDescription part description
     *
     * @return Map returned by the JPO for the created part.
     * @exception throws Exception if the operation fails.
     */
    public static Map createAndConnectPart(Context context,
            String strPartId,
            String parentObjId,
            String strPartType,
            String strName,
            String strPartRevision,
            String strPartPolicy,
            String strDescription) throws FrameworkException{

        // Key names, including the lower-case "strparentObjId", are passed verbatim to the JPO
        // method.
        Map partMap = new HashMap();
        partMap.put("strPartId", strPartId);
        partMap.put("strparentObjId", parentObjId);
        partMap.put("strPartType", strPartType);
        partMap.put("strName", strName);
        partMap.put("strPartRevision", strPartRevision);
        partMap.put("strPartPolicy", strPartPolicy);
        partMap.put("strDescription", strDescription);
        Map newPartMap = new HashMap();

        try
        {
            // The license check runs before the JPO call, so nothing is created when it fails. Its
            // exception is wrapped like a JPO failure.
            ComponentsUtil.checkLicenseReserved(context, LIB_LBC_PRODUCT_TRIGRAM);

            // Passes null as the constructor argument array, unlike addClassifiedItems.
            newPartMap = (Map)JPO.invoke(   context,
                    CLASSIFICATION_JPO,
                    null,
                    "createAndConnectPart",
                    JPO.packArgs(partMap),
                    Map.class);
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }

        return newPartMap;
    }

    /**
     * This adds childs to the given bus id.
     *
     * @param context The ematrix context of the request.
     * @param parentId parent id
     * @param childIds to be added to the parentId
     *
     * @return String return message.
     * @exception throws Exception if the operation fails.
     */
    public static String addEndItems(Context context, String parentId, String[] childIds) throws FrameworkException{

        Map addchildereninfoMap = new HashMap();
        addchildereninfoMap.put("parentId", parentId);
        addchildereninfoMap.put("childIds", childIds);

        // "false" is only a placeholder. A failed call throws rather than returning it.
        String strMessage  = "false";
        try
        {
            // The result is whatever string the JPO method returns.
            strMessage = (String)JPO.invoke(   context,
                    CLASSIFICATION_JPO,
                    null,
                    "addEndItems",
                    JPO.packArgs(addchildereninfoMap),
                    String.class);
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }


        return strMessage;

    }
}
