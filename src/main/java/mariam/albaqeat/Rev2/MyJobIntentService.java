package mariam.albaqeat.Rev2;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

/**
 * Starts WellcomService from background work queued through JobIntentService.
 */
public class MyJobIntentService extends JobIntentService {
    private static final String TAG = "MyJobIntentService";
    private static final int JOB_ID = 2;

    /**
     * JOB_ID 2 keeps this work apart from the periodic job that uses id 1.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context , MyJobIntentService.class, JOB_ID , work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Started as a foreground service, as Main does, since Android 8 refuses a plain background
        // start. Exceptions are caught and ignored, so the work always completes.
        try {
            Intent h = new Intent(this.getApplicationContext(), WellcomService.class);
            ContextCompat.startForegroundService(this.getApplicationContext(), h);

        }
        catch (Exception e){}
    }

}
