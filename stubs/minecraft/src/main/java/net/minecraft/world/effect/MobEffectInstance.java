// Stand-in for Minecraft's MobEffectInstance.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final String effectId;
    /**
     * Duration is ignored here.
     */
    public MobEffectInstance(String effectId, int duration) { this.effectId = effectId; }
    public String getEffectId() { return effectId; }
}
