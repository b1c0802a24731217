/*
 * Collects notification settings on one NotificationCompat builder and posts the built
 * notification through the system NotificationManager. Callers set the icon, title, text and
 * content intent, then call showNotification; the builder is kept, so each later show carries
 * every value set so far.
 */
package com.drarevan.lwp.purewater;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class NotificationHelper {
        NotificationCompat.Builder builder = null;
        Intent intent = null;
        TaskStackBuilder taskStack = null;
        private  NotificationManager notificationManager = null;
        private Context context;
        

        public NotificationHelper(Context context) {
            this.context = context;
            builder = new NotificationCompat.Builder(context);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }



        public void setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
        }

        //after adding all other stuff we can pass the notify chain to the NotificationManager.
        public void showNotification(int tag, Context context) {
        	// Cancelling this id first withdraws any notification already shown under it, so the
        	// new build is posted fresh rather than updated in place.
        	notificationManager.cancel(tag);
            notificationManager.notify(tag, builder.build());
        }

        public void setContentIntent(PendingIntent pendingIntent) {
            builder.setContentIntent(pendingIntent);
        }

        public void setContentTitle(CharSequence text) {
            builder.setContentTitle(text);
        }

       
        /**
         * The same text fills both the collapsed content line and the expanded big-text style, so
         * the whole text appears when the notification is expanded.
         */
        public void showBigText(CharSequence text) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            builder.setContentText(text);
            builder.setStyle(bigTextStyle);
        }

    }
