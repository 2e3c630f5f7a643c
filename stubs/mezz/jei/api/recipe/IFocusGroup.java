// Stand-in for JEI's IFocusGroup: the ingredients the viewer looks up (empty in the stand-in).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {};
}
