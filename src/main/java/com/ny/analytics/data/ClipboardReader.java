/*
 * Pulls a marked payload from the system clipboard and turns it into a ClipInfo. readClipboard
 * returns the first clip item's text only when it starts with "nygm_"; it also blanks the
 * clipboard and strips the marker. readClipInfo passes that text through HexDecoder, parses the
 * result as JSON, and copies its fields into ClipInfo, URL-decoding url and campaign along the
 * way. Failures give "" from readClipboard or null from readClipInfo, and nothing is thrown to the
 * caller.
 */
package com.ny.analytics.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.model.ClipInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public final class ClipboardReader {

    //读取带 nygm_ 前缀的剪切板内容，读取后清空剪切板
    private static String readClipboard(Context context) {
        // A null context is treated like an unmarked clipboard, so readClipInfo returns null.
        if (context == null)
            return "";

        // Any exception while reading or clearing the clipboard is swallowed and turns into "".
        try {
            // 获取剪贴板管理器：
            ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                // 获取剪贴板的剪贴数据集
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    // 从数据集中获取（粘贴）第一条文本数据
                    CharSequence text = clipData.getItemAt(0).coerceToText(context);
                    // A null text becomes "null", which fails the prefix test.
                    String str = String.valueOf(text);
                    if (str.startsWith("nygm_")) {
                        // The clipboard is blanked before the payload is decoded, so a payload
                        // that later fails to parse is still used up: each marked clip is read
                        // only once.
                        clipboard.setText("");
                        // replace removes every "nygm_" in the text, not just the leading one.
                        String clipboardStr = str.replace("nygm_", "");
                        Logger.logDebug("ClipboardStr:::" + clipboardStr);
                        return clipboardStr;
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return "";
    }

    public static ClipInfo readClipInfo(Context context) {
        //解码剪切板内容，得到参数
        String url = readClipboard(context);
        if (!TextUtils.isEmpty(url)) {
            try {

                // The hex text becomes the JSON string.
                url = HexDecoder.decode(url);

                // Text that is not JSON throws here, and the catch below turns that into a null
                // result.
                JSONObject jsonObject = new JSONObject(url);
                Logger.logVerbose(jsonObject.toString());
                String bookId = jsonObject.optString("bookId");
                // Keys without a default become "" when missing; cIndex falls back to 0 and andRef
                // to false.
                String chapterId = jsonObject.optString("cId", "");
                int cIndex = jsonObject.optInt("cIndex", 0);
                String channelCode = jsonObject.optString("channelCode");
                channelCode = channelCode.length() > 0 ? channelCode.trim() : channelCode;
                String token = jsonObject.optString("token");
                //解码
                url = URLDecoder.decode(jsonObject.optString("url"));
                String fbp = jsonObject.optString("fbp");
                String fbc = jsonObject.optString("fbc");
                String shareCode = jsonObject.optString("shareCode");
                //解码
                String campaign = URLDecoder.decode(jsonObject.optString("campaign"));

                String pixelId = jsonObject.optString("pixelId");
                String media = jsonObject.optString("media");
                String ua = jsonObject.optString("ua");
                String ip = jsonObject.optString("ip");
                String gclid = jsonObject.optString("gclid");
                boolean andRef = jsonObject.optBoolean("andRef");

                String ext = jsonObject.optString("ext");

                // The ClipInfo is created only after every field has been read, so a partly filled
                // object is never returned.
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setBookId(bookId);
                clipInfo.setChapterId(chapterId);
                clipInfo.setCampaign(campaign);
                clipInfo.setChannelCode(channelCode);
                clipInfo.setToken(token);
                clipInfo.setUrl(url);

                clipInfo.setFbc(fbc);
                clipInfo.setFbp(fbp);

                clipInfo.setShareCode(shareCode);

                clipInfo.setUa(ua);
                clipInfo.setIp(ip);
                clipInfo.setGclid(gclid);
                clipInfo.setAndRef(andRef);
                clipInfo.setcIndex(cIndex);
                clipInfo.setPixelId(pixelId);
                clipInfo.setMedia(media);
                clipInfo.setExt(ext);

                return clipInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
