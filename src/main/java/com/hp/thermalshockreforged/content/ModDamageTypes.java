/*
 * Holds resource keys for custom damage types. A key only names an entry; the damage type itself
 * is read from data, so lookups by this key succeed only when a matching definition is loaded.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Keys for this mod's custom {@link DamageType}s.
 */
public final class ModDamageTypes {
    public static final ResourceKey<DamageType> THERM_IFRAME_BYPASS = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "therm_iframe_bypass")
    );

    private ModDamageTypes() {
    }
}
