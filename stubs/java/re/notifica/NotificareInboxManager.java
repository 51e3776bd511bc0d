// Stands in for the push SDK's inbox manager (not served by any registry): keeps the received inbox items.
package re.notifica;

import java.util.ArrayList;
import java.util.List;

import re.notifica.model.NotificareInboxItem;

public class NotificareInboxManager {
    private final List<NotificareInboxItem> items = new ArrayList<>();

    public void addItem(NotificareInboxItem item) {
        items.add(item);
    }
}
