package com.calnera.apps.program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The <code>ProjectRoleVaultAccess</code> class contains methods for building and parsing a string representation of access to a vault from project roles
 *
 */
public class ProjectRoleVaultAccess implements ProgramCentralConstants {

    // XML Elements
    private static final String ELEMENT_ROOT = "VaultAccess";
    private static final String ELEMENT_ACCESS_MAP = "AccessMap";

    // XML Element Attributes
    private static final String ELEMENT_ATTRIBUTE_PROJECT_ROLE = "Role";
    private static final String ELEMENT_ATTRIBUTE_ACCESS = "Access";

    /**
     * Keys are fixed when the object is built, from the project roles known to the context.
     * setAccess refuses unknown roles, so the key set never grows or shrinks afterwards.
     */
    private Map accessMap = new HashMap();

    /**
     * Constructor for the <code>ProjectRoleVaultAccess</code> class; assigns access "None" to all project roles
     * @param context the eMatrix <code>Context</code> object
     * @throws MatrixException if the operation fails
     */
    private ProjectRoleVaultAccess(Context context) throws MatrixException {
        initializeAccessMap(context);
    }

    /**
     * Factory method for the <code>ProjectRoleVaultAccess</code> class
     * @param context the eMatrix <code>Context</code> object
     * @param defaultAccess default access to assign to all roles
     * @return ProjectRoleVaultAccess the <code>ProjectRoleVaultAccess</code> object
     * @throws MatrixException if the operation fails
     */
    public static ProjectRoleVaultAccess getInstance(Context context, String defaultAccess) throws MatrixException {
        // Every known role starts at defaultAccess here. The constructor below resets each role to
        // "None" and then copies these values back over it, so every role ends at defaultAccess.
        Map accessMap = initializeAccessMap(context, defaultAccess);

        return new ProjectRoleVaultAccess(context, accessMap);
    }

    /**
     * Constructor for the <code>ProjectRoleVaultAccess</code> class
     * @param context the eMatrix <code>Context</code> object
     * @param xml the XML representation of the vault access settings
     * @throws MatrixException if the operation fails
     */
    public ProjectRoleVaultAccess(Context context, String xml) throws MatrixException {
        // Must run first so that every known role is already a key. Otherwise setAccess would
        // reject each role read from the XML.
        this(context);
        try
        {
            // Null or empty XML leaves every role at "None".
            if (null != xml && !"".equals(xml)) {
                // getBytes() uses the platform default charset, the same one toXML uses in
                // bouts.toString(). Round trips only match when both run under the same default.
                ByteArrayInputStream bins = new ByteArrayInputStream(xml.toString().getBytes());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                
                // Enable secure XML processing - disable external entities
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document xmlDoc = builder.parse(bins);
                XPathFactory xPathFactory = XPathFactory.newInstance();
                XPath xPath = xPathFactory.newXPath();
                // Only AccessMap elements directly under a VaultAccess root are read. Any other
                // element is ignored.
                NodeList nodes = (NodeList) xPath.evaluate("/VaultAccess/AccessMap", xmlDoc, XPathConstants.NODESET);
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);

                    // A missing attribute evaluates to an empty string, so the check below skips
                    // that entry.
                    String projectRole = (String) xPath.evaluate("@Role", node, XPathConstants.STRING);
                    String access = (String) xPath.evaluate("@Access", node, XPathConstants.STRING);
                    if (null != projectRole && !"".equals(projectRole) && null != access && !"".equals(access)) {
                        // An unknown role throws and aborts the whole parse. If a role appears
                        // twice, the later entry wins.
                        setAccess(projectRole, access);
                    }
                }
            }
        }
        catch (XPathExpressionException ex)
        {
            throw new MatrixException(ex);
        }
        catch (ParserConfigurationException e)
        {
            throw new MatrixException(e);
        }
        catch (SAXException e)
        {
            throw new MatrixException(e);
        }
        catch (IOException e)
        {
            throw new MatrixException(e);
        }
    }
    
    /**
     * Constructor for the <code>ProjectRoleVaultAccess</code> class
     * @param context the eMatrix <code>Context</code> object
     * @param accessMap the map of project roles to access
     * @throws MatrixException if the operation fails
     */
    public ProjectRoleVaultAccess(Context context, Map<String, String> accessMap) throws MatrixException {

        this(context);
        // Every key must be a known role, or a MatrixException is thrown partway through. Values
        // are stored exactly as given.
        Iterator projectRoleIterator = accessMap.keySet().iterator();
        while (projectRoleIterator.hasNext()) {
            String projectRole = (String) projectRoleIterator.next();
            setAccess(projectRole, accessMap.get(projectRole));
        }
    }

    /**
     * Return the access to the vault for the given project role
     * @param projectRole the name of the project role
     * @return the access to the vault for the given project role
     * @throws MatrixException if the operation fails
     */
    public String getAccess(String projectRole) throws MatrixException {
        // An unknown role throws rather than returning null.
        if (!accessMap.containsKey(projectRole)) {
            throw new MatrixException("Invalid project role '" + projectRole + "'");
        }
        return (String) accessMap.get(projectRole);
    }

    /**
     * Set the access to the vault for the given project role
     * @param projectRole the name of the project role
     * @param access the access to set for the given project role
     * @throws MatrixException if the operation fails
     */
    public void setAccess(String projectRole, String access) throws MatrixException {
        // Only existing keys may be overwritten, which keeps the fixed role set intact.
        if (!accessMap.containsKey(projectRole)) {
            throw new MatrixException("Invalid project role '" + projectRole + "'");
        }
        accessMap.put(projectRole, access);
    }

    /**
     * Return the XML representation of the project role to vault access settings
     * @return the XML representation of the project role to vault access settings
     * @throws MatrixException if the operation fails
     */
    public String toXML() throws MatrixException {

        String xml = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            
            // Enable secure XML processing - disable external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();

            // Create root
            Element parentElement = doc.createElement(ELEMENT_ROOT);
            doc.appendChild(parentElement);

            // HashMap iteration order is unspecified, so the order of AccessMap elements in the
            // output can vary between calls.
            Iterator projectRoleIterator = accessMap.keySet().iterator();
            while (projectRoleIterator.hasNext()) {
                String projectRole = (String) projectRoleIterator.next();
                String access = (String) accessMap.get(projectRole);
                
                // Create the child element of the form <AccessMap Role='' Access=''/>
                Element childElement = doc.createElement(ELEMENT_ACCESS_MAP);
                childElement.setAttribute(ELEMENT_ATTRIBUTE_PROJECT_ROLE, projectRole);
                childElement.setAttribute(ELEMENT_ATTRIBUTE_ACCESS, access);
                parentElement.appendChild(childElement);
            }

            // Write the doc to XML
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            ByteArrayOutputStream bouts = new ByteArrayOutputStream();
            StreamResult streamResult = new StreamResult(bouts);
            DOMSource domSource = new DOMSource(doc);
            transformer.transform(domSource, streamResult);
            // Decoded with the platform default charset, which matches what the parsing
            // constructor expects.
            xml = bouts.toString();
        }
        catch (DOMException de) {
            throw new MatrixException(de);
        }
        catch (TransformerConfigurationException tce) {
            throw new MatrixException(tce);
        }
        catch (ParserConfigurationException pce) {
            throw new MatrixException(pce);
        }
        catch (TransformerFactoryConfigurationError tfce) {
            throw new MatrixException(tfce);
        }
        catch (TransformerException te) {
            throw new MatrixException(te);
        }

        return xml;
    }

    /**
     * Return the map representation of the project role to vault access settings
     * @return the map representation of the project role to vault access settings
     */
    public Map<String, String> toMap() {
        // This is the internal map itself, not a copy. Writes made through it skip the role check
        // in setAccess.
        return accessMap;
    }

    private void initializeAccessMap(Context context) throws MatrixException {
        accessMap = initializeAccessMap(context, "None");
    }    

    /**
     * Roles rejected by ProgramCentralUtil.isNotNullString are left out, so those roles can never
     * be read or set. Repeated role names collapse into one key.
     */
    private static Map initializeAccessMap(Context context, String defaultAccess) throws MatrixException {
        Map retVal = new HashMap();
        for (Iterator projectRoleIterator = ProgramCentralUtil.getAllProjectRoles(context).iterator(); projectRoleIterator.hasNext(); ) {
            String projectRole = (String) projectRoleIterator.next();
            if (ProgramCentralUtil.isNotNullString(projectRole)) {
                retVal.put(projectRole, defaultAccess);
            }
        }

        return retVal;
    }
}
