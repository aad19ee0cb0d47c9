// Stand-in for malilib's KeybindSettings (not the real class).
package fi.dy.masa.malilib.hotkeys;

public class KeybindSettings {
    public enum Context { INGAME, GUI, ANY }

    private final Context context;
    private final KeyAction activateOn;

    private KeybindSettings(Context context, KeyAction activateOn) {
        this.context = context;
        this.activateOn = activateOn;
    }

    public static KeybindSettings create(Context context, KeyAction activateOn, boolean allowEmpty,
            boolean orderSensitive, boolean exclusive, boolean cancel) {
        // Unlike malilib, allowEmpty, orderSensitive, exclusive and cancel are dropped.
        return new KeybindSettings(context, activateOn);
    }

    public Context getContext() { return context; }
    public KeyAction getActivateOn() { return activateOn; }
}
