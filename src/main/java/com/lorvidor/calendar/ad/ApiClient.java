package com.lorvidor.calendar.ad;

import f.b0;
import f.x;
import f.z;

import java.io.IOException;

public class ApiClient {
    static String baseUrl = "http://backend.example/api/";

    /**
     * Returns the body as a string, or null when the check on the response fails or the body is
     * null. IOException is rethrown unchecked.
     */
    public static String fetch(String path) {
        try {
            x client = new x();
            z.a builder = new z.a();

            builder.n(baseUrl + path);
            b0 resp = client.t(builder.b()).U();

            if (resp.J() && resp.b() != null) {
                return resp.b().string();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return null;
    }
}
