/*
 * Queues a notice on the creator's context and checks that MqlNoticeUtil.writeMqlNotice turns it
 * into a script that alerts the message. The request is a proxy that answers only getLocale, so
 * every header, Accept-Language included, comes back null.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.framework.ui.MqlNoticeUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.util.Locale;

import matrix.db.ClientTask;
import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** The kernel's notices that a page shows to its user. */
class MqlNoticeTest {

    @Test
    void aNoticeIsShownToARequestWithoutAcceptLanguage() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        // A notice-type client task with the text "Saved" is what the writer turns into a message
        // line.
        context.getClientTasks().add(new ClientTask(ClientTask.reasonNoticeMsg, "Saved"));
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getLocale") ? Locale.ENGLISH : null);
        // The writer is a JakartaPage.Text, whose getString returns everything written to it.
        JakartaPage.Text out = new JakartaPage.Text(null);
        MqlNoticeUtil.writeMqlNotice(context, request, out, false);
        // The script lines end in CRLF; each notice is appended to msg with "\n", and the script
        // ends with one alert.
        assertEquals("\r\nvar msg = '';\r\n\r\nmsg += \"Saved\" + \"\\n\";\r\n\r\nalert(msg);\r\n", out.getString());
    }
}
