/*
 * Help screen for printing. It shows the help layout with an up button in the action bar, plus a
 * link that opens PrintPluginManagerActivity.
 */
package net.sourceforge.beltero;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class PrintHelp extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_help);
        setTitle(getApplicationContext().getResources().getString(R.string.option_prints_help));
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A plain TextView that this listener makes act as a link.
        final TextView print_help_activity_msg_1_link = findViewById(R.id.print_help_activity_msg_1_link);
        print_help_activity_msg_1_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent send_print = new Intent(PrintHelp.this, PrintPluginManagerActivity.class);
                startActivity(send_print);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplicationContext(), MyPreferenceFragment.class);
        startActivityForResult(intent, 0);
        return true;
    }
}
