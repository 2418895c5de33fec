/*
 * Extends ProjectSpace with two static helpers: one wraps a String or a StringList into a
 * StringList, and the other caches the derivative types of a type together with the type itself in
 * a shared static field.
 */
package com.calnera.apps.enterprisechange;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.program.ProjectSpace;

import matrix.db.Context;
import matrix.util.StringList;

public class ChangeProject extends ProjectSpace {
    public ChangeProject(){

    }

    public ChangeProject(String id) throws Exception {
        super(id);
    }

    private static StringList _changeProjectTypes = null;

    /**
     * Wraps a single String or a StringList value into a StringList.
     * @param valueToBeSplit
     * @return
     */
    public static StringList toStringList(Object valueToBeSplit) {
        // A null argument gives a new empty list, and a StringList argument is returned as the
        // same instance. Any other non-String value fails the String cast.
        if (valueToBeSplit == null)
            return new StringList();
        StringList resultList = new StringList(1);
        if (valueToBeSplit instanceof StringList) {
            resultList = (StringList) valueToBeSplit;
        } else {
            resultList.addElement((String) valueToBeSplit);
        }
        return resultList;
    }
    
    /**
     * Only the first call runs the MQL query; every later call returns the cached list.
     */
    public static synchronized StringList getAllSubTypes(Context context, String parentType) throws Exception  {
        if (_changeProjectTypes == null) {
            
            StringList types = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", parentType, "derivative", "|"), "|");
            types.addElement(parentType);
            _changeProjectTypes = types;
        }
        
        return _changeProjectTypes;
    }
}
