// Stand-in for Minecraft's ItemStack: an item, a count and a component patch over the item's defaults.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.tooltip.TooltipAppender;
import net.neoforged.neoforge.common.tooltip.TooltipLocation;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private static final Object REMOVED = new Object();

    // {"id": "ns:path", "count": n (default 1), "components": {"ns:type": value, "!ns:type": {}}}
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return decodeStack(ops, input).flatMap(s -> s.isEmpty() ? DataResult.error(() -> "Empty stack") : DataResult.success(Pair.of(s, input)));
        }
        @Override public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.error(() -> "Empty stack") : encodeStack(stack, ops);
        }
    };
    // Also accepts and writes the empty stack (as an empty map).
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return decodeStack(ops, input).map(s -> Pair.of(s, input));
        }
        @Override public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.emptyMap()) : encodeStack(stack, ops);
        }
    };
    /**
     * Both stream codecs pass through the map codecs, unlike Minecraft, which writes its own
     * binary layout of count, item and component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(OPTIONAL_CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
    private Entity entityRepresentation;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    // Shrinks unless the entity is a player with infinite materials (creative).
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.hasInfiniteMaterials()) shrink(amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public boolean is(Item item) { return getItem() == item; }

    public boolean is(ItemLike item) { return getItem() == item.asItem(); }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    // --- components ---

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        if (patch.containsKey(type)) {
            Object value = patch.get(type);
            return value == REMOVED ? null : (T) value;
        }
        return (T) item.defaultComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    public <T> T set(DataComponentType<T> type, T value) {
        if (isEmpty()) return null;
        T previous = get(type);
        if (value == null) return remove(type);
        if (Objects.equals(item.defaultComponents().get(type), value)) patch.remove(type); else patch.put(type, value);
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        T previous = get(type);
        if (item.defaultComponents().containsKey(type)) patch.put(type, REMOVED); else patch.remove(type);
        return previous;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    // The changes over the item's defaults: removed components map to null.
    public Map<DataComponentType<?>, Object> getComponentsPatch() {
        Map<DataComponentType<?>, Object> copy = new HashMap<>();
        patch.forEach((k, v) -> copy.put(k, v == REMOVED ? null : v));
        return copy;
    }

    public <T, C> T getCapability(ItemCapability<T, C> capability, C context) { return capability.getCapability(this, context); }

    public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }

    // --- stack size, damage, names ---

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    /**
     * No check for the unbreakable component here, unlike Minecraft, where an unbreakable stack is
     * not damageable.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage())); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public boolean nextDamageWillBreak() { return isDamageableItem() && getDamageValue() >= getMaxDamage() - 1; }

    // Damages the stack; when it breaks it shrinks by one and onBreak runs. Creative players take no damage.
    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity owner, Consumer<Item> onBreak) {
        // The amount is applied as given, unlike Minecraft, which first lets enchantments such as
        // Unbreaking change it.
        if (!isDamageableItem() || amount <= 0) return;
        if (owner instanceof Player player && player.hasInfiniteMaterials()) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel level) hurtAndBreak(amount, level, entity, item -> entity.onEquippedItemBroken(item, slot));
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /**
     * Enchantments do not raise the rarity here, unlike Minecraft, which lifts an enchanted stack
     * to a higher tier.
     */
    public Rarity getRarity() { return getOrDefault(DataComponents.RARITY, Rarity.COMMON); }

    /**
     * Skips the custom_name check, unlike Minecraft, whose getHoverName returns that component
     * when the stack has one.
     */
    public Component getHoverName() { return getItem().getName(this); }

    public Component getItemName() { return getItem().getName(this); }

    /**
     * Plain brackets here; Minecraft also colours the text by rarity and attaches a hover event
     * that shows the stack.
     */
    public Component getDisplayName() { return Component.literal("[").append(getHoverName()).append("]"); }

    public String getDescriptionId() { return getItem().getDescriptionId(); }

    public boolean isFoil() { return getItem().isFoil(this); }

    public Entity getEntityRepresentation() { return entityRepresentation; }

    public void setEntityRepresentation(Entity entity) { this.entityRepresentation = entity; }

    // --- hooks, forwarded to the item ---

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public boolean releaseUsing(Level level, LivingEntity entity, int timeLeft) { return getItem().releaseUsing(this, level, entity, timeLeft); }

    public void onUseTick(Level level, LivingEntity entity, int remaining) { getItem().onUseTick(level, entity, this, remaining); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public ItemUseAnimation getUseAnimation() { return getItem().getUseAnimation(this); }

    public void inventoryTick(Level level, Entity entity, EquipmentSlot slot) {
        if (level instanceof ServerLevel server) getItem().inventoryTick(this, server, entity, slot);
    }

    public void hurtEnemy(LivingEntity target, LivingEntity attacker) { getItem().hurtEnemy(this, target, attacker); }

    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) { getItem().postHurtEnemy(this, target, attacker); }

    public void mineBlock(Level level, BlockState state, BlockPos pos, LivingEntity miner) { getItem().mineBlock(this, level, state, pos, miner); }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    // Name, the item's own lines, NeoForge's registered appenders, then ItemTooltipEvent (listeners may add lines).
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // Uses the default display whatever the stack's tooltip_display component says, unlike
        // Minecraft.
        TooltipDisplay display = TooltipDisplay.DEFAULT;
        getItem().appendHoverText(this, context, display, lines::add, flag);
        TooltipAppender.appendAll(TooltipLocation.POST_CUSTOM, this, context, display, player, flag, lines::add);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    // --- comparison ---

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    @Override public String toString() { return getCount() + " " + getItem(); }

    // --- codec helpers ---

    private static <T> DataResult<ItemStack> decodeStack(DynamicOps<T> ops, T input) {
        DataResult<Map<String, T>> read = ops.getMapEntries(input);
        if (read.isError()) return DataResult.error(() -> "Not a stack: " + input);
        Map<String, T> map = read.getOrThrow();
        T idValue = map.get("id");
        if (idValue == null) return DataResult.success(EMPTY);
        DataResult<Holder<Item>> id = Item.CODEC.parse(ops, idValue);
        if (id.isError()) return DataResult.error(() -> "Unknown item: " + idValue);
        // Any number is taken as the count and a non-number falls back to 1, unlike Minecraft,
        // which rejects counts outside 1 to 99.
        int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
        ItemStack stack = new ItemStack(id.getOrThrow(), count);
        T components = map.get("components");
        if (components != null) {
            List<String> errors = new ArrayList<>();
            ops.getMapEntries(components).result().ifPresent(entries -> entries.forEach((key, value) -> {
                boolean removed = key.startsWith("!");
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed ? key.substring(1) : key));
                if (type == null) { errors.add("Unknown component " + key); return; }
                if (removed) { stack.remove(type); return; }
                readComponent(stack, type, ops, value, errors);
            }));
            if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
        }
        return DataResult.success(stack);
    }

    private static <V, T> void readComponent(ItemStack stack, DataComponentType<V> type, DynamicOps<T> ops, T value, List<String> errors) {
        Codec<V> codec = type.codec();
        if (codec == null) { errors.add("Component is not saved: " + type); return; }
        DataResult<V> parsed = codec.parse(ops, value);
        if (parsed.isError()) errors.add(parsed.errorMessage().orElse("bad component")); else stack.set(type, parsed.getOrThrow());
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<T> encodeStack(ItemStack stack, DynamicOps<T> ops) {
        Map<String, T> out = new LinkedHashMap<>();
        DataResult<T> id = Item.CODEC.encodeStart(ops, stack.getItemHolder());
        if (id.isError()) return DataResult.error(() -> "Unregistered item: " + stack.getItem());
        out.put("id", id.getOrThrow());
        if (stack.getCount() != 1) out.put("count", ops.createInt(stack.getCount()));
        Map<String, T> components = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.patch.entrySet()) {
            Identifier key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            Codec<Object> codec = (Codec<Object>) e.getKey().codec();
            if (key == null || codec == null) continue;
            if (e.getValue() == REMOVED) { components.put("!" + key, ops.emptyMap()); continue; }
            DataResult<T> value = codec.encodeStart(ops, e.getValue());
            if (value.isError()) return DataResult.error(() -> "Cannot save component " + key);
            components.put(key.toString(), value.getOrThrow());
        }
        if (!components.isEmpty()) out.put("components", ops.createMap(components));
        return DataResult.success(ops.createMap(out));
    }
}
