/*
 * Runs the time-attack start screen. The activity adds PlaceholderFragment once and handles the
 * privacy and settings menu items. The fragment wires a start button that plays a tap sound and
 * launches CardsActivity, with a level taken from the spinner position plus one. The tap sound
 * player is created with the view and released in onDestroyView.
 */
package jp.galdero.playingcardsmemorygame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TimeattackActivity extends AppCompatActivity {
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeattack);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Adds the fragment only on a fresh start, because the fragment manager restores it on
		// recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment())
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.timeattack, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch (id) {
			case R.id.menu_privacy:
				Uri uri = Uri.parse("https://maker.example/privacy-policy/");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
				return true;
			default:
				// The settings item is reported as handled but does nothing on this screen; any
				// other item goes to the default handling.
				if (id == R.id.action_settings) {
					return true;
				}

				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String TAG = "TimeattackActivity";
		private Spinner spinner;
		private MediaPlayer se;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			se = MediaPlayer.create(getActivity(), R.raw.tap);
			View rootView = inflater.inflate(R.layout.fragment_timeattack, container, false);

			DatabaseHelper mydbHelper = new DatabaseHelper(getActivity());

			mydbHelper.getLevel();

			spinner = rootView.findViewById(R.id.spinner1);

			View attackBtn = rootView.findViewById(R.id.attackStartButton);
			View.OnClickListener attackListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					se.start();
					// Spinner positions count from 0 while levels count from 1, so position 0
					// starts level 1 and position 4 starts level 5.
					int i = spinner.getSelectedItemPosition();

					Log.d(TAG, String.valueOf(i));
					Intent intent = new Intent(getActivity(), CardsActivity.class);
					intent.putExtra("level", i+1);
					startActivity(intent);
				}
			};

			attackBtn.setOnClickListener(attackListener);
			return rootView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// MediaPlayer.create returns null when it cannot create the player, so release is
			// guarded.
			if (se != null) {
				se.release();
			}
		}
	}
}
