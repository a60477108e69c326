// Stand-in for the app's outside services (restaurant backend, Razorpay orders, Google Directions), in memory on the JDK HTTP server.
package com.ralvaro.limerr.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class Size(val size_id: Int, val size: String, val price: Int, val discount_price: Int) {
    fun unit() = if (discount_price > 0) discount_price else price
}
class Sub(val sub_item_id: String, val sub_item_name: String, val item_description: String, val price: Int, val photo: String)
class Addon(val subcat_id: String, val subcat_name: String, val size_id: String, val multi_option: String,
            val multi_option_val: String, val require_addons: String, val sub_item: List<Sub>)
class Item(val item_id: String, val cat_id: String, val item_name: String, val item_description: String, val item_type: String,
           val photo: String, val spicydish: String, val recommended: Boolean, val main_course: Boolean,
           val not_available: Boolean, val sizes: List<Size>, val addons: List<Addon>)
class Cat(val cat_id: String, val category_name: String, val category_description: String, val photo: String)
class Voucher(val code: String, val title: String, val type: String, val amount: Double, val min_order: Double, val expiration: String)
class Settings(val api_key: String, val currency_symbol: String, val currency_code: String, val country_code: String,
               val tax_percent: Double, val packaging_charge: Double, val delivery_fee: Double, val free_delivery_from: Double,
               val min_order: Double, val merchant_discount_percent: Double, val delivery_radius: Double, val distance_unit: String,
               val delivery_estimation: String, val holiday: Int, val order_prefix: String, val otp_minutes: Int)
class Seed(val settings: Settings, val restaurant: JsonObject, val categories: List<Cat>, val items: List<Item>,
           val vouchers: List<Voucher>, val offers: List<Map<String, String>>, val payment_methods: List<Map<String, String>>,
           val mobile_codes: List<Map<String, String>>, val drivers: List<Map<String, String>>)

class Fail(message: String) : Exception(message)
fun fail(message: String): Nothing = throw Fail(message)

/** One cart or order line; add-ons count once per line, as the app's cart and receipt show it. */
class Line(val item: Item, val size: Size, val subs: List<Sub>, var qty: Int) {
    fun amount() = size.unit() * qty + subs.sumOf { it.price }
    fun same(o: Line) = item === o.item && size === o.size && subs.map { it.sub_item_id }.sorted() == o.subs.map { it.sub_item_id }.sorted()
}
class Cart { val lines = ArrayList<Line>(); var voucher: Voucher? = null }
class Totals(val sub: Double, val disc: Double, val voucher: Voucher?, val less: Double, val delivery: Double, val pack: Double,
             val tax: Double, val total: Double, val saved: Double)
class Order(val id: Int, val user: MutableMap<String, String>, val lines: List<Line>, val address: Map<String, String>,
            val t: Totals, val f: Map<String, String>, val device: String) {
    val created = Date(); var status = "pending"; val times = linkedMapOf(status to created); var driver: Map<String, String>? = null
}
class Review(val id: Int, val order: Order, val rating: String, val text: String, val anon: Boolean, val date: Date = Date())
class Note(val id: Int, val order: Order, val status: String, val date: Date = Date())

class StubServer private constructor(val seed: Seed, port: Int) {
    private val http = HttpServer.create(InetSocketAddress(port), 0)
    /** Root of this machine's stand-in; the app's three bases sit under it. */
    val url = "http://127.0.0.1:${http.address.port}/"
    val baseUrl = url + "api/"
    val razorpayUrl = url + "v1/"
    private val set = seed.settings
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val rnd = SecureRandom()
    private val users = ArrayList<MutableMap<String, String>>()
    private val tokens = HashMap<String, MutableMap<String, String>>()
    private val otps = HashMap<String, Pair<String, Long>>()
    private val lastOtp = HashMap<String, String>()
    private val regCodes = HashMap<String, Pair<MutableMap<String, String>, String>>()
    private val carts = HashMap<String, Cart>()
    private val addresses = ArrayList<MutableMap<String, String>>()
    private var addressSeq = 0
    private val orders = ArrayList<Order>()
    private val reviews = ArrayList<Review>()
    private val notes = ArrayList<Note>()
    private val uploads = HashMap<String, ByteArray>()
    private val rzpOrders = HashMap<String, Map<String, Any?>>()

    fun stop() = http.stop(0)

    private fun ok(data: Any?, message: String = "") = mapOf("status" to 1, "message" to message, "data" to data)
    private fun blank(keys: String, vararg kv: Pair<String, Any?>) =
        LinkedHashMap<String, Any?>().apply { keys.split(" ").forEach { put(it, "") }; putAll(kv) }
    private fun fmt(d: Date, p: String = "yyyy-MM-dd HH:mm:ss") = SimpleDateFormat(p, Locale.US).format(d)
    private fun today() = fmt(Date(), "yyyy-MM-dd")
    private fun n2(x: Double) = String.format(Locale.US, "%.2f", x)
    private fun money(x: Number) = set.currency_symbol + n2(x.toDouble())
    private fun r2(x: Double) = Math.round(x * 100) / 100.0
    private fun token(n: Int) = (1..n).map { "abcdefghijklmnopqrstuvwxyz0123456789"[rnd.nextInt(36)] }.joinToString("")
    private fun code6() = String.format("%06d", rnd.nextInt(1_000_000))
    private fun hash(p: String) = MessageDigest.getInstance("SHA-256").digest(("limerr:" + p).toByteArray()).joinToString("") { "%02x".format(it) }
    private fun phoneKey(s: String) = s.filter { it.isDigit() }.takeLast(10)
    private fun validEmail(s: String) = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(s)
    private fun rs(k: String) = seed.restaurant[k].asString
    private fun item(id: String) = seed.items.find { it.item_id == id } ?: fail("Item not found")
    private fun cat(i: Item) = seed.categories.first { it.cat_id == i.cat_id }
    private fun vouchers() = seed.vouchers.filter { it.expiration >= today() }
    private fun prefixed(o: Order) = set.order_prefix + o.id
    private fun reviewOf(o: Order) = reviews.find { it.order === o }
    private fun avgRating() = if (reviews.isEmpty()) 0.0 else r2(reviews.sumOf { it.rating.toDouble() } / reviews.size)
    private fun findUser(s: String) = users.find {
        s.isNotEmpty() && (it["email_address"].equals(s, true) || phoneKey(s).length >= 6 && phoneKey(it["contact_phone"]!!) == phoneKey(s))
    }

    private fun newUser(vararg kv: Pair<String, String>): MutableMap<String, String> {
        val u = LinkedHashMap<String, String>()
        USER_KEYS.split(" ").forEach { u[it] = "" }
        u += mapOf("client_id" to "${users.size + 1}", "merchant_id" to "1", "social_strategy" to "mobile", "date_created" to fmt(Date()),
            "status" to "active", "is_guest" to "0", "single_app_merchant_id" to "1") + kv
        users += u
        return u
    }

    private fun login(u: MutableMap<String, String>, push: String): MutableMap<String, String> {
        val t = token(32)
        tokens[t] = u
        u += mapOf("token" to t, "last_login" to fmt(Date()), "push_token" to push)
        return u
    }

    /** Restaurant open now: not on holiday and today's hours ("HH:mm - HH:mm") hold the time. */
    private fun openNow(): Boolean {
        val c = Calendar.getInstance()
        val m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
        return set.holiday != 1 && seed.restaurant.getAsJsonArray("opening").map { it.asJsonObject }.any { o ->
            val h = o["hours"].asString.split("-").map { t -> t.trim().split(":").let { it[0].toInt() * 60 + it[1].toInt() } }
            o["day"].asString == fmt(c.time, "EEEE") && m >= h[0] && m < h[1]
        }
    }

    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.PI / 180
        val h = sin((lat2 - lat1) * r / 2).let { it * it } + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).let { it * it }
        return 12742 * asin(sqrt(h))
    }

    /** Distance from the restaurant, or null when the point is unknown (0,0 or not a number). */
    private fun fromRestaurant(lat: String?, lng: String?): Double? {
        val a = lat?.toDoubleOrNull() ?: return null
        val b = lng?.toDoubleOrNull() ?: return null
        return if (a == 0.0 && b == 0.0) null else km(rs("latitude").toDouble(), rs("lontitude").toDouble(), a, b)
    }

    private fun totals(c: Cart): Totals {
        val sub = c.lines.sumOf { it.amount().toDouble() }
        val disc = r2(sub * set.merchant_discount_percent / 100)
        val v = c.voucher?.takeIf { sub >= it.min_order }
        val less = if (v == null) 0.0 else r2(if (v.type == "percentage") sub * v.amount / 100 else min(v.amount, sub))
        val delivery = if (sub >= set.free_delivery_from) 0.0 else set.delivery_fee
        val tax = r2((sub - disc - less) * set.tax_percent / 100)
        val saved = c.lines.sumOf { (it.size.price - it.size.unit()) * it.qty.toDouble() } + disc + less
        return Totals(sub, disc, v, less, delivery, set.packaging_charge, tax, r2(sub - disc - less + delivery + set.packaging_charge + tax), saved)
    }

    /** Problems that stop checkout, in the words the app shows. */
    private fun checkoutError(c: Cart, t: Totals) = when {
        c.lines.any { it.item.not_available } -> "Please remove the items that are no longer available"
        t.sub < set.min_order -> "The minimum order is ${money(set.min_order)}"
        else -> null
    }

    private fun addToCart(c: Cart, l: Line) {
        c.lines.find { it.same(l) }?.let { it.qty += l.qty } ?: c.lines.add(l)
    }

    private fun advance(o: Order) {
        val i = FLOW.indexOf(o.status)
        if (i < 0 || i == FLOW.lastIndex) fail("Order ${prefixed(o)} is ${o.status}")
        o.status = FLOW[i + 1]
        o.times[o.status] = Date()
        if (o.driver == null && seed.drivers.isNotEmpty()) o.driver = seed.drivers[o.id % seed.drivers.size]
        notes += Note(notes.size + 1, o, o.status)
    }

    /** One request: query string and form / multipart body merged into [f], files apart. */
    inner class Req(val ex: HttpExchange) {
        val root = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${http.address.port}") + "/"
        val f = HashMap<String, String>()
        val files = HashMap<String, Pair<String, ByteArray>>()

        init {
            form(ex.requestURI.rawQuery)
            val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            val body = ex.requestBody.readBytes()
            if (type.startsWith("multipart/")) {
                val parts = String(body, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=").trim('"'))
                for (p in parts) {
                    val head = p.substringBefore("\r\n\r\n")
                    val name = Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                    val data = p.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                    val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                    if (file != null) files[name] = file to data else f[name] = String(data)
                }
            } else form(String(body))
        }

        private fun form(s: String?) = s?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            f[URLDecoder.decode(it.substringBefore("="), "UTF-8")] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

        fun v(k: String) = f[k] ?: ""
        fun user() = tokens[v("user_token")] ?: fail("Your session has expired, please log in again")
        fun cart() = carts.getOrPut(v("device_uiid").ifEmpty { fail("Device id missing") }) { Cart() }
        fun order() = orders.find { "${it.id}" == v("order_id") } ?: fail("Order not found")
        fun img(name: String?) = if (name.isNullOrEmpty()) "" else root + "img/" + name
        fun userOut(u: Map<String, String>) = u - "push_token" + mapOf("password" to "", "avatar" to img(u["avatar"]))
        fun driverOut(o: Order) = o.driver?.let { it - "id" + ("avatar" to img(it["avatar"])) }

        fun card(i: Item) = mapOf(
            "item_id" to i.item_id, "merchant_id" to "1", "item_name" to i.item_name, "item_name2" to i.item_name,
            "category" to cat(i).category_name, "item_description" to i.item_description,
            "item_name_trans" to mapOf("en" to i.item_name), "item_description_trans" to mapOf("en" to i.item_description),
            "status" to "publish", "price" to "${i.sizes[0].unit()}", "photo" to img(i.photo),
            "discount" to "${i.sizes[0].price - i.sizes[0].unit()}", "dish" to "", "item_type" to i.item_type,
            "prices" to i.sizes.map { "${it.size} ${money(it.unit())}".trim() },
            "prices2" to i.sizes.map {
                mapOf("original_price" to money(it.price), "discount" to "${it.price - it.unit()}", "discounted_price_pretty" to money(it.unit()))
            },
            "cat_id" to i.cat_id, "sizes" to i.sizes.map { it.size }.filter { it.isNotEmpty() }.ifEmpty { null },
            "dish_image" to "", "is_addon_item_exist" to i.addons.isNotEmpty())

        fun catOut(c: Cat) = mapOf("cat_id" to c.cat_id, "category_name" to c.category_name,
            "category_description" to c.category_description, "photo" to img(c.photo), "category_pic" to img(c.photo), "status" to "publish")

        fun prices(i: Item) = i.sizes.map {
            mapOf("price" to "${it.price}", "size" to it.size, "size_id" to it.size_id, "formatted_price" to money(it.price),
                "discount_price" to it.discount_price, "formatted_discount_price" to if (it.discount_price > 0) money(it.discount_price) else "")
        }

        fun addons(i: Item) = i.addons.map { a ->
            mapOf("subcat_id" to a.subcat_id, "subcat_name" to a.subcat_name, "size_id" to a.size_id,
                "size_name" to i.sizes.find { "${it.size_id}" == a.size_id }?.size.orEmpty(), "multi_option" to a.multi_option,
                "multi_option_val" to a.multi_option_val, "two_flavor_position" to "", "require_addons" to a.require_addons,
                "sub_item" to a.sub_item.map {
                    mapOf("sub_item_id" to it.sub_item_id, "sub_item_name" to it.sub_item_name, "item_description" to it.item_description,
                        "price" to "${it.price}", "photo" to img(it.photo), "sub_item_name_trans" to mapOf("en" to it.sub_item_name),
                        "item_description_trans" to mapOf("en" to it.item_description), "pretty_price" to money(it.price), "isSelected" to false)
                })
        }

        fun restaurantInfo(): Map<String, Any?> {
            val r = LinkedHashMap<String, Any?>()
            seed.restaurant.entrySet().forEach { r[it.key] = it.value }
            val open = openNow()
            val day = fmt(Date(), "EEEE")
            for (k in listOf("logo", "background_url", "restaurant_banner")) r[k] = img(rs(k))
            r += mapOf(
                "merchant_id" to "1", "gallery" to seed.restaurant.getAsJsonArray("gallery").map { img(it.asString) },
                "opening" to seed.restaurant.getAsJsonArray("opening").map { it.asJsonObject }.map {
                    mapOf("day" to it["day"].asString, "hours" to it["hours"].asString,
                        "open_text" to if (it["day"].asString != day) "" else if (open) "Open now" else "Closed now")
                },
                "status" to if (open) "Open now" else "Closed now", "status_raw" to if (open) "open" else "close",
                "recommended" to seed.items.filter { it.recommended && !it.not_available }.map { card(it) },
                "main_course" to seed.items.filter { it.main_course && !it.not_available }.map { card(it) },
                "restaurant_menu" to mapOf("paginate_total" to seed.categories.size, "list" to seed.categories.map { catOut(it) },
                    "item_id" to "", "cat_id" to "", "page_action" to ""),
                "promo" to mapOf("data" to mapOf("enabled" to 1, "voucher" to vouchers().map { "${it.title}|Use code ${it.code}" }), "page_action" to ""),
                "rating" to mapOf("ratings" to if (reviews.isEmpty()) "0" else "${avgRating()}", "votes" to "${reviews.size}",
                    "review_count" to "${reviews.size}"),
                "added_as_favorite" to false, "delivery_fee" to money(set.delivery_fee))
            return r
        }

        fun addressOf(u: Map<String, String>, id: String) =
            addresses.find { it["id"] == id && it["client_id"] == u["client_id"] } ?: fail("Address not found")

        fun orderItems(o: Order) = o.lines.map { l ->
            blank("non_taxable two_flavors gallery_photo user_token", "device_uiid" to o.device, "item_id" to l.item.item_id,
                "sub_item" to l.subs.joinToString(",") { it.sub_item_id }, "price" to "${l.size.unit()}", "qty" to "${l.qty}",
                "device_platform" to "android", "merchant_id" to "1", "with_size" to l.size.size,
                "discount" to "${l.size.price - l.size.unit()}", "item_name" to l.item.item_name,
                "item_description" to l.item.item_description, "photo" to img(l.item.photo), "prices" to prices(l.item),
                "cooking_ref" to false, "addon_item" to addons(l.item), "ingredients" to false, "spicydish" to l.item.spicydish,
                "dish" to "", "not_available" to "", "item_type" to l.item.item_type)
        }
    }

    private val routes = HashMap<String, Req.() -> Any?>()
    private fun on(name: String, h: Req.() -> Any?) = routes.put(name, h)

    init {
        on("getmobilecodelist") { ok(mapOf("data" to seed.mobile_codes)) }
        on("CustomerLoginSendOTP") {
            val m = phoneKey(v("user_mobile"))
            if (m.length < 6) fail("Please enter a valid mobile number")
            val code = code6()
            otps[m] = code to System.currentTimeMillis() + set.otp_minutes * 60_000L
            lastOtp[m] = code
            println("[stand-in] OTP for $m: $code")
            ok(null, "We sent a 6-digit code to ${v("user_mobile")}")
        }
        on("/stub/otp") { ok(mapOf("user_mobile" to v("mobile"), "otp" to (lastOtp[phoneKey(v("mobile"))] ?: fail("No code was sent to this number")))) }
        on("CustomerLoginVerifyOTP") {
            val m = phoneKey(v("user_mobile"))
            if (m.isEmpty()) fail("Please enter your mobile number")
            val (code, until) = otps[m] ?: fail("Please ask for a new code")
            if (System.currentTimeMillis() > until) { otps -= m; fail("This code has expired, please ask for a new one") }
            if (v("otp") != code) fail("The code is not correct")
            otps -= m
            val u = findUser(m) ?: newUser("contact_phone" to "+${set.country_code}$m")
            u["mobile_verification_date"] = fmt(Date())
            ok(userOut(login(u, v("push_token"))), "Welcome!")
        }
        on("customerLogin") {
            val u = findUser(v("user_mobile"))
            if (u == null || u["password"]!!.isEmpty() || u["password"] != hash(v("password"))) fail("Wrong mobile number or password")
            ok(userOut(login(u, "")), "Welcome back!")
        }
        on("createAccount") {
            if (!validEmail(v("email_address"))) fail("Please enter a valid email address")
            if (phoneKey(v("contact_phone")).length < 6) fail("Please enter a valid mobile number")
            if (v("password").length < 6) fail("The password needs at least 6 characters")
            if (v("password") != v("cpassword")) fail("The passwords do not match")
            if (findUser(v("email_address")) != null || findUser(v("contact_phone")) != null) fail("An account with this email or mobile number already exists")
            val u = newUser("first_name" to v("first_name"), "last_name" to v("last_name"), "email_address" to v("email_address"),
                "contact_phone" to v("contact_phone"), "password" to hash(v("password")), "status" to "pending",
                "custom_field1" to v("custom_field1"), "custom_field2" to v("custom_field2"), "social_strategy" to "signup")
            val t = token(32)
            regCodes[t] = u to code6()
            // The app checks the sign-up code on its OTP login screen, so it logs this mobile in too
            val m = phoneKey(v("contact_phone"))
            otps[m] = regCodes[t]!!.second to System.currentTimeMillis() + set.otp_minutes * 60_000L
            lastOtp[m] = regCodes[t]!!.second
            println("[stand-in] verification code for ${u["contact_phone"]}: ${regCodes[t]!!.second}")
            ok(mapOf("next_step" to "verification_mobile", "customer_token" to t, "contact_phone" to u["contact_phone"],
                "email_address" to u["email_address"]), "Your account was created, please verify it with the code we sent")
        }
        on("verifyCode") {
            val (u, code) = regCodes[v("customer_token")] ?: fail("Unknown sign-up, please register again")
            if (v("code") != code) fail("The code is not correct")
            regCodes -= v("customer_token")
            u += mapOf("status" to "active", "mobile_verification_date" to fmt(Date()))
            ok(mapOf("next_step" to "login"), "Your account is verified")
        }
        on("resendCode") {
            val (u, _) = regCodes[v("customer_token")] ?: fail("Unknown sign-up, please register again")
            regCodes[v("customer_token")] = u to code6()
            println("[stand-in] new ${v("verification_type")} code for ${u["contact_phone"]}: ${regCodes[v("customer_token")]!!.second}")
            ok(null, "We sent you a new code")
        }
        on("ChangePassword") {
            val u = user()
            if (u["password"]!!.isNotEmpty() && u["password"] != hash(v("current_password"))) fail("The current password is not correct")
            if (v("new_password").length < 6) fail("The new password needs at least 6 characters")
            if (v("new_password") != v("cnew_password")) fail("The new passwords do not match")
            u += mapOf("password" to hash(v("new_password")), "date_modified" to fmt(Date()))
            ok(null, "Your password was changed")
        }
        on("retrievePassword") {
            val u = findUser(v("user_mobile").trim()) ?: fail("No account found for ${v("user_mobile")}")
            u["lost_password_token"] = token(24)
            println("[stand-in] password reset token for ${u["email_address"]}: ${u["lost_password_token"]}")
            ok(null, "We sent password reset instructions to ${u["email_address"].orEmpty().ifEmpty { u["contact_phone"] }}")
        }
        on("GetProfile") {
            val u = user()
            ok(mapOf("data" to mapOf("avatar" to img(u["avatar"]), "first_name" to u["first_name"], "last_name" to u["last_name"],
                "full_name" to "${u["first_name"]} ${u["last_name"]}".trim(), "email_address" to u["email_address"],
                "contact_phone" to u["contact_phone"])))
        }
        on("UpdateProfile") {
            val u = user()
            if (!validEmail(v("email_address"))) fail("Please enter a valid email address")
            if (findUser(v("email_address")).let { it != null && it !== u }) fail("This email address is used by another account")
            val phone = v("contact_phone").trim()
            if (phone.isNotEmpty() && findUser(phone).let { it != null && it !== u }) fail("This mobile number is used by another account")
            u += mapOf("email_address" to v("email_address").trim(), "first_name" to v("first_name").trim(),
                "last_name" to v("last_name").trim(), "date_modified" to fmt(Date()))
            if (phone.isNotEmpty()) u["contact_phone"] = phone
            ok(null, "Your profile was updated")
        }
        on("UploadProfile") {
            val u = user()
            val (name, bytes) = files["file"]?.takeIf { it.second.isNotEmpty() } ?: fail("Please choose a picture")
            val key = "avatar-${u["client_id"]}-${uploads.size + 1}." + name.substringAfterLast('.', "jpg").lowercase()
            uploads[key] = bytes
            u["avatar"] = key
            ok(null, "Your picture was updated")
        }
        on("getrestaurantinfo") { ok(mapOf("data" to restaurantInfo())) }
        on("GetGallery") {
            val g = seed.restaurant.getAsJsonArray("gallery").map { img(it.asString) }
            if (g.isEmpty()) fail("No pictures yet")
            ok(mapOf("page_action" to "", "data" to mapOf("gallery" to g)))
        }
        on("OfferList") {
            val o = seed.offers.filter { it["valid_from"]!! <= today() && today() <= it["valid_to"]!! }.map { it + ("photo" to img(it["photo"])) }
            if (o.isEmpty()) fail("No offers right now")
            ok(mapOf("page_action" to "", "data" to mapOf("enabled" to 1, "offer" to o)))
        }
        on("VocherList") {
            val l = vouchers().map {
                mapOf("code" to it.code, "title" to it.title, "voucher_type" to it.type, "amount" to n2(it.amount),
                    "min_order" to n2(it.min_order), "expiration" to it.expiration)
            }
            if (l.isEmpty()) fail("No coupons right now")
            ok(mapOf("page_action" to "", "data" to mapOf("enabled" to 1, "voucher" to l)))
        }
        on("ReviewList") {
            if (reviews.isEmpty()) fail("No reviews yet")
            ok(mapOf("page_action" to "", "paginate_total" to reviews.size, "element" to "", "element_list" to "",
                "restaurant_name" to rs("restaurant_name"), "total_rates" to "${reviews.size}", "avg_rate" to avgRating(),
                "data" to reviews.reversed().map {
                    val u = it.order.user
                    mapOf("id" to "${it.id}", "merchant_id" to "1", "client_id" to u["client_id"], "review" to it.text,
                        "rating" to it.rating, "as_anonymous" to if (it.anon) "1" else "0", "date_created" to fmt(it.date),
                        "customer_name" to if (it.anon) "Anonymous" else "${u["first_name"]} ${u["last_name"]}".trim().ifEmpty { "Customer" },
                        "avatar" to if (it.anon) "" else img(u["avatar"]), "date_posted" to fmt(it.date, "dd MMM yyyy"), "reply" to listOf<Any>())
                }))
        }
        on("addReview") {
            val u = user()
            val o = order()
            if (o.user !== u) fail("Order not found")
            if (o.status != "delivered" && o.status != "Completed") fail("You can rate an order once it is delivered")
            if (reviewOf(o) != null) fail("You have already rated this order")
            val r = v("rating").toDoubleOrNull()?.takeIf { it in 1.0..5.0 } ?: fail("Please choose a rating from 1 to 5")
            reviews += Review(reviews.size + 1, o, String.format(Locale.US, "%.1f", r), v("review").trim(), v("as_anonymous") == "1")
            ok(null, "Thank you for your review")
        }
        on("getAllItemsByCategory") {
            val d = LinkedHashMap<String, Any>()
            for (c in seed.categories) d[c.category_name] = seed.items.filter { it.cat_id == c.cat_id && !it.not_available }.map { card(it) }
            ok(d)
        }
        on("getItemByCategory") {
            val c = seed.categories.find { it.cat_id == v("cat_id") } ?: fail("Category not found")
            val l = seed.items.filter { it.cat_id == c.cat_id && !it.not_available }.map { card(it) }
            ok(mapOf("page_action" to "", "paginate_total" to l.size, "category" to catOut(c),
                "category_list" to seed.categories.map { catOut(it) }, "data" to l))
        }
        on("searchFoodItem") {
            val q = v("item_name").trim()
            val l = seed.items.filter { !it.not_available && (it.item_name.contains(q, true) || cat(it).category_name.contains(q, true)) }
            if (l.isEmpty()) fail("Nothing found for \"$q\"")
            ok(mapOf("data" to l.map { card(it) }))
        }
        on("itemDetails") {
            val i = item(v("item_id"))
            val open = openNow()
            ok(mapOf("currency_symbol" to set.currency_symbol, "inventory_enabled" to 0, "cat_id" to i.cat_id,
                "data" to mapOf("merchant_id" to "1", "item_id" to i.item_id, "item_name" to i.item_name,
                    "item_description" to i.item_description, "discount" to "${i.sizes[0].price - i.sizes[0].unit()}",
                    "photo" to img(i.photo), "prices" to prices(i), "cooking_ref" to false, "addon_item" to addons(i),
                    "ingredients" to false, "spicydish" to i.spicydish, "dish" to "", "two_flavors" to "", "gallery_photo" to "",
                    "not_available" to if (i.not_available) "1" else "", "item_type" to i.item_type, "dish_list" to "",
                    "gallery" to listOf(img(i.photo)), "multiple_price" to (i.sizes.size > 1)),
                "cart_data" to "${carts[v("device_uiid")]?.lines?.filter { it.item === i }?.sumOf { it.qty } ?: 0}",
                "ordering_disabled" to !open, "ordering_msg" to if (open) "" else rs("close_message")))
        }
        on("addToCart") {
            val i = item(v("item_id"))
            if (i.not_available) fail("${i.item_name} is not available right now")
            val s = i.sizes.find { it.size == v("with_size") } ?: fail("Please choose a size")
            val group = i.addons.filter { it.size_id == "${s.size_id}" }.flatMap { it.sub_item }
            val subs = v("sub_item").split(",").map { it.trim() }.filter { it.isNotEmpty() }
                .map { id -> group.find { it.sub_item_id == id } ?: fail("This add-on is not offered with ${i.item_name} ${s.size}".trim()) }
            val c = cart()
            addToCart(c, Line(i, s, subs, v("qty").toIntOrNull()?.takeIf { it > 0 } ?: 1))
            ok(mapOf("merchant_id" to "1", "cart_count" to c.lines.sumOf { it.qty }, "refresh" to 1), "${i.item_name} was added to your cart")
        }
        on("updateCartItem") {
            val c = cart()
            val l = c.lines.getOrNull(v("row").toIntOrNull() ?: -1) ?: fail("This item is no longer in your cart")
            val q = v("qty").toIntOrNull() ?: fail("Please enter a quantity")
            if (q < 1) c.lines -= l else l.qty = q
            ok(null, "Your cart was updated")
        }
        on("removeCartItem") {
            val c = cart()
            c.lines.removeAt(v("row").toIntOrNull()?.takeIf { it in c.lines.indices } ?: fail("This item is no longer in your cart"))
            if (c.lines.isEmpty()) c.voucher = null
            ok(null, "The item was removed from your cart")
        }
        on("getCartCount") {
            val c = cart()
            if (c.lines.isEmpty()) fail("Your cart is empty")
            val n = c.lines.sumOf { it.qty }
            ok(mapOf("count" to n, "basket_count" to "$n Item" + if (n > 1) "s" else "", "basket_total" to money(totals(c).sub)))
        }
        on("loadCart") {
            val c = cart()
            if (c.lines.isEmpty()) fail("Your cart is empty")
            val t = totals(c)
            val u = tokens[v("user_token")]
            val mine = addresses.filter { u != null && it["client_id"] == u["client_id"] }
            val home = mine.find { it["as_default"] == "2" }
            val open = openNow()
            val dist = fromRestaurant(v("lat"), v("lng"))
            ok(mapOf(
                "merchant" to mapOf("restaurant_name" to rs("restaurant_name"), "rating" to avgRating(), "background_url" to img(rs("background_url"))),
                "is_apply_tax" to 1,
                "checkout_stats" to mapOf("code" to if (open) 1 else 2, "msg" to if (open) "" else rs("close_message"),
                    "button" to "Place order", "holiday" to set.holiday, "is_pre_order" to if (open) 0 else 1),
                "has_addressbook" to if (mine.isEmpty()) 0 else 1, "services" to seed.restaurant["serviceList"],
                "transaction_type" to "delivery", "default_delivery_date" to today(),
                "default_delivery_date_pretty" to fmt(Date(), "EEE, dd MMM"), "required_delivery_time" to "", "opt_contact_delivery" to "",
                "data" to mapOf("item" to c.lines.map { l ->
                    mapOf("item_id" to l.item.item_id, "item_name" to l.item.item_name, "size_words" to l.size.size,
                        "size_id" to l.size.size_id, "qty" to "${l.qty}", "normal_price" to "${l.size.price}",
                        "discounted_price" to "${l.size.unit()}", "discount" to "${l.size.price - l.size.unit()}", "order_notes" to "",
                        "cooking_ref" to "", "ingredients" to "", "non_taxable" to "", "category_id" to l.item.cat_id,
                        "category_name" to cat(l.item).category_name, "item_type" to l.item.item_type,
                        "item_description" to l.item.item_description, "size" to l.size.size,
                        "sub_items" to l.subs.map {
                            blank("category sequence date_created date_modified ip_address", "sub_item_id" to it.sub_item_id,
                                "merchant_id" to "1", "sub_item_name" to it.sub_item_name, "item_description" to it.item_description,
                                "price" to "${it.price}", "photo" to img(it.photo), "status" to "publish")
                        },
                        "out_of_stock" to l.item.not_available)
                }, "total" to mapOf(
                    "subtotal" to t.sub, "taxable_total" to t.tax, "delivery_charges" to t.delivery, "total" to t.total,
                    "tax" to set.tax_percent / 100, "tax_amt" to "${set.tax_percent.roundToInt()}", "curr" to set.currency_symbol, "mid" to "1",
                    "discounted_amount" to t.disc, "merchant_discount_amount" to set.merchant_discount_percent,
                    "merchant_packaging_charge" to n2(t.pack), "less_voucher" to t.less,
                    "voucher_type" to t.voucher?.let { if (it.type == "percentage") "${it.amount.roundToInt()}%" else n2(it.amount) }.orEmpty(),
                    "tips" to "0", "tips_percent" to "0", "cart_tip_percentage" to "0", "pts_redeem_amt" to 0.0,
                    "voucher_value" to t.voucher?.let { n2(it.amount) }.orEmpty(), "voucher_types" to t.voucher?.type.orEmpty(),
                    "calculation_method" to 1.0, "pts_redeem_amt_orig" to 0.0, "less_voucher_orig" to t.less)),
                "cart_details" to blank("tips points_earn points_apply points_amount save_address state_id city_id area_id remove_tip delivery_instruction",
                    "merchant_id" to "1", "device_platform" to "android", "cart_count" to "${c.lines.sumOf { it.qty }}",
                    "voucher_details" to (t.voucher?.let { mapOf("code" to it.code, "type" to it.type, "amount" to n2(it.amount)) } ?: ""),
                    "street" to home?.get("street").orEmpty(), "city" to home?.get("city").orEmpty(), "state" to home?.get("state").orEmpty(),
                    "zipcode" to home?.get("zipcode").orEmpty(), "location_name" to home?.get("location_name").orEmpty(),
                    "country_code" to home?.get("country_code").orEmpty(), "contact_phone" to u?.get("contact_phone").orEmpty(),
                    "date_modified" to fmt(Date()), "delivery_fee" to n2(t.delivery), "min_delivery_order" to n2(set.min_order),
                    "delivery_lat" to v("lat"), "delivery_long" to v("lng"), "distance" to dist?.let { n2(it) }.orEmpty(),
                    "distance_unit" to set.distance_unit, "cart_subtotal" to n2(t.sub), "voucher_name" to t.voucher?.code.orEmpty(),
                    "merchant_delivery_estimation" to set.delivery_estimation),
                "cart_error" to listOfNotNull(checkoutError(c, t)),
                "points_enabled" to "", "points_earn" to "", "pts_label_earn" to "", "available_points" to 0,
                "available_points_label" to "", "pts_disabled_redeem" to "",
                "cart_discounted_amount" to t.saved.roundToInt(), "total_without_discount_price" to (t.total + t.saved).roundToInt(),
                "items_which_not_available" to c.lines.filter { it.item.not_available }.map { it.item.item_id },
                "delivery_distance_covered" to n2(set.delivery_radius), "distance_unit" to set.distance_unit,
                "merchant_settings" to mapOf("order_verification" to "", "enabled_voucher" to "yes", "enabled_tip" to "", "tip_default" to ""),
                "payment_list_count" to seed.payment_methods.size,
                "payment_list" to seed.payment_methods.map { mapOf("payment_code" to it["payment_code"], "payment_name" to it["payment_name"]) }))
        }
        on("AreCartItemsEnabled") {
            val c = cart()
            if (c.lines.isEmpty()) fail("Your cart is empty")
            val gone = c.lines.filter { it.item.not_available }.map { it.item.item_id }.distinct()
            mapOf("status" to 1, "message" to when { !openNow() -> rs("close_message"); gone.isEmpty() -> "All items are available"
                else -> "Some items are no longer available" },
                "data" to mapOf("status" to if (openNow()) "open" else "close", "data" to gone))
        }
        on("applyVoucher") {
            val c = cart()
            if (c.lines.isEmpty()) fail("Your cart is empty")
            val vo = vouchers().find { it.code.equals(v("voucher_name").trim(), true) } ?: fail("This coupon code is not valid")
            if (totals(c).sub < vo.min_order) fail("This coupon needs an order of at least ${money(vo.min_order)}")
            c.voucher = vo
            ok(null, "Coupon ${vo.code} applied")
        }
        on("removeVoucher") {
            val c = cart()
            if (c.voucher == null) fail("No coupon is applied")
            c.voucher = null
            ok(null, "The coupon was removed")
        }
        on("getAddressBookList") {
            val u = user()
            val l = addresses.filter { it["client_id"] == u["client_id"] }
            if (l.isEmpty()) fail("No saved addresses")
            ok(mapOf("data" to l))
        }
        on("saveAddressBook") {
            val u = user()
            if (v("address").isBlank() && v("street").isBlank()) fail("Please enter the address")
            if (v("lat").toDoubleOrNull() == null || v("lng").toDoubleOrNull() == null) fail("Please pick the location on the map")
            val mine = addresses.filter { it["client_id"] == u["client_id"] }
            val def = if (mine.isEmpty() || v("as_default") == "2") "2" else "1"
            if (def == "2") mine.forEach { it["as_default"] = "1" }
            addresses += linkedMapOf("id" to "${++addressSeq}", "client_id" to u["client_id"]!!, "street" to v("street"),
                "city" to v("city"), "state" to v("state"), "zipcode" to v("zipcode"), "location_name" to v("location_name"),
                "country_code" to v("country_code"), "as_default" to def, "date_created" to fmt(Date()), "date_modified" to fmt(Date()),
                "ip_address" to ex.remoteAddress.address.hostAddress, "latitude" to v("lat"), "longitude" to v("lng"), "address" to v("address"))
            ok(null, "Address saved")
        }
        on("setDefaultAddressById") {
            val u = user()
            val a = addressOf(u, v("id"))
            addresses.filter { it["client_id"] == u["client_id"] }.forEach { it["as_default"] = "1" }
            a["as_default"] = "2"
            ok(null, "Default address changed")
        }
        on("DeleteAddressBook") {
            addresses -= addressOf(user(), v("id"))
            ok(null, "Address deleted")
        }
        on("loadPaymentList") { ok(mapOf("data" to seed.payment_methods)) }
        on("payNow") {
            val u = user()
            val c = cart()
            if (c.lines.isEmpty()) fail("Your cart is empty")
            val t = totals(c)
            checkoutError(c, t)?.let { fail(it) }
            val a = addressOf(u, v("address_id"))
            if ((fromRestaurant(a["latitude"], a["longitude"]) ?: 0.0) > set.delivery_radius) fail("Sorry, we do not deliver to this address")
            val pm = seed.payment_methods.find { it["payment_code"].equals(v("payment_provider"), true) } ?: fail("Please choose a payment method")
            val o = Order(orders.size + 1, u, c.lines.toList(), LinkedHashMap(a), t, HashMap(f), v("device_uiid"))
            orders += o
            notes += Note(notes.size + 1, o, o.status)
            carts -= o.device
            ok(mapOf("order_id" to "${o.id}", "order_id_with_prefix" to prefixed(o), "total_amount" to t.total,
                "total_amount_by_100" to (t.total * 100).roundToInt(), "total_amount_formatted" to money(t.total), "card_fee" to 0,
                "sub_less_card_fee" to t.total, "payment_provider" to pm["payment_code"], "next_step" to "receipt",
                "currency_code" to set.currency_code, "merchant_name" to rs("restaurant_name"), "redirect_url" to "",
                "payment_description" to "Order ${prefixed(o)} at ${rs("restaurant_name")} (${pm["payment_name"]})",
                "client_info" to mapOf("first_name" to v("first_name").ifEmpty { u["first_name"] }, "last_name" to v("last_name").ifEmpty { u["last_name"] },
                    "email_address" to u["email_address"], "contact_phone" to v("contact_phone").ifEmpty { u["contact_phone"] })),
                "Your order ${prefixed(o)} was placed")
        }
        on("OrderList") {
            val u = user()
            val l = orders.filter { it.user === u }.reversed()
            if (l.isEmpty()) fail("You have no orders yet")
            ok(mapOf("page_action" to "", "paginate_total" to l.size, "data" to l.map { o ->
                mapOf("order_id" to "${o.id}", "client_id" to u["client_id"], "merchant_id" to "1", "trans_type" to "delivery",
                    "payment_type" to o.f["payment_provider"], "date_created" to fmt(o.created, PRETTY), "date_created_raw" to fmt(o.created),
                    "total_w_tax" to money(o.t.total), "status" to o.status, "status_raw" to o.status, "request_cancel" to "",
                    "order_locked" to "", "request_cancel_status" to "", "deliveryboy_id" to o.driver?.get("id").orEmpty(),
                    "address_id" to o.address["id"], "order_id_with_prefix" to prefixed(o), "merchant_name" to rs("restaurant_name"),
                    "logo" to img(rs("logo")), "rating" to reviewOf(o)?.rating.orEmpty(), "transaction" to "delivery",
                    "add_review" to (o.status in FLOW.takeLast(2) && reviewOf(o) == null), "add_cancel" to false, "cancel_status" to "",
                    "add_track" to (o.status != "Completed"),
                    "items_coma_separated" to o.lines.joinToString(", ") { "${it.qty} x ${it.item.item_name}" + if (it.size.size.isEmpty()) "" else " (${it.size.size})" },
                    "deliveryboy" to mapOf("first_name" to o.driver?.get("first_name").orEmpty(), "last_name" to o.driver?.get("last_name").orEmpty()),
                    "address" to o.address)
            }))
        }
        on("getOrderDetails") {
            val o = order()
            val r = reviewOf(o)
            ok(mapOf("data" to mapOf("order_id" to "${o.id}", "merchant_id" to "1", "client_id" to o.user["client_id"],
                "trans_type" to "delivery", "status" to o.status, "status_raw" to o.status, "payment_type" to o.f["payment_provider"],
                "payment_type_raw" to o.f["payment_provider"], "deliveryboy_id" to o.driver?.get("id").orEmpty(),
                "address_id" to o.address["id"], "merchant_name" to rs("restaurant_name"), "logo" to img(rs("logo")),
                "review" to r?.text.orEmpty(), "rating" to r?.rating.orEmpty(), "as_anonymous" to if (r?.anon == true) "1" else "",
                "review_as" to "", "transaction" to "delivery",
                "deliveryboy" to (driverOut(o) ?: blank("last_name contact_email contact_phone avatar available_status")),
                "address" to o.address, "order_date" to fmt(o.created, PRETTY),
                "statusTime" to o.times.mapValues { fmt(it.value, "hh:mm a") },
                "estimated_delivery_time" to o.f["delivery_time"].orEmpty().take(5))))
        }
        on("getOrderDetailsForStaff") {
            val o = order()
            val t = o.t
            val order = blank(ORDER_KEYS, "order_id" to "${o.id}", "merchant_id" to "1", "client_id" to o.user["client_id"],
                "trans_type" to "delivery", "payment_type" to o.f["payment_provider"], "sub_total" to n2(t.sub),
                "tax" to n2(set.tax_percent), "taxable_total" to n2(t.tax), "total_w_tax" to n2(t.total), "status" to o.status,
                "delivery_charge" to n2(t.delivery), "delivery_date" to o.f["delivery_date"], "delivery_time" to o.f["delivery_time"],
                "delivery_asap" to o.f["delivery_asap"], "delivery_instruction" to o.f["delivery_instruction"].orEmpty(),
                "voucher_code" to t.voucher?.code.orEmpty(), "voucher_amount" to n2(t.voucher?.amount ?: 0.0),
                "voucher_type" to t.voucher?.type.orEmpty(), "date_created" to fmt(o.created), "date_modified" to fmt(o.times.values.last()),
                "payment_provider_name" to o.f["payment_provider"], "discounted_amount" to n2(t.disc),
                "discount_percentage" to n2(set.merchant_discount_percent), "packaging" to n2(t.pack), "card_fee" to "0",
                "calculation_method" to "1", "distance" to fromRestaurant(o.address["latitude"], o.address["longitude"])?.let { n2(it) }.orEmpty(),
                "deliveryboy_id" to o.driver?.get("id").orEmpty(), "address_id" to o.address["id"], "less_voucher" to n2(t.less),
                "order_id_with_prefix" to prefixed(o), "items" to orderItems(o), "currency_symbol" to set.currency_symbol,
                "tax_amt" to "${set.tax_percent.roundToInt()}")
            ok(mapOf("status" to 1, "message" to "", "data" to mapOf("order" to order,
                "customer" to userOut(o.user) + ("location_name" to o.address["location_name"].orEmpty()) +
                    ("first_name" to o.f["first_name"].orEmpty().ifEmpty { o.user["first_name"]!! }) +
                    ("last_name" to o.f["last_name"].orEmpty().ifEmpty { o.user["last_name"]!! }),
                "customerAddress" to o.address, "review_as" to "", "logo" to img(rs("logo")), "transaction" to "delivery",
                "payment_type" to o.f["payment_provider"], "merchant_name" to rs("restaurant_name"), "json_details" to "",
                "deliveryboy" to (driverOut(o) ?: blank("first_name last_name contact_email contact_phone avatar available_status")),
                "address" to o.address)))
        }
        on("ReOrder") {
            val u = user()
            val o = order()
            if (o.user !== u) fail("Order not found")
            if (o.status != "Completed") fail("Only completed orders can be ordered again")
            val l = o.lines.filter { !it.item.not_available }
            if (l.isEmpty()) fail("None of these items are available now")
            val c = cart()
            l.forEach { addToCart(c, Line(it.item, it.size, it.subs, it.qty)) }
            ok(null, "The items of order ${prefixed(o)} are in your cart")
        }
        on("CustomerOrderNotifications") {
            val u = user()
            ok(notes.filter { it.order.user === u }.reversed().map {
                mapOf("id" to "${it.id}", "order_id" to "${it.order.id}", "status" to it.status, "date_created" to fmt(it.date, PRETTY),
                    "notification_viewed" to "0", "order_id_with_prefix" to prefixed(it.order))
            })
        }
        on("/stub/advance") {
            val o = order()
            advance(o)
            ok(mapOf("order_id" to "${o.id}", "status" to o.status, "driver" to driverOut(o)), "Order ${prefixed(o)} is now ${o.status}")
        }
        http.createContext("/") { handle(it) }
        http.start()
    }

    /** Razorpay POST orders: Basic auth with a sandbox key pair from loadPaymentList. */
    private fun razorpay(r: Req): Pair<Int, Any> {
        val auth = runCatching { String(Base64.getDecoder().decode(r.ex.requestHeaders.getFirst("Authorization").removePrefix("Basic ").trim())) }.getOrNull()
        fun err(m: String) = mapOf("error" to mapOf("code" to "BAD_REQUEST_ERROR", "description" to m))
        // Only the sandbox key pairs listed in the seed's payment methods pass, whereas Razorpay
        // accepts the key id and secret of the calling account, test or live.
        if (seed.payment_methods.none { !it["razor_key_id_sanbox"].isNullOrEmpty() && auth == "${it["razor_key_id_sanbox"]}:${it["razor_secret_key_sanbox"]}" })
            return 401 to err("Authentication failed")
        val amount = r.v("amount").toIntOrNull()
        // As with Razorpay, the amount is in the smallest currency unit, so 100 is INR 1.00; a
        // missing or non-integer amount gets this same minimum-amount message here.
        if (amount == null || amount < 100) return 400 to err("The amount must be at least INR 1.00")
        // Currency falls back to INR when it is not sent, whereas Razorpay requires it; notes sent
        // with the request are dropped, so the order always carries an empty list, where Razorpay
        // echoes the notes it was given.
        val o = mapOf("id" to "order_" + token(14), "entity" to "order", "amount" to amount, "amount_paid" to 0, "amount_due" to amount,
            "currency" to r.v("currency").ifEmpty { "INR" }, "receipt" to r.v("receipt"), "offer_id" to null, "status" to "created",
            "attempts" to 0, "notes" to listOf<Any>(), "created_at" to System.currentTimeMillis() / 1000)
        rzpOrders[o["id"] as String] = o
        return 200 to o
    }

    /** Google Directions: the straight segment from origin to destination as one leg, one step. */
    private fun directions(r: Req): Any {
        // Origin and destination count only as plain lat,lng pairs. Google also takes addresses
        // and place IDs and geocodes them, and it refuses requests without an API key, which is
        // never checked here; an address or a key-less call gets the INVALID_REQUEST or the route
        // below instead.
        val a = r.v("origin").split(",").mapNotNull { it.trim().toDoubleOrNull() }
        val b = r.v("destination").split(",").mapNotNull { it.trim().toDoubleOrNull() }
        if (a.size != 2 || b.size != 2) return mapOf("routes" to listOf<Any>(), "status" to "INVALID_REQUEST",
            "error_message" to "origin and destination must be given as lat,lng")
        val d = km(a[0], a[1], b[0], b[1])
        // Travel time assumes a steady 25 km/h along the great-circle line from km(), not a road
        // route: 10 km gives 10 / 25 * 3600 = 1440 s.
        val sec = (d / 25 * 3600).roundToInt()
        val dist = mapOf("text" to String.format(Locale.US, "%.1f km", d), "value" to (d * 1000).roundToInt())
        // Minutes round up and never drop below 1, and the word is always "mins", whereas Google
        // writes "1 min" for a single minute: 1440 s gives (1440 + 59) / 60 = 24 mins, and 30 s
        // gives "1 mins".
        val dur = mapOf("text" to "${max(1, (sec + 59) / 60)} mins", "value" to sec)
        val from = mapOf("lat" to a[0], "lng" to a[1])
        val to = mapOf("lat" to b[0], "lng" to b[1])
        val line = mapOf("points" to polyline(a, b))
        // The start and end addresses echo the request's coordinate text, where Google gives
        // geocoded addresses; the single step is always DRIVING with the same instruction,
        // whatever travel mode was asked for.
        val leg = mapOf("distance" to dist, "duration" to dur, "start_address" to r.v("origin"), "end_address" to r.v("destination"),
            "start_location" to from, "end_location" to to, "steps" to listOf(mapOf("distance" to dist, "duration" to dur,
                "start_location" to from, "end_location" to to, "polyline" to line, "travel_mode" to "DRIVING",
                "html_instructions" to "Head to the destination")))
        return mapOf("geocoded_waypoints" to listOf<Any>(), "routes" to listOf(mapOf(
            "bounds" to mapOf("northeast" to mapOf("lat" to max(a[0], b[0]), "lng" to max(a[1], b[1])),
                "southwest" to mapOf("lat" to min(a[0], b[0]), "lng" to min(a[1], b[1]))),
            "legs" to listOf(leg), "overview_polyline" to line, "summary" to "Direct", "warnings" to listOf<Any>(),
            "waypoint_order" to listOf<Any>())), "status" to "OK")
    }

    /** Google's encoded polyline of the given points (each a lat,lng list). */
    private fun polyline(vararg pts: List<Double>): String {
        val sb = StringBuilder()
        var prev = listOf(0L, 0L)
        for (p in pts) {
            val e = p.map { Math.round(it * 1e5) }
            for (k in 0..1) {
                val d = e[k] - prev[k]
                var x = if (d < 0) (d shl 1).inv() else d shl 1
                while (x >= 0x20) { sb.append(((0x20 or (x and 0x1f).toInt()) + 63).toChar()); x = x shr 5 }
                sb.append((x + 63).toInt().toChar())
            }
            prev = e
        }
        return sb.toString()
    }

    /** An uploaded picture, or a solid-colour placeholder PNG for any other .png name. */
    private fun image(name: String): ByteArray? = uploads[name] ?: if (!name.endsWith(".png")) null else {
        val img = BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 160, 120, IntArray(160 * 120) { Color.HSBtoRGB((name.hashCode() and 0xff) / 255f, 0.45f, 0.85f) }, 0, 160)
        ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, code: Int, type: String, b: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (b.isEmpty()) -1 else b.size.toLong())
        ex.responseBody.use { it.write(b) }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val json = "application/json; charset=utf-8"
        try {
            if (path.startsWith("/img/")) {
                val b = image(path.removePrefix("/img/"))
                return if (b == null) send(ex, 404, "text/plain", ByteArray(0))
                else send(ex, 200, if (path.endsWith(".png")) "image/png" else "image/jpeg", b)
            }
            val r = Req(ex)
            // These two paths are matched on the path alone, so a request with any method to
            // /v1/orders creates an order, whereas Razorpay's GET on it lists orders; fetching
            // /v1/orders/{id} falls through to the 404 below instead of returning that order.
            val (code, body) = when (path) {
                "/v1/orders" -> razorpay(r)
                "/maps/api/directions/json" -> 200 to directions(r)
                else -> {
                    val h = routes[path.removePrefix("/api/")] ?: return send(ex, 404, json, gson.toJson(mapOf("status" to 0,
                        "message" to "No such endpoint: $path")).toByteArray())
                    200 to try {
                        if (path.startsWith("/api/") && r.v("api_key") != set.api_key) fail("Invalid API key")
                        r.h()
                    } catch (e: Fail) {
                        mapOf("status" to 0, "message" to e.message)
                    }
                }
            }
            send(ex, code, json, gson.toJson(body).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, json, gson.toJson(mapOf("status" to 0, "message" to e.toString())).toByteArray())
        }
    }

    companion object {
        const val PRETTY = "dd MMM yyyy hh:mm a"
        val FLOW = listOf("pending", "accepted", "inprogress", "Delivery Started", "delivered", "Completed")
        const val USER_KEYS = "client_id merchant_id social_strategy first_name last_name email_address password street city state " +
            "zipcode country_code contact_phone lost_password_token date_created date_modified last_login ip_address status token " +
            "mobile_verification_code mobile_verification_date custom_field1 custom_field2 avatar email_verification_code is_guest " +
            "verify_code_requested single_app_merchant_id social_id payment_customer_id"
        const val ORDER_KEYS = "order_id merchant_id client_id trans_type payment_type sub_total tax taxable_total total_w_tax status " +
            "stats_id viewed delivery_charge delivery_date delivery_time delivery_asap delivery_instruction voucher_code voucher_amount " +
            "voucher_type cc_id date_created date_modified ip_address order_change payment_provider_name discounted_amount " +
            "discount_percentage percent_commision total_commission commision_ontop merchant_earnings packaging cart_tip_percentage " +
            "cart_tip_value card_fee donot_apply_tax_delivery order_locked request_from mobile_cart_details points_discount " +
            "apply_food_tax order_id_token admin_viewed merchantapp_viewed dinein_number_of_guest dinein_special_instruction critical " +
            "commision_type calculation_method request_cancel request_cancel_viewed request_cancel_status sofort_trans_id " +
            "dinein_table_number payment_gateway_ref cancel_reason distance deliveryboy_id address_id is_delivery_started mobile_or_pos " +
            "less_voucher order_id_with_prefix currency_symbol tax_amt"

        /**
         * Starts the stand-in on [port] (0 = a free one) with the seed file at [seed], and points this JVM's app clients at it
         * through the limerr.base_url, limerr.razorpay_url and limerr.directions_url system properties.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seed: String = "stubs/seed.json"): StubServer {
            val s = StubServer(Gson().fromJson(File(seed).readText(), Seed::class.java), port)
            System.setProperty("limerr.base_url", s.baseUrl)
            System.setProperty("limerr.razorpay_url", s.razorpayUrl)
            System.setProperty("limerr.directions_url", s.url)
            return s
        }

        /** Arguments: port (default 8080), seed file (default stubs/seed.json). */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "stubs/seed.json")
            println("[stand-in] listening on ${s.url} (all interfaces): -Dlimerr.base_url=${s.baseUrl} " +
                "-Dlimerr.razorpay_url=${s.razorpayUrl} -Dlimerr.directions_url=${s.url}")
        }
    }
}
