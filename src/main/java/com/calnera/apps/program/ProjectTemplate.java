/*
 * Represents a project template. All three constructors pass their argument straight to
 * ProjectSpace, which supplies all the behaviour.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;

import matrix.db.BusinessObject;

/**
 * A project template: a project structure (phases, tasks, questions) that new projects are
 * made from.
 */
public class ProjectTemplate extends ProjectSpace {

    public ProjectTemplate() {
        super();
    }

    public ProjectTemplate(String objectId) throws Exception {
        super(objectId);
    }

    public ProjectTemplate(BusinessObject bus) {
        super(bus);
    }
}
