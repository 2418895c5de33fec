// Stand-in for the product-data kernel (host program): the kernel's internal mail; sent mails are kept in the kernel's memory (sent()).
package matrix.db;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class IconMail {
    private static final List<IconMail> SENT = new CopyOnWriteArrayList<>();

    private String from = "";
    private String subject = "";
    private String message = "";
    private StringList toList = new StringList();
    private StringList ccList = new StringList();
    private StringList bccList = new StringList();
    private BusinessObjectList objects = new BusinessObjectList();

    public IconMail() { }

    public void create(Context ctx) throws MatrixException {
        from = ctx == null ? "" : ctx.getUser();
    }

    public void setToList(StringList list) { toList = list == null ? new StringList() : list; }

    public void setCcList(StringList list) { ccList = list == null ? new StringList() : list; }

    public void setBccList(StringList list) { bccList = list == null ? new StringList() : list; }

    public void setMessage(String message) { this.message = message == null ? "" : message; }

    public void setObjects(BusinessObjectList objects) { this.objects = objects; }

    public void send(Context ctx, String subject) throws MatrixException {
        this.subject = subject == null ? "" : subject;
        SENT.add(this);
    }

    public void send(Context ctx, String subject, boolean includeObjects) throws MatrixException {
        send(ctx, subject);
    }

}
