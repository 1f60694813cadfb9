/*
 * Shows a full-screen splash layout, then about three seconds later opens ModFaceActivity and
 * finishes. The activity is its own Runnable: the first run only re-posts itself with the delay,
 * and the second run launches.
 */
package br.com.quarinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity implements Runnable{
	
	private int count =0;
	private Handler mHandler = new Handler();
	private final int TIME = 3000;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);
		
		// Clearing pending runs first leaves exactly one queued.
		mHandler.removeCallbacks(this);
		mHandler.post(this);
	}
	
	@Override
	protected void onDestroy() {
		// A splash closed or turned before the delay ends opens nothing.
		mHandler.removeCallbacks(this);
		super.onDestroy();
	}

	private void loadApplication(){
		ImageView img = (ImageView) findViewById(R.id.imageView1);
		img.destroyDrawingCache();
		Intent myIntent = new Intent(SplashActivity.this,
				ModFaceActivity.class);
		startActivity(myIntent);
		finish();
	}

	@Override
	public void run() {
		// count 0 is the immediate post from onCreate; any later run opens the next screen.
		if(count==0){
			mHandler.postDelayed(this, TIME);
		}else{
			loadApplication();
		}
		count++;		
	}
}
