package com.meldario.zonefocus.shaded.ui;

import java.util.List;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * What a {@link SettingsScreen} shows: a mod's identity, its tabs of options, and the actions of the footer.
 */
public interface SettingsModel {
    String modName();

    String modId();

    String maliModName();

    Identifier icon();

    List<Model.Tab> tabs();

    /** Called once each time the screen closes. */
    void save();

    void resetAll();

    /** The footer's status line, or null when there is nothing to report. */
    @Nullable Model.Status status();
}
