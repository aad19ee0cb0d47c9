package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.config.IConfigBase;

import java.util.List;

/**
 * Hands this mod's options to a sibling mod's bridge class (static {@code push(List)} and {@code save()}),
 * found by name on first use. Does nothing when the class is absent or a call fails.
 */
public final class SharedOptions {
    private final String bridgeClassName;
    private Class<?> bridge;
    private boolean looked;

    private SharedOptions(String bridgeClassName) {
        this.bridgeClassName = bridgeClassName;
    }

    public static SharedOptions of(String bridgeClassName) {
        return new SharedOptions(bridgeClassName);
    }

    public void push(List<? extends IConfigBase> options) {
        call("push", options);
    }

    public void saveSibling() {
        call("save");
    }

    private void call(String method, Object... args) {
        if (!looked) {
            looked = true;
            try {
                bridge = Class.forName(bridgeClassName, true, SharedOptions.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                bridge = null;
            }
        }
        if (bridge == null) return;
        try {
            if (args.length == 0) bridge.getMethod(method).invoke(null);
            else bridge.getMethod(method, List.class).invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // the sibling is optional: a failed hand-over leaves its copy as it was
        }
    }
}
