// Stand-in for Blaze3D's VertexSorting: the quad order a builder is told to use; kept, never applied here.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
}
