/*
 * Adds to UpdateDataService a way to hand it table rows, each as a map keyed by string.
 */
package com.calnera.apps.app.core.data;

import java.util.List;
import java.util.Map;

public interface TableUpdateDataService extends UpdateDataService {
    void setData(List<Map<String, ?>> data);
}
