/*
 * Shows the ezkaar layout with the action bar hidden; it keeps no state and reads nothing from the
 * screen that opened it.
 */
package mariam.albaqeat.Rev1;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import mariam.albaqeat.R;

public class ezkaar extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ezkaar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }


    }

}
