/*
 * Wraps a material detail business object and looks up the ids of the objects related to it,
 * namely its material and its selected template, each read through an "id" select on the inherited
 * query helpers.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TnAMaterialDetail extends AbstractTnAMaterialDetail implements Serializable {

  private static final long serialVersionUID = 20090803;

  public TnAMaterialDetail() {
    super();
  }

  public TnAMaterialDetail(String id) {
    super(id);
  }

  /**
   * Only the id of the given object is kept, so the new wrapper refers to the same stored object
   * by id.
   */
  public TnAMaterialDetail(SurrogateObject object) {
    super(object.getObjectId());
  }

  /**
   * Factory method for creating an instance of TnAMaterialDetail
   * 
   * @param attributes
   *          a Key Value pairs for the attributes of the Instance
   */
  @Override
  public void createInstance(Map<String, String> attributes) {
    // Creates the stored object with the type and default policy that the class reports, passing
    // four empty strings and the caller's attribute map.
    create(
        getSymbolicTypeName(),
        getSymbolicDefaultPolicyName(),
        "",
        "",
        "",
        "",
        attributes);
  }

  public String getMaterialObjectId() {
    List selects = new ArrayList();
    selects.add("id");
    // The result is a single map keyed by the select "id". A null or empty map means no material
    // is connected, and the method then returns null rather than an empty string.
    Map results = getTnAMaterial(selects, null);
    if (results != null && results.size() > 0)
      return (String) results.get("id");
    else
      return null;
  }

public String getMaterialTempalteObjectId() {
    List selects = new ArrayList();
    selects.add("id");
    Map materialTemplateDetails = getSelectedTnATemplate(selects, null);
    return (materialTemplateDetails.size() > 0) ? (String) materialTemplateDetails.get("id") : null;
  } 

}
