// Stand-in for the platform's XML parent node (an element or a document).
package com.calnera.jdom;

import java.util.List;

public interface Parent {

}
