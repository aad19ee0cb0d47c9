// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    public LivingEntity(Level level) { super(level); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects; }

    /**
     * Not in Minecraft; fills effects with n placeholder entries.
     */
    public void setEffectCount(int n) {
        effects.clear();
        for (int i = 0; i < n; i++) effects.add(new MobEffectInstance("effect_" + i, 600));
    }
}
