/*
 * Full-screen camera screen that captures a photo and hands it to an editor screen. The capture
 * and flash buttons route through onClick: capture asks the CameraView for a picture, and flash
 * toggles the camera flash and the button's icon. The CameraView reports the encoded image bytes
 * to takeImage, which hides and freezes the preview, decodes the image, halves it into the static
 * cameraBitmap and starts ModEditorActivity for a result. onActivityResult then unfreezes the
 * preview and shows it again. The options menu opens the help and about dialogs.
 */
package br.com.quarinex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.camera.CameraView;
import br.com.camera.ImageListener;

public class ModFaceActivity extends Activity implements OnClickListener, ImageListener
{
	CameraView mPreview;
	/**
	 * Starts off. Each flash-button press flips it and passes the new value to the preview.
	 */
	Boolean flash = false;
	ImageView myImage;
	 
	/**
	 * Public and static, it holds the halved bitmap from the latest capture and stays null until
	 * the first one.
	 */
	public static Bitmap cameraBitmap;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		// Both window calls come before setContentView because window features must be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.main);

		createButtons();

		myImage = (ImageView) this.findViewById(R.id.img_car);
		
		// Camera preview view; it reports captured images back to this activity.
		mPreview = (CameraView) this.findViewById(R.id.camera_preview);
		// With this listener registered, captured pictures arrive in takeImage.
		mPreview.addImageListener(this);
        
        
        AppRater.app_launched(this);	
	}
	

	private void createButtons() 
	{
		ImageButton bCapture = (ImageButton) this.findViewById(R.id.button_capt); 		// Get an instance of the Button
		bCapture.setOnClickListener(this);
		// setAlpha takes 0 to 255 here, so 200 leaves the capture button slightly see-through.
		bCapture.setAlpha(200);
	
		ImageButton bFlash = (ImageButton) this.findViewById(R.id.button_flash);
		bFlash.setOnClickListener(this);
		bFlash.setAlpha(240);	
	}	
	
	


	public void onCaptureImage(View v)
	{		
		mPreview.takePicture();
	}


	/**
	 * A requestCode of 0 starts the activity without a result. Any other value uses
	 * startActivityForResult, so onActivityResult runs when that activity returns.
	 */
	private synchronized void loadEditorActivity(Class newActivity, int requestCode) 
	{
		Intent i = new Intent();
		i.setClass(this, newActivity);

		if (requestCode != 0)
			startActivityForResult(i, requestCode);
		else
			startActivity(i);
	}
	
	

	public void onHelp()
	{	
		Dialog helpD = new Dialog(this);
		helpD.setTitle(R.string.help);
		helpD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpD.setContentView(R.layout.help_dialog);
		helpD.setCanceledOnTouchOutside(true);
		helpD.show();
	}
	
	public void onAbout()
	{	
		Dialog aboutD = new Dialog(this);
		aboutD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutD.setContentView(R.layout.about_dialog);
		aboutD.setCanceledOnTouchOutside(true);
		aboutD.show();
	}
	
	
	public void onBuy()
	{
		Dialog d = new Dialog(this);

		d.setTitle("SHOP");
		d.setContentView(R.layout.buy_dialog);
		d.setCanceledOnTouchOutside(true);
				
		Button b1 = (Button) d.findViewById(R.id.buyButton);
		
		b1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{					
				startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(AppRater.getMarket())));
				d.dismiss();
			}
		});		
		
		
		Button b2 = (Button) d.findViewById(R.id.notBuyButton);
		
		b2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{					 
				d.dismiss();
			}
		});		
		
		d.show();
	}

	
	@Override
	public void onClick(View v)
	{		
		switch (v.getId())
		{
		case R.id.button_capt:
			onCaptureImage(v);
			break;
		case R.id.button_flash:
		{
			// The flag is flipped first, so the preview and the button background both follow the
			// new state.
			flash = !flash;
			mPreview.flash(flash);
			ImageButton b = (ImageButton) this.findViewById(R.id.button_flash);
			if (flash)
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_flash));
			else
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_flash_off));
		}
		break;
		default:
			break;
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();	
		
	}
	

	@Override
	public synchronized void takeImage(byte[] image) 
	{	
		// A null image is ignored and the preview stays live.
		if(image != null)
		{
			mPreview.setVisibility(View.INVISIBLE);		
			mPreview.freezeCamera();
			
			cameraBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			// Each side is halved, so a 2048x1536 decode becomes 1024x768, a quarter of the
			// pixels. The full-size bitmap is dropped, which is when System.gc is requested.
			cameraBitmap  = Bitmap.createScaledBitmap(cameraBitmap, cameraBitmap.getWidth()/2, cameraBitmap.getHeight()/2, true);
			System.gc();
		
			// Request code 1 is nonzero, so returning from the editor reaches onActivityResult.
			loadEditorActivity(ModEditorActivity.class, 1);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request or result code and undoes the freeze and hiding done in takeImage.
		mPreview.unfreezeCamera();
		
		mPreview.setVisibility(View.VISIBLE);
	}
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);

		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.camera_menu, menu);
		
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{ 
	    switch (item.getItemId()) 
	    { 
	        case R.id.help:  
	        	onHelp();	    	
	        		    	
	            return true; 
	            
	        case R.id.about:
	        	onAbout();
	            return true;   

	        default: 
	            // Items other than help and about are left to the default handling.
	            return super.onOptionsItemSelected(item); 
	    } 
	}






}
