// Stand-in for the product-data kernel (host program): what an object create takes (type, name, revision, policy, vault, attributes).
package matrix.db;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.util.MatrixException;

public class CreateParameters {
    String type, name, revision = "", policy, vault;
    Map<String, String> attributes = new LinkedHashMap<>();
    BusinessInterfaceList interfaces;

    public CreateParameters() { }

    public void setType(String s) { type = s; }
    public void setName(String s) { name = s; }
    public void setRevision(String s) { revision = s; }
    public void setPolicy(String s) { policy = s; }
    public void setVault(String s) { vault = s; }
    public void setInterfaceList(BusinessInterfaceList l) { interfaces = l; }
    public String getName() { return name; }
    public String getPolicy() { return policy; }

    /** A handle on the object these parameters name (it need not exist yet). */
    public BusinessObject get() { return new BusinessObject(type, name, revision, vault); }

    /** Creates the object, or answers the one of that type, name and revision when it exists. */
    public BusinessObject createOrGet(Context c) throws MatrixException {
        KernelStore.Obj o = KernelStore.find(type, name, revision);
        if (o != null) return new BusinessObject(o.id);
        BusinessObject b = BusinessObject.create(c, this);
        if (interfaces != null) for (BusinessInterface i : interfaces) b.addInterface(c, i);
        return b;
    }
}
