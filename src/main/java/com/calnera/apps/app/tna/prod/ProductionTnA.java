/*
 * Concrete production time-and-action object. It creates instances under the inherited symbolic
 * type and default policy, and it recomputes its schedule dates. resetDate follows relationships
 * from this object to the delivery date of the allocation drop date, reached through its
 * assortment order. From that delivery date and today it sets the estimated start, estimated
 * finish and constraint dates.
 */
package com.calnera.apps.app.tna.prod;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a Production Time and Action.
 */
public class ProductionTnA extends AbstractProductionTnA implements Serializable {
  private static final long serialVersionUID = 20090803L;

  public ProductionTnA() {
    super();
  }

  public ProductionTnA(String objectId) {
    super(objectId);
  }

  public ProductionTnA(SurrogateObject other) {
    super(other.getObjectId());
  }

  public void createInstance(String name, Map<String, String> tnaMap) {
    // The three empty strings are passed as blanks between the policy and the name, and the given
    // map supplies the initial attribute values.
    create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), "", "", "", name, tnaMap);
  }
  
  @Override
  public void resetDate(){
    getProductionTnAAssortmentOrder(SelectableList.SELECT_OBJECT,null);

    ExpressionBuilder builder = new ExpressionBuilder();
    // The selectable walks from this object across the assortment-order relationship, then the
    // assortment-order relationship, then the allocation-drop-date relationship, ending at the
    // delivery date attribute.
    String allocationdropDate = builder.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
    String selects[] = {allocationdropDate};

    GetSuperDataValues command = new GetSuperDataValues(this,selects);
    Map response = command.getResult();
    String deliveryDate = (String)response.get(allocationdropDate);
    MatrixDateFormat matrixDateformat = new MatrixDateFormat();
    try {
      Map attributes = new HashMap();
      Date dDate = matrixDateformat.parse(deliveryDate);
      // Today's date is formatted and parsed back, so it carries only the precision the matrix
      // date format keeps.
      Date currentDate = matrixDateformat.parse(matrixDateformat.formatCurrentDate());
      Calendar calendar = GregorianCalendar.getInstance();
      calendar.setTime(currentDate);
      // The start is today at hour 8 and the finish is the delivery date at hour 17. For example,
      // a delivery date of the 20th gives a finish at 17 on the 20th. Other time fields keep their
      // parsed values.
      calendar.set(Calendar.HOUR_OF_DAY, 8);
      attributes.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE,matrixDateformat.format(calendar.getTime()));
      calendar.setTime(dDate);
      calendar.set(Calendar.HOUR_OF_DAY, 17);
      attributes.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE,matrixDateformat.format(calendar.getTime()));
      // Scheduling is anchored on the finish date, so both constraint dates copy the already
      // formatted finish value.
      attributes.put(TnAConstants.ATTR_SCHEDULE_FROM,"Project Finish Date");
      attributes.put(TnAConsts.ATTR_CONSTRAINT_DATE,attributes.get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
      attributes.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, attributes.get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
      // All attributes are written in one call, and only after both parses succeed. A parse
      // failure is logged and leaves the object's dates unchanged.
      this.setAttributeValues(attributes);

    }catch (ParseException e){
      LogUtil.error(TnAConsts.PACKAGE_NAME,e.toString(),e);
    }

  }
}
