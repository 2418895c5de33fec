package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormBooleanExpressionField;

/**
 * <p><strong>Description:</strong> class for Eligible for Assortment field
 */
public class GetEligibleForAssortmentFieldValue extends FormBooleanExpressionField {
}
