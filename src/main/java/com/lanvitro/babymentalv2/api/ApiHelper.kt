/*
 * Builds the app's Retrofit clients and keeps them in one lazily created, process-wide instance.
 * Each base URL is fixed at construction, from the babymental.server system property if set, else
 * from the debug or live host. Each of the three ApiService proxies gets its own OkHttpClient,
 * logging interceptor, RxJava2 call adapter and Gson converter. Only the main API proxy puts a
 * null-on-empty converter ahead of Gson. sendNlp goes through babyMentalService, made by the
 * inherited createApiService, and hands the Observable to the inherited toSubscribe.
 */
package com.lanvitro.babymentalv2.api

import android.content.Context
import com.lanvitro.babymentalv2.BuildConfig
import com.lanvitro.babymentalv2.data.NlpResponseData
import com.lanvitro.babymentalv2.data.req.ReqNLP
import com.lanvitro.babymentalv2.util.ParamGeneratorUtils
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiHelper : ApiBase() {
    /**
     * The setting babymental.server (a system property, e.g. "http://127.0.0.1:8080/") points the
     * three hosts at one server, under api/v2/, direct/ and mongo/; without it the hosts below are
     * used.
     */
    private fun server(path: String): String? = System.getProperty("babymental.server")?.plus(path)

    /**
     * Property initialisers run in declaration order, so these URLs must stay above
     * babyMentalService and the Retrofit builders that read them; moved below, they would still be
     * null when read.
     */
    val BABY_MENTAL_URL: String = server("api/v2/") ?: if (BuildConfig.DEBUG_MODE) "http://dev.service.example/api/v2/"
    else "https://live.service.example/api/v2/"

    val DIRECT_NLP_URL: String = server("direct/") ?: if (BuildConfig.DEBUG_MODE) "http://203.0.113.10:81/"
    else "https://203.0.113.10:81/"

    val MONGO_URL: String = server("mongo/") ?: if (BuildConfig.DEBUG_MODE) "http://mongo.service.example:5000/"
    else "https://mongo.service.example:5000/"


    private val babyMentalService = createApiService(ApiService::class.java, BABY_MENTAL_URL)

    // Returns null for empty response bodies instead of handing them to the next converter
    val nullOnEmptyConverterFactory: Converter.Factory = object : Converter.Factory() {
        // Returning this lets nextResponseBodyConverter skip this factory and pick the one
        // registered after it, here Gson.
        fun converterFactory(): Converter.Factory? {
            return this
        }

        override fun responseBodyConverter(type: Type?, annotations: Array<Annotation?>?, retrofit: Retrofit): Converter<ResponseBody, *>? {
            val nextResponseBodyConverter =
                retrofit.nextResponseBodyConverter<Any>(converterFactory(), type!!, annotations!!)
            // contentLength is -1 when the length is unknown, so such bodies still go to the next
            // converter; only an explicit 0 gives null.
            return Converter<ResponseBody, Any> { body ->
                if (body.contentLength() == 0L) null else nextResponseBodyConverter.convert(body)
            }
        }
    }

    /**
     * Retrofit asks converter factories in the order they were added, so
     * nullOnEmptyConverterFactory must come before Gson, or Gson would try to parse the empty body
     * first.
     */
    val provideApiService: ApiService = Retrofit.Builder().baseUrl(BABY_MENTAL_URL)
        .client(provideOkHttpClient(provideLoggingInterceptor()))
        .addConverterFactory(nullOnEmptyConverterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)

    /**
     * createAsync runs calls through OkHttp's enqueue, so requests happen on OkHttp's threads
     * whatever scheduler the Observable is subscribed on; without the null-on-empty factory, an
     * empty body here goes straight to Gson.
     */
    val provideDirectService: ApiService = Retrofit.Builder().baseUrl(DIRECT_NLP_URL)
        .client(provideOkHttpClient(provideLoggingInterceptor()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)


    val provideMongoService: ApiService = Retrofit.Builder().baseUrl(MONGO_URL)
        .client(provideOkHttpClient(provideLoggingInterceptor()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)


    /**
     * Each call builds a new client, so every service has its own: connecting may take up to one
     * minute, each read or write up to 30 seconds.
     */
    private fun provideOkHttpClient(interceptor: HttpLoggingInterceptor?): OkHttpClient? {
        val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        // The !! cannot throw here because provideLoggingInterceptor always returns an instance.
        httpClient.addInterceptor(interceptor!!)
        return httpClient.build()
    }

    private fun provideLoggingInterceptor(): HttpLoggingInterceptor? {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // Bodies carry personal data and tokens, so only a debug build logs them
        httpLoggingInterceptor.level = if (BuildConfig.DEBUG_MODE) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return httpLoggingInterceptor
    }

    fun sendNlp(context: Context?, req: ReqNLP, successListener: BaseResponseCallback.Listener<retrofit2.Response<NlpResponseData>>, errorListener: BaseResponseCallback.ErrorListener) {
        // A null context still yields the string "null"; the JSON body is the map built by
        // ParamGeneratorUtils.getNLPReq(req).
        toSubscribe(context.toString(), babyMentalService.sendNlp(ParamGeneratorUtils.getNLPReq(req)), successListener, errorListener)
    }

    companion object {
        @Volatile
        @JvmField
        var instance: ApiHelper? = null

        fun getInstance(): ApiHelper? {
            if (instance == null) {
                synchronized(ApiHelper::class.java) {
                    if (instance == null) {
                        instance = ApiHelper()
                    }
                }
            }
            return instance
        }
    }
}
