/*
 * Implements a cache block that, when used on the server while it rests on a ferrous or shale
 * cache pad, removes itself and drops items rolled from a fixed loot table at its centre. Hitting
 * it only shows a hint message and plays a bass note. Both use paths go through open, which checks
 * the block, its CacheBlockEntity, the pad below and the table before it calls claim on the
 * entity. If the block then cannot be removed, the claim is released so the cache can be tried
 * again.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;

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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class EnchantedCacheBlock extends GeoDecorBlock
{
	/**
	 * The key is resolved on every open through the server's reloadable registries, not once at
	 * class load.
	 */
	private static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE,
		Identifier.fromNamespaceAndPath("thermal_shock_reforged", "enchanted_cache_loot"));

	public EnchantedCacheBlock()
	{
		super(GeoDecorKind.ENCHANTED_CACHE);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
	{
		// open needs this CacheBlockEntity and returns early without it.
		return new CacheBlockEntity(GeoDecorKind.ENCHANTED_CACHE, pos, state);
	}

	@Override
	protected void attack(BlockState state, Level level, BlockPos pos, Player player)
	{
		// The base behaviour runs first. The message and sound are server-only so they happen
		// once, and the null player means everyone nearby hears the note, including the attacker.
		super.attack(state, level, pos, player);
		if (!level.isClientSide())
		{
			player.sendOverlayMessage(Component.translatable("message.thermal_shock_reforged.cache.open"));
			level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.NEUTRAL, 1.0F, 1.0F);
		}
	}

	private void open(Level level, BlockPos pos)
	{
		// A client call, a replaced block or a missing cache entity all end here without effect,
		// yet both use methods still report SUCCESS.
		if (!(level instanceof ServerLevel server) || !server.getBlockState(pos).is(this) ||
			!(server.getBlockEntity(pos) instanceof CacheBlockEntity cache))
			return;
		// Only the block directly below counts. Any block other than the two pad kinds leaves the
		// cache closed.
		final BlockState base = server.getBlockState(pos.below());
		if (!base.is(GeoDecorContent.block(GeoDecorKind.FERROUS_CACHE_PAD)) &&
			!base.is(GeoDecorContent.block(GeoDecorKind.SHALE_CACHE_PAD)))
			return;
		final LootTable table = server.getServer().reloadableRegistries().getLootTable(LOOT);
		// The lookup yields LootTable.EMPTY when the key is not loaded. The block is kept so it is
		// not destroyed with nothing dropped.
		if (table == LootTable.EMPTY)
		{
			ThermalShockReforged.LOGGER.warn("Enchanted cache reward table is not available; keeping block: position={}", pos);
			return;
		}
		// The claim comes after every cheap check, so a failed check never leaves a claim behind.
		if (!cache.claim())
			return;
		// The claim is released again if the block could not be removed.
		if (!server.destroyBlock(pos, false) || server.getBlockState(pos).is(this) ||
			server.getBlockEntity(pos) == cache)
		{
			cache.release();
			return;
		}
		server.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -4.0F);
		// The block centre is both the loot ORIGIN and the spawn point of every dropped item.
		final Vec3 origin = pos.getCenter();
		// Only the origin is supplied, so the rolls have no opener or luck context.
		final LootParams params = new LootParams.Builder(server)
			.withParameter(LootContextParams.ORIGIN, origin)
			.create(LootContextParamSets.CHEST);
		for (final ItemStack drop : table.getRandomItems(params))
		{
			// Each rolled stack is copied into its own entity, which gets the default pickup
			// delay.
			final ItemEntity item = new ItemEntity(server, origin.x, origin.y, origin.z, drop.copy());
			item.setDefaultPickUpDelay();
			server.addFreshEntity(item);
		}
		ThermalShockReforged.LOGGER.debug("Enchanted cache consumed: position={}, dimension={}",
			pos, server.dimension().identifier());
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
		Player player, InteractionHand hand, BlockHitResult hit)
	{
		// SUCCESS is returned even when open changed nothing, so the interaction is consumed
		// either way.
		open(level, pos);
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
		Player player, BlockHitResult hit)
	{
		open(level, pos);
		return InteractionResult.SUCCESS;
	}
}
