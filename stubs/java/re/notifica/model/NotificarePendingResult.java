// Stands in for the push SDK's pending result of a notification action (not served by any registry): the
// notification, request code and action that a handled action reports.
package re.notifica.model;

public class NotificarePendingResult {
    private final NotificareNotification notification;
    private final int requestCode;
    private final NotificareAction action;

    public NotificarePendingResult(NotificareNotification notification, int requestCode, NotificareAction action) {
        this.notification = notification;
        this.requestCode = requestCode;
        this.action = action;
    }
}
