// Stand-in for the game's synced-value serializer: here only the value type it carries.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
