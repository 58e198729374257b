// Stand-in for Blaze3D's VertexConsumer: position and colour of each vertex, then endVertex.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a), each 0-255 */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** endVertex */
    void m_5752_();
}
