/*
 * Immutable display setting read from csmaster.properties: whether the game runs landscape.
 */
package com.cs.master.entity;

public class CSMasterConfig {
    private final boolean landscape;

    public CSMasterConfig(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
