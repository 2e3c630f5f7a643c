// Stand-in for Minecraft's MobEffect: a status effect kind with category, colour, tick behaviour and attribute modifiers.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(Identifier id, double amount, AttributeModifier.Operation operation) {
        AttributeModifier create(int amplifier) { return new AttributeModifier(id, amount * (amplifier + 1), operation); }
    }

    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, Template> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    // Returns false to have the effect removed.
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }

    public void applyInstantenousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    public void onEffectAdded(LivingEntity entity, int amplifier) {}

    public boolean isInstantenous() { return false; }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    public String getDescriptionId() {
        // The key is built on every call and a slash in the path is kept as it is, unlike the
        // game, which caches the key, turns slashes into dots and names an unregistered effect
        // with a different fallback.
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new Template(id, amount, operation));
        return this;
    }

    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
        attributeModifiers.forEach((attribute, template) -> consumer.accept(attribute, template.create(amplifier)));
    }

    public void removeAttributeModifiers(AttributeMap attributes) {
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = attributes.getInstance(attribute);
            if (instance != null) instance.removeModifier(template.id());
        });
    }

    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = attributes.getInstance(attribute);
            if (instance != null) {
                instance.removeModifier(template.id());
                instance.addPermanentModifier(template.create(amplifier));
            }
        });
    }
}
