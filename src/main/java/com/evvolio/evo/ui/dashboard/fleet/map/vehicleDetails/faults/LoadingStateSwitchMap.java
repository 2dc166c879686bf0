/*
 * Holds one table that maps each ViewState ordinal to a small case number, filled once when the
 * class loads.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults;

import com.evvolio.evo.util.ui.ViewState;

/**
 * Lookup table from {@link ViewState} ordinals to switch case indexes.
 */
public final class LoadingStateSwitchMap {
    /**
     * The table is sized to the full ViewState count, so every ordinal is a valid index. LOADING,
     * ERROR, DATA and EMPTY map to 1 through 4, and any other constant keeps the default 0.
     */
    public static final int[] $SwitchMap$com$cnh$evo$util$ui$ViewState = new int[ViewState.values().length];

    static {
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.LOADING.ordinal()] = 1;
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.ERROR.ordinal()] = 2;
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.DATA.ordinal()] = 3;
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.EMPTY.ordinal()] = 4;
    }
}
