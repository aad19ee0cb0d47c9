// Stand-in for malilib's IButtonActionListener (not the real interface).
package fi.dy.masa.malilib.gui.button;

@FunctionalInterface
public interface IButtonActionListener {
    void actionPerformedWithButton(ButtonBase button, int mouseButton);
}
