/*
 * Produces a single form field element through ImpersonateRunner: the internalExecute hook calls
 * the subclass's getData and returns an empty ConcreteElement in place of null.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.action.ImpersonateRunner;

import org.apache.ecs.ConcreteElement;

public abstract class AbstractSuperDataFormFieldHTMLAction extends ImpersonateRunner<ConcreteElement>
                                                             implements HTMLAction
{

    abstract protected ConcreteElement getData();

    protected ConcreteElement internalExecute()
    {
        ConcreteElement data = getData();
        return (data != null ? data : new ConcreteElement());
    }

}
