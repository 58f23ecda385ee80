package com.brinoto.yzzk.dagger;

/**
 * A screen driven by a presenter.
 */
public interface IMvpView {
    /**
     * Relabels the screen in the app's current language.
     */
    void updateUIByCurrLanguageType();
}
