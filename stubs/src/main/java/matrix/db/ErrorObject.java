// Stand-in for the product-data kernel (host program): what every named kernel object (object, connection, policy, vault, type, attribute) answers to.
package matrix.db;

public interface ErrorObject {
    String getName();

    boolean isOpen();

    /** Renames the object; kernel objects that cannot be renamed keep their name. */
    default void setName(String name) { }

    /** The low-level handle attached to the object, if any. */
    default Object getObject() { return null; }

    default void setObject(Object handle) { }
}
