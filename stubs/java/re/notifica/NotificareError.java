// Stands in for the push SDK's error (not served by any registry): a message, or a string resource id
// whose text becomes the message.
package re.notifica;

public class NotificareError extends Exception {
    private final int messageResourceId;

    public NotificareError(String message) {
        super(message);
        messageResourceId = 0;
    }

    public NotificareError(int messageResourceId) {
        super(Notificare.shared().getApplicationContext().getString(messageResourceId));
        this.messageResourceId = messageResourceId;
    }

    public int getMessageResourceId() {
        return messageResourceId;
    }
}
