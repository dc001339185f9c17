/*
 * Robolectric tests for the first-version `after` screen and its `JobSchedulerService`, checked
 * through the `albqyeat` preferences, the system `JobScheduler` and toasts. The screen keeps whole
 * minutes under `time` and "on" or "off" under `state`; Start and Stop in turn show and hide.
 * Start schedules periodic job 1, and Stop or any plus/minus press while running cancels it. The
 * service tests call `onStartJob` and `onStopJob` directly and then drain the main looper.
 */
package mariam.albaqeat.Rev1;

import static mariam.albaqeat.Screen.assertStartRefusesBadMinutes;
import static mariam.albaqeat.Screen.assertStartShown;
import static mariam.albaqeat.Screen.click;
import static mariam.albaqeat.Screen.clickText;
import static mariam.albaqeat.Screen.field;
import static mariam.albaqeat.Screen.open;
import static mariam.albaqeat.Screen.players;
import static mariam.albaqeat.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mariam.albaqeat.R;

@RunWith(RobolectricTestRunner.class)
public class afterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("albqyeat", Context.MODE_PRIVATE);
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    /**
     * Each button test runs once with a click and once with a long click, so both listeners must
     * do the same thing.
     */
    private final List<Consumer<View>> presses = List.of(View::performClick, View::performLongClick);

    @Test
    public void screenShowsSavedMinutesAndStopWhenRunning() {
        // Written before `open` so that `onCreate` reads them; "on" alone is what makes Stop show
        // in place of Start.
        prefs.edit().putString("time", "25").putString("state", "on").commit();
        after screen = open(after.class);
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals("25", field(screen));
        assertStartShown(screen, false);
    }

    @Test
    public void firstRunShowsStart() {
        after screen = open(after.class);
        assertEquals("", field(screen));
        assertStartShown(screen, true);
    }

    @Test
    public void plusAndMinusClickedOrHeldSaveMinutesAndStopTheJob() {
        after screen = open(after.class);
        for (Consumer<View> press : presses) {
            type(screen, "20");
            // Starting the job first lets the following plus press prove that it both stops the
            // running job and saves the new minutes.
            click(screen, R.id.schedule_job);
            press.accept(screen.findViewById(R.id.add));
            assertEquals("21", field(screen));
            assertEquals("21", prefs.getString("time", null));
            assertEquals("off", prefs.getString("state", null));
            assertEquals("توقف التسبيح", ShadowToast.getTextOfLatestToast());
            assertTrue(jobs.getAllPendingJobs().isEmpty());
            assertStartShown(screen, true);
            // Cleared so that the null check below sees only what the minus press did, not the
            // stop toast from the plus press.
            ShadowToast.reset();
            press.accept(screen.findViewById(R.id.down));
            assertEquals("20", field(screen));
            assertEquals("20", prefs.getString("time", null));
            // No longer running: no toast.
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void minutesStayWithinOneTo299AndAnEmptyFieldOnlyToasts() {
        after screen = open(after.class);
        for (Consumer<View> press : presses) {
            // 299 and 1 are the edges: plus at 299 and minus at 1 leave the field unchanged.
            type(screen, "299");
            press.accept(screen.findViewById(R.id.add));
            assertEquals("299", field(screen));
            type(screen, "1");
            press.accept(screen.findViewById(R.id.down));
            assertEquals("1", field(screen));
            for (int button : new int[] {R.id.add, R.id.down}) {
                type(screen, "");
                press.accept(screen.findViewById(button));
                // An empty field gives the parse exception's own `toString` as the toast, and the
                // field stays empty.
                assertEquals("java.lang.NumberFormatException: For input string: \"\"", ShadowToast.getTextOfLatestToast());
                assertEquals("", field(screen));
            }
        }
    }

    @Test
    public void startSchedulesThePeriodicJob() {
        after screen = open(after.class);
        type(screen, "20");
        click(screen, R.id.schedule_job);
        // Job id 1 is the one Start uses; a null here would fail the next line.
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // 20 minutes times 60000 gives an interval of 1,200,000 ms.
        assertEquals(20 * 60000, job.getIntervalMillis());
        assertEquals("20", prefs.getString("time", null));
        assertEquals("on", prefs.getString("state", null));
        assertStartShown(screen, false);
        assertEquals("اول تسبيحة سوف تبدا بعد 20 دقائق  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startRefusesMinutesOutOfRangeOrNotANumber() {
        assertStartRefusesBadMinutes(open(after.class));
        // The helper has already checked the toasts for 0, 300 and an empty field; these checks
        // prove that no job was queued and `state` was never written.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertNull(prefs.getString("state", null));
    }

    @Test
    public void stopCancelsTheJob() {
        after screen = open(after.class);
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
        List<MediaPlayer> players = players();
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        // With a null job parameter, true means the work goes on after the call returns; the play
        // is posted to the main looper, so nothing plays until it is idled.
        assertTrue(service.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
        assertEquals(R.raw.sphan_allah, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        // After the post runs, one player has been made from `sphan_allah` and is playing, and the
        // job has reported itself finished.
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void stoppedJobDropsTheQueuedPlay() {
        List<MediaPlayer> players = players();
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        service.onStartJob(null);
        // Stopping before the looper is idled: false asks for no reschedule, and the queued play
        // must be dropped, so no player appears and the job is never marked finished.
        assertFalse(service.onStopJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void ezkaarButtonOpensTheEzkaarScreen() {
        after screen = open(after.class);
        // The button is found by its shown text rather than by id.
        clickText(screen, R.string.ezkaar);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ezkaar.class.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent that was fired, and its content root's first
        // child must show the same text as the button.
        ezkaar shown = Robolectric.buildActivity(ezkaar.class, next).setup().get();
        assertFalse(shown.getSupportActionBar().isShowing());
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertEquals(shown.getString(R.string.ezkaar), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
