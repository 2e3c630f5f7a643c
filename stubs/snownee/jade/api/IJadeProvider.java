// Stand-in for Jade's IJadeProvider: every provider has a uid.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public interface IJadeProvider {
    Identifier getUid();
}
