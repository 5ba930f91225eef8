// Stand-in for the Unity engine's activity: a plain placeholder where the engine's view would be.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View engineView = new View(this);
		engineView.setBackgroundColor(0xFF1A237E);
		setContentView(engineView);
	}
}
