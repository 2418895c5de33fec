package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Locale;

import matrix.db.Access;
import matrix.db.Context;
import matrix.util.IntList;
import matrix.util.StringItr;

/********************************************************************************
 * This class is used to take the accessitity and translate that to Read,Modify,Delete etc.
 *
 */
public final class ObjectAccess extends AccessUtil {

   /**
    * Only static methods are offered, so instances are never created.
    */
   private ObjectAccess() throws Exception {}                
    /*
    ********************************************************************************************************
    * NOTE:
    * checkUserAccess takes the Access object of a business object and determines the
    * highest of the known access levels that the user has on it.
    *
    * INPUTS:
    * access        The Access object
    * 
    * RETURNS:
    * A String Value of:  Add Remove, Remove, Add, Read Write, Read, Read WO Download or None
    *
    ********************************************************************************************************/
    public static final String READ_WO_DOWNLOAD="Read WO Download";

    /**
     * Levels are tested from strongest to weakest and the first match wins; "None" is returned
     * when none match.
     */
    public static String checkUserAccess(Access access, String language) throws Exception {

        if(hasAccess(access,"Add Remove", language))
            return "Add Remove";
        else if(hasAccess(access,"Remove", language))
            return "Remove";
        else if(hasAccess(access,"Add", language))
            return "Add";
        else if(hasAccess(access,"Read Write", language))
            return "Read Write";
        else if(hasAccess(access,"Read", language))
            return "Read";
        else if(hasAccess(access,"Read WO Download", language))
            return "Read WO Download";
            else
                return "None";
    }
    /*
    ***************************************************************************************
    * This method maps an access string to its access bits to see if the user has all of those 
    * access types 
    *
    * INPUTS:
    * access        The Access object
    * strAcc        The access string (such as "Read WO Download","Read","Read Write","Add Remove")
    *
    *  * RETURNS: true,false
    ****************************************************************************************/
    public static boolean hasAccess(Access access, String strAcc,  String language) throws Exception {
		// The property lookup is made with a null context.
		return hasAccess(null, access, strAcc, language);
   }

    /*
    ***************************************************************************************
    * This method maps an access string to its access bits to see if the user has all of those 
    * access types 
    *
    * INPUTS:
    * context		Context from request
    * access        The Access object
    * strAcc        The access string (such as "Read WO Download","Read","Read Write","Add Remove")
    *
    *  * RETURNS: true,false
    ****************************************************************************************/
      public static boolean hasAccess(Context context, Access access, String strAcc,  String language) throws Exception {
        // Spaces are removed to build the key: "Read WO Download" reads
        // emxComponents.AccessMapping.ReadWODownload, whose value is a comma-separated list of
        // access names.
        String  strMappedAccess = EnoviaResourceBundle.getProperty(context,"emxComponents.AccessMapping."+FrameworkUtil.findAndReplace(strAcc," ","").trim());
        StringItr sitr=new StringItr(FrameworkUtil.split(strMappedAccess,","));
        boolean has = true;
        String target = "";
        String strBit="";
        int bit=0;

        // Following loops thru every element in the access array
        // and checks with the Access object that was passed.

        while( sitr.next() ) {
            target = (String)sitr.obj();
            // Each name is matched lowercase against _accessBits from AccessUtil. An unknown name
            // throws a localized error instead of returning false.
            strBit = (String)_accessBits.get(target.toLowerCase());
            if (strBit == null || "".equals(strBit) || "null".equals(strBit) ) {
               String invalAccExcep = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", new Locale(language),"emxComponents.ObjectAccess.InvalidAccessException");
               throw new Exception(invalAccExcep);
            }


            // All mapped bits are required, so the first missing bit ends the loop with false.
            if( !(access.has(new Integer(strBit))) ) {
                has = false;
                break;
            }

        }

        return( has );
    }


    /*
    ***************************************************************************************
    * This method converts an access string to an actual Access Object
    *
    * INPUTS:
    * acc        The access string 
    *
    * NOTE:
    * The access strings are mapped to access bits through the emxComponents.AccessMapping
    * properties.  If a mapped access is not a known access bit an error will be thrown.
    * 
    ****************************************************************************************/
    public static Access setAccessRight(String acc,  String language) throws Exception {
		return setAccessRight(null, acc, language);
	}

    /*
    ***************************************************************************************
    * This method converts an access string to an actual Access Object
    *
    * INPUTS:
    * context		Context from request
    * acc        The access string 
    *
    * NOTE:
    * The access strings are mapped to access bits through the emxComponents.AccessMapping
    * properties.  If a mapped access is not a known access bit an error will be thrown.
    * 
    ****************************************************************************************/
	public static Access setAccessRight(Context context, String acc,  String language) throws Exception {
		String  strMappedAccess = EnoviaResourceBundle.getProperty(context,"emxComponents.AccessMapping."+FrameworkUtil.findAndReplace(acc," ","").trim());

        StringItr sitr=new StringItr(FrameworkUtil.split(strMappedAccess,","));
        // Every mapped bit is collected and applied at once; an unknown name throws before any
        // Access is returned.
        Access access = new Access();
        String value = "";
        String strBit="";
        int bit=0;
        IntList intlist = new IntList();

        // Following loops thru every element in the access array
        // and sets the Access object that was returned if all goes well.

        while( sitr.next() ) {
            value = (String)sitr.obj();
            strBit = (String)_accessBits.get(value.toLowerCase());
           
            if (strBit == null || "".equals(strBit) || "null".equals(strBit) ) {
                String invalAccExcep = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", new Locale(language),"emxComponents.ObjectAccess.InvalidAccessException");
                throw new Exception(  invalAccExcep );
            }
            else
                bit = new Integer(strBit).intValue();

            intlist.addElement( bit );
        }
        // The Access object gets all the collected bits in one call.
        access.processIntList( intlist );

        return access;
        }
}
