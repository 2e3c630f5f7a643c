// Stand-in for Minecraft's TemptGoal: follows the nearest player holding a tempting item.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final boolean canScare;
    protected Player player;
    private int calmDown;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean shouldFollow(Player player) { return items.test(player.getMainHandItem()) || items.test(player.getOffhandItem()); }

    @Override
    public boolean canUse() {
        if (calmDown > 0) {
            calmDown--;
            return false;
        }
        double range = mob.getAttributes().hasAttribute(Attributes.TEMPT_RANGE) ? mob.getAttributeValue(Attributes.TEMPT_RANGE) : 10.0;
        player = mob.level().players().stream().filter(p -> !p.isSpectator() && p.isAlive() && mob.distanceToSqr(p) <= range * range && shouldFollow(p))
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return player != null;
    }

    /**
     * Here canScare is ignored. In Minecraft, when canScare is set, a player within 6 blocks who
     * moves or turns quickly ends the goal.
     */
    @Override
    public boolean canContinueToUse() { return canUse(); }

    public boolean isRunning() { return player != null; }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        // The calm-down stays 100 checks here, where Minecraft halves it to 50.
        calmDown = reducedTickDelay(100);
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < 6.25) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(player, speedModifier);
    }
}
