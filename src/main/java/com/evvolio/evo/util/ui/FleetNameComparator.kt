/*
 * Orders fleets by name; compareValues puts null names before any non-null name.
 */
package com.evvolio.evo.util.ui

import com.evvolio.evo.data.models.vehicles.Fleet

import java.util.Comparator

class FleetNameComparator : Comparator<Fleet> {
    override fun compare(o1: Fleet, o2: Fleet): Int = compareValues(o1.name, o2.name)
}
