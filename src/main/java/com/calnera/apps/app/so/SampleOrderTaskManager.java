/*
 * Static entry points that the platform calls with a Context and a String[] argument array. Most
 * of them wrap the arguments in a ProgramMap, build one task object from it, and return whatever
 * FrameworkMediator.executeTask yields for that task. The carrier-range lookup and the three
 * trigger methods do not go through the mediator; they call RunningState.begin and
 * RunningState.end themselves around the work. Two of the triggers also run their task inside a
 * transaction, which they commit when the result is 0 and abort otherwise. The trigger methods and
 * a few others read fixed positions of args directly instead of building a ProgramMap.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.data.GetAttributeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.so.ps.tasks.CheckUnCancelledAccess;
import com.calnera.apps.app.so.ps.tasks.GetProductPackCountValue;
import com.calnera.apps.app.so.ps.tasks.GetSampleMaterialColumnCustomValueTask;
import com.calnera.apps.app.so.ps.tasks.GetTestingRecordColumnValue;
import com.calnera.apps.app.so.ps.tasks.GetTotalQuantityValue;
import com.calnera.apps.app.so.ps.tasks.RetrieveAllSampleMaterials;
import com.calnera.apps.app.so.ps.tasks.RetrieveProductBOMDisplayValue;
import com.calnera.apps.app.so.ps.tasks.RetrieveProductBOMSubProduct;
import com.calnera.apps.app.so.ps.tasks.TriggerProductCCMappingChangeActionTask;
import com.calnera.apps.app.so.ps.tasks.TriggerRefreshReferenceDeleteActionTask;
import com.calnera.apps.app.so.ps.tasks.TriggerSampleOrdersAddInterfaceAction;
import com.calnera.apps.app.so.ps.tasks.UpdateNewSampleOrderLineTask;
import com.calnera.apps.app.so.tasks.AddDeliveryLinesTask;
import com.calnera.apps.app.so.tasks.AddShipmentLinesTask;
import com.calnera.apps.app.so.tasks.CheckCommandBuildCreateSOAccess;
import com.calnera.apps.app.so.tasks.CheckSupplierFieldAccess;
import com.calnera.apps.app.so.tasks.EditAccessForShipmentAddressTask;
import com.calnera.apps.app.so.tasks.EditAccessForSupplierTask;
import com.calnera.apps.app.so.tasks.GetMeasurementDataTask;
import com.calnera.apps.app.so.tasks.GetMeasurementEditLinkTask;
import com.calnera.apps.app.so.tasks.GetQuantityColumnDisplay;
import com.calnera.apps.app.so.tasks.GetSRCancelled;
import com.calnera.apps.app.so.tasks.GetSampleSizeFilterChoicesTask;
import com.calnera.apps.app.so.tasks.GetSelectedSampleOrderTask;
import com.calnera.apps.app.so.tasks.GetShipToCompanyNameColumnDisplayTask;
import com.calnera.apps.app.so.tasks.GetSizeNameColumnDisplayTask;
import com.calnera.apps.app.so.tasks.PolicySampleOrderStatePreliminaryPromoteCheck;
import com.calnera.apps.app.so.tasks.ReloadShipmentAddressRangeForNewTask;
import com.calnera.apps.app.so.tasks.ReloadShipmentAddressRangeTask;
import com.calnera.apps.app.so.tasks.RetrieveEmptyRowsTask;
import com.calnera.apps.app.so.tasks.RetrieveSampleOrderLineMeasurementTask;
import com.calnera.apps.app.so.tasks.RetrieveSampleOrderLineTask;
import com.calnera.apps.app.so.tasks.RetrieveSampleOrderListTask;
import com.calnera.apps.app.so.tasks.RetrieveSampleOrderShipmentListTask;
import com.calnera.apps.app.so.tasks.RetrieveShipmentDeliveryListTask;
import com.calnera.apps.app.so.tasks.TriggerSODetailStateCheck;
import com.calnera.apps.app.so.tasks.UpdateShipToLocationTask;
import com.calnera.apps.app.so.tasks.UpdateShipmentQtyTask;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * TaskManager Class for SO 
 */

public class SampleOrderTaskManager 
{
//START SO list
    public static MapList getSelectedSampleOrderLine(Context context, String[] args)
            throws Exception {
        // The task gets its parameters from the ProgramMap parsed out of args, not from the raw
        // array, so any argument a task needs must arrive in the form ProgramMap parses.
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrieveSampleOrderLineTask(progMap));
    }

    public static MapList getSampleOrderLineMeasurement(Context context, String[] args)
            throws Exception {

        ProgramMap progMap = new ProgramMap(args);
        // The list comes back from the mediator unchanged; this method adds no filtering or
        // sorting of its own.
        return FrameworkMediator.executeTask(context, new RetrieveSampleOrderLineMeasurementTask(progMap));
    }

    public static HashMap getSampleSizeFilterChoices(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        // The choices map is produced entirely by the task; this wrapper only adapts the call
        // signature.
        return FrameworkMediator.executeTask(context, new GetSampleSizeFilterChoicesTask(progMap));
    }
    
    public static Vector getSizeNameColumnDisplay(Context context, String[] args)
    	throws Exception {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new GetSizeNameColumnDisplayTask(progMap));
    }
    
//SO detail Shipment
    public static MapList getSampleOrderShipmentList(Context context,String[] args) throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        // The shipment list is built by the task from the same ProgramMap arguments; nothing is
        // post-processed here.
        return FrameworkMediator.executeTask(context, new RetrieveSampleOrderShipmentListTask(progMap));
    } 
    
    public static Vector getShipToCompanyNameColumnDisplay(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new GetShipToCompanyNameColumnDisplayTask(progMap));
    }

    public static HashMap reloadShipmentAddressRange(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        // Unlike the ForNew variant below, this uses ReloadShipmentAddressRangeTask, so the two
        // are separate entry points for different callers with the same argument handling.
        return FrameworkMediator.executeTask(context, new ReloadShipmentAddressRangeTask(progMap));
    }
    
    public static MapList getEmptyRows(Context context, String[] args) throws Exception 
    {
		ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrieveEmptyRowsTask(progMap));
    }
    
    public static HashMap reloadShipmentAddressRangeForNew(Context context, String[] args) throws Exception 
    {
    	ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new ReloadShipmentAddressRangeForNewTask(progMap));
    }

    public static StringList getEditAccessForShipmentAddress(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new EditAccessForShipmentAddressTask(progMap));
    }

    public static HashMap addShipmentLines(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new AddShipmentLinesTask(progMap));
    }

    public static int updateShipmentQty(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        // The mediator result is unboxed with intValue, so a null result would throw a
        // NullPointerException here instead of returning a code.
        int qtyResult =FrameworkMediator.executeTask(context, new UpdateShipmentQtyTask(progMap)).intValue();
        return qtyResult;
    }

    public static int updateShipToLocation(Context context, String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        // Same unboxing as updateShipmentQty: the int status comes straight from the task, with no
        // translation of its values.
        int resShipLoca = FrameworkMediator.executeTask(context, new UpdateShipToLocationTask(progMap)).intValue();
        return resShipLoca;
    }
    
//SO Detail Delivery
    public static MapList getShipmentDeliveryList(Context context, String[] args) throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrieveShipmentDeliveryListTask(progMap));
    }

    public static HashMap getDeliveryCarrierRange(Context context, String[] args)
    	throws Exception
    {
      // This method manages the running state itself instead of using the mediator, so begin must
      // be paired with the end in the finally block below.
      RunningState.begin(context);
      try
      {
        // GetAttributeRange receives no Context directly; it relies on the running state begun
        // above, which is why it must run between begin and end.
        GetAttributeRange attRangeTask = new GetAttributeRange();
        attRangeTask.setAttributeName(SampleOrderConstants.ATTR_CARRIER);
        // The cast assumes execute returns a HashMap; any other Map implementation would cause a
        // ClassCastException, which the catch below logs and rethrows.
        return (HashMap)attRangeTask.execute();
      }
      catch(Exception e)
      {
        // The error is logged and then rethrown, so the caller still sees the failure; the finally
        // block ends the running state on both paths.
        LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        throw e;
      }
      finally
      {
        RunningState.end();
      }
    }
    
    public static HashMap addDeliveryLines(Context context,String[] args) throws Exception 
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new AddDeliveryLinesTask(progMap));
    }
    
//SO list
    public static Vector getSRCancelled(Context context, String[] args)
    throws Exception
{
  ProgramMap progMap = new ProgramMap(args);
  // The cancelled-state column values are computed by GetSRCancelled from the ProgramMap; the
  // Vector is returned as is.
  return FrameworkMediator.executeTask(context, new GetSRCancelled(progMap));
}
    public static MapList getSampleOrderList(Context context, String[] args)
            throws Exception {

        ProgramMap progMap = new ProgramMap(args);
        // The single-argument form passes -1 as the row count, whereas the overload below forwards
        // the caller's iView value to the same task.
        return FrameworkMediator.executeTask(context, new RetrieveSampleOrderListTask(progMap, -1));
    }
    
  // Sample order list with a given row count
    public static MapList getSampleOrderList(Context context, String[] args,int iView)
            throws Exception {

        ProgramMap progMap = new ProgramMap(args);
        // iView is handed to RetrieveSampleOrderListTask unchanged; no range check happens here.
        return FrameworkMediator.executeTask(context, new RetrieveSampleOrderListTask(progMap, iView));
    }

    public static MapList getSelectedSampleOrderTask(Context context, String[] args) 
    throws Exception
{
    ProgramMap progMap = new ProgramMap(args);
    return FrameworkMediator.executeTask(context, new GetSelectedSampleOrderTask(progMap));
}
   
//SO Layout Test
    public static Vector getQuantityColumnDisplay(Context context, String[] args)
            throws Exception {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new GetQuantityColumnDisplay(progMap));
    }
    
//Edit SO
    public static Boolean checkSupplierFieldAccess(Context context, String[] args) throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        // The Boolean result is returned boxed, so a null from the task passes through to the
        // caller.
        return FrameworkMediator.executeTask(context, new CheckSupplierFieldAccess(progMap));
    }

    public static StringList getEditAccessForSupplier(Context context, String[] args) throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new EditAccessForSupplierTask(progMap));
    }

    
//SO Build
    public static int policySampleOrderStatePreliminaryPromoteCheck(Context context, String[] args) throws Exception
    {
        // Only args[0] is read, as the object id; no ProgramMap is built, and an empty args array
        // throws ArrayIndexOutOfBoundsException.
        String objectId = args[0];
        // The task result is unboxed with intValue, so the promote check returns a plain int
        // status.
        return FrameworkMediator.executeTask(context, new PolicySampleOrderStatePreliminaryPromoteCheck(objectId)).intValue();
    }
    
    public static Boolean checkCommandBuildCreateSOAccess(Context context, String[] args) throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new CheckCommandBuildCreateSOAccess(progMap));
    }

// Dynamic description for SO Line in edit form. Measurement File section
    public static Vector getMeasurementEditLink(Context context, String[] args)
	throws Exception
	{
		// Unlike most wrappers, the task receives the Context and the raw args itself rather than
		// a ProgramMap.
		return FrameworkMediator.executeTask(context, new GetMeasurementEditLinkTask(context, args));
	}

    public static Vector getMeasurementData(Context context, String[] args)
	throws Exception
	{
		return FrameworkMediator.executeTask(context, new GetMeasurementDataTask(context, args));
	}

    public static Integer triggerSODetailStateCheck(Context context, String[] args) throws Exception
    {
        // args[0] is the only value used; the Integer result is returned without unboxing, so a
        // null passes through.
        String orgId = args[0];
        return (FrameworkMediator.executeTask(context, new TriggerSODetailStateCheck(orgId)));
    }

    public static MapList getSampleOrderProductBOM_SubProduct(Context context, String[] args)
        throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        // The sub-product list is taken from the mediator and returned without changes.
        MapList mlOutput = FrameworkMediator.executeTask(context, new RetrieveProductBOMSubProduct(progMap));
        return mlOutput;
    }

    public static MapList getAllSampleMaterials(Context context, String[] args)
        throws Exception
    {
        ProgramMap progMap = new ProgramMap(args);
        MapList mlOutput = FrameworkMediator.executeTask(context, new RetrieveAllSampleMaterials(progMap));
        return mlOutput;
    }
    

    public static Vector getProductBOMDisplayValue(Context context, String[] args) throws Exception {
        ProgramMap progMap = new ProgramMap(args);
        // The display values come from the task; this wrapper only converts args into a
        // ProgramMap.
        return FrameworkMediator.executeTask(context, new RetrieveProductBOMDisplayValue(progMap));
    }
    
    public static Vector getSampleMaterialCustomValue(Context context, String[] args) throws Exception {
        ProgramMap progMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new GetSampleMaterialColumnCustomValueTask(progMap));
    }
    
    public static Vector getPackCount(Context context, String[] args) throws Exception {
           ProgramMap progMap = new ProgramMap(args);
           return FrameworkMediator.executeTask(context, new GetProductPackCountValue(progMap));
    }
    
    public static Vector getTotalQuantity(Context context, String[] args) throws Exception {
        ProgramMap progMap = new ProgramMap(args);
        // The total quantity column is computed by GetTotalQuantityValue; no arithmetic is done
        // here.
        return FrameworkMediator.executeTask(context, new GetTotalQuantityValue(progMap));
    }
    
    public static Vector getTestingRecordColumnLinkHTML(Context context, String[] args) throws Exception {
        ProgramMap progMap = new ProgramMap(args);
        // Despite the method name mentioning HTML, any markup is produced inside
        // GetTestingRecordColumnValue, not in this method.
        return FrameworkMediator.executeTask(context, new GetTestingRecordColumnValue(progMap));
    }
    
    public static int triggerRefreshReferenceDeleteAction(Context context, String[] args) throws Exception 
    {
            // The trigger reads positions 1 to 3 of args; args[0] is not used in this method.
            String actionName = args[1];
            String resourceTaskOid = args[2];
            String resourceTaskType = args[3];
            
            // An empty or null action name returns 0 before RunningState.begin, so no end call is
            // needed on this path.
            if (actionName == null || actionName.length() == 0)
            {
              return 0;
            }

            RunningState.begin(context);

            int ret = 0;
            try 
            {
              SurrogateObject resourceTaskSrgObject = new SurrogateObject(actionName);

              // Only objects whose type name equals the sample order type continue; for any other
              // type 0 is returned inside the try, so the finally still ends the running state,
              // and no transaction has been started yet.
              if (!resourceTaskSrgObject.getTypeName().equals(SampleOrderConstants.TYPE_SAMPLE_ORDER))
              {
                return 0;
              }

              ExpressionBuilder builderRT = new ExpressionBuilder();
              // Boolean.parseBoolean yields true only for the text true in any letter case; null
              // or any other value gives false, so the task may run.
              boolean  isNonSRRLTask = Boolean.parseBoolean(resourceTaskSrgObject.getData(
                                     builderRT.interfacekindof(SampleOrderConstants.INTERFACE_NONREIN_STATABLE)));

              // The transaction starts before the conditions are tested, so the commit-or-abort
              // step below closes it whether or not the task ran.
              ContextUtil.startTransaction(context, true);

              // The task runs only when all three hold: the passed type equals the sample order
              // type, the passed oid equals the timestamp constant, and the interface flag is
              // false. If args[3] is null, equals throws, and the catch turns that into result 1.
              if (resourceTaskType.equals(SampleOrderConstants.TYPE_SAMPLE_ORDER)){
                  if (resourceTaskOid.equals(ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP)){
                      if (!isNonSRRLTask)
                      {
                        ret = new TriggerRefreshReferenceDeleteActionTask(actionName).execute();
                      }
                    }
              }
              // A result of 0, including the case where the task was skipped, commits; any nonzero
              // task result aborts the open transaction.
              if (ret == 0)
              {
                ContextUtil.commitTransaction(context);
              }
              else
              {
                if (context.isTransactionActive())
                {
                  ContextUtil.abortTransaction(context);
                }
              }
            } 
            catch (Exception ex) {
              // Any exception is absorbed here: the transaction is aborted if still active and 1
              // is returned, unlike the CC mapping trigger, which rethrows.
              if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
              }
              ret = 1;
            } 
            finally {
              RunningState.end();
            }

            return ret;
          }
    
    public static Boolean checkUnCancelledAccess(Context context, String[] args) throws Exception 
    {
            ProgramMap progMap = new ProgramMap(args);
            return FrameworkMediator.executeTask(context, new CheckUnCancelledAccess(progMap));
          }
    
    public static int triggerProductCCMappingChangeAction(Context context, String[] args) throws Exception 
    {
            // The arguments are read as in the reference-delete trigger: position 1 is the action
            // name, 2 the oid and 3 the type.
            String actionName = args[1];
            String resourceTaskOid = args[2];
            String resourceTaskType = args[3];

            if (actionName == null || actionName.length() == 0)
            {
              return 0;
            }

            RunningState.begin(context);
            Integer ret = 0;
            
            try {
               
              SurrogateObject resourceTaskSrgObject = new SurrogateObject(actionName);
              
              // Here existence is checked instead of the type name; for a missing object 0 is
              // returned inside the try, and the finally ends the running state.
              if (!resourceTaskSrgObject.exists())
              {
                return 0;
              }

              ExpressionBuilder builderNS = new ExpressionBuilder();
              String isNonSRRLTaskExpr = builderNS.interfacekindof(SampleOrderConstants.INTERFACE_NONREIN_STATABLE);
              
              ExpressionBuilder builderSR = new ExpressionBuilder();
              // The expression walks to the sample order line relationship and reads the id of the
              // object on its from side; the resulting string is also the key used to read the
              // value back.
              String toExpr = builderSR.to(SampleOrderConstants.REL_SAMPLE_ORDER_LINE).from().id().toString();

              ArrayList fields = new ArrayList();
              fields.add(isNonSRRLTaskExpr);
              fields.add(toExpr);

              // Both expressions are fetched in one getData call; the returned map is keyed by the
              // same expression strings, which is why the lookups below reuse isNonSRRLTaskExpr
              // and toExpr.
              Map attributes = resourceTaskSrgObject.getData(fields);

              String srId = (String)attributes.get(toExpr);
              // With no connected object id, there is nothing to act on, so 0 is returned before
              // any transaction begins.
              if(srId == null || srId.length() == 0)
        {
          return 0;
        }

              // The connected object must also exist; otherwise the method returns 0, again
              // without opening a transaction.
              SurrogateObject resourceRequestSrgObject = new SurrogateObject(srId);
              if (!resourceRequestSrgObject.exists())
              {
                return 0;
              }
              
              ContextUtil.startTransaction(context, true);
              // The flag is parsed from the fetched map; a missing value parses to false, which
              // allows the task to run.
              boolean isNonSRRLTask = Boolean.parseBoolean((String)attributes.get(isNonSRRLTaskExpr));
              
              // isKindOf also accepts subtypes of the sample order line type, whereas the
              // reference-delete trigger compares the type name exactly.
              if (resourceTaskSrgObject.isKindOf(SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE))
              {
               // Calling equals on the constant keeps a null resourceTaskOid from throwing; it
               // simply fails the match and leaves ret at 0.
               if (SampleOrderConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP.equals(resourceTaskOid))
                {
                    if (!isNonSRRLTask)
                    {
                          ret = new TriggerProductCCMappingChangeActionTask(actionName).execute();    
                    }
                }
              }
           
              // As in the other trigger, 0 commits and a nonzero task result aborts the active
              // transaction.
              if (ret == 0)
              {
                ContextUtil.commitTransaction(context);
              }
              else
              {
                if (context.isTransactionActive())
                {
                  ContextUtil.abortTransaction(context);
                }
              }
            } 
            catch (Exception ex) {
              if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
              }
              ret = 1;
              // After the abort the exception is rethrown, so the 1 assigned above is never
              // returned; the caller receives the exception instead.
              throw ex;
            } finally {
              RunningState.end();
            }

            // ret is an Integer and is unboxed here for the int return; it holds 0 unless the task
            // ran.
            return ret;
    }
    
    /**
    * @param context a <code>Context</code> object
    * @param args an array of <code>String</code> objects
    * @return an <code>int</code> value
    * @exception Exception if an error occurs
    */

    public static int triggerSampleOrdersAddInterfaceAction(Context context, String[] args) throws Exception 
    {
    	// This trigger takes the object id from args[0], not args[1] as the other two triggers do.
    	String actionName = args[0];
    	RunningState.begin(context);
    	int ret = 0;
    	try
    	{
    		SurrogateObject requestSrgObject = new SurrogateObject(actionName);
    		ExpressionBuilder builderSR = new ExpressionBuilder();
    		String isNonSRRLTaskExpr = builderSR.interfacekindof(SampleOrderConstants.INTERFACE_NONREIN_STATABLE);
    		// The task runs only when the interface flag parses as true; for example "TRUE" runs
    		// it, while "false" or null gives 0. That is the reverse of the other triggers, which
    		// skip their task when this flag is true. No transaction is opened here.
    		ret = Boolean.parseBoolean(requestSrgObject.getData(isNonSRRLTaskExpr)) ? new TriggerSampleOrdersAddInterfaceAction(actionName).execute() : 0;
    	}catch (Exception ex)
    	{
    		// The exception is rethrown unchanged; the finally block still ends the running state.
    		throw ex;
    	}finally
    	{
    		RunningState.end();
    	}
    	return ret;
    }
    
    /**
     * Called with plain strings instead of an args array, so no ProgramMap is built.
     */
    public static int updateNewSampleOrderLine(Context context, String sampleMaterial, String soLineId) throws Exception
    {
        
          int iResult = -1;
          // An empty or null sample material returns -1 without calling the task; -1 is also the
          // initial value of iResult.
          if (sampleMaterial == null || sampleMaterial.length() == 0)
            {
              return -1;
            }

          // A missing order line id is rejected the same way, with -1, before any task runs.
          if (soLineId == null || soLineId.length() == 0)
            {
              return -1;
            }
          // The task's Integer result is unboxed; any value the task returns, including -1, is
          // passed back unchanged.
          iResult =  FrameworkMediator.executeTask(context, new UpdateNewSampleOrderLineTask(sampleMaterial, soLineId)).intValue();
          return iResult;
    }
}
