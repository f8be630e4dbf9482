/*
 * Glide module that configures image loading for the whole app. registerComponents routes every
 * GlideUrl fetch through an OkHttp client with a 15-second connect timeout, a 30-second read
 * timeout and an interceptor that passes requests through unchanged. applyOptions sets the default
 * requests to decode as RGB_565 below Android P and ARGB_8888 from P onward, and to cache only
 * decoded resources on disk. Manifest parsing is turned off, so Glide applies only this annotated
 * module.
 */
package tv.perception.android;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@GlideModule
public final class ForaGlideModule extends AppGlideModule {
    // Interceptor that proceeds with the unchanged request
    private static final Response proceedUnchanged(Interceptor.Chain chain) throws IOException {
        // Throws at once if OkHttp hands over a null chain.
        Intrinsics.checkNotNullParameter(chain, "it");
        return chain.proceed(chain.request());
    }


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(glide, "glide");
        Intrinsics.checkNotNullParameter(registry, "registry");

        // Glide loads URLs through its own OkHttp client
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A slow connect fails after 15 seconds. A stalled body read fails after 30 seconds with
        // no data.
        OkHttpClient okHttpClient = clientBuilder.connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(ForaGlideModule::proceedUnchanged)
                .build();
        // Registers the loader so GlideUrl models are fetched as InputStreams through the client built
        // above.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");

        RequestOptions options = new RequestOptions()
                .format(Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for legacy module entries.
        return false;
    }
}
