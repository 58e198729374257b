// Stand-in for Epic Fight's EntityState: here only StateFactor, a named state value with its default.
package yesman.epicfight.api.animation.types;

public class EntityState {
    public static class StateFactor<T> {
        private final String name;
        private final T defaultValue;

        public StateFactor(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String name() {
            return name;
        }

        public T defaultValue() {
            return defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
