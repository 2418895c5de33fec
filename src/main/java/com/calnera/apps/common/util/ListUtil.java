package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The <code>ListUtil</code> class contains various methods for assisting
 * in performing generic operations on Lists.
 *
 */
public final class ListUtil {
    
    // No construction
    private ListUtil() { }
    
    /**
     * Compares 2 list of values returning good values based on
     * the good:
     * 
     * First List is the orginal or old information
     * Second List is the new information
     * 
     * added = new - old
     * removed = old - new
     * common = elements in both old and new
     * 
     * 
     * @param oldlist   - original or first List
     * @param newlist   - new or second list
     * @param added     - empty list to hold the added values
     * @param removed   - empty list to hold the remove values
     * @param common    - empty list to hold the common values 
     */
    public static void compareLists(List oldlist, List newlist, List added, List removed ,List common){
        // Matching uses equals. When oldlist is empty, added receives all of newlist and removed
        // and common are left untouched. Example: old [a,b], new [b,c] gives added [c], removed
        // [a] and common [b].
        added.addAll(newlist); //add all of the elements
        if ( oldlist.size() > 0 ) { //size is 0 - set equal
        	added.removeAll(oldlist);	//remove elements already in list
        	removed.addAll(oldlist);
        	removed.removeAll(newlist);
        	common.addAll(oldlist);
        	common.retainAll(newlist);
        	
        }
    }
    
    /**
     * Get the common elements. Typically the left list is a base
     * list we want to compare the right list against
     * 
     * @param left      Left List, this should be a larger list
     * @param right     right List
     * @return List of common elements
     */
    public static List getCommonElements(MapList left, MapList right){
        // Cost is left.size() times right.size() because Vector.contains is a linear scan. The
        // result follows right's order and repeats ids duplicated in right. A map lacking "id"
        // contributes null, which matches another null.
        Vector newlist = new Vector();
        List common = new ArrayList();
        
        //put the left side into a vector
        for(int i=0; i < left.size(); i++){
            Map objMap =  (Map)left.get(i);
            String objId = (String)objMap.get("id");
            newlist.addElement(objId);
        }
        
        //get the common
        for(int j=0; j < right.size(); j++){
            Map objMap = (Map)right.get(j); //get map
            String objId = (String)objMap.get("id"); //get id
            //Does the right exist in left? 
            if(newlist.contains(objId)){
                common.add(objId); 
            }
        }
        
        return common;
        
    }
    
    
    /**
     * Compare a MapList (containing id's) to a string id. Determine if the id is 
     * in the ID fields for list. If it is, then return true
     * 
     * @param maplist   MapList containing id's
     * @param id        ID to check
     * @return true     String ID is in MapList
     *         false    String ID is not in MapList
     */
    public static boolean compareToMap(MapList maplist, String id){
        
        // A null id returns true if any map lacks an "id" entry.
        Vector newlist = new Vector();
        
        //get the ids from maplist.
        for(int i=0; i < maplist.size(); i++){
            Map objMap =  (Map)maplist.get(i);
            String objId = (String)objMap.get("id");
            newlist.addElement(objId);
        }
        //check if id is in maplist
        if(newlist.contains(id)){
            return true;
        }else{
            return false;
        }
    }
}
