/*
 * Renders a single form field for choosing a template. In edit mode it shows the search element
 * seeded with the default label and id. Otherwise it shows read-only content built by an injected
 * builder, or an export variant when the report format needs escaping. The object id comes from
 * the program map and falls back to the request map.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.core.actions.ui.FormCustomSearchButtonBase;
import com.calnera.apps.app.core.html.HTMLBuilder;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReportFormat;

import org.apache.ecs.ConcreteElement;

public class GetTnATemplateValueAction extends FormCustomSearchButtonBase {

  private String defaultValue;
  private String defaultId;
  private HTMLBuilder builder;
  private HTMLBuilder exportModeBuilder;
  /**
   * These are the arguments given to whichever builder renders the read-only or export view. A
   * null value makes the read-only view an empty text element.
   */
  private Object[] builderArguments = null;

  public HTMLBuilder getBuilder() {
    return builder;
  }

  public void setBuilder(HTMLBuilder builder) {
    this.builder = builder;
  }

  public HTMLBuilder getExportModeBuilder() {
    return exportModeBuilder;
  }

  public void setExportModeBuilder(HTMLBuilder exportModeBuilder) {
    this.exportModeBuilder = exportModeBuilder;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getDefaultId() {
    return defaultId;
  }

  public void setDefaultId(String defaultId) {
    this.defaultId = defaultId;
  }

  @Override
  public ConcreteElement execute() {

    ProgramMap programMap = getProgramMap();

    String objectId = (String) programMap.get("objectId");
    if (objectId == null) {
      objectId = (String) programMap.getRequestMap().get("objectId");
    }

    // The normalisation writes back to the fields, so a later call sees "" instead of null or
    // "null".
    if (this.defaultValue == null || defaultValue.equals("null")) {
      defaultValue = "";
    }

    if (this.defaultId == null || defaultId.equals("null")) {
      defaultId = "";
    }

    String fieldName = getFieldName();
    String fieldValue = defaultValue;

    // Only view mode reads reportFormat; edit mode ignores it.
    if (!isInEditMode()) {
      String reportFormat = (String) programMap.getRequestMap().get("reportFormat");
      
      if (ReportFormat.needEscape(reportFormat)) {
        return renderEscapedDisplay();
      } else {
        return rendReadOnlyElement();
      }
    } else {
      String parentOID = objectId;
      // No connection id is known for a form field, so an empty one is passed.
      String relId = "";
      return renderEditableElement(fieldName, fieldValue, parentOID, defaultId, relId);
    }
  }
  
  public Object[] getBuilderArguments() {
    return builderArguments;
  }

  public void setBuilderArguments(Object[] builderArguments) {
    this.builderArguments = builderArguments;
  }
  
  protected ConcreteElement rendReadOnlyElement() {
    Object[] args = getBuilderArguments();
    if (args == null || builder == null) return new TextElement();
    return this.builder.build(args);
  }
  
  protected ConcreteElement renderEscapedDisplay() {
    if (this.exportModeBuilder != null) {
      Object[] args = getBuilderArguments();
      if (args != null && builder != null) {
        return this.exportModeBuilder.build(args);
      }
    }
    
    // As a fallback, the read-only HTML is rendered and then reduced to plain text by
    // HTMLUtils.toText.
    ConcreteElement builderValue = rendReadOnlyElement();
    return new TextElement(HTMLUtils.toText(builderValue.toString()));
  }

}
