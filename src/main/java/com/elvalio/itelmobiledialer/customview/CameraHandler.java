/*
 * Wraps the legacy Camera API around one static handle, so every instance opens, drives and
 * releases the same camera. openCamera must return true before any other instance method is
 * called, because they all dereference that handle. Once the preview runs, its frames pass from
 * the camera callback into a MediaCodec's input buffers.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraHandler {

    private static Camera camera;

    public CameraHandler(Context context) {
    }

    public static boolean isOpen() {
        return camera != null;
    }

    public static boolean isCameraAvailable(int id) {
        // Ids run from 0 to the camera count minus one. With two cameras, id 1 passes and id 2
        // fails.
        return id < Camera.getNumberOfCameras();
    }

    public boolean openCamera(int id, int mode) {
        try {
            camera = Camera.open(id);
            camera.setDisplayOrientation(mode);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean setupPreview(int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setEncoder(MediaCodec encoder) {
        camera.setPreviewCallback((data, c) -> {
            // A timeout of 0 polls without waiting. A negative index means no input buffer is
            // free, so that preview frame is dropped.
            int index = encoder.dequeueInputBuffer(0);
            if (index >= 0) {
                encoder.getInputBuffer(index).put(data);
                // Dividing nanoseconds by 1000 gives the microsecond timestamp MediaCodec expects,
                // so 3,000,000,000 ns becomes 3,000,000 µs.
                encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
            }
        });
    }

    public void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
        camera.setPreviewDisplay(surfaceHolder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void release() {
        camera.release();
        // Clearing the shared handle is what makes isOpen report false afterwards.
        camera = null;
    }
}
