/*
 * Tests the HTTP layer's request hooks, its fallback to a cached body and its proxy switch against
 * a local HttpServer made per test. That server records each request in seen and answers with the
 * volatile status and reply. TestHost's server is still started so the app has its API host.
 * answer, which other test classes use too, subscribes and pumps the main looper until the single
 * response arrives.
 */
package com.yuna.catchdoll

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.galmedor.core.http.HttpCore
import com.galmedor.core.http.HttpResp
import com.galmedor.core.http.RequestLiveData
import com.selmero.core.extension.appSetting
import com.selmero.core.net.AESUtils
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.*
import java.util.concurrent.CopyOnWriteArrayList

/** Runs r and waits for its answer. */
fun <T> answer(r: RequestLiveData<T>): HttpResp<T> {
    var out: HttpResp<T>? = null
    r.observe { out = it }
    // out is set by the observer, and idleUntil keeps pumping the main looper until it is.
    TestHost.idleUntil { out != null }
    return out!!
}

@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestHost.server }
    }

    class Req(val method: String, val uri: String, val cp: List<String>?, val body: String)

    // A second server the test controls: it records each request and answers with status and reply.
    private val seen = CopyOnWriteArrayList<Req>()
    /**
     * Volatile because the server's handler thread reads these while the test thread changes them.
     */
    @Volatile private var status = 200
    @Volatile private var reply = "{\"code\":0,\"x\":\"y\"}"
    /**
     * Port 0 lets the OS pick a free port, and the handler reads the body as UTF-8.
     */
    private val local = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            seen += Req(ex.requestMethod, "${ex.requestURI}", ex.requestHeaders["cp"], ex.requestBody.readBytes().decodeToString())
            val b = reply.toByteArray()
            ex.sendResponseHeaders(status, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${local.address.port}"

    @After fun stop() = local.stop(0)

    /**
     * Splits an urlencoded body into a map; a pair with no "=" maps its whole text to itself, so
     * "n" gives "n" to "n".
     */
    private fun form(body: String) = body.split("&").associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun rebuildClient(proxy: Boolean) {
        appSetting.edit().putBoolean("open_proxy", proxy).commit()
        // Nulls the cached static client so the next request builds a new one, which reads
        // open_proxy.
        HttpCore::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun requestGoesThroughTheAppsHooks() {
        val r = answer(RequestLiveData("$url/a", JSONObject::class.java).method("PUT").formBody("data", "{\"q\":1}").formBody("n", "v"))
        assertTrue(r.isSuccessful)
        assertNull(r.error)
        assertEquals("y", r.data!!.getString("x"))
        val q = seen[0]
        // PUT arrives as POST, and so does PATCH below.
        assertEquals("POST", q.method)
        // The cp header holds AES-encrypted JSON naming the package, the channel and the version
        // code.
        val cp = JSONObject.parseObject(AESUtils.decrypt(q.cp!!.single()))
        assertEquals(listOf("com.yuna.catchdoll", "official", 3), listOf(cp["package"], cp["channel"], cp["versionCode"]))
        // Only the data field is encrypted; other form fields go as given.
        assertEquals(mapOf("data" to AESUtils.encrypt("{\"q\":1}"), "n" to "v"), form(q.body))
        assertEquals(reply, answer(RequestLiveData("$url/g", String::class.java).formBody("k", "v")).data)
        // A GET puts the form fields in the query string and sends no body.
        assertEquals(listOf("GET", "/g?k=v", ""), seen[1].let { listOf(it.method, it.uri, it.body) })
        assertNotNull(seen[1].cp)
        answer(RequestLiveData("$url/j", JSONObject::class.java).method("PATCH").contentType("application/json").formBody("data", "x"))
        // With a JSON content type, the form fields are sent as a JSON object instead.
        assertEquals(listOf("POST", "{\"data\":\"x\"}"), seen[2].let { listOf(it.method, it.body) })
    }

    @Test
    fun failedRequestAnswersWithTheCachedBody() {
        fun call() = answer(RequestLiveData("$url/c", JSONArray::class.java).method("POST").formBody("data", "d"))
        reply = "[1,2]"
        // This good answer is stored, so later failures can fall back to it.
        assertEquals(listOf(1, 2), call().data)
        status = 500
        reply = "[9]"
        val bad = call()
        assertFalse(bad.isSuccessful)
        // On a 500, the body that came with the error is still parsed into data, here [9].
        assertEquals("HTTP 500", bad.error!!.message)
        assertEquals(listOf(9), bad.data)
        local.stop(0)
        val off = call()
        assertFalse(off.isSuccessful)
        assertTrue(off.error is IOException)
        // With the server stopped there is no body, so data is the last successful one, [1,2].
        assertEquals(listOf(1, 2), off.data)
    }

    @Test
    fun proxySwitchDecidesWhetherTheSystemProxyIsUsed() {
        val old = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // The proxy points back at the local server, so a proxied request shows the full URL
            // as its request URI.
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, local.address))
            override fun connectFailed(uri: URI?, sa: SocketAddress?, e: IOException?) {}
        })
        try {
            rebuildClient(true)
            answer(RequestLiveData("$url/p", String::class.java))
            rebuildClient(false)
            answer(RequestLiveData("$url/p", String::class.java))
            // The first request went through the proxy and carries an absolute URI; the second
            // went direct with only the path.
            assertEquals(listOf("$url/p", "/p"), seen.map { it.uri })
        } finally {
            ProxySelector.setDefault(old)
            // Rebuilding with false leaves a client without the proxy for later tests.
            rebuildClient(false)
        }
    }
}
