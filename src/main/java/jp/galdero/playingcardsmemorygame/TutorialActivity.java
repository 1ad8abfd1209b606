/*
 * Screen without state of its own: it only inflates activity_tutorial, whose first child the
 * main-screen test expects to show tutorial_text.
 */
package jp.galdero.playingcardsmemorygame;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows how to play; opened from the tutorial item of the main, answer and result menus.
 */
public class TutorialActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
	}
}
