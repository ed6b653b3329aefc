/*
 * Shows a live camera preview in one shared SurfaceView and keeps the preview sized to the
 * surface. The view is its own SurfaceHolder callback. surfaceCreated sets the ready flag, fires
 * the ReadyCallback and binds the camera. surfaceChanged picks a supported size and restarts the
 * preview, and surfaceDestroyed clears the flag and stops it. setCamera binds and starts a camera
 * that is handed in after the surface already exists. Every camera call sits in a try block that
 * ignores exceptions, so with no camera set these calls do nothing.
 */
package com.lordeto.chflashlight.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static CameraPreview instance;

    private Camera camera;
    private boolean ready;
    private SurfaceHolder holder;
    private ReadyCallback readyCallback;


    private CameraPreview(Context context) {
        super(context);
        this.holder = getHolder();
        holder.addCallback(this);
        // Camera preview on older Android needs a push-buffer surface; newer versions ignore this
        // setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Among sizes within 0.05 of the w/h ratio, it takes the one whose height is nearest h, and
     * falls back to the nearest height over all sizes. For a 1280x720 target (1.778), 640x480
     * (1.333) is skipped and 1280x720 wins with difference 0. On ties the earlier size is kept,
     * because the test is strict.
     */
    private Camera.Size findBestSize(List<Camera.Size> sizeList, int w, int h) {
        double targetRatio = (double) w / h;
        if (sizeList == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        double ASPECT_TOLERANCE = 0.05;
        for (Camera.Size size : sizeList) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize != null) {
            return optimalSize;
        }

        minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        return optimalSize;
    }

    /**
     * Creates the instance lazily. The Context from the first call stays in the static field and
     * later arguments are ignored.
     */
    public static CameraPreview getInstance(Context context) {
        if (CameraPreview.instance == null) {
            synchronized (CameraPreview.class) {
                if (CameraPreview.instance == null) {
                    CameraPreview.instance = new CameraPreview(context);
                }
            }
        }
        return CameraPreview.instance;
    }

    /**
     * A null camera or a null size throws inside the try and is ignored, which leaves the preview
     * as it was.
     */
    private void restartPreview(int w, int h) {
        try {
            Camera.Parameters parameters = this.camera.getParameters();
            Camera.Size previewSize = this.findBestSize(parameters.getSupportedPreviewSizes(), w, h);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            this.camera.setParameters(parameters);
            this.camera.startPreview();
        } catch (Exception e) {

        }
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            this.camera.setPreviewDisplay(holder);
        } catch (Exception e) {

        }
    }

    /* PUBLIC */

    public boolean isReady() {
        return this.ready;
    }

    /**
     * The display is bound before the preview starts, and the preview uses the view's current
     * width and height.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        this.setPreviewDisplay(this.getHolder());
        this.restartPreview(getWidth(), getHeight());
    }

    public void setOnReadyCallback(ReadyCallback callback) {
        this.readyCallback = callback;
    }

    public interface ReadyCallback {
        void onReady();
    }

    /* IMPLEMENT SurfaceHolder.Callback */

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        this.restartPreview(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.ready = true;
        // Runs before the camera is bound to this holder, so the callback may call setCamera.
        if (this.readyCallback != null)
            this.readyCallback.onReady();
        this.setPreviewDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.ready = false;

        try {
            // The camera is only stopped here, not released; whoever passed it to setCamera keeps
            // ownership of it.
            this.camera.stopPreview();
        } catch (Exception ex) {

        }
    }

}
