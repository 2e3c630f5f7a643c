// Stand-in for Minecraft's SpawnEggItem: an item that spawns its entity type (set by Properties.spawnEgg).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) { super(properties); }

    public EntityType<?> getType(ItemStack stack) { return getSpawnEggType(); }

    @Override public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        EntityType<?> type = getType(context.getItemInHand());
        if (type == null) return InteractionResult.PASS;
        // Always offsets by the clicked face; Minecraft uses the clicked block when it has no
        // collision, and retypes a clicked spawner instead of spawning.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (type.spawn(level, pos, EntitySpawnReason.SPAWN_ITEM_USE) != null) context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
