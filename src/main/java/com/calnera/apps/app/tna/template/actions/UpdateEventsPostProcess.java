/*
 * After a table edit, collects the ids of the template's unlinked events, deletes them in one
 * batch through SuspendTriggerExecutor, and always answers with a refresh response.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SuspendTriggerExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Deletes the events of a TnA template that are neither connected as a dependency
 * nor as a subtask, with triggers suspended.
 *
 */
public class UpdateEventsPostProcess extends TableBusinessProcess {

    @Override
    public Response execute() {
        String objectId = this.getObjectId();
        TnATemplate template = new TnATemplate(objectId);
        List<String> selectable = new ArrayList<String>();
        selectable.add("id");
        
        // These are the Dependency and Subtask relationship expressions; an event is picked only
        // when both equal False, joined with AND.
        String dependencyRel = new ExpressionBuilder().to(TnAConsts.REL_DEPENDENCY).toString();
        String subtaskRel = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).toString();
        FilterCondition fc = new FilterCondition(dependencyRel, ConditionOperator.EQUAL, "False");
        FilterCondition fc1 = new FilterCondition(subtaskRel, ConditionOperator.EQUAL, "False");
        fc.addCondition(LogicalOperator.AND, fc1);

        List<?> theList = template.getTnATemplateEvent(selectable, null, fc.toString());
        // The array is created only when there is something to delete, and the delete runs only in
        // that case too.
        String[] objectDelIds = null;
        int num = theList.size();
        if (num > 0) {
            objectDelIds = new String[num];
        }

        for (int i = 0; i < num; i++) {
            // Each row map holds the id selectable requested above.
            objectDelIds[i] = ((Map<?,?>) theList.get(i)).get("id").toString();
        }

        if (num > 0) {
            SuspendTriggerExecutor ste = new SuspendTriggerExecutor();
            // The deletion is packaged as a Runnable for SuspendTriggerExecutor to run.
            ste.execute(new DeleteTempalteEvents(objectDelIds));
        }
        return new Response(Response.Status.REFRESH);
    }
    
    /**
     * Static nested Runnable that carries the ids to delete, so any caller holding an id array can
     * use it.
     */
    public static final class DeleteTempalteEvents implements Runnable {
        private String[] objectDelIds;
        public DeleteTempalteEvents(String... objectDelIds) {
            this.objectDelIds = objectDelIds;
        }

        public void run() {
            // Varargs allow zero ids, and in that case nothing is deleted.
            if (objectDelIds.length > 0) {
                SurrogateObject.deleteObjects(objectDelIds);
            }
        }
    }

}
