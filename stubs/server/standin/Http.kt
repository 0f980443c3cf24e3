// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the HTTP plumbing — requests, responses, errors, JSON helpers and route patterns.
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

val gson = GsonBuilder().disableHtmlEscaping().create()!!

/** Thrown by handlers; answered as `{"message": …}` with the status. */
class HttpError(val status: Int, message: String) : Exception(message)

fun fail(status: Int, message: String): Nothing = throw HttpError(status, message)

/** One request: method, decoded path parameters, query, and the body (as bytes and, lazily, as JSON). */
class Req(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val bytes: ByteArray,
    val contentType: String?
) {
    val json: JsonObject by lazy {
        if (bytes.isEmpty()) JsonObject()
        else runCatching { JsonParser.parseString(String(bytes, UTF_8)).asJsonObject }.getOrElse { fail(400, "body is not a JSON object") }
    }

    private fun raw(name: String): String? = params[name] ?: query[name] ?: json.str(name)

    fun str(name: String): String = raw(name) ?: fail(400, "missing $name")
    fun strOrNull(name: String): String? = raw(name)
    fun intOrNull(name: String): Int? = params[name]?.toIntOrNull() ?: query[name]?.toIntOrNull() ?: json.int(name)
    fun int(name: String): Int = intOrNull(name) ?: fail(400, "missing or non-numeric $name")
}

class Res(val status: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json; charset=utf-8")

/** 200 with [body] as JSON. */
fun ok(body: Any): Res = Res(200, gson.toJson(body).toByteArray(UTF_8))

/** 200 without a body (the app's Void calls). */
fun ok(): Res = Res(200)

fun status(code: Int, body: Any): Res = Res(code, gson.toJson(body).toByteArray(UTF_8))

/** The `{"result": 1}` answer of the calls typed BaseResponseData. */
fun done(): Res = ok(mapOf("result" to 1))

// ---- JSON readers ---------------------------------------------------------------------------

private fun JsonElement?.prim() = this?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

fun JsonObject.str(name: String): String? = get(name).prim()?.asString
fun JsonObject.int(name: String): Int? = get(name).prim()?.let { p ->
    if (p.isNumber) p.asDouble.toInt() else p.asString.trim().toIntOrNull()
}
fun JsonObject.bool(name: String): Boolean? = get(name).prim()?.let { p ->
    if (p.isBoolean) p.asBoolean else p.asString.toBoolean()
}
fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.arr(name: String): JsonArray = get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
fun JsonObject.strs(name: String): List<String> = arr(name).mapNotNull { it.prim()?.asString }
fun JsonObject.ints(name: String): List<Int> = arr(name).mapNotNull { e ->
    e.prim()?.let { if (it.isNumber) it.asDouble.toInt() else it.asString.toIntOrNull() }
}

// ---- paths ----------------------------------------------------------------------------------

/** Percent-decodes one path segment ('+' stays a plus, as in paths). */
fun decodeSegment(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

/** Percent-encodes a key for a URL path, keeping '/', ':' and the unreserved characters. */
fun encodePath(path: String): String {
    val out = StringBuilder()
    for (b in path.toByteArray(UTF_8)) {
        val c = (b.toInt() and 0xff).toChar()
        if (c.isLetterOrDigit() && c.code < 128 || c in "-._~/:@!$&'()*,;=") out.append(c)
        else out.append('%').append("%02X".format(b.toInt() and 0xff))
    }
    return out.toString()
}

fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) decodeSegment(it) to "" else decodeSegment(it.substring(0, i)) to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

fun readAll(input: java.io.InputStream): ByteArray = ByteArrayOutputStream().also { input.copyTo(it) }.toByteArray()

/**
 * A route: method plus a path pattern of literal segments, `{name}` (one segment) and a final
 * `{name...}` (the rest of the path, slashes included).
 */
class Route(val method: String, pattern: String, val handler: (Req) -> Res) {
    private val parts = pattern.split('/')

    /** The path parameters when [segments] (already decoded) fit this route, else null. */
    fun match(method: String, segments: List<String>): Map<String, String>? {
        if (method != this.method) return null
        val params = HashMap<String, String>()
        for ((i, part) in parts.withIndex()) {
            if (part.startsWith("{") && part.endsWith("...}")) {
                if (i >= segments.size) return null
                params[part.substring(1, part.length - 4)] = segments.drop(i).joinToString("/")
                return params
            }
            val seg = segments.getOrNull(i) ?: return null
            if (part.startsWith("{")) params[part.substring(1, part.length - 1)] = seg
            else if (part != seg) return null
        }
        return if (segments.size == parts.size) params else null
    }
}
