// Stands in for the push SDK's inbox item (not served by any registry): a received notification kept in the
// inbox under its inbox item id.
package re.notifica.model;

public class NotificareInboxItem {
    private final String itemId;
    private final NotificareNotification notification;

    public NotificareInboxItem(String itemId, NotificareNotification notification) {
        this.itemId = itemId;
        this.notification = notification;
    }
}
