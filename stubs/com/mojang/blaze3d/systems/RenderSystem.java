// Stand-in for Blaze3D's RenderSystem: holds the matrices, shader colour, shader and shader textures, makes
// the GL state calls directly, and queues work recorded from other threads until the host replays it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL14C;

public final class RenderSystem {
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final VertexSorting SORTING = new VertexSorting() {};
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();
    private static ShaderInstance shader;

    private RenderSystem() {}

    /** The render thread is the one with the GL context current. */
    public static boolean isOnRenderThread() {
        // The game compares against the thread it recorded at start; this stub counts any thread
        // with a current GLFW context as the render thread.
        return GLFW.glfwGetCurrentContext() != 0L;
    }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    public static void recordRenderCall(RenderCall call) {
        QUEUE.add(call);
    }

    /** Host hook: runs the queued calls on the render thread, once a frame. */
    public static void replayQueue() {
        assertOnRenderThread();
        for (RenderCall call; (call = QUEUE.poll()) != null; ) call.execute();
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }

    public static VertexSorting getVertexSorting() {
        return SORTING;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    /**
     * The game queues this change when called off the render thread; the stub writes it at once
     * from any thread.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        assertOnRenderThread();
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    /**
     * Keeps the ResourceLocation itself, where the game stores the resolved GL texture id.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static ResourceLocation shaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    /**
     * Goes straight to GL with no thread check and no cached state, unlike the game's state calls.
     */
    public static void enableBlend() {
        GL11C.glEnable(GL11C.GL_BLEND);
    }

    public static void disableBlend() {
        GL11C.glDisable(GL11C.GL_BLEND);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GL14C.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void enableDepthTest() {
        GL11C.glEnable(GL11C.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11C.glDisable(GL11C.GL_DEPTH_TEST);
    }

    public static void depthFunc(int function) {
        GL11C.glDepthFunc(function);
    }

    public static void depthMask(boolean write) {
        GL11C.glDepthMask(write);
    }

    public static void enableCull() {
        GL11C.glEnable(GL11C.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11C.glDisable(GL11C.GL_CULL_FACE);
    }

    public static void enableScissor(int x, int y, int width, int height) {
        GL11C.glEnable(GL11C.GL_SCISSOR_TEST);
        GL11C.glScissor(x, y, width, height);
    }

    public static void disableScissor() {
        GL11C.glDisable(GL11C.GL_SCISSOR_TEST);
    }

    public static void enableColorLogicOp() {
        GL11C.glEnable(GL11C.GL_COLOR_LOGIC_OP);
    }

    public static void disableColorLogicOp() {
        GL11C.glDisable(GL11C.GL_COLOR_LOGIC_OP);
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        GL11C.glColorMask(red, green, blue, alpha);
    }

    public static void activeTexture(int unit) {
        GL13C.glActiveTexture(unit);
    }

    public static void bindTexture(int texture) {
        GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, texture);
    }

    public static void viewport(int x, int y, int width, int height) {
        GL11C.glViewport(x, y, width, height);
    }
}
