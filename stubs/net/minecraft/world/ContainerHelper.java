// Stand-in for Minecraft's ContainerHelper: stack-list helpers and saving item lists (non-empty stacks with their slot, under "Items").
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private record SlotStack(int slot, ItemStack stack) {
        /**
         * Writes the slot as an int and nests the stack under "item", while Minecraft's saved
         * entries keep the slot as a byte beside the stack's own fields, so saved data from the
         * two need not match.
         */
        static final Codec<SlotStack> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("Slot").forGetter(SlotStack::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(SlotStack::stack)
        ).apply(i, SlotStack::new));
    }

    private ContainerHelper() {}

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) { saveAllItems(output, items, true); }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean saveEmpty) {
        ValueOutput.TypedOutputList<SlotStack> list = output.list("Items", SlotStack.CODEC);
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) list.add(new SlotStack(i, items.get(i)));
        if (list.isEmpty() && !saveEmpty) output.discard("Items");
    }

    // Slots not in the saved list are left as they are.
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (SlotStack entry : input.listOrEmpty("Items", SlotStack.CODEC))
            if (entry.slot >= 0 && entry.slot < items.size()) items.set(entry.slot, entry.stack);
    }
}
