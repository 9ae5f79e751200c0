package com.eltelix.zbzs.opengl;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.ResolutionInfo;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Feeds CameraX preview frames into the SurfaceTexture passed to the constructor. As the Consumer
 * it receives the result of each provided surface, and releases that Surface then.
 */
public class CameraSurfaceProvider implements Preview.SurfaceProvider, Consumer<SurfaceRequest.Result> {


    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private RenderContext renderContext;
    private Size defaultSize = new Size(0, 0);

    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private SurfaceRequest surfaceRequest;
    private Preview preview;
    private int lensFacing = 0;
    // Starts outside the 0..2 range used by setConfig, so the first call always binds the camera.
    private int quality = 3;


    public CameraSurfaceProvider(RenderContext renderContext, SurfaceTexture surfaceTexture) {

        this.renderContext = renderContext;
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Needs cameraProvider set and renderContext.activity to be a LifecycleOwner, or the cast
     * throws. The old preview is detached first so it stops sending surface requests here.
     * unbindAll runs before binding so only one preview use case stays bound.
     */
    private void bindCamera() {

        if (preview != null) {
            preview.setSurfaceProvider(null);
        }

        preview = new Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .build();

        preview.setSurfaceProvider(this);

        // After setConfig's modulo, 0 selects the front lens; any other value selects the back.
        int lensFacingSetting = lensFacing == 0 ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacingSetting)
                .build();

        try {
            // With no camera for that lens, nothing is bound, but the new preview still holds this
            // provider.
            if (cameraProvider.hasCamera(cameraSelector)) {
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle((LifecycleOwner) renderContext.activity, cameraSelector, preview);
            }
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one provider future is ever requested. Its listener runs on the main thread.
     */
    private void initCameraProvider() {
        if (cameraProviderFuture != null) {
            return;
        }

        cameraProviderFuture = ProcessCameraProvider.getInstance(renderContext.activity);
        cameraProviderFuture.addListener(
                () -> {
                    onCameraProviderReady();
                },
                ContextCompat.getMainExecutor(renderContext.activity));
    }

    /**
     * get() does not block because the listener runs after the future completes. On failure
     * cameraProvider stays null, so later setConfig calls do not bind. After release() it does
     * nothing.
     */
    private void onCameraProviderReady() {
        if (cameraProviderFuture == null) return; // released meanwhile
        {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCamera();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order: detach the surface provider so no new request arrives, unbind, then release the
     * Surface. The SurfaceTexture is not released here.
     */
    public void release() {
        if (preview != null) {
            preview.setSurfaceProvider(null);
        }

        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        surface = null;
        renderContext = null;
        preview = null;
        cameraProvider = null;
        cameraProviderFuture = null;
    }

    /**
     * Returns the 0x0 default until a preview is bound and its resolution is known.
     */
    public Size getResolution() {
        if (preview != null && cameraProvider != null) {
            ResolutionInfo resolutionInfo = preview.getResolutionInfo();
            if (resolutionInfo != null) {
                return resolutionInfo.getResolution();
            }
        }
        return defaultSize;
    }


    /**
     * Inputs are reduced by modulo, e.g. lensFacing 3 becomes 1 and quality 4 becomes 1;
     * negative inputs keep their sign. An unchanged config returns early, so the camera is not
     * rebound. The first call only starts the provider, and binding then happens in
     * onCameraProviderReady.
     */
    public void setConfig(int lensFacing, int quality) {
        lensFacing = lensFacing % 2;
        quality = quality % 3;

        if (this.lensFacing == lensFacing && this.quality == quality) {
            return;
        }

        this.lensFacing = lensFacing;
        this.quality = quality;

        if (cameraProviderFuture == null) {
            initCameraProvider();
        }

        if (this.cameraProvider != null) {
            bindCamera();
        }
    }


    @Override
    public void onSurfaceRequested(@NonNull SurfaceRequest surfaceRequest) {
        // A still-pending earlier request is declined before it is replaced.
        if (this.surfaceRequest != null) {
            this.surfaceRequest.willNotProvideSurface();
        }

        this.surfaceRequest = surfaceRequest;


        surfaceRequest.addRequestCancellationListener(
                ContextCompat.getMainExecutor(renderContext.activity),
                CameraSurfaceProvider::onSurfaceRequestCancelled);

        // The buffer size must match the requested resolution, e.g. 1920x1080, before the Surface
        // wraps the texture, so camera frames are not scaled.
        surfaceTexture.setDefaultBufferSize(surfaceRequest.getResolution().getWidth(), surfaceRequest.getResolution().getHeight());
        this.surface = new Surface(surfaceTexture);
        this.surfaceRequest.provideSurface(this.surface, ContextCompat.getMainExecutor(renderContext.activity), this);
    }

    private static void onSurfaceRequestCancelled() {

    }

    @Override
    public void accept(SurfaceRequest.Result result) {
        result.getSurface().release();

    }
}
