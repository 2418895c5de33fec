// Stand-in for the host's file-download servlet: builds the URL under which it serves the files of
// an object.
package com.calnera.servlet;

import matrix.db.BusinessObject;

public final class FileCheckoutServlet {
    private FileCheckoutServlet() { }

    public static String getURL(BusinessObject object) {
        return Framework.getPagePathURL("servlet/fcs/checkout/" + object.getObjectId());
    }
}
