/*
 * Contract for detail update services that take their inputs as string parameters through set.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.DataService;

public interface UpdateTnAEventDetailDataService extends DataService {

    public void set(String... params);
}
