/*
 * Kind of content a Frame shows; the default scene uses Image and Camera.
 */
package com.eltelix.zbzs.data;

public enum FrameType {
    Image,
    Video,
    Camera,
    Music,
    Empty,
    Other
}
