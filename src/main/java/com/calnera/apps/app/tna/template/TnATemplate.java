package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TnATemplate Class.
 */
public class TnATemplate extends AbstractTnATemplate implements Serializable {

    private static final long serialVersionUID            = 20090803L;

    /**
     * No-op constructor.
     */

    public TnATemplate() {

        super();

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  id id of an existing object.
     */

    public TnATemplate(String id) {

        super(id);

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  object existing SurrogateObject.
     */

    public TnATemplate(SurrogateObject object) {

        super(object.getObjectId());

    }

    /**
     * Creates a TnAEventTemplate and connects the object to this object.
     *
     * @param tnaID		The business event object id
     */

    public TnAEventTemplate createAndConnectTnAEventTemplate(String tnaID) {

		TnAEventTemplate event = new TnAEventTemplate();

		// Creates a TYPE_TNA_EVENT_TEMPLATE object under POLICY_TNA_EVENT_TEMPLATE, connected to
		// this template through REL_TNA_TEMPLATE_EVENT.
		event = new TnAEventTemplate(this.connectToNew(TnAConsts.REL_TNA_TEMPLATE_EVENT,
													   null,
													   TnAConsts.TYPE_TNA_EVENT_TEMPLATE,
													   TnAConsts.POLICY_TNA_EVENT_TEMPLATE,
													   ""));

		// The event must exist before it can be linked to the TnA given by tnaID, so this step
		// comes second.
		event.connectTnAEvent(new SurrogateObject(tnaID));

		return event;

	}


    /**
     * Determines if this object is associated with a TnA.
     *
     * @return 	true if a selected template is connected to a TnA Detail relationship.
     */

    public boolean isAssociatedWithTnA() {

        // Builds the select for a TnA Detail connection on the "to" side of each selected
        // template.
        String sideExpression = new ExpressionBuilder()
						    	.to(TnAConsts.REL_TNA_DETAIL)
						    	.toString();

        List fields = new ArrayList();
        fields.add("id");

        // Keeps only the selected templates for which that select equals "True".
        List list = getSelectedTnATemplate(fields,
                                           null,
                                           new FilterCondition(sideExpression,
											    		   		ConditionOperator.EQUAL,
																"True").toString());

		// One matching selected template is enough to count as associated.
		return list.size() > 0;

	}


    /**
     * Maps the id of each subtask event to the id of the event it depends on.
     *
     * @param side if true, ids are resolved through the TnA Event relationship.
     * @return 		map of event id to dependency event id.
     */


    public Map<String, String> getDependencyEvents(boolean side) {

		Map idMap = new HashMap();
		List fields = new ArrayList();
		String select = "";
		String target = "";

		// When side is true, both key and value go through REL_TNA_EVENT. When it is false, they
		// are the event template ids themselves.
		if (side) {

			select = new ExpressionBuilder()
			         .from(TnAConsts.REL_TNA_EVENT)
			         .to()
			         .id()
			 		 .toString();

			target = new ExpressionBuilder()
			        .from(TnAConsts.REL_DEPENDENCY)
			        .to()
			        .from(TnAConsts.REL_TNA_EVENT)
			        .to()
			        .id()
			        .toString();

		} else {

			select = new ExpressionBuilder()
			         .id()
			 		 .toString();

			target = new ExpressionBuilder()
			        .from(TnAConsts.REL_DEPENDENCY)
			        .to()
			        .id()
			        .toString();

		}

        // The select and target strings also serve as the keys used to read each row back.
        fields.add(select);
        fields.add(target);
        fields.add("id");

		List eventList = getSubtask(fields, null, "");

		for (Iterator iterator = eventList.iterator(); iterator.hasNext();) {

			Map event = (Map)iterator.next();
			// For example, a subtask A that depends on B gives the entry A to B. When two rows
			// share a key, the later row replaces the earlier one.
			idMap.put((String)event.get(select),
					  (String)event.get(target));

		}

		return idMap;

	}
}
