/*
 * Action whose execute returns an ECS ConcreteElement for HTML output.
 */
package com.calnera.apps.app.core.action;

import org.apache.ecs.ConcreteElement;

public interface HTMLAction extends Action<ConcreteElement>{

    ConcreteElement execute();
}
