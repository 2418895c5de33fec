// Stand-in for the host's program emxMailUtil (the framework's mail program the product-data kernel holds), with the
// method the project's MailUtil calls on a route's way: sendNotification hands the kernel an IconMail (which the kernel
// writes to a local folder, never sends) whose subject and message are the string-resource texts of their keys, each
// "$<key>" replaced by its value.
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Map;

import matrix.db.Context;
import matrix.db.IconMail;
import matrix.db.JPO;
import matrix.util.StringList;

public class emxMailUtil_mxJPO {
    public static int sendNotification(Context context, String[] args) throws Exception {
        Map map = JPO.unpackArgs(args);
        String resource = map.get("basePropFileName") == null ? "emxFrameworkStringResource" : map.get("basePropFileName") + "StringResource";
        IconMail mail = new IconMail();
        mail.create(context);
        mail.setToList((StringList) map.get("toList"));
        mail.setCcList((StringList) map.get("ccList"));
        mail.setBccList((StringList) map.get("bccList"));
        mail.setMessage(text(context, resource, (String) map.get("messageKey"), (String[]) map.get("messageKeys"), (String[]) map.get("messageValues")));
        mail.send(context, text(context, resource, (String) map.get("subjectKey"), (String[]) map.get("subjectKeys"), (String[]) map.get("subjectValues")));
        return 0;
    }

    private static String text(Context context, String resource, String key, String[] keys, String[] values) {
        String text = EnoviaResourceBundle.getProperty(context, resource, context.getLocale(), key);
        for (int i = 0; keys != null && i < keys.length; i++) text = FrameworkUtil.findAndReplace(text, "$<" + keys[i] + ">", values[i]);
        return text;
    }
}
