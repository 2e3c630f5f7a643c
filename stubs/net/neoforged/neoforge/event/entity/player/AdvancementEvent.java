// Stand-in for NeoForge's AdvancementEvent: posted when a player earns an advancement or its progress changes.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.world.entity.player.Player;

public abstract class AdvancementEvent extends PlayerEvent {
    private final AdvancementHolder advancement;

    protected AdvancementEvent(Player player, AdvancementHolder advancement) {
        super(player);
        this.advancement = advancement;
    }

    public AdvancementHolder getAdvancement() { return advancement; }

    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Player player, AdvancementHolder earned) { super(player, earned); }
    }

    public static class AdvancementProgressEvent extends AdvancementEvent {
        public enum ProgressType { GRANT, REVOKE }

        private final AdvancementProgress advancementProgress;
        private final String criterionName;
        private final ProgressType progressType;

        public AdvancementProgressEvent(Player player, AdvancementHolder progressed, AdvancementProgress advancementProgress,
                String criterionName, ProgressType progressType) {
            super(player, progressed);
            this.advancementProgress = advancementProgress;
            this.criterionName = criterionName;
            this.progressType = progressType;
        }

        public AdvancementProgress getAdvancementProgress() { return advancementProgress; }

        public String getCriterionName() { return criterionName; }

        public ProgressType getProgressType() { return progressType; }
    }
}
