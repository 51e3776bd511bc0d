// Stands in for the push SDK's default intent receiver (not served by any registry): a received push is
// shown as a notification (and kept in the inbox when it has an inbox item), an opened one is shown by the
// notification activity and cancelled when auto cancel is on.
package re.notifica.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import re.notifica.Notificare;
import re.notifica.model.NotificareInboxItem;
import re.notifica.model.NotificareNotification;

public class DefaultIntentReceiver extends BaseIntentReceiver {

    @Override
    public void onNotificationReceived(String alert, String notificationId, @Nullable String inboxItemId, Bundle extras) {
        NotificareNotification notification = extras.getParcelable("re.notifica.intent.extra.Notification");
        if (inboxItemId != null) {
            addToInbox(new NotificareInboxItem(inboxItemId, notification));
        }
        generateNotification(notification, inboxItemId, extras);
    }

    @Override
    public void onNotificationOpened(String alert, String notificationId, @Nullable String inboxItemId, Bundle extras) {
        Context context = Notificare.shared().getApplicationContext();
        NotificareNotification notification = extras.getParcelable("re.notifica.intent.extra.Notification");
        Intent notificationIntent = new Intent(context, Notificare.shared().getNotificationActivity())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtras(extras);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        buildTaskStack(stackBuilder, notificationIntent, notification);
        stackBuilder.startActivities();
        if (Notificare.shared().getAutoCancel()) {
            Notificare.shared().cancelNotification(notificationId);
        }
    }
}
