/*
 * Wraps one stored object of the machinery attribute group type and gives it typed helpers on top
 * of SurrogateObject. It reports its type and default policy names, and for each relationship
 * constant in VCConsts it offers readers, connect methods and disconnect methods. Readers pass the
 * relationship name and the caller's select lists to the inherited getRelatedObjects, which
 * returns a list of Maps, or to getRelatedObject, which returns one Map. Connect methods delegate
 * to the inherited connectFrom or connectTo. Disconnect methods first collect relationship ids,
 * through those same queries or through getRelationshipId, and then hand them as an array to the
 * static SurrogateRelationship.disconnect.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <code>AbstractMachineryAttributeGroup</code> class represents the abstract behavior 
 * for &quot;type_MachineryAttributeGroup&quot; objects.
 *
 */

public abstract class AbstractMachineryAttributeGroup extends SurrogateObject implements Serializable
{

    /**
     * Fixed serial version for the Serializable contract; changing it makes instances serialized
     * under the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 20091017L;

    // Empty ctor
    public AbstractMachineryAttributeGroup  ()
    {
    }

    // Initialization/Wrapper Constructor. Just calls the super constructor.
    public AbstractMachineryAttributeGroup  (final String objectId)
    {
        // Binds this wrapper to an existing object id held by the superclass, and every
        // relationship query and connect call below runs against that id.
        super(objectId);
    }

    // Wraps an existing object by its id
    public AbstractMachineryAttributeGroup  (final SurrogateObject object)
    {
      // Only the id of the given object is passed on, so the new wrapper takes nothing else from
      // it; a null argument throws NullPointerException while the argument is evaluated, before
      // the superclass constructor runs.
      super(object.getObjectId());
    }

    // Supplies the symbolic type name
    public String getSymbolicTypeName()
    {
        // Returned as a fixed literal rather than read from VCConsts, unlike getTypeName below, so
        // renaming the type means updating both places.
        return ("type_MachineryAttributeGroup");
    }

    // Supplies the type name
    public String getTypeName()
    {
        // Resolved type name taken from VCConsts; whatever that constant holds is what this
        // wrapper reports as its type.
        return VCConsts.TYPE_MACHINERY_ATTRIBUTE_GROUP;
    }

    
    /**
     * Symbolic default policy key, given as a literal and paired with getDefaultPolicyName below,
     * which reads the resolved form from VCConsts.
     */
    public String getSymbolicDefaultPolicyName () {
		return "policy_AttributeGroup";
	}

	/**
	 * Resolved counterpart of the symbolic policy key above; the two must be changed together to
	 * stay in step.
	 */
	public String getDefaultPolicyName () {
		return VCConsts.POLICY_ATTRIBUTE_GROUP;
	}
	
    /**
     * Lists the objects reached through the agenda item relationship with no filter: the where
     * clause and the next three string arguments are passed empty and the last argument null. The
     * caller's select lists decide which keys each returned Map holds. The '*' pattern and the
     * fixed true, true, 1 arguments are the same for every list reader in this class.
     */
    public List<Map> getAgendaItem(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_AGENDA_ITEM,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Same query as the two-argument overload except that whereClause is forwarded to narrow the
     * rows; passing an empty string gives the same call as that overload, which puts an empty
     * string in the same position.
     */
    public List<Map> getAgendaItem(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_AGENDA_ITEM,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }


    /**
     * Returns one Map rather than a list, through getRelatedObject with a true flag; unlike the
     * list readers there is no where clause overload for this relationship.
     */
    public Map getAttributeGroup(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_ATTRIBUTE_GROUP,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Single-Map reader for the attribute group supplier relationship, built the same way as
     * getAttributeGroup; only the relationship constant differs.
     */
    public Map getAttributeGroupSupplier(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Single-Map reader for the attribute group template relationship; the select lists pass
     * straight through to getRelatedObject unchanged.
     */
    public Map getAttributeGroupTemplate(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Unfiltered list reader for the co-owned relationship, with empty strings for the where
     * clause and the three following string arguments and null for the last.
     */
    public List<Map> getCoOwned(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_COOWNED,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered co-owned reader; an empty whereClause makes this call identical to the two-argument
     * overload above.
     */
    public List<Map> getCoOwned(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_COOWNED,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Single-Map reader for the customer design relationship, passing the true flag and the
     * caller's select lists to getRelatedObject.
     */
    public Map getCustomerDesign(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_CUSTOMER_DESIGN,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Unfiltered list reader for the decision-applies-to relationship, built on the same fixed
     * getRelatedObjects arguments as the other list readers.
     */
    public List<Map> getDecisionAppliesTo(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_DECISION_APPLIES_TO,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered decision-applies-to reader; whereClause fills the eighth argument of
     * getRelatedObjects, the slot the unfiltered overload fills with an empty string.
     */
    public List<Map> getDecisionAppliesTo(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_DECISION_APPLIES_TO,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Unfiltered list reader for the effort relationship; each returned Map carries the keys named
     * in objectSelects and relationshipSelects.
     */
    public List<Map> getEffort(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_EFFORT,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered effort reader; everything except whereClause matches getEffort with two arguments,
     * so the two overloads stay in step only if both are edited together.
     */
    public List<Map> getEffort(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_EFFORT,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Single-Map reader for the image holder relationship, built the same way as the other
     * single-object readers.
     */
    public Map getImageHolder(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_IMAGE_HOLDER,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Single-Map reader for the internal design relationship; it has no where clause overload.
     */
    public Map getInternalDesign(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_INTERNAL_DESIGN,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Unfiltered list reader for the markup relationship, with empty strings for the where clause
     * and the following string slots.
     */
    public List<Map> getMarkup(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_MARKUP,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered markup reader; whereClause is the only argument that differs from the unfiltered
     * overload.
     */
    public List<Map> getMarkup(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_MARKUP,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Unfiltered list reader for the meeting context relationship, sharing the '*', true, true, 1
     * arguments used across this class.
     */
    public List<Map> getMeetingContext(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_MEETING_CONTEXT,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered meeting context reader; an empty whereClause reproduces getMeetingContext with two
     * arguments.
     */
    public List<Map> getMeetingContext(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_MEETING_CONTEXT,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Unfiltered list reader for the pending job relationship.
     */
    public List<Map> getPendingJob(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_PENDING_JOB,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered pending job reader, forwarding whereClause in the eighth position of
     * getRelatedObjects.
     */
    public List<Map> getPendingJob(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_PENDING_JOB,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Single-Map reader for the publish-subscribe relationship through getRelatedObject with a
     * true flag.
     */
    public Map getPublishSubscribe(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_PUBLISH_SUBSCRIBE,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Unfiltered list reader for the reference document relationship; the last argument is null,
     * as in every list query in this class.
     */
    public List<Map> getReferenceDocument(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_REFERENCE_DOCUMENT,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered reference document reader; identical to the two-argument overload when whereClause
     * is empty.
     */
    public List<Map> getReferenceDocument(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_REFERENCE_DOCUMENT,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Unfiltered list reader for the subscribed item relationship.
     */
    public List<Map> getSubscribedItem(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_SUBSCRIBED_ITEM,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered subscribed item reader; whereClause narrows the rows and all other arguments match
     * the unfiltered form.
     */
    public List<Map> getSubscribedItem(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_SUBSCRIBED_ITEM,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Unfiltered list reader for the technical package relationship.
     */
    public List<Map> getTechnicalPackage(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return (getRelatedObjects (VCConsts.REL_TECHNICAL_PACKAGE,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects,
                                      "", 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    /**
     * Filtered technical package reader, differing from the two-argument overload only in
     * whereClause.
     */
    public List<Map> getTechnicalPackage(
		List<String> objectSelects, 
		List<String> relationshipSelects, 
		String whereClause)
    {
        return (getRelatedObjects (VCConsts.REL_TECHNICAL_PACKAGE,
                                      "*",
                                      true,
                                      true,
                                      1,
                                      objectSelects,
                                      relationshipSelects, 
                                      whereClause, 
                                      "",
                                      "",
                                      "",
                                      null));
    }

    
    /**
     * Single-Map reader for the thread relationship, built like the other single-object readers.
     */
    public Map getThread(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_THREAD,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    /**
     * Single-Map reader for the vendor machinery relationship, the last reader before the connect
     * helpers.
     */
    public Map getVendorMachinery(
		List<String> objectSelects, 
		List<String> relationshipSelects)
    {
        return getRelatedObject (VCConsts.REL_VENDOR_MACHINERY,
                                true,
                                objectSelects,
                                relationshipSelects);
                                
    }

    
    /**
     * Adds an agenda item connection through the inherited connectFrom with the argument named
     * from; getAgendaItem and the disconnectAgendaItem overloads use the same relationship
     * constant.
     */
    public void connectAgendaItem (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_AGENDA_ITEM, from);
    }

    /**
     * Adds an attribute group connection through connectFrom; disconnectAttributeGroup removes
     * connections under the same constant.
     */
    public void connectAttributeGroup (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_ATTRIBUTE_GROUP, from);
    }

    /**
     * Uses connectTo, not connectFrom, with the argument named to; the supplier relationship is
     * one of the constants this class links that way.
     */
    public void connectAttributeGroupSupplier (SurrogateObject to)
    {
        connectTo (VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, to);
    }

    /**
     * Adds an attribute group template connection through connectTo, matching the constant read by
     * getAttributeGroupTemplate.
     */
    public void connectAttributeGroupTemplate (SurrogateObject to)
    {
        connectTo (VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, to);
    }

    /**
     * Adds a co-owned connection through connectFrom under REL_COOWNED, the constant the co-owned
     * readers and disconnect methods also use.
     */
    public void connectCoOwned (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_COOWNED, from);
    }

    /**
     * Adds a customer design connection through connectFrom.
     */
    public void connectCustomerDesign (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_CUSTOMER_DESIGN, from);
    }

    /**
     * Adds a decision-applies-to connection through connectFrom.
     */
    public void connectDecisionAppliesTo (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_DECISION_APPLIES_TO, from);
    }

    /**
     * Adds an effort connection through connectTo with the argument named to.
     */
    public void connectEffort (SurrogateObject to)
    {
        connectTo (VCConsts.REL_EFFORT, to);
    }

    /**
     * Adds an image holder connection through connectFrom.
     */
    public void connectImageHolder (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_IMAGE_HOLDER, from);
    }

    /**
     * Adds an internal design connection through connectFrom.
     */
    public void connectInternalDesign (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_INTERNAL_DESIGN, from);
    }

    /**
     * Adds a markup connection through connectTo.
     */
    public void connectMarkup (SurrogateObject to)
    {
        connectTo (VCConsts.REL_MARKUP, to);
    }

    /**
     * Adds a meeting context connection through connectTo.
     */
    public void connectMeetingContext (SurrogateObject to)
    {
        connectTo (VCConsts.REL_MEETING_CONTEXT, to);
    }

    /**
     * Adds a pending job connection through connectTo.
     */
    public void connectPendingJob (SurrogateObject to)
    {
        connectTo (VCConsts.REL_PENDING_JOB, to);
    }

    /**
     * Adds a publish-subscribe connection through connectTo.
     */
    public void connectPublishSubscribe (SurrogateObject to)
    {
        connectTo (VCConsts.REL_PUBLISH_SUBSCRIBE, to);
    }

    /**
     * Adds a reference document connection through connectFrom.
     */
    public void connectReferenceDocument (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_REFERENCE_DOCUMENT, from);
    }

    /**
     * Adds a subscribed item connection through connectFrom.
     */
    public void connectSubscribedItem (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_SUBSCRIBED_ITEM, from);
    }

    /**
     * Adds a technical package connection through connectFrom.
     */
    public void connectTechnicalPackage (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_TECHNICAL_PACKAGE, from);
    }

    /**
     * Adds a thread connection through connectTo.
     */
    public void connectThread (SurrogateObject to)
    {
        connectTo (VCConsts.REL_THREAD, to);
    }

    /**
     * Adds a vendor machinery connection through connectFrom, the last connect helper.
     */
    public void connectVendorMachinery (SurrogateObject from)
    {
        connectFrom (VCConsts.REL_VENDOR_MACHINERY, from);
    }

    
    /**
     * Removes the agenda item connections returned by the unfiltered related-object query: it
     * gathers one id per returned row and passes the whole batch to
     * SurrogateRelationship.disconnect in one call instead of once per row.
     */
    public void disconnectAgendaItem ()
    {
    	// Only identifiers are needed here, so the object select list holds a single entry and the
    	// relationship selects are passed as null.
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_AGENDA_ITEM,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        // The array is sized to the row count, so each row fills exactly one slot; with three rows
        // v takes 0, 1 and 2 and ends at 3, the array length.
        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        // One batched call for every id collected; when the query returns an empty list the array
        // has length zero.
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Removes only the agenda item connections whose rows pass whereClause, selecting
     * "id[connection]" and reading that same key back from each row.
     */
    public void disconnectAgendaItem (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_AGENDA_ITEM,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        // Same sizing rule as the unfiltered overload: the filtered row count gives the array
        // length, so a where clause matching two rows yields a two-element array.
        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        // All filtered ids go out in one disconnect call.
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Removes the one agenda item connection to obj: getRelationshipId looks up its id with a true
     * flag, and disconnect runs only if a non-empty id comes back. A null or empty id makes the
     * method return without touching any relationship.
     */
    public void disconnectAgendaItem (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_AGENDA_ITEM, true);
    
    	// Wrapped in a one-element array because disconnect takes an array of ids, the same form
    	// the batch overloads pass.
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Although getAttributeGroup returns a single Map, this clears through the list query, so
     * every row it returns has its connection removed, not just one.
     */
    public void disconnectAttributeGroup ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_ATTRIBUTE_GROUP,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        // One slot per returned row, filled in list order by the running index v.
        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Removes only the attribute group connections whose rows match whereClause, in a single
     * disconnect call.
     */
    public void disconnectAttributeGroup (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_ATTRIBUTE_GROUP,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Removes the attribute group connection to obj if getRelationshipId finds a non-empty id;
     * otherwise nothing is changed.
     */
    public void disconnectAttributeGroup (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_ATTRIBUTE_GROUP, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the supplier connections returned by the unfiltered query in one batched disconnect,
     * even though the matching reader returns a single Map.
     */
    public void disconnectAttributeGroupSupplier ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the supplier connections whose rows pass whereClause; an empty clause passes the same
     * query arguments as the unfiltered overload, apart from the select.
     */
    public void disconnectAttributeGroupSupplier (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the single supplier connection to obj, looked up by getRelationshipId; a null or
     * empty id skips the call.
     */
    public void disconnectAttributeGroupSupplier (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the template connections returned by the unfiltered query, collecting their ids into
     * one array before a single disconnect.
     */
    public void disconnectAttributeGroupTemplate ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the template connections selected by whereClause.
     */
    public void disconnectAttributeGroupTemplate (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the template connection to obj when getRelationshipId returns a non-empty id.
     */
    public void disconnectAttributeGroupTemplate (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the co-owned connections returned by the unfiltered query; the rows come from the
     * same getRelatedObjects arguments getCoOwned uses, except for the selects.
     */
    public void disconnectCoOwned ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_COOWNED,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        // Array length equals the number of co-owned rows, so v never passes the last index while
        // the list is walked once.
        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the co-owned connections whose rows pass whereClause, with "id[connection]" as the
     * only object select.
     */
    public void disconnectCoOwned (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_COOWNED,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the co-owned connection to obj only when getRelationshipId yields a non-empty
     * id.
     */
    public void disconnectCoOwned (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_COOWNED, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the customer design connections returned by the unfiltered query in one batched
     * disconnect.
     */
    public void disconnectCustomerDesign ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_CUSTOMER_DESIGN,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the customer design connections selected by whereClause.
     */
    public void disconnectCustomerDesign (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_CUSTOMER_DESIGN,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the customer design connection to obj if one is found by id; an empty result
     * leaves everything as it was.
     */
    public void disconnectCustomerDesign (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_CUSTOMER_DESIGN, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the decision-applies-to connections returned by the unfiltered query in one
     * disconnect call.
     */
    public void disconnectDecisionAppliesTo ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_DECISION_APPLIES_TO,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the decision-applies-to connections whose rows match whereClause.
     */
    public void disconnectDecisionAppliesTo (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_DECISION_APPLIES_TO,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the decision-applies-to connection to obj when getRelationshipId returns a
     * non-empty id.
     */
    public void disconnectDecisionAppliesTo (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_DECISION_APPLIES_TO, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the effort connections returned by the unfiltered query, batching their ids into one
     * array.
     */
    public void disconnectEffort ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_EFFORT,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the effort connections selected by whereClause; rows outside the clause keep
     * their connections.
     */
    public void disconnectEffort (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_EFFORT,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the effort connection to obj, guarded by the null and empty check on the
     * looked-up id.
     */
    public void disconnectEffort (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_EFFORT, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the image holder connections returned by the unfiltered query, through the list query
     * even though the reader returns one Map.
     */
    public void disconnectImageHolder ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_IMAGE_HOLDER,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the image holder connections whose rows pass whereClause.
     */
    public void disconnectImageHolder (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_IMAGE_HOLDER,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the image holder connection to obj when a non-empty relationship id is found.
     */
    public void disconnectImageHolder (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_IMAGE_HOLDER, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the internal design connections returned by the unfiltered query in one batched call.
     */
    public void disconnectInternalDesign ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_INTERNAL_DESIGN,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the internal design connections selected by whereClause.
     */
    public void disconnectInternalDesign (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_INTERNAL_DESIGN,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the internal design connection to obj if getRelationshipId returns a non-empty
     * id.
     */
    public void disconnectInternalDesign (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_INTERNAL_DESIGN, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the markup connections returned by the unfiltered query; with four rows the id array
     * has four slots, all sent in one disconnect call.
     */
    public void disconnectMarkup ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_MARKUP,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the markup connections whose rows match whereClause.
     */
    public void disconnectMarkup (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_MARKUP,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the markup connection to obj when its id is found and non-empty.
     */
    public void disconnectMarkup (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_MARKUP, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the meeting context connections returned by the unfiltered query, batching the ids.
     */
    public void disconnectMeetingContext ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_MEETING_CONTEXT,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the meeting context connections selected by whereClause.
     */
    public void disconnectMeetingContext (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_MEETING_CONTEXT,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the meeting context connection to obj, skipping the call when no non-empty id
     * comes back.
     */
    public void disconnectMeetingContext (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_MEETING_CONTEXT, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the pending job connections returned by the unfiltered query in one disconnect call.
     */
    public void disconnectPendingJob ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_PENDING_JOB,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the pending job connections whose rows pass whereClause.
     */
    public void disconnectPendingJob (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_PENDING_JOB,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the pending job connection to obj when getRelationshipId returns a non-empty id.
     */
    public void disconnectPendingJob (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_PENDING_JOB, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the publish-subscribe connections returned by the unfiltered list query, even though
     * the reader for this relationship returns a single Map.
     */
    public void disconnectPublishSubscribe ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_PUBLISH_SUBSCRIBE,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the publish-subscribe connections selected by whereClause.
     */
    public void disconnectPublishSubscribe (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_PUBLISH_SUBSCRIBE,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the publish-subscribe connection to obj if a non-empty id is found.
     */
    public void disconnectPublishSubscribe (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_PUBLISH_SUBSCRIBE, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the reference document connections returned by the unfiltered query, collecting one
     * id per row.
     */
    public void disconnectReferenceDocument ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_REFERENCE_DOCUMENT,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the reference document connections whose rows match whereClause.
     */
    public void disconnectReferenceDocument (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_REFERENCE_DOCUMENT,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the reference document connection to obj, guarded by the non-empty id check.
     */
    public void disconnectReferenceDocument (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_REFERENCE_DOCUMENT, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the subscribed item connections returned by the unfiltered query in one batched
     * disconnect.
     */
    public void disconnectSubscribedItem ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_SUBSCRIBED_ITEM,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the subscribed item connections selected by whereClause.
     */
    public void disconnectSubscribedItem (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_SUBSCRIBED_ITEM,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the subscribed item connection to obj when getRelationshipId finds a non-empty
     * id.
     */
    public void disconnectSubscribedItem (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_SUBSCRIBED_ITEM, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the technical package connections returned by the unfiltered query.
     */
    public void disconnectTechnicalPackage ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_TECHNICAL_PACKAGE,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the technical package connections whose rows pass whereClause.
     */
    public void disconnectTechnicalPackage (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_TECHNICAL_PACKAGE,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the technical package connection to obj if a non-empty id comes back.
     */
    public void disconnectTechnicalPackage (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_TECHNICAL_PACKAGE, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the thread connections returned by the unfiltered list query, though getThread
     * returns a single Map.
     */
    public void disconnectThread ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_THREAD,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears the thread connections selected by whereClause, in one disconnect call.
     */
    public void disconnectThread (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_THREAD,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the thread connection to obj when its relationship id is non-empty.
     */
    public void disconnectThread (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_THREAD, true);
    
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
    
    /**
     * Clears the vendor machinery connections returned by the unfiltered query, batching their
     * ids.
     */
    public void disconnectVendorMachinery ()
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id");
    	
        List<Map> objects = getRelatedObjects (VCConsts.REL_VENDOR_MACHINERY,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Clears only the vendor machinery connections whose rows match whereClause.
     */
    public void disconnectVendorMachinery (String whereClause)
    {
    	List<String> objectSelects = new ArrayList<String> ();
    	objectSelects.add ("id[connection]");
    	
        List<Map> objects = getRelatedObjects (
        		VCConsts.REL_VENDOR_MACHINERY,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                whereClause,
                "",
                "",
                "",
                null);

        // Sized from the filtered row count, so a clause matching no rows produces a zero-length
        // array.
        String[] ids = new String[objects != null ? objects.size() : 0];
        int v = 0;
        for (final Map<String, String> relInfo : objects)
        {
            // "id[connection]" is the select value containing the relationship id
            ids[v++] = relInfo.get("id[connection]");
        }
        // Single batched disconnect for every filtered vendor machinery id.
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects the vendor machinery connection to obj, looked up by getRelationshipId with a
     * true flag.
     */
    public void disconnectVendorMachinery (SurrogateObject obj)
    {
    	// Get the id of the connecting relationship
    	String relId = this.getRelationshipId (obj, VCConsts.REL_VENDOR_MACHINERY, true);
    
    	// A null or empty id skips the call, so asking to remove a connection that returns no id
    	// changes nothing.
    	if (relId != null && relId.length () > 0) SurrogateRelationship.disconnect (new String[] {relId});
    }
}
