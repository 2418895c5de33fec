// Stand-in for the host's program emxContextUtil (a framework program the product-data kernel holds):
// getSuperUserPassword answers the password of the super user, which the kernel keeps in program
// emxcommonSessionInfo, encrypted twice (see KernelStore).
import com.calnera.util.Security;

import java.nio.charset.StandardCharsets;

import matrix.db.Context;
import matrix.db.Program;
import matrix.util.Mime64;

public class emxContextUtil_mxJPO {
    public static String getSuperUserPassword(Context context, String[] args) throws Exception {
        Program program = new Program("emxcommonSessionInfo", false, false, false, false);
        program.open(context);
        String code = program.getCode(context);
        program.close(context);
        for (int i = 0; i < 2; i++) code = new String(Security.deCrypt(Mime64.decode(code)), StandardCharsets.UTF_8);
        return code;
    }
}
