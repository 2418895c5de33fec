// Stand-in for the product-data kernel (host program): an access grant (grantor, user and the access bits: read 0, modify 1, ... show 31, majorrevise 32).
package matrix.db;

import matrix.util.IntList;

public class Access {
    /** Bits 0..32; "all" (38) sets them all, "none" (39) clears them. */
    static final int ALL = 38;
    static final int NONE = 39;
    private static final long ALL_BITS = (1L << 33) - 1;

    private long bits;
    private String user = "";
    private String grantor = "";

    public Access() { }

    public String getUser() { return user; }

    public void setUser(String user) { this.user = user; }

    public String getGrantor() { return grantor; }

    public void setGrantor(String grantor) { this.grantor = grantor; }

    private String grantKey = "";

    public void setGrantKey(String key) { grantKey = key == null ? "" : key; }

    private void set(int bit, boolean on) {
        if (on) {
            bits |= 1L << bit;
        } else {
            bits &= ~(1L << bit);
        }
    }

    private boolean has(int bit) { return (bits & (1L << bit)) != 0; }
    /** Whether the access holds the given bit (as callers pass it, boxed). */
    public boolean has(Integer bit) { return has(bit.intValue()); }

    /** Sets the bits listed (0..32, 38 = all, 39 = none). */
    public void processIntList(IntList list) {
        for (Integer i : list) {
            if (i == null) {
                continue;
            }
            if (i == ALL) {
                bits = ALL_BITS;
            } else if (i == NONE) {
                bits = 0;
            } else if (i >= 0 && i < 33) {
                set(i, true);
            }
        }
    }

    public long getLongAccessFlag() { return bits; }

    public void setAllAccess(boolean on) { bits = on ? ALL_BITS : 0; }

    public void setNoAccess(boolean on) {
        if (on) {
            bits = 0;
        }
    }

    public boolean hasReadAccess() { return has(0); }

    public void setReadAccess(boolean on) { set(0, on); }

    public boolean hasModifyAccess() { return has(1); }

    public void setModifyAccess(boolean on) { set(1, on); }

    public boolean hasDeleteAccess() { return has(2); }

    public void setDeleteAccess(boolean on) { set(2, on); }

    public boolean hasCheckoutAccess() { return has(3); }

    public void setCheckoutAccess(boolean on) { set(3, on); }

    public boolean hasCheckinAccess() { return has(4); }

    public void setCheckinAccess(boolean on) { set(4, on); }

    public boolean hasLockAccess() { return has(5); }

    public void setLockAccess(boolean on) { set(5, on); }

    public boolean hasUnlockAccess() { return has(6); }

    public void setUnlockAccess(boolean on) { set(6, on); }

    public boolean hasGrantAccess() { return has(7); }

    public void setGrantAccess(boolean on) { set(7, on); }

    public boolean hasRevokeAccess() { return has(8); }

    public void setRevokeAccess(boolean on) { set(8, on); }

    public void setChangeOwnerAccess(boolean on) { set(9, on); }

    public void setCreateAccess(boolean on) { set(10, on); }

    public boolean hasPromoteAccess() { return has(11); }

    public void setPromoteAccess(boolean on) { set(11, on); }

    public boolean hasDemoteAccess() { return has(12); }

    public void setDemoteAccess(boolean on) { set(12, on); }

    public void setEnableAccess(boolean on) { set(13, on); }

    public void setDisableAccess(boolean on) { set(14, on); }

    public void setOverrideAccess(boolean on) { set(15, on); }

    public void setScheduleAccess(boolean on) { set(16, on); }

    public boolean hasReviseAccess() { return has(17); }

    public void setReviseAccess(boolean on) { set(17, on); }

    public void setChangeVaultAccess(boolean on) { set(18, on); }

    public void setChangeNameAccess(boolean on) { set(19, on); }

    public void setChangePolicyAccess(boolean on) { set(20, on); }

    public void setChangeTypeAccess(boolean on) { set(21, on); }

    public boolean hasFromConnectAccess() { return has(22); }

    public void setFromConnectAccess(boolean on) { set(22, on); }

    public boolean hasToConnectAccess() { return has(23); }

    public void setToConnectAccess(boolean on) { set(23, on); }

    public boolean hasFromDisconnectAccess() { return has(24); }

    public void setFromDisconnectAccess(boolean on) { set(24, on); }

    public boolean hasToDisconnectAccess() { return has(25); }

    public void setToDisconnectAccess(boolean on) { set(25, on); }

    public void setFreezeAccess(boolean on) { set(26, on); }

    public void setThawAccess(boolean on) { set(27, on); }

    public void setExecuteAccess(boolean on) { set(28, on); }

    public void setModifyFormAccess(boolean on) { set(29, on); }

    public void setViewFormAccess(boolean on) { set(30, on); }

    public boolean hasShowAccess() { return has(31); }

    public void setShowAccess(boolean on) { set(31, on); }

    @Override
    public String toString() { return user + ":" + Long.toBinaryString(bits); }
}
