/*
 * Starts an embedded Jetty server on a loopback port and places GZIP2WayFilter in front of a
 * servlet that returns the POST body in upper case. The tests then send requests with the JDK
 * HttpClient. A gzipped body sent with both encoding headers must reach the servlet inflated and
 * come back compressed. A plain body must pass through untouched both ways. The server is started
 * once before all tests and stopped after them.
 */
package com.calnera.apps.plmprovider.gzipFilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GZIP2WayFilter in a jakarta (ee10) context on loopback, mapped as its web.xml entry maps it, in front of
 * a service that answers the request body in upper case.
 */
class GZIP2WayFilterTest {
    private static Server server;

    @BeforeAll
    static void start() throws Exception {
        KernelSeed.ensure();
        // Port 0 lets the system choose a free port; post reads the real address back through
        // server.getURI().
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler("/jakarta");
        // Only REQUEST dispatches pass through the filter, so forwarded or included requests are
        // not filtered.
        context.addFilter(GZIP2WayFilter.class, "/plmprovider/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest q, HttpServletResponse s) throws IOException {
                // The servlet decodes the raw body as UTF-8, so the upper-cased answer only
                // matches if the filter has already inflated a gzipped body.
                String body = new String(q.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                s.setContentType("text/plain; charset=UTF-8");
                s.getOutputStream().write(body.toUpperCase().getBytes(StandardCharsets.UTF_8));
            }
        }, "/plmprovider/*");
        server.setHandler(context);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void readsAGzippedRequestAndCompressesTheResponse() throws Exception {
        HttpResponse<byte[]> r = post(gzip("query three roots"), "Content-Encoding", "gzip", "Accept-Encoding", "gzip");
        assertEquals(200, r.statusCode());
        assertEquals("gzip", r.headers().firstValue("Content-Encoding").orElse(null));
        // The JDK HttpClient does not inflate responses itself, so the body is gunzipped here
        // before it is compared.
        assertEquals("QUERY THREE ROOTS", new String(new GZIPInputStream(new java.io.ByteArrayInputStream(r.body())).readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Without the two headers, the body goes through as it is, both ways. */
    @Test
    void leavesAPlainRequestAndResponseAlone() throws Exception {
        // No Content-Encoding is sent, and identity asks for an uncompressed answer.
        HttpResponse<byte[]> r = post("plain".getBytes(StandardCharsets.UTF_8), "Accept-Encoding", "identity");
        assertTrue(r.headers().firstValue("Content-Encoding").isEmpty());
        assertEquals("PLAIN", new String(r.body(), StandardCharsets.UTF_8));
    }

    static HttpResponse<byte[]> post(byte[] body, String... headers) throws Exception {
        // headers() takes alternating names and values, so callers must pass an even number of
        // strings or the builder throws IllegalArgumentException.
        HttpRequest q = HttpRequest.newBuilder(URI.create(server.getURI() + "/plmprovider/query"))
                .headers(headers).POST(HttpRequest.BodyPublishers.ofByteArray(body)).build();
        return HttpClient.newHttpClient().send(q, HttpResponse.BodyHandlers.ofByteArray());
    }

    static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Closing the GZIPOutputStream writes the gzip trailer; reading the buffer before the
        // close would give an incomplete stream.
        try (GZIPOutputStream g = new GZIPOutputStream(b)) {
            g.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }
}
