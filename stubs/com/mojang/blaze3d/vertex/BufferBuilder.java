// Stand-in for Blaze3D's BufferBuilder: collects the vertices written between begin and end into a
// RenderedBuffer that must be released once.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat format;
    private List<Vertex> vertices = new ArrayList<>();
    private float x, y, z;
    private int color = -1;

    public BufferBuilder(int capacity) {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.format = format;
        vertices = new ArrayList<>();
    }

    /** building */
    public boolean m_85732_() {
        return building;
    }

    /** setQuadSorting: kept for the next end; the stand-in draws nothing, so there is nothing to sort. */
    public void m_277127_(VertexSorting sorting) {}

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(List.copyOf(vertices), new DrawState(format));
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, color));
        color = -1;
    }

    /** Position and ARGB colour of a written vertex. */
    public record Vertex(float x, float y, float z, int color) {}

    public record DrawState(VertexFormat f_85733_) {}

    public static final class RenderedBuffer {
        private static int unreleased;
        private final List<Vertex> vertices;
        private final DrawState state;
        private boolean released;

        private RenderedBuffer(List<Vertex> vertices, DrawState state) {
            this.vertices = vertices;
            this.state = state;
            unreleased++;
        }

        /** How many ended buffers have not been released yet. */
        public static int unreleased() {
            return unreleased;
        }

        public List<Vertex> vertices() {
            return vertices;
        }

        /** drawState */
        public DrawState m_231198_() {
            return state;
        }

        /** isEmpty */
        public boolean m_231199_() {
            return vertices.isEmpty();
        }

        /** release */
        public void m_231200_() {
            if (released) throw new IllegalStateException("Buffer released twice");
            released = true;
            unreleased--;
        }
    }
}
