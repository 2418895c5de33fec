/*
 * Action whose execute returns a collection of ECS ConcreteElement objects.
 */
package com.calnera.apps.app.core.action;

import java.util.Collection;

import org.apache.ecs.ConcreteElement;

public interface MultiHTMLAction extends Action<Collection<ConcreteElement>>{

    Collection<ConcreteElement> execute();
}
