package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.config.ZoneFocusSettings;
import com.meldario.zonefocus.gui.ZoneFocusScreens;
import com.meldario.zonefocus.shaded.ui.LitematicaSlots;
import com.meldario.zonefocus.shaded.ui.Nav;
import com.meldario.zonefocus.shaded.ui.Strings;

import fi.dy.masa.litematica.gui.GuiRenderLayer;
import fi.dy.masa.malilib.gui.GuiBase;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Twin of {@link MixinLitematicaConfigScreen}: adds the ZoneFocus button to the render layer screen
 * ({@link GuiRenderLayer}) at the TAIL of {@code initGui}, placed by
 * {@link LitematicaSlots#addonTabButton}.
 */
@Environment(EnvType.CLIENT)
@Mixin(GuiRenderLayer.class)
public abstract class MixinLitematicaRenderLayerScreen {

    /** Add-on ids in the order their buttons should appear. */
    private static final String[] SLOT_ORDER = {"layerlist", "zonefocus", "ghostalpha", "easyplacefixplus" };

    /**
     * TAIL adds the button after the screen's own widgets. With require = 0, the screen is left
     * unchanged if initGui is not found.
     */
    @Inject(method = "initGui", at = @At("TAIL"), require = 0)
    private void zonefocus$addModButton(CallbackInfo ci) {
        GuiBase screen = (GuiBase) (Object) this;

        // SLOT_ORDER must stay in step with the array in MixinLitematicaConfigScreen so the
        // buttons keep the same places.
        screen.addButton(LitematicaSlots.addonTabButton(screen,
                Strings.plain("zonefocus.gui.litematica_button"), ZoneFocusSettings.ICON,
                LitematicaSlots.hasAllTab(screen), SLOT_ORDER, "zonefocus"),
                (b, mouseButton) -> Nav.open(ZoneFocusScreens.settings(screen,
                        "layerlist.gui.parent.litematica"), screen));
    }
}
