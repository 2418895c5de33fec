package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.text.Message.MessageType;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.util.CycleDetection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;

/**
 * Validation checks whether all the selected Material Activity/Supplier Activity row exists in 
 * the table data and whether all the required fields are entered. If validation fails,then 
 * Stop the Process and display error messages to user else proceed further with another action.
 */
public class CreateEarlyTnAPostProcessValidation extends TableValidation{
    
    /**
     * Keys of checks that have already failed. Each check reports at most once for the life of
     * this instance, even when many rows fail it.
     */
    private Set<String> failedChecking;
    
    private Map<String,String> requiredFields;
    
    /**
     * Collects every failed check; execute returns it.
     */
    private Result result = new Result();
    
    private String productTemplate = null;
    
    
    /**
     * Constructor 
     */
    public CreateEarlyTnAPostProcessValidation(){
        failedChecking = new HashSet<String>();
    }
    
    
    /**
     * @return the requiredFields
     */
    public Map<String,String> getRequiredFields() {
        return requiredFields;
    }


    /**
     * @param requiredFields the requiredFields to set
     */
    public void setRequiredFields(Map<String,String> requiredFields) {
        this.requiredFields = requiredFields;
    }

    public String getProductTemplate(){
        return productTemplate;
    }

    public void setProductTemplate(String productTemplate){
        this.productTemplate = productTemplate;
    }


    @Override
    public Result execute() {
        
        String productTemplate = getProductTemplate();
        
        List<String> materialTemplateList = new ArrayList<String>();

        String rid = "";
        
        int editObjectListCount = 0;
        
        if(getEditObjectList() != null)
            editObjectListCount = getEditObjectListCount();
        
        int dependencyCount = 0;
        
        int includeInTnACount = 0;
        
        //Looping each table row to check for required validation
        for(int rowIndex=0;rowIndex<editObjectListCount;rowIndex++){
            
            // A non-null IncludeInTnA value marks the row as selected. Unselected rows skip every
            // check below.
            rid = getColumnValue("IncludeInTnA",rowIndex);
            
            //Check for validation only if its selected to include in TnA
            if(rid!=null){
                
                includeInTnACount ++;
                
                String dependency = getColumnValue("DependencyMaterial", rowIndex);
                
                //Contains the selected materialActivityId
                String mActivityId = getColumnValue("MaterialTemplate", rowIndex);
                
                // Only rows with a material template are counted. The dependency count is also
                // kept only for those rows, so a dependency on a row without a template is
                // ignored.
                if(mActivityId!=null && mActivityId.length()>0){
                    
                    if(dependency != null)
                        dependencyCount++;
                    
                    materialTemplateList.add(mActivityId);
                }
                
                // requiredFields must be set before execute when any row is selected, or this loop
                // fails.
                for(Entry<String,String> entry : requiredFields.entrySet()){
                    checkFieldRequired(rowIndex, entry.getKey(), entry.getValue());
                }
                    
                // Runs for each selected row until the first cycle is found. After that the shared
                // key stops further graph checks.
                checkCycleExists(productTemplate,rowIndex);
            }
        }
        
        //if included in tna check , then only perform next set of validation
        int materialTemplateCount = materialTemplateList.size();
        // With no selected row the dependency checks are skipped, so that case reports only the
        // missing-selection error.
        if(checkNumberOfIncludedInTnA(includeInTnACount)){
            
            //The dependency of the selected material templates is checked against the product template
                                  
            if(materialTemplateCount>0){    
                // All selected templates are checked together against the product template in one
                // call.
                String[] materialActivityIdList = materialTemplateList.toArray(new String[materialTemplateCount]);
                checkDependencyExists(productTemplate,materialActivityIdList);
            }
                       
            // Exactly one selected template must carry a dependency. Both zero and two or more
            // fail.
            checkNumberOfDependencyMaterial(dependencyCount);
        }
        
        return result;
    }
    
    /**
     * Method to check whether cycle exists
     * @param productActivityId 
     * @param rowIndex 
     */
    private void checkCycleExists(String productActivityId, int rowIndex) {
        
        String key = "Cycle Exists";
        
        if(!failedChecking.contains(key)){
            
            String materialActivityId = getColumnValue("MaterialTemplate", rowIndex);

            // Builds the combined event dependency graph of the product template and this row's
            // material template, then searches it for cycles.
            Map<String, SortedSet<String>> dependency = (Map) new EventsDependency(productActivityId,materialActivityId).union();
            
            CycleDetection cycleDetection = new CycleDetection((Map) dependency);
            
            if(cycleDetection.hasCycles()){
                
                failedChecking.add(key);
                
                result.merge(key,false,createCycleExistsErrorMessage());
            }
        }
    }


    private Message createCycleExistsErrorMessage() {

        Message message = new Message("E0153",MessageType.ERROR);
        
        //Dependencies
        message.setParameter(0, new Message("emxSourcingAccelerator.TnA.Dependencies").toString());
        
        return message;
    }


    /**
     * Method to check whether field is filled or not and throw validation message if that field is not filled
     * @param rowIndex
     * @param colName - columnVariableName
     * @param displayString - resource key of the field label
     */
    private void checkFieldRequired(int rowIndex, String colName, String displayString) {
        
        // The key is per column, so a column missing on several rows produces a single error.
        String key = String.format("Field %s is required", colName);
        
        if(!failedChecking.contains(key)) {
            String value = getColumnValue(colName , rowIndex);
        
            // Null, empty, the literal text "null" and "Unassigned" all count as not filled.
            if(value==null || value.length()==0 || value.equals("null") || value.equals("Unassigned")){
                
                failedChecking.add(key);
                
                result.merge(key, false, createFieldMissingErrorMessage(displayString));
            }
        }
    }
    
    
    /**
     * Method to create error message for field is missing
     * @param displayString - resource key of the field label
     * @return - error message
     */
    private Message createFieldMissingErrorMessage(String displayString) {
        
        Message errorMsg = new Message("E0001",MessageType.ERROR);
        
        errorMsg.setParameter(0, new Message(displayString).toString());
        
        return errorMsg;
    }

    /**
     * Method to check whether the dependency exists for all the events,if not possible to connect then throw a validation 
     * message
     * @param productActivityId
     * @param materialActivityIdList
     */
    private void checkDependencyExists(String productActivityId, String... materialActivityIdList) {
        
        String key = "Dependency Does Not Exists";
        
        if(!failedChecking.contains(key)) {
            EventsDependency eventsDependency = new EventsDependency(productActivityId); 
        
            if(!eventsDependency.exists(materialActivityIdList)){
                
                //Could not connect to any product Activities 
                //Add an error to the failedChecking so that, for the other events, same error is not thrown
                failedChecking.add(key);
                
                result.merge(key, false, createDependencyDoesNotExistsErrorMessage());
            }
        }
    }


    /**
     * This method returns the error if dependency does not exists for particular rows
     * @return error
     */
    private Message createDependencyDoesNotExistsErrorMessage() {
        
        Message errorMsg = new Message("E0164",MessageType.ERROR);
        
        Message dependency = new Message("emxSourcingAccelerator.TnA.Dependency");
        
        Message productActivity = new Message("emxSourcingAccelerator.TnA.ProductTemplate");
        
        Message materialActivity = new Message("emxSourcingAccelerator.TnA.MaterialTemplate");
        
        errorMsg.setParameter(0, dependency.toString());
        
        errorMsg.setParameter(1, productActivity.toString());
        
        errorMsg.setParameter(2, materialActivity.toString());
        
        return errorMsg;
    }
    
    /**
     * Method to check whether there is only one material template to which dependency is specified
     * else throw an error
     * @param dependencyCount
     */
    private void checkNumberOfDependencyMaterial(int dependencyCount) {
      
        String key = "Number Of Dependency Material Violated";
      
        if(!failedChecking.contains(key)){
            
            if(dependencyCount != 1){
                
                failedChecking.add(key);
                
                result.merge(key, false, createNumberOfDependencyMaterialViolatedErrorMessage());
            }
        }
    }


    /**
     * Creates error message for a violated number of dependency materials.
     * @return message
     */
    private Message createNumberOfDependencyMaterialViolatedErrorMessage() {

        Message errorMsg = new Message("E0014",MessageType.ERROR);
        
        Message param1 = new Message("emxSourcingAccelerator.TnA.Error.DependencyMaterial");
        
        errorMsg.setParameter(0, param1);
        
        return errorMsg;
    }


    /**
     * Checks whether there is any MRelatedItem Included,if not included then throw a validation message
     * @param includeInTnACount
     */
    private boolean checkNumberOfIncludedInTnA(int includeInTnACount) {
      
        String key = "Number Of Included In TnA Violated";

        if(!failedChecking.contains(key)){
            
            // Returns false only when this call records the failure, and the caller then skips the
            // dependency checks.
            if(includeInTnACount==0){
                
                failedChecking.add(key);
                
                result.merge(key, false, createNumberOfIncludedInTnAViolatedErrorMessage());
                
                return false;
            }
        }
        
        return true;
    }

    /**
     * This method returns the error if no items included in TnA for a particular row
     * @return error
     */
    private Message createNumberOfIncludedInTnAViolatedErrorMessage() {

        //Minimum item in the list must be selected to include it for TnA.
        Message errorMsg = new Message("E0165",MessageType.ERROR);
        
        Message param1 = new Message("emxSourcingAccelerator.TnA.ProductTemplateType");
        
        Message param2 = new Message("emxSourcingAccelerator.TnA.ProductWithMaterialActivities");
        
        Message param3 = new Message("emxSourcingAccelerator.TnA.AMaterialItemMustBeSelect");
        
        Message param4 = new Message("emxSourcingAccelerator.Common.TnA");
        
        errorMsg.setParameter(0, param1.toString());
        
        errorMsg.setParameter(1, param2.toString());
        
        errorMsg.setParameter(2, param3.toString());
        
        errorMsg.setParameter(3, param4.toString());
        
        return errorMsg;
    }
}
