// Stand-in for the app's three web services (portal sign-on, identity/OAuth, fleet API): one HTTP server on 127.0.0.1 serving the data file stubs/server/standin-data.json.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Portal and identity paths are served from the root, the fleet API under /prod/, so one base URL serves all three.
 * Users sign in with the passwords of the data file: "identity" users with the password grant, "portal" users
 * (dealers) through the portal's single sign-on steps. Tokens, sessions, custom parameters and EULA acceptance
 * are kept in memory. Dates in the data file are given relative to now (minutesAgo, hoursAgo).
 */
class StandInServer(private val port: Int = 0, dataFile: File = File("stubs/server/standin-data.json")) {
    private val gson = Gson()
    private val data = JsonParser().parse(dataFile.readText()).asJsonObject
    private val users = data.getAsJsonArray("users").map { it.asJsonObject }
    private val vehicles = data.getAsJsonArray("vehicles").map { it.asJsonObject }
    private val pageSize = data.get("pageSize").asInt

    /** Seconds an access token lives; tests may shorten it. */
    var tokenLifetime = data.get("tokenLifetimeSeconds").asInt

    // keyed by what the request sends, which may be missing (null)
    private fun <V> store(): MutableMap<String?, V> = Collections.synchronizedMap(HashMap())
    private val portalSessions = store<Boolean>()
    private val pdSessions = store<JsonObject>()
    private val samlResponses = store<JsonObject>()
    private val identitySessions = store<JsonObject>()
    private val codes = store<JsonObject>()
    private val accessTokens = store<Pair<JsonObject, Instant>>()
    private val refreshTokens = store<JsonObject>()
    private val preferences = store<JsonElement>()
    private val eulaAccepted = store<Boolean>()

    private var http: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:${http!!.address.port}/"

    /** Starts serving (again on the same port after [stop]) and returns the base URL (the app's "evo.server" setting). */
    fun start(): String {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), http?.address?.port ?: port), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            executor = Executors.newCachedThreadPool()
            start()
        }
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
    }

    private class Reply(val code: Int, val body: String = "", val type: String = "application/json",
                        val headers: Map<String, String> = emptyMap())

    private fun json(code: Int, body: Any) = Reply(code, if (body is JsonElement) body.toString() else gson.toJson(body))
    private fun error(code: Int, error: String, description: String) =
        json(code, mapOf("error" to error, "error_description" to description))

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: Exception) {
            error(400, "bad_request", e.toString())
        }
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.responseHeaders.add("Content-Type", reply.type)
        val bytes = reply.body.toByteArray()
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val query = params(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val cookies = cookies(exchange.requestHeaders.getFirst("Cookie"))
        return when {
            path == "/DPLogin/Login.do" && method == "GET" -> portalLoginPage()
            path == "/DPLogin/Login.do" && method == "POST" -> portalLogin(cookies, params(body))
            path == "/DPLogin/Sso.do" && method == "POST" -> portalSso(cookies)
            path == "/login/callback" && method == "POST" -> identityCallback(params(body))
            path == "/authorize" && method == "GET" -> authorize(cookies, query)
            path == "/oauth/token" && method == "POST" -> token(JsonParser().parse(body).asJsonObject)
            path.startsWith("/prod/") -> {
                val user = bearer(exchange.requestHeaders.getFirst("Authorization"))
                    ?: return error(401, "invalid_token", "Missing, unknown or expired access token")
                fleet(method, path.removePrefix("/prod/").split("/"), query, body, user)
            }
            else -> error(404, "not_found", "$method $path")
        }
    }

    // Portal single sign-on

    private fun portalLoginPage(): Reply {
        val session = UUID.randomUUID().toString()
        portalSessions[session] = true
        return Reply(200, "<html><form method=\"post\" action=\"/DPLogin/Login.do\"></form></html>", "text/html",
            mapOf("Set-Cookie" to "JSESSIONID=$session; Path=/DPLogin; HttpOnly"))
    }

    private fun portalLogin(cookies: Map<String, String>, form: Map<String, List<String>>): Reply {
        if (portalSessions[cookies["JSESSIONID"]] == null) return Reply(200, "<html>session.expired.error</html>", "text/html")
        val user = user(form["username"]?.firstOrNull(), "portal")
            ?: return Reply(200, "<html>usernotfound.error</html>", "text/html")
        if (user.get("password").asString != form["password"]?.firstOrNull()) {
            return Reply(200, "<html>passwordincorrect.error</html>", "text/html")
        }
        val session = UUID.randomUUID().toString()
        pdSessions[session] = user
        return Reply(302, "", "text/html", mapOf("Location" to "/DPLogin/Sso.do", "Set-Cookie" to "PD-S-SESSION-ID=$session; Path=/; Secure"))
    }

    private fun portalSso(cookies: Map<String, String>): Reply {
        val user = pdSessions[cookies["PD-S-SESSION-ID"]] ?: return Reply(403, "<html>not signed in</html>", "text/html")
        val saml = UUID.randomUUID().toString().toByteArray().let { java.util.Base64.getEncoder().encodeToString(it) }
        samlResponses[saml] = user
        return Reply(200, "<html><form method=\"post\" action=\"/login/callback\">" +
                "<input type=\"hidden\" name=\"SAMLResponse\" value=\"$saml\"/></form></html>", "text/html")
    }

    // Identity

    private fun identityCallback(form: Map<String, List<String>>): Reply {
        val user = samlResponses.remove(form["SAMLResponse"]?.firstOrNull()) ?: return error(400, "invalid_request", "Unknown SAMLResponse")
        val session = UUID.randomUUID().toString()
        identitySessions[session] = user
        return Reply(302, "", "text/html", mapOf("Location" to "/authorize/resume", "Set-Cookie" to "auth0=$session; Path=/; HttpOnly"))
    }

    private fun authorize(cookies: Map<String, String>, query: Map<String, List<String>>): Reply {
        val user = identitySessions[cookies["auth0"]] ?: return error(401, "login_required", "No identity session")
        val code = UUID.randomUUID().toString().replace("-", "")
        codes[code] = user
        val location = "${query["redirect_uri"]?.firstOrNull()}?code=$code&state=${query["state"]?.firstOrNull()}"
        return Reply(302, "Found. Redirecting to $location", "text/plain", mapOf("Location" to location))
    }

    private fun token(request: JsonObject): Reply {
        val grant = request.get("grant_type")?.asString
        // Of the request this reads only grant_type, username, password, code and refresh_token.
        // It ignores client_id and realm, which Auth0 checks, and the password grant always looks
        // only at users of the "identity" connection, whatever realm is sent.
        val user = when (grant) {
            "http://auth0.com/oauth/grant-type/password-realm" ->
                user(request.get("username")?.asString, "identity")
                    ?.takeIf { it.get("password").asString == request.get("password")?.asString }
                    ?: return error(403, "invalid_grant", "Invalid username or password")
            "authorization_code" -> codes.remove(request.get("code")?.asString)
                ?: return error(403, "invalid_grant", "Invalid authorization code")
            "refresh_token" -> {
                val user = refreshTokens[request.get("refresh_token")?.asString]
                    ?: return error(403, "invalid_grant", "Unknown or invalid refresh token.")
                return json(200, mapOf("access_token" to accessToken(user), "expires_in" to tokenLifetime,
                    "scope" to "openid offline_access", "id_token" to UUID.randomUUID().toString(), "token_type" to "Bearer"))
            }
            else -> return error(400, "unsupported_grant_type", "$grant")
        }
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = user
        return json(200, mapOf("access_token" to accessToken(user), "expires_in" to tokenLifetime,
            "token_type" to "Bearer", "refresh_token" to refresh))
    }

    private fun accessToken(user: JsonObject): String {
        val token = UUID.randomUUID().toString()
        accessTokens[token] = user to Instant.now().plusSeconds(tokenLifetime.toLong())
        return token
    }

    private fun bearer(header: String?): JsonObject? {
        val (user, expires) = accessTokens[header?.removePrefix("Bearer ")] ?: return null
        return user.takeIf { Instant.now().isBefore(expires) }
    }

    // Fleet API

    private fun fleet(method: String, path: List<String>, query: Map<String, List<String>>, body: String, user: JsonObject): Reply {
        val email = profile(user).get("email").asString
        val own = vehicles.filter { vehicle ->
            vehicle.getAsJsonArray("fleets").any { fleet -> user.getAsJsonArray("fleets").contains(fleet.asJsonObject.get("id")) }
        }.map { vehicleJson(it) }
        fun page() = query["page"]?.firstOrNull()?.toInt() ?: 0
        fun instant(name: String) = Instant.parse(query[name]!!.first())
        fun step() = query["step"]!!.first().toLong()
        return when {
            method == "GET" && path == listOf("fleet-restapi", "public", "units") -> paged(own, page(), "fleet-restapi/public/units", "&disable-canfilter=true")
            method == "GET" && path == listOf("fleet-restapi", "public", "units", "allowed-parameters") ->
                json(200, data.getAsJsonArray("allowedParameters").filter { it.asJsonObject.get("code").asString in query["vehicleTypeCode"].orEmpty() })
            method == "GET" && path.size == 4 && path.take(3) == listOf("fleet-restapi", "public", "units") ->
                own.find { it.get("id").asString == path[3] }?.let { json(200, it) } ?: error(404, "not_found", "No unit ${path[3]}")
            method == "GET" && path == listOf("fleet-restapi", "public", "faults") -> {
                val since = query["ts"]?.firstOrNull()?.let { Instant.parse(it) } ?: Instant.EPOCH
                val vehicleId = query["vehicleId"]?.firstOrNull()
                val faults = faults(own).filter { (vehicleId == null || it.get("vehicleId").asString == vehicleId) && received(it) >= since }
                paged(faults, page(), "fleet-restapi/public/faults", vehicleId?.let { "&vehicleId=$it" } ?: "")
            }
            method == "GET" && path.take(3) == listOf("notification-manager", "v1", "users") && path.last() == "vehicles" -> {
                if (URLDecoder.decode(path[3], "UTF-8") != email) return error(403, "forbidden", "Not your notifications")
                notifications(faults(own), query["tzOffset"]!!.first().toLong(), query["days"]!!.first().toLong(), query["minSeverity"]!!.first())
            }
            method == "GET" && path == listOf("profiles", "v1", "users", "me") ->
                json(200, profile(user).deepCopy().apply { addProperty("eulaAccepted", eulaAccepted[email] ?: get("eulaAccepted").asBoolean) })
            method == "PATCH" && path.size == 5 && path.take(3) == listOf("profiles", "v1", "users") && path[4] == "eula" -> {
                if (URLDecoder.decode(path[3], "UTF-8") != email) return error(403, "forbidden", "Not your profile")
                eulaAccepted[email] = JsonParser().parse(body).asJsonObject.get("eulaAccepted").asBoolean
                json(200, mapOf("eulaAccepted" to eulaAccepted[email]))
            }
            method == "GET" && path == listOf("fleet-restapi", "public", "user-preferences") ->
                json(200, preferences[email] ?: user.get("preferences"))
            method == "PATCH" && path == listOf("fleet-restapi", "public", "user-preferences") -> {
                preferences[email] = JsonParser().parse(body)
                json(200, preferences[email]!!)
            }
            method == "GET" && path == listOf("fleet-restapi", "public", "alarms", "can", "history") -> {
                val ids = own.map { it.get("id").asString }
                val onlyActive = query["onlyActive"]?.firstOrNull() == "true"
                val alarms = data.getAsJsonArray("alarms").map { it.asJsonObject }
                    .filter { it.get("vehicleId").asString in ids && (!onlyActive || it.get("active").asBoolean) }
                    .take(query["limit"]?.firstOrNull()?.toInt() ?: Int.MAX_VALUE)
                    .map { alarm -> alarm.deepCopy().apply { addProperty("notificationDate", ago(remove("hoursAgo").asLong, ChronoUnit.HOURS).toString()); remove("active") } }
                json(200, mapOf("content" to alarms))
            }
            path.size == 4 && path.take(3) == listOf("fleet-reports-restapi", "reports", path[2]) && method == "GET" -> {
                val vehicle = own.find { it.get("id").asString == path[3] } ?: return error(404, "not_found", "No unit ${path[3]}")
                json(200, report(path[2], vehicle, instant("start"), instant("end"), step()) ?: return error(404, "not_found", path[2]))
            }
            path.size == 3 && path.take(2) == listOf("fleet-reports-restapi", "reports") && method == "POST" -> {
                val ids = JsonParser().parse(body).asJsonArray.map { it.asString }
                json(200, own.filter { it.get("id").asString in ids }
                    .associate { it.get("id").asString to (report(path[2], it, instant("start"), instant("end"), step()) ?: return error(404, "not_found", path[2])) })
            }
            else -> error(404, "not_found", "$method /prod/${path.joinToString("/")}")
        }
    }

    private fun paged(items: List<JsonObject>, page: Int, path: String, extra: String): Reply {
        val pages = (items.size + pageSize - 1) / pageSize
        val links = JsonArray()
        links.add(link("self", "${baseUrl}prod/$path?page=$page$extra"))
        if (page + 1 < pages) links.add(link("next", "${baseUrl}prod/$path?page=${page + 1}$extra"))
        return json(200, JsonObject().apply {
            add("content", gson.toJsonTree(items.drop(page * pageSize).take(pageSize)))
            add("links", links)
            add("page", gson.toJsonTree(mapOf("number" to page, "size" to pageSize, "totalElements" to items.size, "totalPages" to pages)))
        })
    }

    private fun link(rel: String, href: String) = JsonObject().apply {
        addProperty("rel", rel); addProperty("href", href); addProperty("templated", false)
    }

    /** A vehicle as the API sends it: the data file's entry with its last update made absolute. */
    private fun vehicleJson(vehicle: JsonObject) = vehicle.deepCopy().apply {
        addProperty("lastUpdate", ago(remove("minutesAgo").asLong, ChronoUnit.MINUTES).toString())
        remove("report")
    }

    /** The faults of these vehicles, newest first, each with its vehicle as assetDetail. */
    private fun faults(own: List<JsonObject>) = data.getAsJsonArray("faults").map { it.asJsonObject }
        .mapNotNull { fault ->
            val vehicle = own.find { it.get("id").asString == fault.get("vehicleId").asString } ?: return@mapNotNull null
            fault.deepCopy().apply {
                val received = ago(remove("hoursAgo").asLong, ChronoUnit.HOURS).toString()
                addProperty("received", received)
                addProperty("created", received)
                add("assetDetail", vehicle)
            }
        }.sortedByDescending { received(it) }

    private fun received(fault: JsonObject) = Instant.parse(fault.get("received").asString)

    /** Fault counts per day (in the caller's time zone), notification type, vehicle and severity. */
    private fun notifications(faults: List<JsonObject>, tzOffsetMinutes: Long, days: Long, minSeverity: String): Reply {
        val levels = listOf("LOW", "MEDIUM", "HIGH", "CRITICAL")
        val zone = ZoneOffset.ofTotalSeconds((tzOffsetMinutes * 60).toInt())
        val since = ago(days, ChronoUnit.DAYS)
        val counted = faults.filter { received(it) >= since && levels.indexOf(it.get("severity").asString) >= levels.indexOf(minSeverity) }
        val result = counted.groupBy { received(it).atOffset(zone).toLocalDate().toString() }.map { (day, ofDay) ->
            mapOf("day" to day, "notificationTypes" to ofDay.groupBy { it.get("source").asString }.map { (type, ofType) ->
                mapOf("notificationType" to type, "vehicles" to ofType.groupBy { it.get("vehicleId").asString }.map { (vehicleId, ofVehicle) ->
                    mapOf("vehicle" to mapOf("id" to vehicleId), "severity" to ofVehicle.groupBy { it.get("severity").asString }
                        .mapValues { (_, list) ->
                            mapOf("readCount" to list.count { it.get("read").asBoolean }, "unreadCount" to list.count { !it.get("read").asBoolean })
                        })
                })
            })
        }
        return json(200, mapOf("id" to 1, "days" to result))
    }

    /**
     * A fuel or duty report from the vehicle's working day in the data file (UTC hours): idle in the first hour,
     * working until the last, travelling in the last, off otherwise; fuel is burned at the vehicle's rate by status.
     */
    private fun report(kind: String, vehicle: JsonObject, start: Instant, end: Instant, step: Long): Any? {
        val work = vehicles.first { it.get("id") == vehicle.get("id") }.getAsJsonObject("report")
        val from = work.get("workFrom").asInt
        val to = work.get("workTo").asInt
        val buckets = generateSequence(start) { it.plusSeconds(step) }.takeWhile { it < end }.take(20000).map { bucketStart ->
            val bucketEnd = minOf(bucketStart.plusSeconds(step), end)
            val hour = bucketStart.atOffset(ZoneOffset.UTC).hour
            val status = when {
                hour == from -> "IDLE"
                hour in from + 1 until to -> "WORKING"
                hour == to -> "TRAVELING"
                else -> "OFF"
            }
            Triple(bucketStart, bucketEnd, status)
        }.toList()
        fun seconds(bucket: Triple<Instant, Instant, String>) = (bucket.second.epochSecond - bucket.first.epochSecond).toDouble()
        val factor = mapOf("IDLE" to 0.2, "WORKING" to 1.0, "TRAVELING" to 0.5, "OFF" to 0.0)
        fun burned(bucket: Triple<Instant, Instant, String>) = work.get("fuelRate").asDouble * factor.getValue(bucket.third) * seconds(bucket) / 3600
        return when (kind) {
            "fuel" -> mapOf("start" to start.toString(), "end" to end.toString(), "step" to step,
                "summary" to mapOf("burned" to buckets.sumOf { burned(it) }, "elapsed" to buckets.filter { it.third != "OFF" }.sumOf { seconds(it) }),
                "buckets" to buckets.map { mapOf("start" to it.first.toString(), "end" to it.second.toString(), "duration" to seconds(it), "burned" to burned(it)) },
                "families" to data.getAsJsonObject("fuelFamilies"))
            "duty" -> {
                val segments = mutableListOf<Triple<Instant, Instant, String>>()
                buckets.forEach { bucket ->
                    val last = segments.lastOrNull()
                    if (last != null && last.third == bucket.third) segments[segments.size - 1] = Triple(last.first, bucket.second, last.third)
                    else segments.add(bucket)
                }
                mapOf("start" to start.toString(), "end" to end.toString(), "step" to step,
                    "summary" to buckets.groupBy { it.third }.map { (status, list) -> mapOf("elapsed" to list.sumOf { seconds(it) }, "statusName" to status) },
                    "segments" to segments.map { mapOf("start" to it.first.toString(), "end" to it.second.toString(), "duration" to seconds(it), "statusName" to it.third) })
            }
            else -> null
        }
    }

    // Helpers

    private fun user(name: String?, connection: String) =
        users.find { it.get("username").asString.equals(name, ignoreCase = true) && it.get("connection").asString == connection }

    private fun profile(user: JsonObject) = user.getAsJsonObject("profile")

    private fun ago(amount: Long, unit: ChronoUnit) = Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(amount, unit)

    private fun params(raw: String?): Map<String, List<String>> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .map { it.split("=", limit = 2) }
        .groupBy({ URLDecoder.decode(it[0], "UTF-8") }, { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") })

    private fun cookies(header: String?): Map<String, String> = header.orEmpty().split(";")
        .map { it.trim().split("=", limit = 2) }.filter { it.size == 2 }.associate { it[0] to it[1] }

    companion object {
        /** Runs the stand-in alone: arguments [port] [data file]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/server/standin-data.json"))
            println("Stand-in server at ${server.start()} (run the app with -Devo.server=${server.baseUrl})")
        }
    }
}
