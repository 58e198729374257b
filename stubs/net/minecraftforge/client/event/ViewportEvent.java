// Stand-in for Forge's ViewportEvent: ComputeCameraAngles lets listeners change the camera's angles each frame.
package net.minecraftforge.client.event;

public class ViewportEvent {
    /**
     * It carries no renderer or camera, which Forge's event also holds.
     */
    public static class ComputeCameraAngles extends ViewportEvent {
        private final double partialTick;
        private float pitch;
        private float yaw;
        private float roll;

        public ComputeCameraAngles(double partialTick, float pitch, float yaw, float roll) {
            this.partialTick = partialTick;
            this.pitch = pitch;
            this.yaw = yaw;
            this.roll = roll;
        }

        public double getPartialTick() {
            return partialTick;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
