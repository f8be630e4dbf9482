package tv.perception.android;

import H6.m_2;

import J2.h_2;

import T2.a_2;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import d7.B_2;
import d7.v_2;
import d7.x_2;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public final class ForaGlideModule extends a_2 {
    // Interceptor that proceeds with the unchanged request
    private static final B_2 buildLoaderConfig(v_2.a_2 builder) {
        m_2.e(builder, "it");
        B_2 config = builder.a(builder.b());
        return config;
    }


    @Override
    public void a(Context context, Glide glide, Registry registry) {
        m_2.e(context, "context");
        m_2.e(glide, "glide");
        m_2.e(registry, "registry");
        Class<h_2> modelClass = h_2.class;
        Class<InputStream> streamClass = InputStream.class;

        // Glide loads URLs through its own OkHttp client
        x_2.a_2 clientBuilder = new x_2.a_2();
        // Both client timeouts below are given in seconds: 15 and 30.
        TimeUnit unit = TimeUnit.SECONDS;
        x_2 okHttpClient = clientBuilder.c(15L, unit)
                .K(30L, unit)
                .a(ForaGlideModule::buildLoaderConfig)
                .b();
        // Registers the loader so h_2 models are fetched as InputStreams through the client built
        // above.
        registry.r(modelClass, streamClass, new OkHttpUrlLoader.Factory(okHttpClient));

    }

    @Override
    public void b(Context context, GlideBuilder builder) {
        m_2.e(context, "context");
        m_2.e(builder, "builder");

        // Below API 28 (P), bitmaps prefer RGB_565 at 2 bytes per pixel. A 1000×1000 image then
        // takes about 2 MB.
        V2.h_2 options = new V2.h_2()
                .m(Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? D2.b_2.PREFER_RGB_565 : D2.b_2.p)
                .h(F2.j_2.d);
        builder.b(options);
    }

    @Override
    public boolean c() {
        return false;
    }
}
