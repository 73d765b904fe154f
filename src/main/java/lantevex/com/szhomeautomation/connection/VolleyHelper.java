/*
 * Sends HTTP requests through the application's shared Volley queue while a loading dialog is
 * shown, and reduces each JSON response body to one Boolean. The four verb helpers all go through
 * request, which reads the "result" field and turns the outcome into toasts, for PUT and DELETE
 * only. sendRequest lets the caller choose the method, supply the parser and receive the Boolean.
 * In both, the body is parsed by the queue and the listeners then dismiss the dialog, and a failed
 * request shows the Volley error text as a toast.
 */
package lantevex.com.szhomeautomation.connection;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.util.Logger;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.LoadingDialog;

/**
 * 网络请求工具类
 */
public class VolleyHelper {

    /**
     * POST and PUT send the given text as the body; GET and DELETE pass an empty body.
     */
    public static void postRequest(Context context, String url, String request) {
        request(context, Request.Method.POST, url, request);
    }

    public static void getRequest(Context context, String url) {
        request(context, Request.Method.GET, url, "");
    }

    public static void deleteRequest(Context context, String url) {
        request(context, Request.Method.DELETE, url, "");
    }

    public static void putRequest(Context context, String url, String request) {
        request(context, Request.Method.PUT, url, request);
    }

    /**
     * 网络请求
     *
     * @param context Context
     * @param method  方法
     * @param url     请求URL
     * @param request 请求值
     */
    private static void request(final Context context, final int method,
                                String url, final String request) {
        // The dialog is created and shown on the calling thread, so these methods are called from
        // the UI thread with a Context that can show a dialog; touches outside it do not close it.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        dialog.setContent(R.string.connecting);
        dialog.show();
        JsonRequest<Boolean> jsonRequest = new JsonRequest<Boolean>(method, url, request,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        // The dialog is dismissed on both the success and the error path, so every
                        // request that reaches a listener closes its own dialog.
                        dialog.dismiss();
                        // A false result only changes which toast appears; for POST and GET
                        // neither branch shows anything.
                        if (response != null && response) {
                            switch (method) {
                                case Request.Method.PUT:
                                    ToastUtil.showShortToast(context, R.string.sent);
                                    break;
                                case Request.Method.DELETE:
                                    ToastUtil.showShortToast(context, R.string.deleted);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (method) {
                                case Request.Method.PUT:
                                    ToastUtil.showShortToast(context, R.string.failed_to_send);
                                    break;
                                case Request.Method.DELETE:
                                    ToastUtil.showShortToast(context, R.string.failed_to_delete);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The toast shows the VolleyError's string form, including for the ParseError
                // raised when the body lacks a boolean "result".
                ToastUtil.showShortToast(context, error.toString());
            }
        }
        ) {
            @Override
            protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded with the platform default charset, and any charset in the
                // response headers is ignored.
                String jsonString = new String(response.data);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    Logger.d("volley", jsonString);
                    // The sleep holds the parsing thread for 300 ms before the result is
                    // delivered, which delays every response by that much.
                    Thread.sleep(300);
                    // The body must be a JSON object with a boolean "result"; otherwise a parse
                    // error goes to the error listener. No cache entry is attached to the result.
                    return Response.success(jsonObject.getBoolean("result"), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        };
        // Nothing is returned; results reach the caller only as toasts.
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    /**
     * Unlike the helpers above, the result goes to responseListener instead of a toast; either
     * callback may be null, and with a null listener the dialog is just dismissed.
     */
    public static void sendRequest(int method, final Context context, String url, String request,
                                   final ResponseListener responseListener,
                                   final ParseResponse parseResponse) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        dialog.setContent(R.string.connecting);
        dialog.show();
        Logger.d("volley", "url : " + url);
        // The URL and the body are logged in full.
        Logger.d("volley", "params : " + request);
        JsonRequest<Boolean> jsonRequest = new JsonRequest<Boolean>(method, url, request,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        dialog.dismiss();
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast: responseListener is not called, so a caller waiting
                // on it hears nothing on error.
                dialog.dismiss();
                ToastUtil.showShortToast(context, error.toString());
            }
        }
        ) {
            @Override
            protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                String jsonString = new String(response.data);
                Logger.d("volley", "result : " + jsonString);
                try {
                    Thread.sleep(300);
                    // The parser's boolean becomes the delivered response, again with no cache
                    // entry; with no parser this returns null instead of a Response.
                    return parseResponse != null ?
                            Response.success(parseResponse.onParse(jsonString), null) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        };
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    /**
     * 设置网络响应的监听器
     */
    public interface ResponseListener {

        /**
         * 响应
         *
         * @param response 网关响应
         */
        void onResponse(Boolean response);
    }

    /**
     * Exceptions thrown from onParse are caught, and the request then fails with a ParseError.
     */
    public interface ParseResponse {
        /**
         * Receives the raw body text and returns the value that is handed to
         * ResponseListener.onResponse.
         */
        boolean onParse(String response);
    }

}
