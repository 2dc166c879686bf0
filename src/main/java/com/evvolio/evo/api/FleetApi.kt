/*
 * Retrofit interface for fleet, notification, profile and report endpoints. All but one return
 * LiveData<ApiResponse<…>>, so the Retrofit instance needs a call adapter that runs the request
 * and posts the wrapped result. acceptEula instead returns a plain Call that the caller must
 * execute or enqueue. Paged endpoints take a zero-based-by-default page index that callers step
 * through, while the report and alarm calls return single or non-paged bodies.
 */
package com.evvolio.evo.api

import androidx.lifecycle.LiveData
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.eula.EulaAcceptedRequestBody
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.data.models.notifications.NotificationResponse
import com.evvolio.evo.data.models.paging.NonPagedResponse
import com.evvolio.evo.data.models.paging.PagedResponse
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParameters
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import com.evvolio.evo.util.ui.TimeFormatter.utcFormat
import java.util.Date
import java.util.HashMap

/**
 * Paths here have no leading slash, so they resolve under the base URL path. The fault defaults
 * subtract 604800000 ms (7 × 24 × 3600 × 1000), format that instant as a UTC date (ASCII digits) and
 * append a fixed midnight time. These defaults are evaluated on each call.
 */
interface FleetApi {
    
    /**
     * page has no default, so each caller picks the page. disable-canfilter defaults to true, so a
     * call passing only page still sends disable-canfilter=true.
     */
    @GET("fleet-restapi/public/units")
    @Headers("Accept: application/json")
    fun getAllVehicleStatus(
        @Query("page") page: Int,
        @Query("disable-canfilter") disableCanfilter: Boolean = true
    ): LiveData<ApiResponse<PagedResponse<Vehicle>>>
    
    /**
     * id fills the {id} path segment, which Retrofit URL-encodes. The same disable-canfilter=true
     * default applies as in the unit list.
     */
    @GET("fleet-restapi/public/units/{id}")
    @Headers("Accept: application/json")
    fun getVehicleDetails(
        @Path("id") id: String,
        @Query("disable-canfilter") disableCanfilter: Boolean = true
    ): LiveData<ApiResponse<Vehicle>>
    
    // By default, faults since the start of the day one week ago
    @GET("fleet-restapi/public/faults")
    @Headers("Accept: application/json")
    fun getAllFaultsByVehicle(
        @Query("vehicleId") vehicleId: String,
        @Query("page") page: Int = 0,
        @Query("ts") ts: String =
            utcFormat("yyyy-MM-dd").format(Date(Date().time - 604800000)) + "T00:00:00.000Z"
    ): LiveData<ApiResponse<PagedResponse<Fault>>>
    
    // By default, faults since the start of the day one week ago
    @GET("fleet-restapi/public/faults")
    @Headers("Accept: application/json")
    fun getAllFaults(
        @Query("page") page: Int = 0,
        @Query("ts") ts: String =
            utcFormat("yyyy-MM-dd").format(Date(Date().time - 604800000)) + "T00:00:00.000Z"
    ): LiveData<ApiResponse<PagedResponse<Fault>>>
    
    /**
     * The Content-Type header is sent even though this GET has no body.
     */
    @GET("notification-manager/v1/users/{username}/notifications/vehicles")
    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    /**
     * tzOffset has no default and must be given. If only username and tzOffset are passed, the
     * request asks for days=7 and minSeverity=HIGH.
     */
    fun getFaultCount(
        @Path("username") username: String,
        @Query("tzOffset") tzOffset: Int,
        @Query("days") days: Int = 7,
        @Query("minSeverity") minSeverity: String = "HIGH"
    ): LiveData<ApiResponse<NotificationResponse>>
    
    /**
     * Takes no arguments; the path names the current user as "me" instead of a username.
     */
    @GET("profiles/v1/users/me")
    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    fun getUserProfile(): LiveData<ApiResponse<UserProfile>>
    
    /**
     * Unlike the list variants, start, end and step have no defaults here, so the caller formats
     * all three as strings.
     */
    @GET("fleet-reports-restapi/reports/fuel/{id}")
    @Headers("Accept: application/json")
    fun getFuelReport(
        @Path("id") id: String,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("step") step: String
    ): LiveData<ApiResponse<Fuel>>
    
    /**
     * Same shape as getFuelReport but for the duty report; all three range values are required.
     */
    @GET("fleet-reports-restapi/reports/duty/{id}")
    @Headers("Accept: application/json")
    fun getDutyReport(
        @Path("id") id: String,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("step") step: String
    ): LiveData<ApiResponse<Duty>>
    
    /**
     * The id list is sent as the request body and the reply is a String-keyed map of Fuel. The
     * start and end defaults are fixed literals, not computed per call like the fault defaults, so
     * omitting them always queries the same window. The step default is "3600".
     */
    @Headers("Accept: application/json")
    @POST("fleet-reports-restapi/reports/fuel")
    fun getFuelList(
        @Body vehicleIds: MutableList<String>,
        @Query("start") start: String = "2019-04-10T00:00:00Z",
        @Query("end") end: String = "2019-04-17T00:00:00Z",
        @Query("step") step: String = "3600"
    ): LiveData<ApiResponse<HashMap<String, Fuel>>>
    
    /**
     * Same as getFuelList but returns Duty values; its step default is "60", not "3600".
     */
    @Headers("Accept: application/json")
    @POST("fleet-reports-restapi/reports/duty")
    fun getDutyList(
        @Body vehicleIds: MutableList<String>,
        @Query("start") start: String = "2019-04-10T00:00:00Z",
        @Query("end") end: String = "2019-04-17T00:00:00Z",
        @Query("step") step: String = "60"
    ): LiveData<ApiResponse<HashMap<String, Duty>>>
    
    /**
     * Returns a raw Call, so nothing is sent until the caller executes or enqueues it. The body is
     * serialized by the configured converter.
     */
    @PATCH("profiles/v1/users/{username}/eula")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun acceptEula(
            @Path("username")
            username: String,
            @Body
            eulaAcceptedRequestBody: EulaAcceptedRequestBody
    ): Call<ResponseBody>
    
    /**
     * Shares its path with saveCustomParameters: GET reads the preferences, and the PATCH below
     * writes them.
     */
    @GET("fleet-restapi/public/user-preferences")
    @Headers("Accept: application/json")
    fun getCustomParameters(): LiveData<ApiResponse<CustomParameters>>

    @GET("fleet-restapi/public/units/allowed-parameters")
    @Headers("Accept: application/json")
    fun getAllowedParameters(@Query("vehicleTypeCode") vehicleTypeCode: MutableList<String>): LiveData<ApiResponse<List<VehicleTypeCustomParameters>>>

    /**
     * Sends the whole CustomParameters object and expects the stored preferences back in the same
     * shape.
     */
    @PATCH("fleet-restapi/public/user-preferences")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun saveCustomParameters(@Body body: CustomParameters): LiveData<ApiResponse<CustomParameters>>

    /**
     * size, onlyActive and limit are fixed in the path string, so callers cannot change them per
     * call.
     */
    @GET("fleet-restapi/public/alarms/can/history?size=2000&onlyActive=true&limit=2000")
    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    fun getCanPerformanceNotifications(): LiveData<ApiResponse<NonPagedResponse<CustomPerformanceNotification>>>

}
