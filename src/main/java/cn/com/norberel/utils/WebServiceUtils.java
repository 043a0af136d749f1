/*
 * Sends SOAP 1.1 requests to a .NET-style web service and hands each reply back through
 * WebServiceCallBack. Both entry points build a SoapObject from the property map and wrap it in an
 * envelope. They then submit the network call to one shared single-thread executor, so requests
 * run one at a time in submission order. Each call creates a Handler on the calling thread, which
 * therefore needs a Looper; the worker sends the result to that Handler, so the callback runs on
 * the caller's thread. callWebService also records its context in lastContext, which
 * callWebService2 uses for its error toast.
 */
package cn.com.norberel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * webService 工具类
 */
public class WebServiceUtils {

    /** 线程池  */
    private static final ExecutorService executorService = Executors
            .newSingleThreadExecutor();
    /** 上一次启动该服务的context */
    public static Context lastContext;

    /** webservice 调用回调 */
    public interface WebServiceCallBack{
        /**
         * Receives the object from getResponse on success and null when the response is empty. On
         * failure it receives the error string from callWebService, or null from callWebService2.
         */
        void callBack(Object result);
    }

    /**
     * @param context 调用该服务的context
     * @param methodName 方法名
     * @param properties 方法参数
     * @param webServiceCallBack 成功后的回调
     */
    public static void callWebService(final Context context,
                                         final String methodName,
                                         HashMap<String,String> properties,
                                         final WebServiceCallBack webServiceCallBack) {
        // Kept statically so callWebService2, which takes no context, can still show its failure
        // toast; until this method has run once, lastContext is null.
        lastContext = context;
        // The endpoint is built from Consts.HOST each time, and each request gets its own
        // transport and envelope, captured as finals by the worker task.
        final HttpTransportSE httpTransportSE = new HttpTransportSE("http://"+Consts.HOST+"/webservice.asmx");

        // The same namespace string is the SoapObject namespace here and, with the method name
        // appended, the SOAP action in the call below; methodName ClientLogin gives the namespace
        // followed by ClientLogin.
        SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
        // A null map sends the method with no parameters; otherwise parameters are added in the
        // HashMap's iteration order.
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                soapObject.addProperty(e.getKey(), e.getValue());
            }
        }

        final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(soapObject);
        // With dotNet set, ksoap2 serializes the parameters in the form ASP.NET services expect.
        soapEnvelope.dotNet = true;

        httpTransportSE.debug = true;

        // Created here rather than on the worker so it binds to the calling thread's Looper;
        // calling from a thread without a Looper fails at this line.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                webServiceCallBack.callBack(msg.obj);
            }
        };
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Object resultSoapObject = null;
                try {
                    httpTransportSE.call("http://tempuri.org/" + methodName,
                            soapEnvelope);
                    // An empty response leaves the result null, which the callback still receives.
                    if (soapEnvelope.getResponse() != null) {
                        resultSoapObject = soapEnvelope.getResponse();
                    } else {
                        Log.e("---------","获取为空");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("----报错信息",e.toString());
                    // On failure the callback gets this non-null text instead of a SOAP response,
                    // so callers that parse it as JSON end in their own parse error.
                    resultSoapObject = "网络1异常";
                    // a toast needs a looper: show it on the caller's thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络1异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs on every path, so each request produces one callback message. On
                    // failure the toast was posted first on the same queue, so it runs before the
                    // callback.
                    mHandler.sendMessage(mHandler.obtainMessage(0, resultSoapObject));
                }
            }
        });
    }

    /**
     * @param url webService 的地址
     * @param methodName 要调用的xml方法名
     * @param properties 该方法的参数
     * @param webServiceCallBack 回调
     */
    public static synchronized void callWebService2(final String url,
                                                       final String methodName,
                                                       HashMap<String,String> properties,
                                                       final WebServiceCallBack webServiceCallBack) {
        // Same flow as callWebService, but the caller passes the full endpoint URL and no context.
        // Being synchronized on the class only serializes this setup; the network call runs later
        // on the shared executor.
        final HttpTransportSE httpTransportSE = new HttpTransportSE(url);
        SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
        System.out.println("url========="+url);
        System.out.println(methodName);
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                soapObject.addProperty(e.getKey(), e.getValue());
            }
        }
        final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(soapObject);
        soapEnvelope.dotNet = true;

        httpTransportSE.debug = true;

        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                webServiceCallBack.callBack(msg.obj);
            }
        };
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Unlike callWebService, a failure leaves this null, so the callback cannot tell
                // an error from an empty response.
                Object resultSoapObject = null;
                try {
                    httpTransportSE.call("http://tempuri.org/" + methodName,
                            soapEnvelope);
                    if (soapEnvelope.getResponse() != null) {
                        resultSoapObject = soapEnvelope.getResponse();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("网络异常==============================");
                    // on the caller's thread, once callWebService has given a context
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lastContext != null) {
                                Toast.makeText(lastContext, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } finally {
                    // The result is delivered on the Handler created by the calling thread, once
                    // per request.
                    mHandler.sendMessage(mHandler.obtainMessage(0, resultSoapObject));
                }
            }
        });
    }

}
