// Stand-in for Minecraft's TargetingConditions: range, sight, attackability and selector tests for a target.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }

    public static final TargetingConditions DEFAULT = forCombat();

    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Selector selector;

    private TargetingConditions(boolean isCombat) { this.isCombat = isCombat; }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }

    public static TargetingConditions forNonCombat() { return new TargetingConditions(false); }

    public TargetingConditions copy() {
        TargetingConditions copy = new TargetingConditions(isCombat);
        copy.range = range;
        copy.checkLineOfSight = checkLineOfSight;
        copy.selector = selector;
        return copy;
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        checkLineOfSight = false;
        return this;
    }

    /**
     * A no-op here because this stub never tests invisibility, while Minecraft otherwise scales
     * the range by the target's visibility.
     */
    public TargetingConditions ignoreInvisibilityTesting() { return this; }

    public TargetingConditions selector(Selector selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) return false;
        if (selector != null && !selector.test(target, level)) return false;
        if (attacker == null) return !isCombat || !(target instanceof Player player && player.isCreative());
        if (isCombat && (!attacker.canAttack(target) || attacker.level() != target.level())) return false;
        // Minecraft never lets this range fall below 2 blocks, but this stub uses it as given.
        if (range > 0.0 && attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > range * range) return false;
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }
}
