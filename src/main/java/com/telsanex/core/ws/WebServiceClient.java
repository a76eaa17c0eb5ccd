/*
 * Calls a SOAP web service. Each method builds a request named after the service method from
 * name/value pairs, sends it over TelsaNexHttpTransport with the SOAP action NAMESPACE plus the
 * method name, and reads the envelope's response as a JSON string. execute wraps that string in a
 * TelsaNexVO, while getJsonStr returns it raw. Transport failures end as WSExecuteException and
 * parse failures as TelsaNexException, which is thrown without a throws clause and so is
 * unchecked.
 */
package com.telsanex.core.ws;

import android.util.Log;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.ex.WSExecuteException;

import java.io.IOException;

import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceClient {

    private static final String XML_FORMAT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String NAMESPACE = "http://www.smarthome.example/";

    private static final String TAG = "WebServiceClient";


    /**
     * 访问WebService
     *
     * @param methodName 方法名称
     * @param jsonObj    请求参数
     * @return 返回解析后的结果
     */
    public TelsaNexVO execute(String webServiceUrl, String methodName, Object[][] jsonObj, Object obj) throws WSExecuteException {

        SoapObject request = new SoapObject(NAMESPACE, methodName);
        // Each row is a name/value pair. o[0] must be a String, or the cast throws
        // ClassCastException before any request is sent; o[1] is added as the value.
        for (Object[] o : jsonObj) {
            request.addProperty((String) o[0], o[1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.bodyOut = request;
        envelope.encodingStyle = "http://www.w3.org/2003/05/soap-encoding";
        envelope.dotNet = true;
        TelsaNexHttpTransport httpTransport = new TelsaNexHttpTransport(webServiceUrl);
        httpTransport.setXmlVersionTag(XML_FORMAT);
        httpTransport.debug = true;
        try {
            httpTransport.call(NAMESPACE + methodName, envelope);
            // A null response is thrown here but caught by the general catch below, which logs it
            // and throws a new WSExecuteException.
            if (envelope.getResponse() == null) {
                Log.e(TAG, "远程服务器无返回数据");
                throw new WSExecuteException();
            } else {
                // A Class argument is instantiated by TelsaNexVO, and any other obj is filled as
                // it is. A null obj reaches newInstance on a null class, and the resulting
                // NullPointerException becomes WSExecuteException in the general catch.
                if (obj instanceof Class)
                    return new TelsaNexVO(envelope.getResponse().toString(), (Class) obj, null);
                else
                    return new TelsaNexVO(envelope.getResponse().toString(), null, obj);
            }
        } catch (IOException e) {
            Log.e(TAG, "网络连接异常，无法连接远程服务器" + e.getMessage());
            throw new WSExecuteException();
        } catch (XmlPullParserException e) {
            Log.e(TAG, "数据不是XML结构，不能被解析" + e.getMessage());
            throw new TelsaNexException();
        } catch (JSONException e) {
            Log.e(TAG, "数据不是JSON结构，不能被解析" + e.getMessage());
            throw new TelsaNexException();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "没有访问权限" + e.getMessage());
            throw new TelsaNexException();
        } catch (InstantiationException e) {
            Log.e(TAG, "无法实例化类" + e.getMessage());
            throw new TelsaNexException();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new WSExecuteException();
        }
    }

    /**
     * 访问WebService
     *
     * @param methodName 方法名称
     * @param jsonObj    请求参数
     * @return 返回json字符串
     */
    public String getJsonStr(String webServiceUrl, String methodName, Object[][] jsonObj) throws WSExecuteException {

        SoapObject request = new SoapObject(NAMESPACE, methodName);
        for (Object[] o : jsonObj) {
            request.addProperty((String) o[0], o[1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.bodyOut = request;
        envelope.encodingStyle = "http://www.w3.org/2003/05/soap-encoding";
        envelope.dotNet = true;
        TelsaNexHttpTransport httpTransport = new TelsaNexHttpTransport(webServiceUrl);
        httpTransport.setXmlVersionTag(XML_FORMAT);
        httpTransport.debug = true;
        try {
            httpTransport.call(NAMESPACE + methodName, envelope);
            if (envelope.getResponse() == null) {
                Log.e(TAG, "远程服务器无返回数据");
                throw new WSExecuteException();
            } else {
                Log.d(TAG,envelope.getResponse().toString());
                return envelope.getResponse().toString();
            }
        } catch (IOException e) {
            Log.e(TAG, "网络连接异常，无法连接远程服务器" + e.getMessage());
            throw new WSExecuteException();
        } catch (XmlPullParserException e) {
            Log.e(TAG, "数据不是XML结构，不能被解析" + e.getMessage());
            throw new TelsaNexException();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new WSExecuteException();
        }
    }

}
