/*
 * Moves relationships from an object's previous revision onto the object itself. Both connected
 * overloads accept either the object or its id and open it when needed. They expand the previous
 * revision one level in the given direction, keeping only related objects that are their own
 * latest revision. For each relationship they keep, they run mod connection with the connection
 * id, the direction and the current object's id. The Map overload chooses relationships by the
 * related object's policy and state, while the String overload adds a where clause and keeps every
 * match.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

public final class RelationshipUtil 
{
    
    private RelationshipUtil() { }
    
    /**
     * A String is used as an object id; any other value is cast to BusinessObject, so any other
     * type fails with a ClassCastException.
     */
    private static BusinessObject getBusinessObject(Object objectOrId) throws Exception
    {
        BusinessObject bo = null;
        
        if ( objectOrId instanceof String) 
        {
            bo = new BusinessObject((String) objectOrId);
        }
        else 
        {
            bo = (BusinessObject) objectOrId;
        }
        
        return bo;
    }
    
    /**
     * policyStateInfo maps a policy name to a List of the states in which a related object's
     * relationship should move; a policy that is missing from it uses the last-state rule below.
     */
    public static void connected(Context context, Object objectOrId, String relPattern, String typePattern, String expandDirection, Map policyStateInfo) throws Exception 
    {
        BusinessObject bo         = getBusinessObject(objectOrId);
        boolean        needToOpen = false;
        
        // The object is opened only when it is not already open, and needToOpen records this so
        // that only an object opened here gets closed at the end.
        if (!(bo.isOpen()))
        {
            needToOpen = true;
            bo.open(context);
        }
        
        // The expansion starts from the previous revision, because its relationships are the ones
        // being moved.
        BusinessObject prevRev = bo.getPreviousRevision(context);
        
        boolean expandTo   = false;
        boolean expandFrom = false;
        
        // The direction is compared ignoring case and checked before any query runs. The string as
        // given, for example "FROM", is what the mod connection command later receives.
        if (expandDirection.equalsIgnoreCase("from"))
        {
            expandFrom = true;
        }
        else if (expandDirection.equalsIgnoreCase("to"))
        {
            expandTo = true;
        }
        else
        {
            throw new IllegalArgumentException("RelationshipUtil.connect: expandDir parameter must be either 'to' or 'from'.");
        }
        
        StringList objectSelectList = new StringList();
        
        objectSelectList.addElement("id");
        objectSelectList.addElement("state");
        objectSelectList.addElement("policy");
        objectSelectList.addElement("current");
        
        StringList relSelectList = new StringList();
        
        relSelectList.addElement("id[connection]");
        
        // Expands one level, and "revision == last" keeps only related objects that are the latest
        // revision.
        MapList mList = mxBus.expand(context, prevRev, relPattern, typePattern, expandTo, expandFrom, 1, objectSelectList, relSelectList, "revision == last", null, null, null);
        Iterator mListItr = mList.iterator();
        
        while (mListItr.hasNext())
        {
            Map    objectMap       = (Map) mListItr.next();
            String objectId        = (String) objectMap.get("id");
            StringList states      = new StringList(1);
            
            // The state select can come back as a StringList or as a single String. When the cast
            // fails, states is still the empty list built above, and the single state is added to
            // it.
            try  {
                states = (StringList) objectMap.get("state");
            } catch (ClassCastException cast_sl) {
                states.addElement( (String) objectMap.get("state"));
            }
            String policy      = (String) objectMap.get("policy");
            String current     = (String) objectMap.get("current");
            boolean wantTheRel = true;
            
            // With no rule for the policy, objects already in their policy's last state are
            // skipped. For example, with states Preliminary, Review and Release, a current state
            // of Release is skipped. With a rule such as {policy: [Review]}, an object moves only
            // while its current state is Review.
            if ((policyStateInfo == null) || 
                    (policyStateInfo.get(policy) == null)) 
            {
                if (((String) states.lastElement()).equals(current)) {
                    wantTheRel = false;
                }
            }
            else if (!((List) policyStateInfo.get(policy)).contains(current)) {
                wantTheRel = false;
            }
            
            if (wantTheRel) 
            {
                String relId         = (String) objectMap.get("id[connection]");
                String modCommand    = "mod connection $1 $2 $3";
                MQLCommand mqlCommand = new MQLCommand();
                
                // A separate command is opened and closed for each relationship that moves.
                mqlCommand.open(context);
                mqlCommand.executeCommand(context, modCommand, new String[] {relId, expandDirection, bo.getObjectId()});
                mqlCommand.close(context);
            }
        }
        
        if (needToOpen) {
            bo.close(context);
        }
    }
    
    /**
     * No state test here: every relationship the expansion returns is moved. A where clause of
     * "current == Active" gives the filter "revision == last && current == Active", while a null
     * or empty clause leaves only the revision filter.
     */
    public static void connected(Context context, Object objectOrId, String relPattern, String typePattern, String expandDirection, String whereClause) throws Exception 
    {
        BusinessObject bo         = getBusinessObject(objectOrId);
        boolean        needToOpen = false;
        
        if (!(bo.isOpen()))
        {
            needToOpen = true;
            bo.open(context);
        }
        
        BusinessObject prevRev = bo.getPreviousRevision(context);
        
        boolean expandTo   = false;
        boolean expandFrom = false;
        
        if (expandDirection.equalsIgnoreCase("from"))
        {
            expandFrom = true;
        }
        else if (expandDirection.equalsIgnoreCase("to"))
        {
            expandTo = true;
        }
        else
        {
            throw new IllegalArgumentException("RelationshipUtil.connect: expandDir parameter must be either 'to' or 'from'.");
        }
        
        StringList objectSelectList = new StringList();
        
        objectSelectList.addElement("id");
        objectSelectList.addElement("state");
        objectSelectList.addElement("policy");
        objectSelectList.addElement("current");
        
        StringList relSelectList = new StringList();
        
        relSelectList.addElement("id[connection]");
        
        String whereLast = "revision == last";
        if (whereClause != null && !whereClause.equals("")) {
        	whereLast = whereLast + " && " + whereClause;
        }
        MapList mList = mxBus.expand(context, prevRev, relPattern, typePattern, expandTo, expandFrom, 1, objectSelectList, relSelectList, whereLast, null, null, null);
        Iterator mListItr = mList.iterator();
        
        while (mListItr.hasNext())
        {
            Map    objectMap       = (Map) mListItr.next();
            String objectId        = (String) objectMap.get("id");

            String relId         = (String) objectMap.get("id[connection]");
            String modCommand    = "mod connection $1 $2 $3";
            MQLCommand mqlCommand = new MQLCommand();
            
            mqlCommand.open(context);
            mqlCommand.executeCommand(context, modCommand, new String[] {relId, expandDirection, bo.getObjectId()});
            mqlCommand.close(context);
            
        }
        
        if (needToOpen) {
            bo.close(context);
        }
    }
}
