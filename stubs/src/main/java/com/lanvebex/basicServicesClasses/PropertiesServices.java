// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.json.Json;
import javax.json.JsonObject;

public class PropertiesServices {
    /** The JSON object held in the file at the given path; an unreadable file is an UncheckedIOException. */
    public static JsonObject getJsonFile(String path) {
        try (Reader in = new FileReader(path, java.nio.charset.StandardCharsets.UTF_8)) {
            return Json.createReader(in).readObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
