/*
 * Decodes a collage image file on a background thread, then posts a big-picture notification that
 * shows it. Tapping the notification opens GridViewImageThumbnails with the collage path as an
 * extra. The task is run with the file path as its first parameter: doInBackground keeps that path
 * in collagePath and decodes the file, and onPostExecute builds the notification on the main
 * thread from the title and text given to the constructor. From Jelly Bean on, the platform
 * Notification.Builder is used; below it, NotificationCompat is used with a TaskStackBuilder
 * pending intent.
 */
package com.km.photo.mixer.autocollageservice.b;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.km.photo.mixer.autocollageservice.GridViewImageThumbnails;
import com.km.photo.mixer.notification.NotificationHelper;
import com.today.tour.photo.R;

public class ShowCollageNotificationTask extends AsyncTask {

    private Context context;
    private String title;
    private String text;
    private String collagePath;

    public ShowCollageNotificationTask(Context context, String title, String text, String collagePath) {
        this.context = context;
        this.title = title;
        this.text =text;
    }

    /**
     * Lollipop and later get the ic_launch drawable as the small icon; earlier versions use the
     * launcher mipmap.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launch : R.mipmap.ic_launcher;
    }

    /**
     * Runs on the worker thread and reads only params[0]. It also stores that path in collagePath
     * so that showNotification can put it in the intent. decodeFile returns null if the file
     * cannot be decoded.
     */
    protected Bitmap decodeImage(String... params) {
        collagePath = params[0];
        return BitmapFactory.decodeFile(params[0]);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void showNotification(Bitmap result) {
        super.onPostExecute(result);
        Intent resultIntent = new Intent(context, GridViewImageThumbnails.class);

        resultIntent.putExtra("key","value");
        resultIntent.putExtra("collage_path",collagePath);
        // Request code 100 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        // FLAG_IMMUTABLE stops whoever holds it from filling in or changing the extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 100, resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Android O a notification needs the channel that the service's NotificationHelper made.
            notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, NotificationHelper.CHANNEL_ID) : new Notification.Builder(context)).
                    setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))
                    .setStyle(new Notification.BigPictureStyle().bigPicture(result)).build();
        } else {
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.bigPicture(result);

            Intent intent = new Intent(context, GridViewImageThumbnails.class);
            intent.putExtra("key","value");
            intent.putExtra("collage_path",collagePath);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            PendingIntent notifPIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))
                    .setContentIntent(notifPIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(bigPicStyle)
                    .build();
        }
        // Auto-cancel is set here for both branches, so a tap removes the notification; the
        // platform branch does not call setAutoCancel itself.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 means each new collage notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, notification);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeImage((String[]) params);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object o) {
        showNotification((Bitmap) o);
    }
}
