/*
 * Sends a request through a list of interceptors and then to the HTTP client. Each proceed call
 * builds a new chain over the same list with the index one higher, and hands it to the interceptor
 * at the current index. Once the index reaches the list size, the request goes to the network
 * instead. Each chain instance counts its own proceed calls and throws IOException once it reaches
 * the limit.
 */
package com.vk.id.network.http

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Implementation of chain responsible for processing interceptor chain and network requests.
 */
internal class RealInterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    private val request: HttpRequest,
    private val httpClient: HttpClient
) : Interceptor.Chain {

    override fun request(): HttpRequest = request

    override fun index(): Int = index

    override fun size(): Int = interceptors.size

    /**
     * Used to prevent application hanging up from bad interceptor implementation
     */
    private val calls = AtomicInteger()

    /**
     * With two interceptors, the chain at index 0 calls interceptor 0 with a chain at index 1.
     * That chain calls interceptor 1 with a chain at index 2, which executes the request.
     */
    override suspend fun proceed(request: HttpRequest): HttpResponse {
        @Suppress("MagicNumber")
        if (calls.get() >= CALLS_LIMIT) {
            throw IOException("Interceptor chain calls limit ($CALLS_LIMIT) exceeded")
        }
        calls.incrementAndGet()

        val chain = RealInterceptorChain(
            interceptors = interceptors,
            index = index + 1,
            request = request,
            httpClient = httpClient
        )

        if (index < interceptors.size) {
            return interceptors[index].intercept(chain)
        }

        return executeRequest(request)
    }

    internal suspend fun executeRequest(request: HttpRequest = this.request): HttpResponse {
        // Stops before the network call if the calling coroutine has already been cancelled.
        coroutineContext.ensureActive()
        val networkResponse = withContext(Dispatchers.IO) {
            httpClient.executeHttpRequest(request)
        }

        // Rebuild the response for this request, marking 2xx codes as successful
        @Suppress("MagicNumber")
        return HttpResponse(
            request,
            networkResponse.code,
            networkResponse.message,
            networkResponse.body,
            networkResponse.headers,
            networkResponse.code in 200..299
        )
    }

    private companion object {
        @Deprecated("To prevent application hanging up from bad interceptor - use of library", level = DeprecationLevel.WARNING)
        const val CALLS_LIMIT = 100
    }
}
