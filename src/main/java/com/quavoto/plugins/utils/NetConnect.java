/*
 * Sends JSON bodies by HTTP POST and fetches URLs by GET, returning the response body as one
 * string, or an empty string when the status is not 200 or any step throws. postJson first signs
 * the object with getSign, then hands it to post. getSign sorts the keys, joins them as name=value
 * pairs, appends a token and stores the lowercase hex MD5 of that text under "sign". getSHA1 is a
 * separate public helper that shares no state with the rest.
 */
package com.quavoto.plugins.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NetConnect {
    /**
     * Signs with AppConfig.secret as the token; use the three-argument form to sign with another
     * token.
     */
    public static String postJson(String url, JSONObject jsonObject){
        return postJson(url, jsonObject, AppConfig.secret);
    }

    /**
     * Any exception from signing, such as a missing MD5 algorithm, yields an empty string, while
     * errors inside post are caught there. The passed object is changed in place, since getSign
     * adds the sign key to it.
     */
    public static String postJson(String url, JSONObject jsonObject, String token) {
        try {
            jsonObject = getSign(jsonObject, token);
            return post(url, jsonObject);
        } catch (Exception ex) {
            return "";
        }
    }


    public static String post(String url, JSONObject jsonObject) {
        HttpURLConnection urlConn = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            // Serialized before any I/O, so the text that is sent is also the text that is logged.
            String param = jsonObject.toString();
            URL urlPost = new URL(url);
            urlConn = (HttpURLConnection) urlPost.openConnection();
            // 触发请求
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Type", "application/json");
            urlConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // 等待响应 30秒
            urlConn.setReadTimeout(30000);
            urlConn.setConnectTimeout(30000);
            // 打开写入
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);

            // 写入发送请求参数
            os = urlConn.getOutputStream();
            //把基本数据类型通过字节传输
            DataOutputStream dos = new DataOutputStream(os);
            // 用utf-8转成字节传输
            dos.write(param.getBytes("UTF-8"));
            dos.flush();
            dos.close();
            os.close();
            // getResponseCode sends the request and waits for the reply within the 30 second
            // timeouts. Bodies of non-200 replies, including other 2xx codes, are never read, so
            // the caller gets an empty string for them.
            int responseCode = urlConn.getResponseCode();
            StringBuilder inputResult = new StringBuilder();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = urlConn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);  //处理输入字符流
                // 循环读取
                String inputLine;
                // readLine drops line terminators, so a multi-line body comes back joined with no
                // separators. The reader decodes with the platform default charset, not the UTF-8
                // used for the request body.
                while ((inputLine = br.readLine()) != null) {
                    inputResult.append(inputLine);
                }
                is.close();
            }
            urlConn.disconnect();
            LogHelper.printE("" + urlPost + " req begin:");
            LogHelper.printE("param = " + param);
            LogHelper.printE("result=" + inputResult.toString());

            return inputResult.toString();
        } catch (Exception e) {
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes again here so the streams and the connection are released when an exception
            // skips the closes above; failures while closing are only printed.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, since the try block returns on success.
        return "";
    }

    public static String get(String url){
        HttpURLConnection urlConn = null;
        InputStream is = null;
        try {
            URL urlPost = new URL(url);
            urlConn = (HttpURLConnection) urlPost.openConnection();
            // 触发请求
            urlConn.setRequestMethod("GET");
            // 等待响应 30秒
            urlConn.setReadTimeout(30000);
            urlConn.setConnectTimeout(30000);
            // 不写入：打开写入会把 GET 变成 POST
            urlConn.setDoOutput(false);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            // Same status handling as post: only a 200 body is read, and anything else yields an
            // empty string.
            int responseCode = urlConn.getResponseCode();
            StringBuilder inputResult = new StringBuilder();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = urlConn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);  //处理输入字符流
                // 循环读取
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    inputResult.append(inputLine);
                }
                is.close();
            }
            urlConn.disconnect();
            LogHelper.printE("" + urlPost + " req begin:");
            LogHelper.printE("result=" + inputResult.toString());
            return inputResult.toString();
        } catch (Exception e) {
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    // 加签名
    private static JSONObject getSign(JSONObject params, String token) throws Exception {
        //将参数按字母顺序排序
        List<String> paramNames = new ArrayList<>();
        // Collects the keys into a list so they can be sorted. An existing "sign" entry is
        // included in the signed text and then replaced by the new value.
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            paramNames.add(iterator.next());
        }
        // Case-insensitive order, so keys "b" and "A" sort as A, b. For {b:2, A:1} and token t,
        // the text hashed is "A=1&b=2t".
        Collections.sort(paramNames, String.CASE_INSENSITIVE_ORDER);
        String paramStr = "";
        for (String name : paramNames) {
            paramStr += name + "=" + params.optString(name) + "&";
        }
        // Removes the trailing ampersand. With no keys the string stays empty, and only the token
        // is hashed.
        if (paramStr.length() > 0) {
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        }
        //MD5数据验证
        String s = toHex(getMD5(paramStr + token));
        params.put("sign", s);
        return params;
    }

    //MD5加密
    public static byte[] getMD5(String val) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(val.getBytes("utf-8"));
        return md5.digest();
    }

    //SHA-1加密
    public static byte[] getSHA1(String plainText) throws Exception {
        // Unlike getMD5, a missing algorithm is caught here and null is returned instead of
        // throwing; encoding failures still propagate to the caller.
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(plainText.getBytes("utf-8"));
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Masking with 0xff maps signed bytes to 0–255, so -1 becomes 255 and prints "ff". Values
     * below 16 get a leading zero, so 10 prints "0a". Every byte therefore takes two characters,
     * and an MD5 digest takes 32.
     */
    private static String toHex(byte[] md5) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < md5.length; i++) {
            int val = md5[i] & 0xff;
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }

}
