/*
 * Selects the camera axes and waveform that ScreenShakeEngine.sample applies to each effect.
 */
package net.evvavo.combat_evolution.api.camera;

/**
 * 单个屏幕晃动效果的运动源。复合效果由多个源叠加表达，模式本身保持职责单一。
 */
public enum ScreenShakeMode {
    IMPACT,
    RANDOM,
    HORIZONTAL,
    VERTICAL,
    ROLL,
    CIRCULAR
}
