// Stand-in for NeoForge's IndexModifier: sets the resource and amount at an index directly, outside any transaction.
package net.neoforged.neoforge.transfer;

@FunctionalInterface
public interface IndexModifier<T> {
    void set(int index, T resource, int amount);
}
