// Stand-in for NeoForge's Resource: an immutable kind of thing a ResourceHandler stores (e.g. an item with its components).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
