attribute vec4 aPosition;
attribute vec4 aCoord;
// texture coordinate transform (flip / SurfaceTexture matrix)
uniform mat4 uMatrix;
varying vec2 vCoord;

void main() {
    gl_Position = aPosition;
    vCoord = (uMatrix * aCoord).xy;
}
