// Stand-in for the product-data kernel (host program): the basic fields of an object read at once.
package matrix.db;

public class BusinessObjectBasics {
    private final KernelStore.Obj o;

    BusinessObjectBasics(KernelStore.Obj o) { this.o = o; }

    public String getPolicy() { return o.policy; }
    public String getOwner() { return o.owner; }
    public String getDescription() { return o.description; }
    public boolean isLocked() { return !o.locker.isEmpty(); }
    public String getLocker() { return o.locker; }
    /**
     * Always "" here, unlike the kernel, which reports the object's grantee.
     */
    public String getGrantee() { return ""; }
    public String getCreated() { return KernelStore.formatDate(o.originated); }
    public String getModified() { return KernelStore.formatDate(o.modified); }
}
