package mariam.albaqeat.Rev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import mariam.albaqeat.R;

@RunWith(RobolectricTestRunner.class)
public class afterTest {
    private Application app;
    private SharedPreferences prefs;
    private JobScheduler jobs;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("albqyeat", Context.MODE_PRIVATE);
        jobs = app.getSystemService(JobScheduler.class);
        // The host's set-up: Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Starts the screen as the launcher does, through its manifest entry. */
    private after open() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, after.class.getName());
        assertNotNull(app.getPackageManager().resolveActivity(launcher, 0));
        return Robolectric.buildActivity(after.class, launcher).setup().get();
    }

    private static void click(after screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void assertStartShown(after screen, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, screen.findViewById(R.id.schedule_job).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, screen.findViewById(R.id.schedule_job_stop).getVisibility());
    }

    private static void type(after screen, String text) {
        ((EditText) screen.findViewById(R.id.time)).setText(text);
    }

    private static String field(after screen) {
        return ((EditText) screen.findViewById(R.id.time)).getText().toString();
    }

    @Test
    public void screenShowsSavedMinutesAndStopWhenRunning() {
        prefs.edit().putString("time", "25").putString("state", "on").commit();
        after screen = open();
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals("25", field(screen));
        assertStartShown(screen, false);
    }

    @Test
    public void firstRunShowsStart() {
        after screen = open();
        assertEquals("", field(screen));
        assertStartShown(screen, true);
    }

    @Test
    public void plusAndMinusSaveMinutesAndStopTheJob() {
        prefs.edit().putString("state", "on").commit();
        after screen = open();
        type(screen, "20");
        click(screen, R.id.schedule_job);
        click(screen, R.id.add);
        assertEquals("21", field(screen));
        assertEquals("21", prefs.getString("time", null));
        assertEquals("off", prefs.getString("state", null));
        assertEquals("توقف التسبيح", ShadowToast.getTextOfLatestToast());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertStartShown(screen, true);
        click(screen, R.id.down);
        assertEquals("20", field(screen));
        assertEquals("20", prefs.getString("time", null));
    }

    @Test
    public void longPressesChangeMinutesAndStopTheJob() {
        after screen = open();
        type(screen, "20");
        click(screen, R.id.schedule_job);
        ShadowToast.reset();
        screen.findViewById(R.id.add).performLongClick();
        assertEquals("21", field(screen));
        assertEquals("21", prefs.getString("time", null));
        assertEquals("off", prefs.getString("state", null));
        assertEquals("توقف التسبيح", ShadowToast.getTextOfLatestToast());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertStartShown(screen, true);
        ShadowToast.reset();
        screen.findViewById(R.id.down).performLongClick();
        assertEquals("20", field(screen));
        assertEquals("20", prefs.getString("time", null));
        // It was no longer running, so no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void minutesStayWithinOneTo299() {
        after screen = open();
        type(screen, "299");
        click(screen, R.id.add);
        screen.findViewById(R.id.add).performLongClick();
        assertEquals("299", field(screen));
        type(screen, "1");
        click(screen, R.id.down);
        screen.findViewById(R.id.down).performLongClick();
        assertEquals("1", field(screen));
    }

    @Test
    public void startSchedulesThePeriodicJob() {
        after screen = open();
        type(screen, "20");
        click(screen, R.id.schedule_job);
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(20 * 60000, job.getIntervalMillis());
        assertEquals("20", prefs.getString("time", null));
        assertEquals("on", prefs.getString("state", null));
        assertStartShown(screen, false);
        assertEquals("اول تسبيحة سوف تبدا بعد 20 دقائق  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startRefusesMinutesOutOfRangeOrNotANumber() {
        after screen = open();
        String[][] cases = {
                {"0", "اقل وقت ممكن هو واحد دقيقة"},
                {"300", "اكبر وقت ممكن هو 300 دقيقة"},
                {"", "java.lang.NumberFormatException: For input string: \"\""},
        };
        for (String[] c : cases) {
            type(screen, c[0]);
            click(screen, R.id.schedule_job);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertNull(prefs.getString("state", null));
        assertStartShown(screen, true);
    }

    @Test
    public void stopCancelsTheJob() {
        after screen = open();
        type(screen, "20");
        click(screen, R.id.schedule_job);
        click(screen, R.id.schedule_job_stop);
        assertEquals("off", prefs.getString("state", null));
        assertEquals("20", prefs.getString("time", null));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertStartShown(screen, true);
        assertEquals("توقف التسبيح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedJobPlaysTheTasbeehAndFinishes() {
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        assertTrue(service.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
        assertEquals(R.raw.sphan_allah, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void stoppedJobDropsTheQueuedPlay() {
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        service.onStartJob(null);
        assertFalse(service.onStopJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void ezkaarButtonOpensTheEzkaarScreen() {
        after screen = open();
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.ezkaar), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ezkaar.class.getName(), next.getComponent().getClassName());
        ezkaar shown = Robolectric.buildActivity(ezkaar.class, next).setup().get();
        assertFalse(shown.getSupportActionBar().isShowing());
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertEquals(shown.getString(R.string.ezkaar), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
