/*
 * Declares the untyped entry points of a requirement capture web service. Each of its 23
 * operations takes a single IMethodData and returns void, so that object is the only parameter an
 * operation receives. Every operation may throw XmlDeserializationException or
 * XmlSerializationException, keeping failures reading XML separate from failures writing it. The
 * operation names match one-for-one those in IRequirementCaptureServiceTyped, where the same calls
 * carry explicit typed arguments and holder outputs.
 */
package com.calnera.apps.requirements.webservices;

import com.calnera.jsystem.ws.IMethodData;
import com.calnera.jsystem.ws.XmlDeserializationException;
import com.calnera.jsystem.ws.XmlSerializationException;

public interface IRequirementCaptureService
{
    /**
     * Counterpart of the typed checkLoginDetails, which needs only a Context and fills a single
     * StringHolder.
     */
    public void checkLoginDetails(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getSecurityContexts(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void setSecurityContext(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getExistingObjects(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getExistingObject(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getSpecChildren(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    /**
     * In the typed form, checkinStart takes a user name, file path, object id and format and
     * yields a list of strings, while checkinEnd yields one string.
     */
    public void checkinStart(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void checkinEnd(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getPolicies(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getTypes(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getAvailableCaptureTypes(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getAvailableParentTypes(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    /**
     * Typed getRange and getCustoSubTypes both take a fromRange string and return string lists.
     */
    public void getRange(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getCustoSubTypes(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getAttributes(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getAdditionalAttributes(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    /**
     * The typed counterpart is the only operation that accepts a String array input.
     */
    public void getAttributeValues(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getMaskStatus(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void getVaultNames(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    /**
     * The typed create operations take attribute pairs as NameValue arrays rather than plain
     * strings.
     */
    public void createObjectWithParent(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void createObjectWithParentAdvanced(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    public void createObject(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
    /**
     * Its typed counterpart takes a JPO name next to the input string and returns a string list.
     */
    public void disconnectSelectedObject(IMethodData methodData) throws XmlDeserializationException, XmlSerializationException;
}
