package com.hp.thermalshockreforged;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Hands out item and block registers that expose the identifier being registered to the property
 * helpers below, so properties can be keyed inside a factory without passing the id around.
 */
public final class ModRegistration
{
    /**
     * There is one holder per kind and per thread. A block factory sees no item id, so calling
     * item() inside it throws.
     */
    private static final ThreadLocal<Identifier> ITEM = new ThreadLocal<>();
    private static final ThreadLocal<Identifier> BLOCK = new ThreadLocal<>();

    private ModRegistration()
    {
    }

    /**
     * The returned register is bound to a bus like any DeferredRegister. Its register(name, func)
     * override is where the scope gets set.
     */
    public static DeferredRegister.Items items(final String namespace)
    {
        return new Items(namespace);
    }

    public static DeferredRegister.Blocks blocks(final String namespace)
    {
        return new Blocks(namespace);
    }

    /**
     * Item properties stamped with their {@code ResourceKey} at creation rather than at registration.
     *
     * The key is taken from the identifier of the item currently being registered through a register
     * created by {@link #items(String)}. Calling this outside such a registration throws an
     * {@link IllegalStateException}.
     */
    public static Item.Properties item()
    {
        // Each call returns fresh properties, already keyed with the current item's id.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, current(ITEM, "item")));
    }

    /** Keys {@code properties} for the item currently being registered and returns it for chaining. */
    public static <P extends Item.Properties> P item(final P properties)
    {
        // Mutates and returns the same instance, so a subclass of Item.Properties keeps its type
        // for further chaining.
        properties.setId(ResourceKey.create(Registries.ITEM, current(ITEM, "item")));
        return properties;
    }

    /**
     * Properties for a block item that mirrors {@code block}'s translation key.
     *
     * The item reuses the block's own description id instead of getting a separate item key.
     */
    public static Item.Properties blockItem(final Block block)
    {
        // Needs an active item registration, since item() supplies the key. The block only
        // provides the description id.
        return blockItem(block, item());
    }

    /** As {@link #blockItem(Block)}, but applied to properties supplied by the caller. */
    public static Item.Properties blockItem(final Block block, final Item.Properties properties)
    {
        // No key is set here. Caller-supplied properties keep whatever id they already carry.
        return properties.overrideDescription(block.getDescriptionId());
    }

    /**
     * Block properties stamped with their {@code ResourceKey} at creation rather than at registration.
     *
     * The key is taken from the identifier of the block currently being registered through a register
     * created by {@link #blocks(String)}. Calling this outside such a registration throws an
     * {@link IllegalStateException}.
     */
    public static BlockBehaviour.Properties block()
    {
        // Starts from default block properties, and callers chain their own settings after the
        // key.
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, current(BLOCK, "block")));
    }

    private static Identifier current(final ThreadLocal<Identifier> holder, final String kind)
    {
        final Identifier id = holder.get();
        // Null means no scoped call is running on this thread, e.g. a factory invoked directly or
        // properties built in a static initializer.
        if(id == null)
            throw new IllegalStateException("Thermal Shock Reforged " + kind + " properties created outside of a deferred registration");
        return id;
    }

    /** Runs {@code supplier} with {@code id} exposed through {@code holder}, restoring any outer value afterwards. */
    private static <T> T scoped(final ThreadLocal<Identifier> holder, final Identifier id, final Function<Identifier, ? extends T> supplier)
    {
        // Saved so that a registration nested inside another of the same kind hands the outer id
        // back when it finishes.
        final Identifier previous = holder.get();
        holder.set(id);
        try
        {
            return supplier.apply(id);
        }
        finally
        {
            // remove() rather than set(null) leaves no entry on the thread once the outermost
            // registration ends.
            if(previous == null)
                holder.remove();
            else
                holder.set(previous);
        }
    }

    private static final class Items extends DeferredRegister.Items
    {
        private Items(final String namespace)
        {
            super(namespace);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(final String name, final Function<Identifier, ? extends I> func)
        {
            // The wrapper runs when the deferred entry is created, not when register is called. So
            // ITEM holds the id exactly while func builds the item.
            return super.register(name, id -> scoped(ITEM, id, func));
        }
    }

    private static final class Blocks extends DeferredRegister.Blocks
    {
        private Blocks(final String namespace)
        {
            super(namespace);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(final String name, final Function<Identifier, ? extends B> func)
        {
            // Same scoping as for items, using BLOCK.
            return super.register(name, id -> scoped(BLOCK, id, func));
        }
    }
}
