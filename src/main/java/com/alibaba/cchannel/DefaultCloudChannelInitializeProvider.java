/*
 * Supplies the cloud channel session id (sid). On first use it loads the channel config, which
 * sets the security box's public key and gives the device id. After that it returns an in-memory
 * or stored sid when allowed, and otherwise fetches a new one over HTTP and stores the decrypted
 * reply back in the security box. init is synchronized, so only one caller at a time changes the
 * cached config manager, device id and sid.
 */
package com.alibaba.cchannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cchannel.core.config.ConfigManager;
import com.alibaba.cchannel.core.support.HttpConnectionManager;
import com.alibaba.cchannel.security.encryption.Base64Utils;
import com.alibaba.cchannel.security.encryption.MD5;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.utils.SystemUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云通道运行时参数配置提供者
 */
public class DefaultCloudChannelInitializeProvider implements CloudChannelInitializeProvider
{
    private static final String TAG = "CCP:InitializeProvider";
    /**
     * Minimum gap in milliseconds (60 s) since the last successful network fetch before a forced
     * refresh really goes to the network.
     */
    public final static int MAX_WAITING_TIME = 60000;
    private final Context context;
    private String deviceId;
    private String sid;

    public DefaultCloudChannelInitializeProvider(final Context context)
    {
        this.context = context;
    }

    private ConfigManager configManager;
    /**
     * Time of the last successful network fetch. It starts at 0, so the first forced refresh
     * always fetches, and it is written only after a non-blank sid is received.
     */
    private volatile long lastUpdateTime;

    @Override
    public synchronized String init(final boolean forceRefresh, final Map<String, String> sessionFilter)
    {
        if (Log.isLoggable(TAG, Log.INFO))
        {
            Log.i(TAG, "get new sid by DefaultCloudChannelInitializeProvider init");
        }
        final SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
        // Config is loaded once. If loading yields null, the method returns null without keeping
        // the manager, so the next call tries again.
        if (configManager == null)
        {
            ConfigManager cm = new ConfigManager(context, CloudChannelConstants.get_CONFIG_FETCH_URL(),
                    (byte) 18, Platform.ALIYUN.code(), securityBox.getAppKey(),
                    securityBox);
            ConfigManager.Config config = cm.loadConfig(null);
            if (config == null)
            {
                return null;
            }
            securityBox.setPublicKey(config.publicKey);
            configManager = cm;
            deviceId = config.deviceId;
        }
        // reuse the cached sid unless a refresh is forced and the last fetch is old enough
        if (!forceRefresh || (forceRefresh && System.currentTimeMillis() - lastUpdateTime < MAX_WAITING_TIME))
        {

            // Example: with forceRefresh true and the last fetch 30000 ms ago, 30000 < 60000, so a
            // cached sid is still returned; at 70000 ms this block is skipped and a new fetch is
            // made. With no cached or stored sid, control falls through to the fetch either way.
            if (!TextUtils.isEmpty(sid))
            {
                return sid;
            }

            // Falls back to the sid kept in the security box and copies it into memory for later
            // calls.
            String storedSid = securityBox.getSID();

            if (!TextUtils.isEmpty(storedSid))
            {
                sid = storedSid;
                return sid;
            }
        }
        HttpURLConnection httpURLConnection = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();

            Map<String, String> dataJsonMap = new HashMap<String, String>();
            dataJsonMap.put("type", "sid");
            dataJsonMap.put("appKey", securityBox.getAppKey() + "");
            dataJsonMap.put("deviceId", deviceId);
            dataJsonMap.put("platformId", Platform.ALIYUN.code() + "");
            JSONObject dataJson = new JSONObject(dataJsonMap);

            param.put("seedKey", Base64Utils.encode(securityBox.getEncryptedSeedKey(false)));
            //data
            String data = NBSJSONObjectInstrumentation.toString(dataJson);
            param.put("data", Base64Utils.encode(securityBox.encryptPayload(data.getBytes("UTF-8"))));
            param.put("dpa", "1");
            
            // The signature is the 32-character MD5 of the app key, the app secret read from
            // manifest meta-data and the seed key, joined in that order.
            String signStr = securityBox.getAppKey() + SystemUtils.getMetaValue(context, "com.alibaba.app.appsecret") + securityBox.getSeedKey();
            String sign = MD5.getInstance().md5_32(signStr);
            param.put("sign", sign);
            String method = "POST";
            if (Log.isLoggable(TAG, Log.INFO))
            {
                Log.i(TAG, "fetch sid by parameters:" + param + ", data:" + dataJsonMap + ", url:" + CloudChannelConstants.get_SID_FETCH_URL());
            }
            httpURLConnection = HttpConnectionManager.openConnection(CloudChannelConstants.get_SID_FETCH_URL(), param, method, context);
            String result = HttpConnectionManager.readContent(httpURLConnection);
            JSONObject jsonObject = null;
            if (result != null)
            {
                jsonObject = NBSJSONObjectInstrumentation.init(result);
                // The response's sid field is Base64 of an encrypted payload; it is decoded,
                // decrypted and read as ISO-8859-1 bytes.
                byte[] responseSidByte = securityBox.decryptPayload(
                        Base64Utils.decode(jsonObject.getString("sid")));
                String responseSid = new String(responseSidByte, "ISO-8859-1");
                
                if (Log.isLoggable(TAG, Log.INFO))
                {
                    Log.i(TAG, "fetch sid result received");
                }
                if (responseSid == null || responseSid.trim().equals(""))
                {
                    Log.e(TAG, "fail to fetch sid:" + responseSid);
                    return null;
                }
                // Only a non-blank sid updates the timestamp, the stored copy and the cached
                // field.
                lastUpdateTime = System.currentTimeMillis();
                securityBox.storeSID(responseSid);
                sid = responseSid;
                return sid;
            } else
            {
                Log.e(TAG, "fetch sid, but http response is null ,response's code:"
                        + httpURLConnection.getResponseCode());
                return null;
            }
        } catch (Exception e)
        {
            // Any failure, including a response without a sid field, is logged and ends with null
            // below, while the finally block still disconnects.
            Log.e("CCP", "fail to get sid by deviceId" + deviceId + ",appKey:" + securityBox.getAppKey(), e);
        } finally
        {
            if (null != httpURLConnection)
            {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

}
