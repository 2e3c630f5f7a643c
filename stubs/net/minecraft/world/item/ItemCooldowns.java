// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private record Cooldown(int start, int end) {}

    /**
     * Keyed by item only, unlike Minecraft, which keys cooldowns by the group from the
     * use_cooldown component.
     */
    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0.0F) > 0.0F; }

    // 1 at the start of the cooldown, falling to 0 at its end.
    public float getCooldownPercent(ItemStack stack, float partialTicks) {
        Cooldown cooldown = cooldowns.get(stack.getItem());
        if (cooldown == null) return 0.0F;
        float total = cooldown.end - cooldown.start;
        float left = cooldown.end - (tickCount + partialTicks);
        return Math.clamp(left / total, 0.0F, 1.0F);
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) cooldowns.put(stack.getItem(), new Cooldown(tickCount, tickCount + ticks));
    }

    public void removeCooldown(ItemStack stack) { cooldowns.remove(stack.getItem()); }
}
