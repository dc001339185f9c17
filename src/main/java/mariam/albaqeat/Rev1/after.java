/*
 * Lets the user pick a reminder interval in minutes and schedules a periodic job that runs
 * JobSchedulerService, keeping the on/off state and the interval in the albqyeat preferences file.
 * The state read at start-up decides which of the start and stop buttons shows. Each interval
 * change, by tap or long press, cancels every scheduled job, marks the state off and saves the new
 * value, so the user must start again. start accepts 1 to 299 minutes and writes the state as on
 * before scheduling, rolling it back if the scheduler refuses the job.
 */
package mariam.albaqeat.Rev1;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import mariam.albaqeat.R;

public class after extends AppCompatActivity {
    protected EditText time_chosen;
    private JobScheduler mJobScheduler;
    private Button mScheduleJobButton, mScheduleJobButton_stop,up,down;
    /**
     * Last parsed or adjusted minute value; 10 is only a starting value, overwritten each time the
     * field is read.
     */
    protected int time = 10;
    /**
     * Raw values read from preferences in onCreate; either is null when never saved.
     */
    protected String state;
    protected String time_;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedpreferences;
    /**
     * Rev2 Main uses the same file name, so both screens read and write the same keys.
     */
    public static final String MyPREFERENCES = "albqyeat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        up = findViewById(R.id.add);
        down =  findViewById(R.id.down);
         // These listeners are set before sharedpreferences, editor and mJobScheduler are assigned
         // below; this works only because they run on a user touch, after onCreate has returned.
         up.setOnLongClickListener(new View.OnLongClickListener() {
             @Override
             public boolean onLongClick(View v) {
                 // A missing state counts as off; any other value shows the stopped toast, since
                 // the change below cancels the job.
                 if (!sharedpreferences.getString("state", "off").equals("off")) {
                     Toast.makeText(after.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();
                 }
                 // Empty or non-numeric text only shows the exception text, as start() does.
                 try {
                     time = Integer.valueOf(time_chosen.getText().toString());
                 } catch (NumberFormatException e) {
                     Toast.makeText(after.this, e.toString(), Toast.LENGTH_LONG).show();
                     return false;
                 }
                 // Example: 12 becomes 13; the field is only rewritten while the new value is
                 // below 300, the top of start()'s range.
                 time++;
                 if (time < 300) {
                     time_chosen.setText("" + time);
                 }

                 // Any interval change ends the running reminder: state off, new time saved,
                 // buttons reset and every job of the app cancelled.
                 editor.putString("state", "off");
                 editor.putString("time", "" + time);
                 editor.commit();
                 mScheduleJobButton.setVisibility(View.VISIBLE);
                 mScheduleJobButton_stop.setVisibility(View.GONE);
                 mJobScheduler.cancelAll();
                 return false;
             }

         });
        down.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!sharedpreferences.getString("state", "off").equals("off")) {
                    Toast.makeText(after.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();
                }
                try {
                    time = Integer.valueOf(time_chosen.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(after.this, e.toString(), Toast.LENGTH_LONG).show();
                    return false;
                }
                time--;
                // Mirrors the up listener; the field only goes down while the result stays above
                // 0, the bottom of start()'s range.
                if (time > 0) {
                    time_chosen.setText("" + time);
                }
                editor.putString("state", "off");
                editor.putString("time", "" + time);
                editor.commit();
                mJobScheduler.cancelAll();
                mScheduleJobButton.setVisibility(View.VISIBLE);
                mScheduleJobButton_stop.setVisibility(View.GONE);
                return false;
            }
        });
        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mScheduleJobButton = findViewById(R.id.schedule_job);
        mScheduleJobButton_stop = findViewById(R.id.schedule_job_stop);
        time_chosen = findViewById(R.id.time);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Both lookups name the same file, so commits made through editor are seen by later reads
        // of sharedpreferences.
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        state = sharedpreferences.getString("state", null);
        time_ = sharedpreferences.getString("time", null);

        // Restores the last saved interval; when nothing was saved the layout's own text stays.
        if (time_ != null) {
            time_chosen.setText(time_);
        }
        // on shows only stop, off shows only start; any other stored string leaves the layout's
        // visibility as it is.
        if (state != null) {

            switch (state) {
                case "on":
                    mScheduleJobButton.setVisibility(View.GONE);
                    mScheduleJobButton_stop.setVisibility(View.VISIBLE);
                    break;
                case "off":
                    mScheduleJobButton.setVisibility(View.VISIBLE);
                    mScheduleJobButton_stop.setVisibility(View.GONE);
                    break;

            }

        }

        // No saved state yet, as on first launch, is treated as off.
        if (state == null) {
            mScheduleJobButton.setVisibility(View.VISIBLE);
            mScheduleJobButton_stop.setVisibility(View.GONE);
        }

    }
    /**
     * Same flow as the up long press, but jobs are cancelled and buttons reset before parsing, so
     * on unparsable text the jobs are already cancelled and nothing is saved.
     */
    public void up1(View view){
        if (!sharedpreferences.getString("state", "off").equals( "off")) {
            Toast.makeText(after.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();
        }
        mScheduleJobButton.setVisibility(View.VISIBLE);
        mScheduleJobButton_stop.setVisibility(View.GONE);
        mJobScheduler.cancelAll();
        try {
            time =Integer.valueOf( time_chosen.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(after.this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        time++;
        if (time<300){time_chosen.setText(""+time);}

        editor.putString("state", "off");
        editor.putString("time",""+time);
        editor.commit();
    }
    /**
     * Decrement counterpart of up1, with the same order: cancel and reset before parsing.
     */
    public  void down2(View view){
        if (!sharedpreferences.getString("state", "off").equals( "off")) {
            Toast.makeText(after.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();
        }        mJobScheduler.cancelAll();
        mScheduleJobButton.setVisibility(View.VISIBLE);
        mScheduleJobButton_stop.setVisibility(View.GONE);
        try {
            time =Integer.valueOf( time_chosen.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(after.this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        time--;
        if (time>0){time_chosen.setText(""+time);}


        editor.putString("state", "off");
        editor.putString("time",""+time);
        editor.commit();
    }

    /**
     * Only state is written here; the saved time is kept, so the field restored on the next launch
     * shows the same interval.
     */
    public  void stop(View view){

        editor.putString("state", "off");
        editor.commit();
        // Cancels every job this app has scheduled, not just job 1.
        mJobScheduler.cancelAll();
        mScheduleJobButton.setVisibility(View.VISIBLE);
        mScheduleJobButton_stop.setVisibility(View.GONE);
        Toast.makeText(after.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();

    }

    public void start(View view) {

        String toastMessage;
        // A fixed id means a new schedule replaces the earlier job with id 1 rather than adding a
        // second one.
        int jobId = 1;
        try {
            // Accepted values are 1 to 299; 0, negatives and 300 or more only show a toast and
            // schedule nothing.
            time = Integer.valueOf(time_chosen.getText().toString());
            if (time <= 0) {
                toastMessage = "اقل وقت ممكن هو واحد دقيقة";
                Toast.makeText(after.this, toastMessage, Toast.LENGTH_SHORT).show();
            } else if (time  >= 300) {
                toastMessage = "اكبر وقت ممكن هو 300 دقيقة";
                Toast.makeText(after.this, toastMessage, Toast.LENGTH_SHORT).show();

            } else {



                toastMessage = "اول تسبيحة سوف تبدا بعد "+
                        time + " دقائق  "

                ;
                Toast.makeText(after.this, toastMessage, Toast.LENGTH_SHORT).show();
                // The state is committed as on before scheduling, so it must be rolled back below
                // if scheduling fails.
                editor.putString("time",""+time);
                editor.putString("state", "on");
                editor.commit();

                // The job targets JobSchedulerService in this package; with 10 minutes the period
                // set next is 10*60*1000 = 600000 ms.
                JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(getPackageName(),
                        JobSchedulerService.class.getName()));

// Repeat the job every chosen number of minutes.
                builder.setPeriodic(time*60*1000);
                mScheduleJobButton.setVisibility(View.GONE);
                mScheduleJobButton_stop.setVisibility(View.VISIBLE);
                // schedule returns RESULT_FAILURE (0) or RESULT_SUCCESS (1), so <= catches
                // failure, and the state and buttons then go back to off.
                if (mJobScheduler.schedule(builder.build()) <= JobScheduler.RESULT_FAILURE) {

                    Toast.makeText(after.this, "حدث خطا , يرجى اعاده تشغيل البرنامج", Toast.LENGTH_SHORT).show();
                    editor.putString("state", "off");
                    editor.commit();
                    mScheduleJobButton.setVisibility(View.VISIBLE);
                    mScheduleJobButton_stop.setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {

            // Any exception, including NumberFormatException from empty or non-numeric text, is
            // shown as its own text.
            Toast.makeText(after.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    public void onResume() {
        super.onResume();

    }
    /**
     * Opens the ezkaar screen on top of this one.
     */
    public  void ezkaar(View view){
        Intent f = new Intent(this, ezkaar.class);
        startActivity(f);
    }
}
