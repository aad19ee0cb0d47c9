// Stand-in for malilib's IMouseInputHandler (not the real interface).
package fi.dy.masa.malilib.hotkeys;

public interface IMouseInputHandler {
    default boolean onMouseScroll(double mouseX, double mouseY, double amount) { return false; }
}
