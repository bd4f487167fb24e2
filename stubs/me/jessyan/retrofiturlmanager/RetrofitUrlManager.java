// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): an OkHttp interceptor that swaps a
// request's scheme/host/port for the domain named by its "Domain-Name" header, or for the global
// domain when the header is absent. Paths are kept.
package me.jessyan.retrofiturlmanager;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private volatile HttpUrl globalDomain;
    private final Interceptor interceptor = chain -> chain.proceed(processRequest(chain.request()));

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void putDomain(String domainName, String domainUrl) {
        Objects.requireNonNull(domainName, "domainName cannot be null");
        Objects.requireNonNull(domainUrl, "domainUrl cannot be null");
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    public void setGlobalDomain(String globalDomain) {
        Objects.requireNonNull(globalDomain, "globalDomain cannot be null");
        this.globalDomain = HttpUrl.get(globalDomain);
    }

    /**
     * This stub rewrites every request, with no switch to turn rewriting off and no way to exempt
     * a single URL, unlike RetrofitUrlManager, whose setRun(false) and "#url_ignore" marker leave
     * requests untouched.
     */
    private Request processRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        String domainName = request.header(DOMAIN_NAME);
        HttpUrl target;
        if (domainName != null) {
            target = domains.get(domainName);
            builder.removeHeader(DOMAIN_NAME);
        } else {
            target = globalDomain;
        }
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            builder.url(url);
        }
        return builder.build();
    }
}
