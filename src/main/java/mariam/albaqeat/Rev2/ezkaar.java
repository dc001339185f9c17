/*
 * Screen that shows the ezkaar layout with the action bar hidden. getSupportActionBar returns null
 * under a theme without an action bar, hence the check.
 */
package mariam.albaqeat.Rev2;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import mariam.albaqeat.R;

public class ezkaar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ezkaar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
