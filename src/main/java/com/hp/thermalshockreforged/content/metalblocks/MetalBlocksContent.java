/*
 * Registers two metal storage blocks, each with a plain block item, under the mod namespace. Both
 * registers are filled during class initialization but only take effect once register hands them
 * to the mod event bus.
 */
package com.hp.thermalshockreforged.content.metalblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MetalBlocksContent {
  private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
  private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

  public static final DeferredBlock<MetalStorageBlock> STRATOSILVER =
      BLOCKS.register("stratosilver_block", () -> new MetalStorageBlock(MapColor.GOLD));
  public static final DeferredBlock<MetalStorageBlock> STRATUS_ALLOY =
      BLOCKS.register("stratus_alloy_block", () -> new MetalStorageBlock(MapColor.COLOR_LIGHT_BLUE));

  static {
    // The block items are queued in the static initializer so that they are already in ITEMS when
    // register attaches it to the bus. registerSimpleBlockItem reuses each block's registry name
    // for its item.
    ITEMS.registerSimpleBlockItem(STRATOSILVER);
    ITEMS.registerSimpleBlockItem(STRATUS_ALLOY);
  }

  public static void register(IEventBus modBus) {
    BLOCKS.register(modBus);
    ITEMS.register(modBus);
  }
}
