/*
 * Robolectric tests for the second-version `Main` screen, which keeps its interval under `time` in
 * milliseconds and shows it in minutes. A radio choice, full or part, is saved under `choise` as
 * "s1" or "s2". Start saves the interval and starts `WellcomService`, and Stop stops it. Whether
 * Stop shows on opening comes from the services the `ActivityManager` reports as running. The last
 * two tests check which ezkaar screen the button opens and that the second version's own ezkaar
 * screen builds.
 */
package mariam.albaqeat.Rev2;

import static mariam.albaqeat.Screen.assertStartRefusesBadMinutes;
import static mariam.albaqeat.Screen.assertStartShown;
import static mariam.albaqeat.Screen.click;
import static mariam.albaqeat.Screen.clickText;
import static mariam.albaqeat.Screen.field;
import static mariam.albaqeat.Screen.open;
import static mariam.albaqeat.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mariam.albaqeat.R;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("albqyeat", Context.MODE_PRIVATE);

    /**
     * Reads the checked state of one of the two radio buttons.
     */
    private static boolean checked(Main screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void screenRestoresMinutesChoiceAndRunningService() {
        // 600000 ms divided by 60000 shows as 10 in the field, and "s2" checks the part button.
        prefs.edit().putString("time", "600000").putString("choise", "s2").commit();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, WellcomService.class);
        // Listing `WellcomService` as running is what makes the screen show Stop on opening.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        Main screen = open(Main.class);
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals("10", field(screen));
        assertTrue(checked(screen, R.id.part));
        assertFalse(checked(screen, R.id.full));
        assertStartShown(screen, false);
        // Restoring the radio choice from preferences must not raise the toast that a user's click
        // does.
        assertNull(ShadowToast.getLatestToast());

        click(screen, R.id.full);
        assertEquals("s1", prefs.getString("choise", null));
        assertEquals("تم الأختيار بنجاح ", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.part);
        assertEquals("s2", prefs.getString("choise", null));
    }

    @Test
    public void firstRunChecksFullAndShowsStart() {
        Main screen = open(Main.class);
        // With nothing saved, the field falls back to 30 minutes and the full choice.
        assertEquals("30", field(screen));
        assertTrue(checked(screen, R.id.full));
        assertStartShown(screen, true);
    }

    @Test
    public void plusAndMinusSaveMilliseconds() {
        Main screen = open(Main.class);
        type(screen, "10");
        click(screen, R.id.add);
        assertEquals("11", field(screen));
        // 11 minutes times 60000 is saved as 660000.
        assertEquals("660000", prefs.getString("time", null));
        click(screen, R.id.down);
        assertEquals("10", field(screen));
        assertEquals("600000", prefs.getString("time", null));
    }

    @Test
    public void minutesStayWithinOneTo299AndAnEmptyFieldOnlyToasts() {
        Main screen = open(Main.class);
        type(screen, "299");
        click(screen, R.id.add);
        assertEquals("299", field(screen));
        type(screen, "1");
        click(screen, R.id.down);
        assertEquals("1", field(screen));
        assertEquals("60000", prefs.getString("time", null));
        for (int button : new int[] {R.id.add, R.id.down}) {
            type(screen, "");
            click(screen, button);
            assertEquals("java.lang.NumberFormatException: For input string: \"\"", ShadowToast.getTextOfLatestToast());
            // An empty field only toasts; the 60000 saved by the minus press at 1 minute stays.
            assertEquals("60000", prefs.getString("time", null));
        }
    }

    @Test
    public void startRunsTheServiceInTheForeground() {
        Main screen = open(Main.class);
        type(screen, "10");
        click(screen, R.id.schedule_job);
        assertEquals("600000", prefs.getString("time", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WellcomService.class.getName(), started.getComponent().getClassName());
        // The service is started with an `inputExtra` extra; only its presence is checked here.
        assertTrue(started.hasExtra("inputExtra"));
        assertStartShown(screen, false);
        assertEquals("اول تسبيحة سوف تبدا بعد 10 دقائق  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startRefusesMinutesOutOfRangeOrNotANumber() {
        assertStartRefusesBadMinutes(open(Main.class));
        assertNull(shadowOf(app).getNextStartedService());
        // Besides no service start, a refused Start must not save `time` at all.
        assertNull(prefs.getString("time", null));
    }

    @Test
    public void stopStopsTheService() {
        Main screen = open(Main.class);
        type(screen, "10");
        click(screen, R.id.schedule_job);
        click(screen, R.id.schedule_job_stop);
        assertEquals("off", prefs.getString("state", null));
        // Stop goes through the context's stopService, which the shadow records with the service's
        // component.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(WellcomService.class.getName(), stopped.getComponent().getClassName());
        assertStartShown(screen, true);
        assertEquals("توقف التسبيح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ezkaarButtonOpensTheFirstVersionsEzkaarScreen() {
        Main screen = open(Main.class);
        clickText(screen, R.string.ezkaar);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The second version's button opens the first version's `ezkaar` class, not the one in
        // this package.
        assertEquals(mariam.albaqeat.Rev1.ezkaar.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ezkaarScreenOpens() {
        // The Rev2 `ezkaar` is built directly with no intent, since no screen in these tests opens
        // it.
        ezkaar shown = Robolectric.buildActivity(ezkaar.class).setup().get();
        assertFalse(shown.getSupportActionBar().isShowing());
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertEquals(shown.getString(R.string.ezkaar), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
