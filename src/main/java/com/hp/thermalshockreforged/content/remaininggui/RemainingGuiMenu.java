/*
 * One container menu serves every remaining page, and its behaviour depends on the page. For the
 * trade template, the constructor reads the anchor position and a binding from the opening buffer,
 * then lays out the 36 player inventory slots. stillValid checks the owner, the level and that
 * binding until removed marks the menu closed. clickMenuButton and submitVaultCode are the server
 * actions for the trade and vault pages, and each is gated by stillValid. The trade action reads
 * three custom slots from the map that get hands out.
 */
package com.hp.thermalshockreforged.content.remaininggui;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.transfer.access.ItemAccess;

/**
 * Shared menu for the remaining interfaces. Only the trade template exposes the player inventory
 * slots; the custom slots are supplied through {@link #get()}.
 */
public final class RemainingGuiMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
  public final RemainingGuiPage page;
  public final BlockPos anchor;
  private final Player owner;
  private final Level level;
  /**
   * Keyed by custom slot index; clickMenuButton needs keys 0, 1 and 2 present and refuses the
   * trade otherwise.
   */
  private final Map<Integer, Slot> customSlots = new HashMap<>();
  /**
   * Set only for a hand binding, and checked before the block entity and entity bindings in
   * stillValid.
   */
  private Supplier<Boolean> boundItemMatcher;
  private Entity boundEntity;
  private BlockEntity boundBlockEntity;
  /**
   * False when nothing was bound or the bound target exposes no item capability; stillValid then
   * skips the binding checks.
   */
  private boolean bound;
  private boolean closed;

  public RemainingGuiMenu(RemainingGuiPage page, int id, Inventory inventory, FriendlyByteBuf buffer) {
    super(RemainingGuiContent.type(page), id);
    this.page = page;
    owner = inventory.player;
    level = owner.level();
    // A null buffer leaves the anchor at the origin and, for the trade page, skips bind, so the
    // menu stays unbound. The position must be read first because bind picks its mode from the
    // bytes left after it.
    anchor = buffer == null ? BlockPos.ZERO : buffer.readBlockPos().immutable();
    if (page == RemainingGuiPage.CHAR_TRADE_TEMPLATE) {
      if (buffer != null) {
        bind(buffer);
      }
      // Rows map to player inventory indices 9 to 35 and the hotbar to indices 0 to 8. For
      // example, row 1, column 2 is index 20, drawn at x 59, y 117. This order puts the main
      // inventory at menu slots 0 to 26 and the hotbar at 27 to 35, which quickMoveStack relies
      // on.
      for (int row = 0; row < 3; row++) {
        for (int column = 0; column < 9; column++) {
          addSlot(new Slot(inventory, column + (row + 1) * 9, 23 + column * 18, 99 + row * 18));
        }
      }
      for (int column = 0; column < 9; column++) {
        addSlot(new Slot(inventory, column, 23 + column * 18, 157));
      }
    }
  }

  /** Captures the originating hand, entity or block entity while the packet buffer is still alive. */
  private void bind(FriendlyByteBuf buffer) {
    // One byte left selects a hand (0 for the main hand, anything else for the off hand). More
    // than one byte is a marker byte followed by an entity id as a varint. No bytes left binds the
    // block entity at the anchor.
    if (buffer.readableBytes() == 1) {
      byte slot = buffer.readByte();
      ItemStack stack = slot == 0 ? owner.getMainHandItem() : owner.getOffhandItem();
      // Compares by reference, so the binding holds only while the very same ItemStack object
      // stays in that hand.
      boundItemMatcher =
          () -> stack == (slot == 0 ? owner.getMainHandItem() : owner.getOffhandItem());
      bound = stack.getCapability(
              Capabilities.Item.ITEM,
              ItemAccess.forPlayerInteraction(owner, slot == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND))
          != null;
    } else if (buffer.readableBytes() > 1) {
      buffer.readByte();
      boundEntity = level.getEntity(buffer.readVarInt());
      bound = boundEntity != null && boundEntity.getCapability(Capabilities.Item.ENTITY, null) != null;
    } else {
      boundBlockEntity = level.getBlockEntity(anchor);
      bound = boundBlockEntity != null && level.getCapability(Capabilities.Item.BLOCK, anchor, null) != null;
    }
  }

  @Override
  public boolean stillValid(Player player) {
    if (closed || player != owner || player.level() != level || !player.isAlive()) {
      return false;
    }
    // An unbound menu passes on the closed, owner, level and alive checks alone.
    if (!bound) {
      return true;
    }
    if (boundItemMatcher != null) {
      return boundItemMatcher.get();
    }
    if (boundBlockEntity != null) {
      // The vanilla check requires the block at the anchor to still be the bound block entity's
      // block, and the player to be within reach of it.
      return AbstractContainerMenu.stillValid(
          ContainerLevelAccess.create(level, anchor), player, boundBlockEntity.getBlockState().getBlock());
    }
    return boundEntity == null || boundEntity.isAlive();
  }

  @Override
  public Map<Integer, Slot> get() {
    return customSlots;
  }

  @Override
  public boolean clickMenuButton(Player player, int id) {
    // Only button 0 of the trade page does anything, and only on the server, for the owning
    // non-spectator player, with the anchor chunk loaded.
    if (page != RemainingGuiPage.CHAR_TRADE_TEMPLATE
        || id != 0
        || !(player instanceof ServerPlayer serverPlayer)
        || player.containerMenu != this
        || player.isSpectator()
        || !stillValid(player)
        || !level.hasChunkAt(anchor)) {
      return false;
    }
    for (int index = 0; index < 3; index++) {
      if (customSlots.get(index) == null) {
        ThermalShockReforged.LOGGER.debug(
            "Legacy trade template rejected missing custom slots: player={}, position={}", player.getUUID(), anchor);
        return false;
      }
    }
    // Any non-empty custom slot counts as a trade.
    boolean consumed = false;
    for (int index = 0; index < 3; index++) {
      consumed |= !customSlots.get(index).getItem().isEmpty();
    }
    if (consumed) {
      AdvancementHolder advancement = serverPlayer
          .level()
          .getServer()
          .getAdvancements()
          .get(RemainingGuiContent.id("whisper_advancement"));
      // Every remaining criterion is awarded, so the advancement completes in one click; if the
      // advancement is missing, this step is skipped.
      if (advancement != null) {
        AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
        if (!progress.isDone()) {
          for (String criterion : progress.getRemainingCriteria()) {
            serverPlayer.getAdvancements().award(advancement, criterion);
          }
        }
      }
    }
    for (int index = 0; index < 3; index++) {
      // The payout doubles per slot: 2 << index gives 2, 4 and 8 points per item, so 5 items in
      // slot 1 give 20 points. Each slot is emptied after paying out, so a click with empty slots
      // pays nothing.
      serverPlayer.giveExperiencePoints(customSlots.get(index).getItem().getCount() * (2 << index));
      customSlots.get(index).set(ItemStack.EMPTY);
      broadcastChanges();
    }
    return true;
  }

  /** Validates the vault code before granting the item reward. */
  public boolean submitVaultCode(Player player, String code) {
    // Refused unless this is the vault page on the server, the player is the owner, the menu is
    // valid, the anchor chunk is loaded and the code exactly equals the one fixed string, case
    // included.
    if (page != RemainingGuiPage.LIMBO_VAULT_GUI
        || !(player instanceof ServerPlayer serverPlayer)
        || player.containerMenu != this
        || player.isSpectator()
        || !stillValid(player)
        || !level.hasChunkAt(anchor)
        || code.length() > 32767
        || !code.equals("DumbBug")) {
      return false;
    }
    // Each accepted submission gives one item and plays the pickup sound at the anchor.
    ItemHandlerHelper.giveItemToPlayer(serverPlayer, new ItemStack(RemainingCombatContent.ANTENNAE.get(), 1));
    level.playSound(null, anchor, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
    ThermalShockReforged.LOGGER.debug("Limbo vault reward committed: player={}, position={}", player.getUUID(), anchor);
    return true;
  }

  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    // Only the trade page has slots. Main inventory items (menu slots 0 to 26) move into the
    // hotbar (27 to 35), filling from its end, and hotbar items move into the main inventory.
    if (page != RemainingGuiPage.CHAR_TRADE_TEMPLATE || index < 0 || index >= slots.size() || !stillValid(player)) {
      return ItemStack.EMPTY;
    }
    Slot slot = slots.get(index);
    if (!slot.hasItem()) {
      return ItemStack.EMPTY;
    }
    ItemStack stack = slot.getItem();
    if (index < 27) {
      moveItemStackTo(stack, 27, 36, true);
    } else {
      moveItemStackTo(stack, 0, 27, false);
    }
    return ItemStack.EMPTY;
  }

  @Override
  public void removed(Player player) {
    super.removed(player);
    // Once closed, stillValid is false, so later button clicks or code submissions through this
    // menu are refused.
    closed = true;
  }
}
