/*
 * Plain mutable holder of one preset row, one field per column of the preset table, with a getter
 * and a setter each and no checks; its name doubles as its display text.
 */
package com.belvotia.equalizerplus.data.model;

/**
 * A named set of equalizer values. System presets ship with the app; the user's own have
 * {@code system} false and no picture ({@code drawable} 0).
 */
public class Preset {
    /**
     * The row id: 0 on a new preset until AppRepository.create stores the row and writes the
     * generated id back; update and delete find the row by it.
     */
    private int id;
    private String name;
    private int bassBoost;
    private int virtualizer;
    private int reverb;
    private int eq60Hz;
    private int eq230Hz;
    private int eq910Hz;
    private int eq36Hz;
    private int eq14Hz;
    /**
     * A 1-based index into DBUtils.PRESET_EQUALIZER_IMAGES, so system preset 1 shows the first
     * picture.
     */
    private int drawable;
    /**
     * Stored as 1 or 0, and the load query sorts on it to put system presets ahead of user
     * presets.
     */
    private boolean system;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(int bassBoost) {
        this.bassBoost = bassBoost;
    }

    public int getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(int virtualizer) {
        this.virtualizer = virtualizer;
    }

    public int getReverb() {
        return reverb;
    }

    public void setReverb(int reverb) {
        this.reverb = reverb;
    }

    public int getEq60Hz() {
        return eq60Hz;
    }

    public void setEq60Hz(int eq60Hz) {
        this.eq60Hz = eq60Hz;
    }

    public int getEq230Hz() {
        return eq230Hz;
    }

    public void setEq230Hz(int eq230Hz) {
        this.eq230Hz = eq230Hz;
    }

    public int getEq910Hz() {
        return eq910Hz;
    }

    public void setEq910Hz(int eq910Hz) {
        this.eq910Hz = eq910Hz;
    }

    public int getEq36Hz() {
        return eq36Hz;
    }

    public void setEq36Hz(int eq36Hz) {
        this.eq36Hz = eq36Hz;
    }

    public int getEq14Hz() {
        return eq14Hz;
    }

    public void setEq14Hz(int eq14Hz) {
        this.eq14Hz = eq14Hz;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * The preset spinner shows this.
     */
    @Override
    public String toString() {
        // Null for a preset whose name was never set.
        return name;
    }
}
