/*
 * An object under validation: an id, plus data looked up by one expression or by many.
 */
package com.calnera.apps.app.core.validation;

import java.util.List;
import java.util.Map;

public interface Checkee {
    public String getId();
    public String getData(String expression);
    public Map<String, String> getData(List<String> expressions);
}
