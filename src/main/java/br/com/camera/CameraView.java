package br.com.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview of the device camera. The camera is opened when the surface is created and released
 * when it goes; each picture taken is handed as JPEG bytes to every registered ImageListener.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	private List<ImageListener> listeners = new ArrayList<ImageListener>();

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		unfreezeCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void addImageListener(ImageListener listener) {
		listeners.add(listener);
	}

	public void takePicture() {
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				for (ImageListener listener : listeners) {
					listener.takeImage(data);
				}
			}
		});
	}

	public void flash(boolean on) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
	}

	/**
	 * Stops the preview. The surface may already be gone (the camera released), then there is
	 * nothing to stop, and a new surface starts the preview itself.
	 */
	public void freezeCamera() {
		if (mCamera != null)
			mCamera.stopPreview();
	}

	public void unfreezeCamera() {
		if (mCamera != null)
			mCamera.startPreview();
	}
}
