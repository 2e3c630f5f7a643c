// Stand-in for JEI's IJeiUserInput: the key or button pressed and whether it is only simulated.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiUserInput {
    InputConstants.Key getKey();
    boolean isSimulate();
}
