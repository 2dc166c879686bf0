/*
 * Maps a fleet to its name; a null name throws NullPointerException.
 */
package com.evvolio.evo.util.ui

import com.evvolio.evo.data.models.vehicles.Fleet

val FleetNameMapper: (Fleet) -> String = { it.name!! }
