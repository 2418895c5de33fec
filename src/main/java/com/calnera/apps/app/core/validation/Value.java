package com.calnera.apps.app.core.validation;

/**
 * The <code>Value</code> interface is the behavior for classes that represent a
 * value in an expression or XML configuration file.
 * 
 * 
 */
public interface Value {

    /**
     * Assign the expression that will determine the value contained in the
     * instance.
     * 
     * @param expr
     *            The expression. For a literal, this is the value itself. For
     *            other cases, it can vary based on the implementation.
     */
    public abstract void setExpression(String expr);

    /**
     * Assign the class of the object that will receive this value.
     * 
     * @param type
     *            The class.
     */
    public abstract void setTargetType(Class<?> type);

    /**
     * Evaluate the value. The return value can be anything. For literal values,
     * it can be a string, integer, boolean, etc. For more complex cases, it
     * could be list or map (or other custom object) to be injected into
     * implementations of {@link ParameterProvider}.
     * 
     * @param req
     *            The request object.
     * @param result
     *            The validation results. This may contain previous results
     *            required for the evaluation.
     * @return The evaluated results.
     */
    public abstract Object evaluate(Result result, Checkee req);
}
