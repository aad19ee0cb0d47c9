/*
 * Lets code cast an AbstractContainerScreen to this interface and read the screen's position and
 * image size through getters that Mixin generates.
 */
package com.meldario.zonefocus.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accessor-only mixin exposing the position and size fields of {@link AbstractContainerScreen}
 *  (leftPos/topPos/imageWidth/imageHeight). */
@Mixin(AbstractContainerScreen.class)
public interface IMixinAbstractContainerScreen {
    /**
     * Mixin supplies each getter's body, and the string must match the target field's name for
     * Mixin to bind it.
     */
    @Accessor("leftPos")
    int zonefocus_getLeftPos();

    @Accessor("topPos")
    int zonefocus_getTopPos();

    @Accessor("imageWidth")
    int zonefocus_getImageWidth();

    @Accessor("imageHeight")
    int zonefocus_getImageHeight();
}
