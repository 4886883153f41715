/*
 * Implements RequestExecutor by handing each call to a fresh ApiRequestHandler that shares one
 * Volley RequestQueue and the weakly held context. The queue is built once in the constructor.
 * When AppConstants.ENABLE_SSL_PINNING is set, it runs over a HurlStack that uses the socket
 * factory from createPinnedSocketFactory; otherwise Volley's default stack is used. All three
 * execute variants only differ in which handler method they forward to.
 */
package app.net.api;

import android.app.Activity;
import android.content.Context;

import app.util.ResultCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.RequestExecutor;
import com.galnevel.core.api.tls.TlsSocketFactory;
import com.galnevel.utilities.AppConstants;

import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class ApiClient implements RequestExecutor {
  private final WeakReference<Context> contextRef;
  private final RequestQueue requestQueue;

  /**
   * The context is read once here to build the queue; later calls reuse this queue even if the
   * context has since been collected.
   */
  public ApiClient(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
    if (AppConstants.ENABLE_SSL_PINNING) {
      requestQueue =
          Volley.newRequestQueue(contextRef.get(), new HurlStack(null, createPinnedSocketFactory()));
    } else {
      requestQueue = Volley.newRequestQueue(contextRef.get());
    }
  }

  @Override
  public Object execute(
      final Activity activity,
      final String url,
      ResultCallback callback,
      RequestBuilder builder) {
    // Each call gets its own handler object, but all of them share the same queue and context
    // reference.
    return new ApiRequestHandler(contextRef, requestQueue)
        .execute(activity, url, callback, builder);
  }

  @Override
  public Object executeAsync(
      final ApiContext apiContext,
      final String url,
      ResultCallback callback,
      RequestBuilder builder) {
    return new ApiRequestHandler(contextRef, requestQueue)
        .executeAsync(apiContext, url, callback, builder);
  }

  @Override
  public Object execute(
      ApiContext apiContext,
      String url,
      ResultCallback resultCallback,
      RequestBuilder builder) {
    return new ApiRequestHandler(contextRef, requestQueue)
        .execute(apiContext, url, resultCallback, builder);
  }

  /**
   * The key string is passed to TlsSocketFactory as is. If construction throws either checked
   * exception, the stack trace is printed and null is returned, and that null is what HurlStack
   * receives.
   */
  private SSLSocketFactory createPinnedSocketFactory() {
    SSLSocketFactory sslSocketFactory = null;
    try {
      sslSocketFactory =
          new TlsSocketFactory(
              "30820122300d06092a864886f70d01010105000382010f003082010a0282010100db7c8826b98af98aef"
                  + "4cbdca91cc8663ee871c8b1ae19b092e083358c359b4864911cb28b2e4a417dc9b443605bc64bb23"
                  + "28b0729f9b663fb50500478eff3df968eb84f399ee9400e5dea1f86ea617230f1b1717bc6e883c29"
                  + "708d17ed9c27a1b71d1f77c8661331a097fffdb5a5528aead96db9112acfc3b0ae517125968b059"
                  + "b960b7c2ec962eb4cee565f411408e80f6b5c24b82c1ba9bd88b9ec164e03c966951ac3ebddd9b1"
                  + "c64c9224f1f9247a89de32ee6165cc19c7112ac1e0e6693dd392fda4281c3820d680577dff73af2"
                  + "c34da3f7014a05b2cdb4538a9f84ec64743db582a0f70e3e16650ab06eece91d0a992aca857b4d2"
                  + "2cc91d415ee9705a2d0203010001");
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return sslSocketFactory;
  }
}
