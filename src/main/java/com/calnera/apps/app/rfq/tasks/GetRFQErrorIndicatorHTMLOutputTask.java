/*
 * Renders the error indicator column of an RFQ table. execute loads the error data for the rows in
 * programMap, keyed by relationship and object ids, and hands it to RenderErrorColumn to produce
 * the HTML elements. The constructor takes no map, so setProgramMap must be called before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.actions.ui.RenderErrorColumn;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.msgbox.data.RetrieveTableErrorInfo;

import java.util.Collection;

import org.apache.ecs.ConcreteElement;

public class GetRFQErrorIndicatorHTMLOutputTask extends RenderErrorColumn implements Task<Collection<ConcreteElement>>{

    private ProgramMap programMap = null;

    public GetRFQErrorIndicatorHTMLOutputTask() {
        super();
    }

    @Override
    public Collection<ConcreteElement> execute() {
        RetrieveTableErrorInfo errorInfo = new RetrieveTableErrorInfo();
        errorInfo.setProgramMap(programMap);
        errorInfo.setIdentifierType(RetrieveTableErrorInfo.IdentifierType.ID_TYPE_REL_OBJ);
        // The data must be set before super.execute, which renders from it.
        setData(errorInfo.execute());
        return super.execute();
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

}
