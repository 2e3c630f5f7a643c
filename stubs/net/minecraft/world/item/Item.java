// Stand-in for Minecraft's Item: an item kind with its default components and the use hooks the game calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.Enchantable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike, FeatureElement {
    public static final Codec<Holder<Item>> CODEC = BuiltInRegistries.ITEM.holderByNameCodec();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    // Filled by BlockItem; Block.asItem() reads it.
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    protected static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    protected static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final ResourceKey<Item> id;
    private final String descriptionId;
    private final Map<DataComponentType<?>, Object> components;
    private final Item craftingRemainingItem;
    private final boolean fireResistant;
    private final EntityType<?> spawnEggType;
    private final ResourceKey<JukeboxSong> jukeboxSong;
    private final ArmorMaterial armorMaterial;
    private final ArmorType armorType;

    public Item(Properties properties) {
        // Minecraft fails a missing id with a NullPointerException, not an IllegalStateException.
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.id = properties.id;
        this.descriptionId = properties.descriptionId != null ? properties.descriptionId
                : "item." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
        this.components = new LinkedHashMap<>(properties.components);
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.fireResistant = properties.fireResistant;
        this.spawnEggType = properties.spawnEggType;
        this.jukeboxSong = properties.jukeboxSong;
        this.armorMaterial = properties.armorMaterial;
        this.armorType = properties.armorType;
    }

    @Override public Item asItem() { return this; }

    // The key the item was built with (Properties.setId); the registry entry uses the same id.
    public ResourceKey<Item> getId() { return id; }

    @SuppressWarnings("unchecked")
    public <T> T getDefaultComponent(DataComponentType<? extends T> type) { return (T) components.get(type); }

    Map<DataComponentType<?>, Object> defaultComponents() { return components; }

    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public String getDescriptionId() { return descriptionId; }

    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(descriptionId);
    }

    public Component getName() { return Component.translatable(descriptionId); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public int getDefaultMaxStackSize() {
        Integer size = getDefaultComponent(DataComponents.MAX_STACK_SIZE);
        // Minecraft falls back to 1 when the component is absent; this stub falls back to 64,
        // which matters only once Properties.component has removed it.
        return size != null ? size : DEFAULT_MAX_STACK_SIZE;
    }

    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public boolean hasCraftingRemainingItem() { return craftingRemainingItem != null; }

    public boolean isFireResistant() { return fireResistant; }

    public EntityType<?> getSpawnEggType() { return spawnEggType; }

    public ResourceKey<JukeboxSong> getJukeboxSong() { return jukeboxSong; }

    public ArmorMaterial getArmorMaterial() { return armorMaterial; }

    public ArmorType getArmorType() { return armorType; }

    /**
     * Minecraft's Item gives an enchanted stack the glint; this stub never does.
     */
    public boolean isFoil(ItemStack stack) { return false; }

    // --- hooks the game calls ---

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        if (consumable != null) return consumable.startConsuming(player, stack, hand);
        // Minecraft next swaps a swappable EQUIPPABLE stack into its slot and starts blocking with
        // a BLOCKS_ATTACKS stack; this stub handles only consumables.
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.onConsume(level, entity, stack) : stack;
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}

    public void onStopUsing(ItemStack stack, LivingEntity entity, int count) {}

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        // A BLOCKS_ATTACKS stack gets 0 here and NONE in getUseAnimation; Minecraft gives it a
        // long blocking duration and the BLOCK animation.
        return consumable != null ? consumable.consumeTicks() : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.animation() : ItemUseAnimation.NONE;
    }

    // slot is null when the stack is in a non-equipment inventory slot
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (stack.has(DataComponents.TOOL) || stack.isDamageableItem()) stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0)
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        return true;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public void onCraftedBy(ItemStack stack, Player player) {}

    // NeoForge item extension hooks
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) { return false; }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.isSameItemSameComponents(oldStack, newStack);
    }

    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity target) { return false; }

    @Override public String toString() { return id.identifier().toString(); }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;
        private String descriptionId;
        private Item craftingRemainingItem;
        private boolean fireResistant;
        private EntityType<?> spawnEggType;
        private ResourceKey<JukeboxSong> jukeboxSong;
        private ArmorMaterial armorMaterial;
        private ArmorType armorType;

        public Properties() {
            // Minecraft starts items from its full set of common default components (lore,
            // enchantments, repair cost and more); this stub seeds only stack size and rarity.
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public ResourceKey<Item> getId() { return id; }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties food(FoodProperties food) { return food(food, Consumables.DEFAULT_FOOD); }

        public Properties food(FoodProperties food, Consumable consumable) {
            component(DataComponents.FOOD, food);
            return component(DataComponents.CONSUMABLE, consumable);
        }

        public Properties usingConvertsTo(Item item) { return component(DataComponents.USE_REMAINDER, new UseRemainder(new ItemStack(item))); }

        public Properties craftRemainder(Item item) { this.craftingRemainingItem = item; return this; }

        /**
         * Minecraft stores this as a DAMAGE_RESISTANT component against fire damage; here it is a
         * plain field, so the item's components do not show it.
         */
        public Properties fireResistant() { this.fireResistant = true; return this; }

        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, new Enchantable(value)); }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        public Properties overrideDescription(String descriptionId) { this.descriptionId = descriptionId; return this; }

        public Properties spawnEgg(EntityType<?> type) { this.spawnEggType = type; return this; }

        /**
         * Minecraft stores a JUKEBOX_PLAYABLE component and leaves the stack size alone; this stub
         * keeps the key in a field and also caps the stack at 1.
         */
        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) { this.jukeboxSong = song; return stacksTo(1); }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            this.armorMaterial = material;
            this.armorType = type;
            durability(type.getDurability(material.durability()));
            enchantable(material.enchantmentValue());
            // Minecraft also sets EQUIPPABLE and REPAIRABLE components for armor; this stub does
            // not.
            return attributes(material.createAttributes(type));
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return material.applySwordProperties(this, attackDamage, attackSpeed);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return material.applyToolProperties(this, net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe")), attackDamage, attackSpeed);
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        default HolderLookup.Provider registries() { return null; }

        default float tickRate() { return 20.0F; }

        static TooltipContext of(Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                // Minecraft takes tickRate from the level's tick rate manager; this stub keeps 20
                // for every level.
                @Override public HolderLookup.Provider registries() { return level.registryAccess(); }
            };
        }
    }
}
