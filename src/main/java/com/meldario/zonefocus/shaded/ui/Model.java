package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * The pieces of a settings page: tabs hold sections, sections hold option rows. Everything that can change while
 * the page is open (gates, warnings, swatches, tips) is a supplier, read again on every rebuild.
 */
public final class Model {
    private Model() {
    }

    public record Tab(String titleKey, List<Section> sections) {
        public Tab(String titleKey) {
            this(titleKey, new ArrayList<>());
        }

        public Tab add(Section section) {
            sections.add(section);
            return this;
        }
    }

    public static final class Section {
        final String titleKey;
        final List<Option> options = new ArrayList<>();
        @Nullable String noteKey;
        @Nullable Supplier<@Nullable String> warning;

        public Section(String titleKey) {
            this.titleKey = titleKey;
        }

        public Section note(String key) {
            this.noteKey = key;
            return this;
        }

        /** Text shown in the warning colour under the title while the supplier returns any. */
        public Section warning(Supplier<@Nullable String> warning) {
            this.warning = warning;
            return this;
        }

        public Section add(Option option) {
            options.add(option);
            return this;
        }
    }

    enum Kind { TOGGLE, INTEGER, KEYBIND }

    public static final class Option {
        final String name;
        final Kind kind;
        final @Nullable Values.Bool bool;
        /** The value of a numeric option, null for the others. */
        public final @Nullable Values.Int number;
        final Num.Scale scale;
        final @Nullable Values.Keys keys;
        final @Nullable Values.KeyEditor editor;
        @Nullable Supplier<@Nullable Reason> gate;
        @Nullable IntSupplier swatch;
        @Nullable Supplier<List<String>> foreignTip;
        @Nullable Preview preview;
        boolean child;

        private Option(String name, Kind kind, @Nullable Values.Bool bool, @Nullable Values.Int number, Num.Scale scale,
                       @Nullable Values.Keys keys, @Nullable Values.KeyEditor editor) {
            this.name = name;
            this.kind = kind;
            this.bool = bool;
            this.number = number;
            this.scale = scale;
            this.keys = keys;
            this.editor = editor;
        }

        public static Option toggle(String name, Values.Bool value) {
            return new Option(name, Kind.TOGGLE, value, null, Num.Scale.LINEAR, null, null);
        }

        public static Option integer(String name, Values.Int value, Num.Scale scale) {
            return new Option(name, Kind.INTEGER, null, value, scale, null, null);
        }

        public static Option keybind(String name, Values.Keys keys, Values.KeyEditor editor) {
            return new Option(name, Kind.KEYBIND, null, null, Num.Scale.LINEAR, keys, editor);
        }

        /** While the supplier returns a reason, the row is dimmed, ignores clicks and shows the reason. */
        public Option gate(Supplier<@Nullable Reason> gate) {
            this.gate = gate;
            return this;
        }

        public Option swatch(IntSupplier argb) {
            this.swatch = argb;
            return this;
        }

        /** Indents the row under the one above. */
        public Option child() {
            this.child = true;
            return this;
        }

        /** Lines about other mods, shown muted under the row when not empty. */
        public Option foreignTip(Supplier<List<String>> lines) {
            this.foreignTip = lines;
            return this;
        }

        public Option preview(Preview preview) {
            this.preview = preview;
            return this;
        }
    }

    /** The footer's status line; a click opens the tab titled {@code tabKey} and marks the option row. */
    public record Status(String text, int argb, @Nullable String tabKey, @Nullable String optionName) {
    }

    /** Why a row is unavailable; {@code needsOtherMod} when only another mod can lift it. */
    public record Reason(String text, boolean needsOtherMod) {
    }

    /** Drawn right of an option's control. */
    public interface Preview {
        int width();

        void draw(GuiContext ctx, int x, int rowTop, Option option);
    }
}
