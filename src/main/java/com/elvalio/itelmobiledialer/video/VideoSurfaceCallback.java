/*
 * Drives the camera and video encoder from the lifecycle of the call's preview surface. When the
 * surface appears, it opens a camera if needed, sizes the preview, creates an encoder, attaches
 * the encoder and the surface to the camera and starts the preview; any failure along the way
 * finishes the activity. When the surface goes away, it stops the preview and then stops and
 * releases the encoder. All state lives in the owning activity's camera and encoder fields and its
 * static camera id, mode and surface view, which these callbacks read and write.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraHandler;
import com.elvalio.mobiledialer.soft_tel_1548055322908_33728.R;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final VideoCallFrameActivity activity;

    VideoSurfaceCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("encodingCallback", "surfaceCreated");
        // A new handler is built when the activity has none or the static open check reports the
        // camera closed; otherwise the existing camera is kept and only a fresh encoder is created
        // and wired to it.
        if (activity.camera == null || !CameraHandler.isOpen()) {
            activity.camera = new CameraHandler(activity.getApplicationContext());
            // Prefer the front camera when one is available
            if (CameraHandler.isCameraAvailable(1)) {
                VideoCallFrameActivity.cameraId = 1;
            } else {
                // Without camera 1, fall back to camera 0 and hide the switch button (set to
                // View.GONE), since there is nothing to switch to.
                VideoCallFrameActivity.cameraId = 0;
                activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }
            // A failed open ends the activity; a successful open must still pass setupPreview with
            // the activity's preview width and height before any encoder is made.
            if (!activity.camera.openCamera(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.cameraMode)) {
                Log.e("Camera", "Failed to open camera");
                activity.finish();
            } else if (activity.camera.setupPreview(activity.previewWidth, activity.previewHeight)) {
                activity.encoder = activity.createEncoder();
                if (activity.encoder == null) {
                    Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
                    Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
                    activity.finish();
                } else {
                    Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
                    try {
                        // The encoder is attached before the display is set and the preview
                        // started; an exception from any of these three calls finishes the
                        // activity.
                        activity.camera.setEncoder(activity.encoder);
                        activity.camera.setPreviewDisplay(surfaceHolder);
                        activity.camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.finish();
                    }
                }
            } else {
                Log.e("Camera", "Failed to access camera");
                activity.finish();
            }
        } else {
            // Each time the surface is created on this path, the encoder field is replaced by a
            // newly created one.
            activity.encoder = activity.createEncoder();
            if (activity.encoder == null) {
                Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
                Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
                try {
                    activity.camera.setEncoder(activity.encoder);
                    activity.camera.setPreviewDisplay(surfaceHolder);
                    activity.camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.finish();
                }
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // Runs on every format or size change, keeping the static preview view drawn on top of the
        // window.
        VideoCallFrameActivity.surfaceView.setZOrderOnTop(true);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
            // The null checks let teardown run even when surfaceCreated ended early without a
            // camera or encoder.
            if (activity.camera != null) {
                activity.camera.stopPreview();
            }
            if (activity.encoder != null) {
                activity.encoder.stop();
                activity.encoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from stopping the preview or the encoder is reported through the
            // activity with an empty message.
            VideoCallFrameActivity.reportError(activity, "");
        }
    }
}
