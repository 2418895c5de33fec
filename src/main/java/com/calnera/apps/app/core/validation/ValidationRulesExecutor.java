package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.validation.config.ValidationConfigFactory;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>ValidationRulesExecutor</code> contains information to locate and
 * execute all validation rules.
 * 
 * 
 */
public class ValidationRulesExecutor {

    /**
     * Property that selects JPO-based validation instead of the XML-configured rules.
     */
    protected static final String CONFIG_KEY = "emxSourcingAccelerator.validation.jpo";

    protected String module = null;
    protected String validation = null;

    /**
     * Constructs an instance with given parameters.
     * 
     * @param module
     *            The name of the module under which the validation is stored.
     * @param validation
     *            The name of the validation.
     */
    public ValidationRulesExecutor(String module, String validation) {
        this.module = module;
        this.validation = validation;
    }

    /**
     * Performs validation.
     * 
     * @param req
     *            The validation request object.
     * @return The validation result.
     */
    public Result validate(Checkee req) {
        String _enabled = null;
        try {
            // A failed property lookup is rethrown unchecked, so callers of validate need not
            // declare FrameworkException.
            _enabled = EnoviaResourceBundle.getProperty(RunningState.getContext(), CONFIG_KEY);
        } catch (FrameworkException e) {
            throw new RuntimeException(e);
        }
        // A missing property falls back to the XML-configured rules.
        if (_enabled == null) {
            _enabled = "false";
        }

        if (Convert.toBoolean(_enabled)) {
            /*
             * When enabled, the validation is delegated to a JPO method.
             */
            String __jpo = String.format("zym%1$sValidations", this.module);
            // Dots and whitespace in the validation name become underscores
            // in the JPO method name.
            String __objValidationMethod = "runRulesFor" + this.validation.replaceAll("[\\.\\s]", "_");
            // For example, module "Product" and validation "on Create.v2" give JPO
            // "zymProductValidations" and method "runRulesForon_Create_v2".
            JPOInvoker jpo = new JPOInvoker(__jpo, __objValidationMethod);
            Map _args = new HashMap();
            // The request is keyed by the Checkee class object, not by a string.
            _args.put(Checkee.class, req);
            // The cast requires the JPO method to return a Result.
            Result _result = (Result) jpo.invoke(_args);
            return _result;
        } else {
            // Get the rules defined via the "XML objectValidation"
            Collection<RuleExecutor> _rules = (Collection) ValidationConfigFactory.getInstance()
                    .getObject(this.module, this.validation);

            // All rules write into one shared Result, so a rule can use the outcomes of the rules
            // before it.
            Result _result = new Result();
            // Rules run in collection order. getObject throws ConfigurationException when the
            // validation name has no rules.
            for (RuleExecutor rule : _rules) {
                rule.runRule(_result, req, null);
            }
            return _result;
        }
    }

    /**
     * Returns the module name for this executor instance.
     * 
     * @return The module name for this executor instance.
     */
    public String getModule() {
        return module;
    }

    /**
     * Returns the validation name for this executor instance.
     * 
     * @return The validation name for this executor instance.
     */
    public String getValidation() {
        return this.validation;
    }
}
