// Stand-in for the product-data kernel (host program): the kernel's calendar, a plain Gregorian calendar set to now.
package matrix.util;

public class MxCalendar extends java.util.GregorianCalendar {
    public MxCalendar() { super(); }
}
