/*
 * When the device finishes booting or the user unlocks it, enqueues work on MyJobIntentService.
 * Both actions build the same intent, with a maxCountValue extra of 1000.
 */
package mariam.albaqeat.Rev2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class bord extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, MyJobIntentService.class);
            serviceIntent.putExtra("maxCountValue", 1000);
            MyJobIntentService.enqueueWork(context, serviceIntent);

        }
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            Intent serviceIntent = new Intent(context, MyJobIntentService.class);
            serviceIntent.putExtra("maxCountValue", 1000);
            MyJobIntentService.enqueueWork(context, serviceIntent);

        }
    }
}
