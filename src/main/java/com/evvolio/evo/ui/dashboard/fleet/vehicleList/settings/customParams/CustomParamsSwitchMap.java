/*
 * Holds two lookup tables from ViewState ordinal to case number, each with the same values, both
 * built in one static initializer when the class loads.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams;

import com.evvolio.evo.util.ui.ViewState;

/**
 * Lookup tables from {@link ViewState} ordinals to switch case indexes.
 */
public final class CustomParamsSwitchMap {
    public static final int[] $SwitchMap$com$cnh$evo$util$ui$ViewState = new int[ViewState.values().length];
    /**
     * This field is a blank final, so Java requires the static block to assign it exactly once.
     */
    public static final int[] $SwitchMap$com$cnh$evo$util$ui$ViewState$;

    static {
        // Ordinals of any ViewState constants not listed here keep the default 0.
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.LOADING.ordinal()] = 1;
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.ERROR.ordinal()] = 2;
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.DATA.ordinal()] = 3;
        $SwitchMap$com$cnh$evo$util$ui$ViewState[ViewState.EMPTY.ordinal()] = 4;
        // It has the same size and the same 1 to 4 values as the first table, but it is a separate
        // array, so a write to one does not change the other.
        $SwitchMap$com$cnh$evo$util$ui$ViewState$ = new int[ViewState.values().length];
        $SwitchMap$com$cnh$evo$util$ui$ViewState$[ViewState.LOADING.ordinal()] = 1;
        $SwitchMap$com$cnh$evo$util$ui$ViewState$[ViewState.ERROR.ordinal()] = 2;
        $SwitchMap$com$cnh$evo$util$ui$ViewState$[ViewState.DATA.ordinal()] = 3;
        $SwitchMap$com$cnh$evo$util$ui$ViewState$[ViewState.EMPTY.ordinal()] = 4;
    }
}
