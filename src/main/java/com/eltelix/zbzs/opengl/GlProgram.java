/*
 * Wraps a linked shader program so it can draw one textured quad. The constructor looks up the
 * aPosition and aCoord attributes and the uTexture, uMatrix, uEnable and uFilter uniforms once.
 * draw then selects the program, points the attributes at float buffers, binds the texture to unit
 * 0, sets the uniforms and issues the draw. Every GL call is followed by
 * renderContext.checkGlError(), so draw needs the context and must not run after release.
 */
package com.eltelix.zbzs.opengl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GlProgram {
    private RenderContext renderContext;
    private int programHandle;
    private boolean externalTexture;
    private int positionLocation;
    private int coordLocation;
    private int textureLocation;
    private int matrixLocation;
    private int enableLocation;
    private int filterLocation;

    private int widthHint;
    private int heightHint;
    private int textureSlot;

    public GlProgram(RenderContext renderContext,int programHandle,boolean externalTexture) {
        this.renderContext=renderContext;
        this.programHandle=programHandle;
        this.externalTexture=externalTexture;

        positionLocation= GLES20.glGetAttribLocation(programHandle, "aPosition");
        renderContext.checkGlError();

        coordLocation= GLES20.glGetAttribLocation(this.programHandle, "aCoord");
        renderContext.checkGlError();

        textureLocation= GLES20.glGetUniformLocation(this.programHandle, "uTexture");
        renderContext.checkGlError();

        matrixLocation= GLES20.glGetUniformLocation(this.programHandle, "uMatrix");
        renderContext.checkGlError();

        enableLocation= GLES20.glGetUniformLocation(this.programHandle, "uEnable");
        renderContext.checkGlError();

        filterLocation= GLES20.glGetUniformLocation(this.programHandle, "uFilter");
        renderContext.checkGlError();
    }

    public void release() {
        renderContext = null;
    }


    public void drawLegacy(FloatBuffer positions, FloatBuffer coords, int texture, float[] matrix, boolean enableFilter, float r, float g, float b, float h, float s, float l) {

    }

    /**
     * Each buffer holds two floats per vertex, read from its current position. The strip uses four
     * vertices, so each buffer needs at least eight floats from there. matrix is read as one
     * column-major 4x4 starting at index 0.
     */
    public void draw(FloatBuffer positions, FloatBuffer coords, int texture, float[] matrix, boolean enableFilter, float r, float g, float b, int range, int rangeMax) {
        GLES20.glUseProgram(programHandle);
        renderContext.checkGlError();

        // A stride of 2 * 4 is two 4-byte floats, so the vertices are packed with no gap.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, positions);
        renderContext.checkGlError();

        GLES20.glEnableVertexAttribArray(positionLocation);
        renderContext.checkGlError();

        GLES20.glVertexAttribPointer(coordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, coords);
        renderContext.checkGlError();

        GLES20.glEnableVertexAttribArray(coordLocation);
        renderContext.checkGlError();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        renderContext.checkGlError();

        GLES20.glBindTexture(externalTexture ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        renderContext.checkGlError();

        // The sampler uniform takes the unit number 0, which matches glActiveTexture above, not
        // the texture name.
        GLES20.glUniform1i(textureLocation, 0);
        renderContext.checkGlError();

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        renderContext.checkGlError();

        if (enableFilter) {
            GLES20.glUniform1f(enableLocation, 1f);
        } else {
            GLES20.glUniform1f(enableLocation, 0f);
        }
        renderContext.checkGlError();

        if (enableFilter) {
            // The fourth component works out to range / 100. For example, range 50 with rangeMax
            // 200 gives 50 / 100 * 200 = 100, and then 100 / 200 = 0.5.
            GLES20.glUniform4f(filterLocation, r, g, b, (range / 100f * rangeMax) / rangeMax);
        } else {
            // When the filter is off, uEnable is 0 and the colour uniform still gets the fixed
            // value (0, 1, 0, 0), so it does not keep a value from an earlier draw.
            GLES20.glUniform4f(filterLocation, 0, 1, 0, 0f);
        }
        renderContext.checkGlError();


        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        renderContext.checkGlError();
    }
}
