/*
 * Shared base for template actions that holds the request's ProgramMap plus configuration set
 * through setters: a brand field and its separator, a type field and attribute, and a collection
 * of validations. The object id comes from an explicit setObjectId value when non-empty, otherwise
 * from the program map's param map. setProgramMap must therefore be called before getObjectId,
 * getRequestMap or connectTnATemplateBrand. validate runs the validations in order and returns the
 * first aborting response, and connectTnATemplateBrand links the template to the brand ids found
 * in the request.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;
import com.calnera.apps.app.tna.util.Validation;

import java.util.Collection;

public abstract class AbstractTnATemplateProcess implements TnATemplateAction {
  private ProgramMap programMap = null;
  private Collection<?> validations = null;
  private String brandField = null;
  private String typeField;
  private String typeAttribute;
  /**
   * Defaults to a comma and is passed to String.split, so it is read as a regular expression.
   */
  private String separator = ",";
  private String objectId = null;

  public String getSeparator() {
    return separator;
  }

  public void setSeparator(String separator) {
    this.separator = separator;
  }

  public String getTypeField() {
    return typeField;
  }

  public void setTypeField(String typeField) {
    this.typeField = typeField;
  }

  public String getTypeAttribute() {
    return typeAttribute;
  }

  public void setTypeAttribute(String typeAttribute) {
    this.typeAttribute = typeAttribute;
  }

  public String getBrandField() {
    return brandField;
  }

  public void setBrandField(String brandField) {
    this.brandField = brandField;
  }

  public Collection<?> getValidations() {
    return validations;
  }

  public void setValidations(Collection<?> validations) {
    this.validations = validations;
  }

  public String getObjectId() {
    // An empty explicit id is treated like an unset one and falls back to the param map.
    if (objectId != null && objectId.length() > 0) {
      return objectId;
    }

    return getProgramMap().getParamMap().getObjectId();
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap programMap) {
    this.programMap = programMap;
  }

  public RequestMap getRequestMap() {
    return getProgramMap().getRequestMap();
  }

  protected void connectTnATemplateBrand() {
    String objectId = getObjectId();

    // Returns silently when there is no object id or no brand field is configured.
    if (objectId == null || objectId.length() == 0 || getBrandField() == null || getBrandField().length() == 0) {
      return;
    }

    TnATemplate template = new TnATemplate(objectId);
    String brandValue = (String)getRequestMap().get(getBrandField());

    // The literal text "null" is treated as no brand, as is an empty value.
    if (brandValue == null ||brandValue.equals("null") || brandValue.length() == 0) {
      return;
    }

    // For example "b1,b2" with the default separator gives two ids, and both are connected in one
    // call.
    String[] brandIds = brandValue.split(getSeparator());

    if (brandIds != null && brandIds.length > 0) {
      template.connectTo(TnAConsts.REL_TNA_TEMPLATE_BRAND, brandIds);
    }
  }

  protected Response validate() {
    if (getValidations() != null && getValidations().size() > 0) {
      // Elements are cast to Validation, so every configured entry must implement it.
      for (Validation validation : (Collection<Validation>)getValidations()) {
        Response response = validation.validate();

        if (response != null && response.getStatus().equals(Response.Status.ABORT)) {
          return response;
        }
      }
    }

    // Returns a default Response when no validation aborts, including when none are configured.
    return new Response();
  }
}
