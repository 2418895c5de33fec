// Stand-in for the product-data kernel (host program): the kernel's internal mail; a sent mail is written, never sent, as a
// text file (From, To, Cc, Bcc, Subject, a blank line, the message) into a local folder: system property kernel.mail,
// else a kernel-mail* folder under the temporary directory.
package matrix.db;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * In this stub, objects passed to setObjects and the includeObjects flag never reach the written
 * file. Each send gets its own file name from a process-wide counter. The kernel.mail folder is
 * created on demand at every send, while the temporary folder is made only once and then reused.
 */
public class IconMail {
    private static final AtomicLong SEQ = new AtomicLong();
    private static File tmp;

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
        String text = String.join("\n", "From: " + from, "To: " + String.join(", ", toList), "Cc: " + String.join(", ", ccList),
                "Bcc: " + String.join(", ", bccList), "Subject: " + this.subject, "", message, "");
        try {
            Files.write(Files.createTempFile(folder().toPath(), String.format("mail-%06d-", SEQ.incrementAndGet()), ".txt"),
                    text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MatrixException(e.toString());
        }
    }

    private static synchronized File folder() throws IOException {
        String p = System.getProperty("kernel.mail");
        if (p != null && !p.isEmpty()) return Files.createDirectories(new File(p).toPath()).toFile();
        if (tmp == null) tmp = Files.createTempDirectory("kernel-mail").toFile();
        return tmp;
    }

    public void send(Context ctx, String subject, boolean includeObjects) throws MatrixException {
        send(ctx, subject);
    }

}
