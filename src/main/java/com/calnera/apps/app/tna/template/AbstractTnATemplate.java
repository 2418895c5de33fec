package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract TnA Template Class.
 */
public abstract class AbstractTnATemplate extends SurrogateObject implements Serializable {

    /**
     * This value differs from the subclasses' value; each class keeps its own.
     */
    private static final long serialVersionUID            = 20090811L;

    /**
     * No-op constructor.
     */

    public AbstractTnATemplate() {

        super();

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  id id of an existing object.
     */

    public AbstractTnATemplate(String id) {

        super(id);

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  object existing SurrogateObject.
     */

    public AbstractTnATemplate(SurrogateObject object) {

        // Only the object id is passed up, so this builds the same way as the String constructor.
        super(object.getObjectId());

    }


    /**
     * Returns the symbolic type name.
     *
     * @return  symbolic type name.
     */

    public String getSymbolicTypeName() {

        // Paired with getTypeName; subclasses override both together.
        return "type_TnATemplate";

	}


	/**
	 * Returns the type name.
	 *
	 * @return  type name.
	 */

	public String getTypeName() {

		return TnAConsts.TYPE_TNA_TEMPLATE;

	}


    /**
     * Returns the symbolic default policy name.
     *
     * @return  symbolic default policy name.
     */

	public String getSymbolicDefaultPolicyName() {

		// Every template subclass shown returns this same symbolic policy.
		return "policy_TnATemplate";

	}


	/**
	 * Returns the default policy name.
	 *
	 * @return  default policy name.
	 */

	public String getDefaultPolicyName() {

		return TnAConsts.POLICY_TNA_TEMPLATE;

	}


    /**
     * Lists all Brand (Product) TnA Template objects related to this
     * object providing a list of fields and filtering conditions.
     * Fields are provided as String names in a List, conditions in an
     * List.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @return              TnATemplateBrand  associated with this object.
     */

    public List<Map> getTnATemplateBrand(List<String> fields, List<String> conditions) {

        // The type filter "*" lets any type through at the far end, and both flags are true. The
        // Event and Subtask getters instead restrict to TYPE_TNA_EVENT_TEMPLATE with the first
        // flag false.
        return getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_BRAND,
                                 "*",
                                 true,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 "",
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Lists all Brand (Product) TnA Template objects related to this
     * object providing a list of fields and filtering conditions.
     * Fields are provided as String names in a List, conditions in an
     * expression.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @param expression    filtering condition expression.
     * @return              TnATemplateBrand lists related to this object.
     */

    public List<Map> getTnATemplateBrand(List<String> fields, List<String> conditions, String expression) {

        // This is the same query as the two-argument form, with the expression passed where that
        // form passes an empty string.
        return getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_BRAND,
                                 "*",
                                 true,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 expression,
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Lists all TnAEvent objects related to this object providing a
     * list of fields and filtering conditions.  Fields are provided
     * as String names in a List, conditions in an List.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @return              SurrogateObject lists related to this object.
     */

    public List<Map> getTnATemplateEvent(List<String> fields, List<String> conditions) {

        // Only TYPE_TNA_EVENT_TEMPLATE objects are returned, with the first flag false, unlike the
        // Brand query.
        return getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_EVENT,
                                 TnAConsts.TYPE_TNA_EVENT_TEMPLATE,
                                 false,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 "",
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Lists all TnAEvent objects related to this object providing a
     * list of fields and filtering conditions.  Fields are provided
     * as String names in a List, conditions in an expression.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @param expression    filtering condition expression.
     * @return              SurrogateObject lists related to this object.
     */

    public List<Map> getTnATemplateEvent(List<String> fields, List<String> conditions, String expression) {

        // This is the same query as the two-argument form, with the expression passed where that
        // form passes an empty string.
        return getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_EVENT,
                                 TnAConsts.TYPE_TNA_EVENT_TEMPLATE,
                                 false,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 expression,
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Connects a SurrogateObject to this object.
     *
     * @param object		SurrogateObject to connect to.
     */

    public void connectTnATemplateBrand(SurrogateObject object) {

        // Uses connectTo, whereas connectSelectedTnATemplate uses connectFrom for the opposite
        // direction.
        connectTo(TnAConsts.REL_TNA_TEMPLATE_BRAND, object);

    }


    /**
     * Connects a SurrogateObject to this object.
     *
     * @param object		TnAEventTemplate to connect to.
     */

    public void connectTnATemplateEvent(SurrogateObject object) {

        // Uses connectTo with this template as the connecting side;
        // createAndConnectTnAEventTemplate builds the same relationship while creating the event.
        connectTo(TnAConsts.REL_TNA_TEMPLATE_EVENT, object);

    }


    /**
     * Connects a SurrogateObject to this object.
     *
     * @param object        SurrogateObject to connect to.
     */

    public void connectSubtask(SurrogateObject object) {

        // Subtask links are read back by getSubtask and getDependencyEvents.
        connectTo(TnAConsts.REL_SUBTASK, object);

    }


    /**
     * Disconnects all TnATemplateBrand objects to this object.
     */

    public void disconnectTnATemplateBrand() {

        // Removes every Brand connection of this object in a single disconnect call.
        List fields = new ArrayList();
        fields.add("id");

        List tnATemplateBrand = getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_BRAND,
                                                  "*",
                                                  true,
                                                  true,
                                                  1,
                                                  fields,
                                                  null,
                                                  "",
                                                  "",
                                                  "",
                                                  "",
                                                  null);
        // The array is sized to the result, so three related objects give three connection ids. An
        // empty result passes a zero-length array.
        String[] connections = new String[tnATemplateBrand != null ? tnATemplateBrand.size() : 0];
        int index = 0;

        for (Iterator iterator = tnATemplateBrand.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            // The relationship id is read, not the object id, because disconnect works on
            // connections.
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        // All connections go in one call rather than one call per object.
        SurrogateRelationship.disconnect(connections);
    }


    /**
     * Disconnect the TnATemplateBrand objects that match the specified
     * filtering criteria provided as an expression.
     *
     * @param expression	relationship criteria.
     */

    public void disconnectTnATemplateBrand(String expression) {

        // Selects the connection id directly, so each row already carries the id that disconnect
        // needs.
        List fields = new ArrayList();
        fields.add("id[connection]");

        // The expression narrows which Brand connections are removed; the rest stay connected.
        List tnATemplateBrand = getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_BRAND,
                                                  "*",
                                                  true,
                                                  true,
                                                  1,
                                                  fields,
                                                  null,
                                                  expression,
                                                  "",
                                                  "",
                                                  "",
                                                  null);

        String[] connections = new String[tnATemplateBrand != null ? tnATemplateBrand.size() : 0];
        int index = 0;

        for (Iterator iterator = tnATemplateBrand.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnects a SurrogateObject from this object.
     *
     * @param object		SurrogateObject to disconnect to.
     */

    public void disconnectTnATemplateBrand(SurrogateObject object) {

        // The final true is passed as in every other disconnect-by-object method here.
        String connection = getRelationshipId(object,
                                              TnAConsts.REL_TNA_TEMPLATE_BRAND,
                                              true);

        // Disconnects only when a non-empty relationship id comes back, so an object that is not
        // connected is left alone.
        if (connection != null && connection.length() > 0) {

            SurrogateRelationship.disconnect(new String[] {connection});

        }

    }


    /**
     * Disconnects all TnAEvent objects to this object.
     */

    public void disconnectTnATemplateEvent() {

        // Removes every Template Event connection of this object in a single disconnect call.
        List fields = new ArrayList();
        fields.add("id");

        // Uses the type filter "*" with both flags true, unlike getTnATemplateEvent, which
        // restricts to event templates with the first flag false.
        List tnATemplateEvents = getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_EVENT,
                                                   "*",
                                                   true,
                                                   true,
                                                   1,
                                                   fields,
                                                   null,
                                                   "",
                                                   "",
                                                   "",
                                                   "",
                                                   null);

        // The array is sized to the result, so one slot is filled per related object.
        String[] connections = new String[tnATemplateEvents != null ? tnATemplateEvents.size() : 0];
        int index = 0;

        for (Iterator iterator = tnATemplateEvents.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnect the TnAEventTemplate objects that match the specified
     * filtering criteria provided as an expression.
     *
     * @param expression	relationship criteria.
     */

    public void disconnectTnATemplateEvent(String expression) {

        // Selects the connection id directly, so each row already carries the id that disconnect
        // needs.
        List fields = new ArrayList();
        fields.add("id[connection]");

        // The expression narrows which event connections are removed; the rest stay connected.
        List tnATemplateEvents = getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_EVENT,
                                                   "*",
                                                   true,
                                                   true,
                                                   1,
                                                   fields,
                                                   null,
                                                   expression,
                                                   "",
                                                   "",
                                                   "",
                                                   null);

        String[] connections = new String[tnATemplateEvents != null ? tnATemplateEvents.size() : 0];
        int index = 0;

        for (Iterator iterator = tnATemplateEvents.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnects a SurrogateObject from this object.
     *
     * @param object		TnAEventTemplate to disconnect to.
     */

    public void disconnectTnATemplateEvent(SurrogateObject object) {

        String connection = getRelationshipId(object,
                                              TnAConsts.REL_TNA_TEMPLATE_EVENT,
                                              true);

        // Disconnects only when a non-empty relationship id comes back, so an event that is not
        // connected is left alone.
        if (connection != null && connection.length() > 0) {

            SurrogateRelationship.disconnect(new String[] {connection});

        }

    }


    /**
     * Disconnects all downstream connected events from this object.
     */

    public void disconnectSubtask() {

        // Removes every Subtask connection of this object in a single disconnect call.
        List fields = new ArrayList();
        fields.add("id");

        // Uses the type filter "*" with both flags true, unlike getSubtask, which restricts to
        // event templates with the first flag false.
        List downstreamEvents = getRelatedObjects(TnAConsts.REL_SUBTASK,
                                                  "*",
                                                  true,
                                                  true,
                                                  1,
                                                  fields,
                                                  null,
                                                  "",
                                                  "",
                                                  "",
                                                  "",
                                                  null);

        // The array is sized to the result, so one slot is filled per downstream event.
        String[] connections = new String[downstreamEvents != null ? downstreamEvents.size() : 0];
        int index = 0;

        for (Iterator iterator = downstreamEvents.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnect the Subtask objects that match the specified
     * filtering criteria provided as an expression.
     *
     * @param expression	relationship criteria.
     */

    public void disconnectSubtask(String expression) {

        // Selects the connection id directly, so each row already carries the id that disconnect
        // needs.
        List fields = new ArrayList();
        fields.add("id[connection]");

        // The expression narrows which Subtask connections are removed; the rest stay connected.
        List downstreamEvents = getRelatedObjects(TnAConsts.REL_SUBTASK,
                                                  "*",
                                                  true,
                                                  true,
                                                  1,
                                                  fields,
                                                  null,
                                                  expression,
                                                  "",
                                                  "",
                                                  "",
                                                  null);

        String[] connections = new String[downstreamEvents != null ? downstreamEvents.size() : 0];
        int index = 0;

        for (Iterator iterator = downstreamEvents.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnects a SurrogateObject from this object.
     *
     * @param object		Subtask to disconnect to.
     */

    public void disconnectSubtask(SurrogateObject object) {

        String connection = getRelationshipId(object,
                                              TnAConsts.REL_SUBTASK,
                                              true);

        // Disconnects only when a non-empty relationship id comes back, so an object that is not a
        // subtask is left alone.
        if (connection != null && connection.length() > 0) {

            SurrogateRelationship.disconnect(new String[] {connection});

        }

    }


    /**
     * Lists TnAEventTemplate objects connected within this event graph.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @return              list of event tasks.
     */

     public List<Map> getSubtask(List<String> fields,
                                 List<String> conditions) {

        // Returns only TYPE_TNA_EVENT_TEMPLATE objects; getDependencyEvents builds its map from
        // this query.
        return getRelatedObjects(TnAConsts.REL_SUBTASK,
                                 TnAConsts.TYPE_TNA_EVENT_TEMPLATE,
                                 false,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 "",
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Lists TnAEventTemplate objects connected within this event graph.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @param expression    expression pattern.
     * @return              list of event tasks.
     */

     public List<Map> getSubtask(List<String> fields,
                                 List<String> conditions,
                                 String expression) {

        return getRelatedObjects(TnAConsts.REL_SUBTASK,
                                 TnAConsts.TYPE_TNA_EVENT_TEMPLATE,
                                 false,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 expression,
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Lists TnATemplate objects related to this object providing a
     * list of fields and filtering conditions.  Fields are provided
     * as String names in a List, conditions in an List.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @return              TnATemplate lists related to this object.
     */

    public List<Map> getSelectedTnATemplate(List<String> fields, List<String> conditions) {

        // The type filter "*" lets any type through; isAssociatedWithTnA filters this list through
        // the expression overload.
        return getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE,
                                 "*",
                                 true,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 "",
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Lists all TnATemplate objects related to this object providing a
     * list of fields and filtering conditions.  Fields are provided
     * as String names in a List, conditions in an expression.
     *
     * @param fields        fields to display.
     * @param conditions    filtering conditions.
     * @param expression    filtering condition expression.
     * @return              TnATemplate lists related to this object.
     */

    public List<Map> getSelectedTnATemplate(List<String> fields, List<String> conditions, String expression) {

        return getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE,
                                 "*",
                                 true,
                                 true,
                                 1,
                                 fields,
                                 conditions,
                                 expression,
                                 "",
                                 "",
                                 "",
                                 null);
    }


    /**
     * Connects a SelectedTemplate to this object, with this object on the "to" side.
     *
     * @param object        SurrogateObject to connect from.
     */

	public void connectSelectedTnATemplate(SurrogateObject object) {

		// Uses connectFrom, so this template sits on the "to" side, the reverse of the other
		// connect methods.
		connectFrom(TnAConsts.REL_SELECTED_TNA_TEMPLATE, object);

	}


    /**
     * Disconnects all SelectedTnATemplate objects to this object.
     */

    public void disconnectSelectedTnATemplate() {

        List fields = new ArrayList();
        fields.add("id");

        // Uses the same type filter and flags as getSelectedTnATemplate, so it removes the
        // connections that query lists.
        List selectedTnATemplates = getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE,
                                                       "*",
                                                       true,
                                                       true,
                                                       1,
                                                       fields,
                                                       null,
                                                       "",
                                                       "",
                                                       "",
                                                       "",
                                                       null);

        // The array is sized to the result, so one slot is filled per selected template
        // connection.
        String[] connections = new String[selectedTnATemplates != null ? selectedTnATemplates.size() : 0];
        int index = 0;

        for (Iterator iterator = selectedTnATemplates.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnect the SelectedTemplate objects that match the specified
     * filtering criteria provided as an expression.
     *
     * @param expression	relationship criteria.
     */

    public void disconnectSelectedTnATemplate(String expression) {

        List fields = new ArrayList();
        fields.add("id[connection]");

        // The expression narrows which selected template connections are removed; the rest stay
        // connected.
        List selectedTnATemplates = getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE,
                                                                "*",
                                                                true,
                                                                true,
                                                                1,
                                                                fields,
                                                                null,
                                                                expression,
                                                                "",
                                                                "",
                                                                "",
                                                                null);

        String[] connections = new String[selectedTnATemplates != null ? selectedTnATemplates.size() : 0];
        int index = 0;

        for (Iterator iterator = selectedTnATemplates.iterator(); iterator.hasNext(); ) {

            Map map = (Map)iterator.next();
            connections[index] = (String)map.get("id[connection]");
            index++;

		}

        SurrogateRelationship.disconnect(connections);

    }


    /**
     * Disconnects a SelectedTemplate object from this object.
     *
     * @param object		SelectedTemplate to disconnect to.
     */

    public void disconnectSelectedTnATemplate(SurrogateObject object) {

        String connection = getRelationshipId(object,
                                              TnAConsts.REL_SELECTED_TNA_TEMPLATE,
				                              true);

        // Disconnects only when a non-empty relationship id comes back, so an unconnected object
        // is left alone.
        if (connection != null && connection.length() > 0) {

            SurrogateRelationship.disconnect(new String[] {connection});

        }
    }
}
