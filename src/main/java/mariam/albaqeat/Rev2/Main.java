/*
 * Reuses the after layout to pick an interval in minutes, but drives a foreground WellcomService
 * instead of the job scheduler and stores the interval in milliseconds under time in the albqyeat
 * preferences. The start and stop buttons follow whether that service is running, checked each
 * time the screen resumes, not a stored flag. A radio group saves which of two choices, s1 or s2,
 * is active under the key choise. The increment and decrement handlers save each new interval
 * without touching the service.
 */
package mariam.albaqeat.Rev2;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import mariam.albaqeat.R;

public class Main extends AppCompatActivity {
    protected EditText time_chosen;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    protected String state;
    protected String time_;
    private Button up, down;
    private JobScheduler mJobScheduler;
    private Button mScheduleJobButton, mScheduleJobButton_stop;

    /**
     * Interval in minutes as shown in the field; it is stored multiplied by 60000.
     */
    protected int time = 10;
    private RadioButton s2;
    private RadioButton s1;
    private RadioGroup radioGroup;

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
        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mScheduleJobButton = findViewById(R.id.schedule_job);
        mScheduleJobButton_stop = findViewById(R.id.schedule_job_stop);
        time_chosen = findViewById(R.id.time);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        state = sharedpreferences.getString("state", null);
        // "time" is stored in milliseconds; the field shows minutes
        time_ = sharedpreferences.getString("time", "1800000");
        // The default shows as 30 minutes. A stored 600000 shows as 10.
        int m=(Integer.parseInt(time_)/60000);
        if (time_ != null) {
            time_chosen.setText(""+m);
        }
        s1 = findViewById(R.id.full);
        s2 = findViewById(R.id.part);
        // A missing choise counts as s1; any other stored value leaves both radios as the layout
        // sets them.
        String ch = sharedpreferences.getString("choise", "s1");
        // The saved choice is restored before the listener is attached, so this setChecked neither
        // rewrites choise nor shows the toast.
        switch (ch) {
            case "s1":
                s1.setChecked(true);
                break;
            case "s2":
                s2.setChecked(true);
                break;
        }

        radioGroup =  findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only the two known ids are saved, but the success toast shows for any change.
                if (checkedId == R.id.full) {
                    editor.putString("choise", "s1");
                    editor.commit();

                } else if (checkedId == R.id.part) {
                    editor.putString("choise", "s2");
                    editor.commit();
                }
                Toast.makeText(Main.this, "تم الأختيار بنجاح ", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Compares class names against the services the system reports as running; returns false when
     * none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Visibility follows the live service rather than the state key, so it also reflects a
        // service started or stopped while the screen was away.
        if (isMyServiceRunning(WellcomService.class)) {
            mScheduleJobButton.setVisibility(View.GONE);
            mScheduleJobButton_stop.setVisibility(View.VISIBLE);
        }  else{mScheduleJobButton.setVisibility(View.VISIBLE);
            mScheduleJobButton_stop.setVisibility(View.GONE);
        }

    }
 /**
  * This class never writes state as on, so the toast only shows for a value written elsewhere in
  * the shared albqyeat file, such as by after.start().
  */
 public void up1(View view){
        if (!sharedpreferences.getString("state", "off").equals( "off")) {
            Toast.makeText(Main.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();
        }

     try {
         time =Integer.valueOf( time_chosen.getText().toString());
     } catch (NumberFormatException e) {
         Toast.makeText(Main.this, e.toString(), Toast.LENGTH_LONG).show();
         return;
     }
     time++;
     if (time<300){time_chosen.setText(""+time);}
     // Example: 10 in the field becomes 11 and is saved as 11*1000*60 = 660000 ms; nothing here
     // restarts the service.
     editor.putString("time",""+(time*1000*60));
     editor.commit();


    }
    /**
     * Decrement with no running-state message.
     */
    public  void down2(View view){



        try {
            time =Integer.valueOf( time_chosen.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(Main.this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        time--;
        // The field stays at 1, and so does the saved interval: 0 ms would replay without pause.
        if (time>0){time_chosen.setText(""+time);} else {time = 1;}
        editor.putString("time",""+(time*1000*60));
        editor.commit();
    }

    /**
     * Writes state off and stops the service; the saved interval stays.
     */
    public  void stop(View view){
        editor.putString("state", "off");
        editor.commit();
        stopService(new Intent(this,WellcomService.class));
        mScheduleJobButton.setVisibility(View.VISIBLE);
        mScheduleJobButton_stop.setVisibility(View.GONE);
        Toast.makeText(Main.this, "توقف التسبيح", Toast.LENGTH_SHORT).show();

    }

    public void start(View view){
        try{
            // Same 1 to 299 range as the other screen; anything else only shows a toast.
            time =Integer.valueOf( time_chosen.getText().toString());
            if (time<=0){    Toast.makeText(Main.this, "اقل وقت ممكن هو واحد دقيقة", Toast.LENGTH_SHORT).show();}
            else if (time>=300) {Toast.makeText(Main.this, "اكبر وقت ممكن هو 300 دقيقة", Toast.LENGTH_SHORT).show();}
            else{
                Toast.makeText(Main.this, "اول تسبيحة سوف تبدا بعد "+time + " دقائق  "  , Toast.LENGTH_SHORT).show();
                // Saved in milliseconds before the service starts, for example 5 minutes as
                // 300000.
                editor.putString("time",""+(time*1000*60));
                editor.commit();

                Intent serviceIntent = new Intent(this, WellcomService.class);
                serviceIntent.putExtra("inputExtra", "");

                // ContextCompat uses startForegroundService from Android 8 on and a plain
                // startService before it.
                ContextCompat.startForegroundService(this, serviceIntent);
                mScheduleJobButton.setVisibility(View.GONE);
                mScheduleJobButton_stop.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            // Empty or non-numeric text lands here and shows the exception text.
            Toast.makeText(Main.this,e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    public void onResume() {
        super.onResume();
    }
    public  void ezkaar(View view){
        // Opens the ezkaar screen defined in the Rev1 package.
        Intent f = new Intent(this, mariam.albaqeat.Rev1.ezkaar.class);
        startActivity(f);
    }
}
