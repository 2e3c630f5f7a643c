package com.hp.thermalshockreforged.client.labmachinist;

/**
 * Animation frame of a dialogue. It is a mutable holder, so a screen that replaces another one of
 * the same dialogue can take over its clock by reference.
 */
public final class LabDialogueClock {
    public int frame;

    /**
     * A screen that owns a clock. The key tells whether two screens show the same dialogue.
     */
    public interface Owner {
        LabDialogueClock dialogueClock();

        String dialogueKey();
    }
}
