// Stands in for the push SDK's API callback (not served by any registry): called on the main thread when a
// Request starts and when it has its Response.
package re.notifica.api;

public interface Callback {
    void onStart();

    void onCompleted(Response response);
}
