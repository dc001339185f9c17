/*
 * Robolectric tests for `WellcomService`, which plays a tasbeeh clip on a repeating main-looper
 * timer, skips playing in silent or vibrate mode, and runs in the foreground under a notification
 * that opens `Main`. Each test saves an interval of 60000 ms and starts the service the way `Main`
 * does. Each step then advances the main looper one minute and counts the `MediaPlayer`s created,
 * taken from `Screen.players`. The last test checks that boot and unlock broadcasts queue job 2,
 * whose work starts the service.
 */
package mariam.albaqeat.Rev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import mariam.albaqeat.R;
import mariam.albaqeat.Screen;

@RunWith(RobolectricTestRunner.class)
public class WellcomServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("albqyeat", Context.MODE_PRIVATE);
    /**
     * Registered while the test object is built, so every player the service makes is captured
     * from its very first play.
     */
    private final List<MediaPlayer> players = Screen.players();

    @Before
    public void setUp() {
        // One minute per play, so each call to `minute()` should yield exactly one more play.
        prefs.edit().putString("time", "60000").commit();
    }

    /** Starts the service as Main does, and lets its first timer run. */
    private ServiceController<WellcomService> start() {
        Intent intent = new Intent(app, WellcomService.class).putExtra("inputExtra", "");
        ServiceController<WellcomService> service =
                Robolectric.buildService(WellcomService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static void minute() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
    }

    private int played(int i) {
        return shadowOf(players.get(i)).getSourceResId();
    }

    @Test
    public void serviceShowsItsNotificationAndPlaysEveryInterval() {
        WellcomService service = start().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // The notification uses its own channel, which must also be registered with the
        // `NotificationManager`.
        assertEquals("exampleServiceChannel2", shown.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("exampleServiceChannel2"));
        assertEquals(R.drawable.rr, shown.getSmallIcon().getResId());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), opens.getComponent().getClassName());

        assertEquals(1, players.size());
        assertEquals(R.raw.sphan_allah, played(0));
        assertTrue(players.get(0).isPlaying());
        // The default volume setting of 45 on the log curve.
        assertEquals(1 - Math.log(55) / Math.log(100), shadowOf(players.get(0)).getLeftVolume(), 1e-6);
        minute();
        assertEquals(2, players.size());
        assertEquals(R.raw.sphan_allah, played(1));
    }

    @Test
    public void withNoSavedIntervalPlaysEveryThirtyMinutes() {
        // With no saved `time`, one minute adds nothing, and only after the 30-minute mark (1 plus
        // 29) does the second play come.
        prefs.edit().clear().commit();
        start();
        minute();
        assertEquals(1, players.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(2, players.size());
    }

    @Test
    public void partsPlayInTurn() {
        prefs.edit().putString("choise", "s2").commit();
        start();
        for (int i = 0; i < 4; i++) {
            minute();
        }
        // Part mode plays four clips in turn and wraps around, so the first play plus four minutes
        // gives five, with the fifth back at the first clip.
        int[] turn = {R.raw.sobhanallah, R.raw.alhamedllallah, R.raw.laallahelaallah, R.raw.allhakbar, R.raw.sobhanallah};
        assertEquals(turn.length, players.size());
        for (int i = 0; i < turn.length; i++) {
            assertEquals(turn[i], played(i));
        }
    }

    @Test
    public void silentAndVibrateRingerPlayNothingButTheTimerGoesOn() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Silent at start skips the first play, vibrate skips the one at the first minute, and
        // normal mode at the second minute plays again, showing that the timer kept running.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        start();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        minute();
        assertTrue(players.isEmpty());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        minute();
        assertEquals(1, players.size());
    }

    @Test
    public void stoppedServicePlaysNoMore() {
        ServiceController<WellcomService> service = start();
        // After destroy, two more minutes add no player beyond the first.
        service.destroy();
        minute();
        minute();
        assertEquals(1, players.size());
    }

    @Test
    public void bootAndUnlockQueueTheWorkThatStartsTheService() {
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            // Cleared before each broadcast so that the second action cannot pass on the job
            // queued by the first.
            jobs.cancelAll();
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MyJobIntentService.class.getName(), jobs.getPendingJob(2).getService().getClassName());
        }
        // Running the work by hand must start `WellcomService`.
        Robolectric.setupService(MyJobIntentService.class).onHandleWork(new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WellcomService.class.getName(), started.getComponent().getClassName());
    }
}
