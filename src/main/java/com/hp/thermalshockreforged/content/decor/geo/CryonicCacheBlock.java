/*
 * Opens cryonic caches on use and shows a locked hint on left-click or a failed open. On the
 * server, open checks that the block and its CacheBlockEntity are still present. A plain cryonic
 * cache standing on a trapped cache pad is the trapped case and needs no key; every other case
 * needs a cryonic key in the main hand and a loot table that resolves. It claims the block
 * entity's latch, destroys the cache without drops and releases the latch if destruction did not
 * take. Then it either clears nearby trapped darksteel and spawns mobs, or spends the key and
 * drops loot.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.BonerahnaEntity;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Cryonic cache behavior, covering key-opened loot and the trapped variant. */
public final class CryonicCacheBlock extends GeoDecorBlock {
    /**
     * Loot table key built from the kind's id under the blocks/ path in this mod's namespace.
     */
    private final ResourceKey<LootTable> loot;

    public CryonicCacheBlock(GeoDecorKind kind) {
        super(kind);
        // Only the two cryonic cache kinds are accepted; any other kind throws at construction.
        if (kind != GeoDecorKind.CRYONIC_CACHE && kind != GeoDecorKind.SUPER_CRYONIC_CACHE) {
            throw new IllegalArgumentException("Not a cryonic cache: " + kind);
        }
        loot = ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blocks/" + kind.id));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new CacheBlockEntity(kind, position, state);
    }

    /**
     * Client calls return at once; on the server the player gets the locked overlay message and a
     * bass note at the cache.
     */
    private static void hint(Level level, BlockPos position, Player player) {
        if (level.isClientSide()) {
            return;
        }
        player.sendOverlayMessage(Component.translatable("message.thermal_shock_reforged.cache.locked"));
        level.playSound(null, position, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos position, Player player) {
        super.attack(state, level, position, player);
        hint(level, position, player);
    }

    private void open(Level level, BlockPos position, Player player) {
        // Only runs on the server, while this block and a CacheBlockEntity are still at the
        // position.
        if (!(level instanceof ServerLevel server) || !server.getBlockState(position).is(this) || !(server.getBlockEntity(position) instanceof CacheBlockEntity cache)) {
            return;
        }
        // Only the plain CRYONIC_CACHE kind can be trapped; a super cache on a pad still needs a
        // key.
        boolean trapped = kind == GeoDecorKind.CRYONIC_CACHE && server.getBlockState(position.below()).is(GeoDecorContent.block(GeoDecorKind.TRAPPED_CACHE_PAD));
        ItemStack key = player.getMainHandItem();
        // The key is read from the main hand whichever hand triggered the use.
        if (!trapped && !key.is(MaterialContent.items().get("cryonic_key").get())) {
            hint(level, position, player);
            return;
        }
        LootTable table = trapped ? null : server.getServer().reloadableRegistries().getLootTable(loot);
        // When the table resolves to LootTable.EMPTY the cache and key are both kept instead of
        // being spent for nothing.
        if (!trapped && table == LootTable.EMPTY) {
            ThermalShockReforged.LOGGER.warn("Cryonic cache reward table is not available; keeping block: position={}", position);
            return;
        }
        // Claiming before destruction stops a second open on the same block entity from paying out
        // twice.
        if (!cache.claim()) {
            return;
        }
        // Destruction counts as failed if destroyBlock returns false or the block or its block
        // entity is still there; the latch is then released so a later open can succeed.
        if (!server.destroyBlock(position, false) || server.getBlockState(position).is(this) || server.getBlockEntity(position) == cache) {
            cache.release();
            return;
        }
        if (trapped) {
            // The pad under the cache is removed as well, without drops.
            server.destroyBlock(position.below(), false);
            Block darksteel = MaterialContent.blocks().get("trapped_darksteel_block").get();
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            // Scans a 19x19x19 cube centred on the cache (6859 positions); each darksteel block
            // actually cleared plays a glass break at the cache.
            for (int y = -9; y <= 9; y++) {
                for (int x = -9; x <= 9; x++) {
                    for (int z = -9; z <= 9; z++) {
                        cursor.set(position.getX() + x, position.getY() + y, position.getZ() + z);
                        if (server.getBlockState(cursor).is(darksteel) && server.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
                            server.playSound(null, position, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -4.0F);
                        }
                    }
                }
            }
            // Nine spawn attempts at the cache position with random facing; a null spawn is
            // skipped, so fewer may appear.
            for (int i = 0; i < 9; i++) {
                BonerahnaEntity mob = FaunaEntities.BONERAHNA.get().spawn(server, position, EntitySpawnReason.MOB_SUMMONED);
                if (mob != null) {
                    mob.setYRot(server.getRandom().nextFloat() * 360.0F);
                }
            }
        } else {
            // Only the keyed path uses up a key, one item from the main-hand stack.
            key.shrink(1);
            server.playSound(null, position, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -4.0F);
            Vec3 origin = position.getCenter();
            // Loot is rolled with the chest parameter set and only the cache centre as origin.
            LootParams params = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, origin).create(LootContextParamSets.CHEST);
            for (ItemStack drop : table.getRandomItems(params)) {
                // Each drop is copied and spawned at the block centre with the default pickup
                // delay.
                ItemEntity item = new ItemEntity(server, origin.x, origin.y, origin.z, drop.copy());
                item.setDefaultPickUpDelay();
                server.addFreshEntity(item);
            }
        }
        ThermalShockReforged.LOGGER.debug("Cryonic cache consumed: position={}, dimension={}, trapped={}, kind={}", position, server.dimension().identifier(), trapped, kind);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit) {
        // Both use paths run the same open logic and report SUCCESS whatever open did.
        open(level, position, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit) {
        open(level, position, player);
        return InteractionResult.SUCCESS;
    }
}
