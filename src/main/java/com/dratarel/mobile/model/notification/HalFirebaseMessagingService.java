package com.dratarel.mobile.model.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

/**
 * Shows each push message as a notification whose tap opens the app's activity with the
 * message's data (JSON) under the "notificationData" extra, which MainActivity turns into a page.
 */
public class HalFirebaseMessagingService extends FirebaseMessagingService {
    public static final String CHANNEL_ID = "hal_notifications";

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * The intent a tap on the notification starts; flavours open their own activity.
     */
    public Intent createNewIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = createNewIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(AppSettings.PreferencesKeys.NOTIFICATION_DATA, new Gson().toJson(remoteMessage.getData()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteMessage.Notification shown = remoteMessage.getNotification();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(shown != null ? shown.getTitle() : getString(R.string.app_name))
                .setContentText(shown != null ? shown.getBody() : null)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        createNotificationChannel(this);
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            NotificationManagerCompat.from(this).notify((int) System.currentTimeMillis(), builder.build());
        }
    }
}
