/*
 * Renders a field as an ECS HTML element through configurable HTMLBuilder objects. The display and
 * edit paths use the main builder, and the edit builder replaces it when one is set. The escaped
 * path prefers the export-mode builder; without one it converts the display HTML to text. All
 * three paths end in render, which passes the shared builderArguments array to the chosen builder.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.HTMLBuilder;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;

import org.apache.ecs.ConcreteElement;

public class RenderHTMLField extends RenderField<ConcreteElement> implements HTMLAction{
    
    private HTMLBuilder builder = null;
    private HTMLBuilder editBuilder = null;
    private HTMLBuilder exportModeBuilder = null;
    /**
     * Optional: when null, builders are called with no arguments instead of with an empty array.
     */
    private Object[] builderArguments = null;
    
    @Override
    protected ConcreteElement renderDisplay() {
        return render(getBuilder());
    }

    @Override
    protected ConcreteElement renderEscapedDisplay() {
        HTMLBuilder exportModeBuilder = getExportModeBuilder();
        if(exportModeBuilder != null) {
            return render(exportModeBuilder);
        }
        // Without an export-mode builder, the normal display HTML is built first and then reduced
        // by HTMLUtils.toText to plain text inside a TextElement.
        ConcreteElement htmlElement = renderDisplay();
        return new TextElement(HTMLUtils.toText(htmlElement.toString()));
    }

    @Override
    protected ConcreteElement renderEdit() {
        HTMLBuilder builder = getBuilder();
        HTMLBuilder editBuilder = getEditBuilder();
        // The edit builder takes over only when set; otherwise editing renders exactly what
        // display renders.
        if(editBuilder != null) {
            builder = editBuilder;
        }
        return render(builder);
    }

    /**
     * The builder must be non-null; if no main builder was configured, display and the fallback
     * edit path throw a NullPointerException here.
     */
    protected ConcreteElement render(HTMLBuilder builder) {
        Object[] arguments = getBuilderArguments();
        if(arguments != null) {
            return builder.build(arguments);
        }
        return builder.build();
    }

    public HTMLBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(HTMLBuilder builder) {
        this.builder = builder;
    }

    public HTMLBuilder getEditBuilder() {
        return editBuilder;
    }

    public void setEditBuilder(HTMLBuilder editBuilder) {
        this.editBuilder = editBuilder;
    }

    public HTMLBuilder getExportModeBuilder() {
        return exportModeBuilder;
    }

    public void setExportModeBuilder(HTMLBuilder exportModeBuilder) {
        this.exportModeBuilder = exportModeBuilder;
    }

    public Object[] getBuilderArguments() {
        return builderArguments;
    }

    public void setBuilderArguments(Object[] builderArguments) {
        this.builderArguments = builderArguments;
    }
    
}
