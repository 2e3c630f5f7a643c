// Stand-in for Minecraft's LootContextParamSets: the kinds of loot contexts and their required parameters.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * Only required parameters are kept here; Minecraft's parameter sets also list the optional
 * parameters that a context of each kind may carry.
 */
public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet("empty", Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest", Set.of(LootContextParams.ORIGIN));
    public static final LootContextParamSet COMMAND = new LootContextParamSet("command", Set.of(LootContextParams.ORIGIN));
    public static final LootContextParamSet GIFT = new LootContextParamSet("gift", Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    public static final LootContextParamSet ENTITY = new LootContextParamSet("entity",
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE));
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block",
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL));

    private LootContextParamSets() {}
}
