/*
 * Runs a configured hard validation and then a soft validation against one object that a subclass
 * supplies through internalGetCheckee. Only the hard outcome reaches the returned Result. Both
 * executors share the module name. Either step is skipped when its rule-set name is null.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.action.ValidationAction;

public abstract class AbstractExecuteValidationRules implements ValidationAction {
    private String module = null;
    private String validation = null;
    private String softValidation = null;
    private String recheckValidation = null;

    protected Checkee object = null;

    protected abstract Checkee internalGetCheckee();
    
    /**
     * The soft step's own Result is not merged here, so only its side effects on message boxes
     * remain after execute returns.
     */
    public Result execute() {
    	Result result = new Result();
    	
    	Checkee theObject = internalGetCheckee();
    	
    	validate(theObject, result);
    	softValidate(theObject, result);

        return result;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public void setSoftValidation(String softValidation) {
        this.softValidation = softValidation;
    }

    protected void validate(Checkee theObject, Result result) {
        if (validation != null) {
            ValidationRulesExecutor executor = new ValidationRulesExecutor(module, validation);
            Result checkResult = executor.validate(theObject);
            result.merge(checkResult);
        }
    }

    protected void softValidate(Checkee theObject, Result result) {
        if (softValidation != null) {
            SoftValidationRulesExecutor executor = new SoftValidationRulesExecutor(module, softValidation);
            executor.softValidate(theObject);
        }
    }
}
