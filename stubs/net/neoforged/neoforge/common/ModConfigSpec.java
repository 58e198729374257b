// Stand-in for NeoForge's ModConfigSpec: typed values with defaults, read from and saved to a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file (missing or invalid entries keep their defaults), then writes it back whole. */
    public void load(Path file) {
        this.file = file;
        Config read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> value : values) {
            value.read(read.get(value.path));
        }
        save();
    }

    /**
     * The file is written without entry comments; NeoForge's saved configs carry the comments
     * given to the builder.
     */
    public void save() {
        if (file == null) {
            return;
        }
        CommentedConfig out = TomlFormat.newConfig();
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.get());
        }
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        final String path;
        private final Function<Object, T> convert;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> convert, Predicate<T> valid) {
            this.path = path;
            this.value = defaultValue;
            this.convert = convert;
            this.valid = valid;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        /**
         * An entry that is absent, of the wrong type or out of range leaves the current value in
         * place, not the default; NeoForge corrects such an entry to its default.
         */
        void read(Object raw) {
            T parsed = raw == null ? null : convert.apply(raw);
            if (parsed != null && valid.test(parsed)) {
                value = parsed;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null, b -> true);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n ? n.doubleValue() : null, d -> d >= min && d <= max);
        }
    }
}
