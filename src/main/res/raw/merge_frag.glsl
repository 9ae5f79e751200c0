precision mediump float;
uniform sampler2D uTexture;
varying vec2 vCoord;

void main() {
    gl_FragColor = texture2D(uTexture, vCoord);
}
