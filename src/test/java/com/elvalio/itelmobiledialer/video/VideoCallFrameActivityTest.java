/*
 * Robolectric tests drive the activity through fake cameras and a fake surface holder. They check
 * which camera opens, whether the switch button shows, that preview frames reach the encoder, and
 * that the camera survives a surface recreation but is released on destroy.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.customview.CameraHandler;
import com.elvalio.mobiledialer.soft_tel_1548055322908_33728.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {

    private ActivityController<VideoCallFrameActivity> controller;
    private SurfaceHolder holder;
    private SurfaceHolder.Callback callback;

    /**
     * Cameras must be registered with ShadowCamera before setup so that the activity sees that
     * count. surfaceCreated is then fired by hand on the single registered callback, since no real
     * surface is ever created.
     */
    private VideoCallFrameActivity start(int cameras) {
        for (int id = 0; id < cameras; id++) {
            ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
        }
        controller = Robolectric.buildActivity(VideoCallFrameActivity.class).setup();
        holder = VideoCallFrameActivity.surfaceView.getHolder();
        callback = shadowOf(VideoCallFrameActivity.surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        return controller.get();
    }

    @Test
    public void frontCameraFeedsEncoder() {
        VideoCallFrameActivity activity = start(2);
        // With two cameras, id 1 is expected to be the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.findViewById(R.id.cameraSwitchButton).isShown());
        // The static camera field is read by reflection and fed one 100-byte frame through its
        // preview callback.
        shadowOf((Camera) ReflectionHelpers.getStaticField(CameraHandler.class, "camera")).invokePreviewCallback(new byte[100]);
        var info = new MediaCodec.BufferInfo();
        // The first dequeue result is discarded, since a negative status code may come before any
        // buffer. Only the second call must yield an index of zero or more.
        activity.encoder.dequeueOutputBuffer(info, 0);
        assertTrue(activity.encoder.dequeueOutputBuffer(info, 0) >= 0);
    }

    @Test
    public void oneCameraHidesSwitch() {
        VideoCallFrameActivity activity = start(1);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.findViewById(R.id.cameraSwitchButton).isShown());
    }

    @Test
    public void surfaceRecreatedThenLeaving() {
        VideoCallFrameActivity activity = start(2);
        var camera = activity.camera;
        var encoder = activity.encoder;
        callback.surfaceDestroyed(holder);
        callback.surfaceCreated(holder);
        // A surface recreation is expected to keep the same CameraHandler but build a fresh
        // encoder.
        assertSame(camera, activity.camera);
        assertNotSame(encoder, activity.encoder);
        controller.destroy();
        // Destroying the activity must leave the shared static handle cleared.
        assertFalse(CameraHandler.isOpen());
    }
}
