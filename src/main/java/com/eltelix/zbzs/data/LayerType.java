/*
 * Layer kinds; the default scene uses Normal and Camera.
 */
package com.eltelix.zbzs.data;

public enum LayerType {
    Normal,
    Camera,
    Music,
    Sound
}
