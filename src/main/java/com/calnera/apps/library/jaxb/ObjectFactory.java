package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.calnera.apps.library.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


   /**
    * Create a new ObjectFactory 
    * 
    */
   public ObjectFactory() {
 }

 /**
    * Create an instance of {@link Attribute }
    * @return Attribute 
 */
 public Attribute createAttribute() {
   // JAXB reads this @XmlRegistry class to learn the bound types of the package. Each create
   // method returns a fresh instance and the factory keeps no state, so one factory can be shared.
   return new Attribute();
 }
 /**
    * Create an instance of {@link Classes }
    * @return Classes 
 */
 public Classes createClasses() {
   return new Classes();
 }
 /**
    * Create an instance of {@link Class }
    * @return Class 
 */
 public Class createClass() {
   // Class resolves to the type in this package, which shadows java.lang.Class here. Reaching the
   // reflection type in this file needs its qualified name.
   return new Class();
 }
 /**
    * Create an instance of {@link Libraries }
    * @return Libraries 
 */
 public Libraries createLibraries() {
   return new Libraries();
 }
 /**
    * Create an instance of {@link Library }
    * @return Library 
 */
 public Library createLibrary() {
   return new Library();
 }
 /**
    * Create an instance of {@link ObjectIds }
    * @return ObjectIds 
 */
 public ObjectIds createObjectIds() {
   return new ObjectIds();
 }
 /**
    * Create an instance of {@link ClassifiedItems }
    * @return ClassifiedItems 
 */
 public ClassifiedItems createClassifiedItems() {
   return new ClassifiedItems();
 }
 /**
    * Create an instance of {@link ClassifiedItem }
    * @return ClassifiedItem 
 */
 public ClassifiedItem createClassifiedItem() {
   return new ClassifiedItem();
 }
 /**
    * Create an instance of {@link Attribute.Range }
    * @return Attribute.Range 
 */
 public Attribute.Range createAttributeRange() {
   // Range is built without an enclosing Attribute instance, so it has to stay a static nested
   // class.
   return new Attribute.Range();
 }
 /**
    * Create an instance of {@link AttributeGroups }
    * @return AttributeGroups 
 */
 public AttributeGroups createAttributeGroups() {
   return new AttributeGroups();
 }
 /**
    * Create an instance of {@link AttributeGroup }
    * @return AttributeGroup 
 */
 public AttributeGroup createAttributeGroup() {
   return new AttributeGroup();
 }
 /**
    * Create an instance of {@link Objects }
    * @return Objects 
 */
 public Objects createObjects() {
   return new Objects();
 }
 /**
    * Create an instance of {@link Attributes }
    * @return Attributes 
 */
 public Attributes createAttributes() {
   return new Attributes();
 }


}
