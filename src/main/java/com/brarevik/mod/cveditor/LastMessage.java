package com.brarevik.mod.cveditor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.ui.activities.LaunchActivity;

//Implementation of App Widget functionality.
public class LastMessage extends AppWidgetProvider {
    SharedPreference prefs;

    /**
     * Fills every widget with the stored name, email and phone, and makes a tap open
     * LaunchActivity. prefs is rebuilt from the given context on each update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try {
            prefs = new SharedPreference(context);


            // There may be multiple widgets active, so update all of them
            for (int appWidgetId : appWidgetIds) {
                // Get the layout for the App Widget and attach an on-click listener
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_last_message);
                views.setTextViewText(R.id.txt_name, prefs.getUserName());
                views.setTextViewText(R.id.txt_email, prefs.getUserEmail());
                views.setTextViewText(R.id.txt_phone, prefs.getUserPhone());
                views.setImageViewResource(R.id.image, R.drawable.app_icon_primary);
                views.setImageViewResource(R.id.image1, R.drawable.ic_person_white_24dp);
                views.setImageViewResource(R.id.image2, R.drawable.ic_email_white_24dp);
                views.setImageViewResource(R.id.image3, R.drawable.ic_phone_white_24dp);

                Intent intent = new Intent(context, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                // With request code 0 and the same intent, every widget shares one PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                views.setOnClickPendingIntent(R.id.liner, pendingIntent);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            }
        } catch (Exception e) {
            // An exception here stops the loop, so any remaining widgets keep their old content.
            e.printStackTrace();
        }
    }
}
