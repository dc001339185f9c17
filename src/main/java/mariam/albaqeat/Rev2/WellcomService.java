/*
 * Runs as a foreground service that, at a fixed interval, plays a short bundled audio clip while
 * the phone's ringer is in normal mode. onCreate reads the volume, interval and clip choice once
 * from the shared preferences file and turns the volume into a player gain. It then posts a
 * runnable on a Handler; the runnable plays a clip and reposts itself. With choice "s1" the same
 * clip plays each time, and with "s2" the recitation field steps through four clips.
 * onStartCommand shows the notification that keeps the service in the foreground, and onDestroy
 * clears the handler so no further clips start.
 */
package mariam.albaqeat.Rev2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import mariam.albaqeat.R;

public class WellcomService extends Service {
    /**
     * Position in the four-clip cycle used by choice "s2". As a field it keeps its value between
     * runs of the runnable, and it goes back to 1 only when the service is created again.
     */
    int recitation=1;
    /**
     * Volume setting from the "left" key, 45 when unset; a higher setting plays louder, as the
     * figures below show.
     */
    int volume ;
    private SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "albqyeat" ;
    private SharedPreferences.Editor editor;
    /**
     * Clip choice from the "choise" key, "s1" when unset; a value other than "s1" or "s2" matches
     * no case, so every run stays silent.
     */
    private String cho;
    /**
     * Created in onCreate, which runs on the main thread for a service, so each run and each
     * player setup happens on that thread.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
        // Settings are read only here, so values saved while the service runs take effect only
        // after it is stopped and started again.
        volume = sharedpreferences.getInt("left",45);
        cho= sharedpreferences.getString("choise","s1");
        // Held for the runnable, which checks the ringer mode afresh on every run.
        final AudioManager audio = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Logarithmic volume curve from the 0..100 setting
        double vo = (100 - volume);
        final float log1=(float)(Math.log(vo)/Math.log(100));
        // Worked figures: setting 45 gives vo 55, log1 = log 55 / log 100 ≈ 0.870, vol ≈ 0.13;
        // setting 90 gives vo 10, log1 0.5, vol 0.5; setting 0 gives vo 100, log1 1, vol 0, which
        // is silent.
        final float vol = 1-log1;
        // Milliseconds, as Main saves them; with none saved yet, 30 minutes as Main shows.
        final String timeInMillis = sharedpreferences.getString("time","1800000");
        // A non-numeric value throws NumberFormatException here.
        final int time = Integer.parseInt(timeInMillis);
        handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final Context con = getApplicationContext();

                 // In silent or vibrate mode the run skips playback but still reposts itself
                 // below.
                 if(audio.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){
                     switch (cho){

                         case "s1":
                             // MediaPlayer.create returns a prepared player, so start can follow
                             // at once; each run makes a new player.
                             final MediaPlayer sphanAllahPlayer=MediaPlayer.create(con, R.raw.sphan_allah);
                             sphanAllahPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                             sphanAllahPlayer.setVolume(vol,vol);
                             sphanAllahPlayer.start();
                             // Releases this run's player when the clip ends, so each player
                             // serves a single playback.
                             sphanAllahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                 @Override
                                 public void onCompletion(MediaPlayer mp) {
                                     // onCompletion runs once the clip has ended, so isPlaying is
                                     // normally false and the first branch releases the player.
                                     if(!sphanAllahPlayer.isPlaying()){
                                         sphanAllahPlayer.release();

                                     }else{
                                         sphanAllahPlayer.stop();
                                         sphanAllahPlayer.release();
                                     }

                                 }
                             });
                             break;
                         case "s2":
                             // Cycle through the four recitations in turn
                             switch (recitation){

                                 case 1:
                                     final MediaPlayer sobhanallahPlayer=MediaPlayer.create(con, R.raw.sobhanallah);
                                     sobhanallahPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                     sobhanallahPlayer.setVolume(vol,vol);
                                     sobhanallahPlayer.start();
                                     sobhanallahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                         @Override
                                         public void onCompletion(MediaPlayer mp) {
                                             if(!sobhanallahPlayer.isPlaying()){
                                                 sobhanallahPlayer.release();

                                             }else{
                                                 sobhanallahPlayer.stop();
                                                 sobhanallahPlayer.release();
                                             }

                                         }
                                     });
                                     // The field moves on only after its clip has started, so the
                                     // order 1, 2, 3, 4, 1 holds across runs; runs skipped by the
                                     // ringer check or made under "s1" leave it unchanged.
                                     recitation = 2;
                                     break;
                                 case 2:
                                     final MediaPlayer alhamedllallahPlayer=MediaPlayer.create(con, R.raw.alhamedllallah);
                                     alhamedllallahPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                     alhamedllallahPlayer.setVolume(vol,vol);
                                     alhamedllallahPlayer.start();
                                     alhamedllallahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                         @Override
                                         public void onCompletion(MediaPlayer mp) {
                                             if(!alhamedllallahPlayer.isPlaying()){
                                                 alhamedllallahPlayer.release();

                                             }else{
                                                 alhamedllallahPlayer.stop();
                                                 alhamedllallahPlayer.release();
                                             }

                                         }
                                     });
                                     recitation = 3;
                                     break;
                                 case 3:
                                     final MediaPlayer laallahelaallahPlayer=MediaPlayer.create(con, R.raw.laallahelaallah);
                                     laallahelaallahPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                     laallahelaallahPlayer.setVolume(vol,vol);
                                     laallahelaallahPlayer.start();
                                     laallahelaallahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                         @Override
                                         public void onCompletion(MediaPlayer mp) {
                                             if(!laallahelaallahPlayer.isPlaying()){
                                                 laallahelaallahPlayer.release();

                                             }else{
                                                 laallahelaallahPlayer.stop();
                                                 laallahelaallahPlayer.release();
                                             }

                                         }
                                     });
                                     recitation = 4;
                                     break;
                                 case 4:
                                     final MediaPlayer allhakbarPlayer=MediaPlayer.create(con, R.raw.allhakbar);
                                     allhakbarPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                     allhakbarPlayer.setVolume(vol,vol);
                                     allhakbarPlayer.start();
                                     allhakbarPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                         @Override
                                         public void onCompletion(MediaPlayer mp) {
                                             if(!allhakbarPlayer.isPlaying()){
                                                 allhakbarPlayer.release();

                                             }else{
                                                 allhakbarPlayer.stop();
                                                 allhakbarPlayer.release();
                                             }

                                         }
                                     });
                                     recitation = 1;
                                     break;
                             }
                             break;
                     }}
                 // Reposts itself on every run, so the cycle continues whatever the ringer mode or
                 // choice, until onDestroy takes it off the handler.
                 handler.postDelayed(this,time);
             }

        };
        // Posted with no delay, so the first clip plays as soon as the service is created, and
        // later clips follow every time milliseconds.
        handler.post(runnable);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The extra becomes the notification text. Because of START_REDELIVER_INTENT below, a
        // restart after the process is killed delivers the last intent again, extra included.
        String input = intent.getStringExtra("inputExtra");
        Intent notificationIntent = new Intent(this, Main.class);
        // Tapping the notification opens Main.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,0);

        // On Android 8 and later, this channel id must be registered for the notification to be
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "exampleServiceChannel2", "التسبيح", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel2")
                .setContentTitle("سبحن الله والحمد الله ولا إله إلا الله و الله اكب2")
                .setContentText(input)
                .setSmallIcon(R.drawable.rr)
                .setContentIntent(pendingIntent)
                .build();
        // Puts the service in the foreground under notification id 1, which keeps it running while
        // the clips repeat.
        startForeground(1, notification);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so the self-posting runnable
        // stops; a player already started plays to the end and releases itself.
        handler.removeCallbacksAndMessages(null);
        }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is used only through start commands.
        return null;
    }
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };

}
