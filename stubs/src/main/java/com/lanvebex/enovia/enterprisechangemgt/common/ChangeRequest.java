// Stand-in for the platform's ChangeRequest change object (com.lanvebex): see ChangeManagement.
package com.lanvebex.enovia.enterprisechangemgt.common;

public class ChangeRequest extends ChangeManagement {
    public ChangeRequest(String id) throws Exception {
        super(id);
    }
}
