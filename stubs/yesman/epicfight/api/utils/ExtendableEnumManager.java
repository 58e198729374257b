// Stand-in for Epic Fight's ExtendableEnumManager: the list of every value of an open set of enum-like values.
package yesman.epicfight.api.utils;

import java.util.List;

public class ExtendableEnumManager<T> {
    private final List<T> values;

    public ExtendableEnumManager(List<T> values) {
        this.values = List.copyOf(values);
    }

    public List<T> universalValues() {
        return values;
    }
}
