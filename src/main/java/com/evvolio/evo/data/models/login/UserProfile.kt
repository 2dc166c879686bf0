package com.evvolio.evo.data.models.login

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * A representation of a user's profile.
 *
 */
@Entity(tableName = "User_Profile_DbTable")
class UserProfile(id: String) {
    enum class CountryCode(val countryCode: String, val bdaEnabled: Boolean, val langCode: String) {
        FR("", true, ""),
        GB("", true, ""),
        IE("", true, ""),
        US("", false, ""),
        CA("", false, ""),
        IT("", true, ""),
        ES("", true, ""),
        AT("", true, ""),
        DE("", true, ""),
        DK("", true, "");

        companion object {
            fun from(findValue: String): CountryCode? =
                values().firstOrNull { it.countryCode == findValue }
        }
    }

    @PrimaryKey @field:SerializedName("id") var id: String = id

    /**
     * The first name of the user
     */
    @ColumnInfo(name = "firstName")
    @field:SerializedName("firstName")
    var firstName: String? = null

    /**
     * The first and last name of the user
     */
    @ColumnInfo(name = "fullName")
    @field:SerializedName("fullName")
    var fullName: String? = null

    /**
     * The last name of the user
     */
    @ColumnInfo(name = "lastName")
    @field:SerializedName("lastName")
    var lastName: String? = null

    /**
     * The email address of the user
     */
    @ColumnInfo(name = "email")
    @field:SerializedName("email")
    var email: String? = null

    /**
     * The phone number of the user
     */
    @ColumnInfo(name = "phone")
    @field:SerializedName("phone")
    var phone: String? = null

    /**
     * The language preference associated with the user
     */
    @ColumnInfo(name = "preferredLanguage")
    @field:SerializedName("preferredLanguage")
    var preferredLanguage: String? = null

    /**
     * The date format (dd/MM/yyyy or MM/dd/yyyy)
     */
    @ColumnInfo(name = "preferredDateTime")
    @field:SerializedName("preferredDateTime")
    var preferredDateTime: String? = null

    /**
     * The time zone
     */
    @ColumnInfo(name = "preferredTimeZone")
    @field:SerializedName("preferredTimeZone")
    var preferredTimeZone: String? = null

    /**
     * The UOM preference associated with the user (metric or imperial)
     */
    @ColumnInfo(name = "preferredUOM")
    @field:SerializedName("preferredUOM")
    var preferredUom: String? = null

    /**
     * The currency preference associated with the user (USD)
     */
    @ColumnInfo(name = "preferredCurrency")
    @field:SerializedName("preferredCurrency")
    var preferredCurrency: String? = null

    /**
     * The brand
     */
    @ColumnInfo(name = "brand")
    @field:SerializedName("brand")
    var brand: String? = null

    /**
     * Is a dealer?
     */
    @ColumnInfo(name = "isDealer")
    @field:SerializedName("isDealer")
    var isDealer: Boolean? = null

    /**
     * The company functional id
     */
    @ColumnInfo(name = "companyId")
    @field:SerializedName("companyId")
    var companyId: String? = null

    /**
     * The company name
     */
    @ColumnInfo(name = "companyName")
    @field:SerializedName("companyName")
    var companyName: String? = null

    /**
     * The first part of the user's address.
     */
    @ColumnInfo(name = "addressLine1")
    @field:SerializedName("addressLine1")
    var addressLine1: String? = null

    /**
     * The second part of the user's address, which may be an apartment number or other such data.
     */
    @ColumnInfo(name = "addressLine2")
    @field:SerializedName("addressLine2")
    var addressLine2: String? = null

    /**
     * The city of the user's address.
     */
    @ColumnInfo(name = "city")
    @field:SerializedName("city")
    var city: String? = null

    /**
     * The county of the user's address.
     */
    @ColumnInfo(name = "county")
    @field:SerializedName("county")
    var county: String? = null

    /**
     * The zip code of the user's address.
     */
    @ColumnInfo(name = "zipCode")
    @field:SerializedName("zipCode")
    var zipCode: String? = null

    /**
     * The country code of the user's address.
     */
    @ColumnInfo(name = "countryCode")
    @field:SerializedName("countryCode")
    var countryCode: String? = null

    @ColumnInfo(name = "eulaAccepted")
    @field:SerializedName("eulaAccepted")
    var eulaAccepted: Boolean? = null
}
