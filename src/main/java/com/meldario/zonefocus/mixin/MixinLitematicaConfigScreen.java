package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.config.ZoneFocusSettings;
import com.meldario.zonefocus.gui.ZoneFocusScreens;
import com.meldario.zonefocus.shaded.ui.LitematicaSlots;
import com.meldario.zonefocus.shaded.ui.Nav;
import com.meldario.zonefocus.shaded.ui.Strings;

import fi.dy.masa.litematica.gui.GuiConfigs;
import fi.dy.masa.malilib.gui.GuiBase;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the ZoneFocus button to the Litematica Configs screen ({@link GuiConfigs}) at the TAIL of
 * {@code initGui}. Placement is left to {@link LitematicaSlots#addonTabButton}; clicking the button
 * opens the ZoneFocus settings screen with this screen as its parent.
 */
@Environment(EnvType.CLIENT)
@Mixin(GuiConfigs.class)
public abstract class MixinLitematicaConfigScreen {

    /** The slot order lists the add-on ids in the order their buttons should appear. */
    @Inject(method = "initGui", at = @At("TAIL"), require = 0)
    private void zonefocus$addModButton(CallbackInfo ci) {
        // This must list the same ids in the same order as SLOT_ORDER in
        // MixinLitematicaRenderLayerScreen, or the buttons will sit differently on the two
        // screens.
        String[] slotOrder = {"layerlist", "zonefocus", "ghostalpha", "easyplacefixplus" };
        // At runtime this class is merged into GuiConfigs. The cast through Object is needed for
        // compilation.
        GuiBase screen = (GuiBase) (Object) this;
        // hasAllTab is given the mixin instance, which at runtime is this same screen.
        screen.addButton(LitematicaSlots.addonTabButton(screen,
                Strings.plain("zonefocus.gui.litematica_button"), ZoneFocusSettings.ICON,
                LitematicaSlots.hasAllTab(this), slotOrder, "zonefocus"),
                (b, mouseButton) -> Nav.open(ZoneFocusScreens.settings(screen,
                        "layerlist.gui.parent.litematica"), screen));
    }
}
