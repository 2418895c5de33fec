/*
 * Models a plan object and how it reaches the objects around it. The static getPlans opens the
 * given object and picks a relationship name, type filter, direction and depth from that object's
 * type. It returns one map per related plan, holding the selects the caller asked for. Each plan
 * can list its deliverables one level away and can delete itself inside a transaction. That delete
 * removes every deliverable first, so a failure at any step aborts the whole delete. Subclasses
 * supply the template lookup through getPlanTemplates.
 */
package com.calnera.apps.supplier;

import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public abstract class Plan extends DomainObject implements MessageHolder
{
    /**
     * Revision given to deliverables when subclasses clone them; every cloned deliverable gets
     * this same revision.
     */
    public static final String REVISION_DELIVERABLE ="-";
    /**
     * Select expression for the sequence order attribute, read by subclasses as a relationship
     * select so cloned deliverable links can copy the order value.
     */
    public static final String SEQUENCE_ORDER = "attribute["+ATTRIBUTE_SEQUENCE_ORDER+"]";


    protected Plan () {}
    protected Plan (String id) throws Exception {super(id);}
    protected Plan(BusinessObject obj) throws Exception {super(obj);}
    protected Plan(DecoratedOid oid) throws Exception {super(oid.getOID());}

    /**
     * This method returns all the plans owned by the main object either
     * part or location or organization or buyers desk or a part
     */
    public synchronized static MapList getPlans(Context context, String id
            , StringList objSelects) throws FrameworkException
    {

        try {
            DomainObject obj = newInstance(context, id);
            // The object is opened before getTypeName is read, because its type drives the choice
            // below.
            obj.open(context);

            // These defaults remain for any type not matched below: no relationship name, no type
            // filter, the from direction only and one level.
            String relName = null, relType = null;
            boolean getFrom = true, getTo = false;
            int iLevel = 1;

            // Based on the object type we have different plans.
            String type = obj.getTypeName();
            if(type.equals(TYPE_PART))
            {
                relName = RELATIONSHIP_QUALITY_PLAN_PART;
                relType = TYPE_PART_QUALITY_PLAN;

                // Part plans are reached across the relationship in the to direction only.
                getFrom = false; getTo = true;
            }
            else if(type.equals(TYPE_LOCATION))
            {
                relName = RELATIONSHIP_PLAN_LOCATION;
                relType = TYPE_PART_QUALITY_PLAN;

                getFrom = false; getTo = true;
            }
            else if(type.equals(TYPE_ORGANIZATION))
            {
                relName = RELATIONSHIP_PLAN_FOCUS;
                // The wildcard accepts any type linked to an organization, not only part quality
                // plans.
                relType = "*";

                getFrom = false; getTo = true;
            }
            else if(type.equals(TYPE_BUYER_DESK))
            {
                relName = RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK + ","
                + RELATIONSHIP_QUALITY_PLAN_PART;
                relType = TYPE_PART_QUALITY_PLAN;

                // The two relationships are joined with a comma, and the depth is two levels with
                // both directions allowed, so the walk goes from the desk to a part and then on to
                // that part's quality plans.
                getFrom = true; getTo = true; iLevel = 2;
            }

            return
            obj.getRelatedObjects(context, relName, relType, objSelects,
                    null, getTo, getFrom, (short)iLevel, null,null);
        }
        catch(java.lang.Exception e) {
            // Any exception from opening or querying is rethrown wrapped in FrameworkException.
            throw new FrameworkException(e);
        }
    }

    /**
     * @return Returns a list of deliverables associated with this plan
     */
    public MapList getPlanDeliverables(Context context,
            StringList objSelects) throws FrameworkException
            {
        // Reaches one level out along the deliverable relationship, in the from direction only and
        // for any type; the caller chooses the selects.
        return getRelatedObjects(context
                , RELATIONSHIP_PLAN_DELIVERABLE
                , "*"
                , objSelects
                , null, false, true
                , (short)1, null, null);
            }


    /**
     * Delete the existing plan
     *
     */
    public void delete(Context context) throws FrameworkException
    {
        try {
            // The deliverable deletes and the plan delete share this transaction, so they commit
            // or roll back together.
            ContextUtil.startTransaction(context, true);
            StringList busSelects = new StringList();
            // Only the id is selected, since it is all that is needed to build each Deliverable.
            busSelects.addElement(SELECT_ID);
            MapList relBusObjList = getRelatedObjects(context,
                    RELATIONSHIP_PLAN_DELIVERABLE,
                    "*",
                    busSelects,
                    null,
                    false,
                    true,
                    (short)1,
                    null,null);
            // Iterating through the each object in Maplist
            if (relBusObjList != null){
                Hashtable objectMap = null;
                for (int i = 0; i < relBusObjList.size(); i++) {
                    objectMap = (Hashtable)relBusObjList.get(i);
                    Deliverable deliverable = new Deliverable(new BusinessObject((String)objectMap.get(DomainObject.SELECT_ID)));
                    deliverable.delete(context);
                }
            }

            // The plan is removed last; if any deliverable delete throws, this line is never
            // reached and the abort below undoes the earlier deletes.
            deleteObject(context);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e) {
            // The transaction is aborted first and the exception is then rethrown wrapped, so
            // callers see a FrameworkException only after the rollback.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Subclasses return the plans that can serve as templates, searched within the given vault.
     */
    public abstract MapList getPlanTemplates(Context context, String vaultID
            , StringList objSelects) throws FrameworkException;



}
