/*
 * Describes one selectable entry. Name and id are fixed by the constructor, while the play and
 * choose flags are the only mutable state, changed through their setters by whatever code manages
 * a list of these items.
 */
package com.dalmelix.imessage.applemessage.pro.kyghjdhs;

public class SoundItem {

    private String name;
    private int id;
    private boolean play;
    private boolean choose;

    public SoundItem(String name, int id, boolean play, boolean choose) {
        this.name = name;
        this.id = id;
        this.play = play;
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isPlay() {
        return play;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
