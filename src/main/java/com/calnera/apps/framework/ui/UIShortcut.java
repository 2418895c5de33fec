/*
 * Keeps a pair of string lists for each object id: index 0 is a recently viewed list and index 1 a
 * list of collection facet states. Each constructor seeds one entry with two empty lists, and the
 * no-argument constructor uses the key "Shortcut_Content". setShortcutMap can add or replace
 * entries, but only with arrays of length two. The getters and facet updaters assume the key was
 * seeded, and they return or change the stored lists directly.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class UIShortcut {

    public UIShortcut(){
       this("Shortcut_Content");
    }

    /**
     * Runs after the field initializer, so shortcutMap already exists when the entry is put, even
     * though the field is declared below.
     */
    public UIShortcut(String objectId){
      ArrayList [] value = new ArrayList[2];

      for(int i=0;i<2;i++){
           value[i] = new ArrayList();
      }
      shortcutMap.put(objectId,value);
    }

   /**
     * shortcutMap holds the objectId as the key and an array containing a recentlyViewedList
     * and a collectionStates list
     */
    private Hashtable shortcutMap = new Hashtable();

    public ArrayList []  getShortcutMap(String objectId){
        Object obj = shortcutMap.get(objectId);
        return (ArrayList[])obj;
    }

    public void setShortcutMap(String objectId, ArrayList [] newValue) throws FrameworkException{
        // The two-slot layout is enforced here so that the index 0 and index 1 lookups elsewhere
        // stay valid.
        if (newValue.length != 2)
            throw new FrameworkException("Length of value array must be two");
        shortcutMap.put(objectId,newValue);
    }


    public ArrayList getRecentlyViewedList(String objectId){
          ArrayList [] value = (ArrayList []) shortcutMap.get(objectId);
          // An objectId that was never seeded makes value null, and this line then throws
          // NullPointerException.
          return value[0];       // index 0 holds the recently viewed list
    }

    public ArrayList getCollectionStateList(String objectId){
          ArrayList [] value = (ArrayList []) shortcutMap.get(objectId);
          return value[1]; // index 1 holds the collection states list
    }

    public void updateClipboardFacetState(String objectId){
        ArrayList states = getCollectionStateList(objectId);
        // Adds "facet1" at most once, so repeated calls leave a single entry; "facet0" is handled
        // the same way below.
        if(!states.contains("facet1") )
            states.add("facet1");
    }

    public void updateRecentlyViewedFacetState(String objectId){
        ArrayList states = getCollectionStateList(objectId);
        if(!states.contains("facet0") )
            states.add("facet0");
    }

    /**
     * Writes every key and its two lists to standard output, casting each list element to String.
     */
    public void print(){
        System.out.println("shortcutMap :"+shortcutMap);
        Set keySet = shortcutMap.keySet();
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            System.out.println("Key:"+key);
            ArrayList [] value = (ArrayList [])shortcutMap.get(key);
            for (int i=0; i<value.length;i++){
                System.out.println("Value:");
                ArrayList valueList = value[i];
                for (Iterator iterator1 = valueList.iterator(); iterator1.hasNext();) {
                    String val = (String) iterator1.next();
                    System.out.println(val+",");
                }
            }
        }
    }

}
