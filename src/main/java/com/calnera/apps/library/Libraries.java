package com.calnera.apps.library;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/****************************************************************************************
 * Libraries (Extends: LibraryCentralCommon)
 *
 * This application class is responsible for the creation of required businessobject.
 *****************************************************************************************/

public class Libraries extends LibraryCentralCommon
{
    //This jpo-name of Libraries. 
    public static final String LIBRARIES_JPO = "emxLibraries";

    //The Event Type name used for this class's subscribable events, such as " Approved".
    public static final String LIBRARY_EVENT_TYPE_NAME 	= "Library";

    //The object row id array.
    private  String[] objectRowIDArray;

    /**
     * Constructs a new Libraries object.
     * @param bo A businessobject.
     * @exception Exception when the operation fails.
     */
    public Libraries(BusinessObject bo) throws Exception
    {
        // All constructors pass straight to LibraryCentralCommon. The row id array starts out
        // null.
        super(bo);
    }

    /**
     * Constructs a new Libraries object.
     * @param objectId Specifies the libraries's id.
     * @exception Exception when the operation fails.
     */
    public Libraries(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     *Constructs a new Libraries object.
     * @param oid the decorated oid of the object.
     * @exception Exception when the operation fails.
     */
    public Libraries(DecoratedOid oid)
            throws Exception
    {
        // getOID runs before the superclass constructor, so a null oid throws NullPointerException
        // here.
        super(oid.getOID());
    }

    /**
     * Constructs a new Libraries object.
     * @exception Exception when the operation fails.
     */
    public Libraries() throws Exception
    {
    }

    /**
     * This function is used to provide JPO-Name.
     * @returns java.lang.String JPO-Name.
     */
    @Override
    public String getJpoClassName()
    {
        // GeneralLibrary overrides this with its own JPO name.
        return LIBRARIES_JPO;
    }

    /**
     * This will retain the type name when subscribing to this specific object.
     *
     * @returns type name for this event.
     */
    public String getEventTypeName()
    {
        // Prefix for getEventString, inherited unchanged by GeneralLibrary.
        return LIBRARY_EVENT_TYPE_NAME;
    }
    /**
     * Returns Event Type name and finish event type string, for example, "Library Approved".
     * The folder content events are returned unchanged.
     * 
     * @param  base .Cannot be NULL.
     * @return String formated for this type
     */
    public String getEventString(String base){
        // Calls getEventTypeName rather than the constant, so a subclass override changes the
        // prefix.
        String objClassStr = getEventTypeName();
        // " Deleted" becomes "Library Deleted". The three folder content events are returned
        // without a prefix.
        String eventStr =  (base == EVENT_CONTENT_ADDED  || base == EVENT_CONTENT_MODIFIED || base == EVENT_CONTENT_REMOVED ) ? base : objClassStr + base;

        return (eventStr);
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
        StringList outStr = new StringList(9);
        // The order is fixed: the three type-prefixed object events come first, then the three
        // content events.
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
     * @param context - a matrix context.
     * @return StringList of subscribable event strings
     */
    @Override
    public StringList getSubscribableEvents(Context context)
    {
        StringList outStr = new StringList(9);
        // This builds the same list as the no-argument overload and never uses the context. Keep
        // the two in step.
        outStr.addElement(getEventString(BASE_APPROVED));
        outStr.addElement(getEventString(BASE_MODIFIED));
        outStr.addElement(getEventString(BASE_DELETED));
        outStr.addElement(EVENT_CONTENT_ADDED);
        outStr.addElement(EVENT_CONTENT_MODIFIED);
        outStr.addElement(EVENT_CONTENT_REMOVED);

        return outStr;
    }


    /**
     * This returns the object row id array.
     * @return  String[] object id row array.
     */
    public  String[] getObjectRowID()
    {
        // Returns the stored array itself, not a copy. It is null until setObjectRowID is called.
        return objectRowIDArray;
    }

    /**
     * This sets the object row id array.
     * @param objectRowIDArray Contains objectrowidarray.
     */
    public  void setObjectRowID(String[] objectRowIDArray)
    {
        // Keeps the caller's array reference, so later changes the caller makes to that array show
        // through getObjectRowID.
        this.objectRowIDArray = objectRowIDArray;
    }

}
