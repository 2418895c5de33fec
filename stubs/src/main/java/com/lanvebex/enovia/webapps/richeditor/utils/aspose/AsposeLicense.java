// Stand-in for the platform's licence loader of the Word converter library
// (com.lanvebex.enovia.webapps.richeditor.utils.aspose.AsposeLicense): the licence file must be on the class path.
package com.lanvebex.enovia.webapps.richeditor.utils.aspose;

import java.io.FileNotFoundException;

public class AsposeLicense {
    public static void checkWordsLicense(String licenseFileName) throws Exception {
        if (AsposeLicense.class.getResource("/" + licenseFileName) == null) {
            throw new FileNotFoundException("Word converter licence not found: " + licenseFileName);
        }
    }
}
