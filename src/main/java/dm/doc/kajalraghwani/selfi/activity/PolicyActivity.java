/*
 * Shows the policy layout under a toolbar whose up arrow acts like the back button.
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import dm.doc.kajalraghwani.selfi.R;

/**
 * Shows the privacy policy.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_policy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.policyToolbar);
        toolbar.setTitle(R.string.policy);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes through onBackPressed rather than navigating to a parent; the
            // item is still passed to the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
