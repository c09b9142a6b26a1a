/*
 * Pushes configuration into the ConfigChannel singleton and keeps a side map of the keyed values
 * it set, so getConfigMap can later read their current values back from the channel. Keyed values
 * pass through setConfigFilter before set, which forces one video key to "false" on Tx or Cx
 * platforms. Local per-key condition and value lists go through localSet and are not recorded in
 * the map. clear wipes both the channel and the map, while release only drops the singleton and
 * the map and leaves channel values in place.
 */
package com.drabefen.sdk.configcenter;

import com.ixrodor.meeting.TerminalFunction;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigChannelModel {
    private static final String CASCADE_ENABLE = "cascade.enable";
    /**
     * Public and mutable; release sets it to null, so the next getInstance builds a new object
     * with no recorded keys.
     */
    public static ConfigChannelModel instance;
    /**
     * Taken once per instance; every read and write in this class goes through this channel.
     */
    ConfigChannel configChannel = ConfigChannel.getInstance();

    //后续需要清除时用到
    private Map<String, String> configMap = null;

    private ConfigChannelModel() {

    }

    public static ConfigChannelModel getInstance() {
        if (instance == null) {
            instance = new ConfigChannelModel();
        }
        return instance;
    }

    //输入key-value形式给frameCore
    public void setConfigByMap(Map<String, String> configMap) {
        // Each value is filtered before it reaches the channel, so an entry
        // avcore.video.svc2.onoff=true is written as false on Tx or Cx platforms.
        for (String key : configMap.keySet()) {
            String value = setConfigFilter(key, configMap.get(key));
            configChannel.set(key, value);
        }
        // The caller's map object itself is kept, with its unfiltered values, and it replaces any
        // earlier tracked map; getConfigMap reads values from the channel, so it reports the
        // filtered ones.
        this.configMap = configMap;
    }

    //输入本地配置给frameCore
    public void setLocalConfig(ArrayList<LocalConfig> localConfigList, int encodeNum, int decodeNum) {

        // Each value of each LocalConfig goes to localSet with its own conditions, so one code can
        // carry several condition-dependent values; none of them are added to configMap.
        for (int i = 0; i < localConfigList.size(); i++) {
            LocalConfig config = localConfigList.get(i);
            for (int j = 0; j < config.getValues().size(); j++) {
                LocalConfig.Value value = config.getValues().get(j);
                configChannel.localSet(config.getCode(), value.getConditions(), value.getValue());
            }
        }
        Logger.info("Debug", "~~~~~~~~~~设置");
    }

    public void setLocalPlatformType(String value) {
        // Written through localSet with a null condition list, so it is not tracked in configMap
        // and getConfigMap does not list it.
        configChannel.localSet("avcore.terminal.type", null, value);
    }

    /**
     * Builds three settings that each have a single value and no conditions: capture mode and play
     * mode both set to "481", and the test audio-engine record flag set to "TRUE".
     */
    public void setLocalAudioParam() {
        LocalConfig audio_mode1 = new LocalConfig();
        audio_mode1.setCode("avcore.audio.capture.mode");
        LocalConfig audio_mode2 = new LocalConfig();
        audio_mode2.setCode("avcore.audio.play.mode");
        LocalConfig audio_mode3 = new LocalConfig();
        audio_mode3.setCode("avcore.test.audio.engine.record");
        {
            LocalConfig.Value value = new LocalConfig.Value();
            value.setConditions(new LocalConfig.Condition[]{});
            value.setValue("481");
            ArrayList<LocalConfig.Value> values = new ArrayList<>();
            values.add(value);
            audio_mode1.setValues(values);
        }
        {
            LocalConfig.Value value = new LocalConfig.Value();
            value.setConditions(new LocalConfig.Condition[]{});
            value.setValue("481");
            ArrayList<LocalConfig.Value> values = new ArrayList<>();
            values.add(value);
            audio_mode2.setValues(values);
        }
        {
            LocalConfig.Value value = new LocalConfig.Value();
            value.setConditions(new LocalConfig.Condition[]{});
            value.setValue("TRUE");
            ArrayList<LocalConfig.Value> values = new ArrayList<>();
            values.add(value);
            audio_mode3.setValues(values);
        }
        List<LocalConfig> localConfigList = new ArrayList<>();
        localConfigList.add(audio_mode1);
        localConfigList.add(audio_mode2);
        localConfigList.add(audio_mode3);
        // Same loop as setLocalConfig, but each code:value pair is logged before it is sent.
        for (int i = 0; i < localConfigList.size(); i++) {
            LocalConfig config = localConfigList.get(i);
            for (int j = 0; j < config.getValues().size(); j++) {
                LocalConfig.Value value = config.getValues().get(j);
                Logger.info("Debug", config.getCode() + ":" + value.getValue());
                configChannel.localSet(config.getCode(), value.getConditions(), value.getValue());
            }
        }
    }

    //输入key-value形式给frameCore
    public void setConfig(String key, String value) {
        // Filtered before both the channel write and the map record, so here the tracked value
        // matches what the channel holds.
        value = setConfigFilter(key, value);
        configChannel.set(key, value);
        // Creates the tracking map on first use, for example after clear or release; if the map
        // came from setConfigByMap, this writes into the caller's map object.
        if (configMap == null) {
            configMap = new HashMap<>();
        }

        if (configMap.containsKey(key)) {
            configMap.remove(key);
        }
        configMap.put(key, value);
    }

    /**
     * 【此代码会重新覆盖配置中心的下发结果】
     */
    public String setConfigFilter(String key, String value) {
        // Only the key avcore.video.svc2.onoff on Tx or Cx platforms is overridden to "false"; any
        // other key or platform gets the value back unchanged, null included.
        if (TerminalFunction.isTxPlatform() || TerminalFunction.isCxPlatform()) {
            if (key.equals("avcore.video.svc2.onoff")) {
                return "false";
            }
        }
        return value;
    }

    public Map<String, String> getConfigMap() {
        // Returns null, not an empty map, when nothing has been tracked since construction, clear
        // or release.
        if (configMap == null) {
            return null;
        }
        // A new map of the tracked keys whose values are read live from the channel, so later
        // changes to those keys in the channel show up here.
        Map<String, String> configMap = new HashMap<>();
        for (String key : this.configMap.keySet()) {
            configMap.put(key, configChannel.get(key));
        }
        return configMap;
    }

    /**
     * Reads straight from the channel, not from configMap, so it also sees keys this class never
     * recorded.
     */
    public String getConfigValue(String key) {
        return configChannel.get(key);
    }

    public boolean fspConfigIsNonNull() {
        // True when the key has any value at all, even "false".
        return getConfigValue("fsp.login.enable") != null;
    }

    public boolean ssConfigIsNonNull() {
        return getConfigValue("fsp.ss.enable") != null;
    }

    public boolean getFspConfigState() {
        // True only for the exact lowercase text "true"; "TRUE" gives false, unlike
        // isCascadeServer, which ignores case.
        return fspConfigIsNonNull() && "true".equals(getConfigValue("fsp.login.enable")) ;
    }

    public boolean getSSConfigState() {
        return ssConfigIsNonNull() && "true".equals(getConfigValue("fsp.ss.enable")) ;
    }

    /**
     * 是否为级联服务器
     */
    public boolean isCascadeServer() {
        // Case-insensitive, so "TRUE" or "True" count as enabled; a missing key gives false
        // because equalsIgnoreCase(null) returns false.
        return "true".equalsIgnoreCase(getConfigValue(CASCADE_ENABLE));
    }

    public void remove(String key) {
        // Removes the key from the channel and from the tracking map if there is one, so
        // getConfigMap stops listing it.
        configChannel.remove(key);
        if(configMap != null) {
            configMap.remove(key);
        }
    }


    /*
     * clear config*/
    public void clear() {
        // Clears the channel and forgets the tracked keys, but the singleton instance stays.
        configChannel.clear();
        configMap = null;
    }

    /*
    * reset data*/
    public void release() {
        // Only drops the singleton and the tracked keys; values already written to the channel
        // stay set.
        instance = null;
        configMap = null;
    }
}
