package com.brarovel.gotoshop.app.view.expandable;

/**
 * Gives the text that category titles show in bold (the current search).
 */
public interface SpannedProvider {

    String getBoldText();
}
