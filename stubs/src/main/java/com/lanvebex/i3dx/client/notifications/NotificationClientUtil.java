// Stand-in for the platform's notification client: posts a JSON message to the notification
// service URL and returns the reply body. Only a service on this machine (loopback) is contacted.
package com.lanvebex.i3dx.client.notifications;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class NotificationClientUtil {
    private NotificationClientUtil() { }

    public static String sendNotification(String message, String serviceUrl, int timeoutMillis) throws IOException {
        if (serviceUrl == null || serviceUrl.isEmpty()) {
            throw new IOException("no notification service URL");
        }
        URL url = new URL(serviceUrl);
        if (!InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
            throw new IOException("notification service " + serviceUrl + " is not on this machine; not contacted");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(body);
            }
        }
        String reply = body.toString(StandardCharsets.UTF_8);
        return reply.isEmpty() ? "{\"statusCode\":" + code + "}" : reply;
    }
}
