#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES uTexture;
varying vec2 vCoord;
// uEnable 1: colour key on; uFilter.rgb: key colour, uFilter.a: range (0..1)
uniform float uEnable;
uniform vec4 uFilter;

void main() {
    vec4 color = texture2D(uTexture, vCoord);
    if (uEnable > 0.5 && distance(color.rgb, uFilter.rgb) < uFilter.a) {
        color = vec4(0.0);
    }
    gl_FragColor = color;
}
