// Stand-in for the ShowAPI story service: serves 955-1 (stories by type and page) and 955-2 (a
// story's text by id) on 127.0.0.1 from the made-up stories in stories.json, and the placeholder
// thumbnail that their img fields point at.
package showapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ShowApiServer(dir: File = File("stubs/showapi")) {

    private val stories = JSONArray(File(dir, "stories.json").readText())
    private val thumb = File(dir, "thumb.png").readBytes()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL that the app's `showapi.url` setting takes. */
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/thumb.png") {
                reply(exchange, "image/png", thumb)
            } else {
                val answer = JSONObject()
                try {
                    answer.put("showapi_res_body", body(exchange.requestURI.path, query(exchange.requestURI.rawQuery)))
                    answer.put("showapi_res_code", 0).put("showapi_res_error", "")
                } catch (e: IllegalArgumentException) {
                    answer.put("showapi_res_code", -1).put("showapi_res_error", e.message)
                }
                reply(exchange, "application/json;charset=utf-8", answer.toString().toByteArray())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun body(path: String, query: Map<String, String>): JSONObject {
        // This stub only checks that both credentials are present, so any non-empty appid and sign
        // pass; the real service rejects credentials that do not match an account.
        require(!query["showapi_appid"].isNullOrEmpty() && !query["showapi_sign"].isNullOrEmpty()) { "缺少参数showapi_appid或showapi_sign" }
        val all = (0 until stories.length()).map { stories.getJSONObject(it) }
        return when (path) {
            "/955-1" -> {
                val ofType = all.filter { it.getString("type") == query["type"] }
                val page = query["page"]?.toIntOrNull() ?: 1
                val list = JSONArray()
                ofType.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach {
                    list.put(JSONObject(it, arrayOf("id", "title", "desc", "link")).put("img", url + "thumb.png"))
                }
                val pages = (ofType.size + PAGE_SIZE - 1) / PAGE_SIZE
                JSONObject().put("pagebean", JSONObject().put("contentlist", list).put("currentPage", page).put("allPages", pages))
            }
            "/955-2" -> {
                val story = all.find { it.getString("id") == query["id"] } ?: throw IllegalArgumentException("没有找到该故事")
                JSONObject().put("text", story.getString("text"))
            }
            else -> throw IllegalArgumentException("没有该接口")
        }
    }

    private fun query(raw: String?): Map<String, String> = (raw ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(exchange: HttpExchange, type: String, data: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, data.size.toLong())
        exchange.responseBody.use { it.write(data) }
    }

    companion object {
        const val PAGE_SIZE = 3
    }
}
