/*
 * Stand-in for the MtSDK face-beauty renderer (the real SDK can't be had): it takes the calls the
 * app makes and draws nothing; renderTexture hands the texture back unchanged. initSDK checks a
 * licence key that this stand-in never accepts, so it always answers onFailure.
 */
package com.toivan.sdk;

import android.content.Context;

import com.toivan.sdk.model.MtRotation;

/**
 * get() hands out one shared instance. The onFailure callback runs on the caller's thread before
 * initSDK returns. The setters, initRenderTexture and destroyRenderTexture have empty bodies, so
 * no value passed in is stored or checked.
 */
public class MtSDK {

    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }

    private static final MtSDK instance = new MtSDK();

    public static MtSDK get() {
        return instance;
    }

    public void initSDK(Context context, String appKey, InitCallback callback) {
        callback.onFailure();
    }

    public void initRenderTexture(int width, int height, MtRotation rotation, boolean mirror, int mode) {
    }

    public void destroyRenderTexture() {
    }

    public int renderTexture(int textureId) {
        return textureId;
    }

    public void setRenderEnable(boolean enable) {
    }

    public void setFaceBeautyEnable(boolean enable) {
    }

    public void setWhitenessValue(int value) {
    }

    public void setBlurrinessValue(int value) {
    }

    public void setPrecisenessValue(int value) {
    }

    public void setRosinessValue(int value) {
    }

    public void setClearnessValue(int value) {
    }

    public void setBrightnessValue(int value) {
    }

    public void setFaceShapeEnable(boolean enable) {
    }

    public void setEyeEnlargingValue(int value) {
    }

    public void setCheekThinningValue(int value) {
    }

    public void setCheekNarrowingValue(int value) {
    }

    public void setCheekboneThinningValue(int value) {
    }

    public void setJawboneThinningValue(int value) {
    }

    public void setTempleEnlargingValue(int value) {
    }

    public void setHeadLesseningValue(int value) {
    }

    public void setFaceLesseningValue(int value) {
    }

    public void setChinTrimmingValue(int value) {
    }

    public void setPhiltrumTrimmingValue(int value) {
    }

    public void setForeheadTrimmingValue(int value) {
    }

    public void setEyeSpacingTrimmingValue(int value) {
    }

    public void setEyeCornerTrimmingValue(int value) {
    }

    public void setEyeCornerEnlargingValue(int value) {
    }

    public void setNoseEnlargingValue(int value) {
    }

    public void setNoseThinningValue(int value) {
    }

    public void setNoseApexLesseningValue(int value) {
    }

    public void setNoseRootEnlargingValue(int value) {
    }

    public void setMouthTrimmingValue(int value) {
    }

    public void setMouthSmilingEnlargingValue(int value) {
    }

    public void setDarkCircleRemovingValue(int value) {
    }

    public void setBeautyFilterName(String name, int level) {
    }
}
