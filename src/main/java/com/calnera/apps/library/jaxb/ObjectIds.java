package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 

Java class for anonymous complex type.

The following schema fragment specifies the expected content contained within this class.


<complexType>
   <complexContent>
     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
       <sequence>
         <element ref="{}ObjectId" maxOccurs="unbounded" minOccurs="0"/>
       </sequence>
     </restriction>
   </complexContent>
</complexType>

* */ @XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "", propOrder = { "objectId" }) @XmlRootElement(name = "ObjectIds") public class ObjectIds { @XmlElement(name = "ObjectId") protected List<ObjectId> objectId; /** * Gets the value of the objectId property. * * <p> * This accessor method returns a reference to the live list, * not a snapshot. Therefore any modification you make to the * returned list will be present inside the JAXB object. * * <p> * For example, to add a new item, do as follows: * <pre> * getObjectId().add(newItem); * </pre> * * * <p> * Objects of the following type(s) are allowed in the list * {@link ObjectId } * * */ public List<ObjectId> getObjectId() { if (objectId == null) { objectId = new ArrayList<ObjectId>(); } return this.objectId; } /** * Sets the value of the objectId property. * * @param objectId */ public void setObjectId(List<ObjectId> objectId) { this.objectId = objectId; } /** * Default Constructor. * */ public ObjectIds () { } }
