// Stands in for the push SDK's notification activity (not served by any registry): shows an opened
// notification's message with a button per action, and runs an action (tapped here, or already chosen on the
// notification) through its handler class, named by the action type (e.g. re.notifica.action.App).
package re.notifica.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import re.notifica.NotificareCallback;
import re.notifica.NotificareError;
import re.notifica.model.NotificareAction;
import re.notifica.model.NotificareNotification;
import re.notifica.model.NotificarePendingResult;
import re.notifica.util.Log;

public class NotificationActivity extends Activity {
    private static final String TAG = NotificationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NotificareNotification notification = getIntent().getParcelableExtra("re.notifica.intent.extra.Notification");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(notification != null ? notification.getMessage() : getIntent().getStringExtra("re.notifica.intent.extra.Alert"));
        layout.addView(message);
        if (notification != null) {
            for (final NotificareAction action : notification.getActions()) {
                Button button = new Button(this);
                button.setText(action.getLocalizedLabel(this));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handle(notification, action);
                    }
                });
                layout.addView(button);
            }
        }
        setContentView(layout);

        NotificareAction chosen = getIntent().getParcelableExtra("re.notifica.intent.extra.Action");
        if (notification != null && chosen != null) {
            handle(notification, chosen);
        }
    }

    private void handle(NotificareNotification notification, NotificareAction action) {
        NotificationAction handler;
        try {
            handler = (NotificationAction) Class.forName(action.getType())
                    .getConstructor(Activity.class, NotificareNotification.class, NotificareAction.class)
                    .newInstance(this, notification, action);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "no handler for action type " + action.getType(), e);
            Toast.makeText(this, action.getType(), Toast.LENGTH_LONG).show();
            return;
        }
        handler.handleAction(new NotificareCallback<NotificarePendingResult>() {
            @Override
            public void onSuccess(NotificarePendingResult result) {
                finish();
            }

            @Override
            public void onError(NotificareError error) {
                Toast.makeText(NotificationActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
