/*
 * Holds one entry of a language list: a fixed name, an int flag, and a checked state that
 * setSelected changes. The name and flag are final, so only the checked state can change after
 * construction.
 */
package com.pelrara.StatusSaver.forWhatsapp.model;

/**
 * One row of the language list: its name, its flag and whether it is the chosen one.
 */
public class Language {
    private boolean checked;
    private final String name;
    private final int flag;

    public Language(boolean checked, String name, int flag) {
        this.checked = checked;
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
