/*
 * Schedules local notifications through WorkManager and keeps each one's fields in a private
 * SharedPreferences file, keyed by the work request's UUID. post() builds a launch intent that
 * carries the tag, enqueues a one-time request delayed until m_Time, and writes the record before
 * enqueueing. When the delay ends, Sender runs under that same request id, reloads the record,
 * shows the notification and deletes the record. The "list" key holds every scheduled id, each
 * followed by ":", and every other key is a field name followed by the id.
 * queryScheduledNotifications rebuilds objects from that list, and cancel removes both the pending
 * work and the record.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class KDNativeNotification
{
  /**
   * Name of the SharedPreferences file that holds every record.
   */
  protected static final String DATABASE_KEY = "notifications";
  /**
   * Key of the id list, where each id is appended with a trailing separator, for example "A:B:"
   * for two entries.
   */
  protected static final String DATABASE_TOKEN_LIST = "list";
  protected static final String DATABASE_TOKEN_SEPARATOR = ":";
  /**
   * Per-record keys are one of these prefixes joined to the UUID string, for example "time" + id.
   */
  protected static final String DATABASE_TOKEN_TIME = "time";
  protected static final String DATABASE_TOKEN_TEXT = "text";
  protected static final String DATABASE_TOKEN_TITLE = "title";
  protected static final String DATABASE_TOKEN_IMAGE = "image";
  protected static final String DATABASE_TOKEN_TAG = "tag";
  
  /**
   * The channel created in post and the builder in sendNotification use this same id.
   */
  protected static final String CHANNEL_ID = "default";
  /**
   * Shared by all instances in the process, so only the first post creates the channel.
   */
  protected static final AtomicBoolean isInitialized = new AtomicBoolean();
  
  protected Context m_Context;
  /**
   * Work request id. It stays null until post assigns it, or until queryScheduledNotifications or
   * Sender sets it from storage.
   */
  protected UUID m_ID;
  /**
   * Target moment in epoch milliseconds, used both for the scheduling delay and for setWhen.
   */
  protected long m_Time;
  protected String m_Text;
  protected String m_Title;
  protected String m_Image;
  protected String m_Tag;
  
  /**
   * Package-level access to the private getDatabase, used by Sender.
   */
  static SharedPreferences getPreferences(Context context)
  {
    return getDatabase(context);
  }
  
  /**
   * Cuts every occurrence of "id:" out of the list, repeating until indexOf finds none, so
   * duplicates go too. Then it removes the five field keys and commits. Example: list "A:B:A:"
   * with id A becomes "B:".
   */
  static void deleteDatabaseRecord(SharedPreferences database, String id)
  {
    SharedPreferences.Editor editor = database.edit();
    String list = database.getString(DATABASE_TOKEN_LIST, "");
    String search = id + KDNativeNotification.DATABASE_TOKEN_SEPARATOR;
    while (true)
    {
      int index = list.indexOf(search);
      if (index < 0)
        break;
      list = list.substring(0, index) +
        list.substring(index + search.length());
    }
    editor.putString(DATABASE_TOKEN_LIST, list);
    editor.remove(DATABASE_TOKEN_TIME + id);
    editor.remove(DATABASE_TOKEN_TEXT + id);
    editor.remove(DATABASE_TOKEN_TITLE + id);
    editor.remove(DATABASE_TOKEN_IMAGE + id);
    editor.remove(DATABASE_TOKEN_TAG + id);
    editor.commit();
  }
  
  private static SharedPreferences getDatabase(Context context)
  {
    return context.getSharedPreferences(DATABASE_KEY,
      Context.MODE_PRIVATE);
  }
  
  /**
   * Looks up the raw resource sound_notification and returns null when the app has none. Otherwise
   * it builds an android.resource URI from the resource's package, type and entry names.
   */
  private static Uri getSoundUri(Context context)
  {
    int resId = context.getResources().getIdentifier("raw/sound_notification",
      null, context.getPackageName());
    if (resId == 0)
      return (null);
    return (new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).
      authority(context.getResources().getResourcePackageName(resId)).
      appendPath(context.getResources().getResourceTypeName(resId)).
      appendPath(context.getResources().getResourceEntryName(resId)).build());
  }
  
  /**
   * Splits the list on ":" and compares whole tokens, so an empty list yields false.
   */
  static boolean hasDatabaseRecord(SharedPreferences database, String id)
  {
    // Get database.
    String list = database.getString(DATABASE_TOKEN_LIST, "");
    StringTokenizer tokenizer = new StringTokenizer(list, DATABASE_TOKEN_SEPARATOR);
    
    // Iterate all scheduled notifications.
    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      if (token.equals(id))
        return (true);
    }
    
    // Return failure.
    return (false);
  }
  
  /**
   * Starts with the current clock time, empty text and the app label as the title, and leaves m_ID
   * null. Callers fill the fields through the setters before post.
   */
  public KDNativeNotification(Context context, long time) {
    // Init members.
    m_Context = context;
    m_Time = System.currentTimeMillis();
    m_Text = "";
    m_Title = context.getApplicationInfo().loadLabel(m_Context.
            getPackageManager()).toString();
  }
  
  /**
   * Returns the tag that post stored in the "LaunchTag" extra, or null when the activity was
   * started without it. The context must be an Activity.
   */
  public static String queryLaunch(Context context) {
    Activity activity = (Activity) context;
    Intent intent = activity.getIntent();
    return intent.getStringExtra("LaunchTag");
  }
  
  /**
   * Creates one object per id in the list. A token that fails UUID parsing, or whose record fails
   * to read, is deleted instead of returned. The array elements are KDNativeNotification
   * instances.
   */
  public static Object[] queryScheduledNotifications(Context context)
  {
    // Declare locals.
    Vector<KDNativeNotification> notifications = new Vector<KDNativeNotification>();
    
    // Get database.
    SharedPreferences database = getDatabase(context);
    String list = database.getString(DATABASE_TOKEN_LIST, "");
    StringTokenizer tokenizer = new StringTokenizer(list, DATABASE_TOKEN_SEPARATOR);
    
    // Iterate all scheduled notifications.
    while (tokenizer.hasMoreTokens())
    {
      // Get entry.
      String token = tokenizer.nextToken();
      try
      {
        // Initialize notification.
        KDNativeNotification notification = new KDNativeNotification(context, 0);
        notification.m_ID = UUID.fromString(token);
        // Keys missing from storage keep the constructor defaults.
        notification.readDatabaseRecord(database);
        notifications.add(notification);
      }
      catch (Throwable e)
      {
        // Delete invalid entry.
        deleteDatabaseRecord(database, token);
      }
    }
    
    // Return notifications.
    return (notifications.toArray());
  }
  
  /**
   * Does nothing for a notification that was never posted or loaded.
   */
  public void cancel()
  {
    // Cancel work request.
    if (m_ID == null)
      return;
    WorkManager.getInstance(m_Context).cancelWorkById(m_ID);
    
    // Remove from database.
    deleteDatabaseRecord(getDatabase(m_Context), m_ID.toString());
  }
  
  public void destroy()
  {
  }
  
  public String getImage()
  {
    return (m_Image);
  }
  public String getTag()
  {
    return (m_Tag);
  }
  
  public String getText()
  {
    return (m_Text);
  }
  
  public long getTime()
  {
    return (m_Time);
  }
  
  public String getTitle()
  {
    return (m_Title);
  }
    
  /**
   * Needs m_ID to be set already, which post does first. It appends the id plus separator to the
   * list and stores each field under its prefixed key.
   */
  void insertDatabaseRecord(SharedPreferences database)
  {
    // Get preferences.
    SharedPreferences.Editor editor = database.edit();
    
    // Set preferences.
    String list = database.getString(DATABASE_TOKEN_LIST, "");
    editor.putString(DATABASE_TOKEN_LIST, list + m_ID +
      DATABASE_TOKEN_SEPARATOR);
    editor.putLong(DATABASE_TOKEN_TIME + m_ID, m_Time);
    editor.putString(DATABASE_TOKEN_TEXT + m_ID, m_Text);
    editor.putString(DATABASE_TOKEN_TITLE + m_ID, m_Title);
    editor.putString(DATABASE_TOKEN_IMAGE + m_ID, m_Image);
    editor.putString(DATABASE_TOKEN_TAG + m_ID, m_Tag);
    editor.commit();
  }
  
  /**
   * WorkManager runs this worker once the initial delay elapses. getId() equals the request id
   * that post recorded, so it finds the matching record.
   */
  public static final class Sender extends Worker
  {
    public Sender(Context context, WorkerParameters params)
    {
      super(context, params);
    }
    
    @Override
    public Result doWork()
    {
      // Try getting data.
      SharedPreferences database = getPreferences(getApplicationContext());
      String id = getId().toString();
      // Fails when the record is gone, for example after cancel has removed it.
      if (!hasDatabaseRecord(database, id))
        return (Result.failure());
      
      // Resume notification.
      KDNativeNotification notification = new KDNativeNotification(getApplicationContext(), 0);
      notification.m_ID = getId();
      notification.readDatabaseRecord(database);
      // post serialized the launch intent into bytes in the input data, and here it is rebuilt
      // with Intent.CREATOR.
      notification.sendNotification((Intent) KDUtils.bytesToParcelable(
        getInputData().getByteArray("intent"), Intent.CREATOR));
      // Deleting after sending keeps delivered notifications out of queryScheduledNotifications.
      deleteDatabaseRecord(database, id);
      return (Result.success());
    }
  }
  
  /**
   * m_Context must be an Activity, because the channel name and the launch component come from it.
   */
  public void post()
  {
    // Get activity.
    Activity activity = (Activity) m_Context;
    
    // Create notifications channel if needed.
    boolean firstTime = isInitialized.compareAndSet(false, true);
    if (firstTime)
    {
      NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder(CHANNEL_ID,
        NotificationManagerCompat.IMPORTANCE_DEFAULT);
      CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
      builder.setName(name);
      Uri soundUri = getSoundUri(activity);
      if (soundUri != null)
        builder.setSound(soundUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
      NotificationManagerCompat notificationManager = NotificationManagerCompat.
      from(activity);
      notificationManager.createNotificationChannel(builder.build());
    }
    
    // Get activity intent.
    Intent intent = Intent.makeMainActivity(activity.getComponentName());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("LaunchTag", m_Tag);

    
    // Enqueue new work request.
    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(Sender.class).
    setInputData(new Data.Builder().putByteArray("intent",
      KDUtils.parcelToBytes(intent)).build()).setInitialDelay(
      m_Time - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    WorkRequest request = builder.build();
    // The id is taken from the built request, and the record is written before enqueue, so Sender
    // can find it by getId().
    m_ID = request.getId();
    insertDatabaseRecord(getDatabase(m_Context));
    WorkManager.getInstance(m_Context).enqueue(request);
  }
  
  /**
   * Each missing key falls back to the field's current value.
   */
  void readDatabaseRecord(SharedPreferences database)
  {
    // Get preferences.
    m_Time = database.getLong(DATABASE_TOKEN_TIME + m_ID, m_Time);
    m_Text = database.getString(DATABASE_TOKEN_TEXT + m_ID, m_Text);
    m_Title = database.getString(DATABASE_TOKEN_TITLE + m_ID, m_Title);
    m_Image = database.getString(DATABASE_TOKEN_IMAGE + m_ID, m_Image);
    m_Tag = database.getString(DATABASE_TOKEN_TAG + m_ID, m_Tag);
  }
  
  @SuppressLint("MissingPermission")
  void sendNotification(Intent intent)
  {
    // Create notification builder.
    NotificationCompat.Builder builder = new NotificationCompat.
    Builder(m_Context, CHANNEL_ID);
    // DEFAULT_ALL asks for default sound, vibration and lights, and the sound block below narrows
    // this.
    builder.setDefaults(Notification.DEFAULT_ALL);
    builder.setAutoCancel(true);
    builder.setSmallIcon(m_Context.getApplicationInfo().icon);
    builder.setWhen(m_Time);
    builder.setTicker(m_Text);
    builder.setContentText(m_Text);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(m_Text));
    builder.setContentTitle(m_Title);
    // The request code and the notification id are both m_ID.hashCode(), so each scheduled
    // notification gets its own PendingIntent. FLAG_CANCEL_CURRENT replaces an older one with the
    // same code.
    builder.setContentIntent(PendingIntent.getActivity(m_Context,
      m_ID.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT |
      PendingIntent.FLAG_IMMUTABLE));
    builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    
    // Set optional small icon if found.
    int resId = m_Context.getResources().getIdentifier("drawable/icon_notification",
      null, m_Context.getPackageName());
    if (resId != 0)
      builder.setSmallIcon(resId);
    
    // Set optional image if found.
    if (m_Image != null)
      try (InputStream stream = m_Context.getAssets().open(m_Image))
      {
        builder.setLargeIcon(BitmapFactory.decodeStream(stream));
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
      
    // Set customized notification color.
    resId = m_Context.getResources().getIdentifier("color/app_accent",
      null, m_Context.getPackageName());
    if (resId != 0)
      builder.setColor(ContextCompat.getColor(m_Context, resId));
    
    // Set optional sound if found.
    Uri soundUri = getSoundUri(m_Context);
    if (soundUri != null)
    {
      // With a custom sound, DEFAULT_SOUND is removed from the defaults so that the URI is used
      // instead.
      builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
      builder.setSound(soundUri);
    }
    
    // Post notification.
    NotificationManagerCompat notificationManager = NotificationManagerCompat.
    from(m_Context);
    // Posting with the same id replaces an existing notification from the same UUID.
    notificationManager.notify(m_ID.hashCode(), builder.build());
  }
  
  public void setImage(String image)
  {
    m_Image = image;
  }
  
  public void setTag(String tag)
  {
    m_Tag = tag;
  }
  
  public void setText(String text)
  {
    m_Text = text;
  }

  public void setTime(long time)
  {
    m_Time = time;
  }

  public void setTitle(String title)
  {
    m_Title = title;
  }
  
}
