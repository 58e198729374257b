// Stand-in for Blaze3D's Uniform: keeps the value set and uploads it to its GL location (if the program has
// it) when the program is applied.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL20C;

public class Uniform {
    private final int location;
    private float[] values;

    public Uniform(int location) {
        this.location = location;
    }

    /** set(float) */
    public void m_5985_(float value) {
        values = new float[] {value};
    }

    /** set(float, float) */
    public void m_7971_(float x, float y) {
        values = new float[] {x, y};
    }

    /** set(Matrix4f) */
    public void m_5679_(Matrix4f matrix) {
        values = matrix.get(new float[16]);
    }

    /** Uploads to the program in use. */
    public void upload() {
        if (location < 0 || values == null) return;
        switch (values.length) {
            case 1 -> GL20C.glUniform1f(location, values[0]);
            case 2 -> GL20C.glUniform2f(location, values[0], values[1]);
            default -> GL20C.glUniformMatrix4fv(location, false, values);
        }
    }
}
