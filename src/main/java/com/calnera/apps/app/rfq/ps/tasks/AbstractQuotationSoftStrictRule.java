package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SoftMessageProvider;

/**
 * This is the base for validation rules that can be soft or strict. A rule is soft unless it is
 * built with true, and each subclass supplies its message.
 */
public abstract class AbstractQuotationSoftStrictRule implements Rule, SoftMessageProvider {
    /**
     * is this rule a strict one or not
     */
    protected boolean isStrictRule = false;

    /**
     * Default Constructor
     */
    public AbstractQuotationSoftStrictRule() {
        this.isStrictRule = false;
    }

    /**
     * Constructor
     * @param isStrictRule true if strict else false
     */
    public AbstractQuotationSoftStrictRule(boolean isStrictRule) {
        this.isStrictRule = isStrictRule;
    }

    /**
     * Retrieve the message this Rule associates to
     * @return A Message objects
     */
    public abstract Message getMessage();

}
