// Stand-in for JEI's IJeiHelpers: access to the gui helper.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
