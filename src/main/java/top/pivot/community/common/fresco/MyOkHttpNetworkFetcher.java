package top.pivot.community.common.fresco;

import android.os.Looper;
import android.os.SystemClock;

import com.facebook.imagepipeline.common.BytesRange;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the images of the pipeline with the app's OkHttp client. The pipeline keeps its own
 * disk cache, so OkHttp's cache is not used. A cancelled image request cancels its call.
 */
public class MyOkHttpNetworkFetcher extends BaseNetworkFetcher<MyOkHttpNetworkFetcher.OkHttpNetworkFetchState> {

    public static class OkHttpNetworkFetchState extends FetchState {
        long submitTime;
        long responseTime;
        long fetchCompleteTime;

        public OkHttpNetworkFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    private final OkHttpClient mClient;

    public MyOkHttpNetworkFetcher(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public OkHttpNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new OkHttpNetworkFetchState(consumer, context);
    }

    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
        fetchState.submitTime = SystemClock.elapsedRealtime();
        Request.Builder builder = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(fetchState.getUri().toString())
                .get();
        BytesRange range = fetchState.getContext().getImageRequest().getBytesRange();
        if (range != null) {
            builder.addHeader("Range", range.toHttpRangeHeaderValue());
        }
        final Call call = mClient.newCall(builder.build());
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // Cancelling may close a socket, which is not allowed on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    call.cancel();
                } else {
                    mClient.dispatcher().executorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            call.cancel();
                        }
                    });
                }
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                fetchState.responseTime = SystemClock.elapsedRealtime();
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("Unexpected HTTP code " + response), callback);
                        return;
                    }
                    BytesRange responseRange = BytesRange.fromContentRangeHeader(response.header("Content-Range"));
                    if (responseRange != null && !(responseRange.from == 0 && responseRange.to == BytesRange.TO_END_OF_CONTENT)) {
                        fetchState.setResponseBytesRange(responseRange);
                        fetchState.setOnNewResultStatusFlags(Consumer.IS_PARTIAL_RESULT);
                    }
                    long contentLength = body.contentLength();
                    callback.onResponse(body.byteStream(), contentLength < 0 ? 0 : (int) contentLength);
                } catch (Exception e) {
                    fail(call, e, callback);
                } finally {
                    body.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, callback);
            }
        });
    }

    private static void fail(Call call, Exception e, NetworkFetcher.Callback callback) {
        if (call.isCanceled()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
    }

    @Override
    public void onFetchCompletion(OkHttpNetworkFetchState fetchState, int byteSize) {
        fetchState.fetchCompleteTime = SystemClock.elapsedRealtime();
    }

    @Override
    public Map<String, String> getExtraMap(OkHttpNetworkFetchState fetchState, int byteSize) {
        Map<String, String> extraMap = new HashMap<>(4);
        extraMap.put("queue_time", Long.toString(fetchState.responseTime - fetchState.submitTime));
        extraMap.put("fetch_time", Long.toString(fetchState.fetchCompleteTime - fetchState.responseTime));
        extraMap.put("total_time", Long.toString(fetchState.fetchCompleteTime - fetchState.submitTime));
        extraMap.put("image_size", Integer.toString(byteSize));
        return extraMap;
    }
}
