/*
 * Plain mutable holder of one song's equalizer settings, with a getter and a setter for each field
 * and no checks, so any int or flag is kept as given.
 */
package com.belvotia.equalizerplus.data.model;

/**
 * The equalizer controls saved for one song. The band values are slider progress values, the
 * reverb is the reverb spinner position.
 */
public class Equalizer {
    /**
     * Identifies the song these settings belong to; 0 until set.
     */
    private int songId;
    private int bassBoost;
    private int virtualizer;
    private int reverb;
    /**
     * Like the other band fields, a new instance holds progress 0, which on the band sliders is
     * the lowest level, not the middle 0 dB.
     */
    private int eq60Hz;
    private int eq230Hz;
    private int eq910Hz;
    private int eq36Hz;
    private int eq14Hz;
    /**
     * Whether these settings are switched on; false until set.
     */
    private boolean turnOn;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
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

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }
}
