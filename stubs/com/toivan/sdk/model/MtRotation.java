/*
 * Stand-in for the MtSDK beauty renderer's rotation type (the real SDK can't be had): the four
 * values BeautyMergeFilter passes to MtSDK.initRenderTexture.
 */
package com.toivan.sdk.model;

public enum MtRotation {
    CLOCKWISE_0,
    CLOCKWISE_90,
    CLOCKWISE_180,
    CLOCKWISE_270
}
