/*
 * Creates one machinery attribute group per table row that has a machine type, and connects each
 * group from the factory named by the object id. Optional cells are copied only when non-empty.
 * Qualifying status defaults to "Preliminary", and the audit date is converted with the request's
 * timeZone. There is no duplicate or empty-table check, so the method returns an empty Response
 * whether it created zero groups or many.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.vc.VCConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>AddMachineryPostProcess</code> connects new machinery attribute groups
 * to the factory for each table row that has a machine type.
 * 
 */
public class AddMachineryPostProcess extends TableBusinessProcess {

  /**
   * Column keys read from each table row. Model and status take their keys from the shared domain
   * constants, and the rest are literal column names.
   */
  private static final String COLUMN_NAME_TYPE = "Type";
  private static final String COLUMN_NAME_NUMBER_OF_MACHINES = "NumofMachines";
  private static final String COLUMN_NAME_NAME = "Name";
  private static final String COLUMN_NAME_MODEL = ApparelSourcingDomainConstants.ATTR_MODEL;
  private static final String COLUMN_NAME_MONTHLY_CAPACITY = "MonthlyCapacity";
  private static final String COLUMN_NAME_AUDIT_DATE = "AuditDate";
  private static final String COLUMN_NAME_STATUS = ApparelSourcingDomainConstants.ATTR_STATUS;
  private static final String COLUMN_NAME_REMARK = "Remark";

  public Response execute() {
    String factoryId = getObjectId();

    // Extracting data for new determined machinery to connect
    String type = null;
    String numOfMachines = null;
    String name = null;
    String model = null;
    String monthlyCapacity = null;
    String auditDate = null;
    String status = null;
    String remark = null;
    MatrixDateFormat mdf = new MatrixDateFormat();
    int count = getObjectListCount();
    // The locals are reassigned on every pass, so values from one row never carry into the next.
    for (int i = 0; i < count; ++i) {
      type = getColumnValue(COLUMN_NAME_TYPE, i);
      numOfMachines = getColumnValue(COLUMN_NAME_NUMBER_OF_MACHINES, i);
      name = getColumnValue(COLUMN_NAME_NAME, i);
      model = getColumnValue(COLUMN_NAME_MODEL, i);
      monthlyCapacity = getColumnValue(COLUMN_NAME_MONTHLY_CAPACITY, i);
      auditDate = getColumnValue(COLUMN_NAME_AUDIT_DATE, i);
      status = getColumnValue(COLUMN_NAME_STATUS, i);
      remark = getColumnValue(COLUMN_NAME_REMARK, i);

      // The machine type is the only required cell; a row without it is skipped with no message.
      if (type == null || type.length() == 0) {
        continue;
      }

      Map fields = new HashMap();
      fields.put(VCConstants.ATTR_MACHINE_TYPE, type);

      // Empty optional cells are left out of the map, so the attribute is not set on creation
      // rather than being set to an empty string.
      if (numOfMachines != null && numOfMachines.length() > 0) {
        fields.put(VCConstants.ATTR_NUM_OF_MACHINES, numOfMachines);
      }

      if (name != null && name.length() > 0) {
        fields.put(VCConstants.ATTR_MACHINE_NAME, name);
      }

      if (model != null && model.length() > 0) {
        fields.put(VCConstants.ATTR_MODEL, model);
      }

      if (monthlyCapacity != null && monthlyCapacity.length() > 0) {
        fields.put(VCConstants.ATTR_MAX_MONTHLY_CAPACITY, monthlyCapacity);
      }

      if (auditDate != null && auditDate.length() > 0) {
        // The timeZone request value is parsed as a double offset. If parsing or conversion
        // throws, the error is logged and the raw entered date is stored instead.
        try {
          Date convertedDate = MatrixDateFormat.getFormattedInputDate(auditDate,
              Double.parseDouble(ArgsExtractHelper.getRequestValue(getProgramMap(), "timeZone")));
          auditDate = mdf.format(convertedDate);
        } catch (Exception ex) {
          LogUtil.error(VCConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        fields.put(VCConstants.ATTR_AUDIT_DATE, auditDate);
      }

      if (status != null && status.length() > 0) {
        fields.put(VCConstants.ATTR_QUALIFYING_STATUS, status);
      } else {
        // Status is always set, falling back to "Preliminary" when the cell is empty.
        fields.put(VCConstants.ATTR_QUALIFYING_STATUS, "Preliminary");
      }
      
      if (remark != null && remark.length() > 0) {
        fields.put(VCConstants.ATTR_REMARKS, remark);
      }

      SurrogateObject machinery =
          SurrogateObjectFactory.getInstance().create("type_MachineryAttributeGroup", "policy_AttributeGroup", null,
              null, null, null, fields);

      // Each group is connected from the factory immediately after it is created, one row at a
      // time.
      machinery.connectFrom(VCConstants.REL_VENDOR_MACHINERY, new String[] { factoryId });
    }

    return (new Response());
  }
}
