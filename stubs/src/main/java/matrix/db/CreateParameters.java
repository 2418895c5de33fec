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
    public CreateParameters(String type, String name, String revision, String policy, String vault) {
        this.type = type; this.name = name; this.revision = revision; this.policy = policy; this.vault = vault;
    }

    public void setType(String s) { type = s; }
    public void setName(String s) { name = s; }
    public void setRevision(String s) { revision = s; }
    public void setPolicy(String s) { policy = s; }
    public void setVault(String s) { vault = s; }
    public void setAttributes(Map<String, String> m) { attributes = m == null ? new LinkedHashMap<>() : m; }
    public void addAttribute(String n, String v) { attributes.put(n, v); }
    public void setInterfaceList(BusinessInterfaceList l) { interfaces = l; }
    public String getType() { return type; }
    public String getName() { return name; }
    public String getRevision() { return revision; }
    public String getPolicy() { return policy; }
    public String getVault() { return vault; }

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
    public BusinessObject create(Context c) throws MatrixException { return BusinessObject.create(c, this); }
}
