/*
 * Turns readable access names such as "Read Write" into access bits and checks them against a
 * matrix.db.Access. The name, with its spaces removed, selects the property
 * emxComponents.AccessMapping.<name>, whose comma-separated value lists right names. Each right
 * name is lowercased and turned into a bit number through the _accessBits map inherited from
 * AccessUtil. hasAccess needs every bit to be set, setAccessRight builds an Access holding all of
 * them, and checkUserAccess tries names from the widest to the narrowest.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Locale;

import matrix.db.Access;
import matrix.db.Context;
import matrix.util.IntList;
import matrix.util.StringItr;

/**
 * <code>ObjectAccess</code> class provides methods to check current user
 * has access to the dataObject or convert the human readable access string
 * to matrix.db.Access value.
 *
 */

public final class ObjectAccess extends AccessUtil {

    /**
     * Same text as the last name that checkUserAccess tries before it falls back to "None".
     */
    public static final String READ_WO_DOWNLOAD = "Read WO Download"; 
    
    /**
     * Private so that the class is used only through its static methods.
     */
    private ObjectAccess() throws Exception
    {
        
    }
    
    /**
     * The order of the tests decides the result: the first name whose bits are all granted wins.
     * An Access holding every bit of "Add Remove" reports that even though "Read" would also
     * match, and "None" comes back when no name matches. The property lookups use a null context.
     */
    public static String checkUserAccess(Access access,String language) throws Exception 
    {
        if (hasAccess(access,"Add Remove",language)){
            return "Add Remove";
        }
        else if(hasAccess(access,"Remove",language)){
            return "Remove";
        }
        else if(hasAccess(access,"Add",language)){
            return "Add";
        }
        else if(hasAccess(access,"Read Write",language)){
            return "Read Write";
        }
        else if(hasAccess(access,"Read",language)){
            return "Read";
        }
        else if(hasAccess(access,"Read WO Download",language)){
            return "Read WO Download";
        }
        else {
            return "None";
        }
    } 
    
    public static boolean hasAccess(Access access, String accessName, String language) throws Exception {
        return hasAccess(null,access,accessName,language);
    }
    
    /**
     * Returns false as soon as one mapped bit is missing. A right name that has no bit mapping
     * throws an exception whose message comes from the string resource for the given language.
     */
    public static boolean hasAccess(Context context, Access access, String accessName, String language) throws Exception {
        
        // Spaces are removed to build the property key, so "Add Remove" looks up
        // emxComponents.AccessMapping.AddRemove.
        String key = FrameworkUtil.findAndReplace(accessName," ","");
        String accessRights = EnoviaResourceBundle.getProperty(context, "emxComponents.AccessMapping."+key.trim());
        StringItr itr            = new StringItr(FrameworkUtil.split(accessRights, ","));
        boolean accessGranted    = true;
        String  aItem            = "";
        String  accessCharString = "";
        
        while( itr.next() ){
            aItem = ((String)itr.obj()).toLowerCase();
            accessCharString = (String)_accessBits.get(aItem);
            // A null, empty or literal "null" bit value all count as an unmapped right name.
            if (accessCharString == null || "".equals(accessCharString)|| "null".equals(accessCharString)){
                //Access string is not in java hash map
                throw new Exception( EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource" , new Locale(language),"emxComponents.ObjectAccess.InvalidAccessException"));
            }
            else if (!access.has(new Integer(accessCharString)) ){
                accessGranted = false;
                break;
            }
        }  
        
        return accessGranted;
    }
    
    public static Access setAccessRight(String accessName, String language) throws Exception {
        return setAccessRight(null,accessName,language);
    }
    
    /**
     * Collects the bit of every mapped right into an IntList and applies them together through
     * processIntList, with the same checks as hasAccess; the result is a new Access, not a change
     * to an existing one.
     */
    public static Access setAccessRight(Context context, String accessName, String language) throws Exception {
        String key = FrameworkUtil.findAndReplace(accessName," ","");
        String accessRights = EnoviaResourceBundle.getProperty(context, "emxComponents.AccessMapping."+key.trim());
        StringItr itr            = new StringItr(FrameworkUtil.split(accessRights, ","));
        Access access            = new Access();
        String  aItem            = "";
        String  accessCharString = "";
        IntList accessList       = new IntList();
       
        while( itr.next() ){
            aItem = ((String)itr.obj()).toLowerCase();
            accessCharString = (String)_accessBits.get(aItem);
            if (accessCharString ==null || "".equals(accessCharString)|| "null".equals(accessCharString)){
                //Access string is not in java hash map
                throw new Exception( EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource" , new Locale(language),"emxComponents.ObjectAccess.InvalidAccessException"));
            }
            else{
                int  accessBit   = new Integer(accessCharString).intValue();
                accessList.addElement(accessBit);
            }
        }  
        
        access.processIntList(accessList);
        return access;
    }

}
