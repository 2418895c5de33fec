/*
 * Base for actions that produce a collection of HTML elements through ImpersonateRunner. As a data
 * consumer and program-map consumer it holds the program map and the row data it is given. The
 * internalExecute hook returns the subclass's getElementResults and replaces null with an empty
 * list.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public abstract class AbstractSuperDataMultiHTMLAction extends ImpersonateRunner<Collection<ConcreteElement>>
                                                       implements DataActionConsumer, ProgramMapConsumer, MultiHTMLAction
{
    protected ProgramMap programMap = null;
    protected List<Map<String, ?>> data = null;

    public ProgramMap getProgramMap() { return programMap;}
    /**
     * Rows are held as a list of maps but exchanged as Serializable. This cast fails unless the
     * stored list implementation is Serializable or the list is null.
     */
    public Serializable getData() { return (Serializable) data;}
    /**
     * The generic cast is unchecked. A non-List value fails here with ClassCastException, while a
     * list of other element types goes unnoticed until rows are read.
     */
    public void setData(Serializable data) { this.data = (List<Map<String, ?>>) data;}
    public void setProgramMap(ProgramMap pMap) { programMap = pMap;}

    abstract protected Collection<ConcreteElement> getElementResults();

    protected Collection<ConcreteElement> internalExecute()
    {
        Collection<ConcreteElement> eleResults = getElementResults();
        return (eleResults != null ? eleResults : new ArrayList<ConcreteElement>());
    }

}
