package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReportFormat;

/**
 Renders a field from the field map.
 <p>
 In edit mode the field is rendered with <code>renderEdit</code>.  Otherwise
 it is rendered with <code>renderEscapedDisplay</code> when the report format
 of the request needs escaping, or with <code>renderDisplay</code>.
 </p>
 */
public abstract class RenderField<T> implements ProgramMapConsumer
{
    /**
     * Program map information.
     */
    private ProgramMap programMap = null;

    /**
     * The default method for this class that is called from the framework.
     *
     * @return The rendered field
     */
    public T execute()
    {
        // Edit mode takes precedence, so escaping is only considered for display. The report
        // format is read from the request map and must be a String, or the cast throws.
        return isEditMode() ? renderEdit() : ReportFormat.needEscape((String) programMap.getRequestMap().get("reportFormat")) ? renderEscapedDisplay() : renderDisplay();
    }

    /**
     * Checks to see if the current state is edit mode or not.
     *
     * @return TRUE if edit mode is indicated within the request map
     */
    protected boolean isEditMode()
    {
        // A missing mode gives null, and equalsIgnoreCase then returns false, so the field is
        // shown in display mode.
        return "Edit".equalsIgnoreCase((String) programMap.getRequestMap().get("mode"));
    }

    /**
     * Renders the user interface in non edit mode.
     *
     * @return The rendered field.
     */
    protected abstract T renderDisplay();

    /**
     * Render the user interface in edit mode.
     *
     * @return The rendered field.
     */
    protected abstract T renderEdit();


    /**
     * Renders the user interface in non edit mode in a format suitable to export.
     *
     * @return The rendered field.
     */
    protected T renderEscapedDisplay()
    {
        // Subclasses override this to escape for export. By default display and export output are
        // identical.
        return renderDisplay();
    }

    @Override
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    @Override
    public void setProgramMap(ProgramMap aProgramMap)
    {
        programMap = aProgramMap;
    }
}
