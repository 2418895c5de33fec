/*
 * Renders a form field for an attribute that holds a number with a unit. The expressions for the
 * attribute's input value and input unit are built on first use from the schema name, which is
 * resolved from the symbolic name. Read-only mode fetches both in one data call and prints them as
 * "value unit", HTML-escaped. Edit mode builds a text input named after the field, plus a select
 * holding every unit of the configured dimension, with the stored unit preselected and each option
 * labelled in the session language. Errors from the unit lookup or the translation are rethrown as
 * FrameworkException.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Dimension;
import matrix.db.Unit;
import matrix.db.UnitList;
import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.select;

public class FormDimensionField extends FormField {

  private String unitExp = null;
  private String valueExp = null;
  private static final int INPUT_SIZE = 20;

  public String getUinitExp()
  {
    // The expression is cached on its first call, so setAttributeSymbolicName must run before any
    // rendering. A later change leaves the cached text as it was.
    if(this.unitExp == null)
    {
      // Example: a schema name Weight gives attribute[Weight].inputunit. getValueExp builds
      // attribute[Weight].inputvalue the same way.
      this.unitExp = "attribute[" + getAttributeOriginalName() + "].inputunit";
    }
    return unitExp;
    }
  public String getValueExp()
  {
    if(this.valueExp == null)
    {
      this.valueExp = "attribute[" + getAttributeOriginalName() + "].inputvalue";
    }
    return valueExp;
    }

  @Override
  protected ConcreteElement renderEditableElement(String objectId, String relId)
  {
    return   getDimensionSnippnet(objectId);
  }

  @Override
  protected ConcreteElement renderReadOnlyElement(String objectId, String relId)
  {
    SurrogateObject objectUtil = new SurrogateObject(objectId);
    List<String> expressions = new ArrayList<String>();
    expressions.add(getUinitExp());
    expressions.add(getValueExp());
    // The result map is keyed by expression text, so the values are looked up again through the
    // same two getters.
    Map<String,String> result = objectUtil.getData(expressions);
    String unitInputValue = result.get(getUinitExp());
    String inputValue = result.get(getValueExp());
    // Example: a value of 12.5 with unit kg renders as the escaped text "12.5 kg".
    return  new TextElement(EscapeChars.forHTML(inputValue + " " + unitInputValue));
  }

  //**************************************************
  //Getter and Setter
  //**************************************************
  //Attributes
  private String attributeSymbolicName = null;
  public String getAttributeSymbolicName()
  {
    return attributeSymbolicName;
  }

  public void setAttributeSymbolicName(String attributeName)
  {
    this.attributeSymbolicName = attributeName;
  }
  //according to symbolic name to get original name
  public String getAttributeOriginalName(){
    return PropertyUtil.getSchemaProperty(RunningState.getContext(), getAttributeSymbolicName());
  }
  //Dimensions
  private String dimensionName = "Mass/Weight";
   /**
    * Defaults to Mass/Weight unless setDimensionName is called before the editable element is
    * built.
    */
   public String getDimensionName()
  {
    return dimensionName;
  }

  public void setDimensionName(String attributeName)
  {
    this.dimensionName = attributeName;
  }

  protected ConcreteElement getDimensionSnippnet(String objectId)
  {
    // The program map must contain a fieldMap with a name entry. That name becomes the text
    // input's name, and the select's name and id become units_<name>Id, so a field named Weight
    // gives units_WeightId.
    Map fieldMap = (Map)((Map)getProgramMap()).get("fieldMap");
    String fieldName = (String)fieldMap.get("name");

    SurrogateObject objectUtils = new SurrogateObject(objectId);
    HTMLSnippet attributesSnippet = new HTMLSnippet();
    //use container to hold all elements
    ElementContainer container = (ElementContainer)attributesSnippet.getContainedElement();
    //create input for each attribute
    String unitValue = objectUtils.getData(getUinitExp());
    String inputValue = objectUtils.getData(getValueExp());
    // A null stored value leaves the input without a value. Any other value is HTML-escaped before
    // it goes into the attribute.
    input input1 = new input("text",fieldName,inputValue == null ? null : EscapeChars.forHTML(inputValue));
    input1.setSize(INPUT_SIZE);
    container.addElement(input1);

    //create select for units
    select  select1 = new select("units_" + fieldName + "Id");
    select1.setID("units_" + fieldName + "Id");
    // The dimension is looked up by name in the running context. Any error while listing its units
    // is wrapped and thrown, so units is never null after the catch.
    Dimension dimension = new Dimension(getDimensionName(),null);
    UnitList units = null;
    try
    {
      units = dimension.getUnits(RunningState.getContext());
    }
    catch (Exception e)
    {
      throw new FrameworkException(e);
    }
    int count = units.size();
    for (int iLoop = 0 ; iLoop < count; iLoop++)
    {
      boolean selected = false;
      Unit unit = (Unit)units.get(iLoop);
      // The stored input unit is matched by exact, case-sensitive name. If no unit matches, no
      // option is marked selected.
      if (unit.getName().equals(unitValue))
      {
        selected = true;
      }
      String unitString = unit.getName();
      // Each option's value is the raw unit name, which is what gets submitted, while its label is
      // the translated name.
      select1.addElement(HTMLSnippet.createOptionTag(unitString,  translateDisplayValue(unitString), selected));
    }
    container.addElement("&nbsp");
    container.addElement(select1);
    return attributesSnippet.getResultElement();
  }
  /**
   * Looks up the unit's label for the session language. A MatrixException is logged and then
   * rethrown wrapped, so no untranslated fallback is returned on failure.
   */
  private String translateDisplayValue(String orgValue){
    String displayName = orgValue;
        try
        {
            displayName = i18nNow.getDimensionI18NString(orgValue,RunningState.getContext().getSession().getLanguage());

        }
        catch(MatrixException ex)
        {
            LogUtil.error(Constants.PACKAGE_NAME,"cannot translate unit value:"+ orgValue,ex );
          throw new FrameworkException(ex);
        }

    return displayName;
  }

}
