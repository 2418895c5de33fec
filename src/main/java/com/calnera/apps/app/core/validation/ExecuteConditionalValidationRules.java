/*
 * Validates one object with rule sets chosen by a condition value read from that same object. The
 * condition expression is evaluated once, and its string result is the key into up to three maps
 * of rule-set names. Hard and recheck rule sets are merged into the returned Result, while the
 * soft rule set runs only for its side effects. setBusinessObject and setConditionExpression must
 * be called before execute, since the condition is read from the object.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.action.ValidationAction;

import java.util.Map;

public class ExecuteConditionalValidationRules implements ValidationAction {
    private String module = null;
    private String conditionExpression = null;

    private Map<String, String> validation = null;
    private Map<String, String> softValidation = null;
    private Map<String, String> recheckValidation = null;

    private Checkee object = null;

    public Result execute() {
        Result result = new Result();

        // For example, if the object returns "Draft" for the condition expression, each map is
        // asked for key "Draft"; a map with no such key skips its step.
        String condition = getCondition(object);

        if (validation != null) {
            String rule = validation.get(condition);
            if (rule != null) {
                ValidationRulesExecutor executor = new ValidationRulesExecutor(module, rule);
                Result subResult = executor.validate(object);
                result.merge(subResult);
            }
        }

        // Recheck rules use the soft executor but call validate, so their outcomes are merged into
        // the result, unlike the soft step below.
        if (recheckValidation != null) {
            String rule = recheckValidation.get(condition);
            if (rule != null) {
                SoftValidationRulesExecutor executor = new SoftValidationRulesExecutor(module, rule);
                Result subResult = executor.validate(object);
                result.merge(subResult);
            }
        }

        if (softValidation != null) {
            String rule = softValidation.get(condition);
            if (rule != null) {
                SoftValidationRulesExecutor executor = new SoftValidationRulesExecutor(module,  rule);
                executor.softValidate(object);
            }
        }

        return result;
    }

    public void setBusinessObject(Checkee object) {
        this.object = object;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setValidation(Map<String, String> validation) {
        this.validation = validation;
    }

    public void setRecheckedValidation(Map<String, String> recheckValidation) {
        this.recheckValidation = recheckValidation;
    }
    
    public void setSoftValidation(Map<String, String> softValidation) {
        this.softValidation = softValidation;
    }

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    protected String getCondition(Checkee object) {
        return object.getData(conditionExpression);
    }
}
