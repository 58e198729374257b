// Stand-in for Blaze3D's Tesselator: owns one BufferBuilder.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private final BufferBuilder builder = new BufferBuilder(256);

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }
}
