/*
 * Lists awaiting mails in a grid backed by AllMaillAwaitingAdapter, with the action bar's up arrow
 * enabled.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.GridView;

public class AllMailAwaiting extends Activity {
	FrameLayout conteneur;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gridlayout_mails);
		
		
        setTitle(getApplicationContext().getResources().getString(R.string.liste_mail));
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ((GridView) findViewById(R.id.gridview)).setAdapter(new AllMaillAwaitingAdapter(this));
		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, up included, opens MyPreferenceFragment, whatever the item's id.
		Intent localIntent = new Intent(getApplicationContext(),MyPreferenceFragment.class);
		startActivityForResult(localIntent, 0);
		return true;// boolean consumed
		}
	

}
