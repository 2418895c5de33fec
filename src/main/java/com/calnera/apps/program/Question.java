/*
 * Copies template questions when a template is cloned. cloneStructure finds the questions
 * connected outward from the original template by Project Question and clones each one. It then
 * connects each clone from the new template by the same relationship.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A question of a project template (connected from the template by Project Question). Its
 * answer decides which tasks (connected from the question by Question) are carried into a project
 * made from the template.
 */
public class Question extends DomainObject {

    public Question() {
        super();
    }

    /**
     * Copies the questions of the original template to the clone template: each question is
     * cloned (under a new unique name) and connected from the clone by Project Question.
     */
    public static void cloneStructure(Context context, ProjectTemplate original, ProjectTemplate clone, Map fileMapping)
            throws FrameworkException {
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);
        // Reads only objects of type Question one level out, selecting ids alone and no connection
        // data.
        MapList questions = original.getRelatedObjects(context, RELATIONSHIP_PROJECT_QUESTION, TYPE_QUESTION,
                busSelects, new StringList(), false, true, (short) 1, "", "", 0);
        for (Iterator it = questions.iterator(); it.hasNext();) {
            Map question = (Map) it.next();
            DomainObject originalQuestion = DomainObject.newInstance(context, (String) question.get(SELECT_ID));
            // Each clone gets a unique name with prefix Q-. The connection is made from the clone
            // template to the new question, the same direction the query followed.
            BusinessObject cloned = originalQuestion.cloneObject(context, originalQuestion.getUniqueName("Q-"));
            DomainRelationship.connect(context, clone, RELATIONSHIP_PROJECT_QUESTION, DomainObject.newInstance(context, cloned.getObjectId()));
        }
    }
}
