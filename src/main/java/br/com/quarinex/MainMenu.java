package br.com.quarinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The screen that the editor's Back opens; its button starts a new photo.
 */
public class MainMenu extends Activity implements OnClickListener {

	/** The display's rotation in degrees (0, 90, 180 or 270) when MainMenu was created. */
	public static int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		orientation = getWindowManager().getDefaultDisplay().getRotation() * 90;
		findViewById(R.id.newButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ModFaceActivity.class));
	}
}
