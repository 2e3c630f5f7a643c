// Stand-in for Minecraft's Player: inventory, abilities, food, cooldowns, experience, menus, attacking and interacting.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private int containerCounter;

    protected Player(Level level, String name, UUID uuid) { this(level, uuid, name); }

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED)
                .add(Attributes.ATTACK_KNOCKBACK).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.FLYING_SPEED, 0.05);
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return abilities.instabuild; }

    /**
     * Fixed at false in this stub, unlike Minecraft, where the server and client players take it
     * from their game mode, so there a spectator also skips the pickup loop in aiStep.
     */
    @Override
    public boolean isSpectator() { return false; }

    public boolean isLocalPlayer() { return false; }

    public boolean hasInfiniteMaterials() { return isCreative(); }

    public boolean canEat(boolean ignoreHunger) { return ignoreHunger || foodData.needsFood() || abilities.invulnerable; }

    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state); }

    /**
     * Only the held item, haste and being off the ground count in this stub; Minecraft also
     * applies efficiency, mining fatigue, the break speed attribute, the underwater penalty and a
     * break speed event.
     */
    public float getDestroySpeed(BlockState state) {
        float speed = getMainHandItem().getDestroySpeed(state);
        MobEffectInstance haste = getEffect(MobEffects.HASTE);
        if (haste != null) speed *= 1.0F + (haste.getAmplifier() + 1) * 0.2F;
        if (!onGround()) speed /= 5.0F;
        return speed;
    }

    // Statistics live on the server player; the base player keeps none.
    public void awardStat(Identifier stat, int amount) {}

    public void awardStat(Identifier stat) { awardStat(stat, 1); }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    // ---- equipment goes through the inventory ----
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND || slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR ? inventory.getEquipment(slot) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot.getType() == EquipmentSlot.Type.HAND || slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) inventory.setEquipment(slot, stack);
        else super.setItemSlot(slot, stack);
    }

    // ---- ticking ----
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide()) {
            foodData.tick(this);
            if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
            if (isSleeping()) tickSleep();
        }
        cooldowns.tick();
        inventory.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    // Walks at its movement speed; touching items, orbs and arrows picks them up.
    @Override
    public void aiStep() {
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
        if (isAlive() && !isSpectator() && !level().isClientSide())
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) entity.playerTouch(this);
    }

    @Override
    protected boolean isImmobile() { return isDeadOrDying() || isSleeping(); }

    // A player may use a portal again 10 ticks after the last one (other entities wait 300).
    @Override
    public int getDimensionChangingDelay() { return 10; }

    // ---- sleeping ----
    private BlockPos sleepingPos;
    private int sleepTimer;

    // Lies down in the bed at pos.
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos.immutable();
        sleepTimer = 0;
        setPose(Pose.SLEEPING);
    }

    @Override
    public boolean isSleeping() { return sleepingPos != null; }

    // Asleep for 100 ticks: the level may skip the night.
    public boolean isSleepingLongEnough() { return isSleeping() && sleepTimer >= 100; }

    // The sleeper wakes when day breaks or the bed is gone.
    private void tickSleep() {
        sleepTimer = Math.min(100, sleepTimer + 1);
        if (level().isBrightOutside() || !(level().getBlockState(sleepingPos).getBlock() instanceof BedBlock)) stopSleepInBed(false, true);
    }

    // Gets out of the bed (also when the player leaves it) and posts PlayerWakeUpEvent.
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        if (!isSleeping()) return;
        sleepingPos = null;
        sleepTimer = 0;
        setPose(Pose.STANDING);
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
    }

    // ---- menus ----
    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buffer -> {}); }

    // Builds the server menu; when a client runs for this player, the client menu and its screen open too.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // Minecraft's base player opens nothing and returns empty, and its server player sends an
        // open-screen packet; this stub builds the menu itself and, when a client player with the
        // same UUID exists, makes the client menu and screen directly.
        if (provider == null || level().isClientSide()) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        openClientMenu(menu, provider.getDisplayName(), extraData);
        return OptionalInt.of(containerCounter);
    }

    private void openClientMenu(AbstractContainerMenu menu, Component title, Consumer<RegistryFriendlyByteBuf> extraData) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null || minecraft.player == this || !minecraft.player.getUUID().equals(getUUID())) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraData.accept(buffer);
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, minecraft.player.getInventory(), buffer);
        MenuScreens.open(menu.getType(), clientMenu, title);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- experience ----
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- items ----
    public ItemEntity drop(ItemStack stack, boolean includeThrower) { return drop(stack, false, includeThrower); }

    /**
     * The randomly flag is ignored in this stub; in Minecraft it throws the stack in a random
     * direction, as on death.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly, boolean includeThrower) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel server)) return null;
        ItemEntity item = new ItemEntity(server, getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrower) item.setThrower(this);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        server.addFreshEntity(item);
        return item;
    }

    /**
     * Only mayBuild counts in this stub; Minecraft also lets a player without it use a stack whose
     * adventure-mode rule allows the target block.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }

    public void sendSystemMessage(Component message) {}

    public void sendOverlayMessage(Component message) {}

    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) sendOverlayMessage(message);
        else sendSystemMessage(message);
    }

    // ---- combat and interaction ----
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // No game rules are checked in this stub; in Minecraft they can also make players immune
        // to fall, fire, drowning and freeze damage.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    // A hit that deals nothing does not hurt a player.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No difficulty scaling in this stub; in Minecraft damage that scales with difficulty is
        // zeroed on peaceful, reduced on easy and raised by half on hard.
        return amount != 0.0F && super.hurtServer(level, source, amount);
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        // Only armor lowers the damage in this stub; Minecraft also applies resistance and
        // protection and uses up absorption before health.
        hurtAfterArmor(source, getDamageAfterArmorAbsorb(source, amount));
    }

    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable() || target.skipAttackInteraction(this) || !(level() instanceof ServerLevel server)) return;
        // The bare attribute is the damage in this stub; Minecraft also scales it by attack
        // cooldown and adds enchantments, critical hits, sweeps and fire aspect.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage <= 0.0F) return;
        ItemStack weapon = getMainHandItem();
        boolean hurt = target.hurtServer(server, damageSources().playerAttack(this), damage);
        if (!hurt) return;
        float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() ? 1.0F : 0.0F);
        if (knockback > 0.0F && target instanceof LivingEntity living) {
            float yaw = getYRot() * (float) (Math.PI / 180.0);
            living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
        }
        setLastHurtMob(target);
        if (target instanceof LivingEntity living && !weapon.isEmpty()) weapon.hurtEnemy(living, this);
    }

    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        return target.interact(this, hand);
    }

    /**
     * Drops everything in this stub even with the keep inventory rule on, and curse of vanishing
     * items drop too, unlike Minecraft.
     */
    @Override
    protected void dropEquipment(ServerLevel level) { inventory.dropAll(); }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return Math.min(experienceLevel * 7, 100); }

    @Override
    protected boolean isAlwaysExperienceDropper() { return true; }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        inventory.save(output.childrenList("Inventory"));
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
        output.putInt("foodLevel", foodData.getFoodLevel());
        abilities.addSaveData(output);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inventory.load(input.childrenListOrEmpty("Inventory"));
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        experienceProgress = input.getFloatOr("XpP", 0.0F);
        foodData.setFoodLevel(input.getIntOr("foodLevel", 20));
        abilities.loadSaveData(input);
    }
}
