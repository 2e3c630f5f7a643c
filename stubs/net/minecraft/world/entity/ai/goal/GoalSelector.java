// Stand-in for Minecraft's GoalSelector: stops goals that can't continue, starts usable ones whose flags are free
// or held by lower-priority interruptable goals, then ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    /**
     * Each call adds a new entry, even for a goal that was already added, because WrappedGoal here
     * keeps identity equality. Minecraft's WrappedGoal compares the goals it wraps, so adding the
     * same goal again changes nothing there.
     */
    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (filter.test(wrapped.getGoal())) {
                wrapped.stop();
                availableGoals.remove(wrapped);
            }
        }
        lockedFlags.values().removeIf(w -> !availableGoals.contains(w));
    }

    private boolean usesDisabledFlag(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) if (disabledFlags.contains(flag)) return true;
        return false;
    }

    private boolean flagsFreeFor(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != goal && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    public void tick() {
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() && (usesDisabledFlag(goal) || !goal.canContinueToUse())) goal.stop();
        }
        lockedFlags.values().removeIf(goal -> !goal.isRunning());
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() || usesDisabledFlag(goal) || !flagsFreeFor(goal) || !goal.canUse()) continue;
            for (Goal.Flag flag : goal.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.stop();
                lockedFlags.put(flag, goal);
            }
            goal.start();
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() && (tickAll || goal.requiresUpdateEveryTick())) goal.tick();
        }
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }

    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }

    public void setControlFlag(Goal.Flag flag, boolean enabled) {
        if (enabled) enableControlFlag(flag);
        else disableControlFlag(flag);
    }
}
