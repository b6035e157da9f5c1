/*
 * Keeps process-wide static caches of ad configuration: ad units grouped by SType, and custom
 * positions mapped to an SType. onGotConfig fills both caches from a config JSON object.
 * findByPosition resolves a position to a type and then calls findByType, which returns the first
 * unit cached for that type. startLoad posts work to the main thread that initializes every cached
 * unit through ApplovinUtil, picking the call by type.
 */
package com.quavoto.plugins;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.item.SType;
import com.quavoto.plugins.utils.GlobalHandler;
import com.quavoto.plugins.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginControlDataCenter {

    //广告单元数据缓存
    private static HashMap<SType, ArrayList<ControlItem>> mAdSource = new HashMap<>();
    //广告位置数据缓存
    private static HashMap<Integer, PosControlItem> mAdPosition = new HashMap<>();

    /**
     * A later item with the same mPos replaces the earlier one; a null item, which the parser
     * returns on failure, is ignored.
     */
    private static void cacheAdPosition(PosControlItem posItem)
    {
        if(posItem == null)
            return;

        int key = posItem.mPos;
        mAdPosition.put(key, posItem);
        LogHelper.printI("cacheAdPosition " + posItem.mPos + "," + posItem.mType);
    }

    /**
     * adItem must not be null, because its type is read first. Units are de-duplicated per type by
     * mUnitParam, and the first occurrence is kept in config order; for example, Video units "a",
     * "b", "a" are cached as [a, b].
     */
    private static void cacheAdSource(ControlItem adItem )
    {
        SType key = adItem.mType;
        ArrayList<ControlItem> cache = null;
        if(mAdSource.containsKey(key))
        {
            cache = mAdSource.get(key);
        }
        else
        {
            cache = new ArrayList<>();
            mAdSource.put(key, cache);
        }

        for(int i = 0; i < cache.size(); ++i)
        {
            boolean isSameUnit = cache.get(i).mUnitParam.equals(adItem.mUnitParam);
            if(isSameUnit)
            {
                return;
            }
        }
        cache.add(adItem);
        LogHelper.printI("cacheAdSource " + adItem.mType + "," + adItem.mUnitParam);
    }


    //解析广告配置 放在数据中心缓存
    public static void onGotConfig(JSONObject object)
    {
        // If "ad_source" is missing or any entry fails to parse, the method returns early, so
        // positions are never parsed. Items cached before the failure remain in the cache.
        try {
            JSONArray sources = object.getJSONArray("ad_source");
            int len = sources.length();
            for(int i = 0; i < len; ++i)
            {
                JSONObject jsonObject = sources.getJSONObject(i);
                ControlItem item = ControlItem.convertFromJson(jsonObject);
                cacheAdSource(item);
            }
        } catch (Exception e) {
            LogHelper.printI("onGotConfig adSource error:");
            e.printStackTrace();
            return;
        }

        // A failure here keeps the positions cached before it; sources are unaffected.
        try {
            JSONArray positions = object.getJSONArray("ad_position");
            int len = positions.length();
            for(int i = 0; i < len; ++i)
            {
                JSONObject jsonObject = positions.getJSONObject(i);
                PosControlItem item = PosControlItem.convertFromJson(jsonObject);
                cacheAdPosition(item);
            }
        } catch (Exception e) {
            LogHelper.printI("onGotConfig adPosition error: ");
            e.printStackTrace();
        }
    }


    /**
     * If position 1001 is mapped to Video, Video is searched whatever defaultType is; an unmapped
     * position falls back to defaultType.
     */
    public static ControlItem findByPosition(int posIndex, SType defaultType)
    {
        SType findType = defaultType;
        if(mAdPosition.containsKey(posIndex))
        {
            findType = mAdPosition.get(posIndex).mType;
        }
        return findByType(findType);
    }

    public static ControlItem findByType(SType type)
    {
        if(!mAdSource.containsKey(type))
            return null;

        ArrayList<ControlItem> cache = mAdSource.get(type);
        if(cache == null || cache.isEmpty())
            return null;

        // This is the first unique unit for the type, in config order.
        return cache.get(0);//默认返回第一个
    }


    //初始化所有配置广告资源
    public static void startLoad()
    {
        LogHelper.printI("开始加载广告");
        // The loading itself is deferred to the main thread through GlobalHandler; startLoad
        // returns before any unit is initialized.
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                doStartLoadLogic();
            }
        });
    }
    private static void doStartLoadLogic(){
        // HashMap key order is unspecified, so the order in which types start loading is not
        // fixed.
        for(SType key : mAdSource.keySet())
        {
            initByType(key);
        }
    }

    private static void initByType(SType type)
    {
        ArrayList<ControlItem> cache = mAdSource.get(type);
        if(cache == null || cache.isEmpty())
            return;

        LogHelper.printI(type + " 开始加载");
        for(int i = 0; i < cache.size(); ++i)
        {
            String unitId = cache.get(i).mUnitParam;
            // Types not listed here, such as OpenScreen or Fault, are skipped without
            // initialization.
            switch (type)
            {
                case Video:
                    ApplovinUtil.initRewardVideoAd(unitId);
                    break;
                case ScreenAd:
                    ApplovinUtil.initScreenAd(unitId);
                    break;
                case Banner:
                    ApplovinUtil.initBanner(unitId);
                    break;
                case Native:
                    ApplovinUtil.initNative(unitId);
                    break;
            }
        }
    }

}
