// Stand-in for the payment server at pay.url (a billing service) on 127.0.0.1, started by the first
// read of url: it makes an order of each form sent with a token; none is paid.
package payserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

object PaymentServer {
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.reader().readText().split("&").associate {
                it.split("=").map { part -> URLDecoder.decode(part, "UTF-8") }.let { (key, value) -> key to value }
            }
            val token = exchange.requestHeaders.getFirst("Authorization")
            val order = UUID.randomUUID().toString().replace("-", "")
            val trade = if (form["pay_type"] == "WeChat") mapOf("appid" to "wxstandin", "partnerid" to "1900000000",
                    "prepayid" to "wx$order", "package" to "Sign=WXPay", "noncestr" to order.takeLast(16),
                    "timestamp" to "${System.currentTimeMillis() / 1000}", "sign" to "%x".format(form.hashCode()))
            else "out_trade_no=$order&total_amount=${form["transaction_amount"]}"
            val body = Gson().toJson(if (token.isNullOrEmpty()) mapOf("error_code" to 401) else mapOf("error_code" to 0,
                    "data" to form.filterKeys { it in setOf("pay_type", "wallet", "transaction_amount") } + ("pay_apptrade" to trade))).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/payment"
    }
}
