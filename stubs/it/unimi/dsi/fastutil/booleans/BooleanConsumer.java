// Stand-in for fastutil's BooleanConsumer: a consumer of a primitive boolean.
package it.unimi.dsi.fastutil.booleans;

@FunctionalInterface
public interface BooleanConsumer {
    void accept(boolean value);
}
