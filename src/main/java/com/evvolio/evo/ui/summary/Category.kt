/*
 * Serializable holder for a vehicle-type key and its nullable selection state.
 */
package com.evvolio.evo.ui.summary

import java.io.Serializable

class Category(name: String, selected: Boolean?, val key: String) : Serializable {
    var selected: Boolean? = selected
}
