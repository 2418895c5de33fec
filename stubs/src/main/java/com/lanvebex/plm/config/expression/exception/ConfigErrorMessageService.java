// Stand-in for the platform's configuration error-message service: gives the default text.
package com.lanvebex.plm.config.expression.exception;

import matrix.db.Context;

public final class ConfigErrorMessageService {
    private ConfigErrorMessageService() { }

    public static String getNLSErrorMessage(Context context, String resource, String key, String defaultMessage) {
        return defaultMessage;
    }
}
