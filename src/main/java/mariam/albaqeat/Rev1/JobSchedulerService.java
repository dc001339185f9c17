/*
 * Turns each scheduler run into a message on a handler built with the service, so the sound clip
 * starts on that handler's looper thread and the job is reported done right after.
 */
package mariam.albaqeat.Rev1;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import mariam.albaqeat.R;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        // Message code 1 carries the job parameters as its object, so the handler can finish the
        // matching job.
        Message m = Message.obtain(mJobHandler, 1, params);
        mJobHandler.sendMessage(m);
        // Returning true tells the system the job keeps running until jobFinished is called.
        return true;
    }
    @Override
    public boolean onStopJob(JobParameters params) {

        // Drops a play message not yet handled for a stopped job; returning false asks for no
        // reschedule.
        mJobHandler.removeMessages(1);
        return false;
    }
    // Plays the tasbeeh sound, then reports the job as finished.
    private Handler mJobHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            objPlayer = MediaPlayer.create(JobSchedulerService.this, R.raw.sphan_allah);
            objPlayer.start();
            // Released when the clip ends, so each run's player is freed.
            objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // This runs just after start(), not at the end of the clip; false asks for no retry.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });
    /**
     * Holds the player from the latest message; each message replaces it.
     */
    MediaPlayer objPlayer;

}
