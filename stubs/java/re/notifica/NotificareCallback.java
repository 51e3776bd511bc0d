// Stands in for the push SDK's result callback (not served by any registry): success or error of an SDK call.
package re.notifica;

public interface NotificareCallback<T> {
    void onSuccess(T result);

    void onError(NotificareError error);
}
