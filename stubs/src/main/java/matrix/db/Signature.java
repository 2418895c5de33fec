// Stand-in for the product-data kernel (host program): a signature required to move an object between two states; the in-memory kernel keeps none signed.
package matrix.db;

public class Signature {
    private final String name;
    private String signer = "";
    private String comment = "";
    private boolean approved;
    private boolean rejected;
    private boolean ignored;

    public Signature(String name) { this.name = name; }

    public String getName() { return name; }

    public String getSigner() { return signer; }

    public String getComment() { return comment; }

    public boolean isApproved() { return approved; }

    public boolean isRejected() { return rejected; }

    public boolean isIgnored() { return ignored; }

    public boolean isSigned() { return approved || rejected || ignored; }

    @Override
    public String toString() { return name; }
}
