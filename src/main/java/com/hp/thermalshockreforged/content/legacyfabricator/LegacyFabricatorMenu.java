/*
 * A menu for a legacy fabricator page that binds its two working slots to an item storage found on
 * a held item, an entity or a block entity, or falls back to a private two-slot buffer, with the
 * player inventory laid out beside them. Pressing button 0 on the ender tentacle page runs one
 * fixed fabrication recipe: it consumes player materials, takes an amount from slot 1 and writes
 * the product into slot 0. Context carries the binding from the opening data, stillValid re-checks
 * it before clicks, quick moves and crafts, and removed hands back buffer contents.
 */
package com.hp.thermalshockreforged.content.legacyfabricator;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class LegacyFabricatorMenu extends AbstractContainerMenu {
    /**
     * The button always crafts this one recipe, whatever the inventory holds.
     */
    private static final Identifier RECIPE =
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "fabrication/ender_tentacle");

    public final LegacyFabricatorContent.Page page;
    private final Player owner;
    private final Inventory inventory;
    private final Level level;
    private final BlockPos pos;
    private final ResourceHandler<ItemResource> storage;
    private final IndexModifier<ItemResource> modifier;
    /**
     * True only when a server-side capability was an ItemStacksResourceHandler with at least two
     * slots; the menu slots then write straight into that storage.
     */
    private final boolean bound;
    /**
     * A capability existed but was unsuitable; stillValid then returns false, so the menu closes
     * instead of working on a detached buffer.
     */
    private final boolean rejectedBinding;
    private final InteractionHand hand;
    private final ItemStack boundStack;
    private final Entity boundEntity;
    private final BlockEntity boundBlock;
    /**
     * Set for the length of a craft so clicks, quick moves and a nested button press are refused
     * until it ends.
     */
    private boolean transacting;
    /**
     * Guards removed against running twice, which would hand buffer contents back twice.
     */
    private boolean closed;

    public LegacyFabricatorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data,
            LegacyFabricatorContent.Page page) {
        // Client-side path: the binding is decoded from the bytes the server wrote when opening.
        this(id, inventory, Context.read(data), page);
    }

    private LegacyFabricatorMenu(int id, Inventory inventory, Context context, LegacyFabricatorContent.Page page) {
        super(page.type(), id);
        this.page = page;
        this.inventory = inventory;
        owner = inventory.player;
        level = owner.level();
        pos = context.pos().immutable();
        hand = context.hand();
        // The held stack is kept by reference; stillValid compares by identity, so replacing or
        // swapping it ends the menu.
        boundStack = hand == null ? ItemStack.EMPTY : owner.getItemInHand(hand);
        boundEntity = context.entityId() < 0 ? null : level.getEntity(context.entityId());
        // A block binding is considered only when neither a hand nor an entity was given, and only
        // in a loaded chunk.
        boundBlock = hand == null && context.entityId() < 0 && level.hasChunkAt(pos) ? level.getBlockEntity(pos) : null;
        ResourceHandler<ItemResource> capability = null;
        // Capabilities are looked up only on the server; the client always gets a fresh buffer and
        // sees the contents through slot synchronisation.
        if (!level.isClientSide()) {
            if (hand != null) capability = boundStack.getCapability(Capabilities.Item.ITEM, ItemAccess.forPlayerInteraction(owner, hand));
            else if (boundEntity != null) capability = boundEntity.getCapability(Capabilities.Item.ENTITY, null);
            else if (boundBlock != null) capability = level.getCapability(Capabilities.Item.BLOCK, pos, null);
        }
        bound = capability instanceof ItemStacksResourceHandler && capability.size() >= 2;
        rejectedBinding = capability != null && !bound;
        ItemStacksResourceHandler stacks = bound ? (ItemStacksResourceHandler)capability : new ItemStacksResourceHandler(2);
        storage = stacks;
        // Writes go directly through set, outside any transaction; the slots and the craft both
        // use this path.
        modifier = stacks::set;
        if (rejectedBinding) ThermalShockReforged.LOGGER.debug("Legacy fabrication binding rejected: page={}, position={}, player={}", page.id, pos, owner.getUUID());

        // Slot 0 is the output: nothing can be placed there, only taken.
        addSlot(new ResourceHandlerSlot(storage, modifier, 0, 186, 15) { @Override public boolean mayPlace(ItemStack itemStack) { return false; } });
        addSlot(new ResourceHandlerSlot(storage, modifier, 1, 15, 123));
        // Menu indices 2 to 28 map player inventory 9 to 35 and 29 to 37 map the hotbar 0 to 8;
        // quickMoveStack relies on these bounds.
        for (int y = 0; y < 3; y++) for (int x = 0; x < 9; x++) addSlot(new Slot(inventory, x + (y + 1) * 9, 43 + x * 18, 82 + y * 18));
        for (int x = 0; x < 9; x++) addSlot(new Slot(inventory, x, 43 + x * 18, 140));
    }

    public static boolean open(ServerPlayer player, BlockPos pos, LegacyFabricatorContent.Page page) {
        if (!player.isAlive() || !player.level().hasChunkAt(pos)) return false;
        // Menus opened here are always block-bound: no hand and entity id -1.
        Context context = new Context(pos.immutable(), null, -1);
        // Only the block position is written, so Context.read finds no trailing bytes and builds
        // the same block-bound context on the client.
        return player.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new LegacyFabricatorMenu(id, inventory, context, page),
                Component.translatable("gui.thermal_shock_reforged." + page.id + ".label_fabricator_guide")),
                byteBuf -> byteBuf.writeBlockPos(context.pos())).isPresent();
    }

    @Override
    public boolean stillValid(Player player) {
        // Any closed, rejected, foreign-player, dead or cross-level case fails before the binding
        // is checked.
        if (closed || rejectedBinding || player != owner || !player.isAlive() || player.level() != level) return false;
        if (!level.isClientSide() && bound) {
            if (hand != null) return owner.getItemInHand(hand) == boundStack;
            if (boundEntity != null) return boundEntity.isAlive() && boundEntity.level() == level;
            // 64.0 is a squared distance, so the player must stay within 8 blocks of the block's
            // centre.
            return boundBlock != null && !boundBlock.isRemoved() && level.hasChunkAt(pos)
                    && level.getBlockEntity(pos) == boundBlock && player.distanceToSqr(pos.getCenter()) <= 64.0;
        }
        // Unbound buffers and the client side pass on the owner checks alone.
        return true;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server player with this menu open may craft, with button 0, on the ender
        // tentacle page, and never while a craft is already running.
        if (!(player instanceof ServerPlayer) || player.containerMenu != this || id != 0
                || page != LegacyFabricatorContent.Page.ENDER_TENTACLE || transacting || !stillValid(player)) return false;
        transacting = true;
        try {
            RecipeHolder<?> holder = ((ServerLevel)level).recipeAccess()
                    .byKey(ResourceKey.create(Registries.RECIPE, RECIPE)).orElse(null);
            if (holder == null || !(holder.value() instanceof FabricationRecipe recipe)) return false;
            List<ItemStack> materials = new ArrayList<>(inventory.getContainerSize());
            // The materials are the live stacks of each player inventory index, so the plan's
            // indices line up with removeItem below.
            for (int i = 0; i < inventory.getContainerSize(); i++) materials.add(inventory.getItem(i));
            FabricationRecipe.Input input = new FabricationRecipe.Input(materials, stackIn(1));
            // A null plan means the materials are not present.
            int[] plan = recipe.removalPlan(input);
            if (plan == null) return false;
            ItemStack result = recipe.assemble(input), previous = stackIn(0);
            int existing = previous.isEmpty() ? 0 : previous.getCount();
            // The output limit is the lesser of slot 0's capacity for this item and its maximum
            // stack size.
            int limit = result.isEmpty() ? 0 : (int)Math.min(storage.getCapacityAsLong(0, ItemResource.of(result)), result.getMaxStackSize());
            // With 60 of the same item in slot 0, a limit of 64 and a result of 4, 4 > 4 is false
            // and the craft goes on; a result of 5 is refused. The energy check here is a dry run
            // that is rolled back.
            if (result.isEmpty() || !previous.isEmpty() && !ItemStack.isSameItemSameComponents(previous, result)
                    || result.getCount() > limit - existing || extractEnergy(recipe.energyCount(), false) != recipe.energyCount()) return false;
            // Only now is the amount taken for real; a shortfall still leaves everything
            // untouched.
            if (extractEnergy(recipe.energyCount(), true) != recipe.energyCount()) return false;
            // Materials are removed only after every check and the energy extraction have
            // succeeded.
            for (int i = 0; i < plan.length; i++) if (plan[i] > 0) inventory.removeItem(i, plan[i]);
            // The result is grown to the new total because set replaces slot 0's amount rather
            // than adding to it.
            result.grow(existing);
            modifier.set(0, ItemResource.of(result), result.getCount());
            // A bound block entity is marked changed so the new contents are saved.
            if (boundBlock != null && bound) boundBlock.setChanged();
            inventory.setChanged();
            broadcastChanges();
            level.playSound(null, pos, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1.0F, 2.0F);
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
            ThermalShockReforged.LOGGER.debug("Legacy fabrication completed: recipe={}, player={}, position={}", RECIPE, player.getUUID(), pos);
            return true;
        } finally { transacting = false; }
    }

    /**
     * Builds a stack from the slot's resource and amount.
     */
    private ItemStack stackIn(int slot) { return storage.getResource(slot).toStack(storage.getAmountAsInt(slot)); }
    // Extracts from slot 1; the transaction is only committed when requested and the full amount was taken.
    private int extractEnergy(int rf, boolean commit) {
        // A root transaction that is closed without commit rolls back, so a dry run or a partial
        // extraction leaves slot 1 unchanged.
        try (Transaction transaction = Transaction.openRoot()) {
            int result = storage.extract(1, storage.getResource(1), rf, transaction);
            if (commit && result == rf) transaction.commit();
            return result;
        }
    }

    /**
     * Clicks are dropped during a craft or once the binding is no longer valid.
     */
    @Override public void clicked(int slot, int button, ContainerInput action, Player player) {
        if (!transacting && stillValid(player)) super.clicked(slot, button, action, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Invalid indices, an invalid binding or a running craft move nothing.
        if (transacting || !stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        // From either working slot, items go into the player inventory, filling from the hotbar
        // end first.
        if (index < 2) {
            if (!moveItemStackTo(stack, 2, slots.size(), true)) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, original);
        } else if (!moveItemStackTo(stack, 1, 2, false)
                && (index < 29 ? !moveItemStackTo(stack, 29, slots.size(), true) : !moveItemStackTo(stack, 2, 29, false))) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        // Returning EMPTY when nothing moved stops the repeated shift-click loop in
        // AbstractContainerMenu.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public void removed(Player player) {
        // Runs at most once per menu.
        if (closed) return;
        closed = true;
        super.removed(player);
        // A bound storage keeps its own items; the client buffer only mirrors, so only the server
        // returns buffer contents.
        if (bound || !(player instanceof ServerPlayer serverPlayer)) return;
        for (int slot = 0; slot < 2; slot++) {
            ItemStack stack = stackIn(slot);
            // The slot is cleared before the stack is handed back, so the items exist in one place
            // only.
            modifier.set(slot, ItemResource.EMPTY, 0);
            if (!stack.isEmpty()) {
                // A live, connected player gets the items back in the inventory; otherwise they
                // are dropped into the world.
                if (serverPlayer.isAlive() && !serverPlayer.hasDisconnected()) inventory.placeItemBackInInventory(stack);
                else serverPlayer.drop(stack, false);
            }
        }
    }

    /**
     * A null hand means no held-item binding, and an entity id of -1 means no entity.
     */
    private record Context(BlockPos pos, InteractionHand hand, int entityId) {
        static Context read(RegistryFriendlyByteBuf byteBuf) {
            BlockPos position = byteBuf.readBlockPos();
            // Exactly one trailing byte is a hand: 0 selects the main hand, any other value the
            // off hand.
            if (byteBuf.readableBytes() == 1) return new Context(position, byteBuf.readByte() == 0
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, -1);
            if (byteBuf.readableBytes() > 1) {
                // With more bytes left, one byte is skipped and a varint entity id follows.
                byteBuf.readByte();
                return new Context(position, null, byteBuf.readVarInt());
            }
            // With no trailing bytes the menu is block-bound, matching what open writes.
            return new Context(position, null, -1);
        }
    }
}
