/*
 * Base for every command here: a subclass builds the command text in prepare, getQueryString
 * caches it, and execute sends it through MqlUtil for the current RunningState context.
 */
package com.calnera.apps.app.core.mql;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

/**
 * Abstract implementation of the Command interface
 * 
 */
public abstract class AbstractCommand implements Command {
    /**
     * Filled on the first getQueryString call and never reset, so prepare runs once per instance;
     * setter changes made after that call do not alter the text that is sent.
     */
    private CharSequence queryString = null;

    @Override
    public String execute() {
        String result = null;
        try {
            // The superuser flag of the context's user is passed along with the command, and a
            // domain FrameworkException is rethrown as the app-core FrameworkException.
            UserProfile userProfile = new UserProfile(RunningState.getContext().getUser());
            result = MqlUtil.mqlCommand(RunningState.getContext(), getQueryString().toString(), userProfile.isSuperuser());
        } catch (FrameworkException ex) {
            throw new com.calnera.apps.app.core.FrameworkException(ex);
        }
        return result;
    }

    protected CharSequence getQueryString() {
        if (queryString == null) {
            queryString = prepare();
        }
        return queryString;
    }

    /**
     * Method to be implemented by Sub classes
     * 
     * @return the MQL command text
     */
    protected abstract CharSequence prepare();
}
