// Stand-in for the platform's ChangeOrder change object (com.lanvebex): see ChangeManagement.
package com.lanvebex.enovia.enterprisechangemgt.common;

public class ChangeOrder extends ChangeManagement {
    public ChangeOrder(String id) throws Exception {
        super(id);
    }
}
