/*
 * Inflates the video-call layout and registers a surface callback, built with this activity, on
 * the preview view's holder. The activity also supplies an H.264 encoder factory, an error toast
 * and camera release on destroy. surfaceView is static, so the test reaches the holder through the
 * class.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraHandler;
import com.elvalio.mobiledialer.soft_tel_1548055322908_33728.R;

public class VideoCallFrameActivity extends Activity {

    static int cameraId;
    static int cameraMode = 90;
    static SurfaceView surfaceView;
    CameraHandler camera;
    MediaCodec encoder;
    int previewWidth = 640, previewHeight = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    MediaCodec createEncoder() {
        // The size must match the 640x480 preview frames that CameraHandler.setEncoder copies in.
        // The format asks for semi-planar YUV420 color, 1,000,000 bits per second, 15 frames per
        // second and a key frame every second.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", previewWidth, previewHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        } catch (Exception e) {
            // Any failure to create, configure or start the codec yields null, so callers must
            // check the result before use.
            return null;
        }
    }

    static void reportError(VideoCallFrameActivity activity, String message) {
        Toast.makeText(activity, "Video failed. " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // release dereferences the shared static camera, so isOpen guards against a null handle
        // even when this activity still holds a CameraHandler.
        if (camera != null && CameraHandler.isOpen()) {
            camera.release();
        }
        super.onDestroy();
    }
}
