/*
 * Read-only form field that shows a sourcing plan's brand and division through
 * BrandDivisionWithHiddenOIDDisplay, passing along the attribute names set through the setters.
 * Object and relationship ids are read from the request map keys objectId and relationshipId, and
 * editable rendering reuses the read-only element.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import org.apache.ecs.ConcreteElement;

public class GetBrandDivisionWithHiddenOIDFieldValue extends FormField {
  /**
   * Null until configured; both names are handed to the display object unchanged.
   */
  private String brandAttrName = null;
    private String divisionAttrName = null;

  public String getObjectId(){
    return  (String)getRequestMap().get("objectId");
  }
  public String getRelId(){
    return  (String)getRequestMap().get("relationshipId");
  }
protected ConcreteElement renderEditableElement(String objectId,
			String relId) {
		return renderReadOnlyElement(objectId, relId);
	}

	protected ConcreteElement renderReadOnlyElement(String objectId,
			String relId) {
		SourcingPlanMaster spm = new SourcingPlanMaster(objectId);
		BrandDivisionWithHiddenOIDDisplay display = new BrandDivisionWithHiddenOIDDisplay(spm, brandAttrName, divisionAttrName);
		return display.getTextElement();
	}
	
  public String getBrandAttrName() {
    return brandAttrName;
  }
  public void setBrandAttrName(String n) {
    brandAttrName = n;
  }
  public String getDivisionAttrName() {
    return divisionAttrName;
  }
  public void setDivisionAttrName(String n) {
    divisionAttrName = n;
  }

}
