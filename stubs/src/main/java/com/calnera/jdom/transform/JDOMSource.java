// Stand-in for the platform's XML transform source: a JDOM2 JDOMSource over the wrapped nodes.
package com.calnera.jdom.transform;

import com.calnera.jdom.Adapter;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

public class JDOMSource extends org.jdom2.transform.JDOMSource {

    public JDOMSource(Document source) { super(Adapter.unwrap(source)); }

    public JDOMSource(Element source) { super(Adapter.unwrap(source)); }
}
