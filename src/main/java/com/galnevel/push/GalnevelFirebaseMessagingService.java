/*
 * Receives Firebase Cloud Messaging messages, stores their data payload on the application as a
 * PushMessageData, and alerts the user through a local broadcast and, when the home tabs are not
 * ready, a system notification. onMessageReceived logs the notification part and every data entry,
 * then hands off to handleMessage. handleMessage chooses a payload shape from the data keys,
 * builds a one-shot PendingIntent that reopens SplashScreen, and sends either a "sync_points" or a
 * "launch_notification_dialog" broadcast, calling showNotification first if HomeTabManager is not
 * ready. onNewToken registers the device again with each refreshed token.
 */
package com.galnevel.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.util.DimensionUtil;
import app.util.Logger;
import app.data.push.model.PushMessageData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SplashScreen;
import com.galnevel.client.appdata.HomeTabManager;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class GalnevelFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getNotification() != null) {
            Logger.logInfo("onMessageReceived NotificationBody", "" + remoteMessage.getNotification().getBody());
            Logger.logInfo("onMessageReceived Notification Title", "" + remoteMessage.getNotification().getTitle());
        }

        // Logs every data key with its value, only for diagnostics.
        Set<String> keys = remoteMessage.getData().keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Logger.logInfo("onMessageReceived Key :", "" + key + " : " + remoteMessage.getData().get(key));
        }

        handleMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Logger.logInfo("GalnevelFirebaseMessagingService", "onNewToken :" + s);

        // Passing a null fan ID makes DeviceRegistrar use the current user's fan ID; a null
        // callback means the result is not observed.
        DeviceRegistrar.registerDevice(this.getApplicationContext(), s, null, null);
    }


    private void handleMessage(RemoteMessage remoteMessage){
        final Map<String, String> data = remoteMessage.getData();

        // The notification body is preferred; the data "message" is used when the body is absent
        // or empty, as in a data-only message, and it may still be null.
        String message = "";
        if(remoteMessage.getNotification()!=null){
            message = remoteMessage.getNotification().getBody();
        }
        if(TextUtils.isEmpty(message)){
            message = data.get("message");
        }

        MyGalneVelApplication appData = (MyGalneVelApplication) getApplicationContext();
        boolean showPulicMessage = false;
        data.size();
        // The first key found wins, in the order apptab_id, image_url, claim_id; a payload with
        // both image_url and claim_id takes the image_url branch and its PushMessageData gets no
        // claim ID.
        if(data.containsKey("apptab_id")){

            PushMessageData pushData = new PushMessageData();
            pushData.setApptabId(data.get("apptab_id"));
            pushData.setTabId(data.get("tab_id"));
            // With no form_title, the title becomes the app name followed by " Form".
            pushData.setFormTitle(data.get("form_title")==null? (appData.getString(R.string.app_name)+" Form"):data.get("form_title"));
            pushData.setId(data.get("id"));
            pushData.setUrl(data.get("url")==null?null:data.get("url"));
            pushData.setMobappId(data.get("mobapp_id"));
            pushData.setModelClass(data.get("model_class"));
            pushData.setImageUrl(data.get("image_url"));
            pushData.setScreenId(data.get("screen_id"));
            pushData.setRecordId(data.get("record_id"));
            pushData.setClaimId(data.get("claim_id"));
            // The first three branches store the data "message" value; only the final else stores
            // the resolved message, which may come from the notification body.
            pushData.setMessage(data.get("message"));

            appData.setPushMessage(pushData);

            // Only the presence of point_refresh matters, and only inside the apptab_id branch; it
            // switches to the points-sync broadcast and the CANCEL_CURRENT flag.
            if(data.containsKey("point_refresh")){
                showPulicMessage = true;
            }

        }else if(data.containsKey("image_url")){

            PushMessageData pushData = new PushMessageData();
            pushData.setImageUrl(data.get("image_url"));
            pushData.setMessage(data.get("message"));
            appData.setPushMessage(pushData);

        }else if(data.containsKey("claim_id")){
            PushMessageData pushData = new PushMessageData();
            pushData.setMessage(data.get("message"));
            pushData.setClaimId(data.get("claim_id"));
            appData.setPushMessage(pushData);

        }else{
            PushMessageData pushData = new PushMessageData();
            pushData.setMessage(message);
            appData.setPushMessage(pushData);
        }

        Intent innerIntent = new Intent(Intent.ACTION_MAIN);
        innerIntent.putExtra("IS_FROM_GCM", true);
        // A missing or empty version is sent as "0".
        innerIntent.putExtra("current_data_version", TextUtils.isEmpty(data.get("current_data_version"))? "0" : data.get("current_data_version") );
        // This static flag is set before SplashScreen is launched by any notification tap.
        AppConstants.sIsFromGCMIntent = true;

        innerIntent.setClass(appData, SplashScreen.class);

        // TaskStackBuilder adds the parents SplashScreen declares in the manifest, so Back from it
        // goes up through that stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appData);
        stackBuilder.addParentStack(SplashScreen.class);
        stackBuilder.addNextIntent(innerIntent);
        PendingIntent pendingIntent ;
        // Both paths use request code 0. ONE_SHOT allows the intent to fire once; CANCEL_CURRENT
        // cancels any earlier pending intent with the same code, while UPDATE_CURRENT keeps it and
        // replaces its extras.
        if (showPulicMessage) {
            pendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        /*
         * Sending the below broadcast to update points
         */
        if (showPulicMessage) {
            // The points-sync broadcast carries notif_type 1 and the points value, without
            // image_url.
            Intent broadCastIntent = new Intent("sync_points");
            broadCastIntent.putExtra("message", data.get("message"));
            broadCastIntent.putExtra("points", data.get("points"));
            broadCastIntent.putExtra("notif_type", 1);
            broadCastIntent.putExtra("claim_id", data.get("claim_id"));
            broadCastIntent.putExtra("show_alert", true);

            // The system notification is posted only while HomeTabManager reports not ready; the
            // broadcast below is sent in either case.
            if (!HomeTabManager.getReady()) {
                showNotification(appData, pendingIntent, message, data.get("image_url"));
            }

            LocalBroadcastManager.getInstance(appData).sendBroadcast(broadCastIntent);
        } else {

            // The dialog broadcast carries notif_type 0 and image_url, without points.
            Intent broadCastIntent = new Intent("launch_notification_dialog");
            broadCastIntent.putExtra("message", data.get("message"));
            broadCastIntent.putExtra("notif_type", 0);
            broadCastIntent.putExtra("image_url", data.get("image_url"));
            broadCastIntent.putExtra("claim_id", data.get("claim_id"));
            broadCastIntent.putExtra("show_alert", true);

            if (!HomeTabManager.getReady()) {
                showNotification(appData, pendingIntent, message, data.get("image_url"));
            }

            LocalBroadcastManager.getInstance(appData).sendBroadcast(broadCastIntent);

        }


    }

    private void showNotification(Context context, PendingIntent pendingIntent, String message, String imageUrl) {
        // This channel ID must equal the one created below, because on Android 8.0 and later a
        // notification posted to a missing channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,"MainChannelNotificationID");
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = "All push notifications from "+ context.getString(R.string.app_name)+".";
            String channelName = "Important Notifications";
            // Creating a channel that already exists does not change its importance, so repeating
            // this on each message does no harm.
            NotificationChannel channel = new NotificationChannel("MainChannelNotificationID",channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Logger.logInfo("GalnevelFirebaseMessagingService", "showNotification: Api>26");

        }

        //Set notification icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_app);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon);
        }

        Bitmap bitmap=null;

        // submit().get() blocks this thread until Glide finishes; onMessageReceived runs off the
        // main thread, and a failed or interrupted load leaves bitmap null.
        try {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(imageUrl);
            bitmap = requestBuilder.submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The large icon is always the app icon cropped to a circle, whether or not an image
        // loaded.
        Bitmap bitmapLauncher = DimensionUtil.toCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        String title = context.getResources().getString(R.string.app_name);

        notificationBuilder.setAutoCancel(true);
        // -1 and 1 are the integer values of DEFAULT_ALL (sound, vibration and lights) and
        // PRIORITY_HIGH.
        notificationBuilder.setDefaults(-1);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText((CharSequence) message);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setLargeIcon(bitmapLauncher);
        notificationBuilder.setPriority(1);


        // Without an image, BigTextStyle lets the full message expand; with one, BigPictureStyle
        // shows the image under the app name as its title.
        if(bitmap == null) {
            Logger.logInfo("GalnevelFirebaseMessagingService","showNotification:  bitmap is null");
            NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
            inboxStyle.bigText(message);
            notificationBuilder.setStyle(inboxStyle);
        } else {
            Logger.logInfo("GalnevelFirebaseMessagingService","showNotification:  bitmap is not null");
            notificationBuilder.setContentText((CharSequence) message);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(title);
            notificationBuilder.setStyle(bigPictureStyle);

        }

        // The fixed ID means each new notification replaces the previous one if it is still
        // showing.
        NotificationManagerCompat.from(context).notify(14, notificationBuilder.build());
        Logger.logInfo("GalnevelFirebaseMessagingService", "showNotification: finished");
    }

}
