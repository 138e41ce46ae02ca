/*
 * Plays a sound by posting one notification when the service is created. The sound comes from the
 * internal audio media store. On Android 8 and later the code first registers an "alert" channel
 * with that sound, then rebuilds the notification through a builder.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

/*

 	此类在创建时通过通知播放铃声
 	
 */
public class AlertService extends Service {
	
	public static final int NOTIFICATION_ID = 1;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service's only work is in onCreate.
		return null;
	}
	
	@Override
	public void onCreate() {
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		
		//铃声的播放方法...
		notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "20");
		// Every notification needs a small icon; from Android 8 it also needs a channel, and the
		// channel's sound is the one that plays.
		notification.icon = android.R.drawable.ic_lock_idle_alarm;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel("alert", "Alert", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(notification.sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			manager.createNotificationChannel(channel);
			// The builder copies the icon and sound from the earlier object, so both must be set
			// before this line.
			notification = new Notification.Builder(this, channel.getId()).setSmallIcon(notification.icon).setSound(notification.sound).build();
		}
		
		// With a fixed id, a later post replaces this notification instead of adding a second one.
		manager.notify(NOTIFICATION_ID, notification);
		Log.v("", "AlertService.onCreate--------------------------------------");
	}
  	
  	public PendingIntent getDefalutIntent(int flags){
  		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
  	}

}
