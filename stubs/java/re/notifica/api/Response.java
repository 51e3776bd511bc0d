// Stands in for the push SDK's API response (not served by any registry): status code, body text, and an
// error when the call failed or the status is not 2xx.
package re.notifica.api;

import re.notifica.NotificareError;

public class Response {
    private final int responseCode;
    private final String responseString;
    private final NotificareError error;

    public Response(int responseCode, String responseString, NotificareError error) {
        this.responseCode = responseCode;
        this.responseString = responseString;
        this.error = error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public NotificareError getError() {
        return error;
    }
}
