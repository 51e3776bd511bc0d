// Stands in for the push SDK's pass viewer callback (not served by any registry): what the front view of a
// pass reports to the fragment holding it.
package re.notifica.passbook;

public interface PassbookCallback {
    void onError(Exception e);

    void onBackViewRequested();
}
