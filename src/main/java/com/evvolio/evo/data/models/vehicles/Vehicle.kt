/*
 * Vehicle model parsed from JSON by Gson and stored by Room in the "vehicles" table. Identity
 * rests on id alone, and state flags are derived from the nested capabilities, status and
 * lastUpdate.
 */
package com.evvolio.evo.data.models.vehicles

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

@Entity(tableName = "vehicles")
/**
 * Data class that represents a Vehicle object in the model.
 */
data class Vehicle(

    @PrimaryKey
    @SerializedName("id") var id: String

) : Serializable {

    @Ignore
    @SerializedName("brand")
    var brand: String? = null
    @Ignore
    @SerializedName("brandCode")
    var brandCode: String? = null
    @Ignore
    @SerializedName("companyName")
    var companyName: String? = null
    @Ignore
    @SerializedName("fleets")
    var fleets: List<Fleet>? = null
    @Ignore
    @SerializedName("heading")
    var heading: Int? = null
    @Ignore
    @SerializedName("lastUpdate")
    var lastUpdate: Date? = null
    /**
     * Parsed with LocationPointAdapter, so the JSON value must be a two-number array, not an
     * object.
     */
    @Ignore
    @JsonAdapter(LocationPointAdapter::class)
    @SerializedName("location")
    var location: LocationPoint? = null
    @Ignore
    @SerializedName("model")
    var model: String? = null
    @Ignore
    @SerializedName("modelIcon")
    var modelIcon: String? = null
    /**
     * Filled from the JSON key "name", not from "vehicleName".
     */
    @Ignore
    @SerializedName("name")
    var vehicleName: String? = null
    @SerializedName("serialNumber")
    var serialNumber: String? = null
    @Ignore
    @SerializedName("speed")
    var speed: Double? = null
    @Ignore
    @SerializedName("status")
    var status: Status? = null
    @Ignore
    @SerializedName("type")
    var type: Type? = null
    @Ignore
    @SerializedName("recentFaults")
    var recentFaults: Int? = null
    @Ignore
    @SerializedName("parameters")
    var parameters: List<VehicleParameters>? = null
    @Ignore
    @SerializedName("capabilities")
    var capabilities: VehicleCapabilities? = null
    @Ignore
    @SerializedName("customParamOneCode")
    var customParamOneCode: String? = null
    @Ignore
    @SerializedName("customParamTwoCode")
    var customParamTwoCode: String? = null
    @Ignore
    var fleet: Fleet? = null
    @Ignore
    var avgFuelRateValue: Double? = null
    @Ignore
    var fuelLevelValue: Double? = null
    @Ignore
    var highLevelFaults: Int? = null
    @Ignore
    var statusValue: Int? = null


    /**
     * Method that creates a shallow copy of this object.
     * Referenced objects are shared; capabilities, avgFuelRateValue, fuelLevelValue,
     * highLevelFaults and statusValue are not copied.
     */
    fun copy(): Vehicle {
        // The constructor takes only id, so each other field is copied by hand. A new property
        // stays null in the copy unless it gets its own line here.
        val clonedVehicle = Vehicle(id)
        clonedVehicle.brand = brand
        clonedVehicle.brandCode = brandCode
        clonedVehicle.companyName = companyName
        clonedVehicle.fleets = fleets
        clonedVehicle.fleet = fleet
        clonedVehicle.heading = heading
        clonedVehicle.lastUpdate = lastUpdate
        clonedVehicle.location = location
        clonedVehicle.model = model
        clonedVehicle.modelIcon = modelIcon
        clonedVehicle.vehicleName = vehicleName
        clonedVehicle.parameters = parameters
        clonedVehicle.serialNumber = serialNumber
        clonedVehicle.speed = speed
        clonedVehicle.status = status
        clonedVehicle.type = type
        clonedVehicle.recentFaults = recentFaults
        clonedVehicle.customParamOneCode = customParamOneCode
        clonedVehicle.customParamTwoCode = customParamTwoCode
        return clonedVehicle
    }

    /**
     * @return has the vehicle archived or not.
     */
    val isArchived: Boolean
        get() = this.capabilities?.deviceType == null

    /**
     * @return Returns true if the vehicle has expired or not if not, false.
     */
    val isExpired: Boolean
        get() = this.capabilities?.isSubExpired ?: false

    /**
     * @return has the vehicle lost connection
     */
    val isVehicleInLostConnection: Boolean
        get() {
            // Each condition must hold. isConnected must be exactly false, so null does not count.
            // The status name must not be "OFF". capabilities.deviceType must be set, the
            // subscription must not be expired, and lastUpdate must be non-null. E.g.
            // isConnected=false with lastUpdate null gives false, because the vehicle counts as
            // waiting instead.
            return this.capabilities?.isConnected == false &&
                this.status?.name != Status.OFF &&
                !isArchived &&
                !isExpired &&
                !isWaitingForConnection
        }

    /**
     * @return is waiting connection for vehicle
     */
    val isWaitingForConnection: Boolean
        // checks if no update time has been received for the vehicle
        get() = this.lastUpdate == null


    /**
     * Replaces the data-class equality, so two instances with the same id are equal even when
     * status, location or other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Vehicle -> false
            else -> id == other.id
        }
    }

    /**
     * Hashes only id, to match equals, which keeps vehicles usable as set members or map keys
     * after their other fields change.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Shows only id, not the other fields.
     */
    override fun toString(): String {
        return "Vehicle(id=$id)"
    }
}
