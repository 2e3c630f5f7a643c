/*
 * A container menu for the Benzor NPC dialog, with one instance per page. Non-spice pages only
 * navigate: clickMenuButton maps a button to the next page and asks BenzorMenus to open it. The
 * SPICE page adds three filtered input slots and the player inventory, and exchanges the inputs
 * for experience and the whisper advancement's criteria. A synced data slot tells the client
 * whether the blackpowder option is available, and leftover inputs go back to the player when the
 * menu closes.
 */
package com.hp.thermalshockreforged.content.npc.benzor;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class BenzorMenu extends AbstractContainerMenu {
  /**
   * SPICES[i] names the only item that input slot i accepts.
   */
  private static final String[] SPICES = {"adamantine_spice", "mithral_spice", "tourmaline_spice"};
  public final BenzorPage page;
  public final UUID npcUuid;
  public final int intro;
  private final int npcId;
  private final Player owner;
  private final Level level;
  private final SimpleContainer input = new SimpleContainer(3);
  /**
   * Holds 1 when blackpowder is allowed and 0 otherwise. It is set only on the server, recomputed
   * on every broadcast, and reaches the client through data slot sync.
   */
  private final DataSlot blackpowder = DataSlot.standalone();
  /**
   * changedPage blocks further clicks once a page switch has started. transaction blocks re-entry
   * during an exchange. closed ensures the inputs are returned only once.
   */
  private boolean changedPage;
  private boolean transaction;
  private boolean closed;

  public BenzorMenu(
      final BenzorPage page, final int id, final Inventory inventory, final int npcId, final UUID npcUuid, final int intro) {
    super(BenzorMenus.menu(page), id);
    this.page = page;
    this.npcId = npcId;
    this.npcUuid = npcUuid;
    this.intro = intro;
    owner = inventory.player;
    level = owner.level();
    addDataSlot(blackpowder);
    if (owner instanceof ServerPlayer server) blackpowder.set(BenzorMenus.blackpowder(server) ? 1 : 0);
    if (page != BenzorPage.SPICE) return;
    // The order in which slots are added fixes the indices quickMoveStack relies on: 0-2 are the
    // spice inputs, 3-29 the main inventory, and 30-38 the hotbar.
    for (int i = 0; i < 3; i++) {
      final int slotIndex = i;
      addSlot(new Slot(input, i, 59 + i * 36, 52) {
        @Override public boolean mayPlace(final ItemStack stack) {return BenzorMenu.accepts(slotIndex, stack);}
      });
    }
    // The +9 skips the hotbar's inventory indices 0-8, so row 0, column 0 maps to inventory slot
    // 9.
    for (int row = 0; row < 3; row++)
      for (int column = 0; column < 9; column++)
        addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
    for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 23 + column * 18, 157));
  }

  private static boolean accepts(final int index, final ItemStack stack) {
    return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem())
        .equals(BenzorContent.id(SPICES[index]));
  }

  public boolean blackpowderAllowed() {return blackpowder.get() != 0;}

  @Override
  public void broadcastChanges() {
    if (owner instanceof ServerPlayer server) blackpowder.set(BenzorMenus.blackpowder(server) ? 1 : 0);
    super.broadcastChanges();
  }

  private BenzorEntity npc() {
    // Checking the UUID as well as the numeric id keeps a different entity that later reuses the
    // id from counting as this NPC.
    return level.getEntity(npcId) instanceof BenzorEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
  }

  @Override
  public boolean stillValid(final Player player) {
    final BenzorEntity npc = npc();
    // 64.0 is a squared distance, so the player must stay within 8 blocks of the NPC.
    return !closed && player == owner && player.level() == level && player.isAlive()
        && npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
  }

  @Override
  public boolean clickMenuButton(final Player player, final int button) {
    if (changedPage || transaction || !(player instanceof ServerPlayer server)
        || player.containerMenu != this || !stillValid(player)) return false;
    if (page == BenzorPage.SPICE) {
      if (button != 0) return false;
      transaction = true;
      try {
        return exchange(server);
      } finally {
        transaction = false;
      }
    }
    // Only the first spice visit from MAIN routes through SPICE_INTRO. This is tracked by a
    // boolean in the player's persistent data.
    final boolean introduce = page == BenzorPage.MAIN && button == 1
        && !server.getPersistentData().getBooleanOr("thermal_shock_reforged_benzor_spice_introduced", false);
    final BenzorPage next = switch (page) {
      case MAIN -> button == 0 ? BenzorPage.INFO : button == 1 ? introduce ? BenzorPage.SPICE_INTRO : BenzorPage.SPICE : null;
      case INFO -> switch (button) {
        case 0 -> BenzorPage.SELF;
        case 1 -> BenzorPage.SPICE_INFO;
        case 2 -> BenzorPage.INFECTION;
        case 3 -> BenzorPage.BLIZZARD;
        // Availability is recomputed on the server at click time rather than read from the synced
        // slot.
        case 4 -> BenzorMenus.blackpowder(server) ? BenzorPage.BLACKPOWDER : null;
        default -> null;
      };
      case SPICE_INTRO -> button == 0 ? BenzorPage.SPICE : null;
      default -> button == 0 ? BenzorPage.INFO : null;
    };
    if (next == null) return false;
    changedPage = true;
    final boolean opened = BenzorMenus.open(server, npc(), next);
    // If the open fails, changedPage is reset so the player can click again. The intro flag is
    // written only after a successful open.
    if (!opened) changedPage = false;
    else if (introduce) server.getPersistentData().putBoolean("thermal_shock_reforged_benzor_spice_introduced", true);
    return opened;
  }

  /**
   * Weights come from 2 << i, giving 2, 4 and 8 experience per item for slots 0, 1 and 2. For
   * example, 3 adamantine and 1 tourmaline give 3*2 + 1*8 = 14. A wrong item in any slot, or all
   * slots empty, returns false with the input untouched.
   */
  private boolean exchange(final ServerPlayer player) {
    final int[] counts = new int[3];
    int experience = 0;
    for (int i = 0; i < 3; i++) {
      final ItemStack stack = input.getItem(i);
      if (!stack.isEmpty() && !accepts(i, stack)) return false;
      counts[i] = stack.getCount();
      experience += counts[i] * (2 << i);
    }
    if (experience <= 0) return false;
    // The advancement is looked up before the input is cleared, so a missing advancement leaves
    // the items in place.
    final AdvancementHolder advancement = player.level().getServer()
        .getAdvancements().get(BenzorContent.id("whisper_advancement"));
    if (advancement == null) {
      ThermalShockReforged.LOGGER.warn("Benzor exchange advancement missing; keeping input: player={}", player.getUUID());
      return false;
    }
    // The spices are consumed here. Awarding every remaining criterion completes the advancement,
    // and an already completed advancement gets nothing further.
    for (int i = 0; i < 3; i++) input.setItem(i, ItemStack.EMPTY);
    final AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
    if (!progress.isDone())
      for (final String criterion : progress.getRemainingCriteria())
        player.getAdvancements().award(advancement, criterion);
    player.giveExperiencePoints(experience);
    input.setChanged();
    broadcastChanges();
    ThermalShockReforged.LOGGER.debug("Benzor exchange committed: player={}, adamantine={}, mithral={}, tourmaline={}, xp={}",
        player.getUUID(), counts[0], counts[1], counts[2], experience);
    return true;
  }

  @Override
  public void removed(final Player player) {
    super.removed(player);
    // clearContainer hands the inputs back to the player, dropping whatever does not fit. Checking
    // closed keeps a second call to removed from running it twice.
    if (!closed && !level.isClientSide() && player == owner) clearContainer(player, input);
    closed = true;
  }

  @Override
  public ItemStack quickMoveStack(final Player player, final int index) {
    if (page != BenzorPage.SPICE || player != owner || closed || index < 0 || index >= slots.size())
      return ItemStack.EMPTY;
    final Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    final ItemStack stack = slot.getItem();
    final ItemStack original = stack.copy();
    if (index < 3) {
      // Input stacks move to the inventory, filled from the hotbar end. Inventory stacks first try
      // the inputs, where mayPlace admits only the matching spice, and otherwise move between the
      // main inventory (3-29) and the hotbar (30-38).
      if (!moveItemStackTo(stack, 3, 39, true)) return ItemStack.EMPTY;
      slot.onQuickCraft(stack, original);
    } else if (!moveItemStackTo(stack, 0, 3, false)) {
      if (index < 30) {
        if (!moveItemStackTo(stack, 30, 39, false)) return ItemStack.EMPTY;
      } else if (!moveItemStackTo(stack, 3, 30, false)) return ItemStack.EMPTY;
    }
    if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
    else slot.setChanged();
    // An unchanged count means nothing moved. Returning EMPTY stops the caller's repeated
    // shift-click loop.
    if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
    slot.onTake(player, stack);
    return original;
  }
}
