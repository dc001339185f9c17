package mariam.albaqeat.Rev2;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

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
        // Exceptions from startService are caught and ignored, so the work always completes.
        try {
            Intent h = new Intent(this.getApplicationContext(), WellcomService.class);
            this.getApplicationContext().startService(h);

        }
        catch (Exception e){}
    }

}
